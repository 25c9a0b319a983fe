/*
 * Opens a file with the program Windows links to it, through rundll32. The method returns false on
 * other systems or when launching throws.
 */
package com.braleria.model.Util;

import java.io.File;

public class ArchesFileEdit {

/**
 *  用win默认的方式打开 文件
 * @param fileName
 */
	public static boolean runFile(String fileName)
	{
		File tempFile = null;
		Process p = null;
		// only supported on Windows systems

		String os_name =  System.getProperty("os.name").toUpperCase();

		// Any os.name containing WINDOWS or NT is accepted.
		if ((os_name.indexOf("WINDOWS") < 0)&&(os_name.indexOf("NT")<0))
		{
			return false;
		}
		
		try
		{
			tempFile = new File(fileName);
			p = Runtime.getRuntime().exec(new StringBuffer().append("rundll32 SHELL32.DLL,ShellExec_RunDLL \"").append(tempFile).append("\"").toString());
			
			// Blocks until rundll32 exits. A true result means only that the launch command ran
			// without an exception.
			p.waitFor();
		}
		catch (Exception E)
		{
			return false;
		}
		return true;
		
	}
}
