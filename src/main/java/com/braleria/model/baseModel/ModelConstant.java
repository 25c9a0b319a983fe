/*
 * Holds integer codes for reference, match, report, list, edit, bill, cross, Gantt, calendar and
 * property kinds, along with label arrays whose positions line up with those codes. Most labels
 * come from BundleData.getSetString once, when the class initializes. Paired static methods
 * translate both ways: an int indexes straight into an array, and a label is found by a
 * case-insensitive linear search that returns 0 when nothing matches. The no-argument getters hand
 * out the arrays themselves, so a change a caller makes to an element is seen by every later
 * lookup.
 */
package com.braleria.model.baseModel;

import com.braleria.model.Util.BundleData;

public class ModelConstant {
    /**
     * Positions 0 to 6 of RefType match REFTYPE_NULL through REFTYPE_FIND. REFTYPE_EDIT and
     * REFTYPE_BILL have no label, so getRefType(String) never returns 7 or 8.
     */
    public final static int REFTYPE_NULL = 0;
    public final static int REFTYPE_COMBOX = 1;
    public final static int REFTYPE_TREE = 2;
    public final static int REFTYPE_REF = 3; //表结构主从DB,COMBOX中的REF
    public final static int REFTYPE_LIST = 4;
    public final static int REFTYPE_REP = 5;
    public final static int REFTYPE_FIND = 6;
    public final static int REFTYPE_EDIT = 7;
    public final static int REFTYPE_BILL = 8;


    /**
     * Positions in mathMode, read by getTypeMatch. FilterTableModel's find modes use the same
     * numbers, with 0 for equality.
     */
    public final static int MATCH_EQU = 0;
    public final static int MATCH_LEFT = 1;
    public final static int MATCH_RIGTH = 2;
    public final static int MATCH_IN = 3;


    /**
     * Each code indexes reportType, so getTypeReport(int) accepts 0 to 5.
     */
    public final static int REPORTTYPE_LIST = 0; //列表式
    public final static int REPORTTYPE_CROSS = 1; //交叉式
    public final static int REPORTTYPE_IMAGE = 2; //图型式
    public final static int REPORTTYPE_COMPLEX = 3; //主从式
    public final static int REPORTTYPE_ACCOUNT = 4; //台式
    public final static int REPORTTYPE_TOTAL = 5; //综合统计式

    /**
     * Codes repeat because they index two arrays: in ReportTotal, 1 and 2 are Count and Sum, while
     * in ReportTotalOther they are its two labels. REPORT_SELECTSUM, 6, lies past ReportTotal's
     * last index, 5, so getReportTotal(int) cannot label it.
     */
    public final static int REPORT_COUNT = 1; //统计件数
    public final static int REPORT_ADDUP = 1; //累计
    public final static int REPORT_SUM = 2; //总和
    public final static int REPORT_PERCENTAGE = 2; //百分比
    public final static int REPORT_AVERAGE = 3; //平均
    public final static int REPORT_MIN = 4; //最小值
    public final static int REPORT_MAX = 5; //最大值
    public final static int REPORT_SELECTSUM = 6; //勾选时的计算

    /**
     * Indexes ReportFieldLocal, which has four entries; REPORTFIELD_NULL's label is a single
     * space.
     */
    public final static int REPORTFIELD_INBODY = 0; //表体
    public final static int REPORTFIELD_INSUMMAGE = 1; //表尾
    public final static int REPORTFIELD_INTITLE = 2; //表头
    public final static int REPORTFIELD_NULL = 3; //未知


    /**
     * Indexes ListType, positions 0 to 6.
     */
    public final static int LISTTYPE_LIST = 0; //一般列表
    public final static int LISTTYPE_TABLE = 1; //table型编辑
    public final static int LISTTYPE_TREE = 2; //tree型编辑
    public final static int LISTTYPE_BILL = 3; //单据列表
    public final static int LISTTYPE_MUITTOMUIT = 4; //多对多编辑方式
    public final static int LISTTYPE_GANTT = 5; //甘特图类型
    public final static int LISTTYPE_Calendar = 6; //日历类型


