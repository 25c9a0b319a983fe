package com.braleria.model.report.transact;

import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.report.reportModel;

import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

public class ComplexReportSource extends ListDataSource {
	/**
	 * 返回参数
	 * 
	 * @return
	 */
	public Map getParamters() {
		// Loads each subreport's compiled design from its file and puts it into the parameters
		// under the subreport name. On a JRException the error is logged and rethrown as an
		// unchecked exception.
		Map parameters = this.getReportData().getParamters();
		JasperReport subreport = null;
		String subName;
		int subReportID;
		int size;
		String subFileName;
		try {
			size = this.getReportData().getSubReportCount();
			for (int i = 0; i < size; i++) {
				// 取得子报表样式
				subReportID = this.getReportData().getSubReport(i)
						.getSubReportID();
				subName = this.getReportData().getSubReport(i).getSubReportName();
				reportModel reportmodel = new reportModel(subReportID, this
						.getReportData().getSystemID(), this.getVisit());
				// 从文件中读出自报表样式
				subFileName = reportmodel.getJaperFile().getAbsolutePath();
				// 取得子报表的jprint信息
				subreport = (JasperReport) JRLoader.loadObject(subFileName);
				parameters.put(subName, subreport);
			}
		} catch (JRException ex) {
			Log.error("getParamters", ex);
			throw new RuntimeException(ex);
		}

		return parameters;
	}
	
}
