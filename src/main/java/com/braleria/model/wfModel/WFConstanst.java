/*
 * Holds the fixed code tables of the workflow model: roles, next operations, activity kinds,
 * branch and gather modes, priority, time units, transfer, reminders, run schedules, states and
 * timeout handling. In each labelled group the public int constants are positions in a private
 * label array, and every entry of those arrays comes from BundleData.getSetString. Most groups
 * have three static accessors: a String overload that finds a label's index, an int overload that
 * returns the label at an index, and a no-argument one that returns the whole array. A constant's
 * value is its array position, so the constants and the array order must always change together.
 */
package com.braleria.model.wfModel;

import com.braleria.model.Util.BundleData;

public class WFConstanst {
    /**
     * Each role value is the index of its label in ROLES, so getRole(ROLE_USER) reads ROLES[2].
     */
    public final static int ROLE_DEPARTMENT=0;
    public final static int ROLE_ROLE=1;
    public final static int ROLE_USER=2;

    /**
     * These labels are fetched once, when the class is initialized, and every later call returns
     * those same strings.
     */
    private static String[] ROLES = new String[] {BundleData.getSetString("组织机构"),
                                                  BundleData.getSetString("角色"),
                                                  BundleData.getSetString("用户")
    };
    /**
     * NEXT_ values index NEXTOPERATION; getNext(String) returns NEXT_ASSIGN both for its own label
     * and for any label it cannot find.
     */
    public final static int NEXT_ASSIGN=0;
    public final static int NEXT_NEXT=1;
    public final static int NEXT_ROLLBACK=2;
    public final static int NEXT_ABORT=3;
    private static String[] NEXTOPERATION = new String[] {BundleData.getSetString("转派"),
        BundleData.getSetString("下一步"),
        BundleData.getSetString("回退"),
        BundleData.getSetString("中止")
    };
    /**
     * ACTIVITY_START to ACTIVITY_AUTO run from 0 to 5 and match the six ACTIVITY entries by
     * position, so a new kind needs its constant and its label at the same index.
     */
    public final static int ACTIVITY_START=0;
    public final static int ACTIVITY_MAN=1;
    public final static int ACTIVITY_LOOK=2;
    public final static int ACTIVITY_SUB=3;
    public final static int ACTIVITY_END=4;
    public final static int ACTIVITY_AUTO =5;
    private static String[] ACTIVITY = new String[] {BundleData.getSetString("开始活动"),
        BundleData.getSetString("人工活动"),
        BundleData.getSetString("分支活动"),
        BundleData.getSetString("子活动"),
        BundleData.getSetString("结束活动"),
        BundleData.getSetString("自动活动")
    };
    /******结束活动的操作：下一步、回退***********/
    private static String[] ENDOPERATION = new String[] {
    BundleData.getSetString("下一步"),
    BundleData.getSetString("回退")};

    /******单一分支、全部分支、多分支***********/
    public final static int BREANCH_ONE=0;//单一分支
    public final static int BREANCH_ALL=1;//全部分支
    public final static int BREANCH_MUIT=2;//多分支

    private static String[] BREANCH = new String[] {BundleData.getSetString("单一分支"),
        BundleData.getSetString("全部分支"),
        BundleData.getSetString("多分支")};

