/*
 * Runs the messaging and data-exchange actions configured for a toolbar button or a workflow
 * activity: SMS records, mail, online messages, and data uploads to remote peers. The public
 * exeThirdAction overloads and exeThirdActionWF select matching InfoDefineItem definitions from
 * one shared InfoDefineModel and evaluate each item's condition through DataCheck. For each item
 * whose condition holds, they rewrite the content and recipient templates: [title] becomes an
 * @field@ token, ##name## is resolved through TypeInfoDB, and @field@ is filled from a form or a
 * list row. The item's type code then picks the channel: "S" saves SMS rows, "M" executes a
 * MailItem, "Z" saves a zxMessageItem, and "H" (button paths only) loads a target bill and sends
 * it with the current list through ClientPro.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.DB.editDB.ABillModelDB;
import com.braleria.DB.thirdDB.SmsDB;
import com.braleria.DB.thirdDB.TypeInfoDB;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ReportExportUtil;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.report.reportModel;
import com.braleria.netModel.ServerRun.ClientPro;
import com.braleria.netModel.comm.QQOutModel;
import com.braleria.report.ioUtil.ReportDelegator;
import com.braleria.thirdModel.define.InfoDefineItem;
import com.braleria.thirdModel.define.InfoDefineModel;
import com.braleria.thirdModel.mail.MailItem;
import com.braleria.thirdModel.mail.zxMessageItem;

import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * 外部邮件、短信、在线交互的相关操作执行类
 */
public class ThirdpartyAction {

	//保存常用信息定义的Model
	private static InfoDefineModel m_infoDefine = null;
	
	
	/**
	 * 发送邮件
	 * @param express
	 * @param accpets
	 * @param idCompany
	 * @param formModel
	 * @param ctx
	 * @param idreport
	 * @param idlist
	 * @param idbill
	 * @param idedit
	 * @param idsystem
	 * @param idkeyValue
	 * @param idbutton
	 * @return
	 */
	private static boolean MailSQL(String express,String accpets,int idCompany,ListDataSource dataSource,int row,boolean isHaveFile,IRunDataSource runDataSource,
			FormModel formModel,Properties ctx,int idreport,int idlist,int idbill,int idedit,int idsystem,int idkeyValue,int idbutton,int idWorkFlowRun,int idActivityRun){

		// On the form path, DataCheck.getCheckRule fills the body and the form overload of
		// getAccpets fills the recipients with type "M". With no form, both stay as passed in, and
		// only the list-row branch below can fill them.
		if(null!=formModel){
			//替换表达式中的字段变量值		
			express = DataCheck.getCheckRule(express, formModel, ctx);
			accpets = getAccpets(accpets, formModel, "M", idCompany);
		}

		//保存示获取到的表中的值
		String filePath = "";
		String title = "";
		// The title comes from the form when there is one, else from the run data source. It stays
		// empty when both are null.
		if(null!=formModel){
			title = formModel.getTitle();
		}else if(null!=runDataSource){
			title = runDataSource.getTitle();
		}
		
		if(null!=runDataSource){//设置到列表页面中去了，则设置接收人员返回是空，则进行初始设置
			// The whole body is upper-cased when an @ or # appears after position 0, so that token
			// names match the upper-case names passed to getValue. Literal text in the body is
			// upper-cased as well. A body whose only marker is at index 0 keeps its case.
			if(express.indexOf("@")>0 || express.indexOf("#")>0){
				express = express.trim().toUpperCase();
			}
			
			//找到@字段名称，找到相应的替换字段值
			String name = "";
			int count = 0;
			// Each pass takes the first @NAME@ pair and replaces every occurrence of it with the
			// row's value. quoteReplacement keeps any $ or \ in the value literal. Example: "ORDER
			// @NO@" with NO=15 becomes "ORDER 15". The loop ends when no closing @ remains or
			// there is no list data source.
			while(express.indexOf("@")>-1){
				int index	= express.indexOf("@");
				int index2	= express.indexOf("@",index+1);
				if(index2<0 || null==dataSource)
					break;
				name 	= express.substring(index,index2+1);
				String myName = name.substring(1, name.length()-1);
				myName	= myName.toUpperCase();
				//获取字段值
				String value = dataSource.getValue(row, myName).toString();
				express		= express.replaceAll(name, Matcher.quoteReplacement(value));
				
				// The counter is checked after each replacement, so at most 21 tokens are filled.
				// That bounds the loop even if a value brings new @ pairs into the text.
				if(++count>20)
					break;
			}
			
			// Recipients are filled from the same row after the body, using the list overload with
			// type "M".
			accpets = getAccpets(accpets, dataSource, row, "M", idCompany);
			
			// The attachment is exported as PDF for the visit's user, or for the system user when
			// there is no visit. Any export failure is logged and returns false, so no mail is
			// sent without its attachment.
			if(isHaveFile){
				try{
					int userID = 0;
					if(null!=runDataSource.getVisit()){
						userID = runDataSource.getVisit().getUserID();
					}else{
						userID = AhSystemInit.getMy(null).getUserID();
					}
					//生成文件				
					filePath = ReportExportUtil.exportReport(runDataSource,ReportDelegator.PDFFILE,userID, true);
				}catch(Exception ex){
					Log.error("exportReport", ex);
					return false;
					
				}
			}
		}



		String fromAdds = "";
		String mailPWD = "";
		// The sender address and password come from the list's visit when present. Otherwise they
		// fall back to the system-wide company mail settings.
		if(null!=dataSource && null!=dataSource.getVisit()){
			fromAdds = dataSource.getVisit().getCompanyMail();
			mailPWD = dataSource.getVisit().getCompanyMailPWD();
		}else{
			fromAdds = AhSystemInit.getMy(null).getCompanyMail();
			mailPWD = AhSystemInit.getMy(null).getCompanyMailPWD();
		}
		// filePath is still "" when no attachment was requested. The method returns true once the
		// mail item has been executed.
		exeMail(idCompany,accpets, title, express, filePath, fromAdds, mailPWD, idreport,idlist,idbill,idedit,idsystem,idkeyValue,idbutton,idWorkFlowRun,idActivityRun);
		
		return true;
		
	}
	
