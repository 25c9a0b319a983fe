/*
 * Gathers this machine's MAC address, host name and IP address once. It does so by parsing the
 * text output of the Windows command ipconfig /all in the private constructor, and keeps the
 * results in a lazily created singleton. isCan and isCanDesign compare the values they are given
 * against it, and their MAC check runs ipconfig again. Private helpers write a VBScript that puts
 * the MAC, disk signature and processor ID on the clipboard, launch that script, and parse the
 * clipboard text back.
 */
package com.braleria.model.define;

import com.braleria.model.Util.Misc;
import com.braleria.model.Util.ReportExportUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>
 * 用户的基本信息
 */
public class AMyWork {
	private String m_IP = " ";
	private String m_Name = " ";
	private String m_mac = " ";

	/**
	 * Runs ipconfig /all again and returns true at the first Physical Address line whose value
	 * equals macIn, ignoring case; if starting or reading the command fails, the result is false.
	 */
	public boolean checkMac(String macIn) { 
        Process pro = null;
        Runtime r = Runtime.getRuntime();
        String line;
        try {
            String command = "ipconfig /all";
            pro = r.exec(command);
            BufferedReader buf = new BufferedReader(
                    new InputStreamReader(pro.getInputStream()));

            line = buf.readLine();
            while (line != null) { 
                String nextLine = buf.readLine(); 
                // Only a label that starts after column 0 counts, because the test is indexOf > 0.
                if (line.indexOf("Physical Address") > 0) { 
                    int index = line.indexOf("Physical Address");
                    // The value is read from 36 characters past where the label starts; a shorter
                    // line throws, and that throw ends the scan with false.
                    index = index + 36;
                    String macAddress = line.substring(index);
                    macAddress = macAddress.trim();
                    // Dashes become colons, so macIn must use colons, e.g. 00-1A-2B is compared as
                    // 00:1A:2B.
                    macAddress = macAddress.replace('-', ':');
                    if (macAddress.equalsIgnoreCase(macIn)){
                    	return true ;
                    }
                }
                line = nextLine;
            }
            buf.close();
            pro.waitFor();
        } catch (Exception ex) {
        	return false ;
        }
        return false ;
    }
	 
	/**
	 * 收集用户的硬件储存的相关信息
	 * 
	 */
	private static void createVBs2(String fileName) {
		File file = new File(fileName);
		BufferedWriter out = null;
		try {
			// 脚本把网卡MAC、硬盘签名和CPU编号写入剪切板
			out = new BufferedWriter(new FileWriter(file));
			out.write(" strComputer = \".\"" + Misc.getCrf());
			out.write(" strOut = \"\"" + Misc.getCrf());
			out.write(" Set objWMIService = GetObject( \"winmgmts:\" _"
					+ Misc.getCrf());
			out.write("     &\"{impersonationLevel=impersonate}!\\\\\" & strComputer & \"\\root\\cimv2\")"
					+ Misc.getCrf());
			out.write(" Set colItems = objWMIService.ExecQuery _" + Misc.getCrf());
			out.write("     (\" select * from Win32_NetworkAdapterConfiguration where IPEnabled=TRUE\")"
					+ Misc.getCrf());
			out.write(" For Each objItem in colItems" + Misc.getCrf());
			out.write("     strOut = strOut & \"MAC Address: \"& objItem.MACAddress &vbcrlf"
					+ Misc.getCrf());
			out.write(" Next" + Misc.getCrf());
			out.write(" Set colDiskDrives = objWMIService.ExecQuery _ "
					+ Misc.getCrf());
			out.write("     (\" select * from Win32_DiskDrive\")" + Misc.getCrf());
			out.write(" For each objDiskDrive in colDiskDrives" + Misc.getCrf());
			out.write("     strOut = strOut & \"Signature: \"& objDiskDrive.Signature &vbcrlf"
					+ Misc.getCrf());
			out.write(" Next" + Misc.getCrf());
			out.write(" Set colItems = objWMIService.ExecQuery _ " + Misc.getCrf());
			out.write("     (\" SELECT * FROM Win32_Processor\")" + Misc.getCrf());
			out.write(" For Each objItem in colItems" + Misc.getCrf());
			out.write("     strOut = strOut & \"Processor ID: \"& objItem.ProcessorId&vbcrlf"
					+ Misc.getCrf());
			out.write(" Next" + Misc.getCrf());
			out.write(" Set objIE = CreateObject(\"InternetExplorer.Application\")"
					+ Misc.getCrf());
			out.write(" objIE.Navigate(\"about:blank\")" + Misc.getCrf());
			out
					.write(" objIE.document.parentwindow.clipboardData.SetData \"text\", strOut "
							+ Misc.getCrf());
			out.write(" objIE.Quit" + Misc.getCrf());
			out.flush();
			out.close();
			out = null;
		} catch (IOException e) {
			e.printStackTrace();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		} finally {
			out = null;
		} // end try 

	}

