/*
 * Evaluates configurable validation rules for a bill form against its field values and a database.
 * Each rule carries a type index: 0 is a logic expression, 1 an SQL check, 2 a stored procedure,
 * and 3 row uniqueness in a list data source. The getCheckRule overloads first expand system
 * expressions, then replace @name@ placeholders with values from the form, a list row or context
 * entries, optionally turning them into positional parameters. MinDBUtil, DataUtil or ProcedureDB
 * then judges the expanded text. checkDataRule walks a rule list in order on one shared connection
 * and throws for the first failing rule.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.extend.ProcedureDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IVisit;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class DataCheck {
    /**
     * Design model loaded once when the class initializes; isCheckField asks it for the rules
     * attached to a field.
     */
    private static DataCheckModel m_dataCheckModel = null;

    static {
        m_dataCheckModel = DataCheckModel.getDataCheckModelDesign();
    }

    /**
     * Display names of the rule types; the array index equals the typeRule value (0 to 3) that the
     * check methods dispatch on.
     */
    private static String[] typeRules = {BundleData.getSetString("一般验证"), BundleData.getSetString("SQL语句验证"),BundleData.getSetString("过程验证"), BundleData.getSetString("单据体唯一")};

    /**
     * Passes without touching the database when the expression is empty or the text "null";
     * otherwise it passes only if ProcedureDB.ProcedureCheck returns a non-null Vector, and any
     * SQLException reaches the caller.
     */
    private static boolean ProcdureCheck(String express, FormModel formModel, Properties ctx, Connection conn) throws SQLException {
        boolean value = true;
        if (null != express && express.trim().length() > 0 && !express.equalsIgnoreCase("null")) {
            try {

                Vector fields = ProcedureDB.ProcedureCheck(express, formModel, ctx, conn);
                if (null == fields) {
                    return false;
                }
                return true;
            } catch (SQLException ex) {
                throw ex;
            }

        }
        return value;
    }

    /**
     * Returns false as soon as two rows of the data source share the same combination of values in
     * the fields named by ruleCode; an empty ruleCode defaults to the edited field alone.
     */
    static private boolean billItemCheck(EditField field, ListDataSource _m_dataSource, String ruleCode) throws SQLStatementException {
        if (null == ruleCode || ruleCode.trim().length() == 0 || ruleCode.equalsIgnoreCase("null")) {
            ruleCode = new StringBuffer("@").append(field.getName()).append("@").toString();
        }
        // Fields without a type-3 rule in the design model pass at once, before any row is read.
        if (!isCheckField(field)) // 当前字段不需要验证
        {
            return true;
        }
        int size = _m_dataSource.getRowCount();
        Vector dataValue = new Vector(10);
        // For example "@A@||@B@" yields the names A and B, so the key of a row is built from both
        // columns.
        Vector fields = getFieldNames(ruleCode); // 获取参与验证字段
        if (fields.size() == 0) {
            fields.add(field.getName()); // 添加当前修改字段
        }
        int count = fields.size();
        // Numbers are normalised to four decimals with grouping, so an Integer 5 and a Double 5.0
        // both become "5.0000" and count as equal.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance();
        format.applyPattern("#,##0.0000");
        for (int i = 0; i < size; i++) {
            // The key of one row looks like "_v1_v2"; a null cell adds nothing to it.
            StringBuffer value = new StringBuffer();
            for (int j = 0; j < count; j++) {
                String name = (String) fields.get(j);
                Object cellValue = _m_dataSource.getValue(i, name);
                if (cellValue != null) {
                    String cellText = cellValue.toString();
                    if (cellValue instanceof Number) {
                        Double dValue = new Double(cellText.toString());
                        cellText = format.format(dValue.doubleValue());
                    }
                    value.append("_").append(cellText);
                }
            }
            // A row whose listed fields are all null gives an empty key and is neither stored nor
            // compared.
            if (value.length() > 0) {
                // compared as text: a StringBuffer equals only itself
                if (dataValue.contains(value.toString())) {
                    System.out.println(value);
                    return false;
                } else {
                    dataValue.add(value.toString());
                }
            }
        }
        format = null;
        return true;
    }


    /**
     * Runs one rule on its own connection and returns "" when it passes, when its condition is not
     * met, or when the rule is empty (unless the type is 3). It returns ruleCode itself on failure
     * and the exception's message when evaluation throws.
     */
    public static String check(int typeRule, String condition, String ruleCode, FormModel formModel, String connName) {
        String checkRule = "", message = "";
        Properties ctx = new Properties();
        if (null == ruleCode || ruleCode.trim().length() == 0 || ruleCode.equalsIgnoreCase("null")) { // 验证规则为空
            if (typeRule != 3) {
                return "";
            }
        }
        Connection conn = null;
        try {
            // The connection is used only by the procedure branch, and the finally block releases
            // it on every path.
            conn = DBConnect.getConn(connName);
            boolean isCheckCondtion = true;
            Vector params = new Vector(); // 表单的值作为参数
            if (null != condition && !condition.equalsIgnoreCase("null") && condition.trim().length() > 0) {
                // The condition is expanded into parameters and evaluated with commCheck2, which
                // may throw; the caught message then becomes the result.
                checkRule = getCheckRule(condition, formModel, ctx, params); // 条件验证
                isCheckCondtion = commCheck2(checkRule, params, formModel.getConnName());
            }
            if (isCheckCondtion) { // 满足验证条件，进行验证规则检查，否则跳过验证
                boolean isTrue = true;
                // A fresh Vector keeps the condition's parameters from being bound into the rule's
                // own placeholders.
                params = new Vector();
                if (typeRule == 2) { // 过程验证
                    isTrue = ProcdureCheck(ruleCode, formModel, ctx, conn);
                } else if (typeRule == 1) // 即sql查询验证规则
                {
                    checkRule = getCheckRule(ruleCode, formModel, ctx, params);
                    isTrue = selectCheck(checkRule, params, formModel.getConnName());
                } else { // 默认，即逻辑验证规则
                    checkRule = getCheckRule(ruleCode, formModel, ctx, params);
                    isTrue = commCheck(checkRule, params, formModel.getConnName()); // 逻辑验证规则
                }
                if (!isTrue) { // 不满足验证规则时返回该规则
                    message = ruleCode;
                }
            }
        } catch (SQLException sql) {
            message = sql.getLocalizedMessage();
        } catch (Exception et) {
            message = et.getLocalizedMessage();
        } finally {
            DBConnect.getConnObject().freeConnection(conn);
        }
        return message;
    }


    /**
     * Evaluates one rule inside checkDataRule on the caller's connection, adds the type-3
     * uniqueness branch, and reports failure as an SQLStatementException that keeps the SQL error
     * code.
     */
    private static boolean check(int typeRule, String condition, String ruleCode, FormModel formModel,
            Properties ctx, EditField field, ListDataSource _m_dataSource, boolean isCheck,
            String strKeyValues, Connection conn) throws SQLStatementException {
        boolean isTrue = true;
        String checkRule = "";
        if (null == ruleCode || ruleCode.trim().length() == 0 || ruleCode.equalsIgnoreCase("null")) { // 验证规则为空
            if (typeRule != 3) {
                return isTrue;
            }
        }
        try {
            boolean isCheckCondtion = true;
            Vector params = new Vector(); // 表单的值作为参数
            if (null != condition && !condition.equalsIgnoreCase("null") && condition.trim().length() > 0) {
                checkRule = getCheckRule(condition, formModel, ctx, params); // 条件验证
                isCheckCondtion = commCheck(checkRule, params, formModel.getConnName());
            }
            if (isCheckCondtion) { // 满足验证条件，进行验证规则检查，否则跳过验证
                params = new Vector();
                if (typeRule == 3) { // 单据体重复验证
                    isTrue = billItemCheck(field, _m_dataSource, ruleCode);
                } else if (typeRule == 2) { // 过程验证
                    isTrue = ProcdureCheck(ruleCode, formModel, ctx, conn);
                } else if (typeRule == 1) // 即sql查询验证规则
                {
                    checkRule = getCheckRule(ruleCode, formModel, ctx, params);
                    isTrue = selectCheck(checkRule, params, formModel.getConnName());
                } else {
                    checkRule = getCheckRule(ruleCode, formModel, ctx, params);
                    isTrue = commCheck(checkRule, params, formModel.getConnName()); // 对表达式的公共验证
                }
            }
        } catch (SQLException sql) {
            throw new SQLStatementException(sql.getLocalizedMessage(), sql.getErrorCode());
        }

        // isCheck comes from the rule's reverse flag and inverts the outcome after evaluation, so
        // a reversed rule fails when its expression holds.
        if (isCheck) {
            isTrue = !isTrue;
        }
        if (!isTrue) {
            System.out.println(checkRule);
        }
        return isTrue;
    }

    /**
     * Evaluates dataChecks in order from index formCheck, with negatives treated as 0, and stops
     * at the first failure. The exception carries the rule's expanded message, its getLngErr code
     * and a 1-based check number; for example, a failure at index 2 reports check 3.
     */
    public static void checkDataRule(java.util.Vector dataChecks, FormModel formModel, Properties ctx,
            EditField field, ListDataSource _m_dataSource, int formCheck) throws SQLStatementException {
        if (null == dataChecks) {
            return;
        }
        int size = dataChecks.size();
        if (size == 0) {
            return;
        }
        if (formCheck < 0) {
            formCheck = 0;
        }
        DataChckRule dataCheckRule = null;
        int fromI = formCheck;
        String ruleCode = "";
        Connection conn = null;
        try {
            // One connection serves every rule in the list and is released in the finally block
            // even when a rule fails.
            conn = DBConnect.getConn(formModel.getConnName());
            for (fromI = formCheck; fromI < size; fromI++) {
                dataCheckRule = (DataChckRule) dataChecks.get(fromI);
                String condition = dataCheckRule.getCondition();
                ruleCode = dataCheckRule.getWholeRule();
                int typeRule = dataCheckRule.getTypeRule();
                boolean isTrue = check(typeRule, condition, ruleCode, formModel, ctx, field, _m_dataSource, dataCheckRule.isReverse(), null, conn);
                if (!isTrue) {
                    String message = dataCheckRule.getMessage();
                    // The failure message may itself contain @field@ placeholders, which are
                    // filled with current form values as plain text.
                    message = getCheckRule(message, formModel, ctx);
                    SQLStatementException sqlEx = new SQLStatementException(message, dataCheckRule.getLngErr());
                    sqlEx.setCheckNo(fromI + 1);
                    throw sqlEx;
                }
            }
        } catch (SQLStatementException ex) {
            // The exception thrown for a failing rule is caught here too and rebuilt, so it still
            // leaves with the check number, the current rule's error code and the row from the
            // caught exception.
            SQLStatementException newEx = new SQLStatementException(ex.getLocalizedMessage(), dataCheckRule.getLngErr());
            newEx.setCheckNo(fromI + 1);
            newEx.setRow(ex.getRow());
            System.out.println(ruleCode);
            throw newEx;
        } catch (Exception ex) {
            System.out.println(ruleCode);
            throw new SQLStatementException(ex.getMessage(), dataCheckRule.getLngErr());
        } finally {
            DBConnect.getConnObject().freeConnection(conn);
        }
    }

    /**
     * Form-level variant with no edited field and no list data source.
     */
    public static void checkDataRule(java.util.Vector dataChecks, FormModel formModel, Properties ctx, int formCheck) throws SQLStatementException {
        checkDataRule(dataChecks, formModel, ctx, null, null, formCheck);
    }


    public static boolean commCheck(String express, String connName) {
        return commCheck(express, null, connName);
    }

    /**
     * params 依次为表达式中 ? 的值
     */
    public static boolean commCheck(String express, Vector params, String connName) {
        // An empty or "null" expression counts as satisfied.
        if (null == express || express.trim().length() <= 0 || express.equalsIgnoreCase("null")) {
            return true;
        }

        return MinDBUtil.exeLogicExpress(express, params, connName);
    }


    public static boolean commCheck2(String express, String connName) throws Exception {
        return commCheck2(express, null, connName);
    }

    /**
     * Same contract as commCheck, but it evaluates through exeLogicExpress2 and lets its
     * exceptions reach the caller.
     */
    public static boolean commCheck2(String express, Vector params, String connName) throws Exception {
        if (null == express || express.trim().length() <= 0 || express.equalsIgnoreCase("null")) {
            return true;
        }

        return MinDBUtil.exeLogicExpress2(express, params, connName);
    }

    public static String getCheckRule(String ruleCode, Properties ctx, ListDataSource _m_dataSource, int row) {
        if (null == ruleCode || ruleCode.trim().length() == 0 || ruleCode.equalsIgnoreCase("null")) {
            return "";
        }
        String placeholder = "";
        ruleCode = Env.getSystemExpress(ruleCode, ctx, _m_dataSource.getVisit());
        ruleCode = Env.getCheckSystem(ruleCode, ctx);

        while (ruleCode.indexOf("@") > -1) {
            int index = ruleCode.indexOf("@");
            int index2 = ruleCode.indexOf("@", index + 1);
            if (index2 < 0) {
                break;
            }
            placeholder = ruleCode.substring(index, index2 + 1);
            String name = placeholder.substring(1, placeholder.length() - 1);
            // Single quotes inside the placeholder are dropped before the column lookup.
            name = name.replaceAll("'", "");
            Object value = null;
            value = _m_dataSource.getValue(row, name);
            String tempValue = " ";
            // TOTAL. names are read from ctx under the upper-cased key "@NAME@" instead of the
            // row; a missing key yields the text "null".
            if (name.startsWith("TOTAL.")) {
                String tempName = new StringBuffer("@").append(name).append("@").toString();
                value = ctx.get(tempName.toUpperCase());
                tempValue = String.valueOf(value).trim();
            }

            if (value != null) {
                tempValue = String.valueOf(value).trim();
            }
            if (tempValue.trim().length() == 0) {
                tempValue = " ";
            }
            // String.replace substitutes every occurrence of the same placeholder at once, so each
            // name is looked up once.
            ruleCode = ruleCode.replace(placeholder, tempValue);
        }

        return ruleCode.trim();
    }


    public static String getCheckRule(String ruleCode, Properties ctx, IVisit visit) {
        if (null == ruleCode || ruleCode.trim().length() == 0 || ruleCode.equalsIgnoreCase("null")) {
            return "";
        }
        String placeholder = "";

        ruleCode = Env.getSystemExpress(ruleCode, ctx, visit);
        ruleCode = Env.getCheckSystem(ruleCode, ctx);
        while (ruleCode.indexOf("@") > -1) {
            int index = ruleCode.indexOf("@");
            int index2 = ruleCode.indexOf("@", index + 1);
            if (index2 < 0) {
                break;
            }
            placeholder = ruleCode.substring(index, index2 + 1);
            String name = placeholder.substring(1, placeholder.length() - 1);
            name = name.replaceAll("'", "");
            Object value = null;
            String tempValue = " ";
            if (name.startsWith("TOTAL.")) {
                String tempName = new StringBuffer("@").append(name).append("@").toString();
                value = ctx.get(tempName.toUpperCase());
                tempValue = String.valueOf(value).trim();
            }
            ruleCode = ruleCode.replace(placeholder, tempValue); // 替换正文
        }
        return ruleCode.trim();
    }

    /**
     * Passing null params makes the values appear inline in the returned text.
     */
    public static String getCheckRule(String ruleCode, FormModel formModel, Properties ctx) {
        return getCheckRule(ruleCode, formModel, ctx, null);
    }

    /**
     * params 不为空时，@字段@ 的值不写入规则，由 Env.putParam 换为参数并依次加入 params
     */
    public static String getCheckRule(String ruleCode, FormModel formModel, Properties ctx, Vector params) {
        String placeholder = "";
        if (null == ruleCode || ruleCode.trim().length() == 0 || ruleCode.equalsIgnoreCase("null")) {
            return "";
        }
        IVisit visit = null;
        if (null != formModel) {
            visit = formModel.getVisit();
        }
        ruleCode = Env.getSystemExpress(ruleCode, ctx, visit);
        ruleCode = Env.getCheckSystem(ruleCode, ctx);
        // Each pass takes the first pair of @ signs; the text between them is the name, looked up
        // in this order: ctx for TOTAL. and GROUP_ names, otherwise the form field.
        while (ruleCode.indexOf("@") > -1) {
            int index = ruleCode.indexOf("@");
            int index2 = ruleCode.indexOf("@", index + 1);
            if (index2 < 0) {
                break;
            }
            placeholder = ruleCode.substring(index, index2 + 1);
            String name = placeholder.substring(1, placeholder.length() - 1);
            name = name.replaceAll("'", "");
            Object value = null;
            String tempValue = " ";
            if (name.startsWith("TOTAL.")) {
                String tempName = new StringBuffer("@").append(name).append("@").toString();
                value = ctx.get(tempName.toUpperCase());
                tempValue = String.valueOf(value).trim();
            } else if (name.startsWith("GROUP_")) {
                String tempName = new StringBuffer("@").append(name).append("@").toString();
                value = ctx.get(tempName.toUpperCase());
                tempValue = String.valueOf(value).trim();
            } else if (null != formModel) {
                name = name.replaceAll("'", "");
                EditField field = formModel.getField(name);
                if (field != null) {
                    value = field.getValue();
                    // Null values: numeric fields become "0", date and boolean fields become an
                    // empty string, and other types keep a single space.
                    if (value == null) {
                        if (EditType.isNumericType(field.getDisplayType())) {
                            tempValue = "0";
                        } else if (EditType.isDateType(field.getDisplayType())) {
                            tempValue = "";
                        } else if (EditType.isBoolean(field.getDisplayType())) // 逻辑型，
                                                                                    // 其中Y/N,true/false,1/0
                        {
                            tempValue = "";
                        }

                    } else if (value instanceof Date) {
                        // Dates are written in full, for example a value at noon on the first of a
                        // month becomes "yyyy-MM-01 12:00:00" in this pattern.
                        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        tempValue = dataFormat.format((Date) value);
                        dataFormat = null;
                    } else if (EditType.isBoolean(field.getDisplayType())) // 逻辑型，
                                                                                // 其中Y/N,true/false,1/0
                    {
                        if (value instanceof String) // Y/N
                        {
                            tempValue = String.valueOf(value);
                        } else {
                            // Non-string boolean values go through DBUtil.getStringBoolean so they
                            // match the database's boolean text.
                            tempValue = DBUtil.getStringBoolean((Boolean) value);
                        }

                    } else {
                        tempValue = String.valueOf(value).trim();
                    }
                }
            }
            try {
                // With params, Env.putParam receives the placeholder span from index up to index2
                // + 1 and the value, instead of a text substitution.
                if (null == params) {
                    ruleCode = ruleCode.replace(placeholder, tempValue); // 替换正文
                } else {
                    ruleCode = Env.putParam(ruleCode, index, index2 + 1, tempValue, params);
                }
            } catch (Exception ex) {
            }
        }
        return ruleCode.trim();
    }

    /**
     * Expands ruleCode into parameters and evaluates it as a logic expression on the form's
     * connection.
     */
    public static boolean getExpressLogic(String ruleCode, FormModel formModel, Properties ctx) {
        Vector params = new Vector();
        String returnValue = getCheckRule(ruleCode, formModel, ctx, params);
        return commCheck(returnValue, params, formModel.getConnName());
    }

    /**
     * Returns ruleCode unchanged unless it contains @ and both formModel and ctx are given; only
     * then is it expanded and computed as an arithmetic expression.
     */
    public static Object getExpressValue(String ruleCode, FormModel formModel, Properties ctx) {
        Object returnValue = ruleCode;
        String temp = ruleCode;
        if ((temp.indexOf("@") > -1) && null != formModel && null != ctx) {
            Vector params = new Vector();
            temp = getCheckRule(temp, formModel, ctx, params);
            returnValue = MinDBUtil.exeArithmeticExpress(temp, params, false, formModel.getConnName());
        }
        return returnValue;
    }


    /**
     * Splits ruleCode on "||" and strips @ and single quotes from each part; a "||" at position 0
     * is not treated as a separator.
     */
    private static Vector getFieldNames(String ruleCode) {
        Vector names = new Vector(2);
        if (null == ruleCode || ruleCode.trim().length() == 0 || ruleCode.equalsIgnoreCase("null")) { // 验证规则为空
            return names;
        }
        String temp = ruleCode;
        while (temp.trim().length() > 0) {
            int separatorIndex = temp.indexOf("||");
            String part = "";
            if (separatorIndex > 0) {
                part = temp.substring(0, separatorIndex);
                temp = temp.substring(separatorIndex + 2);
            } else {
                part = temp;
                temp = "";
            }
            part = part.replaceAll("@", "");
            part = part.replaceAll("'", "");
            names.add(part.trim());
        }
        return names;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    static public String[] getTypeRule() {
        return typeRules;
    }

    /**
     * True only if at least one rule found for the field's key and system IDs has type 3.
     */
    private static boolean isCheckField(EditField field) {
        Vector checkDatas = m_dataCheckModel.getFieldCheck(field.getKeyID(), field.getSystemID());
        int count = checkDatas.size();
        for (int j = 0; j < count; j++) {
            DataChckRule dataCheckRule = (DataChckRule) checkDatas.get(j);
            if (dataCheckRule.getTypeRule() == 3) {
                return true;
            }
        }
        return false;
    }


    /**
     * Logs the expression at level 3, then lets DataUtil.exeSQLCheck decide; an empty or "null"
     * expression passes without a query.
     */
    private static boolean selectCheck(String express, Vector params, String connName) throws SQLException {
        boolean value = true;
        if (null != express && express.trim().length() > 0 && !express.equalsIgnoreCase("null")) {
            try {
                Log.outPrint(express, 3);
                value = DataUtil.exeSQLCheck(express, params, connName);
            } catch (SQLException ex) {
                throw ex;
            }

        }
        return value;
    }
}
