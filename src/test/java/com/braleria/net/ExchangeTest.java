/*
 * Tests the data exchange of system 9000: the mapping design tree, the exchange server that runs
 * for the whole class, and sending rows, files and messages through ClientPro. It also covers a
 * direct OutDataPro to InDataPro hand-off over a private loopback socket, and the insurance
 * export. Outgoing requests are QQOutModel objects carrying a command, company, system, object and
 * operation. The server records each request in AQ_RECEIVE after answering, which is why received
 * polls. Rows written by a partner go into a temporary XML file and are sent by file name.
 */
package com.braleria.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.netModel.ServerRun.ClientPro;
import com.braleria.netModel.ServerRun.ServerStart;
import com.braleria.netModel.comm.FileControlModel;
import com.braleria.netModel.comm.QQOutModel;
import com.braleria.netModel.define.ChangeItem;
import com.braleria.netModel.define.ChangeItemModel;
import com.braleria.netModel.define.ChangeSetModel;
import com.braleria.netModel.define.FieldItem;
import com.braleria.netModel.define.FromatItem;
import com.braleria.netModel.define.FromatItemModel;
import com.braleria.netModel.define.FromatUp;
import com.braleria.netModel.insurance.InsuranceIO;
import com.braleria.netModel.process.InDataPro;
import com.braleria.netModel.process.OutDataPro;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Exchange (system 9000, data in 90-net.sql): the mapping design, the exchange server that the
 * start runs, and the insurance export.
 */
class ExchangeTest extends DbTestBase {

	@BeforeAll
	static void exchangeServer() throws Exception {
		// A single server serves every test of the class and is started before any request is
		// sent.
		ServerStart.listen();
	}

	/** The server finishes its receive record after answering: wait for it. */
	private static String received(String command, String column) throws Exception {
		// Polls up to 100 times with 50 ms pauses, about five seconds in all, and returns null if
		// no confirmed record with ISTRUE Y appears.
		for (int i = 0; i < 100; i++) {
			String value = queryString("select " + column + " from AQ_RECEIVE where COMMAND=? and ISTRUE='Y'", command);
			if (value != null) {
				return value;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
	}

	private static ListDataSource orders() throws Exception {
		// List 9000's transact source, loaded in full, supplies the rows that send passes as the
		// source data model.
		ListDataSource rows = (ListDataSource) new AListModel(9000, 9000, null).getTransactDataSource();
		rows.loadDataSource(true, null);
		return rows;
	}

	/** The orders of company 2 sent by a partner's system and operation. */
	private static void send(int idSystem, String operation) throws Exception {
		QQOutModel model = new QQOutModel();
		model.setCommand("DATA_UP");
		model.setFormCompanyID(2);
		model.setSystemID(idSystem);
		model.setObjectKeyID(9000);
		model.setOperation(operation);
		model.setSourceDataModel(orders());
		// A failure here surfaces as an exception, which the unmapped test relies on.
		new ClientPro().execPro(model);
	}

	/** Rows that a partner of the given system wrote itself, as company 2's orders. */
	private static QQOutModel rows(int idSystem, String rows) throws Exception {
		Path file = Files.createTempFile("net", ".xml");
		// The rows are wrapped in an XML declaration and a DATAS root and encoded as UTF-8.
		Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<DATAS>\n" + rows + "</DATAS>\n")
				.getBytes(StandardCharsets.UTF_8));
		QQOutModel model = new QQOutModel();
		model.setCommand("DATA_UP");
		model.setFormCompanyID(2);
		model.setSystemID(idSystem);
		model.setObjectKeyID(9000);
		// The operation is always send, the one mapped for object 9000.
		model.setOperation("send");
		model.setSourceFileName(file.toString());
		return model;
	}

	/** Rows that a partner wrote itself, sent as company 2's orders. */
	private static void sendRows(String rows) throws Exception {
		new ClientPro().execPro(rows(9000, rows));
	}

	/** The same, from OutDataPro to InDataPro on a socket of their own, as a partner's system. */
	private static void sendRowsIn(int idSystem, String rows) throws Exception {
		QQOutModel out = rows(idSystem, rows);
		// A free loopback port with backlog 1 is used. The receiving side runs on another thread
		// so the sender on this thread can connect and write.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<Void> in = CompletableFuture.runAsync(() -> {
				try (Socket s = server.accept()) {
					DataInputStream input = new DataInputStream(new BufferedInputStream(s.getInputStream()));
					FileControlModel model = new FileControlModel();
					// The header string is read and parsed first. The socket and the same buffered
					// stream then go to InDataPro, so bytes the buffer already holds are not lost.
					model.explainContent(input.readUTF());
					new InDataPro(s, model, input).Process();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			new OutDataPro(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()), out).Process();
			// get rethrows a failure of the receiving side, wrapped, so the test fails when
			// InDataPro does.
			in.get();
		}
	}

