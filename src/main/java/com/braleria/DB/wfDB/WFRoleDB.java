/*
 * Reads and writes workflow user rights and departments through JDBC, building each SQL statement
 * as text and running it on the connection from DBConnect.getConn(). The three user lookups return
 * a Vector of rows from DataUtil.execSqlGetData. The loadModel overloads stream each result row
 * into the supplied model object. The saveItem overloads turn an item's state into an insert,
 * update or delete, assigning a new key from DataUtil.getSystemKeyNextNo for inserts. Failures in
 * reads are logged and swallowed, while writes rethrow as SQLStatementException.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.wfRole.DepartmentItem;
import com.braleria.model.wfRole.DepartmentModel;
import com.braleria.model.wfRole.UserRightItem;
import com.braleria.model.wfRole.UserRightModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class WFRoleDB {

    /**
     * Finds the newest run of the activity as the largest ACTIVITYRUNID in aw_activity, then
     * returns the distinct user names of the work items in that run. If the activity has never
     * run, the subquery yields null, so no work item matches and the Vector holds no rows.
     */
    public static Vector getActivityRoleUser(int activityID) {
        String sql = "select distinct a.USERNAME  " +
                "  from aw_workitem a where a.ACTIVITY_RUN_ID= " +
                " (select max(b.ACTIVITYRUNID) from aw_activity b where ACTIVITYID=" + activityID + ")";
        Vector datas = DataUtil.execSqlGetData(sql, false, "");
        sql = null;
        return datas;
    }

    /**
     * Returns names of users who have a right row for process idProcess and whose department code
     * matches a LIKE pattern. The pattern is built from the code of department SetDepartmentID,
     * the text from MinDBUtil.getLnk(-1) and the literal '%'. A positive userDepartmentID adds a
     * second pattern of the same form, so a user must match both. Zero or a negative value skips
     * that filter.
     */
    public static Vector getDepartmentUser(int SetDepartmentID, int idProcess, int userDepartmentID) {
        String sql = "select a.name from v_ar_user a " +
                " join aw_def_userRight c on c.iduser= a.ar_user_id" +
                " where c.idworkFlow=" + idProcess +
                " and a.departmentcode like " +
                " (select code from ba_department where BUSINESS_ID=" + SetDepartmentID + ")" +
                MinDBUtil.getLnk(-1) + "'%'";
        // The extra condition is appended to the finished query text, so it lands after the first
        // LIKE as another AND term.
        if (userDepartmentID > 0) {
            sql = new StringBuffer(sql).append(" and a.departmentcode like " +
                    " (select code from ba_department where BUSINESS_ID=" + userDepartmentID + ")" +
                    MinDBUtil.getLnk(-1) + "'%'").toString();
        }
        Vector datas = DataUtil.execSqlGetData(sql, false, "");
        sql = null;
        return datas;
    }

    /**
     * Returns names of users who belong to group role and hold a right row for process idProcess.
     * A positive userDepartmentID also narrows them by a department-code pattern built the same
     * way as in getDepartmentUser.
     */
    public static Vector getRoleUser(int role, int idProcess, int userDepartmentID) {
        String sql = "select name from v_ar_user a " +
                " join ar_lnkusergroup b on a.ar_user_id=b.ar_user_id" +
                " join aw_def_userRight c on c.iduser= a.ar_user_id" +
                " where b.ar_group_id=" + role +
                " and c.idworkFlow=" + idProcess;
        if (userDepartmentID > 0) {
            sql = new StringBuffer(sql).append(" and a.departmentcode like " +
                    " (select code from ba_department where BUSINESS_ID=" + userDepartmentID + ")" +
                    MinDBUtil.getLnk(-1) + "'%'").toString();
        }
        Vector datas = DataUtil.execSqlGetData(sql, false, "");
        sql = null;
        return datas;
    }

    /**
     * Loads the rights of the item's user for the item's single process into the item. It reads
     * rows in the same column order as the other UserRightItem query and calls initModel once per
     * row.
     */
    public static void loadModel(UserRightItem model) {
        String strSQL = new StringBuffer(" select b.idprocess,c.name,b.name,a.idlnk")
                .append(",a.issee,a.isedit,a.isseeMessage,a.isStart,a.isRepRun,a.content")
                .append(" from aw_def_process b left join (select * from aw_def_userRight where iduser=" + model.getUserID() + ") a  ")
                .append("    on a.idworkflow=b.idprocess")
                .append(" 	join aw_def_Processtype c on c.IDPROCESSTYPE=b.IDPROCESSTYPE")
                .append(" where b.idprocess>0")
                .append("	and b.idprocess=" + model.getWorkFlowID())
                .append(" order by c.name,b.name ")
                .toString();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int idworkflow = rs.getInt(1);
                String typeTitle = rs.getString(2);
                String title = rs.getString(3);
                // For a process with no rights row, idlnk is NULL and getInt returns 0. That is
                // the same value saveItem treats as an unsaved key.
                int idKey = rs.getInt(4);
                boolean isShow = DBUtil.getBoolean(rs.getString(5));
                boolean isEdit = DBUtil.getBoolean(rs.getString(6));
                boolean isSeeMessage = DBUtil.getBoolean(rs.getString(7));
                boolean isStart = DBUtil.getBoolean(rs.getString(8));
                boolean isRepRun = DBUtil.getBoolean(rs.getString(9));
                String content = rs.getString(10);
                // The user ID is taken from the model itself, not from the row, because the
                // a.iduser column is not selected.
                model.initModel(idKey, model.getUserID(), idworkflow, typeTitle, title, isShow, isEdit, isSeeMessage, isStart, isRepRun,content);
            }
        } catch (SQLException sqle) {
            Log.error("loadModel", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * Loads one entry per process with a positive id into the model, for the given user. Rows come
     * sorted by process type name, then process name, and loadItem receives them in that order.
     */
    public static void loadModel(UserRightModel model,int userID) {
        String strSQL = new StringBuffer(" select b.idprocess,c.name,b.name,a.idlnk")
                .append(",a.issee,a.isedit,a.isseeMessage,a.isStart,a.isRepRun,a.content")
                .append(" from aw_def_process b left join (select * from aw_def_userRight where iduser=" + userID + ") a  ")
                .append("    on a.idworkflow=b.idprocess")
                .append(" 	join aw_def_Processtype c on c.IDPROCESSTYPE=b.IDPROCESSTYPE")
                .append(" where b.idprocess>0	")
                .append(" order by c.name,b.name ")
                .toString();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int idworkflow = rs.getInt(1);
                String typeTitle = rs.getString(2);
                String title = rs.getString(3);
                int idKey = rs.getInt(4);
                boolean isShow = DBUtil.getBoolean(rs.getString(5));
                boolean isEdit = DBUtil.getBoolean(rs.getString(6));
                boolean isSeeMessage = DBUtil.getBoolean(rs.getString(7));
                boolean isStart = DBUtil.getBoolean(rs.getString(8));
                boolean isRepRun = DBUtil.getBoolean(rs.getString(9));
                String content = rs.getString(10);
                model.loadItem(idKey, userID, idworkflow, typeTitle, title, isShow, isEdit, isSeeMessage, isStart, isRepRun,content);
            }
        } catch (SQLException sqle) {
            Log.error("loadModel", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * Fills the model with departments whose business_id is positive. A positive idCompany limits
     * them to that company. When isEdit is false, only rows with isactive='Y' are kept, so
     * inactive departments appear only in edit mode.
     */
    public static void loadModel(DepartmentModel model, boolean isEdit, int idCompany) {
        StringBuffer strSQL = new StringBuffer("select business_id,code,name,shortname,phone,fax,e_mail,isactive")
                .append(" from ba_department where business_id>0");
        if (idCompany > 0) {
            strSQL.append(" and idCompany=").append(idCompany);
        }
        if (!isEdit) {
            strSQL.append(" and  isactive='Y'");
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int idkey = rs.getInt(1);
                String code = rs.getString(2);
                String name = rs.getString(3);
                String shortName = rs.getString(4);
                String phone = rs.getString(5);
                String fax = rs.getString(6);
                String e_mail = rs.getString(7);
                boolean isactive = DBUtil.getBoolean(rs.getString(8));
                model.loadItem(idkey, code, name, shortName, phone, fax, e_mail, isactive);
            }
        } catch (SQLException sqle) {
            Log.error("loadModel", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }


    // item state: 0 = insert, 1 = update, 2 = delete
    public static void saveItem(UserRightItem item) throws SQLStatementException {
        String strSQL = "";
        int idkey = 0;
        Connection conn = null;
        if (item.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        if (item.getState() == 0) {
            // The key is drawn before the insert runs and written back to the item only after
            // executeUpdate succeeds. A failed insert therefore leaves the item's key unchanged.
            idkey = DataUtil.getSystemKeyNextNo("aw_def_userRight", 0, conn, -1, -1);
            // The flags are inlined as quoted strings from DBUtil.getStringBoolean. Content is the
            // only bind parameter, at index 1, for both insert and update.
            strSQL = new StringBuffer(" insert into aw_def_userRight(idlnk,idworkflow,iduser,issee")
                    .append(",isedit,isseeMessage,isStart,isRepRun,content) values (").append(idkey).append(",").append(item.getWorkFlowID()).append(",")
                    .append(item.getUserID()).append(",'").append(DBUtil.getStringBoolean(item.isSee())).append("'")
                    .append(",'").append(DBUtil.getStringBoolean(item.isEdit())).append("'")
                    .append(",'").append(DBUtil.getStringBoolean(item.isSeeMessage())).append("'")
                    .append(",'").append(DBUtil.getStringBoolean(item.isStart())).append("'")
                    .append(",'").append(DBUtil.getStringBoolean(item.isRepRun())).append("'")
                    .append(",?)").toString();
        } else if (item.getState() == 1) {
            strSQL = new StringBuffer(" update aw_def_userRight set ")
                    .append(" issee='").append(DBUtil.getStringBoolean(item.isSee())).append("'")
                    .append(",isedit='").append(DBUtil.getStringBoolean(item.isEdit())).append("'")
                    .append(",isseeMessage='").append(DBUtil.getStringBoolean(item.isSeeMessage())).append("'")
                    .append(",isStart='").append(DBUtil.getStringBoolean(item.isStart())).append("'")
                    .append(",isRepRun='").append(DBUtil.getStringBoolean(item.isRepRun())).append("'")
                    .append(",content=?")
                    .append(" where idlnk=").append(item.getKeyID()).toString();
        } else if (item.getState() == 2) {
            // Delete needs no bind parameters, which is why setString below is limited to states 0
            // and 1.
            strSQL = new StringBuffer(" delete aw_def_userRight where idlnk=").append(item.getKeyID()).toString();
        }
        // Guards against states outside 0 to 2, where no SQL was built and conn may be null.
        if (strSQL.trim().length() > 0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL);
                if(item.getState() == 0||item.getState() == 1){
                    pstmt.setString(1,item.getContent());
                }
                pstmt.executeUpdate();
                pstmt.close();
                if (item.getState() == 0) {
                    item.setKeyID(idkey);
                }
            } catch (SQLException e) {
                // DataUtil.clearPK is called with the exception and connection on every failure.
                // The exception is rethrown only when its vendor error code is non-zero. With
                // error code 0, the method returns normally and the item keeps its previous key.
                DataUtil.clearPK(e, conn);
                if(e.getErrorCode()!=0){
                    throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
                }
            } finally {
                strSQL = null;
                DBUtil.closeRS(pstmt, null, true);
            }
        }
    }

    /**
     * Writes one department according to its state, following the same flow as the UserRightItem
     * saveItem: 0 inserts with a new key, 1 updates by business_id, 2 deletes, and any other state
     * is ignored.
     */
    public static void saveItem(DepartmentItem item) throws SQLStatementException {
        String strSQL = "";
        int idkey = 0;
        Connection conn = null;
        if (item.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        if (item.getState() == 0) {
            idkey = DataUtil.getSystemKeyNextNo("ba_department", 0, conn, -1, -1);
            // The six placeholders stand for code, name, shortname, phone, fax and e_mail, in that
            // order. isactive is inlined, so the setString indexes below must follow this column
            // order.
            strSQL = new StringBuffer(" insert into ba_department(business_id,code,name,shortname")
                    .append(",phone,fax,e_mail,isactive) values (").append(idkey).append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",'").append(DBUtil.getStringBoolean(item.isActive())).append("'")
                    .append(")").toString();
        } else if (item.getState() == 1) {
            // The update lists the six bound columns in the same order as the insert. One block of
            // setString calls therefore serves both statements.
            strSQL = new StringBuffer(" update ba_department set ")
                    .append(" code=?")
                    .append(",name=?")
                    .append(",shortname=?")
                    .append(",phone=?")
                    .append(",fax=?")
                    .append(",e_mail=?")
                    .append(",isactive='").append(DBUtil.getStringBoolean(item.isActive())).append("'")
                    .append(" where business_id=").append(item.getKeyID()).toString();
        } else if (item.getState() == 2) {
            strSQL = new StringBuffer(" delete ba_department where business_id=").append(item.getKeyID()).toString();
        }
        if (strSQL.trim().length() > 0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL);
                // Parameters are bound only for insert and update. The delete statement has no
                // placeholders.
                if (item.getState() == 0 || item.getState() == 1) {
                    pstmt.setString(1, item.getCode());
                    pstmt.setString(2, item.getName());
                    pstmt.setString(3, item.getShortname());
                    pstmt.setString(4, item.getPhone());
                    pstmt.setString(5, item.getFax());
                    pstmt.setString(6, item.getEmail());
                }
                pstmt.executeUpdate();
                pstmt.close();
                if (item.getState() == 0) {
                    item.setKeyID(idkey);
                }
            } catch (SQLException e) {
                // Error handling mirrors the UserRightItem save. The exception is rethrown only
                // when the vendor error code is non-zero.
                DataUtil.clearPK(e, conn);
                if(e.getErrorCode()!=0){
                    throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
                }
            } finally {
                strSQL = null;
                DBUtil.closeRS(pstmt, null, true);
            }
        }
    }


}