	/**
	 * 保存短信
	 * @param sms
	 * @param accpets
	 * @param idCompany
	 * @param idreport
	 * @param idlist
	 * @param idbill
	 * @param idedit
	 * @param idsystem
	 * @param idkeyValue
	 * @param idbutton
	 * @return
	 */
	private static boolean SaveSms(String sms,String accpets,int idCompany,int idreport,int idlist,int idbill,int idedit,int idsystem,int idkeyValue,int idbutton,String title,int idWorkFlowRun,int idActivityRun){
		// Splits the recipients on commas and saves one SMS row per part, with the text passed as
		// both message arguments. The part after the last comma is saved below. So "a,b,c" gives
		// three rows, a string without commas gives one, and "a," gives a second row with an empty
		// recipient.
		while(accpets.indexOf(",")>-1){
			int index = accpets.indexOf(",");
			String value = accpets.substring(0, index);
			accpets = accpets.substring(index+1);
			SmsDB.saveNewItem(AhSystemInit.getMy(null).getUserID(), value, sms, sms, idCompany, idreport, idlist, idbill, idedit, idsystem, String.valueOf(idkeyValue),idbutton,"",title,0,idWorkFlowRun,idActivityRun,null);
		}
		
		//最后一条记录
		SmsDB.saveNewItem(AhSystemInit.getMy(null).getUserID(), accpets, sms, sms, idCompany, idreport, idlist, idbill, idedit, idsystem, String.valueOf(idkeyValue),idbutton,"",title,0,idWorkFlowRun,idActivityRun,null);
		
		// The result is true whenever the saves return without throwing.
		return true;
	}
	
	/**
	 * 发送短信
	 * @param express
	 * @param dataSource
	 * @param row
	 * @param accpets
	 * @param idCompany
	 * @return
	 */
	private static boolean SmsSQL(String express,ListDataSource dataSource,int row,String accpets,int idCompany,int idreport,int idlist,int idbill,int idedit,int idsystem,int idkeyValue,int idbutton,int idWorkFlowRun,int idActivityRun){
		// The case rule is the same as in MailSQL's list branch. Here dataSource is dereferenced
		// without a null check, both for getValue and for getTitle, so callers must pass a real
		// list.
		if(express.indexOf("@")>0 || express.indexOf("#")>0){
			express = express.trim().toUpperCase();
		}
		
		//找到@字段名称，找到相应的替换字段值
		String name = "";
		int count = 0;
		// Token filling works as in MailSQL: the first @NAME@ pair is replaced everywhere by the
		// row value, for at most 21 passes, and the loop stops at an unpaired @.
		while(express.indexOf("@")>-1){
			int index	= express.indexOf("@");
			int index2	= express.indexOf("@",index+1);
			if(index2<0)
				break;
			name = express.substring(index,index2+1);
			String myName = name.substring(1, name.length()-1);
			myName	= myName.toUpperCase();
			//获取字段值
			String value = dataSource.getValue(row, myName).toString();
			express		= express.replaceAll(name, Matcher.quoteReplacement(value));
			
			if(++count>20)
				break;
		}
	
		
		// Recipients are resolved with type "S" before the numbers are split and saved one per row
		// by SaveSms.
		accpets = getAccpets(accpets, dataSource, row, "S", idCompany);
		
		//保存短信
		SaveSms(express, accpets, idCompany, idreport, idlist, idbill, idedit, idsystem, idkeyValue, idbutton,dataSource.getTitle(),idWorkFlowRun,idActivityRun);
		
		return true;
	}
	
