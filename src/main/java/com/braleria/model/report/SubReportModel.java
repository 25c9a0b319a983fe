/*
 * Holds one report's sub-report definitions and the list of reports that may be chosen as
 * sub-reports. The constructor stores the report and system IDs, then hands this object to
 * SubReportDB.loadSubReport. initSubReport and loadAllSubReport each append one row per call, and
 * getFieldItem and getRowCount read the definitions back by index.
 */
package com.braleria.model.report;

import com.braleria.DB.baseDB.SubReportDB;

import java.util.Vector;

/**
 *<p>Description: 一个报表的子报表定义集合</p>
 */
public class SubReportModel {
    public SubReportModel(int idReport, int idSystem) {
        m_idReport = idReport;
        m_idSystem = idSystem;
        // The IDs are assigned first because the loader receives only this object and can read
        // them only through getReportID and getSystemID.
        SubReportDB.loadSubReport(this);
    }

    public SubReportItem getFieldItem(int i) {
        return (SubReportItem) m_items.get(i);
    }

    public int getReportID() {
        return m_idReport;
    }

    public int getRowCount() {
        return m_items.size();
    }

    public int getSystemID() {
        return m_idSystem;
    }

    public void initSubReport(int idkey, int idSubReport, String subReportName, int idReport, int order,
                              String paraName1, String paraName2, String paraName3, String paraName4,
                              int idSystem, String paraName5, String paraName6, String content) {
        m_items.add(new SubReportItem(idkey, idSubReport, subReportName, idReport, order, paraName1, paraName2,
                paraName3, paraName4, idSystem, paraName5, paraName6, content));
    }

    /**
     * 可选作子报表的报表
     */
    public void loadAllSubReport(int idReport, String name) {
        // Each choice is a two-element Vector: the report ID boxed as an Integer at index 0 and
        // its name at index 1.
        Vector item = new Vector(2);
        item.add(new Integer(idReport));
        item.add(name);
        m_allSubReports.add(item);
    }

    private int m_idReport;
    private int m_idSystem;
    private Vector m_items = new Vector(5);
    private Vector m_allSubReports = new Vector(5);
}
