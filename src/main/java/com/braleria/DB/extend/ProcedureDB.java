/*
 * Runs rule-driven SQL updates and stored-procedure calls against form data or one row of a list
 * data source. A rule expression is first expanded by DataCheck. CommSQL then executes it as a
 * plain statement. The ProcedureCheck methods rewrite it through getSQL into a call with one ? per
 * argument. They resolve each argument through getPara into a field object that comes from the
 * form, the list row, the context, a system variable or a constant. Input parameters are bound by
 * display type and output parameters are registered. After execution, output results are copied
 * back into the list row or returned to the caller.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.iDataSource.IVisit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Title: 公共规则检查</p>
 * <p>Description: 根据规则表达式进行规则动作</p>
 */
public class ProcedureDB	{

	/**
	 * 按表单数据解析规则表达式并执行SQL语句
	 * <p>
	 * param express	：规则表达式
	 * param formModel	：表单模型
	 * param ctx	：上下文
	 * param conn	：数据连接，为空时按表单的连接名获取
	 * return boolean	：是否执行成功
	 *</p>
	 */
	public static boolean CommSQL(String express , FormModel formModel , Properties ctx ,  Connection conn) throws SQLException	{
		// The rule is expanded against the form and context first, so the statement that gets
		// prepared is the resolved text.
		express = DataCheck.getCheckRule(express,formModel,ctx);
		PreparedStatement pstmt = null;
		
		// When no connection is passed in, the form's named connection is used; a connection
		// passed in is used exactly as given.
		if(null==conn){
			conn =  DBConnect.getConn(formModel.getConnName());
		}
		try	{
			Log.outPrint(express , 3);
			pstmt = conn.prepareStatement(express);
			pstmt.executeUpdate();
			pstmt.close();
		}catch(SQLException e){
			throw e;
		}finally	{
			DBUtil.closeRS(pstmt, null, false);
		}
		// Returns true on every path that does not throw, so failures reach the caller only as
		// SQLException.
		return true;
	}
	
	/**
	 * 按数据源当前行的值替换 @字段名@ 及 #KEYVALUES# 后执行SQL语句
	 */
	public static boolean CommSQL(String express , ListDataSource dataSource ,int row, String strKeyValues ,Properties ctx , Connection conn) throws SQLException	{
		// Rule expansion runs before the @name@ scan, so markers produced by the rule are bound as
		// well.
		express = DataCheck.getCheckRule(express,ctx,dataSource,row);
		Vector values = new Vector();
		// values is filled in the same order bindRowValues writes its ? marks, and the loop below
		// binds index i to position i+1 on that basis.
		if(express.indexOf("@")>-1){
			express = bindRowValues(express, dataSource, row, values);
		}
		// This replacement runs after the @ scan, so an '@' inside the key string is never read as
		// a field marker.
		if(express.indexOf("#KEYVALUES#")>-1){
			express = express.replaceAll("#KEYVALUES#", strKeyValues);
		}
		PreparedStatement pstmt = null;
		if(null==conn){
			conn =  DBConnect.getConn(dataSource.getConnName());
		}
		try	{
			pstmt = conn.prepareStatement(express);
			for(int i = 0; i < values.size(); i++){
				Object value = values.get(i);
				// Date values are turned into Timestamp, which keeps the time of day, before they
				// are bound.
				if(value instanceof Date){
					pstmt.setTimestamp(i+1, new Timestamp(((Date)value).getTime()));
				}else{
					pstmt.setObject(i+1, value);
				}
			}
			Log.outPrint(express , 3);
			pstmt.executeUpdate();
			pstmt.close();
		}catch(SQLException e){
			throw e;
		}finally	{
			DBUtil.closeRS(pstmt, null, false);
		}
		return true;
	}
	
