/*
 * Resolves a callout by method name on the runtime class through reflection and invokes it. It
 * calls the method either with one string value (convert) or with the six form values (start). A
 * static flag, shared by every instance and subclass, marks a callout in progress. Subclass
 * callouts check and set the flag, and both invoke paths clear it when the call fails.
 */
package com.braleria.model.callout;

import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.lang.reflect.Method;
import java.util.Properties;

public class CallOutEngine implements ICallout {
    /**
     * Static, so one running callout makes isCalloutActive true for all instances until it is
     * cleared.
     */
    private static boolean s_calloutActive = false;

    public CallOutEngine() {
        super();
    }

    /**
     * The target must be public and take exactly one parameter. It is called with the value, and
     * its result is cast to String. If invocation fails, the error is logged, the active flag is
     * cleared and null is returned.
     */
    public String convert(String methodName, String value) {
        if (methodName == null || methodName.length() == 0) {
            throw new IllegalArgumentException("No Method Name");
        }

        String retValue = null;
        StringBuffer errorMsg = new StringBuffer(methodName).append(" - ").append(value);
        Method method = getMethod(methodName);
        if (method == null) {
            throw new IllegalArgumentException("Method not found: " + methodName);
        }
        int argLength = method.getParameterTypes().length;
        if (argLength != 1) {
            throw new IllegalArgumentException("Method " + methodName + " has invalid no of arguments: " + argLength);
        }
        try {

            Object[] args = new Object[] { value };

            retValue = (String) method.invoke(this, args);
        } catch (Exception ex) {
            Log.error("convert", ex);
            setCalloutActive(false);
        }
        return retValue;
    }

    /**
     * Scans public methods, inherited ones included, and returns the first whose name matches.
     * Parameter types are not compared, so with overloads the pick follows getMethods order.
     */
    private Method getMethod(String methodName) {
        Method[] allMethods = getClass().getMethods();
        for (int i = 0; i < allMethods.length; i++) {
            if (methodName.equals(allMethods[i].getName())) {
                return allMethods[i];
            }
        }
        return null;
    }

    protected static boolean isCalloutActive() {
        return s_calloutActive;
    }

    protected static void setCalloutActive(boolean active) {
        s_calloutActive = active;
    }
    /**
     * The argument count is not checked here; a target with a different signature makes invoke
     * throw, which lands in the catch below.
     */
    public String start(
        String methodName,
        Properties ctx,
        FormModel formModel,
        EditField mField,
        ListDataSource m_dataSource,
        Integer row,
        IEditPanel m_formEdit) {
        if (methodName == null || methodName.length() == 0) {
            throw new IllegalArgumentException("No Method Name");
        }

        String retValue = "";
        Method method = getMethod(methodName);
        if (method == null) {
            throw new IllegalArgumentException("Method not found: " + methodName);
        }

        try {
            Object[] args = null;
            // the target takes the six values of ICallout.start in this order (CalloutUser.rate)
            args = new Object[] { ctx, formModel, mField, m_dataSource, row, m_formEdit };
            retValue = (String) method.invoke(this, args);
        } catch (Exception ex) {
            Log.error("start", ex);
            setCalloutActive(false);
            // invoke wraps an exception thrown by the callout in InvocationTargetException, so the
            // cause carries the callout's own message. Other failures have no cause and are
            // reported as they are.
            Throwable ex2 = ex.getCause();
            if (ex2 == null) {
                ex2 = ex;
            }
            ex2.printStackTrace(System.err);
            retValue = ex2.getLocalizedMessage();
        }
        return retValue;
    }
}
