/*
 * Design-time table model for a data source. It holds the FROM/JOIN text, the select SQL and the
 * condition text, and hands storage and most lookups to an ILnkDataSource, which
 * setDataSourceModel must install before any delegating method is called. InitTable parses the
 * FROM text into AhTable objects kept in join order in tableVector. addTable and createFormWhere
 * work the other way, writing the FROM text back from that list. Field edits go through a lazily
 * built FieldColumn and are copied back with setFields. getSelectWhole and the setFindCondination
 * methods wrap the stored select in an outer query to add ORDER BY or WHERE parts.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Misc;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IDesignDataSource;
import com.braleria.model.iDataSource.ILnkDataSource;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITableEdit;
import com.braleria.model.refAndFind.FindModel;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Fields of the data source are the columns of this table model, so getColumnCount and getField(i)
 * walk the field list. Subclasses supply the single-argument loadDataSource.
 */
public abstract class ADataSourceModel extends AhTableModel implements	ITableEdit, IDesignDataSource, ILoadDataSource {

    // ~Variables------
    /**数据源的主键ID*/
    protected int m_idKey = 0;
    /**系统ID*/
    protected int m_idSystem = 0;
    /**m_strFormwhere FROM ... lEFT JOIN....WHERE .... 从 From 开始的 SQL 语句部分。
     * 	*/
    protected String m_strFormwhere = " ";
    /**SELECT SQL 语句,从SELECT 到GOUP BY 部分的内容 */
    protected String m_strSelectWhole;
    /**当进行一步确定时，限制条件窗口的条件*/    
    protected String m_userCondition = " ";
    /** 
     * m_wholeSQL: 完整的select SQL 语句
     */
    protected String m_wholeSQL = " ";
    /** 包含限制条件的完整的select SQL 语句*/
    protected String m_wholeSQLCondination = " ";
    /** 数据源所具有的字段*/
    protected IDataSourceField fieldItem;
    /** 数据源逻辑 数据模型*/
    protected ILnkDataSource m_reportmodel = null;
    /**
     * Catalogue rebuilt by each InitTable call and registered with CommPro under the connection
     * name, so the static getTables can find the same catalogue by that name.
     */
    private AhTableAll tableAll = null;
    /**
     * Holds only AhTable objects, in join order. Element 0 is the FROM table and becomes the link
     * condition's first table.
     */
    private Vector tableVector = null;
    /**
     * Created on the first getFieldColumn call. Methods that read it directly call getFieldColumn
     * earlier in the same statement, so it is set by then.
     */
    private FieldColumn reportColumn = null;
    /**一步确定条件*/
    public TableLnkModel lnkTable = null;
    /**
     * Description: 数据模型的构造函数
     */
    public ADataSourceModel() {
	super();
	m_strSelectWhole = "";
	// m_reportmodel stays null until setDataSourceModel, so every method that delegates to it
	// fails before that call.
	m_reportmodel = null;
	tableAll = null;
	tableVector = new Vector(10);
	reportColumn = null;
	lnkTable = null;
    }

