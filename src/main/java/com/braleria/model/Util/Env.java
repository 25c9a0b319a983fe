/*
 * Static helpers that keep named variables in a Properties context and substitute them into
 * expression text. putValue and the setContext overloads store every value as a string, and an
 * empty string value removes the key instead of storing it. getExpress first passes text through
 * SystemEnv.getExpress2. It then replaces #NAME# markers with context values, and replaces @NAME@
 * markers either inline or, when a params vector is given, through putParam as ? placeholders.
 * execExpress builds such a parameterised expression and hands it, with its parameters, to
 * MinDBUtil.exeLogicExpress on the named connection, while the getContextAs methods read values
 * back with type conversion.
 */
package com.braleria.model.Util;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.iDataSource.IVisit;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

public final class Env {
	public static void clearContext(Properties ctx) {
		if (ctx == null)
			throw new IllegalArgumentException("Env.clearContext - require Context");
		ctx.clear();
	}

	public static boolean execExpress(String express, Properties ctx,IVisit mvisit,String connName) {
		// 执行一个逻辑表达式，变量的值作为参数
		boolean isTrue = true;
		express = express.trim();
		Vector params = new Vector();
		String expressNew = getExpress(express, ctx,mvisit,params);
		isTrue = MinDBUtil.exeLogicExpress(expressNew,params,connName); // 执行逻辑的表达式
		return isTrue;
	}

	/**
	 * Each #name# span is replaced with the value stored under its upper-cased key, so #code#
	 * reads key #CODE#, and a missing or blank value becomes a single space. The span is a
	 * replaceAll pattern, so every copy of it is replaced at once. The loop stops after 21 passes
	 * even if markers remain.
	 */
	public static String getCheckSystem(String ruleCode, Properties ctx) {
		String s = "";
		int count = 0;
		while (ruleCode.indexOf("#") > -1) {
			count++;
			int index = ruleCode.indexOf("#");
			int index2 = ruleCode.indexOf("#", index + 1);
			s = ruleCode.substring(index, index2 + 1);
			String name = s.substring(1, s.length() - 1);
			Object value = null;
			name = new StringBuffer("#").append(name).append("#").toString();
			if (ctx.containsKey(name.toUpperCase())) {
				value = ctx.get(name.toUpperCase());
			}
			String tempValue = " ";
			if (value != null) {
				tempValue = String.valueOf(value).trim();
			}
			if (tempValue.trim().length() == 0) {
				tempValue = " ";
			}
			ruleCode = ruleCode.replaceAll(s, tempValue);
			if (count > 20) {
				break;
			}
		}
		return ruleCode;
	}

	/**
	 * Keys are looked up upper-cased. An absent key gives an empty string, while a null ctx or
	 * name gives a single space.
	 */
	public static String getContext(Properties ctx, String context) {
		String returnValue = "";
		if (ctx == null || context == null)
			return " ";

		Object value = ctx.get(context.toUpperCase());
		if (value != null) {
			returnValue = String.valueOf(value);
		}

		return returnValue;
	}

	/**
	 * An absent or empty value yields the current time. A ten-character date such as yyyy-mm-dd
	 * gets midnight appended so Timestamp.valueOf accepts it, and any other text must already be
	 * in Timestamp.valueOf form.
	 */
	public static java.sql.Timestamp getContextAsDate(Properties ctx, String context) {
		String s = "";
		Object value = ctx.get(context.toUpperCase());
		if (null != value) {
			s = String.valueOf(value);
		}
		if (s == null || s.equals(""))
			return new Timestamp(System.currentTimeMillis());
		if (s.trim().length() == 10) {
			s = new StringBuffer(s.trim()).append(" 00:00:00.0").toString();
		}
		return java.sql.Timestamp.valueOf(s);
	}

