/*
 * Reads and writes the state configuration rows of ah_statemanage for one system, bill and form,
 * together with the toolbar, data rule and edit action rows that hang off them. delState clears a
 * whole bill/form set, dependents first, on a connection the caller may supply. loadStateMange
 * fills an AstateMangeModel with one entry per joined row. saveField applies one AstateMangeItem
 * by its state code as an insert, update or delete. Write failures surface as
 * SQLStatementException, while load failures are only logged, so a model can be left partly
 * filled.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.extOther.AstateMangeItem;
import com.braleria.model.extOther.AstateMangeModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Description:状态管理数据库存取类 </p>
 *
 */
public class StateMangeDB {
    /**
     * 删除指定系统与单据对应的所有状态配置
     * @param idSystem int 系统编号
     * @param idBill int 单据编号
     * @param idForm int 表单编号
     * @param conn Connection
     * @throws SQLStatementException
     */
    public static void delState(int idSystem,int idBill,int idForm,Connection conn) throws SQLStatementException{
        // Returns without deleting anything when the bill and form numbers add up to zero, e.g.
        // both 0; a pair such as 4 and -4 also sums to zero and returns here too.
        if (idBill+idForm ==0 ) return;
        // Removes the state rows themselves; the idstatemanage>0 guard, repeated in every subquery
        // below, keeps rows with a zero or negative key out of all four deletes.
        StringBuffer strSQL = new StringBuffer(" delete from ah_statemanage where idstatemanage>0 and idSystem=")
                .append(idSystem).append(" and idBill=")
                .append(idBill).append(" and ")
                .append(" idForm=").append(idForm);
        // Removes toolbar rows whose IDSTATEACTION points at one of the state rows selected by the
        // same system, bill and form.
        StringBuffer strSQL2= new StringBuffer(" delete from ah_toolbarmodel where idsystem=")
                .append(idSystem).append(" and IDSTATEACTION in (")
                .append(" select IDSTATEMANAGE from ah_statemanage where idstatemanage>0 and idSystem=")
                    .append(idSystem).append(" and idBill=")
                    .append(idBill).append(" and ")
                    .append(" idForm=").append(idForm).append(")");

        // Removes data rule rows attached through IDBUT to buttons of those toolbar rows, reaching
        // the state rows by a two-level subquery.
        StringBuffer strSQL3 = new StringBuffer(" delete from ah_datarule where idsystem=")
                .append(idSystem).append(" and IDBUT in (")
                .append(" select IDBUTTONMODEL from ah_toolbarmodel where idsystem=")
                    .append(idSystem).append(" and IDSTATEACTION in (")
                        .append(" select IDSTATEMANAGE from ah_statemanage where idstatemanage>0 and idSystem=")
                        .append(idSystem).append(" and idBill=")
                        .append(idBill).append(" and ")
                        .append(" idForm=").append(idForm).append(")").append(")");

        // Same two-level lookup as the data rule delete, but for edit action rows linked through
        // IDBUTMODEL.
        StringBuffer strSQL4 = new StringBuffer(" delete from ah_editaction where idsystem=")
                .append(idSystem).append(" and IDBUTMODEL in (")
                .append(" select IDBUTTONMODEL from ah_toolbarmodel where idsystem=")
                    .append(idSystem).append(" and IDSTATEACTION in (")
                        .append(" select IDSTATEMANAGE from ah_statemanage where idstatemanage>0 and idSystem=")
                        .append(idSystem).append(" and idBill=")
                        .append(idBill).append(" and ")
                        .append(" idForm=").append(idForm).append(")").append(")");
        PreparedStatement pstmt = null;
        // A null connection is replaced by DBConnect.getConn(); the bill and toolbar deletes pass
        // their own connection, so these deletes go through the same connection as theirs.
        if (null == conn) conn = DBConnect.getConn();
        // Order matters: the data rule and edit action deletes find their rows through
        // ah_toolbarmodel and ah_statemanage, and the toolbar delete finds its rows through
        // ah_statemanage, so each table is emptied only after every statement that reads it has
        // run. Running the toolbar delete first would leave the data rule and edit action rows
        // behind, matched by nothing.
        try {
            pstmt = conn.prepareStatement(strSQL3.toString());
            pstmt.executeUpdate();
            // Each statement is closed before pstmt is reassigned, so only the last one is left
            // for the finally block to close.
            pstmt.close();
            pstmt = conn.prepareStatement(strSQL4.toString());
            pstmt.executeUpdate();
            pstmt.close();
            pstmt = conn.prepareStatement(strSQL2.toString());
            pstmt.executeUpdate();
            pstmt.close();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.executeUpdate();
        } catch (SQLException e) {
             // Every failure, whatever its error code, is rethrown as SQLStatementException, and
             // any later deletes are skipped.
             throw new SQLStatementException(e.getLocalizedMessage(),
                                             e.getErrorCode());

        } finally {
            strSQL = null;
            strSQL2 = null;
            strSQL3 = null;
            strSQL4 = null;
            // Passes false as the last argument, where the load and save methods below pass true.
            DBUtil.closeRS(pstmt, null, false);
        }
    }