    /**
     * Description:  This method is used to initialize a table.
     */
    public void InitTable(boolean isMove) {

	// A fresh catalogue replaces the one registered for this connection name on every call.
	tableAll = new AhTableAll(true, m_reportmodel.getConnName());
	CommPro.setAhTableAll(m_reportmodel.getConnName(), tableAll);
	// The list is rebuilt from scratch out of m_strFormwhere alone.
	tableVector.removeAllElements();
	String Name = "";
	String aials = "";
	boolean isStart = true;
	// Only newline characters are removed. Each loop pass cuts one table clause off the front of
	// subFormWhere until nothing is left.
	String subFormWhere = m_strFormwhere
		.trim().replaceAll("\n", "");
	int index = 0;
	int endIndex = 0;
	int length = 0;
	String tempAials = "";
	while (subFormWhere.trim().length() > 0) {
	    if (isStart) {
		// First pass: the clause runs from just after "FROM " up to the first join keyword. With
		// "FROM T1 a LEFT JOIN T2 b ON a.id=b.aid" this gives formTable "T1 a", and the rest
		// starts at "LEFT JOIN".
		index = subFormWhere.indexOf("FROM ");
		endIndex = getJoinLocal(subFormWhere);
		length = "FROM ".length();
	    } else {
		// Later passes start at a join keyword, so index is normally 0, and tempLen skips 10
		// characters for LEFT/RIGHT/INNER JOIN or 5 for a bare JOIN. For "LEFT JOIN T2 b ON
		// a.id=b.aid" no further join is found, so endIndex = -1+0+10 = 9. That is below 10, so it
		// becomes -1 and the whole remainder is the last clause.
		index = getJoinLocal(subFormWhere);

		String temp = subFormWhere;
		int tempLen = getJoinLength(temp);
		if (index > -1)
		    temp = subFormWhere.substring(index + tempLen);
		endIndex = getJoinLocal(temp) + index
			+ tempLen;
		if (endIndex < tempLen)
		    endIndex = -1;
		length = tempLen;
	    }
	    String formTable = "";
	    if (endIndex >= 0) {
		formTable = subFormWhere.substring(
			index + length, endIndex).trim();
		subFormWhere = subFormWhere
			.substring(endIndex).trim();
	    } else {
		formTable = subFormWhere.substring(index + length)
			.trim();
		subFormWhere = "";
	    }
	    // Name is the text before the first space and the alias is the rest. "T2 b ON a.id=b.aid"
	    // gives "T2" and "b ON a.id=b.aid". A clause with no space yields an empty name and alias.
	    index = formTable.indexOf(" ");
	    if (index >= 0) { // 此表有别名
		Name = formTable.substring(0, index).trim();
		aials = formTable.substring(index).trim();
	    } else {
		Name = "";
		aials = "";
	    }
	    isStart = false;
	    // Column metadata is loaded here so that getLnkColumnTitle below can find titles. A null
	    // table is ignored for the rest of the pass.
	    AhTable table = tableAll.getTableNew(Name);
	    if(null!=table)
		table.loadColumn();
	    // The ON condition must have the form alias.column=alias.column, since a missing dot or
	    // "=" passes -1 to substring, which throws. "a.id=b.aid" gives lnkTableAials "a",
	    // lnkRefColumn "id" and lnkColumn "aid".
	    index = aials.indexOf(" ON ");
	    if (index > -1) {
		tempAials = aials.substring(index + 3)
			.trim();
		aials = aials.substring(0, index);
		if (tempAials.length() > 0) {
		    index = tempAials.indexOf(".");
		    String lnkTableAials = tempAials.substring(0, index);
		    // Only tables added on earlier passes are searched, so the left side of ON must name
		    // an alias that appears before this clause.
		    AhTable tableLnk = getTable(lnkTableAials);
		    tempAials = tempAials.substring(index + 1).trim();
		    index = tempAials.indexOf("=");
		    String lnkRefColumn = tempAials.substring(0,
			    index).trim();
		    tempAials = tempAials.substring(index + 1)
			    .trim();
		    index = tempAials.indexOf(".");
		    tempAials = tempAials.substring(index + 1)
			    .trim();
		    String lnkColumn = tempAials;
		    // The link is recorded only when both the joined table and the referenced table
		    // resolve. Otherwise the table is kept with no link data.
		    if (null != tableLnk && null != table) {
			table.setLnkTableAials(lnkTableAials);
			table
				.setLnkTable(
					lnkColumn,
					table.getLnkColumnTitle(lnkColumn),
					tableLnk.getName(), tableLnk
						.getTitle(), lnkRefColumn,
					tableLnk
						.getLnkColumnTitle(lnkRefColumn));
		    }
		}
	    }
	    if(null!=table){
		table.setTableAials(aials);
		table.setFieldSelect(getFields());
		// Unless isMove is set, a table with no selected column is left out of tableVector, and
		// later ON clauses naming its alias will not resolve. The text is already consumed, so
		// continue simply moves to the next clause.
		if (table.isHaveSelectField()==false&&!isMove) {
		    continue;
		}
		tableVector.add(table);
	    }

	}
	//添加一步确定条件的主表设置
	if(tableVector.size()>0)
	    getLnkTableCondition().setFristTable(
		    (AhTable) tableVector.elementAt(0));
    }

    /**
     * Description: 向数据源添加一个新的字段
     */
    public void add() {
	// The new field is tied to this data source by m_idKey and starts in state 0; save later sets
	// the delegate's state to 1.
	IDataSourceField field = m_reportmodel.addNewField();
	field.setParentID(m_idKey);
	field.setState(0);
	addField((FieldModel)field);
	fireTableDataChanged();
    }

    public void addSQLColumn(String fieldName, int type, int showOrder) {
	// Copies the FieldColumn's data vector back into the table model so the model's columns match
	// the edit.
	getFieldColumn().addSQLColumn(fieldName, type, showOrder, m_idKey);
	setFields(reportColumn.getDataVector());
    }

    public void addSelectColumn(IDataSourceField field) {
	// Copies the FieldColumn's field list back into the table model after the column is added.
	getFieldColumn().addSelectColumn(field, m_idKey);
	setFields(reportColumn.getFields());
    }

    public void addTable(AhTable table) {
	// Keeps tableVector and m_strFormwhere in step. The first table becomes the FROM table and the
	// link condition's first table. Each later one appends "JOIN name alias ON
	// lnkAlias.lnkTableColumn=alias.lnkColumn", the layout InitTable parses back.
	if (tableVector.size() == 0) {
	    getLnkTableCondition().setFristTable(table);
	}
	tableVector.add(table);
	// 生成表关联代码
	if (m_strFormwhere.trim().length() == 0) {
	    m_strFormwhere = new StringBuffer(" FROM ").append(
		    table.getName()).append(" ").append(
		    table.getAials()).toString();
	} else {
	    m_strFormwhere = new StringBuffer(m_strFormwhere).append(
		    Misc.getCrf()).append(" JOIN ").append(table.getName())
		    .append(" ").append(table.getAials()).append(" ON ")
		    .append(table.getLnkTableAials()).append(".").append(
			    table.getLnkTableColumn()).append("=").append(
			    table.getAials()).append(".").append(
			    table.getLnkColumn()).toString();
	}
    }

    public synchronized void addUpdateDataListener(PropertyChangeListener l) {
    }

