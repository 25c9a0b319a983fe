/*
 * Declares a tree node with a key ID, selection flag, state setter and type code.
 */
package com.braleria.model.lInterface;

public interface ITreeNodeModel {
	public int getKeyID();

	public boolean isSelect();
	public void setState(int stateType);

	public int getUpperLen(String paramString);

	public String toString();

	public String getTypeCode();

	public void setTypeCode(String typeCode);
}
