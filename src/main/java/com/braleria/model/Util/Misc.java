/*
 * Small shared helpers: the CRLF line break, readable exception text, a memory snapshot in the
 * log, process exit, encoding per-field values and disabled flags into one delimited string, and
 * applying a changed field value to the edit-logic rules.
 */
package com.braleria.model.Util;

import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 杂项工具
 */
public class Misc {

	/**
	 * 换行符
	 */
	public static String getCrf() {
		// Always CRLF, whatever the platform's own line separator is.
		return "\r\n";
	}

	/**
	 * 异常的提示文字
	 */
	public static String message(Exception ex) {
		String msg = ex.getMessage();
		// A null or blank message falls back to toString(), which includes the exception class
		// name.
		if (msg == null || msg.trim().length() == 0)
			msg = ex.toString();
		return msg.trim();
	}

	/**
	 * 记录内存使用情况
	 */
	public static void saveMemoryLog(String title) {
		// All figures are integer kilobytes; used is total minus free. For example, 262144000
		// bytes total and 104857600 free give total=256000K and used=153600K.
		Runtime rt = Runtime.getRuntime();
		Log.error(new StringBuffer(title).append(" total=").append(rt.totalMemory() / 1024)
				.append("K used=").append((rt.totalMemory() - rt.freeMemory()) / 1024)
				.append("K max=").append(rt.maxMemory() / 1024).append("K").toString());
	}

	/**
	 * 退出系统
	 */
	public static void exitSystem() {
		// Logged at error level so the exit is recorded before the JVM stops with status 0.
		Log.error("exitSystem");
		System.exit(0);
	}

	/**
	 * Ajax 返回串: 每个字段 "name@#$字段名$#@value@#$值$#@disabled@#$0|1...", 字段之间用 $@$ 连接
	 * (同 DataUtil.execSqlGetData 的行列格式)。按 fields 的顺序, 只输出两个 Map 中有的字段。
	 */
	public static String getExpressDisable(Map values, Map disables, Vector fields) {
		// The fields vector must hold FieldModel objects, and its order sets the output order. A
		// null map counts as empty.
		StringBuffer buf = new StringBuffer();
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			String name = ((FieldModel) fields.get(i)).getName();
			Object value = values == null ? null : values.get(name);
			Object disable = disables == null ? null : disables.get(name);
			// Fields with neither a value nor a disabled entry are left out entirely.
			if (value == null && disable == null)
				continue;
			// The separator goes only between entries, never before the first. For example, values
			// {A=5}, disables {A=1, B=0} and fields [A, B, C] give
			// "name@#$A$#@5$#@1$@$name@#$B$#@0".
			if (buf.length() > 0)
				buf.append("$@$");
			buf.append("name@#$").append(name);
			if (value != null)
				buf.append("$#@").append(value);
			if (disable != null)
				buf.append("$#@").append(disable);
		}
		// Returns "" when no field has an entry.
		return buf.toString();
	}

	/**
	 * 字段值改变后: 放入上下文, 刷新引用它的条件, 并把可否编辑的结果放入 express
	 */
	public static void setEditConditonLogic(String name, Properties ctx, FormModel formModel,
			boolean isNeedLoad, String pageName, Map express) {
		// The context is only updated when the form has a field of that name; the two rule calls
		// below run in either case.
		EditField field = formModel.getField(name);
		if (field != null)
			Env.putValue(ctx, name, field.getValue(), field.getDisplayType());
		// ctx is updated first, so the condition and enable recalculations both receive the new
		// value in it. Their results go into express.
		EditLogicManger.changeEditCondition(name, ctx, formModel, null);
		EditLogicManger.changeEditEnable(name, ctx, null, formModel, express, pageName, isNeedLoad);
	}
}