	/**
	 * 将 @字段名@ 替换为参数占位符，并按顺序收集数据源当前行的值
	 */
	private static String bindRowValues(String express, ListDataSource dataSource, int row, Vector values)	{
		StringBuffer sql = new StringBuffer();
		boolean inQuote = false;
		int len = express.length();
		int i = 0;
		while(i < len){
			char c = express.charAt(i);
			if(c=='\''){
				// Each quote flips the state, so a doubled '' inside a literal flips twice and
				// leaves the state unchanged.
				inQuote = !inQuote;
				sql.append(c);
				i++;
				continue;
			}
			if(c=='@'){
				int end = express.indexOf('@', i+1);
				// With no closing '@', the rest of the text is copied unchanged.
				if(end<0){
					sql.append(express.substring(i));
					break;
				}
				// The name is upper-cased before lookup, so @qty@ and @QTY@ read the same column.
				String myName = express.substring(i+1,end).toUpperCase();
				Object value = dataSource.getValue(row,myName);
				// A blank value becomes the text "0" whatever the column type, so a numeric slot
				// still receives a number.
				if(value.toString().trim().length()==0){
					value = "0";
				}
				if(!inQuote){
					sql.append('?');
					values.add(value);
				}else if(sql.length()>0 && sql.charAt(sql.length()-1)=='\'' && end+1<len && express.charAt(end+1)=='\''){
					sql.setLength(sql.length()-1);
					sql.append('?');
					values.add(value.toString());
					inQuote = false;
					i = end+2;
					continue;
				}else{
					// The value is inlined into a literal such as 'A-@CODE@', with its quotes
					// doubled so the literal stays closed.
					sql.append(value.toString().replaceAll("'", "''"));
				}
				i = end+1;
				continue;
			}
			sql.append(c);
			i++;
		}
		return sql.toString();
	}
	
