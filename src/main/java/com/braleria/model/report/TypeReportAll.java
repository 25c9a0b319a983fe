/*
 * Root tree model of the report center. It keeps a flat list of every report and fills each report
 * type with the reports whose type code starts with that type's code. The constructor calls
 * ReportDB.loadAllReports, which calls initReportModel once per stored report. In run mode each
 * report is also registered in ModelManage, and loadAllField later sends field rows through
 * initFieldModel to those registered models. The reportmodel field holds the last report looked up
 * or changed.
 */
package com.braleria.model.report;

import com.braleria.DB.baseDB.ReportDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.lInterface.ITreeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class TypeReportAll
    extends CenterTreeModel
    implements ITreeModel {
    public TypeReportAll(boolean includeUserReport,boolean isRun) {
        super(BundleData.getSetString("报表中心"));
        // m_isRun is set before loading because the initReportModel callbacks read it during the
        // load.
        m_isRun=isRun;
          ReportDB.loadAllReports(this,includeUserReport);
    }

    /**
     * A user-defined report is forced to a simple data source with advanced-find filling on. State
     * 0 makes save store a new report, and only after that is it added to the flat list and the
     * type. On failure the error is logged and null is returned.
     */
    public reportModel addNewReport(AType typeReport,boolean isUserDef) {
        try {
            reportModel field = new reportModel();

            if(isUserDef)
            {
                field.setTypeDataSource(DataSourceConstant.DATASOURCE_SIMPLES);
                field.setFillAdvFindValue(true);
                field.setUserDef(true);

            }
            field.setTypeCode(typeReport.getTypeCode());
            field.setParentID(typeReport.getKeyID());
            field.setSystemID(typeReport.getSystemID());
            field.setState(0);
            field.save();
            reportAlls.add(field);
            typeReport.addTypeItem(field);

            return field;
        }
        catch (Exception ex) {
            Log.error("addNewReport", ex);
        }
        return null;
    }
    public void addRow(reportModel field){
        reportAlls.add(field);
    }

    /**
     * The report is saved with state 2; if that save throws, the removals are skipped and both
     * lists keep it.
     */
    public void deleteReport(AType typeReport, int row) {
        reportmodel = (reportModel) typeReport.getTypeItems().get(row);
        try {
            reportmodel.setState(2);
            reportmodel.save();
            reportAlls.remove(reportmodel);
            typeReport.removeTypeItem(row);
        }  catch (Exception ex) {
            Log.error("deleteReport",ex);
        }
    }

    protected void finalize() throws Throwable {

          this.rowVector = null;
          this.reportmodel = null;
          super.finalize();
      }

    public Vector getAllObject() {

        return this.rowVector;

    }

    public int getLngType() {
        return 0;
    }

    public String getName() {
        return BundleData.getSetString("报表中心");
    }

    /**
     * getReportModel
     *
     * @param typeReport AType
     * @param row int
     * @return IRunDataSource
     */
    public IRunDataSource getReportModel(AType typeReport, int row) {

        // An out-of-range row or an item that is not a reportModel gives a fresh empty reportModel
        // instead of null; reportmodel changes only when a report is found.
        Vector reports = typeReport.getTypeItems();
        if (row < 0 || row > reports.size() - 1) {
            return new reportModel();
        }
        Object obj = reports.get(row);
        if (obj instanceof reportModel) {
            this.reportmodel = (reportModel) obj;
            return this.reportmodel;
        }
        else return new reportModel();
    }

    /**
     * getTableModel
     *
     * @param row int
     * @return AType
     */
    public TableModel getTableModel(int row) {
        // An invalid row gives a new empty AType instead of throwing.
        int count = this.rowVector.size();
        if (row < 0 || row > count - 1) {
            return new AType();
        }
        return (AType) this.rowVector.get(row);
    }

    public String getTitle() {
        return BundleData.getSetString("报表中心");
    }

    public void initFieldModel(int typeField, String title, String name, String fieldName,
                               int width, int ailgn, String format,
                               int showOrder, int lngOrder, boolean isDesc,
                               boolean isShow, boolean isFix, int idKey,
                               int idReport, int lngGroupby, boolean isCross,
                               int totalModel, boolean isShowGroupTotal,
                               String title1, String title2, String title3,
                               int lngOtherTotal, int lngFieldLocal, String valueExpress,
                               boolean isCrossData, int idSystem, boolean isFontColor,
                               String colorCondition, boolean isWholeRow, boolean isCanAdvFind,
                               int InheritFieldID, String InheritFieldName, boolean isSameInherit,
                               String VisibleLogic, boolean iskey, String table, String column,
                               String content) {
        // Fields go to the report registered in ModelManage; since initReportModel registers only
        // in run mode, the lookup may return null, and then the field is dropped and its IDs are
        // printed.
        reportModel model=ModelManage.getReportModel(idSystem,idReport);
        if(null!=model)
         model.initFieldModel(typeField, title, name, fieldName, width, ailgn, format, showOrder, lngOrder, isDesc,
                                     isShow, isFix, idKey, idReport, lngGroupby, isCross, totalModel, isShowGroupTotal, title1, title2,
                                     title3, lngOtherTotal, lngFieldLocal, valueExpress, isCrossData, idSystem, isFontColor,
                                     colorCondition, isWholeRow, isCanAdvFind, InheritFieldID, InheritFieldName, isSameInherit,
                                     VisibleLogic, iskey, table, column, content);
        else System.out.println("-----ReportModel=null--idsystem="+idSystem+"--idReport="+idReport);
    }
    public void initReportModel(int idReport,String name, String title, int typeReport, String formwhere,
                                String userCondition, String wholeSQL,int typeDataSource,
                                boolean isHaveFind, boolean isAutoLoad,
                                boolean isFillAdvFindValue, String Memo,
                                String typeReportCode, int idTypeReport,
                                String className,
                                boolean isNeedRowTotal, boolean isComplexTitle,
                                int idFind, int idToolbar,
                                boolean isSubReport, boolean isNeedRowAddUp,
                                boolean isCanShow, boolean isReportUserConnect,
                                int lngCross, String strAddCrossTitle,
                                String AddCrossExpress, boolean isUserDef,
                                String sysCode, int idMenu, int idSystem,
                                boolean isAfresh,
                                boolean isZeroFillNull, int idConn,
                                String content) {
        reportModel reportmodel=new reportModel(idReport,name, title, typeReport, formwhere,
                                            userCondition, wholeSQL,typeDataSource,
                                            isHaveFind, isAutoLoad,
                                            isFillAdvFindValue, Memo,
                                            typeReportCode, idTypeReport,
                                             className,
                                            isNeedRowTotal,  isComplexTitle,
                                            idFind,  idToolbar,
                                            isSubReport,  isNeedRowAddUp,
                                            isCanShow,  isReportUserConnect,
                                            lngCross,  strAddCrossTitle,
                                            AddCrossExpress,  isUserDef,
                                            sysCode,  idMenu,  idSystem,
                                            isAfresh, isZeroFillNull,  idConn,
                                            content);
         reportAlls.add(reportmodel);
         // Only the run-time center publishes reports for lookup by system and report ID.
         if(m_isRun)
        ModelManage.pushModel(ModelManage.REPORT,idSystem,idReport,reportmodel);
    }
    public void loadAllField() {
      ReportDB.initAllReportField(this);

   }
    /**
     * Removes the report from memory only, with no save, unlike deleteReport; removal by object
     * comes before removal by index so the right item is looked up.
     */
    public void removeReportModel(AType typeReport,int row){
        reportAlls.remove(typeReport.getTypeItems().get(row));
        typeReport.getTypeItems().remove(row);
    }

    /**
     * setTypeReportData
     *
     * @param typeReport AType
     */
    public void setTypeReportData(AType typeReport) {
        Vector datas = new Vector(10);
        int count = this.reportAlls.size();
        // A blank type code leaves count at 0, so the type gets an empty list.
        if (typeReport.getTypeCode().trim().length() == 0) {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            reportmodel = (reportModel) this.reportAlls.get(i);
            // Prefix match: type code "01" takes reports coded "01" or "0102" but not "101".
            if (reportmodel.getTypeCode().indexOf(typeReport.getTypeCode()) == 0) {
                datas.add(reportmodel);
            }
        }

        typeReport.setTypeItems(datas);
    }

    private boolean m_isRun=false;
    /**
     * Flat list of every loaded or added report; type lists are filtered from it.
     */
    private Vector reportAlls = new Vector(100);
    private reportModel reportmodel;
}
