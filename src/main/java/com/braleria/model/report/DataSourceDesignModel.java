/*
 * Design-time model of one report data source: it runs the report SQL or stored procedure to build
 * field and row lists, saves the find condition, procedure parameters and fields, and gives the
 * fields back in grouping order. Most calls read the owning report through m_reportmodel, so
 * setDataSourceModel must be called first; it also caches the report type. The sub-report list and
 * the procedure parameter model are created lazily on first access and then reused.
 */
package com.braleria.model.report;

import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.baseDB.ProcedureAndSQLDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILnkDataSource;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IReportDataSource;
import com.braleria.model.lInterface.ITableEdit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 *<p>Description: 基本表设计模型类</p>
 */
public class DataSourceDesignModel
    extends ADataSourceModel
    implements ITableEdit,
               IReportDataSource,
               ILoadDataSource {
    public DataSourceDesignModel() {

    }
    public void delAllField(){
        this.getFieldColumn().delAllField();
    }

    /**
     * Runs the whole SQL under a lock keyed by the SQL text and database type. On Oracle with
     * isNew set, both field lists are cleared and reloaded through loadSpReportData. Any other
     * exception is rethrown as SQLStatementException with code 200, so callers handle a single
     * exception type.
     */
    public void execGetSQL(boolean isNew)throws
            SQLStatementException {
        String temp = getWholeSQL();
        try {
            if (temp.trim().length() > 0) {
                AControlModels.lockProcess(getWholeSQL(),m_reportmodel.getTypeDataBase());
                ProcedureAndSQLDB.getSQLProcedure(this, true,this);
                if(isNew && this.getTypeDataBase()==CommPro.DATABASE_OACLE)
                {
                    clearAllField();
                    super.getFieldColumn().clearAllField();
                    DataSourceDesignDB.loadSpReportData(this,true,this);
                }
            }
        }
        catch
           (SQLStatementException sql) {
            throw sql;
        }
        catch(Exception sql){
            throw new SQLStatementException(sql.getLocalizedMessage(),200);
        }
     finally {
           // Uses the same non-empty test that guards lockProcess, so an empty statement neither
           // locks nor unlocks.
           if (temp.trim().length() > 0) {
               AControlModels.unlockProcess(getWholeSQL(),m_reportmodel.getTypeDataBase());
           }
       }
   }

    protected void finalize() throws Throwable {
        subReportModel = null;
        proceDureParaModel = null;

        super.finalize();
    }

    public String getConnName() {
        return this.m_reportmodel.getConnName();
    }


    /**
     * getGroupByVector
     *是按用户要分组的顺序存放实例
     * @return Vector
     */
    public Vector getGroupByVector() {
        // Collects fields whose lngGroupBy is above 0, sorts their keys ascending and maps each
        // key back to its field. For example, fields A(2), B(0) and C(1) give keys [2,1], sorted
        // to [1,2], and the result is [C, A]. Two fields with the same key keep only the later one
        // in the map, so that field appears twice.
        int size = this.getColumnCount();
        Vector groupBy = new Vector(10);
        Map groupMap = new HashMap(10);
        Vector lngGroup = new Vector(10);
        IDataSourceField fieldItem;
        int temp,temp2;
        // 将它取出要分组的字段,放到vector中
        for (int i = 0; i < size; i++) {
            fieldItem = (IDataSourceField) this.getFields().get(i);
            if (fieldItem.getLngGroupBy() > 0) {
                groupMap.put(new Integer(fieldItem.getLngGroupBy()), fieldItem);
                lngGroup.add(new Integer(fieldItem.getLngGroupBy()));
            }
        }
        Object[] objs = lngGroup.toArray();
        size = objs.length;
        // Exchange sort: position i ends holding the smallest key among positions i to size-1.
        for (int i = 0; i < size; i++) {
            temp=((Integer)objs[i]).intValue();

            for (int j = i + 1; j < size; j++) {

                temp2=((Integer)objs[j]).intValue();
                if (temp> temp2) { //如果进行分组的键值大于该字段的进行分组键值,交换
                    objs[i] = new Integer(temp2);
                    objs[j] = new Integer(temp);
                    temp2=temp;
                    // temp is reloaded after a swap so later comparisons use the new value at
                    // position i.
                    temp=((Integer)objs[i]).intValue();

                }
            }
        }
        for (int i = 0; i < size; i++) {
            groupBy.add(groupMap.get(objs[i]));
        }
        objs = null;
        groupMap = null;
        return groupBy;
    }


    /**
     * Built once from the find condition's key and system IDs; later changes to the find condition
     * are not picked up.
     */
    public ProcedurePara getProcedureParaModel() {
        if (null == proceDureParaModel) {
            proceDureParaModel = new ProcedurePara(this.getFindCondition().getKeyID(),this.getFindCondition().getSystemID());
            proceDureParaModel.setParaData(this.getFindCondition().getProcedurePara());
        }
        return proceDureParaModel;
    }

    public Vector getReportGroupByVector() {

        return this.m_reportmodel.getReportGroupByVector();

    }

    public String getReportSelectWhole() {

        return this.m_reportmodel.getReportSelectWhole();
    }

    /**
     * getSelectWhole
     * 存储过程数据源时取存储过程参数的查询语句
     * @return String
     */
    public String getSelectWhole() {
        // A stored-procedure source returns the parameter query; every other type uses the
        // parent's getSelectWhole2.
        if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
            return this.getProcedureParaModel().getSelectSQL();
        }
        else  return super.getSelectWhole2();
    }

    public SubReportItem getSubReport(int i) {
        // This method and the two after it all create the same SubReportModel on first use from
        // this key ID and m_idSystem.
        if(null==this.subReportModel) subReportModel=new SubReportModel(this.getKeyID(),m_idSystem);
         return this.subReportModel.getFieldItem(i);

    }

    public int getSubReportCount() {
        if(null==this.subReportModel) subReportModel=new SubReportModel(this.getKeyID(),m_idSystem);
       return this.subReportModel.getRowCount();
    }

    public SubReportModel getSubReportModel() {
        if(null==this.subReportModel) subReportModel=new SubReportModel(this.getKeyID(),m_idSystem);
       return this.subReportModel;
    }



    public int getTypeDataBase() {
        return m_reportmodel.getTypeDataBase();
    }

    /**
     * getTypeReport
     *
     * @return int
     * 0一般格式报表，1交叉制表报表，2影像报表，3预定义复杂模板报表，4存货账类复杂模板报表
     */
    public int getTypeReport() {
        return m_typeReport;
    }

    /**
     * The design model never counts as a sub-report.
     */
    public boolean isSubReport() {

      return false;
    }

    /**
     * loadDataSource
     *
     * @param refresh boolean 为true时重新加载数据
     */
    public void loadDataSource(boolean refresh) throws SQLStatementException ,Exception{

            try {
                // Reloads only when asked or when nothing is loaded yet; the find condition is set
                // before the old rows are removed.
                if (refresh ||
                    this.getDataSourceVector().size() == 0) {
                    setFindCondination();
                    this.getDataSourceVector().removeAllElements();
                    boolean isLoad=false;
                     if(this.getTypeDataSource()==DataSourceConstant.DATASOURCE_SP){
                        isLoad= ProcedureAndSQLDB.getSQLProcedure(this,false,this);
                     }

                     // The table loader is used when the source is not a stored procedure or when
                     // getSQLProcedure returns false.
                     if(!isLoad)
                     {

                     DataSourceDesignDB.loadDataSource(this);

                    }


                    // The structure event comes first so views rebuild their columns before
                    // reading the new rows.
                    this.fireTableStructureChanged();
                    this.fireTableDataChanged();

                }

            }
            catch (SQLStatementException sql) {
                throw sql;
            }catch(Exception ex)
            {
                throw ex;
            }
    }

    /**
     * saveItem
     *
     * @throws Exception
     */
    public void saveItem() throws Exception {

            // The find condition must be saved before its key ID is passed to the procedure
            // parameters. For types other than 0 and 2, save failures are rethrown.
            if (this.getTypeDataSource() != DataSourceConstant.DATASOURCE_SIMPLES) {
                if (DataSourceConstant.DATASOURCE_SP == this.getTypeDataSource()) {
                    int size = this.getProcedureParaModel().getRowCount();

                    // Marks the condition as a procedure only when at least one parameter row
                    // exists.
                    this.getFindCondition().setIsProcedure(size > 0);
                    this.getFindCondition().save();
                    int idFind = this.getFindCondition().getKeyID();
                    this.getProcedureParaModel().setFindID(idFind); //设置存储过程条件id;
                    this.getProcedureParaModel().save();
                } else {
                    try{
                    // Other non-simple types save the condition and then its items.
                    this.getFindCondition().save();
                    this.getFindCondition().saveItem();
                    }catch(Exception ex){throw ex;}

                }
            }
            try{
                // The name check runs after the find condition is already saved, so a duplicate
                // name throws with that save done.
                checkNameUnique();
            }catch(Exception ex){
                throw ex;
            }
            // Deleted fields are written before the remaining fields are saved.
            this.getFieldColumn().saveDeleteField();
            int size = this.getColumnCount();
            for (int i = 0; i < size; i++) {
                fieldItem = this.getField(i);
                if (null!=fieldItem) {
                    // Fields in state 3 are not saved again.
                    if(fieldItem.getState()!=3)
                    fieldItem.save();
                }
            }
            // The owning report reloads its form list so it reflects the saved fields.
            m_reportmodel.repeatLoadFormList();

        }


    /**
     * setDataSourceModel
     *
     * @param reportmodel ILnkDataSource
     *
     * 设置该报表所通过该数据项所对应数据表的接口
     *
     */
    public void setDataSourceModel(ILnkDataSource  reportmodel) {
        super.setDataSourceModel(reportmodel);
        // getTypeReport returns this cached copy, so later changes on the report are not seen
        // here.
        this.m_typeReport=reportmodel.getTypeReport();
    }

    public void setExcleFile(File file) {
        ;
    }

    /**
     * Created lazily by the sub-report getters.
     */
    private SubReportModel subReportModel=null;
    /**
     * Report type code, 0 to 4 as listed at getTypeReport, copied in setDataSourceModel.
     */
    private int m_typeReport=0;
    /**
     * Created lazily by getProcedureParaModel.
     */
    private ProcedurePara proceDureParaModel;

}
