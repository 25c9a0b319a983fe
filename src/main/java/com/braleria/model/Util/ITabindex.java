/*
 * Declares the int tab index, int group value, read-write flag and IWindow setter that an
 * implementing component provides, with paired getters and setters.
 */
package com.braleria.model.Util;

import com.braleria.model.panel.IWindow;

public interface ITabindex
{

    public abstract int getLngGroup();

    public abstract int getTabIndex();

    public abstract boolean isReadWrite();

    public abstract void setIWindow(IWindow iwindow);

    public abstract void setLngGroup(int i);

    public abstract void setReadWrite(boolean flag);

    public abstract void setTabIndex(int i);
}
