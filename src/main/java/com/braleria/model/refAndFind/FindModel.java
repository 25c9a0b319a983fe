/*
 * Holds one query scheme in memory and turns its condition rows into a SQL WHERE text. The
 * constructors copy the owner's scheme ID, system, connection and visit before calling FindDB.
 * initFindModel sets the header, while initFieldItemModel and loadAdvFindValue append rows that
 * carry the model's connection and visit. getCondination walks the rows in order and builds one
 * term for each filled row. Brackets from empty rows are carried forward or closed, and the result
 * is joined with the expanded fixed condition. save and saveItem write the header and rows, and
 * the state codes mark new, changed and deleted data.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.baseDB.FindDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Env;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.iDataSource.ILnkDataSource;
import com.braleria.model.iDataSource.IVisit;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * 查询方案: one ah_Find row with its FindFieldModel rows (ah_FindValue), the WHERE text they
 * build, and saving through FindDB. Row states: 0 insert, 1 update, 2 delete, 3 saved.
 */
public class FindModel {
	private int m_idFind = 0;
	private int m_idSystem = 0;
	private int m_idMenu = 0;
	private int m_width = 0;
	private int m_height = 0;
	private int m_type = 0;
	/**
	 * The state starts at 0 (new). initFindModel sets it to 3, and the setters move it to 1,
	 * except while it is still 0.
	 */
	private int m_state = 0;
	private String m_title = " ";
	private String m_name = " ";
	private String m_memo = " ";
	private String m_fixCondition = " ";
	private String m_content = "";
	private String m_connName = "";
	private boolean m_isAutoSaveValue = false;
	private boolean m_isUserDef = false;
	private IVisit m_visit = null;
	private ILnkDataSource m_owner = null;
	/**
	 * getCondination joins the rows in this order, so reordering them changes how the brackets
	 * pair up and how the and/or chain reads.
	 */
	private Vector fields = new Vector(10);

	public FindModel() {
	}

	/**
	 * 运行时: the owner's find with the user's saved values.
	 */
	public FindModel(ILnkDataSource owner) {
		initOwner(owner);
		// With no visit the user ID is 0, the same ID the design-time constructor loads with.
		int userID = (null == m_visit) ? 0 : m_visit.getUserID();
		FindDB.initFindModel(this, userID);
		// The flag is tested only after FindDB.initFindModel returns, so it reflects the state
		// that load left behind.
		if (isAutoSaveValue()) {
			FindDB.loadAdvFindValue(this, userID);
		}
	}

	/**
	 * 设计时: the owner's find, or a new one (state 0) when the owner has none yet.
	 */
	public FindModel(ILnkDataSource owner, boolean isDesignFixFind, boolean isUserDef) {
		initOwner(owner);
		if (m_idFind > 0) {
			FindDB.initFindModel(this, 0);
		} else {
			m_name = owner.getName();
			m_title = owner.getTitle();
			m_isUserDef = isUserDef;
			m_state = 0;
		}
	}

	/**
	 * This must run before any row is added, because initFieldItemModel, loadAdvFindValue and
	 * addItem copy the connection, visit, ID or system from these fields into each row.
	 */
	private void initOwner(ILnkDataSource owner) {
		m_owner = owner;
		m_idFind = owner.getFindID();
		m_idSystem = owner.getSystemID();
		m_connName = owner.getConnName();
		m_visit = owner.getVisit();
	}

	public void initFindModel(int keyID, String title, String name, int width, int height,
			String memo, boolean isAutoSaveValue, boolean isUserDef, int systemID, int type,
			String fixCondition, String content) {
		m_idFind = keyID;
		m_title = title;
		m_name = name;
		m_width = width;
		m_height = height;
		m_memo = memo;
		m_isAutoSaveValue = isAutoSaveValue;
		m_isUserDef = isUserDef;
		m_idSystem = systemID;
		m_type = type;
		m_fixCondition = fixCondition;
		m_content = content;
		// A header loaded this way counts as saved (3), so later setter calls mark it as changed
		// (1).
		m_state = 3;
	}

