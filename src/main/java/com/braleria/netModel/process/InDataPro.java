/*
 * Receives an XML data file over a socket on the server side and imports its rows as bills.
 * Process runs the steps in order: inDataFile saves the length-prefixed file and answers "1"; once
 * the client sends "end", explainData parses the file and traverse and readField turn each RowData
 * element into a row of m_datas. runProcess then groups those rows by the bill key through
 * setBillDatas and saves one bill per group. The column list names and the row stores m_datas and
 * billDatas are shared state filled in that order, and the result content is written back before
 * the socket is closed.
 */
package com.braleria.netModel.process;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.ListDataRowModel;
import com.braleria.model.wfRun.WFRunFunction;
import com.braleria.netModel.comm.FileControlModel;
import com.braleria.netModel.comm.QQReturnModel;
import com.braleria.netModel.define.ChangeItem;
import com.braleria.netModel.define.ChangeItemModel;
import com.braleria.netModel.define.FieldItem;
import com.braleria.netModel.define.FieldItemModel;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * Description:服务器端接收客户端xml通讯包处理，并转化成函定义的格式
 * </p>
 */
public class InDataPro extends CommPro {

	private DataOutputStream output;
	private DataInputStream input;
	private DataOutputStream fileOutput;
	/**
	 * Column names taken from the first RowData element; each row in m_datas holds its values at
	 * the same positions as these names.
	 */
	private Vector names = new Vector(2);
	private Vector m_datas; // 多行数据
	/**
	 * Maps a key field value to the Vector of m_datas rows that make up one bill, or "One" to all
	 * rows when there is exactly one row.
	 */
	private Map billDatas; // 按业务流程编号分解开的数据
	/**
	 * True until the first RowData element has been read, so only that element defines the
	 * columns.
	 */
	private boolean isStart = true;

	/**
	 * 构造函数
	 * 
	 * @param value
	 *            Socket
	 */
	public InDataPro(Socket value,FileControlModel model,DataInputStream inputStream) {
		super(value,model);
		m_datas = new Vector(2);
		billDatas = new HashMap(2);
		isStart = true;
		// The input stream comes from the caller; inDataFile reads the file length and bytes from
		// it, and Process then reads the closing command from it.
		this.input=inputStream;
	}

	public void Process() throws Exception {
		QQReturnModel returnModel = this.getReturnModel();
		try {
			inDataFile(); 
			// The client sends "end" after it receives the "1" acknowledgement; any other string
			// skips parsing and import, but the reply below is still written.
			String lastRequest=this.input.readUTF();
			if(lastRequest!=null&&"end".equals(lastRequest)){
				isStart = true;
				explainData();
				this.runProcess(returnModel);
				this.returnResult();
			}
		} catch (Exception ex) {
			// Failures in any step are reported to the client as return number 1 with the
			// exception message instead of being thrown.
			returnModel.setReturnNo(1);
			returnModel.setErrorMessage(ex.getLocalizedMessage());
		} finally {
			try {
				// Runs on failure too, so the client waiting for this string after "end" receives
				// the result content before the streams close.
				output.writeUTF(returnModel.getContent());
				output.flush();
			} finally {
				this.closeSocket();
			}
		}
	}

