/*
 * Holds concrete callouts. convert maps two names to database functions, and rate is a form
 * callout that CallOutEngine.start finds and invokes by name. Each query selects from DUAL on a
 * connection from DBConnect.getConn. rate uses the inherited active flag, so it does nothing while
 * another callout is in progress.
 */
package com.braleria.model.callout;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class CalloutUser extends CallOutEngine {

    public CalloutUser() {
        super();
    }

    /**
     * Returns the database function's result for value, or value itself when no row comes back or
     * the query fails. Null or empty input returns an empty string without running a query.
     */
    private static String Frie_Name(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        String retValue = value;

        final String SQL = "SELECT FRIE_Name(?) FROM DUAL";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(SQL);
            pstmt.setString(1, value);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                retValue = rs.getString(1);
            }
        } catch (SQLException ex) {
            Log.error("Frie_Name", ex);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
        }

        return retValue;
    }
    /**
     * Same fallback as Frie_Name, but applies FRIE_Value to the result of FRIE_Name in one query.
     */
    private static String Frie_Value(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        String retValue = value;

        final String SQL = "SELECT FRIE_Value(FRIE_Name(?)) FROM DUAL";
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(SQL);
            pstmt.setString(1, value);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                retValue = rs.getString(1);
            }
        } catch (SQLException ex) {
            Log.error("Frie_Value", ex);
        } finally {
        	DBUtil.closeRS(pstmt, rs, true);
        }
        return retValue;
    }
    /**
     * Dispatches explicitly because the inherited reflective lookup sees only public methods and
     * would not find these private helpers. Any other name returns null.
     */
    public String convert(String method, String value) {
        String retValue = null;
        try {
            if (method.equals("Frie_Name")) {
                retValue = Frie_Name(value);
            } else if (method.equals("Frie_Value")) {
                retValue = Frie_Value(value);
            }
        } catch (Exception ex) {
            Log.error("convert", ex);
        }
        return retValue;
    }

    public String rate(
        Properties ctx,
        FormModel formModel,
        EditField mField,
        ListDataSource m_dataSource,
        Integer row,
        IEditPanel m_formEdit) {
        // Because the flag is static, another callout in progress makes this return at once
        // without touching the form.
        if (isCalloutActive()) {
            return "";
        }
        setCalloutActive(true);
        // 1 divided by 20 at scale 12, rounded half-up, gives 0.050000000000, which goes to Age.
        java.math.BigDecimal rate1 = new java.math.BigDecimal(20);
        java.math.BigDecimal rate2 = new java.math.BigDecimal(0);
        java.math.BigDecimal one = new java.math.BigDecimal(1);
        // The zero test keeps divide from throwing ArithmeticException.
        if (rate1.doubleValue() != 0.0) {
            rate2 = one.divide(rate1, 12, BigDecimal.ROUND_HALF_UP);
        }
        // A null field takes the else branch and sets ENAME.
        if (null != mField && mField.getName().equals("PID")) {
            formModel.getField("Age").setValue(rate2);
        } else {
            formModel.getField("ENAME").setValue("testCallOut");
        }
        // If a setValue throws, this line is skipped, but the catch in CallOutEngine.start clears
        // the flag.
        setCalloutActive(false);
        return "";
    }
}
