/*
 * Keeps child rows consistent when a parent key value is deleted or changed. delDataValue removes
 * the rows holding the old value. updateDataValue rewrites the old value to the new one, and if
 * that update fails it deletes those rows instead. The other methods hand straight off to
 * MinDBUtil, and lockParentTable first works out the database type from the connection name. Both
 * write methods run on the connection they are given, or on DBConnect.getConn() when it is null.
 */
package com.braleria.DB.MinDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *
 * 
 * <p><b>与父表进行关联</b></p> 
 * 
 * 在删除或更新主表的记录时保证与子表记录的数据一致性
 */
public class UnionDataDB {
	
	//删除值
	public static void delDataValue(String tableName,String columnName,int oldValue,Connection conn) throws SQLStatementException{
		// The value is concatenated as an integer. For example, table T, column C and oldValue 5
		// give " delete T where C=5", a statement with no FROM keyword.
		String strSQL=new StringBuffer()
			.append(" delete ")
			.append(tableName)
			.append(" where ")
			.append(columnName)
			.append("=")
			.append(oldValue)
			.toString();
				
		if(null==conn){
			conn=DBConnect.getConn();
		}

		if(strSQL.trim().length()>0){
			PreparedStatement pstmt=null;
			try{
				pstmt=conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
				pstmt.close();
			}
			catch(SQLException e){
				// Every SQL error reaches the caller.
				throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			}
			finally{
				strSQL=null;
				DBUtil.closeRS(pstmt, null, false);
			}
		}

	}
	
	//M_表父表的SQL
    public static String getParentSQL(String tableName,String ColumnName,String connName){
		
		return MinDBUtil.getParentSQL(tableName, ColumnName, connName);
	}
    
    public static void initUnionModel(String tableName,String fkColumnName,AUnionModel model,String connName){
    	
    	MinDBUtil.initUnionModel(tableName, fkColumnName, model, connName);
    }

    public static void lockParentTable(String tableName,String ColumnName,Connection conn,String connName){
        // The database type is looked up from the connection name, not from the Connection object,
        // and is passed on with both.
        int type = CommPro.getTypeDataBase(connName);
        MinDBUtil.lockParentTable(tableName, ColumnName, conn, type,connName);
    }
    
    //更新数据
    public static void updateDataValue(String tableName,String columnName,int oldValue,int newValue,Connection conn)
    	throws SQLStatementException{
		// With oldValue 5 and newValue 7 this gives " update T set C=7 where C=5". strDel is built
		// up front so the fallback in the catch block needs nothing from the failed statement.
		StringBuffer strSQL=new StringBuffer()
			.append(" update ")
			.append(tableName)
			.append(" set ")
			.append(columnName)
			.append("=")
			.append(newValue)
			.append(" where ")
			.append(columnName)
			.append("=")
			.append(oldValue);	
		
		StringBuffer strDel=new StringBuffer(" delete from ")
			.append(tableName)
			.append(" where ")
			.append(columnName)
			.append("=")
			.append(oldValue);

		PreparedStatement pstmt=null;
		if(null==conn){
			conn=DBConnect.getConn();
		}

		if(strSQL.length()>0){
			try{
				pstmt=conn.prepareStatement(strSQL.toString());
				strSQL=null;
				pstmt.executeUpdate();
				
				pstmt.close();
			}
			catch(SQLException e){
				// If the update fails, rows with the old value are deleted instead. Only when that
				// delete also fails is an exception thrown, and it carries the original update
				// error, not the delete error.
				try{
					//更新失败时删除旧值的记录
					DBUtil.closeRS(pstmt, null, false);
					pstmt=conn.prepareStatement(strDel.toString());
					pstmt.executeUpdate();
				}
				catch(Exception ex){
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());									
				}

			}
			finally{
				strSQL=null;
				strDel=null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}

    }
}
