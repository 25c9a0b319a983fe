/*
 * Sends an existing source file over a socket with the same handshake as DataOutPro, but without
 * generating the file first. outFileRun saves the control model and sends its content string, the
 * file length and the bytes. Process then reads the reply, sends "end", reads the receiver's
 * QQReturnModel and marks the control model state 1 with an end time. The socket is closed in the
 * finally before a non-blank error message is thrown.
 */
package com.braleria.netModel.process;

import com.braleria.netModel.comm.QQOutModel;
import com.braleria.netModel.comm.QQReturnModel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

public class FormatOutPro extends CommPro {
	
	 private DataInputStream input;
	 private DataOutputStream output;
	 private DataInputStream fileInput;
	public FormatOutPro(Socket value, QQOutModel model) {
		super(value, model);
	}

	public void Process() throws Exception {
	  // Created before the try so that its error message can still be checked after the finally
	  // has closed the socket.
	  QQReturnModel returnModel=new QQReturnModel();
	  try{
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
	  returnModel.explainContent(temp);
	  if(isTrue){
	  	returnResult();
	  	runProcess();
	  }
	  m_controlModel.setState(1);
	  m_controlModel.setEndTime();
	  m_controlModel.save();
	  }finally{
	  closeSocket();
	  }
	  if(returnModel.getErrorMessage().trim().length()>0)
	  throw new Exception(returnModel.getErrorMessage());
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
	 * The source file name must already be set on the model, since nothing here writes the file.
	 */
	private void outFileRun() throws Exception {
			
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
	
	

}