    /**
     * Indexes EditType through getTypeEdit.
     */
    public final static int EDITTYPE_NO = 0; //无编辑能力
    public final static int EDITTYPE_TREE = 1; //树型编辑
    public final static int EDITTYPE_LIST = 2; //列表型编辑
    public final static int EDITTYPE_TABLE = 3;//表结构类型编辑

    
    /**
     * Indexes BillType through getTypeBill.
     */
    public final static int BILLTYPE_NO = 0; //无体
    public final static int BILLTYPE_BODY = 1; //列表模式
    public final static int BILLTYPE_BODYEDIT = 2; //窗口模式

    /**
     * Indexes crossType through getCrossType.
     */
    public final static int CROSS_NULL = 0; //无
    public final static int CROSS_MONTH = 1; //月
    public final static int CROSS_DAY = 2; //日

    /**
     * The first two RefType labels are literals; only the rest go through BundleData.
     */
    private static String[] RefType = {
            " ", "ComBox", BundleData.getSetString("参考树"), BundleData.getSetString("参考界面"),
            BundleData.getSetString("参考列表"), BundleData.getSetString("参考报表"), BundleData.getSetString("参考查找")};

    private static String[] reportType = {
            BundleData.getSetString("列表式"), BundleData.getSetString("交叉式"),BundleData.getSetString("图型式"),BundleData.getSetString("主从式"),
            BundleData.getSetString("台式"), BundleData.getSetString("综合统计式")};

    /**
     * ReportTotal labels are plain literals, not bundle text, so getReportTotal(String) matches
     * names such as "sum" regardless of case and returns 2.
     */
    private static String[] ReportTotal = {
            " ", "Count", "Sum", "Average", "Lowest", "Highest"};

    private static String[] ReportTotalOther = {" ",BundleData.getSetString("累计"),BundleData.getSetString("百分比")};

    private static String[] ReportFieldLocal = {
            BundleData.getSetString("表体"), BundleData.getSetString("表尾"), BundleData.getSetString("表头"), " "};

    /**
     * Positions match EDIT_SHOW, EDIT_UPDATE and EDIT_INSERT.
     */
    private static String[] editMode = {BundleData.getSetString("显示"),BundleData.getSetString("修改"),BundleData.getSetString("新增")};
    private static String[] mathMode = {BundleData.getSetString("等于"), BundleData.getSetString("左匹配"), BundleData.getSetString("右匹配"),
            BundleData.getSetString("包含")};
    private static String[] ListType = {
            BundleData.getSetString("一般列表式"), BundleData.getSetString("TABLE编辑"),BundleData.getSetString("树状列表编辑"),BundleData.getSetString("单据列表"),
    		BundleData.getSetString("多对多编辑"),BundleData.getSetString("甘特图列表"),BundleData.getSetString("日历列表")};
    private static String[] BillType = {
            BundleData.getSetString("无体"), BundleData.getSetString("列表编辑"),BundleData.getSetString("窗口编辑")};
    private static String[] EditType = {
            BundleData.getSetString("一般编辑"), BundleData.getSetString("树状编辑"),BundleData.getSetString("列表编辑"), BundleData.getSetString("TABLE编辑")};
    private static String[] crossType = {
            BundleData.getSetString(" "), BundleData.getSetString("月份"),BundleData.getSetString("日")};
    /**
     * Positions 1 to 5 match the GANTT column codes below.
     */
    private static String[] ganttType = {
            BundleData.getSetString(" "), BundleData.getSetString("文本列"),BundleData.getSetString("编码列"),BundleData.getSetString("开始时间列"),BundleData.getSetString("结束列"),BundleData.getSetString("颜色列")};
    /**
     * Positions 1 to 5 match the CALENDAR column codes below.
     */
    private static String[] CalendarType = {
            BundleData.getSetString(" "), BundleData.getSetString("时间列"),BundleData.getSetString("时间长度列"),BundleData.getSetString("内容列")
            , BundleData.getSetString("超时列"),BundleData.getSetString("颜色列")};
    /**
     * Positions 1 to 9 match the PROPERTY column codes below.
     */
    private static String[] PROPERTYType = {
            BundleData.getSetString(" "), BundleData.getSetString("编辑类型列"),BundleData.getSetString("常量列表列"),BundleData.getSetString("参考类型列"),BundleData.getSetString("参考对象列")
    ,BundleData.getSetString("条件列"),BundleData.getSetString("参考字段列"),BundleData.getSetString("参考ID列"),BundleData.getSetString("参考系统ID列"),BundleData.getSetString("参考字段ID列")};

