/*
 * Swing table model that lists a type's items in three String columns (name, title, description)
 * and also holds the type's own code, name, memo, owning system and key. Rows are ITypeItem
 * objects kept in rowVector. addTypeItem, removeTypeItem and setTypeItems change that vector and
 * fire fireTableDataChanged so attached tables redraw, while getValueAt reads each cell from the
 * item in that row. The width array fixes the column count and bounds every column lookup. save
 * hands the whole object to TypeDB.saveType and then moves state 0 or 1 to 3.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.baseDB.TypeDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.lInterface.ITypeItem;
import com.braleria.model.mainModel.ASystem;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AType extends AbstractTableModel implements ITableModel, ITreeNodeModel
{
	private Class[]                classModel;
	private String                 m_name = "";
	private String                 m_typeCode = "";
	private String                 m_Memo = " ";
	private String                 m_System = "";
	/**
	 * Column widths; its length (3) is the column count from getColumnCount and the bound checked
	 * by getColumnClass, getColumnName and getWidth, so titles and classModel need the same
	 * length.
	 */
	private int[]                  width;
	/**
	 * Table rows; getValueAt only reads entries that are ITypeItem, and any other entry shows as
	 * empty cells.
	 */
	private Vector                 rowVector = new Vector(10);
	private String[]               titles;
	private String                 m_myCode = "";
	private boolean                m_isHaveSub = false;
	private int                    m_upperLen = 0;
	private int 				   m_idkey = 0;
	/**
	 * Starts at 0 with the no-argument constructor and at 3 with the full one; setState cannot
	 * change it while it is 0, and save moves 0 or 1 to 3.
	 */
	private int                    m_state = 0;  
	private int                    m_idSystem = 0;
	/**
	 * Set only by the full constructor, so it keeps the system ID the object was built with while
	 * setSystemID and setSystemObject change m_idSystem.
	 */
	private int                    m_idSystemOld = 0;
	
	
	public AType(String typeCode, String name,String desc,int keyID,int idSystem,String system, String myCode,String content)
	{
		width = new int[] { 120, 140, 200 };
		// All three columns are String; stringClass is loaded once through classForName and then
		// reused by later instances.
		classModel = new Class[]
			            {
		              	stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
		              	stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
		              	stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
			            };
		titles = new String[]
			            {
				  	BundleData.getSetString("名称"),
					BundleData.getSetString("标题"),
					BundleData.getSetString("描述")
			            };
		// Runs before the other fields are assigned, so explainField cannot rely on them.
		this.explainContent(content);
		this.m_typeCode = typeCode;
		this.m_name = name;
		this.m_Memo = desc;
		this.m_idkey = keyID;
		this.m_idSystem = idSystem;
		this.m_System = system;
		this.m_idSystemOld = idSystem;
		this.m_myCode = myCode;
		this.m_state = 3;		
	}
	
	 public AType()
		{
			width = new int[] { 120, 140, 200 };
			classModel = new Class[]
				            {
			              	stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
			              	stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
			              	stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
				            };
			titles = new String[]
				            {
					  	BundleData.getSetString("名称"),
						BundleData.getSetString("标题"),
						BundleData.getSetString("描述")
				            };
		}

	public void addTypeItem(ITypeItem field)
	{
		rowVector.add(field);
		this.fireTableDataChanged();
	}

  /**
   * Static caches, filled on first use by the constructors and getColumnClass.
   */
  static Class stringClass, objectClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an Error so callers need not catch a checked exception when loading JDK
      // classes.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

	   protected void explainContent(String value)
	    {
		   if (null == value ||value.trim().length()==0) 
		   {
			 return ;
		   }
		   String content = value.trim();
		   
		   String split = "###";
		   

		   // Splits on ###: "a###b###c" passes "a" and "b" inside the loop and "c" after it. The
		   // test is > 0, so a separator at the very start ends the loop and the whole rest,
		   // separators included, goes to explainField as one field.
		   while(content.indexOf(split)>0)
		   {
			   int index= content.indexOf(split);
			   String field = content.substring(0,index);
			   content = content.substring(index+split.length());
			   this.explainField(field);
		   }
		   this.explainField(content);
   }
	   private void explainField(String field) 
	   {	 
		  if(field.startsWith("fileName=")) 
		  {
		  }
		  else if(field.startsWith("createor=")) 
		  {

		  }
	   }
	   
	   protected void finalize() throws Throwable
  {
    rowVector = null;
    width = null;
    classModel = null;
    titles = null;
    m_typeCode = null;
    m_name = null;
    m_Memo = null;
    m_System = null;
    rowVector = null;
    m_myCode = null;

    super.finalize();
  }

	public Class getColumnClass(int col)
	{
		// Out-of-range columns report Object instead of throwing.
		if (col >= 0 && col < this.width.length)
		    return classModel[col];
		return objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
	}

	public int getColumnCount()
	{
		// Reports no columns once the row vector is null, as after setTypeItems(null) or finalize.
		if (null == rowVector)
		  return 0;
		return this.width.length;
	}

	public String getColumnName(int col)
	{
		if (col >= 0 && col < this.width.length)
		  return titles[col];
		return "";
	}

	public String getContent()
	{
		 StringBuffer content = new StringBuffer();	
		 String split = "###";
		 
		 
		 return content.toString();
	}

 

	public int getKeyID()
	{
		return m_idkey;
	}

	public String getMemo()
	{
		// A null or blank memo comes back as a single space, as in getName and getTypeCode, so
		// these getters never return null.
		if (null == m_Memo || m_Memo.trim().length()==0) return " ";
		return m_Memo;
	}

	public String getMyCode()
	{
		return m_myCode;
	}

	public String getName()
	{
		if (null == m_name || m_name.trim().length()==0) return " ";
		return m_name;
	}

	public int getRowCount()
	{
		if (null == rowVector)
		  return 0;
		return rowVector.size();
	}

	public int getState()
	{
		return m_state;
	}

	public String getSystem()
	{
		return m_System;
	}

	public int getSystemID()
	{
		return m_idSystem;
	}

	public int getSystemIDOld()
	{
		return m_idSystemOld;
	}

	public ITableColumn getTableColumn(int i)
	{
		return null;
	}

	public String getTypeCode()
	{
		if (null == m_typeCode || m_typeCode.trim().length()==0) return " ";
		return m_typeCode;
	}

	/**
	 * Returns the live vector, so changes made through it fire no table event.
	 */
	public Vector getTypeItems()
	{
		return rowVector;
	}

	public int getUpperLen(String code)
	{
	   	// Ignores its argument and returns the trimmed type code length minus 2, so "0102" gives
	   	// 2; a blank code becomes " " and gives -2.
	   	return this.getTypeCode().trim().length() - 2;
	}

	public int getUpperLen()
	{
		return m_upperLen;
	}

	public Object getValueAt(int row, int col)
	{
		// Rows outside 0..size-1 give null; column 1 passes the item's title through
		// BundleData.getUserString before showing it.
		if ((row >= 0) && (row <= (rowVector.size() - 1)))
		{
			Object obj = rowVector.get(row);
			if (obj instanceof ITypeItem)
			{
				ITypeItem  reportmodel = (ITypeItem) obj;
				if (0 == col)  // 名称
				   return reportmodel.getName();
				else if (1 == col) // 标题
				   return BundleData.getUserString(reportmodel.getTitle());
				else if (2 == col) // 描述
				   return reportmodel.getMemo();
				else return null;
			}
			else return null;
		}
		else return null;
	}

	public int getWidth(int col)
	{
		if (col >= 0 && col < this.width.length)
		 return this.width[col];
		return 0;
	}


	 public boolean isCellEditable(int rowIndex, int columnIndex)
	 {
	   return false;
	 }


	public boolean isHaveSub()
	{
		return m_isHaveSub;
	}


	public boolean isSelect()
	{
		return false;
	}

	public void removeTypeItem(int row)
	{
		// Vector.remove throws ArrayIndexOutOfBoundsException for a bad row, and then no event is
		// fired.
		this.rowVector.remove(row);
		this.fireTableDataChanged();
	}

	public void save() throws Exception
	{
		try
		{
			// If saveType throws, the state stays as it was and the exception is logged and
			// rethrown.
			TypeDB.saveType(this);			
			if (this.getState() == 1 || this.getState() == 0)
				m_state = 3;
		}
		catch (Exception ex)
		{
			Log.error("save", ex);
			throw ex;
		}
	}
	
	/* (non-Javadoc)
	 * 设置是否存在子表要素
	 * @param value
	 * 
	 */
	public void setIsHaveSub(boolean value)
	{
		m_isHaveSub = value;
	}

	/* (non-Javadoc)
	 * 设置ID
	 * @param value
	 * 
	 */
	public void setKeyID(int value)
	{
		this.m_idkey = value;
	}

	/* (non-Javadoc)
	 * 设置描述
	 * @param value
	 * 
	 */
	public void setMemo(String value)
	{
		this.m_Memo = value;
	}

	/* (non-Javadoc)
	 * 设置编码
	 * @param value
	 * 
	 */
	public void setMyCode(String value)
	{
		this.m_myCode = value;
	}

	/* (non-Javadoc)
	 * 设置名称
	 * @param value
	 * 
	 */
	public void setName(String value)
	{
		m_name = value;
	}

	/* (non-Javadoc)
	 * 设置状态
	 * @param value
	 * 
	 */
	public void setState(int value)
	{
		// While the state is 0 any new value is ignored; only save moves it out of 0.
		if (m_state != 0)
			this.m_state = value;
	}

	/* (non-Javadoc)
	 * 设置所属系统名称
	 * @param value
	 * 
	 */
	public void setSystem(String value)
	{
		m_System = value;
	}

	/* (non-Javadoc)
	 * 设置所属系统ID
	 * @param value
	 * 
	 */
	public void setSystemID(int value)
	{
		m_idSystem = value;

	}

	/* (non-Javadoc)
	 * 设置所属系统
	 * @param value
	 * 
	 */
	public void setSystemObject(Object value)
	{
		// Null, or a system whose ID is 0, leaves both the system ID and name unchanged; any other
		// value must be an ASystem or the cast throws ClassCastException.
		if (null != value)
		{
			ASystem item = (ASystem) value;
			if (item.getID() != 0)
			{
				setSystemID(item.getID());
				m_System = item.getName();
			}
		}
	}

	/* (non-Javadoc)
	 * 设置类型编码
	 * @param value
	 * 
	 */
	public void setTypeCode(String value)
	{
		m_typeCode = value;
	}

	/* (non-Javadoc)
	 * 设置类型项目
	 * @param value
	 * 
	 */
	public void setTypeItems(Vector datas)
	{
		// Keeps the caller's vector itself as the row store.
		rowVector = datas;
		this.fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * 设置上级编码长度
	 * @param value
	 * 
	 */
	public void setUpperLen(int value)
	{
		m_upperLen = value;
	}


	public String toString()
	{
		return getName();
	}
	
}
