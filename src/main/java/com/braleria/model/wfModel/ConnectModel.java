/*
 * Holds the connections that lead into or out of one activity, as loaded by WFProcessDefDB, which
 * passes each stored connection to loadConnItem. getDefaultConn picks the default connection once
 * and keeps it.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.wfDB.WFProcessDefDB;

import java.util.Vector;

/**
 连接点模型，处理上一流程的所有信息
 */
public class ConnectModel
{
	private Vector m_items=new Vector(2);
	private ConnItem m_defConn=null;
	/**
	 构造函数，加载指向某一活动过程的所有连接点
	 */
	public ConnectModel(int fromID,int toActivityID)
	{
		WFProcessDefDB.loadConnItemTo(this,toActivityID);
	}//
    /**
     * 构造函数，获取某一活动过程的所有连接点
     */
	public ConnectModel(int fromActivityID)
	{
		WFProcessDefDB.loadConnItem(this,fromActivityID);
	}//
    /**
     * 获取当前的默认连接点项目
     */
	public ConnItem getDefaultConn()
	{
		if(null==this.m_defConn)
		{
			// With exactly one connection it is the default whatever its flag says; otherwise the
			// last flagged item wins, and an empty list or one with no flagged item gives null,
			// which is worked out again on the next call.
			if(this.m_items.size()!=1)
			{
				int size=this.m_items.size();
				for(int i=0;i<size;i++)
				{
					ConnItem item=(ConnItem)this.m_items.get(i);
					if(item.isDefualt())
						this.m_defConn=item;
				}//
			}else
			{
				this.m_defConn=(ConnItem)this.m_items.get(0);
			}
		}//
		return this.m_defConn;
	}//
    /**
     * 获取当前的数据集合
     */
	public Vector getItems()
	{
		return this.m_items;
	}//
   /**
    * 加载一个连接点的所有信息
    */
	public void loadConnItem(int idkey,int fromID,int toID,String name,boolean isDefault,int priorityid,
                        String condition,String memo,int idProcesss,String title,String fromName,String toName,String content)
	{
		ConnItem item=new ConnItem(idkey, fromID, toID,name,  isDefault,  priorityid,
                  condition, memo,  idProcesss,title, fromName, toName,content);
		m_items.add(item);
	}//
}//