	/**
	 * Returns 0 when the value is missing, empty or not a parseable double, and throws when ctx or
	 * the name is null.
	 */
	public static double getContextAsDouble(Properties ctx, String context) {
		if (ctx == null || context == null)
			throw new IllegalArgumentException("Env.getContext - require Context");

		String s = getContext(ctx, context);
		if (s.length() == 0) {
			Object value = ctx.get(context.toUpperCase());
			if (null != value) {
				s = String.valueOf(value);
			}
		}

		if (s.length() == 0)
			return 0;
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Follows the same rules as getContextAsDouble but parses with Integer.parseInt, so a value
	 * stored by putValue as 3.0 reads back as 0.
	 */
	public static int getContextAsInt(Properties ctx, String context) {
		if (ctx == null || context == null)
			throw new IllegalArgumentException("Env.getContext - require Context");

		String s = getContext(ctx, context);
		if (s.length() == 0) {
			Object value = ctx.get(context.toUpperCase());
			if (null != value) {
				s = String.valueOf(value);
			}
		}

		if (s.length() == 0)
			return 0;
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * 表达式要能获取变量名
	 */

	public static String getExpress(String expressNew, Properties ctx,IVisit mvisit) {
		return getExpress(expressNew, ctx, mvisit, null);
	}

	/**
	 * params 不为空时，@变量@ 的值不写入表达式，由 putParam 换为参数并依次加入 params
	 */
	public static String getExpress(String expressNew, Properties ctx,IVisit mvisit,Vector params) {
		if (expressNew.trim().length() == 0)
			return "";

		String express = expressNew;
		String s = "";
		express = SystemEnv.getMySystemEnv(mvisit).getExpress2(expressNew);
		int count = 0;
		// # markers are always written inline, with blank values written as 0, and replaceAll
		// replaces every copy of a marker at once. At most 21 passes run.
		while (express.indexOf("#") > -1) {
			count++;
			int index = express.indexOf("#");
			int index2 = express.indexOf("#", index + 1);
			s = express.substring(index, index2 + 1);
			String value = getContext(ctx, s);
			if (value.trim().length() == 0) {
				value = "0";
			}
			express = express.replaceAll(s, value);
			if (count > 20)
				break;
		}
		count = 0;
		while (express.indexOf("@") > -1) {
			count++;
			int index = express.indexOf("@");
			int index2 = express.indexOf("@", index + 1);
			if (index2 < 0) { // 不成对的 @ 不是变量
				break;
			}
			// isStr is true when the character just before @ is a single quote, so a blank value
			// inside quotes becomes a space rather than 0.
			boolean isStr = false;
			if (index > 0) {
				int itemp = express.indexOf("'", index - 1);
				if (itemp + 1 == index) {
					isStr = true;
				}
			}
			s = express.substring(index, index2 + 1);
			s = s.replaceAll("'", "");// 去掉单引号
			String value = getContext(ctx, s.toUpperCase());
			if (value.trim().length() == 0) {
				if (isStr) {
					value = " ";
				} else {
					value = "0";
				}
			}
			// Without params, every copy of the marker is replaced in one pass. With params, only
			// this span is replaced, and later copies are found on later passes, each adding its
			// own parameter.
			if (null == params) {
				express = express.replaceAll(s, Matcher.quoteReplacement(value));
			} else {
				express = putParam(express, index, index2 + 1, value, params);
			}
			if (count > 20)
				break;
		}
		return express;
	}

	/**
	 * 把表达式中 from 到 to 的变量换为参数 ?，其值加入 params。引号外的数字照写为数字，null 照写；
	 * 引号内且与其他文字相连的值写入引号内，其中的单引号写为两个。返回换后的表达式。
	 */
	public static String putParam(String express, int from, int to, String value, Vector params) {
		// An even count of single quotes before from means the variable sits outside a string
		// literal. There a value such as 12.50 is written inline as 12.50 and null as null, while
		// non-numeric text like abc falls through and becomes a bound ?.
		int quotes = 0;
		for (int i = 0; i < from; i++) {
			if (express.charAt(i) == '\'') {
				quotes++;
			}
		}
		if (quotes % 2 == 0) { // 引号外
			try {
				String number = value.trim().equalsIgnoreCase("null") ? "null" : new BigDecimal(value.trim()).toPlainString();
				return new StringBuffer(express.substring(0, from)).append(number).append(express.substring(to)).toString();
			} catch (NumberFormatException ex) {
			}
		} else if (express.charAt(from - 1) == '\'' && (from < 2 || express.charAt(from - 2) != '\'')
				&& to < express.length() && express.charAt(to) == '\''
				&& (to + 1 == express.length() || express.charAt(to + 1) != '\'')) { // 独占引号
			// The value fills the whole literal, as in '@X@', so the enclosing quotes are taken
			// into the replaced span and the literal becomes a bare ?.
			from--;
			to++;
		} else {
			// Inside a literal with other text, as in '%@X@%', the value is written inline with
			// each quote doubled, so O'Neil becomes O''Neil, and nothing is added to params.
			return new StringBuffer(express.substring(0, from)).append(value.replaceAll("'", "''"))
					.append(express.substring(to)).toString();
		}
		params.add(value);
		return new StringBuffer(express.substring(0, from)).append("?").append(express.substring(to)).toString();
	}
	/**
	 * Applies the same # substitution as getExpress but leaves @ markers untouched.
	 */
	public static String getSystemExpress(String expressNew, Properties ctx,IVisit m_visit) {
		if (expressNew.trim().length() == 0)
			return "";
		String express = expressNew;
		String s = "";
		express = SystemEnv.getMySystemEnv(m_visit).getExpress2(expressNew);
		int count = 0;
		while (express.indexOf("#") > -1) {
			count++;
			int index = express.indexOf("#");
			int index2 = express.indexOf("#", index + 1);
			s = express.substring(index, index2 + 1);
			String value = getContext(ctx, s);
			if (value.trim().length() == 0) {
				value = "0";
			}
			express = express.replaceAll(s, value);
			if (count > 20)
				break;
		}
		return express;
	}

	public static void putValue(Properties m_ctx, String name, Object value,
			int displayType) {
		// 用来记录一个值到环境变量处
		name = name.toUpperCase();
		name = name.replaceAll("'", "");// 去掉单引号
		String context = new StringBuffer("@").append(name).append("@")
				.toString();
		if (EditType.isNumericType(displayType)) { // 数字数量
			if (null == value) {
				value = new Double(0); // 为了能正常表达式计算
			}
			// A non-null value that is not a Number stays 0.0. An Integer keeps its int text, for
			// example 5 rather than 5.0.
			Object temp = new Double(0);
			if (value instanceof Double) {
				temp = (Double) value;
			} else if (value instanceof Integer) {
				temp = ((Integer) value);
			} else if (value instanceof Number) {
				temp = new Double(((Number) value).doubleValue());
			}
			if ((value instanceof Integer))
				setContext(m_ctx, context, ((Integer) temp).intValue());
			else
				setContext(m_ctx, context, (Double) temp);
		} else if (EditType.isBoolean(displayType)) { // 逻辑Y or N
			if (null == value) {
				value = "N";
			}
			if (value instanceof Boolean) {
				setContext(m_ctx, context,
						DBUtil.getStringBoolean((Boolean) value));
			} else {
				if (value.toString().equalsIgnoreCase("Y")) {
					setContext(m_ctx, context, "Y");
				} else {
					setContext(m_ctx, context, "N");
				}
			}
		} else if (EditType.isDateType(displayType)) { // 日期
			// A Date is formatted to the second, while null or any other type stores the current
			// time instead.
			SimpleDateFormat dataFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			String tempValue = dataFormat.format(new Date());

			if (value != null && value instanceof Date) {
				tempValue = dataFormat.format((Date) value);
			}
			dataFormat = null;
			setContext(m_ctx, context, tempValue);
		} else {
			// A null or empty-string value reaches setContext as empty and removes the key instead
			// of storing it.
			String temp = "";
			if (null != value) {
				temp = value.toString();
			}
			setContext(m_ctx, context, temp);
		}
	}

	public static void setContext(Properties ctx, String context, boolean value) {
		setContext(ctx, context, (value ? "Y" : "N"));
	}

	public static void setContext(Properties ctx, String context, Timestamp value) {
		if (ctx == null || context == null)
			return;
		ctx.setProperty(context, String.valueOf(value));
	}

	public static void setContext(Properties ctx, String context, int value) {
		if (ctx == null || context == null)
			return;
		ctx.setProperty(context, String.valueOf(value));
	}

	public static void setContext(Properties ctx, String context, Double value) {
		if (ctx == null || context == null)
			return;
		ctx.setProperty(context, value.toString());
	}

	/**
	 * Because an empty value deletes the key, later reads treat the variable as absent, and
	 * getExpress substitutes 0 or a space for it.
	 */
	public static void setContext(Properties ctx, String context, String value) {
		if (ctx == null || context == null)
			return;
		if (value == null || value.length() == 0)
			ctx.remove(context);
		else
			ctx.setProperty(context, value);
	}

	/**
	 * Launches explorer on Windows and netscape on other systems, with the URL appended. A failure
	 * to start is only printed to standard error.
	 */
	public static void startBrowser(String url) {
		String cmd = "explorer ";
		String os = System.getProperty("os.name");
		if (!os.startsWith("Win"))
			cmd = "netscape ";
		String execute = new StringBuffer().append(cmd).append(url).toString();
		try {
			Runtime.getRuntime().exec(execute);
		} catch (Exception e) {
			System.err.println(new StringBuffer("Env.startBrowser - ")
					.append(execute).append(" - ").append(e).toString());
		}
	}
}
