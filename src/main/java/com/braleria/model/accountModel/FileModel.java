/*
 * Holds file registrations as a Vector of FileItem objects, loaded in the constructor by FileDB.
 * The no-argument constructor loads all of them, while the other passes a system, menu tree and
 * menu to FileDB for one menu's files.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.FileDB;

import java.util.Date;
import java.util.Vector;

/**
 * 文件登记: ah_file rows as FileItems, all of them or those of one menu.
 */
public class FileModel
{
	private Vector m_fields;

	public FileModel()
	{
		m_fields = new Vector(2);
		// Loads with no filter.
		FileDB.loadModel(this);
	}

	public FileModel(int idSystem, int idMenuTree, int idMenu)
	{
		m_fields = new Vector(2);
		// Passes all three ids to FileDB.loadModel, which does the filtering.
		FileDB.loadModel(this, idSystem, idMenuTree, idMenu);
	}

	public Vector getFields()
	{
		return m_fields;
	}

	public void loadItem(int idkey, String typeFile, String title,
			String filePath, String memo, String version, String creater,
			Date createDate, String checker, Date checkDate, Date operation,
			int idsystem, int idMenuTree, int idMenu, String module,
			String function)
	{
		// Each call appends one FileItem, keeping the order of calls.
		m_fields.add(new FileItem(idkey, typeFile, title, filePath, memo,
				version, creater, createDate, checker, checkDate, operation,
				idsystem, idMenuTree, idMenu, module, function));
	}
}
