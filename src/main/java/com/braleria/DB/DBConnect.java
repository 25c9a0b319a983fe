/*
 * Static entry point that owns the single DBConObject. getConn returns a connection by name,
 * waiting up to 6000 ms for a pooled one, and the first call that gets a connection also loads all
 * models once through ModelManage. The first getConnObject call sets the object up: the
 * no-argument form picks standalone mode, so getConnObject(true) and setDesign have to run before
 * any getConn for web or design mode to apply.
 */
package com.braleria.DB;

import com.braleria.model.Util.ModelManage;

import java.sql.Connection;
import java.sql.SQLException;

public class DBConnect{
	
	private static final DBConObject conObject = new DBConObject();
	
  private static boolean m_load = false;
  
  static Class dbConnectClass ;
  
  private static boolean m_start = false;
  
  public static String SELF = "_Self";
 
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          // A missing class is turned into an error instead of a checked exception.
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
  //获取指定的数据库连接
  public synchronized static Connection getConn(String connName) throws SQLException {
	  Class cls ;
	  if(dbConnectClass == null){
		  	cls = classForName("com.braleria.DB.DBConnect");
		  	dbConnectClass = cls;
	  }
	  else{
		  cls = dbConnectClass;
	  }
	  synchronized(cls){
		   Connection conn = getConnObject().getConnection(6000,connName);
		   //加载所有模块
		   if(!m_start){
			  m_start = true;
			  ModelManage.loadAllModel(conObject.isWeb());
		   }
		   return conn;
	  }
  }
  //获取当前用户连接
  public synchronized static Connection getConn() {
	  Class cls ;
	  if(dbConnectClass == null){
		  	cls = classForName("com.braleria.DB.DBConnect");
		  	dbConnectClass = cls;
	  }
	  else{
		  cls = dbConnectClass;
	  }
	  synchronized(cls){
		  try{
			  Connection conn = getConnObject().getConnection(6000,SELF);
			   //加载所有模块
			   if(!m_start){
				  m_start = true;
				  ModelManage.loadAllModel(conObject.isWeb());
			   }
			   return conn;
		  }
		  catch(Exception ex){
			  // Unlike getConn(name), failures here are wrapped in an unchecked exception.
			  throw new IllegalStateException("Unable to obtain connection", ex);
		  }
	  }
  }
  /**
   * 获取数据连接对象
   *
   * @return DBConObject
   */
  public static DBConObject getConnObject(final boolean isWeb) {
    if(!m_load){
      synchronized(conObject){
        // Set before setup, so later calls skip initConnObject even if setWeb throws.
        m_load = true;
        initConnObject(isWeb);
      }
    }
    return conObject;
  }
  
  public static DBConObject getConnObject() {
	    if (!m_load) {
	      synchronized(conObject){
	        m_load = true;
	        initConnObject(false);
	      }
	    }
	    return conObject;
	  }
  
  private static  void initConnObject(final boolean isWeb) {
    try {
    	conObject.setWeb(isWeb);
    }
    catch (Exception ex) {
    }
  }
  public static void setDesign(){
	  conObject.setDesign(true);
  }
}