    /******单一聚合、全部聚合、多路聚合***********/
    public final static int GATHER_ONE=0;
    public final static int GATHER_ALL=1;
    public final static int GATHER_MUIT=2;
    private static String[] GATHER = new String[] {
                                                    BundleData.getSetString("单一聚合"),
                                                    BundleData.getSetString("全部聚合"),
                                                    BundleData.getSetString("多路聚合")
                                                    };
    /******高中低***********/
    public final static int PRIORITY_ADV=0;
    /**
     * PRIORITY_ADV, PRIORITY_MIN and PRIORITY_LOWER are 0 to 2 in PRIORITY's order, and index 0 is
     * also what getPriority(String) returns when nothing matches.
     */
    public final static int PRIORITY_MIN=1;
    public final static int PRIORITY_LOWER=2;
    private static String[] PRIORITY = new String[] {
        BundleData.getSetString("高"),
        BundleData.getSetString("中"),
        BundleData.getSetString("低")};
    /*****天、小时、分钟***********/
    public final static int TIME_DAY=0;
    /**
     * TIME_DAY, TIME_HOUR and TIME_MINT index TIME; getTimeType(String) returns TIME_DAY when no
     * label matches.
     */
    public final static int TIME_HOUR=1;
    public final static int TIME_MINT=2;
    private static String[] TIME = new String[] {
        BundleData.getSetString("天"),
        BundleData.getSetString("小时"),
        BundleData.getSetString("分钟")
    };
    /*****同步、异步***********/
    public final static int TRANSFER_SYN=0;
    public final static int TRANSFER_NOSYN=1;
    private static String[] TRANSFER = new String[] {
        BundleData.getSetString("同步"),
        BundleData.getSetString("异步")
    };
    /*****邮件、在线消息、手机短信***********/
    public final static int REMIN_MAIL=1;
    /**
     * Reminder kinds start at 1 because REMIN keeps a blank placeholder at index 0; an unknown
     * label makes getRemin(String) return 0, which getRemin(int) turns back into that blank.
     */
    public final static int REMIN_MESSAGE=2;
    public final static int REMIN_mobile=3;
    private static String[] REMIN = new String[] {" ",
        BundleData.getSetString("邮件"),
        BundleData.getSetString("在线消息"),
        BundleData.getSetString("手机短信")};
    /*****每天、每周、每月***********/
    public final static int TIMERUN_DAY=1;
    /**
     * Like REMIN, TIMERUN keeps a blank at index 0, so its constants start at 1 and
     * getTimeRun(String) returns 0, the blank, for an unknown label.
     */
    public final static int TIMERUN_WEEK=2;
    public final static int TIMERUN_MINU=3;
    private static String[] TIMERUN = new String[] {" ",
        BundleData.getSetString("每天"),
        BundleData.getSetString("每周"),
        BundleData.getSetString("每月")};
    /**活动状态*/
    private static String[] ACTVITYSTATE=new String[]{
        BundleData.getSetString("未启动"),
        BundleData.getSetString("被挂起"),
        BundleData.getSetString("正在运行"),
        BundleData.getSetString("中止"),
        BundleData.getSetString("完成")};
    /**
     * Built from the same keys as ACTVITYSTATE and in the same order, so ACTVITYSTATE_ and
     * PROSTATE_ values line up: both END constants are 4 and both INIT constants are 0.
     */
    private static String[] PROSTATE=new String[]{
            BundleData.getSetString("未启动"),
            BundleData.getSetString("被挂起"),
            BundleData.getSetString("正在运行"),
            BundleData.getSetString("中止"),
            BundleData.getSetString("完成")};
    public final static int ACTVITYSTATE_INIT=0;//未启动
    public final static int ACTVITYSTATE_SUSPENDED=1;//被挂起
    public final static int ACTVITYSTATE_RUN=2;//正在运行
    public final static int ACTVITYSTATE_ABORT=3;//中止
    public final static int ACTVITYSTATE_END=4;//完成

    public final static int PROSTATE_INIT=0;//未启动
    public final static int PROSTATE_SUSPENDED=1;//被挂起
    public final static int PROSTATE_RUN=2;//正在运行
    public final static int PROSTATE_ABORT=3;//中止
    public final static int PROSTATE_END=4;//完成
    //下面是活动工作项的状态
    public final static int WORKITEM_CREATED   =   0;//创建
    /**
     * WORKITEM_CREATED to WORKITEM_CLOSED_TERMINATED run from 0 to 6 and index the seven WORKITEM
     * labels; getWorkItemState(String) returns WORKITEM_CREATED for an unknown label.
     */
    public final static int WORKITEM_SUSPENDED   =   1;
    public final static int WORKITEM_RUNNING    =   2;
    public final static int WORKITEM_ABORTED   =   3;
    public final static int WORKITEM_COMPLETED   =   4;
    public final static int WORKITEM_CLOSED_ABORTED   =   5;
    public final static int WORKITEM_CLOSED_TERMINATED   =   6;
    private static String[] WORKITEM = new String[] {
    BundleData.getSetString("已创建"),
    BundleData.getSetString("挂起"),
    BundleData.getSetString("运行"),
    BundleData.getSetString("终止"),
    BundleData.getSetString("完成"),
    BundleData.getSetString("关闭退出"),
    BundleData.getSetString("关闭中断")
    };
    /*****作业项改变状态***********/
    public final static int STATE_EDIT=0;
    /**
     * STATE_ values have no label array and no accessor here, so this class cannot turn them into
     * display text or back.
     */
    public final static int STATE_NOT=1;
    public final static int STATE_END=2;
    public final static int STATE_DOING=3;