	public void initFieldItemModel(int typefield, String strfield, String name, int align,
			String strtitle, int lngOrder, int compareModel, String lists, String strcouhao,
			String strRelation, String strCouhao2, String strOperation, String value,
			String strCouhao3, int keyid, int findID, boolean isEdit, int lngPara,
			int inoutType, boolean isFix, boolean isShow, String format, String condition,
			int TypeRef, int RefObjectID, String refFieldName, int idReferencefield,
			String refObject, int lngRefGroup, String defaultValue, int idSystem,
			int idSystemRef, boolean isForbid, String editlogic, int lngRowNum, int lngColNum,
			int lngRowWidth, int lngColWidth, int treeeID, int idSystemTree,
			String ValueExpress, int lngWidth, boolean isInputLoad, String ContentStr) {
		FindFieldModel field = new FindFieldModel(typefield, strfield, name, align, strtitle,
				lngOrder, compareModel, lists, strcouhao, strRelation, strCouhao2, strOperation,
				value, strCouhao3, keyid, findID, isEdit, lngPara, inoutType, isFix, isShow,
				format, condition, TypeRef, RefObjectID, refFieldName, idReferencefield,
				refObject, lngRefGroup, defaultValue, idSystem, idSystemRef, isForbid, editlogic,
				lngRowNum, lngColNum, lngRowWidth, lngColWidth, treeeID, idSystemTree,
				ValueExpress, lngWidth, isInputLoad, m_connName, ContentStr);
		// Each row gets the visit that is current at load time; setVisit updates the rows
		// afterwards.
		field.setVisit(m_visit);
		fields.add(field);
	}

	/**
	 * 用户保存的高级查询行 (Au_findvalue, ISFIX='N')
	 */
	public void loadAdvFindValue(String field, int lngDisplay, String Couhao, String Relation,
			String Couhao2, String Title, String Operation, String value, String Couhao3) {
		// Null brackets, relation and operation become a single space, and a null value becomes
		// "", so getCondination can trim them without null checks.
		FindFieldModel item = new FindFieldModel(m_idFind, m_idSystem);
		item.setName(field);
		item.setField(field);
		item.setTitle(Title);
		item.setDisplayType(lngDisplay);
		item.setCouhao(null == Couhao ? " " : Couhao);
		item.setRelation(null == Relation ? " " : Relation);
		item.setCouhao2(null == Couhao2 ? " " : Couhao2);
		item.setOperation(null == Operation ? " " : Operation);
		item.setCouhao3(null == Couhao3 ? " " : Couhao3);
		item.setValue(null == value ? "" : value);
		// The row is not fixed, so it enters the WHERE text only when the condition is built with
		// isAdv true.
		item.setFix(false);
		item.setConnName(m_connName);
		item.setVisit(m_visit);
		item.setState(3);
		fields.add(item);
	}

	public void addItem(FindFieldModel item) {
		// The scheme's current ID is still 0 for an unsaved scheme; saveItem stamps the rows again
		// with the current ID.
		item.setParentID(m_idFind);
		item.setSystemID(m_idSystem);
		item.setConnName(m_connName);
		fields.add(item);
	}

	/**
	 * 删除方案的全部字段 (ah_FindValue) and empties the field list.
	 */
	public void deleteAllFind() {
		// An unsaved scheme has nothing stored, so only the in-memory list is emptied.
		if (m_idFind > 0) {
			FindDB.delFindValue(m_idFind, m_idSystem, null);
		}
		fields.removeAllElements();
	}

