/*
 * Declares read access to edit, find, list and key ids, an edit name, a name, a title, a system id
 * and a string form.
 */
package com.braleria.model.extOther;

public interface IRefActionModel
 {
	 public int getEditID();
	 public String getEditName();
	 public int getFindID();
	 public int getKeyID();
	 public int getListID();
	 public String getName();
	 public int getSystemID();
	 public String getTitle();
	 public String toString();
}
