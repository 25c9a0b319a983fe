/*
 * Reads application settings from a properties file into shared static state and into the login,
 * font and color holders, and writes them back to the same file. initProperties resolves the file,
 * loads it into s_prop, then copies the values out in a fixed order: row height, login and
 * connection settings, fonts and colors. It then starts the color, font and CommPro setup.
 * saveProperties reverses the flow: putProperties gathers the current values into s_prop and the
 * private saveProperties stores them. Several getters cache a derived answer in static fields
 * (home list, server comparisons) on first use.
 */
package com.braleria.model.Util;

import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.define.AMyWork;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.AListModelHome;
import com.braleria.model.panel.Util;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.plaf.FontUIResource;

/**
 * All fields and methods are static, so every caller shares one set of settings for the whole
 * process.
 */
public class PLAFFile {

	/**
	 * File name joined to the library directory when no PropertyFile system property is set.
	 */
	private static final String NEWARCHES_PROPERTY_FILE = "Manager.properties";

	/**
	 * Null until loadProperties runs, which replaces it with a fresh Properties each time; every
	 * load and put method dereferences it, so initProperties must run first.
	 */
	private static Properties s_prop = null;

	/**
	 * Each of these String fields is the key of one setting in the properties file; the load
	 * methods read it and putProperties writes it back under the same key.
	 */
	private static String menuFont = "menuFont";

	private static String labFont = "labFont";

	private static String sysFont = "sysFont";

	private static String EditFont = "EditFont";

	private static String titleFont = "titleFont";

	private static String tableRowHeight = "tableRowHeight";

	private static String FixColBackColor = "FixColBackColor";
	private static String FixColForeColor = "FixColForeColor";

	private static String TotalRowBackColor = "TotalRowBackColor";
	private static String TotalRowForeColor = "TotalRowForeColor";

	private static String tableBackColor2 = "tableBackColor2";

	private static String prohibitBackColor = "prohibitBackColor";
	private static String prohibitForeColor = "prohibitForeColor";

	private static String MandatoryBackColor = "MandatoryBackColor";
	private static String MandatoryForeColor = "MandatoryForeColor";

	private static String NormalForeColor = "NormalForeColor";
	private static String NormalBackColor = "NormalBackColor";

	private static String ErrorBackColor = "ErrorBackColor";
	private static String ErrorForeColor = "ErrorForeColor";

	private static String ActiveForeColor = "ActiveForeColor";
	private static String ActiveBackColor = "ActiveBackColor";

	private static String SelectForeColor = "SelectForeColor";
	private static String SelectBackColor = "SelectBackColor";

	private static String panelBackgroundColor = "panelBackgroundColor";
	private static String panelForegroundColor = "panelForegroundColor";
	private static String otherBackgroundColor = "otherBackgroundColor";
	private static String otherForegroundColor = "otherForegroundColor";
	private static String disabledForeColor = "disabledForeColor";
	private static String IS_DESIGN = "ISDesign";
	private static String IS_NAVIGATE = "is_navigation";
	private static String IS_HAVEWF = "is_haveWF";

	private static String userName = "userName";
	private static String lanuage = "lanuage";
	private static String host = "host";
	private static String minConn = "minConn";
	private static String maxConn = "maxConn";
	private static String PORT = "port";

	private static String DBName = "DBName";
	private static String TypeDataBase = "TypeDataBase";
	private static String DBUserName = "DBUserName";
	private static String DBPWD = "DBPWD";
	private static String TEMPGROUP = "TEMPGROUP";
	private static String ISGROUPALL = "ISGROUPALL";
	private static String IS_COMPANY_MENU_FROM_DB = "ISCompanyMenuFromDB";
	private static String TIMESERVER = "TIMESERVER";

	private static String WORKFLOWSERVER = "WORKFLOWSERVER";
	private static String MMS = "MMS";
	private static String LNGHOME = "LNGHOME";