	/**
	 * Form variant: DataCheck fills the body, the form overload of getAccpets fills the recipients
	 * with type "S", and the form's title labels each SMS row.
	 */
	private static boolean SmsSQL(String express,FormModel formModel,Properties ctx,String accpets,int idCompany,int idreport,int idlist,int idbill,int idedit,int idsystem,int idkeyValue,int idbutton,int idWorkFlowRun,int idActivityRun){
		
		//处理表达式中的字段变量
		express = DataCheck.getCheckRule(express, formModel, ctx);
		
		accpets = getAccpets(accpets, formModel, "S", idCompany);

		SaveSms(express, accpets, idCompany, idreport, idlist, idbill, idedit, idsystem, idkeyValue, idbutton,formModel.getTitle(),idWorkFlowRun,idActivityRun);
		
		return true;
	}
	
	
	/**
	 * 处理字段中的普通数据类型的方式
	 * @param intValue
	 * @param formModel
	 * @param type
	 * @param idCompany
	 * @return
	 */
	private static String changeValueFromTitle(String intValue,FormModel formModel,String type,int idCompany){
		
		// Two passes. First, each [Title] becomes @FIELDNAME@ when the form has a field with that
		// upper-cased title, or @TITLE@ when it has none. Example: "Dear [Customer]" with a field
		// titled CUSTOMER named CUSTNAME gives "Dear @CUSTNAME@". Each rebuild replaces only the
		// first bracket pair, for at most 21 pairs.
		String returnValue = intValue;
		//处理列表的引用字段，如：[ID],等
		String name = "";
		int count = 0;
		while(returnValue.indexOf("[")>-1){
			int index	= returnValue.indexOf("[");
			int index2	= returnValue.indexOf("]",index+1);
			// An unclosed [ ends the first pass, and the text after it is left as is.
			if(index2<0)
				break;
			name 	= returnValue.substring(index,index2+1);
			String myName = name.substring(1, name.length()-1);
			myName	= myName.toUpperCase();
			//获取字段
			String value = "@"+myName+"@";
			IDataSourceField field = formModel.getFieldFromTitle(myName);
			if(null!=field){
				value = "@"+field.getName()+"@";
			}
			returnValue = new StringBuffer(returnValue.substring(0, index)).append(value).append(returnValue.substring(index2+1)).toString();
			
			if(++count>20)
				break;
		}
		
		// Second pass: each ##name## is replaced by TypeInfoDB.getNameFromTitle(name, type,
		// idCompany, 0). type is the item's channel code, so the same name can resolve differently
		// for mail and for SMS. Example: "To ##Manager##" becomes "To " followed by the looked-up
		// value.
		String tempValue = returnValue;
		count = 0;
		while(tempValue.indexOf("##")>-1){
			int index = tempValue.indexOf("##");
			int index2 = tempValue.indexOf("##",index+1);
			// The lookup name excludes both ## markers. tempValue and returnValue receive the same
			// rebuilt string, so each pass scans the text as already substituted.
			name	= tempValue.substring(index+2,index2);
			String value = TypeInfoDB.getNameFromTitle(name, type,idCompany,0);
			//设置传值
			returnValue = new StringBuffer(tempValue.substring(0, index)).append(value).append(tempValue.substring(index2+2)).toString();
			//设置中间变量值
			tempValue = new StringBuffer(tempValue.substring(0, index)).append(value).append(tempValue.substring(index2+2)).toString();
			if(++count>20)
				break;
		}
		
		return returnValue;
	}
	
	
	/**
	 * 处理字段中的普通数据类型的方式
	 * @param invalue
	 * @param dataSource
	 * @param type
	 * @param idCompany
	 * @return
	 */
	private static String changeValueFromTitle(String invalue,ListDataSource dataSource,String type,int idCompany){

		// Same two passes as the form overload. Here titles are resolved against the list data
		// source's fields, so [Title] maps to that list's field name.
		String returnValue = invalue;
		//处理列表的引用字段，如：[ID],等
		String name = "";
		int count = 0;
		while(returnValue.indexOf("[")>-1){
			int index	= returnValue.indexOf("[");
			int index2	= returnValue.indexOf("]",index+1);
			if(index2<0)
				break;
			name 	= returnValue.substring(index,index2+1);
			String myName = name.substring(1, name.length()-1);
			myName	= myName.toUpperCase();
			//获取字段
			String value = "@"+myName+"@";
			// A title with no matching list field still becomes @TITLE@. Later @ filling then
			// looks up a column by that upper-cased title.
			IDataSourceField field = dataSource.getFieldFromTitle(myName);
			if(null!=field){
				value = "@"+field.getName()+"@";
			}
			returnValue = new StringBuffer(returnValue.substring(0, index)).append(value).append(returnValue.substring(index2+1)).toString();
			if(++count>20)
				break;
		}

		count = 0;
		String tempValue = returnValue;
		while(tempValue.indexOf("##")>-1){
			int index = tempValue.indexOf("##");
			int index2 = tempValue.indexOf("##",index+1);
			name	= tempValue.substring(index+2,index2);
			String value = TypeInfoDB.getNameFromTitle(name, type,idCompany,0);
			//设置传值
			returnValue = new StringBuffer(tempValue.substring(0, index)).append(value).append(tempValue.substring(index2+2)).toString();
			//设置中间变量值
			tempValue = new StringBuffer(tempValue.substring(0, index)).append(value).append(tempValue.substring(index2+2)).toString();
			if(++count>20)
				break;
		}
		
		return returnValue;
	}

	
	/**
	 * 执行邮件
	 * @param addr
	 * @param title
	 * @param context
	 * @param filePath
	 * @param fromAddr
	 */
	private static void exeMail(int idCompany,String addr,String title,String context,String filePath,String fromAddr,String mailPWD,int idreport,int idlist,int idbill,int idedit,int idsystem,int idkeyValue,int idbutton,int idWorkFlowRun,int idActivityRun){
		// The key value is handed to MailItem as text. Button calls pass 0 for both workflow run
		// IDs. exeAction performs the send with the prepared sender, recipients and optional
		// attachment file.
		MailItem item = new MailItem(idCompany, addr, title, context, filePath, fromAddr,mailPWD, idreport, idlist, idbill, idedit, idsystem, String.valueOf(idkeyValue),idbutton);
		item.setWorkFlowRunID(idWorkFlowRun);
		item.setActivityRunID(idActivityRun);
		item.exeAction();
	}
	
	
	/**
	 * 处理列表页面中的邮件发送
	 * @param idsystem	系统介质编号
	 * @param idbut		按钮编码
	 * @param ctx
	 * @param formModel	表单引用对象
	 * @param model		列表引用对象
	 * @param row		行
	 * @throws Exception
	 */
	public static void exeThirdAction(int idsystem,int idbut,Properties ctx,FormModel formModel,ListDataSource model,int row,IRunDataSource runDataSource,String type,int idObject,String title) throws Exception {
		
		// runDataSource is dereferenced unconditionally, so it must not be null. Company and user
		// come from its visit, else from the system-wide defaults.
		int idCompany = 0;
		AUserItem userItem = null;
		IVisit visit = runDataSource.getVisit();
		if(null!=visit){
			idCompany = visit.getClientID();
			userItem = visit.getUserItem();
		}else{
			idCompany = AhSystemInit.getMy(null).getCompanyID();
			userItem = SystemEnv.getUserItem();
		}
		
		//获取按钮处理列表
		Vector actions = getInfoDefines(idCompany,idsystem,idbut);
		
		// Returns before the button-title lookup when no definition matches this company, system
		// and button.
		int size = actions.size();
		if(size==0) return;
		
		// The button title travels as the operation name of the "H" upload.
		String butTitle = ToolbarModelDB.getButTitle(idsystem, idbut);

		//判断是否来自于报表页面
		int idlist	 = 0;
		int idReport = 0;
		// Sets the source ID by model type. A list model sets idlist, a report sets idReport, and
		// a bill operation model sets idlist from the ID of its list model. Any other type leaves
		// both at 0.
		if(runDataSource instanceof AListModel){
			idlist	= runDataSource.getKeyID();
		}else if(runDataSource instanceof reportModel){
			idReport	= runDataSource.getKeyID();
		}else if(runDataSource instanceof BillBaseOperationModel){
			idlist	= ((BillBaseOperationModel)runDataSource).getListModel().getKeyID();
		}
		
		//判断是否来自于表单页面
		int idEdit	= 0;
		int idBill	= 0;
		// A BillModel form records its ID as idBill, and any other form as idEdit. With no form,
		// both stay 0.
		if(formModel instanceof BillModel){
			idBill	= formModel.getKeyID();
		}else if(null!=formModel){
			idEdit	= formModel.getKeyID();
		}
		

		//设置KEYID
		int idkeyValue = 0;
		// The form's key value is parsed as an int. A missing form, a null value or non-numeric
		// text leaves 0, because the exception is swallowed. Example: "1024" gives 1024, "A-7"
		// gives 0.
		Object keyValue = null!=formModel ? formModel.getKeyField().getValue() : null;
		try {
			idkeyValue = Integer.parseInt(keyValue.toString());
		} catch (Exception e) {
		}
		
		//保存表达式,目标地址、标题，内容
		for(int i=0;i<size;i++){
			// Each definition contributes a content template, a recipient template and a
			// condition, which are handled in the order getInfoDefines returned them.
			InfoDefineItem item = (InfoDefineItem)actions.get(i);
			
			String express = item.getContext();
			String accpets = item.getAccepts();
			
			String condition = item.getCondition();
			
			//根据分录明细条件进行判断
			boolean isCheckCondtion = true;
			// The condition is expanded against the form when there is one, otherwise against the
			// list row. commCheck evaluates it on the matching connection. Only items whose check
			// passes run.
			String checkRule = null!=formModel ? DataCheck.getCheckRule(condition, formModel, ctx) : DataCheck.getCheckRule(condition, ctx, model, row);
			isCheckCondtion = DataCheck.commCheck(checkRule,null!=formModel ? formModel.getConnName() : model.getConnName());//检验返回值
			if(isCheckCondtion){//分录明细条件为true
				// Form branch: templates are rewritten from the form's field titles. "M" still
				// receives the list row and run data source, so MailSQL fills from the form first
				// and then from the row.
				if(null!=formModel){
					//处理字段中的普通数据类型的方式
					express		= changeValueFromTitle(express, formModel, item.getTypeInfo(), idCompany);
					accpets		= changeValueFromTitle(accpets, formModel, item.getTypeInfo(), idCompany);
				
					//发送邮件,短信
					if(item.getTypeInfo().equalsIgnoreCase("S"))
						//发送短信
						SmsSQL(express,formModel,ctx,accpets,idCompany,idReport,idlist,idBill,idEdit,idsystem,idkeyValue,idbut,0,0);
					else if(item.getTypeInfo().equalsIgnoreCase("M")){
						//发送邮件
						MailSQL(express,accpets,idCompany,model,row,item.isHaveAnnex(),runDataSource,formModel,ctx,idReport,idlist,idBill,idEdit,idsystem,idkeyValue,idbut,0,0);
					}else if(item.getTypeInfo().equalsIgnoreCase("Z")){
						//在线交互
						zxMessage(express,accpets,idCompany, null,-1,null,formModel,ctx,0,idlist,0,formModel.getKeyID(),idsystem,idkeyValue,idbut,0,0);
					}else if(item.getTypeInfo().equalsIgnoreCase("H")){
						//单据数据操作
						
						//根据表达式获取目标单据的条件
						String billKeyValue = getBillAddConditin(formModel, item.getContext());
						// "H" uses the raw item context as the target-bill condition, not the
						// rewritten template. It first sends the target bill's data, then uploads
						// the current list. Both use model, so a list must be present.
						socketDataOutAdd(userItem,accpets,type,item.getSystemIDAdd(),item.getBillIDAdd(),billKeyValue,model.getVisit());
						
						//上传数据源到服务器端
						socketDataOut(userItem,accpets,type,idsystem,idObject,title,butTitle,model);
					}
				}else{
					//处理字段中的普通数据类型的方式
					express		= changeValueFromTitle(express, model, item.getTypeInfo(), idCompany);
					accpets		= changeValueFromTitle(accpets, model, item.getTypeInfo(), idCompany);
					//发送邮件,短信
					if(item.getTypeInfo().equalsIgnoreCase("S"))
						//发送短信
						SmsSQL(express,model,row,accpets,idCompany,idReport,idlist,idBill,idEdit,idsystem,idkeyValue,idbut,0,0);
					else if(item.getTypeInfo().equalsIgnoreCase("M")){
						//发送邮件
						MailSQL(express,accpets,idCompany,model,row,item.isHaveAnnex(),runDataSource,formModel,ctx,idReport,idlist,idBill,idEdit,idsystem,idkeyValue,idbut,0,0);
					}else if(item.getTypeInfo().equalsIgnoreCase("Z")){
						//在线交互
						zxMessage(express,accpets,idCompany, model,row,runDataSource,formModel,ctx,0,idlist,0,idEdit,idsystem,idkeyValue,idbut,0,0);
					}else if(item.getTypeInfo().equalsIgnoreCase("H")){
						//单据数据操作
						
						//根据表达式获取目标单据的条件
						String billKeyValue = getBillAddConditin(formModel, item.getContext());
						// Same "H" order as the form branch: the target bill is sent first, then
						// the current list is uploaded.
						socketDataOutAdd(userItem,accpets,type,item.getSystemIDAdd(),item.getBillIDAdd(),billKeyValue,model.getVisit());
						
						//上传数据源到服务器端
						socketDataOut(userItem,accpets,type,idsystem,idObject,title,butTitle,model);
					}
				}
			}
		}
		
		
		
	}
	
	
	
