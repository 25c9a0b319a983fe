/*
 * Implements IDBUtil for SQL Server through its system catalog tables (sysobjects, syscolumns,
 * sysforeignkeys, sysproperties). Some methods only return SQL text or fragments built by string
 * concatenation for callers to run. Others run a catalog query themselves on the default or a
 * named DBConnect connection and feed each row to a model's init or load method. The executing
 * methods close their statement and result set through DBUtil.closeRS in finally and swallow SQL
 * errors, returning a fallback such as "", null, false or an initial count.
 */
package com.braleria.DB.databaseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlDBUtil implements IDBUtil {
	/**
	 * Example: ("d", true) gives convert(varchar(10),d,120). The 10-character width cuts the style
	 * 120 text to its yyyy-mm-dd part, while 20 characters keep the time as well.
	 */
	public String TO_CHARDateField(String dateTimeField, boolean dayOnly) {
		if (dateTimeField == null)
			return null;
		// style 120 is yyyy-mm-dd hh:mi:ss
		StringBuffer dateString = new StringBuffer("convert(");
		if (dayOnly) {
			dateString.append("varchar(10),");
			dateString.append(dateTimeField);
			dateString.append(",120)");
		} else {
			dateString.append("varchar(20),");
			dateString.append(dateTimeField);
			dateString.append(",120)");
		}
		return dateString.toString();
	}

	/**
	 * Style 108 renders only hh:mi:ss. time is not checked, so null is appended as the text null.
	 */
	public String TO_CHARTimeField(String time) {
		StringBuffer dateString = new StringBuffer("convert(varchar(20),");
		dateString.append(time);
		dateString.append(",108)");
		return dateString.toString();
	}

	/**
	 * Each row gives the object name, its description from sysproperties (smallid 0) or else the
	 * name, and YY set to 'N' for a user table and 'Y' otherwise. When isTableAndView is true,
	 * views are listed too.
	 */
	public String getAllTableView(boolean isTableAndView) {
		StringBuffer sql = new StringBuffer("select a.name,case when b.value is null then cast(a.name as varchar) else cast(b.value as varchar) end as commits")
		.append(",case when a.xtype='U' then'N' else 'Y' end as YY  ")
		.append(" from sysobjects a left join sysproperties b on  a.id=b.id and b.smallid=0 ")
		.append(" where a.xtype='U'");
		if(isTableAndView)
	 		sql.append("  or a.xtype='V'");
		sql.append(" order by a.name ");
		return sql.toString();
	}

	/**
	 * Example: ("code", "select * from t") gives select distinct top 200 code from ( select * from
	 * t )a order by code, which returns at most 200 sorted distinct values.
	 */
	public String getFindSQL(String field, String sql) {
		String sql2 = new StringBuffer("select distinct top 200 ").append(field)
				.append("  from ( ").append(sql).append(" )a order by ").append(field)
				.toString();

		return sql2;
	}

	/**
	 * SQL Server's null-replacement function name, for callers that splice it into expressions.
	 */
	public String getIsNull() {
		return "isNull";
	}

	public String getLen() {
		return "len";
	}

	/**
	 * Two underscores match exactly two characters in LIKE. With isLnk the result is a + suffix
	 * that joins '__' onto an expression; otherwise it is bare text for inside a literal.
	 */
	public String getLikeTwo(boolean isLnk) {
		if (isLnk) {
			return "+'__'";
		} else {
			return "__";
		}
	}

	/**
	 * SQL Server joins strings with +.
	 */
	public String getLnk() {
		return "+";
	}

	/**
	 * Walks from the foreign-key constraints declared on BodyTableName to the columns that point
	 * at tableName, with both names upper-cased before embedding. Only the first match is
	 * returned; the result is "" when there is no match or the query fails.
	 */
	public String getLnkColumnName(String BodyTableName, String tableName,
			String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer strSQL;
		try {
			Connection conn = DBConnect.getConn(connName);
			strSQL = new StringBuffer("select e.name ")
					.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
					.append(" join sysforeignkeys c on b.id=c.constid")
					.append(" join sysobjects d on c.rkeyid=d.id")
					.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")

					.append(" where a.name='")
					.append(BodyTableName.toUpperCase()).append("'").append(
							" and d.name='").append(tableName.toUpperCase())
					.append("'");
			pstmt = conn.prepareStatement(strSQL.toString());
			strSQL = null;
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				return "";
			}
			String columnname = rs.getString(1);
			return columnname;
		} catch (SQLException sqle) {
			Log.error("getLnkColumnName", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return "";
	}

	/**
	 * Counts sysprocesses entries for the database named by DBConnect.getConnObject(), whatever
	 * database conn itself points at. count keeps its starting value 3 when the query fails or
	 * returns no row.
	 */
	public int getLnkWorkstations(Connection conn) {
		String DBName = DBConnect.getConnObject().getDBName();
		String sql = new StringBuffer(
				"select count(*) from master..sysprocesses ").append(
				"where dbid in (select dbid from master..sysdatabases ")
				.append("    where name='").append(DBName).append("')")
				.toString();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		int count=3;
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					count = rs.getInt(1);
					rs.close();
					pstmt.close();
				}
			}
		} catch (SQLException e) {
			Log.error("checkPWD", e);
			return count;
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return count;
	}

	/**
	 * Wraps any query so the server returns at most 20000 rows.
	 */
	public String getMaxRowWhereSQL(String sql) {
		String strSQL = new StringBuffer("SELECT top ")
				.append(20000).append(" * FROM (").append(sql)
				.append(") a ").toString();
		return strSQL;
	}

	public String getNUMTODSINTERVAL() {
		// The condition keeps rows whose INDATE lies within 10 minutes before the server's current
		// time, so the caller's query must expose an INDATE column.
		return " datediff(mi,INDATE,getdate())<=10";
	}

	/**
	 * Filters indexes by a status bit, then uses index_col for each key position up to keycnt to
	 * match a column name of tableName.
	 */
	public String getPKsql(String tableName) {
		StringBuffer sql = new StringBuffer(
				"select c.name ").append(" from\tsysindexes i, syscolumns c, sysobjects o, syscolumns c1")
				.append(" where   o.id = c.id  and o.id = i.id").append(" and (i.status & 0x800) = 0x800  ")
				.append(" and c1.colid <= i.keycnt and c1.id = o.id ")
				.append(" AND o.name ='").append(tableName).append("' and c.name = index_col ('").append(tableName).append("' , i.indid, c1.colid) ");
		return sql.toString();
	}

	/**
	 * The first argument is the referencing table and the second its foreign-key column. Example:
	 * if orders.cust_id references customer.id, the result is select id from customer where
	 * isActive='Y' and id=?, with the value left for the caller to bind. The result is "" when
	 * nothing matches or the query fails.
	 */
	public String getParentSQL(String tableName, String ColumnName,
			String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer strSQL;
		String returnSQL="";
		try {
			Connection conn = DBConnect.getConn(connName);
			strSQL = new StringBuffer("select D.NAME,f.name ")
					.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
					.append(" join sysforeignkeys c on b.id=c.constid")
					.append(" join sysobjects d on c.rkeyid=d.id")
					.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
					.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")

					.append(" where A.name='").append(tableName)
					.append("'  AND e.name='").append(ColumnName).append("'");
			pstmt = conn.prepareStatement(strSQL.toString());
			strSQL = null;
			rs = pstmt.executeQuery();
			if (rs.next()) {
				String table2 = rs.getString(1);
				String column2 = rs.getString(2);
				returnSQL = new StringBuffer("select ").append(column2)
						.append(" from ").append(table2).append(
								" where isActive='Y' and ").append(column2)
						.append("=?").toString();

			}
		} catch (SQLException sqle) {
			Log.error("getParentSQL", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return returnSQL;
	}

	//select @@SERVERNAME
	public String getServerName() {
		String sql = "select @@SERVERNAME ";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		String serverName = "";
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					serverName = rs.getString(1);
				}
			}
		} catch (SQLException e) {
			Log.error("getServerName", e);
			return serverName;
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return serverName;
	}

	public String getSysDate() {
		return " getdate()";
	}

	/**
	 * Only whether express is blank matters; the slice comes from from and len. The defaults 1 and
	 * 10 take the date part of the style 120 text, and from 1 with len 7 would give yyyy-mm. On
	 * failure the result is null.
	 */
	public String getSystemDate(String express, int from, int len) {
		if (express.trim().length() == 0) {
			express = "yyyy-mm-dd";
			from = 1;
			len = 10;
		}
		StringBuffer sql = new StringBuffer(
				"select substring(convert(varchar(20),getdate(),120),").append(
				from).append(",").append(len).append(") ");
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		String value = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					value = rs.getString(1);
				}
			}
		} catch (SQLException e) {
			Log.error("getSystemDate", e);
			return value;
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}

	/**
	 * Each column of table is flagged 'Y' when the table's PK constraint, found through the index
	 * with the same name, lists it in sysindexkeys.
	 */
	public String getTableColumn(String table) {
		StringBuffer sql = new StringBuffer("select a.name ")
				.append(",case when aa.id is null then 'N' else 'Y' end as dd ")
				.append(" from syscolumns a join sysobjects b on a.id=b.id")
				//查找主键 b 为主键表 e为主键约束
				.append(" left join sysobjects e on e.xtype='PK' and e.parent_obj=b.id ")
				//找到主键
				.append(" left join sysindexes c on e.name=c.name and a.id=c.id")
				//找到主键列
				.append(" left join sysindexkeys aa on c.indid=aa.indid and aa.id=b.id and aa.colid=a.colid")
				.append(" where b.name='").append(table).append("'");
		return sql.toString();
	}

	/**
	 * Returns one row per column of table, compared case-insensitively and ordered by colid. The
	 * columns are: name, title, a numeric typefield code (default 10), length, two single-space
	 * placeholders, the format '###0.00' for decimal types with scale above 0, an alignment code
	 * of 4 for numeric types and 2 otherwise, scale, key flag, colid and default text. The
	 * systypes join keeps only rows whose xusertype equals xtype.
	 */
	public String getTableColumns(String table) {
		StringBuffer sql = new StringBuffer(
				"select a.name,isnull(cast(d.value as varchar),cast(a.name as varchar))as title")
				.append(",case when c.name in ('int','smallint','tinyint') then 21") //整数类型
		 		.append("  when c.name in ('decimal','float','money','numeric','smallmoney','real') then 22 ") //小数点类型
				.append("  when c.name in ('datetime','smalldatetime','timestamp') then 31") //日期类型
				.append("  when c.name in ('ntext','binary','image','text') then 71") //文本
				.append("  when c.name in ('ntext','binary','image','text') then 40") //大文本
				.append("  when c.name in ('varchar','nchar','char','nvarchar') and a.length<=2 then 40") //已文本
				
				.append(" else 10 end typefield ")
				.append(",a.length,' ',' '")
				.append(",case when a.xscale>0 and c.name in ('decimal','float','money','numeric','smallmoney','real') then '###0.00' else ' ' end as sformat") //如果xscale不为0且键入为小数点
				.append(",case when c.name in ('int','smallint','tinyint','decimal','float','money','numeric','smallmoney','real') then 4 else 2 end as ailgn") // 左右对齐 
				.append(",a.xscale")
				//主键
				.append(",case when aa.id is null then 'N' else 'Y' end as iskey")
				.append(",a.colid, f.TEXT")
				
				.append(" from syscolumns a join sysobjects b on a.id=b.id ")
				.append(" join systypes c on a.xtype=c.xtype and c.xtype =c.xusertype ")
				.append(" left join sysproperties d on d.id=a.id and a.colid=d.smallid")
				//获取默认值
				.append(" left join syscomments f on a.cdefault=f.id")
				//查找主键 b 为主键表 e为主键约束
				.append(" left join sysobjects ee on ee.xtype='PK' and ee.parent_obj=b.id")
				//找到主键
				.append(" left join sysindexes cc on ee.name=cc.name and a.id=cc.id")
				//找到主键列
				.append(" left join sysindexkeys aa on cc.indid=aa.indid and aa.id=b.id and aa.colid=a.colid")
				.append(" where upper(b.name)=upper('").append(table).append("')")
				.append(" order by a.colid");
		return sql.toString();
	}

	/**
	 * tableName here is the referenced table. Every foreign key pointing at it yields its
	 * referencing table and column, passed to loadUnionItem once per row.
	 */
	public void initUnionModel(String tableName, String fkColumnName,
			AUnionModel model, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer strSQL;
		try {
			Connection conn = DBConnect.getConn(connName);

			strSQL = new StringBuffer("select a.name,e.name ")
			.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
			.append(" join sysforeignkeys c on b.id=c.constid")
			.append(" join sysobjects d on c.rkeyid=d.id")
			.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
			.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")

			.append(" where d.name='").append(tableName).append("'");

			pstmt = conn.prepareStatement(strSQL.toString());
			strSQL = null;
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String tablename = rs.getString(1);
				String columnname = rs.getString(2);
				model.loadUnionItem(tablename, columnname);
			}
		} catch (SQLException sqle) {
			Log.error("loadRefTable", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Asks the server to convert strValue to datetime and returns true only if executing the query
	 * and reading its row raise nothing; any exception yields false. Under CROSS_MONTH, yyyy-mm
	 * text becomes yyyy-mm-01 first so that a month alone can be checked.
	 */
	public boolean isDateFormData(int m_lngCross, String strValue) {
		String sql = "select convert(datetime,?)";
		if(m_lngCross==ModelConstant.CROSS_MONTH){
			strValue=new StringBuffer(strValue).append("-01").toString();
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, strValue);
			rs = pstmt.executeQuery();
			if (rs != null) {
				rs.next();
			}
			return true;
		} catch (Exception ex) {
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return false;
	}

	/**
	 * Each row is one column pair of a foreign key declared on tableName: constraint name, local
	 * column, referenced table and column. The cascade flag is true only when ObjectProperty
	 * CnstIsDeleteCascade returns 1.
	 */
	public void loadFKTable(String tableName, ATableItem model, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer strSQL;
		try {
			Connection conn = DBConnect.getConn(connName);

			strSQL = new StringBuffer("select b.name,e.name")
			.append(",d.name,f.name").append(",ObjectProperty(b.id,'CnstIsDeleteCascade') ")
			.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
			.append(" join sysforeignkeys c on b.id=c.constid")
			.append(" join sysobjects d on c.rkeyid=d.id")
			.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
			.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")

			.append(" where a.name='").append(tableName.toUpperCase()).append(
					"'");
		
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// i numbers the rows from 1 and is passed as their ordinal, so a two-column key
			// produces two calls with ordinals in sequence.
			int i = 0;
			while (rs.next()) {
				i++;
				String fkName = rs.getString(1);
				String fromColumName = rs.getString(2);
				String toTableName = rs.getString(3);
				String toColumnName = rs.getString(4);
				int del=rs.getInt(5);
				boolean isDelCascade=false;
				//有关联删除策略
				if(del==1){
					isDelCascade=true;
				}
				model.initFkTableModel(tableName, fkName, fromColumName,
						toTableName, toColumnName,isDelCascade, i);

			}
		} catch (SQLException sqle) {
			Log.error("loadFKTable", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * For each foreign-key column of tableName, it returns that table, the column and the
	 * referenced table and column. Table titles come from sysproperties with smallid 0 and column
	 * titles from smallid equal to colid; each falls back to its name when no description exists.
	 */
	public void loadRefTable(String tableName, AhRefTable model, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer strSQL;
		try {
			Connection conn = DBConnect.getConn(connName);
					
			strSQL = new StringBuffer("select a.name,case when i.value is null then cast(a.name as varchar) else cast(i.value as varchar) end")
			.append(",e.name,case when k.value is null then cast(e.name as varchar) else cast(k.value as varchar) end")
			.append(" ,d.name,f.name,case  when l.value is null then cast(f.name as varchar) else cast(l.value as varchar) end")
			.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
			.append(" join sysforeignkeys c on b.id=c.constid")
			.append(" join sysobjects d on c.rkeyid=d.id")
			.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
			.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")

			.append(" left join sysproperties i on a.id=i.id and i.smallid=0")
			.append(" left join sysproperties j on d.id=j.id and j.smallid=0")

				.append(" left join sysproperties k on e.id=k.id and k.smallid=e.colid")
			.append(" left join sysproperties l on f.id=l.id and l.smallid=f.colid")

			.append(" where a.name='")
			.append(tableName.toUpperCase()).append("'");
			
			
			
			pstmt = conn.prepareStatement(strSQL.toString());
			strSQL = null;
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String tablename = rs.getString(1);
				String tableTitle = rs.getString(2);
				String columnname = rs.getString(3);
				String columnTitle = rs.getString(4);
				String tablenameLnk = rs.getString(5);
				String columnnameLnk = rs.getString(6);
				String columnTitleLnk = rs.getString(7);
				model.initRefTableModel(tablename, tableTitle, columnname,
						columnTitle, tablenameLnk, columnnameLnk,
						columnTitleLnk);
			}
		} catch (SQLException sqle) {
			Log.error("loadRefTable", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Lists every stored procedure with its parameters, ordered by procedure name and colorder.
	 * The left joins keep procedures with no parameters; such a row has a null paraName, sequence
	 * 0 from getInt on NULL, 'IN' and typefield 10.
	 */
	public void loadSP(ProcedureAll model, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer strSQL;
		try {

			Connection conn = DBConnect.getConn(connName);

			strSQL = new StringBuffer("select b.name,a.name,a.colorder")
			.append(",case when isoutparam=1 then 'OUT'else'IN' end as inout")
			.append(",case when c.name in ('int','smallint','tinyint') then 21") 
			.append("   when c.name in ('decimal','float','money','numeric','smallmoney','real') then 22 ") // 小数点类型
			.append("   when c.name in ('datetime','smalldatetime','timestamp') then 31") // 日期类型
			.append("   when c.name in ('ntext','binary','image','text') then 71") // 文本
			.append("   when c.name in ('ntext','binary','image','text') then 40") // 大文本
			.append("   when c.name in ('varchar','nchar','char','nvarchar') and a.length<=2 then 40") // 自定义文本
			.append("   else 10 end typefield")
			.append(" from sysobjects b left join syscolumns a  on a.id=b.id ")
					.append(" left join systypes c on a.xtype=c.xtype and c.xtype =c.xusertype")
			.append(" where b.xtype='P'").append(
					" order by b.name,a.colorder");
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				// SQL Server procedures have no package here, so every row passes an empty package
				// name.
				String packagename = "";

				String spName = rs.getString(1);
				String paraName = rs.getString(2);
				int sequence = rs.getInt(3);
				String inOut = rs.getString(4);
				int dataType = rs.getInt(5);

				if (null != paraName) {
					// Parameter names lose their @ prefix, so @userId becomes userId.
					paraName = paraName.replaceAll("@", "");
				}
				model.initRefTableModel(packagename, spName, paraName,
						sequence, dataType, inOut);
			}

		} catch (SQLException sqle) {
			Log.error("loadOneSP", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	public void lockParentTable(String BodyTableName, String tableName,
			Connection conn, String connName) {

	}

	/**
	 * Returns the value unchanged; SQL Server needs no conversion wrapper here.
	 */
	public String to_char(String value) {
		return value;
	}

}