	private static String URLWWW = "URLWWW";

	private static String LOGLEVEL = "LOGLEVEL";

	/**
	 * Current raw values of settings this class reads itself; they hold these defaults until
	 * loadLogonIni overwrites them, and a blank or missing entry gets the same default again,
	 * except URLWWW, which falls back to a single space.
	 */
	private static String m_timeServer = "Z";

	private static String m_workFlowServer = "Z";
	private static String m_mms = "Y";
	private static String m_lngHome = "0";

	/**
	 * Read from the file by loadColor rather than loadLogonIni, changed by setDesign, and drives
	 * both isDesign and isDebug.
	 */
	private static String m_isDesign = "N";

	private static String m_LogLevel = "0";

	private static String m_urlwww = "Z";

	/**
	 * Parsed with Integer.parseInt in initProperties, so the file entry must be integer text.
	 */
	private static String m_typeDataBase = "0";

	private static String m_isHaveNavigate = "Y";

	private static String m_isHaveWF = "Y";

	/**
	 * The three holders are fetched once when the class is initialized, and every load and put
	 * method works on these same objects.
	 */
	public static LoginIni loginIni = LoginIni.getLoginIni(); // Lưu giữ
																// Login.

	private static FontPlaf fontPlaf = FontPlaf.getFontPlaf(); // Lưu giữ kiểu
																// chữ.

	private static ColorPLAF colorPlaf = ColorPLAF.initColorPlaf(); // Lưu giữ
																	// màu sắc.

	private static Boolean m_isSever = null;

	/**
	 * The two server flags are filled lazily on the first call and no method here clears them, so
	 * reloading the properties later does not change an answer already given.
	 */
	private static Boolean m_isWorkFlowSever = null;

	/**
	 * Cached result of getLngHome; it is valid only for the user whose ID is in m_userID.
	 */
	private static Integer m_intHome = null;

	/**
	 * -1 means no user has been seen yet, so the first non-null user always resets the cache.
	 */
	private static int m_userID = -1;

	/**
	 * An explicit PropertyFile system property wins and is returned unchanged; otherwise the path
	 * is built from the library directory and the fixed file name.
	 */
	private static String getFileName() {
		if (System.getProperty("PropertyFile") != null)
			return System.getProperty("PropertyFile");

		StringBuffer base = new StringBuffer();
		base.append(SystemEnv.getLibDir());
		base.append("\\lib");

		// Adds a separator only when the path does not already end with one, so the file name is
		// joined exactly once.
		if (base != null && !base.toString().endsWith(File.separator))
			base.append(File.separator);

		if (base == null) {
			base = new StringBuffer();
		}
		String fileName = base.append(NEWARCHES_PROPERTY_FILE).toString();

		File file = new File(fileName);

		// Creates an empty file so later loads and saves find it; a creation failure is swallowed
		// and the path is returned anyway, leaving loadProperties to report the file as not found.
		if (file.exists() == false) {
			try {
				file.createNewFile();
			} catch (Exception ex) {
			}
		}
		return fileName;
	}

	public static String getHaveWF() {
		return m_isHaveWF;
	}

	/**
	 * Returns the configured home list number if that list has rows, otherwise 0; the answer is
	 * cached per user, and a call with a different user ID discards the cache and rebuilds it.
	 * Example: LNGHOME=5 with an empty list gives 0, and later calls for the same user return 0
	 * without querying again.
	 */
	public static int getLngHome(IVisit userInfo) {
		if ((null != userInfo) && (m_userID != userInfo.getUserID())) {
			m_userID = userInfo.getUserID();
			m_intHome = null;
		}
		if (null == m_intHome) {
			int tempHome = 0;

			try {
				tempHome = Integer.parseInt(m_lngHome);
				// A positive home number also sets the input key of that user's SystemEnv to "-1"
				// before the list is built.
				if (tempHome > 0) {
					SystemEnv.getMySystemEnv(userInfo).setInputKey("-1");
				}
				AListModel m_model = AListModelHome.initHome(tempHome,
						userInfo);
				ListDataSource dataSource = (ListDataSource) m_model
						.getTransactDataSource();
				// Loads the list's data so its row count can decide whether the configured home is
				// usable.
				dataSource.loadDataSource(true, null);
				int size = dataSource.getDataSourceVector().size();
				if ((null == m_model) || (size == 0)) {
					tempHome = 0;
				}
			} catch (Exception ex) {
				// Any exception, including LNGHOME text that is not a number, makes the home 0.
				tempHome = 0;
			}
			m_intHome = new Integer(tempHome);
		}
		return m_intHome.intValue();
	}

