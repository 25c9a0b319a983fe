package com.braleria.model.menuEdit;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.lInterface.ITreeNodeModel;

/**
 * Menu item node. Its type code is the parent category code plus its own key, zero-padded to four
 * digits.
 */
public class AMenuEditModel implements ITreeNodeModel{
  private int m_idkey = 0;
  private int m_idType = 0;
  private String m_typeCode = "";
  private String m_name = "";
  private String m_title = "";
  private String m_Memo = " ";
  private int m_lngOrder = 0;
  private int m_idSystem = 0;
  private int m_idSystemNew = 0;
  private boolean m_isActive = true;
  private int m_state = 0;
  private MenuTreeAll m_TreeAll = null;
  private int m_lngHome = 0;
  private int m_typeOperation = 0;
  /**
   * 另一个构造器，编码由类别编码加四位补零的主键组成
   * @param idkey int
   * @param idType int
   * @param typeCode String
   * @param name String
   * @param title String
   * @param Desc String
   * @param lngOrder int
   * @param idSystem int
   * @param isActive boolean
   * @param lngHome int
   * @param typeOperation int
   */
  public AMenuEditModel(int idkey,int idType, String typeCode, String name, String title,
                   String Desc,int lngOrder,int idSystem,boolean isActive,
                   int lngHome,int typeOperation) {
    m_typeOperation = typeOperation;
    this.m_idSystem = idSystem;
    this.m_isActive = isActive;
    this.m_idkey = idkey;
    this.m_idType = idType;
    this.m_name = name;
    this.m_Memo = Desc;
    this.m_title = title;
    this.m_lngOrder = lngOrder;
    this.setLngHome(lngHome);
    String temp = String.valueOf(m_idkey);
    // Example: typeCode "0102" and idkey 7 give "01020007". A key longer than four digits makes
    // the substring length negative and throws StringIndexOutOfBoundsException.
    m_typeCode = new StringBuffer(typeCode).append("0000".substring(0, 4 - temp.length())).append(temp).
        toString();
    // Items built this way start in state 3 (saved), so saveMenuItem skips them until their state
    // is changed.
    this.m_state = 3;
  }

  public AMenuEditModel() {
  }

  protected void finalize() throws Throwable {
    super.finalize();
    m_TreeAll = null;
  }

