/*
 * Models one condition field of a find (query) definition. It holds the pieces of a SQL condition
 * fragment, a typed value and reference settings, and extends FieldModel for the title, field name
 * and display type. setValue converts incoming text or objects according to the display type, and
 * getValue reads the value back typed. getTerm joins the connector strings, field, operator and
 * value into one fragment. Blank string properties are stored or returned as a single space, so
 * fragments can be concatenated directly. The full constructor loads a stored row, cloneMe and
 * cloneField copy it, and save hands it to FindDB.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.baseDB.FindDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.iDataSource.IDataSourceField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class FindFieldModel
    extends FieldModel {
  /**
   * Relation text placed after the first connector in getTerm. Unlike the other connector strings,
   * setRelation stores it exactly as given.
   */
  private String m_strRelation = " "; //序号: 如同他们的编号一样,他们之间存在着关联关系 (Cor_Relation + F_ConRelID + Cor_RelationField = F_ConRelField)
  private String m_strCouhao2 = " "; //构造序号: (m_strCouhao + ) (Cor_CouhaoR + Cor_CouhaoL = F_Ctrl)
  /**
   * Comparison operator written between the field and the value. setOperation ignores blank input,
   * so this default stays until a non-blank operator is set.
   */
  private String m_strOperation = " = "; //条件运算符号 (Cor_Operation =  F_Ctrl)
  private String m_strCouhao3 = " "; //构造序号2  (m_strCouhao +  Cor_CouhaoR + Cor_CouhaoL = F_Ctrl)
  private String m_defaultValue = " "; //相应字段定义的缺省值(设置该字段的初始值)
  /**
   * Stored condition text. getWholeCondtion falls back to it when no whole condition is set.
   */
  private String m_condition = " ";
  private String m_lists = " ";
  private String m_RefObject = ""; //所选择参照对象的名称(If m_idReferencefield Is Null)
  private String m_refFieldName = " "; //参照字段
  /**
   * Full condition set by setWholeCondtion. m_isChange records whether the last call changed it.
   */
  private String m_WholeCondtion = ""; //完整条件
  private String m_editLogic = " ";
  private String m_ValueExpress = " ";
  /**
   * Connection name used to look up the database type for date formatting in getTerm.
   */
  private String m_connName = ""; //数据库连接名

  private int m_InOutType = -1; //输入输出类型(输入|输出)
  private int m_lngPara = 0;
  private int m_compareModel = 0; //比较类型
  private int m_idRefObject = 0; //所选择参照对象的类型
  private int m_refType = 0; //参照类型 (m_RefObject&m_idRefObject If m_idReferencefield Is Null)
  private int m_lngRefGroup = 0; //跟当前字段所关联的其他字段在控件树枝图中所处分支节点号相关
  private int m_idSystemRef = 0; //所引用字段所属表所处的系统名称
  private int m_idReferencefield = 0;
  private int m_treeeID = 0; //控件ID
  private int m_idSystemTree = 0; //控件所在的系统id

  private Object m_oldValue = null; //输入值(旧)
  private boolean m_isChange = false; //整个条件是否改变(加上外部条件如权限等条件)
  private boolean m_isEdit = true;
  /**
   * Typed value produced by setValue. Null means this field adds no condition, and getTerm then
   * returns an empty string.
   */
  private Object m_value = " ";
  private String m_strcouhao = " "; //构造序号: (Cor_Couhao)

  /**
   * 按所属查找ID和系统ID创建查找条件字段
   */
  public FindFieldModel(int idFind, int idSystem) {
    // The owning find's ID becomes the parent ID.
    setParentID(idFind);
    setSystemID(idSystem);
  }

  public FindFieldModel() {

  }

  /**
   *
   * @param typefield int
   * @param strfield String
   * @param name String
   * @param align int
   * @param strtitle String
   * @param lngOrder int
   * @param compareModel int
   * @param strRelation String
   * @param strCouhao2 String
   * @param strOperation String
   * @param value String
   * @param strCouhao3 String
   * @param keyid int
   * @param findID int
   * @param isEdit boolean
   * @param lngPara int
   * @param inoutType int
   * @param isFix boolean
   * @param isShow boolean
   * @param format String
   * @param condition String
   * @param TypeRef int
   * @param RefObjectID int
   * @param refFieldName String
   * @param refObject String
   * @param lngRefGroup int
   * @param defaultValue String
   * @param idSystem int
   * @param idSystemRef int
   * @param isForbid boolean
   * @param editlogic String
   * @param isInputLoad boolean
   * @param ValueExpress String
   * @param lngWidth int
   * @param treeeID int
   * @param idSystemTree int
   * @param idReferencefield int
   * @param ContentStr String
   * @param connName String
   */
  public FindFieldModel(int typefield, String strfield, String name, int align,
                        String strtitle, int lngOrder, int compareModel,
                        String lists, String strcouhao, String strRelation,
                        String strCouhao2, String strOperation, String value,
                        String strCouhao3, int keyid, int findID,
                        boolean isEdit, int lngPara, int inoutType,
                        boolean isFix, boolean isShow, String format,
                        String condition, int TypeRef, int RefObjectID,
                        String refFieldName, int idReferencefield,
                        String refObject, int lngRefGroup,
                        String defaultValue, int idSystem, int idSystemRef,
                        boolean isForbid, String editlogic, int lngRowNum,
                        int lngColNum, int lngRowWidth, int lngColWidth,
                        int treeeID, int idSystemTree, String ValueExpress,
                        int lngWidth, boolean isInputLoad,
                        String connName, String ContentStr) {
    // The superclass fixes the display type here, and setValue below depends on it for its
    // conversion.
    super(typefield, strtitle, name, strfield, align, isShow, lngOrder);
    // Parses the '###'-separated content string before the other properties are applied.
    explainContent(ContentStr);
    m_connName = connName;
    setInputLoad(isInputLoad);
    setSystemTreeID(idSystemTree);
    setTreeID(treeeID);
    setValueExpress(ValueExpress);
    setLngRowNum(lngRowNum);
    setLngColNum(lngColNum);
    setLngRowWidth(lngRowWidth);
    setLngColWidth(lngColWidth);
    m_editLogic = editlogic;
    setForbid(isForbid);
    setSystemIDRef(idSystemRef);
    setSystemID(idSystem);
    setRefObject(refObject);
    setLngRefGroup(lngRefGroup);
    setRefType(TypeRef);
    setRefID(RefObjectID);
    setRefFieldName(refFieldName);
    setWidth(lngWidth);
    setFormat(format);
    setKeyID(keyid);
    setParentID(findID);
    // State 3 is not the 0-to-1 special case in setState, so it reaches the superclass as 3.
    setState(3);
    setCondition(condition);
    setCouhao(strcouhao);
    setRelation(strRelation);
    setCouhao2(strCouhao2);
    setOperation(strOperation);
    setValue(value); //必须在设置displaytype之后设置
    setCouhao3(strCouhao3);
    setCompareModel(compareModel);
    setLngPara(lngPara);
    setEdit(isEdit);
    setFix(isFix);
    setInOutType(inoutType);
    setLists(lists);
    setReferencefieldID(idReferencefield);

    // Assigned directly rather than through setDefault, which would overwrite the value just set
    // by setValue with an empty string.
    m_defaultValue = defaultValue;
  }

  /**
   * Null makes getTerm return an empty string, which drops this field from the built condition.
   */
  public void clearValue() {
    m_value = null;
  }


  /**
   * @see IDataSourceField#cloneField()
   */
  public IDataSourceField cloneField() {
    // Builds a partial copy. It leaves out the connection name, condition, edit logic, tree IDs
    // and whole condition, and it copies the value through its string form and setValue.
    FindFieldModel item = new FindFieldModel();

    item.setReferencefieldID(getReferenceFieldID());
    item.setShowOrder(getShowOrder());
    item.setCouhao(getCounhao());
    item.setRelation(getRelation());
    item.setCouhao2(getCouhao2());
    item.setField(getField());
    item.setOperation(getOperation());
    item.setValue(getValueString());
    item.setCouhao3(getCouhao3());
    item.setEdit(isEdit());
    item.setTitle(getTitle());
    item.setDisplayType(getDisplayType());
    item.setName(getName());
    item.setLngPara(getLngPara());
    item.setAilgn(getAlign());
    item.setInOutType(getInOutType());
    item.setFix(isFix());
    item.setCompareModel(getCompareModel());
    item.setLists(getLists());
    item.setShow(isShow());
    item.setFormat(getFormat());
    item.setRefType(getRefType());
    item.setRefID(getRefID());
    item.setRefFieldName(getRefFieldName());
    item.setSystemIDRef(getSystemIDRef());
    item.setLngRefGroup(getlngRefGroup());
    // Written directly because setDefault would also reset the value set above to an empty string.
    item.m_defaultValue = getDefault();

    return item;
  }

  public FindFieldModel cloneMe() {
    FindFieldModel item = new FindFieldModel();

    // Copies the superclass state first, then this class's fields. The value object is shared with
    // the copy, not converted.
    super.cloneMe(item);
    item.setReferencefieldID(getReferenceFieldID());
    item.setConnName(getConnName());
    item.setCompareModel(getCompareModel());
    item.setCondition(getCondition());
    item.setCouhao(getCounhao());
    item.setCouhao2(getCouhao2());
    item.setCouhao3(getCouhao3());
    // setDefault also sets the value to an empty string. The direct m_value copy below overrides
    // that, so it must stay after this call.
    item.setDefault(getDefault());
    item.setEdit(isEdit());
    item.setEditLogic(getEditLogic());
    item.setForbid(isForbid());
    item.setInOutType(getInOutType());
    item.setLists(getLists());
    item.setLngPara(getLngPara());
    item.setLngRefGroup(getlngRefGroup());
    item.setOperation(getOperation());
    item.setRefFieldName(getRefFieldName());
    item.setRefID(getRefID());
    item.setRefObject(getRefObject());
    item.setRefType(getRefType());
    item.setRelation(getRelation());
    item.setSystemIDRef(getSystemIDRef());
    item.setSystemTreeID(getSystemTreeID());
    item.setTreeID(getTreeID());
    item.m_value = this.m_value;
    item.setValueExpress(getValueExpress());
    // The copy's whole condition starts as an empty string, so m_isChange becomes true unless the
    // copied text is also empty. When the source has no whole condition, getWholeCondtion supplies
    // the plain condition instead.
    item.setWholeCondtion(getWholeCondtion());

    return item;
  }

  protected void explainContent(String ContentStr) {
    // Null or blank content is ignored.
    if (null == ContentStr || ContentStr.trim().length() == 0)
      return;
    String strContent = ContentStr.trim();
    String strSplit = "###";
    int snFlag;
    String strPara = "";

    // Splits on each '###' found after index 0 and passes every piece, including the remainder, to
    // explainField. For example, 'fileName=F_FileID###createor=F_Creator' yields
    // 'fileName=F_FileID' and then 'createor=F_Creator'. A separator at index 0 ends the loop.
    while ( (snFlag = strContent.indexOf(strSplit)) > 0) { //形如：fileName=F_FileID###createor=F_Creator
      strPara = strContent.substring(0, snFlag);
      strContent = strContent.substring(snFlag + strSplit.length());
      explainField(strPara);
    }
    explainField(strContent);
  }

  private void explainField(String strPara) {
    if (strPara.startsWith("fileName=") || strPara.startsWith("createor=")) {
    }
  }

  protected void finalize() throws Throwable {
    m_value = null;
    m_oldValue = null;
    super.finalize();
  }

  /**
   * 读取字段在查询时的控制方式
   * @return 整形数
   */
  public int getCompareModel() {
    return m_compareModel;
  }

  /**
   * 读取条件字符串
   * @return 字符串
   */
  public String getCondition() {
    // A null or blank condition reads as a single space, the same convention the other string
    // getters here follow.
    if (null == m_condition || m_condition.trim().length() == 0)
      return " ";
    return m_condition;
  }

  public String getConnName() {
    return m_connName;
  }

  /**
   * 返回字段的内容，但查询控件不存在该内容，所以返回空字符串
   * @return 字符串
   */
  public String getContent() {
    StringBuffer strContent = new StringBuffer();
    String strSplit = "###";
    return strContent.toString();
  }

  /**
   *
   * 条件连接号2
   * @return  String
   */
  public String getCouhao2() {
    if (null == m_strCouhao2 || m_strCouhao2.trim().length() == 0)
      return " ";

    return m_strCouhao2;
  }

  /**
   *
   * 条件连接号3
   * @return  String
   */
  public String getCouhao3() {
    if (null == m_strCouhao3 || m_strCouhao3.trim().length() == 0)
      return " ";

    return m_strCouhao3;
  }

  /**
   *
   * 条件连接号1
   * @return  String
   */
  public String getCounhao() {
    if (null == m_strcouhao || m_strcouhao.trim().length() == 0)
      return " ";
    return m_strcouhao;
  }

  /**
   * 读取字段在查询时的缺省值
   * @return 字符串
   */
  public String getDefault() {
    // A blank default reads as a single space. setDefaultValue trims it back to empty before
    // deciding whether to apply it.
    if (null == m_defaultValue || m_defaultValue.trim().length() == 0)
      return " ";
    return m_defaultValue;
  }

  public String getEditLogic() {
    if (null == m_editLogic || m_editLogic.trim().length() == 0)
      return " ";

    return m_editLogic;
  }

  /**
   *
   * 输入输出属性:0代表输入，1代表输出，2代表输入输出均可
   * @return  int
   */
  public int getInOutType() {
    return m_InOutType;
  }

  /**
   * 获取列表字符串
   * @return 字符串
   */
  public String getLists() {
    if (null == m_lists || m_lists.trim().length() == 0)
      return " ";
    return m_lists;
  }

  /**
   * 读取字段在查询时的精度
   * @return 整形数
   */
  public int getLngPara() {
    return m_lngPara;
  }

  /**
   * 读取设置的旧值
   * @return Object
   */
  public Object getOldValue() {
    return m_oldValue;
  }

  /**
   * 读取字段在查询时比较符的设置
   * @return 字符串
   */
  public String getOperation() {
    if (null == m_strOperation || m_strOperation.trim().length() == 0)
      return " ";

    return m_strOperation;
  }

  /**
   * 参照字段
   * @return String
   */
  public String getRefFieldName() {
    return m_refFieldName;
  }

  //getRefObject ()&getRefType () If m_idReferencefield Is Null
  public int getRefID() {
    return m_idRefObject;
  }

  //缺省值也可以来自于其他表中的值(If m_idReferencefield Is Null)
  public String getRefObject() {
    return m_RefObject;
  }

  public int getRefType() {
    return m_refType;
  }

  public int getReferenceFieldID() {
    return m_idReferencefield;
  }

  public String getRelation() {
    if (m_strRelation.trim().length() == 0)
      return " ";
    return m_strRelation;
  }

  public int getSystemIDRef() {
    return m_idSystemRef;
  }

  /**
   * 系统树id
   * @return int
   */
  public int getSystemTreeID() {
    return m_idSystemTree;
  }

  public String getTerm() {
    StringBuffer condition = new StringBuffer();
    // Returns an empty string when the field name is blank or no value has been set.
    if (getField().trim().length() > 0) {
      if (null != m_value) { //设置过条件则添加到构造条件中
        // Joins the first connector, relation, second connector, field name and operator. For
        // example, ' ', ' and ', '(', 'F_Name' and ' = ' give '  and (F_Name = '. Raw fields are
        // used, so blank ones contribute their stored spaces.
        condition.append(m_strcouhao)
            .append(m_strRelation)
            .append(m_strCouhao2)
            .append(getField())
            .append(m_strOperation)
            .toString();

        // Date display types append the quoted result of MinDBUtil.TO_CHARDateField for this field
        // and the connection's database type. DateTime uses the overload with an extra false
        // argument.
        if (EditType.isDate(getDisplayType())) {
          condition.append("'").append(MinDBUtil.TO_CHARDateField(getField(),
              getTypeDataBase())).append("'");
        }
        else if (EditType.DateTime == getDisplayType()) {
          condition.append("'").append(MinDBUtil.TO_CHARDateField(getField(),
              false, getTypeDataBase())).append("'");
        }
        else if (EditType.isNumericType(getDisplayType())) {
          // Numbers are appended unquoted via String.valueOf, so a stored Double 5 appears as 5.0
          // and an Integer 5 as 5.
          condition.append(String.valueOf(m_value));
        }
        else if (EditType.isString(getDisplayType())) {
          // Text goes through DBUtil.TO_STRING and is wrapped in single quotes. A display type
          // that matches none of these branches appends no value.
          condition.append("'").append(DBUtil.TO_STRING(String.valueOf(m_value))).
              append("'");
        }
        // Closing connector. With '(' above and ')' here, the example ends as '  and (F_Name =
        // 'abc')'.
        condition.append(m_strCouhao3);
      } //end if
    } //end if

    return condition.toString();
  }

  /**
   * 树id
   * @return int
   */
  public int getTreeID() {
    return m_treeeID;
  }

  private int getTypeDataBase() {
    // The database type is resolved from the connection name on each call.
    return CommPro.getTypeDataBase(m_connName);
  }

  public Object getValue() {
    Object value = null;
    if (EditType.isNumericType(getDisplayType())) {
      // For numeric types, a non-empty String is parsed to a Double, and anything else, including
      // an Integer or Double stored by setValue, is returned as stored. A non-numeric string makes
      // the Double constructor throw NumberFormatException.
      if (null != m_value && m_value instanceof String &&
          m_value.toString().length() > 0)
        value = new Double( (m_value).toString());
      else
        value = m_value;
    }
    else if (EditType.isString(getDisplayType())) {
      // String types return null unchanged and anything else as its String.valueOf text.
      if (null == m_value)
        value = m_value;
      else
        value = String.valueOf(m_value);
    }
    else if (EditType.isDateType(getDisplayType())) {
      // Date types return only java.util.Date instances; any other stored value reads as null.
      if (m_value instanceof java.util.Date)
        value = (Date) m_value;
      else
        value = null;
    }
    else
      value = m_value;
    return value;
  }

  public String getValueExpress() {
    if (null == m_ValueExpress || m_ValueExpress.trim().length() == 0)
      return " ";

    return m_ValueExpress;
  }

  //读取整个条件的内容
  public String getWholeCondtion() {
    // The fallback returns the raw condition, not getCondition's single-space form.
    if (m_WholeCondtion.trim().length() == 0) {
      return m_condition;
    }
    else {
      return m_WholeCondtion;
    }
  }

  //跟当前字段所关联的其他字段在控件树枝图中所处分支节点号相关
  public int getlngRefGroup() {
    return m_lngRefGroup;
  }

  /**
   * 判断整个条件是否改变？(加上外部条件如权限等)
   * @return boolean
   */
  public boolean isChangeCondtion() {
    return m_isChange;
  }

  /**
   * 读取字段在查询时能否可以编辑
   * @return boolean
   */
  public boolean isEdit() {
    return m_isEdit;
  }

  /**
   * 数据持久化
   */
  public void save() throws SQLStatementException {
    try {
      // Persistence is delegated to FindDB, and its SQLStatementException propagates unchanged.
      FindDB.saveFindFieldModel(this);
    }
    catch (SQLStatementException ex) {
      throw ex;
    }
  }

  public void setCompareModel(int compareModel) {
    m_compareModel = compareModel;
  }

  public void setCondition(String condition) {
    // Null and the literal text 'null' in any letter case are ignored, keeping the previous
    // condition. setLists and setRefFieldName follow the same rule.
    if (condition != null && !condition.equalsIgnoreCase("null"))
      m_condition = condition;
  }

  public void setConnName(String connName) {
    m_connName = connName;
  }

  /**
   *
   * 条件连接号1
   * @param couhao  String
   */
  public void setCouhao(String couhao) {
    // Blank input is stored as a single space. The argument must not be null, because trim is
    // called on it. setCouhao2 and setCouhao3 work the same way.
    if (couhao.trim().length() > 0)
      m_strcouhao = couhao;
    else
      m_strcouhao = " ";
  }

  /**
   *
   * 条件连接号2
   * @param strCouhao2  String
   */
  public void setCouhao2(String strCouhao2) {
    if (strCouhao2.trim().length() > 0)
      m_strCouhao2 = strCouhao2;
    else
      m_strCouhao2 = " ";
  }

  /**
   *
   * 条件连接号3
   * @param strCouhao3  String
   */
  public void setCouhao3(String strCouhao3) {
    if (strCouhao3.trim().length() > 0)
      m_strCouhao3 = strCouhao3;
    else
      m_strCouhao3 = " ";
  }

  /**
   * 设置字段在查询时的缺省值
   * @param value 字符串
   */
  public void setDefault(String value) {
    if (value != null) {
      // Storing a default also resets the current value to an empty string, bypassing setValue's
      // conversion. A non-null empty value still produces a term in getTerm.
      m_defaultValue = value;
      m_value = "";
    }
  }

  public void setDefaultValue(Properties ctx) {
    String strDefaultValue = getDefault().trim();
    // The value is reset through setValue before the default is resolved, so a blank or unapplied
    // default does not keep an earlier value.
    setValue(null);
    if (strDefaultValue.length() > 0) {
      // Env.getExpress resolves the default against ctx and getVisit(). A result that still
      // contains '@' is not applied.
      String defVal = Env.getExpress(strDefaultValue, ctx, getVisit());
      if (defVal.indexOf("@") == -1) {
        setValue(defVal);
      }
    }
  }

  public void setEdit(boolean edit) {
    m_isEdit = edit;
  }

  public void setEditLogic(String editLogic) {
    m_editLogic = editLogic;
  }

  /**
   *
   * 输入输出属性:0代表输入，1代表输出，2代表输入输出均可
   * @param inoutType int
   */
  public void setInOutType(int inoutType) {
    m_InOutType = inoutType;
  }

  /**
   *   设置列表字符串
   * @param lists 字符串
   */
  public void setLists(String lists) {
    if (lists != null && !lists.equalsIgnoreCase("null"))
      m_lists = lists;
  }

  /**
   * 设置字段在查询时的精度字果
   * @param lngPara 数值型,整形数
   */
  public void setLngPara(int lngPara) {
    m_lngPara = lngPara;
  }

  /**
   *跟当前字段所关联的其他字段在控件树枝图中所处分支节点号相关
   * @param lngRefGroup int
   */
  public void setLngRefGroup(int lngRefGroup) {
    m_lngRefGroup = lngRefGroup;
  }

  /**
   * 设置字段旧值
   * @param oldValue Object
   */
  public void setOldValue(Object oldValue) {
    m_oldValue = oldValue;
  }

  /**
   * 设置字段在查询时的比较符
   * @param operation 字符串
   */
  public void setOperation(String operation) {
    // Blank operators are ignored, keeping the previous one (initially ' = '). Null is not
    // accepted, because trim is called on it.
    if (operation.trim().length() > 0)
      m_strOperation = operation;
  }

  /**
   * 参照字段
   * @param refFieldName String
   */
  public void setRefFieldName(String refFieldName) {
    if (refFieldName != null && !refFieldName.equalsIgnoreCase("null"))
      m_refFieldName = refFieldName;
  }

  /**
   *  设置所选择参照对象的类型
   * @param idRefObject F_RefObjectID
   */
  public void setRefID(int idRefObject) {
    this.m_idRefObject = idRefObject;
  }

  /**
   * 设置所选择参照对象的名称(If m_idReferencefield Is Null)
   * @param refObject String
   */
  public void setRefObject(String refObject) {
    m_RefObject = refObject;
  }

  public void setRefType(int refType) {
    m_refType = refType;
  }

  /**
   *  设置字段在查询时的参照
   * @param value int
   */
  public void setReferencefieldID(int value) {
    m_idReferencefield = value;
  }

  /**
   *设置该字段的关联关系(根据多张表示筛选指定的字段)
   * @param relation String
   */
  public void setRelation(String relation) {
    m_strRelation = relation;
  }

  public void setState(int state) {
    /**
     * 如果只是添加,不提交数据,则将状态设为无状态
     */
    if (super.getState() == 0 && state == 1) {
      super.setState(0);
    }
    else {
      super.setState(state);
    }
  }

  /**
   * 引用 systemid
   * @param idSystemRef int
   */
  public void setSystemIDRef(int idSystemRef) {
    m_idSystemRef = idSystemRef;
  }

  /**
   *树id null value 0
   * @param idSystemTree int
   */
  public void setSystemTreeID(int idSystemTree) {
    m_idSystemTree = idSystemTree;
  }

  /**
   * 关联控件id
   * @param treeeID int
   */
  public void setTreeID(int treeeID) {
    m_treeeID = treeeID;
  }

  /**
   * 设置字段值
   * @param value Object 根据其他字段或者根据其他非查找表的值设置
   */
  public void setValue(Object value) {
    String valueDef = null;
    // String input is trimmed and converted by display type. Non-string input is stored as is,
    // except under DatetoString.
    if (value instanceof String) { //物理字段的值为字符型，也可以根据String转换成其他类型的值
      valueDef = String.valueOf(value).trim();
      Object o = null;
      // Date types use SystemEnv.getDate on non-blank text; blank text leaves the value null.
      if (EditType.isDateType(getDisplayType())) { //日期型
        if (valueDef.length() > 0)
          o = SystemEnv.getDate(valueDef);
      }
      else if (EditType.isNumericType(getDisplayType())) {
        if (valueDef.length() > 0) {
          try {
            // The Integer display type truncates through Double, so ' 12.7 ' becomes 12; other
            // numeric types keep a Double. Unparsable text is caught and leaves the value null.
            if (EditType.Integer == getDisplayType())
              o = new Integer( (new Double(String.valueOf(value))).intValue());
            else
              o = new Double(String.valueOf(value));
          }
          catch (Exception e) {
          }
        }
        else {
          // Blank numeric text stores zero (Integer 0 or Double 0.0) rather than null, so getTerm
          // still emits a comparison.
          if (EditType.Integer == getDisplayType())
            o = new Integer(0);
          else
            o = new Double(0);
        }
      }
      else if (EditType.isBoolean(getDisplayType())) {
        // Boolean types store blank text as null and otherwise the original untrimmed text.
        if (null == value || String.valueOf(value).trim().length() == 0)
          o = null;
        else
          o = String.valueOf(value);
      }
      else //其他
        o = String.valueOf(value);
      m_value = o;
    }
    else { //直接为相应的值
      Object o = null;
      // DatetoString stores a Date as eight-digit yyyyMMdd text; other objects are stored as their
      // String.valueOf text.
      if (EditType.DatetoString == getDisplayType()) {
        if (null != value && value instanceof java.util.Date) {
          SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
          o = df.format( (Date)value);
          df = null;
        }
        else
          o = String.valueOf(value);
      }
      else
        o = value;
      m_value = o;
    }
  }

  /**
   *  设置该字段的表达式
   * @param ValueExpress String
   */
  public void setValueExpress(String ValueExpress) {
    m_ValueExpress = ValueExpress;
  }

  /**
   * 设置整个条件
   * @param condition String
   */
  public void setWholeCondtion(String condition) {
    // The comparison ignores case, so changing only letter case leaves m_isChange false.
    if (m_WholeCondtion.equalsIgnoreCase(condition)) {
      /**
       * 判断整个条件是否改变
       */
      m_isChange = false;
    }
    else {
      /**
       * 判断整个条件是否改变
       */
      m_isChange = true;
    }
    m_WholeCondtion = condition;
  }

  /**
   * 字符串返回
   * @return 字符串
   */
  public String toString() {
    return getTitle();
  }
}
