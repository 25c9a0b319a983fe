/*
 * Reports a failure of the named database connection as an SQLStatementException with code 2000.
 */
package com.braleria.DB.utilDB;

public class ConnException extends SQLStatementException {

	
	public ConnException(String connName){
		super(
				new StringBuffer()
				 .append("数据库连接【").append(connName).append("】异常!").toString(),
				 2000
				);
	}
}
