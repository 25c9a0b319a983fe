/*
 * Loads and saves query schemes and their parameter fields in the ah_Find and ah_FindValue tables,
 * plus each user's saved inputs in AU_FINDVALUE, by building SQL text and handing each result row
 * to an init or load method on the model objects. Loading a single scheme reads the header row
 * first and then the field rows on the same connection. Saving a scheme or a field branches on the
 * model's state: 0 inserts, 1 updates and 2 deletes, and a successful insert or update sets the
 * state to 3. Saves of user values first delete that user's earlier rows and then insert one row
 * per field. Most SQL errors are only logged or dropped, but delFind, saveFindFieldModel,
 * saveFindModel and saveMenuAdvValue pass on errors with a nonzero vendor code as
 * SQLStatementException.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.refAndFind.AllFindModel;
import com.braleria.model.refAndFind.FindElement;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Has no fields and every method is static, so callers share no state through this class; each
 * method works on the connection it is given or on one from DBConnect.getConn().
 */
public class FindDB {
    /**
     * 清除菜單參考引用用戶自定義信息
     * 
     * @param idMenu int
     * @param idSystem int
     */
    private static void clearMenuFindAdvValue(int idMenu, int idSystem) {
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        StringBuffer delSQL = new StringBuffer();
        try {
            // Deletes every ah_FindValue row that setFindValueMenu tagged with this menu in this
            // system, so saveMenuAdvValue can write a fresh set; the idFindValue>0 term leaves
            // rows whose key is zero or negative in place. Failures are only logged, and the
            // caller goes on to insert anyway.
            delSQL = new StringBuffer("delete ah_FindValue where idFindValue>0");
            delSQL.append(" and  idMenu=").append(idMenu).append(" and idSystem=")
                  .append(idSystem);
            pstmt = conn.prepareStatement(delSQL.toString());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            Log.error("clearFindAdvValue", e);
        } finally {
            DBUtil.closeRS(pstmt, null, true);
            delSQL = null;
        }
    }

    /**
     * 清除用戶自定義信息
     * 
     * @param idfind int
     * @param idSystem int
     * @param userID int
     */
    private static void delAdvFindValue(int idfind, int idSystem, int userID) {
        PreparedStatement pstmt = null;
        StringBuffer delSQL = new StringBuffer();
        Connection conn = DBConnect.getConn();
        try {
            // Removes only this user's non-fixed (ISFIX='N') rows for the scheme. These are the
            // rows saveFindAdvValueUser inserts and loadAdvFindValue reads back, so fixed rows
            // written by saveFindFixValueUser are left in place.
            delSQL = new StringBuffer("delete from Au_findvalue");
            delSQL.append(" where idsystem=").append(idSystem).append(
                    " and ISFIX='N'").append(" and IDFIND=").append(idfind).
                    append(" and iduser=").append(userID);

            pstmt = conn.prepareStatement(delSQL.toString());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            Log.error("clearFindAdvValue", e);
        } finally {
            DBUtil.closeRS(pstmt, null, false);
            delSQL = null;
        }
    }