	/**
	 * Removes the test.vbs that runSrciptVB2 writes to the export folder; the result of the delete
	 * is ignored.
	 */
	private static void deleteFile2() {
		String path = ReportExportUtil.getExportFilePath();
		path = path + "\\" + "test.vbs";
		File file = new File(path);
		file.delete();
	}

	public String getIP(){
		
		return m_IP;

	}

	
	public String getMac(){
		
			return m_mac;

		}
	
	/**
	 * The first call runs the constructor, which runs ipconfig; later calls return that same
	 * instance.
	 */
	public static AMyWork getMyWork() {
		if (null == m_myObject ){
			m_myObject = new AMyWork() ;
		}
		return m_myObject ;
	}

	public String getName(){
		
			return m_Name;

		}

	private static AMyWork m_myObject = null;

	/**
	 * Private, so instances only come from getMyWork; the fields are filled here once and are
	 * never refreshed.
	 */
	private AMyWork() {
		this.setWorkItem();
	}
 

	/**
	 * The MAC must match, and then either the host name or the IP must match, ignoring case; e.g.
	 * the right MAC and name with a wrong IP still passes.
	 */
	public static boolean  isCan(String Mac, String Name ,String ip) {
		AMyWork  m_workItem =  getMyWork();
		boolean isCheckMac = m_workItem.checkMac(Mac);
		if (isCheckMac == true && 
				(m_workItem.getName().equalsIgnoreCase(Name) ||
				  m_workItem.getIP().equalsIgnoreCase(ip)
				 )){ 
            
            return true ;
		}
		return false ;
	}
  
	/**
	 * Both the MAC and the host name must match; the IP plays no part.
	 */
	public static boolean  isCanDesign(String Mac, String Name ) {
		AMyWork  m_workItem =  getMyWork();
		boolean isCheckMac = m_workItem.checkMac(Mac);
		if (isCheckMac == true && 
				
				   m_workItem.getName().equalsIgnoreCase(Name)
				 
				){ 
            
            return true ;
		}
		return false ;
	}

