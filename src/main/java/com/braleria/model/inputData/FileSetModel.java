package com.braleria.model.inputData;

import com.braleria.model.Util.AFileSet;
import com.braleria.model.Util.Misc;
import com.braleria.netModel.ServerRun.ServerStart;

import java.io.File;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 作    用：导入文件设置，读取设置后执行自动导入
 */
public class FileSetModel extends AFileSet {
	private FileAutoLoad m_fileAutoLoad 		    = null; //导入文件设置类;
	private String  	 m_fileSet 	                = "DownLoadFileSet.fxml";	//导入文件设置XML文件名;
		
	/**
	 * FileSetModel constructor comment.
	 */
	public FileSetModel(String strFileName) {
		m_fileAutoLoad = new FileAutoLoad();
		
		try {
			// A blank name takes the default DownLoadFileSet.fxml; a missing file is written with the
			// current defaults instead of running an import.
			if (strFileName.trim().length() > 0)
				this.m_fileSet = strFileName;

			/** 文件是否存在 **/
			m_file = new File(m_fileSet);
			boolean isFileNotExits = !m_file.exists();
			// Order matters: readXmlFile fills the import settings, initMyObject uses them, and
			// only then does ExeLoad run.
			if(!isFileNotExits){	/**文件存在**/
				this.readXmlFile();
				this.m_fileAutoLoad.initMyObject();
				this.m_fileAutoLoad.ExeLoad();
			}else{					/**文件不存在**/
				// Writes the current defaults out so they can be edited. No import happens on this
				// run.
				this.saveXMLFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * finalize method comment.
	 * @exception java.lang.Throwable The exception description.
	 */
	protected void finalize() throws java.lang.Throwable {
		m_fileAutoLoad 		= null;
		
		super.finalize();
	}
	
	/**
	 * 从XML文件提供内容;
	 * @param aNode
	 */
	protected void loadFileFromXml(Node aNode){
		if(aNode.getNodeType()==Node.ELEMENT_NODE && aNode.getNodeName().equals("Tabs")){
			/****需要导入文件设置**/
			NodeList list_child = aNode.getChildNodes();
			for(int ck=0;ck<list_child.getLength();ck++){
				Node bandNode = list_child.item(ck);
				// Every downloadfile child is read into the same object, so when there are
				// several, the last one wins.
				if(bandNode.getNodeName().equalsIgnoreCase("downloadfile")){
					m_fileAutoLoad.readXML(bandNode);
				}
			}
		}
	}


	public static void main(String[] args) {
		String name="";
		boolean isNew = true;
		// The first argument, if given, is the path of the settings file.
		if (args.length > 0) name = args[0];
		// the program's start opens the own database and loads the models that the import reads;
		// its timer would keep this one-shot run alive, so the run ends here
		ServerStart.init();
		new FileSetModel(name);
		Misc.exitSystem();
	}


	/**
	 * 导出导入文件设置，输出到XML文件
	 */
	protected void writeXMLObjects(PrintWriter out) {
		out.println(" <Tabs>");	
		this.m_fileAutoLoad.writeXML(out);
		out.println("  </Tabs>");
	}
		
		
}
