/*
 * Turns a qualified callout name into an ICallout instance and a method name, then runs it through
 * ICallout.start. It returns the callout's message or an error text, and an empty name returns an
 * empty string.
 */
package com.braleria.model.callout;

import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.util.Properties;

public class CalloutRun {

    public CalloutRun() {
        super();
    }
    public String processCallout(
        Properties ctx,
        FormModel formModel,
        EditField field,
        String callout,
        ListDataSource m_dataSource,
        Integer row,
        IEditPanel m_formEdit) {
        if (callout.length() == 0){
            return "";
        }
        ICallout call = null;
        Class cClass = null;
        String method = null;
        // The text after the last dot is the method and the rest is the class, e.g.
        // "com.braleria.model.callout.CalloutUser.rate". With no dot, substring throws and the
        // invalid-name text is returned.
        int methodStart = callout.lastIndexOf(".");
        
        try {
            // The class needs a public no-argument constructor and must implement ICallout. A
            // missing class, a failed construction or a failed cast all end in the catch below.
            String className = callout.substring(0, methodStart).trim();
            cClass = Class.forName(className);
            call = (ICallout)cClass.newInstance();
            method = callout.substring(methodStart+1);
        } catch (Exception ex) {
        	Log.error("processCallout", ex);
            return "CalloutNameInvalid = " + callout + " (" + ex.toString() + ")";
        }
        // A name ending in a dot, such as "a.B.", leaves the method empty and returns
        // "CalloutNameInvalid = ".
        if (call == null || method == null || method.length() == 0) {
            return "CalloutNameInvalid = " + method;
        }
        String retValue = "";
        try {
            // Errors inside the callout come back as text from start. This catch only covers
            // exceptions that start itself lets through, such as the missing-method
            // IllegalArgumentException.
            retValue = call.start(method, ctx, formModel, field, m_dataSource, row, m_formEdit);
        } catch (Exception ex) {
            Log.error("processCallout", ex);
            retValue = "CalloutNameInvalid " + ex.toString();
        }
        if (!retValue.equals("")){
        	return retValue;
        }
        return "";
    }

}