    public boolean checkCondination() throws SQLStatementException,Exception {
	try {
	    // Only advanced data sources are checked, and any other type passes at once. Failures from
	    // setAdvCondination or the database check come out as the same exceptions, so this never
	    // returns false.
	    if (this.getTypeDataSource() != DataSourceConstant.DATASOURCE_ADV)
		return true;
	    setAdvCondination();
	    DataSourceDesignDB.checkAdvCondinaton(this);
	    return true;
	} catch (SQLStatementException sqle) {
	    throw sqle;
	} catch (Exception ex) {
	    throw ex;
	}
    }

    protected void checkFindNameUnique() throws Exception {
	if (null == getFindCondition())
	    return;
	// The first repeated name throws, with a 1-based row number in the message; names A, B, A fail
	// at row 3. With no find condition there is nothing to check.
	int size = getFindCondition().getFieldCount();
	String name;
	Map mapName = new HashMap(10);
	for (int i = 0; i < size; i++) {
	    name = getFindCondition().getField(i).getName();
	    if (null != mapName.get(name)) {// 名称有重复的
		int rowNumber = i + 1;
		String message = new StringBuffer(BundleData
			.getSetString("在条件设置第")).append(rowNumber).append(
			BundleData.getSetString("行的名称为")).append(name).append(
			BundleData.getSetString("有相同的,请更改为在本条件设置中是唯一的名称!")).
			toString();
		throw new Exception(message);
	    } else if (!mapName.containsValue(name)) {
		mapName.put(name, name);
	    }
	}
	mapName = null;
    }

    protected void checkNameUnique() throws Exception {
	// Same duplicate check as checkFindNameUnique, but over this model's columns, with a message
	// about the data source rather than the condition settings.
	int size = getColumnCount();
	String name;
	Map nameMap = new HashMap(10);
	for (int i = 0; i < size; i++) {
	    name = getField(i).getName();
	    if (null != nameMap.get(name)) {// 名称有重复的
		int rowNumber = i + 1;
		String message = new StringBuffer(BundleData
			.getSetString("在第")).append(rowNumber).append(
			BundleData.getSetString("行的名称为")).append(name).append(
			BundleData.getSetString("有相同的,请更改为在本数据源中是唯一的名称!")).
			toString();
		throw new Exception(message);
	    } else if (!nameMap.containsValue(name)) {
		nameMap.put(name, name);
	    }
	}

    }

    /**
     * Description: 清空全部字段
     */
    public void clearAllField() {
	// Fields are the model's columns, so removing them fires a structure change rather than a data
	// change.
	getFieldColumn().clearAllField();
	fireTableStructureChanged();
    }

    /**
     * 清除 Excle 文件
     */
    public void clearExcleFile() {
	m_reportmodel.clearExcleFile();
    }

    public void clearFormwhere() {
	// Clears both the text and the parsed table list, so a later createFormWhere produces an empty
	// FROM part.
	m_strFormwhere = "";
	tableVector.removeAllElements();
    }

