/*
 * Turns an edited table definition into DDL and runs it, and loads table and column metadata from
 * the database into models. changeTable builds a list of statements from the model's state and
 * then runs them in order on the caller's connection. A new table gets CREATE, a primary key and
 * comments; a deleted table gets a DROP; a changed table gets renames, drops, adds, modifies and
 * comments. Syntax is chosen per connection: SQL Server catalog queries and procedures, or
 * Oracle-style statements otherwise. Updates first read the existing columns under the old table
 * name and reclassify columns missing from the database as new, which changes the caller's news
 * and updates vectors. Other methods save foreign keys, run template scripts through command-line
 * tools, and read or write the per-table metadata file.
 */
package com.braleria.DB.account;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.dataModel.ATableColumn;
import com.braleria.model.dataModel.ATableFk;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.ATableItems;
import com.braleria.model.dataModel.ColumnType;
import com.braleria.model.mainModel.AConnItem;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ATableDataDB{

	
    //根据变化过得字段更新表
    public static void changeTable(ATableItem model,Connection conn,Vector news,Vector updates) throws SQLStatementException{
		// Statements run one at a time in list order, so a new table's CREATE runs before its
		// primary key and comments. news and updates may be modified while the list is built.
		Vector strSQLs=getChangeTabls(model,news,updates);
		String strSQL="";
		
		if(strSQLs.size()>0){
			PreparedStatement pstmt=null;
			
			try{
				int size=strSQLs.size();
				for(int i=0;i<size;i++){
					strSQL=(String)strSQLs.get(i);

					pstmt=conn.prepareStatement(strSQL);
					pstmt.executeUpdate();
					pstmt.close();
					strSQL=null;
				}

			}
			catch(SQLException e){
				System.out.println(strSQL);
				// A failure stops the loop, so later statements are not run. The failing statement
				// is printed, and the error is rethrown only when its vendor code is non-zero;
				// otherwise changeTable returns normally.
				if(e.getErrorCode()!=0){
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
				}
			}
			finally{
				DBUtil.closeRS(pstmt, null, true);
				strSQLs.clear();
			}			
		}
    }
	
    //根据变化过得字段生成更新表的SQL
    private static Vector getChangeTabls(ATableItem model,Vector news,Vector updates){
    	// Any state other than 0, 1 or 2 returns this empty vector, so changeTable executes
    	// nothing.
    	Vector sqls=new Vector(2);
		
    	//状态：0 新建，2 删除，1 修改
    	if(model.getState()==0){
			sqls=getNewTabls(model);
		}
		else if(model.getState()==2){
			StringBuffer sql=new StringBuffer();
			sql.append("drop table ")
			.append(model.getTableName());
			// The metadata file is deleted while the list is being built, before changeTable
			// executes the DROP. A DROP that later fails therefore still leaves the file removed.
			sqls.add(sql.toString());
			//同时删除文件
			FileUtilDB.deleteTableFile(model.getTableName());
			
		}
		else if(model.getState()==1){
			sqls=getUpdateTabls(model,news,updates);
    	}

		return sqls;
    }	
    
    //获取原有数据库中的字段
    private static Vector getExistsTableColumns(String tableName, String connName,int typeDataBase){
    	Vector fields=new Vector(2);
        
    	StringBuffer strSQL=new StringBuffer();

    	// For SQL Server, user tables (xtype 'U') are matched by name in syscolumns and
    	// sysobjects. Otherwise column names come from user_tab_columns, which covers only the
    	// current schema's tables.
    	if(typeDataBase==CommPro.DATABASE_SQL){	
        	strSQL.append("select a.name ")
        	.append("from syscolumns a join sysobjects b ")
        	.append("on a.id=b.id and b.xtype='U'")
        	.append(" where b.name=?");
		}
    	else{
    		strSQL.append("select column_name from user_tab_columns ")
    		.append(" where table_name=?");
    	}
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = DBConnect.getConn(connName);
            pstmt = conn.prepareStatement(strSQL.toString());
            // The table name is bound in upper case, and each returned name is upper-cased below.
            // That lets getUpdateTabls compare upper-cased old column names whatever case the
            // catalog stores.
            pstmt.setString(1, tableName.toUpperCase());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String Name = rs.getString(1);
                fields.add(Name.toUpperCase());
            }
            return fields;
        }
        catch (Exception sqle) {
            // Any failure is logged and rethrown, so getUpdateTabls does not recreate the table.
            Log.error("getExistsTableColumns", sqle);
            throw new RuntimeException(sqle);
        }
        finally {
            DBUtil.closeRS(pstmt, rs,true);
        }
	}
    
    //获取元数据文件
    public static File getFile(String tableName){
    	return FileUtilDB.getFile_ah_table(tableName);
    }
    
    //字符串常量中的单引号转义
    private static String escapeLiteral(String value){
    	// Doubles single quotes so names and titles can sit inside quoted SQL literals; for
    	// example, it's becomes it''s. A null passes through, and StringBuffer.append then writes
    	// the text "null".
    	if(null==value){
    		return null;
    	}
    	return value.replace("'", "''");
    }

	
    //生成新建表的SQL
    private static Vector getNewTabls(ATableItem model){
    	Vector sqls=new Vector(2);
		String connName=model.getConnName();
		int typeDataBase=CommPro.getTypeDataBase(connName);
		//创建表语言
		StringBuffer sqlBuf = new StringBuffer("CREATE TABLE ");
		//表名
		sqlBuf.append(model.getTableName());
		
		sqlBuf.append(" (");
		//字段名
		Vector fields=model.getFields();
		int size=fields.size();
				
		for(int i=0;i<size;i++){
			ATableColumn field=(ATableColumn)fields.get(i);
				
			// The new-column flag is true here, the same as for a column added in getUpdateTabls.
			String type=ColumnType.getSQLType(field,true,typeDataBase);			

			sqlBuf.append(field.getName());
			sqlBuf.append(" ");
			sqlBuf.append(type);

			// Commas go only between columns; fields A and B give "CREATE TABLE T (A typeA,B typeB
			// )".
			if(i<size-1)
				sqlBuf.append(",");
		}
		
		sqlBuf.append(" )");
					
		sqls.add(sqlBuf.toString());	
		//主键约束
		sqlBuf =new StringBuffer("ALTER TABLE ");

		sqlBuf.append(model.getTableName());
	    sqlBuf.append(" ADD (");
	    sqlBuf.append("CONSTRAINT PK_").append(model.getTableName());
	    sqlBuf.append(" PRIMARY KEY (");
	    sqlBuf.append(model.getKeys());
		sqlBuf.append("))");
		if(typeDataBase==CommPro.DATABASE_SQL){
			sqlBuf =new StringBuffer("ALTER TABLE ");
			sqlBuf.append(model.getTableName());
			sqlBuf.append(" ADD ");
		    sqlBuf.append("CONSTRAINT PK_").append(model.getTableName());
		    sqlBuf.append(" PRIMARY KEY (");
		    sqlBuf.append(model.getKeys());
			sqlBuf.append(")");
		}
		sqls.add(sqlBuf.toString());
		
	    //注释
		StringBuffer sql ;
		// SQL Server comments go through the AH_comment procedure, first with a null column
		// argument for the table title and then once per column. The method then returns before
		// the COMMENT ON statements are built.
		if(typeDataBase==CommPro.DATABASE_SQL){
			sql = new StringBuffer();
			sql.append("exec AH_comment '").append(escapeLiteral(model.getTableName())).append("',null,'").append(escapeLiteral(model.getTitle()))
					.append("'");
			sqls.add(sql.toString());
			
			for(int i=0;i<size;i++){
				ATableColumn field=(ATableColumn)fields.get(i);
				sql = new StringBuffer();
				sql.append("exec AH_comment '").append(escapeLiteral(model.getTableName())).append("','").append(escapeLiteral(field.getName())).append("','")
						.append(escapeLiteral(field.getTitle())).append("'");
				sqls.add(sql.toString());
			}
			return sqls;
		}
		
		sql=new StringBuffer();
		sql.append("COMMENT ON TABLE ").append(model.getTableName()).append(" IS '").append(escapeLiteral(model.getTitle())).append("'");
		sqls.add(sql.toString());
		
		for(int i=0;i<size;i++){
			ATableColumn field=(ATableColumn)fields.get(i);
			sql=new StringBuffer();
			sql.append("COMMENT ON COLUMN ").append(model.getTableName()).append(".").append(field.getName())
					.append(" IS '").append(escapeLiteral(field.getTitle())).append("'");
			sqls.add(sql.toString());
		}
		
		return sqls;
    }
    

	//更新字段
	@SuppressWarnings("unchecked")
	private static Vector getUpdateTabls(ATableItem model,Vector news,Vector updates){
		int typeDataBase = CommPro.getTypeDataBase(model.getConnName());
		//原有数据库的字段
		Vector existsFields=getExistsTableColumns(model.getOldTableName(), model.getConnName(), typeDataBase);
		
		//如果数据库中没有该表的字段，则按新表创建
		if(existsFields.size()==0){
			// No columns found under the old name means a full CREATE instead of ALTERs.
			return getNewTabls(model);
		}
		//数据库中不存在的字段当做新增字段
		int size = model.getFields().size();
		
		// Each column whose old name is not in the database is treated as new: it is added to news
		// once and removed from updates, changing the vectors the caller passed in. For example,
		// with existing columns A and B, a field whose old name is C gets ADD rather than MODIFY.
		for(int i=0;i<size;i++){
			ATableColumn field=model.getField(i);
			String oldColumn=field.getOldColumn();
			if(!existsFields.contains(oldColumn.toUpperCase())){
				if(!news.contains(field)){
					news.add(field);
					updates.remove(field);
				}
			}
		}	
		Vector sqls=new Vector(2);
		Vector fields=model.getFields();
		StringBuffer sql=new StringBuffer();
		
        String connName = model.getConnName();
        int typeConn = CommPro.getTypeDataBase(connName);
		// This check runs after the reclassification above, so the SQL Server builder gets the
		// adjusted news and updates.
		if(typeConn == CommPro.DATABASE_SQL){
			return getUpdateTablsSQL(model,news,updates);
			
		}

		//表名改变
		if(!model.getOldTableName().equalsIgnoreCase(model.getTableName())){
			// The table rename comes first in the list, so every later statement can use the new
			// table name.
			sql.append("RENAME ")
				.append(model.getOldTableName())
				.append(" TO ")
				.append(model.getTableName());
			sqls.add(sql.toString());
		}
		
		
		//字段名名改变
		int size1=fields.size();
		sql=new StringBuffer();
		for(int i=0;i<size1;i++){
			ATableColumn field=(ATableColumn)fields.get(i);

			if(!field.getOldColumn().equalsIgnoreCase(field.getName())){
				sql=new StringBuffer();
				sql.append("ALTER TABLE ")
				.append(model.getTableName());
				sql.append(" RENAME COLUMN ").append(field.getOldColumn()).append(" to ")
				.append(field.getName());
				sqls.add(sql.toString());
			}
		}
		
		//删除字段
		Vector delfields=model.getDelFields();
		size1 = delfields.size();
		sql=new StringBuffer();
		for(int i=0;i<size1;i++){
			ATableColumn field=(ATableColumn)delfields.get(i);
			// All dropped columns share one statement; deleting A and B gives "ALTER TABLE T DROP
			// (A) DROP (B)".
			if(sql.length()>0){
				sql.append(" DROP (").append(field.getName()).append(")");
			}
			else{
				sql=new StringBuffer(" DROP (").append(field.getName()).append(")");
			}
		}
		if(sql.length()>0){
			sql=new StringBuffer("ALTER TABLE ").append(model.getTableName()).append(sql);
			sqls.add(sql.toString());
		}
		//新与修改的字段
		size1 = fields.size();
		sql=new StringBuffer();
		for(int i=0;i<size1;i++){
			ATableColumn field=(ATableColumn)fields.get(i);
			// Added and modified columns are also merged into one ALTER TABLE, in the model's
			// field order, and a column in both vectors counts as new. For example, news {A} and
			// updates {B} give "ALTER TABLE T ADD A typeA MODIFY (B typeB)".
			if(news.contains(field) || updates.contains(field)){
				boolean isNew=false;
				if(news.contains(field)){
					isNew=true;
				}
				String type=ColumnType.getSQLType(field,isNew,typeDataBase);
				if(sql.length()==0){
					if(news.contains(field)){
						sql=new StringBuffer(" ADD ").append(field.getName()).append(" ").append(type);
					}
					else if(updates.contains(field)){
						sql=new StringBuffer(" MODIFY (").append(field.getName()).append(" ").append(type).append(")");
					}					
				}
				else{
					if(news.contains(field)){
						sql.append(" ADD ").append(field.getName()).append(" ").append(type);
					}
					else if(updates.contains(field)){
						sql.append(" MODIFY (").append(field.getName()).append(" ").append(type).append(")");
					}
				}
			}
		}
		if(sql.length()>0){
			sql=new StringBuffer("ALTER TABLE ").append(model.getTableName()).append(sql);
			sqls.add(sql.toString());
		}
		
		// The table comment is always issued again, but column comments only for new or modified
		// columns.
		sql=new StringBuffer("COMMENT ON TABLE ").append(model.getTableName()).append(" IS '").append(escapeLiteral(model.getTitle())).append("'");
		sqls.add(sql.toString());
		
		for(int i=0;i<size1;i++){
			ATableColumn field=(ATableColumn)fields.get(i);
			if( news.contains(field) ||updates.contains(field) ){
				sql=new StringBuffer("COMMENT ON COLUMN ").append(model.getTableName()).append(".").append(field.getName())
						.append(" IS '").append(escapeLiteral(field.getTitle())).append("'");
				sqls.add(sql.toString());
			}
		}
		
		return sqls;
	}
	
	
	
	
	
	//更新字段(SQL Server)
	private static Vector getUpdateTablsSQL(ATableItem model,Vector news,Vector updates){
		Vector sqls=new Vector(2);
		
		int typeDataBase = CommPro.getTypeDataBase(model.getConnName());
		Vector fields=model.getFields();
		StringBuffer sql=new StringBuffer();

		
		//表名改变
		if(!model.getOldTableName().equalsIgnoreCase(model.getTableName())){
			// sp_rename gets the quoted old and new table names. Column renames below pass
			// 'table.oldColumn' with the 'COLUMN' type and use the new table name, since the table
			// rename runs first.
			sql.append("EXEC sp_rename '").append(escapeLiteral(model.getOldTableName())).append("','")
				.append(escapeLiteral(model.getTableName())).append("'");
			sqls.add(sql.toString());
		}
		
		
		//字段名名改变
		int size=fields.size();
		sql = new StringBuffer();
		for(int i=0;i<size;i++){
			ATableColumn field=(ATableColumn)fields.get(i);

			if(!field.getOldColumn().equalsIgnoreCase(field.getName())){
				sql = new StringBuffer();
				sql.append(" EXEC sp_rename '")
				.append(escapeLiteral(model.getTableName()));
				sql.append(".").append(escapeLiteral(field.getOldColumn())).append("','")
				.append(escapeLiteral(field.getName())).append("','COLUMN'");
				sqls.add(sql.toString());
			}
		}
		
		//删除字段
		Vector delfields=model.getDelFields();
		size = delfields.size();
		sql=new StringBuffer();
		// Unlike the Oracle path, each dropped, added or modified column gets its own statement.
		// Drops go through AH_dropColumn and modifications through AH_modifyColumn, with the type
		// appended unquoted.
		for(int i=0;i<size;i++){
			ATableColumn field=(ATableColumn)delfields.get(i);
			
			sql = new StringBuffer("exec AH_dropColumn '").append(escapeLiteral(model.getTableName()))
				.append("','").append(escapeLiteral(field.getName())).append("'");
			sqls.add(sql.toString());
		}
		//新与修改的字段
		size = fields.size();
		sql = new StringBuffer();
		for(int i=0;i<size;i++){
			ATableColumn field=(ATableColumn)fields.get(i);
			if(news.contains(field) || updates.contains(field)){
				boolean isNew=false;
				if(news.contains(field)){
					isNew=true;
				}
				String type = ColumnType.getSQLType(field,isNew,typeDataBase);
				if(news.contains(field)){
					sql = new StringBuffer(" ALTER TABLE ").append(model.getTableName())
						.append(" ADD ").append(field.getName()).append(" ").append(type);
					sqls.add(sql.toString());
				}
				else if(updates.contains(field)){
					sql = new StringBuffer(" exec AH_modifyColumn '").append(escapeLiteral(model.getTableName()))
						.append("','").append(escapeLiteral(field.getName())).append("',").append(type);
					sqls.add(sql.toString());
				}
			}
		}

		//标题注释
		sql = new StringBuffer();
		sql.append("exec AH_comment '").append(escapeLiteral(model.getTableName())).append("',null,'").append(escapeLiteral(model.getTitle())).append("'");
		sqls.add(sql.toString());
		
		//字段注释
		for(int i=0;i<size;i++){
			ATableColumn field=(ATableColumn)fields.get(i);
			sql = new StringBuffer();
			sql.append("exec AH_comment '").append(escapeLiteral(model.getTableName())).append("','").append(escapeLiteral(field.getName())).append("','")
					.append(escapeLiteral(field.getTitle())).append("'");
			sqls.add(sql.toString());
		}
		return sqls;
	}
	
	
	
	//加载元数据到内存中
	public static void loadColumnModel(final ATableItem model,final String connName) {
        // Columns are read by position: 1 name, 2 title, 3 type, 4 width, 9 decimals, 10 key flag,
        // 11 column number, 12 default. The query from MinDBUtil.getTableColumns has to keep that
        // layout.
        int type = CommPro.getTypeDataBase(connName);
        String sql = MinDBUtil.getTableColumns(model.getTableName(), type);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        	Connection conn = DBConnect.getConn(connName);
        	pstmt = conn.prepareStatement(sql);
        	rs = pstmt.executeQuery();
        	while (rs.next()) {
        		final String name = rs.getString(1);
        		String title = rs.getString(2);
        		title = BundleData.getUserString(title);
        		final int typeField = rs.getInt(3);
        		final int width = rs.getInt(4);
        		final int decimals = rs.getInt(9);
        		final boolean isKey = DBUtil.getBoolean(rs.getString(10));
        		final int colno=rs.getInt(11);
        		String defaultValue=rs.getString(12);
        		// Parentheses and single quotes in the default are replaced by spaces with no
        		// trimming, so ('0') becomes "  0  ". A null default becomes an empty string.
        		if(null!=defaultValue){
            		defaultValue = defaultValue.replace('(',' ');
            		defaultValue = defaultValue.replace(')',' ');
            		defaultValue = defaultValue.replace('\'',' ');
            	}
        		else{
        			defaultValue = "";
        		}
            	model.loadColumn(colno,name,title, isKey, typeField, width, decimals,defaultValue);
            }
        }
        catch (Exception sqle) {
          // Errors are only logged, so the model keeps whatever columns were loaded before the
          // failure.
          Log.error("loadColumnModel", sqle);
        }
        finally {
        	DBUtil.closeRS(pstmt, rs,true);
        }
	}
	
	//加载元数据到内存中
	public static void loadTableModel(final ATableItems model,final String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int type = CommPro.getTypeDataBase(connName);
		String sql = MinDBUtil.getAllTableView(false, type);
		try {
			Connection conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				final String tableName = rs.getString(1);
				String title = rs.getString(2);
				// Column 1 gives the table name and column 2 its title. As above, a failure
				// part-way through leaves the items read so far in the model.
				model.loadItem(tableName, title);
			}
		}
		catch (Exception sqle) {
			Log.error("loadModel", sqle);
		}
		finally {
		  DBUtil.closeRS(pstmt, rs,true);
		}
	}
	
	//执行模板脚本
	public static void runOSQL(AConnItem item,int typeDataBase){
		String fileName=new StringBuffer()
			.append(SystemEnv.getUserDir())
			.append("/template/sql2000.sql").toString();
		String command="";
		
		// Every type other than DATABASE_OACLE runs template/sql2000.sql with osql, using host,
		// user, password and database. Oracle runs template/oracle.sql with sqlplus as
		// user/password@host:port/database.
		if(typeDataBase!=CommPro.DATABASE_OACLE){
			command=new StringBuffer("osql -S ")
				.append(item.getHost())
				.append(" -U ")
				.append(item.getUserName())
				.append(" -P ")
				.append(item.getPWD())
				.append(" -i ")
				.append(fileName).append(" -d ")
				.append(item.getDBName()).toString();
		}
		else{
			fileName=new StringBuffer()
			.append(SystemEnv.getUserDir())
			.append("/template/oracle.sql").toString();
			
			String serverName=new StringBuffer(item.getHost()).append(":")
				.append(item.getPort()).append("/").append(item.getDBName()).toString();
			command=new StringBuffer("sqlplus ")
				.append(item.getUserName()).append("/").append(item.getPWD())
				.append("@").append(serverName).append(" @").append(fileName).toString();
		}
        try{
            // exec splits the command at whitespace, so a path or value containing spaces becomes
            // separate arguments. The call waits for the script to finish, and its
            // failures are only printed.
            Process p=Runtime.getRuntime().exec(command);
            // Standard input is closed and both output streams are drained on their own threads
            // before waitFor. This stops the tool from waiting on input or stalling on a full
            // output pipe, either of which would keep waitFor from returning.
            p.getOutputStream().close();
            drain(p.getInputStream());
            drain(p.getErrorStream());
            p.waitFor();
        }
        catch(Exception ex){
        	ex.printStackTrace();
        }				
	}
	
	//读取并关闭进程输出流
	private static void drain(final InputStream in){
		Thread t=new Thread(){
			public void run(){
				byte[] buf=new byte[1024];
				try{
					while(in.read(buf)!=-1){
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				finally{
					try{
						in.close();
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		};
		// As daemon threads, the drain threads do not keep the JVM running if a stream never
		// reaches end of file.
		t.setDaemon(true);
		t.start();
	}
	
	//保存约束
	public static void saveFK(ATableFk model) throws Exception{
		StringBuffer strSQL=new StringBuffer();
		StringBuffer strSQL2 =new StringBuffer();
		String connName=model.getConnName();
		int typeDataBase = CommPro.getTypeDataBase(connName);
		// The connection is obtained before the state is checked, whatever the state.
		Connection conn = DBConnect.getConn(connName);

		// State 0 adds the constraint; state 1 drops it under its old name, then adds the new
		// definition; state 2 drops it by its current name. Any other state builds nothing, so
		// nothing is executed. For example, state 0 with table C, key FK_C and column P_ID
		// referencing P(ID) gives " ALTER TABLE C ADD CONSTRAINT FK_C FOREIGN KEY (P_ID)
		// REFERENCES P(ID) ".
		if(model.getState()==0){
			strSQL.append(" ALTER TABLE ").append(model.getTableName())
				.append(" ADD CONSTRAINT ").append(model.getFKName())
				.append(" FOREIGN KEY (").append(model.getFromColumnName()).append(")")
				.append(" REFERENCES ").append(model.getToTableName()).append("(")
				.append(model.getToColumnName()).append(") ");
				
			if(model.isDelCascade()){
				strSQL.append("  ON DELETE CASCADE ");
				// ENABLE follows ON DELETE CASCADE only for Oracle.
				if(typeDataBase==CommPro.DATABASE_OACLE){
					strSQL.append(" ENABLE ");
				}
			}
			    
		}
		else if(model.getState()==1){
			strSQL.append(" ALTER TABLE ").append(model.getTableName()).append(" drop CONSTRAINT ")
				.append(model.getOldFKName());
			strSQL2.append(" ALTER TABLE ").append(model.getTableName())
				.append(" ADD CONSTRAINT ").append(model.getFKName())
				.append(" FOREIGN KEY (").append(model.getFromColumnName()).append(")")
				.append(" REFERENCES ").append(model.getToTableName()).append("(")
				.append(model.getToColumnName()).append(") ");
			if(model.isDelCascade()){
				strSQL2.append("  ON DELETE CASCADE ");
				if(typeDataBase==CommPro.DATABASE_OACLE){
					strSQL2.append(" ENABLE ");
				}
			}
		}
		else if(model.getState()==2){
			strSQL.append(" ALTER TABLE ").append(model.getTableName()).append(" drop CONSTRAINT ")
				.append(model.getFKName());
		}

		if(strSQL.length()>0){
			PreparedStatement pstmt=null;
			try{
				pstmt=conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
				// In state 1 the drop executes before the add, so if the add fails the old
				// constraint is already gone.
				if(model.getState()==1){
					pstmt.close();
					pstmt=conn.prepareStatement(strSQL2.toString());
					pstmt.executeUpdate();
				}
				pstmt.close();
			}
			catch(SQLException e){
				// Only the first statement is printed, even when the failure came from the state 1
				// add.
				System.out.println(strSQL.toString());
				// clearPK runs on every SQL failure, before the exception is rethrown.
				DataUtil.clearPK(e,conn);
				throw e;
			}
			finally{
				DBUtil.closeRS(pstmt, null, true);
				strSQL=null;
			}
		}
	}
	
    //保存文件
	public static void saveFile(File file,String tableName) {
		FileUtilDB.saveFile_ah_table(file, tableName);
	}
}
