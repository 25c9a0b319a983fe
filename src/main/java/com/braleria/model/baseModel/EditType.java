/*
 * Defines integer codes for field edit and display types and maps each code to a Java value class,
 * a class-name string, a display name and a formatting rule. getClass loads Class objects on first
 * request and caches them in static fields, while getClassName returns fixed strings. Two static
 * maps, filled once in the static initializer, translate between codes and names for getEditType
 * and getEditTypeName. The formatting helpers build a fresh SimpleDateFormat or DecimalFormat on
 * every call and pick their default patterns through the is* predicates at the end.
 */
package com.braleria.model.baseModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class EditType {
	
	/**
	 * Codes 10 to 27 are text and number kinds, 31 to 33 are date kinds, and 70 to 75 are file and
	 * media kinds; the helpers below compare against these exact values.
	 */
	public static final int Edit = 10;//缺省
	public static final int Password = 11;//密码
	public static final int Mask = 12;//掩码
	public static final int Memo = 13;//备注
	public static final int TimeStr = 14;	//时间字符串
	public static final int TimetoString = 15;    //时间字符串
	public static final int DatetoString = 16;      //转换日期模式的字符串
	public static final int YearMonth = 17; //YYYY-MM year-month
	public static final int EMAIL = 18;// E-mail
	public static final int BigString = 19;// 多行字符串 
	public static final int HREF = 20;// URL
	public static final int Integer = 21;//数字
	public static final int Amount = 22;//金额
	public static final int Currency = 23;//币种
	public static final int Date = 31;// 年-月-日
	public static final int Time = 32;  //年-月-日 时:分:秒
	public static final int DateTime = 33;    //时:分:秒
	public static final int YesNo = 40;
	public static final int Color = 50;//颜色
	public static final int List = 60;//LIST
	public static final int File=70;//文件
	public static final int Image=71;//图片
	public static final int Barcode=72; //二维码条码
	public static final int FileSelect = 73;    //选择文件类型
	public static final int Icon = 74;    //获取图标文件名称
	public static final int Src = 75; //媒体源文件
	public static final int RefType = 80;//参考类型、参考字段
	/**
	 * Not entered in either name map, so getEditTypeName(102) gives "null", getClass gives Object
	 * and getClassName gives "java.lang.String".
	 */
	public static final int DATASOURCECURSOR=102;




	//多达28位整数
	/** Maximum Integer Digits */
	private static final int MAX_DIGITS = 28;

	//12位合法小数
	/** Maximum Fraction */
	private static final int MAX_FRACTION = 12;

	//金额小数位数
	/** Amount Fraction */
	private static final int AMOUNT_FRACTION = 2;

	//整数最大位数
	/** Maximum Integer Digits for Integer */
	private static final int INTEGER_DIGITS = 10;

	/**
	 * The cached Class fields stay null until getClass first needs them; there is no locking, so
	 * two first calls may both run classForName and store the same Class.
	 */
	static Class byteArrayClass = null;

	static Class booleanClass = null;

	static Class integerClass = null;

	static Class objectClass = null;

	static Class stringClass = null;

	static Class bigDecimalClass = null;

	static Class timestampClass = null;

	/**
	 * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so getClass can use
	 * it inline without a throws clause.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * 返回Class
	 * 
	 * @param displayType
	 * @return Class
	 */
	public static Class getClass(int displayType, boolean yesNoAsBoolean) {
		// Barcode, Mask, List, FileSelect and the other text codes resolve to String; Image
		// resolves to byte[] through the "[B" array name. Codes not matched by any branch,
		// including Color, File, Icon, Src and RefType, fall through to Object.
		if (displayType == EditType.Edit || displayType == EditType.Password
				|| (displayType == EditType.Barcode || displayType==EditType.Mask
					|| displayType == EditType.TimeStr || displayType==EditType.DatetoString
					|| displayType == EditType.TimetoString || displayType == EditType.YearMonth
					|| displayType == EditType.List 
		            || displayType == EditType.Memo || displayType==EditType.HREF
		            || displayType == EditType.FileSelect)
		            || displayType == EditType.EMAIL || displayType == EditType.BigString) //字符串
			return stringClass == null ? (stringClass = classForName("java.lang.String"))
					: stringClass;
		else if (displayType == EditType.Integer) //整数
			return integerClass == null ? (integerClass = classForName("java.lang.Integer"))
					: integerClass;
		else if (displayType == EditType.Amount
				|| displayType == EditType.Currency) //数值
			return bigDecimalClass == null ? (bigDecimalClass = classForName("java.math.BigDecimal"))
					: bigDecimalClass;
		else if (displayType == EditType.Date || displayType == EditType.Time
				|| displayType == EditType.DateTime) //日期时间
			return timestampClass == null ? (timestampClass = classForName("java.sql.Timestamp"))
					: timestampClass;
		else if (displayType == EditType.YesNo) { //选择框
			// YesNo depends on the flag, and each choice writes back into the same cache that the
			// other branches use, so passing false shares stringClass.
			Class resultClass = null;
			if (yesNoAsBoolean) { //返回java.lang.Boolean
				resultClass = booleanClass == null ? classForName("java.lang.Boolean")
						: booleanClass;
				booleanClass = resultClass;
			} else { //返回java.lang.String
				resultClass = stringClass == null ? classForName("java.lang.String")
						: stringClass;
				stringClass = resultClass;
			}
			return resultClass;
		}
		else if(EditType.Image == displayType)
			return byteArrayClass == null ? (byteArrayClass = classForName("[B"))
					: byteArrayClass;
		else
			return objectClass == null ? (objectClass = classForName("java.lang.Object"))
					: objectClass;
	}

	/**
	 * 返回类型的名称
	 * 
	 * @param displayType
	 * @return
	 */
	public static String getClassName(int displayType) {
		// Differs from getClass for several codes: Amount and Currency give "java.lang.Double"
		// rather than BigDecimal, the date codes give "java.util.Date" rather than Timestamp, and
		// Barcode gives Object. Any unmatched code, such as FileSelect, defaults to
		// "java.lang.String" here but to Object in getClass.
		if (displayType == EditType.Edit || displayType == EditType.Password
			|| displayType==EditType.Mask
				|| displayType == EditType.TimeStr || displayType==EditType.List
	            || displayType == EditType.Memo
	            || displayType == EditType.YearMonth || displayType==EditType.EMAIL
	            || displayType == EditType.DatetoString
	            || displayType == EditType.TimetoString|| displayType == EditType.BigString
	            || displayType==EditType.HREF) //字符串
			return "java.lang.String";
		else if (displayType == EditType.Integer) //整数
			return "java.lang.Integer";
		else if (displayType == EditType.Amount
				|| displayType == EditType.Currency) //数值
			return "java.lang.Double";
		else if (displayType == EditType.Date || displayType == EditType.Time
				|| displayType == EditType.DateTime) //日期时间
			return "java.util.Date";
		else if (displayType == EditType.YesNo) //选择框
			return "java.lang.Boolean";
		else if(EditType.Image == displayType || EditType.Barcode==displayType)
			return "java.lang.Object";
		else
			return "java.lang.String";
	}

	/**
	 * Return DateFormatValue
	 */
	public static String getDateDisplayValue(int fieldType, Object value,
			String formatString) {

		// A blank pattern is replaced by a default based on the code: Date (31) gets "yyyy-MM-dd",
		// Time (32) gets "yyyy-MM-dd HH:mm:ss", and every other code, including DateTime (33),
		// gets "HH:mm:ss". formatString must be non-null, because trim is called on it.
		if (formatString.trim().length() == 0) {
			if (isDate(fieldType))
				formatString = "yyyy-MM-dd";
			else if (isTime(fieldType))
				formatString = "yyyy-MM-dd HH:mm:ss";
			else
				formatString = "HH:mm:ss";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		String strDate = ""; //NOI18N

		// All three branches format the same way, because the pattern was already chosen above; a
		// value that is null or not a Date returns null.
		if (value instanceof Date) {
			Date formatDate = ((Date) value);
			if (isDate(fieldType))
				strDate = formatter.format(formatDate);
			else if (isTime(fieldType))
				strDate = formatter.format(formatDate);
			else
				strDate = formatter.format(formatDate);
			formatter = null;
			return strDate;
		} else
			return null;
	}

	/**
	 * A new SimpleDateFormat is created for each call, because the class keeps mutable state and
	 * is not meant to be shared between threads.
	 */
	public static DateFormat getDateFormat(String format) {

		return new SimpleDateFormat(format);
	}

	/**
	 * DateFormatValue from date to String
	 * @param value
	 * @param formatString
	 * @return
	 */
	public static String getDateFormatValue(Date value, String formatString) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatString);
		// A null date gives a single space, not an empty string.
		if (null != value) {
			String strDate = formatter.format(value);
			formatter = null;
			return strDate;
		} else
			return " ";
	}

	/**
	 * display value
	 * @param value
	 * @return
	 */
	public static String getDisplayValue(Object value) {
		// Dates are shown with "yyyy-MM-dd" only, so any time of day is dropped; other objects use
		// toString, and null gives a single space.
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		String tempvalue;
		if (value instanceof Date) {
			Date formatDate = ((Date) value);
			tempvalue = dateTimeFormat.format(formatDate);
			dateTimeFormat = null;
			return tempvalue;
		} else if (value != null) {
			return value.toString();
		} else {
			return " ";
		}
	}

	/**
	 * The two maps are inverses and must be changed together. Amount is named "Number" and Edit is
	 * named "String".
	 */
	private static Map editNameType = new HashMap(10);
	/**
	 * Keyed by the Integer code, with the display name as value; editNameType holds the same 27
	 * pairs in reverse.
	 */
	private static Map editTypeMap = new HashMap(10);
	static {
		
		// Each code entered here must have a matching reverse entry below, otherwise getEditType
		// cannot resolve its name.
		editTypeMap.put(new Integer(EditType.Edit), "String");
		editTypeMap.put(new Integer(EditType.Password), "Password");
		editTypeMap.put(new Integer(EditType.Mask), "Mask");
		editTypeMap.put(new Integer(EditType.TimeStr), "TimeStr");
		editTypeMap.put(new Integer(EditType.TimetoString), "TimetoString");
	    editTypeMap.put(new Integer(EditType.DatetoString), "DatetoString");
		editTypeMap.put(new Integer(EditType.YearMonth), "YearMonth");
		editTypeMap.put(new Integer(EditType.Memo), "Memo");
		editTypeMap.put(new Integer(EditType.EMAIL), "EMAIL");
		editTypeMap.put(new Integer(EditType.BigString), "BigString");
		editTypeMap.put(new Integer(EditType.HREF), "HREF");
		editTypeMap.put(new Integer(EditType.Integer), "Integer");
		editTypeMap.put(new Integer(EditType.Currency), "Currency");
		editTypeMap.put(new Integer(EditType.Amount), "Number");
		editTypeMap.put(new Integer(EditType.Date), "Date");
		editTypeMap.put(new Integer(EditType.Time), "Time");
		editTypeMap.put(new Integer(EditType.DateTime), "DateTime");
		editTypeMap.put(new Integer(EditType.YesNo), "YesNo");
		editTypeMap.put(new Integer(EditType.Color), "Color");
		editTypeMap.put(new Integer(EditType.File), "File");
		editTypeMap.put(new Integer(EditType.FileSelect), "FileSelect");
		editTypeMap.put(new Integer(EditType.Image), "Image");
		editTypeMap.put(new Integer(EditType.Icon), "Icon");
		editTypeMap.put(new Integer(EditType.Src), "Src");
		editTypeMap.put(new Integer(EditType.Barcode), "Barcode");
		editTypeMap.put(new Integer(EditType.List), "List");
		editTypeMap.put(new Integer(EditType.RefType), "RefType");
		editNameType.put( "String" ,new Integer(EditType.Edit));
		editNameType.put( "Password" ,new Integer(EditType.Password));
		editNameType.put( "Mask" ,new Integer(EditType.Mask));
		editNameType.put( "TimeStr" ,new Integer(EditType.TimeStr));
		editNameType.put( "TimetoString" ,new Integer(EditType.TimetoString));
	    editNameType.put( "DatetoString" ,new Integer(EditType.DatetoString));
		editNameType.put( "YearMonth" ,new Integer(EditType.YearMonth));
		editNameType.put( "Memo" ,new Integer(EditType.Memo));
		editNameType.put( "EMAIL" ,new Integer(EditType.EMAIL));
		editNameType.put( "BigString" ,new Integer(EditType.BigString));
		editNameType.put( "HREF" ,new Integer(EditType.HREF));
		editNameType.put( "Integer" ,new Integer(EditType.Integer));
		editNameType.put( "Currency" ,new Integer(EditType.Currency));
		editNameType.put( "Number" ,new Integer(EditType.Amount));
		editNameType.put( "Date" ,new Integer(EditType.Date));
		editNameType.put( "Time" ,new Integer(EditType.Time));
		editNameType.put( "DateTime" ,new Integer(EditType.DateTime));
		editNameType.put( "YesNo" ,new Integer(EditType.YesNo));
		editNameType.put( "Color" ,new Integer(EditType.Color));
		editNameType.put( "File" ,new Integer(EditType.File));
		editNameType.put( "FileSelect" ,new Integer(EditType.FileSelect));
		editNameType.put( "Image" ,new Integer(EditType.Image));
		editNameType.put( "Icon" ,new Integer(EditType.Icon));
		editNameType.put( "Src" ,new Integer(EditType.Src));
		editNameType.put( "Barcode" ,new Integer(EditType.Barcode));
		editNameType.put( "List" ,new Integer(EditType.List));
		editNameType.put( "RefType" ,new Integer(EditType.RefType));
	}
	
	
	
	/**
	 * Resolves a name or a numeric string to a code; a null argument or any casing of "null" gives
	 * Edit (10). This makes getEditType(getEditTypeName(102)) return 10.
	 */
	public static int getEditType(String typeName){
		if( typeName == null )
			return EditType.Edit;
		if( typeName.equalsIgnoreCase("null") )return EditType.Edit;
			
		try{
			// A numeric string is returned as parsed, with no check that it is a defined code:
			// "99" gives 99. A non-numeric string throws NumberFormatException, which sends it to
			// the name lookup.
			return java.lang.Integer.parseInt(typeName);
		}catch( Exception ex ){
			// The lookup is case-sensitive: "Number" gives 22, but "number" finds nothing, and
			// intValue on the null result throws a NullPointerException out of this catch block.
			return ((Integer)editNameType.get(typeName)).intValue();
		}
	}

	/**
	 * Returns the live map rather than a copy, so a caller that changes it also changes what
	 * getEditTypeName returns.
	 */
	public static Map getEditTypeAll() {
		return editTypeMap;
	}
	
	public static String getEditTypeName( int type ){
		// String.valueOf turns a missing entry into the text "null", so an unknown code never
		// yields a Java null.
		return String.valueOf(editTypeMap.get(new Integer(type)));
	}

	public static DecimalFormat getNumberFormat(String precision) {
		// The cast relies on the default locale's number instance being a DecimalFormat; the
		// returned format follows the pattern given in precision.
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
				.getNumberInstance();

		decimalFormat.setMaximumIntegerDigits(MAX_DIGITS);
		decimalFormat.setMaximumFractionDigits(MAX_FRACTION);
		decimalFormat.setMinimumFractionDigits(1);
		decimalFormat.applyPattern(precision);

		return decimalFormat;
	}

	/**
	 * 根据数据类型，数值以及配置字符串，返回数值显示字符串
	 * 
	 * @param fieldType
	 * @param value
	 * @param precision
	 * @return
	 */
	public static String getNumberFormat(int fieldType, Object value,
			String precision) {

		// Non-numeric codes are not rounded or padded: date codes use precision as a
		// SimpleDateFormat pattern, and all other codes use String.valueOf, returning null for a
		// null value.
		if (!isNumericType(fieldType)) //非数字？
		{
			if (isDateType(fieldType)) { //日期？

				// Unlike getDateDisplayValue, a blank precision gets no default here, so precision
				// must already be a usable date pattern.
				SimpleDateFormat dateTimeFormat = new SimpleDateFormat(precision);

				String tempValue;
				if (value instanceof Date) {
					Date formatDate = ((Date) value);
					tempValue = dateTimeFormat.format(formatDate);
					dateTimeFormat = null;
					return tempValue;
				} else if (null != value) {
					return value.toString();
				} else {
					return null;
				}

			} else {
				//其他
				if (null != value) {
					return String.valueOf(value);
				} else {
				return null;
				}
			}
		} else //数字则具体化
		{
			//默认格式
			if (precision.trim().length() == 0)
				precision = fieldType == EditType.Amount ? "##0.00" : "##0";

			// When precision is blank, the default pattern chosen just above is "##0.00" for
			// Amount and "##0" for Integer and Currency; a null value becomes 0.0, so Amount
			// prints "0.00".
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
					.getNumberInstance();

			//数字
			if (value == null)
				value = new Double(0);

			// Integer is limited to 10 integer digits with no fraction, Currency allows up to 12
			// fraction digits, Amount is fixed at 2 fraction digits, and any other numeric code
			// allows 1 to 12.
			if (fieldType == EditType.Integer) {
				decimalFormat.setParseIntegerOnly(true);
				decimalFormat.setMaximumIntegerDigits(INTEGER_DIGITS);
				decimalFormat.setMaximumFractionDigits(0);//无小数位数
			} else if (fieldType == EditType.Currency) {
				decimalFormat.setMaximumIntegerDigits(MAX_DIGITS);
				decimalFormat.setMaximumFractionDigits(MAX_FRACTION);
			} else if (fieldType == EditType.Amount) {
				decimalFormat.setMaximumIntegerDigits(MAX_DIGITS);
				decimalFormat.setMaximumFractionDigits(AMOUNT_FRACTION);
				decimalFormat.setMinimumFractionDigits(AMOUNT_FRACTION);
			} else {
				decimalFormat.setMaximumIntegerDigits(MAX_DIGITS);
				decimalFormat.setMaximumFractionDigits(MAX_FRACTION);
				decimalFormat.setMinimumFractionDigits(1);
			}

			// The pattern is applied after the per-type settings. For example, Amount 1234.5 with
			// "##0.00" prints "1234.50", and Integer 7.6 with "##0" prints "8" under
			// DecimalFormat's default HALF_EVEN rounding.
			decimalFormat.applyPattern(precision);
			try {
				String valueTemp = decimalFormat.format(value);
				decimalFormat = null;
				return valueTemp;
			} catch (Exception ex) {
				decimalFormat = null;
				if (null != value)
					return value.toString();
				return " ";
			}
		}
	}

	/**
	 * This set is not the same as the String branch of getClass: Color and RefType count as
	 * strings here but map to Object there, while FileSelect maps to String there but is absent
	 * here.
	 */
	public static boolean isString(int displayType) {

		//备注
		return (displayType == EditType.Memo
				|| displayType == EditType.Edit || displayType == EditType.Password
				|| displayType == EditType.Color || displayType == EditType.TimeStr
				|| displayType == EditType.DatetoString
				|| displayType == EditType.TimetoString
				|| displayType == EditType.Barcode
				|| displayType==EditType.Mask
				|| displayType == EditType.YearMonth
				|| displayType == EditType.List
				|| displayType == EditType.EMAIL|| displayType == EditType.BigString|| displayType == EditType.RefType
				|| displayType==EditType.HREF);
	}

	public static boolean isPassword(int displayType) {
		return (displayType == EditType.Password ? true : false);
	}

	public static boolean isInt(int displayType) {
		return (displayType == EditType.Integer ? true : false);
	}

	public static boolean isNumericType(int displayType) {
		// getNumberFormat uses this test to choose between number formatting and text or date
		// handling.
		return (displayType == EditType.Integer || displayType == EditType.Amount
				|| displayType == EditType.Currency ? true : false);
	}

	public static boolean isAmount(int displayType) {
		// Currency counts as an amount here, even though getNumberFormat treats the two
		// differently.
		return (displayType == EditType.Amount || displayType == EditType.Currency ? true
				: false);
	}

	public static boolean isDateType(int displayType) {
		// Covers all three date codes, whereas isDate and isTime each match a single code, so
		// DateTime (33) passes neither of those.
		return (displayType == EditType.Date || displayType == EditType.Time
				|| displayType == EditType.DateTime ? true : false);
	}

	public static boolean isTime(int displayType) {

		return (displayType == EditType.Time ? true : false);
	}

	public static boolean isDate(int displayType) {
		return (displayType == EditType.Date ? true : false);
	}

	public static boolean isBoolean(int displayType) {
		return (displayType == EditType.YesNo ? true : false);
	}

	public static boolean isFile(int displayType) {
		// Only File, Image and FileSelect count as files; Icon and Src do not.
		return (displayType == EditType.File || displayType == EditType.Image || displayType == EditType.FileSelect ? true
				: false);
	}
	/**
	 * 参考类型
	 * @param displayType
	 * @return
	 */
	public static boolean isLookUp(int displayType) {
		// Only RefType (80) matches, which isString also treats as text.
		return (displayType == EditType.RefType ? true
				: false);
	}
	
	/**
	 * List
	 * @param displayType
	 * @return
	 */
	public static boolean isList(int displayType) {
		// List (60) is also reported as a string by isString and mapped to String by getClass.
		return (displayType == EditType.List ? true
				: false);
	}
	/**
	 * 颜色
	 * @param displayType
	 * @return
	 */
	public static boolean isColor(int displayType) {
		// Color (50) is a string for isString but has no branch in getClass, which therefore gives
		// Object.
		return (EditType.Color == displayType ? true : false);
	}

	/**
	 * 图片
	 * @param displayType
	 * @return
	 */
	public static boolean isImage(int displayType) {

		// Image (71) is the only code that getClass maps to a byte array.
		return (EditType.Image == displayType ? true : false);
	}
}
