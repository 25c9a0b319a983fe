/*
 * Runs paged selects and stored procedures for data-source models. getDataPage pages through a
 * select by calling dbo.AH_getData and loads the rows with DataSourceDesignDB.loadDataSource.
 * getSQLProcedure builds a call from the model's whole SQL and binds its parameters by position.
 * On SQL Server it loads the result set directly, as column metadata or as rows, and returns true;
 * on other databases it only executes the call, stores the select text registered for the
 * procedure in au_control in the parameter model, and returns false.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.refAndFind.FindFieldModel;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 执行存储过程及查询语句
 */
public class ProcedureAndSQLDB
{
  /**
   * 根据条件加载数据
   * @param tableModel xls表格数据模型
   * @param sql sql Select 语句
   * @param filter filter Where 子句
   * @param sort order by 子句
   * @param form 起始记录
   * @param to 结束记录
   */
  public static void getDataPage(ILoadDataSource tableModel,String sql,String filter,String sort,
	                             int form,int to) 
	 throws SQLStatementException
  { ResultSet rs=null;
  
    try{
         // Any exception, including one raised while loading, becomes SQLStatementException with
         // code 2.
         rs=getDataPageRS(sql,filter,sort,form,to,tableModel.getConnName() );
  	   	 DataSourceDesignDB.loadDataSource(rs,tableModel);
      }
    catch(Exception sqle) 
      {  throw new SQLStatementException(sqle.getLocalizedMessage(),2); }
	finally
	  {  PreparedStatement st=null;
	     // getDataPageRS returns the result set with its statement still open, so the statement is
	     // recovered from the result set and both are closed here.
	     try { if (rs!=null) st=(PreparedStatement)rs.getStatement(); }
	     catch (SQLException e) { Log.error("getDataPage",e); }
	     DBUtil.closeRS(st,rs,true);}
  }
  
  /**
   * 获得 RS 记录集
   * @param sql sql Select 语句
   * @param filter filter Where 子句
   * @param sort order by 子句
   * @param form 起始记录
   * @param to 结束记录 
   */
  public static ResultSet getDataPageRS(String sql,String filter,String sort,int form,int to,
          			                    String connName)
	throws SQLStatementException
  {
	  CallableStatement	pstmt2=null;
	  ResultSet rs=null;
	  // Parameter positions: select text, where clause, order by clause, first and last record
	  // number.
	  String delSQL = "{call dbo.AH_getData(?,?,?,?,?)}";
	  try
	   { Connection conn=DBConnect.getConn(connName);
	     pstmt2=conn.prepareCall(delSQL); 
		 pstmt2.setString(1,sql); 
		 pstmt2.setString(2,filter); 
		 pstmt2.setString(3,sort); 
		 pstmt2.setInt(4,form); 
		 pstmt2.setInt(5,to);
		 rs=pstmt2.executeQuery(); 
	   }
	  catch (SQLException sqle)
		 { sqle.printStackTrace();
		   Log.error(delSQL); 
		   // A SQL error with vendor code 0 is only logged, and the method returns null.
		   if (sqle.getErrorCode()!=0)
                throw new SQLStatementException(sqle.getLocalizedMessage(),sqle.getErrorCode());       
           }
	  finally
		 {    if (rs==null)
		        DBUtil.closeRS(pstmt2,null,true); }
	   // When rs is returned its statement stays open, because closing a statement also closes its
	   // result sets; the caller must close both, as getDataPage does.
	   return rs;
	 }
  
