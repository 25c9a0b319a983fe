/*
 * Gives the database tests a single start of the program plus small JDBC helpers. startProgram has
 * to finish before any helper runs, because conn() takes its connection from DBConnect after the
 * start.
 */
package com.braleria;

import com.braleria.DB.DBConnect;
import com.braleria.netModel.ServerRun.ServerStart;
import com.braleria.stub.db.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the tests that need the program started: once per JVM it starts the database stand-in
 * in-process on a free port (schema of src/main/resources/db, then the test data of
 * src/test/resources/db), writes a Manager.properties for it under the build folder and runs the
 * program's own start, ServerStart.init().
 */
public abstract class DbTestBase {
	/**
	 * Static, so it is shared by every test class in the JVM.
	 */
	private static boolean s_started = false;

	@BeforeAll
	public static synchronized void startProgram() throws Exception {
		if (s_started) {
			return;
		}
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		StandInServer.start(port, "arhtest", "erpnew", "erpnew", "mem",
				Arrays.asList(new File("src/main/resources/db"), new File("src/test/resources/db")));
		Properties p = new Properties();
		p.put("host", "127.0.0.1");
		p.put("port", String.valueOf(port));
		p.put("DBName", "arhtest");
		p.put("TypeDataBase", "0");
		p.put("DBUserName", "erpnew");
		p.put("DBPWD", "erpnew");
		// The properties file goes in the parent of the folder the test classes are loaded from.
		File build = new File(DbTestBase.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		File file = new File(build, "Manager.properties");
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "test settings");
		}
		// Both properties are set before ServerStart.init() runs.
		System.setProperty("PropertyFile", file.getAbsolutePath());
		System.setProperty("oracle.standin", "hsqldb");
		ServerStart.init();
		// Set only after the start succeeds, so a failed start is tried again by the next class.
		s_started = true;
	}

	protected static Connection conn() {
		return DBConnect.getConn();
	}

	protected static int exec(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		}
	}

	protected static int queryInt(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			// No row gives 0, and so does an SQL NULL, since getInt returns 0 for it.
			return rs.next() ? rs.getInt(1) : 0;
		}
	}

	protected static String queryString(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			// No row gives null.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameters are numbered from 1.
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
