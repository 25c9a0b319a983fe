/*
 * Presents the participants of one workflow activity as a two-column table of ATUserItem rows,
 * showing each row's participant kind and its department, role or user name. The constructor fills
 * the Vector through WFActivityDefDB.loadUserItems, and loadItem appends stored rows without
 * firing events. Edits go through addNew, setValueAt and delete, which keep a per-row state code
 * that saveItem and delete pass on to each item's save. getUserNames expands department and role
 * rows into user names through WFRoleDB. The field member is a shared scratch reference that most
 * methods overwrite, so callers should not rely on its value between calls.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.DB.wfDB.WFRoleDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.wfModel.WFConstanst;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 活动参与者表格数据模型类
 */
public class ATUserItemModel extends ATableModel
{

	static Class objectClass;
	static Class stringClass;
	private Class[] classModel;
	/**
	 * Overwritten by addNew, delete, getField, getValueAt, loadItem, saveItem and setValueAt; it
	 * only reflects the row touched last.
	 */
	private ATUserItem field = null;
	private Vector fields = new Vector(10);
	private int m_activityID = 0;
	/**
	 * Index of the current row; -1 means none, and getCurField then returns null because getField
	 * rejects indexes outside 0..size-1.
	 */
	private int m_curRow = -1;
	private int m_processID=0;//流程定义ID
	private int[] width = new int[]
	{
		100, 200
	};

	private String[] titles = new String[]
	{
                BundleData.getSetString("参与者种类"), BundleData.getSetString("参与者")
	};

	protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(
			this);
	/**
	 * Cache for getUserNames; null means it has not been built yet.
	 */
	private Vector userNames=null;

	public ATUserItemModel(int activityID, int wfID)
	{
		userNames=null;
		// Both columns report String; the Class object is looked up once and then reused through
		// the static stringClass.
		this.classModel = (new Class[]
		{
			stringClass == null ? (stringClass = classForName("java.lang.String"))
							: stringClass,
			stringClass == null ? (stringClass = classForName("java.lang.String"))
							: stringClass
		});
		m_activityID = activityID;
		m_processID=wfID;
		WFActivityDefDB.loadUserItems(this, activityID);
		// loadItem fires no events, so a single change notification here covers every row loaded
		// above.
		fireTableDataChanged();
	}//

	/**添加一个新数据项*/
	public ATUserItem addNew()
	{
		this.field = new ATUserItem();
		// State 0 marks a row that has never been stored, which lets delete drop it without
		// calling save.
		field.setState(0);
		field.setActivityID(m_activityID);
		this.fields.add(field);
		this.fireTableDataChanged();
		// The new row is last, so it becomes the current row; for example, with two rows already
		// present m_curRow becomes 2.
		this.m_curRow = fields.size() - 1;
		return field;
	}//

	/**
	 数据发生改变的监听器，用于保存
	 */
	public synchronized void addUpdateDataListener(
			PropertyChangeListener listener)
	{
		m_propertyEnable.addPropertyChangeListener(listener);
	}//

	/**加载类文件*/
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			// Turns the checked ClassNotFoundException into an unchecked error, so the static
			// lookups need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}//

	/**删除指定的数据项目*/
	public void delete(int row) throws Exception
	{
		// A stored row leaves the list only after save returns; if save throws, it stays in the table.
		this.field = (ATUserItem) fields.get(row);
		// Only rows that were already stored get state 2 and a save call; rows still in state 0
		// are removed from the list alone.
		if(field.getState() != 0)
		{
			field.setState(2);
			field.save();
		}
		this.fields.remove(field);
		fireTableDataChanged();
	}//

	protected void finalize() throws Throwable
	{
		this.fields = null;
		this.field = null;
		this.titles = null;
		this.classModel = null;
		this.width = null;
		m_propertyEnable=null;
		super.finalize();
	}//

	public Class getColumnClass(int col)
	{
		// Any column outside 0..1 reports Object instead of throwing.
		if (col >= 0 && col < width.length)
			return this.classModel[col];
		return objectClass == null ? (objectClass = classForName("java.lang.Object"))
						: objectClass;
	}//

	public int getColumnCount()
	{
		// Once finalize has cleared fields, the table reports zero columns and zero rows.
		if (null == this.fields)
			return 0;
		return this.width.length;
	}//

	public String getColumnName(int column)
	{
		if (column >= 0 && column < width.length)
			return this.titles[column];
		return "";
	}//

	/**获取当前数据项目*/
	public ATUserItem getCurField()
	{
		return this.getField(m_curRow);
	}//

	/**
	 获取对应位置的数据项目
	 */
	public ATUserItem getField(int index)
	{
		if (index < 0 || index >= fields.size())
			return null;
		field = (ATUserItem) this.fields.get(index);
		return field;
	}//

	public int getRowCount()
	{
		if (null == this.fields)
			return 0;
		return fields.size();
	}//

