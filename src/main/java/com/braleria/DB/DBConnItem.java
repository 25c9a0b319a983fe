/*
 * Wraps a single JDBC connection for one AConnItem, opening it lazily in getConn and reopening it
 * whenever it is null. The driver and URL come from the item's database type, and the connection's
 * hash code is recorded so pools can match a returned Connection back to its wrapper. setStartTime
 * and setEndTime mark the wrapper as checked out or idle, and isOvertime and isNullOvertime
 * measure how long it has been in that state.
 */
package com.braleria.DB;

import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.mainModel.AConnItem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

public class DBConnItem{

	private java.sql.Connection conn = null;
	/**
	 * Hash code of the current connection, -1 until the first open.
	 */
	private int m_hashID;
	
	private AConnItem m_item = null;

	/**
	 * Checkout time in ms, 0 while idle; m_nullTime is the idle-since time and is 0 while checked
	 * out.
	 */
	private long m_startTime;
	
	private long m_nullTime;
	
	public DBConnItem(final AConnItem connItem) {
		super();
		m_hashID = -1;
		m_startTime =0;
		m_nullTime = 0;
		m_item = connItem;
	}
	
	public void close(){
		if(conn!=null){
		    try{
			   conn.close();
			   // Nulled so that the next getConn opens a new connection instead of returning the
			   // closed one.
			   conn =null;
		    }
		    catch(Exception error){
		    	
		    }
	    }
	}
	
	/**
	 * 销毁相应的对象内容
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		conn = null;
	}
	
	/**
	 * 获取连接
	 * @return
	 * @throws java.sql.SQLException
	 */
	public java.sql.Connection getConn() throws SQLException{
		if(conn==null){
			this.initConnect();
		}
		return conn;
	}
	
	public int getHashID() {
		return this.m_hashID;
	}

	public String getName(){
		return this.m_item.getName();
	}
	
	public long getStartTime() {
		return m_startTime;
	}
	/**
	 * 初次化一个连接
	 *
	 */
	public java.sql.Connection initConnect() throws SQLException {
		String connect = null ;
        String user = m_item.getUserName();
		String password = m_item.getPWD();
		String dirver = "" ;
		// Example: host db1, port 1521, name orcl gives jdbc:oracle:thin:@db1:1521:orcl. For any
		// other type the driver stays empty, the private initConnect returns false and this
		// returns null.
		if(m_item.getTypeDataBase()==CommPro.DATABASE_OACLE){
			dirver = "oracle.jdbc.driver.OracleDriver";
			connect = new StringBuffer("jdbc:oracle:thin:@").append(m_item.getHost()).append(":").append(m_item.getPort()).append(":").append(m_item.getDBName()).toString();
		}
		else if(m_item.getTypeDataBase()==CommPro.DATABASE_SQL){
			dirver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";			
			try{
                Class.forName(dirver);          
			}
			catch(ClassNotFoundException e){        
				// Falls back to the older driver class name when the newer one is not on the
				// classpath.
				dirver ="com.microsoft.jdbc.sqlserver.SQLServerDriver";
			}   
			connect = new StringBuffer("jdbc:sqlserver://").append(m_item.getHost()).append(":").append(m_item.getPort()).append(";").append("databaseName=").append(m_item.getDBName()).toString();
		}
		conn = null;
		this.initConnect(dirver,connect,user, password);
		return conn;
	}
	
	private boolean initConnect(final String driver,
            final String connect,
            final String user, final String password) throws SQLException {
		try {
		   Class.forName(driver);
		}
		catch (java.lang.ClassNotFoundException ex) {
			// A missing driver is reported as false rather than thrown, so the public initConnect
			// returns null.
			return false;
		}
		try {
			
			Properties pro = new Properties();     
			pro.put("useUnicode", "true");  
			pro.put("characterEncoding", "gb2312");                
			pro.put("user", user);     
			pro.put("password", password);  
			pro.put("SelectMethod", "cursor");  
			pro.put("charSet", "GBK");  
			// DriverManager's process-wide setting: login attempts give up after 2 seconds.
			DriverManager.setLoginTimeout(2);
			if(m_item.getTypeDataBase()==CommPro.DATABASE_SQL){
				// This type gets only user and password; the Properties are passed to the other
				// driver only.
				conn = DriverManager.getConnection(connect, user, password);
			}
			else if(m_item.getTypeDataBase()==CommPro.DATABASE_OACLE){
				pro.put("defaultRowPrefectch", "30");         
				pro.put("dufaultBatchValue", "5");     
				conn = DriverManager.getConnection(connect, pro);
			}
			conn.setAutoCommit(true);
			// Recorded so pools can find this wrapper from Connection.hashCode.
			m_hashID = conn.hashCode();
			// A freshly opened connection starts out idle.
			this.setEndTime();
		}
		catch (SQLException e) {
		   Log.error("initConnect", e);
		   throw e;
		}
		return true;
	}
	
	public boolean isNullOvertime(){
		long tempTime = new Date().getTime();
		// Example: idle since t, this returns true from t+120001 ms. While the wrapper is checked
		// out m_nullTime is 0, so it is always true, and callers test getStartTime first.
		if(m_nullTime+2*60*1000<tempTime){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否超过10分钟间隔使用连接
	 * @return
	 */
	public boolean isOvertime(){
		long tempTime = new Date().getTime();
		// Likewise always true while idle, because m_startTime is then 0.
		if(this.m_startTime+10*60*1000<tempTime){
			return true;
		}
		return false;
	}

	public void setEndTime() {
		this.m_startTime =0;
		this.m_nullTime = new Date().getTime();
	}
    
	public void setStartTime() {
		this.m_startTime = new Date().getTime();
		this.m_nullTime = 0;
	}
	/**
	 * 测试数据库
	 * @return null标识可以连接
	 */
	public Exception testDatabase(){
		Exception m_dbException = null;
        try{
    	   // Opens a fresh connection that replaces the current one; a null return means it
    	   // worked.
    	   this.initConnect();
        }
        catch(Exception ex){
    	   m_dbException = ex;
        }
        return m_dbException;
    }

}
