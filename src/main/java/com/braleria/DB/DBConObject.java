/*
 * Holds the settings for the program's own database and hands out JDBC connections from one
 * DBConnItems pool per connection name. getConnection sends a null, blank or DBConnect.SELF name
 * to the pool built from this object's own settings by getMyConn, and any other name to a pool
 * built lazily from the saved connection list by getConnModel. Each pooled DBConnItem is also
 * recorded in m_AllConn, which freeConnection searches by hash code to route a returned connection
 * back to the pool that made it. The setters for host, port, database, user and password drop the
 * cached own pool, so they take effect on the next request.
 */
package com.braleria.DB;

import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.FontPlaf;
import com.braleria.model.Util.Log;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.define.MachineGather;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DBConObject {
	
	/**
	 * Registry shared by all pools of this object: each pool adds the wrappers it creates here and
	 * removes them when it closes them, so freeConnection can find the owner of any connection.
	 */
	private Vector m_AllConn;

	private String m_DBName;

	private String m_host ="";

	private int m_maxConn;

	private int m_minConn;

	private String m_port ="";

	private String m_PWD;

	private int m_TypeDataBase;

	private String m_UserName;
	
	private DBConnItems m_conn;

	private AConnItem m_connItem;
    
    /**
     * Named pools keyed by connection name; null until getConnModel first builds it, and null
     * again after clearConnModel.
     */
    private Map m_connItems;

	private AConnModel m_connModel;
	
    /**
     * Read by setWeb when it loads the client files, so it has to be set before setWeb runs.
     */
    private boolean m_isDesign;
    
    private boolean m_isWeb;

	public DBConObject() {
		m_DBName = "";
		m_UserName = "";
		m_PWD = "";
		// Defaults; values that come in later through setMaxCount and setMinCount are clamped to
		// 5..30 and 5..10.
		m_maxConn = 30;
		m_minConn = 5;
		m_connItem = null;
		m_connModel = null;
		m_isWeb = true;
		m_AllConn = new Vector(2);
   	    m_isDesign = false;
   	    m_TypeDataBase =0 ;
   	    m_connItems = null;
   	    m_conn= null;
	}

	/**
	 * 清除连接模型
	 */
	public void clearConnModel(){
		m_connModel = null;
		m_connItems = null;
	}
	
    /**
     * 销毁相应的对象内容
     * 
     * @exception java.lang.Throwable
     *                异常情况
     */
	protected void finalize() throws Throwable {
		super.finalize();
		m_AllConn = null;
		m_connModel = null;
	}

    /**
     * 释放连接
     * 
     * @param conn
     *            数据库连接
     */
	public synchronized void freeConnection(Connection conn) {
		try {
			if (null != conn) {
				// The item's name is the AConnItem name of its pool, so it tells which pool the
				// connection goes back to.
				DBConnItem item = this.getDBConnItem(conn);
				if(item!=null){
					String name = item.getName();
					if (name.equalsIgnoreCase(DBConnect.SELF)) {
						this.getMyConn().freeConnection(conn);
					} else {
						Map tempMap = this.getConnModel();
						DBConnItems connItems = (DBConnItems) tempMap.get(name);
						if (connItems != null) {
							connItems.freeConnection(conn);
						} else {
							// No pool is registered under that name any more, for example after
							// clearConnModel, so the connection is closed instead of being pooled.
							conn.close();
						}
					}
				}
				else{
					System.out.println(conn.hashCode());
					conn.close();
					conn=null;
				}
			}
		} catch (Exception ex) {
		} finally {
			this.notify();
		}
	}
	/**
	 * 获取所有的连接
	 * @return
	 */
	public Vector getAllConn(){
		return this.m_AllConn;
	}
	
	/**
	 * The map is built on first use, and again after clearConnModel, so that saved connection
	 * definitions are used.
	 */
	private synchronized Map getConnModel() {
	    if(null==m_connItems){
	    	m_connItems = new HashMap(2);
	    	m_connModel = new AConnModel(true);
	    	m_connModel.loadConn();
	    	Vector items = m_connModel.getAllObject();
	    	int size = items.size();
	    	// Each saved AConnItem becomes a pool in this object's current mode; in web mode
	    	// DBConnItems.setWeb opens minConn connections for it at once.
	    	for(int i=0;i<size;i++){
	    		AConnItem item = (AConnItem)items.get(i);
	    		DBConnItems connItem = new DBConnItems(item,this);
	    		connItem.setWeb(m_isWeb);
	    		m_connItems.put(item.getName(),connItem);
	    	}
	    }
		return m_connItems;
	}

    /**
     * 获得相应的连接
     * 
     * @param milliseconds
     *            毫秒
     * @return 连接
     * @exception java.sql.SQLException
     *                异常情况
     */
	public Connection getConnection(long milliseconds,String name) throws SQLException {
		// The null test comes first, so equalsIgnoreCase and trim never run on null.
		if(null == name || name.equalsIgnoreCase(DBConnect.SELF) || name.trim().length()==0 )
		{
		   return this.getMyConn().getConnection(milliseconds);
		}
		Map tempMap = this.getConnModel();
		DBConnItems item = (DBConnItems)tempMap.get(name);
		if (item == null) {
			throw new SQLException("数据库连接【" + name + "】不正确！");
		}
		Connection conn = null;
		// isCanRun reads the AConnItem flag that the pool clears when it hands out no live
		// connection; while cleared, only a successful testDatabase, which sets the flag again,
		// lets the request through.
		if(item.isCanRun()){
			try {
			   conn = item.getConnection(milliseconds);
			}
			catch (Exception ex) {
				 throw new SQLException("数据库连接【" + name + "】不正确！");
			}
		}
		else{
			Exception ex = item.testDatabase();
			if(null != ex){
			   item.clearConn();
			   throw new SQLException("数据库连接【" + name + "】不正确！");
			}
			else{
			   try {
				   conn = item.getConnection(milliseconds);
			   }
			   catch (Exception connEx) {
				    throw new SQLException("数据库连接【" + name + "】不正确！");
			   }
			}
		}
		// Reached, for example, when the pool's wait ran out without a free connection.
		if (conn == null) {
			throw new SQLException("数据库连接【" + name + "】不正确！");
		}
		return conn;
	}

	/**
	 * 获取相应的连接
	 * @param con 连接数据
	 * @return DBConnItem
	 */
	private DBConnItem getDBConnItem(Connection con){
		// Matches by hash code only; the first item whose recorded connection hash equals this one
		// wins.
		int hashCode = con.hashCode();
		int size = this.m_AllConn.size();
		for(int i=0;i<size;i++){
			DBConnItem item = (DBConnItem)this.m_AllConn.get(i);
			if(item.getHashID()==hashCode){
				return item;
			}
		}
		return null;
	}

	public String getDBName() {
		return m_DBName;
	}

	public String getHost() {
		return m_host;
	}

	public int getMaxConn() {
		return m_maxConn;
	}

	public int getMinConn() {
		return m_minConn;
	}
	
	/**
	 * Built once from getMyConnItem and kept until a connection setter clears it; in web mode
	 * creating it opens minConn connections right away.
	 */
	private synchronized DBConnItems getMyConn(){
		if(null==m_conn){
			m_conn = new DBConnItems(this.getMyConnItem(),this);
			m_conn.setWeb(m_isWeb);
		}
		return m_conn;
	}

	/**
	 * 读取数据参数
	 * @return
	 */
	public AConnItem getMyConnItem() {
		// Cached until a connection setter resets it; setTypeDataBase, setMaxCount and setMinCount
		// do not reset it, so they only take effect if called before the first connection.
		if (null == m_connItem) {
			m_connItem = new AConnItem();
			m_connItem.setDBName(m_DBName);
			m_connItem.setHost(m_host);
			m_connItem.setName(DBConnect.SELF);
			m_connItem.setKeyID(-1);
			m_connItem.setMaxConn(m_maxConn);
			m_connItem.setMinConn(m_minConn);
			m_connItem.setUserName(m_UserName);
			m_connItem.setPWD(m_PWD);
			int port = 0;
			// m_port must hold a decimal number here; otherwise parseInt throws
			// NumberFormatException.
			port = Integer.parseInt(m_port);
			m_connItem.setPort(port);
			m_connItem.setTypeDataBase(this.m_TypeDataBase);
			// Also publishes the database type globally through CommPro.
			CommPro.setTypeDataBase(m_TypeDataBase);
		}
		return m_connItem;
	}

	public String getPWD() {
		return m_PWD;
	}

	public String getPort() {
		return m_port;
	}

	/**
	 * 获取数据库类型
	 * @return
	 */
	public int getTypeDataBase(){
		return this.m_TypeDataBase;
	}

	public String getUserName() {
		return m_UserName;
	}
	
	public boolean isWeb(){
		return this.m_isWeb;
	}

	public void setDBName(String value) {
		this.m_DBName = value;
		// Dropping both caches makes the next getMyConn build a new pool from the new value.
		m_connItem = null;
		this.m_conn = null;
	}
	
	public void setDesign(boolean value){
		this.m_isDesign = value;
	}

	public void setHost(String value) {
		m_host = value;
		m_connItem = null;
		this.m_conn = null;
	}

	/**
	 * 设置最大的连接数
	 * @param value 连接数
	 */
	public void setMaxCount(String value) {
		int temp = 10;
		try {
			// Examples: "45" gives 30, "2" gives 5, and "abc" keeps the default 10.
			temp = Integer.parseInt(value);
			if (temp > 30) {
				temp = 30;
			}
			else if (temp < 5) {
				temp = 5;
			}
		}
		catch (Exception ex) {
		}
		m_maxConn = temp;
	}

	/**
	 * 设置最小的连接数
	 * @param value 连接数
	 */
	public void setMinCount(String value) {
		int temp = 5;
		try {
			// Examples: "8" gives 8, "12" gives 10, and a non-number keeps 5.
			temp = Integer.parseInt(value);
			if (temp > 10) {
				temp = 10;
			}
			else if (temp < 5) {
				temp = 5;
			}
		}
		catch (Exception ex2) {
		}
		m_minConn = temp;
	}

	public void setPWD(String value) {
		m_PWD = value;
		m_connItem = null;
		this.m_conn = null;
	}

	public void setPort(String value) {
		m_port = value;
		m_connItem = null;
		this.m_conn = null;
	}
	/**
	 * 设置数据库类型
	 * @param value 数据库类型
	 */
	public void setTypeDataBase(int value){
		this.m_TypeDataBase = value;
	}

	public void setUserName(String value) {
		m_UserName = value;
		m_connItem = null;
		this.m_conn = null;
	}
	
	/**
	 * 设置数据库连接模式:true web 模式，false,单机模式
	 * @param isWeb 是否是web模式
	 */
	public void setWeb(boolean isWeb){
		// Only pools created after this call read the new flag; pools that already exist keep the
		// mode they were built with.
		this.m_isWeb = isWeb;
		//初始化客户终端数据
		MachineGather.getMyMachine();
        //初始化外观信息
        FontPlaf.initPlaf();
        //初始化客户端信息
        ClientFileManage.getMyObject(null).loadClientFile(this.m_isDesign);
        Log.error("-------------create Connect----------");
	}

    /**
     * 测试数据连接
     * @return null标识可以连接
     */
	public Exception testDatabase(){
		Exception dbException = null;
		try{
		    // The pool opens and closes a throwaway connection; null means the database could be
		    // reached.
		    dbException = this.getMyConn().testDatabase();
		}
		catch(Exception ex){
			dbException = ex;
		}
		return dbException;
	}
}
