/*
 * Sends the control model's command content when running as a client and nothing when running as a
 * server, then calls the runProcess and returnResult hooks in that order.
 */
package com.braleria.netModel.process;

import com.braleria.netModel.comm.QQOutModel;

import java.io.DataOutputStream;
import java.net.Socket;

public class MmsPro extends CommPro {
	/**
	 * Set from the constructor; true suppresses sending the command line.
	 */
	private boolean m_isServer=false;
	public MmsPro(Socket value,QQOutModel model,boolean isSverver) {
		super(value,model);
		this.m_isServer=isSverver;
	}
	
	public void Process() throws Exception{
		// the client sends the command line that ServerProc reads
		if(!m_isServer){
			new DataOutputStream(m_socket.getOutputStream()).writeUTF(m_controlModel.getContent());
		}
		boolean isTrue=true;
		if(isTrue){
			this.runProcess();
			this.returnResult();
		}
	}

	private void returnResult() {
	}

	private void runProcess() {
	}
}