	/**
	 * 处理表单操作中的邮件发送
	 * @param idsystem	系统介质编号
	 * @param idbut		按钮编码
	 * @param ctx
	 * @param model		单据引用对象
	 * @param idlist	列表编号
	 * @param dataSource	列表数据源
	 * @throws Exception
	 */
	public static void exeThirdAction(int idsystem,int idbut,Properties ctx,FormModel model,int idlist,String type,int idObject,String title,ListDataSource dataSource) throws Exception {
	
		// model is dereferenced at once, so a form is required. Company and user come from its
		// visit, else from the system-wide defaults.
		int idCompany = 0;
		IVisit visit = model.getVisit();
		AUserItem userItem = null;
		if(null!=visit){
			idCompany = visit.getClientID();
			userItem = visit.getUserItem();
		}else{
			idCompany = AhSystemInit.getMy(null).getCompanyID();
			userItem = SystemEnv.getUserItem();
		}
		
		//获取按钮处理列表
		Vector actions = getInfoDefines(idCompany,idsystem,idbut);
		
		int size = actions.size();
		if(size==0) return;
		
		String butTitle = ToolbarModelDB.getButTitle(idsystem, idbut);
		
		//设置KEYID
		int idkeyValue = 0;
		// The key is parsed the same way as in the list overload: a failure leaves 0.
		Object keyValue = model.getKeyField().getValue();
		try {
			idkeyValue = Integer.parseInt(keyValue.toString());
		} catch (Exception e) {
		}
		
		//保存表达式,目标地址、标题，内容
		for(int i=0;i<size;i++){
			InfoDefineItem item = (InfoDefineItem)actions.get(i);
			String express	= item.getContext();
			String accpets	= item.getAccepts();
			
			String conditon = item.getCondition();
			
			//根据分录明细条件进行判断
			boolean isCheckCondtion = true;
			// The condition is always expanded against the form and run on the form's connection.
			String checkRule = DataCheck.getCheckRule(conditon, model, ctx);
			isCheckCondtion = DataCheck.commCheck(checkRule,model.getConnName());//检验返回值
			
			if(isCheckCondtion){//分录明细条件为true
			
				//处理字段中的普通数据类型的方式
				express		= changeValueFromTitle(express, model, item.getTypeInfo(), idCompany);
				accpets		= changeValueFromTitle(accpets, model, item.getTypeInfo(), idCompany);
				
				//发送邮件,短信
				if(item.getTypeInfo().equalsIgnoreCase("S"))
					//发送短信
					SmsSQL(express,model,ctx,accpets,idCompany,0,idlist,0,model.getKeyID(),idsystem,idkeyValue,idbut,0,0);
				else if(item.getTypeInfo().equalsIgnoreCase("M")){
					//发送邮件
					MailSQL(express,accpets,idCompany,null,-1,false,null,model,ctx,0,idlist,0,model.getKeyID(),idsystem,idkeyValue,idbut,0,0);
				}else if(item.getTypeInfo().equalsIgnoreCase("Z")){
					//在线交互
					zxMessage(express,accpets,idCompany, null,-1,null,model,ctx,0,idlist,0,model.getKeyID(),idsystem,idkeyValue,idbut,0,0);
				}else if(item.getTypeInfo().equalsIgnoreCase("H")){
					//单据数据操作
					
					//根据表达式获取目标单据的条件
					String billKeyValue = getBillAddConditin(model, item.getContext());
					// "H" reads the visit of dataSource and uploads it, so this path needs a
					// non-null list data source.
					socketDataOutAdd(userItem,accpets,type,item.getSystemIDAdd(),item.getBillIDAdd(),billKeyValue,dataSource.getVisit());
				
					//上传数据源到服务器端
					socketDataOut(userItem,accpets,type,idsystem,idObject,title,butTitle,dataSource);
				}
			}
			
		}
		
	}
	