	/***
	 * 执行存储过程 
	 */
	public static boolean ProcedureCheck(String express, ListDataSource m_dataSource, String keyValues, int row, Connection conn) throws SQLStatementException	{
		CallableStatement cstmt = null;
		StringBuffer tempValue=null;
		Vector paras = null;
		//转化存贮过程名称,参数以?代替
		String delSQL=null;
		
		try {				
			String temp  = getSQL(express);
			delSQL = new StringBuffer(" call ").append(temp).toString();
			// On SQL Server, text without '{' is wrapped in JDBC escape syntax, and dbo. is
			// prefixed unless the name already contains it in any case; other databases keep the
			// plain " call " form.
			if ((m_dataSource.getTypeDataBase()==CommPro.DATABASE_SQL) && (temp.indexOf("{") == -1)) { //SQLServer
				String temp2 = temp.toUpperCase();
				if (temp2.indexOf("DBO.") == -1) {
					delSQL = new StringBuffer("{call dbo.").append(temp).
							append("}").toString();
				} else {
					delSQL = new StringBuffer("{call ").append(temp).append("}").
							toString();
				}
			}
			// tempValue gathers the call text plus name=value pairs only for the trace and log
			// output.
			tempValue  = new StringBuffer(delSQL);
			
			paras = getPara( express, m_dataSource, row, keyValues);
			cstmt = conn.prepareCall(delSQL);
			FieldModel para = null;
			int size = paras.size();
			if((delSQL.indexOf("?")>0)&&(size==0)){
			}
			for(int i = 0;i < size;i++)	{
				para 	= (FieldModel)paras.get(i);
				int type 	= DataSourceConstant.changeEditTypeToDataBaseType(para.getDisplayType());
				// paraCol is the 1-based argument position that getPara assigned while counting
				// commas.
				int paraCol = para.getLngPara();
				if(para.getInOutType()==DataSourceConstant.INOUTTYPE_OUT)
					cstmt.registerOutParameter(paraCol, type );
				if(para.getInOutType()==DataSourceConstant.INOUTTYPE_IN){
					Object value = para.getValue();
					if(null==value||value.toString().equalsIgnoreCase("null")){
						if(EditType.isNumericType(para.getDisplayType())){
							value = new Double(0);
						}else if(EditType.isDateType(para.getDisplayType())){
							value = new Timestamp(0);
						}else{
							value = "";
						}
					}
					if(EditType.isNumericType(para.getDisplayType())){
						if(value==null){
							value = new Integer(0);
						}	
						// Numbers are bound through String.valueOf and Double, so Integer 3 and
						// "12.5" both bind as doubles, while non-numeric text throws
						// NumberFormatException, which is not wrapped.
						cstmt.setDouble(paraCol, new Double(String.valueOf(value)).doubleValue());
						tempValue.append(para.getName()).append("=").append(value).append(",");
					}else if(EditType.isDateType(para.getDisplayType())){
						Date dateValue = (Date)value;
						Timestamp times = new Timestamp(dateValue.getTime());
						cstmt.setTimestamp(paraCol,times);
						tempValue.append(para.getName()).append("=").append(times).append(",");
					}else{
						if(value==null){
							value = " ";
						}
						cstmt.setString(paraCol,String.valueOf(value));
						tempValue.append(para.getName()).append("=").append(value).append(",");
					}
				}
			}		
			Log.trace(1,tempValue);
			Log.outPrint(tempValue.toString() , 3);
			tempValue = null;
			// Output parameters can only be read after execute, which is why a second pass over
			// paras follows.
			cstmt.execute();
			for(int i = 0;i < size;i++)	{
				//取出结果值
				para = (FieldModel)paras.get(i);
				if(para.getInOutType()==DataSourceConstant.INOUTTYPE_OUT)	{
					Object OutValue    = cstmt.getObject(para.getLngPara());
					String name  = para.getName();
					// Numeric outputs are converted to Double so the row receives the same number
					// type the binding uses.
					if(OutValue instanceof BigDecimal){
						BigDecimal numValue = (BigDecimal)OutValue;
						Double doubleValue = new Double(numValue.doubleValue());
						para.setValue(doubleValue) ;
					}else if(OutValue instanceof BigInteger){
						BigInteger numValue = (BigInteger)OutValue;
						Double doubleValue = new Double(numValue.doubleValue());
						para.setValue(doubleValue) ;
					}else{
						para.setValue(OutValue) ;
					}
					m_dataSource.setValueAt(para.getValue(),row, name);					
				}
			}			
		}catch(SQLException e){
			throw new SQLStatementException(e.getLocalizedMessage(),2000);
		}finally	{
			//释放资源
			DBUtil.closeRS(cstmt, null, false);
			paras = null;
		}		
		return true;
	}	
	/**
	 * For a form, works like the list version, with some differences. On SQL Server the call is
	 * always wrapped, even when it already contains '{'. Boolean parameters bind "Y" unless a
	 * Boolean value is present. The method returns only those output fields whose result is
	 * non-null, in argument order, and does not write them anywhere.
	 */
	public static Vector ProcedureCheck(String express , FormModel formModel , Properties ctx , Connection conn) throws SQLException	{
		String delSQL="";
		int typeDataBase = formModel.getTypeDataBase();//--取数据库类型
		StringBuffer tempValue = new StringBuffer();
		CallableStatement cstmt = null;
		Vector fields = null;
		try {
			//转化存贮过程名称,参数以?代替
			
			String temp  = getSQL(express);
			
			if (typeDataBase == CommPro.DATABASE_SQL) { //SQLServer
				String temp2 = temp.toUpperCase();
				if (temp2.indexOf("DBO.") == -1) {
					delSQL = new StringBuffer("{call dbo.").append(temp).
							append("}").toString();
				} else {
					delSQL = new StringBuffer("{call ").append(temp).append("}").
							toString();
				}
			} else {
				delSQL = new StringBuffer(" call ").append(temp).toString();
			}
			tempValue  = new StringBuffer(delSQL);
			Vector paras = getPara( express, formModel, ctx);
			cstmt = conn.prepareCall(delSQL);
			EditField para = null;
			int size = paras.size();
			for(int i = 0;i < size;i++)	{
				para 	= (EditField)paras.get(i);
				if(null==para){
					throw new SQLException(BundleData.getString("参数名称输入错误!"));
				}
				int type 	= DataSourceConstant.changeEditTypeToDataBaseType(para.getDisplayType());
				int paraCol = para.getLngPara();
				if(para.getInOutType()==DataSourceConstant.INOUTTYPE_OUT)
					cstmt.registerOutParameter(paraCol, type );
				if(para.getInOutType()==DataSourceConstant.INOUTTYPE_IN){
					Object value = para.getValue();
					if(null==value||value.toString().equalsIgnoreCase("null")){
						if(EditType.isNumericType(para.getDisplayType())){
							value = new Double(0);
						}else if(EditType.isDateType(para.getDisplayType())){
							value = new Timestamp(0);
						}else{
							value = "";
						}
					}
					if(EditType.isNumericType(para.getDisplayType())){
						if(value==null){
							value = new Integer(0);
						}	
						cstmt.setDouble(paraCol, new Double(String.valueOf(value)).doubleValue());
						tempValue.append(para.getName()).append("=").append(value).append(",");
					}else if(EditType.isDateType(para.getDisplayType())){
						Date dateValue = (Date)value;
						Timestamp times = new Timestamp(dateValue.getTime());
						cstmt.setTimestamp(paraCol,times);
						tempValue.append(para.getName()).append("=").append(times).append(",");
					}else if (EditType.isBoolean(para.getDisplayType())) {
						String tempValue2 = "Y";
						// Without a Boolean value the parameter is sent as "Y"; otherwise
						// DBUtil.getStringBoolean decides the text.
						if (value != null && value instanceof Boolean) {
							tempValue2 = DBUtil.getStringBoolean((Boolean) value);
						}
						cstmt.setString(paraCol, tempValue2);
						tempValue.append(para.getName()).append("=").append(tempValue2).append(",");
					}else{
						if(value==null){
							value = " ";
						}
						cstmt.setString(paraCol,String.valueOf(value));
						tempValue.append(para.getName()).append("=").append(value).append(",");
					}
				}
			}		
			tempValue = null;
			cstmt.execute();
			fields = new Vector(2);
			for(int i = 0;i < size;i++)	{
				//取出结果值
				para = (EditField)paras.get(i);
				if(para.getInOutType()==DataSourceConstant.INOUTTYPE_OUT)	{
					Object OutValue    = cstmt.getObject(para.getLngPara());
					if(null!=OutValue){
						if(OutValue instanceof BigDecimal){
							BigDecimal numValue = (BigDecimal)OutValue;
							Double doubleValue = new Double(numValue.doubleValue());
							para.setValue(doubleValue) ;
						}else if(OutValue instanceof BigInteger){
							BigInteger numValue = (BigInteger)OutValue;
							Double doubleValue = new Double(numValue.doubleValue());
							para.setValue(doubleValue) ;
						}else{
							para.setValue(OutValue) ;
						}
						fields.add(para);
					}
				}
			}		
		}catch(SQLException e){		
			e.printStackTrace();
			throw e;
		}finally	{
			//释放资源
			DBUtil.closeRS(cstmt, null, false);
		}		
		return fields;
	}	
	/**
	 * The database type is looked up from connName even when a connection is passed in, so
	 * connName must name the connection actually used.
	 */
	public static void exeProcedure(String exesq,Connection conn,String connName)throws SQLException{
		CallableStatement cstmt = null;
		int typeDataBase = CommPro.getTypeDataBase(connName);
		if(null==conn){
			conn =  DBConnect.getConn(connName);
		}
		try{
			if ((typeDataBase == CommPro.DATABASE_SQL)&&(exesq.indexOf("{") == -1)) { //SQLServer
				String temp2 = exesq.toUpperCase();
				if (temp2.indexOf("DBO.") == -1) {
					exesq = new StringBuffer("{call dbo.").append(exesq).
							append("}").toString();
				} else {
					exesq = new StringBuffer("{call ").append(exesq).append("}").
							toString();
				}
			}
			cstmt = conn.prepareCall(exesq);
			Log.outPrint(exesq , 3);
			cstmt.executeUpdate();
		}catch(SQLException e)	{
			throw e;
		}finally	{
			DBUtil.closeRS(cstmt, null, false);
		}
	}
	
