/*
 * Sends a data source to the server as an XML file and reads back the import result. outFileRun
 * writes the source model to an upload file through writerFile, saves the control model, then
 * sends the command content, the file length and the file bytes. Process waits for the server's
 * acknowledgement, answers "end", reads the result content and records state 1 and an end time on
 * the control model. Streams and socket are closed in every case, and a non-blank error message in
 * the result is rethrown as an exception.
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

/**
 * <p>Description:客户端将服务器的数据转成xml二进制包经网络输送到服务器端</p>
 */
public class OutDataPro extends CommPro {
	private DataOutputStream output;
	private DataInputStream input;
	private DataInputStream fileInput;

	public OutDataPro(Socket value, QQOutModel model) {
		super(value, model);
	}

	public void Process() throws Exception {
		QQReturnModel returnModel = new QQReturnModel();
		try {
		this.outFileRun();
		// Any acknowledgement string, which InDataPro sends as "1", is answered with "end" so the
		// server starts parsing and importing.
		String isValidate = this.input.readUTF();
		boolean isTrue = false;
		if (isValidate != null) {
			this.output.writeUTF("end");
			isTrue = true;
		}
		String temp = this.input.readUTF();
		// explainContent loads the return number and error message from the server's result
		// content.
		returnModel.explainContent(temp);
		if (isTrue) {
			this.returnResult();
			this.runProcess();
		}
		// The control model is saved as finished before the error check below, so it is recorded
		// even when the import reported an error.
		this.m_controlModel.setState(1);
		this.m_controlModel.setEndTime();
		this.m_controlModel.save();
		} finally {
		this.closeSocket();
		}
		// The error is raised only after the socket has been closed in the finally block.
		if (returnModel.getErrorMessage().trim().length() > 0) {
			throw new Exception(returnModel.getErrorMessage());
		}
	}

