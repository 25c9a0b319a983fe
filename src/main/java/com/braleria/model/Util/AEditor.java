/*
 * Contract for a bound field editor. It merges property-change listening with IEditor and
 * ITabindex, ties the editor to an IEditField, and exposes its mandatory flag, value range,
 * read/write state, message and appearance.
 */
package com.braleria.model.Util;

import com.braleria.model.iDataSource.IEditField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

import javax.swing.border.Border;

public interface AEditor extends PropertyChangeListener, IEditor,ITabindex 
{
	
	/**
	 * Interface fields are static and final. This text is therefore fetched once, when the
	 * interface is first initialised, in whatever locale BundleData holds at that moment. A later
	 * locale change does not update it.
	 */
	public static String strMandatory = BundleData.getString("必须输入字段:");
	public abstract void addActionListener(ActionListener listener);
	public abstract void addVetoableChangeListener(VetoableChangeListener listener);
	public abstract IEditField getField();
	public abstract String getName();
	public abstract boolean isMandatory();
	public abstract void removeVetoableChangeListener(VetoableChangeListener listener);
	public abstract void setBackground();
	public abstract void setBorder(Border border);
	public abstract void setEditable(boolean enabled);
	public abstract void setField(IEditField field);
	public abstract void setFont(Font f);
	public abstract void setForeground(Color fg);
	public abstract void setMandatory(boolean mandat);
	public abstract void setMaxValue(Object fieldValue);
	public abstract void setMessage(String v);
	public abstract void setMinValue(Object fieldValue);
	public abstract void setName(String newName);
	public abstract void setReadWrite(boolean readWrite);
	
}
