/*
 * Declares the value, background colour, visibility and IWindow hooks an editor implements, with
 * values passed as plain Objects.
 */
package com.braleria.model.Util;

import com.braleria.model.panel.IWindow;

import java.awt.Color;

public interface IEditor
{

    public abstract Object getValue();

    public abstract void setBackground(Color color);

    public abstract void setIWindow(IWindow iwindow);

    public abstract void setValue(Object obj);

    public abstract void setVisible(boolean flag);
}
