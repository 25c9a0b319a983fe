/*
 * Declares read access to an item's title, name, memo and parent ID.
 */
package com.braleria.model.lInterface;

public interface ITypeItem {
	public String getTitle();

	public String getName();

	public String getMemo();

	public int getParentID();
}
