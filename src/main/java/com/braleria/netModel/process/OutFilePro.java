/*
 * Client side of a plain file upload: it sends the control model's command content, hands the
 * source file to ClientFunction.outFile, and only on a true result runs the runProcess and
 * returnResult hooks.
 */
package com.braleria.netModel.process;

import com.braleria.netModel.comm.ClientFunction;
import com.braleria.netModel.comm.QQOutModel;

import java.io.DataOutputStream;
import java.net.Socket;

public class OutFilePro extends CommPro{

	public OutFilePro(Socket value,QQOutModel model) {
		super(value,model);
	}
	
	
	public void Process() throws Exception{
		// ServerProc reads the command line before the file
		new DataOutputStream(this.getSocket().getOutputStream()).writeUTF(this.getModel().getContent());
		if(ClientFunction.outFile(this.getSocket(),this.getModel().getSourceFileName(),true)){
			this.runProcess();
			this.returnResult();
		}
	}

	private void returnResult() {
	}

	private void runProcess() {
	}
	
	
}
