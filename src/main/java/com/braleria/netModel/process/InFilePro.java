package com.braleria.netModel.process;

import com.braleria.netModel.comm.ClientFunction;
import com.braleria.netModel.comm.FileControlModel;

import java.net.Socket;

public class InFilePro extends CommPro {

	public InFilePro(Socket value,FileControlModel model) {
		super(value,model);
	}

	public void Process() throws Exception {
		boolean isTrue = ClientFunction.saveFile(this.getSocket(),
				(FileControlModel) this.getModel());
		if (isTrue) {
			this.runProcess();
			this.returnResult();
		}
	}

	private void returnResult() {
	}

	private void runProcess() {
	}
}