  /**
   * 获取主键的唯一 ID号
   * @return int
   */
  public int getKeyID(){
    return m_idkey;
  }
  /**
   * @return int
   */
  public int getLngHome() {
    return m_lngHome;
  }
  /**
   * 在本类别中的顺序
   * @return int
   */
  public int getLngOrder(){
    return m_lngOrder;
  }
  /**
   * 字段说明
   * @return String
   */
  public String getMemo(){
    return m_Memo;
  }
  /**
   * 获取当前类别的名字
   * @return String
   */
  public String getName(){
    return m_name;
  }
  /**
   * 获取目前状态
   * @return int
   */
  public int getState(){
    return m_state;
  }
  /**
   * 获取系统的唯一 ID号
   * @return int
   */
  public int getSystemID(){
    return m_idSystem;
  }
  /**
   * 获取新系统的唯一 ID号
   * @return int
   */
  public int getSystemIDNew(){
    // Zero means no new system was set, so the original system ID is returned.
    if (m_idSystemNew == 0 ){
      return m_idSystem;
    }
    return m_idSystemNew;
  }
  /**
   * ITreeNodeModel接口
   * @param col int
   * @return ITableColumn
   */
  public ITableColumn getTableColumn(int col){
    return null;
  }
  /**
   * 获取当前类别的标题
   * @return String
   */
  public String getTitle(){
    return m_title;
  }
  /**
   * 获取类别编号
   * @return String
   */
  public String getTypeCode(){
    return m_typeCode;
  }
  /**
   * 获取类别的唯一 ID号
   * @return int
   */
  public int getTypeID(){
    return m_idType;
  }
  /**
   * 获取类别的用户权限
   * @return int
   */
  public int getTypeOperation() {
    return m_typeOperation;
  }
  /**
   * 获取上级编码的长度
   *
   * @param  code String
   * @return int
   */
  public int getUpperLen(String code){
    // The argument is ignored. The last four characters are the item's own part, so a code shorter
    // than four characters gives a negative length, which callers check for.
    return m_typeCode.length() - 4;
  }
  /**
   * 是否有效
   * @return boolean
   */
  public boolean isActive(){
    return m_isActive;
  }
  /**
   * ITreeNodeModel接口
   * @return boolean
   */
  public boolean isSelect(){
    return true;
  }
  /**
   * 保存当前模型的改变
   */
  public void save() throws Exception {
    // Exceptions are logged and thrown, and the state is not changed here.
    try {
      AMenuTreeDB.saveMenu(this);
    } catch (Exception ex) {
      Log.error("save",ex);
      throw ex;
    }
  }
  /**
   * 保存是否有效
   * @param active boolean
   */
  public void setActive(boolean active){
    m_isActive = active;
  }
  /**
   * 设置类别的唯一标识ID
   * @param idkey int
   */
  public void setKeyID(int idkey){
    m_idkey = idkey;
  }
  /**
   * @param lngHome int
   */
  public void setLngHome(int lngHome) {
    m_lngHome = lngHome;
  }
  /**
   * 在本类别中的顺序
   * @param lngOrder int
   */
  public void setLngOrder(int lngOrder){
    m_lngOrder = lngOrder;
  }
  /**
   * 字段说明
   * @param memo String
   */
  public void setMemo(String memo){
    m_Memo = memo;
  }
  /**
   * 保存类别的名字
   * @param name String
   */
  public void setName(String name){
    m_name = name;
  }
  /**
   * 设置当前对象的状态
   * @param state int
   * 当前对象的状态为 0 表明是刚建立的
   * 1  表明处在编辑状态中，还没有保存入库
   * 2  表明已经删除
   * 3  表明已经保存入库
   */
  public void setState(int state){
    m_state = state;
  }
  /**
   * 设置系统的唯一标识ID
   * @param idSystem int
   */
  public void setSystemID(int idSystem){
    m_idSystem = idSystem;
  }
  /**
   * 设置新系统的唯一标识ID
   * @param idSystem int
   */
  public void setSystemIDNew(int idSystem){
    m_idSystemNew = idSystem;
  }
  /**
   * 保存类别的标题
   * @param title String
   */
  public void setTitle(String title){
    m_title = title;
  }
  /**
   * 设置当前对象的MenuTreeAll
   * @param typeReportAll MenuTreeAll
   */
  public void setTreeAll(MenuTreeAll typeReportAll) {
    m_TreeAll = typeReportAll;
  }
  /**
   * 设置当前对象的编码
   * @param typeCode String
   */
  public void setTypeCode(String typeCode){
    // Codes of four characters or fewer after trimming are ignored, leaving code, type and system
    // unchanged.
    if (typeCode.trim().length() > 4) {
      m_typeCode = typeCode;
      int len = typeCode.length();
      // Drops the item's own four characters to get the parent code, e.g. "01020007" gives "0102".
      String tempSysCode = m_typeCode.substring(0, len - 4);
      // Requires setTreeAll to have been called and the parent code to exist. Otherwise getTypeID
      // returns null and this throws NullPointerException.
      int tempID = m_TreeAll.getTypeID(tempSysCode).getKeyID();
      int idSystem = m_TreeAll.getTypeID(tempSysCode).getSystemID();
      setTypeID(tempID);
      setSystemIDNew(idSystem);
    }
  }
  /**
   * 同一系统中的唯一类别标识ID
   * @param idType int
   */
  public void setTypeID(int idType){
    m_idType = idType;
  }
  /**
   * 设置类别的用户权限
   * @param typeOperation int
   */
  public void setTypeOperation(int typeOperation) {
    m_typeOperation = typeOperation;
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString(){
    return m_title;
  }
}
