/*
 * Declares, with no behaviour of its own, what an edit panel implements: clearing and initialising
 * text references, filling values from a FormModel, setting values, limits and edit state by
 * string key, and exposing its IWindow, its ITableDisplay and a Vector of image elements.
 */
package com.braleria.model.Util;

import com.braleria.model.billModel.FormModel;
import com.braleria.model.panel.ITableDisplay;
import com.braleria.model.panel.IWindow;

import java.util.Vector;

public interface IEditPanel
{

    public abstract void clearTextFieldRef();

    public abstract void fillEditValue(FormModel formmodel, boolean flag);

    public abstract IWindow getIWindow();

    public abstract Vector getImageElementHaveCondition();

    public abstract ITableDisplay getTableDisplay();

    public abstract void initTextRef(String s, boolean flag);

    public abstract void setEditState(boolean flag);

    public abstract void setEditValue(String s, Object obj);

    public abstract void setFillEditValue(String s, Object obj);

    public abstract void setMaxMinValue(String s, Object obj);
}
