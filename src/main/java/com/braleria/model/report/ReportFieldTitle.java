/*
 * Keeps the owning report model and the field vector for the multi-line title settings; setFields
 * stores the caller's vector itself.
 */
package com.braleria.model.report;

import java.util.Vector;

/**
 *<p>Description: 报表字段多行标题(标题、标题1至3)的设置</p>
 */
public class ReportFieldTitle {
    public ReportFieldTitle(reportModel model) {
        m_report = model;
    }

    public void setFields(Vector fields) {
        m_fields = fields;
    }

    private reportModel m_report;
    private Vector m_fields;
}