  /**
   * 执行存储过程或者查询语句
   * @param model 数据源定义模型
   * @param isColumn true是刷新字段信息
   * 		    false 是获得流水记录
   * @param tableModel 流水数据
   * @return true 在点中datasourcemodel保存了查询结果集
   *         false 在点中datasourcemodel保存了select语句
   */
  public static boolean getSQLProcedure(ILoadDataSource model,boolean isColumn
		                   ,ILoadDataSource tableModel ) 
   throws SQLStatementException
  {
	  CallableStatement	pstmt2=null;
	  boolean	  isLoad=false;
	  
	  ResultSet rs=null;
	  
	  String delSQL = model.getWholeSQL();
	  // On SQL Server, text without "{" becomes a JDBC escape, with dbo. added unless "DBO."
	  // already appears in any case, so getSales(?,?) becomes {call dbo.getSales(?,?)}. Otherwise
	  // "CALL " is prefixed unless it already appears in that exact case.
	  if(model.getTypeDataBase()==CommPro.DATABASE_SQL && delSQL.indexOf("{")==-1) //sqlserver
	  {    
		   if (delSQL.toUpperCase().indexOf( "DBO.")==-1)
                delSQL = new StringBuffer("{call dbo." ).append(delSQL).append("}").toString();
		   else
			    delSQL = new StringBuffer("{call " ).append(delSQL).append("}").toString();

	  }
	  else
	  if (delSQL.indexOf("CALL ")==-1)
		 delSQL = new StringBuffer("CALL " ).append(delSQL).toString();
	  	  
	  try
	   { Connection conn=DBConnect.getConn(model.getConnName() );
	     pstmt2=conn.prepareCall(delSQL); 
		 //获得存储过程的参数
		 int size=model.getProcedureParaModel().getRowCount();
		 // Each parameter is bound at its own position from getLngPara, not at the loop index;
		 // output parameters are registered with a SQL type derived from the display type, and a
		 // parameter that is neither in nor out is not bound.
		 for(int i=0;i<size;i++)
		  { FindFieldModel para=model.getProcedureParaModel().getField(i);
		    int type=DataSourceConstant.changeEditTypeToDataBaseType(para.getDisplayType());
		    int paraCol=para.getLngPara();
		    if(para.getInOutType()==DataSourceConstant.INOUTTYPE_OUT) {
	    	   pstmt2.registerOutParameter(paraCol,type); }
		    else
		    if(para.getInOutType()==DataSourceConstant.INOUTTYPE_IN) {
	    	   Object value=para.getValue(); 
		       // A null input falls back to 0 for numeric types, the epoch as a Timestamp for date
		       // types, and a single space otherwise.
		       if(null==value)
		       {  if(EditType.isNumericType(para.getDisplayType()) )
				  value=new Double(0) ;
				  else
				  if(EditType.isDateType(para.getDisplayType())  )
					  value=new Timestamp(0);
				  else
					  value=" "; 
			    }
		    if(EditType.isNumericType(para.getDisplayType()) )
		    { 
		    	// Numeric values go through toString and Double, so text such as "12.5" binds as
		    	// 12.5 and non-numeric text throws NumberFormatException.
		    	pstmt2.setDouble(paraCol,new Double(value.toString()).doubleValue()); 
			   
	         }
	         else
	         if(EditType.isDateType(para.getDisplayType())  )
 	         {  
	        	// Date values must be java.util.Date instances; a Timestamp qualifies.
	        	java.util.Date date2= (java.util.Date)value;	
			    Timestamp times=new Timestamp( date2.getTime()) ;
			    pstmt2.setTimestamp(paraCol,times);
			    
		     }
	         else
	          pstmt2.setString(paraCol,String.valueOf(value));
		   }	
		 }

		 Log.trace(1,new StringBuffer("Start=").append(delSQL).toString());
		 
		 if (model.getTypeDataBase()==CommPro.DATABASE_SQL) //sqlserver
		 {
		     rs = pstmt2.executeQuery();
		     if (isColumn)
	            DataSourceDesignDB.loadReportColumn(model,rs.getMetaData() );
		     else
		     	DataSourceDesignDB.loadDataSource(rs,tableModel);
		     // Clearing rs leaves the finally block to close only the statement, which also closes
		     // its result set.
		     rs=null;
	         isLoad=true;
		 }
		 else
		 {  pstmt2.execute();
		    // getWholeSelect returns null only on a SQL error, which becomes an exception here; a
		    // procedure with no au_control row yields an empty string, which is stored as it is.
		    String wholeSelect=getWholeSelect(delSQL); 
		    if (wholeSelect==null)
		        throw new SQLStatementException(delSQL,2);
		    model.getProcedureParaModel().setSelectSQL(wholeSelect);

		 }
		 
		 
	   }
	  catch (SQLException sqle)
		 { Log.error(delSQL); 
		   // As in getDataPageRS, a vendor code of 0 is swallowed, so the method then returns
		   // false.
		   if (sqle.getErrorCode()!=0)
                throw new SQLStatementException(sqle.getLocalizedMessage(),sqle.getErrorCode());       
           }
	  finally
		 {  DBUtil.closeRS(pstmt2,rs,true); 
		  Log.trace(1,new StringBuffer("End=").append(delSQL).toString());			
		}
	    return isLoad;
	 }

  public static boolean getSQLProcedure(ILoadDataSource model,ILoadDataSource tableModel)
   throws SQLStatementException
  {
      return getSQLProcedure(model, false,tableModel);
  }
  
  /**
   * 是存储过程的信息
   * @param model 数据源对象
   * @return true 在点中datasourcemodel保存了查询结果集
    *         false 在点中datasourcemodel保存了select语句
   * @throws SQLStatementException
   */
  public static boolean getSQLProcedure(ILoadDataSource model) 
  throws SQLStatementException
  {
      // The data-source model also serves as the target for the rows.
      return getSQLProcedure(model, false,model);
  }

  /**
   * The procedure name is taken from the call text by AControlModels.getProduceName and matched
   * against PROCEDURENAME with leading spaces trimmed; only the first matching row is read,
   * through PO_LOB.get_LOB when the database is Oracle.
   */
  private static String getWholeSelect(String name)
  { 
	StringBuffer strSQL;
	String procedure=AControlModels.getProduceName( name );
 
    String wholeSelect="";
    strSQL=new StringBuffer(" select wholeSelect from au_control where ltrim(PROCEDURENAME)=");
    strSQL
    .append("?");
   
    PreparedStatement pstmt=null;
    ResultSet rs=null;
    java.sql.Connection conn=DBConnect.getConn();
	try
	{
       pstmt = conn.prepareStatement(strSQL.toString() );
       pstmt.setString(1, procedure);
	   rs = pstmt.executeQuery();
	   if(null==rs)
		   rs.close();
	   else
	   if(rs.next() )
	   { if( CommPro.getTypeDataBase()==CommPro.DATABASE_OACLE)//0 oracle 1 sqlServer   
		      wholeSelect=String.valueOf( PO_LOB.get_LOB( rs.getClob(1) ) );
		    else 
		       wholeSelect= rs.getString(1);
		}

	  }
	 catch (SQLException e)
      { Log.error( "getWholeSelect",e); 
        wholeSelect=null; }
     finally 
      {       strSQL=null;
	          DBUtil.closeRS(pstmt,rs,true) ;}

	return wholeSelect;
	
  }
  
}