	public static String getNatigate() {
		return m_isHaveNavigate;
	}

	/**
	 * After initProperties this field is never null, since a blank URLWWW becomes a single space.
	 */
	public static String getUrlWWW() {
		if (null != m_urlwww) {
			return m_urlwww;
		} else {
			return " ";
		}
	}

	/**
	 * Loading must come first because every later step reads s_prop. The two init calls come after
	 * the setters, so they run with the values just loaded. The database type is handed to CommPro
	 * before initCommPro.
	 */
	public static void initProperties() {
		String fileName = getFileName();

		loadProperties(fileName);

		// Row height defaults to 25 when the key is missing; non-numeric text throws
		// NumberFormatException out of initProperties before any other setting is applied.
		Object objheight = s_prop.getProperty(tableRowHeight, "25");
		int height = Integer.parseInt(objheight.toString());
		colorPlaf.settableRowHeight(height);

		loadLogonIni();

		loadFonts();

		loadColor();

		colorPlaf.initColorPLAF(); // Khởi tạo màu sắc.

		fontPlaf.initFontPlaf2(); // Khởi tạo font chữ.

		// loadLogonIni has already replaced a blank type with "0", so only non-numeric text in the
		// file can make this parse throw.
		CommPro.setTypeDataBase(Integer.parseInt(m_typeDataBase));
		CommPro.initCommPro();

		return;
	}

	/**
	 * Clamps LOGLEVEL to 0..2 and returns 3 in design mode. Example: "7" gives 2, "-1" gives 0,
	 * "1" with ISDesign=Y gives 3. Non-numeric text throws before the design check, so the result
	 * is 0 even in design mode.
	 */
	public static int isDebug() {
		int intValue = 0;
		try {
			intValue = Integer.parseInt(m_LogLevel);
			if (intValue < 0) {
				intValue = 0;
			}
			if (intValue > 2) {
				intValue = 2;
			}
			if (isDesign()) {
				intValue = 3;
			}
		} catch (Exception ex) {

		}
		return intValue;
	}

