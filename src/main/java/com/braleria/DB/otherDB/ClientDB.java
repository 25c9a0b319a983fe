/*
 * Reads and writes company (client) records and the lookup lists shown beside them, all through
 * plain JDBC on a connection taken from DBConnect.getConn(). The loader methods either fill a
 * model object (ClientDef, ClientModel, ClientItem) or push id/name rows into the static
 * AEditConstant registries, so callers must run a loader before reading the matching registry.
 * Each method builds its SQL, runs it, and hands the statement and result set to DBUtil.closeRS in
 * a finally block. The company row with idCompany=0 is handled apart from the rest: initClient
 * reads it, saveCompany updates it, and saveClient's delete cannot remove it. saveClient chooses
 * insert, update or delete from the model's state.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.baseDB.ProcedureAndSQLDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Secure;
import com.braleria.model.define.ClientDef;
import com.braleria.model.listModel.AEditConstant;
import com.braleria.model.organ.ClientItem;
import com.braleria.model.organ.ClientModel;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 客户管理数据库
 */
public class ClientDB {
	//判断帐号是否重复
	public static boolean CheckAccount(String value, int idCompany){		
		// The account is trimmed here, and the SQL trims and upper-cases both sides, so "  Admin"
		// matches a stored "admin ".
		value = value.trim();
		// Matches only active users, and the not-exists clause skips any user that is the IDUSER
		// of the given company, so that company's own account does not count as a duplicate of
		// itself.
		StringBuffer sql = new StringBuffer("select ACCOUNTs from ar_user");
		sql.append(" where isActive='Y' and upper(trim(ACCOUNTs))=upper(?)");
		sql.append(" and not exists(select IDUSER from as_company where IDUSER=ar_user.ar_user_id and ");
		sql.append("idcompany=?)");
		System.out.print(sql.toString());
		// existRecord binds the account as parameter 1 and the company id as parameter 2, which
		// matches the placeholder order in the SQL above.
		return existRecord(sql.toString(), value, idCompany);
	}
	
	//判断URL授权码是否重复
	public static boolean CheckURLCode(String value, int idCompany){
		// As in CheckAccount, the code is trimmed here and compared trimmed and upper-cased in
		// SQL, so the check ignores case and surrounding spaces.
		value = value.trim();
		StringBuffer sql = new StringBuffer("select COMPANY_URLCODE from as_company");
		sql.append(" where upper(trim(COMPANY_URLCODE))=upper(?)");
		// Leaves out the company being edited, so saving a company with its own unchanged URL code
		// does not report a duplicate.
		sql.append(" and IDCOMPANY!=?");
		return existRecord(sql.toString(), value, idCompany);
	}

