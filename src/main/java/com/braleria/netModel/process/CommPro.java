/*
 * Base for the socket transfer steps. A subclass keeps the socket and a QQOutModel given at
 * construction, and m_ctx is filled with the sender's company, business, user and QQ values so
 * that imported fields can take them by placeholder key.
 */
package com.braleria.netModel.process;

import com.braleria.netModel.comm.QQOutModel;

import java.net.Socket;
import java.util.Properties;

public abstract class CommPro {

	  protected QQOutModel m_controlModel=null;
	  protected  Properties m_ctx=new Properties();
	  protected  Socket m_socket=null;
	  public CommPro(Socket value,QQOutModel model) {
	    m_socket = value;
	    m_controlModel=model;
	    initCtx(model);
	  }
	  public CommPro()
	  {
		   
	  }


	  /**
	   * 执行处理过程
	   * @exception Exception
	   */
	  public abstract void Process() throws Exception;
	  public QQOutModel getModel()
	  {
		  return m_controlModel;
	  }
	  public Socket getSocket()
	  {
		  return m_socket;
	  }
	  /**
	   * These keys are what DataInPro looks up when a field has a value expression. The
	   * no-argument constructor skips this step and leaves m_ctx empty.
	   */
	  private void initCtx(QQOutModel model)
	  {
		   m_ctx.put("##FROM_COMPANYID##",String.valueOf(model.getFromCompanyID()));
		   m_ctx.put("##FROM_BUSINESSID##",String.valueOf(model.getFromBusinessID()));
		   m_ctx.put("##FROM_USER##", String.valueOf(model.getFromUser())); 
		   m_ctx.put("##FROM_USERQQ##", String.valueOf(model.getFromQQ()));
	  }

	}