	/**
	 * Writes test.vbs into the export path, launches it through rundll32 ShellExec_RunDLL and
	 * waits for that process. The result is false only if launching or waiting throws; a failure
	 * inside createVBs2 does not change it.
	 */
	private  static boolean runSrciptVB2() {
		String path = ReportExportUtil.getExportFilePath();
		path = path + "\\" + "test.vbs";
		AMyWork.createVBs2(path);
		boolean bl = true;
		Process pr = null;
		try {
			String runexport = "rundll32 SHELL32.DLL,ShellExec_RunDLL \"" + path
					+ "\"";
			pr = Runtime.getRuntime().exec(runexport);
			pr.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			bl = false;
		}
		return bl;
	}
 
/**
 * Scans every ipconfig line for three labels, each read 36 characters past the label's start. A
 * later match overwrites an earlier one, so with several adapters the last one listed wins. Any
 * exception is swallowed, and fields never found keep their single-space default.
 */
private void  setWorkItem (){
	 
	Process pro = null;
    Runtime r = Runtime.getRuntime();
    String line;
    try {
        String command = "ipconfig /all";
        pro = r.exec(command);
        BufferedReader buf = new BufferedReader(
                new InputStreamReader(pro.getInputStream()));

        line = buf.readLine();
        while (line != null) { 
            String nextLine = buf.readLine(); 
            if (line.indexOf("Physical Address") > 0) { 
                int index = line.indexOf("Physical Address");
                index = index + 36;
                String macAddress = line.substring(index);
                macAddress = macAddress.trim();
                m_mac = macAddress.replace('-', ':');
            }
            if (line.indexOf("Host Name") > 0) { 
                int index = line.indexOf("Host Name");
                index = index + 36;
                String name = line.substring(index);
                m_Name = name.trim();
                
            }
            if (line.indexOf("IP Address") > 0) { 
                int index = line.indexOf("IP Address");
                index = index + 36;
                String name = line.substring(index);
                m_IP = name.trim();
                
            }
            line = nextLine;
        }
        buf.close();
        pro.waitFor();
    } catch (Exception ex) {
    }
    // no ipconfig off Windows: the host name is the machine's name there
    if (m_Name.trim().length() == 0) {
        // The single-space default trims to empty, so this fallback runs whenever no Host Name
        // line was parsed.
        try {
            m_Name = java.net.InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
        }
    }

// CMD命令   ipconfig /all
	
}

/**
 * Parses the clipboard text that the script writes: the value on the first line after MAC Address:
 * goes to item through setMac. It then finds the Signature and Processor ID lines and reads their
 * values into temp1 only.
 */
private boolean workstation(WorkItem item)
{	 
	
	boolean isReturnValue = false ;
	
	// 解析剪切板中脚本输出的 MAC Address / Signature / Processor ID 各行
	String temp = this.getVBS();
	
	
	int index = temp.indexOf("\n");
	int index2 = -1 ;
	String temp1 = "" ;
	int length = 0 ;
	// Nothing is parsed when the text has no newline or begins with one; e.g. an empty clipboard
	// gives index -1.
	if (index>0){
		temp1 = temp.substring(0,index);
		index2 =temp1.indexOf("MAC Address:");
		length = "MAC Address:".length() ;
		if (index2>=0){
			String macip = temp1.substring(index2+length).trim() ;
			item.setMac(macip) ;
			index = temp.indexOf("\n");
			// temp keeps everything from the first newline onward, so the later searches begin
			// after the MAC line.
			temp = temp.substring(index) ; 
			
		
		}
		
		index2 =temp.indexOf("Signature:");
		temp = temp.substring(index2);
		
		index2 =temp.indexOf("Signature:");
		length = "Signature:".length() ;
		index = temp.indexOf("\n");
		if (index2>=0){
			// Takes the text between the end of the Signature label and the next newline.
			temp1 = temp.substring(index2+length,index).trim() ;
			temp = temp.substring(index);
		}
		
		
		
		index2 = temp.indexOf("Processor ID:");
		temp = temp.substring(index2);
		
		index2 =temp.indexOf("Processor ID:");
		length = "Processor ID:".length() ;
		if (index2>=0){
			temp1 = temp.substring(index2+length).trim() ;
		}
		
	}
	
	return isReturnValue  ;
}

	/**
	 * Returns the system clipboard's text, or an empty string when the clipboard holds no string
	 * or reading it fails.
	 */
	private String getVBS() {

		String tempValue = "";
		try {

			// 剪切板

			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();

			Transferable contents = clipboard.getContents(this);

			if (contents != null
					&& contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {

				tempValue = (String) contents
						.getTransferData(DataFlavor.stringFlavor);
			}

		} catch (Exception ex) {

			ex.printStackTrace();

		}
		return tempValue;

	}
}
