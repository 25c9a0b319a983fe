/*
 * Static helpers that build an edit model for a bill, expand @field@ macros in conditions, resolve
 * a linked key value, copy edit values into a process model and append rows from a table model
 * into an edit model. The getBillEditModel overloads load a BillModel and pick the edit model
 * class from its bill type. The two setRefValueToTable methods write new rows after the existing
 * ones, then load the data, set the count of added rows and run the actions from the first new
 * row.
 */
package com.braleria.model.panel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillEditField;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.businessCtl.BusinessField;
import com.braleria.model.businessCtl.BusinessItem;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.BillEditModel;
import com.braleria.model.editModel.BillInTableEditModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.process.ProcessMode;

import java.util.Vector;
import java.util.regex.Matcher;

/**
 * 
 * 功能说明：流程参照，业务参照抽取的类
 */
public class BusinessRefModel
{
	/**
	 * 
	 * @param idTypeBill 单据id
	 * @param idKey 关键字
	 * @param fieldValue 关键字代表字段名
	 * @return m_model
	 */
	public static   IEditOperation  getBillEditModel(int idTypeBill,Object idKey,String fieldValue,boolean isItem,int idSystem,boolean isDownFind,String tempCondition,int type,IVisit visit)
	{
		//记录单据数据模型
		 BillBaseOperationModel m_model=null;
		 // The visit is passed to the constructor and set again, so the model holds it either way.
		 BillModel  model=new BillModel(idTypeBill, idSystem,visit);
		 model.setVisit(visit);
		 // When the bill has an isdelete field, any condition passed in is replaced, not extended,
		 // by the not-deleted filter.
		 if(model.getField("isdelete")!=null)
		 {	
			tempCondition=" isdelete='N'";
		 }
		 // fieldValue must be non-null here, since trim is called before any null check; for a
		 // non-down lookup with type other than -7, an empty key name becomes the body key field.
		 if(!isDownFind&&type!=-7&&fieldValue.trim().length()==0)
		 {	 
		   fieldValue= model.getBodyKeyField().getName();
		 }	 
		 String keyName="";
		 // If the name is still empty (a down lookup or type -7 with "" passed), the bill's main
		 // key field is used.
		 if(null !=fieldValue&&fieldValue.trim().length()>0)
		 {
		   keyName=fieldValue;	 
		 }
		 else
		 {
			keyName= model.getKeyField().getName(); 
		 }   
		
		 // Bill type picks the model: body-edit gives BillEditModel, body gives
		 // BillInTableEditModel, anything else the base model.
		 if(model.getBillType()==ModelConstant.BILLTYPE_BODYEDIT)
		 {
			 m_model=new BillEditModel(model,idKey ,keyName ,isItem,tempCondition);	
		 }
		 else if(model.getBillType()==ModelConstant.BILLTYPE_BODY)
			 {
			   m_model=new BillInTableEditModel(model,idKey ,keyName ,isItem,tempCondition);		
			 }
			 else
			 {
				 m_model= new BillBaseOperationModel(model,idKey ,keyName ,isItem,tempCondition);	
			 }	
		 // Only a non-null visit switches the model to web mode and attaches the visit.
		 if(null!=visit)
		 {   
		     m_model.setWeb();
		     m_model.setVisit(visit);		 
		 }	 	 
		 return 	m_model;
	}
	