	public ITableColumn getTableColumn(int i)
	{
		return null;
	}//
	/**
	 * 获取当前活动的所有参与者
	 * @param departmentID int 当前参与者所在部门的ID
	 * @return Vector 返回当前参与者的所有用户名称集合
	 */
	public Vector getUserNames(int departmentID)
	{
		// The list is built on the first call only; later calls return the same Vector whatever
		// departmentID is passed, and edits to the rows do not rebuild it.
		if(null==userNames)
		{
			userNames=new Vector(2);
			int size=fields.size();
			for(int i=0;i<size;i++)
			{
				ATUserItem item=(ATUserItem)fields.get(i);
				// Department and role rows expand to their users through WFRoleDB, and any other
				// type counts as a single user; the contains checks keep names unique, so a
				// department giving [a,b] and a role giving [b,c] produce [a,b,c].
				if(item.getTypeRoleID()==WFConstanst.ROLE_DEPARTMENT)//部门
				{
					Vector datas=WFRoleDB.getDepartmentUser(item.getDepartmentID(),m_processID,departmentID);
					int count = datas.size();
					for (int j = 0; j < count; j++)
					{
						Object obj = datas.get(j);
						if (!this.userNames.contains(obj))
							userNames.add(obj);
					}
				}else if(item.getTypeRoleID()==WFConstanst.ROLE_ROLE)//角色
				{
					Vector datas=WFRoleDB.getRoleUser(item.getRoleID(),m_processID,departmentID);
					int count = datas.size();
					for (int j = 0; j < count; j++)
					{
						Object obj = datas.get(j);
						if (!this.userNames.contains(obj))
							userNames.add(obj);
					}
				}else//用户
				{
					if (!this.userNames.contains(item.getUserName()))
						userNames.add(item.getUserName());
				}
			}
		}
		return userNames;
	}//

	public Object getValueAt(int row, int col)
	{
		if (row >= 0 && row <= fields.size() - 1)
		{
			Object obj = fields.get(row);
			if (obj instanceof ATUserItem)
			{
				field = (ATUserItem) obj;
				if (0 == col)
				{
					// Column 0 shows the name that WFConstanst gives for the row's type id; column
					// 1 shows the department, role or user name that matches that type.
					return WFConstanst.getRole(field.getTypeRoleID());
				} else if (1 == col)
				{
					if(field.getTypeRoleID()==WFConstanst.ROLE_DEPARTMENT)
						return field.getDepartment();
					else if(field.getTypeRoleID()==WFConstanst.ROLE_ROLE)
						return field.getRoleName();
					else
						return field.getUserName();
				}
			}
		}
		return null;
	}//

	public int getWidth(int col)
	{
		if (col >= 0 && col < width.length)
			return width[col];
		return 0;
	}//

	/**
	 加载在数据库中保存的项目，隶属于数据加载部分，一般不再别的地方被调用
	 */
	public void loadItem(int idKey, int activityid, int departmentID,
			int idRole, int iduser, String department, String roleName,
			String userName, int idtypeRole)
	{
		// Adds the row without firing an event; the caller must notify the table afterwards, as
		// the constructor does.
		field = new ATUserItem(idKey, activityid, departmentID, idRole, iduser,
				department, roleName, userName, idtypeRole);
		this.fields.add(field);
	}//

	/**
	 更新模型中的所有数据
	 */
	public void refurbishModel()
	{
		this.fireTableDataChanged();
	}//

	public void remove(ATUserItem item)
	{
		this.fields.remove(item);
		fireTableDataChanged();
	}//

	public synchronized void removeUpdateDataListener(
			PropertyChangeListener listener)
	{
		m_propertyEnable.removePropertyChangeListener(listener);
	}//

	/**
	 保存集合中的所有item
	 */
	public void saveItem(int idkey) throws Exception
	{
		int size = this.fields.size();
		for (int i = 0; i < size; i++)
		{
			field = (ATUserItem) this.fields.get(i);
			// Every row is saved under idkey, whatever activity id it was created with, so rows
			// added before the activity had a key still get stored under the right one.
			field.setActivityID(idkey);
			field.save();
		}
	}//

	/**
	 * 设置当前数据索引
	 */
	public void setCurRow(int value)
	{
		this.m_curRow = value;
	}//

	/**
	 重写模型方法
	 */
	public void setValueAt(Object value, int row, int col)
	{
		if (row >= 0 && row <= fields.size() - 1)
		{
			Object obj = fields.get(row);
			if (obj instanceof ATUserItem)
			{
				field = (ATUserItem) obj;
				// An unchanged row (3) becomes changed (1); rows in any other state keep their
				// code.
				if (field.getState() == 3)
					field.setState(1);
				if (0 == col)
				{
					// Only column 0 is written back, turning the displayed kind text into a type
					// id; edits to column 1 are not stored but still fire the events below.
					field.setTypeRoleID(WFConstanst.getRole((String) value));
				}
			}

			fireTableCellUpdated(row, col);
			// Old value 1 and new value 2 always differ, so registered listeners are notified on
			// every edit of a valid row.
			m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
		}
	}//
}//
