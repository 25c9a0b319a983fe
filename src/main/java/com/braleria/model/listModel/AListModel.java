/*
 * Describes one list, meaning its stored definition and its ListField columns, and runs it. It
 * builds the SELECT with conditions and ordering, loads rows into a table model, counts them and
 * hands out the edit, form, bill and toolbar models tied to the list. The runtime constructor
 * first tries cloneMe against the ModelManage cache and otherwise reads the row, fields and find
 * condition through ListDB. setFindCondination must run, directly or through loadDataSource or
 * getDataRowCount, before getSelectWhole has anything to return. A static map of home-page lists
 * is shared by all instances.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.baseDB.ListDB;
import com.braleria.DB.baseDB.TypeMenuDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.ABaseModel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.editModel.BillOperation;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.editModel.ListTableModelOperation;
import com.braleria.model.editModel.TableFormOperation;
import com.braleria.model.editModel.TreeEditOperation;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.IEditOperation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * List definition (ah_list with its ah_listfield rows) and its runtime model. A runtime model is
 * cloned from the one cached by ModelManage, or read from the database when none is cached.
 */
public class AListModel extends ABaseModel {

	/**
	 * Home-page lists: lngHome -> "idSystem_idList_idMenu_title", filled from ah_menu on first use.
	 */
	private static Map m_homeMap = null;

	private int m_listType = 0;
	private int m_idBill = 0;
	private int m_idEdit = 0;
	private int m_idsystemEdit = 0;
	private int m_idFilterTree = 0;
	private int m_idSystemTree = 0;
	private int m_idMenu = 0;
	private int m_idRootMenu = 0;
	private int m_idRootSystem = 0;
	private int m_connID = 0;
	private int m_lngHome = 0;
	private int m_idRef = 0;
	private String m_tableName = " ";
	private String m_editName = " ";
	private String m_billName = " ";
	private String m_filterTreeName = " ";
	private String m_content = "";
	private boolean m_isAutoLoad = true;
	private boolean m_isHaveFind = false;
	private boolean m_isWordExport = false;
	private boolean m_isCanShow = true;
	private boolean m_isReportUserConnect = false;
	private boolean m_isSystem = false;
	private boolean m_isHaveEdit = false;
	private boolean m_isMuit = false;
	private boolean m_isSaveLog = false;
	private boolean m_isTable = false;
	private boolean m_isZeroFillNull = false;
	/**
	 * Extra conditions set by callers; setFindCondination ANDs them with the find condition.
	 */
	private String m_ExCondition = "";
	private String m_extendCondition = "";
	/**
	 * Last statement built by setFindCondination; it is empty until that method runs.
	 */
	private String m_strSelectWhole = "";
	/**
	 * Filter of the last paged load, reused by getDataRowCount.
	 */
	private String m_filterStr = "";
	/**
	 * Cached total row count. Null means unknown, which makes getDataRowCount query the database.
	 */
	private Integer m_count = null;
	private IVisit m_visit = null;
	private Properties m_ctx = null;
	private ToolBarModel m_toolbarModel = null;
	private ToolBarModel m_subToolbarModel = null;
	private FormModel m_formModel = null;
	private BillModel m_billModel = null;
	private IEditOperation m_editOperation = null;
	private AListmultlModel m_multModel = null;
	/**
	 * Built by getColModel from the fields. initField sets it to null so that a reload rebuilds
	 * it.
	 */
	private ListColModel colModel = null;

	public AListModel() {
		super();
		strName = "List_";
		strTitle = "列表_";
	}

	/**
	 * Runtime model: cloned from the cached list, or loaded from the database.
	 */
	public AListModel(int idList, int idSystem, IVisit visit) {
		super();
		// m_visit is set before cloneMe so the cloned fields receive it. m_ctx is still null at
		// this point, so the cloned fields get a null context.
		m_visit = visit;
		// Key and system are set first because both the cache lookup and the database read use
		// them.
		setKeyID(idList);
		setSystemID(idSystem);
		if (!cloneMe()) {
			initModel();
		}
	}

