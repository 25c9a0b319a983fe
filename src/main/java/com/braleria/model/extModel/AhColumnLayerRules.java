package com.braleria.model.extModel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.otherDB.ColumnLayerRuleDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IVisit;

import java.util.Vector;

/**
 * 分级编码规则: every active au_layerrule row (ColumnLayerRule), loaded once and looked up by
 * field (or by edit form) and system; ClearLayer drops the cache after a change.
 */
public class AhColumnLayerRules {
	private static AhColumnLayerRules m_layerRules = null;
	private Vector m_rules = new Vector(10);

	public static synchronized AhColumnLayerRules getMyObject() {
		if (null == m_layerRules) {
			AhColumnLayerRules rules = new AhColumnLayerRules();
			ColumnLayerRuleDB.loadAllColumnLayer(rules);
			m_layerRules = rules;
		}
		return m_layerRules;
	}

	public static synchronized void ClearLayer() {
		m_layerRules = null;
	}

	public void initColumnLayerModel(int idkey, int idEdit, int idField, String FieldName,
			int MaxLength, int MaxLayer, int SingleLayerMaxLen, boolean isAuto, int OneLength,
			int TwoLength, int ThreeLength, int FourLength, int FiveLength, int SixLength,
			String Memo, String name, int idSystem, String Condtion) {
		m_rules.add(new ColumnLayerRule(idkey, idEdit, idField, FieldName, MaxLength, MaxLayer,
				SingleLayerMaxLen, isAuto, OneLength, TwoLength, ThreeLength, FourLength,
				FiveLength, SixLength, Memo, name, idSystem, Condtion));
	}

	// the rule of a field (isEdit false) or of an edit form (isEdit true), or null
	private ColumnLayerRule getRule(int id, int idSystem, boolean isEdit) {
		int size = m_rules.size();
		for (int i = 0; i < size; i++) {
			ColumnLayerRule rule = (ColumnLayerRule) m_rules.get(i);
			if ((isEdit ? rule.getEditID() : rule.getFieldID()) == id
					&& rule.getSystemID() == idSystem) {
				return rule;
			}
		}
		return null;
	}

	private static ColumnLayerRule getFieldRule(int idField, int idSystem) {
		return getMyObject().getRule(idField, idSystem, false);
	}

	/**
	 * The rule of an edit form; an empty rule (not automatic) when it has none.
	 */
	public ColumnLayerRule getLayerRule(int idEdit, int idSystem) {
		ColumnLayerRule rule = getRule(idEdit, idSystem, true);
		return null == rule ? new ColumnLayerRule() : rule;
	}

	public static String getEditFieldTip(int idField, int idSystem) {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		return null == rule ? "" : rule.getTip();
	}

	public static String getFieldTip(int idEdit, int idSystem) {
		ColumnLayerRule rule = getMyObject().getRule(idEdit, idSystem, true);
		return null == rule ? "" : rule.getTip();
	}

	public static boolean isAutoCode(int idField, int idSystem) {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		return null != rule && rule.isAuto();
	}

	public static int getMyLen(int idField, String code, int idSystem) {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		return null == rule ? 0 : rule.getMyLen(code);
	}

	public static int getNextLayerLen(int idField, String code, int idSystem) {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		return null == rule ? 0 : rule.getNextLayerLen(code);
	}

	public static int getUperLen(int idField, String code, int idSystem) {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		return null == rule ? 0 : rule.getUpperLen(code);
	}

	/**
	 * 编码格式: the code's length must end a layer of the field's rule.
	 */
	public static void checkCode(int idField, String code, int idSystem)
			throws SQLStatementException {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		if (null != rule) {
			rule.checkCode(code);
		}
	}

	/**
	 * 上级编码: below the first layer, the code without its own layer must exist in the table.
	 */
	public static void checkUpperCode(int idField, String table, String codeName, String code,
			String keyName, int keyID, int idSystem, String connName)
			throws SQLStatementException {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		if (null == rule || rule.getUpperLen(code) == 0) {
			return;
		}
		String upperCode = code.substring(0, code.length() - rule.getMyLen(code));
		DataUtil.checkUpperCodeValue(table, codeName, upperCode, keyName, keyID, connName);
	}

	/**
	 * 下级编码: a code with codes below it can not be changed or deleted.
	 */
	public static void checkHaveNextCode(int idField, String table, String codeName,
			String code, int idSystem, String keyName, int keyID, boolean isDel,
			String connName) throws SQLStatementException {
		if (null != getFieldRule(idField, idSystem)) {
			DataUtil.checkHaveNextCode(table, codeName, code, keyName, keyID, isDel, connName);
		}
	}

	/**
	 * 下一个编码: the code after the greatest one below upperCode, one layer down, zero-padded.
	 */
	public static String getNextCode(int idField, String upperCode, String table,
			String keyName, int idSystem, IVisit visit, FormModel form)
			throws SQLStatementException {
		ColumnLayerRule rule = getFieldRule(idField, idSystem);
		if (null == rule) {
			return "";
		}
		upperCode = null == upperCode ? "" : upperCode.trim();
		int len = rule.getNextLayerLen(upperCode);
		String condition = rule.getCondtion().trim();
		if (condition.length() > 0) {
			condition = Env.getExpress(condition, form.getCtx(), visit);
		}
		String maxCode = DataUtil.GetNextCodeValue(table, keyName, upperCode, len, condition,
				form.getConnName());
		int next = 1;
		if (null != maxCode && maxCode.trim().length() > upperCode.length()) {
			next = Integer.parseInt(maxCode.trim().substring(upperCode.length())) + 1;
		}
		String stream = String.valueOf(next);
		if (len <= 0 || stream.length() > len) {
			throw new SQLStatementException(BundleData.getSetString("编码已满!"), 40);
		}
		StringBuffer code = new StringBuffer(upperCode);
		for (int i = stream.length(); i < len; i++) {
			code.append("0");
		}
		return code.append(stream).toString();
	}
}
