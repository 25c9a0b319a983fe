/*
 * Loads and saves edit-form definitions (ah_Edit rows) and their field definitions (ah_editfield
 * rows), and loads one form's data values from an arbitrary query. The load methods build a
 * SELECT, read each row by column position, and pass the values to an init method on the given
 * model; a load error is logged and the method returns. The save methods pick INSERT, UPDATE or
 * DELETE from the model's state code (0, 1 or 2) and bind text values as parameters; after an
 * insert or update succeeds they set the state to 3, and on failure they throw
 * SQLStatementException. Deletes remove dependent rows through DesignFileDB and
 * delEditActionAndDataRule before the main row. The two CLOB columns, WHOLESELECT and formWhere,
 * are written separately through PO_LOB.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.baseDB.DesignFileDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.billModel.TypeFormAll;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so it keeps no state between calls. Each method either
 * receives a connection or gets one from DBConnect itself.
 */
public class EditFormDB {
    /**
     * 删除编辑框的属性处理的ACTION与数据规则
     * @param idSystem 系统ID
     * @param IDEDIT 编辑框ID
     * @param conn ＤＢ
     */
    private static void delEditActionAndDataRule(int idSystem, int IDEDIT,
                                          Connection conn) throws SQLException {
        // Removes an edit's data rules, actions and layer rules. Nothing is deleted when IDEDIT is
        // 0 or negative. Errors are logged and rethrown, so the caller stops before removing the
        // edit.
        String strSQL = new StringBuffer(
                " delete from ah_editaction where idsystem=")
                .append(idSystem).append(
                "  and IDEDIT=").append(IDEDIT).toString();
        // Declared second but executed first: ah_datarule rows go before ah_editaction rows, and
        // AU_LAYERRULE rows go last. All three statements embed the same idSystem and IDEDIT
        // values as literals.
        String strSQL2 = new StringBuffer(
                " delete from ah_datarule where idsystem=")
                .append(idSystem).append(
                "  and IDEDIT=").append(IDEDIT).toString();
        // Layer rules are matched on IDEDITMODEL, not IDEDIT, so this column holds the edit id in
        // that table.
        String strSQL3 =
                new StringBuffer(" delete from AU_LAYERRULE where idsystem=").
                append(idSystem).append("  and IDEDITMODEL=").append(IDEDIT).
                toString();
        // One variable is reused for all three statements. Each statement is closed before the
        // variable is reassigned, and the last one is left for the finally block to close.
        PreparedStatement pstmt = null;
        // With no connection from the caller, the deletes run on the connection returned by
        // DBConnect.getConn(), so they are outside any transaction a caller may have started on
        // another connection.
        if (null == conn) {
            conn = DBConnect.getConn();
        }
        try {
            // An id of 0 or below skips all three statements, and the method returns normally.
            if (IDEDIT > 0) {
                // The order here is rule rows, then action rows, then layer rules. If any
                // statement fails, the later ones are not attempted.
                pstmt = conn.prepareStatement(strSQL2);
                pstmt.executeUpdate();
                pstmt.close();
                pstmt = conn.prepareStatement(strSQL);
                pstmt.executeUpdate();
                pstmt.close();
                pstmt = conn.prepareStatement(strSQL3);
                pstmt.executeUpdate();
            }

        }
        catch (Exception e) {
            // The message is logged under the literal tag shown here, so search the log for that
            // tag when tracing this method.
            Log.error("saveButtonModel", e);
            // This compiles under "throws SQLException" because Java's precise rethrow sees that
            // the try block can only throw SQLException or unchecked exceptions.
            throw e;
        }
        finally {
            strSQL = null;
            strSQL2 = null;
            strSQL3 = null;
            // Runs on success and on failure, and hands over only the statement; this method opens
            // no result set.
            DBUtil.closeRS(pstmt, null, true);

        }
    }

    /**
     * 删除编辑框.
     * @param idsystem int
     * @param idEdit int
     * @throws Exception
     * @param conn Connection
     */
    public static void deleteFrom( int idsystem, int idEdit,
            Connection conn) throws
            Exception {
        // The extra "idEdit>0" condition means a non-positive id deletes no ah_Edit row. The
        // delete runs on the caller's connection, and its auto-commit setting is left unchanged,
        // so atomicity across the four deletions depends on the caller.
        String strSQL = new
                StringBuffer(" delete ah_Edit where idEdit=").
                append(idEdit).append(" and idEdit>0 and idSystem=").
                append(idsystem).toString();
        if (strSQL.trim().length() > 0) {
            PreparedStatement pstmt = null;
            try {
                try {
                    // The statement is prepared first but executed only after the dependent rows
                    // are gone, so the ah_Edit row is always deleted last.
                    pstmt = conn.prepareStatement(strSQL);
                    Log.outPrint(strSQL, 3);
                    //同时删除附加文件
                    DesignFileDB.delEditFile( idEdit, idsystem, conn);
                    // Removes reference-edit rows for the same edit and system before the action
                    // and rule cleanup.
                    DesignFileDB.delRefEdit( idEdit, idsystem, conn);
                    // The caller's connection is passed, so delEditActionAndDataRule never falls
                    // back to its own connection here. If it throws, the ah_Edit row below is not
                    // deleted.
                    delEditActionAndDataRule(idsystem, idEdit, conn);
                    // Reached only after all dependent deletions succeed. For example, idEdit 15
                    // in system 2 deletes files, reference edits, rules, actions and layer rules
                    // for 15/2, then the ah_Edit row 15/2.
                    pstmt.executeUpdate();
                    pstmt.close();
                    strSQL = null;
                }
                catch (Exception e) {
                    // Any exception becomes SQLStatementException with code 2000. This includes a
                    // NullPointerException from a null conn. Only the message text is passed on.
                    throw new SQLStatementException(e.getLocalizedMessage(),
                            2000);
                }
            }
            finally {
                strSQL = null;
                try {
                    // Errors while closing are swallowed so they cannot hide the exception from
                    // the try block.
                    DBUtil.closeRS(pstmt, null, true);
                }
                catch (Exception ex) {}
            }
        }

    }

    /**
     * 装载所有字段型数据.
     * @param model TypeFormAll
     */
    public static void initAllField(TypeFormAll model) {
        // Selects 72 columns, and the loop below reads them by position (1 to 72). Any column
        // added or moved in this list must be matched in every rs.get call after it.
        StringBuffer strSQL = new StringBuffer(
                "select a.ideditfield,a.idedit,a.strname,a.strtitle,a.isshow");
        strSQL.append(
                ",a.lngshoworder,a.isfix,a.width,a.format,a.ailgn,a.idTypefield,a.lngorder");
        strSQL.append(
                ",a.isdesc,a.fieldName,a.lngtotal,a.iskey,a.valueexpress");
        strSQL.append(
                ",a.lngothertotal,a.lngfieldlocal,a.extchar,a.columnname,a.maxvalue");
        strSQL.append(
                ",a.minvalue,a.defaultvalue,a.strmessage,a.decimes,a.isforbid,a.islnkmaskkey");
        strSQL.append(
                ",a.tabindex,a.lists,a.isreadonly,a.fieldlength,a.idgroupfield,a.visiblelogic");
        strSQL.append(
                ",a.enablelogic,a.strmemo,a.reftype,a.idrefobject,a.strcondition");
        strSQL.append(
                ",f.STRNAME,a.vFormat,d.strName, a.lngRefGroup,a.maxExpress");
        strSQL.append(
                ",a.minExpress,a.isUnique,a.UniqueCondition,a.isNum,a.isCanSetDefault");
        strSQL.append(
                ",a.idSystem,a.idSystemRef");

        strSQL.append(
                ",a.idReferenceField,a.isAutoRepeat,A.isFontColor,A.colorCondition");
        strSQL.append(
                ",a.isWholeRow,a.isCanAdvFind,a.ISAddREFCHECK,a.lngRowNum,a.lngColNum");
        strSQL.append(
                ",a.lngRowWidth,a.lngColWidth,d.IDTREE,d.IDSYSTEMTREE,a.GroupTitle");
        strSQL.append(",a.isRefEdit,a.REFFIELDBATCH,d.ISZEROFILLNULL");
        // Column 69 is 'Y' when the field's reference has at least one field marked ISKEY='Y' in
        // the same system, and 'N' otherwise. It is evaluated per row.
        strSQL.append(
                ",case when exists(select * from ah_referencefield k where k.idreference=d.idReference and k.idsystem=d.idSystem and k.ISKEY='Y') then 'Y' else 'N' end ");
        strSQL.append(",a.tableName,a.columnName2,a.content");
        strSQL.append(" from ah_editfield a");
        // Inner joins: a field whose idRefObject/idSystemRef has no ah_reference row, or whose
        // idReferenceField has no ah_referenceField row, is not returned and never reaches the
        // model.
        strSQL.append(
                " join ah_reference d on d.idReference=a.idRefObject and d.idSystem=a.idSystemRef");
        strSQL.append(
                " join ah_referenceField f on f.idReferenceField=a.idReferenceField and f.idSystem=a.idSystemRef");
        // Covers every system and every positive edit at once; only fields with ISACTIVE='Y' are
        // loaded.
        strSQL.append(
                " where a.ISACTIVE='Y' and a.idEdit>0");
        // Sorting by idSystem, then idEdit, puts each edit's fields next to each other. Within an
        // edit, "isshow desc" puts 'Y' before 'N', then fields are sorted by group, grid row and
        // column, and descending field position.
        strSQL.append(
                " order by a.idSystem,a.idEdit,a.isshow desc,a.idgroupfield,A.lngRowNum,A.LNGCOLNUM,a.lngfieldlocal desc");
        strSQL.append(",a.lngshoworder");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Uses the default connection and not a named one. The connection is passed to
        // DBUtil.closeRS in the finally block.
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());