	//判断记录是否存在（第1个参数为文本，第2个参数为公司ID）
	private static boolean existRecord(String strSQL, String value, int idCompany){
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);
			pstmt.setString(1, value);
			pstmt.setInt(2, idCompany);
			rs=pstmt.executeQuery();
			return rs.next();
		}catch(SQLException sqle){
			Log.error("existRecord",sqle);
			return false;
		}finally{
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * 初使化公司
	 */
	public static void initClient(ClientDef model){
		// Reads the fixed row idCompany=0; saveCompany writes back to the same row and the same
		// columns.
		String strSQL = new StringBuffer("select name,shortName,companyTel,companyTax,companyAddress")
				.append(",company_post,company_email,COMPANY_PRINCIPAL,COMPANY_MOBILE")
				.append(" from AS_Company where idCompany=0").toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);
			rs=pstmt.executeQuery();
			// When no row 0 exists the model is left untouched.
			if(rs.next()){
				String name = rs.getString(1);
				String ShortName = rs.getString(2);
				String tel = rs.getString(3);
				String fax = rs.getString(4);
				String address = rs.getString(5);
				String post = rs.getString(6);
				String Email = rs.getString(7);
				String principal = rs.getString(8);
				String mobile = rs.getString(9);
				// The arguments are passed in a different order from the SELECT columns (address
				// comes before tel and fax, email before post), so keep the two lists aligned by
				// meaning rather than by position.
				model.initModel(name, ShortName, address, tel, fax, Email, post, principal, mobile);
			}
		}catch(SQLException sqle){
			Log.error("loadAllUser",sqle);
			return;
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	* 装入客户
	* fromCompanyID
	* 0:全部可以见企业
	* =fromCompanyID:指定企业ID可见企业，包括公共企业
	* @param model
	* @param fromCompanyID 可见关联公司ID
	* @param condition 基本查询条件
	* @param form 起始记录
	* @param to 结束记录
	*/
	public static void loadAllClient(ClientModel model, int fromCompanyID, String condition, int form, int to){
		// Selects every column that initClientModel needs from the view; the page query below
		// reads the columns by name, so adding a column means changing both places.
		StringBuffer strSQL = new StringBuffer("select IDCOMPANY,NAME,SHORTNAME,LNGWORKSTATION,LNGCLASS")
									.append(",STRMEMO,ICONSMALL,STARTDATETIME,RECENTLYDATETIME,COMPANYTEL")
									.append(",COMPANYTAX,COMPANYADDRESS,IDTYPECOMPANY,TYPECOMPANY,CODE")
									.append(",COMPANY_POST,COMPANY_PRINCIPAL,COMPANY_MOBILE,COMPANY_URL")
									.append(",COMPANY_INTRO,COMPANY_URLCODE,COMPANY_TYPE_ID,COMPANYTYPE,REGIONAL_ID")
									.append(",REGIONAL,PROVINCE,CITY,region_code,isActive,fullRegional,IDCOMPANYFROM")
									.append(",Account,COMPANY_EMAIL,EMAIL_pwd,password,userDef0,userDef1,userDef2")
									.append(",userDef3,userDef4,userDef5,userDef6,userDef7,userDef8,userDef9")
									.append(",userDef10,userDef11,userDef12,userDef13,userDef14")
									.append(" from V_AS_Company  ")
									.append(" where 1=1 ");
		// A value of 0 or less adds no filter, so every company is returned; a positive id keeps
		// only companies whose IDCOMPANYFROM equals it. The "where 1=1 " prefix ends with a space,
		// which lets each optional filter start directly with "and".
		if (fromCompanyID>0){
			strSQL.append("and IDCOMPANYFROM=").append(fromCompanyID);
		}
		// The caller's condition is appended as raw SQL text after " and ". It must not be null,
		// because trim() is called on it.
		if (condition.trim().length()>0){
			strSQL.append(" and ").append(condition);
		}
		//取记录数
		StringBuffer strSQL2 = new StringBuffer("select count(*) from (")
									.append(strSQL)
									.append(") a");
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL2.toString());
			rs=pstmt.executeQuery();
			if(rs.next()){
				int count = rs.getInt(1);
				model.setDataCount(count);
			}			
			// The count statement is closed here because pstmt and rs are reused for the page
			// query, and only the last objects assigned to them are closed in finally.
			rs.close();
			pstmt.close();
			// When CommPro reports database type 1, paging is left to
			// ProcedureAndSQLDB.getDataPageRS; every other type uses the rownum wrapping below.
			if (CommPro.getTypeDataBase()==1){
				rs= ProcedureAndSQLDB.getDataPageRS(strSQL.toString(),"","",form,to,"_Self");
			}else{
				// Paging applies only when to is positive; otherwise the whole filtered set is
				// read. Example: form=20, to=40 first keeps rownum<=40 (labelled dd) and then
				// keeps dd>20, which gives rows 21 to 40. With form=0 only the first step runs,
				// giving rows 1 to 40.
				if ((form >= 0) && (to > 0)){
					//先取前to条记录
					strSQL = new StringBuffer("select rownum as dd,a.* from (")
												.append(strSQL)
												.append(") a where rownum<=").append(String.valueOf(to));
					// The outer filter is needed because rownum is assigned as rows are returned,
					// so a condition like "rownum>20" cannot be placed in the same query level as
					// the numbering.
					if (form > 0){
						//然后取form到to之间的记录
						strSQL = new StringBuffer("select * from (")
										.append(strSQL)
										.append(") where dd>").append(String.valueOf(form));
					}
				}
				pstmt=conn.prepareStatement(strSQL.toString());
				rs=pstmt.executeQuery();
			}
			// Each row becomes one entry in the model through initClientModel, so the model
			// collects the whole page in result order.
			while(rs.next()){
				int idKey = rs.getInt("IDCOMPANY");
				String name = rs.getString("NAME");
				String ShortName = rs.getString("SHORTNAME");
				int lngWorkstation = rs.getInt("LNGWORKSTATION");
				int lngClass = rs.getInt("LNGCLASS");
				String memo = rs.getString("STRMEMO");
				String smallIcon = rs.getString("ICONSMALL");
				Date startDateTime = rs.getDate("STARTDATETIME");
				Date recentlyDateTime = rs.getDate("RECENTLYDATETIME");
				String tel = rs.getString("COMPANYTEL");
				String fax = rs.getString("COMPANYTAX");
				String address = rs.getString("COMPANYADDRESS");
				int typeCompanyID = rs.getInt("IDTYPECOMPANY");
				String typeCompany = rs.getString("TYPECOMPANY");
				String code = rs.getString("CODE");
				String post = rs.getString("COMPANY_POST");
				String principal = rs.getString("COMPANY_PRINCIPAL");
				String mobile = rs.getString("COMPANY_MOBILE");
				String url = rs.getString("COMPANY_URL");
				String intro = rs.getString("COMPANY_INTRO");
				String urlcode = rs.getString("COMPANY_URLCODE");
				int comany_type_id = rs.getInt("COMPANY_TYPE_ID");
				String company_type = rs.getString("COMPANYTYPE");
				int regional_id = rs.getInt("REGIONAL_ID");
				String regional = rs.getString("REGIONAL");
				String regional_1 = rs.getString("PROVINCE");
				String regional_2 = rs.getString("CITY");
				String regional_code = rs.getString("region_code");
				String ynValue = rs.getString("isActive");
				boolean isActive = DBUtil.getBoolean(ynValue);
				String fullRegional = rs.getString("fullRegional");
				int idfromCompany = rs.getInt("IDCOMPANYFROM");
				String Account = rs.getString("Account");
				String Email = rs.getString("COMPANY_EMAIL");
				String value1 = rs.getString("EMAIL_pwd");
				
				
				String userDef0 = rs.getString("userDef0");
				String userDef1 = rs.getString("userDef1");
				String userDef2 = rs.getString("userDef2");
				String userDef3 = rs.getString("userDef3");
				String userDef4 = rs.getString("userDef4");
				String userDef5 = rs.getString("userDef5");
				String userDef6 = rs.getString("userDef6");
				String userDef7 = rs.getString("userDef7");
				String userDef8 = rs.getString("userDef8");
				String userDef9 = rs.getString("userDef9");
				String userDef10 = rs.getString("userDef10");
				String userDef11 = rs.getString("userDef11");
				String userDef12 = rs.getString("userDef12");
				String userDef13 = rs.getString("userDef13");
				String userDef14 = rs.getString("userDef14");
				// The stored e-mail password goes through Secure.decrypt; if that throws, EmailPWD
				// keeps its initial empty string and the row is still loaded.
				String EmailPWD ="";
				try{
					EmailPWD =Secure.decrypt(value1);
				}catch(Exception ex){}
				// The account password is handled the same way: it falls back to an empty string
				// when decryption throws.
				String value2 = rs.getString("password");
				String password ="";
				try{
					password =Secure.decrypt(value2);
				}catch(Exception ex){}
				model.initClientModel(idKey, name, ShortName, lngWorkstation, lngClass, smallIcon,
				startDateTime, recentlyDateTime, typeCompanyID, typeCompany, memo, code, tel, fax, address, post, principal, mobile, 
				url, intro,urlcode, comany_type_id, company_type, regional_id,regional,regional_1,regional_2,regional_code,isActive,
				fullRegional,idfromCompany,Account,Email,EmailPWD,password,
				userDef0,userDef1,userDef2,userDef3,userDef4,userDef5,userDef6,userDef7,
				userDef8,userDef9,userDef10,userDef11,userDef12,userDef13,userDef14);
            }
        }catch(SQLException sqle){
            Log.error("loadAllClient",sqle);
            return;        
		} catch(Exception sqle){
            Log.error("loadAllClient",sqle);
            return;        
        }finally{
            strSQL=null;
            strSQL2 = null;         
            DBUtil.closeRS(pstmt,rs,true);
        }
	}

	/**
	* 装入Business
	* @param companyID
	*/
	public static void loadBusiness(int companyID){
		// companyID is concatenated into the SQL rather than bound. Only departments marked as
		// businesses with a positive BUSINESS_ID are loaded.
		String strSQL = new StringBuffer("select BUSINESS_ID,NAME from V_Aba_department ")
							.append("where ISBUSINESS='Y' and BUSINESS_ID>0 and SITE_ID=").append(companyID).toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				// Each row is registered in AEditConstant's business list; this method only adds
				// entries and clears nothing.
				AEditConstant.loadBusiness(idKey,name);
			}
		}catch(SQLException sqle){
            Log.error("loadBusiness",sqle);
            return;        
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
     * 装入一个Client
	 */
	public static void loadClient(ClientItem model){
		// Looks up one company by the key already stored in the model; initClient is called only
		// if that key matches a row.
		String strSQL = new StringBuffer("select IDCOMPANY,NAME,SHORTNAME,LNGWORKSTATION,LNGCLASS")
									.append(",STRMEMO,ICONSMALL,STARTDATETIME,RECENTLYDATETIME,COMPANYTEL")
									.append(",COMPANYTAX,COMPANYADDRESS,IDTYPECOMPANY,TYPECOMPANY,CODE")
									.append(",COMPANY_POST,COMPANY_PRINCIPAL,COMPANY_MOBILE,COMPANY_URL")
									.append(",COMPANY_INTRO,COMPANY_URLCODE,COMPANY_TYPE_ID,COMPANYTYPE,REGIONAL_ID")
									.append(",REGIONAL,PROVINCE,CITY,region_code,isActive,fullRegional,IDCOMPANYFROM,Account")
									.append(",COMPANY_EMAIL,EMAIL_pwd,password,userDef0,userDef1,userDef2")
									.append(",userDef3,userDef4,userDef5,userDef6,userDef7,userDef8,userDef9")
									.append(",userDef10,userDef11,userDef12,userDef13,userDef14")
									.append(" from V_AS_Company  ")
									.append(" where idCompany=").append(model.getKeyID()).toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();
			if(rs.next()){
				// Columns 1 to 34 are read by position, so their order must stay the same as the
				// SELECT list above; the userDef columns are read by name.
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				String ShortName = rs.getString(3);
				int lngWorkstation = rs.getInt(4);
				int lngClass = rs.getInt(5);
				String memo = rs.getString(6);
				String smallIcon = rs.getString(7);
				Date startDateTime = rs.getDate(8);
				Date recentlyDateTime = rs.getDate(9);
				String tel = rs.getString(10);
				String fax = rs.getString(11);
				String address = rs.getString(12);
				int typeCompanyID = rs.getInt(13);
				String typeCompany = rs.getString(14);
				String code = rs.getString(15);
				String post = rs.getString(16);
				String principal = rs.getString(17);
				String mobile = rs.getString(18);
				String url = rs.getString(19);
				String intro = rs.getString(20);
				String urlcode = rs.getString(21);
				int comany_type_id = rs.getInt(22);
				String company_type = rs.getString(23);
				int regional_id = rs.getInt(24);
				String regional = rs.getString(25);
				String regional_1 = rs.getString(26);
				String regional_2 = rs.getString(27);
				String regional_code = rs.getString(28);
				String ynValue = rs.getString(29);
				boolean isActive = DBUtil.getBoolean(ynValue);
				String fullRegional = rs.getString(30);
				int idFromCompany= rs.getInt(31);
				String Account = rs.getString(32);
				String Email = rs.getString(33);
				String EmailPWD = rs.getString(34);
				String userDef0 = rs.getString("userDef0");
				String userDef1 = rs.getString("userDef1");
				String userDef2 = rs.getString("userDef2");
				String userDef3 = rs.getString("userDef3");
				String userDef4 = rs.getString("userDef4");
				String userDef5 = rs.getString("userDef5");
				String userDef6 = rs.getString("userDef6");
				String userDef7 = rs.getString("userDef7");
				String userDef8 = rs.getString("userDef8");
				String userDef9 = rs.getString("userDef9");
				String userDef10 = rs.getString("userDef10");
				String userDef11 = rs.getString("userDef11");
				String userDef12 = rs.getString("userDef12");
				String userDef13 = rs.getString("userDef13");
				String userDef14 = rs.getString("userDef14");
				// If decryption throws, EmailPWD keeps the value read from column 34.
				try{
					EmailPWD =Secure.decrypt(EmailPWD);
				}catch(Exception ex){}
				// password is read by name, and if decryption throws, the value read from the
				// column is kept.
				String password = rs.getString("password");
				try{
					password =Secure.decrypt(password);
				}catch(Exception ex){}
                model.initClient(idKey, name, ShortName, lngWorkstation, lngClass, smallIcon,
				startDateTime, recentlyDateTime, typeCompanyID, typeCompany, memo, code, tel, fax, address, 
				post, principal, mobile, url, intro, urlcode, comany_type_id, company_type, regional_id, regional,
				regional_1,regional_2,regional_code,isActive,fullRegional,idFromCompany,Account,Email,EmailPWD,password,
				userDef0,userDef1,userDef2,userDef3,userDef4,userDef5,userDef6,userDef7,
				userDef8,userDef9,userDef10,userDef11,userDef12,userDef13,userDef14);
            }
        }catch(SQLException sqle){
            // On a database error the model is left as it was before the call.
            Log.error("loadAllUser",sqle);
            return;        
		}finally{
            strSQL=null;
            DBUtil.closeRS(pstmt,rs,true);
        }
	}

	/**
	* 装入CompanyType
	*/
	public static void loadCompanyType(){
		// Loads every company type with no filter into AEditConstant.
		String strSQL="select COMPANY_TYPE_ID, NAME from bA_company_type ";
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				AEditConstant.loadCompanyType(idKey,name);
			}
		}catch(SQLException sqle){
            Log.error("loadCompanyType",sqle);
            // Unlike most loaders here, a failure is rethrown as an unchecked exception after
            // logging, so callers see the error instead of an empty list.
            throw new RuntimeException(sqle);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	 * 根据公司id查权限（名称）
	 */
	public static void loadLevels(int idcompany){
		// Keeps only positive right-level ids for the given company; idcompany is concatenated
		// into the SQL.
		String strSQL=new StringBuffer("select IDRIGHTLEVEL, NAME from ar_rightlevel")
		.append(" where IDRIGHTLEVEL>0 and idcompany=").append(idcompany).toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				// Every row is added to AEditConstant's level-name list, keyed by IDRIGHTLEVEL.
				AEditConstant.loadLevelName(idKey,name);
			}
		}catch(SQLException sqle){
            Log.error("loadLevels",sqle);
            return;        
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}	

	/**
	 * 根据公司id查用户组
	 */
	public static void loadLngGroups(int idcompany){
		// Keeps only positive group ids for the given company and registers each row through
		// AEditConstant.loadLngGroup.
		String strSQL=new StringBuffer("select IDLNGGROUP,name from ar_lngGroup ")
		.append(" where IDLNGGROUP>0 and idcompany=").append(idcompany).toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				AEditConstant.loadLngGroup(idKey,name);
			}
		}catch(SQLException sqle){
			Log.error("loadLngGroups",sqle);
			return;        
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	* 装入1级区域码
	*/	
	public static void loadRegional1(){
		// Top-level regions are the rows whose code is exactly 2 characters long; MinDBUtil.length
		// supplies the length-function syntax for the database in use. Sorting by code keeps the
		// list in code order.
		String strSQL=new StringBuffer("select REGIONAL_ID,shortname,code from bA_regional ")
		.append(" where ").append(MinDBUtil.length("code")).append("=2  order by code").toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				String code = rs.getString(3);
				AEditConstant.loadRegional1(idKey, name, code);
			}
		}catch(SQLException sqle){
			Log.error("loadRegional1",sqle);
			// Failures are rethrown as RuntimeException, as in loadCompanyType.
			throw new RuntimeException(sqle);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	* 装入2级区域码
	* @param value
	*/		
	public static void loadRegional2(String value){
		// Selects regions whose code starts with the given parent code, sorted by code.
		String strSQL=new StringBuffer("select REGIONAL_ID,shortname,code from bA_regional")
		.append(" where code like ?")
		.append(" order by code").toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);
			// The LIKE pattern is the trimmed parent code followed by the suffix from
			// MinDBUtil.getLikeTwo(false,-1). A null value throws a NullPointerException here,
			// because trim() is called before the try block can catch a SQLException.
			pstmt.setString(1, value.trim() + MinDBUtil.getLikeTwo(false,-1));
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				String code = rs.getString(3);
				// Results go into the second-level region list in AEditConstant.
				AEditConstant.loadRegional2(idKey, name, code);
			}
		}catch(SQLException sqle){
			Log.error("loadRegional2",sqle);
			return;        
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	* 装入3级区域码
	* @param value
	*/		
	public static void loadRegional3(String value){
		// Uses the same query and pattern as loadRegional2; the only difference is that rows go
		// into AEditConstant's third-level list.
		String strSQL=new StringBuffer("select REGIONAL_ID,shortname,code from bA_regional")
		.append(" where code like ?")
		.append(" order by code").toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);
			// As in loadRegional2, value must not be null.
			pstmt.setString(1, value.trim() + MinDBUtil.getLikeTwo(false,-1));
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				String code = rs.getString(3);
				AEditConstant.loadRegional3(idKey, name, code);
			}
		}catch(SQLException sqle){
			Log.error("loadRegional3",sqle);
			return;        
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}	

	/**
	* 装入系统
	*/		
	public static void loadSystems(){
		// Takes every system with a positive id, plus id -2; ids 0, -1 and any other negative id
		// are left out.
		String strSQL="select idsystem,strname from as_system where idsystem>0 or idsystem=-2 ";
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				AEditConstant.loadSystem(idKey,name);
			}
		}catch(SQLException sqle){
			Log.error("loadSystems",sqle);
			return;        
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	* 装入子菜单
	*/
	public static void loadTreeMenu(){
		// Takes types whose system is neither 0 nor -1 and whose own idtype is not 0.
		String strSQL=new StringBuffer("select idtype,name from ah_type ")
		.append("where idsystem not in (0,-1) and idtype!=0 ").toString();
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				AEditConstant.loadTreeMenu(idKey,name);
			}
		}catch(SQLException sqle){
			Log.error("loadTreeMenu",sqle);
			return;        
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}	

	/**
	* 装入TypeCompany
	*/	
	public static void loadTypeCompany(){
		String strSQL="select IDTYPECOMPANY, NAME from as_typecompany ";
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				AEditConstant.loadTypeCompany(idKey,name);
			}
		}catch(SQLException sqle){
			Log.error("loadTypeCompany",sqle);
			throw new RuntimeException(sqle);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	 * 根据部门装入用户
	 */
	public static void loadUsers(int departmentID){
		// With departmentID 0 or below, no where clause is added and every user in v_ar_user is
		// loaded.
		String strSQL="select AR_USER_ID,NAME from v_ar_user ";
		if (departmentID>0){
		  // A positive department id limits the list to users whose BUSINESS_ID equals it.
		  strSQL= new StringBuffer(strSQL).append(" where BUSINESS_ID=").append(departmentID).toString();
		}
		PreparedStatement pstmt=null;
		ResultSet rs=null;		
		Connection conn = DBConnect.getConn();
		try{
			pstmt=conn.prepareStatement(strSQL);			
			rs=pstmt.executeQuery();			
			while(rs.next()){
				int idKey = rs.getInt(1);
				String name=rs.getString(2);
				AEditConstant.loadUser(idKey,name);
			}
		}catch(SQLException sqle){
			Log.error("loadUsers",sqle);
			return;			
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * 把Client存到数据库
	 * @param model
	 */
	public static void saveClient(ClientItem model) throws SQLStatementException{
		// strSQL stays empty unless the state is 0, 1 or 2, so any other state makes the method do
		// nothing.
		String strSQL = "";
		int keyid=0;
		String[] params = null;
        Connection conn = null;
		// A connection is fetched only for states 0 to 2; negative states also fetch one but match
		// no branch, so no statement runs.
		if (model.getState()<=2) conn = DBConnect.getConn();
		
		// State 0 means insert. The new key is taken from DataUtil before the statement runs and
		// is stored in the model only after executeUpdate succeeds.
		if (model.getState() == 0){	//添加
		    keyid = DataUtil.getKeyNextNo("as_company",conn,-1,-1);	
			// Both passwords are passed through Secure.encrypt before being bound, which matches
			// the decrypt calls in the load methods.
			String pwdNew = Secure.encrypt(model.getEmailPWD());
			String pwd = Secure.encrypt(model.getAccountPWD());
			// Numeric fields and the new key are concatenated into the SQL text, while every text
			// field is a placeholder. The 34 placeholders must match the 34 entries of params, in
			// order.
			strSQL = new StringBuffer(" insert into as_company(idCompany,name,shortName,lngWorkstation")
				.append(",lngClass,strMemo,iconSmall,IDTYPECOMPANY,COMPANYTEL")
				.append(", COMPANYTAX, COMPANYADDRESS,CODE,REGIONAL_ID,COMPANY_TYPE_ID,COMPANY_INTRO")
				.append(",COMPANY_MOBILE,COMPANY_URL,COMPANY_POST,COMPANY_PRINCIPAL,COMPANY_URLCODE")
				.append(",IDCOMPANYFROM,COMPANY_EMAIL,EMAIL_PWD,ACCOUNT,ACCOUNTPWD,FIRST_MOBILE,userDef0")
				.append(",userDef1,userDef2,userDef3,userDef4,userDef5,userDef6,userDef7,userDef8,userDef9,userDef10")
				.append(",userDef11,userDef12,userDef13,userDef14)")
				.append(" values (").append(keyid)
				.append(",?")
				.append(",?")
				.append(",").append(model.getLngWorkstation())
				.append(",").append(model.getLngClass())
				.append(",?")
				.append(",?")
				.append(",").append(model.getTypeCompanyID())
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",").append(model.getRegionalID())
				.append(",").append(model.getComanyTypeID())
				.append(",").append("?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",").append(model.getFormCompanyID())
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?")
				.append(",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?")
				.append(")").toString();
			// The order here follows the placeholders: 14 company fields, then email, encrypted
			// email password, account, encrypted account password, first mobile, then userDef0 to
			// userDef14 (14 + 5 + 15 = 34).
			params = new String[]{model.getName(), model.getShortName(), model.getMemo(), model.getSmallIcon(),
				model.getTel(), model.getTax(), model.getAdress(), model.getCode(), model.getIntro(),
				model.getMobile(), model.getUrl(), model.getPost(), model.getPrincipal(), model.getUrlcode(),
				model.getEmail(), pwdNew, model.getAccount(), pwd, model.getInitMobile(),
				model.getUserDef0(), model.getUserDef1(), model.getUserDef2(), model.getUserDef3(), model.getUserDef4(),
				model.getUserDef5(), model.getUserDef6(), model.getUserDef7(), model.getUserDef8(), model.getUserDef9(),
				model.getUserDef10(), model.getUserDef11(), model.getUserDef12(), model.getUserDef13(), model.getUserDef14()};
		}else if (model.getState() == 1){	//修改	
			String pwdNew = Secure.encrypt(model.getEmailPWD());
			String pwd = Secure.encrypt(model.getAccountPWD());
			strSQL = new StringBuffer(" update as_company set ")
			.append(" Name=?")
			.append(",shortName=?")
			.append(",lngWorkstation=").append(model.getLngWorkstation())
			.append(",lngClass=").append(model.getLngClass())
			.append(",strMemo=?")
			.append(",iconSmall=?")
			.append(",IDTYPECOMPANY=").append(model.getTypeCompanyID())
            .append(",COMPANYTEL=?")
			.append(",COMPANYTAX=?")
			.append(",COMPANYADDRESS=?")
			.append(",CODE=?")
			.append(",REGIONAL_ID=").append(model.getRegionalID())
			.append(",COMPANY_TYPE_ID=").append(model.getComanyTypeID())
			.append(",COMPANY_INTRO=?")
			.append(",COMPANY_MOBILE=?")
			.append(",COMPANY_URL=?")
			.append(",COMPANY_POST=?")
			.append(",COMPANY_PRINCIPAL=?")
			.append(",COMPANY_URLCODE=?")
			.append(",IDCOMPANYFROM=").append(model.getFormCompanyID())
			.append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
			.append(",COMPANY_EMAIL=?")
			.append(",EMAIL_PWD=?")
			.append(",ACCOUNT=?")
			.append(",ACCOUNTPWD=?")
			.append(",userDef0=?")
			.append(",userDef1=?")
			.append(",userDef2=?")
			.append(",userDef3=?")
			.append(",userDef4=?")
			.append(",userDef5=?")
			.append(",userDef6=?")
			.append(",userDef7=?")
			.append(",userDef8=?")
			.append(",userDef9=?")
			.append(",userDef10=?")
			.append(",userDef11=?")
			.append(",userDef12=?")
			.append(",userDef13=?")
			.append(",userDef14=?")
			.append(" where idCompany=").append(model.getKeyID()).toString();
			// This list has 33 entries: it has no first-mobile value, because the update leaves
			// FIRST_MOBILE unchanged.
			params = new String[]{model.getName(), model.getShortName(), model.getMemo(), model.getSmallIcon(),
				model.getTel(), model.getTax(), model.getAdress(), model.getCode(), model.getIntro(),
				model.getMobile(), model.getUrl(), model.getPost(), model.getPrincipal(), model.getUrlcode(),
				model.getEmail(), pwdNew, model.getAccount(), pwd,
				model.getUserDef0(), model.getUserDef1(), model.getUserDef2(), model.getUserDef3(), model.getUserDef4(),
				model.getUserDef5(), model.getUserDef6(), model.getUserDef7(), model.getUserDef8(), model.getUserDef9(),
				model.getUserDef10(), model.getUserDef11(), model.getUserDef12(), model.getUserDef13(), model.getUserDef14()};
		}else if (model.getState() == 2){	//删除
			// The idCompany>0 guard keeps the delete from ever removing row 0, the company row
			// read by initClient and written by saveCompany.
			strSQL = new StringBuffer(" delete as_company where idCompany>0 and idCompany=").append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length()>0){
			PreparedStatement pstmt=null;
			try{
				pstmt=conn.prepareStatement(strSQL);
				// Parameters are bound by position starting at 1, in the same order as the array.
				if (params != null){
					for (int i = 0; i < params.length; i++){
						pstmt.setString(i + 1, params[i]);
					}
				}
				pstmt.executeUpdate();
                // The model receives the new key only when the insert succeeds, so a failed insert
                // leaves its key unchanged.
                if (model.getState() == 0) model.setKeyID(keyid);
			}catch(SQLException e){
				// Both branches rethrow with the driver's message and code. When the error code is
				// 0, DataUtil.clearPK is called first, which the inline comment describes as
				// clearing the cached primary key ID.
				if (e.getErrorCode()!=0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}else{
                   DataUtil.clearPK(e,conn);//清除缓存主键ID
                   throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
                }
			}finally{
				strSQL=null;
				DBUtil.closeRS(pstmt,null,true);
			}
		}
	}	
	
	/**
	 * 把公司信息存到数据库
	 * @param model
	 */
	public static void saveCompany(ClientDef model) throws SQLStatementException{
		// Updates only the idCompany=0 row, writing the same nine columns that initClient reads.
		String strSQL = "";
		Connection conn = DBConnect.getConn();
		strSQL = new StringBuffer(" update as_company set ")
				.append(" Name=?")
				.append(",shortName=?")
	            .append(",COMPANYTEL=?")
				.append(",COMPANYTAX=?")
				.append(",COMPANYADDRESS=?")
				.append(",COMPANY_POST=?")
				.append(",COMPANY_EMAIL=?")
				.append(",COMPANY_PRINCIPAL=?")
				.append(",COMPANY_MOBILE=?")
				.append(" where idCompany=0").toString();
		// This check always passes, because strSQL was assigned a non-empty statement just above.
		if (strSQL.trim().length()>0){
			PreparedStatement pstmt=null;
			try{
				pstmt=conn.prepareStatement(strSQL);
				// Bind positions 1 to 9 follow the SET list in order. getPostAddress fills
				// COMPANY_POST and getTax fills COMPANYTAX.
				pstmt.setString(1, model.getName());
				pstmt.setString(2, model.getShortName());
				pstmt.setString(3, model.getTel());
				pstmt.setString(4, model.getTax());
				pstmt.setString(5, model.getAdress());
				pstmt.setString(6, model.getPostAddress());
				pstmt.setString(7, model.getEmail());
				pstmt.setString(8, model.getprincipal());
				pstmt.setString(9, model.getmobile());
				pstmt.executeUpdate();
			}catch(SQLException e){
                // Unlike saveClient, clearPK is called for every SQL error before the exception is
                // rethrown.
                DataUtil.clearPK(e,conn);//清除缓存主键ID
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			}finally{
				strSQL=null;
				DBUtil.closeRS(pstmt,null,true);
			}
		}
	}	
       
}
