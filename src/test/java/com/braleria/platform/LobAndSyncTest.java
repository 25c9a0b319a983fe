/*
 * Stores a file as a database LOB and writes it back to disk from there. It also copies flagged
 * tables into a second database started for the test and checks which target rows are kept,
 * replaced or added. The file test sets the shared web path in SystemEnv and sets it back
 * afterwards; the sync test changes the seeded ah_table data.
 */
package com.braleria.platform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnect;
import com.braleria.DB.DBInOutConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.ImageAndFileDB;
import com.braleria.DbTestBase;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.editModel.ImageAndFileObject;
import com.braleria.stub.db.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LobAndSyncTest extends DbTestBase {
	@TempDir
	Path dir;

	@Test
	void p11_aFileIsStoredInTheDatabaseAndWrittenBackFromIt() throws Exception {
		// The bytes follow i*7 cut to a byte; for example, index 40 gives 280, which is stored as
		// 24.
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		Path file = dir.resolve("pflogo.png");
		Files.write(file, data);
		// The new image row takes the next key, so it must be the largest idimage in au_image.
		ImageAndFileObject image = new ImageAndFileObject("PHOTO", true);
		image.setName("pflogo");
		image.setFileUrl(file.toString());
		image.save();
		int id = image.getKeyID();
		assertEquals(id, queryInt("select max(idimage) from au_image"));
		assertArrayEquals(data, PO_LOB.getDataByte("select binarydata from au_image where idimage=" + id));
		// With the web path set, getFile(id) returns a file that holds the stored bytes; the path
		// is set back right after.
		SystemEnv.setWebPath(dir.resolve("web").toString());
		assertArrayEquals(data, Files.readAllBytes(ImageAndFileDB.getFile(id).toPath()));
		SystemEnv.setWebPath("");

		// The source file is deleted first, so the bytes read next can only come from the
		// database.
		Files.delete(file);
		File back = ImageAndFileDB.getFile(id, dir.resolve("out").toString());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		// getFileFullName gives the path of the file just written to the out directory.
		assertEquals(back.getPath(), ImageAndFileDB.getFileFullName(id));
		back.delete();
	}

	@Test
	void p12_flaggedTablesAreCopiedIntoASecondDatabase() throws Exception {
		DBConObject own = DBConnect.getConnObject();
		// A free port is found by binding port 0 and closing the socket again, and that port is
		// then given to the second database server.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The second database, arhsync, uses the same user and password as the main one and is
		// started with the scripts from src/main/resources/db.
		StandInServer.start(port, "arhsync", own.getUserName(), own.getPWD(), "mem", Arrays.asList(new File("src/main/resources/db")));
		try (Connection target = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:" + port + ":arhsync",
				own.getUserName(), own.getPWD()); Statement st = target.createStatement()) {
			st.execute("CREATE TABLE PF_SYNC_P (ID INTEGER PRIMARY KEY, NAME VARCHAR(40))");
			st.execute("CREATE TABLE PF_SYNC_C (ID INTEGER PRIMARY KEY, PID INTEGER REFERENCES PF_SYNC_P(ID), NAME VARCHAR(40))");
			// Rows already in the target before the copy: key 1 must survive, and the rows with
			// key 1500 must be replaced by the source data.
			st.execute("INSERT INTO PF_SYNC_P VALUES (1, 'kept'), (1500, 'stale')");
			st.execute("INSERT INTO PF_SYNC_C VALUES (1500, 1500, 'stale')");

			// a flagged table without an insert condition
			exec("update ah_table set INSERTCONDI=null where IDTABLE=1510");
			// The sync connection is pointed at the second database, and InOutDate then copies the
			// flagged tables into it.
			DBInOutConnect sync = DBInOutConnect.getConnObject();
			sync.setHost("127.0.0.1");
			sync.setPort(String.valueOf(port));
			sync.setDBName("arhsync");
			sync.setUserName(own.getUserName());
			sync.setPWD(own.getPWD());
			sync.InOutDate();

			ResultSet rs = st.executeQuery("select group_concat(ID||NAME order by ID separator ',') from PF_SYNC_P");
			rs.next();
			// After the copy, PF_SYNC_P keeps row 1 and holds the source rows 1500 to 1502;
			// PF_SYNC_C holds a single row whose PID became 1501.
			assertEquals("1kept,1500p1500,1501p1501,1502p1502", rs.getString(1));
			rs = st.executeQuery("select ID||':'||PID||NAME from PF_SYNC_C");
			rs.next();
			assertEquals("1500:1501c1500", rs.getString(1));
			assertTrue(!rs.next());
		}
		assertEquals(2, queryInt("select count(*) from ah_table where IDSYSTEM=1500 and EDITMINKEY=9999999999"));
	}
}