            rs = pstmt.executeQuery();
            // Scratch holder for the Y/N text of each flag column before DBUtil.getBoolean
            // converts it.
            String ynValue = "";
            while (rs.next()) {
                // By the JDBC rules, getInt returns 0 for SQL NULL and getString returns null, so
                // a missing number reaches the model as 0.
                int idKey = rs.getInt(1);
                int idEdit = rs.getInt(2);
                String name = rs.getString(3);
                String title = rs.getString(4);

                ynValue = rs.getString(5); //是否是显示列
                boolean isshow = DBUtil.getBoolean(ynValue);
                int lngshoworder = rs.getInt(6);
                ynValue = rs.getString(7); //是否固定列
                boolean isfix = DBUtil.getBoolean(ynValue);

                int width = rs.getInt(8);
                String format = rs.getString(9);
                int ailgn = rs.getInt(10);
                int idtypefield = rs.getInt(11);
                int lngorder = rs.getInt(12);
                ynValue = rs.getString(13); //是否从大到小排序
                boolean isdesc = DBUtil.getBoolean(ynValue);
                String fieldname = rs.getString(14);
                int lngtotal = rs.getInt(15);
                ynValue = rs.getString(16); //是否是关键字段
                boolean iskey = DBUtil.getBoolean(ynValue);
                String valeExpress = rs.getString(17);
                int lngOtherTotal = rs.getInt(18);
                int lngFieldLocal = rs.getInt(19);
                String extChar = rs.getString(20);

                String ColumName = rs.getString(21);
                String Maxvalue = rs.getString(22);
                String Minvalue = rs.getString(23);
                String DefalutValue = rs.getString(24);
                String Message = rs.getString(25);
                int Decimes = rs.getInt(26);
                ynValue = rs.getString(27); //是否是隐藏字段
                boolean isForbid = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(28); //是否是关联关联码值
                boolean isLnkMaskKey = DBUtil.getBoolean(ynValue);
                int TableIndex = rs.getInt(29);
                String lists = rs.getString(30);
                ynValue = rs.getString(31); //是否是只读
                boolean isOnlyRead = DBUtil.getBoolean(ynValue);
                int fieldLenght = rs.getInt(32);
                int idGroupField = rs.getInt(33);
                String visibleLogic = rs.getString(34);
                String EnableLogic = rs.getString(35);
                String memo = rs.getString(36);
                int RefType = rs.getInt(37);
                int idRef = rs.getInt(38);
                String condition = rs.getString(39);
                // Column 40 is the name from ah_referenceField (f) and column 42 is the
                // reference's own name from ah_reference (d).
                String RefFieldName = rs.getString(40);
                String vFormat = rs.getString(41);
                String refObject = rs.getString(42);
                int lngRefGroup = rs.getInt(43);
                String maxExpress = rs.getString(44);
                String minExpress = rs.getString(45);
                ynValue = rs.getString(46); //是否是键值唯一
                boolean isUnique = DBUtil.getBoolean(ynValue);
                String UniqueCondition = rs.getString(47);
                ynValue = rs.getString(48); //报表数字列
                boolean isNum = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(49); //setDefault
                boolean isCanSetDefault = DBUtil.getBoolean(ynValue);
                // Read from each row, because this query spans all systems; initField instead
                // filters by one system.
                int idSystem = rs.getInt(50);
                int idSystemRef = rs.getInt(51);
                int idReffieldID = rs.getInt(52);
                ynValue = rs.getString(53);
                boolean isAutoRepeat = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(54);
                boolean isFontColor = DBUtil.getBoolean(ynValue);
                String colorCondition = rs.getString(55);
                ynValue = rs.getString(56);
                boolean isWholeRow = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(57);
                boolean isCanAdvFind = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(58);
                boolean isCheckAddRef = DBUtil.getBoolean(ynValue);

                int lngRowNum = rs.getInt(59);
                int lngColNum = rs.getInt(60);
                int lngRowWidth = rs.getInt(61);
                int lngColWidth = rs.getInt(62);
                int treeID = rs.getInt(63);
                int idSystemTree = rs.getInt(64);
                String GroupTitle = rs.getString(65);
                ynValue = rs.getString(66);
                boolean isRefEdit = DBUtil.getBoolean(ynValue);

                String REFFIELDBATCH = rs.getString(67);

                // Column 68 is the reference's ISZEROFILLNULL flag. Column 69 is checked only when
                // that flag is true, so isInputLoad is true only if both hold. Example: flag 'Y'
                // and no key field gives 'N', so the result is false.
                ynValue = rs.getString(68);

                boolean isInputLoad = DBUtil.getBoolean(ynValue);
                if (isInputLoad) {
                    // 参照是否有关键字段
                    ynValue = rs.getString(69);
                    isInputLoad = DBUtil.getBoolean(ynValue);
                }
                String table = rs.getString(70);
                String column = rs.getString(71);

                String content = rs.getString(72);

                // Called once per row, in the order set by ORDER BY. The model receives the 72
                // values as separate arguments, in the order listed.
                model.initFieldModel(idKey, idEdit, name, title,
                                     isshow, lngshoworder, isfix,
                                     width, format, ailgn, idtypefield,
                                     lngorder,
                                     isdesc, fieldname, lngtotal, iskey,
                                     valeExpress, lngOtherTotal,
                                     lngFieldLocal, extChar, ColumName,
                                     Maxvalue, Minvalue, DefalutValue,
                                     Message, Decimes, isForbid, isLnkMaskKey,
                                     TableIndex, lists, RefType, idRef,
                                     condition, RefFieldName, isOnlyRead,
                                     fieldLenght, idGroupField, visibleLogic,
                                     EnableLogic, memo, vFormat,
                                     refObject, lngRefGroup, maxExpress,
                                     minExpress, isUnique, UniqueCondition,
                                     isNum, isCanSetDefault, idSystem,
                                     idSystemRef, idReffieldID,
                                     isAutoRepeat, isFontColor, colorCondition,
                                     isWholeRow, isCanAdvFind, isCheckAddRef,
                                     lngRowNum, lngColNum, lngRowWidth,
                                     lngColWidth, treeID, idSystemTree, GroupTitle,
                                     isRefEdit, REFFIELDBATCH, isInputLoad,
                                     table,column,content);
            }

        }
        catch (SQLException sqle) {
            // Logs and returns without rethrowing. Rows already passed to the model stay there, so
            // a failure partway through leaves the model partly filled.
            Log.error("initField", sqle);
            return;
        }
        finally {
            strSQL = null;
            // Closes the statement and result set on every path, including the early return in the
            // catch.
            DBUtil.closeRS(pstmt, rs, true);

        }
    }

    /**
     * 装载编辑框定义.
     * @param model FormModel
     */
    public static void initEditModel(FormModel model) {
        // Loads a single edit's header row. Columns 1 to 25 follow this select list, and the
        // indexes read below depend on that order.
        StringBuffer strSQL = new StringBuffer(
                "select a.idEdit,a.strName,a.strTitle,a.idtypeEdit,b.typeCode");
        strSQL.append(",a.typeDataSource,a.WHOLESELECT,a.strmemo");
        strSQL.append(",a.tableName,a.typeEdit,a.formWhere,a.isSaveLog,a.isRepeatLoadData");

        strSQL.append(",a.idSystem,a.isCheckForce,a.strcondition");
        // Column 17 is the highest ah_menu id that opens this edit in its system. When no menu
        // matches, MAX gives NULL, and getInt turns it into idMenu 0.
        strSQL.append(
                ", (select max(k.IDAHMENU) from ah_menu k where k.IDSYSTEMSOURCE=a.idsystem and k.IDEDIT=a.idedit and k.IDEDIT>0) as idmenu");
        strSQL.append(",a.batchRefID,a.idsystemRef,d.strname,a.batchAddCondition");
        strSQL.append(",a.isSystemParaEdit,a.isContinute,a.idConn,a.content");
        strSQL.append(" from ah_Edit a");
        // Inner joins on ah_type and ah_reference: an edit whose type or batch reference row is
        // missing returns no row, and the model is not touched.
        strSQL.append(
                " join ah_type b on a.idtypeEdit=b.idtype and a.idSystem=b.idSystem ");

        strSQL.append(
                " join ah_reference d on a.batchRefID=d.idreference and a.idsystemRef=d.idsystem");

        // Unlike loadAllEdit, this query has no isactive filter, so an inactive edit still loads
        // when asked for by id.
        strSQL.append(" where a.idEdit>0 ");
        strSQL.append(" and a.idEdit=").append(model.getKeyID());
        strSQL.append(" and a.idSystem=").append(model.getSystemID());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            String ynValue = "";
            // Only the first row is read. An id/system pair that matches nothing leaves the model
            // unchanged, and no error is raised.
            if (rs.next()) {
                int idkey = rs.getInt(1);
                String name = rs.getString(2);
                String title = rs.getString(3);
                int parentID = rs.getInt(4);
                String typeCode = rs.getString(5);
                int typeDataSource = rs.getInt(6);

                String wholeSQL = "";
                // On Oracle, columns 7 (WHOLESELECT) and 11 (formWhere) are read as CLOBs through
                // PO_LOB. Other databases read them with getString.
                if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {
                    wholeSQL = String.valueOf(PO_LOB.get_LOB(rs.getClob(7)));
                }
                else {
                    wholeSQL = rs.getString(7);
                }

                String memo = rs.getString(8);
                String tableName = rs.getString(9);
                int typeEdit = rs.getInt(10);

                String formWhere = "";
                if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {
                    formWhere = String.valueOf(PO_LOB.get_LOB(rs.getClob(11)));
                }
                else {
                    formWhere = rs.getString(11);
                }

                ynValue = rs.getString(12); //是否日志记录
                boolean isSaveLog = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(13); //是否重复读取数据
                boolean isRepeatLoadData = DBUtil.getBoolean(ynValue);

                int idSystem = rs.getInt(14);
                ynValue = rs.getString(15); //是否强制数据
                boolean isCheckForce = DBUtil.getBoolean(ynValue);
                String strCondition = rs.getString(16);
                int idMenu = rs.getInt(17);
                int refID = rs.getInt(18);
                int idSystemRef = rs.getInt(19);
                String refName = rs.getString(20);
                String BatchAddCondition = rs.getString(21);
                boolean isSystemParaEdit = DBUtil.getBoolean(rs.getString(22));
                boolean isContinute = DBUtil.getBoolean(rs.getString(23));
                int idConn = rs.getInt(24);
                String content = rs.getString(25);
                // The model receives 25 values. parentID is the edit's type id (idtypeEdit), and
                // typeCode is that type's code without a system prefix.
                model.initModel(idkey, name, title,
                                parentID, typeCode, typeDataSource,
                                wholeSQL, memo, tableName,
                                typeEdit, formWhere, isSaveLog,
                                isRepeatLoadData, idSystem,
                                isCheckForce, strCondition, idMenu,
                                refID, idSystemRef, refName,
                                BatchAddCondition,
                                isSystemParaEdit, isContinute,
                                idConn,content);
            }

        }
        catch (SQLException sqle) {
            // Logs and returns. The caller cannot tell from the model whether the row was missing
            // or the query failed.
            Log.error("initEditModel", sqle);
            return;
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 装载字段型数据.
     * @param model FormModel
     * @param isEdit boolean
     */
    public static void initField(FormModel model, boolean isEdit) {
        // Uses the same 72-column layout and reading code as initAllField, but for one owner. The
        // owner is either an edit or a bill, depending on isEdit.
        StringBuffer strSQL = new StringBuffer(
                "select a.ideditfield,a.idedit,a.strname,a.strtitle,a.isshow");
        strSQL.append(
                ",a.lngshoworder,a.isfix,a.width,a.format,a.ailgn,a.idTypefield,a.lngorder");
        strSQL.append(",a.isdesc,a.fieldName,a.lngtotal,a.iskey,a.valueexpress");
        strSQL.append(
                ",a.lngothertotal,a.lngfieldlocal,a.extchar,a.columnname,a.maxvalue");
        strSQL.append(
                ",a.minvalue,a.defaultvalue,a.strmessage,a.decimes,a.isforbid,a.islnkmaskkey");
        strSQL.append(
                ",a.tabindex,a.lists,a.isreadonly,a.fieldlength,a.idgroupfield,a.visiblelogic");
        strSQL.append(
                ",a.enablelogic,a.strmemo,a.reftype,a.idrefobject,a.strcondition");
        strSQL.append(
                ",f.STRNAME,a.vFormat,d.strName, a.lngRefGroup,a.maxExpress");
        strSQL.append(
                ",a.minExpress,a.isUnique,a.UniqueCondition,a.isNum,a.isCanSetDefault");
        strSQL.append(
                ",a.idSystem,a.idSystemRef");

        strSQL.append(
                ",a.idReferenceField,a.isAutoRepeat,A.isFontColor,A.colorCondition");
        strSQL.append(
                ",a.isWholeRow,a.isCanAdvFind,a.ISAddREFCHECK,a.lngRowNum,a.lngColNum");
        strSQL.append(
                ",a.lngRowWidth,a.lngColWidth,d.IDTREE,d.IDSYSTEMTREE,a.GroupTitle,a.isRefEdit");
        strSQL.append(
                ",a.REFFIELDBATCH,d.ISZEROFILLNULL");
        strSQL.append(
                ",case when exists(select * from ah_referencefield k where k.idreference=d.idReference and k.idsystem=d.idSystem and k.ISKEY='Y') then 'Y' else 'N' end ");
        strSQL.append(",a.tableName,a.columnName2,a.content");
        strSQL.append(" from ah_editfield a");
        strSQL.append(
                " join ah_reference d on d.idReference=a.idRefObject and d.idSystem=a.idSystemRef");
        strSQL.append(
                " join ah_referenceField f on f.idReferenceField=a.idReferenceField and f.idSystem=a.idSystemRef");
        // Only active fields are loaded. No idEdit>0 condition is added, because the owner id is
        // bound below.
        strSQL.append(" where a.ISACTIVE='Y'");
        // Both branches leave exactly one placeholder, so the single setInt call below binds
        // model.getKeyID() as either an edit id or a bill id.
        if (isEdit) {
            strSQL.append(" and a.idEdit=?");
        }
        else {
            strSQL.append(" and a.idBill=?");
        }
        // The system id is written into the SQL text as a literal and is not bound as a parameter.
        strSQL.append(" and a.idSystem=").append(model.getSystemID());
        // Same ordering as initAllField, without idSystem and idEdit, because all rows here belong
        // to one owner.
        strSQL.append(" order by a.isshow desc,a.idgroupfield,A.lngRowNum,A.LNGCOLNUM,a.lngfieldlocal desc");
        strSQL.append(",a.lngshoworder");

        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            // Parameter 1 is the only placeholder in the statement. Adding another placeholder to
            // the SQL requires another set call.
            pstmt.setInt(1, model.getKeyID());

            rs = pstmt.executeQuery();
            String ynValue = "";

            while (rs.next()) {
                int idKey = rs.getInt(1);
                int idEdit = rs.getInt(2);
                String name = rs.getString(3);
                String title = rs.getString(4);

                ynValue = rs.getString(5); //是否是显示列
                boolean isshow = DBUtil.getBoolean(ynValue);
                int lngshoworder = rs.getInt(6);
                ynValue = rs.getString(7); //是否固定列
                boolean isfix = DBUtil.getBoolean(ynValue);

                int width = rs.getInt(8);
                String format = rs.getString(9);
                int ailgn = rs.getInt(10);
                int idtypefield = rs.getInt(11);
                int lngorder = rs.getInt(12);
                ynValue = rs.getString(13); //是否从大到小排序
                boolean isdesc = DBUtil.getBoolean(ynValue);
                String fieldname = rs.getString(14);
                int lngtotal = rs.getInt(15);
                ynValue = rs.getString(16); //是否是关键字段
                boolean iskey = DBUtil.getBoolean(ynValue);
                String valeExpress = rs.getString(17);

                int lngOtherTotal = rs.getInt(18);
                int lngFieldLocal = rs.getInt(19);
                String extChar = rs.getString(20);

                String ColumName = rs.getString(21);
                String Maxvalue = rs.getString(22);
                String Minvalue = rs.getString(23);
                String DefalutValue = rs.getString(24);
                String Message = rs.getString(25);
                int Decimes = rs.getInt(26);
                ynValue = rs.getString(27); //是否是隐藏字段
                boolean isForbid = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(28); //是否是关联关联码值
                boolean isLnkMaskKey = DBUtil.getBoolean(ynValue);
                int TableIndex = rs.getInt(29);
                String lists = rs.getString(30);
                ynValue = rs.getString(31); //是否是只读
                boolean isOnlyRead = DBUtil.getBoolean(ynValue);
                int fieldLenght = rs.getInt(32);
                int idGroupField = rs.getInt(33);
                String visibleLogic = rs.getString(34);
                String EnableLogic = rs.getString(35);
                String memo = rs.getString(36);
                int RefType = rs.getInt(37);
                int idRef = rs.getInt(38);
                String condition = rs.getString(39);
                String RefFieldName = rs.getString(40);
                String vFormat = rs.getString(41);
                String refObject = rs.getString(42);
                int lngRefGroup = rs.getInt(43);
                String maxExpress = rs.getString(44);
                String minExpress = rs.getString(45);
                ynValue = rs.getString(46); //是否是键值唯一
                boolean isUnique = DBUtil.getBoolean(ynValue);
                String UniqueCondition = rs.getString(47);
                ynValue = rs.getString(48); //报表数字列
                boolean isNum = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(49); //setDefault
                boolean isCanSetDefault = DBUtil.getBoolean(ynValue);
                int idSystem = rs.getInt(50);
                int idSystemRef = rs.getInt(51);
                int idReffieldID = rs.getInt(52);
                ynValue = rs.getString(53);
                boolean isAutoRepeat = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(54);
                boolean isFontColor = DBUtil.getBoolean(ynValue);
                String colorCondition = rs.getString(55);
                ynValue = rs.getString(56);
                boolean isWholeRow = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(57);
                boolean isCanAdvFind = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(58);
                boolean isCheckAddRef = DBUtil.getBoolean(ynValue);

                int lngRowNum = rs.getInt(59);
                int lngColNum = rs.getInt(60);
                int lngRowWidth = rs.getInt(61);
                int lngColWidth = rs.getInt(62);
                int treeID = rs.getInt(63);
                int idSystemTree = rs.getInt(64);
                String GroupTitle = rs.getString(65);
                ynValue = rs.getString(66);
                boolean isRefEdit = DBUtil.getBoolean(ynValue);

                String RefFieldBatch = rs.getString(67);

                // Same rule as in initAllField: true only when the reference's ISZEROFILLNULL flag
                // is set and the reference has a key field.
                ynValue = rs.getString(68);

                boolean isInputLoad = DBUtil.getBoolean(ynValue);
                if (isInputLoad) {
                    // 参照是否有关键字段
                    ynValue = rs.getString(69);
                    isInputLoad = DBUtil.getBoolean(ynValue);
                }
                String table = rs.getString(70);
                String column = rs.getString(71);

                String content = rs.getString(72);

                // Each active field of the owner is added to the model in query order. The method
                // does not clear fields already in the model.
                model.initFieldModel(idKey, idEdit, name, title,
                                     isshow, lngshoworder, isfix,
                                     width, format, ailgn, idtypefield,
                                     lngorder,
                                     isdesc, fieldname, lngtotal, iskey,
                                     valeExpress, lngOtherTotal,
                                     lngFieldLocal, extChar, ColumName,
                                     Maxvalue, Minvalue, DefalutValue,
                                     Message, Decimes, isForbid, isLnkMaskKey,
                                     TableIndex, lists, RefType, idRef,
                                     condition, RefFieldName, isOnlyRead,
                                     fieldLenght, idGroupField, visibleLogic,
                                     EnableLogic, memo, vFormat,
                                     refObject, lngRefGroup, maxExpress,
                                     minExpress, isUnique, UniqueCondition,
                                     isNum, isCanSetDefault, idSystem,
                                     idSystemRef, idReffieldID,
                                     isAutoRepeat, isFontColor, colorCondition,
                                     isWholeRow, isCanAdvFind, isCheckAddRef,
                                     lngRowNum, lngColNum, lngRowWidth,
                                     lngColWidth, treeID, idSystemTree, GroupTitle,
                                     isRefEdit, RefFieldBatch, isInputLoad,
                                     table,column,content);

            }

        }
        catch (SQLException sqle) {
            // Logs the failure only. The finally block still closes everything, and fields added
            // before the error stay in the model.
            Log.error("initField", sqle);

        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 装载所有编辑框.
     * @param model TypeFormAll
     */
    public static void loadAllEdit(TypeFormAll model) {
        // Loads every active edit. The list has 26 columns, because system code is added as column
        // 14.
        StringBuffer strSQL = new StringBuffer(
                "select a.idEdit,a.strName,a.strTitle,a.idtypeEdit,b.typeCode");
        strSQL.append(",a.typeDataSource,a.WHOLESELECT,a.strmemo");
        strSQL.append(",a.tableName,a.typeEdit,a.formWhere,a.isSaveLog,a.isRepeatLoadData");
        // Because d.systemCode comes before a.idSystem, every index from 14 onward is one higher
        // than in initEditModel (idSystem is 15 here, 14 there).
        strSQL.append(",d.systemCode,a.idSystem,a.isCheckForce");
        strSQL.append(
                ",a.strcondition");
        strSQL.append(
                ", (select max(k.IDAHMENU) from ah_menu k where k.IDSYSTEMSOURCE=a.idsystem and k.IDEDIT=a.idedit and k.IDEDIT>0) as idmenu");

        strSQL.append(",a.batchRefID,a.idsystemRef,e.strname,a.batchAddCondition");
        strSQL.append(",a.isSystemParaEdit,a.isContinute,a.idConn,a.content");
        strSQL.append(" from ah_Edit a");
        strSQL.append(
                " join ah_type b on a.idtypeEdit=b.idtype and a.idSystem=b.idSystem ");
        // as_system is joined through the type's system, and another inner join means an edit with
        // no matching system row is skipped.
        strSQL.append(" join as_system d on d.idSystem=b.idSystem");
        strSQL.append(
                " join ah_reference e on a.batchRefID=e.idreference and a.idsystemRef=e.idsystem");

        strSQL.append(" where a.isactive='Y'  and a.idEdit>0 ");
        // Edits are given to the model newest id first, so the highest idEdit comes first.
        strSQL.append(" order by a.idEdit desc");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            String ynValue = "";
            while (rs.next()) {
                int idkey = rs.getInt(1);
                String name = rs.getString(2);
                String title = rs.getString(3);
                int parentID = rs.getInt(4);
                String typeCode = rs.getString(5);
                int typeDataSource = rs.getInt(6);

                String wholeSQL = "";
                if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {
                    wholeSQL = String.valueOf(PO_LOB.get_LOB(rs.getClob(7)));
                }
                else {
                    wholeSQL = rs.getString(7);
                }
                String memo = rs.getString(8);
                String tableName = rs.getString(9);
                int typeEdit = rs.getInt(10);

                String formWhere = "";
                if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {
                    formWhere = String.valueOf(PO_LOB.get_LOB(rs.getClob(11)));
                }
                else {
                    formWhere = rs.getString(11);
                }
                ynValue = rs.getString(12); //是否日志记录
                boolean isSaveLog = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(13); //是否重复读取数据
                boolean isRepeatLoadData = DBUtil.getBoolean(ynValue);
                String systemCode = rs.getString(14);
                int idSystem = rs.getInt(15);
                ynValue = rs.getString(16); //是否强制数据
                boolean isCheckForce = DBUtil.getBoolean(ynValue);
                String strCondition = rs.getString(17);
                int idMenu = rs.getInt(18);
                int refID = rs.getInt(19);
                int idSystemRef = rs.getInt(20);
                String refName = rs.getString(21);
                String BatchAddCondition = rs.getString(22);
                boolean isSystemParaEdit = DBUtil.getBoolean(rs.getString(23));
                // The type code gets the system code as a prefix. For example, systemCode "AB" and
                // typeCode "01" give "AB01". A null systemCode makes the StringBuffer constructor
                // throw NullPointerException, which the SQLException handler does not catch.
                String fullTypeCode = new StringBuffer(systemCode).append(typeCode).
                        toString();
                boolean isContinute = DBUtil.getBoolean(rs.getString(24));
                int idConn = rs.getInt(25);
                String content = rs.getString(26);
                // Gets the prefixed type code, whereas initEditModel passes the bare code to
                // initModel.
                model.initEditAll(idkey, name, title,
                                  parentID, fullTypeCode, typeDataSource,
                                  wholeSQL, memo, tableName,
                                  typeEdit, formWhere, isSaveLog,
                                  isRepeatLoadData, idSystem,
                                  isCheckForce, strCondition, idMenu,
                                  refID, idSystemRef, refName,
                                  BatchAddCondition,
                                  isSystemParaEdit, isContinute, idConn,
                                  content);
            }
        }
        catch (SQLException sqle) {
            // Logs and returns. Edits already passed to the model stay there.
            Log.error("loadAllEdit", sqle);
            return;
        }
        finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 装载指定的来自数据库的数据.
     *
     * @param model FormModel
     * @param strSQL String
     * @param value int
     * @throws SQLStatementException e
     * @return String 分隔符
     */
    public static String loadEditData(FormModel model, String strSQL, int value) throws
            SQLStatementException {
        // The model must have a key field, because it is dereferenced before the query runs.
        // colName is reassigned for each column in the loop.
        String colName = model.getKeyField().getEditColumName();

        StringBuffer changeColValue = new StringBuffer();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Opens the connection named by the model, unlike the other loaders, which use the
            // default connection.
            Connection conn = DBConnect.getConn(model.getConnName());
            pstmt = conn.prepareStatement(strSQL);
            Log.outPrint(strSQL, 1);
            rs = pstmt.executeQuery();
            ResultSetMetaData rsd = rs.getMetaData();

            // The column count comes from the metadata, so every column the query returns is tried
            // against the model's fields.
            int size = rsd.getColumnCount(); //取得列数

            //定位到结果集的第一行
            if (rs.next()) //如果有数据就初始化
            {

                // Runs only for the first row. Any further rows are ignored, and no row at all
                // leaves every field unchanged and returns "".
                for (int i = 0; i < size; i++) {
                    colName = rsd.getColumnName(i + 1); //取得每列的名字
                    // Fields are matched by result column name, and columns with no matching field
                    // are skipped.
                    EditField field = model.getField(colName); //取得对应字段
                    if (null != field) { //有对应字段
                        Object valuenew = field.getValue();
                        Object oldValue = rs.getObject(colName);
                        // A column counts as changed only if the field is shown, both the field's
                        // current value and the stored value are non-null, and equals() says they
                        // differ. Because the comparison uses Java types, values of different
                        // classes count as changed even when they look alike, such as Integer 5
                        // and BigDecimal 5.
                        if (null != field && valuenew != null && null != oldValue &&
                            !valuenew.equals(oldValue) && field.isShow()) {

                            // One change entry looks like "column@#$" + index + "$#@value@#$" +
                            // value. The index is the zero-based result column, and value is the
                            // caller's argument, so every entry carries the same value. Example:
                            // index 2 and value 7 give "column@#$2$#@value@#$7".
                            String temp = new StringBuffer("column").append(
                                    "@#$").
                                    append(String.valueOf(i))
                                    .append("$#@")
                                    .append("value")
                                    .append("@#$").append(String.
                                    valueOf(value)).toString();
                            // Entries are joined with the same "$#@" marker used inside an entry.
                            // With changes at indexes 2 and 5 and value 7, splitting on "$#@"
                            // gives column/value pairs in order: "column@#$2", "value@#$7",
                            // "column@#$5", "value@#$7".
                            if (changeColValue.length() == 0) {
                                changeColValue = new StringBuffer(temp);
                            }
                            else {
                                changeColValue.append("$#@").append(temp);
                            }

                        }
                        // The change check must come before this point: from here on, the field's
                        // value is replaced with the stored value, so later comparisons see the
                        // database value.
                        int type = field.getDisplayType(); //字段类型
                        if (EditType.isString(type)) { //文本，下拉框
                            String newvalue = "";
                            // A CLOB is read through PO_LOB only on Oracle. Other databases read
                            // it with getString.
                            if (rs.getObject(colName) instanceof Clob) {
                                if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {
                                    newvalue = String.valueOf(PO_LOB.get_LOB(
                                            rs.
                                            getClob(colName)));
                                }
                                else {
                                    newvalue = rs.getString(colName);
                                }
                            }
                            else {
                                newvalue = rs.getString(colName);
                            }
                            field.setValue(newvalue);
                        }
                        else if (EditType.isBoolean(type)) { //bool类型型
                            // Y/N text is turned into a Boolean by DBUtil.getBoolean.
                            field.setValue(new Boolean(DBUtil.getBoolean(rs.
                                    getString(colName))));
                        }
                        else if (EditType.isDateType(type)) { // 日期型
                            // A NULL date stays null in the field.
                            field.setValue(rs.getTimestamp
                                           (colName));
                        }
                        else if (EditType.isInt(type)) { // 整型
                            // By the JDBC rules, NULL becomes 0, so an empty integer column is
                            // loaded as 0.
                            field.setValue(new Integer(rs.getInt
                                                       (colName)));
                        }
                        else if (EditType.isAmount(type)) { // 金额型
                            // NULL becomes 0.0, as with the integer case above.
                            field.setValue(new Double(rs.getDouble
                                    (colName)));
                        }
                        else { // 其它型
                            // Any display type not handled above gets the driver's object as it
                            // is.
                            field.setValue(rs.
                                           getObject
                                           (colName));
                        }
                    }
                }

            }

        }
        catch (SQLException sqle) {
            // The driver's error code is kept, which lets callers tell failures apart.
            throw new SQLStatementException(sqle.getLocalizedMessage(),
                                            sqle.getErrorCode());
        }
        finally {
            DBUtil.closeRS(pstmt, rs, true);

        }

        // Empty when there was no row or no shown field changed.
        return changeColValue.toString();
    }

    /**
     * 保存编辑框项
     * @param model FormModel
     * @throws SQLStatementException
     */
    public static void saveEditModel(FormModel model) throws
            SQLStatementException {
        // The state code chooses the statement: 0 inserts, 1 updates, 2 deletes. Any other state,
        // such as 3 after a save, leaves the SQL empty, so nothing runs and no connection is used.
        StringBuffer strSQL = new StringBuffer();
        int idkey = 0;
        Connection conn = null;
        // A connection is opened only for states that produce SQL. For the other states conn stays
        // null, and the execution block further down is skipped.
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        if (model.getState() == 0) {
            // The new id is taken from the per-system key sequence before the insert. The model
            // receives it only after the insert succeeds.
            idkey = DataUtil.getSystemKeyNextNo("ah_Edit",
                                                model.getSystemID(), conn, -1, -1);

            strSQL.append(
                    " insert into ah_Edit(idEdit,idTypeEdit,strName,strTitle");
            strSQL.append(
                    ",typeDataSource,tableName,strMemo,typeEdit,isSaveLog");
            strSQL.append(",isRepeatLoadData,isCheckForce,idSystem,strcondition");
            strSQL.append(",batchAddCondition,isSystemParaEdit,isContinute,idConn,content) values (");
            // The insert has 18 columns, seven of them "?" placeholders: name, title, tableName,
            // memo, strcondition, batchAddCondition and content. The UPDATE branch uses the same
            // seven in the same order, so one binding block serves both.
            strSQL.append(idkey).append(",").append(model.getParentID());
            strSQL.append(",?,?");
            strSQL.append(",").append(model.getTypeDataSource());
            strSQL.append(",?,?");
            strSQL.append(",").append(model.getTypeEdit());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isSaveLog()))
                    .append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.
                    isRepeatLoadData()))
                    .append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isCheckForce())).
                    append("'");
            strSQL.append(",").append(model.getSystemID()).append(",?,?");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.
                    isSystemParaEdit()))
                    .append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isContinute()))
                    .append("'");
            // The insert does not write WHOLESELECT, formWhere, batchRefID or idsystemRef. The
            // CLOB columns are written by saveSelectSQL and saveFormWhere.
            strSQL.append(",").append(model.getConnID()).append(",?)");

        }
        else if (model.getState() == 1) { //update operation
            // Flags are written as literal 'Y'/'N' text from DBUtil.getStringBoolean. Numbers are
            // written into the SQL text, and only the seven text values are bound.
            strSQL.append(" update ah_Edit set idtypeEdit='").append(model.
                    getParentID())
                    .append("' ");
            strSQL.append(",strName=?");
            strSQL.append(",strTitle=?");
            strSQL.append(",tableName=?");
            strSQL.append(",strMemo=?");
            strSQL.append(",typeDataSource=").append(model.getTypeDataSource());
            strSQL.append(",isSaveLog='").append(DBUtil.getStringBoolean(model.
                    isSaveLog())).append(
                    "'");
            strSQL.append(",isRepeatLoadData='").append(DBUtil.
                    getStringBoolean(model.isRepeatLoadData()))
                    .append("'");
            strSQL.append(",typeEdit=").append(model.getTypeEdit());
            strSQL.append(",isCheckForce='").append(DBUtil.getStringBoolean(
                    model.isCheckForce())).append("'");
            strSQL.append(",isSystemParaEdit='").append(DBUtil.
                    getStringBoolean(model.isSystemParaEdit())).append("'");
            strSQL.append(",isContinute='").append(DBUtil.getStringBoolean(model.
                    isContinute())).append("'");
            strSQL.append(",strcondition=?");
            // Only the update changes the batch reference and its system.
            strSQL.append(",batchRefID=").append(model.getRefID());
            strSQL.append(",idsystemRef=").append(model.getSystemIDRef());
            strSQL.append(",idConn=").append(model.getConnID());
            strSQL.append(",batchAddCondition=?,content=?");

            // The row is identified by id and system together. The id itself is never changed by
            // an update.
            strSQL.append(" where idEdit=").append(model.getKeyID());
            strSQL.append(" and idSystem=").append(model.getSystemID());

        }
        else if (model.getState() == 2) {
            // With the "idEdit>0" guard, a model whose key is 0 or below deletes no ah_Edit row,
            // although the dependent cleanup above still runs for that key.
            strSQL.append(" delete ah_Edit where idEdit=").append(model.
                    getKeyID());
            strSQL.append(" and idEdit>0");
            strSQL.append(" and idSystem=").append(model.getSystemID());
        }
        // Records whether auto-commit was switched off, so that commit and rollback happen only
        // for a delete.
        boolean isDel = false;
        if (strSQL.length() > 0) {
            PreparedStatement pstmt = null;
            try {

                if (model.getState() == 2) {
                    // Only deletion runs as one transaction here. Auto-commit is switched off,
                    // dependent rows go first, the ah_Edit row goes last, and the whole set is
                    // committed together. Insert and update run in auto-commit mode. Errors raised
                    // inside delEditActionAndDataRule are logged there, rethrown and rolled back
                    // below.
                    conn.setAutoCommit(false);
                    isDel = true;

                    DesignFileDB.delEditFile(model.getKeyID(),
                                                       model.getSystemID(),
                                                       conn);
                    DesignFileDB.delRefEdit(model.getKeyID(),
                                                       model.getSystemID(),
                                                       conn);
                    delEditActionAndDataRule(model.getSystemID(),
                                             model.getKeyID(), conn);

                }
                // For a delete, this runs after the dependent rows are removed on the same
                // connection, so they all commit or roll back together.
                pstmt = conn.prepareStatement(strSQL.toString());

                Log.outPrint(strSQL.toString(), 3);
                if (model.getState() != 2) {
                    // Name and title are trimmed, so they must not be null. A NullPointerException
                    // here is not an SQLException and skips the rollback in the catch.
                    pstmt.setString(1, model.getName().trim());
                    pstmt.setString(2, model.getTitle().trim());
                    // Through String.valueOf, a null table name or memo is stored as the
                    // four-letter text "null", not as SQL NULL.
                    pstmt.setString(3, String.valueOf(model.getTableName()));
                    pstmt.setString(4, String.valueOf(model.getMemo()));
                    pstmt.setString(5, model.getCondition()); //条件达意式
                    pstmt.setString(6,model.getBatchAddCondition());
                    pstmt.setString(7,model.getContent());
                }
                pstmt.executeUpdate();
                // The key is assigned only after a successful insert, so a failed insert leaves
                // the model's id unchanged.
                if (model.getState() == 0) {
                    model.setKeyID(idkey);
                }
                // Inserted and updated models become state 3, which makes a repeated call do
                // nothing. A deleted model keeps state 2.
                if (model.getState() == 1 ||
                    model.getState() == 0) {
                    model.setState(3);
                }
                // Needed only for a delete: inserts and updates run in auto-commit mode and are
                // already committed.
                if(isDel)
                    conn.commit();
                pstmt.close();
                strSQL = null;
            }
            catch (SQLException e) {
                // The rollback undoes the dependent deletes only when the delete ran as a
                // transaction. The exception and connection are then handed to DataUtil.clearPK,
                // and any error there is ignored.
                try {
                    if(isDel)
                        conn.rollback();
                    DataUtil.clearPK(e, conn);
                }
                catch (Exception ex) {}
                throw new SQLStatementException(e.getLocalizedMessage(),
                                                e.getErrorCode());
            }
            finally {
                strSQL = null;
                try {
                    // Runs for every state, and restores auto-commit after the delete transaction
                    // has been committed or rolled back.
                    conn.setAutoCommit(true);
                    DBUtil.closeRS(pstmt, null, true);
                }
                catch (Exception ex) {}
            }
        }

    }

    /**
     * Saves one field row using the same state codes as saveEditModel (0 insert, 1 update, 2
     * delete, then 3 after insert or update). Unlike that method, it runs every state inside one
     * transaction. Text values are collected in params in the same order as their placeholders
     * appear, and a single loop binds them by position.
     */
    public static void saveField(EditField model) throws SQLStatementException {
        StringBuffer strSQL = new StringBuffer();
        // Each "?" added to the SQL must be matched by exactly one params.add in the same order.
        // The insert collects 24 values and the update 26.
        List<String> params = new ArrayList<String>();
        int idkey = 0;
        Connection conn = null;
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        if (model.getState() == 0) {
            // The new id comes from the per-system key sequence for ah_editfield, and is assigned
            // to the model only after success.
            idkey = DataUtil.getSystemKeyNextNo("ah_editfield",
                                                model.getSystemID(), conn, -1, -1);

            strSQL.append(
                    " insert into ah_editfield(ideditfield,strname,strtitle,isshow");
            strSQL.append(",lngshoworder,isfix,width,format,ailgn,idtypefield,lngorder,isdesc");
            strSQL.append(",fieldName,lngtotal,iskey,lngothertotal,lngfieldlocal");
            strSQL.append(
                    ",extchar,columnname,maxvalue,minvalue,strmessage,decimes,isforbid");
            strSQL.append(",islnkmaskkey,tabindex,lists,isreadonly,fieldlength,idgroupfield");
            strSQL.append(",strmemo,reftype,idrefobject,IDREFERENCEFIELD,vFormat,idedit");
            strSQL.append(",lngRefGroup,isUnique,strcondition,defaultvalue,valueexpress");
            strSQL.append(",visiblelogic,enablelogic,UniqueCondition,isNum,isCanSetDefault");
            strSQL.append(",idSystem,idSystemRef,isAutoRepeat,isFontColor");
            strSQL.append(
                    ",isWholeRow,isCanAdvFind ,lngRowNum,lngColNum,lngRowWidth,lngColWidth");
            // The insert lists 62 columns. GroupTitle, ISAddREFCHECK, isRefEdit, REFFIELDBATCH and
            // ISACTIVE are left to the table's defaults. initField and initAllField load a new
            // field only if ISACTIVE ends up 'Y'.
            strSQL.append(",tableName,columnName2,colorCondition,maxExpress,minExpress,content) values (");

            strSQL.append(idkey).append(",?,?");
            params.add(String.valueOf(model.getName()));
            params.add(String.valueOf(model.getTitle()));
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isShow())).
                    append("'");
            strSQL.append(",").append(model.getShowOrder());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isFix())).
                    append("'");
            strSQL.append(",").append(model.getWidth());
            strSQL.append(",?");
            params.add(String.valueOf(model.getFormat()));
            strSQL.append(",").append(model.getAlign());
            strSQL.append(",").append(model.getDisplayType());
            strSQL.append(",").append(model.getLngOrder());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isDesc()))
                    .append("'");
            strSQL.append(",?");
            params.add(model.getField());
            strSQL.append(",").append(model.getTotalModel());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isKey())).
                    append("'");
            strSQL.append(",").append(model.getOtherTotal());
            strSQL.append(",").append(model.getFieldLocal());
            strSQL.append(",?,?,?,?,?");
            params.add(String.valueOf(model.getExChar()));
            params.add(String.valueOf(model.getEditColumName()));
            params.add(String.valueOf(model.getMaxValue()));
            params.add(String.valueOf(model.getMinValue()));
            params.add(String.valueOf(model.getMessageHelp()));
            strSQL.append(",").append(model.getDecimes());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isForbid())).
                    append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isLnkMaskKey())).
                    append("'");
            strSQL.append(",").append(model.getTabIndex());
            strSQL.append(",?");
            params.add(String.valueOf(model.getLists()));
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isReadOnly())).
                    append("'");
            strSQL.append(",").append(model.getFieldLength());
            strSQL.append(",").append(model.getGroupFieldID());
            strSQL.append(",?");
            params.add(String.valueOf(model.getMemo()));
            strSQL.append(",").append(model.getRefType());
            strSQL.append(",").append(model.getRefID());
            strSQL.append(",").append(model.getRefFieldID());

            strSQL.append(",?");
            params.add(String.valueOf(model.getVFormat()));
            // The field's parent id is stored as its idedit, which ties the field to its edit.
            strSQL.append(",").append(model.getParentID());
            strSQL.append(",").append(model.getlngRefGroup());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isUnique())).
                    append("'");
            strSQL.append(",?,?,?,?,?,?");
            params.add(model.getCondition());
            // The default value must not be null, because toString() is called on it. It is called
            // while params are built, before the transaction starts, so a NullPointerException
            // leaves the connection untouched.
            params.add(model.getDefault().toString());
            params.add(model.getValueExpress());
            params.add(model.getVisibleLogic());
            params.add(model.getEnableLogic());
            params.add(model.getUniqueCondition());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.isNum())).
                    append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.
                    isCanSetDefault())).append("'");
            strSQL.append(",").append(model.getSystemID());
            strSQL.append(",").append(model.getSystemIDRef());
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.
                    isAutoRepeat())).append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.
                    isFontColor())).append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.
                    isWholeRow())).append("'");
            strSQL.append(",'").append(DBUtil.getStringBoolean(model.
                    isCanAdvFind())).append("'");
            strSQL.append(",").append(model.getLngRowNum());
            strSQL.append(",").append(model.getLngColNum());
            strSQL.append(",").append(model.getLngRowWidth());
            strSQL.append(",").append(model.getLngColWidth());
            strSQL.append(",?,?");
            params.add(String.valueOf(model.getTable()));
            params.add(String.valueOf(model.getColumnName()));
            strSQL.append(",?,?,?,?)");
            params.add(model.getColorCondition());
            params.add(String.valueOf(model.getMaxExpress()));
            params.add(String.valueOf(model.getMinExpress()));
            params.add(model.getContent());
        }
        else if (model.getState() == 1) { //update operation
            // The update rewrites every listed column from the model, but leaves ideditfield,
            // idedit and idSystem unchanged.
            strSQL.append(" update ah_editfield set ");

            strSQL.append(" strname=?");
            params.add(String.valueOf(model.getName()));
            strSQL.append(",strtitle=?");
            params.add(String.valueOf(model.getTitle()));
            strSQL.append(",isshow='").append(DBUtil.getStringBoolean(model.
                    isShow())).append("'");
            strSQL.append(",lngshoworder=").append(model.getShowOrder());
            strSQL.append(",isfix='").append(DBUtil.getStringBoolean(model.
                    isFix())).append(
                    "'");

            strSQL.append(",width=").append(model.getWidth());
            strSQL.append(",format=?");
            params.add(String.valueOf(model.getFormat()));
            strSQL.append(",ailgn=").append(model.getAlign());
            strSQL.append(",idtypefield=").append(model.getDisplayType());
            strSQL.append(",lngorder=").append(model.getLngOrder());
            strSQL.append(",isdesc='").append(DBUtil.getStringBoolean(model.
                    isDesc()))
                    .append("'");
            strSQL.append(",fieldname=?");
            params.add(model.getField());
            strSQL.append(",lngtotal=").append(model.getTotalModel());
            strSQL.append(",iskey='").append(DBUtil.getStringBoolean(model.
                    isKey()))
                    .append("'");
            strSQL.append(",lngOtherTotal=").append(model.getOtherTotal());
            strSQL.append(",lngFieldLocal=").append(model.getFieldLocal());
            strSQL.append(",extchar=?");
            params.add(String.valueOf(model.getExChar()));
            strSQL.append(",columnname=?");
            params.add(String.valueOf(model.getEditColumName()));
            strSQL.append(",strmessage=?");
            params.add(String.valueOf(model.getMessageHelp()));
            strSQL.append(",decimes=").append(model.getDecimes());
            strSQL.append(",isforbid='").append(DBUtil.getStringBoolean(model.
                    isForbid())).append("'");

            strSQL.append(",islnkmaskkey='").append(DBUtil.getStringBoolean(
                    model.
                    isLnkMaskKey())).append("'");

            strSQL.append(",tabindex=").append(model.getTabIndex());

            strSQL.append(",lists=?");
            params.add(String.valueOf(model.getLists()));
            strSQL.append(",isreadonly='").append(DBUtil.getStringBoolean(model.
                    isReadOnly()))
                    .append("'");
            strSQL.append(",fieldlength=").append(model.getFieldLength());
            strSQL.append(",idgroupfield=").append(model.getGroupFieldID());
            // Only the update writes GroupTitle; the insert does not.
            strSQL.append(",GroupTitle=?");
            params.add(String.valueOf(model.getGroupTitle()));
            strSQL.append(",strmemo=?");
            params.add(String.valueOf(model.getMemo()));

            strSQL.append(",reftype=").append(model.getRefType());
            strSQL.append(",idrefobject=").append(model.getRefID());
            strSQL.append(",lngRefGroup=").append(model.getlngRefGroup());
            strSQL.append(",IDREFERENCEFIELD=").append(model.getRefFieldID());
            strSQL.append(",vFormat=?");
            params.add(String.valueOf(model.getVFormat()));
            strSQL.append(",maxExpress=?");
            params.add(String.valueOf(model.getMaxExpress()));
            strSQL.append(",minExpress=?");
            params.add(String.valueOf(model.getMinExpress()));

            strSQL.append(",isUnique='").append(DBUtil.getStringBoolean(model.
                    isUnique())).
                    append("'");

            strSQL.append(",strcondition=?");
            strSQL.append(",defaultvalue=?");
            strSQL.append(",valueexpress=?");
            strSQL.append(",visiblelogic=?");
            strSQL.append(",enablelogic=?");
            strSQL.append(",UniqueCondition=?");
            params.add(model.getCondition());
            params.add(model.getDefault().toString());
            params.add(model.getValueExpress());
            params.add(model.getVisibleLogic());
            params.add(model.getEnableLogic());
            params.add(model.getUniqueCondition());

            strSQL.append(",isNum='").append(DBUtil.getStringBoolean(model.
                    isNum())).append("'");
            strSQL.append(",isCanSetDefault='").append(DBUtil.
                    getStringBoolean(model.isCanSetDefault())).append("'");
            strSQL.append(",isAutoRepeat='").append(DBUtil.getStringBoolean(
                    model.
                    isAutoRepeat())).append("'");

            // The referenced system can change on update, but the field's own system is only used
            // in the WHERE clause.
            strSQL.append(",idSystemRef=").append(model.getSystemIDRef());
            strSQL.append(",isFontColor='").append(DBUtil.getStringBoolean(
                    model.
                    isFontColor())).
                    append(
                    "'");
            strSQL.append(",isCanAdvFind='").append(DBUtil.getStringBoolean(
                    model.
                    isCanAdvFind())).
                    append(
                    "'");
            strSQL.append(",ISAddREFCHECK='").append(DBUtil.getStringBoolean(
                    model.
                    isCheckAddRef())).
                    append("'");
            strSQL.append(",lngRowNum=").append(model.getLngRowNum());
            strSQL.append(",lngColNum=").append(model.getLngColNum());
            strSQL.append(",lngRowWidth=").append(model.getLngRowWidth());
            strSQL.append(",lngColWidth=").append(model.getLngColWidth());
            strSQL.append(",isRefEdit='").append(DBUtil.getStringBoolean(model.
                    isRefEdit()))
                    .
                    append("'");
            // Unlike the insert, maxvalue and minvalue are bound without String.valueOf, so a null
            // stays SQL NULL here, while the insert would store the text "null".
            strSQL.append(",colorCondition=?").append(",maxvalue=?").append(",minvalue=?,content=?");
            params.add(model.getColorCondition());
            params.add(model.getMaxValue());
            params.add(model.getMinValue());
            params.add(model.getContent());
            strSQL.append(",isWholeRow='").append(DBUtil.getStringBoolean(model.
                    isWholeRow()))
                    .append("'");
            strSQL.append(",REFFIELDBATCH=?");
            params.add(String.valueOf(model.getRefFieldBatch()));
            strSQL.append(",tableName=?");
            params.add(String.valueOf(model.getTable()));
            strSQL.append(",columnName2=?");
            params.add(String.valueOf(model.getColumnName()));
            // The row is identified by field id and system.
            strSQL.append(" where ideditfield=").append(model.getKeyID());
            strSQL.append(" and idSystem=").append(model.getSystemID());
        }
        else if (model.getState() == 2) {
            // The "ideditfield>0" guard means a key of 0 or below removes no field row, although
            // the file cleanup below still runs.
            strSQL.append(" delete ah_editfield where ideditfield=").append(model.
                    getKeyID());
            strSQL.append(" and ideditfield>0");
            strSQL.append(" and idSystem=").append(model.getSystemID());
        }

        // Empty for any state other than 0, 1 or 2, so conn, which is null for those states, is
        // never used.
        if (strSQL.length() > 0) {
            PreparedStatement pstmt = null;
            try {
                // Insert, update and delete all run in one transaction, so the file cleanup and
                // the field delete succeed or fail together.
                conn.setAutoCommit(false);
                pstmt = conn.prepareStatement(strSQL.toString());
                Log.outPrint(strSQL.toString(), 3);
                // The delete statement has no placeholders, so nothing is bound for it.
                if (model.getState() < 2) {
                    for (int i = 0; i < params.size(); i++) {
                        pstmt.setString(i + 1, params.get(i));
                    }

                }
                // The field's key id is passed to DesignFileDB.delEditFile before the field row
                // itself is deleted.
                if (model.getState() == 2) {
                     DesignFileDB.delEditFile(model.getKeyID(),
                                                           model.getSystemID(),
                                                           conn);
                }

                // Runs after binding and any file cleanup. If it fails, the catch rolls back both.
                pstmt.executeUpdate();
                if (model.getState() == 0) {
                    model.setKeyID(idkey);
                }
                if (model.getState() == 1 ||
                    model.getState() == 0) {
                    model.setState(3);
                }

                // The commit happens after the model is updated. If the commit itself fails, the
                // model already shows the new id and state 3 even though the catch rolls back.
                conn.commit();

                pstmt.close();

                strSQL = null;
            }
            catch (SQLException e) {
                try {
                    // Undoes any file deletion and the statement, then passes the exception to
                    // DataUtil.clearPK. Errors in either step are ignored so that the original
                    // error is rethrown.
                    conn.rollback();

                    DataUtil.clearPK(e, conn);
                }
                catch (Exception ex) {}
                throw new SQLStatementException(e.getLocalizedMessage(),
                                                e.getErrorCode());
            }
            finally {
                strSQL = null;
                try {
                    // Auto-commit is turned back on for every outcome. Close errors are ignored.
                    conn.setAutoCommit(true);
                    DBUtil.closeRS(pstmt, null, true);
                }
                catch (Exception ex) {}
            }
        }

    }

    /**
     * Writes the formWhere CLOB of one ah_Edit row, which initEditModel and loadAllEdit read back
     * as column 11. For example, idkey 15 and idSystem 2 give the condition "idEdit=15 and
     * idSystem=2".
     */
    public static void saveFormWhere(int idkey, String wholeSQL, int idSystem) {
        String whereClause = new StringBuffer("idEdit=").append(idkey).append(
                " and idSystem=").append(idSystem).toString();

        // The condition selects the row, so the edit must already have its final id, which means
        // calling this after saveEditModel has inserted it. The method returns nothing and catches
        // nothing itself.
        PO_LOB.saveClob("ah_Edit", "formWhere", whereClause, wholeSQL);
    }

    /**
     * Writes the WHOLESELECT CLOB that the loaders read as column 7. The condition is built in the
     * same way as in saveFormWhere.
     */
    public static void saveSelectSQL(int idkey, String wholeSQL, int idSystem) {
        String whereClause = new StringBuffer("idEdit=").append(idkey).append(
                " and idSystem=").append(idSystem).toString();

        // The table and column names are fixed strings; only the id pair and the text change from
        // call to call.
        PO_LOB.saveClob("ah_Edit", "WHOLESELECT", whereClause, wholeSQL);
    }
}
