/*
 * Keeps a flat list of every OrganItem, filled in the constructor by organDB.loadOrganModel(this),
 * and answers tree queries by comparing code prefixes and lengths. New nodes are appended through
 * add with the code that getNewCode proposes. delete only marks a node, and save then writes every
 * node in list order.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.organDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class OrganModel implements ITreeModel
{
	private Vector m_fields;
	private OrganItem m_item = null;

	public OrganModel()
	{
		//	初始化组织机构列表
		m_fields = new Vector(2);
		organDB.loadOrganModel(this);
	}

	/**
	 * The new item has only a code and stays at state 0 until saved or deleted.
	 */
	public ITreeNodeModel add(String code)
	{
		// Appended at the end, so getTreeNodes lists it under its parent at once, before any save.
		OrganItem m_typeReport = new OrganItem();
		m_typeReport.setCode(code);
		m_fields.add(m_typeReport);
		return m_typeReport;
	}

	/**
	 * State 2 is accepted even for an unsaved item at state 0, because OrganItem.setState allows
	 * it. The item stays in m_fields and still shows in getTreeNodes.
	 */
	public void delete(ITreeNodeModel typeReport)
	{
		((OrganItem) typeReport).setState(2);
	}

	public Vector getAllObject()
	{
		return m_fields;
	}

	public String getName()
	{
		return "组织机构";
	}

	/**
	 * The value argument is unused. If DataUtil returns nothing, the first child is upperCode +
	 * "01". Otherwise its last two digits are incremented and zero-padded: with upperCode "01" and
	 * a returned "0103", 3 + 1 gives "0104".
	 */
	public String getNewCode(String upperCode, int value)
	{
		//	组织机构编号规则：
		//	组织机构明码*2的整数倍 00，01 000001
		String nextCode = DataUtil.GetNextCodeValue("md_organ", "Code",
				upperCode, 2, "", "");
		if (nextCode == null || nextCode.trim().length() == 0)
		{
			nextCode = new StringBuffer(upperCode).append("01").toString();
		}
		else
		{
			String subCode = nextCode.substring(nextCode.length() - 2);
			int intCode = new Integer(subCode).intValue();
			intCode = intCode + 1;
			nextCode = new StringBuffer(upperCode).append(
					"00".substring(0, 2 - String.valueOf(intCode).length()))
					.append(String.valueOf(intCode)).toString();
		}
		return nextCode;
	}

	public TableModel getTableModel(int index)
	{
		return null;
	}

	public String getTitle()
	{
		return "组织机构";
	}

	public Vector getTreeNodes(Object upperObject)
	{
		// A null parent means root level (""). An OrganItem parent uses its code; any other object
		// uses its toString.
		String upperCode = null == upperObject ? "" : upperObject.toString();
		if ((null != upperObject) && (upperObject instanceof OrganItem))
			upperCode = ((OrganItem) upperObject).getCode();
		int size = m_fields.size();
		Vector typeReports = new Vector(10);
		int upperLen = 0;
		String typeCode = null;

		OrganItem m_typeReport = null;
		for (int i = 0; i < size; i++)
		{
			m_typeReport = (OrganItem) m_fields.get(i);
			upperLen = m_typeReport.getUpperLen();
			typeCode = m_typeReport.getCode().trim();
			// A child must have a parent length equal to upperCode's length and share that prefix,
			// ignoring case. Under "01", "0103" matches but "010301" (parent length 4) does not.
			// Under "", every code of two characters or fewer matches.
			if ((upperLen == upperCode.length())
					&& ((typeCode.substring(0, upperLen).equalsIgnoreCase(upperCode))))
			{
				typeReports.add(m_typeReport);
			}
		}
		return typeReports;
	}

	/**
	 * True when any item other than typeReport has typeCode as its parent code, that is, when that
	 * code already has children. Passing the node itself excludes it from the check.
	 */
	public boolean isHaveTreeNode(String typeCode, ITreeNodeModel typeReport)
	{
		int size = m_fields.size();
		for (int i = 0; i < size; i++)
		{
			OrganItem m_typeReport = (OrganItem) m_fields.get(i);
			if (m_typeReport.getTypeCode().trim().equalsIgnoreCase(typeCode))
			{
				if (m_typeReport != typeReport)
					return true;
			}
		}
		return false;
	}

	/**
	 * Appends an item built with state 3 and the given key.
	 */
	public void loadItem(int idkey, String code, String name, String memo)
	{
		m_item = new OrganItem(idkey, code, name, memo);
		m_fields.add(m_item);
	}

	/**
	 * Items are saved in list order, including those marked by delete. The first exception stops
	 * the loop, so the items after it are not saved.
	 */
	public void save() throws Exception
	{
		int size = m_fields.size();
		for (int i = 0; i < size; i++)
		{
			m_item = (OrganItem) m_fields.get(i);
			m_item.save();
		}
	}
}