    public static void delFind(int idSystem, int idFind, Connection conn) throws
            SQLStatementException {
        // A zero scheme id returns at once, so neither the reference rows nor the ah_Find row are
        // touched for it.
        if (idFind == 0) {
            return;
        }
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" delete ah_Find where idFind>0");
        strSQL.append(" and idFind=").append(idFind).append(" and idSystem=").
                append(idSystem)
                ;
        // When the caller passes no connection, one is taken from DBConnect; the closeRS call
        // below passes false in both cases.
        if (null == conn) {
            conn = DBConnect.getConn();
        }
        // strSQL always has text at this point, so the block always runs for a nonzero id.
        if (strSQL.length() > 0) {
            PreparedStatement pstmt = null;
            try {
                // Reference rows are removed through DesignFileDB on the same connection before
                // the scheme row itself; if that call throws SQLException, the ah_Find delete is
                // skipped.
                DesignFileDB.delRefFind(idFind, idSystem, conn);
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.executeUpdate();
            } catch (SQLException e) {
                // Only errors with a nonzero vendor code reach the caller; an SQLException whose
                // code is 0 is dropped silently, and the caller cannot tell that nothing was
                // deleted.
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(),
                            e.getErrorCode());
                }
            } finally {
                DBUtil.closeRS(pstmt, null, false);
                strSQL = null;
            }
        }
    }

    /**
     * 批註：清除用戶自定義信息
     * 
     * @param idfind int
     * @param idSystem int
     * @param userID int
     */
    private static void delFindValue(int idfind, int idSystem, int userID) {
        PreparedStatement pstmt = null;
        StringBuffer delSQL = new StringBuffer();
        Connection conn = DBConnect.getConn();
        try {
            // The counterpart of delAdvFindValue for the fixed rows (ISFIX='Y') of one user and
            // scheme; saveInputFixValue reaches this overload because it passes three ints instead
            // of a Connection.
            delSQL = new StringBuffer("delete from Au_findvalue");
            delSQL.append(" where idsystem=").append(idSystem).append(
                    " and ISFIX='Y'").append(" and IDFIND=").append(idfind).
                    append(" and iduser=").append(userID);

            pstmt = conn.prepareStatement(delSQL.toString());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            Log.error("clearFindAdvValue", e);
        } finally {
            DBUtil.closeRS(pstmt, null, false);
            delSQL = null;
        }
    }
    
    /**
     * 清除查詢方案的參數信息
     * 
     * @param idFind int
     * @param idSystem int
     * @param conn Connection
     */
    public static void delFindValue(int idFind,int idSystem,
                                    Connection conn) {
        PreparedStatement pstmt = null;
        boolean isDel=false;
        // isDel records whether the connection was obtained here rather than supplied by the
        // caller, and it is passed to closeRS as its last argument.
        if(conn==null){
        	conn = DBConnect.getConn();
        	isDel=true;
        }
        StringBuffer delSQL = new StringBuffer();
        try {
            // Clears all parameter rows of the scheme in the given system, whatever their menu or
            // active flag.
            delSQL = new StringBuffer("delete ah_FindValue where idFindValue>0");
            delSQL.append(" and idFind=").append(idFind).append(
                    " and idSystem=").append(idSystem);
            pstmt = conn.prepareStatement(delSQL.toString());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            Log.error("clearFindAdvValue", e);
        } finally {
            DBUtil.closeRS(pstmt, null, isDel);
            delSQL = null;
        }
    }
    

    /**
     * 取得用戶保存過的參數值
     * 
     * @param idkey int
     * @param idsystem int
     * @param userID int
     * @param conn Connection
     * @return String
     */
    private static String getUserFindValue(int idkey, int idsystem, int userID,
                                           Connection conn) {
        // Looks up the row whose IDFINDVALUE equals the field key, which is the key
        // saveFindFixValueUser writes from field.getKeyID(). No ISFIX filter is applied.
        StringBuffer strSQL = new StringBuffer("select VALUE2 from AU_FINDVALUE ");
        strSQL.append("where IDFINDVALUE>0 and IDFINDVALUE=").append(idkey).append(
                " and IDSYSTEM=").append(idsystem).append(" and IDUSER= ").append(
                
                userID);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String value = null;
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            // Only the first matching row is read. The result is null when no row exists, when the
            // stored VALUE2 is null, or when the query fails, and callers cannot tell these cases
            // apart.
            if (rs.next()) {
                value = rs.getString(1);

            }
        } catch (SQLException sqle) {
            // errors are ignored, null is returned
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            strSQL = null;
        }
        return value;
    }

    /**
     * 初始化當前方案的參數數據
     * 
     * @param model FindModel
     * @param idMenu int
     * @param userID int
     * @param conn Connection
     */
    public static void initFindItemModel(FindModel model, int idMenu,
                                         int userID,
                                         Connection conn) {
        // The select list holds 45 columns that are read below by position, and initFindfield
        // repeats the same order. Inserting a column shifts every later index in both readers.
        StringBuffer strSQL = new StringBuffer("select a.idFindValue,a.idFind,a.lngOrder");
        strSQL.append(",a.strcouhao,a.strRelation,a.strcouhao2,a.STRFIELD,a.strOperation");
        strSQL.append(",a.idSystem,a.value2,a.strcouhao3,a.isEdit,a.strtitle,a.idtypefield");
        strSQL.append(",a.name,a.lngParameter,a.align,a.inouttype,a.isFixFind,a.compareModel");
        strSQL.append(",a.lists,a.strFormat,a.isShow").append(",a.idRefObject,a.Reftype,c.strName,a.idReferenceField");
        strSQL.append(",a.strcondition,b.strName,a.lngRefGroup,a.defaultValue,a.idSystemRef");
        strSQL.append(",a.isForbid,a.EDITLOGIC,a.lngRowNum,a.lngColNum,a.lngRowWidth,a.lngColWidth,b.IDTREE");
        strSQL.append(
                ",b.IDSYSTEMTREE ,a.ValueExpress,a.lngWidth,b.ISZEROFILLNULL,a.content");
        // Column 45 is 'Y' when the referenced object has at least one reference field marked
        // ISKEY='Y' in its system, and 'N' otherwise.
        strSQL.append(",case when exists(select * from ah_referencefield k where k.idreference=b.idReference and k.idsystem=b.idSystem and k.ISKEY='Y') then 'Y' else 'N' end ");
        strSQL.append(" from ah_findValue a ");
        // These are inner joins, so a field row is skipped when its reference, its reference field
        // or its scheme row is missing, even if the field itself is active.
        strSQL.append(" join ah_reference b on b.idReference=a.idRefObject and b.idSystem=a.idSystemRef ");
        strSQL.append(" join ah_referenceField c on c.idReferenceField=a.idReferenceField and c.idSystem=a.idSystemRef ");
        strSQL.append(" join ah_find d on a.idFind=d.idFind and a.idSystem=d.idSystem");
        // A zero menu id selects the active fields of the model's own scheme. Any other menu id
        // selects the active rows that setFindValueMenu tagged with that menu, whatever scheme
        // they belong to.
        if (idMenu == 0) {
            // isShow desc places fields that DBUtil.getBoolean treats as shown ahead of hidden
            // ones, and the rest of the order is by grid row, grid column and key.
            strSQL = strSQL.append(" where a.ISACTIVE='Y' and a.idFind=").append(model.getKeyID()).
                    append(
                    " and a.idSystem=").append(model.getSystemID()).append(
                    " order by a.isShow desc,a.lngRowNum,a.lngColNum,a.idFindValue ");
        } else {
            strSQL = strSQL.append(" where a.ISACTIVE='Y' and a.idMenu=").append(
                    idMenu).append(" and a.idSystem=").append(model.
                    getSystemID()).
                    append(" order by a.isShow desc,a.lngRowNum,a.LNGCOLNUM,a.idFindValue ");
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String ynValue;
        try {

            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int keyid = rs.getInt(1);
                int findID = rs.getInt(2);
                int lngOrder = rs.getInt(3);
                String couhao = rs.getString(4);
                String strRelation = rs.getString(5);
                String strCouhao2 = rs.getString(6);
                String strfield = rs.getString(7);
                String strOperation = rs.getString(8);
                int idSystem = rs.getInt(9);
                String value = rs.getString(10);
                // Each field row costs one more query on the same connection. The stored value
                // replaces column 10 only when the lookup finds a non-null value and the model
                // auto-saves: with VALUE2 'A', a saved 'B' and isAutoSaveValue() false, the field
                // keeps 'A'.
                String tempValue = getUserFindValue(keyid, idSystem, userID,
                        conn);
                if (null != tempValue && model.isAutoSaveValue()) {
                    value = tempValue;
                }
                String strCouhao3 = rs.getString(11);
                ynValue = rs.getString(12);
                boolean isEdit = DBUtil.getBoolean(ynValue);
                String strtitle = rs.getString(13);
                int typefield = rs.getInt(14);
                String name = rs.getString(15);
                int lngPara = rs.getInt(16);
                int align = rs.getInt(17);
                int inoutType = rs.getInt(18);
                ynValue = rs.getString(19);
                boolean isFix = DBUtil.getBoolean(ynValue);
                int compareModel = rs.getInt(20);
                String lists = rs.getString(21);
                String format = rs.getString(22);
                ynValue = rs.getString(23);
                boolean isShow = DBUtil.getBoolean(ynValue);
                int RefObjectID = rs.getInt(24);
                int TypeRef = rs.getInt(25);
                String refFieldName = rs.getString(26);
                int reffieldID = rs.getInt(27);
                String condition = rs.getString(28);
                String refObject = rs.getString(29);
                int lngRefGroup = rs.getInt(30);
                String defaultValue = rs.getString(31);
                int idSystemRef = rs.getInt(32);
                ynValue = rs.getString(33);
                boolean isForbid = DBUtil.getBoolean(ynValue);
                // Column 34 is a.EDITLOGIC and is held in valueExpress. The a.ValueExpress column
                // arrives later as column 41 in ValueExpress, and the two are passed in those
                // positions.
                String valueExpress = rs.getString(34);
                int lngRowNum = rs.getInt(35);
                int lngColNum = rs.getInt(36);
                int lngRowWidth = rs.getInt(37);
                int lngColWidth = rs.getInt(38);
                int treeeID = rs.getInt(39);
                int idSystemTree = rs.getInt(40);
                String ValueExpress = rs.getString(41);
                int lngWidth = rs.getInt(42);
                ynValue = rs.getString(43);
                boolean isInputLoad = DBUtil.getBoolean(ynValue);
                String content = rs.getString(44);
                // isInputLoad starts from b.ISZEROFILLNULL (column 43) and is replaced by the
                // key-field test (column 45) only when the first is true. It therefore ends true
                // only when DBUtil.getBoolean accepts both; for example 'Y' with no key field
                // gives false.
                if (isInputLoad) {
                    ynValue = rs.getString(45);
                    isInputLoad = DBUtil.getBoolean(ynValue);
                }
                // The model is called once per row in the query's order, so the field order it
                // builds follows the ORDER BY above.
                model.initFieldItemModel(typefield, strfield, name, align,
                                         strtitle, lngOrder, compareModel, lists,
                                         couhao, strRelation, strCouhao2, strOperation,
                                         value, strCouhao3, keyid, findID,
                                         isEdit,
                                         lngPara, inoutType, isFix, isShow,
                                         format, condition, TypeRef,
                                         RefObjectID, refFieldName, reffieldID,
                                         refObject, lngRefGroup,
                                         defaultValue, idSystem, idSystemRef,
                                         isForbid, valueExpress,
                                         lngRowNum, lngColNum, lngRowWidth,
                                         lngColWidth, treeeID,
                                         idSystemTree, ValueExpress, lngWidth,
                                         isInputLoad, content);
            }
        } catch (SQLException sqle) {
            // A failure partway through is only logged, and the fields already handed to the model
            // stay there.
            Log.error("initFindItemModel", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            strSQL = null;
            ynValue = null;
        }
    }

    public static void initFindModel(AllFindModel model) {
        // Reads every scheme header except id 0, ordered by system and then id, and passes each
        // row to the AllFindModel in that order.
        StringBuffer strSQL = new StringBuffer("select idFind,strTitle,strName,intWidth,intHeight");
        strSQL.append(",StrMemo,isAutoSaveValue,isUserDef,idSystem").append(
                ",type,fixCondition,content").append(" from ah_Find where  idFind<>0");
        strSQL.append(" order by idsystem,idFind");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                int idFind = rs.getInt(1);
                String strTitle = rs.getString(2);
                String strName = rs.getString(3);
                int intWidth = rs.getInt(4);
                int intHeight = rs.getInt(5);
                String StrMemo = rs.getString(6);
                String ynValue = rs.getString(7);
                boolean isAutoSaveValue = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(8);
                boolean isUserDef = DBUtil.getBoolean(ynValue);
                int idSystem = rs.getInt(9);
                int type = rs.getInt(10);
                String fixCondition = rs.getString(11);
                String content = rs.getString(12);
                model.initFindModel(idFind, strTitle, strName, intWidth,
                                    intHeight, StrMemo,
                                    isAutoSaveValue, isUserDef, idSystem, type,
                                    fixCondition,
                                    content);
            }
        } catch (SQLException sqle) {
            Log.error("initFindModel2", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            strSQL = null;
        }

    }

    public static void initFindModel(FindModel model, int userID) {
        // The header pass must run first. It hands the stored isAutoSaveValue flag to the model,
        // and the field pass then reads model.isAutoSaveValue() to decide whether saved user
        // values replace the defaults. Both passes use the same connection.
        Connection conn = DBConnect.getConn();
        initFindModel2(model, conn);
        // Passing 0 as the menu id selects the fields by the scheme's own key.
        initFindItemModel(model, 0, userID, conn);
    }

    private static void initFindModel2(FindModel model, Connection conn) {
        StringBuffer strSQL = new StringBuffer("select idFind,strTitle,strName,intWidth,intHeight");
        // The scheme id is bound as a parameter while the system id is written into the text. Both
        // come from the model, so getKeyID and getSystemID must be set before the call.
        strSQL.append(",StrMemo,isAutoSaveValue,isUserDef,idSystem").append(
                ",type,fixCondition,content").append(" from ah_Find  ").append(
                " where idFind=?").append(" and idSystem=").append(model.
                getSystemID());

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String ynValue;
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, model.getKeyID());
            rs = pstmt.executeQuery();

            // At most one row is used. When no row matches, the model is left unchanged and no
            // error is reported.
            if (rs.next()) {
                int idFind = rs.getInt(1);
                String strTitle = rs.getString(2);
                String strName = rs.getString(3);
                int intWidth = rs.getInt(4);
                int intHeight = rs.getInt(5);
                String StrMemo = rs.getString(6);
                ynValue = rs.getString(7);
                boolean isAutoSaveValue = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(8);
                boolean isUserDef = DBUtil.getBoolean(ynValue);
                int idSystem = rs.getInt(9);
                int type = rs.getInt(10);
                String fixCondition = rs.getString(11);
                String content = rs.getString(12);
                model.initFindModel(idFind, strTitle, strName, intWidth,
                                    intHeight, StrMemo,
                                    isAutoSaveValue, isUserDef, idSystem, type,
                                    fixCondition,
                                    content);
            }
        } catch (SQLException sqle) {
            Log.error("initFindModel2", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            strSQL = null;
            ynValue = null;
        }
    }
    
    public static void initFindfield(AllFindModel model) {
        // Loads the parameter fields of every scheme in one query, using the same 45 columns and
        // positions as initFindItemModel. It applies no ISACTIVE filter and does not look up saved
        // user values.
        StringBuffer strSQL = new StringBuffer("select a.idFindValue,a.idFind,a.lngOrder");
        strSQL.append(",a.strcouhao,a.strRelation,a.strcouhao2,a.STRFIELD,a.strOperation");
        strSQL.append(",a.idSystem,a.value2,a.strcouhao3,a.isEdit,a.strtitle,a.idtypefield");
        strSQL.append(",a.name,a.lngParameter,a.align,a.inouttype,a.isFixFind,a.compareModel");
        strSQL.append(",a.lists,a.strFormat,a.isShow,a.idRefObject,a.Reftype,c.strName,a.idReferenceField");
        strSQL.append(",a.strcondition,b.strName,a.lngRefGroup,a.defaultValue");
        strSQL.append(
                ",a.idSystemRef,a.isForbid,a.EDITLOGIC");
        strSQL.append(",a.lngRowNum,a.lngColNum,a.lngRowWidth,a.lngColWidth,b.IDTREE");
        strSQL.append(
                ",b.IDSYSTEMTREE ,a.ValueExpress,a.lngWidth,b.ISZEROFILLNULL,a.content");
        strSQL.append(",case when exists(select * from ah_referencefield k where k.idreference=b.idReference and k.idsystem=b.idSystem and k.ISKEY='Y') then 'Y' else 'N' end ");
        strSQL.append(" from ah_findValue a ");
        strSQL.append(" join ah_reference b on b.idReference=a.idRefObject and b.idSystem=a.idSystemRef ");
        strSQL.append(" join ah_referenceField c on c.idReferenceField=a.idReferenceField and c.idSystem=a.idSystemRef ");
        strSQL.append(" join ah_find d on a.idFind=d.idFind and a.idSystem=d.idSystem");
        // Ordering by system and scheme first keeps each scheme's fields together before the
        // display ordering; the AllFindModel receives them in that order.
        strSQL.append(" where  a.idFind<>0");
        strSQL
                .append(
                " order by a.idsystem,a.idFind,a.isShow desc,a.lngRowNum,a.LNGCOLNUM,a.idFindValue ");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        String ynValue;
        try {

            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int keyid = rs.getInt(1);
                int findID = rs.getInt(2);
                int lngOrder = rs.getInt(3);
                String couhao = rs.getString(4);
                String strRelation = rs.getString(5);
                String strCouhao2 = rs.getString(6);
                String strfield = rs.getString(7);
                String strOperation = rs.getString(8);
                int idSystem = rs.getInt(9);
                String value = rs.getString(10);
                String strCouhao3 = rs.getString(11);
                ynValue = rs.getString(12);
                boolean isEdit = DBUtil.getBoolean(ynValue);
                String strtitle = rs.getString(13);
                int typefield = rs.getInt(14);
                String name = rs.getString(15);
                int lngPara = rs.getInt(16);
                int align = rs.getInt(17);
                int inoutType = rs.getInt(18);
                ynValue = rs.getString(19);
                boolean isFix = DBUtil.getBoolean(ynValue);
                int compareModel = rs.getInt(20);
                String lists = rs.getString(21);
                String format = rs.getString(22);
                ynValue = rs.getString(23);
                boolean isShow = DBUtil.getBoolean(ynValue);
                int RefObjectID = rs.getInt(24);
                int TypeRef = rs.getInt(25);
                String refFieldName = rs.getString(26);
                int reffieldID = rs.getInt(27);
                String condition = rs.getString(28);
                String refObject = rs.getString(29);
                int lngRefGroup = rs.getInt(30);
                String defaultValue = rs.getString(31);
                int idSystemRef = rs.getInt(32);
                ynValue = rs.getString(33);
                boolean isForbid = DBUtil.getBoolean(ynValue);
                String valueExpress = rs.getString(34);
                int lngRowNum = rs.getInt(35);
                int lngColNum = rs.getInt(36);
                int lngRowWidth = rs.getInt(37);
                int lngColWidth = rs.getInt(38);
                int treeeID = rs.getInt(39);
                int idSystemTree = rs.getInt(40);
                String ValueExpress = rs.getString(41);
                int lngWidth = rs.getInt(42);
                ynValue = rs.getString(43);
                boolean isInputLoad = DBUtil.getBoolean(ynValue);
                String content = rs.getString(44);
                // The same two-step test as in initFindItemModel, so isInputLoad is true only when
                // both column 43 and column 45 pass DBUtil.getBoolean.
                if (isInputLoad) {
                    ynValue = rs.getString(45);
                    isInputLoad = DBUtil.getBoolean(ynValue);
                }
                model.initFieldItemModel(typefield, strfield, name, align,
                                         strtitle, lngOrder, compareModel, lists,
                                         couhao, strRelation, strCouhao2, strOperation,
                                         value, strCouhao3, keyid, findID,
                                         isEdit,
                                         lngPara, inoutType, isFix, isShow,
                                         format, condition, TypeRef,
                                         RefObjectID, refFieldName, reffieldID,
                                         refObject, lngRefGroup,
                                         defaultValue, idSystem, idSystemRef,
                                         isForbid, valueExpress,
                                         lngRowNum, lngColNum, lngRowWidth,
                                         lngColWidth, treeeID,
                                         idSystemTree, ValueExpress, lngWidth,
                                         isInputLoad, content);
            }
        } catch (SQLException sqle) {
            Log.error("initFindItemModel", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            strSQL = null;
            ynValue = null;
        }
    }

    public static void loadAdvFindValue(FindModel model, int userID) {
        // Reads the user's non-fixed rows that saveInputAdvValue wrote for this scheme and system.
        // SQL errors are dropped, so the model simply receives fewer rows.
        StringBuffer strSQL = new StringBuffer(
                "select field,lngDisplay,Couhao,Relation,Couhao2");
        strSQL.append(",Title,Operation,value2,Couhao3").append(
                " from AU_FINDVALUE ").append(
                "where ISFIX='N' and idFind=").append(model.getKeyID()).append(
                " and idsystem=").append(model.getSystemID()).append(
                " and idUser= ").append(userID);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String field = rs.getString(1);
                int lngDisplay = rs.getInt(2);
                String Couhao = rs.getString(3);
                String Relation = rs.getString(4);
                String Couhao2 = rs.getString(5);
                String Title = rs.getString(6);
                String Operation = rs.getString(7);
                String value = rs.getString(8);
                String Couhao3 = rs.getString(9);
                model.loadAdvFindValue(field, lngDisplay, Couhao, Relation,
                                       Couhao2, Title,
                                       Operation, value, Couhao3);
            }
        } catch (SQLException sqle) {
            // errors are ignored
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            strSQL = null;
        }
    }


    public static void loadFindElement(FindElement model) {
        // Loads the whole as_findElement catalogue, ordered by type and then id, passing each row
        // to the FindElement model.
        StringBuffer strSQL = new StringBuffer("select lngType,strValue,isStringNeed,isDateNeed");
        strSQL.append(",isNumberNeed,isLookup").append(
                " from as_findElement ");
        strSQL.append(" order by lngtype,idFindElement ");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int lngType = rs.getInt(1);
                String strValue = rs.getString(2);
                String ynValue = rs.getString(3);
                boolean isStringNeed = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(4);
                boolean isDateNeed = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(5);
                boolean isNumberNeed = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(6);
                boolean isLookupNeed = DBUtil.getBoolean(ynValue);
                // The call passes the number flag before the date flag, which is the reverse of
                // the select order (column 4 is isDateNeed and column 5 is isNumberNeed).
                model.loadFindElementItem(lngType, strValue, isStringNeed,
                                          isNumberNeed, isDateNeed, isLookupNeed);
            }
        } catch (SQLException sqle) {
            Log.error("loadFindElement", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            strSQL = null;
        }
    }

    /**
     * 保存用戶自定義的輸入信息
     * 
     * @param idsystem int
     * @param idfind int
     * @param userID int
     * @param field String
     * @param lngDisplay int
     * @param Couhao String
     * @param Relation String
     * @param Couhao2 String
     * @param Title String
     * @param Operation String
     * @param value String
     * @param Couhao3 String
     */
    private static void saveFindAdvValueUser(int idsystem, int idfind,
                                             int userID,
                                             String field, int lngDisplay,
                                             String Couhao, String Relation,
                                             String Couhao2, String Title,
                                             String Operation,
                                             String value, String Couhao3) {
        // A field name containing "ADV_" loses its first four characters before it is stored, so
        // "ADV_CODE" is saved as "CODE". A null field name throws here, outside the try block.
        if (field.indexOf("ADV_") != -1) {
            field = field.substring(4);
        }

        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        StringBuffer updateSQL = new StringBuffer();
        try {
            updateSQL = new StringBuffer(
                    "insert into Au_findvalue(idsystem,idfind");
            // isFix is written as 'N', and idsystem, idfind, iduser and lngDisplay are written
            // into the text. The eight placeholders then follow the column order field, Couhao,
            // Relation, Couhao2, Title, Operation, value2, Couhao3, matching the bindings below.
            updateSQL.append(",iduser,isFix,field,lngDisplay,Couhao,Relation,Couhao2").
                    append(",Title,Operation,value2,Couhao3)").append(" values(")
                    .append(idsystem).append(",").append(idfind).append(",")
                    .append(userID).append(",'").append("N").append("'").append(
                    ",?,").append(lngDisplay).append(",?,?,?")
                    .append(",?,?,?,?").append(")");

            pstmt = conn.prepareStatement(updateSQL.toString());
            pstmt.setString(1, field);
            pstmt.setString(2, Couhao);
            pstmt.setString(3, Relation);
            pstmt.setString(4, Couhao2);
            pstmt.setString(5, Title);
            pstmt.setString(6, Operation);
            // value is bound with setObject while the other text values use setString.
            pstmt.setObject(7, value);
            pstmt.setString(8, Couhao3);
            pstmt.executeUpdate();

        } catch (SQLException e) {
            Log.error("saveFindFixValue", e);
        } finally {
            DBUtil.closeRS(pstmt, null, true);
            updateSQL = null;
        }
    }

    public static void saveFindFieldModel(FindFieldModel model) throws
            SQLStatementException {
        StringBuffer strSQL = new StringBuffer();
        int idkey = 0;
        Connection conn = null;
        // Only states 0 to 2 get a connection. A state above 2, such as the 3 set after a save,
        // leaves strSQL empty and the method does nothing.
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        if (model.getState() == 0) {
            // The new key is reserved through DataUtil before the insert and is copied to the
            // model only after the insert succeeds.
            idkey = DataUtil.getSystemKeyNextNo("ah_findValue", model.getSystemID(), conn, -1, -1);
            strSQL.append(" insert into ah_FindValue(idFindValue,idFind,lngOrder");
            strSQL.append(
                    ",strcouhao,strRelation,strcouhao2,strOperation,strcouhao3,isEdit");
            strSQL.append(
                    ",strtitle,idtypefield,name,lngParameter,align,inouttype,isFixFind");
            strSQL.append(
                    ",compareModel,lists,isShow,strFormat,strcondition,RefType").append(
                    ",idRefObject,idreferencefield,lngRefGroup,defaultValue");
            strSQL.append(
                    ",idSystem,idSystemRef,STRFIELD,isForbid,lngRowNum,lngColNum,lngRowWidth");
            // Fifteen placeholders are mixed with values written into the text. In order they are
            // strcouhao, strRelation, strcouhao2, strOperation, strcouhao3, strtitle, name, lists,
            // strFormat, strcondition, defaultValue, STRFIELD, EDITLOGIC, valueExpress and
            // content, which is the order of the bindings below.
            strSQL.append(",lngColWidth,LNGWIDTH,EDITLOGIC,valueExpress,content) values (").
                    append(
                    idkey).append(",").append(model.getParentID()).append(",")
                    .append(
                    model.getShowOrder()).append(",?")
                    .append(",?").append(
                    ",?").append(
                    ",?").append(
                    ",?").append(",'").append(
                    DBUtil.getStringBoolean(model.isEdit())).append("'").
                    append(",?")
                    .append(",").append(model.getDisplayType()).append(",?")
                    .append(",")
                    .append(
                    model.getLngPara()).append(",").append(model.getAlign())
                    .append(",").append(
                    model.getInOutType()).append(",'").append(DBUtil
                    .getStringBoolean(model.isFix())).append("'").append(",")
                    .append(model.getCompareModel()).append(",?")
                    .append(",'").append(DBUtil
                                                     .getStringBoolean(model.
                    isShow())).append("'").append(",?").append(",?").append(",").append(model.
                    getRefType())
                    .append(",").append(model.getRefID()).append(",").append(
                    model.getReferenceFieldID()).append
                    (",").append(model.getlngRefGroup()).append(",?").append(
                    ",").append(model.getSystemID()).append(",").append(
                    model.getSystemIDRef()).append(",?")
                    .append(",'").append(DBUtil
                                         .getStringBoolean(model.isForbid())).
                    append("'").
                    append(",").append(model.getLngRowNum()).append(",")
                    .append(model.getLngColNum()).append(",").append(model.
                    getLngRowWidth())
                    .append(",").append(model.getLngColWidth()).append(",")
                    .append(model.getWidth()).append(",?,?,?)");
        } else if (model.getState() == 1) {
            // The update uses the same fifteen placeholders in the same order as the insert.
            // idSystem is not changed, and the row is found by the model's key and system.
            strSQL.append(" update ah_FindValue set" ).append(" idFind=").append(
                    model.getParentID()).append(",lngOrder=").append(model.
                    getShowOrder()).
                    append(",strcouhao=?")
                    .append(",strRelation=?")
                    .append(",strcouhao2=?")
                    .append(",strOperation=?")
                    .append(",strcouhao3=?")
                    .append(" ,isEdit='").append(DBUtil.getStringBoolean(model.
                    isEdit())).append("'")
                    .append(",idtypefield=").append(model.getDisplayType()).
                    append(",strtitle=?")
                    .append(",name=?")
                    .append(" ,lngParameter=").append(model.getLngPara()).append(
                    ",align=").
                    append(model.getAlign()).append(",inouttype="
                    )
                    .append(model.getInOutType()).
                    append(",isFixFind='").append(DBUtil.getStringBoolean(
                    model.isFix())).
                    append("'")
                    .append(",compareModel=").append(model.getCompareModel()).
                    append(",lists=?")
                    .append(",isshow='").append(DBUtil.getStringBoolean(
                    model.isShow())).append("'").append(",idRefObject=").append(
                    model.getRefID()).append
                    (",idreferencefield=").append(model.getReferenceFieldID()).
                    append(",refType=").
                    append(model.getRefType()).append(",lngRefGroup=").append(
                    model.getlngRefGroup())
                    .append(",strFormat=?")
                    .append(",strcondition=?").append(",defaultValue=?").append(
                    ",idSystemRef=").append(model.getSystemIDRef())
                    .append(",strfield=?")
                    .append(",isForbid='").append(DBUtil.getStringBoolean(
                    model.isForbid())).append("'")
                    .append(",lngRowNum=").append(model.getLngRowNum()).append
                    (",lngColNum=").append(model.getLngColNum())
                    .append(",lngRowWidth=").append(model.getLngRowWidth()).
                    append(",lngColWidth=").append(model.
                    getLngColWidth()).
                    append(",lngWidth=").append(model.getWidth()).append
                    (",EDITLOGIC=?,valueExpress=?,content=?").append(" where idFindValue=").
                    append(model.getKeyID())
                    .append(" and idSystem=").append(model.getSystemID()).append
                    (" and idFindValue>0");
        } else if (model.getState() == 2) {
            // A delete binds no parameters and leaves the state at 2 after it succeeds.
            strSQL.append(
                    " delete ah_FindValue where idFindValue>0 and idFindValue=").append(
                    model.getKeyID()).append(" and idSystem=").append(model.
                    getSystemID());
        }
        if (strSQL.length() > 0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                // Title, name and format are trimmed, and operation is trimmed only on insert. A
                // null title, name or format throws NullPointerException, which this catch does
                // not handle and which reaches the caller.
                if (model.getState() == 1 || model.getState() == 0) {
                    pstmt.setString(1, model.getCounhao());
                    pstmt.setString(2, model.getRelation());
                    pstmt.setString(3, model.getCouhao2());
                    pstmt.setString(4, model.getState() == 0
                                    ? model.getOperation().trim()
                                    : model.getOperation());
                    pstmt.setString(5, model.getCouhao3());
                    pstmt.setString(6, model.getTitle().trim());
                    pstmt.setString(7, model.getName().trim());
                    pstmt.setObject(8, model.getLists());
                    pstmt.setString(9, model.getFormat().trim());
                	pstmt.setString(10, model.getCondition());
	               pstmt.setString(11, model.getDefault());
                    pstmt.setObject(12, model.getField());
	               pstmt.setString(13, model.getEditLogic());
	               pstmt.setString(14, model.getValueExpress());
	               pstmt.setString(15, model.getContent());
                }
                pstmt.executeUpdate();
                // The key and state change only after executeUpdate succeeds. A failure leaves the
                // state at 0 or 1, so the same model can be saved again.
                if (model.getState() == 0) {
                    model.setKeyID(idkey);
                }
                if (model.getState() == 1 || model.getState() == 0) {
                    model.setState(3);
                }
            } catch (SQLException e) {
            	// DataUtil.clearPK receives the exception and connection before the error code is
            	// checked. An error with code 0 is then dropped, and the model keeps its old state
            	// and key.
            	DataUtil.clearPK(e, conn); 
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(),
                            e.getErrorCode());
                }
            } finally {
                DBUtil.closeRS(pstmt, null, true);
                strSQL = null;
            }
        }
    }
    

    /**
     * 保存用戶自定義的固定信息
     * 
     * @param idkey int
     * @param idsystem int
     * @param idfind int
     * @param value String
     * @param userID int
     */
    private static void saveFindFixValueUser(int idkey, int idsystem,
                                             int idfind,
                                             String value, int userID) {
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        StringBuffer updateSQL = new StringBuffer();
        try {
            // Writes one row per fixed field, using the field's own key as IDFINDVALUE so that
            // getUserFindValue can find it later. Only value2 is bound as a parameter.
            updateSQL = new StringBuffer(
                    "insert into Au_findvalue(idFindValue,idsystem,idfind,value2,iduser)")
                    .append(" values(")
                    .append(idkey).append(",").append(idsystem).append(",")
                    .append(idfind).append(",?,").append(userID).append(")");

            pstmt = conn.prepareStatement(updateSQL.toString());
            pstmt.setObject(1, value);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            Log.error("saveFindFixValue", e);
        } finally {
            DBUtil.closeRS(pstmt, null, true);
            updateSQL = null;
        }
    }

    public static void saveFindModel(FindModel model) throws SQLStatementException {
        StringBuffer strSQL = new StringBuffer();
        int idkey = 0;
        Connection conn = null;
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        if (model.getState() == 0) {
            // Scheme saves follow the same state rules as saveFindFieldModel: 0 inserts under a
            // newly reserved key, 1 updates, 2 deletes, and other states do nothing.
            idkey = DataUtil.getSystemKeyNextNo("ah_Find", model.getSystemID(), conn, -1, -1);
            strSQL.append(" insert into ah_Find(idFind,strTitle,strName,intWidth");
            strSQL.append(",intHeight,StrMemo,isAutoSaveValue");
            strSQL.append(",idSystem,isUserDef,type,fixCondition,content) values (").
                    append(idkey).append(",?")
                    .append(",?").append(
                    ",").append(model.getWidth()).append(",")
                    .append(model.getHeight()).append(",?").append(",'")
                    .append(DBUtil.getStringBoolean(model.isAutoSaveValue())).
                    append("'").append(",")
                    .append(model.getSystemID()).append(",'").append(DBUtil.
                    getStringBoolean(model.isUserDef())).append("'")
                    .append(",").append(model.getType()).append(",?,?").append(")");
        } else if (model.getState() == 1) {
            strSQL.append(" update ah_Find set ").append(" StrTitle=?")
                    .append(" ,strName=?").append(",intWidth=")
                    .append(model.getWidth()).append(",intHeight=")
                    .append(model.getHeight()).append(",type=")
                    .append(model.getType()).append(",StrMemo=?")
                    .append(",isAutoSaveValue='")
                    .append(
                    DBUtil.getStringBoolean(model.isAutoSaveValue())).append("'")
                    .append(",isUserDef='").append(DBUtil.
                                                    getStringBoolean(model.
                    isUserDef())).append("'").append(
                    ",fixCondition=?,content=?").
                    append(" where idFind=").append(model.getKeyID()).append
                    (" and idSystem=").append(model.getSystemID());
        } else if (model.getState() == 2) {
            strSQL.append(
                    " delete ah_Find where idFind>0 and idFind=").append(model.
                    getKeyID())
                    .append(" and idSystem=").append(model.getSystemID());
        }
        if (strSQL.length() > 0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                // The five bindings are title, name, memo, fixCondition and content, in
                // placeholder order for both the insert and the update. Title and name are
                // trimmed, so a null title or name throws NullPointerException here.
                if (model.getState() == 1 || model.getState() == 0) {
                    pstmt.setString(1, model.getTitle().trim());
                    pstmt.setString(2, model.getName().trim());
                    pstmt.setObject(3, model.getMemo());
                    pstmt.setString(4, model.getFixCondition());
                    pstmt.setString(5, model.getContent());
                }
                pstmt.executeUpdate();
                if (model.getState() == 0) {
                    model.setKeyID(idkey);
                }
                if (model.getState() == 1 || model.getState() == 0) {
                    model.setState(3);
                }
            } catch (SQLException e) {
            	DataUtil.clearPK(e, conn);
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(),
                            e.getErrorCode());
                }
            } finally {
                DBUtil.closeRS(pstmt, null, true);
                strSQL = null;
            }
        }
    }

    /**
     * 批註：用戶輸入的動態信息後插入資料庫
     * 
     * @param model FindModel
     * @param userID int
     */
    public static void saveInputAdvValue(FindModel model, int userID) {
        // The user's earlier non-fixed rows are deleted before each non-fixed field is inserted
        // again, so the table holds only the latest input. saveFindAdvValueUser logs its own SQL
        // errors, so only other exceptions stop the loop, and those are dropped.
        delAdvFindValue(model.getKeyID(), model.getSystemID(), userID);
        int size = model.getFieldCount();
        FindFieldModel field;
        try {
            for (int i = 0; i < size; i++) {
                field = model.getField2(i);
                // The field name is passed as the stored field, and the display type is passed as
                // lngDisplay.
                if (!field.isFix()) {
                    saveFindAdvValueUser(model.getSystemID(), model.getKeyID(),
                                         userID,
                                         field.getName(),
                                         field.getDisplayType(),
                                         field.getCounhao(),
                                         field.getRelation(),
                                         field.getCouhao2(),
                                         field.getTitle(),
                                         field.getOperation(),
                                         field.getValueString(),
                                         field.getCouhao3());
                }
            }
        } catch (Exception ex) {
            // errors are ignored
        }
    }

    /**
     * 批註：用戶輸入的固定信息後插入資料庫
     * 
     * @param model FindModel
     * @param userID int
     */
    public static void saveInputFixValue(FindModel model, int userID) {
        // Three int arguments select the private overload, which removes the user's ISFIX='Y' rows
        // before the fixed fields are written again.
        delFindValue(model.getKeyID(), model.getSystemID(), userID);
        int size = model.getFieldCount();
        FindFieldModel field;
        try {
            for (int i = 0; i < size; i++) {
                field = model.getField2(i);
                if (field.isFix()) {
                    // The system and scheme ids come from the field itself rather than from the
                    // model, so each field needs them set for its row to match later lookups.
                    saveFindFixValueUser(field.getKeyID(), field.getSystemID(),
                                         field.getParentID(),
                                         field.getValueString(), userID);
                }
            }
        } catch (Exception ex) {
            // errors are ignored
        }
    }

    /**
     * 單獨保存字段參照的項目。
     * 
     * @param idsystem int
     * @param idkey int
     * @param lists String
     * @param isEditField boolean
     */
    public static void saveLists(int idsystem, int idkey, String lists,
                                 boolean isEditField) {
        StringBuffer sql = new StringBuffer();
        // The flag chooses the table: ah_editfield keyed by IDEDITFIELD, or ah_findvalue keyed by
        // IDFINDVALUE. Only the lists text is bound, and errors are only logged.
        if (isEditField) {
            sql.append("update ah_editfield set LISTS=? ").append(
                    "where IDEDITFIELD=")
                    .append(idkey).append(" and idsystem=").append(idsystem);
        } else {
            sql.append("update ah_findvalue set LISTS=? ").append(
                    "where IDFINDVALUE=")
                    .append(idkey).append(" and idsystem=").append(idsystem);
        }
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, lists);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            Log.error("saveFindModel", e);
        } finally {
            DBUtil.closeRS(pstmt, null, true);
            sql = null;
        }
    }

    private static void setFindValueMenu(int idFindValue, int idSystem, int idMenu) {
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        try {
            // Tags one field row with a menu id. This tag is what clearMenuFindAdvValue deletes by
            // and what initFindItemModel selects by when given a nonzero menu.
            pstmt = conn.prepareStatement("update ah_FindValue set idMenu=? where idFindValue=? and idSystem=?");
            pstmt.setInt(1, idMenu);
            pstmt.setInt(2, idFindValue);
            pstmt.setInt(3, idSystem);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            Log.error("saveMenuAdvValue", e);
        } finally {
            DBUtil.closeRS(pstmt, null, true);
        }
    }

    /**
     * 批註：保存菜單參考引用中保存的用戶自定義信息
     * 
     * @param model FindModel
     */
    public static void saveMenuAdvValue(FindModel model) throws SQLStatementException {
        int size = model.getFieldCount();
        // Existing rows for the menu are removed first. If a later insert throws, the loop stops
        // there, the remaining fields are not saved, and the failure is passed on.
        clearMenuFindAdvValue(model.getMenuID(), model.getSystemID());
        FindFieldModel field;
        try {
            for (int i = 0; i < size; i++) {
                field = model.getField2(i);
                // Forcing state 0 makes every field an insert under a newly reserved key,
                // replacing the rows just cleared, and the model's system id is copied to each
                // field.
                field.setState(0);
                field.setSystemID(model.getSystemID());
                saveFindFieldModel(field);
                // Only a field whose insert succeeded (state 3) is tagged with the menu. A dropped
                // error with code 0 leaves the state at 0, so that row is not tagged.
                if (field.getState() == 3) {
                    setFindValueMenu(field.getKeyID(), model.getSystemID(), model.getMenuID());
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

}
