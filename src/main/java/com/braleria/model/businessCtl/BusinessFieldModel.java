/*
 * Swing table model that lists the BusinessField rows of one BusinessItem in four columns: source,
 * reference, process and target. The constructor fills the rows through
 * BusinessDB.loadBusineesField, and initFieldModel appends each loaded row. The editor choice
 * lists are filled by loadFormBillField, loadProcessField and loadRefField as RefType entries. The
 * process and reference lists are cached on first request, while the bill-field list is rebuilt on
 * every call. setValueAt copies a chosen RefType into the row, marks a stored row as edited and
 * fires a "#DATACHANGED#" event. saveItem writes all rows, and field and m_curRow are shared
 * cursor state changed by many methods.
 */
package com.braleria.model.businessCtl;

import com.braleria.DB.extend.BusinessDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class BusinessFieldModel extends ATableModel
{
	/**
	 * Row store; after finalize nulls it, getRowCount and getColumnCount return 0.
	 */
	private Vector					fields			= new Vector(10);
	/**
	 * Scratch reference reassigned by most row methods; it does not reliably point at the current
	 * row.
	 */
	private BusinessField		 	field			= null;
	/**
	 * Stays null until getRefField first runs, which loadRefField relies on.
	 */
	private Vector					m_AllRefEdits	=null;
	private Vector					m_ProcessFields	=null;
	/**
	 * One vector shared by getFormBillField and getToBillField, so each call empties the list an
	 * earlier caller still holds.
	 */
	private Vector					m_BillFields	=new Vector(10);
	private BusinessItem			m_item			=null;
	/**
	 * Starts at -1, so getCurField throws until addNew, getField or setCurRow sets a valid row.
	 */
	private int						m_curRow		=-1;
	/**
	 * Its length (4) bounds every column check, and classModel and titles must keep the same
	 * length.
	 */
	private int width[]={150,150,150,150};
	private Class classModel[]={String.class,String.class,String.class,String.class};
	private String[] titles={BundleData.getSetString("源字段"),
							BundleData.getSetString("参考字段"),
							BundleData.getSetString("处理参数"),
							BundleData.getSetString("目标字段")};

	protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(this);
	public BusinessFieldModel(BusinessItem item)
	{
		m_item=item;
		///装载分录
		BusinessDB.loadBusineesField(this);
		fireTableDataChanged();
	}
	/**
	 * setState(0) does nothing on a fresh field, which is already 0. The row is appended, and
	 * m_curRow is set after the change event, so listeners see the old current row.
	 */
	public BusinessField addNew()
	{
		field = new BusinessField();
		field.setState(0);
		field.setParentID(m_item.getKeyID());
		field.setSystemID(m_item.getSystemID());
		fields.add(field);
		fireTableDataChanged();
		m_curRow = fields.size() - 1;
		return field;
	}
	public synchronized void addUpdateDataListener(
						PropertyChangeListener l)
	{
		m_propertyEnable.addPropertyChangeListener(l);
	}
	public void delete(int index) throws SQLStatementException
	{
		// A stored row is marked 2 and saved before removal; a new unsaved row (0) is only removed.
		// A failed save throws and the row stays in the table.
		field = (BusinessField)fields.get(index);
		if(field.getState()!=0)
		{
			field.setState(2);
			field.save();
		}
		fields.remove(field);
		fireTableDataChanged();
	}
	protected void finalize() throws Throwable
	{
		fields =null;
		field=null;
		m_AllRefEdits = null;
		m_ProcessFields=null;
		m_BillFields=null;
		m_item=null;
		m_propertyEnable=null;
		width=null;
		classModel=null;
		titles=null;
		super.finalize();
	}
	public Class getColumnClass(int col)
	{
		if ((col < 0) || (col >= width.length))
		{
			return Object.class;
		}
		return classModel[col];
	}
	public int getColumnCount()
	{
		if (null==fields)
		{
			return 0;
		}
		return width.length;
	}
	public String getColumnName(int col)
	{
		if ((col < 0) || (col >= width.length))
		{
			return "";
		}
		return titles[col];
	}
	public BusinessField getCurField()
	{
		return getField(m_curRow);
	}
	public BusinessField getField(int index)
	{
		// Reading a row also makes it the current row.
		field=(BusinessField)fields.get(index);
		m_curRow=index;
		return field;
	}
	public Vector getFields()
	{
		return fields;
	}
	public Vector getFormBillField()
	{
		m_BillFields.removeAllElements();
		// Clears the shared list, then reloads it for the item's form bill type and system.
		BusinessDB.loadFormBillField(this,m_item.getTypeBillIDForm(),m_item.getSystemID());
		return m_BillFields;
	}
	public int getFormTypeBillID()
	{
		return m_item.getTypeBillIDForm();
	}
	public Vector getProcessField()
	{
		// Loaded only once per model; later database changes are not picked up.
		if(null==m_ProcessFields)
		{
			m_ProcessFields=new Vector(10);
			BusinessDB.loadProcessField(this);
		}
		return m_ProcessFields;
	}
	public int getProcessID()
	{
		return m_item.getProcessID();
	}
	public Vector getRefField()
	{
		if(null==m_AllRefEdits)
		{
			m_AllRefEdits=new Vector(10);
			BusinessDB.loadTypeRefField(this,m_item.getSystemIDRefItem());
		}
		return m_AllRefEdits;
	}
	public int getRefItemID()
	{
		return m_item.getRefItemID();
	}

	public int getRowCount()
	{
		if(null==fields)
		{
			return 0;
		}
		return fields.size();
	}
	public int getSystemID()
	{
		return m_item.getSystemID();
	}
	public ITableColumn getTableColumn(int i)
	{
		return null;
	}
	public Vector getToBillField()
	{
		m_BillFields.removeAllElements();
		// When the business type is -8, the form side is loaded again instead of the target bill
		// and system.
		if(m_item.getTypeBusiness()==-8)
		{
			BusinessDB.loadFormBillField(this,m_item.getTypeBillIDForm(),m_item.getSystemID());
		}
		else
		{
			BusinessDB.loadFormBillField(this,m_item.getTypeBillIDTo(),m_item.getSystemIDTo());
		}
		return m_BillFields;
	}
	public int getToTypeBillID()
	{
		return m_item.getTypeBillIDTo();
	}
	/**
	 * Out-of-range rows give null. Columns 0 to 3 map to the source name, reference name, process
	 * name and target name, and any other column gives null.
	 */
	public Object getValueAt(int row, int col)
	{
		if(row<0||row>fields.size()-1)
	    {
	    	return null;
	    }
    	Object d_obj=fields.get(row);
    	if(d_obj instanceof BusinessField)
    	{
            field=(BusinessField)d_obj;
			if(0==col)
			{
				return field.getEditFieldName();
			}
			else if(1==col)
			{
				return field.getRefFieldName();
			}
			else if(2==col)
			{
				return field.getProcessFieldName();
			}
			else if(3==col)
			{
				return field.getToEditField();
			}

    	}
         return null;
	}
	public int getWidth(int col)
	{
		if ((col < 0) || (col >= width.length))
		{
			return 0;
		}
		// Hidden columns get width 0. For type -8, columns 0 and 2 are hidden, so col 1 returns
		// 150; for other types, columns 1 and 3 are hidden.
		if(m_item.getTypeBusiness()==-8)
		{
			if(col==0||col==2)
			{
				return 0;
			}
		}
		else
		{
			if(col==1||col==3)
			{
				return 0;
			}
		}
		return width[col];
	}
	public int getparentID()
	{
		return m_item.getKeyID();
	}
	public void initFieldModel(int idkey,int idParent,
									   int idRefField,
									   String refField,
									   int FieldID,
									   String Field,
									   int FieldIDTo,
									   String ToField,
									   int idProcess,
									   String process,
									   int systemID,
									   int systemIDRef,
									   int systemIDTo,
									   String content)
	{
		// Rows built here start in state 3, and no change event is fired; the constructor fires
		// one after loading.
		field=new BusinessField(  idkey,idParent,
								  idRefField, refField,
								  FieldID, Field,
								  FieldIDTo, ToField,
								  idProcess, process,
								  systemID,systemIDRef,systemIDTo,
								  content);
		fields.add(field);
	}
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}
	public void loadFormBillField(int idkey,String title,int systemID)
	{
		// Appends to whichever list the last getFormBillField or getToBillField call just cleared.
		m_BillFields.add(new RefType(idkey,title,systemID));
	}
	public void loadProcessField(int idkey,String title,int systemID)
	{
		// Only valid while getProcessField is filling the list; before that m_ProcessFields is
		// null.
		m_ProcessFields.add(new RefType(idkey,title,systemID));
	}
	public void loadRefField(int idkey,String title,int systemID)
	{
		m_AllRefEdits.add(new RefType(idkey,title,systemID));
	}

	/** 刷新当前行 */
	public void refurbishModel()
	{
		fireTableRowsUpdated(m_curRow, m_curRow);
	}
	public synchronized void removeUpdateDataListener(
									PropertyChangeListener l)
	{
		m_propertyEnable.removePropertyChangeListener(l);
	}
	/** 保存分录 */
	public void saveItem() throws Exception
	{
		int		iCount=fields.size();
		BusinessField	field=null;
		for(int i=0;i<iCount;i++)
		{
			field=(BusinessField)fields.get(i);
			field.save();
		}
	}
	public void setCurRow(int curRow)
	{
		m_curRow = curRow;
	}
	public final void setValueAt(Object value, int row, int col)
	{
		if(row<0||row>fields.size()-1)
		{
			return;
		}

		Object  d_obj=fields.get(row);
		if(d_obj instanceof BusinessField)
		{
			field=(BusinessField)d_obj;
			// Only a stored row (3) becomes edited (1); a new row stays 0 and is inserted on save.
			if(field.getState()==3)
			{
				field.setState(1);
			}
			if(0==col)
			{
				// A non-RefType value, including null, clears the column's name to "" and its ids
				// to 0.
				if(value instanceof RefType)
				{
					field.setEditFieldName(((RefType)value).getName());
					field.setEditFieldID(((RefType)value).getKeyID());
				}
				else
				{
					field.setEditFieldName("");
					field.setEditFieldID(0);
				}
			}
			else
			if(1==col)
			{
				if(value instanceof RefType)
				{
					field.setRefFieldName(((RefType)value).getName());
					field.setRefFieldID(((RefType)value).getKeyID());
					field.setSystemIDRef(((RefType)value).getSystemID());
				}
				else
				{
					field.setRefFieldName("");
					field.setRefFieldID(0);
					field.setSystemIDRef(0);
				}
			}
			else
			if(2==col)
			{
				if(value instanceof RefType)
				{
					field.setProcessFieldName(((RefType)value).getName());
					field.setProcessFieldID(((RefType)value).getKeyID());
				}
				else
				{
					field.setProcessFieldName("");
					field.setProcessFieldID(0);
				}

			}
			else
			if(3==col)
			{
				if(value instanceof RefType)
				{
					field.setToEditField(((RefType)value).getName());
					field.setEditFieldIDTo(((RefType)value).getKeyID());
					field.setSystemIDTo(((RefType)value).getSystemID());
				}
				else
				{
					field.setToEditField("");
					field.setEditFieldIDTo(0);
					field.setSystemIDTo(0);
				}
			}
		}
		fireTableCellUpdated(row, col);
		// Old and new values differ (1 and 2), so the property event always fires, even when the
		// row held no BusinessField.
		m_propertyEnable.firePropertyChange("#DATACHANGED#",1,2);
	}
	/**
	 * Choice-list entry whose key id is stored in m_type; toString returns the name, so editors
	 * display it.
	 */
	class RefType
	{
		private int			m_type=0;
		private String		m_name="";
		private int			m_idSystem=0;
		public RefType(int type,String name,int systemID)
		{
			m_type=type;
			m_name=name;
			m_idSystem=systemID;
		}
		public int getKeyID()
		{
			return m_type;
		}
		public String getName()
		{
			return m_name;
		}
		public int getSystemID()
		{
			return m_idSystem;
		}
		public String toString()
		{
			return m_name;
		}
	}
}
