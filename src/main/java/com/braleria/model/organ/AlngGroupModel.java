/*
 * Backs a Swing table of permission groups for one company, with the columns name, group number
 * and memo. The constructor passes the model to UserGroupDB.loadAllLevel, and initUserModel adds
 * rows that start unchanged. addField appends a new row, and setValueAt marks edited rows. Deleted
 * rows wait in fieldDel until save writes every live row and then each deleted row that had been
 * stored before. Edits notify the table and any listener registered through addUpdateDataListener.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserGroupDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * <p>Title:权限组模型</p>
 * <p>Description:数据表模型管理</p>
 */

public class AlngGroupModel extends ATableModel {
  
  private Vector fields ; //行记录的集合,字段为.AlngGroupItem
  /**
   * The row last touched by addField, delete, getCurField, getValueAt, setValueAt, initUserModel
   * or save; many calls overwrite it, so it is not a stable selection.
   */
  private AlngGroupItem field = null ; //当前记录
  private Vector fieldDel ; //删除的字段集合
  private int m_idCompany = 0;    //所属单位编号
  private String m_userName = "";//当前操作员  
  /**
   * width, classModel and titles run in parallel by column; the length of width (3) sets the
   * column count and the bound that every column lookup checks.
   */
  private int width[] = new int[]{100,50,200};  
  private Class [] classModel = new Class[]{String.class,Integer.class,String.class};
  private String titles[] ={
      BundleData.getSetString("权限组名称"),
      BundleData.getSetString("权限组号"),
      BundleData.getSetString("备注")};
  protected PropertyChangeSupport m_propertyEnable ;
  
  public AlngGroupModel(int idCompany,String userName){    
    super();
    fields = new Vector(10);
    fieldDel = new Vector(5);
    m_propertyEnable = new PropertyChangeSupport(this);     
    m_idCompany = idCompany;
    m_userName = userName;
    // Runs last, once the vectors and company ID are set, because the model itself is handed to
    // the loader.
    UserGroupDB.loadAllLevel(this); 
  }
  
  public AlngGroupItem addField(){
    
    // The new item has state 0, so setValueAt leaves it at 0 and only a successful save turns it
    // into 3.
    field = new AlngGroupItem();
    field.setCompanyID(m_idCompany);
    fields.add(field);        
    setData(fields);
    fireTableDataChanged();             
    return field ;   
  }  
    
  public synchronized void addUpdateDataListener(PropertyChangeListener l) {
     m_propertyEnable.addPropertyChangeListener(l);
  }

  
  public void delete(int index){    
    // The row moves to fieldDel and the whole model is saved at once, so pending edits in other
    // rows are written too. A failed save is logged and the row is put back, and the table
    // refreshes either way.
    field = (AlngGroupItem) fields.get(index);        
    AlngGroupItem delItem = field;
    fieldDel.add(field);
    fields.remove(field);
    
    try {
      save();
    }catch(Exception e) {
      Log.error("UserGroupPanel",e);
      // delItem is used because save reassigns field while it walks fieldDel; the row goes back at
      // its old index.
      fieldDel.remove(delItem);
      fields.add(index, delItem);
    }    
    
    setData(fields);
    fireTableDataChanged();
  
  }
  
  /**
   * Once this has run, fields is null, so getColumnCount and getRowCount report 0.
   */
  protected void finalize() throws Throwable {
    
    field = null ;
    fields=null ;
    fieldDel =null ;
    width=null ;
    classModel =null ;
    titles =null ;
    m_propertyEnable = null ;
    
    super.finalize();
  }
  
  
  public Class getColumnClass(int col) {
    
    // A column outside 0..2 gets Object.class instead of an index exception.
    if (col<0 || col >= width.length) {  
       return Object.class ;  
    } 
    else {
      return classModel[col] ;
    }
  }

  public int getColumnCount() {
    
    if (null==fields) {
      return 0 ;
    }
    return width.length;
  }
  
  public String getColumnName(int col){       
    
    if (col<0 || col >= width.length) { 
       return "";
    }
    else {
      return titles[col] ;
    }
  } 
  
  public int getCompanyID(){
    return m_idCompany;
  }
 
     

