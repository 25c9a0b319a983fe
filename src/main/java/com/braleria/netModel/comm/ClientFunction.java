/*
 * Moves whole files over a socket in one of two directions. outFile reads a local file into memory
 * and writes it to the socket's output stream. saveFile reads a given input stream into a fixed
 * buffer and writes what arrived to the path a FileControlModel supplies. Both print the stack
 * trace and return false on an exception. outFile closes the socket only when asked; saveFile
 * always closes it.
 */
package com.braleria.netModel.comm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientFunction {

  /**
   * Sizes the array from File.length cast to int and fills it with one read call. It then writes
   * the array to the socket and flushes. The socket is closed in finally only when isend is true,
   * so a caller passing false can keep writing on it.
   */
  public static boolean outFile(Socket socket, String FileName, boolean isend) {
    FileInputStream fis = null;
    File my_File = null;
    BufferedInputStream bis = null;
    try {
      my_File = new File(FileName);
      byte[] mybytearray = new byte[(int) my_File.length()];
      fis = new FileInputStream(my_File);
      bis = new BufferedInputStream(fis);
      bis.read(mybytearray, 0, mybytearray.length); // 将文件读入字节数组
      OutputStream netOut = socket.getOutputStream();
      netOut.write(mybytearray, 0, mybytearray.length); // 将文件输出
      netOut.flush();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
        if (isend) {
          socket.close();
        }
        my_File = null;
      } catch (Exception e1) {
      }
    }
    return true;
  }

  /**
   * Reads from is, not from the socket, until end of stream or until the 6022386-byte buffer is
   * full. It then writes the bytes received to model.getSaveFileName(). For example, a stream that
   * yields 3000 bytes and ends gives current=3000 and a 3000-byte file. A null socket returns
   * false before any file is created. Otherwise the socket is closed in finally whatever the
   * outcome.
   */
  public static boolean saveFile(Socket socket, FileControlModel model, InputStream is) {
    if (socket == null) {
      return false;
    }
    final int filesize = 6022386; // 接收缓冲区的大小
    int bytesRead;
    int current = 0;
    byte[] mybytearray = new byte[filesize];// 新建一个字节数组
    DataInputStream dis = null;
    String newFile;// 设定要接
    // 收来的文件的路径
    BufferedOutputStream bos = null;
    FileOutputStream fos = null;

    try {
      newFile = model.getSaveFileName();
      fos = new FileOutputStream(newFile);
      bos = new BufferedOutputStream(fos);
      bytesRead = is.read(mybytearray, 0, mybytearray.length);
      // Turns an end-of-stream -1 into 0 so current stays a valid offset. The next read in the
      // loop then sees -1 again and stops.
      current = Math.max(bytesRead, 0);
      do{
        bytesRead = is.read(mybytearray, current,
                                (mybytearray.length - current));
        if (bytesRead >= 0){
          current += bytesRead;
        }
      } while (bytesRead > -1 && current < mybytearray.length) ;

      bos.write(mybytearray, 0, current);
      bos.flush();
      bos.close();
    }catch (Exception ex){
      ex.printStackTrace();
      return false;
    } finally {
      try{
        if (dis != null) {
          dis.close();
        }
        if (bos != null) {
          bos.close();
        }
        if (fos != null) {
          fos.close();
        }
        socket.close();
      } catch (Exception e1) {
      }
      dis = null;
      bos = null;
      fos = null;
    }
    return true;
  }

}
