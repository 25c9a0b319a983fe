/*
 * Imports every file found in a load directory through a FileExplainModel, writing progress to an
 * appended log file and moving each processed file to a backup directory. readXML overrides the
 * defaults for system ID, menu ID, load and backup directories and log file name, and writeXML
 * writes the same attributes back. initMyObject must run before ExeLoad: it loads properties and
 * client constants and builds the model from an AhMenu, and ExeLoad does nothing while the model
 * is null. ExeLoad opens the log, calls FileLoad, which hands each file to fileExit for parsing,
 * counting and backup, then closes the log and drops the model.
 */
package com.braleria.model.inputData;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.define.ClientFileManage;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 作    用：从目录自动导入文件
 */

public class FileAutoLoad{
	/**系统ID**/
	private int m_idSystem 						= 4;
	/**菜单ID**/
	private int m_idMenu = 453;
    
	/** 需要导入的文件所在目录 **/
	private String m_FileLoadDir = "LoadDir";
	/** 导入完成后文件备份的目录 **/
	private String m_fileBackDir = "BackDir";
	/** 导入数据后产生的log文件名 **/
	private String m_logFileName = "loadFile.log";
    
	/**
	 * Null until initMyObject runs, and cleared again at the end of ExeLoad, so a second ExeLoad
	 * needs a new initMyObject.
	 */
	private FileExplainModel fileExpModel = null;
	/**
	 * Shared log writer; the logging methods use it without a null check, which ExeLoad makes
	 * possible by stopping first when it could not be opened.
	 */
	private PrintWriter s_out = null;
	
/**
 * FileAutoLoad 构造子注解。
 */
public FileAutoLoad() {
	super();
}
	/**
	 * 执行文件对数据库的导入
	 * 如果没有找到指定的文件，则产生log纪录安全退出
	 */
	public void ExeLoad(){
		if (null == fileExpModel) return;

		/** 建立log文件 **/
		initLogFile();
		// initLogFile leaves this null when the log cannot be opened, and the import is skipped.
		if (null == s_out) return;

		/** 导入文件 **/
		FileLoad();

		/** 关闭文件 **/
		if(s_out != null){
			s_out.flush();
			s_out.close();
		}
		// Dropping the model makes a repeated ExeLoad return at once.
		fileExpModel = null;
	}
        
	/**
	 * 读取文件内容到临时表，如读取成功则导入到编码库，
	 * 否则产生log纪录安全退出；文件由导入文件目录转移到备份目录
	 */
	private void FileLoad(){
		/** 建立备份文件目录 **/
		File dirBack = new File(this.m_fileBackDir);
		// Created up front so the backup step in fileExit has a target directory.
		if(!(dirBack.exists() && dirBack.isDirectory())){
			/** 创建目录 **/
			dirBack.mkdirs();
		}

		/** 打开文件加载目录 **/
		File dirLoad = new File(this.m_FileLoadDir);
		if(dirLoad.exists()){
			if(dirLoad.isDirectory()){
				String[] fileNames = dirLoad.list();
				int n = fileNames.length;

				/** 文件加载目录没有文件要退出 **/
				if(n == 0){
					// An empty directory still writes a log block: start time, the no-file message
					// and end time.
					fileExit("","");
				}

				/** 取需要导入的文件 **/
				for(int i=0;i<n;i++){
					// Builds the absolute path of the entry as load directory, separator, then the
					// bare name.
					String strFileName = new StringBuffer(dirLoad.getAbsolutePath()).append(File.separator).toString();
					String strTempFileName = fileNames[i];
					strFileName = new StringBuffer(strFileName).append(strTempFileName).toString();
					/**导入文件**/
					fileExit(strFileName,strTempFileName);
				}
			}else{
				s_out.println(BundleData.getSetString("不是导入文件目录！"));
			}
		}else{
			/** log纪录信息 **/
			s_out.println(BundleData.getSetString("导入文件目录不存在！"));
		}
	}
        
	/**
	 * 把要导入的文件导入到编码库中
	 * @param strFileName
	 */
	private void fileExit(String strFileName,String strTempFileName){
		/** 系统时间 **/
		Timestamp newTime = new Timestamp(System.currentTimeMillis());
		// Timestamp text ends in at least one fraction digit, so adding "00" and cutting at 23
		// characters always yields exactly three, e.g. a fraction of ".5" becomes ".500".
		String strTime = newTime.toString() + "00";

		/** log纪录开始时间 **/
		StringBuffer strLog = new StringBuffer();
		strLog.append(BundleData.getSetString("开始时间")).append("：");
		strLog.append(strTime.substring(0,23));
		s_out.println(strLog.toString());
		s_out.println(new StringBuffer().append(BundleData.getSetString("开始导入文件:")).append(strFileName).toString());

		// Only the empty name passed for an empty load directory takes the no-file branch.
		if(strFileName.trim().length() > 0 ){
			/** 把文件内容读到临时表 **/
			fileExpModel.exeExplain(strFileName,true);

			/** 错误记录写入log文件 **/
			saveErrToLog();
            
			/** 处理正确多少条纪录，错误多少条纪录 **/
			s_out.print(new StringBuffer().append(BundleData.getSetString("正确的记录有")).append(fileExpModel.getTrueCount()).append(BundleData.getSetString("条")).toString());
			s_out.print(new StringBuffer().append(BundleData.getSetString("错误的记录有")).append(fileExpModel.getFalseCount()).append(BundleData.getSetString("条")).toString());

			int nTrueCount = fileExpModel.getTrueCount();
			// Any failed record makes the reported import count 0, whatever the true count was.
			if(fileExpModel.getFalseCount() > 0){
				nTrueCount = 0;
			}

			/** 文件导入到编码库 **/
			s_out.println(new StringBuffer().append(BundleData.getSetString("导入的记录有")).append(nTrueCount).append(BundleData.getSetString("条")).toString());
                
			/** 文件备份 **/
			File oldFile = new File(strFileName);
			// The backup keeps the original bare file name inside the backup directory.
			strLog = new StringBuffer().append(this.m_fileBackDir).append(File.separator).append(strTempFileName);
			File newFile = new File(strLog.toString());
			FileUtil.backFile(oldFile,newFile);
                
			/** 删除需要导入的文件 **/
			oldFile.delete();
			s_out.println(new StringBuffer().append(BundleData.getSetString("备份文件到:")).append(newFile.getAbsolutePath()).toString());
		}else{
			s_out.println(BundleData.getSetString("导入文件目录下无文件！"));
		}

		/** log纪录结束时间 **/
		newTime = new Timestamp(System.currentTimeMillis());
		strTime = new StringBuffer().append(newTime.toString()).append("00").toString();
		strLog = new StringBuffer();
		strLog.append(BundleData.getSetString("结束时间："));
		strLog.append(strTime.substring(0,23));
		s_out.println(strLog.toString());
		s_out.println();
	}
    