    /*****超时处理***********/
    public final static int OVERTIME_IGOR=0;//超时：忽略
    public final static int OVERTIME_AUTO=1;//自动执行
    public final static int OVERTIME_BACK=2;//回退
    public final static int OVERTIME_CHANGE=3;//重定向
    public final static int OVERTIME_STOP=4;//终止过程
    /*****停止超时处理***********/
    public final static int STOPOVERTIME_AUTO=0;//自动执行
    /**
     * STOPOVERTIME uses the same keys as OVERTIME entries 1, 2 and 4 but at positions 0, 1 and 2.
     * STOPOVERTIME_BACK is therefore 1 while OVERTIME_BACK is 2, and STOPOVERTIME_STOP is 2 while
     * OVERTIME_STOP is 4. Convert a label only with the lookup of the group it was taken from.
     */
    public final static int STOPOVERTIME_BACK=1;//回退
    public final static int STOPOVERTIME_STOP=2;//终止过程
    private static String[] STOPOVERTIME = new String[] {
    BundleData.getSetString("自动执行"),
        BundleData.getSetString("回退"),
        BundleData.getSetString("终止过程")};
    private static String[] OVERTIME = new String[] {
    BundleData.getSetString("忽略"),
        BundleData.getSetString("自动执行"),
        BundleData.getSetString("回退"),
        BundleData.getSetString("重定向"),
        BundleData.getSetString("终止过程")};
    /**
     * All members are static, so an instance holds no state.
     */
    public WFConstanst() {
    }

