package com.braleria.model.Util;

import com.braleria.DB.DBConnect;
import com.braleria.model.dataModel.AhTableAll;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * This provides the application with persisted input options. These options are
 * stored in a subdirectory: $any/lib/CommPro.properties
 * 
 */
public class CommPro {
	/** Oracle database type. */
	public static final int DATABASE_OACLE = 0;
	/** SQL Server database type. */
	public static final int DATABASE_SQL = 1;
	// File name for property file
	private static final String NEWARCHES_PROPERTY_FILE = "CommPro.properties"; //$NON-NLS-1$
	/**
	 * Key for the path of the Oracle tools
	 */
	private static final String Oracle_Tools_Run = "Oracle_Tools_Run"; //$NON-NLS-1$
	/**
	 * Key for the path of the SQL Server tools
	 */
	private static final String SQL_Tools_Run = "SQL_Tools_Run";
	/**
	 * Stays false until setDesign is called.
	 */
	private static boolean m_isDesign;
	/** Properties loaded from the property file */
	private static Properties s_prop = null;
	/** Default database type */
	private static int m_type_database;
	/**
	 * Fallback values. loadComm replaces each one only when its property is present and not blank.
	 */
	private static String run_Orale_tools = "userName"; //$NON-NLS-1$
	private static String run_SQL_tools = "lanuage";
	// AhTableAll data models by connection name
	private static Map tables;

	static {
		// Keys are compared exactly, case included. Connection lookups in this class ignore case,
		// so "A" and "a" map to different models here.
		tables = new HashMap(2);
	}

	/**
	 * Remove a AhTableAll data model from the Map
	 * 
	 * @param connName
	 *            - the name of the connection
	 * @see #setAhTableAll
	 */
	public static void clearTableAll(final String connName) {
		tables.remove(connName);
	}

	/**
	 * Retrieve a AhTableAll data model from the Map, creating it if missing
	 * 
	 * @param name
	 *            - the name of the connection
	 * @return the tableAll model
	 * @see #clearTableAll
	 * @see #setAhTableAll
	 */
	public static AhTableAll getAhTableAll(final String name) {
		// A name stored with a null value through setAhTableAll also gets a new model created
		// here.
		Object obj = tables.get(name);
		if (obj == null) {
			AhTableAll table = new AhTableAll(name);
			tables.put(name, table);
			return table;
		}
		return (AhTableAll) obj;
	}

	/**
	 * Resolves a connection name to its key id.
	 * 
	 * @param name
	 *            - the name of the connection
	 * @return id - the key id, or -1 if not found
	 */
	public static int getConnID(final String name) {
		Vector connect = AConnModel.getConns();
		AConnItem item = null;
		String connName = null;
		// The first match, ignoring case, wins. A null name matches nothing, so the result is -1.
		for (int i = 0, ssize = connect.size(); i < ssize; i++) {
			item = (AConnItem) connect.get(i);
			connName = item.getName();
			if (connName.equalsIgnoreCase(name))
				return item.getKeyID();
		}
		return -1;
	}

	/**
	 * The path to the database's tool directory.
	 * 
	 * @return the name of the current database tool directory
	 */
	public static String getDataBaseRunTools() {
		// Any type other than DATABASE_SQL, including an unknown value, selects the Oracle tool
		// path.
		if (m_type_database == DATABASE_SQL)
			return run_SQL_tools;
		return run_Orale_tools;
	}

	/**
	 * The name of the properties file; it is created if it does not exist.
	 * 
	 * @return the properties file name
	 */
	private static String getFileName() {
		// The PropertyFile system property takes precedence, and that file is never created here.
		if (System.getProperty("PropertyFile") != null)
			return (System.getProperty("PropertyFile"));
		StringBuffer sdir = new StringBuffer();
		sdir.append(System.getProperty("user.home"));
		sdir = new StringBuffer(SystemEnv.getLibDir());
		sdir.append("\\lib");
		if (sdir != null) {
			if (!sdir.toString().endsWith(File.separator))
				sdir.append(File.separator);
		}
		if (sdir == null)
			sdir = new StringBuffer();
		String filename = sdir.append(NEWARCHES_PROPERTY_FILE).toString();
		File file2 = new File(filename);
		// A missing file is created empty, and a failure to create it is ignored. loadProperties
		// then reports it as not found and continues with empty properties.
		if (!file2.exists())
			try {
				file2.createNewFile();
			} catch (Exception ex) {
			}

		return (filename);
	}

