/*
 * Reads and writes company records, together with their design machines and system names, through
 * the connection from DBConnect. Loading uses three separate queries: first all active companies
 * with their type name, then, for one company, its system names and its design machines. Each row
 * goes to an init method on the model. Saving first checks whether a new company's trimmed name
 * already exists. If it does, the existing row is copied into ac_company_log and the save becomes
 * an update of that row. The company row, one design machine and every system name are then
 * committed together or rolled back together.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.define.ClientDef;
import com.braleria.model.define.ClientDefModel;
import com.braleria.model.define.WorkItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class CompanyDB
{
	/**
	 * 
	 * @param item
	 * @param conn
	 * @return 同名单位的ＩＤ，不存在时为0
	 */
	private static int getClient(ClientDef item, Connection conn)
	{
		// The lookup uses the trimmed name, so ' X ' and 'X' count as the same company.
		String sql = "select idCompany from ac_company where name=?";

		ResultSet rs = null;
		PreparedStatement pstmt = null;

		int value = 0;

		try
		{
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, item.getName().trim());
			rs = pstmt.executeQuery();
			
			// If several companies share the name, only the first row returned is used. A match
			// also copies that row into the log before the caller overwrites it.
			if (rs != null && rs.next())
			{
				// The new log key is max(idkey)+1 of ac_company_log, and 0 is given as the
				// fallback to the wrapping function. An empty log therefore gets key 1.
				value = rs.getInt(1);
				//insert record to _log table
				String sql2 = new StringBuffer("insert into ")
					.append("ac_company_log(idkey")
					.append(",idCompany,name,shortName,company_tel,company_fax,company_address,company_post")
					.append(",company_email,company_principal,company_mobile,idTypeCompany")
					.append(",lngWorkStation,startdatetime,isDesign,isProject)")
					.append(" select ")
					.append(MinDBUtil.getIsNull(-1)).append("((select max(idkey) from ")
					.append("ac_company_log),0)+1")
					.append(",idCompany,name,shortName,company_tel,company_fax,company_address")
					.append(",company_post,company_email,company_principal,company_mobile")
					.append(",idTypeCompany,lngWorkStation,startdatetime,isDesign,isProject")
					.append(" from ").append("ac_company")
					.append(" where idCompany=").append(value)
					.toString();

				// Closing the select statement also closes rs under JDBC rules, so closeRS in
				// finally is left to handle the insert statement.
				pstmt.close();
				pstmt = conn.prepareStatement(sql2);
				pstmt.executeUpdate();
				sql2 = null;
			}			
		}
		catch (SQLException e) {}
		finally
		{
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		// A failure before the id is read returns 0, so the caller treats the name as new. A
		// failure in the log insert still returns the id that was found.
		return value;
	}
	/**
	 * 加载所有单位
	 */
	public static void loadAllClient(ClientDefModel model)
	{
		// The inner join skips any company whose idTypeCompany has no as_typeCompany row. For an
		// inner join, the isActive test in the join condition filters rows just as a where clause
		// would.
		String strSQL = new StringBuffer("select")
		.append(" a.name,shortName,company_address,company_tel,company_fax")
		.append(",company_email,company_post,startdatetime,company_principal")
		.append(",company_mobile,idCompany,a.idTypeCompany,b.name as typeCompany")
		.append(",lngWorkStation,isDesign,isNeedDesign,isProject")
		.append(" from ").append("ac_company a")
		.append(" join ").append("as_typeCompany b")
		.append(" on a.idTypeCompany=b.idTypeCompany")
		.append(" and a.isActive='Y'")
		.toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try
		{
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();

			while (rs.next())
			{
				// a.name,shortName,company_address,company_tel,company_fax
				String Name = rs.getString(1);
				String ShortName = rs.getString(2);
				String address = rs.getString(3);
				String Tel = rs.getString(4);
				String fax = rs.getString(5);

				// company_email,company_post,startdatetime,company_principal,company_mobile
				String Email = rs.getString(6);
				String postAddress = rs.getString(7);
				// A null startdatetime makes getTimestamp return null, and the getTime call then
				// throws.
				Date StartDateTime = new Date(rs.getTimestamp(8).getTime());
				String principal = rs.getString(9);
				String mobile = rs.getString(10);

				// idCompany,a.idTypeCompany,typeCompanyName
				int idkey = rs.getInt(11);
				int idTypeCompany = rs.getInt(12);
				String typeCompany = rs.getString(13);

				// lngWorkStation,isDesign,isNeedDesign,isProject
				int lngWorkstation = rs.getInt(14);

				String ynValue = rs.getString(15);
				// Columns 15 to 17 are isDesign, isNeedDesign and isProject, in select order. Each
				// string is turned into a boolean by DBUtil.getBoolean.
				boolean isHaveDesign = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(16);
				boolean isNeedDesign = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(17);
				boolean isProject = DBUtil.getBoolean(ynValue);

				// Each row becomes one company in the model. The positional reads above must stay
				// in step with the column order of the select.
				model.initClientDef(Name, ShortName, address, Tel, fax, Email,
						postAddress, StartDateTime, principal, mobile, idkey,
						idTypeCompany, typeCompany, lngWorkstation,
						isHaveDesign, isNeedDesign, isProject);
			}// End While
		}
		catch (SQLException sqle)
		{
			Log.error("loadAllUser", sqle);
		}
		finally
		{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * The company's key must already be set, because it is concatenated into the SQL. Each system
	 * name row is appended to the model through initSys.
	 */
	public static void loadClientDefSys(ClientDef model)
	{
		String sql = new StringBuffer("select systemName from ")
			.append("ac_system")
			.append(" where idCompany=").append(model.getKeyID())
			.toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try
		{
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();

			while (rs.next())
			{
				String Name = rs.getString(1);

				model.initSys(Name);
			}// End While
		}
		catch (SQLException sqle)
		{
			Log.error("loadAllUser", sqle);
		}
		finally
		{
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * Loads the design machines of one company. The six columns of each row are passed to initWork
	 * in select order.
	 */
	public static void loadClientDefWorks(ClientDef model)
	{
		String sql = new StringBuffer("select mac,name,ip,dbmac,dbName,dbip from ")
			.append("ac_design")
			.append(" where idCompany=").append(model.getKeyID())
			.toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try
		{
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();

			while (rs.next())
			{
				String mac = rs.getString(1);
				String Name = rs.getString(2);
				String IP = rs.getString(3);
				String dbMac = rs.getString(4);
				String dbName = rs.getString(5);
				String dbIP = rs.getString(6);
				model.initWork(mac, Name, IP, dbMac, dbName, dbIP);
			}// End While
		}
		catch (SQLException sqle)
		{
			Log.error("loadAllUser", sqle);
		}
		finally
		{
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}


	/**
	 * 新增或修改的数据库更新操作，同名单位已存在时改为修改
	 */
	public static void saveClient(ClientDef model) throws SQLStatementException
	{
		// State 0 means a new record and 1 means a change. Any other state leaves strSQL empty, so
		// nothing is written.
		String strSQL = "";
		int keyid = 0;
		boolean isHave=false;
		Vector params = new Vector();
		Connection conn = DBConnect.getConn();
		// A new company whose trimmed name already exists is switched to state 1 with the existing
		// id. isHave records that this update came from a name match.
		if(model.getState() == 0){
			int tempInt=getClient(model,conn);
			if(tempInt>0){
				model.setKeyID(tempInt);
				model.setState(1);
				isHave=true;
			}
		}
		if (model.getState() == 0)
		{// 新记录
			// The key is taken from DataUtil before autocommit is turned off.
			keyid = DataUtil.getKeyNextNo("ac_company", conn, -1, -1);
			model.setKeyID(keyid);
			// Nine strings fill placeholders 1 to 9 in column order, with getTax filling
			// company_fax. startdatetime is bound after the loop as placeholder 10.
			params.add(model.getName().trim());
			params.add(model.getShortName());
			params.add(model.getTel());
			params.add(model.getTax());
			params.add(model.getAdress());
			params.add(model.getPostAddress());
			params.add(model.getEmail());
			params.add(model.getprincipal());
			params.add(model.getmobile());

			// isNeedDesign is written as the Y/N string from getStringBoolean. isActive is fixed
			// to 'Y', so loadAllClient will pick the row up. The type id is concatenated into the
			// SQL.
			strSQL = new StringBuffer(
					" insert into ac_company(idCompany,name,shortName,company_tel")
					.append(",company_fax,company_address,company_post,company_email")
					.append(",company_principal,company_mobile,startdatetime").append(",isNeedDesign,isActive,idTypeCompany)").append(" values (")
					.append(keyid).append(",")
					.append("?").append(",")
					.append("?").append(",")
					.append("?").append(",")
					.append("?").append(",")
					.append("?").append(",")//company_address
					.append("?").append(",")
					.append("?").append(",")//company_email
					.append("?").append(",")
					.append("?").append(",")
					.append("?").append(",")
					.append("'").append(DBUtil.getStringBoolean(model.isNeedDesign())).append("'")
					.append(",'Y',").append(model.getCompanyTypeID())
					.append(")").toString();
		}
		else if (model.getState() == 1)
		{//修改
			// The name-match update changes only the contact fields and isNeedDesign, leaving
			// type, lngWorkstation and the design flags as they were. Eight strings take
			// placeholders 1 to 8, and startdatetime is 9.
			if(isHave){
				params.add(model.getShortName());
				params.add(model.getTel());
				params.add(model.getTax());
				params.add(model.getAdress());
				params.add(model.getPostAddress());
				params.add(model.getEmail());
				params.add(model.getprincipal());
				params.add(model.getmobile());
				strSQL = new StringBuffer(" update ").append("ac_company")
				.append(" set ")
				.append(" isNeedDesign='").append(DBUtil.getStringBoolean(model.isNeedDesign())).append("'")
				.append(",shortName=?")
				.append(",company_tel=?")
				.append(",company_fax=?")
				.append(",company_address=?")
				.append(",company_post=?")
				.append(",company_email=?")
				.append(",company_principal=?")
				.append(",company_mobile=?")
				.append(",startdatetime=?")
				.append(" where idCompany=")
				.append(model.getKeyID())
				.toString();
			}
			else{
				// A plain edit binds no strings, so startdatetime is the only placeholder, number
				// 1. Only the design and project flags, lngWorkstation, type and start date
				// change; the name and contact columns are not written on this path.
				strSQL = new StringBuffer(" update ").append("ac_company")
				.append(" set ")
				.append(" isDesign='").append(DBUtil.getStringBoolean(model.isHaveDesign())).append("'")
				.append(",isProject='").append(DBUtil.getStringBoolean(model.isProject())).append("'")
				.append(",lngWorkstation=").append(model.getLngWorkstation())
				.append(",idTypeCompany=").append(model.getCompanyTypeID())
				.append(",startdatetime=?")
				.append(" where idCompany=")
				.append(model.getKeyID())
				.toString();
			}
		}

		if (strSQL.trim().length() > 0)
		{

			PreparedStatement pstmt = null;

			try
			{
				pstmt = conn.prepareStatement(strSQL);
				System.out.println(strSQL);
				
				// Autocommit is turned off before anything executes, so the company row and the
				// helper rows below commit or roll back as one unit.
				conn.setAutoCommit(false);

				for (int i = 0; i < params.size(); i++)
				{
					pstmt.setString(i + 1, (String) params.get(i));
				}
				// The start date is bound at params.size()+1. That is 10 for an insert, 9 for a
				// name-match update and 1 for a plain update.
				pstmt.setDate(params.size() + 1, new java.sql.Date(model.getStartDateTime().getTime()));
				pstmt.executeUpdate();
				// Both helpers use the same connection, so their rows belong to this transaction.
				// SQL errors inside them are passed back here and roll the transaction back.
				try
				{
					saveClientDesign(model.getKeyID(),model.getWorkItem(),conn);
					saveSyss(model.getKeyID(),model.getSystems(),conn);
				}
				catch (RuntimeException re)
				{
					// The helpers wrap SQLException in RuntimeException, and unwrapping it here
					// sends it to the rollback catch. Other runtime exceptions propagate
					// unchanged.
					if (re.getCause() instanceof SQLException)
						throw (SQLException) re.getCause();
					throw re;
				}
				
				conn.commit();
				strSQL = null;
			}
			catch (SQLException e)
			{
				try
				{
					// Failures in rollback or clearPK are swallowed, so the caller always gets an
					// SQLStatementException with the original message and error code.
					conn.rollback();
					DataUtil.clearPK(e, conn);
				}
				catch (Exception ex)
				{}
				throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			}
			finally
			{
				try
				{
					strSQL = null;
					// Autocommit is restored on every path, success or failure, so later
					// statements on this connection run in autocommit mode again.
					conn.setAutoCommit(true);
					DBUtil.closeRS(pstmt, null, true);
				} catch (Exception ex)
					{}
			}
		}
	}
	/**
	 * A null WorkItem does nothing. Otherwise the machine is inserted only when this company has
	 * no row with the same mac; an existing machine is left unchanged, not updated.
	 */
	private static void saveClientDesign(int idCompany,WorkItem item,Connection conn){
		if(null==item){
			return;
		}
		
		String sql = new StringBuffer("select idkey from ")
				.append("ac_design")
				.append(" where idCompany=").append(idCompany)
				.append(" and mac=?")
				.toString();

			ResultSet rs = null;
			PreparedStatement pstmt = null;

			try
			{
				pstmt = conn.prepareStatement(sql);
				// Both the lookup and the insert upper-case and trim the mac, so 'aa-bb ' and
				// 'AA-BB' count as one machine.
				pstmt.setString(1, item.getMac().toUpperCase().trim());
				rs = pstmt.executeQuery();
				
				if (rs != null && !rs.next())
				{
					//insert record 
					int keyid = DataUtil.getKeyNextNo("ac_design", conn, -1, -1);
					String sql2 = new StringBuffer("insert into ")
						.append("ac_design(idkey,idCompany")
						.append(",mac,name,ip,dbmac,dbName,dbip)")
						.append(" values (").append(keyid).append(",").append(idCompany)
						.append(",?,?,?,?,?,?")
						.append(")").toString();

					pstmt.close();
					pstmt = conn.prepareStatement(sql2);
					pstmt.setString(1, item.getMac().toUpperCase().trim());
					// The remaining five fields are trimmed but keep their case.
					pstmt.setString(2, item.getName().trim());
					pstmt.setString(3, item.getIP().trim());
					pstmt.setString(4, item.getDBMac().trim());
					pstmt.setString(5, item.getDBName().trim());
					pstmt.setString(6, item.getDBip().trim());
					pstmt.executeUpdate();
					sql2 = null;
				}			
			}
			catch (SQLException e) { throw new RuntimeException(e); }
			finally
			{
				sql = null;
				DBUtil.closeRS(pstmt, rs, true);
			}
		
	}
	
	/**
	 * Inserts a system name for the company unless the same name already exists after upper-casing
	 * and trimming, so names are stored in upper case.
	 */
	private static int saveClientSys(int idCompany,String systemName,Connection conn){
		
			String sql = new StringBuffer("select idClientSystem from ")
				.append("ac_system")
				.append(" where idCompany=").append(idCompany)
				.append(" and systemName=?")
				.toString();

			ResultSet rs = null;
			PreparedStatement pstmt = null;

			int value = 0;

			try
			{
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, systemName.toUpperCase().trim());
				rs = pstmt.executeQuery();
				
				// When rs.next() is false there is no duplicate. The key and the insert use the
				// caller's connection, so they run inside saveClient's transaction.
				if (rs != null && !rs.next())
				{
					//insert record 
					int keyid = DataUtil.getKeyNextNo("ac_system", conn, -1, -1);
					String sql2 = new StringBuffer("insert into ")
						.append("ac_system(idClientSystem,idCompany")
						.append(",systemName)")
						.append(" values (").append(keyid).append(",").append(idCompany)
						.append(",?")
						.append(")").toString();

					pstmt.close();
					pstmt = conn.prepareStatement(sql2);
					pstmt.setString(1, systemName.toUpperCase().trim());
					pstmt.executeUpdate();
					sql2 = null;
				}			
			}
			catch (SQLException e) { throw new RuntimeException(e); }
			finally
			{
				sql = null;
				DBUtil.closeRS(pstmt, rs, true);
			}
			return value;
	}
	
	/**
	 * Calls saveClientSys for each entry in order, so syss must be non-null and hold only Strings.
	 * Names that match after upper-casing are written once, because each later one finds the
	 * uncommitted earlier row on the same connection.
	 */
	private static void saveSyss(int idCompany,Vector syss,Connection conn){
		int size=syss.size();
		for(int i=0;i<size;i++){
			String item=(String)syss.get(i);
			saveClientSys(idCompany,item,conn);
		}
	}
}