	public AListModel(int idList, String name, String title, int idTypeList, String formwhere,
			String userCondition, String wholeSQL, int typeDataSource, boolean isHaveFind, boolean isAutoLoad,
			int idFind, boolean isFillAdvFindValue, int toolbarid, String Memo, int idBill, int idedit, String EditName,
			String tableName, String BillName, String typeListCode, int idFilterTree, String FilterTreeName,
			int listType, boolean isCanShow, boolean isReportUserConnect, boolean isSystem, int idMenu, int idSystem,
			int idSystemTree, boolean isHaveEdit, boolean isMultSelect, boolean isSaveLog, boolean isTable, boolean isHaveSelectCol,
			boolean isZeroFillNull, int lngHome, int idRef, int idsystemEdit, int idConn, String content) {
		this();
		initListModel(idList, name, title, idTypeList, formwhere, userCondition, wholeSQL, typeDataSource, isHaveFind,
				isAutoLoad, idFind, isFillAdvFindValue, toolbarid, Memo, idBill, idedit, EditName, tableName, BillName,
				typeListCode, idFilterTree, FilterTreeName, listType, isCanShow, isReportUserConnect, isSystem, idMenu,
				idSystem, idSystemTree, isHaveEdit, isMultSelect, isSaveLog, isTable, isHaveSelectCol, isZeroFillNull,
				lngHome, idRef, idsystemEdit, idConn, content);
	}

	/**
	 * Copies every given value into the model and ends in state 3 (saved). It is used both for
	 * database rows and by cloneMe to copy a cached list. isFillAdvFindValue is stored as the
	 * word-export flag.
	 */
	public void initListModel(int idList, String name, String title, int idTypeList, String formwhere,
			String userCondition, String wholeSQL, int typeDataSource, boolean isHaveFind, boolean isAutoLoad,
			int idFind, boolean isFillAdvFindValue, int toolbarid, String Memo, int idBill, int idedit, String EditName,
			String tableName, String BillName, String typeListCode, int idFilterTree, String FilterTreeName,
			int listType, boolean isCanShow, boolean isReportUserConnect, boolean isSystem, int idMenu, int idSystem,
			int idSystemTree, boolean isHaveEdit, boolean isMultSelect, boolean isSaveLog, boolean isTable, boolean isHaveSelectCol,
			boolean isZeroFillNull, int lngHome, int idRef, int idsystemEdit, int idConn, String content) {
		setKeyID(idList);
		setName(name);
		setTitle(title);
		setParentID(idTypeList);
		setFormWhere(formwhere);
		setUserCondition(userCondition);
		setWholeSQL(wholeSQL);
		setTypeDataSource(typeDataSource);
		setFindID(idFind);
		setMemo(Memo);
		setTypeCode(typeListCode);
		setSystemID(idSystem);
		setHaveSelectCol(isHaveSelectCol);
		m_isHaveFind = isHaveFind;
		m_isAutoLoad = isAutoLoad;
		m_isWordExport = isFillAdvFindValue;
		m_idToolbar = toolbarid;
		m_idBill = idBill;
		m_idEdit = idedit;
		m_editName = EditName;
		m_tableName = tableName;
		m_billName = BillName;
		m_idFilterTree = idFilterTree;
		m_filterTreeName = FilterTreeName;
		m_listType = listType;
		m_isCanShow = isCanShow;
		m_isReportUserConnect = isReportUserConnect;
		m_isSystem = isSystem;
		m_idMenu = idMenu;
		m_idSystemTree = idSystemTree;
		m_isHaveEdit = isHaveEdit;
		m_isMuit = isMultSelect;
		m_isSaveLog = isSaveLog;
		m_isTable = isTable;
		m_isZeroFillNull = isZeroFillNull;
		m_lngHome = lngHome;
		m_idRef = idRef;
		m_idsystemEdit = idsystemEdit;
		m_connID = idConn;
		m_content = content;
		setState(3);
	}