	/**
	 * Get the database type currently used by the system.
	 * 
	 * @return the database type
	 * @see #getTypeDataBase(int)
	 * @see #getTypeDataBase(String)
	 * @see #setTypeDataBase
	 */
	public static int getTypeDataBase() {
		return m_type_database;
	}

	/**
	 * Gets the connection name for the specified key id.
	 * 
	 * @param key
	 *            - the key id of the connection
	 * @return the connection name
	 */
	public static String getTypeDataBase(final int key) {
		Vector connect = AConnModel.getConns();
		AConnItem item = null;
		int keyID = -1;
		for (int i = 0, size = connect.size(); i < size; i++) {
			item = (AConnItem) connect.get(i);
			// For key 0, the second connection's name is returned unless the first connection's id
			// is 0. With fewer than two connections and no id match, DBConnect.SELF is returned.
			if (key == 0 && i == 1)
				return item.getName();
			keyID = item.getKeyID();
			if (keyID == key)
				return item.getName();
		}
		return DBConnect.SELF;
	}

	/**
	 * Gets the database type for the specified connection name
	 * 
	 * @param name
	 *            - the name of the connection
	 * @return the value representing the database type
	 */
	public static int getTypeDataBase(final String name) {
		Vector connect = AConnModel.getConns();
		AConnItem item = null;
		String connName = null;
		for (int i = 0, Size = connect.size(); i < Size; i++) {
			item = (AConnItem) connect.get(i);
			connName = item.getName();
			if (connName.equalsIgnoreCase(name)) {
				return item.getTypeDataBase();
			}
		}
		// An unknown name falls back to the system-wide type.
		return m_type_database;
	}

	/**
	 * Returns a Vector of text names for the supported database types.
	 * 
	 * @return the list of database types
	 */
	public static Vector getTypeDataBases() {
		// The order matches the constants: index 0 is DATABASE_OACLE and index 1 is DATABASE_SQL.
		Vector data = new Vector(2);
		data.add("ORACLE");
		data.add("SQL SERVER");
		return data;
	}

	/**
	 * Load the new system properties.
	 */
	public static void initCommPro() {
		// Load the properties object
		final String fileName = getFileName();
		// Must run before loadComm, which reads s_prop; s_prop is only assigned inside
		// loadProperties.
		loadProperties(fileName);

		// set the comm loads
		loadComm();
	}

	/**
	 * Return the current system's design mode.
	 * 
	 * @return - true if Design mode
	 */
	public static boolean isDesign() {
		return m_isDesign;
	}

	private static void loadComm() {
		String value = ""; //$NON-NLS-1$
		// oracle
		value = s_prop.getProperty(Oracle_Tools_Run);
		if (null != value && value.trim().length() > 0)
			run_Orale_tools = value;
		// sqlserver
		value = s_prop.getProperty(SQL_Tools_Run);
		if (null != value && value.trim().length() > 0)
			run_SQL_tools = value;

	}

	/**
	 * Load the properties from a file.
	 * 
	 * @param filename
	 *            - the properties file name
	 * @return always false
	 */
	private static boolean loadProperties(final String filename) {
		if (filename == null || filename.length() == 0)
			throw new IllegalArgumentException(
					"loadProperties() - Filename invalid - null");
		// Load Properties File
		final boolean firstTime = false;
		// Replaced before reading, so a failed read leaves the properties empty rather than
		// holding earlier values. Tool paths loaded earlier are not reset, though.
		s_prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
			s_prop.load(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			// Read errors are only printed. The caller continues with whatever was loaded.
			System.err.println("loadProperties " + filename + " not found");
		} catch (Exception e) {
			System.err.println("loadProperties " + filename + " - "
					+ e.toString());
		} catch (Throwable t) {
			System.err.println("loadProperties " + filename + " - "
					+ t.toString());
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (Exception ex) {
				}
		}
		return firstTime;
	}

	/**
	 * Set the local AhTableAll data model in the Map
	 * 
	 * @param name
	 *            - the name of the connection
	 * @param table
	 *            - the table to set
	 * @see #clearTableAll
	 * @see #getAhTableAll
	 */
	public static void setAhTableAll(final String name, AhTableAll table) {
		tables.put(name, table);
	}

	/**
	 * Set the design mode.
	 * 
	 * @param value
	 *            - set to true to enable Design mode
	 */
	public static void setDesign(boolean value) {
		m_isDesign = value;
	}

	/**
	 * Set the database type currently used by the system.
	 * 
	 * @param value
	 *            - the database type
	 * @see #getTypeDataBase
	 */
	public static void setTypeDataBase(int value) {
		m_type_database = value;
	}
}