    /**
     * @param value String
     * @return int
     */
    public static int getActivity(String value)
    {
        // Linear, case-insensitive scan that returns the first label equal to value. A null value
        // matches nothing, because equalsIgnoreCase returns false for null.
        int istr = ACTIVITY.length;
        for (int i = 0; i < istr; i++)
        {
            if (ACTIVITY[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        // An unknown label yields ACTIVITY_START, and callers cannot tell that apart from a real
        // match at index 0.
        return ACTIVITY_START;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getActivity(int value)
    {
        // There is no range check: a value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return ACTIVITY[value];
    }

    /**
     * @return String[]
     */
    public static String[] getActivity()
    {
        // Returns the shared array itself, so writing into it changes what every later lookup
        // sees.
        return ACTIVITY;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getActivityState(String value)
    {
        int istr = ACTVITYSTATE.length;
        for (int i = 0; i < istr; i++)
        {
            if (ACTVITYSTATE[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return ACTVITYSTATE_INIT;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getActivityState(int value)
    {
        // Valid for ACTVITYSTATE_INIT to ACTVITYSTATE_END, that is 0 to 4;
        // getActivityState(ACTVITYSTATE_RUN) reads entry 2.
        return ACTVITYSTATE[value];
    }

    /**
     * @return String[]
     */
    public static String[] getActivityState()
    {
        return ACTVITYSTATE;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getBreanch(String value)
    {
        int istr = BREANCH.length;
        for (int i = 0; i < istr; i++)
        {
            if (BREANCH[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return BREANCH_ONE;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getBreanch(int value)
    {
        return BREANCH[value];
    }

    /**
     * @return String[]
     */
    public static String[] getBreanch()
    {
        return BREANCH;
    }

    /**
     * @return String[]
     */
    public static String[] getEndNext()
    {
        // Returns ENDOPERATION, whose two labels are built from the same keys as NEXTOPERATION
        // entries 1 and 2 but sit at 0 and 1. An index into this array is therefore not a NEXT_
        // constant, and nothing here maps an end-activity label back to a number.
        return ENDOPERATION;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getGather(String value)
    {
        int istr = GATHER.length;
        for (int i = 0; i < istr; i++)
        {
            if (GATHER[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return GATHER_ONE;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getGather(int value)
    {
        // The GATHER_ constants share the values 0 to 2 with the BREANCH_ constants, so an int
        // alone does not say which table it belongs to.
        return GATHER[value];
    }

    /**
     * @return String[]
     */
    public static String[] getGather()
    {
        return GATHER;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getNext(String value)
    {
        int istr = NEXTOPERATION.length;
        for (int i = 0; i < istr; i++)
        {
            if (NEXTOPERATION[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return NEXT_ASSIGN;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getNext(int value)
    {
        return NEXTOPERATION[value];
    }

    /**
     * @return String[]
     */
    public static String[] getNext()
    {
        return NEXTOPERATION;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getOverTimeType(String value)
    {
        int istr = OVERTIME.length;
        for (int i = 0; i < istr; i++)
        {
            if (OVERTIME[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return OVERTIME_IGOR;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getOverTimeType(int value)
    {
        // OVERTIME has five entries, so the valid values run from OVERTIME_IGOR (0) to
        // OVERTIME_STOP (4).
        return OVERTIME[value];
    }

    /**
     * @return String[]
     */
    public static String[] getOverTimeType()
    {
        return OVERTIME;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getPriority(String value)
    {
        int istr = PRIORITY.length;
        for (int i = 0; i < istr; i++)
        {
            if (PRIORITY[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return PRIORITY_ADV;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getPriority(int value)
    {
        return PRIORITY[value];
    }

    /**
     * @return String[]
     */
    public static String[] getPriority()
    {
        return PRIORITY;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getProState(String value)
    {
        int istr = PROSTATE.length;
        for (int i = 0; i < istr; i++)
        {
            if (PROSTATE[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return PROSTATE_INIT;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getProState(int value)
    {
        return PROSTATE[value];
    }

    /**
     * @return String[]
     */
    public static String[] getProState()
    {
        return PROSTATE;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getRemin(String value)
    {
        int istr = REMIN.length;
        for (int i = 0; i < istr; i++)
        {
            if (REMIN[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        // 0 is REMIN's blank placeholder, not a REMIN_ constant, so an unmatched label reads back
        // as a single space.
        return 0;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getRemin(int value)
    {
        // getRemin(0) returns the blank, and getRemin(REMIN_mobile) reads entry 3, the last one.
        return REMIN[value];
    }

    /**
     * @return String[]
     */
    public static String[] getRemin()
    {
        return REMIN;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getRole(String value)
    {
        int istr = ROLES.length;
        for (int i = 0; i < istr; i++)
        {
            if (ROLES[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return ROLE_DEPARTMENT;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getRole(int value)
    {
        return ROLES[value];
    }

    /**
     * @return String[]
     */
    public static String[] getRoles()
    {
        return ROLES;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getStopOverTimeType(String value)
    {
        int istr = STOPOVERTIME.length;
        for (int i = 0; i < istr; i++)
        {
            if (STOPOVERTIME[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        // An unknown label yields STOPOVERTIME_AUTO, which is 0 here even though OVERTIME_AUTO is
        // 1.
        return STOPOVERTIME_AUTO;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getStopOverTimeType(int value)
    {
        return STOPOVERTIME[value];
    }

    /**
     * @return String[]
     */
    public static String[] getStopOverTimeType()
    {
        return STOPOVERTIME;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getTimeRun(String value)
    {
        int istr = TIMERUN.length;
        for (int i = 0; i < istr; i++)
        {
            if (TIMERUN[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getTimeRun(int value)
    {
        return TIMERUN[value];
    }

    /**
     * @return String[]
     */
    public static String[] getTimeRun()
    {
        return TIMERUN;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getTimeType(String value)
    {
        int istr = TIME.length;
        for (int i = 0; i < istr; i++)
        {
            if (TIME[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return TIME_DAY;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getTimeType(int value)
    {
        return TIME[value];
    }

    /**
     * @return String[]
     */
    public static String[] getTimeType()
    {
        return TIME;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getTransfer(String value)
    {
        int istr = TRANSFER.length;
        for (int i = 0; i < istr; i++)
        {
            if (TRANSFER[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        // TRANSFER has only two entries, so any other label yields TRANSFER_SYN.
        return TRANSFER_SYN;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getTransfer(int value)
    {
        return TRANSFER[value];
    }

    /**
     * @return String[]
     */
    public static String[] getTransfer()
    {
        return TRANSFER;
    }

    /**
     * @param value String
     * @return int
     */
    public static int getWorkItemState(String value)
    {
        int istr = WORKITEM.length;
        for (int i = 0; i < istr; i++)
        {
            if (WORKITEM[i].equalsIgnoreCase(value))
            {
                return i;
            }
        }
        return WORKITEM_CREATED;
    }

    /**
     * @param value int
     * @return String
     */
    public static String getWorkItemState(int value)
    {
        return WORKITEM[value];
    }

    /**
     * @return String[]
     */
    public static String[] getWorkItemState()
    {
        return WORKITEM;
    }
}