    /**
     * Unlike the codes above, these column codes and the GANTT, CALENDAR and JAVOO values below
     * are not final, so any code can reassign them at run time while the label arrays stay the
     * same.
     */
    public static int PROPERTY_EDITTYPE_COL = 1;//编辑类型列
    public static int PROPERTY_LISTS_COL = 2;//常量列表列
    public static int PROPERTY_REFTYPE_COL = 3;//参考类型列
    public static int PROPERTY_REF_COL = 4;//参考对象列
    public static int PROPERTY_CONDITION_COL = 5;//条件列
    public static int PROPERTY_FIELD_COL = 6;//字段列

    public static int PROPERTY_REFID_COL = 7;//参考ID列
    public static int PROPERTY_SYSTEMID_COL = 8;//参考系统ID列
    public static int PROPERTY_FIELDID_COL = 9;//参考字段ID列

    public static String JAVOO_PID ="JAVOO_PID";
    public static String JAVOO_PCNODE ="JAVOO_PCNODE";
    public static String JAVOO_PHAVE ="JAVOO_PHAVE";
    public static String JAVOO_VALUE ="JAVOO_VALUE";
    public static String SYS_USER_NAME = "SYS_USER_NAME";

    public static int GANTT_TEXT_COL =1;//文本列
    public static int GANTT_KEY_COL =2;//编码列
    public static int GANTT_START_COL =3;//开始列
    public static int GANTT_END_COL =4;//结束列
    public static int GANTT_COLOR_COL =5;//颜色列

    public static int CALENDAR_DATE_COL =1;//日期列
    public static int CALENDAR_LEN_COL =2;//时间长度列
    public static int CALENDAR_TEXT_COL =3;//内容列
    public static int CALENDAR_ALARM_COL =4;//超时列
    public static int CALENDAR_COLOR_COL =5;//颜色列
    
    public static final int EDIT_SHOW = 0;
    public static final int EDIT_UPDATE = 1;
    public static final int EDIT_INSERT = 2;


    /*取得日历列类型*/
    public static int getCalendar(String local) {
        // An unknown name and the entry at position 0 both give 0, so the caller cannot tell them
        // apart. Example: getCalendar("x") returns 0.
        int size = ModelConstant.CalendarType.length;
        for (int i = 0; i < size; i++) {
            if (ModelConstant.CalendarType[i].equalsIgnoreCase(local)) {
                return i;
            }
        }
        return 0;
    }

    public static String getCalendar(int value) {
        // No range check is made: a value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return CalendarType[value];
    }

    public static String[] getCalendar() {
        return ModelConstant.CalendarType;
    }
    
    public static String getCrossType(int value)
    {
    	// Accepts only 0 to 2.
    	return crossType[value];
    }
    
