/*
 * Copies the body of an HTTP resource into a local file, keeping the latest status or error text
 * in the public message field. createFile opens the connection, streams bytes into the file, then
 * closes the output, the input and the connection in that order. Its return is true only if the
 * copy and the final flush and close all succeed.
 */
package com.braleria.thirdModel.sms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片文件
 */
public class DownLoadFile
{
	public String message = "";

	/**
	 * 建立图片文件
	 * 
	 * @param fileUrl
	 *            文件的网址
	 * @param filePathAndName
	 *            存贮位置及文件名称
	 * 
	 * @throws Exception
	 */
	public boolean createFile(String fileUrl, String filePathAndName) throws Exception
	{
		boolean isCreated = false;
		URL urlfile = null;
		HttpURLConnection httpUrl = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		File f = new File(filePathAndName);
		try
		{
			urlfile = new URL(fileUrl);
			httpUrl = (HttpURLConnection) urlfile.openConnection();
			httpUrl.connect();
			bis = new BufferedInputStream(httpUrl.getInputStream());

		}
		catch (Exception e)
		{
			e.printStackTrace();
			message = e.toString();
		}
		try
		{
			bos = new BufferedOutputStream(new FileOutputStream(f));
			// Reads in chunks of 1 << 20 = 1,048,576 bytes; only the first len bytes of each read
			// are written, so a 300-byte final read writes just 300 bytes.
			int size = 1 << 20;
			byte[] b = new byte[size];
			int len;
			while ((len = bis.read(b)) != -1)
			{
				bos.write(b, 0, len);
			}
			isCreated = true;
			message = new StringBuffer(fileUrl).append(" 采集成功！文件已存储至：").append(filePathAndName).toString();
		}
		catch (Exception e)
		{
			isCreated = false;
			message = e.toString();
			// The exception still propagates, but the finally blocks below close both streams and
			// disconnect first.
			throw e;
		}
		finally
		{
			try
			{
				if (bos != null)
				{
					bos.flush();
					bos.close();
				}

			}
			catch (Exception e)
			{
				// A failure to flush or close the output file replaces the success text in message
				// and makes the return value false.
				isCreated = false;
				message = e.toString();

			}
			finally
			{
				try
				{
					if (bis != null)
					{
						bis.close();
					}
				}
				catch (Exception e)
				{
					message = e.toString();
				}
				// Disconnect runs even when closing either stream failed.
				if (httpUrl != null)
				{
					httpUrl.disconnect();
				}
			}

		}
		return isCreated;

	}

	public String getMessage()
	{
		return message;
	}

	public static void main(String args[])
	{
		final String s1 = "http://club.gamvan.com/club/GVimgs/mainLogo.gif";
		final String s2 = "E:/MYJAVA/1.jpg";
		DownLoadFile fo = null;
		try
		{
			fo = new DownLoadFile();
			fo.createFile(s1, s2);
			System.out.println(fo.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
