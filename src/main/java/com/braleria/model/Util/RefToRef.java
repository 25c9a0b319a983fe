/*
 * Static helpers that carry a reference action from a source record into a new target model: a
 * bill edit operation, a list, a process or a report. Each item of the RefActionModel pairs a
 * source field with a target field. The tens digit of the action type picks where values are read:
 * 0 reads a report field of the source row, 1 a list field of the same row, 2 an edit field of the
 * form. Bill targets also get a where clause built from the same pairs, and the bill ID may come
 * from an expression filled with row values.
 */
package com.braleria.model.Util;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.BillEditModel;
import com.braleria.model.editModel.BillInTableEditModel;
import com.braleria.model.extOther.RefActionItem;
import com.braleria.model.extOther.RefActionModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.report.reportModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class RefToRef {

	/**
	 * Returns null when no item yields a value, because the edit operation is only built on the
	 * first usable value. Action types below 10 skip the field copying and go straight to the
	 * report path.
	 */
	public static IEditOperation RefToBill(AhTableModel model, FindModel findModel, FormModel formModel, RefActionModel refAction, IVisit visit, int idConn) {

		// 如果是报表，则直接传递报表的记录给FORM
		if (refAction.getTypeAction() < 10)
			return getReportToBill(model, refAction, visit, idConn);

		// The condition is built before the loop from every item with a bill target, so the bill
		// opens filtered on all mapped fields. It is not limited to those that later get a value.
		String condition = getCondition(refAction, model, formModel, idConn);

		IEditOperation editOperation = null;
		RefActionItem actionItem = null;
		FindFieldModel field = null;
		EditField editField = null;
		String name = null;

		int count = refAction.getRowCount();
		int type = refAction.getTypeAction() / 10;
		for (int i = 0; i < count; i++) {
			Object value = null;
			actionItem = refAction.getField(i);
			int idFindItem = actionItem.getBillTargetFieldID();
			if (idFindItem > 0) {
				// Starts as a blank string so that a type outside 0 to 2 still counts as a value.
				// Only a null returned by the model or the form leaves the field untouched.
				value = " ";
				name = "";
				if (type == 0) {
					name = actionItem.getReportFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 1) {
					name = actionItem.getListFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 2) {
					name = actionItem.getEditFieldName();
					if (null != formModel.getField(name)) {
						value = formModel.getField(name).getValue();
					}
				}

				if (value != null) {
					if (null == editOperation) {
						// Created lazily and reused, so every item writes into the same bill's
						// edit model.
						editOperation = getBillEditOperation(model, refAction, visit, condition);
					}
					// The target is looked up by name, so a target name missing from the bill's
					// edit model leaves editField unset before the calls below.
					editField = editOperation.getEditModel().getField(actionItem.getBillTargetFieldName());
					// 表单设置默认值
					editField.setDefalut(EditType.getDisplayValue(value));
					editField.setValue(value);
				}
			}
		}
		actionItem = null;
		field = null;
		editField = null;
		return editOperation;
	}

	public static AListModel RefToList(AhTableModel model, FindModel findModel, FormModel formModel, RefActionModel refAction) {
		IVisit visit = null;
		if (null != findModel) {
			visit = findModel.getVisit();
		}
		// The visit comes from the caller's find model, so a null find model builds the list
		// without a visit.
		AListModel m_listmodel = new AListModel(refAction.getListTargetID(), refAction.getSystemIDTo(), visit);

		m_listmodel.setVisit(visit);
		boolean isAutoLoad = true;
		FindModel newFindModel = m_listmodel.getFindCondition();

		RefActionItem actionItem = null;
		FindFieldModel field = null;
		String name = null;
		int count = refAction.getRowCount();
		int type = refAction.getTypeAction() / 10;
		// First pass fills the new list's find conditions; each value is both the field default
		// and the current value.
		for (int i = 0; i < count; i++) {
			Object value = null;
			actionItem = refAction.getField(i);
			int idFindItem = actionItem.getFindTargetFieldID();
			if (idFindItem > 0) {
				field = newFindModel.getField(actionItem.getFindTargetFieldName());

				name = "";
				if (type == 0) {
					name = actionItem.getReportFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 1) {
					name = actionItem.getListFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 2) {
					name = actionItem.getEditFieldName();
					if (null != formModel.getField(name)) {
						value = formModel.getField(name).getValue();
					}
				}
				// Falls back to the caller's find model when the source name is blank or the value
				// is null or the text "null". For example, a list cell holding null takes the
				// value of the named find field instead.
				if (name.trim().length() == 0 || value == null || value.toString().equalsIgnoreCase("null")) {
					name = actionItem.getFindFieldName();
					if (null != findModel && name.trim().length() > 0)
						value = findModel.getField(name).getValue();
				}
				if (value != null) {
					field.setDefault(value.toString());
					field.setValue(value);
				}
			}
		}
		EditField editField = null;
		// Second pass puts the same source values into the list's edit form as defaults, so
		// records added from the list start prefilled.
		for (int i = 0; i < count; i++) {
			Object obj = null;
			actionItem = refAction.getField(i);
			int idFindItem = actionItem.getEditTargetFieldID();
			// When the action has a bill form list, the bill target ID is used to locate the edit
			// field instead of the edit target ID.
			if (refAction.getBillFormList() > 0) {
				idFindItem = actionItem.getBillTargetFieldID();
			}

			if (idFindItem > 0) {
				obj = m_listmodel.getEditOperationModel();
				if (obj != null) {
					// Fields are matched by form ID here, not by name as in the find pass.
					editField = m_listmodel.getEditOperationModel().getEditModel().getFieldFormID(idFindItem);
				}

				Object value = null;
				name = "";
				if (type == 0) {
					name = actionItem.getReportFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 1) {
					name = actionItem.getListFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 2) {
					name = actionItem.getEditFieldName();
					if (null != formModel.getField(name)) {
						value = formModel.getField(name).getValue();
					}
				}
				if (value != null && null != editField) {
					editField.setDefalut(EditType.getDisplayValue(value));
				}
			}
		}
		// Auto-load is always on, so the list queries with the copied conditions as soon as it is
		// shown.
		m_listmodel.setAutoLoad(isAutoLoad);
		FormModel newformMmodel = m_listmodel.getEditOperationModel().getEditModel();
		// 设置默认值
		EditUtil.setInitDefaultValue(newformMmodel.getFields(), newformMmodel.getCtx(), newformMmodel.getConnName());

		newFindModel = null;
		actionItem = null;
		field = null;
		editField = null;
		return m_listmodel;
	}

	public static ProcessMode RefToProcess(AhTableModel model, FindModel findModel, FormModel formModel, RefActionModel refAction, IVisit visit) {
		ProcessMode m_processModel = new ProcessMode(refAction.getProcessTarget(), refAction.getSystemIDTo(), visit);

		m_processModel.setVisit(visit);
		int count = refAction.getRowCount();
		int type = refAction.getTypeAction() / 10;
		RefActionItem actionItem = null;
		EditField editField = null;
		Object value = null;
		for (int i = 0; i < count; i++) {
			actionItem = refAction.getField(i);
			int idFindItem = actionItem.getProcessTargetFieldID();
			if (idFindItem > 0) {
				// Process fields are matched by name; items whose target is absent from the
				// process are skipped.
				editField = m_processModel.getField(actionItem.getProcessTargetFieldName());
				value = null;
				if (null != editField) {

					String name = "";
					if (type == 0) {
						name = actionItem.getReportFieldName();
						if (null != model) {
							value = model.getValue(name);
						}
					} else if (type == 1) {
						name = actionItem.getListFieldName();
						if (null != model) {
							value = model.getValue(name);
						}
					} else if (type == 2) {
						name = actionItem.getEditFieldName();
						if (null != formModel.getField(name)) {
							value = formModel.getField(name).getValue();
						}
					}
					if (value != null && null != editField) {
						// 表单设置默认值
						editField.setDefalut(value.toString());
						// Unless the process allows editing prefilled values, any field given a
						// value is locked so the passed value cannot be changed.
						if (!m_processModel.isHaveValueEnable()) {
							editField.setReadOnly(true);
						}
					}
					// Runs after the source value, so a non-null find field value overrides it as
					// the default.
					name = actionItem.getFindFieldName();
					if (null != findModel && null != name && name.trim().length() > 0) {
						value = findModel.getField(name).getValue();
						// 表单设置默认值
						if (value != null) {
							editField.setDefalut(value.toString());
							if (!m_processModel.isHaveValueEnable()) {
								editField.setReadOnly(true);
							}
						}
					}

					name = actionItem.getFindFieldName();
					if (null != findModel && null != name && name.trim().length() > 0) {
						value = findModel.getField(name).getValue();
						// 表单设置默认值
						if (value != null) {
							editField.setDefalut(value.toString());
							if (!m_processModel.isHaveValueEnable()) {
								editField.setReadOnly(true);
							}
						}
					}
				}
			}
		}
		// 设置默认值
		EditUtil.setInitDefaultValue(m_processModel.getFields(), m_processModel.getCtx(), m_processModel.getConnName());
		// Defaults are initialised after the copying, using the process's own context and
		// connection.
		actionItem = null;
		editField = null;
		return m_processModel;
	}

	public static reportModel RefToReport(AhTableModel model, FindModel findModel, FormModel formModel, RefActionModel refAction) {
		IVisit visit = null;
		if (null != findModel) {
			visit = findModel.getVisit();
		}
		reportModel m_reportmodel = new reportModel(refAction.getReportTarget(), refAction.getSystemIDTo(), visit);
		m_reportmodel.setVisit(visit);
		// The model is initialised before its find condition is read. A null find condition skips
		// all copying, and the report still returns.
		m_reportmodel.initModel();
		boolean isAutoLoad = true;
		FindModel newFindModel = m_reportmodel.getFindCondition();
		int count = refAction.getRowCount();
		RefActionItem actionItem = null;
		FindFieldModel field = null;
		String name = null;
		int type = refAction.getTypeAction() / 10;
		if (null != newFindModel) {
			Object value = null;
			for (int i = 0; i < count; i++) {
				actionItem = refAction.getField(i);
				int idFindItem = actionItem.getFindTargetFieldID();
				if (idFindItem > 0) {
					field = newFindModel.getField(actionItem.getFindTargetFieldName());
					value = null;
					name = "";
					if (type == 0) {
						name = actionItem.getReportFieldName();
						if (null != model) {
							value = model.getValue(name);
						}
					} else if (type == 1) {
						name = actionItem.getListFieldName();
						if (null != model) {
							value = model.getValue(name);
						}
					} else if (type == 2) {
						name = actionItem.getEditFieldName();
						if (null != formModel.getField(name)) {
							value = formModel.getField(name).getValue();
						}
					}
					// Same fallback as the list: a blank name, null or "null" value takes the
					// named field of the caller's find model.
					if (name.trim().length() == 0 || value == null || value.toString().equalsIgnoreCase("null")) {
						name = actionItem.getFindFieldName();
						if (null != findModel && name.trim().length() > 0)
							value = findModel.getField(name).getValue();
					}
					if (value != null) {
						field.setDefault(value.toString());
						field.setValue(value);
					}
				}
			}
		}
		m_reportmodel.setAutoLoad(isAutoLoad);
		newFindModel = null;
		actionItem = null;
		field = null;
		return m_reportmodel;
	}

	/**
	 * Opens one bill record by key. The key column is fieldName when it is not blank; otherwise it
	 * is the bill's key field. For example, idKey 42 with a blank fieldName loads the record whose
	 * key field equals 42.
	 */
	public static BillBaseOperationModel ToBill(int idBill, int idSystem, IVisit visit, int idKey, String fieldName) {
		BillBaseOperationModel m_model = null;
		BillModel model = new BillModel(idBill, idSystem, visit);
		model.setVisit(visit);
		String keyName = "";
		if (null != fieldName && fieldName.trim().length() > 0) {
			keyName = fieldName;
		} else {
			keyName = model.getKeyField().getName();
		}
		// The bill type decides the wrapper: a body-edit bill gets BillEditModel, an in-table body
		// bill gets BillInTableEditModel, and any other type gets the base operation model.
		if (model.getBillType() == ModelConstant.BILLTYPE_BODYEDIT) {
			m_model = new BillEditModel(model, new Integer(idKey), keyName, false, "");
		} else if (model.getBillType() == ModelConstant.BILLTYPE_BODY) {
			m_model = new BillInTableEditModel(model, new Integer(idKey), keyName, false, "");
		} else {
			m_model = new BillBaseOperationModel(model, new Integer(idKey), keyName, false, "");
		}
		m_model.setVisit(visit);
		return m_model;
	}

	/**
	 * Opens a bill by where clause instead of key, passing key 0 and an empty key name with the
	 * condition.
	 */
	public static BillBaseOperationModel ToBill(int idBill, int idSystem, IVisit visit, String condition) {
		BillBaseOperationModel m_model = null;
		BillModel model = new BillModel(idBill, idSystem, visit);
		model.setVisit(visit);
		String keyName = "";
		if (model.getBillType() == ModelConstant.BILLTYPE_BODYEDIT) {
			m_model = new BillEditModel(model, new Integer(0), keyName, false, condition);
		} else if (model.getBillType() == ModelConstant.BILLTYPE_BODY) {
			m_model = new BillInTableEditModel(model, new Integer(0), keyName, false, condition);
		} else {
			m_model = new BillBaseOperationModel(model, new Integer(0), keyName, false, condition);
		}
		m_model.setVisit(visit);
		return m_model;
	}

	private static IEditOperation getBillEditModel(int idTypeBill, int idSystem, IVisit visit, String condition) {
		BillBaseOperationModel m_model = null;
		m_model = ToBill(idTypeBill, idSystem, visit, condition);
		return m_model;
	}

	/**
	 * Resolves the target bill ID from the current row before opening it in the target system.
	 */
	private static IEditOperation getBillEditOperation(AhTableModel model, RefActionModel refAction, IVisit visit, String condition) {
		int idTypeBill = getBillTargetID(model, refAction);
		return getBillEditModel(idTypeBill, refAction.getSystemIDTo(), visit, condition);
	}

	/**
	 * A non-zero configured bill target ID is returned as is. Zero means the ID is computed by
	 * evaluating the target expression.
	 */
	public static int getBillTargetID(AhTableModel model, RefActionModel refAction) {
		int idTypeBill = refAction.getBillTargetID();
		if (idTypeBill == 0) {
			String express = refAction.getBillTargetExpress();
			if (express.trim().length() > 0) {
				int count = 0;
				// 将表达式中的@字段名@替换为当前记录的值
				while (true) {
					if (express.indexOf("@") <= -1)
						break;
					int index = express.indexOf("@");
					int index2 = express.indexOf("@", index + 1);
					String s = express.substring(index, index2 + 1);
					String name = s.replaceAll("@", "");
					// The token is upper-cased and stripped of single quotes before lookup, so
					// '@kind@' reads the KIND column.
					name = name.toUpperCase();
					name = name.replaceAll("'", "");
					// Without a row the token becomes a blank and then "0", so the expression
					// still evaluates.
					Object obj = " ";
					if (null != model) {
						obj = model.getValue(name);
					}
					String value = String.valueOf(obj);
					if (value.trim().length() == 0) {
						value = "0";
					}
					express = express.replaceAll(s, value);
					// Caps the replacements at 21 tokens so the loop ends even if a replaced value
					// itself contains @.
					if (++count > 20)
						break;
				}
			}
			// The result is cast to Integer, so the expression must evaluate to an integer.
			Object value = MinDBUtil.exeArithmeticExpress(express, true, "");
			idTypeBill = ((Integer) value).intValue();
		}
		return idTypeBill;
	}

	/**
	 * Joins one "field=value" term per item with a bill target field, using " and ". For example,
	 * CODE='A1' and QTY=5.
	 */
	private static String getCondition(RefActionModel refAction, AhTableModel model, FormModel formModel, int ConnID) {

		StringBuffer where = new StringBuffer("");
		Vector fields = refAction.getFields();
		int size = fields.size();
		RefActionItem actionItem = null;
		String name = null;
		Object value = null;
		int type = refAction.getTypeAction() / 10;

		for (int i = 0; i < size; i++) {
			actionItem = (RefActionItem) fields.get(i);
			int idFindItem = actionItem.getBillTargetFieldID();
			// Reset per item to a blank string. A type outside 0 to 2 therefore yields an empty
			// string comparison such as CODE=''.
			value = " ";
			if (idFindItem > 0) {
				name = "";
				if (type == 0) {
					name = actionItem.getReportFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 1) {
					name = actionItem.getListFieldName();
					if (null != model) {
						value = model.getValue(name);
					}
				} else if (type == 2) {
					name = actionItem.getEditFieldName();
					if (null != formModel.getField(name)) {
						value = formModel.getField(name).getValue();
					}
				}
				String field = actionItem.getBillTargetFieldName();
				String temp1 = getConditon(value, field, ConnID);
				if (where.length() > 0)
					where.append(" and ");
				where.append(temp1);
			}
		}

		return where.toString();
	}

	/**
	 * Formats by the value's runtime type. Dates go through the connection-specific date-to-text
	 * wrapper as yyyy-MM-dd. Booleans use the database boolean string, and strings and other
	 * objects are quoted with single quotes doubled. Numbers and null are left unquoted.
	 */
	private static String getConditon(Object value, String name, int idconn) {
		String tempValue = " ";
		String where = new String();
		if (value instanceof Date) {
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			tempValue = dataFormat.format((Date) value);
			where = new StringBuffer(MinDBUtil.TO_CHARDateField(name, idconn)).append("='").append(tempValue).append("'").toString();
			dataFormat = null;
		} else if (value instanceof Boolean) {
			tempValue = DBUtil.getStringBoolean((Boolean) value);
			where = new StringBuffer(name).append("='").append(tempValue).append("'").toString();
		} else if (value instanceof String) {
			// 转义单引号
			tempValue = String.valueOf(value).trim().replace("'", "''");
			where = new StringBuffer(name).append("='").append(tempValue).append("'").toString();
		} else if (value == null || value instanceof Number) {
			// Null becomes the literal text null, giving for example QTY=null.
			tempValue = String.valueOf(value).trim();
			where = new StringBuffer(name).append("=").append(tempValue).toString();
		} else {
			// 非数值类型按字符串处理，转义单引号
			tempValue = String.valueOf(value).trim().replace("'", "''");
			where = new StringBuffer(name).append("='").append(tempValue).append("'").toString();
		}
		// The term carries no surrounding spaces or parentheses; getCondition adds the " and "
		// joins.
		return where;
	}

	private static IEditOperation getReportToBill(AhTableModel model, RefActionModel refAction, IVisit visit, int connID) {
		int idTypeBill = getBillTargetID(model, refAction);
		// A null form is safe here because only type 2 reads the form, and that needs an action
		// type of 20 to 29. This path is taken only for types below 10.
		String condition = getCondition(refAction, model, null, connID);
		return getBillEditModel(idTypeBill, refAction.getSystemIDTo(), visit, condition);
	}

}
