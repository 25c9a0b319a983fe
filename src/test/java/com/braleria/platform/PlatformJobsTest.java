/*
 * Covers platform services on the test database: named connections in ah_conn and the pools built
 * from them, operation, data-change and web logs, report and record locks in au_control,
 * expressions and macros evaluated by the database, and text file encryption. The helpers create a
 * connection item aimed at the test database itself, find a loaded item by name, and borrow a
 * pooled connection to count ah_conn rows. The borrowed connection is handed back through the main
 * connection object's freeConnection.
 */
package com.braleria.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.DB.utilDB.DataChangeLogDB;
import com.braleria.DbTestBase;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.FileEncryptAndDecrypt;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.Util.Secure;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.dataModel.ControlException;
import com.braleria.model.extModel.AVisionModel;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;
import com.braleria.model.mainModel.AOperationLogModel;
import com.braleria.model.weblog.WebEditLog;
import com.braleria.model.weblog.WebListLog;
import com.braleria.model.weblog.WebPageLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlatformJobsTest extends DbTestBase {
	@TempDir
	Path dir;

	/**
	 * Host, database, user and password are copied from the main connection and only the port
	 * comes from the caller, so a wrong port gives a connection that cannot open.
	 */
	static AConnItem newConn(String name, String port) throws Exception {
		DBConObject own = DBConnect.getConnObject();
		AConnItem item = new AConnItem();
		item.setName(name);
		item.setTypeDataBase(0);
		item.setHost(own.getHost());
		item.setPort(Integer.parseInt(port));
		item.setDBName(own.getDBName());
		item.setUserName(own.getUserName());
		item.setPWD(own.getPWD());
		item.setMemo(name);
		return item;
	}

	/**
	 * Returns null when no loaded connection has the name.
	 */
	static AConnItem findConn(String name) {
		for (Object o : AConnModel.getConns()) {
			if (((AConnItem) o).getName().equals(name))
				return (AConnItem) o;
		}
		return null;
	}

	/**
	 * Borrows the named connection through DBConnect.getConn and counts ah_conn rows with it; the
	 * finally block frees it even when the query fails.
	 */
	static int borrowAndCount(String name) throws Exception {
		Connection conn = DBConnect.getConn(name);
		try (PreparedStatement ps = conn.prepareStatement("select count(*) from ah_conn")) {
			java.sql.ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			DBConnect.getConnObject().freeConnection(conn);
		}
	}

	@Test
	void p3_namedConnectionsAreSavedLoadedTestedAndBorrowed() throws Exception {
		String port = DBConnect.getConnObject().getPort();
		AConnItem first = newConn("PF_CONN1", port);
		first.save();
		// The password is stored encrypted with Secure.encrypt, while the item loaded below gives
		// back the plain password.
		assertEquals(Secure.encrypt(DBConnect.getConnObject().getPWD()),
				queryString("select PWD from ah_conn where NAME='PF_CONN1'"));
		// At least one row: the PF_CONN1 just saved.
		assertTrue(borrowAndCount("PF_CONN1") >= 1);

		// a second one saved after the pools exist is borrowed too
		newConn("PF_CONN2", port).save();
		// At least two rows, because PF_CONN1 and PF_CONN2 are both in ah_conn now.
		assertTrue(borrowAndCount("PF_CONN2") >= 2);

		Vector conns = AConnModel.getConns();
		// The first loaded entry is DBConnect.SELF, and getTypeDataBase(0) gives the same name.
		assertEquals(DBConnect.SELF, ((AConnItem) conns.get(0)).getName());
		assertEquals(DBConnect.SELF, CommPro.getTypeDataBase(0));
		AConnItem loaded = findConn("PF_CONN2");
		assertEquals(DBConnect.getConnObject().getPWD(), loaded.getPWD());
		assertEquals(loaded.getKeyID(), CommPro.getConnID("PF_CONN2"));
		// testDatabase returns null when the connection opens and something non-null when it
		// fails.
		assertNull(loaded.testDatabase());
		assertTrue(loaded.isCanConn());

		// a full web pool hands a connection freed by another thread to the one waiting, and gives up after the timeout
		DBConObject web = new DBConObject();
		web.setHost(DBConnect.getConnObject().getHost());
		web.setPort(port);
		web.setDBName(DBConnect.getConnObject().getDBName());
		web.setUserName(DBConnect.getConnObject().getUserName());
		web.setPWD(DBConnect.getConnObject().getPWD());
		// The pool holds at most five web connections; all five are lent below, so the pool is
		// full.
		web.setMaxCount("5");
		web.setWeb(true);
		Connection[] lent = new Connection[5];
		for (int i = 0; i < lent.length; i++)
			lent[i] = web.getConnection(5000, DBConnect.SELF);
		// After 300 ms another thread frees the first connection, and the request waiting up to
		// 5000 ms must receive that same connection.
		CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS).execute(() -> web.freeConnection(lent[0]));
		assertSame(lent[0], assertTimeoutPreemptively(Duration.ofSeconds(10), () -> web.getConnection(5000, DBConnect.SELF)));
		// With the pool full again, a 100 ms wait ends with null; assertTimeoutPreemptively stops
		// the test if either wait is still running after 10 seconds.
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> web.getConnection(100, DBConnect.SELF)));
		// The lent connections are closed directly instead of being freed back to the pool.
		for (Connection c : lent)
			c.close();
	}

	@Test
	void p3_aConnectionThatCannotOpenFailsItsTest() throws Exception {
		// The same settings with port 1 give a connection that cannot open.
		AConnItem bad = newConn("PF_BAD", "1");
		assertNotNull(bad.testDatabase());
		assertFalse(bad.isCanConn());
	}

	@Test
	void p5_operationDataChangeAndWebLogsAreWrittenAndRead() throws Exception {
		// Column 3 of the recent operation log holds the name passed to saveLog.
		AOperationLogDB.saveLog("PF_MENU", "print", null, null);
		AOperationLogModel recent = new AOperationLogModel(null);
		boolean found = false;
		for (int i = 0; i < recent.getRowCount(); i++) {
			found |= "PF_MENU".equals(recent.getValueAt(i, 3));
		}
		assertTrue(found);
		AVisionModel vision = new AVisionModel();
		assertTrue(vision.getRowCount() > 0);
		// The first version row shows AOperationLogDB.VERSION in column 1.
		assertEquals(AOperationLogDB.VERSION, vision.getValueAt(0, 1));

		// saveDataChangeLog only prepares the statement; the caller runs and closes it.
		PreparedStatement ps = DataChangeLogDB.saveDataChangeLog("PF_EMP", 1, 1501, "SALARY=9", false, null, null);
		ps.executeUpdate();
		ps.close();
		assertEquals("修改", queryString("select OPERATION from au_datachangelog where TABLENAME='PF_EMP' and KEYVALUE='1501'"));

		// Two saves of the same page raise LNGCOUNT to 2 in one au_webpagelog row and add one
		// au_weblog row each; the page name is stored in upper case.
		new WebPageLog("pf_page", "10.1.2.3", "/pf", "", false).save();
		new WebPageLog("pf_page", "10.1.2.3", "/pf", "", false).save();
		assertEquals(2, queryInt("select LNGCOUNT from au_webpagelog where PAGENAME='PF_PAGE'"));
		assertEquals(2, queryInt("select count(*) from au_weblog where PAGENAME='PF_PAGE' and IPTOADDRESS='CN_pf'"));
		// The IPv6 loopback address is stored unchanged in IPPATH.
		new WebPageLog("pf_page", "::1", "/pf", "", false).save();
		assertEquals(1, queryInt("select count(*) from au_weblog where PAGENAME='PF_PAGE' and IPPATH='::1'"));
		// List hits are counted per list and condition: pf_list reaches 2, and pf_list2 gets a row
		// of its own.
		new WebListLog("pf_list", "a=1", "pf list").save();
		new WebListLog("pf_list", "a=1", "pf list").save();
		new WebListLog("pf_list2", "a=1", "pf list 2").save();
		assertEquals(2, queryInt("select LNGCOUNT from au_weblistlog where CONDITION='a=1' and IDSYSTEM=1500 and IDLIST=1501"));
		new WebEditLog("pf_edit", 1501, "pf edit").save();
		assertEquals(1, queryInt("select LNGCOUNT from au_webeditlog where IDKEYVALUE=1501 and IDSYSTEM=1500 and IDEDIT=1501"));
	}

	@Test
	void p6_aLockIsRefusedToOthersUntilItsHolderUnlocks() throws Exception {
		// The holder may lock again without error; another user gets a ControlException whose
		// message names the holder.
		AControlModels.lockReport("PF_RPT", 1500, "pfA");
		ControlException ex = assertThrows(ControlException.class, () -> AControlModels.lockReport("PF_RPT", 1500, "pfB"));
		assertTrue(ex.getMessage().contains("pfA"));
		AControlModels.lockReport("PF_RPT", 1500, "pfA");
		AControlModels.unlockReport("PF_RPT", 1500, "pfA");
		// After the unlock the other user gets the lock, and au_control shows that user as
		// processing.
		AControlModels.lockReport("PF_RPT", 1500, "pfB");
		assertEquals("pfB", queryString("select USERNAME from au_control where REPORTNAME='PF_RPT' and ISPROCESSING='Y'"));
	}

	@Test
	void p6_recordLocksAreKeptPerRecord() throws Exception {
		// Locks are kept per record: pfB's lock on 1502 blocks pfA only for that record, and pfA
		// can take it once pfB unlocks.
		AControlModels.lockTable("PF_EMP", 1501, 1500, "pfA");
		AControlModels.lockTable("PF_EMP", 1502, 1500, "pfB");
		assertThrows(ControlException.class, () -> AControlModels.lockTable("PF_EMP", 1502, 1500, "pfA"));
		AControlModels.unlockTable("PF_EMP", 1502, 1500, "pfB");
		AControlModels.lockTable("PF_EMP", 1502, 1500, "pfA");
	}

	@Test
	void p7_expressionsAndMacrosAreWorkedOutOnTheDatabase() throws Exception {
		Properties ctx = new Properties();
		Env.putValue(ctx, "qty", 3.0, 22);
		Env.putValue(ctx, "price", 4.5, 22);
		// @NAME@ macros are replaced by the context values put under the lower-case keys; 3 * 4.5
		// = 13.5, so "> 13" holds and "> 14" does not.
		assertTrue(Env.execExpress("@QTY@*@PRICE@>13", ctx, null, ""));
		assertFalse(Env.execExpress("@QTY@*@PRICE@>14", ctx, null, ""));
		assertEquals(13.5, (Double) MinDBUtil.exeArithmeticExpress(Env.getExpress("@QTY@*@PRICE@", ctx, null), false, ""), 1e-9);
		// With true the result becomes a whole number: 13.5 gives 14.
		assertEquals(14, MinDBUtil.exeArithmeticExpress("13.5", true, ""));
		// a number as the database returns it, and a text with a dollar sign
		Env.putValue(ctx, "amount", new java.math.BigDecimal("2.5"), 22);
		Env.putValue(ctx, "memo", "US$5", 10);
		// The BigDecimal is written as 2.5, and the dollar sign stays as literal text in the
		// result.
		assertEquals("2.5*2 'US$5'", Env.getExpress("@AMOUNT@*2 '@MEMO@'", ctx, null));

		MSystemEnv env = new MSystemEnv(null);
		// ##YYYYMMDD## gives today at midnight, ##HH## gives the current hour on the first day of
		// 1970, and an unknown macro gives "0".
		assertEquals(LocalDate.now() + " 00:00:00", env.getExpress2("##YYYYMMDD##"));
		assertEquals(String.format("1970-01-01 %02d:00:00", LocalTime.now().getHour()), env.getExpress2("##HH##"));
		assertEquals("0", env.getExpress2("##NOSUCHID##"));
		// The database clock must be within a minute of this machine's clock, and the reported
		// server name is this machine's host name.
		assertTrue(Math.abs(MinDBUtil.getDate().getTime() - System.currentTimeMillis()) < 60000);
		assertEquals(java.net.InetAddress.getLocalHost().getHostName(), MinDBUtil.getServerName());
	}

	@Test
	void p7_checksReportTheDatabaseErrorOrNothing() {
		// The checks return an empty string for a valid expression and a non-empty message for one
		// the database cannot evaluate.
		assertEquals("", MinDBUtil.checkExpress("1+2", ""));
		assertNotEquals("", MinDBUtil.checkExpress("1+", ""));
		assertEquals("", MinDBUtil.checkLogicExpress("1<2", ""));
		assertNotEquals("", MinDBUtil.checkLogicExpress("1<", ""));
	}

	@Test
	void p8_aTextFileIsEncryptedAndDecryptedInPlace() throws Exception {
		List<String> lines = Arrays.asList("第一行 it's", "", "line 3");
		Path file = dir.resolve("secret.txt");
		Files.write(file, lines);
		// Decrypting a file that was never encrypted leaves its lines as they were.
		FileEncryptAndDecrypt.fileDecrypt(file.toFile());
		assertEquals(lines, Files.readAllLines(file));
		FileEncryptAndDecrypt.fileEncrypt(file.toString());
		List<String> coded = Files.readAllLines(file);
		// Encryption keeps one coded line per line, the empty line included, and the coded first
		// line contains no apostrophe.
		assertEquals(3, coded.size());
		assertNotEquals(lines.get(0), coded.get(0));
		assertFalse(coded.get(0).contains("'"));
		FileEncryptAndDecrypt.fileDecrypt(file.toFile());
		assertEquals(lines, Files.readAllLines(file));
	}
}
