/*
 * Exercises messaging against the test database. Notification definitions and per-user address
 * books are saved and reloaded. Mail goes to an SMTP server that the class starts on loopback port
 * 25, and SMS requests are queued and then moved to the gateway outbox by MmsModel. Button and
 * workflow actions produce SMS, mail and internal messages, payments credit an account, and a file
 * is fetched from a small HTTP server. Both servers start once before all tests and stop after
 * them; the SMTP handlers append to MAILS, which the mail helper searches by recipient, so mail
 * assertions see mails from every test that ran earlier.
 */
package com.braleria.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.DB.thirdDB.MailDB;
import com.braleria.DB.thirdDB.PaymentDB;
import com.braleria.DB.thirdDB.TypeInfoDB;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.organ.AUserModel;
import com.braleria.model.wfRun.WFRunFunction;
import com.braleria.thirdModel.define.InfoDefineItem;
import com.braleria.thirdModel.define.InfoDefineModel;
import com.braleria.thirdModel.define.InfoDefineSetModel;
import com.braleria.thirdModel.define.InfoItemModel;
import com.braleria.thirdModel.define.InfoLnkModel;
import com.braleria.thirdModel.define.TypeInfoItem;
import com.braleria.thirdModel.define.TypeInfoModel;
import com.braleria.thirdModel.mail.MailItem;
import com.braleria.thirdModel.payment.PaymentItem;
import com.braleria.thirdModel.sms.DownLoadFile;
import com.braleria.thirdModel.sms.MmsModel;
import com.braleria.thirdModel.sms.SmsItem;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Messages (system 9000, data in 90-net.sql): notification design and address book, mail through
 * the mail server on this machine (port 25, as SendMail uses), SMS queue and dispatch, internal
 * messages and the notifications of buttons and workflow, payments, and HTTP downloads from a web
 * site on this machine.
 */
class MessageTest extends DbTestBase {
	/**
	 * Body of the one resource the HTTP server serves; n3 and n6 compare the files written from it
	 * byte for byte against this array.
	 */
	private static final byte[] PICTURE = {71, 73, 70, 56, 57, 97, 1, 0};
	/** from, to, authenticated user and data of every mail the server took */
	private static final List<String> MAILS = new CopyOnWriteArrayList<>();
	/**
	 * Bound to the loopback address at port 25 and kept running for every test in the class.
	 */
	private static SMTPServer smtp;
	/**
	 * Bound to port 0 so the system picks a free port; tests read the real one through
	 * getAddress().getPort().
	 */
	private static HttpServer web;