	/**
	 * Builds one list field from a stored row and appends it.
	 */
	public void initFieldModel(int idKey, int idlist, String name, String title, boolean isshow, int lngshoworder,
			boolean isfix, int width, String forma, int ailgn, int idtypefield, int lngorder, boolean isdesc, String fieldname,
			int lngtotal, boolean iskey, String editfieldname, int idEditField, String refFieldName,
			String valeExpress, int lngOtherTotal, int lnkLngDisplay, String FilterRefFieldName,
			int idFilterRefField, int idSystem, int idSystemTree, boolean isFontColor, String colorCondition, boolean isWholeRow,
			String visibleLogic, int fieldLocal, boolean isCanAdvFind, int ganttType, int idsystemEdit, String table,
			String column, String content) {
		ListField field = new ListField(idKey, idlist, name, title, isshow, lngshoworder, isfix, width, forma, ailgn,
				idtypefield, lngorder, isdesc, fieldname, lngtotal, iskey, editfieldname, idEditField, refFieldName,
				valeExpress, lngOtherTotal, lnkLngDisplay, FilterRefFieldName, idFilterRefField, idSystem, idSystemTree,
				isFontColor, colorCondition, isWholeRow, visibleLogic, fieldLocal, isCanAdvFind, ganttType, idsystemEdit,
				table, column, content);
		// The field takes m_visit when it is built; a later setVisit on the list does not reach
		// fields that already exist.
		field.setVisit(m_visit);
		getFields().add(field);
	}

	/**
	 * Copies the cached list of this key and system; false when none is cached.
	 */
	private boolean cloneMe() {
		// The cache is looked up by system and list key. The cached model's private fields are
		// read directly, which is allowed because it is the same class.
		AListModel old = ModelManage.getAListModel(getSystemID(), getKeyID());
		if (old == null) {
			return false;
		}
		initListModel(old.getKeyID(), old.getName(), old.getTitle(), old.getParentID(), old.getFormWhere(),
				old.getUserCondition(), old.getWholeSQL(), old.getTypeDataSource(), old.m_isHaveFind, old.m_isAutoLoad,
				old.getFindID(), old.m_isWordExport, old.getToolbarID(), old.getMemo(), old.m_idBill, old.m_idEdit,
				old.m_editName, old.m_tableName, old.m_billName, old.getTypeCode(), old.m_idFilterTree,
				old.m_filterTreeName, old.m_listType, old.m_isCanShow, old.m_isReportUserConnect, old.m_isSystem,
				old.m_idMenu, old.getSystemID(), old.m_idSystemTree, old.m_isHaveEdit, old.m_isMuit, old.m_isSaveLog,
				old.m_isTable, old.isHaveSelectCol(), old.m_isZeroFillNull, old.m_lngHome, old.m_idRef,
				old.m_idsystemEdit, old.m_connID, old.m_content);
		// Each field is added through ListField.cloneMe with this model's visit and context, not
		// by taking the cached ListField objects.
		int size = old.getFields().size();
		for (int i = 0; i < size; i++) {
			getFields().add(old.getField2(i).cloneMe(m_visit, m_ctx));
		}
		// Marking the fields as loaded keeps initField(false) from reading them from the database
		// again.
		m_isInitField = true;
		return true;
	}

	public void initModel() {
		ListDB.initListModel(this);
		initField(true);
		initFindCondition();
	}

	public void initField(boolean isLoad) {
		// Reloads when fields were never loaded or when isLoad forces it. Otherwise the current
		// fields, cloned ones included, stay as they are.
		if (!m_isInitField || isLoad) {
			// Cleared first so that the database rows replace the current fields instead of adding
			// to them.
			getFields().clear();
			ListDB.initListField(this);
			m_isInitField = true;
			// An attached column editor is pointed at the reloaded vector and told to redraw.
			if (null != fieldColumn) {
				fieldColumn.setFields(getFields());
				fieldColumn.fireTableDataChanged();
			}
			// Dropped so that getColModel rebuilds its columns from the new fields.
			colModel = null;
		}
	}