	/**
	 * 对常量的封装
	 * @param value
	 * @param count
	 * @return
	 */
	public static EditField  getConstant(Object value,int count)	{
		EditField  field  = null;
		field = new  EditField();
		field.setName(value.toString());
		field.setInOutType(DataSourceConstant.INOUTTYPE_IN);
		field.setLngPara(count); 
		Object temp = value;
		if(value.toString().indexOf("'")>-1){
			temp = value.toString().replaceAll("'","");
		}
		try	{
			temp = new Double(value.toString());
		}catch(Exception ex)	{}
		field.setValue(temp);
		if(temp instanceof String)	{
			field.setDisplayType(EditType.Edit);
		}
		else if(temp instanceof Number)	{
			field.setDisplayType(EditType.Amount);
		}
		else if(temp instanceof Date)	{
			field.setDisplayType(EditType.Date);
		}
		return field ; 
	}
	
	/**
	 * 取存储过程中的参数
	 * <p>
	 * param express	：表达式
	 * param formModel
	 * param ctx
	 * return Vector
	 *</p>
	 */
	public static Vector  getPara(String express , FormModel  formModel,Properties ctx)	{
		express = express.toUpperCase();
		Vector fields = new Vector(10);
		int index  = express.indexOf("(");
		int count = 0;
		String paraExpress = express.substring(index+1);
		// Drops the final character on the assumption that it is the closing ')'.
		paraExpress = paraExpress.substring(0,paraExpress.length()-1);
		IVisit visit  = null;
		if(null!=formModel){
			visit = formModel.getVisit();
		}
		while(paraExpress.length()>0)	{
			count++;
			index = paraExpress.indexOf(",");
			String para="";
			if(index>0){
				para  = paraExpress.substring(0,index);
				paraExpress = paraExpress.substring(index+1);
			}else{
				para  = paraExpress;
				if(para.endsWith(")")){	
					para  = para.substring(0,para.length()-1);
				}
				paraExpress = "";
			}
			EditField  field = null;
			int isIn  = 0 ; 
			para = para.toUpperCase();
			// Quotes become spaces and are then trimmed away, so 'ABC' ends up as ABC.
			para = para.replace('\'',' ');
			para = para.replaceAll("\"", "").trim();
			// For example, "@AMT@ OUT" is reduced to AMT and looked up as a form field.
			if(para.indexOf(" OUT")>0 && null!=formModel)	{
				index = para.indexOf(" OUT");
				para = para.substring(0,index);
				para = para.replaceAll("@","");
				para = para.replaceAll("'","");
				field  = formModel.getField(para);
				if(field ==null){					
					field = getSystemField(para,count,visit,true);					
				}
				isIn = 1; 
			}else {
				//上下文变量或系统变量的计算
				if( para.indexOf("#")>-1)	{
					Object value = ctx.get(para);
					if(value==null){
						field = getSystemField(para,count,visit,false);
					}else{
						para = para.replaceAll("#","");
						field = new EditField();
						field.setName(para);
						field.setValue(value);
					}
				}
				else if (para.indexOf("@")>-1 && null!=formModel)	{
					//检索表内的字段
					if(para.indexOf("@TOTAL.")>=0){
						Object value = ctx.get(para);
						String totalName = para.replaceAll("@","");
						totalName = totalName.replaceAll("'","");
						// The six characters of "TOTAL." are skipped, so "@TOTAL.AMT@" resolves to
						// the field AMT.
						String fieldName = totalName.substring(6);
						fieldName = fieldName.toUpperCase();
						field = (EditField)formModel.getField(fieldName).cloneField();
						field.setValue(value);
					}else{
						para = para.replaceAll("@","");
						para = para.replaceAll("'","");
						field = formModel.getField(para);
						if(null==field){
							field = getSystemField(para,count,formModel.getVisit(),false);
						}
					}
				}else {//常量的计算
					field   = getConstant(para,count);
				}
				isIn = 0 ;
			}
			if(field!=null)	{
				// When the same field object is already in the list, a clone is added instead, so
				// each position keeps its own direction and index.
				if(fields.contains(field))	{
					EditField  field2 = (EditField)field.cloneField();
					field2.setInOutType(isIn);
					field2.setLngPara(count);
					fields.add(field2);
				}else	{
					field.setInOutType(isIn);
					field.setLngPara(count);
					fields.add(field);
				}
			}
		}
		return fields ;
	}
	/**
	 * 取存储过程中的参数
	 * <p>
	 * param express	：表达式
	 * param m_dataSource
	 * param row
	 * param strKeyValues
	 * return Vector
	 *</p>
	 */
	private static Vector  getPara(String express , ListDataSource m_dataSource,   int row , String strKeyValues)	{
		Vector fields = new Vector(10);
		int index  = express.indexOf("(");
		if(index<0){
			return fields;
		}
		int count = 0;
		String paraExpress = express.substring(index+1);
		paraExpress = paraExpress.substring(0,paraExpress.length()-1);
		boolean isSystem = false;
		while(paraExpress.length()>0)	{
			count++;
			index = paraExpress.indexOf(",");
			String para="";
			if(index>0){
				para  = paraExpress.substring(0,index);
				paraExpress = paraExpress.substring(index+1);
			}else{
				para  = paraExpress.trim();
				paraExpress = "";
			}
			FieldModel field = null;
			int isIn  = 0 ; 
			para = para.toUpperCase().trim();
			para = para.replaceAll("'", "");
			if(para.indexOf(" OUT")>0){
				index = para.indexOf(" OUT");
				para = para.substring(0,index).trim();
				para = para.replaceAll("@","").trim();
				field  =  (FieldModel) m_dataSource.getFieldName(para);
				isIn = 1; 
			}else	{
				//主键值的计算
				if(para.indexOf("#KEYVALUES#")>-1) {
					express = express.replaceAll("#KEYVALUES#", strKeyValues);
					field  = (FieldModel)m_dataSource.getFieldModel(0).cloneField();
					field.setDisplayType(EditType.Edit);
					field.setName("#KEYVALUES#");
					field.setValue(strKeyValues);
					isSystem = true;
				}else{
					//检索表内的字段
					para = para.replaceAll("@","").trim();
					field  =  (FieldModel) m_dataSource.getFieldName(para);
					if(field ==null){
						field = getSystemField(para,count,m_dataSource.getVisit(),false);
						if(field!=null){
							isSystem = true;
							isIn = 0;
						}else{
							//常量的计算
							field   = getConstant(para,count);
						}
					}
				}
				// Key and system fields already carry a value; every other field is filled from
				// the current row.
				if(field!=null&&!isSystem){
					Object value = m_dataSource.getValue(row,field.getName());
					field.setValue(value);
				}
				// The flag is reset for each argument so it cannot carry over to the next one.
				isSystem = false;
			}	
			if(fields.contains(field))	{
				EditField  field2 = (EditField)field.cloneField();
				field2.setInOutType(isIn);
				field2.setLngPara(count);
				fields.add(field2);
			}else	{		
				field.setInOutType(isIn);
				field.setLngPara(count);
				fields.add(field);
			}
		}
		return fields ;
	}
	