	/**
	 * 传递流程参数
	 * @param idWorkFlow
	 * @param idActivity
	 * @param idWorkFlowRun
	 * @param idActivityRun
	 * @param editModel
	 * @throws Exception
	 */
	public static void exeThirdActionWF(int idWorkFlow,int idActivity,int idWorkFlowRun,int idActivityRun,BillModel editModel) throws Exception {

		// Without a bill there is nothing to evaluate, so the method returns before any lookup.
		if(null==editModel) return;
		
		int idCompany = 0;
		IVisit visit = editModel.getVisit();
		if(null!=visit){
			idCompany = visit.getClientID();
		}else{
			idCompany = AhSystemInit.getMy(null).getCompanyID();
		}
		
		//获取按钮处理列表
		Vector actions = getInfoDefinesWF(idCompany,idWorkFlow,idActivity);
		
		// Definitions are matched by workflow and activity instead of by button.
		int size = actions.size();
		if(size==0) return;
		

		//判断是否来自于表单页面
		int idlist = 0;
		// Workflow calls record the bill's key ID as idBill, leave idlist 0, and pass 0 for system
		// and button. The run IDs are forwarded to each channel.
		int idBill	= editModel.getKeyID();

		//设置KEYID
		int idkeyValue = 0;
		Object keyValue = editModel.getKeyField().getValue();
		try {
			idkeyValue = Integer.parseInt(keyValue.toString());
		} catch (Exception e) {
		}
		
		//保存表达式,目标地址、标题，内容
		for(int i=0;i<size;i++){
			InfoDefineItem item = (InfoDefineItem)actions.get(i);
			
			String express = item.getContext();
			String accpets = item.getAccepts();
			
			String condition = item.getCondition();
			
			//根据分录明细条件进行判断
			boolean isCheckCondtion = true;
			String checkRule = DataCheck.getCheckRule(condition, editModel, editModel.getCtx());
			isCheckCondtion = DataCheck.commCheck(checkRule,editModel.getConnName());//检验返回值
			// Only "S", "M" and "Z" are handled here, and "H" items do nothing. For mail,
			// editModel is both the run data source and the form, so an annex is exported from the
			// bill itself.
			if(isCheckCondtion){//分录明细条件为true
				
				//处理字段中的普通数据类型的方式
				express		= changeValueFromTitle(express, editModel, item.getTypeInfo(), idCompany);
				accpets		= changeValueFromTitle(accpets, editModel, item.getTypeInfo(), idCompany);

				//发送邮件,短信
				if(item.getTypeInfo().equalsIgnoreCase("S"))
					//发送短信
					SmsSQL(express,editModel,editModel.getCtx(),accpets,idCompany,0,idlist,idBill,0,0,idkeyValue,0,idWorkFlowRun,idActivityRun);
				else if(item.getTypeInfo().equalsIgnoreCase("M")){
					//发送邮件
					MailSQL(express,accpets,idCompany,null,0,item.isHaveAnnex(),editModel,editModel,editModel.getCtx(),0,idlist,idBill,0,0,idkeyValue,0,idWorkFlowRun,idActivityRun);
				}else if(item.getTypeInfo().equalsIgnoreCase("Z")){
					//在线交互
					zxMessage(express,accpets,idCompany, null,-1,null,editModel,editModel.getCtx(),0,idlist,0,editModel.getKeyID(),0,idkeyValue,0,idWorkFlowRun,idActivityRun);
				}
			}
		}
		
	}
	
	
	/**
	 * 处理列表中的接收人转换
	 * @param accpets
	 * @param dataSource
	 * @param row
	 * @param type
	 * @param idCompany
	 * @return
	 */
	private static String getAccpets(String accpets,ListDataSource dataSource,int row,String type,int idCompany){

		//进行将@......@形式封闭的字符串转换为真实的值
		String name;
		// index2 starts at 0 so the loop is entered. An unpaired @, as in a plain mail address,
		// sets index2 to -1 and stops further filling. Each pass replaces every copy of the first
		// @NAME@ pair with the row's value, for at most 21 passes.
		int index2	= 0;
		int count = 0;
		while(accpets.indexOf("@")>-1 && index2>-1){
			int index 	= accpets.indexOf("@");
			index2	= accpets.indexOf("@",(index+1));
			if(index2>-1){
				name = 	accpets.substring(index, index2+1);
				String myName = name.substring(1, name.length()-1);
				myName	= myName.toUpperCase();
				//获取字段值
				String value = dataSource.getValue(row, myName).toString();
				accpets		= accpets.replaceAll(name, Matcher.quoteReplacement(value));
			}
			
			if(++count>20)
				break;
		}
		
		//##......##形式的引用置空
		count = 0;
		// Each ##name## token is removed, not looked up. Example: "a,##X##,b" becomes "a,,b", and
		// SaveSms would then save an empty recipient.
		while(accpets.indexOf("##")>-1){
			int index = accpets.indexOf("##");
			index2 = accpets.indexOf("##",index+2);
			name	= accpets.substring(index,index2+2);
			String myName = name.substring(2,name.length()-2);
			myName	= myName.toUpperCase();
			String value = 	"";
			accpets		= accpets.replaceAll(name, value);
			if(++count>20)
				break;
		}
		
		return accpets;
	}
	
