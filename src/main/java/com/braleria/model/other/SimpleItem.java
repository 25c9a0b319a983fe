/*
 * Holds a key, a title and a name, with getters only. toString returns the title, and the
 * two-argument constructor uses the title as the name too.
 */
package com.braleria.model.other;

import java.io.Serializable;

public class SimpleItem implements Serializable {
    private String m_title = "";
    private String m_name = null;
    private int m_idkey = 0;
    public SimpleItem(int idkey, String title, String name) {
	m_title = title;
	m_name = name;
	m_idkey = idkey;
    }

    public SimpleItem(int idkey, String title) {
	this(idkey, title, title);
    }

    protected void finalize() throws Throwable {
	super.finalize();
	m_name = null;
    }

    public int getKeyID() {
	return m_idkey;
    }

    public String getName() {
	return m_name;
    }

    public String getTitle() {
	return m_title;
    }

    public String toString() {
	return m_title;
    }

}
