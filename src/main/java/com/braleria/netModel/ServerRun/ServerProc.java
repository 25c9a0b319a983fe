/*
 * Serves one accepted socket on its own thread. run calls exePro, which reads a UTF command string
 * and parses it into a FileControlModel. It then passes the socket, the model and the stream to
 * the in-processor that matches the command. Afterwards the model is marked state 1, given an end
 * time and saved. Any failure is printed, and the socket is closed in finally.
 */
package com.braleria.netModel.ServerRun;

import com.braleria.netModel.comm.FileControlModel;
import com.braleria.netModel.process.DataInPro;
import com.braleria.netModel.process.FormatInPro;
import com.braleria.netModel.process.InFilePro;
import com.braleria.netModel.process.MmsPro;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.Socket;

public class ServerProc extends Thread{
   private Socket m_socket=null;

    public ServerProc(Socket socket){
        m_socket=socket;
    }

    public void exePro(){
    try{

     // FormatInPro, DataInPro and InFilePro get this same stream. A second stream on the socket
     // would miss bytes already buffered here.
     DataInputStream in = new DataInputStream(
     new BufferedInputStream(m_socket.getInputStream()));


        //命令行字串
        String command=in.readUTF();
        FileControlModel controlModel= new FileControlModel();
        controlModel.explainContent(command);
        String cmd=controlModel.getCommand();

        // Matching ignores case. An unmatched command runs no processor but still falls through to
        // the save below.
        if(cmd.equalsIgnoreCase(NetConstant.FORMAT_UP)  ){
         FormatInPro   pro=new  FormatInPro(m_socket,controlModel,in);
         pro.Process();
        }
        else if( cmd.equalsIgnoreCase(NetConstant.DATA_UP) ){
         DataInPro   pro=new  DataInPro(m_socket,controlModel,in);
         pro.Process();
        }
        else   if (cmd.equalsIgnoreCase(NetConstant.UPFILE)){
         InFilePro pro=new InFilePro(m_socket,controlModel,in);
         pro.Process();
        }
        else   if (cmd.equalsIgnoreCase(NetConstant.MMS)){
         // MmsPro gets no stream here, and its flag is true where ClientPro passes false.
         MmsPro pro=new MmsPro(m_socket,controlModel,true);
         pro.Process();
        }

        controlModel.setState(1);//完成控制模型
        controlModel.setEndTime();   //结束时间
        // This is skipped if a processor throws, because the exception jumps to the catch.
        controlModel.save();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            try{
                m_socket.close();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
      }

    public void run(){
      exePro();
    }




}