	public void repeatLoadFormList() {
		initField(true);
	}

	// ---------------------------------------------------------------- home-page lists

	public static Map getHomeMap() {
		// If loadHomeMap ran first, the map already exists and TypeMenuDB.loadHomeList is not
		// called here.
		if (null == m_homeMap) {
			m_homeMap = new HashMap(10);
			TypeMenuDB.loadHomeList();
		}
		return m_homeMap;
	}

	public static void loadHomeMap(int lngHome, int idSystem, int idList, String title, int idMenu) {
		if (null == m_homeMap) {
			m_homeMap = new HashMap(10);
		}
		// Example: lngHome 4 with system 2, list 15, menu 7 and title Sales stores "2_15_7_Sales"
		// under key 4. A later entry with the same lngHome replaces the earlier one.
		String value = new StringBuffer().append(idSystem).append("_").append(idList).append("_")
				.append(idMenu).append("_").append(title).toString();
		m_homeMap.put(new Integer(lngHome), value);
	}

	// ---------------------------------------------------------------- definition (design time)

	/**
	 * Saves the list row (state 0 insert, 1 update, 2 delete) and points its fields at it.
	 */
	public void save() throws SQLStatementException {
		// After ListDB.saveListModel, the fields are pointed at the list's key and system but are
		// not written; saveItem writes them.
		ListDB.saveListModel(this);
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			ListField field = getField2(i);
			field.setParentID(getKeyID());
			field.setSystemID(getSystemID());
		}
		// Dropped so that getEditOperationModel builds a new operation for the saved definition.
		m_editOperation = null;
	}

	/**
	 * Checks name, title and fixed columns, then saves every field.
	 */
	public void saveItem() throws Exception {
		// All checks run before any field is written, so a rejected list leaves the stored fields
		// untouched.
		if (getTitle().equalsIgnoreCase("参考")) {
			throw new SQLStatementException(BundleData.getSetString("请输入本列表的标题"), 2000);
		}
		if (getName().equalsIgnoreCase("ReferenceFrom")) {
			throw new SQLStatementException(BundleData.getSetString("请输入本列表的名称，应只用字母不用汉字"), 2000);
		}
		int size = getFields().size();
		int fixCount = 0;
		for (int i = 0; i < size; i++) {
			if (getField2(i).isFix()) {
				fixCount++;
			}
		}
		// Five fixed columns pass, and a sixth throws. This check throws a plain Exception, not
		// SQLStatementException.
		if (fixCount > 5) {
			throw new Exception(BundleData.getSetString("固定列数过多!应不超过5列"));
		}
		for (int i = 0; i < size; i++) {
			ListField field = getField2(i);
			// Each field is pointed at the list's current key and system just before its own save.
			field.setParentID(getKeyID());
			field.setSystemID(getSystemID());
			field.save();
		}
	}

	public void saveFormWhere() {
		ListDB.saveFormWhere(getKeyID(), getSystemID(), getFormWhere());
	}

	public void saveSelectSQL() {
		ListDB.saveSelectSQL(getKeyID(), getSystemID(), getWholeSQL());
	}

	// ---------------------------------------------------------------- runtime

	/**
	 * Editable lists (not bill lists) load into a ListTableModelOperation, which the form, table
	 * and grid operations need as their data source; the others into a plain ListDataSource.
	 */
	public ITransactDataSource getTransactDataSource() {
		// The operation is built once, and only when no data source exists yet, editing is on, an
		// edit form is set (m_idEdit > 0) and the list is not a bill list. It takes the edit
		// form's table name, so getEditFormModel is created here as well.
		if (null == dataSource && m_isHaveEdit && m_idEdit > 0 && m_listType != ModelConstant.LISTTYPE_BILL) {
			ListTableModelOperation operation = new ListTableModelOperation(getEditFormModel().getTableName(), this);
			operation.setIAReport(this);
			operation.setHaveSelect(isHaveSelectCol());
			operation.setKeyID(getKeyID());
			dataSource = operation;
		}
		// Answers through the base class, which holds dataSource, for both the case handled above
		// and every other case.
		return super.getTransactDataSource();
	}

	/**
	 * The edit operation of the list, chosen by its list type and kept once made.
	 */
	public IEditOperation getEditOperationModel() {
		// Chosen on the first call and kept until save resets it.
		if (null == m_editOperation) {
			if (m_listType == ModelConstant.LISTTYPE_TABLE) {
				m_editOperation = new TableFormOperation(this);
			} else if (m_listType == ModelConstant.LISTTYPE_TREE) {
				m_editOperation = new TreeEditOperation(this);
			} else if (m_listType == ModelConstant.LISTTYPE_BILL) {
				m_editOperation = new BillOperation(this);
			} else if ((m_listType == ModelConstant.LISTTYPE_MUITTOMUIT || m_listType == ModelConstant.LISTTYPE_GANTT
					|| m_listType == ModelConstant.LISTTYPE_Calendar)
					&& getTransactDataSource() instanceof ListTableModelOperation) {
				// these lists are edited in their own grid
				m_editOperation = (IEditOperation) getTransactDataSource();
			} else {
				// Also reached for multi, Gantt and calendar lists whose transact data source is
				// not a ListTableModelOperation.
				m_editOperation = new EditFormOperation(this);
			}
		}
		return m_editOperation;
	}

	public FormModel getEditFormModel() {
		// m_ctx is applied only when the form model is created; a later setCtx does not reach an
		// existing form model.
		if (null == m_formModel) {
			m_formModel = new FormModel(m_idEdit, m_idsystemEdit, m_visit);
			if (null != m_ctx) {
				m_formModel.setCtx(m_ctx);
			}
		}
		return m_formModel;
	}

	public BillModel getBillModel() {
		if (null == m_billModel) {
			// The bill model uses the edit system id, m_idsystemEdit, not the list's own system
			// id.
			m_billModel = new BillModel(m_idBill, m_idsystemEdit, m_visit);
		}
		return m_billModel;
	}

	public AListmultlModel getMultModel() {
		if (null == m_multModel) {
			// Built with the key, title and system the list has at the first call; later changes
			// to them are not passed on.
			m_multModel = new AListmultlModel(getKeyID(), getTitle(), getSystemID());
		}
		return m_multModel;
	}

	public ToolBarModel getSubToolbarModel() {
		if (null == m_subToolbarModel) {
			// Unlike getToolbarModel, which only returns what setToolbarModel stored, this model
			// is built from the toolbar id and system on first use.
			m_subToolbarModel = new ToolBarModel(getToolbarID(), getSystemID());
		}
		return m_subToolbarModel;
	}

	public ListColModel getColModel() {
		if (colModel == null) {
			// Columns are added in field order. The cache lasts until initField clears it.
			colModel = new ListColModel();
			colModel.setType(ModelManage.LIST);
			colModel.setIsBill(false);
			int size = getFieldCount();
			for (int i = 0; i < size; i++) {
				colModel.addField(getField2(i));
			}
		}
		return colModel;
	}

	public ListField getField2(int id) {
		// Returns null for an index out of range or for an entry that is not a ListField, so
		// callers must check the result.
		if (id < 0 || id >= getFields().size()) {
			return null;
		}
		Object obj = getFields().get(id);
		if (obj instanceof ListField) {
			return (ListField) obj;
		}
		return null;
	}

	/**
	 * The list field shown for an edit field, matched by the edit field's name; null if none.
	 */
	public ListField getListField(String editFieldName) {
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			ListField field = getField2(i);
			// The name match ignores case, and the first match wins.
			if (null != field && field.getEditFieldName().equalsIgnoreCase(editFieldName)) {
				return field;
			}
		}
		return null;
	}

	public ListField getListField(int idListField) {
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			ListField field = getField2(i);
			// Matches on the field's own key, not on its position.
			if (null != field && field.getKeyID() == idListField) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Column of the calendar's date field, or -1.
	 */
	public int getDateCol() {
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			// The result is a position in getFields, the same order getColModel uses for columns.
			// The first matching field wins.
			if (getField2(i).getGanttType() == ModelConstant.CALENDAR_DATE_COL) {
				return i;
			}
		}
		return -1;
	}

	public void setExCondition(String value) {
		m_ExCondition = value;
	}

	public void setExtendCondition(String value) {
		m_extendCondition = value;
	}

	/**
	 * Wraps the whole SQL with the tree, extend and find conditions, the paging filter and the
	 * field order; keeps the result for getSelectWhole and returns it.
	 */
	public String setFindCondination(boolean isAdvFind) throws Exception {
		// Starts again from the stored SQL on every call, so conditions from an earlier call never
		// build up.
		m_strSelectWhole = getWholeSQL();
		// A stored-procedure source returns the plain SQL with no conditions or ordering added,
		// and m_getSelectCount keeps its earlier value.
		if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
			return m_strSelectWhole;
		}
		StringBuffer condition = new StringBuffer();
		appendCondition(condition, m_ExCondition);
		appendCondition(condition, m_extendCondition);
		// A base find builds its condition from isAdvFind. Any other find condition adds its
		// default condition instead.
		if (null != getFindCondition()) {
			if (getFindCondition().isBaseFind()) {
				appendCondition(condition, getFindCondition().getFindCondination(isAdvFind));
			} else {
				appendCondition(condition, getFindCondition().getDefCondition());
			}
		}
		// m_getSelectCount is the filtered statement without ORDER BY, used for counting. Example:
		// SQL "select * from T" with ExCondition "A=1" and find "B=2" gives " select * from
		// (select * from T) a WHERE (A=1) and (B=2)".
		m_getSelectCount = m_strSelectWhole;
		if (condition.length() > 0) {
			m_getSelectCount = new StringBuffer(" select * from (").append(m_strSelectWhole).append(") a WHERE ")
					.append(condition).toString();
		}
		String orderBy = getOrderBy();
		if (orderBy.length() > 0) {
			// With CODE (order 1) and NAME (order 2, descending) on SQL Server, the count
			// statement is wrapped as " select top 100 PERCENT * from (...) a ORDER BY CODE,NAME
			// Desc". SQL Server accepts ORDER BY in a derived table only with TOP, so this form
			// stays valid if the statement is wrapped again.
			String top = getTypeDataBase() == CommPro.DATABASE_SQL ? " select top 100 PERCENT * from (" : " select * from (";
			m_strSelectWhole = new StringBuffer(top).append(m_getSelectCount).append(") a ORDER BY ").append(orderBy)
					.toString();
		} else {
			m_strSelectWhole = m_getSelectCount;
		}
		return m_strSelectWhole;
	}

	/**
	 * Null or blank values are skipped. Each value is put in parentheses so that an OR inside it
	 * cannot bind with the AND that joins it to the others.
	 */
	private void appendCondition(StringBuffer condition, String value) {
		if (null == value || value.trim().length() == 0) {
			return;
		}
		if (condition.length() > 0) {
			condition.append(" and ");
		}
		condition.append("(").append(value).append(")");
	}

	/**
	 * Fields with an order number, in that order, e.g. "CODE,NAME Desc".
	 */
	private String getOrderBy() {
		StringBuffer orderBy = new StringBuffer();
		// Sorts a copy, so the field order of the list and its columns is left unchanged. Every
		// entry is cast to ListField.
		Vector fields = new Vector(getFields());
		// Exchange sort, ascending by lngOrder.
		for (int i = 0; i < fields.size(); i++) {
			for (int j = i + 1; j < fields.size(); j++) {
				if (((ListField) fields.get(j)).getLngOrder() < ((ListField) fields.get(i)).getLngOrder()) {
					Object temp = fields.get(i);
					fields.set(i, fields.get(j));
					fields.set(j, temp);
				}
			}
		}
		for (int i = 0; i < fields.size(); i++) {
			ListField field = (ListField) fields.get(i);
			// Fields with an order number of 0 or below are left out. When none remain, the result
			// is empty and no ORDER BY is added.
			if (field.getLngOrder() > 0) {
				if (orderBy.length() > 0) {
					orderBy.append(",");
				}
				orderBy.append(field.getName());
				if (field.isDesc()) {
					orderBy.append(" Desc");
				}
			}
		}
		return orderBy.toString();
	}

	public String getSelectWhole() {
		return m_strSelectWhole;
	}

	public String getReportSelectWhole() {
		try {
			// Rebuilds the statement with the stored advanced-find flag. If building throws, the
			// unfiltered stored SQL is returned instead.
			return setFindCondination(m_isSetAdvFixFind);
		} catch (Exception ex) {
			return getWholeSQL();
		}
	}

	public void loadDataSource(boolean refush, ILoadDataSource tableModel) throws SQLStatementException, Exception {
		// Reloads only when forced or when the table model is still empty; otherwise the rows and
		// m_count stay as they are.
		if (refush || tableModel.getRowCount() == 0) {
			setFindCondination(m_isSetAdvFixFind);
			tableModel.setFields(getFields());
			DataSourceDesignDB.loadDataSource(this, tableModel);
			// An unpaged load returns all rows, so their number is the total count.
			m_count = new Integer(tableModel.getRowCount());
		}
	}

	public void loadDataSource(boolean refush, ILoadDataSource tableModel, int from, int to, String filterStr,
			String sortStr) throws SQLStatementException, Exception {
		// The filter is kept even when no reload happens, so the next getDataRowCount counts with
		// it.
		m_filterStr = filterStr;
		// The count is reset on every call. It becomes known again only below, or through a later
		// getDataRowCount query.
		m_count = null;
		if (refush || tableModel.getRowCount() == 0) {
			setFindCondination(m_isSetAdvFixFind);
			tableModel.setFields(getFields());
			DataSourceDesignDB.loadDataSource(this, tableModel, from, to, filterStr, sortStr);
			// only a first page shorter than the page size gives the total row count
			if ((to - from) > tableModel.getRowCount() && from == 0) {
				// Example: from 0 to 50 with 37 rows loaded sets the count to 37. A full page of
				// 50 rows leaves it null.
				m_count = new Integer(tableModel.getRowCount());
			}
		}
	}

	public int getDataRowCount(String filterStr) {
		// The argument is ignored; the filter of the last paged load, m_filterStr, is used
		// instead.
		return getDataRowCount();
	}

	public int getDataRowCount() {
		// Queried only when the count is unknown. A failure returns 0 and leaves the cache null,
		// so the next call tries again.
		if (null == m_count) {
			try {
				setFindCondination(m_isSetAdvFixFind);
				m_count = new Integer(DataSourceDesignDB.getDataSourceRowCount(this, this, m_filterStr));
			} catch (Exception ex) {
				return 0;
			}
		}
		return m_count.intValue();
	}

	public void ClearRowCount() {
		m_count = null;
	}

	public void ClearFixCondtion() {
	}

	// ---------------------------------------------------------------- files

	public File getFormFile() {
		// Looked up again when nothing is cached or when the cached file no longer exists on disk.
		if (null == fileFrom || !fileFrom.exists()) {
			fileFrom = AhDesignFileModel.getDesignFileModel().getListFormXmlFile(getKeyID(), getSystemID());
		}
		return fileFrom;
	}

	public File getExcleFile() {
		return fileExcle;
	}

	public File getExcleFile2() {
		return fileDesignExcle;
	}

	public void clearExcleFile() {
	}

	public File getJaperFile() {
		return null;
	}

	public File getXmlFile() {
		return null;
	}

	public void saveExcle(File value) {
	}

	public void saveJasper(File file) {
	}

	public void saveXml(File file) {
	}

	// ---------------------------------------------------------------- properties

	public int getConnID() {
		// A value of 0 or less is resolved through CommPro from getConnName and stored, so later
		// calls return the stored id.
		if (m_connID <= 0) {
			m_connID = CommPro.getConnID(getConnName());
		}
		return m_connID;
	}

	public String getConnName() {
		return CommPro.getTypeDataBase(m_connID);
	}

	public int getTypeDataBase() {
		// setFindCondination compares this with CommPro.DATABASE_SQL to choose the TOP form.
		return CommPro.getTypeDataBase(getConnName());
	}

	public int getType() {
		return 3;
	}

	public int getTypeField() {
		return 3;
	}

	public Properties getCtx() {
		return m_ctx;
	}

	public void setCtx(Properties value) {
		m_ctx = value;
	}

	public IVisit getVisit() {
		return m_visit;
	}

	public void setVisit(IVisit value) {
		m_visit = value;
	}

	public ToolBarModel getToolbarModel() {
		return m_toolbarModel;
	}

	public void setToolbarModel(ToolBarModel value) {
		m_toolbarModel = value;
	}

	public String getPageFieldName() {
		return "";
	}

	public boolean isCanAdvFind() {
		// Stored-procedure sources never allow advanced find. Advanced-SQL sources allow it only
		// when DBUtil finds no query parameters in the whole SQL. All other sources allow it.
		if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
			return false;
		}
		if (getTypeDataSource() == DataSourceConstant.DATASOURCE_ADV) {
			return DBUtil.getQueryParater(getWholeSQL()).size() == 0;
		}
		return true;
	}

	public boolean isHaveTotal() {
		// True as soon as one field has a total model above 0.
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			if (getField2(i).getTotalModel() > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isHaveTotalField() {
		return false;
	}

	public int getMenuID() {
		return m_idMenu;
	}

	public int getRootMenuID() {
		return m_idRootMenu;
	}

	public void setRootMenuID(int value) {
		m_idRootMenu = value;
	}

	public int getRootSystemID() {
		return m_idRootSystem;
	}

	public void setRootSystemID(int value) {
		m_idRootSystem = value;
	}

	public boolean isAutoLoad() {
		return m_isAutoLoad;
	}

	public void setAutoLoad(boolean value) {
		m_isAutoLoad = value;
	}

	public boolean isHaveFind() {
		return m_isHaveFind;
	}

	public void setHaveFind(boolean value) {
		m_isHaveFind = value;
	}

	public boolean isReportUserConnect() {
		return m_isReportUserConnect;
	}

	public boolean isZeroFillNull() {
		return m_isZeroFillNull;
	}

	public boolean isWordExport() {
		return m_isWordExport;
	}

	public boolean isMuit() {
		return m_isMuit;
	}

	public boolean isTable() {
		return m_isTable;
	}

	public boolean isHaveEdit() {
		return m_isHaveEdit;
	}

	public boolean isSystem() {
		return m_isSystem;
	}

	public boolean isCanShow() {
		return m_isCanShow;
	}

	public int getListType() {
		return m_listType;
	}

	public int getEditID() {
		return m_idEdit;
	}

	public int getBillID() {
		return m_idBill;
	}

	public int getSystemEditID() {
		return m_idsystemEdit;
	}

	public int getFilterTreeID() {
		return m_idFilterTree;
	}

	public int getSystemIDTree() {
		return m_idSystemTree;
	}

	public String getContent() {
		return m_content;
	}
}
