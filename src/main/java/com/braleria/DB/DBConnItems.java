/*
 * Keeps a pool of DBConnItem wrappers for one AConnItem, in one of two modes. In standalone mode
 * getConnection hands out one shared connection held in connCS. In web mode it takes wrappers from
 * m_freeCon, prunes and refills the pool when the free list runs dry, and waits on this object's
 * monitor once maxConn is reached. Every wrapper is kept in m_AllConn and in the owner
 * DBConObject's registry, and both are updated together when a wrapper is closed. A returned
 * wrapper is only marked idle and rejoins m_freeCon when clearConn next rebuilds the free list.
 */
package com.braleria.DB;

import com.braleria.model.Util.Log;
import com.braleria.model.mainModel.AConnItem;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class DBConnItems {
	

	/**
	 * 单机模式下的连接
	 */
    private Connection connCS;
    
    
	/**
	 * 所有的连接
	 */
	private Vector m_AllConn;
	
	
	/**
	 * 连接对象
	 */
	private AConnItem m_connItem = null;
	/**
	 * 连接连接池
	 */
	private DBConObject m_connObject = null;
	
	/**
	 * 连接计数个数
	 */
	private int m_count = 0;
	/**
	 * 空闲连接
	 */
	private Vector m_freeCon;
	
	/**
	 * 是否Web模式
	 */
	private boolean m_isWeb = true;
	
	public DBConnItems(final AConnItem item,final DBConObject object) {
		super();
		m_freeCon = new Vector(2);
		m_AllConn = new Vector(2);
		this.m_connObject = null;
		connCS = null;
		m_connItem = item;
		this.m_connObject = object; 
	}
	
	/**
	 * Closes every wrapper and drops it from the owner's registry; a failure ends the loop early,
	 * but both lists are emptied either way.
	 */
	public void clearAllConn(){
		int size = this.m_AllConn.size();
		try{
		   for(int i=0;i<size;i++){
			   DBConnItem item = (DBConnItem)m_AllConn.get(i); 
			   item.close();
			   this.m_connObject.getAllConn().remove(item);
			   item = null;
		   }
		}
		catch(Exception ex){
			
		}
		this.m_freeCon.removeAllElements();
		this.m_AllConn.removeAllElements();
	}
	
	public synchronized void clearConn() {
		//复制一分
		int size = this.m_AllConn.size();
		// The loop walks a copy because wrappers are removed from m_AllConn while it runs.
		Vector allConnCopy = new Vector(2);
		Vector keptFreeConn = new Vector(2);
		for (int i = 0; i < size; i++) {
			allConnCopy.add(m_AllConn.get(i));
		}
		try{
		    size = this.m_AllConn.size();
			java.sql.Connection conn = null;
			for (int i = 0; i < size; i++) {
				DBConnItem item = (DBConnItem) allConnCopy.get(i);
				try {
					// getConn reopens a wrapper whose connection was nulled, so such a wrapper is
					// reconnected here rather than dropped.
					conn = item.getConn();
				}
				catch (SQLException ex) {
					Log.error(ex.getLocalizedMessage());
					conn = null;
				}
				// Closed connections are dropped, and idle ones that have warnings.
				if (null != conn && !conn.isClosed() && (item.getStartTime()>0 || conn.getWarnings() == null)) {
					 // Checked-out wrappers are kept but never put on the free list; after 10
					 // minutes out they are closed and dropped.
					 if(item.getStartTime()>0){
	                    if(item.isOvertime()){
	                       item.close();
	                       m_AllConn.remove(item);
	                       this.m_connObject.getAllConn().remove(item);
	                       item = null;
	                    }
					 }
					 else{
						//大于最小连接
	                    if (keptFreeConn.size()>2*m_connItem.getMinConn()-1&&item.isNullOvertime()) {
							//空闲超过2分钟
							item.close();
							m_AllConn.remove(item);
							this.m_connObject.getAllConn().remove(item);
							item = null;
						}
						else {
							keptFreeConn.add(item);
						}
					 }
				}
				else {
					//连接关闭了
					item.close();
					m_AllConn.remove(item);
					this.m_connObject.getAllConn().remove(item);
					item = null;
				}
			}
			allConnCopy.removeAllElements();
			allConnCopy = null;
			// The free list becomes exactly the idle wrappers kept in this pass.
			m_freeCon = keptFreeConn;
		}
		catch(Exception ex){
			
		}
		finally{
			allConnCopy = null;
			this.notify();
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
		this.clearAllConn();
		m_freeCon = null;
		m_AllConn = null;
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
				DBConnItem item = getDBConnItem(conn);
				if(item!=null){
					if(conn.isClosed()){
						item.close();
		                m_AllConn.remove(item);
		                this.m_connObject.getAllConn().remove(item);
		                item = null;
					}
					else{
						// Marked idle and moved to the end of m_AllConn; it is not put back on
						// m_freeCon here.
						item.setEndTime();
						m_AllConn.remove(item);
						m_AllConn.add(item);
					}
				}
				else{
					// The connection is not from this pool, so it is closed.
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
	   * 获得相应的连接
	   *
	   * @param milliseconds
	   *            毫秒
	   * @return 连接
	   * @exception java.sql.SQLException
	   *                异常情况
	   */
	  public  synchronized  Connection getConnection(long milliseconds) throws SQLException {
	    // Standalone mode: one connection is made on the first call and reused; initOneConnect
	    // also registers it in both lists. If it is missing or closed, the AConnItem is marked not
	    // connectable and null is returned.
	    if(!this.m_isWeb){
	    	try{
	    		if(null == connCS){
					connCS = initOneConnect();
				}
			}
			catch(Exception ex){
				throw new SQLException(ex.getLocalizedMessage());
			}
			finally {
				this.notify();
				try {
					if(null == connCS||connCS.isClosed()){
						 this.m_connItem.setCanConn(false);
						 connCS = null;
					}
				} catch (Exception e) {
				}
			}
			return connCS ;
	    }
	    //Model 模式
	    DBConnItem item = null;
	    Connection conn = null;
	    try {
	      if (m_freeCon.size() == 0) {
	          //清除连接
	          this.clearConn();
	      }
	      // Grows the pool by up to 2*minConn items, capped at maxConn. With minConn 5, that adds up to 10 items.
	      if (m_freeCon.size() == 0 && m_AllConn.size() <= this.m_connItem.getMaxConn()) {
	    	this.initDBConnect(2);
	      }
	      if (m_freeCon.size() > 0) {
	        //获取最新的连接
	        item = (DBConnItem) m_freeCon.get(0);
	        m_freeCon.remove(0);
	      }
	      else if (m_AllConn.size() >= this.m_connItem.getMaxConn()) {
	        //连接数大于最大连接
	        item = null;
	        long begin = System.currentTimeMillis();
	        try {
	            String temp = new StringBuffer("等待==").append("AllConn==").append(this.m_AllConn
	                .size()).append(",m_freeCon==").append(this.m_freeCon.size()).toString();

	          Log.error(temp);
	          // Waits up to milliseconds for a notify, then retries through recursion with the time
	          // left. Once it is used up, no connection is returned.
	          this.wait(milliseconds);
	        }
	        catch (InterruptedException ex2) {
	        }
	        milliseconds -= System.currentTimeMillis() - begin;
	        if (milliseconds > 0) {
	          conn = this.getConnection(milliseconds);
	        }
	      }
	      if (item != null) {
	    	item.setStartTime();
	        // getConn opens the connection now if this wrapper's connection was never opened or
	        // was nulled.
	        conn = item.getConn();
	      }
	    }
	    catch (SQLException ex) {
	      throw ex;
	    }
	    finally {
	      this.notify();
	      try {
	    	// A null or closed result marks the AConnItem not connectable, so
	    	// DBConObject.getConnection tests the database before the next request.
	    	if(null==conn||conn.isClosed()){
	        	this.m_connItem.setCanConn(false);
	        	 conn = null;
	        }
	      }
	      catch (Exception ex1) {
	      }
	    }
	    return conn;
	  }

	/**
	 * 获取相应的连接
	 * @param con 连接数据
	 * @return DBConnItem
	 */
	private DBConnItem getDBConnItem(Connection con){
		int hashCode = con.hashCode();
		int size = m_AllConn.size();
		for(int i=0;i<size;i++){
			DBConnItem item = (DBConnItem)m_AllConn.get(i);
			if(item.getHashID()==hashCode){
				return item;
			}
		}
		return null;
	}

	public String getName(){
		return this.m_connItem.getName();
	}

	/**
	 * 已经在synchronized内运行
	 * count为倍数
	 *
	 */
	public synchronized void initDBConnect(final int count) throws SQLException {
		try {
		   if(m_isWeb){
		      // Only runs in web mode. Example with minConn 5, maxConn 30, count 2 and 25
		      // wrappers: the loop stops after adding 5, at the maximum.
		      for (int i = 0; i < m_connItem.getMinConn()*count && m_AllConn.size() < m_connItem.getMaxConn(); i++) {
			     this.initOneConnect();
		      }
		   }
		}
		catch (Exception ex) {
		}
		finally{
			this.notify();
		}
	}

	/**
	 * 初次化一个连接
	 *
	 */
	private synchronized java.sql.Connection initOneConnect() {
		// Registered in all three lists before connecting, so a failed open still leaves an idle
		// wrapper that getConn retries later.
		DBConnItem dbConnItem = new DBConnItem(this.m_connItem);
		m_count++;
		m_freeCon.add(dbConnItem);
		m_AllConn.add(dbConnItem);
		this.m_connObject.getAllConn().add(dbConnItem);
		try {
			return dbConnItem.getConn();
		}
		catch (SQLException ex) {
			return null;
		}
	}
	/**
	 * 可以进行访问
	 * @return
	 */
	public boolean isCanRun(){
		return this.m_connItem.isCanConn();
	}

	/**
	 * 设置单机模式
	 * @param isWeb
	 */
	public void setWeb(boolean isWeb){
		this.m_isWeb = isWeb;
		try{
		   // In web mode this opens minConn wrappers at once; errors are dropped.
		   this.initDBConnect(1);
		}
		catch(Exception ex){}
	}
	/**
	 * 测试数据
	 * @return
	 */
	public Exception testDatabase(){
		// Uses a throwaway item. A failure marks the AConnItem as not connectable, and success
		// marks it connectable again.
		Exception m_dbException = null;
	    try{
		   DBConnItem dbConnItem = new DBConnItem(this.m_connItem);
		   dbConnItem.getConn();
		   dbConnItem.close();
		   this.m_connItem.setCanConn(true);
	    }
	    catch(Exception ex){
		  m_dbException = ex;
		  this.m_connItem.setCanConn(false);
	    }
	    return m_dbException;
	}
}
