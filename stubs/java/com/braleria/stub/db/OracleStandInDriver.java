/*
 * Stand-in for the Oracle server behind the Oracle thin driver. With -Doracle.standin=hsqldb it
 * takes jdbc:oracle:thin:@host:port:DBName (DBConnItem, type 0) and opens the HSQLDB server
 * database hsql://host:port/DBName (started by StandInServer, Oracle syntax mode). Without that
 * setting it accepts nothing. It hands out oracle.sql.BLOB from getBlob, as Oracle's driver does,
 * and spells the few Oracle names HSQLDB can't parse (sys.obj$, col#, v$session,
 * utl_inaddr.get_host_name, lock table ... nowait, (+)), and Oracle's table DDL (RENAME, ALTER TABLE
 * ... MODIFY/DROP (c)/several clauses), in HSQLDB's way. The own schema's AH_AHDISABLE
 * and AH_AHENABLE, which switch the foreign keys off and on (DBInOutConnect), become HSQLDB's switch,
 * which an HSQLDB routine can't run. A unique-key violation is reported as Oracle reports it
 * (ORA-00001).
 */
package com.braleria.stub.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.BLOB;

public class OracleStandInDriver implements Driver {
	static final String PREFIX = "jdbc:oracle:thin:@";

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
			if (isOn()) {
				// Oracle's own driver goes behind this one, so that this one answers the URL
				for (Driver d : Collections.list(DriverManager.getDrivers())) {
					if (d.getClass().getName().startsWith("oracle.")) {
						DriverManager.deregisterDriver(d);
						DriverManager.registerDriver(d);
					}
				}
			}
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static boolean isOn() {
		return "hsqldb".equalsIgnoreCase(System.getProperty("oracle.standin"));
	}

