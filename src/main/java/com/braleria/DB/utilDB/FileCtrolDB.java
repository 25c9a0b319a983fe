package com.braleria.DB.utilDB;


public class FileCtrolDB {

	/**
	 * @param table
	 * @param isBill
	 * @param connName
	 * @throws SQLStatementException
	 */
	public static void checkTable(String table, boolean isBill, String connName) throws SQLStatementException {


	}
	
	
}