	public static boolean isDesign() {
		// Only "Y" in either case counts as true.
		if (m_isDesign.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMMS() {
		if (m_mms.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the configured TIMESERVER name with the name of the current work object, ignoring
	 * case; a null name gives false. The result is cached in m_isSever.
	 */
	public static boolean isSameTimeServer() {
		if (null == m_isSever) {
			String temp = AMyWork.getMyWork().getName();
			if (m_timeServer.equalsIgnoreCase(temp)) {
				m_isSever = Boolean.TRUE;
			} else {
				m_isSever = Boolean.FALSE;
			}
		}

		return m_isSever.booleanValue();
	}

	public static boolean isSameWorkFlowServer() {
		// The work name is fetched on every call, but it is only compared on the first call; after
		// that the cached flag is returned.
		String temp = AMyWork.getMyWork().getName();
		if (null == m_isWorkFlowSever) {
			if ((m_workFlowServer.equalsIgnoreCase(temp))
					&& (null != temp)
					&& (null != m_workFlowServer)) {
				m_isWorkFlowSever = Boolean.TRUE;
			} else {
				m_isWorkFlowSever = Boolean.FALSE;
			}
		}

		return m_isWorkFlowSever.booleanValue();
	}

	/**
	 * Lấy màu lưu trong file properties.
	 */
	private static void loadColor() {
		String value = "";
		Color color = null;

		// The design flag is taken from the file here, and a blank value becomes "N".
		m_isDesign = s_prop.getProperty(IS_DESIGN);
		if (m_isDesign == null || m_isDesign.trim().length() == 0)
			m_isDesign = "N";

		// Lấy giá trị màu.
		value = s_prop.getProperty(FixColBackColor);
		// Each color is applied only when its entry is non-blank; otherwise colorPlaf keeps
		// whatever color it already had.
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setFixColBackColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(FixColForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setFixColForeColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(TotalRowBackColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setTotalRowBackColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(TotalRowForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setTotalRowForeColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(tableBackColor2);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.settableBackColor2(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(prohibitBackColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setProhibitBackColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(prohibitForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setProhibitForeColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(MandatoryBackColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setMandatoryBackColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(MandatoryForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setMandatoryForeColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(NormalForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setNormalForeColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(NormalBackColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setNormalBackColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(ErrorBackColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setErrorBackColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(ErrorForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setErrorForeColor(color);
		}

		value = s_prop.getProperty(ActiveForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setActiveForeColor(color);
		}

		value = s_prop.getProperty(ActiveBackColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setActiveBackColor(color);
		}

		value = s_prop.getProperty(SelectForeColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setSelectForeColor(color);
		}

		value = s_prop.getProperty(SelectBackColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setSelectBackColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(panelBackgroundColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setPanelBackgroundColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(panelForegroundColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setPanelForegroundColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(otherBackgroundColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setOtherBackgroundColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(otherForegroundColor);
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setOtherForegroundColor(color);
		}

		// Lấy giá trị màu.
		value = s_prop.getProperty(disabledForeColor);
		// Same rule for the last key: a blank entry leaves the disabled foreground color
		// unchanged.
		if (null != value && value.trim().length() > 0) {
			color = Util.getColor(value);
			colorPlaf.setDisabledForeColor(color);
		}
	}

	/**
	 * Lấy Font chữ lưu trong file properties.
	 */
	private static void loadFonts() {
		String value = "";
		FontUIResource fontUI = null;

		// Lấy giá trị Font.
		value = s_prop.getProperty(menuFont);
		// A font entry that parseFont cannot read (null) leaves the current font in fontPlaf
		// unchanged.
		if (null != value && value.trim().length() > 0) {
			fontUI = parseFont(value);
			if (null != fontUI)
				fontPlaf.setMenuFont(fontUI);
		}

		// Lấy giá trị Font.
		value = s_prop.getProperty(labFont);
		if (null != value && value.trim().length() > 0) {
			fontUI = parseFont(value);
			if (null != fontUI)
				fontPlaf.setLabFont(fontUI);
		}

		// Lấy giá trị Font.
		value = s_prop.getProperty(sysFont);
		if (null != value && value.trim().length() > 0) {
			fontUI = parseFont(value);
			if (null != fontUI)
				fontPlaf.setSysFont(fontUI);
		}

		// Lấy giá trị Font.
		value = s_prop.getProperty(EditFont);
		if (null != value && value.trim().length() > 0) {
			fontUI = parseFont(value);
			if (null != fontUI)
				fontPlaf.setEditFont(fontUI);
		}

		// Lấy giá trị Font.
		value = s_prop.getProperty(titleFont);
		if (null != value && value.trim().length() > 0) {
			fontUI = parseFont(value);
			if (null != fontUI)
				fontPlaf.setTitleFont(fontUI);
		}
	}

	/**
	 * Lấy Login lưu trong file properties.
	 */
	private static void loadLogonIni() {
		String value = "";

		// Lấy tên user đăng nhập.
		value = s_prop.getProperty(userName);
		// Login fields are passed to loginIni only when the file has a non-blank value; otherwise
		// loginIni keeps its own values.
		if (null != value && value.trim().length() > 0) {
			loginIni.setUserName(value);
		}

		// Lấy giá tên nhóm cũ
		value = s_prop.getProperty(TEMPGROUP);
		if (null != value && value.trim().length() > 0) {
			loginIni.setTempGroup(value);
		}

		// Lấy ngôn ngữ.
		value = s_prop.getProperty(lanuage);
		if (null != value && value.trim().length() > 0) {
			loginIni.setLanuage(value);
		}

		// Lấy cổng.
		value = s_prop.getProperty(PORT);
		if (null != value && value.trim().length() > 0) {
			loginIni.setPort(value);
		}

		// Tên database
		value = s_prop.getProperty(DBName);
		if (null != value && value.trim().length() > 0) {
			loginIni.setDBName(value);
		}

		// kiểu database
		m_typeDataBase = s_prop.getProperty(TypeDataBase);
		// A blank type is not passed to loginIni, but the field is set to "0" so that
		// initProperties can still parse it.
		if (null != m_typeDataBase && m_typeDataBase.trim().length() > 0) {
			loginIni.setTypeDataBase(m_typeDataBase);
		} else {
			m_typeDataBase = "0";
		}

		// Có cho sử dụng navigate hay ko
		m_isHaveNavigate = s_prop.getProperty(IS_NAVIGATE);
		// Navigation and workflow flags default to "Y" when the entry is missing or blank.
		if (null == m_isHaveNavigate
				|| m_isHaveNavigate.trim().length() == 0)
			m_isHaveNavigate = "Y";

		// Có cho sử dụng workflow hay ko
		m_isHaveWF = s_prop.getProperty(IS_HAVEWF);
		if (null == m_isHaveWF || m_isHaveWF.trim().length() == 0)
			m_isHaveWF = "Y";

		// "Z" is the fallback name compared in isSameTimeServer and isSameWorkFlowServer.
		m_timeServer = s_prop.getProperty(TIMESERVER);
		if (m_timeServer == null || m_timeServer.trim().length() == 0)
			m_timeServer = "Z";

		m_workFlowServer = s_prop.getProperty(WORKFLOWSERVER);
		if (m_workFlowServer == null
				|| m_workFlowServer.trim().length() == 0)
			m_workFlowServer = "Z";

		m_mms = s_prop.getProperty(MMS);
		if (m_mms == null || m_mms.trim().length() == 0)
			m_mms = "Y";

		m_lngHome = s_prop.getProperty(LNGHOME);
		if (m_lngHome == null || m_lngHome.trim().length() == 0)
			m_lngHome = "0";

		m_LogLevel = s_prop.getProperty(LOGLEVEL);
		if (m_LogLevel == null || m_LogLevel.trim().length() == 0)
			m_LogLevel = "0";

		m_urlwww = s_prop.getProperty(URLWWW);
		// A blank URL is stored as one space, matching the fallback in getUrlWWW.
		if (m_urlwww == null || m_urlwww.trim().length() == 0)
			m_urlwww = " ";

		// Lấy Host.
		value = s_prop.getProperty(host);
		if (null != value && value.trim().length() > 0) {
			loginIni.setHost(value);
		}

		// Lấy Max count.
		value = s_prop.getProperty(maxConn);
		if (null != value && value.trim().length() > 0) {
			loginIni.setMaxCount(value);
		}

		// Lấy Min count.
		value = s_prop.getProperty(minConn);
		if (null != value && value.trim().length() > 0) {
			loginIni.setMinCount(value);
		}

		// Lấy DBUserName.
		value = s_prop.getProperty(DBUserName);
		if (null != value && value.trim().length() > 0) {
			loginIni.setDBUserName(value);
		}

		// Lấy DBPWD.
		value = s_prop.getProperty(DBPWD);
		if (null != value && value.trim().length() > 0) {
			loginIni.setDBPWD(value);
		}

		// initConn runs after host, port, database, user, password and connection counts are set,
		// so it sees the values from the file; the group and menu settings below are set after it.
		loginIni.initConn();

		// Lấy ISGROUPALL.
		value = s_prop.getProperty(ISGROUPALL);
		if (null != value && value.trim().length() > 0) {
			loginIni.setGroupAll(value);
		}

		// Lấy cấu hình menu công ty từ DB.
		value = s_prop.getProperty(IS_COMPANY_MENU_FROM_DB);
		if (null != value && value.trim().length() > 0) {
			loginIni.setCompanyMenuFromDB(value);
		}
	}

	/**
	 * Lấy Properties từ file
	 * 
	 * @param filename Tên file cần đọc.
	 */
	private static boolean loadProperties(String filename) {
		// s_prop is replaced before reading, so a missing or unreadable file leaves it empty and
		// every loader falls back to its defaults. Errors are printed to standard error rather
		// than thrown, and the method returns false on every path.
		if (filename == null || filename.length() == 0)
			throw new IllegalArgumentException(
					"loadProperties() - Filename invalid - null");

		boolean firstTime = false;

		s_prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
			s_prop.load(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			System.err.println("loadProperties " + filename + " not found");
		} catch (Exception e) {
			System.err.println("loadProperties " + filename + " - "
					+ e.toString());
		} catch (Throwable t) {
			System.err.println("loadProperties " + filename + " - "
					+ t.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
			}
		}
		return firstTime;
	}

	/**
	 * Tạo kiểu chữ từ chuỗi mô tả.
	 * 
	 * @return FontUIResource Giá trị của FontUIResource mới
	 * @param info
	 *            Dữ liệu đầu vào.
	 */
	private static FontUIResource parseFont(String info) {
		// Expects text such as [name=SansSerif,style=bold,size=12]. putProperties writes
		// Font.toString() output of the form ...[family=F,name=N,style=bold,size=12], so the same
		// parser reads it back, and any text before name= is skipped.
		FontUIResource retValue = null;

		int name_pos = -1;
		int style_pos = -1;
		int size_pos = -1;
		int end_pos = -1;

		try {
			// Nội dung info (String): [name=SansSerif,style=bold,size=12]

			name_pos = info.indexOf("name=");
			style_pos = info.indexOf(",style=");
			size_pos = info.indexOf(",size=");
			// If ",style=", ",size=" or "]" is absent, its index is -1, the substring or parseInt
			// below throws, and null is returned.
			end_pos = info.lastIndexOf("]");

			// Trace for [name=SansSerif,style=bold,size=12]: name_pos is 1, so the name runs from
			// 6 to style_pos and is SansSerif.
			String name = info.substring(name_pos + 5, style_pos);
			String s = info.substring(info.indexOf("style=") + 6, size_pos);

			int style = 0;
			// Style matching is case-sensitive; any other word, such as "Bold" or "plain", gives
			// Font.PLAIN.
			if (s.equals("bold"))
				style = Font.BOLD;
			else if (s.equals("italic"))
				style = Font.ITALIC;
			else if (s.equals("bolditalic"))
				style = Font.BOLD | Font.ITALIC;
			else
				style = Font.PLAIN;

			// The size is the text between ",size=" and the last "]", which is 12 in the example.
			int size = Integer.parseInt(info.substring(size_pos + 6,
					end_pos));

			retValue = new FontUIResource(name, style, size);
		} catch (Exception e) {
			System.err.println("ParseFont=" + info
					+ " - cannot parse - " + e.toString());
			return null;
		}
		// Kết quả trả về.
		return retValue;
	}

	/**
	 * Thiết lập lại các property.
	 */
	private static void putProperties() {
		// Copies the current values from loginIni, fontPlaf, colorPlaf and the static fields into
		// s_prop; keys not written here keep what was loaded. Properties is a Hashtable, so a null
		// value from any getter below throws NullPointerException. saveConn runs before any
		// connection value is read.
		loginIni.saveConn();
		s_prop.put(host, loginIni.getHost());
		s_prop.put(PORT, loginIni.getPort());
		s_prop.put(maxConn, loginIni.getMaxCount());
		s_prop.put(minConn, loginIni.getMinCount());
		s_prop.put(TypeDataBase, loginIni.getTypeDataBase());
		s_prop.put(IS_NAVIGATE, m_isHaveNavigate);
		s_prop.put(IS_HAVEWF, m_isHaveWF);
		s_prop.put(DBName, loginIni.getDBName());
		s_prop.put(DBUserName, loginIni.getDBUserName());
		s_prop.put(DBPWD, loginIni.getDBPWD());

		s_prop.put(TIMESERVER, m_timeServer);
		s_prop.put(WORKFLOWSERVER, m_workFlowServer);
		s_prop.put(MMS, m_mms);
		s_prop.put(LNGHOME, m_lngHome);
		s_prop.put(URLWWW, m_urlwww);
		s_prop.put(LOGLEVEL, m_LogLevel);
		s_prop.put(ISGROUPALL, loginIni.getGroupAll());
		s_prop.put(IS_COMPANY_MENU_FROM_DB, loginIni
				.isCompanyMenuFromDB());

		s_prop.put(userName, loginIni.getUserName());
		s_prop.put(lanuage, loginIni.getLanuage());
		s_prop.put(TEMPGROUP, loginIni.getTempGroup());
		// Fonts are stored as Font.toString() text, the form that parseFont reads back.
		s_prop.put(menuFont, fontPlaf.getMenuFont().toString());
		s_prop.put(labFont, fontPlaf.getLabFont().toString());
		s_prop.put(sysFont, fontPlaf.getSysFont().toString());
		s_prop.put(EditFont, FontPlaf.getEditFont().toString());
		s_prop.put(titleFont, FontPlaf.getTitleFont().toString());

		s_prop
				.put(tableRowHeight, String.valueOf(ColorPLAF
						.getTableRowHeight()));

		// Colors are turned into text by Util.getColor, the counterpart of the
		// Util.getColor(String) call used by loadColor.
		Color color = ColorPLAF.getColBackField_Fix();
		String value = Util.getColor(color);
		s_prop.put(FixColBackColor, value);

		color = ColorPLAF.getColForeField_Fix();
		value = Util.getColor(color);
		s_prop.put(FixColForeColor, value);

		color = ColorPLAF.getRowBackTotal();
		value = Util.getColor(color);
		s_prop.put(TotalRowBackColor, value);

		color = ColorPLAF.getRowForeTotal();
		value = Util.getColor(color);
		s_prop.put(TotalRowForeColor, value);

		color = ColorPLAF.getTableBack2();
		value = Util.getColor(color);
		s_prop.put(tableBackColor2, value);

		color = ColorPLAF.getBackField_Prohibit();
		value = Util.getColor(color);
		s_prop.put(prohibitBackColor, value);

		color = ColorPLAF.getForeField_Prohibit();
		value = Util.getColor(color);
		s_prop.put(prohibitForeColor, value);

		color = ColorPLAF.getBackField_Mandatory();
		value = Util.getColor(color);
		s_prop.put(MandatoryBackColor, value);

		color = ColorPLAF.getForeField_Mandatory();
		value = Util.getColor(color);
		s_prop.put(MandatoryForeColor, value);

		color = ColorPLAF.getBackField_Normal();
		value = Util.getColor(color);
		s_prop.put(NormalBackColor, value);

		color = ColorPLAF.getForeField_Normal();
		value = Util.getColor(color);
		s_prop.put(NormalForeColor, value);

		color = ColorPLAF.getBackField_Error();
		value = Util.getColor(color);
		s_prop.put(ErrorBackColor, value);

		color = ColorPLAF.getForeField_Error();
		value = Util.getColor(color);
		s_prop.put(ErrorForeColor, value);

		color = ColorPLAF.getBackField_Inactive();
		value = Util.getColor(color);
		s_prop.put(ActiveBackColor, value);

		color = ColorPLAF.getForeField_Inactive();
		value = Util.getColor(color);
		s_prop.put(ActiveForeColor, value);

		color = ColorPLAF.getSelectFore();
		value = Util.getColor(color);
		s_prop.put(SelectForeColor, value);

		color = ColorPLAF.getSelectBack();
		value = Util.getColor(color);
		s_prop.put(SelectBackColor, value);

		color = ColorPLAF.getBackPanelColor();
		value = Util.getColor(color);
		s_prop.put(panelBackgroundColor, value);

		color = colorPlaf.getForePanelColor();
		value = Util.getColor(color);
		s_prop.put(panelForegroundColor, value);

		color = colorPlaf.getBackOtherColor();
		value = Util.getColor(color);
		s_prop.put(otherBackgroundColor, value);

		color = colorPlaf.getOtherForeColor();
		value = Util.getColor(color);
		s_prop.put(otherForegroundColor, value);

		color = colorPlaf.getForeDisableColor();
		value = Util.getColor(color);
		s_prop.put(disabledForeColor, value);

		// The design flag is written too, so a setDesign change is kept in the file.
		s_prop.put(IS_DESIGN, m_isDesign);
	}

	/**
	 * Returns false only when the local hour is 1 through 4 and true otherwise. Example: at 03:30
	 * the "HH" text is "03", giving 3 and false; at 05:00 it is 5, giving true.
	 */
	public static boolean runExit() {
		boolean tmpBoolean = true;
		try {
			SimpleDateFormat dataFormat = new SimpleDateFormat("HH");
			String tempValue = dataFormat.format(new Date());
			dataFormat = null;
			int lngRealy = Integer.parseInt(tempValue);// Lấy ra kiểu số nguyên
														// giờ.
			if (lngRealy >= 1 && lngRealy < 5) {
				tmpBoolean = false;
			}
		} catch (Exception ex) {
			// If the hour cannot be read, the result is true.
			tmpBoolean = true;
		}

		return tmpBoolean;
	}

	/**
	 * Overwrites the whole file with prop and a "NewArches" header comment, returning true on
	 * success. Null or empty arguments throw IllegalArgumentException; write errors are printed
	 * and give false.
	 */
	private static boolean saveProperties(Properties prop,
			String fileName) {
		if (prop == null)
			throw new IllegalArgumentException(
					"saveProperties()- Properties invalid - null");
		if (fileName == null || fileName.length() == 0)
			throw new IllegalArgumentException(
					"saveProperties() - Filename invalid - null");

		FileOutputStream fos = null;
		try {
			File f = new File(fileName);
			fos = new FileOutputStream(f);
			prop.store(fos, "NewArches");
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			System.err
					.println("saveProperties - Cannot save Properties to "
							+ fileName + " - " + e.toString());
		} catch (Throwable t) {
			System.err
					.println("saveProperties - Cannot save Properties to "
							+ fileName + " - " + t.toString());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
		}
		return false;
	}

	public static void saveProperties() throws Exception {
		// getFileName may create an empty file first. putProperties must fill s_prop before it is
		// stored. The boolean from the inner save is not checked, so a failed write shows only on
		// standard error.
		String fileName = getFileName();

		putProperties();

		saveProperties(s_prop, fileName);
	}

	/**
	 * Changes the answer of isDesign and isDebug right away; the value is written to the file on
	 * the next saveProperties.
	 */
	public static void setDesign(String value) {
		m_isDesign = value;
	}
}