	@Test
	void m20_mappingIsDesignedSavedFoundChangedAndDeleted() throws Exception {
		ChangeSetModel tree = new ChangeSetModel(null);
		assertTrue(tree.getAllObject().stream().anyMatch(o -> "recv_单据".equals(((MainListItem) o).getTitle())));
		// This is the define model of the recv menu. Its lookup for company 2, command DATA_UP and
		// operation send finds the fixture mapping titled orders.
		ChangeItemModel model = tree.getDefineModel(9000, 9000, 9001, "recv", 9001);
		assertEquals("orders", model.getChangeItem(2, "DATA_UP", "列表", 9000, 9000, "send").getSourceTitle());

		ChangeItem item = new ChangeItem();
		item.setCommand("DATA_UP");
		item.setSystemMyID(9000);
		item.setMenuID(9001);
		item.setButID(9002);
		item.setCompanyFromID(7);
		item.setSystemID(9000);
		item.setObjectID(77);
		item.setOperationTitle("ok");
		item.setSourceTitle("partner bill");
		item.setExistExpress(" ");
		item.setLineExistExpress("1=1");
		// The new mapping covers company 7's object 77 with operation ok, and its one field maps
		// the partner's FCODE.
		item.save();
		FieldItem field = new FieldItem();
		field.setParentID(item.getKeyID());
		field.setSystemMyID(9000);
		field.setFieldID(9012);
		field.setFromFieldName("FCODE");
		field.setFromFieldTitle("fcode");
		field.setValueExpress(" ");
		field.save();

		// A fresh tree reloads from the database. The lookup therefore sees the saved row, its
		// from type, its object and menu title, and its one field under key CODE.
		tree = new ChangeSetModel(null);
		ChangeItem found = tree.getChangeItemModel().getChangeItem(7, "DATA_UP", "BILL", 9000, 77, "ok");
		assertEquals("BILL", found.getFromType());
		assertEquals(9001, found.getObjectMyID());
		assertEquals("recv_单据", found.getMenuTitle());
		assertEquals("1=1", found.getLineExistExpress());
		assertEquals("FCODE", found.getFieldModel().getField("CODE").getFromFieldName());
		assertEquals(1, found.getFieldModel().getRowCount());

		found.setOperationTitle("ok2");
		found.setState(1);
		// Saving with state 1 updates OPERATIONTITLE. Saving with state 2 removes the mapping, so
		// a lookup under ok2 returns null.
		tree.saveItem();
		assertEquals("ok2", queryString("select OPERATIONTITLE from AQ_REQUEST_MAP where IDKEY=?", item.getKeyID()));
		found.setState(2);
		tree.saveItem();
		assertNull(new ChangeItemModel().getChangeItem(7, "DATA_UP", "BILL", 9000, 77, "ok2"));

		assertTrue(new FromatItemModel().getAllFields().stream()
				.anyMatch(o -> ((FromatItem) o).isBill() && ((FromatItem) o).getObjectID() == 9001));
	}

