/*
 * Data source model for the simple kind. It takes connection name, database type, report select
 * text and report grouping from the linked report model m_reportmodel, and answers null, 0 or
 * false to sub-report, procedure, group-by and group-header queries. loadDataSource fills the
 * inherited data vector through DataSourceDesignDB. saveItem checks the name, saves any condition
 * or procedure parameters, then the removed and changed fields, and finally asks the report model
 * to reload its form list.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.iDataSource.ILnkDataSource;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IReportDataSource;
import com.braleria.model.lInterface.ITableEdit;
import com.braleria.model.report.ProcedurePara;
import com.braleria.model.report.SubReportItem;
import com.braleria.model.report.SubReportModel;

import java.io.File;
import java.util.Vector;

/**
 * 简单数据源
 * 
 */
public class DataSourceSimpleModel extends ADataSourceModel implements ITableEdit, IReportDataSource, ILoadDataSource {
    public DataSourceSimpleModel() {
        super();
    }

    public void delAllField() {
        getFieldColumn().delAllField();
    }

    public void execGetSQL(boolean isNew) throws SQLStatementException {}

    public String getConnName() {
        return m_reportmodel.getConnName();
    }

    public Vector getGroupByVector() {
        return null;
    }

    public ProcedurePara getProcedureParaModel() {
        return null;
    }

    public Vector getReportGroupByVector() {
        return m_reportmodel.getReportGroupByVector();
    }

    public String getReportSelectWhole() {
        return m_reportmodel.getReportSelectWhole();
    }

    /**
     * 获得完整的查询语句，过程数据源返回空串
     */
    public String getSelectWhole() {
        if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
            return "";
        }
        return getSelectWhole2();
    }

    public SubReportItem getSubReport(int i) {
        return null;
    }

    public int getSubReportCount() {
        return 0;
    }

    public SubReportModel getSubReportModel() {
        return null;
    }

    public int getTypeDataBase() {
        return m_reportmodel.getTypeDataBase();
    }

    public int getTypeReport() {
        return 0;
    }

    public boolean isNeedGroupHeader() {
        return false;
    }

    public boolean isSubReport() {
        return false;
    }

    public void loadDataSource(boolean refush) throws SQLStatementException, Exception {
        try {
            // Loads only when a refresh is asked for or nothing is loaded yet; the find condition
            // is set and old rows are cleared first so the load starts from an empty vector, and
            // the structure event lets tables rebuild their columns.
            if (refush || getDataSourceVector().size() == 0) {
                this.setFindCondination();
                this.getDataSourceVector().removeAllElements();
                DataSourceDesignDB.loadDataSource(this);
                this.fireTableStructureChanged();
            }
        } catch (SQLStatementException sql) {
            throw sql;
        }
    }

    public void saveItem() throws Exception {
        try //检查名称唯一
        {
            // A duplicate name stops the save before anything is written.
            this.checkNameUnique();
        } catch (Exception ex) {
            throw ex;
        }
        // Simple data sources skip this step; procedure sources save their parameters, and other
        // kinds save their find condition.
        if (this.getTypeDataSource() != DataSourceConstant.DATASOURCE_SIMPLES) {
            //存储过程方式
            if (DataSourceConstant.DATASOURCE_SP == this.getTypeDataSource()) {
                getProcedureParaModel().save();
            } else {
                this.getFindCondition().saveItem();
            }
        }
        ///保存删除字段
        this.getFieldColumn().saveDeleteField();
        // Walks the fields by column index after the deleted fields are written, skipping null
        // fields and those in state 3, and saves each of the rest.
        int size = getColumnCount();
        for (int i = 0; i < size; i++) {
            fieldItem = this.getField(i);
            if (null != fieldItem && fieldItem.getState() != 3) {
                fieldItem.save();
            }
        }
        this.m_reportmodel.repeatLoadFormList();
    }

    public void setDataSourceModel(ILnkDataSource reprotSource) {
        super.setDataSourceModel(reprotSource);
    }

	public void setExcleFile(File file) {
	}
}