  public AlngGroupItem getCurField(int index) {
    
    // Returns null for an out-of-range index, e.g. 3 when there are 3 rows; otherwise that row
    // also becomes the current field.
    if (index < 0 || index >fields.size()-1 ) {
      return null ;
    }  
    
    field = (AlngGroupItem) fields.get(index);     
    return field ;
  }
  
  public Vector getFields() {
    return fields;
  }  
  
  public int getRowCount(){
    if (null==fields) {
      return 0 ;
    }    
    return fields.size();
  }
 public ITableColumn getTableColumn(int i) {
return null;
}
  public String getUserName() {
    
    return m_userName;
  }
  
  public Object getValueAt(int row, int col) {
       
    // A row out of range or one that holds something other than an AlngGroupItem gives null.
    if (row<0 || row > fields.size()-1) {
      return null ;
    }
    Object obj = fields.get(row) ;    
    if (obj instanceof AlngGroupItem) {
      field = (AlngGroupItem) obj ;
    }
    else {
      return null ;
    }          
    if (0==col){    
      return field.getName() ; 
    }    
    else if (1==col){    
      // Boxed to match Integer.class, which getColumnClass reports for column 1.
      return new Integer(field.getLngGroup()) ; 
    }    
    else if (2==col){    
      return field.getMemo() ; 
    }
    else {
      return null ;
    }
  }
  
  public int getWidth(int col){     
    if (col<0 || col >= width.length) { 
       return 0;
    }       
    else{
      return width[col] ;
    }
  }
  
  /**
   * Adds an unchanged row (state 3) without setData or a table event, so the view sees it only
   * after a later refresh such as refuishTable.
   */
  public void initUserModel(int idKey,String name,int lngLevel, String Memo){                              
    field = new AlngGroupItem(idKey,name,lngLevel,Memo);
    field.setCompanyID(m_idCompany);
    fields.add(field);    
  }
  
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Every cell is editable, the group-number column included.
    return true;
  }
  public void refuishTable(){
    fireTableDataChanged();
  }
  
  public void remove(AlngGroupItem item){
    
    // The item does not go to fieldDel, so save never sends a delete for it.
    fields.remove(item);    
    setData(fields);   
    fireTableDataChanged(); 
    
    
  } 
  
  public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
      m_propertyEnable.removePropertyChangeListener(l);
  }
  
  public void save() throws Exception  {  
    
    Object obj ;
    // Every live row is saved whatever its state, so unchanged rows (3) reach UserGroupDB too.
    int size = fields.size();
    int i;
    for (i=0; i<size ;i++ ) {
       AlngGroupItem field = (AlngGroupItem) fields.get(i);
       field.save();  
    }   
    
    size = fieldDel.size() ;
    for (i=0; i<size ;i++ ) {
      obj = fieldDel.get(i);
      if ((obj instanceof AlngGroupItem)==false) {
         continue ;
      }      
      field = (AlngGroupItem)obj ;      
      // 未保存过的新增记录无需删除
      if (field.getState() != 0) {           
        // Allowed because the state is not 0; after the save the item keeps state 2.
        field.setState(2) ;
        field.save();  
        }
      }
      // Reached only when every save succeeded; an exception leaves fieldDel intact, so the next
      // save tries those deletions again.
      fieldDel.removeAllElements();     
  
    }
  
  
  public void setValueAt(Object value, int row, int col) {           
    if (row<0 || row > fields.size()-1) {
      return ;
    }
    Object obj = fields.get(row) ;    
    if (obj instanceof AlngGroupItem) {
      field = (AlngGroupItem) obj ;
      // Only unchanged rows become edited; a new row stays at 0 and an edited row stays at 1.
      if (field.getState() == 3) {
        field.setState(1);    
      }    
      if (0==col){    
         field.setName(String.valueOf(value));
      }
      else if (1==col){   
         // The value must be an Integer, as getColumnClass(1) declares; any other type throws
         // ClassCastException.
         field.setLngGroup(((Integer)value).intValue());
      }
      else if (2==col){
        field.setMemo(String.valueOf(value));
      }
    }
    
    // Fires even when the row was not an AlngGroupItem and nothing changed.
    fireTableCellUpdated(row,col) ;    
    // The old and new values 1 and 2 differ, so PropertyChangeSupport delivers the event; equal
    // values would be dropped.
    m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);  
  } 

}