	@Test
	void n1_listSentByAButtonIsTakenIntoTheBill() throws Exception {
		AListModel list = new AListModel(9000, 9000, null);
		// The edit operation gets a context and its data source before setEditFieldValue and the
		// save of button 9004, which sends the list for taking in.
		EditFormOperation edit = (EditFormOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		rows.loadDataSource(true, null);
		edit.setEditFieldValue(0, false);
		edit.editSaveButID(9004, 9000);

		// N1 is new, N2 was there and is updated; both through take in, which stamps I
		assertEquals("N1 5.00 2 I", queryString("select CODE||' '||QTY||' '||NOTE||' '||STATE from NET_RECV where ID=9001"));
		assertEquals("N2 7.00 2 I", queryString("select CODE||' '||QTY||' '||NOTE||' '||STATE from NET_RECV where ID=9002"));
		assertEquals("orders", received("DATA_UP", "SOURCETITLE"));
		// The sending side marks its AQ_OUTREQUEST record Y.
		assertEquals("Y", queryString("select ISTRUE from AQ_OUTREQUEST where COMMAND='DATA_UP'"));

		// the same orders from a partner whose system is not mine: my take in still runs
		exec("update NET_RECV set STATE='N'");
		send(9100, "send");
		assertEquals("I", queryString("select STATE from NET_RECV where ID=9001"));

		// a partner's second row leaves out an attribute that its first row has
		sendRows("<RowData ID=\"9003\" CODE=\"N3\" QTY=\"3\" MEMO=\"m\" STATE=\"N\"/>\n<RowData ID=\"9004\" CODE=\"N4\" QTY=\"4\" STATE=\"N\"/>\n");
		// Row 9004 lacks MEMO, yet its code and quantity must still land.
		assertEquals("N4 4.00", queryString("select CODE||' '||QTY from NET_RECV where ID=9004"));

		// rows followed by more blank than one read of the socket takes
		sendRows("<RowData ID=\"9007\" CODE=\"N7\" QTY=\"7\" STATE=\"N\"/>\n" + " ".repeat(1 << 20));
		assertEquals("N7 7.00", queryString("select CODE||' '||QTY from NET_RECV where ID=9007"));
		sendRowsIn(9000, "<RowData ID=\"9008\" CODE=\"N8\" QTY=\"8\" STATE=\"N\"/>\n" + " ".repeat(1 << 20));
		assertEquals("N8 8.00", queryString("select CODE||' '||QTY from NET_RECV where ID=9008"));
		sendRowsIn(9100, "<RowData ID=\"9009\" CODE=\"N9\" QTY=\"9\" STATE=\"N\"/>\n");
		assertEquals("N9 I", queryString("select CODE||' '||STATE from NET_RECV where ID=9009"));
	}

	@Test
	void n1_formatFileRawFileAndMessageCommandReachTheServer() throws Exception {
		FromatItem bill = null;
		for (Object o : new FromatItemModel().getAllFields()) {
			if (((FromatItem) o).isBill() && ((FromatItem) o).getObjectID() == 9001) {
				bill = (FromatItem) o;
			}
		}
		// setUpdate sends the bill format of object 9001, and its reply holds 1234556. The file
		// the server saved must hold the bill's idkey and its CODE field.
		assertTrue(FromatUp.setUpdate(orders(), bill).contains("1234556"));
		String format = read(received("FORMAT_UP", "SAVEFILENAME"));
		assertTrue(format.contains("idkey=\"9001\"") && format.contains("<EditField name=\"CODE\""), format);

		Path file = Files.createTempFile("net", ".txt");
		Files.write(file, "raw 9001".getBytes(StandardCharsets.UTF_8));
		QQOutModel up = new QQOutModel();
		up.setCommand("UPFILE");
		up.setFromQQ("9000");
		up.setSourceFileName(file.toString());
		new ClientPro().execPro(up);
		// The server stores the raw content in a file whose name it records, and that file must
		// read back unchanged.
		assertEquals("raw 9001", read(received("UPFILE", "SAVEFILENAME")));

		// a format file longer than one read of the socket, its command in lower case to find its record
		Path big = Files.createTempFile("net", ".xml");
		Files.write(big, (" ".repeat(1 << 20) + "9001").getBytes(StandardCharsets.UTF_8));
		QQOutModel bigFormat = new QQOutModel();
		// received matches COMMAND exactly, so the record must be found under the lower-case name.
		// The saved file must equal the source size, 1,048,576 blanks plus 4 digits, or 1,048,580
		// bytes.
		bigFormat.setCommand("format_up");
		bigFormat.setSourceFileName(big.toString());
		new ClientPro().execPro(bigFormat);
		assertEquals(Files.size(big), Files.size(Paths.get(received("format_up", "SAVEFILENAME"))));

		QQOutModel mms = new QQOutModel();
		mms.setCommand("MMS");
		mms.setSourceTitle("hello 9000");
		// An MMS carries its text in the source title, which is recorded as SOURCETITLE.
		new ClientPro().execPro(mms);
		assertEquals("hello 9000", received("MMS", "SOURCETITLE"));
	}

	@Test
	void n1_dataWithoutAMappingIsRefused() throws Exception {
		// Object 9000 has no mapping for operation unmapped, and the refusal must carry the fixed
		// message text checked here.
		Exception ex = assertThrows(Exception.class, () -> send(9000, "unmapped"));
		assertTrue(ex.getMessage().contains("数据转化格式未定义"), ex.getMessage());

		// several rows without the bill's key column
		ex = assertThrows(Exception.class, () -> sendRows("<RowData CODE=\"N5\" QTY=\"5\"/>\n<RowData CODE=\"N6\" QTY=\"6\"/>\n"));
		assertTrue(ex.getMessage().contains("关键字段"), ex.getMessage());
	}

	@Test
	void n7_policyIsExportedAndUploadedToTheInsurer() throws Exception {
		try (ServerSocket insurer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The loopback listener accepts one connection and reads until the sender closes. It
			// returns the text, or the exception's text, so got itself never fails.
			CompletableFuture<String> got = CompletableFuture.supplyAsync(() -> {
				try (Socket s = insurer.accept(); InputStream in = s.getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} catch (Exception e) {
					return e.toString();
				}
			});
			System.setProperty("insurance.host", "127.0.0.1");
			System.setProperty("insurance.port", String.valueOf(insurer.getLocalPort()));
			// The insurance.host and insurance.port properties point at the listener before the
			// export runs.
			new InsuranceIO().loadBillData(9001);
			String xml = got.get();
			assertTrue(xml.contains("<POLICY_NO>P9001</POLICY_NO>") && xml.contains("<MILES>van</MILES>"), xml);
		}
		// After a delivered upload, ISSUCCESS holds the first value. Once the try block has closed
		// the listener, the second upload finds nothing on that port and sets the other value.
		assertEquals("是", queryString("select ISSUCCESS from TMS_INSURANCE_POLICY where INSURANCE_POLICY_ID=9001"));
		// the insurer's server is down now
		new InsuranceIO().loadBillData(9001);
		assertEquals("否", queryString("select ISSUCCESS from TMS_INSURANCE_POLICY where INSURANCE_POLICY_ID=9001"));
	}
}