	/**
	 * 处理表单中的接收人转换
	 * @param accpets
	 * @param formModel
	 * @param type
	 * @param idCompany
	 * @return
	 */
	private static String getAccpets(String accpets,FormModel formModel,String type,int idCompany){

		//进行将@......@形式封闭的字符串转换为真实的值
		String name;
		int count = 0;

		// Fills @NAME@ pairs from the form's fields, replacing every copy of the first pair on
		// each pass, for at most 21 passes.
		while(accpets.indexOf("@")>-1){
			int index 	= accpets.indexOf("@");
			int index2	= accpets.indexOf("@",(index+1));
			// a lone @ is part of a mail address, as in the list's getAccpets
			if(index2<0)
				break;
			
			name = accpets.substring(index, index2+1);
			String myName = name.substring(1, name.length()-1);
			myName	= myName.toUpperCase();
			// Single quotes inside the token are dropped, so @'MOBILE'@ reads the field MOBILE. A
			// name with no field is replaced by "". An existing field must have a non-null value.
			myName = myName.replaceAll("'", "");
			EditField field = formModel.getField(myName);
			String value = "";
			if(null!=field){
				value = field.getValue().toString();
			}
			
			accpets		= accpets.replaceAll(name, Matcher.quoteReplacement(value));
		
			if(++count>20)
				break;
		}
		
		//##......##形式的引用置空
		count = 0;
		// As in the list overload, ##name## tokens are deleted from the recipient list.
		while(accpets.indexOf("##")>-1){
			int index = accpets.indexOf("##");
			int index2 = accpets.indexOf("##",index+2);
			name	= accpets.substring(index,index2+2);
			String myName = name.substring(2,name.length()-2);
			myName	= myName.toUpperCase();
			String value = 	"";
			accpets		= accpets.replaceAll(name, value);
			if(++count>20)
				break;
		}
		
		return accpets;
	}
	
	
	private static String getBillAddConditin(FormModel formModel,String express){
		//取出来的字符串都是大写的，对于设置表达式时设置相应的sql语句时，需要替换表中中的字段名称，然后加上相应的@
		String name;
		int count = 0;
		//对@方式标识的数据源内字段
		while(express.indexOf("@")>-1){
			int index 	= express.indexOf("@");
			int index2	= express.indexOf("@",(index+1));
			if(index2<0)
				break;
			name = express.substring(index, index2+1);
			String myName = name.substring(1, name.length()-1);
			myName	= myName.toUpperCase();
			myName = myName.replaceAll("'", "");
			EditField field = formModel.getField(myName);
			String value = "";
			if(null!=field){
				value = field.getValue().toString().replace("'", "''");
			}
			
			express		= express.replaceAll(name, Matcher.quoteReplacement(value));
		
			if(++count>20)
				break;
		}
		//对表外赋值方式##标识的数据源的字段置空
		count = 0;
		while(express.indexOf("##")>-1){
			int index = express.indexOf("##");
			int index2 = express.indexOf("##",index+2);
			name	= express.substring(index,index2+2);
			String myName = name.substring(2,name.length()-2);
			myName	= myName.toUpperCase();
			String value = 	"";
			express	= express.replaceAll(name, value);
			if(++count>20)
				break;
		}
		return express;
	}
	
	
	/**
	 * 从数据库中获取常用信息定义
	 * @param idCompany
	 * @param idSystem
	 * @param idBut
	 * @return
	 */
	private static Vector getInfoDefines(int idCompany,int idSystem,int idBut){
		// The shared InfoDefineModel is created on the first call of either lookup and reused
		// after that. Items are kept in model order and filtered on company, system and button.
		// The result is an empty vector, not null, when nothing matches.
		Vector tempVector = new Vector(2);
		
		if(null==m_infoDefine){
			m_infoDefine = new InfoDefineModel();
		}
		Vector fields = m_infoDefine.getAllFields();
		int size = fields.size();
		for(int i=0;i<size;i++){
			InfoDefineItem item = (InfoDefineItem)fields.get(i);
			if(item.getCompanyID()==idCompany && item.getSystemID()==idSystem && item.getButID()==idBut){
				tempVector.add(item);
			}
		}
		
		return tempVector;
	}
	
