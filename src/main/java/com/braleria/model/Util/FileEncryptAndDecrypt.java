/*
 * Encrypts or decrypts a text file line by line with Secure. Each line is transformed separately
 * and written, followed by Misc.getCrf(), to temp.txt in the file's directory. FileUtil.backFile
 * is then called with temp.txt and the original file, and temp.txt is deleted afterwards.
 */
package com.braleria.model.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 对文件内容进行加密和解密
 */
public class FileEncryptAndDecrypt {
	/**
	 * @param file
	 *            需要解密的文件
	 */
	public static void fileDecrypt(File file) {
		operationContext(file, false);
	}

	/**
	 * @param srcFile
	 *            为需要解密的文件全路径 如：E:\\task\\1.txt
	 */
	public static void fileDecrypt(String srcFile) {
		File file = new File(srcFile);
		fileDecrypt(file);
	}

	/**
	 * @param file
	 *            需要加密的文件
	 */
	public static void fileEncrypt(File file) {
		operationContext(file, true);
	}

	/**
	 * @param srcFile
	 *            为需要加密的文件全路径 如：E:\\task\\1.txt
	 */
	public static void fileEncrypt(String srcFile) {
		File file = new File(srcFile);
		fileEncrypt(file);
	}

	public static void main(String[] args) {
		String fileName = "";
		System.out.print(fileName);
	}

	/**
	 * @param file
	 *            需要操作的文件
	 * @param isEncrypt
	 *            true 加密 false 解密
	 */
	private static void operationContext(File file, boolean isEncrypt) {
		// A file with no parent path puts temp.txt in the working directory. An existing temp.txt
		// there is truncated by FileWriter and later deleted.
		File temp = new File(file.getParent(), "temp.txt");
		FileReader filereader = null;
		BufferedReader reader = null;
		BufferedWriter Writer = null;
		String readline = "";
		String valueLine = "";
		try {
			filereader = new FileReader(file);
			reader = new BufferedReader(filereader);
			if (!temp.exists()) {
				temp.createNewFile();
			}
			Writer = new BufferedWriter(new FileWriter(temp));
			while (true) {
				readline = reader.readLine();
				if (null == readline)
					break;
				if (isEncrypt) {
					valueLine = Secure.encrypt(readline);
				} else {
					valueLine = Secure.decrypt(readline);
				}
				Writer.write(new StringBuffer(valueLine).append(Misc.getCrf()).toString());
			}
			reader.close();
			Writer.flush();
			Writer.close();
			// If reading or transforming throws, control skips this call, so the original file is
			// left as it was and temp.txt is still removed below.
			FileUtil.backFile(temp, file);
		} catch (IOException ioex) {

		} catch (Exception ioex) {

		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
			try {
				if (Writer != null)
					Writer.close();
			} catch (IOException e) {
			}
			filereader = null;
			reader = null;
			Writer = null;
		}
		temp.delete();
		temp = null;
	}
}
