/*
 * Reads and writes large binary and text column values through the default connection. getDataByte
 * runs a query and takes the first column of the first row, going through get_LOB unless the
 * current database is SQL Server, and getFile uses it to build a file only when the named file is
 * missing. saveClob with a table and column either sets the column to null or sends a byte array
 * to saveBytes and a string to the other saveClob. The saveFile variants either write the file
 * into a selected Oracle BLOB inside a manual transaction or bind it as a binary stream to an
 * update.
 */
package com.braleria.DB.MinDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;

/**
 * 功能：ORACLE LOB字段IO操作类
 */
public class PO_LOB implements Serializable{
	/**
	 * 功能：执行查询，读取第一行第一列的LOB数据
	 * @param sql
	 * 返回值：byte[]
	 */
	public static byte[] getDataByte( String sql ){
		// SQL Server values go through getDataByte_SQL; every other database type uses the LOB
		// path below.
		if( CommPro.getTypeDataBase() == CommPro.DATABASE_SQL ) return getDataByte_SQL( sql );
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		byte[] data = null;	
		String strSQL = sql;
		try{
			pstmt = conn.prepareStatement( strSQL );
			rs = pstmt.executeQuery();
			if(rs.next()){
				// get_LOB returns a String for a Clob, so the byte[] cast succeeds only for a Blob
				// or a null column. Any failure is logged and data stays null.
				data = ( byte[] )get_LOB(rs.getObject(1));
			}
		}catch(Exception e){
			Log.error( "loadImageFromDB" , e );
		}finally{
			DBUtil.closeRS( pstmt , rs , true );
		}	
		return data;
	}
	/**
	 * 功能：SQL Server下读取第一行第一列的二进制数据
	 * @param sql
	 * @return
	 * 返回值：byte[] 
	 */
	private static byte[] getDataByte_SQL( String sql ) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		byte[] data = null;	
		try{
			pstmt = conn.prepareStatement( sql );
			rs = pstmt.executeQuery();
			if(rs.next()){
				Object obj = rs.getObject(1);
				// The driver may return the column as a plain byte array or as a Blob, so both are
				// accepted; any other type leaves data null.
				if( obj instanceof byte[] ) data =(byte[])obj;
				else if(obj instanceof Blob){
					Blob blob = rs.getBlob(1);
					if( null != blob ) data = blob.getBytes(1l,(int)blob.length());
				}
			}
		}catch(Exception e){
			Log.error( "getDataByte_SQL" , e );
		}finally{
			DBUtil.closeRS( pstmt , rs , true );
		}	
		return data;
	}
	/**
	 * 功能：取得文件，文件不存在时从数据库读取数据生成临时文件
	 * param:fileName 
	 * param:sql
	 * param:extName
	 * 返回值：File
	 */
	public static File getFile( String fileName,String sql,String extName ){
		File tempFile=null;
		try  
	    {  
			// An existing file is returned as-is, so it is not regenerated even if the database
			// value has changed.
			tempFile=new File(fileName);  
	        //判断文件是否存在,若已存在就无须再把Blob形式转为File  
	        if(tempFile.exists()) return tempFile;  
	    }  
	    catch(Exception ex)  
	    {  
	    }  
	    // The bytes may be null when the query fails or finds no row; they are passed on unchanged
	    // to generateTempReport.
	    byte[] m_report = PO_LOB.getDataByte( sql );
	    File reportFile = FileDataUtil.generateTempReport( m_report , fileName ,extName );
		return reportFile;
		
	}
	public static Object get_LOB( Object value ){
		if( value == null ) return null;
		Object retValue = null;
		// -99 is only a placeholder; length is overwritten before use in both branches.
		long length = -99;	
		
		try{
			if( value instanceof Clob ){
				//Clob-----------------------------------------------------------------------------------------
				Clob clob = (Clob)value;
				length = clob.length();
				// JDBC LOB positions start at 1, and the length is cast to int, so only values
				// whose length fits in an int can be read whole.
				retValue = clob.getSubString( 1l, (int)length );
			}
			else if( value instanceof Blob ){
				//Blob----------------------------------------------------------------------------------------
				Blob blob = (Blob)value;
				length = blob.length();
				retValue = blob.getBytes( 1l, (int)length );
			}
		}
		catch( Exception e ){
			Log.error( "get_LOB" , e );
		}	
		
		// Values that are neither Clob nor Blob give null, not the value itself.
		return retValue;
	}
	
	/**
	 * 功能：执行带一个字符串参数的更新语句
	 * param:sql
	 * param:value
	 * return:boolean 只有更新一行时为true
	 */
	public static boolean saveClob( String sql , String value ){
		boolean success = true;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		
		try{
			success = true;
			pstmt = conn.prepareStatement( sql.toString() );
			pstmt.setString( 1 , value );
			int no = pstmt.executeUpdate();
			// Success requires exactly one updated row, so a where clause matching zero or several
			// rows returns false.
			if( no != 1 )success = false;
		}catch( Exception e ){
			Log.error(  "saveClob" , e );
			success = false;
		} finally {
			DBUtil.closeRS( pstmt , null , true );
		}
		
		return success;
	}
	
	/**
	 * 功能：更新一个字段的值，值为空时将字段置为null
	 * @param tableName
	 * @param columnName
	 * @param whereClause
	 * @param value
	 * @return boolean
	 */
	public static boolean saveClob( String tableName , String columnName , String whereClause , Object value ) {
		// Null, a type other than String or byte[] (e.g. an Integer), an empty string or an empty
		// array all set the column to null, and the method returns true without checking the
		// update.
		if( value==null || !(value instanceof String||value instanceof byte[])||
			(value instanceof String && value.toString().length()==0)
		    ||(value instanceof byte[] && ((byte[])value).length==0)){
			StringBuffer sql = new StringBuffer( "UPDATE " ).append( tableName )
				.append( " SET " ).append( columnName ).append( "=null" )
				.append( " WHERE " ).append( whereClause );
			DBUtil.executeUpdate(sql.toString(), "");			 
			return true;
		}
		StringBuffer sql = new StringBuffer( "UPDATE " ).append( tableName )
			.append( " SET " ).append( columnName ).append( "=? " )
			.append( "WHERE " ).append( whereClause );
		// Byte arrays go through setBytes and strings through setString; both return true only
		// when one row is updated.
		boolean success = value instanceof byte[] ? saveBytes( sql.toString() , (byte[])value )
			: saveClob( sql.toString() , (String)value );
		return success;
	}
	
	private static boolean saveBytes( String sql , byte[] value ){
		boolean success = true;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement( sql );
			pstmt.setBytes( 1 , value );
			if( pstmt.executeUpdate() != 1 )success = false;
		}catch( Exception e ){
			Log.error( "saveBytes" , e );
			success = false;
		} finally {
			DBUtil.closeRS( pstmt , null , true );
		}
		return success;
	}
	/**
	 * 功能：将一个文件保存为数据库中的一张信息
	 * @param file
	 * @param sql
	 * @param insertNull
	 * 返回值：void
	 */
	public static void saveFile( File file , String sql,String insertNull ){
		// A directory or a missing path is rejected at once; a null file makes the method return
		// without doing anything after getting the connection.
		if( file!=null && (file.isDirectory()|| !file.exists()) ){
			throw new IllegalArgumentException(file.toString());
		}
		Connection conn = DBConnect.getConn();
		if( file != null ){
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			
			try {
				// Auto-commit is turned off so the BLOB writes are committed or rolled back
				// together; the finally block turns it back on.
				conn.setAutoCommit(false);
				FileDataUtil.saveNullBold( insertNull );
				// The cursor must be updatable because the BLOB locator read from it is written in
				// place rather than through an UPDATE statement.
				pstmt = conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				rs= pstmt.executeQuery();
				if (rs.next()){
					// The cast needs the Oracle driver's BLOB class, so this path works only with
					// an Oracle connection.
					BLOB blob = (BLOB)rs.getBlob(1);
					
					try{
						FileInputStream fis = new FileInputStream(file);//读取文件
						try{
						// The buffer holds the whole file, so the loop usually finishes in one
						// read. pos starts at 1 because BLOB offsets are 1-based; e.g. a 500-byte
						// file is written at position 1 and pos becomes 501.
						byte[] buffer =new byte[(int)file.length()];
						int length = -1;
						int pos = 1;
					    
					    while((length=fis.read(buffer))!= -1){ //读到末尾就停止了.
					    	blob.putBytes(pos, buffer, length);
					    	pos+=length;
					    }
					    buffer = null;
						}finally{
					    fis.close();
						}
					}catch (IOException ioe) {
						Log.error("saveFile" , ioe );
						// Wrapping the IOException as an SQLException sends it to the outer catch,
						// which rolls back the transaction.
						throw new SQLException("saveFile", ioe);
					}
				}
				
				conn.commit();
			}catch (SQLException e) {
				Log.error( "saveFile" , e );
				try {
					conn.rollback();
					conn.clearWarnings();
				} catch (SQLException e1) {
					
				}
			}finally{
				DBUtil.closeRS( pstmt , rs , true );
				try {
					conn.setAutoCommit(true);
				} catch (Exception e2) {
					
				}
			}
		}
	}
	
	/**
	 * 功能：将一个文件保存为数据库中的一张信息
	 * @param file
	 * @param sql
	 * 返回值：void
	 */
	public static void saveFile( File file , String sql ){
		if( file!=null && (file.isDirectory()|| !file.exists()) ){
			throw new IllegalArgumentException(file.toString());
		}
		Connection conn = DBConnect.getConn();
		if( file != null ){
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			InputStream in = null;
			try {
				pstmt = conn.prepareStatement(sql);
				in = new FileInputStream(file.getAbsolutePath());
				// sql must have exactly one ? for the file contents; the stream length comes from
				// in.available() on the freshly opened file.
				pstmt.setBinaryStream(1, in, in.available());
				pstmt.executeUpdate();
				pstmt.close();
			}catch (FileNotFoundException e) {
				Log.error( "saveFile" , e );
			}catch (IOException ex) {
				Log.error( "saveFile" , ex );
			} catch( SQLException se ){
				// Every failure is only logged, so callers cannot tell whether the update
				// happened.
				Log.error( "saveFile" , se );
			}finally{
				DBUtil.closeRS( pstmt , rs , true );
				if( in != null ){
					try {
						in.close();
					} catch (IOException e3) {
					}
				}
			}
		}
	}
	
}
