/*
 * Static routines that move a running workflow instance forward by finishing, handing over,
 * aborting or rolling back work on the current activity, routing to the next activities, starting
 * sub-processes and ending parent processes. Entry points such as saveMessage, saveActivity and
 * saveSubActivity set up the current run and call setNextActivity. It asks getNextActivity for
 * target activity definitions, then dispatches on each target's type to exeNextManAcitivity,
 * exeNextLookAcitivity (recursing through setLookNextActivity), setEndState or exeSubPro. All
 * state travels on the WFInstance and WFActivityRunItem objects passed in, which are mutated and
 * then written by save(conn). A method opens, commits and releases its own connection only when
 * handed null; otherwise the caller's connection is shared and the caller owns the transaction.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.DBConnect;
import com.braleria.DB.wfDB.WFRunDB;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.BillEditModel;
import com.braleria.model.editModel.BillInTableEditModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.ConnItem;
import com.braleria.model.wfModel.ConnectModel;
import com.braleria.model.wfModel.WFConstanst;
import com.braleria.model.wfModel.WorkFlowItem;

import java.sql.Connection;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 * Declares no fields and only static methods, so nothing is kept between calls; every result is
 * left on the instance, run item or edit model arguments.
 */
public class WFRunFunction {

    /**
     * Finishes one work item of the current activity run and decides from the activity's
     * completion policy whether the whole activity has ended. Only an ended activity is routed on,
     * with nextID above 0 forcing a fixed target and 0 leaving the choice to the outgoing
     * connections. The instance is saved in both cases. saveMessage calls this with its own open
     * connection, so here isTrue stays false and nothing is committed.
     */
    public static void RunEndWorkItem(int nextID, WFInstance wfModel,
                                       WFActivityRunItem curActivityRun, int
                                       workItemID,
                                       com.braleria.model.editModel.
                                       BillBaseOperationModel editModel,
                                       IVisit visit, Vector nextusers,
                                       AUserItem userItem, Connection conn) throws
            Exception {
        if (curActivityRun.getCurrentStateID() == WFConstanst.ACTVITYSTATE_END) {
            throw new Exception("结束的活动不能再进行！");
        }
        // isTrue records that this call opened the connection and therefore owns commit, rollback
        // and release. With a caller-supplied connection the writes join the caller's transaction.
        boolean isTrue = false;
        if (conn == null) {
            conn = DBConnect.getConn();
            conn.setAutoCommit(false);
            isTrue = true;
        }
        try {
            curActivityRun.setNextActivityID(nextID);
            curActivityRun.setCurWorkItemID(workItemID);
            curActivityRun.setState(1);
            wfModel.setCurRunActivity(curActivityRun);
            // A missing edit model is rebuilt from the instance's bill record; getBillEditModel
            // caches it on the instance, so later calls in the same routing reuse it.
            if (null == editModel) {
                editModel= getBillEditModel(wfModel,visit);
            }

            ActivityItem aItem = curActivityRun.getCurActivity();
            // For multi-work activities the policy flags are tested in order any-user, all-users,
            // fixed count, then rate, and only the first true flag is used. If no flag is set the
            // state is left as it was and the activity does not route on.
            if (aItem.isMuitWork()) {
                // Under any-user completion the first finished work item ends the whole activity
                // without asking the run item about the others.
                if (aItem.isCompleteAnyUser()) {
                    curActivityRun.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
                } else if (aItem.isCompletealluser()) {
                    boolean isEnd = curActivityRun.isCompleteAll();
                    if (isEnd) {
                        curActivityRun.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
                    }
                } else if (aItem.isCompleteNum()) {
                    boolean isEnd = curActivityRun.isCompleteNum(aItem.getComleteNum());
                    if (isEnd) {
                        curActivityRun.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
                    }
                } else if (aItem.isCompleteRate()) {
                    boolean isEnd = curActivityRun.isCompleteRate(aItem.getComleteNumRate());
                    if (isEnd) {
                        curActivityRun.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
                    }
                }

                // When the activity ended and the run is marked for abort, isAbortOther is called
                // with the same connection so its writes commit or roll back with this one.
                if (curActivityRun.getCurrentStateID() == WFConstanst.ACTVITYSTATE_END &&
                    curActivityRun.isAbort()) {
                    curActivityRun.isAbortOther(conn);
                }

            } else {
                // A single-work activity still ends only when isCompleteAll reports true;
                // otherwise the instance is saved with the activity open.
                boolean isEnd = curActivityRun.isCompleteAll();
                if (isEnd) {
                    curActivityRun.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
                }
            }

            // Routing happens only once the activity is ended. The title from the instance's
            // current activity is used only in the error text when no branch matches.
            if (curActivityRun.getCurrentStateID() == WFConstanst.ACTVITYSTATE_END) {
                // 最后节点求值
                setNextActivity(wfModel, editModel,
                                wfModel.getRunActivityID(),
                                curActivityRun.getCurActivity(),
                                wfModel.getCurActivity().getTitle(), nextID,
                                conn, nextusers, userItem);
            }

            // Copies the bill model and context back to the instance so save writes the data that
            // routing evaluated its conditions against.
            if (null != editModel) {
                wfModel.setBillModel((BillModel)
                                      editModel.
                                      getEditModel());
                wfModel.setCtx(editModel.getCtx());
            }
            wfModel.setState(1);
            wfModel.save(conn);
            if (isTrue) {
                conn.commit();
            }
        } catch (Exception ex) {
            // Logs, rolls back only when this call owns the connection, and rethrows the original
            // exception; any failure during rollback is swallowed so it cannot hide the first
            // error.
            Log.error("save", ex);
            try {
                if (isTrue) {
                    conn.rollback();
                }
            } catch (Exception ex2) {}
            throw ex;
        } finally {
            // Auto-commit is restored before the connection goes back to the pool, and only when
            // this call opened it.
            if (isTrue) {
                try {
                    conn.setAutoCommit(true);
                    DBConnect.getConnObject().freeConnection(conn);
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Marks the current run as rolled back and inactive, then leaves the actual rollback writes to
     * saveRollback with the operating user and isRep flag. The same connection rules as
     * RunEndWorkItem apply: a null connection is opened, committed and released here.
     */
    public static void RunRollback(WFActivityRunItem curActivityRun,
                                   int workItemID,
                                   Connection conn, String OperationUser,
                                   boolean isRep) throws
                                   Exception {
        boolean isStart = false;
        if (null == conn) {
            conn = DBConnect.getConn();
            conn.setAutoCommit(false);
            isStart = true;
        }
        try {
            curActivityRun.setCurWorkItemID(workItemID);
            curActivityRun.setState(1);
            // Operation type 2 is the same code that saveMessage uses to pick its rollback path;
            // exeSubPro sets 1 for a submission.
            curActivityRun.setOperationType(2);
            curActivityRun.setRollback(true);
            curActivityRun.setActive(false);
            curActivityRun.saveRollback(conn, OperationUser, isRep);
            if (isStart) {
                conn.commit();
            }
        } catch (Exception ex) {
            Log.error("save", ex);
            try {
                if (isStart) {
                    conn.rollback();
                }
            } catch (Exception ex2) {}
            throw ex;
        } finally {
            try {
                if (isStart) {
                    conn.setAutoCommit(true);
                    DBConnect.getConnObject().freeConnection(conn);
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Returns the sub-process instance for a parent activity. If WFRunDB already holds a
     * sub-process for this parent run and activity (idkey above 0), that instance is reloaded and
     * relinked to the new parent activity run; otherwise a fresh one is built from the
     * WorkFlowItem definition. saveStart runs only when isAuto is false; exeSubPro passes true, so
     * there the instance is only attached to the run item and saved through it.
     */
    public static WFInstance createWF(int processID,
                                           int activityInsID, boolean isAuto,
                                           Connection conn,
                                           int idProcessRun,
                                           int activityID, AUserItem useritem,
                                           IVisit visit) throws
                Exception {
        WFInstance item = new WFInstance();
        int idkey = WFRunDB.getFromActivityIDSubWFID(idProcessRun, activityID);
        //已经有子model ，采用已经有的
        if (idkey > 0) {
            item = new WFInstance(idkey);
            item.setState(1);
            // The parent activity run id is what setEndState later checks to decide whether
            // finishing this sub-process must also finish the parent through endParentProcess.
            item.setParentActID(activityInsID);
            BillModel billmodel = new BillModel(item.getBillID(),
                    item.getSystemID(), visit);
            item.setBillModel(billmodel);

        } else {
            WorkFlowItem model = new WorkFlowItem(processID);

            item.setCreateTime(new java.util.Date());
            item.setCreator(useritem.getName());
            item.setHaveFile
                    (model.
                     isHaveFile());

            item.setProcessID(processID);

            item.setCreateTime(new java.util.Date());
            item.setCreator(useritem.getName());
            // The creator's business id is recorded as the department only when the definition
            // asks for role-department handling; otherwise the department stays unset.
            if (model.isRoleDepartment()) {
                item.setDepartmentID(useritem.getBusinessID());
            }
            item.setCurrentStateID(WFConstanst.PROSTATE_INIT);

            item.setLimitTime
                    (model.isLimittime());

            item.setBillID(model.getBillID());
            item.setSystemID(model.getSystemID());
            BillModel billmodel = new BillModel(model.getBillID(),
                    model.getSystemID(), visit);
            item.setBillModel(billmodel);

            // The limit is converted to minutes before getPlanEndTime adds it to now: days
            // multiply by 1440, hours by 60, anything else is taken as minutes. For example a
            // limit of 2 with unit day gives 2880 minutes, so the planned end is now plus 2880 ×
            // 60000 ms.
            if (model.
                isLimittime()) {
                int time = 0;
                if (model.
                    getTimeUnitID() == WFConstanst.TIME_DAY) {
                    time = 1440 * model.
                            getLimitTime();
                } else if (model.
                           getTimeUnitID() == WFConstanst.TIME_HOUR) {
                    time = 60 * model.
                            getLimitTime();
                } else {
                    time = model.
                            getLimitTime();
                }
                item.setPlanEndTime(getPlanEndTime(time));
            }
            String name = model.getName();
            item.setName(name);
        }
        if (!isAuto) {
            item.saveStart(conn);
        }
        return item;
    }

    /**
     * Resumes a parent process when its sub-process finishes. The parent activity run is loaded by
     * id, its instance is made to point back to it as the current run, the bill edit model is
     * rebuilt, and setNextActivity routes from that activity with nextID 0 so the parent's own
     * connections choose the next step. Everything is written on the caller's connection without a
     * commit.
     */
    private static void endParentProcess(int activityRunID,
                                         IVisit visit,
                                         Connection
                                         conn,
                                         AUserItem userItem,
                                         Vector users) throws
            Exception {
        WFActivityRunItem parentAItem = new WFActivityRunItem(activityRunID);
        parentAItem.initSubActRunModel();
        WFInstance item = parentAItem.getWFInstance();
        // Linking run and instance both ways matters because setNextActivity always routes from
        // item.getCurRunActivity().
        parentAItem.setMyWf(item);
        item.setState(1);

        item.setCurRunActivity(parentAItem);
        BillBaseOperationModel model = getBillEditModel(item, visit);
        setNextActivity(item, model, item.getRunActivityID(),
                        parentAItem.getCurActivity(),
                        item.getName(), 0, conn, users, userItem);
        item.initEndData();
        item.save(conn);
    }

    /**
     * Builds the run item for a pass-through (look or auto) activity that needs no user. The run
     * item is marked ended at once; if its join is satisfied it also gets one completed work item
     * in the operating user's name. The result is a one-element vector so callers treat it like a
     * manual activity's result.
     */
    private static Vector exeNextLookAcitivity( BillBaseOperationModel mode,
                                               ActivityItem AItem,
                                               int activityRunID,
                                               WFActivityRunItem fromActivity,
                                               int processRunID,
                                               AUserItem useritem) {
        // 取得下一节点活动
        WFActivityRunItem nextRunAItem = getNextActionRun(AItem, mode,
                activityRunID,
                fromActivity, processRunID);

        // The ended state is set whether or not the join is satisfied; the isEnd flag from
        // getNextActionRun only decides whether the completed work item is attached.
        nextRunAItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
        if (nextRunAItem.isEnd()) {
            Vector works = new Vector(2);
            WFworkItem workitem = new WFworkItem();
            workitem.setUserName(useritem.getName());
            workitem.setMemo("系统路由自动");
            workitem.setCurrentStateID(WFConstanst.WORKITEM_COMPLETED);
            works.add(workitem);
            nextRunAItem.setNextWorkItems(works);
        }

        Vector work = new Vector(2);
        work.add(nextRunAItem);
        return work;

    }

    /**
     * Builds the run item for a manual activity and, when its join is satisfied, one running work
     * item per chosen user. Users passed in as nextusers take precedence over the activity's own
     * assignment rules. Every work item copies the run item's limit flag and, when limited, its
     * planned end time. A failed lookup throws with the activity title so the whole submission
     * rolls back.
     */
    private static Vector exeNextManAcitivity( WFInstance item,
                                                   BillBaseOperationModel
            mode,
                                              ActivityItem AItem,
                                              int activityRunID,
                                              WFActivityRunItem fromActivity,
                                              Vector nextusers) throws
            Exception {
        WFActivityRunItem nextRunAItem = getNextActionRun(AItem, mode,
                activityRunID,
                fromActivity, item.getKeyID());

        Vector works = new Vector(2);
        // When the join is not yet satisfied, for example a gather-all activity still waiting on
        // another branch, no work items are created and setNextWorkItems is not called.
        if (nextRunAItem.isEnd()) {
            // Each entry becomes its own work item through String.valueOf, so a non-string entry
            // yields its toString text as the user name.
            if (null != nextusers && nextusers.size() > 0) {
                int size = nextusers.size();
                for (int i = 0; i < size; i++) {
                    WFworkItem workitem = new WFworkItem();
                    workitem.setLimit(nextRunAItem.isLimitTime());
                    if (nextRunAItem.isLimitTime()) {
                        workitem.setPlanEndTime(nextRunAItem.getPlanEndTime());
                    }
                    workitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
                    String user = String.valueOf(nextusers.get(i));
                    workitem.setUserName(user); //制定用户
                    works.add(workitem);
                }

            } else {
                //没有制定用户
                if (AItem.isMuitWork()) {
                    //是多工作项
                    //根据多工作项的策略决定生成的数量
                    Vector users = new Vector(2);
                    // The worker-user strategy needs exactly getLngWork users from the whole user
                    // list, filtered by the bill's department when the instance asks for a
                    // department filter; fewer found users is an error.
                    if (AItem.isWorkUser()) {
                        //系统内所有的用户
                        int departmentID = 0;
                        if (item.isDepartmentFilter()) {
                            departmentID = mode.getDepartmentID();
                        }
                        Vector departmentUsers = AItem.getAllUsers(departmentID);
                        int count = AItem.getLngWork();
                        int size = departmentUsers.size();
                        if (size < count) {
                            String message = new StringBuffer(AItem.getTitle())
                                    .
                                    append("--从系统中只找到").append(size).
                                    append("用户，不能找到").
                                    append(count).append("用户，不能产生工作项！").
                                    toString();
                            throw new Exception(message);
                        }
                        // 数量不等时随机抽取，相等直接取用
                        if (size != count) {
                            // When there are more users than needed, up to 100 random draws with
                            // replacement pick distinct users, stopping as soon as count is
                            // reached. For example with 10 users and a count of 3 the loop ends
                            // after the third distinct pick.
                            Random rand = new Random();
                            for (int i = 0; i < 100; i++) {
                                int tmp = rand.nextInt(size);
                                Object obj = departmentUsers.get(tmp);
                                if (!users.contains(obj)) {
                                    users.add(obj);
                                }
                                if (users.size() == count) {
                                    break;
                                }
                            }
                        } else {
                            // With equal sizes the found vector itself is used, with no random
                            // order.
                            users = departmentUsers;
                        }

                    } else if (AItem.isWorkData()) {
                        // 从数据中取得。字段名称
                        String userstr = AItem.getLngWorkExpress();
                        // The data strategy reads the user list from the bill through the field
                        // named by the multi-work expression.
                        users = mode.getUsers(userstr);
                    } else if (AItem.isAllUser()) {
                        int departmentID = 0;
                        if (item.isDepartmentFilter()) {
                            departmentID = mode.getDepartmentID();
                        }
                        users = AItem.getAllUsers(departmentID);
                    }

                    // If none of the three strategy flags is set, users is still the empty vector
                    // and the size check below throws.
                    int size = users.size();

                    if (size == 0) {
                        String message = new StringBuffer(AItem.getTitle()).
                                append(
                                        "--它从多工作项找不到用户，不能产生工作项！").toString();
                        throw new Exception(message);
                    }
                    for (int i = 0; i < size; i++) {
                        WFworkItem workitem = new WFworkItem();
                        workitem.setLimit(nextRunAItem.isLimitTime());
                        if (nextRunAItem.isLimitTime()) {
                            workitem.setPlanEndTime(nextRunAItem.getPlanEndTime());
                        }
                        workitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
                        String user = String.valueOf(users.get(i));
                        workitem.setUserName(user); //制定用户
                        works.add(workitem);
                    }

                } else if (AItem.isActivityCreate()) {
                    // 由流程创建人处理
                    WFworkItem workitem = new WFworkItem();
                    // The creator strategy always yields exactly one work item, assigned to the
                    // instance's creator.
                    workitem.setLimit(nextRunAItem.isLimitTime());
                    if (nextRunAItem.isLimitTime()) {
                        workitem.setPlanEndTime(nextRunAItem.getPlanEndTime());
                    }
                    workitem.setUserName(item.getCreator()); //制定用户
                    workitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
                    works.add(workitem);

                } else if (AItem.isFromData()) {
                    //取得用户字段，依据此字段的内容，取得用户，每个用户依次产生工作项
                    String userstr = AItem.getUserData();
                    Vector users = mode.getUsers(userstr);
                    int size = users.size();

                    if (size == 0) {
                        String message = new StringBuffer(AItem.getTitle()).
                                append(
                                        "--它从数据中找不到用户，不能产生工作项！").toString();
                        throw new Exception(message);
                    }

                    for (int i = 0; i < size; i++) {
                        WFworkItem workitem = new WFworkItem();
                        workitem.setLimit(nextRunAItem.isLimitTime());
                        if (nextRunAItem.isLimitTime()) {
                            workitem.setPlanEndTime(nextRunAItem.getPlanEndTime());
                        }
                        workitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
                        String user = String.valueOf(users.get(i));
                        workitem.setUserName(user); //制定用户
                        works.add(workitem);
                    }

                } else if (AItem.isRole()) {
                    // 从组织机构，角色，用户中取得用户
                    int departmentID = 0;
                    // Role users are filtered to the bill's department only when the instance has
                    // department filtering on; 0 is passed otherwise.
                    if (item.isDepartmentFilter()) {
                        departmentID = mode.getDepartmentID();
                    }
                    Vector users = AItem.getUserItemModel().getUserNames(departmentID);

                    int size = users.size();

                    if (size == 0) {
                        String message = new StringBuffer(AItem.getTitle()).
                                append(
                                        "--它从组织机构，角色，和用户中找不到有权限使用本工作流的用户，不能产生工作项！")
                                .toString();
                        throw new Exception(message);
                    }

                    for (int i = 0; i < size; i++) {
                        WFworkItem workitem = new WFworkItem();
                        workitem.setLimit(nextRunAItem.isLimitTime());
                        if (nextRunAItem.isLimitTime()) {
                            workitem.setPlanEndTime(nextRunAItem.getPlanEndTime());
                        }
                        workitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
                        String user = String.valueOf(users.get(i));
                        workitem.setUserName(user); //制定用户
                        works.add(workitem);
                    }

                } else if (AItem.isActivityRole()) {
                    // 活动角色
                    Vector users = getUsers(item, mode, AItem);

                    // Because the earlier branches did not match, getUsers reaches its
                    // activity-role branch and returns getActivityRoleUserNames.
                    int size = users.size();

                    if (size == 0) {
                        String message = new StringBuffer(AItem.getTitle()).
                                append(
                                        "--它从活动中找不到用户，不能产生工作项！").toString();
                        throw new Exception(message);
                    }

                    for (int i = 0; i < size; i++) {
                        WFworkItem workitem = new WFworkItem();
                        workitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
                        workitem.setLimit(nextRunAItem.isLimitTime());
                        if (nextRunAItem.isLimitTime()) {
                            workitem.setPlanEndTime(nextRunAItem.getPlanEndTime());
                        }
                        String user = String.valueOf(users.get(i));
                        workitem.setUserName(user); //制定用户
                        works.add(workitem);
                    }
                }
            }
            // Reached only when the join is satisfied; if no assignment flag matched, the run item
            // gets an empty work list.
            nextRunAItem.setNextWorkItems(works);
        }

        Vector work = new Vector(2);
        work.add(nextRunAItem);
        return work;

    }

    /**
     * Routes into a sub-process activity. A run item is built for it and given the bill model,
     * edit model, visit and context; when its join is satisfied it receives a completed automatic
     * work item. createWF is called with isAuto true, so the sub-instance is either reused or
     * newly built but not started here. The run item, carrying the sub-instance, next users and
     * operation type 1, is placed on the source run's look list rather than the instance's next
     * activities.
     */
    private static void exeSubPro(BillBaseOperationModel model,
                                  WFActivityRunItem fromActivity,
                                  ActivityItem nextAItem,
                                  int processRunID, Connection conn,
                                  int idProcessRun, AUserItem useritem,
                                  Vector nextusers) throws
            Exception {
        WFActivityRunItem nextRunAItem = getNextActionRun(nextAItem, model,
                fromActivity.getKeyID(), fromActivity,
                processRunID);
        nextRunAItem.setBillModel((BillModel)
                                   model.getEditModel());
        nextRunAItem.setBillBaseOperationModel(model);
        model.fillEditValue();
        nextRunAItem.setCtx(model.getCtx());

        if (nextRunAItem.isEnd()) {
            Vector works = new Vector(2);
            WFworkItem workitem = new WFworkItem();
            workitem.setUserName(useritem.getName());
            workitem.setMemo("子流程自动");
            workitem.setCurrentStateID(WFConstanst.WORKITEM_COMPLETED);
            works.add(workitem);
            nextRunAItem.setNextWorkItems(works);
        }
        // Both process ids passed in by callers are the parent instance key, which createWF uses
        // to look for an existing sub-process of this parent run and activity.
        WFInstance item = createWF(nextAItem.getProcessSubID(),
                                       nextRunAItem.getKeyID(), true, conn,
                                       idProcessRun, nextAItem.getKeyID(),
                                       useritem, model.getVisit());
        nextRunAItem.setSubWF(item);
        nextRunAItem.setNextUsers(nextusers);
        // Operation type 1 is the submit code, the same one saveMessage dispatches to
        // RunEndWorkItem.
        nextRunAItem.setOperationType(1);
        nextRunAItem.setVisit(model.getVisit());

        Vector works = new Vector(1);
        works.add(nextRunAItem);
        fromActivity.setLookNextActivitys(works);
    }

    /**
     * Builds, or returns the cached, edit model for the instance's bill record. The record is
     * loaded by the instance's bill key value, with an isdelete='N' filter when the bill has an
     * isdelete field. The current activity's abort condition is evaluated once against the loaded
     * record and stored on the activity. The model is cached on the instance, so a second call
     * returns it without re-evaluating the abort condition or applying a new visit.
     */
    public static BillBaseOperationModel getBillEditModel( WFInstance item,
                                                          IVisit visit) {
        BillBaseOperationModel m_model = null;
        if (item.getBillBaseOperationModel() != null) {
            return item.getBillBaseOperationModel();
        }
        // A bill model already on the instance is reused; otherwise one is built from the
        // instance's bill and system ids and stored back.
        BillModel model = item.getBillModel();
        if (null == model) {
            model = new BillModel(item.getBillID(),
                                  item.
                                  getSystemID(), visit);
            model.setVisit(visit);
            item.setBillModel(model);
        }
        String tempCondition = "";
        if (model.getField("isdelete") != null) {
            tempCondition = " isdelete='N'";
        }
        if (null == model.getKeyField()) {
            System.out.println("KeyField==null");
        }

        String keyName = model.getKeyField().
                getName();
        Integer idKey = new Integer(item.getBillKeyValue());

        // The edit model class follows the bill type: BILLTYPE_BODYEDIT gives BillEditModel,
        // BILLTYPE_BODY gives BillInTableEditModel, and any other type the base model.
        if (model.getBillType() == ModelConstant.BILLTYPE_BODYEDIT) {
            m_model = new BillEditModel(model);

        } else if (model.getBillType() == ModelConstant.BILLTYPE_BODY) {
            m_model = new BillInTableEditModel(model);

        } else {
            m_model = new BillBaseOperationModel(model);
        }

        Properties ctx = new Properties();
        m_model.initModel(idKey, keyName, tempCondition, ctx);
        // The abort flag reflects the record as loaded here; saveActivity and saveSubActivity
        // evaluate the condition again against the model they are given.
        String AbortCondition = item.getCurActivity().getAbortCondition();
        boolean isAbort = m_model.isExist(AbortCondition);
        item.getCurActivity().setAbortEnable(isAbort);
        m_model.fillEditValue();
        item.setBillBaseOperationModel(m_model);
        if (null != visit) {
            m_model.setWeb();
            m_model.setVisit(visit);
        }
        return m_model;
    }

    /**
     * Builds an uncached edit model straight from system and bill ids. A numeric key such as "125"
     * loads the row with key 125 under the isdelete filter, while a text such as "code='A1'"
     * cannot be parsed, so the key stays 0 and the text replaces the filter as the load condition.
     * No abort condition is evaluated here.
     */
    public static BillBaseOperationModel getBillEditModel(int idSystem,
            int idBill, String BillKeyValue, IVisit visit) {
        BillBaseOperationModel m_model = null;
        BillModel model = new BillModel(idBill, idSystem, visit);
        model.setVisit(visit);
        String tempCondition = "";
        if (model.getField("isdelete") != null) {
            tempCondition = " isdelete='N'";
        }
        if (null == model.getKeyField()) {
            System.out.println("KeyField==null");
        }

        String keyName = model.getKeyField().getName();
        Integer idKey = new Integer(0);
        try {
            idKey = new Integer(BillKeyValue);
        } catch (Exception ex) {
            tempCondition = BillKeyValue;
        }

        if (model.getBillType() == ModelConstant.BILLTYPE_BODYEDIT) {
            m_model = new BillEditModel(model);

        } else if (model.getBillType() == ModelConstant.BILLTYPE_BODY) {
            m_model = new BillInTableEditModel(model);

        } else {
            m_model = new BillBaseOperationModel(model);
        }
        Properties ctx = new Properties();
        m_model.initModel(idKey, keyName, tempCondition, ctx);
        if (null != visit) {
            m_model.setWeb();
            m_model.setVisit(visit);
        }
        return m_model;
    }

    private static WFActivityRunItem getNextActionRun(ActivityItem AItem,
            BillBaseOperationModel
            model,
            int activityRunID,
            WFActivityRunItem fromActivity,
            int processRunID) {
        //第一步创建下一步活动
        WFActivityRunItem m_curItem = new WFActivityRunItem(processRunID,
                AItem.
                getKeyID());
        // Creates a fresh run item for the target activity and applies its join (gather) rule.
        // GATHER_ONE starts at once; GATHER_ALL and GATHER_MUIT start only when isExists or
        // isExistsMuit confirm the arrival from the source activity. A started item is set to RUN,
        // gets a planned end when limited, and has its end flag set, which callers read through
        // isEnd to decide whether to create work items. Otherwise it stays in INIT with no end
        // flag.
        int joinID = AItem.getGatherID();
        m_curItem.setCreateTime(new java.util.Date());
        m_curItem.setStartTime(new java.util.Date());
        m_curItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_INIT);

        m_curItem.setName(AItem.getTitle());
        m_curItem.setLimitTime
                (AItem.
                 isLimittime());
        //有活动名称表达式时，按表达式求活动名称
        String activityNameExpress = AItem.getRunNameExpress();
        // A non-blank name expression is evaluated against the bill data and context and replaces
        // the activity title as the run name.
        if (activityNameExpress.trim().length() != 0) {
            //可能有表达式
            String activityName =
                    SystemEnv.getMySystemEnv(model.getVisit()).
                    getDefaultValue(activityNameExpress,
                                    model.getEditModel(), model.getCtx(), true);
            m_curItem.setName(activityName);
        }

        // The connection model is built from 0 and the target activity key; only the gather-all
        // check uses it.
        ConnectModel connItems = new ConnectModel(
                0,
                AItem.getKeyID());
        if (joinID == WFConstanst.GATHER_ONE) {

            m_curItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
            if (AItem.
                isLimittime()) {
                int time = 0;
                // Minutes are derived as in createWF, except the hour case compares with the
                // literal unit code 1: days × 1440, unit 1 × 60, otherwise minutes as given. A
                // limit of 3 with unit 1 gives 180 minutes.
                if (AItem.
                    getTimeUnitID() == WFConstanst.TIME_DAY) {
                    time = 1440 * AItem.
                            getLimitTime();
                } else if (AItem.
                           getTimeUnitID()
                           == 1) {
                    time = 60 *
                            AItem.getLimitTime();
                } else {
                    time = AItem.
                            getLimitTime();
                }
                m_curItem.setPlanEndTime(getPlanEndTime(time));
            }
            m_curItem.setEnd(true);
            m_curItem.setFromRunID(activityRunID);
            m_curItem.setFromRunItem(fromActivity);
        } else if (joinID == WFConstanst.GATHER_ALL) {
            // A run item that is still waiting keeps INIT state and no end flag, but still records
            // where it came from below.
            if (m_curItem.isExists(fromActivity.getActivityID(),
                                   connItems)) {
                m_curItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
                m_curItem.setState(1);
                if (AItem.
                    isLimittime()) {
                    int time = 0;
                    if (AItem.
                        getTimeUnitID() == WFConstanst.TIME_DAY) {
                        time = 1440 *
                                AItem.getLimitTime();
                    } else if (AItem.
                               getTimeUnitID() ==
                               1) {
                        time = 60 *
                                AItem.getLimitTime();
                    } else {
                        time = AItem.
                                getLimitTime();
                    }
                    m_curItem.setPlanEndTime(
                            getPlanEndTime(time));
                }
                m_curItem.setEnd(true);
            }

            // The source run id and item are recorded whether or not the join is satisfied, so a
            // waiting run item still knows its origin.
            m_curItem.setFromRunID(activityRunID);
            m_curItem.setFromRunItem(fromActivity);
        } else if (joinID == WFConstanst.GATHER_MUIT) {
            if (m_curItem.isExistsMuit(fromActivity.getActivityID(),
                                       fromActivity.getKeyID())) {
                m_curItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
                m_curItem.setState(1);
                if (AItem.
                    isLimittime()) {
                    int time = 0;
                    if (AItem.
                        getTimeUnitID() == WFConstanst.TIME_DAY) {
                        time = 1440 *
                                AItem.getLimitTime();
                    } else if (AItem.
                               getTimeUnitID() ==
                               1) {
                        time = 60 *
                                AItem.getLimitTime();
                    } else {
                        time = AItem.
                                getLimitTime();
                    }
                    m_curItem.setPlanEndTime(
                            getPlanEndTime(time));
                }
                m_curItem.setEnd(true);
            }

            m_curItem.setFromRunID(activityRunID);
            m_curItem.setFromRunItem(fromActivity);
        }

        return m_curItem;
    }

    private static Vector getNextActivity(BillBaseOperationModel
                                          model,
                                          ActivityItem curActivity,
                                          String title,
                                          int nextAcID) throws
            Exception {
        // Picks the activity definitions to route to. A nextAcID above 0 short-circuits to that
        // single activity with no condition checks. Otherwise the current activity's outgoing
        // connections are read and handled by branch type: single branch picks one connection,
        // BREANCH_ALL takes every connection, and any other type takes every connection whose
        // condition holds plus the default. A case that leaves nothing to route to throws with the
        // activity title.
        Vector nextActivitys = new Vector(2);
        if (nextAcID > 0) {
            ActivityItem nextItem = new ActivityItem(nextAcID);
            nextActivitys.add(nextItem);
            return nextActivitys;
        } else {
            int curActivityID = curActivity.
                    getKeyID();
            int branchID = curActivity.
                           getBreanchID();

            // 取得后续连接
            ConnectModel connItems = new ConnectModel(curActivityID);
            Vector items = connItems.getItems();

            // 取得下一活动信息
            if (branchID == WFConstanst.BREANCH_ONE) {
                // 单一分支：按条件选出一条连接

                if (items.size() == 1) {
                    // 取的那一条，获得下一活动
                    ConnItem connItem = (ConnItem) items.get(0);
                    // A lone outgoing connection is taken without evaluating its condition.
                    int nextActivity = connItem.getToID();
                    ActivityItem nextItem = new ActivityItem(nextActivity);
                    nextActivitys.add(nextItem);
                    return nextActivitys;
                } else {
                    ConnItem defaultConn = connItems.getDefaultConn();

                    ConnItem nextConn = defaultConn;

                    // The default connection is left out of the scan; each other condition is
                    // evaluated against the loaded bill through isExist.
                    int size = items.size();
                    Vector temp2 = new Vector(2);
                    for (int i = 0; i < size; i++) {
                        ConnItem connItem = (ConnItem) items.get(i);
                        if (!connItem.equals(defaultConn)) {
                            String condition = connItem.getConditiion();
                            boolean isExist = model.isExist(condition);
                            if (isExist) {
                                temp2.add(connItem);
                            }
                        }
                    }

                    // 以下按照优先级
                    size = temp2.size();
                    // With no matching condition the default connection is used; with several, the
                    // lowest priority id wins and ties keep the earliest connection. For example A
                    // with priority 2 and B with priority 1, both true, routes to B.
                    if (size == 0) {
                        nextConn = defaultConn;
                    } else if (size != 1) {
                        nextConn = (ConnItem) temp2.get(0);
                        for (int i = 1; i < size; i++) {
                            ConnItem connItem = (ConnItem) temp2.get(i);
                            if (nextConn.getPriorityID() >
                                connItem.getPriorityID()) {
                                nextConn = connItem;
                            }
                        }
                    } else {
                        nextConn = (ConnItem) temp2.get(0);
                    }

                    // No match and no default connection leaves nextConn null, which is reported
                    // as a missing branch.
                    if (null == nextConn) {
                        throw new Exception(new StringBuffer("在活动[").append(
                                title).
                                            append("]无对应可满足条件的分支！").
                                            toString());
                    }
                    // 设置下一个动作
                    int nextActivity = nextConn.getToID();
                    ActivityItem nextItem = new ActivityItem(nextActivity);
                    nextActivitys.add(nextItem);
                    return nextActivitys;
                }
                // 固定分支
            } else if (branchID == WFConstanst.BREANCH_ALL) {
                // Every outgoing connection is followed and conditions are not evaluated; only an
                // activity with no outgoing connections throws.
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ConnItem connItem = (ConnItem) items.get(i);
                    int nextActivity = connItem.getToID();
                    ActivityItem nextItem = new ActivityItem(nextActivity);
                    nextActivitys.add(nextItem);
                }
                if (0 == size) {
                    throw new Exception(new StringBuffer("在活动[").append(title).
                                        append("]无对应可满足条件的分支！").
                                        toString());
                }
                return nextActivitys;
            } else {
                // 满足条件的连接与默认连接都进入下一活动
                ConnItem defaultConn = connItems.getDefaultConn();
                // Conditional fan-out: every non-default connection whose condition holds is
                // followed, and the default connection is always added as well when present.
                int size = items.size();
                Vector temp2 = new Vector(2);
                for (int i = 0; i < size; i++) {
                    ConnItem connItem = (ConnItem) items.get(i);
                    if (!connItem.equals(defaultConn)) {
                        String condition = connItem.getConditiion();
                        boolean isExist = model.isExist(condition);
                        if (isExist) {
                            temp2.add(connItem);
                        }
                    }
                }

                if (null != defaultConn) {
                    temp2.add(defaultConn);
                } else {
                    System.out.println("DefaultConn==null");
                }
                size = temp2.size();
                for (int i = 0; i < size; i++) {
                    ConnItem connItem = (ConnItem) temp2.get(i);
                    int nextActivity = connItem.getToID();
                    ActivityItem nextItem = new ActivityItem(nextActivity);
                    nextActivitys.add(nextItem);
                }
                // Throws only when no condition matched and there is no default connection.
                if (0 == nextActivitys.size()) {
                    throw new Exception(new StringBuffer("在活动[").append(title).
                                        append("]无对应可满足条件的分支！").
                                        toString());
                }
                return nextActivitys;

            }
        }
    }

    public static Date getPlanEndTime(int time) {
        Date date = new Date();
        // Adds a number of minutes to the current time. The 60000L literal makes the product a
        // long, so large limits do not wrap as int would; 90 minutes gives now plus 5,400,000 ms.
        return new Date(date.getTime() + time * 60000L);
    }

    private static Vector getUsers(WFInstance item,
                                       BillBaseOperationModel mode,
                                       ActivityItem AItem) throws Exception {
        // Resolves the users for a manual activity by checking the creator, data-field, role and
        // activity-role flags in that order. Only the role branch throws on an empty result; with
        // no flag set an empty vector is returned.
        Vector users = new Vector(2);
        if (AItem.isActivityCreate()) {
            users.add(item.getCreator());
        } else if (AItem.isFromData()) {
            //取得用户字段，依据此字段的内容，取得用户，每个用户依次产生工作项
            String userstr = AItem.getUserData();
            users = mode.getUsers(userstr);
        } else if (AItem.isRole()) {
            // 从组织机构，角色，用户中取得用户
            int departmentID = 0;
            if (item.isDepartmentFilter()) {
                departmentID = mode.getDepartmentID();
            }

            users = AItem.getUserItemModel().getUserNames(departmentID);
            if (users.size() == 0) {
                throw new Exception(
                        "--它从组织机构，角色，和用户中找不到有权限使用本工作流的用户，不能产生工作项！");
            }

        } else if (AItem.isActivityRole()) {
            // 活动角色
            users = AItem.getActivityRoleUserNames();

        }
        return users;

    }

    public static int repProcess(int idProcessRun, String OperationUser,
                                 Connection
                                 conn, boolean isRep, int activityRunID) throws
            Exception {
        // Rolls an instance back from a given activity run and returns the operating user's work
        // item id on that run. initRepValue positions the instance on activityRunID, then
        // RunRollback is called with this method's connection, so it neither commits nor releases;
        // the commit happens here when this call opened the connection.
        WFInstance wfModel = new WFInstance(idProcessRun);
        int idworkItem = 0;
        boolean isStart = false;
        if (null == conn) {
            conn = DBConnect.getConn();
            conn.setAutoCommit(false);
            isStart = true;
        }
        try {

            wfModel.initRepValue(conn, activityRunID);
            WFActivityRunItem curActivityRun = wfModel.getCurRunActivity();
            curActivityRun.setMyWf(wfModel);

            int workItemID = wfModel.getWorkItemID();
            RunRollback(curActivityRun, workItemID, conn, OperationUser, isRep);

            if (isStart) {
                conn.commit();
            }
            // The work item id is read only after the commit, so a failed rollback never returns
            // an id.
            idworkItem = curActivityRun.getMyWorkItemID(OperationUser);
        } catch (Exception ex) {
            Log.error("repProcess", ex);
            try {
                if (isStart) {
                    conn.rollback();
                }
            } catch (Exception ex2) {}
            throw ex;
        } finally {
            try {
                if (isStart) {
                    conn.setAutoCommit(true);
                    DBConnect.getConnObject().freeConnection(conn);
                }
            } catch (Exception ex) {}
        }
        return idworkItem;
    }

    /**
     *
     * 保存提交,适用与提交工作项
     *
     */
    public static void saveActivity(WFInstance item,
                                    com.braleria.model.editModel.
                                    BillBaseOperationModel model,
                                    int idworkItem,
                                    AUserItem userItem, int nextAID, Vector users) throws
            Exception {
        // Always opens its own connection and commits all writes of the submission together,
        // including any sub-process or parent-process work done during routing.
        Connection conn;
        conn = DBConnect.getConn();
        conn.setAutoCommit(false);
        try {
            // 开始活动：记录单据主键并求流程名称
            if (item.getCurActivity().getTypeActivitID() == WFConstanst.ACTIVITY_START) {
                // On a start activity the bill key is taken from the edit model's key field once
                // the bill has been saved; a null key keeps the existing value, and a non-numeric
                // key throws NumberFormatException, rolling everything back.
                Object value = model.getEditModel().getKeyField().getValue();
                int idkey = item.getBillKeyValue();
                if (value != null) {
                    idkey = Integer.parseInt(value.toString());
                }
                item.setBillKeyValue(idkey);
                String tempValue = item.getNameExpress();
                if (tempValue.trim().length() != 0) {
                    String nameValue =
                                       SystemEnv.getMySystemEnv(model.getVisit()).
                                       getDefaultValue(tempValue,
                            model.getEditModel(), model.getCtx(), true);
                    item.setName(nameValue);
                }
                item.setStartTime(new Date());
            }

            // The run name expression is evaluated against the same bill data and context as the
            // process name and stored as the instance's run activity name.
            String activityNameExpress = item.getCurActivity().
                                         getRunNameExpress();
            if (activityNameExpress.trim().length() != 0) {
                String activityName =
                        SystemEnv.getMySystemEnv(model.getVisit()).getDefaultValue(
                                activityNameExpress, model.getEditModel(),
                                model.getCtx(), true);
                item.setRunActivityName(activityName);
            }


            item.getCurRunActivity().setCurWorkItemID(idworkItem);
            item.setBillModel((BillModel) model.getEditModel());
            // The abort flag is recomputed from the submitted model rather than reused from a
            // cached edit model.
            String AbortCondition = item.getCurActivity().getAbortCondition();
            boolean isAbort = model.isExist(AbortCondition);
            item.getCurActivity().setAbortEnable(isAbort);
            item.setCtx(model.getCtx());
            item.setCurrentStateID(WFConstanst.PROSTATE_RUN);
            item.setState(1);
            // Unlike RunEndWorkItem, no completion policy is checked: the current run is marked
            // ended and routing always follows.
            item.getCurRunActivity().setEnd(true);
            // 第四步 求出的下一活动的vector
            setNextActivity(item, model, item.getRunActivityID(),
                            item.getCurRunActivity().getCurActivity(),
                            item.getCurActivity().getTitle(), nextAID, conn,
                            users, userItem);

            // initEndData runs after routing and before save, so the next activities chosen by
            // setNextActivity are in place when the instance is written.
            item.initEndData();
            item.save(conn);
            conn.commit();
        } catch (Exception ex) {
            Log.error("save", ex);
            try {
                conn.rollback();
            } catch (Exception ex2) {}
            throw ex;
        } finally {
            try {
                conn.setAutoCommit(true);
                DBConnect.getConnObject().freeConnection(conn);
            } catch (Exception ex) {}
        }
    }

    /**
     *
     * 保存工作项消息，按操作类型进行受理、撤销、提交或回退。
     *
     */
    public static void saveMessage(WFMessageItem model,
                                   WFInstance wfModel,
                                   com.braleria.model.editModel.
                                   BillBaseOperationModel
                                   editModel, String OperationUser,
                                   AUserItem userItem) throws Exception {
        // Always opens its own connection; the message is saved first and the chosen operation
        // runs on the same connection, so both commit or roll back together. Operation codes: 0
        // hands the work item to the message's user, 3 aborts the current run, 1 submits through
        // RunEndWorkItem, 2 rolls back. Any other code saves only the message.
        Connection conn;
        conn = DBConnect.getConn();
        conn.setAutoCommit(false);
        try {
            WFActivityRunItem curActivityRun = wfModel.getCurRunActivity();
            curActivityRun.setMyWf(wfModel);
            // The operation type is set on the run item before any branch runs, so the run's own
            // save methods see the same code as the message.
            curActivityRun.setOperationType(model.getTypeOperationID());
            editModel.fillEditValue();
            curActivityRun.setBillModel((BillModel)
                                    editModel.
                                    getEditModel());
            curActivityRun.setBillBaseOperationModel(editModel);
            curActivityRun.setCtx(editModel.getCtx());

            model.save(conn);
            int workItemID = model.getWorkItemID();
            if (model.getTypeOperationID() ==
                0) {
                WFworkItem workitem = new WFworkItem(workItemID);
                workitem.saveAssign(conn, model.getUserName(), OperationUser);
            } else if (model.getTypeOperationID() ==
                       3) {
                curActivityRun.saveAbort(conn, OperationUser);
            } else if (model.getTypeOperationID() ==
                       1) {

                // The message carries the chosen next activity id and users; an id of 0 leaves
                // routing to the connection conditions.
                Vector users = model.getUsers();
                int activityID = model.getNextID();

                RunEndWorkItem(activityID, wfModel, curActivityRun, workItemID,
                               editModel, editModel.getVisit(), users, userItem, conn);

            } else if (model.getTypeOperationID() ==
                       2) {
                // An activity whose type code is 0 refuses rollback, and the exception undoes the
                // already saved message.
                if (wfModel.getCurActivity().getTypeActivitID() ==
                    0) {
                    throw new Exception("是开始，不能再回退！");
                }
                RunRollback(curActivityRun, workItemID, conn, OperationUser,
                            false);
            }

            // The single commit covers the message and whichever operation ran, since the inner
            // calls were handed this connection and do not commit.
            conn.commit();
        } catch (Exception ex) {
            Log.error("save", ex);
            try {
                conn.rollback();
            } catch (Exception ex2) {}
            throw ex;
        } finally {
            try {
                conn.setAutoCommit(true);
            } catch (Exception ex) {}
            DBConnect.getConnObject().freeConnection(conn);
        }
    }

    /**
     *
     *保存子过程，只能由父流程来保存！
     *@param item WFInstance 子流程实例
     */
    public static void saveSubActivity(WFInstance item,
                                       IVisit visit,
                                       int idworkItem,
                                       Connection conn,
                                       AUserItem userItem,
                                       Vector nextusers) throws
            Exception {
        // 第一步 求出编辑model，
        BillBaseOperationModel model = getBillEditModel(item, visit);

        // 第二步  求出model之后，求出流程变量等系统变量
        String tempValue = item.getNameExpress();
        // Runs on the caller's connection and never commits. The edit model comes from the
        // instance's cached or newly built model, process and run names are re-evaluated, and the
        // current run is marked ended before routing with nextID 0 so only connection conditions
        // choose the next step. Unlike saveActivity, the bill key is not read from the edit model.
        if (tempValue.trim().length() != 0) {
            String nameValue =
                               SystemEnv.getMySystemEnv(model.getVisit()).
                               getDefaultValue(tempValue,
                                               model.getEditModel(),
                                               model.getCtx(), true);
            item.setName(nameValue);
        }

        String activityNameExpress = item.getCurActivity().getRunNameExpress();
        if (activityNameExpress.trim().length() != 0) {
            String activityName =
                                  SystemEnv.getMySystemEnv(model.getVisit()).
                                  getDefaultValue(activityNameExpress,
                    model.getEditModel(), model.getCtx(), true);
            item.setRunActivityName(activityName);
        }

        // The abort flag is recomputed here because a cached edit model from getBillEditModel
        // would carry the value from when it was first built.
        String AbortCondition = item.getCurActivity().getAbortCondition();
        boolean isAbort = model.isExist(AbortCondition);
        item.getCurActivity().setAbortEnable(isAbort);

        // 第三步  设置是结束活动的标志。
        item.getCurRunActivity().setEnd(true);
        // The finished work item id is stored on the run before routing so it is saved with the
        // run.
        item.getCurRunActivity().setCurWorkItemID(idworkItem);

        item.setBillModel((BillModel) model.getEditModel());
        item.setCtx(model.getCtx());

        item.setCurrentStateID(WFConstanst.PROSTATE_RUN);
        item.setState(1);
        // 第四步 求出的下一活动的vector
        setNextActivity(item, model, item.getRunActivityID(),
                        item.getCurRunActivity().getCurActivity(),
                        item.getName(), 0, conn, nextusers, userItem);

        // The process name is passed as the routing title, so a missing branch error names the
        // process rather than the activity.
        item.initEndData();
        item.save(conn);
    }

    private static void setEndState(WFInstance item,
                                    BillBaseOperationModel model,
                                    int activityRunID,
                                    WFActivityRunItem
                                    fromActivity,
                                    ActivityItem nextAItem,
                                    boolean isLook, Connection conn,
                                    AUserItem useritem, Vector users) throws
            Exception {
        // Ends the process at an end activity. A run item for the end activity is built through
        // the usual join rules and marked ended; when the join is satisfied it gets one completed
        // work item stamped with the current time and the operating user. The instance is then set
        // to PROSTATE_END, and a set parent activity run id resumes the parent process on the same
        // connection. Both callers in this class pass isLook true.
        WFActivityRunItem wfAItem = fromActivity;
        // isLook true means results go onto fromActivity's look list. False means the current run
        // activity is the source, and results go onto the instance.
        if (!isLook) {
            wfAItem = item.getCurRunActivity();
        }
        WFActivityRunItem nextRunAItem = getNextActionRun(nextAItem, model,
                activityRunID, wfAItem, item.getKeyID());
        // The end activity run item is marked ended immediately; no user ever works on it.
        nextRunAItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
        if (nextRunAItem.isEnd()) {
            Vector works = new Vector(2);
            WFworkItem workitem = new WFworkItem();
            workitem.setUserName(useritem.getName());
            workitem.setMemo("系统结束");
            workitem.setCurrentStateID(WFConstanst.WORKITEM_COMPLETED);
            workitem.setStartTime(new java.util.Date());
            works.add(workitem);
            nextRunAItem.setNextWorkItems(works);
        }

        Vector nextAs = new Vector(1);
        nextAs.add(nextRunAItem);
        if (isLook) {
            fromActivity.setLookNextActivitys(nextAs);
        } else {
            item.setNextActivitys(nextAs);
        }

        // The instance state is set to ended after the run item is attached, and before the parent
        // is resumed, so the parent routing runs with this sub-process already marked ended.
        item.setCurrentStateID(WFConstanst.PROSTATE_END);
        // 如果有父流程，写回父流程结束
        if (item.getParentActID() > 0) {
            // endParentProcess routes the parent onward, which can in turn end the parent and
            // reach its own parent, so completion can climb several levels within one transaction.
            endParentProcess(item.getParentActID(), model.getVisit(), conn,
                             useritem, users);
        }
    }

    private static void setLookNextActivity(WFInstance item,
                                            BillBaseOperationModel model,
                                            int activityRunID,
                                            int curActivityID,
                                            WFActivityRunItem
                                            fromActivity,
                                            int count, String title, Connection conn,
                                            Vector nextusers, AUserItem userItem) throws
            Exception {

        // 0: the pass-through activity routes on by its own transfers
        Vector objs = getNextActivity(model, fromActivity.getCurActivity(), title, 0);
        // Routes onward from a pass-through run item, using its own activity's connections with no
        // fixed target. Results are attached to that run item's look list instead of the
        // instance's next activities.
        int nextCount = objs.size();
        for (int j = 0; j < nextCount; j++) {
            ActivityItem nextAItem = (ActivityItem) objs.get(j);
            int type = nextAItem.
                       getTypeActivitID();
            // count is shared across the chain: it is incremented for each successor and passed
            // into each recursive call. Starting from 0 in setNextActivity, a chain of
            // single-successor look activities throws at its sixth successor, and a look activity
            // with six successors throws on the sixth one.
            count++;
            if (count > 5) {
                throw new Exception("分支调用分支循环超过了五次！");
            }
            // A manual successor's run item and work items go onto the pass-through item's look
            // list.
            if (type == WFConstanst.ACTIVITY_MAN) {
                Vector works = exeNextManAcitivity(item, model, nextAItem,
                        activityRunID,
                        fromActivity, nextusers);
                fromActivity.setLookNextActivitys(works);
            } else if (type == WFConstanst.ACTIVITY_LOOK ||
                       type == WFConstanst.ACTIVITY_AUTO) {
                Vector works = exeNextLookAcitivity(model, nextAItem,
                        activityRunID,
                        fromActivity, item.getKeyID(),
                        userItem);

                fromActivity.setLookNextActivitys(works);
                int size = works.size();
                // Pass-through successors recurse with activityRunID 0, so deeper run items get a
                // source run id of 0 while still linking to their source run item.
                for (int i = 0; i < size; i++) {
                    WFActivityRunItem itemrun = (WFActivityRunItem)
                                                works.get(i);
                    itemrun.setWorkState(4);
                    setLookNextActivity(item, model, 0,
                                        itemrun.getActivityID(), itemrun, count,
                                        itemrun.getName(), conn, nextusers,
                                        userItem);
                }

            } else if (type == WFConstanst.ACTIVITY_END) {
                // An end activity reached through pass-throughs ends the instance, and the end run
                // item is attached to the pass-through item.
                setEndState(item, model, activityRunID, fromActivity,
                            nextAItem, true, conn, userItem, nextusers);
            } else if (type == WFConstanst.ACTIVITY_SUB) {
                // 引用子流程
                exeSubPro(model, fromActivity, nextAItem,
                          item.getKeyID(), conn, item.getKeyID(), userItem,
                          nextusers);
            }
        }

    }

    private static void setNextActivity(WFInstance item,
                                        BillBaseOperationModel model,
                                        int activityRunID,
                                        ActivityItem curActivity,
                                        String title, int nextActivityID,
                                        Connection conn, Vector nextusers,
                                        AUserItem userItem) throws
            Exception {
        // Central router shared by every submit path. The source is always
        // item.getCurRunActivity(), so callers must make the finished run current first. Manual
        // and pass-through targets are collected in works2 and become the instance's next
        // activities; pass-through targets also recurse through setLookNextActivity starting with
        // a count of 0. End and sub-process targets are attached to the current run's look list
        // instead. title is used only in branch error messages.
        Vector objs = getNextActivity(model, curActivity, title, nextActivityID);

        int count = objs.size();

        // 取得下一活动信息

        Vector works2 = new Vector(2);
        int type = 0;
        // With several targets, for example from BREANCH_ALL, each one is handled in order and
        // their run items accumulate in works2.
        for (int j = 0; j < count; j++) {
            ActivityItem nextAItem = (ActivityItem) objs.get(j);
            type = nextAItem.
                   getTypeActivitID();

            if (type == WFConstanst.ACTIVITY_MAN) {

                Vector works = exeNextManAcitivity(item, model, nextAItem,
                        activityRunID,
                        item.getCurRunActivity(), nextusers);
                int size = works.size();
                for (int i = 0; i < size; i++) {
                    works2.add(works.get(i));
                }
            }
            else if (type == WFConstanst.ACTIVITY_LOOK ||
                     type == WFConstanst.ACTIVITY_AUTO) {

                // Pass-through run items are collected first and then recursed into, so each
                // already holds its work items when its own successors are routed.
                Vector works = exeNextLookAcitivity(model, nextAItem,
                        activityRunID,
                        item.getCurRunActivity(),
                        item.getKeyID(), userItem);
                int size = works.size();
                for (int i = 0; i < size; i++) {
                    works2.add(works.get(i));
                }

                for (int i = 0; i < size; i++) {
                    WFActivityRunItem itemrun = (WFActivityRunItem)
                                                works.get(i);
                    itemrun.setWorkState(4);
                    setLookNextActivity(item, model, 0,
                                        itemrun.getActivityID(), itemrun, 0,
                                        itemrun.getName(), conn, nextusers,
                                        userItem);
                }

            } else if (type == WFConstanst.ACTIVITY_END) {
                // setEndState can also resume a parent process through endParentProcess, all on
                // this connection.
                setEndState(item, model, activityRunID,
                            item.getCurRunActivity(), nextAItem,
                            true, conn, userItem, nextusers);
            } else if (type == WFConstanst.ACTIVITY_SUB) {
                // 引用子流程
                exeSubPro(model, item.getCurRunActivity(), nextAItem,
                          item.getKeyID(), conn, item.getKeyID(), userItem,
                          nextusers);
            }

        }
        // An end activity goes onto the current run's look list, so works2 never replaces it.
        item.setNextActivitys(works2);
    }

}