	/**
	 * finalize method comment.
	 * @exception java.lang.Throwable The exception description.
	 */
	protected void finalize() throws java.lang.Throwable {
		fileExpModel = null;
		s_out 		 = null;
		
		super.finalize();
	}
	
	/**
	 * 描述：建立log文件
	 */
	private void initLogFile(){
		try{
			/** 建立log文件 **/
			String strName = this.m_logFileName;
			File f = new File(strName);
			if(!f.exists()){
				f.createNewFile();
			}
            
			/** 打开log文件 **/
			FileWriter fw = new FileWriter(strName,true);
			// Auto-flush is on, so every println reaches the file at once.
			s_out = new PrintWriter(fw, true);
			
		}catch(Exception e){
			e.printStackTrace();
			// A null writer signals ExeLoad to skip the import.
			s_out = null;
		}
	}
		
	/**
	 * 初始化解析类对象，对应字段
	 */
	public void initMyObject(){
		/** 读入系统属性资源文件 **/
		PLAFFile.initProperties();
		
		/** 读客户需要的常量 **/
		ClientFileManage.getMyObject(null).loadClientFile(false);

		// The menu built from the configured IDs supplies the system and barcode IDs the model is
		// created with.
		AhMenu  menu = new AhMenu(m_idMenu,this.m_idSystem);
		fileExpModel = new FileExplainModel(menu.getSystemID(),menu.getBarcodeID());
	}
	
	/**
	 * Each attribute is optional and a missing one keeps the current value; non-numeric idsystem
	 * or idmenu makes Integer.parseInt throw NumberFormatException.
	 */
	public void readXML(Node xmlNode){
		NamedNodeMap nodeAttribute = xmlNode.getAttributes();
		if (null == nodeAttribute)	return;
		
		/**系统ID**/
		if(nodeAttribute.getNamedItem("idsystem") != null){
			m_idSystem =  Integer.parseInt(nodeAttribute.getNamedItem("idsystem").getNodeValue());
		}
		
		/**菜单ID**/
		if(nodeAttribute.getNamedItem("idmenu") != null){
			m_idMenu =  Integer.parseInt(nodeAttribute.getNamedItem("idmenu").getNodeValue());
		}
		
		/**需要导入的文件所在目录**/
		if(nodeAttribute.getNamedItem("loaddir") != null){
			m_FileLoadDir =  nodeAttribute.getNamedItem("loaddir").getNodeValue();
		}
		
		/**导入完成后文件备份的目录**/
		if(nodeAttribute.getNamedItem("backdir") != null){
			m_fileBackDir =  nodeAttribute.getNamedItem("backdir").getNodeValue();
		}
		
		/** 导入数据后产生的log文件名 **/
		if(nodeAttribute.getNamedItem("logfilen") != null){
			m_logFileName = nodeAttribute.getNamedItem("logfilen").getNodeValue();
		}
	}
	
	/**
	 * 把错误记录写入log文件中
	 */
	private void saveErrToLog(){
		Vector vtOnefalse,vtFalse;
		vtFalse = fileExpModel.getFalseVector();
        
		int n = vtFalse.size();
		for(int i=0;i<n;i++){
			// Each failed row is a Vector of values, written on one line with a comma after every
			// value, e.g. ["a","b"] becomes "a,b,".
			vtOnefalse = (Vector)vtFalse.get(i);
			int count = vtOnefalse.size();
			for(int j=0;j<count;j++){
				s_out.print(vtOnefalse.get(j));
				s_out.print(",");
			}
			s_out.println();
		}
	}
	
	/**
	 * Writes the same attribute names readXML reads, so a written file loads back into the same
	 * settings.
	 */
	public void writeXML(PrintWriter pw){
		pw.println("\t<downloadfile");
		
		/**系统ID*/
		pw.println(new StringBuffer("\t\tidsystem=\"").append(m_idSystem).append("\""));
		
		/**菜单ID**/
		pw.println(new StringBuffer("\t\tidmenu=\"").append(m_idMenu).append("\""));
		
		/**需要导入的文件所在目录**/
		pw.println(new StringBuffer("\t\tloaddir=\"").append(m_FileLoadDir).append("\""));

		/**导入完成后文件备份的目录**/
		pw.println(new StringBuffer("\t\tbackdir=\"").append(m_fileBackDir).append("\""));
		
		/**导入数据后产生的log文件名 **/
		pw.println(new StringBuffer("\t\tlogfilen=\"").append(m_logFileName).append("\""));
		
		pw.println("\t\t>");
		pw.println("\t</downloadfile>");
	}
	
}