	/**
	 * 获取工作流运行到指定活动后产生相关的事件
	 * @param idCompany
	 * @param idWorkFlow
	 * @param idActivity
	 * @return
	 */
	private static Vector getInfoDefinesWF(int idCompany,int idWorkFlow,int idActivity){
		// Same shared model and ordering, filtered on company, workflow and activity.
		Vector tempVector = new Vector(2);
		
		if(null==m_infoDefine){
			m_infoDefine = new InfoDefineModel();
		}
		Vector fields = m_infoDefine.getAllFields();
		int size = fields.size();
		for(int i=0;i<size;i++){
			InfoDefineItem item = (InfoDefineItem)fields.get(i);
			if(item.getCompanyID()==idCompany && item.getWorkFlowID()==idWorkFlow && item.getActivityID()==idActivity){
				tempVector.add(item);
			}
		}
		
		return tempVector;
	}
	
	
	/**
	 * 通过socket实现数据交换
	 */
	private static boolean socketDataOut(AUserItem userItem,String toQQs,String type,int idsystem,int idObject,String title,String buttitle,ListDataSource dataSouce) throws Exception{
		// Builds a DATA_UP command carrying the sender's QQ identity, the recipients, the source
		// title, the button title and the whole list data source, and hands it to ClientPro.
		// userItem and its getQQUserInfo() must be non-null.
		QQOutModel model = new QQOutModel();
		model.setCommand("DATA_UP");
		model.setFromQQ(userItem.getQQ());
		model.setFormCompanyID(userItem.getQQUserInfo().getCompanyIDQQ());
		model.setFromBusinessID(userItem.getQQUserInfo().getBusinessIDQQ());
		model.setToQQs(toQQs);
		model.setType(type);
		model.setSystemID(idsystem);
		model.setObjectKeyID(idObject);
		model.setSourceTitle(title);
		model.setOperation(buttitle);
		model.setSourceDataModel(dataSouce);
		
		ClientPro pro = new ClientPro();
		pro.execPro(model);
		
		return true;
	}
	
