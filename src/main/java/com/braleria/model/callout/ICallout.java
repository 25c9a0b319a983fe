/*
 * Contract for callout classes that CalloutRun creates by name: convert maps one string value, and
 * start runs a named callout against a form and returns its message.
 */
package com.braleria.model.callout;

import com.braleria.model.Util.IEditPanel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.util.Properties;

public interface ICallout {
    public String convert(String methodname,String value);
    public String start(
        String methodName,
        Properties ctx,
        FormModel formModel,
        EditField mField,
        ListDataSource m_dataSource,
        Integer row,
        IEditPanel m_formEdit);
}
