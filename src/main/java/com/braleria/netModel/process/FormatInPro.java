/*
 * Receives a length-prefixed file over a socket and stores it at the model's save file name
 * without parsing it. Process acknowledges the bytes with "1" and reads the sender's "end". It
 * then writes a QQReturnModel back, with number 1 and the message if anything threw, and closes
 * the streams and socket.
 */
package com.braleria.netModel.process;

import com.braleria.netModel.comm.FileControlModel;
import com.braleria.netModel.comm.QQReturnModel;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.net.Socket;

public class FormatInPro extends CommPro {
	private DataInputStream input;
	private DataOutputStream output;
	private DataOutputStream fileOutput;
	public FormatInPro(Socket value, FileControlModel model,
			DataInputStream inputStream) {

		super(value, model);
		input = inputStream;
	}

	@Override
	public void Process() throws Exception { 
		QQReturnModel model = this.getReturnModel();
		try {
			inDataFile();
			String lastRequest = input.readUTF();
			// Nothing runs on "end"; the reply written in the finally is the only response.
			if (lastRequest != null && "end".equals(lastRequest)) {
 			 	
			}
		} catch (Exception ex) {
			model.setReturnNo(1);
			model.setErrorMessage(ex.getLocalizedMessage());

		} finally {
			try {
				output.writeUTF(model.getContent());
				output.flush();
			} finally {
				closeSocket();
			}
		}
	}

	private void closeSocket() {
		try {

			if (fileOutput != null)
				fileOutput.close();
			if (input != null)
				input.close();
			if (output != null)
				output.close();
			if (m_socket != null)
				m_socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private QQReturnModel getReturnModel() {
		return new QQReturnModel();
	}

	/**
	 * Copies exactly the announced length in reads of at most 1 MiB. Bytes still buffered in
	 * fileOutput are written out when closeSocket closes it.
	 */
	private void inDataFile() throws Exception {
		output = new DataOutputStream(m_socket.getOutputStream());
		String filePath = ((FileControlModel) this.getModel())
				.getSaveFileName();
		fileOutput = new DataOutputStream(new BufferedOutputStream(
				new BufferedOutputStream(new FileOutputStream(filePath))));

		int bufferSize = 1024 * 1024;
		byte[] buf = new byte[bufferSize];
		double passedlen = 0;
		int read = 0;
		if (input != null) {

			// FormatOutPro sends the file's length first, so the end command that follows is not read
			long size = input.readLong();
			while (passedlen < size && (read = input.read(buf, 0,
					(int) Math.min(bufferSize, size - passedlen))) != -1) {
				passedlen += read;
				fileOutput.write(buf, 0, read);
			}
			output.writeUTF("1");
			output.flush();
		}

	}
}
