/*
 * Exports a bill or list data source as an XML file and sends it over a socket to a receiver such
 * as DataInPro. outFileRun writes the file and saves the control model, then sends the model's
 * content string, the file length and the raw bytes. Process waits for the receiver's reply, sends
 * "end" and reads the import result. After the control model is marked state 1 with an end time
 * and saved, a non-blank error message in the result is thrown as an exception; the streams and
 * socket are closed in any case.
 */
package com.braleria.netModel.process;

import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.netModel.comm.QQOutModel;
import com.braleria.netModel.comm.QQReturnModel;
import com.braleria.netModel.comm.SeverFilePath;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class DataOutPro extends CommPro  {
	
	 private DataInputStream input;
	 private DataOutputStream output;
	 private DataInputStream fileInput;
	public DataOutPro(Socket value, QQOutModel model) {
		super(value, model);
	}

	/**
	 * DataInputStream.readUTF either returns a string or throws, so "end" is sent whenever any
	 * reply arrives.
	 */
	public void Process() throws Exception {
	  try {
	  
	  //首先发送数据到服务器
	  outFileRun();
	  //得到回复信息
	  String isValidate=input.readUTF();
	  boolean isTrue=false;
	  //发送服务器 当前输入信息传输完毕
	  if(isValidate!=null){
		  output.writeUTF("end");
		  isTrue=true;
	  }
	  //接收返回的信息
	  String temp=input.readUTF();
	  // Parses the receiver's QQReturnModel content; its error message decides whether Process
	  // throws after saving.
	  QQReturnModel returnModel=new QQReturnModel();
	  returnModel.explainContent(temp);
	  if(isTrue){
	  	returnResult();
	  	runProcess();
	  }
	  m_controlModel.setState(1);
	  m_controlModel.setEndTime();
	  m_controlModel.save();
	  closeSocket();
	  if(returnModel.getErrorMessage().trim().length()>0)
	  throw new Exception(returnModel.getErrorMessage());
	  } finally {
		closeSocket();
	  }
	} 
	private void closeSocket(){
		try{
			if(fileInput!=null)
				fileInput.close();
				if(input!=null)
					  input.close();
				if(output!=null)
			      output.close();
				if(m_socket!=null)
					m_socket.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Writes the XML under an upload file name built from the object key id and records it as the
	 * source file. Any other source type writes nothing and leaves the source file name as it was.
	 */
	private void loadDataToFile()
	{
		Object obj=this.m_controlModel.getSourceDataModel();
		if(obj instanceof BillBaseOperationModel)
		{   
			BillBaseOperationModel model=(BillBaseOperationModel)obj;
			String fileName=SeverFilePath.getUpLoadFileName(String.valueOf(m_controlModel.getObjectKeyID()),"xml");
			writerFile(fileName,model);
			m_controlModel.setSourceFileName(fileName);
		}else if(obj instanceof ListDataSource)
		{
			String fileName=SeverFilePath.getUpLoadFileName(String.valueOf(m_controlModel.getObjectKeyID()),"xml");
			writerFile(fileName,(ListDataSource)obj);
			m_controlModel.setSourceFileName(fileName);
		}
	}
	/**
	 * The send order (content string, 8-byte length, then bytes) matches what the receiver reads.
	 * The length lets the receiver stop exactly at the end of the file, so the later "end" string
	 * is read separately.
	 */
	private void outFileRun() throws Exception {
			
        loadDataToFile();
        m_controlModel.save();
		input = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
		output = new DataOutputStream(m_socket.getOutputStream());
		fileInput=new DataInputStream(new BufferedInputStream(
				new BufferedInputStream(new FileInputStream(this.getModel().getSourceFileName()))));
        output.writeUTF(m_controlModel.getContent());
        output.writeLong(new File(this.getModel().getSourceFileName()).length());
        output.flush();
    
		int bufferSize=1024*1024;
		byte[] buf=new byte[bufferSize];
		double passedlen=0;
		int read=0;
		if(fileInput!=null) {
			 
			 while((read=fileInput.read(buf))!=-1)
			 {
			   passedlen+=read;
			         output.write(buf, 0, read) ;
			 }
			
		}
		try{ 
		output.flush(); } catch(Exception e)
		 	{
			e.printStackTrace();
		}
		
		

	}
	private void returnResult() {

	}

	//执行导出程序
	private void runProcess() { 
		

	}
	
	/**
	 * fillBodyValue2(i) loads row i into the field models, which saveOneRowData then serialises,
	 * so the fields must be read after each fill.
	 */
	private void saveData( ListDataSource model,PrintWriter pw) {
		int size=model.getRowCount();
		
		for(int i=0; i<size; i++){
			model.fillBodyValue2(i); 
			
			saveOneRowData(model.getFields(),pw);
		}
	}
	private void saveData( BillBaseOperationModel model,PrintWriter pw) { 
	
		
		int size=model.getReadlyRowCount();
		
		for(int i=0; i<size; i++){
			model.fillBodyValue2(i); 
			
			saveOneRowData(model.getEditModel().getFields(),pw);
		}
		
		
		
	}
	/**
	 * Writes one tab-indented RowData element with a name="value" attribute per field, for example
	 * <RowData code="A1" qty="2" />. Field names are written as they are, and a null value becomes
	 * the text null through string concatenation.
	 */
	private static void saveOneRowData(Vector fields,PrintWriter pw){
	      int size=fields.size();
	      pw.print("\t"+"<"+"RowData"+" ");
		  for( int i=0;i<size;i++) {
			 FieldModel field=(FieldModel)fields.get(i);
			 pw.print(field.getName()+"=\""+escapeAttr(field.getValueString())+"\" ");
		  }
		  pw.println("/>");
		}
	// 转义属性值中的 XML 特殊字符
	private static String escapeAttr(String value){
		if(value==null)
			return null;
		// For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; apostrophes pass through
		// unchanged because values are double-quoted.
		StringBuffer sb=new StringBuffer(value.length());
		for(int i=0;i<value.length();i++){
			char c=value.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * encoding starts empty, so the else branch sets it to UTF-8, the writer uses UTF-8, and the
	 * header reads <?xml version="1.0" encoding="UTF-8"  ?>. PrintWriter hides IO errors, so
	 * checkError after the flush turns a failed write into an exception, which is rethrown
	 * unchecked after closing.
	 */
	private  void writerFile(String fileName,ListDataSource model){
		
		File file = new File(fileName);
		PrintWriter pw = null;
		String encoding="";
		try {
			
			String fileencoding = "UTF-8";
			if(encoding!=null && !encoding.trim().equals(""))
			{
				fileencoding = encoding;
				if(fileencoding.equalsIgnoreCase("UTF-8"))
				{
					fileencoding = "UTF8";
				}
			}
			else
			{
				encoding="UTF-8";
			}
			if(!file.exists())
				file.createNewFile();
			String aFilename=file.getAbsolutePath();
			pw = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(aFilename), fileencoding));
			pw.print("<?xml version=\"1.0\"");
			if(encoding!=null && encoding.length()>0)
			{
				pw.print(" encoding=\""+encoding+"\" ");
			}
			pw.println(" ?>");
			pw.println("<"+"DATAS"+">");
			
			saveData(model, pw);
			pw.println("</"+"DATAS"+">");
			pw.flush();
			if(pw.checkError())
				throw new Exception("write failed: "+aFilename);
			pw.close();
			pw = null;			
		} catch (Exception ex) {
			if(pw!=null)
				pw.close();
			pw = null;
			throw new RuntimeException(ex);
		}finally {
			pw = null;
		}
	}
	/**
	 * Produces the same output as the list version, with rows taken from the bill edit model and
	 * bounded by getReadlyRowCount.
	 */
	private  void writerFile(String fileName,BillBaseOperationModel model){
		
		File file = new File(fileName);
		PrintWriter pw = null;
		String encoding="";
		try {
			
			String fileencoding = "UTF-8";
			if(encoding!=null && !encoding.trim().equals(""))
			{
				fileencoding = encoding;
				if(fileencoding.equalsIgnoreCase("UTF-8"))
				{
					fileencoding = "UTF8";
				}
			}
			else
			{
				encoding="UTF-8";
			}
			if(!file.exists())
				file.createNewFile();
			String aFilename=file.getAbsolutePath();
			pw = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(aFilename), fileencoding));
			pw.print("<?xml version=\"1.0\"");
			if(encoding!=null && encoding.length()>0)
			{
				pw.print(" encoding=\""+encoding+"\" ");
			}
			pw.println(" ?>");
			pw.println("<"+"DATAS"+">");
			
			saveData(model, pw);
			pw.println("</"+"DATAS"+">");
			pw.flush();
			if(pw.checkError())
				throw new Exception("write failed: "+aFilename);
			pw.close();
			pw = null;			
		} catch (Exception ex) {
			if(pw!=null)
				pw.close();
			pw = null;
			throw new RuntimeException(ex);
		}finally {
			pw = null;
		}
	}

}