    public static int getCrossType(String name)
    {
        int size = ModelConstant.crossType.length;
        for (int i = 0; i < size; i++) {
            if (crossType[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        // Unknown names give CROSS_NULL.
        return 0;
    }
    
    public static String[] getCrossType()
    {
    	return ModelConstant.crossType;
    }

    public static String getEditMode(int value) {
    	// -1 is mapped to 0, the EDIT_SHOW label; other out-of-range values throw.
    	if (value==-1){value=0;}
        return editMode[value];
    }

    public static int getEditMode(String name) {
        int size = ModelConstant.editMode.length;
        for (int i = 0; i < size; i++) {
            if (editMode[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    public static String[] getEditMode() {
        return ModelConstant.editMode;
    }

    /*取得甘特图列类型*/
    public static int getGantt(String local) {
        int size = ModelConstant.ganttType.length;
        for (int i = 0; i < size; i++) {
            if (ModelConstant.ganttType[i].equalsIgnoreCase(local)) {
                return i;
            }
        }
        return 0;
    }

    public static String getGantt(int value) {
        // Accepts only 0 to 5.
        return ganttType[value];
    }

    public static String[] getGantt() {
        return ModelConstant.ganttType;
    }
    public static int getProperty(String local) {
        int size = ModelConstant.PROPERTYType.length;
        for (int i = 0; i < size; i++) {
            if (ModelConstant.PROPERTYType[i].equalsIgnoreCase(local)) {
                return i;
            }
        }
        return 0;
    }

    public static String getProperty(int value) {
        // Accepts only 0 to 9.
        return PROPERTYType[value];
    }

    public static String[] getProperty() {
        return ModelConstant.PROPERTYType;
    }
    /**
     * Unknown text gives 0, REFTYPE_NULL; RefType has no int-to-label overload.
     */
    public static int getRefType(String value) {
        int size = RefType.length;
        for (int i = 0; i < size; i++) {
            if (RefType[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }

    public static String[] getRefType() {
        return ModelConstant.RefType;
    }

    public static String[] getReportFieldLocal() {
        return ModelConstant.ReportFieldLocal;
    }

    public static String getReportFieldLocal(int local) {
        // Reads through getReportFieldLocal(), so the same shared array is used; accepts 0 to 3.
        String value = ModelConstant.getReportFieldLocal()[
                       local];
        return value;
    }

    public static int getReportFieldLocal(String local) {
        int size = ModelConstant.getReportFieldLocal().length;
        for (int i = 0; i < size; i++) {
            if (ModelConstant.getReportFieldLocal()[i].equalsIgnoreCase(local)) {
                return i;
            }
        }
        return 0;
    }

    public static int getReportTotal(String reportTotal) {
        int size = ModelConstant.getReportTotal().length;
        for (int i = 0; i < size; i++) {
            // Calls getReportTotal() on each pass, which returns the same array every time.
            if (ModelConstant.getReportTotal()[i].equalsIgnoreCase(reportTotal)) {
                return i;
            }
        }
        return 0;
    }

    public static String[] getReportTotal() {
        return ModelConstant.ReportTotal;
    }

    public static String getReportTotal(int value) {
        // Accepts only 0 to 5.
        return ModelConstant.getReportTotal()[value];
    }

    public static String[] getReportTotalOther() {
        return ModelConstant.ReportTotalOther;
    }

    public static String getReportTotalOther(int totalOther) {
        // Accepts only 0 to 2, the positions of ReportTotalOther.
        return ModelConstant.getReportTotalOther()[totalOther];
    }

    public static int getReportTotalOther(String totalOther) {
        int size = ModelConstant.getReportTotalOther().length;
        for (int i = 0; i < size; i++) {
            if (ModelConstant.getReportTotalOther()[i].equalsIgnoreCase(totalOther)) {
                return i;
            }
        }
        return 0;
    }

    public static String getTypeBill(int value) {
        return BillType[value];
    }
    
    public static int getTypeBill(String name) {
        // Unknown names give 0, BILLTYPE_NO.
        int size = BillType.length;
        for (int i = 0; i < size; i++) {
            if (BillType[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }
    
    public static String[] getTypeBill() {
        return BillType;
    }
    
    
    public static String getTypeEdit(int value) {
        return EditType[value];
    }
    
    public static int getTypeEdit(String name) {
        // Unknown names give 0, EDITTYPE_NO.
        int size = EditType.length;
        for (int i = 0; i < size; i++) {
            if (EditType[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }
    
    public static String[] getTypeEdit() {
        return EditType;
    }


    public static String getTypeList(int value) {
        return ListType[value];
    }
    
    public static int getTypeList(String name) {
        // Unknown names give 0, LISTTYPE_LIST.
        int size = ListType.length;
        for (int i = 0; i < size; i++) {
            if (ListType[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }
    
    public static String[] getTypeList() {
        return ListType;
    }
    public static String getTypeMatch(int value) {
    	// -1, which FilterTableModel uses as its starting mode and which a FieldModel uses to ask
    	// for automatic choice, gets position 0's label, the one for MATCH_EQU.
    	if (value==-1){value=0;}
        return mathMode[value];
    }

    public static int getTypeMatch(String name) {
        // Unknown names give 0, MATCH_EQU.
        int size = ModelConstant.mathMode.length;
        for (int i = 0; i < size; i++) {
            if (mathMode[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    public static String[] getTypeMatch() {
        return ModelConstant.mathMode;
    }

    public static String getTypeReport(int value) {
        return reportType[value];
    }

    public static int getTypeReport(String name) {
        // Unknown names give 0, REPORTTYPE_LIST.
        int size = reportType.length;
        for (int i = 0; i < size; i++) {
            if (reportType[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    public static String[] getTypeReport() {
        return ModelConstant.reportType;
    }

}
