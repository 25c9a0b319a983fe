/*
 * Server side of a plain file upload: ClientFunction.saveFile stores the incoming file described
 * by the control model from the stream the caller supplies, and only a true result leads to the
 * runProcess and returnResult hooks.
 */
package com.braleria.netModel.process;

import com.braleria.netModel.comm.ClientFunction;
import com.braleria.netModel.comm.FileControlModel;

import java.io.DataInputStream;
import java.net.Socket;

public class InFilePro extends CommPro {

	private DataInputStream input;

	public InFilePro(Socket value,FileControlModel model,DataInputStream inputStream) {
		super(value,model);
		input = inputStream;
	}

	public void Process() throws Exception {
		if (ClientFunction.saveFile(this.getSocket(),
				(FileControlModel) this.getModel(), input)) {
			this.runProcess();
			this.returnResult();
		}
	}

	private void returnResult() {
	}

	private void runProcess() {
	}
}
