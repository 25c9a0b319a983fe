/*
 * Declares a tree of coded nodes: listing children by upper code, adding, deleting, checking
 * whether a node exists, generating new codes, and saving.
 */
package com.braleria.model.lInterface;

import java.util.Vector;

import javax.swing.table.TableModel;

public interface ITreeModel {
	public void save() throws Exception;

	public TableModel getTableModel(int paramInt);

	public String getTitle();

	public String getName();

	public Vector getTreeNodes(Object upperCode);

	public ITreeNodeModel add(String paramString);

	public void delete(ITreeNodeModel treenodemodel);

	public boolean isHaveTreeNode(String s, ITreeNodeModel iTreeNodeModel);

	public String getNewCode(String upperCode, int levelCount);

	public Vector getAllObject();
}
