/*
 * Builds an XML description of a bill or list form, with its fields and sub-toolbar buttons, and
 * sends it to an online user of a chosen business. setUpdate finds the active users for the
 * business in row 0 of the table model. writerXml then builds the form model and names the file,
 * and writerFile writes it through the writeXMLObjects overloads and saveFieldsButs. Finally
 * outFileSocket hands the path to ClientPro. All methods are static and share no state.
 */
package com.braleria.netModel.define;

import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.dataModel.AButtonModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.organ.AUserItem;
import com.braleria.netModel.Control.ControlCenter;
import com.braleria.netModel.Control.QQUserInfo;
import com.braleria.netModel.ServerRun.ClientPro;
import com.braleria.netModel.comm.QQOutModel;
import com.braleria.netModel.comm.SeverFilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class FromatUp {

	/**
	 * Only element 0 of toQQs becomes the recipient, so toQQs must be non-empty; setUpdate checks
	 * this before any file is written. The sender QQ, company ID and business ID come from the
	 * current user's QQUserInfo.
	 */
	private static void outFileSocket(AUserItem userItem,Vector toQQs,String fileName)throws Exception{
		QQOutModel model=new QQOutModel();
		model.setCommand("FORMAT_UP");
		model.setSourceFileName(fileName);
		model.setFromQQ(userItem.getQQ());
		model.setFormCompanyID(userItem.getQQUserInfo().getCompanyIDQQ());
		model.setFromBusinessID(userItem.getQQUserInfo().getBusinessIDQQ());
		model.setToQQs(String.valueOf(toQQs.get(0)));
		ClientPro pro=new ClientPro();
		pro.execPro(model);
	}
	
	
	private static void saveButs(  AButtonModel button, PrintWriter pw )
  {
    pw.print(
        "\t<butModel " + "title=\"" + button.getTitle()+ "\" ");

    pw.print(
        "name=\"" + button.getName()
        + "\" ");

   
    pw.println("/>");
  }

  private static void saveField(  FieldModel field, PrintWriter pw )
  {
    pw.print(
        "\t<EditField " + "name=\"" + field.getName()
        + "\" ");
    pw.print(
        "title=\"" + field.getTitle()
        + "\" ");
    pw.print(
    "displayType=\"" + field.getDisplayType()
    + "\" ");

 
    pw.println("/>");
  }

  /**
   * Writes all field elements before all button elements. Items must be FieldModel and
   * AButtonModel or the casts throw ClassCastException, and an empty vector writes nothing.
   */
  private static void saveFieldsButs(Vector fields,Vector buts, PrintWriter pw)
  {
    int size = fields.size();
    for (int i=0;i<size;i++){
    	FieldModel field=(FieldModel)fields.get(i);
    	saveField(field, pw);
    }
    size = buts.size();
    for (int i=0;i<size;i++){
    	AButtonModel button=(AButtonModel)buts.get(i);
    	saveButs(button, pw);
    }
  }
  
  
  /**
   * The business ID is parsed from the key column of row 0: a cell holding "12" leads to
   * getActiveQQ(12), while a non-numeric cell throws NumberFormatException before anything is
   * written. The returned message names the one receiving QQ.
   */
  public static String setUpdate(AhTableModel model,FromatItem item )throws Exception{
	  int col=model.getKeyCol();
 	 Object value=model.getValueAt(0, col);
 	 int businessID=Integer.parseInt(value.toString());
 	 Vector toQQs=ControlCenter.getActiveQQ(businessID);
 	 AUserItem userItem=SystemEnv.getUserItem();
 	 QQUserInfo qqUserInfo=userItem.getQQUserInfo();
 	 if(toQQs.size()==0){
 		 throw new Exception("当前选中的网点没有在线的用户，不能上传格式文件！");
 	 }
 	 // The file carries the current user's business name and ID; the selected businessID only
 	 // picks the recipients.
 	 String fileName=writerXml(item,qqUserInfo.getBusinessQQ(),qqUserInfo.getBusinessIDQQ());
 	 outFileSocket(userItem,toQQs,fileName);
  	return "格式文件已经上传到【"+toQQs.get(0)+"】的计算机相对的目录中！"; 
  }
  
  

  /**
   * writerFile has already printed "<modelXml", so these lines supply its attributes, and the ">"
   * after title closes the tag before the child elements. isBill is "Y" here and "N" in the list
   * overload.
   */
  private static void writeXMLObjects(  PrintWriter pw,  BillModel billModel,int businessID,String business )
  {
   
    pw.println("\t businessID=" + "\"" +businessID + "\"");
    pw.println("\t business=" + "\"" +business + "\"");
    pw.println("\t isBill=" + "\"" +"Y" + "\"");
    pw.println("\t idkey=" + "\"" +billModel.getKeyID() + "\"");
    pw.println("\t idsystem=" + "\"" +billModel.getSystemID() + "\"");
    pw.println("\t name=" + "\"" +billModel.getName() + "\"");
    pw.println("\t title=" + "\"" +billModel.getTitle() + "\">");
   
   Vector buts=billModel.getSubToolbarModel().getDataVector();
   saveFieldsButs(billModel.getFields(),buts, pw);
    
  }
  
  private static void writeXMLObjects(  PrintWriter pw,  AListModel listModel,int businessID,String business )
  {
   
    pw.println("\t businessID=" + "\"" +businessID + "\"");
    pw.println("\t business=" + "\"" +business + "\"");
    pw.println("\t isBill=" + "\"" +"N" + "\"");
    pw.println("\t idkey=" + "\"" +listModel.getKeyID() + "\"");
    pw.println("\t idsystem=" + "\"" +listModel.getSystemID() + "\"");
    pw.println("\t name=" + "\"" +listModel.getName() + "\"");
    pw.println("\t title=" + "\"" +listModel.getTitle() + "\">");
   
   Vector buts=listModel.getSubToolbarModel().getDataVector();
   saveFieldsButs(listModel.getFields(),buts, pw);
    
  }
  
  
  /**
   * Any model that is not an AListModel is cast to BillModel. Every failure is rethrown as a
   * RuntimeException, so setUpdate stops and no FORMAT_UP command is sent.
   */
  private static void writerFile(String fileName, Object model, int businessID,String business)
  {
    File file = new File(fileName);
    
    PrintWriter pw = null;
    String encoding="";

    try
    {
        String fileencoding = "UTF-8";
        // encoding starts as "", so this branch is skipped: fileencoding stays "UTF-8", and the
        // else branch makes the declaration print encoding="UTF-8".
        if (encoding != null && !encoding.trim().equals("")) {
            fileencoding = encoding;
            if (fileencoding.equalsIgnoreCase("UTF-8")) {
                fileencoding = "UTF8";
            }
        } else {
            encoding = "UTF-8";
        }
        // 文件不存在，则创建
        if (!file.exists()) {
            file.createNewFile();
        }
        String aFilename = file.getAbsolutePath();
        pw = new PrintWriter(
            new OutputStreamWriter(
                new FileOutputStream(aFilename),
                fileencoding));
        // 打印XML头
        pw.print("<?xml version=\"1.0\"");
        if (encoding != null && encoding.length() > 0) {
            pw.print(" encoding=\"" + encoding + "\" ");
        }
        pw.println(" ?>");
    	 pw.println("<modelXml");
    	 if(model instanceof AListModel){
    			writeXMLObjects(pw,(AListModel)model,businessID,business);
    	 }else{
    		 writeXMLObjects(pw,(BillModel)model,businessID,business);
    	 }
    	 pw.println("</modelXml>");
      pw.flush();
      // PrintWriter does not throw on write errors, so its error flag after flush is the only sign
      // of a failed write.
      if (pw.checkError()) {
        throw new IOException("Failed to write format file: " + aFilename);
      }
      pw.close();
      pw = null;
    } catch (Exception ex)
    {
     throw new RuntimeException(ex);
    } finally
    {
      if (pw != null) {
        pw.close();
      }
      pw = null;
    }
  }

  
  /**
   * For business "B1" and a bill titled "Order", the name is "B1_Bill_Order.xml" before
   * SeverFilePath.getFormatOutFileName turns it into the output path. That path is returned so
   * outFileSocket can send it.
   */
  private static String writerXml(FromatItem item, String business,int businessID){
	  Object model=null;
	  String fileName=business;
	 if(item.isBill()){
		 BillModel billModel =new BillModel(item.getObjectID(),item.getSystemID(),null);
		 fileName=fileName+"_Bill_"+billModel.getTitle()+".xml";
		 model=billModel;
	 }else{
		 AListModel listModel=new AListModel(item.getObjectID(),item.getSystemID(),null);
		 fileName=fileName+"_List_"+listModel.getTitle()+".xml";
		 model=listModel;
	 }
	 fileName= SeverFilePath.getFormatOutFileName(fileName);
	  writerFile(fileName,model,businessID,business);
    return fileName;
  }
}
