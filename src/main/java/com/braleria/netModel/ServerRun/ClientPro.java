package com.braleria.netModel.ServerRun;

import com.braleria.netModel.comm.QQOutModel;
import com.braleria.netModel.process.DataOutPro;
import com.braleria.netModel.process.FormatOutPro;
import com.braleria.netModel.process.MmsPro;
import com.braleria.netModel.process.OutFilePro;

import java.net.Socket;

public class ClientPro{
    private QQOutModel m_item;
    private int port=ServerStart.PORT;
    private String ip="127.0.0.1";
    private Socket m_cs=null;

    public ClientPro(){
    }


    private boolean createConnection(){
    try{
        m_cs=new Socket(ip,port);
        return true;
    }
    catch(Exception e){
        e.printStackTrace();
        return false;
    }

    }

    /**
     * Commands are matched case-insensitively, and an unmatched command sends nothing. DATA_UP and
     * UPFILE run checkFileSize before their processor.
     */
    private void execCommand() throws Exception{
    try{
       String cmd=m_item.getCommand();
       if(cmd.equalsIgnoreCase(NetConstant.FORMAT_UP) ){
          FormatOutPro  pro=new FormatOutPro(m_cs,m_item);
          pro.Process();
        }
        else if(cmd.equalsIgnoreCase(NetConstant.DATA_UP) ){
          m_item.checkFileSize();
          DataOutPro  pro=new DataOutPro(m_cs,m_item);
          pro.Process();
        }
        else if(cmd.equalsIgnoreCase(NetConstant.UPFILE) ){
          m_item.checkFileSize();
          OutFilePro  pro=new OutFilePro(m_cs,m_item);
          pro.Process();
        }
        else if(cmd.equalsIgnoreCase(NetConstant.MMS) ){
          MmsPro  pro=new MmsPro(m_cs,m_item,false);
          pro.Process();
        }

    }
    catch(Exception e){
    throw e;
    }
    }

    public void execPro(QQOutModel inmodel) throws Exception{
    m_item=inmodel;
    try{
     // If the connection fails, a stack trace is printed and an exception is thrown to the caller.
     if(createConnection())
       execCommand();
     else
       throw new Exception("Cannot connect to server "+ip+":"+port);
    }
    catch(Exception e){
     throw e;
    }
    finally{
       try{
          // After a failed connect, m_cs is null. The exception from closing it is swallowed, so
          // the original exception still reaches the caller.
          m_cs.close();

       }
       catch(Exception e){

            }
       m_cs=null;
    }

    }


}