	public void clearFindValue() {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			getField(i).clearValue();
		}
	}

	public void save() throws SQLStatementException {
		boolean isNew = (m_state == 0);
		// isNew is captured before this call, and the state is read again after it. The owner
		// learns the key only when a scheme that was new comes back in state 3.
		FindDB.saveFindModel(this);
		if (isNew && m_state == 3 && null != m_owner) {
			m_owner.setFindID(m_idFind);
		}
	}

	public void saveItem() throws SQLStatementException {
		Vector deleted = new Vector(2);
		int size = fields.size();
		FindFieldModel field;
		for (int i = 0; i < size; i++) {
			field = getField(i);
			// The parent ID is set again on every save, so rows added before the scheme had a key
			// carry the key it has now.
			field.setParentID(m_idFind);
			field.setSystemID(m_idSystem);
			field.save();
			// Rows still in state 2 after their own save are collected here and removed after the
			// loop, so the loop's indices stay valid.
			if (field.getState() == 2) {
				deleted.add(field);
			}
		}
		fields.removeAll(deleted);
	}

	public void setDefaultValue(Properties ctx) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			getField(i).setDefaultValue(ctx);
		}
	}

	/**
	 * 字段条件与固定条件的 WHERE 文本; advanced rows (not fixed) only when isAdv.
	 */
	public String getFindCondination(boolean isAdv) {
		return getCondination(isAdv, false);
	}

	/**
	 * As getFindCondination, leaving out the procedure/report parameters (lngPara > 0).
	 */
	public String getReportFindCondination(boolean isAdv) {
		return getCondination(isAdv, true);
	}

	private String getCondination(boolean isAdv, boolean isReport) {
		StringBuffer where = new StringBuffer();
		StringBuffer pending = new StringBuffer();
		int size = fields.size();
		FindFieldModel field;
		for (int i = 0; i < size; i++) {
			field = getField(i);
			// Without isAdv only fixed rows count, and for reports the procedure parameter rows
			// are skipped whatever isAdv is.
			if ((!isAdv && !field.isFix()) || (isReport && field.getLngPara() > 0)) {
				continue;
			}
			String term = getTerm(field);
			// Example: row A has "(" and no value, and row B is x = 1 followed by ")". A leaves
			// "(" pending, and B writes "(x = 1)". A single row with "(" and ")" but no value adds
			// nothing.
			if (term.length() == 0) {
				// keep this row's brackets: opening ones move to the next row, closing ones close
				pending.append(field.getCounhao().trim()).append(field.getCouhao2().trim());
				String close = field.getCouhao3().trim();
				for (int j = 0; j < close.length(); j++) {
					// Each ')' cancels the most recent '(' still pending. A ')' with no '('
					// pending closes a group already written to where, and any other character is
					// copied to where.
					int open = pending.toString().lastIndexOf("(");
					if (close.charAt(j) == ')' && open >= 0) {
						pending.deleteCharAt(open);
					} else {
						where.append(close.charAt(j));
					}
				}
				continue;
			}
			if (where.length() > 0) {
				// A blank relation becomes "and"; the first term written gets no relation in front
				// of it.
				String relation = field.getRelation().trim();
				where.append(" ").append(relation.length() > 0 ? relation : "and").append(" ");
			}
			where.append(pending).append(field.getCounhao().trim()).append(field.getCouhao2().trim())
					.append(term).append(field.getCouhao3().trim());
			// The brackets carried over from skipped rows are used up by this term.
			pending.setLength(0);
		}
		String def = getDefCondition();
		if (def.length() > 0) {
			if (where.length() > 0) {
				// Example: fixed "a=1" and the terms "b = 2 or c = 3" give "(a=1) and (b = 2 or c
				// = 3)"; with no terms, the fixed condition alone is returned.
				return new StringBuffer("(").append(def).append(") and (").append(where)
						.append(")").toString();
			}
			return def;
		}
		return where.toString();
	}

	// field operation value, or "" when the field has no column or no value
	private String getTerm(FindFieldModel field) {
		String column = field.getField().trim();
		Object value = field.getValue();
		// An empty column or a blank value leaves the row without a term, so getCondination keeps
		// only its brackets.
		if (column.length() == 0 || null == value || value.toString().trim().length() == 0) {
			return "";
		}
		String operation = field.getOperation().trim();
		if (operation.length() == 0) {
			operation = "=";
		}
		int type = field.getDisplayType();
		int db = CommPro.getTypeDataBase(m_connName);
		StringBuffer term = new StringBuffer();
		if (EditType.isDateType(type) && value instanceof Date) {
			// Dates are compared at day precision unless the display type is Time or DateTime, and
			// the same flag is used for the column and for the literal.
			boolean dayOnly = (type != EditType.Time && type != EditType.DateTime);
			term.append(MinDBUtil.TO_CHARDateField(column, dayOnly, db)).append(" ")
					.append(operation).append(" ").append(DBUtil.TO_DATEString(
							new Timestamp(((Date) value).getTime()), dayOnly));
		} else if (EditType.isNumericType(type)) {
			// The value is parsed again as a Double, so "5" is written as 5.0, and text that is
			// not a number throws NumberFormatException.
			term.append(column).append(" ").append(operation).append(" ")
					.append(new Double(value.toString()).toString());
		} else {
			String text = value.toString().trim();
			if (value instanceof Boolean) {
				text = DBUtil.getStringBoolean((Boolean) value);
			}
			// When the operation contains "like", a value without % is wrapped, so "abc" becomes
			// "%abc%"; a value that already holds % is left as typed.
			if (operation.toLowerCase().indexOf("like") >= 0 && text.indexOf("%") < 0) {
				text = new StringBuffer("%").append(text).append("%").toString();
			}
			term.append(column).append(" ").append(operation).append(" ")
					.append(DBUtil.TO_STRING(text));
		}
		return term.toString();
	}

	/**
	 * 固定条件, with its #..# and @..@ macros replaced.
	 */
	public String getDefCondition() {
		if (null == m_fixCondition || m_fixCondition.trim().length() == 0) {
			return "";
		}
		// Without an owner, no context is passed to the macro expansion.
		Properties ctx = (null == m_owner) ? null : m_owner.getCtx();
		return Env.getExpress(m_fixCondition.trim(), ctx, m_visit).trim();
	}

	/**
	 * A find that has condition fields (otherwise only its fixed condition counts).
	 */
	public boolean isBaseFind() {
		return fields.size() > 0;
	}

	public Vector getFixFind() {
		Vector rows = new Vector(10);
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			if (getField(i).isFix()) {
				rows.add(fields.get(i));
			}
		}
		return rows;
	}

	public Vector getParaFields() {
		// This returns a copy, so changing it leaves the scheme's rows alone; getFields returns
		// the live list.
		return new Vector(fields);
	}

	public Vector getProcedurePara() {
		Vector rows = new Vector(10);
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			if (getField(i).getLngPara() > 0) {
				rows.add(fields.get(i));
			}
		}
		return rows;
	}

	public Vector getConditions() {
		return getExpressFields(0, null);
	}

	public Vector getConditionFields(String context) {
		return getExpressFields(0, context);
	}

	public Vector getValueExpressItem() {
		return getExpressFields(1, null);
	}

	public Vector getValueExpressFields(String context) {
		return getExpressFields(1, context);
	}

	public Vector getEditExpressItem() {
		return getExpressFields(2, null);
	}

	public Vector getVisibleExpressFields(String context) {
		return getExpressFields(2, context);
	}

	// kind 0 condition, 1 value expression, 2 edit logic; with a context, those that name it
	private Vector getExpressFields(int kind, String context) {
		Vector rows = new Vector(10);
		int size = fields.size();
		FindFieldModel field;
		String express;
		for (int i = 0; i < size; i++) {
			field = getField(i);
			if (kind == 0) {
				express = field.getCondition();
			} else if (kind == 1) {
				express = field.getValueExpress();
			} else {
				express = field.getEditLogic();
			}
			if (express.trim().length() == 0) {
				continue;
			}
			// The context is matched as a substring, ignoring case: the context "qty" selects an
			// expression containing "QTY*2".
			if (null == context || express.toUpperCase().indexOf(context.toUpperCase()) >= 0) {
				rows.add(field);
			}
		}
		return rows;
	}

	public Vector getFields() {
		return fields;
	}

	public int getFieldCount() {
		return fields.size();
	}

	public FindFieldModel getField(int index) {
		if (index < 0 || index >= fields.size()) {
			return null;
		}
		return (FindFieldModel) fields.get(index);
	}

	public FindFieldModel getField2(int index) {
		return getField(index);
	}

	public FindFieldModel getField(String name) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			// Names are compared trimmed and ignoring case, and the first match is returned.
			if (getField(i).getName().trim().equalsIgnoreCase(name.trim())) {
				return getField(i);
			}
		}
		return null;
	}

	public int getKeyID() {
		return m_idFind;
	}

	public void setKeyID(int value) {
		m_idFind = value;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public void setSystemID(int value) {
		// Only a real change of system marks the scheme as modified.
		if (m_idSystem != value) {
			setState(1);
		}
		m_idSystem = value;
	}

	public int getMenuID() {
		return m_idMenu;
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String value) {
		m_title = value;
		setState(1);
	}

	public String getName() {
		return m_name;
	}

	public void setName(String value) {
		m_name = value;
		setState(1);
	}

	public int getWidth() {
		return m_width;
	}

	public void setWidth(int value) {
		m_width = value;
		setState(1);
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int value) {
		m_height = value;
		setState(1);
	}

	public String getMemo() {
		return m_memo;
	}

	public int getType() {
		return m_type;
	}

	/**
	 * 存储过程参数方案 is kept as type 1.
	 */
	public void setIsProcedure(boolean value) {
		int type = value ? 1 : 0;
		// The state changes only when the type actually flips between 0 and 1.
		if (m_type != type) {
			m_type = type;
			setState(1);
		}
	}

	public String getFixCondition() {
		if (null == m_fixCondition) {
			return " ";
		}
		return m_fixCondition;
	}

	public String getContent() {
		return m_content;
	}

	public boolean isAutoSaveValue() {
		return m_isAutoSaveValue;
	}

	public boolean isUserDef() {
		return m_isUserDef;
	}

	public String getConnName() {
		return m_connName;
	}

	public IVisit getVisit() {
		return m_visit;
	}

	public void setVisit(IVisit visit) {
		m_visit = visit;
		// Every existing row gets the new visit; rows added later take it from m_visit.
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			getField(i).setVisit(visit);
		}
	}

	public int getState() {
		return m_state;
	}

	/**
	 * A new find (state 0) stays new until it is saved.
	 */
	public void setState(int value) {
		// Example: a new scheme edited through setTitle keeps state 0, so save still sees it as
		// new. Changes to 2 or 3 are applied as given.
		if (m_state == 0 && value == 1) {
			return;
		}
		m_state = value;
	}
}
