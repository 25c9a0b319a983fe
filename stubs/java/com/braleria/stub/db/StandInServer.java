/*
 * Stand-in for the Oracle database server: starts an HSQLDB server in Oracle syntax mode on
 * 127.0.0.1 with one database, creates the login user and, on a new database, runs the Oracle-side
 * pieces (standin/oracle.sql on the class path) and then the *.sql files of the given folders,
 * each folder sorted by name. Statements end with ";" at a line's end; a CREATE PROCEDURE,
 * FUNCTION or TRIGGER ends with a line holding only "/".
 *
 * Usage: StandInServer port DBName user password dbPath sqlFolder...
 * (dbPath "mem" keeps the database in memory, otherwise it is a folder for the database files)
 */
package com.braleria.stub.db;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.hsqldb.server.Server;

public class StandInServer {

	public static void main(String[] args) throws Exception {
		List<File> folders = new ArrayList<File>();
		for (int i = 5; i < args.length; i++) {
			folders.add(new File(args[i]));
		}
		start(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4], folders);
		System.out.println("database stand-in on 127.0.0.1:" + args[0] + "/" + args[1]);
	}

	public static Server start(int port, String dbName, String user, String pwd, String dbPath,
			List<File> folders) throws Exception {
		String path = "mem".equals(dbPath) ? "mem:" + dbName : "file:" + new File(dbPath, dbName).getPath();
		// the Java routines of standin/oracle.sql
		if (System.getProperty("hsqldb.method_class_names") == null) {
			System.setProperty("hsqldb.method_class_names", StandInServer.class.getName() + ".executeImmediate;"
					+ StandInServer.class.getName() + ".hostName");
		}
		Server server = new Server();
		server.setLogWriter(null);
		server.setErrWriter(null);
		server.setAddress("127.0.0.1");
		server.setPort(port);
		server.setDatabaseName(0, dbName);
		server.setDatabasePath(0, path + ";sql.syntax_ora=true;sql.char_literal=false;sql.concat_nulls=false;hsqldb.tx=mvcc");
		server.setSilent(true);
		server.setTrace(false);
		server.setNoSystemExit(true);
		server.start();
		Properties p = new Properties();
		p.put("user", "SA");
		p.put("password", "");
		Connection conn = new org.hsqldb.jdbc.JDBCDriver().connect(
				"jdbc:hsqldb:hsql://127.0.0.1:" + port + "/" + dbName, p);
		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(
					"select count(*) from information_schema.tables where table_schema='PUBLIC'");
			rs.next();
			if (rs.getInt(1) == 0) {
				if (!"SA".equalsIgnoreCase(user)) {
					st.execute("create user \"" + user.toUpperCase() + "\" password '" + pwd.replace("'", "''") + "' admin");
				}
				InputStream in = StandInServer.class.getResourceAsStream("/standin/oracle.sql");
				runScript(conn, "standin/oracle.sql", new String(in.readAllBytes(), StandardCharsets.UTF_8));
				in.close();
				for (File folder : folders) {
					File[] files = folder.listFiles((d, n) -> n.endsWith(".sql"));
					if (files == null) {
						continue;
					}
					Arrays.sort(files);
					for (File f : files) {
						runScript(conn, f.getPath(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
					}
				}
			}
			st.close();
		} catch (Exception e) {
			server.stop();
			throw e;
		} finally {
			conn.close();
		}
		return server;
	}

	/**
	 * Oracle's EXECUTE IMMEDIATE sql INTO v [USING bind] for a query of one integer value: the
	 * function execute_immediate_int of standin/oracle.sql, on the calling session's connection.
	 */
	public static Integer executeImmediate(Connection conn, String sql, Integer bind) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			if (ps.getParameterMetaData().getParameterCount() > 0) {
				ps.setObject(1, bind);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getObject(1) != null ? Integer.valueOf(rs.getInt(1)) : null;
			}
		}
	}

	/** Oracle's utl_inaddr.get_host_name: the name of this machine. */
	public static String hostName() throws java.net.UnknownHostException {
		return java.net.InetAddress.getLocalHost().getHostName();
	}

	static void runScript(Connection conn, String name, String text) throws SQLException {
		Statement st = conn.createStatement();
		StringBuilder sql = new StringBuilder();
		boolean block = false;
		int lineNo = 0;
		for (String line : text.split("\r?\n")) {
			lineNo++;
			String t = line.trim();
			if (sql.length() == 0 && (t.length() == 0 || t.startsWith("--"))) {
				continue;
			}
			if (sql.length() == 0) {
				block = t.toUpperCase().matches("CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|TRIGGER)\\b.*");
			}
			boolean end;
			if (block) {
				end = t.equals("/");
				if (!end) {
					sql.append(line).append('\n');
				}
			} else {
				end = t.endsWith(";");
				sql.append(end ? line.substring(0, line.lastIndexOf(';')) : line).append('\n');
			}
			if (end) {
				try {
					st.execute(sql.toString());
				} catch (SQLException e) {
					throw new SQLException(name + " before line " + lineNo + ": " + e.getMessage() + "\n" + sql, e);
				}
				sql.setLength(0);
			}
		}
		st.close();
	}
}
