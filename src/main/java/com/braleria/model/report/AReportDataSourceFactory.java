/*
 * Builds the data source object that fills a report, picking a built-in class from the report type
 * code or creating a named class by reflection. The result is never null: any failure is logged
 * and replaced by DefaultReportDataSource, and the report definition is always attached before
 * returning.
 */
package com.braleria.model.report;

import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.baseModel.threeModelDataSource;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.report.transact.AReportModel;
import com.braleria.model.report.transact.AccountReportSource;
import com.braleria.model.report.transact.ComplexReportSource;
import com.braleria.model.report.transact.CrossReportDataSource;
import com.braleria.model.report.transact.DefaultReportDataSource;
import com.braleria.model.report.transact.ImageReportDataSource;
import com.braleria.model.report.transact.MCrossReportDataSource;
import com.braleria.model.report.transact.TotalReportDataSource;

public class AReportDataSourceFactory {
    public AReportDataSourceFactory() {
    }

    public static ITransactDataSource getTransactDataSource(IAReport reportFile,int TypeReport,String ClassName){
        AReportModel dataSource=null;
        try{
            // A null, blank or literal "null" class name (in any case) selects a built-in type;
            // codes outside 0 to 5 pick nothing here and end with the default source.
            if(null==ClassName || ClassName.trim().length()<=0||ClassName.equalsIgnoreCase("null"))
            {
                if(TypeReport==0){
                    if(reportFile.isComplexTitle() || reportFile.isHaveTotal())
                        dataSource=new threeModelDataSource();
                    else dataSource=new ListDataSource();
                }
                else if(TypeReport==1){
                    // Type 1 requires reportFile to be a reportModel, otherwise the cast fails and
                    // the default source is returned.
                    reportModel model=(reportModel)reportFile;
                   if(model.isMCorss())  dataSource=new MCrossReportDataSource();
                   else dataSource=new CrossReportDataSource();

                }
                else if(TypeReport==2){
                    dataSource=new ImageReportDataSource();

                }else if(TypeReport==3)
                    dataSource=new ComplexReportSource();
                else if(TypeReport==4) dataSource=new AccountReportSource();
                else if(TypeReport==5) dataSource=new TotalReportDataSource();

                // Zero filling is copied only on this branch, so a class named by ClassName keeps
                // its own setting.
                dataSource.setZeroFillNull(reportFile.isZeroFillNull());

            }
            else{
                // The named class needs a public no-argument constructor and must extend
                // AReportModel.
                Class myClass = Class.forName(ClassName);
                dataSource = (AReportModel) myClass.newInstance();

            }


        }catch(Exception ex){
            Log.error("getTransactDataSource",ex);

        }finally{
            // Runs after an exception too, so every caller gets a source bound to reportFile.
            if(null==dataSource)dataSource=new DefaultReportDataSource();
              dataSource.setIAReport(reportFile);
        }


        return dataSource;
    }
}
