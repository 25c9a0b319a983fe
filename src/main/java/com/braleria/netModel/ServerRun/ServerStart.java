package com.braleria.netModel.ServerRun;

import com.braleria.DB.DBConnect;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.organ.AUserItem;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;

/**
 * The program's start: opens the own database through DBConnect (the first getConnObject reads
 * Manager.properties, given with -DPropertyFile=... off Windows), lets the first getConn load every
 * model and start the timer tasks, and accepts exchange clients on ClientPro's port, one ServerProc
 * each.
 */
public class ServerStart {
	public static final int PORT = 8821;

	private static boolean m_init = false;

	private static ServerSocket m_server = null;

	public static synchronized void init() {
		if (m_init) {
			return;
		}
		// the exchange handlers and the login read the user item of this single-user process
		SystemEnv.setUserItem(new AUserItem());
		Connection conn = DBConnect.getConn();
		if (conn == null) {
			throw new IllegalStateException("the own database can't be opened: " + DBConnect.getConnObject().testDatabase());
		}
		DBConnect.getConnObject().freeConnection(conn);
		m_init = true;
	}

	/**
	 * Accepts exchange clients on ClientPro's port in a thread of its own, handing each socket to a
	 * new ServerProc.
	 */
	public static synchronized void listen() throws IOException {
		if (m_server != null) {
			return;
		}
		m_server = new ServerSocket(PORT);
		new Thread("ServerStart " + PORT) {
			public void run() {
				try {
					while (true) {
						new ServerProc(m_server.accept()).start();
					}
				} catch (IOException e) {
					Log.error("ServerStart", e);
				}
			}
		}.start();
	}

	public static void main(String[] args) throws IOException {
		init();
		listen();
	}
}