	/**
	 * 通过socket实现数据交换Add
	 */
	private static QQOutModel socketDataOutAdd(AUserItem userItem,String toQQs,String type,int idsystem,int idBill,String billKeyValue,IVisit visit) throws Exception{

		// A bill ID of 0 means the item names no target bill, so nothing is sent and null is
		// returned.
		if(idBill==0) return null;
		//获取到对象模融
		BillModel billmodel = new BillModel(idBill,idsystem,visit);

		//根据条件获取一个ListDataSouce
		ListDataSource dataSource = new ListDataSource();
		// Builds a list over the target bill's fields, using the SQL that getBillSQL generates
		// from the condition built by getBillAddConditin.
		dataSource.setFields(billmodel.getFields());
		String sql	= ABillModelDB.getBillSQL(billmodel, billKeyValue, "");
		dataSource.setWholeSQL(sql);
		dataSource.setHaveTotal(true);
		// Connection settings are copied from the bill before loading. Any load failure is logged
		// and returns null without sending.
		try {
			dataSource.setTypeDataBase(billmodel.getTypeDataBase());
			dataSource.setConnName(billmodel.getConnName());
			dataSource.setConnID(billmodel.getConnID());
			dataSource.loadDataSource(true, null);
			dataSource.loadData();
		} catch (Exception e) {
			Log.error("getBillDataSource", e);
			return null;
		}
		
		
		// Same DATA_UP message as socketDataOut, but the object key is the target bill ID, the
		// title is the bill's, and no operation is set. The sent model is returned.
		QQOutModel model = new QQOutModel();
		model.setCommand("DATA_UP");
		model.setFromQQ(userItem.getQQ());
		model.setFormCompanyID(userItem.getQQUserInfo().getCompanyIDQQ());
		model.setFromBusinessID(userItem.getQQUserInfo().getBusinessIDQQ());
		model.setToQQs(toQQs);
		model.setType(type);
		model.setSystemID(idsystem);
		model.setObjectKeyID(idBill);
		model.setSourceTitle(billmodel.getTitle());
		model.setSourceDataModel(dataSource);
		
		ClientPro pro = new ClientPro();
		pro.execPro(model);
		
		return model;
	}
	
	
	
	
	
	/**
	 * 数据保存
	 * @param idCompany
	 * @param toUser
	 * @param title
	 * @param context
	 * @param fromUser
	 * @param idreport
	 * @param idlist
	 * @param idbill
	 * @param idedit
	 * @param idsystem
	 * @param idkeyValue
	 * @param idbutton
	 */
	private static void zxMessage(int idCompany,String toUser,String title,String context,String fromUser,int idreport,int idlist,int idbill,int idedit,int idsystem,int idkeyValue,int idbutton,int idWorkFlowRun,int idActivityRun){
		// Copies the IDs, texts and sender/recipient names into a zxMessageItem and stores it with
		// save(null). The send happens through that saved record.
		zxMessageItem item = new zxMessageItem();
		item.setCompanyID(idCompany);
		item.setTitle(title);
		item.setContext(context);
		item.setReportID(idreport);
		item.setListID(idlist);
		item.setBillID(idbill);
		item.setEditID(idedit);
		item.setSystemID(idsystem);
		item.setButID(idbutton);
		item.setKeyID(idkeyValue);
		item.setFromUser(fromUser);
		item.setToUser(toUser);
		item.setWorkFlowRunID(idWorkFlowRun);
		item.setActivityRunID(idActivityRun);
		
		item.save(null);
	}
	
	private static boolean zxMessage(String express,String accpets,int idCompany,ListDataSource dataSource,int row,IRunDataSource runDataSource,
			FormModel formModel,Properties ctx,int idreport,int idlist,int idbill,int idedit,int idsystem,int idkeyValue,int idbutton,int idWorkFlowRun,int idActivityRun){

		// Mirrors MailSQL without the attachment. On the form path, recipients are resolved with
		// type "M" as in mail.
		if(null!=formModel){
			//替换表达式中的字段变量值		
			express = DataCheck.getCheckRule(express, formModel, ctx);
			accpets = getAccpets(accpets, formModel, "M", idCompany);
		}

		//保存示获取到的表中的值
		String title = "";
		if(null!=formModel){
			title = formModel.getTitle();
		}else if(null!=runDataSource){
			title = runDataSource.getTitle();
		}
		
		if(null!=runDataSource){//设置到列表页面中去了，则设置接收人员返回是空，则进行初始设置
			if(express.indexOf("@")>0 || express.indexOf("#")>0){
				express = express.trim().toUpperCase();
			}
			
			//找到@字段名称，找到相应的替换字段值
			String name = "";
			int count = 0;
			// Fills @NAME@ from the list row as MailSQL does. Here dataSource is read without a
			// null check whenever a closing @ exists, so a run data source must come with its
			// list.
			while(express.indexOf("@")>-1){
				int index	= express.indexOf("@");
				int index2	= express.indexOf("@",index+1);
				if(index2<0)
					break;
				name 	= express.substring(index,index2+1);
				String myName = name.substring(1, name.length()-1);
				myName	= myName.toUpperCase();
				//获取字段值
				String value = dataSource.getValue(row, myName).toString();
				express		= express.replaceAll(name, value);
				
				if(++count>20)
					break;
			}
			
			// Recipients from the row are resolved with type "Z".
			accpets = getAccpets(accpets, dataSource, row, "Z", idCompany);
			
		}
		
		// The sender is a user name, not a mail address. It is taken from the list visit's user
		// item, else from the system user.
		String fromAdds = "";
		if(null!=dataSource && null!=dataSource.getVisit()){
			fromAdds = dataSource.getVisit().getUserItem().getName();
		}else{
			fromAdds = AhSystemInit.getMy(null).getUserName();
		}
		
		zxMessage(idCompany, accpets, title, express, fromAdds, idreport, idlist, idbill, idedit, idsystem, idkeyValue,idbutton,idWorkFlowRun,idActivityRun);
		
		return true;	
	}
	
}