	/**
	 * Runs once before any test, so every test shares the same two servers and the same MAILS
	 * list.
	 */
	@BeforeAll
	static void servers() throws Exception {
		// Every login adds "user <name>" to MAILS and is never refused, whatever the password; the
		// list is copy-on-write because these handlers run on the server's threads while the tests
		// read it.
		smtp = SMTPServer.port(25).bindAddress(InetAddress.getLoopbackAddress())
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, pwd, ctx) -> MAILS.add("user " + user)))
				.messageHandler((ctx, from, to, data) -> {
					// Recipients starting with "bad" are refused with code 554, which n2 expects
					// to find in the error message stored for the failed mail.
					if (to.startsWith("bad")) {
						throw new RejectException(554, "no such mailbox");
					}
					// Entries have the form "from to data", so mail(to) finds an entry by the
					// recipient with a space on each side.
					MAILS.add(from + " " + to + " " + new String(data, StandardCharsets.UTF_8));
				}).build();
		smtp.start();
		// A backlog of 0 lets the server use the system default.
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only this path has a handler; any other path gets the server's 404 reply, which the
		// failed download in n6 and the lost picture in n3 rely on.
		web.createContext("/img/p9.gif", x -> {
			// The length is announced before the body, so exactly PICTURE.length bytes must
			// follow.
			x.sendResponseHeaders(200, PICTURE.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(PICTURE);
			}
		});
		web.start();
	}

	/**
	 * Runs after all tests; stop(0) closes the HTTP server without waiting for open exchanges.
	 */
	@AfterAll
	static void stop() {
		smtp.stop();
		web.stop(0);
	}

	private static String mail(String to) {
		return MAILS.stream().filter(m -> m.contains(" " + to + " ")).findFirst().orElse("");
	}

	/**
	 * Saves a notification definition for button 9003, reads it back through a fresh tree and
	 * edits it, then builds the mail address book of user 9001: one address that is edited and
	 * checked, a group with one member link, and finally the address is deleted.
	 */
	@Test
	void m19_notificationDesignAndAddressBookSaveAndReload() throws Exception {
		// The tree loads all notification definitions, and "orders" must be one of their titles in
		// the seeded data.
		InfoDefineSetModel tree = new InfoDefineSetModel(null);
		assertTrue(tree.getAllObject().stream().anyMatch(o -> "orders".equals(((MainListItem) o).getTitle())));
		InfoDefineModel model = tree.getDefineModel(9000, 9000, 9000);
		assertTrue(model.getAllFields().stream().anyMatch(o -> ((InfoDefineItem) o).getKeyID() == 9002
				&& "to@net.test".equals(((InfoDefineItem) o).getAccepts())));

		InfoDefineItem item = new InfoDefineItem();
		item.setSystemID(9000);
		item.setMenuID(9000);
		item.setButID(9003);
		item.setTypeInfo("M");
		item.setContext("m19 @CODE@");
		item.setAccepts("##boss##");
		item.setCondition(" ");
		item.setMemo(" ");
		item.setWorkFlowID(9002);
		item.save();
		// A new tree rereads the database, so the assertions below see what save() stored rather
		// than the item held in memory.
		tree = new InfoDefineSetModel(null);
		InfoDefineItem back = (InfoDefineItem) tree.getInfoDefineModel().getAllFields().stream()
				.filter(o -> ((InfoDefineItem) o).getKeyID() == item.getKeyID()).findFirst().get();
		assertEquals("##boss##", back.getAccepts());
		// The button title comes from the seeded button 9003 that the definition points at.
		assertEquals("wf", back.getButTitle());
		back.setAccepts("##sales##");
		back.setState(1);
		// saveItem on the tree writes the changed definition; the query then reads the stored
		// ACCEPTS column directly.
		tree.saveItem();
		assertEquals("##sales##", queryString("select ACCEPTS from AT_INFODEFINE where IDINFODEFINE=?", item.getKeyID()));

		// the address book of user 9001: an address, a group, the address in the group
		InfoItemModel book = new InfoItemModel("M", 9001, 9001);
		// The new row becomes row 0; the assertions below show column 0 holds the name, column 1
		// the address and column 2 the description.
		book.addNew();
		book.setValueAt("boss", 0, 0);
		book.setValueAt("boss@net.test", 0, 1);
		book.setValueAt("the boss", 0, 2);
		book.saveItem();
		book = new InfoItemModel("M", 9001, 9001);
		assertEquals("boss", book.getValueAt(0, 0));
		assertEquals("boss@net.test", book.getValueAt(0, 1));
		// the type as stored, not the literal, still has the address checked
		InfoItemModel stored = new InfoItemModel(queryString("select TYPE from AT_INFOVALUE where INFOVALUE='boss@net.test'"), 9001, 9001);
		// "boss" is not a mail address, so saving it into column 1 has to fail.
		stored.setValueAt("boss", 0, 1);
		assertThrows(Exception.class, stored::saveItem);
		// The reloaded model already holds the saved address at row 0, so these edits change that
		// record instead of adding one.
		book.setValueAt("ann.lee@net.test", 0, 1);
		book.setValueAt("the chief", 0, 2);
		book.saveItem();
		book = new InfoItemModel("M", 9001, 9001);
		assertEquals("ann.lee@net.test the chief", book.getValueAt(0, 1) + " " + book.getValueAt(0, 2));

		// In the group model, column 0 holds the group's address and column 1 its title.
		TypeInfoModel groups = new TypeInfoModel("M", 9001, 9001);
		TypeInfoItem group = groups.addNew();
		groups.setValueAt("chief@net.test", 0, 0);
		groups.setValueAt("sales", 0, 1);
		// A second group that is left blank; setting it on the link model first and then the real
		// group checks that the rows are rebuilt for the last group set.
		TypeInfoItem other = groups.addNew();
		groups.saveItem();
		// getNameFromTitle turns the group title back into its stored address.
		assertEquals("chief@net.test", TypeInfoDB.getNameFromTitle("sales", "M", 9001, 9001));
		InfoLnkModel members = new InfoLnkModel("M");
		members.setTypeItem(other);
		members.setTypeItem(group);
		// One row: the single address in the book, offered as a possible member of the group.
		assertEquals(1, members.getRowCount());
		// Column 0 is the membership tick; ticking it and saving writes exactly one AT_INFOLNKTYPE
		// row for the group.
		members.setValueAt(Boolean.TRUE, 0, 0);
		members.saveItem();
		assertEquals(1, queryInt("select count(*) from AT_INFOLNKTYPE where IDTYPEITEM=?", group.getKeyID()));

		// Row 0 is the only address left, so a fresh model for the user has no rows.
		book.delete(0);
		assertEquals(0, new InfoItemModel("M", 9001, 9001).getRowCount());
	}

	/**
	 * Sends mails through the local SMTP server and checks both what it received and what AT_MAIL
	 * recorded: a good recipient, a refused one, a list ending in a comma, and a sender domain
	 * with no mail server.
	 */
	@Test
	void n2_mailIsSentThroughTheMailServerAndRecorded() throws Exception {
		MailItem item = new MailItem(9001, "to2@net.test", "n2 title", "n2 body", "", "net@net.test", "pw", 0, 0, 9001, 0, 9000,
				"9002", 0);
		item.exeAction();
		assertTrue(mail("to2@net.test").startsWith("net@net.test") && mail("to2@net.test").contains("n2 body"), MAILS.toString());
		// The server saw a login as "net", the part of the sender address before "@".
		assertTrue(MAILS.contains("user net"), MAILS.toString());
		// ISSUCESS is "Y" for a mail that the server accepted.
		assertEquals("Y", queryString("select ISSUCESS from AT_MAIL where MAILADDR='to2@net.test'"));

		// The handler refuses this recipient, so its record gets "N" and keeps the server's 554
		// reply in ERRORMESSAGE.
		new MailItem(9001, "bad@net.test", "n2 bad", "x", "", "net@net.test", "pw", 0, 0, 0, 0, 0, "0", 0).exeAction();
		assertEquals("N", queryString("select ISSUCESS from AT_MAIL where MAILADDR='bad@net.test'"));
		assertTrue(queryString("select ERRORMESSAGE from AT_MAIL where MAILADDR='bad@net.test'").contains("554"));
		// a blank entry in the recipient list is skipped
		new MailItem(9001, "to3@net.test,", "n2 comma", "n2 comma body", "", "net@net.test", "pw", 0, 0, 0, 0, 0, "0", 0).exeAction();
		assertTrue(mail("to3@net.test").contains("n2 comma body"), MAILS.toString());
		// a sender whose domain has no mail server sends nothing
		new MailItem(9001, "nosrv@net.test", "n2 none", "x", "", "net@none.test", "pw", 0, 0, 0, 0, 0, "0", 0).exeAction();
		assertEquals("N", queryString("select ISSUCESS from AT_MAIL where MAILADDR='nosrv@net.test'"));
	}

	/**
	 * Queues one text and two picture messages in AT_SMS_REQUEST and checks the validation of
	 * numbers. It then runs the dispatch, which moves them into AT_SMSMESSAGE and MSG_OUTBOX and
	 * downloads each picture from the local web server.
	 */
	@Test
	void n3_smsAreQueuedAndDispatchedToTheGatewayOutbox() throws Exception {
		// the web site the pictures come from is a setting of this machine
		Path settings = Paths.get(System.getProperty("PropertyFile"));
		try (FileWriter out = new FileWriter(settings.toFile(), true)) {
			out.write("\nURLWWW=http://127.0.0.1:" + web.getAddress().getPort() + "/\n");
		}
		// Settings are read again so that the new URLWWW is in effect before any picture is
		// fetched.
		PLAFFile.initProperties();

		SmsItem sms = new SmsItem();
		sms.setCompanyID(9001);
		sms.setUserID(9001);
		sms.setSms("n3 text");
		// Two numbers separated by a comma give two request rows, one per number, each with the
		// IDs, title and type source of this item.
		sms.setModile("13800009011,13800009012");
		sms.setBillID(9001);
		sms.setTitle("n3 title");
		sms.setTypeSource(1);
		sms.save();
		SmsItem mms = new SmsItem();
		mms.setUserID(9001);
		mms.setSms("n3 picture");
		mms.setModile("13800009013");
		mms.setImageSrc("img/p9.gif");
		mms.SaveNewItem();
		SmsItem lost = new SmsItem();
		lost.setUserID(9001);
		lost.setSms("n3 lost");
		lost.setModile("13800009014");
		// No handler serves img/none.gif, so this download fails during dispatch.
		lost.setImageSrc("img/none.gif");
		lost.SaveNewItem();
		// Four requests before dispatch: two for the text and one for each picture, none of them
		// marked as an error.
		assertEquals(4, queryInt("select count(*) from AT_SMS_REQUEST where CONTEXT like 'n3 %' and ISERROR='N'"));
		// every recipient of the list carries the IDs, the title and the type source
		assertEquals(2, queryInt("select count(*) from AT_SMS_REQUEST where CONTEXT='n3 text' and IDBILL=9001 and TITLE='n3 title' and TYPESOURCE=1"));
		// A number containing a letter is refused when saved.
		assertThrows(Exception.class, () -> {
			SmsItem bad = new SmsItem();
			bad.setModile("1380000901x");
			bad.save();
		});
		// A number with a leading "+" is refused as well.
		assertThrows(Exception.class, () -> {
			SmsItem bad = new SmsItem();
			bad.setModile("+1380000901");
			bad.save();
		});

		// what TimerTaskManager runs on the time server when requests wait
		new MmsModel().exeAction();
		assertEquals(3, queryInt("select count(*) from AT_SMSMESSAGE where CONTEXT like 'n3 %'"));
		// The text goes out once per number with MSGTYPE "0"; the picture is MSGTYPE "1" and
		// MMSCONTENTLOCATION points at the file that the dispatch downloaded.
		assertEquals(2, queryInt("select count(*) from MSG_OUTBOX where MSGTITLE='n3 text' and MSGTYPE='0'"));
		String picture = queryString("select MMSCONTENTLOCATION from MSG_OUTBOX where RECEIVER='13800009013' and MSGTYPE='1'");
		assertArrayEquals(PICTURE, Files.readAllBytes(Paths.get(picture)));
		// Only the request whose picture could not be fetched stays in AT_SMS_REQUEST, marked as
		// an error; the dispatched ones are removed.
		assertEquals("Y", queryString("select ISERROR from AT_SMS_REQUEST where CONTEXT='n3 lost'"));
		assertEquals(1, queryInt("select count(*) from AT_SMS_REQUEST where CONTEXT like 'n3 %'"));
	}

	/**
	 * Saves the seeded order form with button 9001 as user 9001, which sends its notification as
	 * SMS, mail and internal message. It then presses the same button from the list page, runs a
	 * workflow step, and marks the workflow message as read.
	 */
	@Test
	void n4_buttonAndWorkflowSendTheirNotifications() throws Exception {
		// netu is the user of this single-user process
		for (Object user : new AUserModel(0).getFields()) {
			// The user with key 9001 becomes the current user; if that key is missing, the current
			// user is left unchanged.
			if (((AUserItem) user).getKeyID() == 9001) {
				SystemEnv.setUserItem((AUserItem) user);
			}
		}
		AListModel list = new AListModel(9000, 9000, null);
		EditFormOperation edit = (EditFormOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		// Loads the list rows; setEditFieldValue(0, false) then puts row 0 into the form as the
		// record being edited.
		rows.loadDataSource(true, null);
		edit.setEditFieldValue(0, false);
		// Saving through button 9001 creates the SMS request, mail and internal message checked
		// below.
		edit.editSaveButID(9001, 9000);

		// the SMS goes to the receiver that the alias ops names, through the dispatch
		new MmsModel().exeAction();
		assertEquals("13800009001", queryString("select RECEIVER from MSG_OUTBOX where MSGTITLE='order N1 sent'"));
		assertTrue(mail("to@net.test").startsWith("sender@mail.example") && mail("to@net.test").contains("order N1 sent"),
				MAILS.toString());
		assertEquals("Y", queryString("select ISSUCESS from AT_MAIL where MAILADDR='to@net.test'"));
		assertEquals("netu", queryString("select TOUSER from AT_MESSAGE where CONTEXT='order N1 sent'"));
		// the same button on the list page, which has no form
		rows.setSelectRow(0);
		// From the list page, editSaveButID returns an empty string when it succeeds; the texts of
		// this run are checked in upper case, which tells them apart from those of the form save
		// above.
		assertEquals("", rows.editSaveButID(9001, 9000));
		assertEquals(1, queryInt("select count(*) from AT_SMS_REQUEST where CONTEXT='ORDER N1 SENT'"));
		assertEquals("netu", queryString("select TOUSER from AT_MESSAGE where CONTEXT='ORDER N1 SENT'"));

		// Loads the bill of workflow 9002 and runs the third-party actions of process run 9100 on
		// it; the internal message this creates is then found by that run ID.
		BillModel bill = (BillModel) WFRunFunction.getBillEditModel(9000, 9001, "9002", null).getEditModel();
		ThirdpartyAction.exeThirdActionWF(9001, 0, 9100, 0, bill);
		int id = queryInt("select MESSAGE_ID from AT_MESSAGE where CONTEXT='recv N2 passed' and IDPROCESSRUN=9100");
		assertTrue(id > 0);
		// updateMessageState sets the STATE of that message to the value asserted next.
		MailDB.updateMessageState(id);
		assertEquals("已读", queryString("select STATE from AT_MESSAGE where MESSAGE_ID=?", id));
	}

	/**
	 * Records a successful top-up of 50 for company 9001, which credits the account, and a failed
	 * one of 70, which leaves the account unchanged.
	 */
	@Test
	void n5_paymentIsRecordedAndCreditsTheAccount() throws Exception {
		// isHaveAmount is false before the payment and true once the successful top-up has been
		// saved.
		assertFalse(PaymentDB.isHaveAmount(9001, 9002));
		PaymentItem pay = new PaymentItem("充值", "CZ9001");
		pay.setAmount(50);
		pay.setCompanyID(9001);
		pay.setIDCompanyTo(9001);
		pay.setPmode("card");
		pay.saveNew();
		// A second item with the same bill type and number reads the saved record back through
		// initModel.
		PaymentItem back = new PaymentItem("充值", "CZ9001");
		back.initModel();
		assertEquals(50, back.getAmount(), 0.001);
		// Marking the payment successful before SaveUpdate is what credits the account: 50 added
		// to the seeded 100 gives the 150 asserted below.
		back.setSucess(true);
		back.setMessage("paid");
		back.SaveUpdate();
		assertEquals(150, queryInt("select POINT_ACTIVE from AX_ACCOUNT where ACCOUNT=9001"));
		assertEquals("Y", queryString("select ISSUCESS from AX_GATHERINGRECORD where BILLNO='CZ9001'"));
		assertTrue(PaymentDB.isHaveAmount(9001, 9002));

		// This payment is never marked successful, so its update records the message but leaves
		// POINT_ACTIVE at 150.
		PaymentItem failed = new PaymentItem("充值", "CZ9002");
		failed.setAmount(70);
		failed.setIDCompanyTo(9001);
		failed.saveNew();
		failed.initModel();
		failed.setMessage("refused");
		failed.SaveUpdate();
		assertEquals(150, queryInt("select POINT_ACTIVE from AX_ACCOUNT where ACCOUNT=9001"));
	}

	/**
	 * Downloads the served bytes into a temporary file; a path the server does not know makes
	 * createFile throw rather than return false.
	 */
	@Test
	void n6_fileIsDownloadedOverHttp() throws Exception {
		Path file = Files.createTempFile("n6", ".gif");
		DownLoadFile down = new DownLoadFile();
		assertTrue(down.createFile("http://127.0.0.1:" + web.getAddress().getPort() + "/img/p9.gif", file.toString()));
		assertArrayEquals(PICTURE, Files.readAllBytes(file));
		assertThrows(Exception.class, () -> down.createFile("http://127.0.0.1:" + web.getAddress().getPort() + "/img/x.gif",
				file.toString()));
	}
}