    /**
     * 指定系统加载状态配置
     * @param model AstateMangeModel
     * @param isBill boolean 是否单据
     */
    public static void loadStateMange(AstateMangeModel model,boolean isBill) {
        // 1.初始化临时变量
        StringBuffer strSQL = new StringBuffer(
                "select a.idstatemanage,a.idform,a.idbill,a.name,a.title,").append(
                "a.statevalue,a.memo,a.updatecol,a.updatevalue,a.enableexpress ").
                append(",b.strname,c.name,isMoveOut,a.idSystem,a.content")
                .append(" from ah_statemanage a join ah_edit b on a.idform=b.idedit and b.idSystem=a.idSystem")
                .append(" join ah_bill c on a.idbill=c.idbill and a.idSystem=c.idSystem")
                .append(" where a.idform=")
                .append(model.getFormID())
                .append(" and a.idbill=")
                .append(model.getBillID())
                .append(" and a.idSystem=").append(model.getSystemID());
        // isBill picks which rows are read: 'Y' rows for bills, 'N' rows otherwise; the same flag
        // is handed to every item built below.
        if (isBill) strSQL.append(" and a.isBill='Y'");
        else
            strSQL.append(" and a.isBill='N'")

                ;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        int idkey;
        int idForm;
        int idBill;
        int idSystem;
        String Name;
        String title;
        String stateValue;
        String ynValue;
        boolean isMoveOut;
        String memo;
        String updateCol;
        String updatevalue;
        String EnableExpress;
        String billName;
        String FormName;
        String content;
        try {
            // Inner joins with ah_edit and ah_bill on the same system mean that a state row whose
            // form or bill has no matching row there is not loaded.
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            // Each row becomes one model entry via initFieldModel; an empty result leaves the
            // model untouched.
            while (rs.next()) {
                idkey = rs.getInt(1);
                idForm = rs.getInt(2);
                idBill = rs.getInt(3);
                Name = rs.getString(4);
                title = rs.getString(5);
                stateValue = rs.getString(6);
                memo = rs.getString(7);
                updateCol = rs.getString(8);
                updatevalue = rs.getString(9);
                EnableExpress = rs.getString(10);
                // Column 11 is strname from ah_edit and column 12 is name from ah_bill; they are
                // read into billName and FormName in that order.
                billName = rs.getString(11);
                FormName = rs.getString(12);
                // isMoveOut arrives as a string flag and is turned into a boolean by
                // DBUtil.getBoolean before it reaches the model.
                ynValue = rs.getString(13);
                isMoveOut = DBUtil.getBoolean(ynValue);
                idSystem = rs.getInt(14);
                content = rs.getString(15);
                model.initFieldModel(idkey, idForm, idBill, Name,
                                     title, stateValue, memo, updateCol, updatevalue,
                                     EnableExpress, billName, FormName, isMoveOut,isBill,idSystem,content);
            }
        } catch (SQLException sqle) {
            // A failure is logged, not thrown; entries added before the failing row stay in the
            // model.
            Log.error("loadStateMange", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 保存状态配置
     * @param model AstateMangeItem
     * @throws SQLStatementException
     */
    public static void saveField(AstateMangeItem model) throws
            SQLStatementException {
        StringBuffer strSQL = new StringBuffer();
        int idkey = 0;
        Connection conn = null;
        // 数据状态: 0 新增, 1 修改, 2 删除
        if (model.getState() <= 2) {
            // For codes above 2 conn stays null, which has no effect because no statement is built
            // for them.
            conn = DBConnect.getConn();
        }
        if (model.getState() == 0) {
            // A new row takes its key from DataUtil.getSystemKeyNextNo for this system before the
            // insert; the key is written back to the item only after executeUpdate succeeds.
            idkey = DataUtil.getSystemKeyNextNo("ah_statemanage",
                                                model.getSystemID(), conn, -1, -1);
            // Numeric ids and the two flags are written into the SQL text, while the seven text
            // fields and content are bound as parameters 1 to 8 below.
            strSQL.append(" insert into ah_statemanage(idstatemanage,idform,idbill,name")
                    .append(",title,statevalue,memo,updatecol,updatevalue,enableexpress")
                    .append(",isMoveOut,isBill,idSystem,content) values (").
                    append(idkey).append(",").
                    append(model.getFormID()).append(",").
                    append(model.getBillID()).append(",?").
                    append(",?").
                    append(",?").
                    append(",?").
                    append(",?").
                    append(",?").
                    append(",?").
                    append(",'").append(DBUtil.getStringBoolean(model.
                    isMoveOut())).append("'").
                    append(",'").append(DBUtil.getStringBoolean(model.
                    isBill())).append("'").
                    append(",").append(model.getSystemID()).
                    append(",?)");
        } else if (model.getState() == 1) {
            // The update is limited to the item's key within its system, so a row of another
            // system with the same key is not touched.
            strSQL.append(" update ah_statemanage set ").append(
                    " idform=").append(model.getFormID()).
                    append(",idbill=").append(model.getBillID()).
                    append(",name=?").
                    append(",title=?").
                    append(",statevalue=?").
                    append(",memo=?").
                    append(",updatecol=?").
                    append(",updatevalue=?").
                    append(",enableexpress=?,content=?").
                    append(",isMoveOut='").append(DBUtil.getStringBoolean(model.
                    isMoveOut())).append("'").
                    append(",isBill='").append(DBUtil.getStringBoolean(model.
                    isBill())).append("'").
                    append(" where idstatemanage=").append(model.getKey()).
                    append(" and idSystem=").append(model.getSystemID());
        } else if (model.getState() == 2) {

            // A key of zero or below matches no row, because of the idstatemanage>0 guard.
            strSQL.append(" delete ah_statemanage where idstatemanage=").
                    append(model.getKey()).append(" and idstatemanage>0").
                    append(" and idSystem=").append(model.getSystemID());
        }

        // An empty buffer, meaning a state code other than 0, 1 or 2, skips the database entirely.
        if (strSQL.length() > 0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                if (model.getState() == 1 ||
                    model.getState() == 0) {
                    // Parameter order follows the placeholders of both the insert and the update:
                    // name, title, statevalue, memo, updatecol, updatevalue, enableexpress,
                    // content.
                    pstmt.setString(1, model.getName());
                    pstmt.setString(2, model.getTitle());
                    pstmt.setString(3, model.getStateValue());
                    pstmt.setString(4, model.getMemo());
                    pstmt.setString(5, model.getUpdateCol());
                    pstmt.setString(6, model.getUpdateValue());
                    pstmt.setString(7, model.getEnableExpress());
                    pstmt.setString(8, model.getContent());
                } else  {
                   // Before the row's own delete, the toolbar rows of this key (above zero) are
                   // removed along with their data rule and edit action rows, children first.
                   // Other state rows of the same bill and form keep theirs.
                   String[] children = { //删除状态配置所有关联资料
                       " delete from ah_datarule where idsystem=? and IDBUT in (select b.IDBUTTONMODEL from ah_toolbarmodel b where b.idsystem=ah_datarule.idsystem and b.IDSTATEACTION>0 and b.IDSTATEACTION=?)",
                       " delete from ah_editaction where idsystem=? and IDBUTMODEL in (select b.IDBUTTONMODEL from ah_toolbarmodel b where b.idsystem=ah_editaction.idsystem and b.IDSTATEACTION>0 and b.IDSTATEACTION=?)",
                       " delete from ah_toolbarmodel where idsystem=? and IDSTATEACTION>0 and IDSTATEACTION=?"};
                   // Each child statement binds the system id first and the state key second, and
                   // is closed right after its own update.
                   for (int i = 0; i < children.length; i++) {
                       PreparedStatement child = conn.prepareStatement(children[i]);
                       child.setInt(1, model.getSystemID());
                       child.setInt(2, model.getKey());
                       child.executeUpdate();
                       child.close();
                   }
                }
                // For a delete this runs only after all three child deletes have succeeded; a
                // failure in any of them skips it.
                pstmt.executeUpdate();
                if (model.getState() == 0) {
                    model.setKey(idkey);
                }
            } catch (SQLException e) {
                // DataUtil.clearPK is called on every failure, before the error is rethrown.
                DataUtil.clearPK(e, conn);
                // Every failure is rethrown, and for an insert the key stays unset.
                throw new SQLStatementException(e.getLocalizedMessage(),
                                                e.getErrorCode());

            } finally {
                strSQL = null;
                DBUtil.closeRS(pstmt, null, true);
            }
        }
    }

    public StateMangeDB() {
    }
}