	/**
	 * Unlike the first overload, the key is always the main key field, isItem is always false and
	 * tempCondition is used unchanged, with no isdelete filter.
	 */
	public static   IEditOperation  getBillEditModel(int idBill,int idSystem,String tempCondition,Integer keyValue,IVisit visit)
	{
		//记录单据数据模型
		 BillBaseOperationModel m_model=null;
		 BillModel  model=new BillModel(idBill, idSystem,visit);
		 model.setVisit(visit);
		 
		 String keyName= model.getKeyField().getName();
		 if(model.getBillType()==ModelConstant.BILLTYPE_BODYEDIT)
		 {
			 m_model=new BillEditModel(model,keyValue ,keyName ,false,tempCondition);	
		 }
		 else if(model.getBillType()==ModelConstant.BILLTYPE_BODY)
			 {
			   m_model=new BillInTableEditModel(model,keyValue ,keyName ,false,tempCondition);		
			 }
			 else
			 {
				 m_model= new BillBaseOperationModel(model,keyValue ,keyName ,false,tempCondition);	
			 }	
		 
		 if(null!=visit)
		 {   
		     m_model.setWeb();
		     m_model.setVisit(visit);		 
		 }	 	 
		 return 	m_model;
	}
	
	
	/**
	 * 应用宏替换条件中的字符
	 * @param model 编辑模型
	 * @param value2 条件
	 * @return 条件
	 */
	public static String getCondition(BillBaseOperationModel model, String value2) 
	{
		// Null, blank or the literal text "null" (any case) give an empty condition.
		if(null==value2||value2.trim().length()==0||value2.equalsIgnoreCase("null"))
			return "";
		MSystemEnv systemEnv=SystemEnv.getMySystemEnv(model.getVisit());
		String express = systemEnv.getExpress2(value2);
		BillModel billmodel=(BillModel)model.getEditModel();
		EditField field;
		 String s = "";
		        // Each @name@ is replaced by that field's value, with quotes doubled for SQL; a name
		        // that is no field is replaced by an empty value. Every @ must pair with a closing @.
		        // For example, "code='@CODE@'" with CODE = O'K gives "code='O''K'".
		        while(express.indexOf("@") > -1) 
		        {
		            int index = express.indexOf("@");
		            int index2 = express.indexOf("@", index +1);
		            String tempName = express.substring(index, index2 + 1);
		            s = tempName;
		            s = s.replaceAll("@", "");
		            // Quotes are stripped from the name, so an @'CODE'@ token still looks up field
		            // CODE.
		            s = s.replaceAll("'", "");
		           field = billmodel.getField(s);
		           String value = "";
		            if(null != field)
		            {
		                Object value1 = field.getValue();
		                if(value1 != null)
		                    value = value1.toString();
		                else
		                {
		                    // A field with no value falls back to the default for its display
		                    // type, and to an empty value if that is null too.
		                    value1 = DBUtil.getDefaultValue(null,field.getDisplayType());
		                    if(value1 != null)
		                        value = value1.toString();
		                }
		                value = value.replace("'", "''");
		            }
		            // replaceAll swaps every copy of the same token in one pass; quoteReplacement
		            // keeps $ and backslashes in the value literal.
		            express = express.replaceAll(tempName, Matcher.quoteReplacement(value));
		        }
		return express;
	}
	 
	public static Object  getLnkBillKeyValue(Object value,BusinessItem Business,boolean isUpper) 
	{
		Object returnValue=null;
		if(!isUpper)
		{    
			// For a downward link the value is returned unchanged, and no expression is read.
			return value;
		}
		String valueExpress=Business.getValueExpress();
		// An expression wrapped in # at both ends is run as SQL; otherwise the substituted text
		// itself is the result. Value must be non-null here.
		boolean isSqlExpress=valueExpress.startsWith("#")&&valueExpress.endsWith("#");
		String keyText=value.toString();
		if(isSqlExpress)
		{
			keyText=keyText.replace("'", "''");
		}
		   // Example: expression "#select id from t where code='@VALUE@'#" with value O'K runs
		   // select id from t where code='O''K'; expression "K-@VALUE@" with value 7 returns
		   // "K-7".
		   valueExpress=valueExpress.replaceAll("@VALUE@",Matcher.quoteReplacement(keyText));
		  Object objValue=valueExpress;
		  if(isSqlExpress)
		  {
			  // Every # is removed, including any inside the statement, not just the outer pair.
			  valueExpress=valueExpress.replaceAll("#","");
			objValue= DataUtil.exeSQL(valueExpress,"");
		  }
		// A null or blank result falls back to the original value.
		if(null!=objValue&&objValue.toString().trim().length()>0)
		{
		   returnValue=objValue;
		}
		else
		{
		    returnValue=value;
		}    
		return returnValue;
	}
	/**
	 * Builds the process for the business item and copies the edit model's current values into
	 * process field defaults.
	 */
	public static ProcessMode getProcessValue(BillBaseOperationModel model,BusinessItem business,IVisit visit)
	{
		ProcessMode processModel=new ProcessMode(business.getProcessID(), model.getSystemID(),visit);
		processModel.setVisit(visit);
		Vector businessFields=business.getBusinessFieldModel().getFields();
		int size=businessFields.size();
		BusinessField businessField=null;
		for(int i=0;i<size;i++)
		{
			businessField=(BusinessField )businessFields.get(i);
		 // Only business fields linked to an edit field (id above 0) are copied; the edit field's
		 // value must be non-null because toString is called on it.
		 if(businessField.getEditFieldID()>0)	
		 {
			 String name=businessField.getEditFieldName();
			 Object value= model.getEditModel().getField(name).getValue();
			 processModel.getFieldID(businessField.getProcessFieldID()).setDefalut(value.toString());
		 }
		}
		businessFields=null;
		return processModel;
	}
	
