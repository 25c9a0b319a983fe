/*
 * Loads and saves the system list and the parameter rows kept in ah_controlAndParameter. The load
 * methods each run one query on DBConnect.getConn(), hand every row to a model or to the SystemEnv
 * of an IVisit, log any SQLException and close resources through DBUtil.closeRS.
 * loadParameterModel merges a company's own rows with the company-0 template rows it lacks, and
 * loadSystemPara and loadSystemParaReport evaluate SQL-flagged values before storing them.
 * saveField writes one SystemParameterItem by its state code, scoped by key, company and system,
 * and throws SQLStatementException on failure.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.dataModel.SystemAll;
import com.braleria.model.extModel.SystemParameterItem;
import com.braleria.model.extModel.SystemParameterModel;
import com.braleria.model.iDataSource.IVisit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * All methods are static; the public constructor holds no state.
 */
public class SystemParaDB {
    public SystemParaDB() {
    }

    /**
     * 加载所有系统
     * @param model SystemAll
     */
    public static void loadAllSystems(SystemAll model) {
        // 1.初始化临时变量
        StringBuffer strSQL = new StringBuffer(
                "select a.idsystem,a.strname,a.strtitle,a.SYSTEMCODE ")
                .append("from as_system a where a.isactive='Y' order by SYSTEMCODE");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        int idKey;
        String name;
        String title;
        String typeCode;
        try {
            // Only systems flagged isactive='Y' are read, in SYSTEMCODE order, and each is passed
            // to initModel as key, name, title and code.
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                idKey = rs.getInt(1);
                name = rs.getString(2);
                title = rs.getString(3);
                typeCode = rs.getString(4);
                model.initModel(idKey, name, title, typeCode);
            }
        } catch (SQLException sqle) {
            Log.error("loadAllSystems", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 加载系统参数
     * @param model SystemParameterModel
     */
    public static void loadParameterModel(SystemParameterModel model,
            boolean isSetting,
            int idCompany,
            int userID) {
        // 1.初始化临时变量
        StringBuffer strSQL = new StringBuffer(
                "select * from (")
                .append(" select a.As_Parameter_ID,a.IDSYSTEM,c.strName,a.isformUser")
                .append("   ,a.datatype,a.memo,a.name,a.title,")
                .append(MinDBUtil.to_char("a.value2"))
                .append(" as value,a.IsUserSetting  ,a.As_ControlType_ID")
                .append("  ,b.name as typeName,a.isSQL,a.isReport,'N' as isNew,a.editLogic")
                .append(" from ah_controlAndParameter a ")
                .append("   join As_ControlType b on A.As_ControlType_id=B.As_ControlType_id")
                .append("   join As_System c on b.As_System_id=c.idSystem")
                .append(" where a.as_parameter_id>0 and a.idCompany=")
                    .append(idCompany).append(" union all ")
                      .append(" select a.As_Parameter_ID,a.IDSYSTEM,c.strName,a.isformUser")
                      .append("    ,a.datatype,a.memo,a.name,a.title,' ' as value,a.IsUserSetting")
                      .append("    ,a.As_ControlType_ID,b.name,a.isSQL,a.isReport,'Y' as isNew,a.editLogic")
                      .append(" from ah_controlAndParameter a ")
                      .append("    join As_ControlType b on A.As_ControlType_id=B.As_ControlType_id")
                      .append("    join As_System c on b.As_System_id=c.idSystem")
                      .append(" where a.As_Parameter_ID in (")
                        .append("     select a.As_Parameter_ID from ah_controlAndParameter a  where a.idCompany=0")
                        .append("     minus")
                        .append("     select b.As_Parameter_ID from ah_controlAndParameter b  where b.idCompany=").append(idCompany)
                        .append("  ) and a.as_parameter_id>0 and a.idCompany=0")
                .append(" ) a ")
                ;
        // The default query above unions the company's own rows (isNew 'N', value taken from
        // value2) with company-0 rows whose ids the company has no row for, found by minus and
        // marked isNew 'Y' with a blank value. With no company or a negative userID it is replaced
        // by a plain read of company-0 rows, and idCompany is reset to 0. Example: company 5 with
        // user 3 keeps the union; company 5 with user -1 reads company 0.
        if (idCompany == 0 || userID < 0) {
            idCompany = 0;
            strSQL = new StringBuffer(
                " select a.As_Parameter_ID,a.IDSYSTEM,c.strName,a.isformUser")
                .append("   ,a.datatype,a.memo,a.name,a.title,")
                .append(MinDBUtil.to_char("a.value2"))
                .append(" as value,a.IsUserSetting,a.As_ControlType_ID,b.name as typeName")
                .append("   ,a.isSQL,a.isReport,'N' as isNew,a.editLogic")
                .append(" from ah_controlAndParameter a ")
                .append("   join As_ControlType b on A.As_ControlType_id=B.As_ControlType_id")
                .append("   join As_System c on b.As_System_id=c.idSystem")
                .append(" where a.as_parameter_id>0 and a.idCompany=0");
        }
        // When isSetting is false, rows flagged isSQL='Y' are dropped. The plain query already
        // ends in a where clause and gets ' and', while the union is wrapped as a derived table
        // aliased a, so its filter needs its own ' where', e.g. company 5, user 3 gives '... ) a
        // where isSQL='N' order by a.idSystem'.
        if (!isSetting) {
            if (idCompany == 0 || userID < 0)
                strSQL.append(" and isSQL='N'");
            else
                strSQL.append(" where isSQL='N'");
        }
        // Both query forms expose the alias a, so the same ordering clause fits either one.
        strSQL.append(" order by a.idSystem");

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        int idkey;
        int idSystem;
        String SystemName;
        boolean isFrom;
        int dataType;
        String memo;
        String Name;
        String title;
        String value;
        boolean isUserSetting;
        int typeID;
        String TypeName;
        String ynValue;
        boolean isSQL;
        boolean isReport;
        boolean isNew;
        String editLogic;
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            // Columns are read by position, so both select lists must keep the same sixteen
            // columns in the same order; ynValue is reused for each flag column before conversion
            // with DBUtil.getBoolean.
            while (rs.next()) {
                idkey = rs.getInt(1);
                idSystem = rs.getInt(2);
                SystemName = rs.getString(3);
                ynValue = rs.getString(4);
                isFrom = DBUtil.getBoolean(ynValue);
                dataType = rs.getInt(5);
                memo = rs.getString(6);
                Name = rs.getString(7);
                title = rs.getString(8);
                value = rs.getString(9);
                ynValue = rs.getString(10);
                isUserSetting = DBUtil.getBoolean(ynValue);
                typeID = rs.getInt(11);
                TypeName = rs.getString(12);
                ynValue = rs.getString(13);
                isSQL = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(14);
                isReport = DBUtil.getBoolean(ynValue);
                ynValue = rs.getString(15);
                isNew = DBUtil.getBoolean(ynValue);
                editLogic = rs.getString(16);

                // idCompany here is the value after the reset above, so it can differ from the
                // caller's argument.
                model.initFieldModel(idkey,
                                     idSystem,
                                     SystemName,
                                     isFrom,
                                     dataType,
                                     memo,
                                     Name,
                                     title,
                                     value,
                                     isUserSetting,
                                     typeID,
                                     TypeName,
                                     isSQL,
                                     isReport,
                                     idCompany,
                                     isNew,
                                     editLogic);
            }
        } catch (SQLException sqle) {
            // Errors are only logged; rows already passed to the model stay there.
            Log.error("loadParameterModel", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 加载系统配置
     * @param companyid int 公司编号
     * @param visit IVisit
     */
    public static void loadSystemPara(int companyid, IVisit visit) {
        // 1.初始化临时变量
        StringBuffer strSQL = new StringBuffer(
                "select a.name,a.value2,a.isSql,a.isReport ")
                .append(
                        " from ah_controlAndParameter a")
                .append(
                        " where a.ISFORMUSER='Y' and a.as_parameter_id>0")
                ;
        // With a company id of zero or below no company filter is added, so form-user rows of
        // every company are read.
        if (companyid > 0) {
            strSQL.append(" and idcompany=").append(companyid);
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();

        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            String name;
            String value;
            String ynValue;
            boolean isValue;
            while (rs.next()) {
                name = rs.getString(1);
                value = rs.getString(2);
                ynValue = rs.getString(3);
                isValue = DBUtil.getBoolean(ynValue);
                // When the isSql flag is set, the stored value is replaced by what
                // DataUtil.GetExeValue returns for it before it reaches the environment.
                if (isValue) {
                    value = DataUtil.GetExeValue(value, "");
                }
                // Each row goes to the SystemEnv belonging to the given visit, keyed by the
                // parameter name.
                SystemEnv.getMySystemEnv(visit).setSystemParameter(name, value);
            }
        } catch (SQLException sqle) {
            // A failure is logged, and the rows already applied stay in the environment.
            Log.error("loadSystemPara", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 加载系统打印配置
     * @param companyid int
     * @param visit IVisit
     */
    public static void loadSystemParaReport(int companyid, IVisit visit) {
        // 1.初始化临时变量
        StringBuffer strSQL = new StringBuffer(
                        "select name,value2,isSql from ah_controlAndParameter ")
                .append(
                        " where ISFORMUSER='Y' and isReport='Y' and as_parameter_id>0")
                ;
        // Same company rule as loadSystemPara; only rows also flagged isReport='Y' are read.
        if (companyid > 0) {
            strSQL.append(" and idCompany=").append(companyid);
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();

        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            String name;
            String value;
            String ynValue;
            boolean isValue;
            while (rs.next()) {
                name = rs.getString(1);
                value = rs.getString(2);
                ynValue = rs.getString(3);
                isValue = DBUtil.getBoolean(ynValue);
                if (isValue) {
                    value = DataUtil.GetExeValue(value, "");
                }
                // Report rows go to loadSystemReportMap instead of setSystemParameter, after the
                // same isSql evaluation.
                SystemEnv.getMySystemEnv(visit).loadSystemReportMap(name, value);
            }
        } catch (SQLException sqle) {
            Log.error("loadSystemPara", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 加载系统配置与系统选择对象
     * @param model SystemParameterModel
     */
    public static void loadSystemsContrl(SystemParameterModel model) {
        // 1.初始化临时变量
        StringBuffer strSQL = new StringBuffer(
                "select a.as_controltype_id,a.name,b.idsystem,b.strname ")
                .append(" from as_controltype a,as_system b")
                .append(" where a.as_system_id=b.idsystem and b.isActive='Y'");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        int idkey;
        int idSystem;
        String systemName;
        String tableName;
        try {
            // Pairs each control type with its system through as_system_id, limited to active
            // systems and with no ordering; each row reaches model.loadSystem as control type id,
            // name, system id and system name.
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                idkey = rs.getInt(1);
                tableName = rs.getString(2);
                idSystem = rs.getInt(3);
                systemName = rs.getString(4);
                model.loadSystem(idkey, tableName, idSystem, systemName);
            }
        } catch (SQLException sqle) {
            Log.error("loadSystemsContrl", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 保存系统参数
     * @param model SystemParameterItem
     * @throws SQLStatementException 不能保存
     */
    public static void saveField(SystemParameterItem model) throws
            SQLStatementException {
        StringBuffer strSQL = new StringBuffer();
        Connection conn = null;
        // 数据状态: 0 新增, 1 修改, 2 删除
        if (model.getState() <= 2) {
            // conn stays null for state codes above 2, for which no SQL is built.
            conn = DBConnect.getConn();
        }
        PreparedStatement pstmt = null;
        int idkey = model.getKey();
        if (model.getState() == 0) {
            // An insert keeps a key already set on the item and draws a new one from
            // DataUtil.getSystemKeyNextNo only when it is 0.
            if (idkey == 0) {
                idkey = DataUtil.getSystemKeyNextNo("ah_controlAndParameter",
                        model.getSystemID(), conn, -1, -1);
            }
            // Ids, data type, company and the flags are written into the SQL text; memo, name,
            // title, value2 and editLogic are bound as parameters 1 to 5.
            strSQL.append(
                    " insert into ah_controlAndParameter(As_Parameter_ID")
                    .append(",IsFormUser,Datatype,Memo,Name,Title,Value2,As_ControlType_id")
                    .append(",IsUserSetting,isSQL,idSystem,isReport,idCompany,editLogic) values (").
                    append(idkey).append(",'").
                    append(DBUtil.getStringBoolean(model.isFrom())).append("'").
                    append(",").append(model.getDataType()).
                    append(",?").
                    append(",?").
                    append(",?").
                    append(",?").
                    append(",").append(model.getTypeID()).
                    append(",'").append(DBUtil.getStringBoolean(model.
                    isUserSetting())).append("'").
                    append(",'").append(DBUtil.getStringBoolean(model.
                    isSQL())).append("'").append(",").
                    append(model.getSystemID()).
                    append(",'").append(DBUtil.getStringBoolean(model.
                    isReport())).append("'").append(",").
                    append(model.getCompanyID()).
                    append(",?)");

        } else if (model.getState() == 1) {
            // The update and the delete below match on key, company and system together, so the
            // same parameter id under another company or system is left alone.
            strSQL.append(
                    " update ah_controlAndParameter set ")
                    .append(" IsFormUser='").
                    append(DBUtil.getStringBoolean(model.isFrom())).
                    append("'").
                    append(",datatype=").append(model.getDataType()).
                    append(",memo=?").
                    append(",name=?").
                    append(",title=?").
                    append(",value2=?" ).
                    append(",As_ControlType_id=").append(model.getTypeID()).
                    append(",IsUserSetting='").append(DBUtil.getStringBoolean(model.
                    isUserSetting())).append("'").
                    append(",isSQL='").append(DBUtil.getStringBoolean(model.
                    isSQL())).append("'")
                    .append(",isReport='").append(DBUtil.getStringBoolean(model.
                 isReport())).append("'")
                    .append(",editLogic=?")
                    .append(" where As_Parameter_ID=").
                    append(model.getKey()).append(" and IDCOMPANY=").
                    append(model.getCompanyID()).
                    append(" and idSystem=").append(model.getSystemID());
        } else if (model.getState() == 2) {
            // Keys of zero or below never match because of the As_Parameter_ID>0 guard.
            strSQL.append(
                    " delete ah_controlAndParameter where As_Parameter_ID>0").
                    append(" and As_Parameter_ID=").
                    append(model.getKey()).append(" and IDCOMPANY=").
                    append(model.getCompanyID()).append(" and idSystem=").
                    append(model.getSystemID());
        }
        // A state code other than 0, 1 or 2 leaves the buffer empty, and nothing is executed.
        if (strSQL.length() > 0) {

            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                if (model.getState() == 0 ||
                    model.getState() == 1) {
                    // Binding order is memo, name, title, value, editLogic, which matches the
                    // placeholders of both the insert and the update.
                    pstmt.setString(1, model.getMemo());
                    pstmt.setString(2, model.getName());
                    pstmt.setString(3, model.getTitle());
                    pstmt.setString(4, model.getValue());
                    pstmt.setString(5, model.getEditLogic());
                }
                pstmt.executeUpdate();
                // The item's key is set only after a successful insert, so on failure it keeps its
                // earlier value.
                if (model.getState() == 0) {
                    model.setKey(idkey);
                }
                pstmt.close();
            } catch (SQLException e) {
                // DataUtil.clearPK runs on every failure, before the error is rethrown.
                DataUtil.clearPK(e, conn);
                // Every failure, including error code 0, is rethrown as SQLStatementException.
                throw new SQLStatementException(e.getLocalizedMessage(),
                                                e.getErrorCode());

            } finally {
                strSQL = null;
                DBUtil.closeRS(pstmt, null, true);
            }
        }
    }
}