	private void closeSocket() {
		try {
			if (this.fileInput != null) {
				this.fileInput.close();
			}
			if (this.input != null) {
				input.close();
			}
			if (this.output != null) {
				output.close();
			}
			if (m_socket != null) {
				m_socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void loadDataToFile() {
		// Only bill edit models and list data sources are exported; the upload file name comes
		// from the object key id with an xml extension and is stored on the control model so
		// outFileRun can open it.
		Object obj = this.m_controlModel.getSourceDataModel();
		if (obj instanceof BillBaseOperationModel) {
			BillBaseOperationModel model = (BillBaseOperationModel) obj;
			String fileName = SeverFilePath.getUpLoadFileName(String
					.valueOf(m_controlModel.getObjectKeyID()), "xml");
			this.writerFile(fileName, model);
			this.m_controlModel.setSourceFileName(fileName);
		} else if (obj instanceof ListDataSource) {
			String fileName = SeverFilePath.getUpLoadFileName(String
					.valueOf(m_controlModel.getObjectKeyID()), "xml");
			this.writerFile(fileName, (ListDataSource) obj);
			this.m_controlModel.setSourceFileName(fileName);
		}
	}

	private void outFileRun() throws Exception {
		this.loadDataToFile();
		this.m_controlModel.save();
		input = new DataInputStream(new BufferedInputStream(m_socket
				.getInputStream()));
		output = new DataOutputStream(m_socket.getOutputStream());

		fileInput = new DataInputStream(new BufferedInputStream(
				new BufferedInputStream(new FileInputStream(this.getModel()
						.getSourceFileName()))));
		// Order matters: the command content comes first for the receiving side to read, and the
		// long length tells InDataPro how many bytes to take before the "end" command.
		output.writeUTF(this.m_controlModel.getContent());
		output.writeLong(new File(this.getModel().getSourceFileName()).length());
		output.flush();

		int bufferSize = 1 * 1024 * 1024;
		byte[] buf = new byte[bufferSize];
		double passedlen = 0;
		int read = 0;
		if (fileInput != null) {
			// The whole file is copied until end of file, so its size must still match the length
			// sent above.
			while ((read = fileInput.read(buf)) != -1) {
				passedlen += read;
				output.write(buf, 0, read);
			}
		}
		try {
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void returnResult() {
	}

	private void runProcess() {
	}

	private void saveData(ListDataSource model, PrintWriter pw) {
		int size = model.getRowCount();
		for (int i = 0; i < size; i++) {
			// fillBodyValue2 loads row i into the model's field objects, which saveOneRowData then
			// reads, so the two calls stay paired per row.
			model.fillBodyValue2(i);
			this.saveOneRowData(model.getFields(), pw);
		}
	}

	private void saveData(BillBaseOperationModel model, PrintWriter pw) {
		// getReadlyRowCount gives the number of bill rows to export.
		int size = model.getReadlyRowCount();
		for (int i = 0; i < size; i++) {
			model.fillBodyValue2(i);
			this.saveOneRowData(model.getEditModel().getFields(), pw);
		}
	}

	/**
	 * Writes one self-closing RowData element with each field as a name="value" attribute, and a
	 * null value becomes the text "null": a field code holding A&B gives <RowData code="A&amp;B"
	 * />. Attribute names are written unchanged and become InDataPro's columns.
	 */
	private static void saveOneRowData(Vector fields, PrintWriter pw) {
		int size = fields.size();
		pw.print("\t<RowData ");
		for (int i = 0; i < size; i++) {
			FieldModel field = (FieldModel) fields.get(i);
			pw.print(field.getName() + "=\"" + escapeXml(String.valueOf(field.getValueString())) + "\" ");
		}
		pw.println("/>");
	}

	// 转义属性值中的XML特殊字符
	private static String escapeXml(String value) {
		// The ampersand is replaced first so the entities added afterwards are not escaped again:
		// "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void writerFile(String fileName, ListDataSource model) {
		File file = new File(fileName);
		PrintWriter pw = null;
		String encoding = "";
		try {
			// The header declares UTF-8 and the writer encodes in UTF-8, so the receiving parser
			// decodes the file as written.
			String fileencoding = "UTF-8";
			if (encoding == null || encoding.trim().equals("")) {
				encoding = "UTF-8";
			} else {
				fileencoding = encoding;
				if (fileencoding.equalsIgnoreCase("UTF-8")) {
					fileencoding = "UTF8";
				}
			}
			if (!file.exists())
				file.createNewFile();
			String aFilename = file.getAbsolutePath();
			// FileOutputStream truncates an existing upload file, so each export replaces the
			// previous content.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					aFilename), fileencoding)); // 文件不存在的情况下，生成一个空文件
			pw.print("<?xml version=\"1.0\"");
			if (encoding != null && encoding.length() > 0)
				pw.print(" encoding=\"" + encoding + "\" ");
			pw.println(" ?>");
			pw.println("<DATAS>");
			this.saveData(model, pw);
			pw.println("</DATAS>");
			pw.flush();
			// PrintWriter hides write errors, so checkError is the only sign of a failed write;
			// any failure closes the writer and is rethrown unchecked.
			if (pw.checkError())
				throw new Exception("write failed: " + aFilename);
			pw.close();
			pw = null;
		} catch (Exception e) {
			if (pw != null)
				pw.close();
			pw = null;
			throw new RuntimeException(e);
		} finally {
			pw = null;
		}
	}

	/**
	 * Same file layout as the list version, with rows taken from the bill edit model.
	 */
	private void writerFile(String fileName, BillBaseOperationModel model) {
		File file = new File(fileName);
		PrintWriter pw = null;
		String encoding = "";
		try {
			String fileencoding = "UTF-8";
			if (encoding == null || encoding.trim().equals("")) {
				encoding = "UTF-8";
			} else {
				fileencoding = encoding;
				if (fileencoding.equalsIgnoreCase("UTF-8")) {
					fileencoding = "UTF8";
				}
			}
			if (!file.exists())
				file.createNewFile();
			String aFilename = file.getAbsolutePath();
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					aFilename), fileencoding)); // 文件不存在的情况下，生成一个空文件
			pw.print("<?xml version=\"1.0\"");
			if (encoding != null && encoding.length() > 0)
				pw.print(" encoding=\"" + encoding + "\" ");
			pw.println(" ?>");
			pw.println("<DATAS>");
			this.saveData(model, pw);
			pw.println("</DATAS>");
			pw.flush();
			if (pw.checkError())
				throw new Exception("write failed: " + aFilename);
			pw.close();
			pw = null;
		} catch (Exception e) {
			if (pw != null)
				pw.close();
			pw = null;
			throw new RuntimeException(e);
		} finally {
			pw = null;
		}
	}
}
