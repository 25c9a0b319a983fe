/*
 * Exercises startup, login and settings against the database that DbTestBase provides, checking
 * results through rows in ar_user and other tables with queryInt and queryString. The login tests
 * set each account's password with AUserDB.ChangePWD, log in through the static PLAFFile.loginIni
 * or through AUserItem.CheckAUserItem, and then inspect the stored user state. The tests share
 * static state: the login settings, the current locale and the temp group of the shared
 * AhSystemInit. The tests that change the locale or the temp group restore it in a finally block,
 * so later tests see the defaults.
 */
package com.braleria.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.utilDB.AUserDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.DbTestBase;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.define.ClientDef;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;
import com.braleria.netModel.ServerRun.ServerStart;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class StartAndLoginTest extends DbTestBase {

	@Test
	void p1_startLoadsModelsAndServesExchangeClients() throws Exception {
		// Menu 1001 of system 1000 only has this title if the models were loaded at startup.
		// java.util.Timer names its threads Timer-N, so a match shows that some Timer was created
		// during startup.
		assertEquals("Start menu", ModelManage.getAhMenu(1000, 1001).getTitle());
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-")));
		ServerStart.listen();
		try (Socket s = new Socket("127.0.0.1", ServerStart.PORT)) {
			// A message is a set of key=value pairs joined by ###, sent as one writeUTF frame. The
			// socket closes right after it is sent, so the server must still store a message whose
			// connection has already ended.
			new DataOutputStream(s.getOutputStream()).writeUTF("command=P1PING###SourceTitle=p1 client");
		}
		String sql = "select count(*) from aq_receive where command='P1PING' and sourcetitle='p1 client'";
		// The server stores the message asynchronously, so the test polls up to 50 times at 100 ms
		// (about 5 seconds) until the row appears.
		for (int i = 0; i < 50 && queryInt(sql) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, queryInt(sql));
	}

	@Test
	void p2_superuserAndAdminAreMadeByTheirFirstPasswordAndLogIn() throws Exception {
		// An empty old password is passed for accounts -1 and -2. Their accounts column reads
		// SUPERUSER and ADMIN once this first ChangePWD has run.
		AUserDB.ChangePWD(-1, "super1", null, "");
		AUserDB.ChangePWD(-2, "admin1", null, "");
		assertEquals("SUPERUSER", queryString("select accounts from ar_user where ar_user_id=-1"));
		assertEquals("ADMIN", queryString("select accounts from ar_user where ar_user_id=-2"));

		PLAFFile.loginIni.setUserName("superuser");
		PLAFFile.loginIni.setUserPWD("super1");
		assertTrue(PLAFFile.loginIni.checkPWD(1));
		AUserItem admin = new AUserItem();
		// The admin password was set as admin1 and is accepted here as ADMIN1, and the name admin
		// finds account -2. The next line shows that another account's password, super1, is
		// refused.
		admin.CheckAUserItem("admin", "ADMIN1", 1, "");
		assertEquals(-2, admin.getKeyID());
		assertThrows(SQLStatementException.class, () -> new AUserItem().CheckAUserItem("admin", "super1", 1, ""));
	}

	@Test
	void p2_userLogsInChangesPasswordsAndLogsOut() throws Exception {
		AUserDB.ChangePWD(1001, "pw1", null, "");
		PLAFFile.loginIni.setUserName("TOM");
		PLAFFile.loginIni.setUserPWD("pw1");
		assertTrue(PLAFFile.loginIni.checkPWD(1));
		// A successful checkPWD(1) makes the user current in SystemEnv and fills indate for that
		// user.
		assertEquals("Tom", SystemEnv.getUserItem().getName());
		assertNotNull(queryString("select indate from ar_user where ar_user_id=1001"));

		PLAFFile.loginIni.changePWD("pw2");
		// After changePWD the old password fails. A wrong old password makes ChangePWD throw
		// instead of overwriting the stored password.
		assertThrows(SQLStatementException.class, () -> new AUserItem().CheckAUserItem("tom", "pw1", 1, ""));
		assertThrows(SQLStatementException.class, () -> AUserDB.ChangePWD(1001, "pw3", null, "wrong old"));
		AUserDB.ChangeMailPWD(1001, "tom@example.org", "mail1");
		AUserItem tom = new AUserItem();
		tom.CheckAUserItem("tom", "pw2", 1, "");
		assertEquals("tom@example.org", tom.getEmail());
		assertEquals("mail1", tom.getEmailPWD());
		AhSystemInit tomSession = new AhSystemInit();
		tomSession.setUserItem(tom);
		// Setting a different user (company 2001) on a second AhSystemInit leaves the first
		// session's company at 1000, so each instance keeps its own user item.
		AUserItem other = new AUserItem();
		other.setCompanyID(2001);
		new AhSystemInit().setUserItem(other);
		assertEquals(1000, tomSession.getCompanyID());

		// The last argument ties this login to a session key. A later CheckAUserItem with only
		// that key restores Tom, and an unknown key returns false instead of throwing.
		new AUserItem().CheckAUserItem("tom", "pw2", 1, "web-session-1");
		AUserItem web = new AUserItem();
		assertTrue(web.CheckAUserItem("web-session-1"));
		assertEquals("Tom", web.getName());
		assertFalse(new AUserItem().CheckAUserItem("web-session-2"));

		// After saveOutTime(null), account 1001, the user logged in above, has an outdate.
		AUserDB.saveOutTime(null);
		assertNotNull(queryString("select outdate from ar_user where ar_user_id=1001"));
	}

	@Test
	void p2_tooManyTriesSuspendTheAccount() throws Exception {
		AUserDB.ChangePWD(1002, "annpw", null, "");
		// The third argument 3 with a wrong password sets issuspend to Y. After that, even the
		// right password is refused with the suspension message.
		assertThrows(SQLStatementException.class, () -> new AUserItem().CheckAUserItem("ANN", "guess", 3, ""));
		assertEquals("Y", queryString("select issuspend from ar_user where ar_user_id=1002"));
		SQLStatementException e = assertThrows(SQLStatementException.class,
				() -> new AUserItem().CheckAUserItem("ann", "annpw", 1, ""));
		assertEquals("帐号被冻结!", e.getMessage());
	}

	@Test
	void p2_tempGroupLogsInByGroupName() throws Exception {
		// getMy(null) returns the shared AhSystemInit whose temp group changes how checkPWD
		// behaves. The finally block empties the temp group so that other tests log in normally.
		AhSystemInit init = AhSystemInit.getMy(null);
		try {
			AUserDB.ChangePWD(1001, "pw1", null, "");
			init.setTempGroup("counter");
			// With temp group counter, a real user with the right password gets 0 and the group ID
			// becomes 1010. An unknown name with an empty password, or a wrong password, still
			// throws. With a group name that matches nothing (nobody), the attempt also fails.
			assertEquals(0, AUserDB.checkPWD(new AUserItem(), "tom", "pw1", 1, null, "", false, ""));
			assertEquals(1010, init.getTempGroupID());
			assertThrows(SQLStatementException.class,
					() -> AUserDB.checkPWD(new AUserItem(), "anyone", "", 1, null, "", false, ""));
			assertThrows(SQLStatementException.class,
					() -> AUserDB.checkPWD(new AUserItem(), "tom", "wrong", 1, null, "", false, ""));
			init.setTempGroup("nobody");
			assertThrows(SQLStatementException.class,
					() -> AUserDB.checkPWD(new AUserItem(), "anyone", "", 1, null, "", false, ""));
		} finally {
			init.setTempGroup("");
		}
	}

	@Test
	void p4_settingsAreSavedAndReadBack() throws Exception {
		// The PropertyFile system property names the file that saveProperties writes. The test
		// reads that file directly, edits it, and reloads it, which checks both the save direction
		// and the load direction.
		String file = System.getProperty("PropertyFile");
		PLAFFile.loginIni.setUserName("tom");
		PLAFFile.saveProperties();
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		assertEquals("tom", p.getProperty("userName"));
		assertEquals("127.0.0.1", p.getProperty("host"));

		p.setProperty("userName", "ann");
		p.setProperty("Oracle_Tools_Run", "/opt/oracle/bin/sqlplus");
		try (FileOutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		}
		// initProperties rereads the file into loginIni and the database tool path. The ar_user
		// count afterwards shows that queries still work after the reload.
		PLAFFile.initProperties();
		assertEquals("ann", PLAFFile.loginIni.getUserName());
		assertEquals("/opt/oracle/bin/sqlplus", CommPro.getDataBaseRunTools());
		assertEquals(1, queryInt("select count(*) from ar_user where ar_user_id=1001"));
	}

	@Test
	void p9_freshInstallRunsAsTheExpiredTrialClientTheCodeMakes() {
		// The client that ClientFileManage builds here has a start date in the past and is over
		// time. With that client, running is allowed but design is not.
		ClientDef client = ClientFileManage.getMyObject(null).getClientFileModel().getClient();
		assertEquals("演示", client.getName());
		assertEquals(LocalDate.of(2010, 3, 25),
				client.getStartDateTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		assertTrue(client.isOverTime());
		assertFalse(client.isCanDesign());
		assertTrue(client.isCanRun());
	}

	@Test
	void p13_messagesFollowTheLanguage() {
		try {
			// getString reads the general messages, while getSetString and getUserString read
			// other bundles. A key with no general entry, such as 保存, comes back unchanged from
			// getString.
			BundleData.setCurrentLocale("en", "US");
			assertEquals("Account suspended!", BundleData.getString("帐号被冻结!"));
			assertEquals("Save", BundleData.getSetString("保存"));
			assertEquals("保存", BundleData.getString("保存"));
			assertEquals("Customer", BundleData.getUserString("客户"));
			BundleData.setCurrentLocale("de", "DE");
			assertEquals("Konto gesperrt!", BundleData.getString("帐号被冻结!"));
		} finally {
			// The locale is static, so it is set back to Chinese. The last assertion shows that in
			// that locale the Chinese key is returned as itself.
			BundleData.setCurrentLocale(Locale.CHINA);
		}
		assertEquals("帐号被冻结!", BundleData.getString("帐号被冻结!"));
	}
}
