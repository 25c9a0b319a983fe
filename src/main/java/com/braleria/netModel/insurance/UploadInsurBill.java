/*
 * Sends a file's raw bytes over a new TCP connection to the host and port named by the system
 * properties insurance.host and insurance.port, and reports the outcome as a string. Upload opens
 * the socket through createConnection, outFile writes the file and closes the socket, and Upload
 * then clears m_cs, so each call uses its own connection. No reply is read from the server.
 */
package com.braleria.netModel.insurance;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.Socket;

public class UploadInsurBill {
	private String ip;
	private int port;
	private Socket m_cs = null;

	public UploadInsurBill() {
		// the insurer's receiving server is a setting of this machine (-Dinsurance.host, -Dinsurance.port)
		ip = System.getProperty("insurance.host");
		// Integer.getInteger falls back to 8821 when the property is missing or not a number.
		port = Integer.getInteger("insurance.port", 8821).intValue();
		
	}

	/**
	 * Returns an empty string when outFile sent the file, else a message.
	 */
	public String Upload(String file) {
        boolean sent=false;
        try{
        	if(this.createConnection()){
        		   sent=outFile(m_cs,file);
        	}
            
        } catch (Exception ex) {
        	ex.printStackTrace();
        }finally{
        	try{
        		m_cs.close();
        	}catch(Exception ex){}
        	m_cs=null;
        }
        
        // For "7.xml", a failed send returns "上传失败:7.xml", which InsuranceIO stores as the error
        // message.
        return sent ? "" : "上传失败:" + file;
    }
	
	private boolean createConnection() {
        try {
        	m_cs = new Socket(ip, port);
        	return true;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
        
    }
	/**
	 * The whole file is read into one array sized by file.length(). Any exception returns false,
	 * and true means the bytes were written and flushed, not that the server accepted them.
	 */
	public static boolean outFile(Socket socket,String filePath){
        FileInputStream fis = null;
        File file = null;
        BufferedInputStream  bis = null;
        try {
        	file = new File(filePath);
        	byte[] mybytearray = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            bis.read(mybytearray, 0, mybytearray.length);
            OutputStream netOut = socket.getOutputStream();
            netOut.write(mybytearray, 0, mybytearray.length);
            
            netOut.flush();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
        	try{
        		fis.close();
        		socket.close();
        		file=null;
        	}catch(Exception ex){}
        }
        return true;
    }
}