	private void closeSocket() {
		try {
			if (fileOutput != null) {
				fileOutput.close();
			}
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
			if (m_socket != null) {
				m_socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void explainData() throws Exception {
		FileControlModel dataModel = (FileControlModel) this.getModel();
		String fileName = dataModel.getSaveFileName();
		File file = new File(fileName);
		// A missing save file is not an error: the method returns and m_datas stays empty.
		if (!file.exists()) {
			return;
		}
		try {
			DOMParser parser = new DOMParser();
			// 接收的数据文件不含DOCTYPE声明
			parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			parser.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(
						String publicId, String systemId)
						throws SAXException, IOException {
					InputSource inputSource = null;
					if (systemId != null) {
						String dtd = null;
						ClassLoader classLoader = getClass().getClassLoader();
						URL url = null;
						if (classLoader != null) {
							url = classLoader.getResource(dtd);
							if (url == null) {
								classLoader = getClass().getClassLoader();
							}
						}
						InputStream is = classLoader.getResourceAsStream(dtd);
						if (is != null) {
							InputStreamReader isr = new InputStreamReader(is);
							inputSource = new InputSource(isr);
						}
					}
					return inputSource;
				}
			});
			String fileUri = "";
			fileUri = (null == file || null == file.toURI()) ? "" : file
					.toURI().toString();
			// The file is parsed from its URI, and traverse then walks the whole tree from the
			// root element.
			parser.parse(fileUri);
			Document document = parser.getDocument();
			this.traverse(document.getDocumentElement());
		} catch (IOException iOException) {
			throw iOException;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Case-insensitive linear search over names; returns the first matching position, or -1, which
	 * callers treat as a column the data does not have.
	 */
	private int getNameCol(String name) {
		int size = this.names.size();
		for (int i = 0; i < size; i++) {
			String temp = (String) this.names.get(i);
			if (temp.equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private QQReturnModel getReturnModel() {
		// Each call builds a new model, so Process keeps the one instance it gets for the whole
		// exchange.
		return new QQReturnModel();
	}

	private void inDataFile() throws Exception {
		// The reply stream is opened here because the "1" acknowledgement is written at the end of
		// this method.
		output = new DataOutputStream(m_socket.getOutputStream());
		String filePath = ((FileControlModel) this.getModel())
				.getSaveFileName();
		fileOutput = new DataOutputStream(
				new BufferedOutputStream(new BufferedOutputStream(
						new FileOutputStream(filePath))));
		// With a 1 MB buffer a 2.5 MB file arrives in reads of at most 1 MB, 1 MB and 0.5 MB,
		// since each read is capped at size minus passedlen.
		int bufferSize = 1 * 1024 * 1024;
		byte[] buf = new byte[bufferSize];
		double passedlen = 0;
		int read = 0;

		if (input != null) {
			// OutDataPro sends the file's length first, so the end command that follows is not read
			long size = input.readLong();
			// The loop also ends if the stream reaches end of file before size bytes have arrived.
			while (passedlen < size && (read = input.read(buf, 0,
					(int) Math.min(bufferSize, size - passedlen))) != -1) {
				passedlen += read;
				fileOutput.write(buf, 0, read);
			}
            // The file is closed before acknowledging, so explainData sees all of it; OutDataPro
            // waits for this "1" before it sends "end".
            fileOutput.close();
            this.output.writeUTF("1");
            this.output.flush();
		}
	}

	/**
	 * Turns the configured condition into a check rule against the current bill edit model and
	 * evaluates it as a logical expression; runProcess uses it for whole bills and
	 * setBillOneEditValue for single lines.
	 */
	private boolean isExists(String condition, BillBaseOperationModel editModel) {
		String express = DataCheck.getCheckRule(condition, editModel
				.getEditModel(), null);
		return MinDBUtil.exeLogicExpress(express, null);
	}

	// 取得节点属性-字段列表
	private void readField(NamedNodeMap nnm, boolean isStart) {
		int size = nnm.getLength();
		if (isStart) {
			for (int i = 0; i < size; i++) {
				String name = nnm.item(i).getNodeName();
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		Vector rowData = new Vector(this.names.size());
		for (int i = 0; i < this.names.size(); i++) {
			rowData.add(null);
		}
		for (int i = 0; i < size; i++) {
			String name = nnm.item(i).getNodeName();
			String value = nnm.item(i).getNodeValue();
			int col = this.getNameCol(name);
			if (col != -1) {
				rowData.set(col, value);
			}
		}
		m_datas.add(rowData);
	}

	private void returnResult() {
	}

	private void runProcess(QQReturnModel returnModel) throws Exception {
		FileControlModel model = (FileControlModel) this.getModel();
		ChangeItemModel changeModel = new ChangeItemModel();
		// The conversion definition is looked up by sender company, command, type, system, object
		// key and operation; without one the result is set to error 1 and nothing is imported.
		ChangeItem changeItem = changeModel.getChangeItem(model
				.getFromCompanyID(), model.getCommand(), model.getType(), model
				.getSystemID(), model.getObjectKeyID(), model.getOperation());
		if (null == changeItem) {
			returnModel.setErrorMessage("数据转化格式未定义，请和有关人员定义后再使用");
			returnModel.setReturnNo(1);
			return;
		}
		int idSystem = changeItem.getSystemMyID();
		int idObject = changeItem.getObjectMyID();
		int idBill = 0;
		int idList = 0;
		String type = changeItem.getFromType();
		// For BILL types the bill edit model is loaded for the target system and bill, and rows
		// are grouped by that bill's key field.
		if (type.equalsIgnoreCase("BILL")) {
			idBill = idObject;
			idList = 0;
			BillBaseOperationModel editModel = WFRunFunction
					.getBillEditModel(idSystem, idBill, "", null);
			editModel.setLoadData(true);
			this.setBillDatas(editModel.getEditModel().getKeyField().getName(),
					changeItem);
			// An empty grouping while rows exist means the key field has no mapping or no matching
			// column, so the import stops with error 1.
			if (this.billDatas.isEmpty() && !m_datas.isEmpty()) {
				returnModel.setErrorMessage("关键字段未找到对应的数据列，无法导入");
				returnModel.setReturnNo(1);
				return;
			}
			Object[] values = this.billDatas.values().toArray();
			int count = values.length;
			// Each group becomes one new bill with one body row per data row, in the group's row
			// order.
			for (int j = 0; j < count; j++) {
				Vector datas = (Vector) values[j];
				editModel.addNew();
				int size = datas.size();
				for (int i = 0; i < size; i++) {
					editModel.addBodyRow();
					setBillOneEditValue(editModel, changeItem, i, datas);
				}
				// When the existence expression holds, the bill is put in state 1 before it is
				// saved with the configured button.
				if (this.isExists(changeItem.getExistExpress(), editModel)) {
					editModel.setState(1);
				}
				editModel.saveEditDataBut(changeItem.getButID(), changeItem
						.getSystemMyID());
			}
		} else {
			idBill = 0;
			idList = idObject;
		}
	}

	private void setBillDatas(String keyName, ChangeItem changeItem) {
		int size = this.m_datas.size();
		// A single row is stored as one bill under "One" without needing the key mapping.
		if (size == 1) {
			this.billDatas.put("One", m_datas);
			return;
		}
		FieldItemModel model = changeItem.getFieldModel();
		FieldItem item = model.getField(keyName);
		if (null == item) {
			return;
		}
		// The key field's source column name is trimmed before lookup; with no mapping or no such
		// column billDatas is left empty.
		String fromName = item.getFromFieldName().trim();
		int col = this.getNameCol(fromName);
		if (col == -1) {
			return;
		}
		// Distinct key values are collected first, then each gets the rows carrying it, with null
		// equal to null: rows with keys A, B, A give A to [row 0, row 2] and B to [row 1]. As
		// billDatas is a HashMap, bills need not be saved in first-seen order.
		Vector keys = new Vector(2);
		for (int i = 0; i < size; i++) {
			Vector dataRow = (Vector) m_datas.get(i);
			Object value = dataRow.get(col);
			if (!keys.contains(value)) {
				keys.add(value);
			}
		}
		int count = keys.size();
		for (int k = 0; k < count; k++) {
			Object objkey = keys.get(k);
			Vector oneBill = new Vector(2);
			for (int i = 0; i < size; i++) {
				Vector dataRow = (Vector) m_datas.get(i);
				Object value = dataRow.get(col);
				if (value == null ? objkey == null : value.equals(objkey)) {
					oneBill.add(dataRow);
				}
			}
			billDatas.put(objkey, oneBill);
		}
	}

	private void setBillOneEditValue(BillBaseOperationModel editModel,
			ChangeItem changeItem, int row, Vector datas) {
		FieldItemModel model = changeItem.getFieldModel();
		// Body row "row" of the edit model is filled from datas.get(row) using every field mapping
		// in turn.
		Vector dataRow = (Vector) datas.get(row);
		int size = model.getRowCount();
		for (int i = 0; i < size; i++) {
			FieldItem item = model.getField(i);
			String fromName = item.getFromFieldName().trim();
			// A non-blank value expression takes precedence over the source column: its value is
			// taken from m_ctx and written only when non-null.
			if (item.getValueExpress().trim().length() > 0) {
				Object value = m_ctx.get(item.getValueExpress());
				String toField = item.getFieldName();
				if (value != null) {
					editModel.loadBillValue(row, toField, value);
				}
			} else if (fromName.length() > 0) {
				// Mapped column values are written even when null; a source name that is not among
				// the columns is printed and skipped.
				int col = this.getNameCol(fromName);
				if (col != -1) {
					Object value = dataRow.get(col);
					String toField = item.getFieldName();
					editModel.loadBillValue(row, toField, value);
				} else {
					System.out.println(fromName);
				}
			}
		}
		// When the line existence expression holds, the operation row at the same index is marked
		// with setUpdateState.
		if (this.isExists(changeItem.getLineExistExpress(), editModel)) {
			Vector operation = editModel.getOperationData();
			ListDataRowModel operationItem = (ListDataRowModel) operation
					.elementAt(row);
			operationItem.setUpdateState();
		}
		editModel.fillEditValue();
	}

	/**
	 * Depth-first walk in document order, so rows enter m_datas in file order; a RowData element
	 * at any depth is read, and the DATAS root only contributes its children.
	 */
	private void traverse(Node node) {

		// 只处理 RowData 元素节点
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			if (!node.getNodeName().equals("DATAS")) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (node.getNodeName().equals("RowData")) {
						NamedNodeMap nnm = node.getAttributes();
						//一次性读出字段
						this.readField(nnm,this.isStart);
						// Cleared after the first row so later rows cannot add columns.
						isStart = false;
					}
				}
			}
		}

		NodeList children = node.getChildNodes();
		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				this.traverse(children.item(i));
			}
		}
	}
}