	public static String  getSQL(String express)	{
		//@修饰 部分与#修饰部分加以区别
		int atIndex		= 	express.indexOf("@");
		int hashIndex	= 	express.indexOf("#");
		if(hashIndex==-1&&atIndex==-1&&express.substring(express.indexOf("(")+1).trim().startsWith(")")){
			return express;
		}
		StringTokenizer st = new StringTokenizer(express, ",", false);	//不返回分隔符 
		int index  = express.indexOf("(");
		if(index<0){
			return express;
		}
		StringBuffer returnValue = new  StringBuffer(express.substring(0,index)).append("(");
		while(st.hasMoreTokens()) {
			st.nextToken();
			returnValue.append("?,");
		}
		// Drops the trailing comma left by the last "?," before the parenthesis is closed.
		returnValue  =  new StringBuffer(returnValue.substring(0,returnValue.length()-1));
		returnValue.append(")");
		st = null;
		return returnValue.toString();
	}
	
	
	/**
	 * 获取系统变量
	 * @param para
	 * @param count
	 * @param visit
	 * @param isOut
	 * @return
	 */
	
	public static 	EditField  getSystemField(String para ,int count,IVisit visit,boolean isOut) {
		EditField  field  = null;
		field = new  EditField();
		field.setName(para);
		field.setInOutType(DataSourceConstant.INOUTTYPE_IN);
		field.setLngPara(count); 
		if(!isOut){
			field.setValue(SystemEnv.getMySystemEnv(visit).getExpress(para));
		}
		field.setDisplayType(EditType.Edit);
		return field ; 
	}
}