	public boolean acceptsURL(String url) {
		return isOn() && url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] part = url.substring(PREFIX.length()).split(":");
		if (part.length != 3) {
			throw new SQLException("expected jdbc:oracle:thin:@host:port:DBName, got " + url);
		}
		Properties p = new Properties();
		String user = info.getProperty("user");
		p.put("user", user == null ? "SA" : user.toUpperCase());
		p.put("password", info.getProperty("password", ""));
		Connection conn = new org.hsqldb.jdbc.JDBCDriver().connect(
				"jdbc:hsqldb:hsql://" + part[0] + ":" + part[1] + "/" + part[2], p);
		return (Connection) wrap(conn, Connection.class);
	}

	private static final Pattern DOLLAR = Pattern.compile(
			"(?i)\\b(sys\\.)?([a-z_][a-z0-9_]*[$#][a-z0-9_$#]*)");
	private static final Pattern HOST = Pattern.compile("(?i)\\butl_inaddr\\.get_host_name\\b(?!\\s*\\()");
	private static final Pattern LOCK = Pattern.compile("(?i)\\bin\\s+exclusive\\s+mode\\s+nowait\\b");
	private static final Pattern FK_SWITCH = Pattern.compile("(?i)\\{\\s*call\\s+ah_ah(dis|en)able\\s*\\(\\s*\\)\\s*\\}");

	/** Oracle spellings that HSQLDB can't parse, outside quoted literals. */
	static String oracleSql(String sql) {
		Matcher fk = FK_SWITCH.matcher(sql == null ? "" : sql.trim());
		if (fk.matches()) {
			return "SET DATABASE REFERENTIAL INTEGRITY " + (fk.group(1).equalsIgnoreCase("dis") ? "FALSE" : "TRUE");
		}
		if (sql == null || (sql.indexOf('$') < 0 && sql.indexOf('#') < 0 && sql.indexOf("(+)") < 0
				&& sql.toLowerCase().indexOf("utl_inaddr") < 0 && sql.toLowerCase().indexOf("nowait") < 0)) {
			return sql;
		}
		StringBuilder out = new StringBuilder();
		String[] piece = sql.split("'", -1);
		for (int i = 0; i < piece.length; i++) {
			if (i > 0) {
				out.append('\'');
			}
			if (i % 2 == 1) {
				out.append(piece[i]);
				continue;
			}
			Matcher m = DOLLAR.matcher(piece[i]);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String q = (m.group(1) == null ? "" : "\"SYS\".") + "\"" + m.group(2).toUpperCase() + "\"";
				m.appendReplacement(sb, Matcher.quoteReplacement(q));
			}
			m.appendTail(sb);
			String s = HOST.matcher(sb.toString()).replaceAll("utl_inaddr.get_host_name()");
			// the one outer join the code writes this way is joined inner again by its next condition
			out.append(LOCK.matcher(s).replaceAll("WRITE").replace("(+)", ""));
		}
		return out.toString();
	}

	private static final Pattern RENAME = Pattern.compile("(?is)\\s*RENAME\\s+(\\S+)\\s+TO\\s+(\\S+)\\s*");
	private static final Pattern ALTER = Pattern.compile("(?is)\\s*ALTER\\s+TABLE\\s+(\\S+)\\s+(.*)");
	private static final Pattern CLAUSE = Pattern.compile("(?is)(RENAME\\s+COLUMN\\s+(\\S+)\\s+TO\\s+(\\S+)"
			+ "|ADD\\s*\\(\\s*(CONSTRAINT.*)\\)|DROP\\s*\\(\\s*([^)\\s]+)\\s*\\)"
			+ "|MODIFY\\s*\\(\\s*(\\S+)\\s+(.*?)\\)\\s*(?=$|\\s(?:ADD|MODIFY)\\s)"
			+ "|ADD\\s+(?!CONSTRAINT|COLUMN)(\\S+)\\s+(.*?)\\s*(?=$|\\s(?:ADD|MODIFY)\\s))");
	private static final Pattern TYPE = Pattern.compile("(?is)(.*?)(?:\\s+DEFAULT\\s+(.*?))?\\s*(NOT\\s+NULL)?\\s*");

	/**
	 * Oracle's table DDL that HSQLDB spells otherwise (RENAME t TO u; ALTER TABLE with RENAME
	 * COLUMN, ADD (CONSTRAINT ...), DROP (c), MODIFY (c type) or several clauses) as HSQLDB
	 * statements, one a clause; null for any other statement. A prepared statement of several runs
	 * them in turn (ATableDataDB.changeTable).
	 */
	static List<String> oracleDdl(String sql) {
		Matcher m = RENAME.matcher(sql);
		if (m.matches()) {
			return Collections.singletonList("ALTER TABLE " + m.group(1) + " RENAME TO " + m.group(2));
		}
		m = ALTER.matcher(sql);
		if (!m.matches()) {
			return null;
		}
		String t = "ALTER TABLE " + m.group(1);
		String rest = m.group(2).trim();
		List<String> out = new ArrayList<String>();
		Matcher c = CLAUSE.matcher(rest);
		int at = 0;
		while (at < rest.length() && c.find(at) && c.start() == at) {
			if (c.group(2) != null) {
				out.add(t + " ALTER COLUMN " + c.group(2) + " RENAME TO " + c.group(3));
			} else if (c.group(4) != null) {
				out.add(t + " ADD " + c.group(4));
			} else if (c.group(5) != null) {
				out.add(t + " DROP COLUMN " + c.group(5));
			} else if (c.group(6) != null) {
				Matcher ty = TYPE.matcher(c.group(7));
				ty.matches();
				out.add(t + " ALTER COLUMN " + c.group(6) + " SET DATA TYPE " + ty.group(1));
				if (ty.group(2) != null) {
					out.add(t + " ALTER COLUMN " + c.group(6) + " SET DEFAULT " + ty.group(2));
				}
				if (ty.group(3) != null) {
					out.add(t + " ALTER COLUMN " + c.group(6) + " SET NOT NULL");
				}
			} else {
				out.add(t + " ADD COLUMN " + c.group(8) + " " + c.group(9));
			}
			at = c.end();
			while (at < rest.length() && Character.isWhitespace(rest.charAt(at))) {
				at++;
			}
		}
		return at >= rest.length() && out.size() > 0 ? out : null;
	}

	/** A statement that runs several statements of one connection in turn when executed. */
	static Object several(final Connection proxy, final Connection target, final List<String> sqls) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
				new InvocationHandler() {
					public Object invoke(Object self, Method m, Object[] args) throws Throwable {
						if (m.getName().startsWith("execute")) {
							for (String sql : sqls) {
								try (Statement st = target.createStatement()) {
									st.execute(sql);
								}
							}
						} else if (m.getName().equals("getConnection")) {
							return proxy;
						}
						Class<?> r = m.getReturnType();
						return r == boolean.class ? (Object) Boolean.FALSE : r == int.class ? (Object) Integer.valueOf(0)
								: r == long.class ? (Object) Long.valueOf(0) : null;
					}
				});
	}

	static Object wrap(final Object target, final Class<?> type) {
		return wrap(target, type, null);
	}

	/** sql: the statement's text, or the query's that gave this result set */
	static Object wrap(final Object target, final Class<?> type, final String sql) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						String name = m.getName();
						String text = sql;
						if (args != null && args.length > 0 && args[0] instanceof String
								&& (name.startsWith("prepare") || name.startsWith("execute")
										|| name.equals("addBatch") || name.equals("nativeSQL"))) {
							args[0] = oracleSql((String) args[0]);
							List<String> ddl = oracleDdl((String) args[0]);
							if (ddl != null && ddl.size() == 1) {
								args[0] = ddl.get(0);
							} else if (ddl != null && type == Connection.class && name.startsWith("prepare")) {
								return several((Connection) proxy, (Connection) target, ddl);
							}
							text = (String) args[0];
						}
						if (type == ResultSet.class && name.equals("getBlob")) {
							Blob b = (Blob) call(m, target, args);
							return b == null ? null : new BLOB(lobRow((ResultSet) target, sql), args[0], b);
						}
						Object r = call(m, target, args);
						if (r instanceof CallableStatement) {
							return wrap(r, CallableStatement.class, text);
						} else if (r instanceof PreparedStatement) {
							return wrap(r, PreparedStatement.class, text);
						} else if (r instanceof Statement) {
							return wrap(r, Statement.class);
						} else if (r instanceof ResultSet) {
							return wrap(r, ResultSet.class, text);
						}
						return r;
					}
				});
	}

	private static final Pattern LOB_ROW = Pattern.compile(
			"(?is)\\s*select\\s+(\\w+)\\s+from\\s+(\\w+)\\s+(where\\s.*?)\\s*for\\s+update\\s*");

	/**
	 * The row of "select C from T where ... for update" as BLOB writes it, with its updateRow run as
	 * "update T set C=? where ...": HSQLDB's updatable result sets fail on a column past a table's
	 * fifth.
	 */
	static ResultSet lobRow(final ResultSet rs, String sql) {
		final Matcher q = sql == null ? null : LOB_ROW.matcher(sql);
		if (q == null || !q.matches()) {
			return rs;
		}
		final Object[] value = new Object[1];
		return (ResultSet) Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(),
				new Class<?>[] { ResultSet.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("updateBytes")) {
							value[0] = args[1];
							return null;
						} else if (m.getName().equals("updateRow")) {
							PreparedStatement ps = rs.getStatement().getConnection().prepareStatement(
									"UPDATE " + q.group(2) + " SET " + q.group(1) + "=? " + q.group(3));
							try {
								ps.setBytes(1, (byte[]) value[0]);
								ps.executeUpdate();
							} finally {
								ps.close();
							}
							return null;
						}
						return call(m, rs, args);
					}
				});
	}

	static Object call(Method m, Object target, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw oracleError(e.getCause());
		}
	}

	private static final Pattern UNIQUE = Pattern.compile("; (\\S+) table: ");

	/**
	 * HSQLDB's unique-key violation as an Oracle server reports it, "ORA-00001: unique constraint
	 * (owner.name) violated" with vendor code 1, by which the code tells a duplicate key
	 * (DataUtil.clearPK, FileImportDB.saveLineData); the SQLState stays.
	 */
	static Throwable oracleError(Throwable t) {
		if (!(t instanceof SQLException) || !"23505".equals(((SQLException) t).getSQLState())) {
			return t;
		}
		SQLException e = (SQLException) t;
		Matcher m = UNIQUE.matcher(String.valueOf(e.getMessage()));
		String msg = "ORA-00001: unique constraint (PUBLIC." + (m.find() ? m.group(1) : "") + ") violated";
		if (e instanceof BatchUpdateException) {
			return new BatchUpdateException(msg, e.getSQLState(), 1, ((BatchUpdateException) e).getUpdateCounts(), e);
		}
		return new SQLIntegrityConstraintViolationException(msg, e.getSQLState(), 1, e);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
