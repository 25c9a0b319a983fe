package com.braleria.model.report;

import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.AType;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * <p>标题: type tree line model data</p>
 * <p>描述: 节点树行对象内存数据模型</p>
 */

public class TypeTreeModel implements ITreeModel
{
	private Vector rowVector = new Vector(100);
	private Vector fieldDel;
	private AType m_typeReport; // temp variable for loop
	private String m_title = "";

	public TypeTreeModel(String title)
	{
		fieldDel = new Vector(10);
		m_title = title;
	}

	/**
	 * add one type report model
	 */
	public ITreeNodeModel add(String code)
	{
		AType m_typeReport = new AType();
		m_typeReport.setMyCode(code);
		rowVector.add(m_typeReport);

		return m_typeReport;
	}

	/**
	 * delete all objects data
	 */
	public void clearData()
	{
		rowVector.clear();
	}

	/**
	 * it can delete repeat one object
	 */
	public void delete(ITreeNodeModel model)
	{
		// Only items whose state is not 0 are queued in fieldDel for save() to write as deleted.
		// Items in state 0 are only dropped from the list.
		if ( ( (AType) model).getState() != 0)
		{
			fieldDel.add(model);
		}
		rowVector.remove(model);
	}

	/**
	 * Object method:
	 */
	protected void finalize() throws Throwable
	{
		rowVector = null;
		m_typeReport = null;
		fieldDel = null;

		super.finalize();
	}

	/**
	 * get datastruts
	 */
	public Vector getAllObject()
	{
		return rowVector;
	}

	public String getName()
	{
		return m_title;
	}

	/**
	 * create a new code
	 * 
	 * @param upperCode String
	 * @param idSystem int
	 * @return String
	 */
	public String getNewCode(String upperCode, int idSystem)
	{
		// The last two characters of the code from GetNextCodeValue are taken as the current
		// suffix. That suffix plus one, padded to two digits, is appended to upperCode; for
		// example upperCode "01" with result "0105" gives "0106".
		String sql = new StringBuffer("idSystem=").append(idSystem).toString();
		String sNextCode = DataUtil.GetNextCodeValue("ah_Type", "TypeCode",
				upperCode, 2, sql, "");
		// A null or blank result means the level has no code yet, so numbering starts at upperCode
		// + "01".
		if (sNextCode == null || sNextCode.trim().length() == 0)
		{
			sNextCode = new StringBuffer(upperCode).append("01").toString();
		}
		else
		{
			// The last two characters must be digits, or the Integer parse throws. Past 99 the pad
			// length goes negative and substring throws.
			String subCode = sNextCode.substring(sNextCode.length() - 2);
			int intCode = new Integer(subCode).intValue() + 1;
			sNextCode = new StringBuffer(upperCode)
					.append(
							"00".substring(0, 2
									- String.valueOf(intCode).length()))
					.append(intCode).toString();
		}

		return sNextCode;
	}

	/**
	 * get one datastruts
	 * 
	 * @param row int
	 * @return TableModel
	 */
	public TableModel getTableModel(int row)
	{
		int size = rowVector.size();
		if (row >= 0 && row <= size - 1)
		{
			return (AType) rowVector.get(row);
		}
		// An out-of-range row gets a new empty AType that is not added to the list, so changes to
		// it are not kept.
		return new AType();
	}

	public String getTitle()
	{
		return m_title;
	}

	/**
	 * get obj children gathers
	 * 
	 * @param obj Object
	 * @return Vector
	 */
	public Vector getTreeNodes(Object obj)
	{
		String str = null == obj ? "" : obj.toString();
		if (null != obj && obj instanceof AType)
		{
			str = ((AType) obj).getTypeCode();
		}
		int m = rowVector.size();
		Vector rs = new Vector(10);
		for (int i = 0; i < m; i++)
		{
			m_typeReport = getTypeReportModel(i);
			// Rows with a negative upper length are skipped, since substring would throw on them.
			if (m_typeReport.getUpperLen("") < 0)
				continue;
			// A row is a child when the first getUpperLen("") characters of its trimmed code equal
			// the parent code, ignoring case.
			String level = m_typeReport.getTypeCode().trim().substring(0,
					m_typeReport.getUpperLen(""));
			if (level.equalsIgnoreCase(str))
			{
				rs.add(m_typeReport);
			}
		}
		return rs;
	}

	/**
	 * get one datastruts
	 * 
	 * @param row int
	 * @return AType
	 */
	private AType getTypeReportModel(int row)
	{
		int size = rowVector.size();
		if (row >= 0 && row <= size - 1)
		{
			return (AType) rowVector.get(row);
		}
		return new AType();
	}

	/**
	 * init all datastruts
	 * 
	 * @param typeCode String
	 * @param name String
	 * @param desc String
	 * @param createor int
	 * @param idSystem int
	 * @param fileName String
	 * @param myCode String
	 * @param content String
	 */
	public void initTypeModel(String typeCode, String name, String desc,
			int createor, int idSystem, String fileName, String myCode,
			String content)
	{
		m_typeReport = new AType(typeCode, name, desc, createor, idSystem,
				fileName, myCode, content);
		rowVector.add(m_typeReport);
	}

	/**
	 * is exist one obj
	 */
	public boolean isHaveTreeNode(String code, ITreeNodeModel rObj)
	{
		int m = rowVector.size();
		for (int i = 0; i < m; i++)
		{
			m_typeReport = getTypeReportModel(i);
			// rObj is excluded by identity, so a node is not counted as a duplicate of itself.
			// Only the stored code is trimmed before comparing.
			if (m_typeReport.getTypeCode().trim().equalsIgnoreCase(code)
					&& m_typeReport != rObj)
			{
				return true;
			}
		}
		return false;
	}

	public void save() throws Exception
	{
		int size = rowVector.size();
		try
		{
			// Rows are written before the queued deletions. Each written row is set to 3 so that a
			// later save skips it.
			for (int i = 0; i < size; i++) // 保存新增和修改数据
			{
				m_typeReport = getTypeReportModel(i);
				if (null != m_typeReport
						&& m_typeReport.getState() != 3)
				{
					m_typeReport.save();
					m_typeReport.setState(3);
				}
			}

			size = fieldDel.size(); // 更新删除数据
			Object obj;
			for (int i = 0; i < size; i++)
			{
				obj = fieldDel.get(i);
				if (obj instanceof AType)
				{
					m_typeReport = (AType) obj;
					if (m_typeReport.getState() != 0)
					{
						m_typeReport.setState(2);
						m_typeReport.save();
					}
				}
			}
			// Cleared only after every queued item is saved. On an exception the queue is kept and
			// the error is rethrown, so the next save repeats all queued deletions.
			fieldDel.removeAllElements();
		}
		catch (Exception ex)
		{
			Log.error("save", ex);
			throw ex;
		}
	}
}
