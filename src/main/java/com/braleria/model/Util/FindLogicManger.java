/*
 * Static helpers that apply a FindModel's expressions to a Properties context and to on-screen
 * editors. The load forms first write the model's fixed find fields into ctx when isNeedLoad is
 * set, so later expressions can see them. The context forms normalise the changed field's name
 * into a token and handle only the fields the model ties to it. Conditions are resolved one by one
 * into each field's whole condition. Value and edit-logic expressions are batched into one EnvRun
 * on the model's connection and run together. Results go back to the field models, to a map of
 * encoded strings and to matching editors.
 */
package com.braleria.model.Util;

import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class FindLogicManger {
	public FindLogicManger() {
	}

	/**
	 * 根据固定页面条件重新产生显示页的整条查询条件
	 * @param ctx Properties
	 * @param findModel FindModel
	 * @param isNeedLoad boolean
	 */
	public static void changeCondition(Properties ctx, FindModel findModel,
			boolean isNeedLoad) {
		Vector expressButton = null;
		try {
			// Fixed fields enter ctx before any condition is resolved, so conditions can refer to
			// them. Exceptions are logged through Log.error and not passed on.
			if (isNeedLoad) { //如果是第一次加载
				Vector fields = findModel.getFixFind();
				//把固定字段的加入到条件中
				FindFieldModel field;
				int size2 = fields.size();
				for (int i = 0; i < size2; i++) {
					field = (FindFieldModel) fields.get(i);
					Env.putValue(ctx, field.getName(), field.getValue(),
							field.getDisplayType());
				}
			}

			expressButton = findModel.getConditions();
			int size = expressButton.size();
			FindFieldModel fieldItem;
			String express;
			String value;
			// Every condition in the model is resolved again, not only those a change affects.
			for (int i = 0; i < size; i++) {
				fieldItem = (FindFieldModel) expressButton.elementAt(i);
				express = fieldItem.getCondition();
				value = Env.getExpress(express, ctx, findModel.getVisit());
				fieldItem.setWholeCondtion(value);
			}
		}
		catch (Exception ex) {
			Log.error("changeCondition", ex);
		}
		finally {
			expressButton = null;
		}
		return;
	}

	/**
	 * 改变当前显示面板的查询条件
	 * @param context String includeField
	 * @param ctx Properties
	 * @param editComponents Map
	 * @param findModel FindModel
	 */
	public static void changeCondition(String context, Properties ctx,
																		 Map editComponents, FindModel findModel) {
		Vector expressButton = null;
    try {
      // A blank context or a null ctx returns without doing anything.
      if (context == null || context.trim().length() == 0 || null == ctx) {
        return;
      }
      // For example, "'amt'" becomes "amt" and then "@amt@"; "#amt" and "@amt@" pass through
      // unchanged.
      context = context.replaceAll("'", "");
      if (!context.startsWith("@") && !context.startsWith("#")) {
        context = new StringBuffer("@").append(context).append("@").toString();
      }
      // Only the condition fields the model returns for this token are resolved again.
      expressButton = findModel.getConditionFields(context);
      int size = expressButton.size();
      FindFieldModel fieldItem;
      String express;
      String value;
      for (int i = 0; i < size; i++) {
        fieldItem = (FindFieldModel) expressButton.elementAt(i);
        express = fieldItem.getCondition();
        value = Env.getExpress(express, ctx, findModel.getVisit());
        fieldItem.setWholeCondtion(value);
      }
    }
    catch (Exception ex) {
      Log.error("changeCondition", ex);
    }
    finally {
      expressButton = null;
    }
  }

	/**
	 * 执行字段取值表达式赋值,并且把赋值结果存入到temp中供以后使用
	 * @param ctx Properties
	 * @param editComponents Map
	 * @param findModel FindModel
	 * @param temp Map
	 * @param isNeedLoad boolean
	 * @return Map
	 */
	public static Map changeEditValue(Properties ctx, Map editComponents,
																		FindModel findModel, Map temp, boolean isNeedLoad) {
		if (isNeedLoad) { //如果是第一次加载
			Vector fields = findModel.getFixFind();
			//把固定字段的加入到条件中
			FindFieldModel field;
			int size2 = fields.size();
			for (int i = 0; i < size2; i++) {
				field = (FindFieldModel) fields.get(i);
				Env.putValue(ctx, field.getName(), field.getValue(),
						field.getDisplayType());
			}
		}
		// A field joins the batch only when its value expression is non-blank and also resolves to
		// non-blank text, so EnvItems can hold fewer items than expressButton.
		Vector expressButton = findModel.getValueExpressItem();
		int size = expressButton.size();
		// With no value-expression fields, temp is returned untouched, even if it is null.
		if (size == 0) {
			return temp;
		}
		FindFieldModel fieldItem;
		String express;
		String expressValue;
		Object value;
		EnvItem item;
		EnvRun EnvItems = new EnvRun(findModel.getConnName());

		for (int i = 0; i < size; i++) {
			fieldItem = (FindFieldModel) expressButton.elementAt(i);
			express = fieldItem.getValueExpress();
			if (express.trim().length() > 0) {
				item = new EnvItem(fieldItem, false);
				item.setName(fieldItem.getName());
				expressValue = Env.getExpress(express, ctx,
						fieldItem.getVisit());
				if (expressValue.trim().length() > 0) {
					item.setExpress(expressValue);
					EnvItems.addField(item);
				}
			}
		}
		// All batched expressions run in one call on findModel's connection. Results are then read
		// back by index, and getMyObject yields the FindFieldModel each item was built from.
		EnvItems.runValue();
		size = EnvItems.getSize();
		for (int i = 0; i < size; i++) {
			item = EnvItems.getField(i);
			fieldItem = (FindFieldModel) item.getMyObject();
			value = item.getValue();
			// For boolean display types, the result's text is turned into a Boolean through
			// DBUtil.getBoolean before it reaches the model and the editors.
			if (EditType.isBoolean(fieldItem.getDisplayType())) { //如果是布尔型,则进行特殊处理
				value = new Boolean(DBUtil.getBoolean(value.toString()));
			}
			fieldItem.setValue(value);
			// Entries take the form "value@#$" plus the formatted value, e.g. "value@#$12.50" if
			// getNumberFormat returns "12.50". A later entry under the same field name replaces an
			// earlier one.
			if (null != temp) {
				String retValue = EditType.getNumberFormat(fieldItem.getDisplayType(), fieldItem.getValue(), fieldItem.getFormat());
				String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
				temp.put(fieldItem.getName(), returnValue);
			}
			// Only editors registered under the field's name that are AEditor instances receive
			// the value.
			if (null != editComponents && editComponents.size() > 0) {
				setFieldValue(fieldItem.getName(), value, editComponents);
			}
		}
		expressButton = null;
		EnvItems = null;
		return temp;
	}

	/**
	 * 执行字段取值表达式赋值,并且把赋值结果存入到temp中供以后使用
	 * @param context String
	 * @param ctx Properties
	 * @param editComponents Map
	 * @param findModel FindModel
	 * @param temp Map
	 * @return Map
	 */
	public static Map changeEditValue(String context, Properties ctx,
																		Map editComponents, FindModel findModel, Map temp) {
		// Works like the load form, but is limited to the fields getValueExpressFields returns for
		// the normalised token, and fixed fields are not reloaded.
		if (context == null || context.trim().length() == 0 || null == ctx) {
			return temp;
		}
		context = context.replaceAll("'", "");
		if (!context.startsWith("@") && !context.startsWith("#")) {
			context = new StringBuffer("@").append(context).append("@").toString();
		}
		Vector expressButton = findModel.getValueExpressFields(context);
		int size = expressButton.size();
		if (size == 0) {
			return temp;
		}
		FindFieldModel fieldItem;
		String express;
		String expressValue;
		Object value;
		EnvItem item;
		EnvRun EnvItems = new EnvRun(findModel.getConnName());

		for (int i = 0; i < size; i++) {
			fieldItem = (FindFieldModel) expressButton.elementAt(i);
			express = fieldItem.getValueExpress();
			if (express.trim().length() > 0) {
				item = new EnvItem(fieldItem, false);
				item.setName(fieldItem.getName());
				expressValue = Env.getExpress(express, ctx,
						fieldItem.getVisit());
				if (expressValue.trim().length() > 0) {
					item.setExpress(expressValue);
					EnvItems.addField(item);
				}
			}
		}
		EnvItems.runValue();
		size = EnvItems.getSize();
		for (int i = 0; i < size; i++) {
			item = EnvItems.getField(i);
			fieldItem = (FindFieldModel) item.getMyObject();
			value = item.getValue();
			if (EditType.isBoolean(fieldItem.getDisplayType())) { //如果是布尔型,则进行特殊处理
				value = new Boolean(DBUtil.getBoolean(value.toString()));
			}
			fieldItem.setValue(value);
			if (null != temp) {
				String retValue = EditType.getNumberFormat(fieldItem.
						getDisplayType(), fieldItem.getValue(),
						fieldItem.getFormat());
				String returnValue = new StringBuffer("value").append("@#$").
						append(retValue).toString();
				temp.put(fieldItem.getName(), returnValue);
			}
			if (null != editComponents && editComponents.size() > 0) {
				setFieldValue(fieldItem.getName(), value, editComponents);
			}
		}
		expressButton = null;
		EnvItems = null;
		return temp;
	}

	/**
	 * 执行字段属性表达式
	 * @param ctx Properties
	 * @param editComponents Map
	 * @param findModel FindModel
	 * @param pageName String
	 * @param isNeedLoad boolean
	 * @return Map
	 */
	public static Map changeEditVisible(Properties ctx, Map editComponents,
																			FindModel findModel, String pageName, boolean isNeedLoad) {
		if (isNeedLoad) { //如果是第一次加载
			Vector fields = findModel.getFixFind();
			//把固定字段的加入到条件中
			FindFieldModel field;
			int size2 = fields.size();
			for (int i = 0; i < size2; i++) {
				field = (FindFieldModel) fields.get(i);
				Env.putValue(ctx, field.getName(), field.getValue(),
						field.getDisplayType());
			}
		}
		// temp starts as an empty map, so callers always get a non-null map, even when there are
		// no edit-logic fields.
		Map temp = new HashMap(2);

		Vector expressButton = findModel.getEditExpressItem();
		int size = expressButton.size();
		if (size == 0) {
			return temp;
		}
		temp = setLogicValue(expressButton, ctx, editComponents, pageName, findModel.getConnName());
		expressButton = null;
		return temp;
	}

	/**
	 * 执行字段属性表达式
	 * @param context String
	 * @param ctx Properties
	 * @param editComponents Map
	 * @param findModel FindModel
	 * @param pageName String
	 * @return Map
	 */
	public static Map changeEditVisible(String context, Properties ctx,
																			Map editComponents, FindModel findModel,
																			String pageName) {
		// Fields come from getVisibleExpressFields for the token, but setLogicValue evaluates
		// their edit-logic expression.
		Map temp = new HashMap(2);

		if (context == null || context.trim().length() == 0 || null == ctx) {
			return temp;
		}
		context = context.replaceAll("'", "");
		if (!context.startsWith("@") && !context.startsWith("#")) {
			context = new StringBuffer("@").append(context).append("@").toString();
		}
		Vector expressButton = findModel.getVisibleExpressFields(context);
		int size = expressButton.size();
		if (size == 0) {
			return temp;
		}
		temp = setLogicValue(expressButton, ctx, editComponents, pageName, findModel.getConnName());
		expressButton = null;
		return temp;
	}

	private static void setFieldEnable(String name, boolean isEnable,
																		 Map editComponents) {
		// The field's component and its label, stored under "lab_" + name, are switched together.
		// Missing entries and entries that are not a Component are skipped.
		Object obj = editComponents.get(name);;
		if (obj != null && obj instanceof Component) {
			Component component = (Component) obj;
			if (component != null) {
				component.setEnabled(isEnable);
			}
		}
		String labelName = new StringBuffer("lab_").append(name).toString();
		obj = editComponents.get(labelName);
		if (obj != null && obj instanceof Component) {
			Component component = (Component) obj;
			if (component != null) {
				component.setEnabled(isEnable);
			}
		}

	}

	private static void setFieldValue(String name, Object value,
																		Map editComponents) {
		// Entries that are not AEditor instances are ignored, so they keep their current value.
		Object obj = editComponents.get(name);;
		if (obj != null && obj instanceof AEditor) {
			AEditor component = (AEditor) obj;
			if (component != null) {
				component.setValue(value);
			}
		}
	}

	private static Map setLogicValue(Vector expressButton, Properties ctx,
																	 Map editComponents, String pageName, String connName) {
		int size = expressButton.size();
    Map temp = new HashMap(2);

    FindFieldModel fieldItem;
    String express;
    String expressValue;
    EnvItem item;
    // Logic expressions are evaluated on the given connection, and each result is read as a
    // boolean.
    EnvRun EnvItems = new EnvRun(connName);

    // Fields whose edit-logic expression is blank, or resolves to blank text, are left out and
    // keep their current state.
    for (int i = 0; i < size; i++) {
      fieldItem = (FindFieldModel) expressButton.elementAt(i);
      express = fieldItem.getEditLogic();
      if (express.trim().length() > 0) {
        item = new EnvItem(fieldItem, true);
        item.setName(fieldItem.getName());
        expressValue = Env.getExpress(express, ctx, fieldItem.getVisit());
        if (expressValue.trim().length() > 0) {
          item.setExpress(expressValue);
          EnvItems.addField(item);
        }
      }
    }
    EnvItems.runValue();
    size = EnvItems.getSize();
    boolean isEnable;
    String name;
    String returnValue;
    for (int i = 0; i < size; i++) {
      item = EnvItems.getField(i);
      fieldItem = (FindFieldModel) item.getMyObject();
      isEnable = item.getBooleanValue();
      name = item.getName();
      // The flag is inverted for the page: an enabled field gives "disabled@#$0" and a disabled
      // one gives "disabled@#$1".
      int tempInt = 1;
      if (isEnable) {
        tempInt = 0;
      }
      returnValue = new StringBuffer("disabled").append("@#$").append(tempInt).toString();
      // Reference fields that are not combo boxes also get handler text. For field "dept" on page
      // "p1", enabled gives "disabled@#$0$#@ETONCLICK@#$return
      // submitValue('dept','N',this,'p1');". Disabled gives the handler "return false;".
      if ( (fieldItem.getDisplayType() == EditType.RefType) &&
          fieldItem.getRefType() != ModelConstant.REFTYPE_COMBOX) {
        if (tempInt == 1) {
          returnValue = new StringBuffer(returnValue).append("$#@ETONCLICK@#$").append(
              "return false;").
              toString();
        } else {
          returnValue = new StringBuffer(returnValue).append("$#@ETONCLICK@#$").append(
              "return submitValue('").
              append(name).append("','N',this,'").append(pageName).append("');").toString();
        }
      }
      // Each result is recorded three ways: in the returned map by field name, on the field model
      // through setEnable, and on any registered component and its label.
      temp.put(name, returnValue);
      fieldItem.setEnable(isEnable);
      if (null != editComponents && editComponents.size() > 0) {
        setFieldEnable(name, isEnable, editComponents);
      }
    }
    EnvItems = null;

    expressButton = null;
    return temp;
  }

}
