/*
 * Describes one connection between two activities of a process, giving the source and target ids
 * and names, a condition expression, a default flag, a priority and the owning process id. It
 * tracks an edit state, where 0 is new, 1 modified, 2 deleted and 3 unchanged, which save passes
 * to WFProcessDefDB.saveConnItem. Items loaded through the full constructor start unchanged, while
 * the no-argument constructor leaves them new. setState never moves an item out of state 0, and
 * only the title, source-name and target-name setters mark an item as modified.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.wfDB.WFProcessDefDB;
import com.braleria.model.Util.Log;

import java.sql.Connection;

/**
 * 连接点的定义
 */
public class ConnItem
{
	//主键ID
	private int m_idkey=0;
	//条件
	private String m_Conditiion=" ";
	//名称
	private String m_name=" ";
	//描述
	private String m_memo=" ";
	//是否为默认项目
	private boolean m_isDefault=false;
	//连接头起点
	private int m_idFrom=0;
	//连接头终点
	private int m_idTo=0;
	//优先级ID
	private int m_priorityID=0;
	//父节点ID，流程ID
	private int m_idParent=0;
	//标题
	private String m_title=" ";
	//起点名称
	private String m_fromName=" ";
	//终点名称
	private String m_toName=" ";
	//当前运行计数
	private int m_runState=0;//即当前为第几处理
	//数据修改状态 0 - 新增项目  1 - 修改项目  2 - 删除项目  3 - 未修改项目
	private int m_state=0;

	public ConnItem(int idkey,int fromID,int toID,String name,boolean isDefault,int priorityid,
                        String condition,String memo,int idProcesss,String title,String fromName,String toName,
                        String content)
	{
		// The extra content is parsed before any field is assigned from the arguments.
		explainContent(content);
		this.m_idkey=idkey;
		this.m_fromName=fromName;
		this.m_toName=toName;
		this.m_Conditiion=condition;
		this.m_title=title;
		this.m_name=name;
		this.m_memo=memo;
		this.m_isDefault=isDefault;
		this.m_idFrom=fromID;
		this.m_idTo=toID;
		this.m_priorityID=priorityid;
		this.m_idParent=idProcesss;
		// Items built from stored data start as unchanged.
		this.m_state=3;
	}//

	public ConnItem()
	{
	}//
    /**
     * 解释附加内容，各字段以"###"分隔
     */
	private void explainContent(String value)
	{
		if(null==value || value.trim().length()==0)
			return ;
		String content=value.trim();
		String split="###";
		// Splits on "###": for "a###b###c" the loop handles "a" and "b" and the final call handles
		// "c"; a string that starts with "###" has index 0, so the loop stops and the whole rest
		// goes to one call.
		while(content.indexOf(split)>0)
		{			
			int index=content.indexOf(split);
			String segment=content.substring(0,index);
			content=content.substring(index+split.length());
			explainField(segment);
		}
		explainField(content);
	}//

    /**
     * 解释字段
     */
	private void explainField(String segment)
	{
		if(segment.startsWith("fileName=")//处理 FileName
				|| segment.startsWith("createor=")) // 创建人
		{
						
		}
	}//
	
	/**
	 获取当前的判断表达式
	 */
	public String getConditiion()
	{
		return this.m_Conditiion;
	}//
    /**
     * 获取附加内容
     */
	public String getContent()
	{
		StringBuffer content=new StringBuffer();
		String split="###";
		return content.toString();
	}//
	
	/**
	 获取出发点ID
	 */
	public int getFromID()
	{
		return this.m_idFrom;
	}//

	/**
	 获取出发点名称
	 */
	public String getFromName()
	{
		return this.m_fromName;
	}//

	/**
	 获取当前的主键ID
	 */	
	public int getKeyID()
	{
		return this.m_idkey;
	}//

	/**
	 获取当前的描述
	 */
	public String getMemo()
	{
		return this.m_memo;
	}//

	/**
	 获取当前的名字
	 */
	public String getName()
	{
		return this.m_name;
	}//

	public int getParentID()
	{
		return this.m_idParent;
	}//

	public int getPriorityID()
	{
		return this.m_priorityID;
	}//

	/**
	 获取当前数据处理状态
	 */
	public int getRunState()
	{
		return this.m_runState;
	}//
    /**
     * 获取当前状态
     */
	public int getState()
	{
		return this.m_state;
	}//
    /**
     * 获取当前标题
     */
	public String getTitle()
	{
		return this.m_title;
	}//

	public int getToID()
	{
		return this.m_idTo;
	}//

	public String getToName()
	{
		return this.m_toName;
	}//

    /**
     * 是否当前的连接头为默认连接头
     */
	public boolean isDefualt()
	{
		return this.m_isDefault;
	}//

    /**
     * 保存当前的数据项目
     */
	public void save(Connection conn) throws Exception
	{
		try
		{
			WFProcessDefDB.saveConnItem(this,conn);
			// New and modified items become unchanged after a successful save; an item in state 2
			// keeps that state.
			if(this.getState()==1 || this.getState()==0)
				this.m_state=3;
		}catch(Exception ex)
		{
			// The error is logged and rethrown; the state stays as it was, so the item can be
			// saved again.
			Log.error("save",ex);
			throw ex;
		}
	}//

    /**
     * 设置条件表达式
     */
	public void setConditiion(String value)
	{
		this.m_Conditiion=value;
	}//

    /**
     * 设置当前的连接头为，默认连接
     */
	public void setDefault(boolean value)
	{
		this.m_isDefault=value;
	}//

    /**
     * 设置出发点环节ID
     */
	public void setFromID(int value)
	{
		this.m_idFrom=value;
	}//

    /**
     * 设置出发点环节名称
     */
	public void setFromName(String value)
	{
		// A change in letter case alone does not mark the item modified; a null value counts as a
		// change.
		if(!this.m_fromName.equalsIgnoreCase(value))
			this.setState(1);
		this.m_fromName=value;
	}//

    /**
     * 设置主键ID
     */
	public void setKeyID(int value)
	{
		this.m_idkey=value;
	}//

    /**
     * 设置描述
     */
	public void setMemo(String value)
	{
		this.m_memo=value;
	}//

    /**
     * 设置当前名称
     */
	public void setName(String value)
	{
		this.m_name=value;
	}//

    /**
     * 设置父节点ID
     */
	public void setParentID(int value)
	{
		this.m_idParent=value;
	}//

    /**
     * 设置优先级ID
     */
	public void setPriorityID(int value)
	{
		this.m_priorityID=value;
	}//
    /**
     * 设置当前的运行状态
     */
	public void setRunState(int value)
	{
		this.m_runState=value;
	}//
    /**
     * 设置当前的状态，新增项目保持不变
     */
	public void setState(int value)
	{
		// A new item (state 0) stays new whatever value is passed, so it is still inserted rather
		// than updated when saved.
		if(this.m_state!=0)
			this.m_state=value;
	}//
    /**
     * 设置当前的标题
     */
	public void setTitle(String value)
	{
		if(!this.m_title.equalsIgnoreCase(value))
			this.setState(1);
		this.m_title=value;
	}//

    /**
     * 设置当前的终点ID
     */
	public void setToID(int value)
	{
		this.m_idTo=value;
	}//

    /**
     * 设置当前的终点名称
     */
	public void setToName(String value)
	{
		if(!this.m_toName.equalsIgnoreCase(value))
			this.setState(1);
		this.m_toName=value;
	}//

	public String toString()
	{
		// Lists that display items through toString show the connection name.
		return this.m_name;
	}//
}//
