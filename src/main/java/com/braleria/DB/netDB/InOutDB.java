/*
 * Writes outgoing requests and incoming receive records, with their recipient links, to the
 * aq_outrequest, AQ_RECEIVE and AQ_RECEIVE_Lnk tables. The item's state chooses the statement.
 * State 0 builds an insert under a newly reserved key and stores that key back on the item. State
 * 1 builds an update that stamps endTime and sets isTrue to 'Y'. Text values are bound as
 * parameters in array order, while keys and numeric ids are written into the SQL text. saveReceive
 * also inserts one link row per recipient through saveToQQs and SaveToQQ inside a single
 * transaction, and both save methods turn auto-commit back on in finally.
 */
package com.braleria.DB.netDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.netModel.comm.FileControlModel;
import com.braleria.netModel.comm.QQOutModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * 既有Internel也有Extrance 收发数据库操作
 */
public class InOutDB {
    /**
     * Inserts one link row whose key is idkey and whose FROMKeyID is parentID, the receive
     * record's key; the recipient goes in as a parameter. Errors are printed and not thrown, so
     * the caller keeps going and can still commit.
     */
    private static void SaveToQQ(int parentID, String qqTo, Connection conn, int idkey) {
        String strSQL = new StringBuffer(" insert into AQ_RECEIVE_Lnk(idkey,FROMKeyID,ToQQ) values (")
                .append(idkey).append(",").append(parentID).append(",?").append(")").toString();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, String.valueOf(qqTo));
            pstmt.executeUpdate();
            pstmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, null, true);
        }
    }

    /**
     * 保存发送内容
     *
     * @param item QQOutModel
     */
    public static void saveOutRequst(QQOutModel item) throws SQLStatementException {
        String strSQL = "";
        // 依次绑定到语句中的文本参数
        String[] values = new String[0];
        Connection conn = DBConnect.getConn();
        int idkey = 0;
        // State 0 reserves the next aq_outrequest key through DataUtil before building the insert.
        // The key is written into the SQL text, not bound.
        if (item.getState() == 0) {
            idkey = DataUtil.getSystemKeyNextNo("aq_outrequest", 0, conn, -1, -1);
            strSQL = new StringBuffer(" insert into aq_outrequest(idkey,command,fromUser")
                    .append(",FROMQQ,toQQs,STRTYPE")
                    .append(",idSystem,idObject,sourceTitle,operation, sourceFileName")
                    .append(", USERDEFINE, USERDEFINE1,USERDEFINE2,USERDEFINE3,USERDEFINE4")
                    .append(",USERDEFINE5,USERDEFINE6,USERDEFINE7,USERDEFINE8, USERDEFINE9) values (")
                    .append(idkey).append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",").append(item.getSystemID())
                    .append(",").append(item.getObjectKeyID())
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(")").toString();
            // The order must match the 18 placeholders above: five before the inlined system and
            // object ids, and thirteen after them. String.valueOf turns a null object into the
            // text "null", not SQL NULL.
            values = new String[]{String.valueOf(item.getCommand()), String.valueOf(item.getFromUser()),
                    String.valueOf(item.getFromQQ()), String.valueOf(item.getToQQs()), String.valueOf(item.getType()),
                    String.valueOf(item.getSourceTitle()), String.valueOf(item.getOperation()),
                    String.valueOf(item.getSourceFileName()), String.valueOf(item.getUserDefine()),
                    String.valueOf(item.getUserDefine1()), String.valueOf(item.getUserDefine2()),
                    String.valueOf(item.getUserDefine3()), String.valueOf(item.getUserDefine4()),
                    String.valueOf(item.getUserDefine5()), String.valueOf(item.getUserDefine6()),
                    String.valueOf(item.getUserDefine7()), String.valueOf(item.getUserDefine8()),
                    String.valueOf(item.getUserDefine9())};
        } else if (item.getState() == 1) {
            // The update has no text values, so values stays empty and endTime binds at position
            // 1, which is values.length + 1.
            strSQL = new StringBuffer(" update aq_outrequest set ")
                    .append(" endTime=?,isTrue='Y'")
                    .append(" where idkey=").append(item.getKeyID()).toString();
        }
        PreparedStatement pstmt = null;
        // Any state other than 0 or 1 leaves the SQL empty, and the method returns without
        // writing.
        if (strSQL.trim().length() == 0) return;
        try {
            pstmt = conn.prepareStatement(strSQL);
            for (int i = 0; i < values.length; i++) {
                pstmt.setString(i + 1, values[i]);
            }
            if (item.getState() == 1) {
                pstmt.setTimestamp(values.length + 1, new Timestamp(item.getEndTime().getTime()));
            }
            pstmt.executeUpdate();
            if (item.getState() == 0) {
                // The new key is stored on the item only after the insert succeeds.
                item.setKeyID(idkey);
            }
            pstmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
            // DataUtil.clearPK receives the error and the connection before the exception is
            // rethrown as SQLStatementException carrying the vendor code.
            DataUtil.clearPK(e, conn);
            // After clearPK, every error reaches the caller, whatever its vendor code.
            throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, null, true);
            try {
                // Auto-commit is turned back on, and any failure in doing so is ignored.
                conn.setAutoCommit(true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 保存接收数据
     *
     * @param item FileControlModel
     */
    public static void saveReceive(FileControlModel item) throws SQLStatementException {
        String strSQL = "";
        // 依次绑定到语句中的文本参数
        String[] values = new String[0];
        Connection conn = DBConnect.getConn();
        int idkey = 0;
        boolean isNew = false;
        if (item.getState() == 0) {
            isNew = true;
            // The receive key comes from getSystemKeyNextNo. The recipient link keys are reserved
            // separately below.
            idkey = DataUtil.getSystemKeyNextNo("AQ_RECEIVE", 0, conn, -1, -1);
            strSQL = new StringBuffer(" insert into AQ_RECEIVE(idkey,command,fromUser")
                    .append(",idCOmpanyFrom,FROMQQ,STRTYPE")
                    .append(",idSystem,idObject,sourceTitle,operation, sourceFileName")
                    .append(", USERDEFINE, USERDEFINE1,USERDEFINE2,USERDEFINE3,USERDEFINE4")
                    .append(",USERDEFINE5,USERDEFINE6,USERDEFINE7,USERDEFINE8, USERDEFINE9) values (")
                    .append(idkey).append(",?")
                    .append(",?")
                    .append(",").append(item.getFromCompanyID()).append(",?")
                    .append(",?")
                    .append(",").append(item.getSystemID())
                    .append(",").append(item.getObjectKeyID())
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(",?")
                    .append(")").toString();
            // These 17 values match the 17 placeholders: two before the inlined company id, two
            // between it and the system and object ids, and thirteen after them.
            values = new String[]{String.valueOf(item.getCommand()), String.valueOf(item.getFromUser()),
                    String.valueOf(item.getFromQQ()), String.valueOf(item.getType()),
                    String.valueOf(item.getSourceTitle()), String.valueOf(item.getOperation()),
                    String.valueOf(item.getSourceFileName()), String.valueOf(item.getUserDefine()),
                    String.valueOf(item.getUserDefine1()), String.valueOf(item.getUserDefine2()),
                    String.valueOf(item.getUserDefine3()), String.valueOf(item.getUserDefine4()),
                    String.valueOf(item.getUserDefine5()), String.valueOf(item.getUserDefine6()),
                    String.valueOf(item.getUserDefine7()), String.valueOf(item.getUserDefine8()),
                    String.valueOf(item.getUserDefine9())};
        } else if (item.getState() == 1) {
            strSQL = new StringBuffer(" update AQ_RECEIVE set ")
                    .append(" saveFileName=?")
                    .append(",returnFileName=?")
                    .append(",message=?")
                    .append(",endTime=?,isTrue='Y'")
                    .append(" where idkey=").append(item.getKeyID()).toString();
            // Three text values come first and endTime follows, so endTime binds at position 4,
            // which is values.length + 1.
            values = new String[]{String.valueOf(item.getSaveFileName()), String.valueOf(item.getReturnFileName()),
                    String.valueOf(item.getMessage())};
        }
        PreparedStatement pstmt = null;
        if (strSQL.trim().length() == 0) return;
        try {
            int idkeyFrom = 0;
            if (isNew) {
                int size = item.getLists().size();
                // Reserves AQ_RECEIVE_Lnk keys in one call, passing the recipient count. The
                // returned number is the first link key, and saveToQQs counts up from it. This
                // happens before auto-commit is switched off.
                idkeyFrom = DataUtil.getKeyNextNo("AQ_RECEIVE_Lnk", size, conn, -1, -1);
                // From here on, the insert and all link rows commit or roll back together.
                conn.setAutoCommit(false);
            }
            pstmt = conn.prepareStatement(strSQL);
            for (int i = 0; i < values.length; i++) {
                pstmt.setString(i + 1, values[i]);
            }
            if (item.getState() == 1) {
                pstmt.setTimestamp(values.length + 1, new Timestamp(item.getEndTime().getTime()));
            }
            pstmt.executeUpdate();
            if (item.getState() == 0) {
                item.setKeyID(idkey);
            }
            // The update path leaves idkey at 0, so link rows are written only for inserts.
            if (idkey > 0) {
                saveToQQs(item.getLists(), idkey, conn, idkeyFrom);
            }
            pstmt.close();
            if (isNew) {
                conn.commit();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                if (isNew) {
                    // Only the insert path opened a transaction, so only that path rolls back.
                    conn.rollback();
                }
            } catch (Exception ex) {
            }
            DataUtil.clearPK(e, conn);
            // An exception whose vendor code is 0 is not rethrown, so after the rollback the
            // caller sees a normal return.
            if (e.getErrorCode() != 0) {
                throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
            }
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, null, true);
            try {
                conn.setAutoCommit(true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Example: idkeyFrom 100 with three recipients gives link keys 100, 101 and 102, each with
     * FROMKeyID set to the receive record's idkey. Each entry of qqTos must be a String for the
     * cast below.
     */
    private static void saveToQQs(Vector qqTos, int idkey, Connection conn, int idkeyFrom) {
        int size = qqTos.size();
        String qqTo;
        for (int i = 0; i < size; i++) {
            qqTo = (String) qqTos.get(i);
            SaveToQQ(idkey, qqTo, conn, idkeyFrom);
            idkeyFrom++;
        }
    }
}
