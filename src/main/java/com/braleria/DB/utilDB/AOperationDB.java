/*
 * Each method returns 0 without using its arguments or touching the database.
 */
package com.braleria.DB.utilDB;

import com.braleria.model.iDataSource.IVisit;

public class AOperationDB {
	/** 记录菜单条目日志
	 *
	 */
	public static int saveAListLog(int idsystem,int idkey,IVisit visit){
		// Callers get 0 whatever idsystem, idkey and visit are.
		return 0;
	}

	/**
	 *记录单据日志
	 *
	 */
	public static int saveBillLog(int idsystem,int idkey,IVisit visit){
		return 0;
	}

	/** 记录单据编辑删除日志
	 *
	 */
	public static int saveEditLog(int idsystem,int idkey,IVisit visit){
		return 0;
	}

	public static int saveReportLog(int idsystem,int idkey,IVisit visit){
		return 0;
	}

	//连接业务日志
	public static int saveLnkObjectLog(String tableName,int idkey){
		return 0;
	}

	public static int saveUserInLog(){
		return 0;
	};

	/**
	 * 记录流程日志
	 *
	 */
	public static int saveProcessLog(int idsystem,int idkey,IVisit visit){
		return 0;
	}

	/**
	 * 参照日志记录
	 *
	 */
	public static int saveReferenceLog(int idsystem,int idkey,IVisit visit){
		return 0;
	}

}