	/**
	 * Case-insensitive check whether any business field targets the named edit field; empty fields
	 * give false.
	 */
	protected  static   boolean isExists(String name ,Vector fields )
	{
		int size=fields.size();
		for(int i=0;i<size;i++)
		{
			BusinessField field=(BusinessField)fields.get(i);
			if(field.getToEditField()!=null&&field.getToEditField().equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * 把参照返回的值放到参照按钮后面列表中
	 * @param model 单据列表模型
	 * @param m_billDataSource 编辑模型
	 */
	public static void setRefValueToTable(AhTableModel model,BillBaseOperationModel   m_billDataSource)
	{
		// A null table model gives zero rows, yet loading, the added count of 0 and the actions
		// still run.
		int size=0;
		if(null!=model)
		{	
		   size=model.getRowCount();
		}  
		EditField field;
		int fielCount= m_billDataSource.getFields().size();
		
		m_billDataSource.setStartLoad();
		// Rows are written after the existing ones; for example with 3 existing rows and 2 table
		// rows the new data goes to rows 3 and 4.
		int rowc=m_billDataSource.getDataMaxRows();
		m_billDataSource.setDefaultValue(true,false);
		for(int i=0;i<size;i++)
		{
			for(int j=0;j<fielCount;j++)
			{
				    field=(BillEditField)m_billDataSource.getField(j);
				    String fieldName=field.getRefFieldBatch();
				    // Fields with a batch reference column take that column from the table row;
				    // all others repeat the field's current value in each new row.
				    if(fieldName!=null&&fieldName.trim().length()>0)
				    {
				    	Object value=null;
				   if(null!=model)
				   { 	
				    	value=model.getValue(i,fieldName)  ;
				   }	 
					  m_billDataSource.setValueAt(value, i+rowc, j); 
				    }	
				    else
				    {   
				    	m_billDataSource.setValueAt(field.getValue(), i+rowc, j); 
				    	
				    }	
			}	
		}
		m_billDataSource.loadData();
		m_billDataSource.setAddDataSourceXH(size);
		// Actions are started from the first appended row index.
		m_billDataSource.execAction(rowc);
	}
	/**
	 * 把参照返回的值放到参照按钮后面列表中
	 * @param model 单据列表模型
	 * @param editModel 编辑模型
	 * @param Business 业务接口
	 */
	public static void setRefValueToTable(AhTableModel model,BillBaseOperationModel  editModel,BusinessItem Business)
	{
		int size=0;
		if(null!=model)
		{	
		   size=model.getRowCount();
		}  
		editModel.setStartLoad();
		BusinessField field;
		Vector businessFields=Business.getBusinessFieldModel().getFields();
		int fielCount= businessFields.size();
		int rowc=editModel.getDataMaxRows();
		// The second flag differs from the other overload, where it is false.
		editModel.setDefaultValue(true,true);
		for(int i=0;i<size;i++)
		{
			for(int j=0;j<fielCount;j++)
			{
				    field=(BusinessField)businessFields.get(j);
				    String fromName=field.getRefFieldName();
				    String toName=field.getToEditField();
				    // Both a source column and a target field are needed; a mapping with either
				    // blank is skipped.
				    if(fromName!=null&&fromName.trim().length()>0&&toName!=null&&toName.trim().length()>0)
				    {
				    	Object value=null;
				   if(null!=model)
				   { 	
				    	value=model.getValue(i,fromName)  ;
				   }	 
    				   editModel.setValueAt(value, rowc+i, toName); 
				    }	
			}	
			
			int count= editModel.getFields().size();
			for(int j=0;j<count;j++)
			{
				    FieldModel fieldModel=(FieldModel)editModel.getField(j);
				    // Fields not targeted by any mapping get the field's current value, so mapped
				    // values written above are not overwritten.
				    if(!isExists(fieldModel.getName(),businessFields))
				    {   
				      editModel.setValueAt(fieldModel.getValue(), i+rowc, j); 
				    }  
			}
		}
		editModel.loadData();
		editModel.setAddDataSourceXH(size);
		editModel.execAction(rowc);
		businessFields=null;	
	}
	
	
}
