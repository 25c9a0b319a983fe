/*
 * Collects the report fields chosen for grouping, in the order addField receives them, together
 * with the owning report model.
 */
package com.braleria.model.report;

import java.util.Vector;

/**
 *<p>Description: 报表分组设置的字段(报表主体字段)</p>
 */
public class ReportGroup {
    public ReportGroup(reportModel model) {
        m_report = model;
    }

    public void addField(reportField field) {
        m_fields.add(field);
    }

    private reportModel m_report;
    private Vector m_fields = new Vector(10);
}