    public String createBillWholeSQL() {
	// For simple data sources the FROM text is re-parsed with InitTable(false), which drops tables
	// that contribute no selected field, and is then rebuilt. The bill select therefore joins only
	// tables that supply columns.
	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES) {
	    InitTable(false);
	    createFormWhere();
	}
	return DataSourceDesignDB.getBillSelect(this);
    }

    public void createFormWhere() {
	// Writes the same layout as addTable, but for the whole list. An empty list leaves
	// m_strFormwhere empty.
	int size = tableVector.size();
	StringBuffer formwhere = new StringBuffer();
	AhTable table;
	for (int i = 0; i < size; i++) {
	    table = (AhTable) tableVector.get(i);
	    if (formwhere.length() == 0) {
		formwhere.append(" FROM ").append(table.getName()).append(
			" ").append(table.getAials());
	    } else {
		formwhere.append(Misc.getCrf()).append(" JOIN ").append(
			table.getName()).append(" ").append(
			table.getAials()).append(" ON ").append(
			table.getLnkTableAials()).append(".").append(
			table.getLnkTableColumn()).append("=").append(
			table.getAials()).append(".").append(
			table.getLnkColumn());
	    }
	}
	m_strFormwhere = formwhere.toString();
    }

    private void createFormWhere(String tableAials) {
	// The alias is not used; the full FROM text is rebuilt from tableVector.
	createFormWhere();
    }

    public String createWholeSQL() {
	// The FROM text is rebuilt from tableVector before the select is generated, so tables added or
	// moved since the last parse are included.
	createFormWhere();
	return DataSourceDesignDB.getSelect(this);
    }

    /**
     * Description: 删除指定ID的字段
     */
    public void delete(int id) {
	// Removes the field with this ID, then notifies table listeners that the data changed.
	clearField(id);
	fireTableDataChanged();
    }

    public void execAdvSQL(boolean isNew) throws SQLStatementException {
	try {
	    // Only a new advanced query rebuilds fields. All current fields are dropped, the field
	    // list is loaded again from the query, and the deletions are then saved. With isNew false
	    // nothing happens.
	    if (isNew) {
		getFieldColumn().delAllField();
		{
		    DataSourceDesignDB.loadAdvReportData(this, true, this);
		}
		getFieldColumn().saveDeleteField();

	    }
	} catch (SQLStatementException sql) {
	    throw sql;
	} catch (Exception sql) {
	    // Any other failure is turned into an SQLStatementException with the same message and code
	    // 2000.
	    throw new SQLStatementException(sql
		    .getLocalizedMessage(), 2000);
	}
    }

    protected void finalize() throws Throwable {
	// Drops references to SQL text, the delegate and the table list before the superclass
	// finalizer runs.
	m_strFormwhere = null;
	m_userCondition = null;
	m_wholeSQL = null;
	m_wholeSQLCondination = null;
	m_strSelectWhole = null;
	fieldItem = null;
	m_reportmodel = null;
	tableAll = null;
	tableVector = null;
	reportColumn = null;
	lnkTable = null;
	super.finalize();
	
    }

    public int getColumnCount2() {

	return this.getColumnCount();
    }

    public int getConnID() {
	return m_reportmodel.getConnID();
    }

    public Properties getCtx() {
	return m_reportmodel.getCtx();
    }

    /**
     * Description: 获取设计条件
     */
    public FindModel getDesignFindCondition() {

	return m_reportmodel.getFindCondition( true );
    }

    /**
     * 获取 Excle 文件
     */
    public File getExcleFile() {
	return m_reportmodel.getExcleFile();
    }

    public File getExcleFile2() {
	return m_reportmodel.getExcleFile2();
    }

    /**
     * Description: 获取字段
     */
    public IDataSourceField getField(int id) {
	// Returns null for a negative id, for an empty model, or when the stored entry is not an
	// IDataSourceField.
	if (id < 0 || id > this.getColumnCount()|| getColumnCount()==0 )
	    return null;
	Object obj = getFieldModel(id);
	if (obj instanceof IDataSourceField) {
	    return (IDataSourceField) obj;
	}

	return null;
    }

    public IDataSourceField getFieldCol(int i) {
	return getField(i);
    }

    public IDataSourceField getFieldCol2(int id) {
	return getFieldCol(id);
    }

    public FieldColumn getFieldColumn() {
	if (null == reportColumn) {
	    // Built lazily from the key, the delegate's field type and the system ID, then seeded with
	    // the model's current fields. Later edits through it must be copied back with setFields.
	    reportColumn = new FieldColumn(getKeyID(), m_reportmodel
		    .getTypeField(),m_idSystem);
	    reportColumn.setFields(getFields());
	}
	return reportColumn;
    }

    public int getFieldCount() {
	// Counts the model's field list directly.
	return getFields().size();
    }

    public IDataSourceField getFieldModel2(String name) {
	return getFieldModel(name);
    }
    /**
     * Description: 获取运行条件
     */
    public FindModel getFindCondition() {

	return m_reportmodel.getFindCondition( false );
    }

    public int getFix() {
	return m_reportmodel.getFix();
    }

    /**
     * Description: 获取From语句
     */
    public String getFormWhere() {
	// A blank FROM text of a simple data source comes back as two spaces, so callers that
	// concatenate it still get a separator. Other types get the stored text unchanged.
	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES) {
	    if (m_strFormwhere.trim().length() > 0) {
		return m_strFormwhere;

	    } else {
		return "  ";
	    }
	}
	return m_strFormwhere;
    }

    /**
     * Description: the GroupBy expression.
     */
    @SuppressWarnings("boxing")
    protected String getGroupBy() {

	// Fields whose group number is above 0 are keyed by that number, and each field expression is
	// used once. The numbers are kept in a separate list for sorting.
	int size = getColumnCount();
	Map groupMap = new HashMap(10);
	Vector lngGroup = new Vector(10);
	for (int i = 0; i < size; i++) {
	    fieldItem = this
		    .getField(i);
	    if (fieldItem.getLngGroupBy() > 0
		    && !groupMap.containsValue(fieldItem.getField())) {
		groupMap.put(new Integer(fieldItem
			.getLngGroupBy()), fieldItem.getField());
		lngGroup.add(new Integer(fieldItem
			.getLngGroupBy()));
	    }
	}

	Object[] objs = lngGroup.toArray();
	size = objs.length;
	// Exchange sort into ascending order: numbers 3, 1, 2 become 1, 2, 3. The output then lists
	// the fields as field(1),field(2),field(3).
	for (int i = 0; i < size; i++) {
	    int temp = (Integer) objs[i];
	    for (int j = i + 1; j < size; j++) {
		int temp2 = (Integer) objs[j];
		if (temp > temp2) {
		    objs[i] = new Integer(temp2);
		    objs[j] = new Integer(temp);
		    temp2 = temp;
		    temp = (Integer) objs[i];
		}
	    }
	}
	StringBuffer groupBy = new StringBuffer();
	for (int i = 0; i < size; i++) {
	    // The GROUP BY part uses the field expression from getField(), while getOrderBy uses the
	    // field name.
	    String field = String.valueOf(groupMap.get(objs[i]));
	    if (groupBy.length() > 0) {
		groupBy.append(",").append(field);
	    } else {
		groupBy.append(field);
	    }
	}
	objs = null;
	groupMap = null;
	lngGroup = null;
	return groupBy.toString();
    }

    /**
     * Description: Getter method for Japer file
     */
    public File getJaperFile() {
	return m_reportmodel.getJaperFile();
    }

    private static int getJoinLength(String text) {
	// Reads the first 11 characters, so the text must be at least that long or substring throws.
	// It returns 10 for LEFT/RIGHT/INNER JOIN, 5 for a bare JOIN and -1 when no join keyword is at
	// the start.
	String head = text.substring(0, 11);
	if (head.indexOf("LEFT JOIN") < 0 &&
		head.indexOf("RIGHT JOIN") < 0 &&
		head.indexOf("INNER JOIN") < 0) {
	    if(head.indexOf("JOIN")>=0)
		return 5;
	    else
		return -1;
	} else {
	    return 10;
	}
    }

    private static int getJoinLocal(String tempJoin) {
	// Returns the start of the first join, including any LEFT/INNER/RIGHT prefix. In "X LEFT JOIN
	// Y JOIN Z", "LEFT JOIN" starts before the first "JOIN ", so its position is returned. The
	// result is -1 when no join follows.
	int index = tempJoin.indexOf("JOIN ");
	int leftIndex = tempJoin.indexOf("LEFT JOIN");
	if (leftIndex > -1 && leftIndex < index)
	    return leftIndex;
	int innerIndex = tempJoin.indexOf("INNER JOIN");
	if (innerIndex > -1 && innerIndex < index)
	    return innerIndex;
	int rightIndex = tempJoin.indexOf("RIGHT JOIN");
	if (rightIndex > -1 && rightIndex < index)
	    return rightIndex;
	int bareIndex = tempJoin.indexOf("JOIN ");
	if (bareIndex > -1 && bareIndex <= index)
	    return bareIndex;
	return -1;
    }

    /**
     * Description:  Getter method
     */
    public int getKeyID() {
	return m_idKey;
    }
    public TableLnkModel getLnkTableCondition(){
	if(null==lnkTable){
	    // Built on first use and seeded with the FROM text held by the delegate, not with
	    // m_strFormwhere.
	    lnkTable=new TableLnkModel(this);
	    lnkTable.setFormWhere(m_reportmodel.getFormWhere());
	}
	return lnkTable;
    }
    /**
     * Description: 获取数据源/报表的名称
     */
    public String getName() {
	return m_reportmodel.getName();
    }

    /**
     * Description: 获取order语句
     */
    @SuppressWarnings("boxing")
    protected String getOrderBy() {

	// Same collect-and-sort scheme as getGroupBy, except the map keeps the field object, so each
	// field's isDesc flag is still available when the text is built.
	int size = getColumnCount();
	Map orderMap = new HashMap(10);
	Vector lngorder = new Vector(10);
	for (int i = 0; i < size; i++) {
	    fieldItem = getField(i);
	    if (fieldItem.getLngOrder() > 0
		    && !orderMap.containsValue(fieldItem)) {
		orderMap.put(new Integer(fieldItem
			.getLngOrder()), fieldItem);
		lngorder.add(new Integer(fieldItem.getLngOrder()));
	    }
	}

	Object[] objs = lngorder.toArray();
	size = objs.length;
	for (int i = 0; i < size; i++) {
	    int temp = (Integer) objs[i];
	    for (int j = i + 1; j < size; j++) {
		int temp2 = (Integer) objs[j];
		if (temp > temp2) {
		    objs[i] = new Integer(temp2);
		    objs[j] = new Integer(temp);
		    temp2 = temp;
		    temp = (Integer) objs[i];
		}
	    }
	}
	StringBuffer orderBy = new StringBuffer();
	for (int i = 0; i < size; i++) {
	    fieldItem = (IDataSourceField)orderMap.get(objs[i]);
	    String field = fieldItem.getName();
	    // A descending field adds " Desc"; for example, order numbers 1 "amount" (desc) and 2
	    // "name" give "amount Desc,name".
	    if (fieldItem.isDesc())
		field = new StringBuffer(field).append(" Desc").toString();
	    if (orderBy.length() > 0) {
		orderBy.append(",").append(field);
	    } else {
		orderBy.append(field);
	    }
	}
	objs = null;
	lngorder = null;
	orderMap = null;
	return orderBy.toString();
    }

    public Map getParamters() {
	return m_reportmodel.getParamters();
    }

    public String getSelectCount() {
	// Stored procedures take their select from the procedure parameter model. Other types return
	// the stored select with no ORDER BY.
	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
	    return getProcedureParaModel().getSelectSQL();
	}
	return m_strSelectWhole;
    }

    public String getSelectWhole() {	
	return getSelectWhole2();
    }
    protected String getSelectWhole2() {
	// The stored select is wrapped, never edited. Group "a.dept" and order "amount Desc" give
	// "select * from (<sql>) a", then ORDER BY with "a.dept,amount Desc". Without either part the
	// select is returned unchanged.
	String sql = m_strSelectWhole;
	String groupBy = this.getGroupBy();
	String orderBy = this.getOrderBy();
	StringBuffer tempOrder = new StringBuffer();
	if (null != groupBy && groupBy.trim().length() > 0) {
	    tempOrder.append(Misc
		    .getCrf()).append(" ORDER BY ")
		    .append(Misc.getCrf()).append(
			    groupBy);
	}

	if (null != orderBy && orderBy.trim().length() > 0) {
	    if (tempOrder.length() > 0) {
		tempOrder.append(",").append(orderBy);
	    } else {
		tempOrder = new StringBuffer(Misc.getCrf())
			.append(" ORDER BY ").append(
				Misc.getCrf()).append(orderBy);
	    }
	}
	int typeDataBase = getTypeDataBase();
	if (tempOrder.length() > 0) {
	    
	    // TOP 100 PERCENT is used for CommPro.DATABASE_SQL; other database types get a plain
	    // derived-table select.
	    if (typeDataBase == CommPro.DATABASE_SQL) {
		sql = new StringBuffer(
		"select top 100 PERCENT * from (").append(sql)
			.append(") a ").append(tempOrder).toString();
	    } else {
		sql = new StringBuffer(
		"select * from (").append(sql)
			.append(") a ").append(tempOrder).toString();
	    }
	}
	return sql;
    }
    /**
     * Description: getter method
     */
    public Vector getSummarizeFields() {	
	return null;
    }

    /**
     * Description: 获取系统ID
     */
    public int getSystemID() {

	return m_idSystem;
    }

    public AhTable getTable(int i) {
	AhTable tableModel = null;
	Object obj = tableVector.get(i);
	if (obj instanceof AhTable) {
	    tableModel = (AhTable) obj;
	}
	return tableModel;
    }

    public AhTable getTable(String aials) {
	AhTable tableModel = null;
	int size = tableVector.size();
	Object obj;
	String name;
	for (int i = 0; i < size; i++) {
	    obj = tableVector.get(i);
	    if (obj instanceof AhTable) {
		tableModel = (AhTable) obj;
		name = tableModel.getAials();
		if (name.equalsIgnoreCase(aials)) {
		    return tableModel;
		}
	    }
	}
	return null;
    }
    public static AhTable getTable(String aials,Vector tableVector){
	AhTable tableModel = null;
	int size = tableVector.size();
	Object obj;
	String name;
	for (int i = 0; i < size; i++) {
	    obj = tableVector.get(i);
	    if (obj instanceof AhTable) {
		tableModel = (AhTable) obj;
		name = tableModel.getAials();
		if (name.equalsIgnoreCase(aials)) {
		    return tableModel;
		}
	    }
	}
	return null;
    }
    public AhTableAll getTableAll() {
	return tableAll;
    }

    public int getTableCount() {
	return tableVector.size();
    }
    /*
     * from 后所有的表(包括左连接，右连接后的代码)
     */
    @SuppressWarnings("boxing")
    public static Vector getTables(String fromWhere,String connName){
	// Parses the FROM text like InitTable, but uses the catalogue already registered for connName
	// and builds a new list. It does not touch this object's state and does not filter on selected
	// fields.
	AhTableAll tableAll = CommPro.getAhTableAll(connName);
	Vector tableVector=new Vector(2);
	String Name = "";
	String aials = "";
	boolean isStart = true;
	String subFormWhere = fromWhere.trim().replaceAll(
		"\n", "");
	int index = 0;
	int endIndex = 0;
	int length = 0;
	String tempAials = "";
	while (subFormWhere.trim().length() > 0) {
	    if (isStart) {
		index = subFormWhere.indexOf("FROM ");
		endIndex = getJoinLocal(subFormWhere);
		length = "FROM ".length();
	    } else {
		index = getJoinLocal(subFormWhere);
		String temp = subFormWhere;
		int tempLen = getJoinLength(temp);
		if (index > -1)
		    temp = subFormWhere.substring(index + tempLen);
		endIndex = getJoinLocal(temp) + index
			+ tempLen;
		if (endIndex < tempLen)
		    endIndex = -1;
		length = tempLen;
	    }
	    String formTable = "";
	    if (endIndex >= 0) {
		formTable = subFormWhere.substring(
			index + length, endIndex).trim();
		subFormWhere = subFormWhere
			.substring(endIndex).trim();
	    } else {
		formTable = subFormWhere.substring(index + length)
			.trim();
		subFormWhere = "";
	    }
	    index = formTable.indexOf(" ");
	    if (index >= 0) { 
		Name = formTable.substring(0, index).trim();
		aials = formTable.substring(index).trim();
	    } else {
		Name = "";
		aials = "";
	    }
	    isStart = false;
	    AhTable table = tableAll.getTableNew(Name);
	    if(null!=table)
		table.loadColumn();
	    index = aials.indexOf(" ON ");
	    if (index > -1) {
		tempAials = aials.substring(index + 3)
			.trim();
		aials = aials.substring(0, index);
		if (tempAials.length() > 0) {
		    index = tempAials.indexOf(".");
		    String lnkTableAials = tempAials.substring(0, index);
		    // Link targets are searched in the local list being built, so an ON clause can only
		    // refer to a table parsed earlier.
		    AhTable tableLnk = getTable(lnkTableAials,tableVector);
		    tempAials = tempAials.substring(index + 1).trim();
		    index = tempAials.indexOf("=");
		    String lnkRefColumn = tempAials.substring(0,
			    index).trim();
		    tempAials = tempAials.substring(index + 1)
			    .trim();
		    index = tempAials.indexOf(".");
		    tempAials = tempAials.substring(index + 1)
			    .trim();
		    String lnkColumn = tempAials;
		    if (null != tableLnk && null != table) {
			table.setLnkTableAials(lnkTableAials);
			table
				.setLnkTable(
					lnkColumn,
					table.getLnkColumnTitle(lnkColumn),
					tableLnk.getName(), tableLnk
						.getTitle(), lnkRefColumn,
					tableLnk
						.getLnkColumnTitle(lnkRefColumn));
		    }
		}
	    }
	   
	    if(null!=table){
		table.setTableAials(aials);
		// Views are left out of the returned list, so ON clauses that name a view's alias find no
		// link table.
		if(table.isView()==false)
		    tableVector.add(table);
	    }
	}
	return tableVector;
    }
    public Vector getTables(){
	return tableVector;
    }
    /**
     * Description:  Getter method
     */
    public String getTitle() {
	return m_reportmodel.getTitle();
    }

    /**
     * 获取标题字段集
     */
    @SuppressWarnings("boxing")
    public Vector getTitleFields(boolean isAdv) {

	// isAdv is not read; the result is the run-time find condition's fields, or an empty vector
	// when there is none.
	if (getFindCondition() != null) {
	    return getFindCondition().getFields();
	} else {
	    return new Vector( 10 );
	}
    }

    public int getTypeDataSource() {
	return m_reportmodel.getTypeDataSource();
    }

    public String getUserCondition() {

	return m_userCondition;
    }

    public IVisit getVisit() {
	return m_reportmodel.getVisit();
    }

    /**
     * Description: 获取完整的 select SQL 语句
     */
    public String getWholeSQL() {
	return m_wholeSQL;
    }

    public String getWholeSQLCondination() {
	return m_wholeSQLCondination;
    }

    /**
     * XML 文件结果方法
     */
    public File getXmlFile() {
	return m_reportmodel.getXmlFile();
    }

    public void initModel() {
	m_reportmodel.initModel();
    }

    public boolean isComplexTitle() {
	return false;
    }

    public boolean isDirectReport() {
	return m_reportmodel.isDirectReport();
    }

    public boolean isEachPageTitle() {
	return false;
    }

    public boolean isExists(String tableAials) {
	// Case-insensitive alias match, like getTable(String).
	int size = tableVector.size();
	AhTable table;
	for (int i = 0; i < size; i++) {
	    table = (AhTable) tableVector.get(i);
	    if (table.getAials().equalsIgnoreCase(tableAials))
		return true;
	}
	return false;
    }

    /**
     * abstract method
     */
    public abstract void loadDataSource(boolean refush)throws SQLStatementException,Exception;
	/**
	 * 忽略 tableModel，直接加载数据源
	 */
	public void loadDataSource(boolean refush,ILoadDataSource tableModel)throws SQLStatementException,Exception{
	    // The passed model is ignored and the single-argument load does the work.
	    loadDataSource(refush);
	}


    public void moveSelectColumn(String fieldName, String tableAials) {
	getFieldColumn().moveSelectColumn(fieldName, tableAials);
	setFields(reportColumn.getFields());
    }

    public void moveSelectTableColumn(String tableAials) {
	createFormWhere(tableAials);
	// getFieldColumn creates reportColumn if it does not exist yet.
	getFieldColumn().moveTableColumn(tableAials);
	setFields(reportColumn.getFields());
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
    }

    /**
     * Description: 保存数据
     */
    public void save() throws SQLStatementException {
	// The delegate receives the FROM text, whole SQL, user condition, state 1 and the fields
	// before it saves. The FROM text and select SQL are then saved separately.
	m_reportmodel.setFormWhere(m_strFormwhere);
	m_reportmodel.setWholeSQL(m_wholeSQL);
	m_reportmodel.setUserCondition(m_userCondition);
	m_reportmodel.setState(1);
	m_reportmodel.setFields(getFields());
	m_reportmodel.save();
	m_reportmodel.saveFormWhere();
	m_reportmodel.saveSelectSQL();
    }

    /**
     * 保存 Excle
     */
    public void saveExcle(File value) {
	m_reportmodel.saveExcle(value);
    }

    /**
     * 保存 Jasper
     */
    public void saveJasper(File file) {
	m_reportmodel.saveJasper(file);
    }

    /**
     * Description: 保存XML结果
     */
    public void saveXml(File file) {
	m_reportmodel.saveXml(file);
    }

    /**
     * 设置高级条件：类型 0 时取完整 SQL，类型 1 时检查条件名称唯一
     */
    protected void setAdvCondination()  throws Exception
    {
	// Simple data sources reset the select to the stored whole SQL. Only advanced ones then check
	// that condition names are unique.
	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES) {	   
	    m_strSelectWhole=m_wholeSQL;
	}
	if (this.getTypeDataSource() != DataSourceConstant.DATASOURCE_ADV)
	    return;
	try {
	    checkFindNameUnique();
	} catch (Exception ex) {
	    throw ex;
	}
    }

    public void setCtx(Properties value) {
	m_reportmodel.setCtx(value);
    }

    public void setDataSourceModel(ILnkDataSource reportmodel) {
	// Fields must be initialised on the delegate before its fields are copied. All three SQL
	// fields start from the delegate's whole SQL.
	m_reportmodel = reportmodel;
	m_reportmodel.initField(false);
	m_strFormwhere = reportmodel.getFormWhere();
	m_wholeSQL = reportmodel.getWholeSQL();
	m_userCondition = reportmodel.getUserCondition();
	m_strSelectWhole = reportmodel.getWholeSQL();
	m_idSystem = reportmodel.getSystemID();
	m_wholeSQLCondination = reportmodel.getWholeSQL();
	m_idKey = reportmodel.getKeyID();
	setFields(m_reportmodel.getFields());
    }

    protected void setFindCondination() throws Exception {
	// Stored procedures are left alone. For simple types the inner select is first reset to the
	// whole SQL, so repeated calls do not stack conditions.
	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP)
	    return;
	setAdvCondination();
	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES)
	    m_strSelectWhole = getWholeSQL();
	StringBuffer userCondition = new StringBuffer();
	StringBuffer outerCondition = new StringBuffer();
	String ExtendCondition = getUserCondition().trim();
	// A user condition with a dot after its first character counts as column-qualified and goes
	// into the inner select. It becomes " WHERE cond" or " and (cond)" depending on whether "
	// WHERE" already appears, a case-sensitive substring test. Otherwise it is applied outside the
	// inner select.
	if (ExtendCondition.indexOf(".") > 0) {
	    if (m_strSelectWhole.indexOf(" WHERE") < 0) {
		if (ExtendCondition.trim().length() > 0)
		    m_strSelectWhole = new StringBuffer(
			    m_strSelectWhole).append(" WHERE ")
			    .append(ExtendCondition).toString();
	    } else {
		if (ExtendCondition.trim().length() > 0)
		    m_strSelectWhole = new StringBuffer(
			    m_strSelectWhole).append(" and (").append(
				    ExtendCondition).append(")").toString();
	    }
	} else {
	    outerCondition = new StringBuffer(ExtendCondition);
	}
	String condination = "";
	// The find condition is added only when it is a base find.
	if (null != getFindCondition() && getFindCondition().isBaseFind() == true)
	    condination = getFindCondition().getFindCondination(false);
	// userCondition starts empty, so at this point only the outer condition can fill it.
	if (userCondition.length() > 0 && outerCondition.length() > 0) {
	    userCondition.append(" and ").append(outerCondition);
	} else if (userCondition.length() == 0 && outerCondition.length() > 0) {
	    userCondition = new StringBuffer(outerCondition.toString());
	} else if (userCondition.length() > 0 && outerCondition.length() == 0) {
	    userCondition = new StringBuffer().append(userCondition);
	}
	if (userCondition.length() > 0 && condination.trim().length() > 0) {
	    userCondition.append(" and ").append(condination);
	} else if (userCondition.length() == 0 && condination.trim().length() > 0) {
	    userCondition = new StringBuffer().append(condination);
	} else if (userCondition.length() > 0
		&& condination.trim().length() == 0) {
	}
	// Outer conditions wrap the upper-cased inner select. User condition "amount>100" and find
	// condition "name='x'" give " select * from (SELECT ...)  a WHERE amount>100 and name='x'".
	if (null != userCondition && userCondition.length() > 0){
	    
	    if (getTypeDataBase() == CommPro.DATABASE_SQL){
		m_strSelectWhole = new StringBuffer(" select  top 100 PERCENT * from (")
		.append(m_strSelectWhole.toUpperCase()).append(")  a WHERE ")
		.append(userCondition).toString(); 
	    }else{
		m_strSelectWhole = new StringBuffer(" select * from (")
		.append(m_strSelectWhole.toUpperCase()).append(")  a WHERE ")
		.append(userCondition).toString();
	    }
	}
    }

    /**
     * 将查询条件追加到 select 语句的 WHERE 部分
     */
    protected void setFindCondination2() throws Exception {

	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP)
	    return;
	setAdvCondination();
	// Only advanced data sources get the find condition here. It goes straight into the inner
	// select as " and (...)" when " WHERE " is found after its first character, and as " WHERE
	// (...)" otherwise.
	if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP || this.getTypeDataSource() == DataSourceConstant.DATASOURCE_ADV) {
	    if (null != getFindCondition()) {
		String condination = getFindCondition().getFindCondination(
			false);
		if (condination.trim().length() > 0) {
		    if (m_strSelectWhole.indexOf(" WHERE ") > 0) {
			m_strSelectWhole = new StringBuffer(m_strSelectWhole)
				.append(" and (").append(condination).append(
					") ").toString();
		    } else {
			m_strSelectWhole = new StringBuffer(m_strSelectWhole)
				.append(" WHERE  (").append(condination)
				.append(") ").toString();
		    }
		}
	    }

	}
    }

    public void setFormWhere(String value) {
	m_strFormwhere = value;
    }

    public void setReportFile() {
    }

    /**
     * Description: 设置数据源的限制条件的字段
     */
    public void setUserCondition(String value) {
	// A null value is ignored, so m_userCondition keeps its previous text.
	if(null!=value)
	    m_userCondition = value;
    }

    /**
     * Description: 设置完整select + LimitWhere SQL 语句
     */
    public void setWholeSQL(String value) {
	// The select used for conditions and ordering is reset along with the stored whole SQL.
	m_wholeSQL = value;
	m_strSelectWhole = value;
    }

    public void setWholeSQLCondination(String value) {
	m_wholeSQLCondination = value;
    }
}
