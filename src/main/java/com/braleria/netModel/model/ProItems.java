package com.braleria.netModel.model;

import java.util.Date;
import java.util.Vector;

/**
 * @function 业务流程主表对应的属性
 */
public class ProItems {
	/**
	 * @var 流程信息
	 */
	private Vector m_items=null;
	/**
	 * @var 发出方QQ
	 */
	private String m_fromQQNo = "";
	/**
	 * @var 原始文件名
	 */
	private String m_fromFileName = "";
	/**
	 * @var 当前文件名
	 */
	private String m_curFileName = "";
	/**
	 * @var 来源类型
	 */
	private String m_typeSource = "";
	/**
	 * @var 接收方QQN列表
	 */
	private String m_toQQNos = "";
	/**
	 * @function 构造函数
	 */
	@SuppressWarnings("unchecked")
	public ProItems() {
		// m_fromQQNo is not reset here and keeps its "" initialiser until setFromQQ is called.
		this.m_fromFileName = ""; 
		this.m_curFileName = "";   
		this.m_typeSource = "";   
		this.m_toQQNos = "";       
		// Starts empty with room for two items and grows as needed.
		this.m_items = new Vector(2);
	}
	/**
	 * @function 返回属性：当前文件名
	 * @return 当前文件名
	 */
	public String getCurFileName () {
		return this.m_curFileName;
	}
	/**
	 * @function 返回属性：原始文件名
	 * @return 原始文件名
	 */
	public String getFromFileName () {
		return this.m_fromFileName;
	}
	/**
	 * @function 返回属性：发出方QQ
	 * @return 发出方QQ
	 */
	public String getFromQQ () {
		return this.m_fromQQNo;
	}
	
	/**
	 * @function 返回属性：接受方QQ
	 * @return 接受方QQ
	 */
	public String getToQQs () {
		return this.m_toQQNos;
	}
	/**
	 * @function 返回属性：来原类型
	 * @return 来原类型
	 */
	public String getTypeSource () {
		return this.m_typeSource;
	}
	/**
	 * @function 装件流程信息
	 */
	@SuppressWarnings("unchecked")
	public void loadItem(
			int idkey,
			String fromQQNo,
			String fromFileName,
			String curFileName,
			String typeSource,
			String toQQNo,Date operationTime) {
		// Every call adds a new ProItem. An idkey seen before is not detected, and both entries
		// are kept.
		ProItem nProItem = new ProItem();
		nProItem.setKeyID(idkey);
		nProItem.setFromQQ(fromQQNo);
		nProItem.setToQQ(toQQNo);
		nProItem.setFromFileName(fromFileName);
		nProItem.setCurFileName(curFileName);
		nProItem.setTypeSource(typeSource);
		nProItem.setOperationTime(operationTime);
		// Builds the receiver list in call order, e.g. "101" then "102" gives "101,102". A blank
		// list is replaced rather than appended to, so the first receiver gets no leading comma.
		if(this.m_toQQNos.trim().length() ==0) {
			this.m_toQQNos = toQQNo ;
		}else {
			this.m_toQQNos = 
				new StringBuffer(this.m_toQQNos).
					append(",").append(toQQNo).toString();
		}
		this.m_items.add(nProItem);
	}
	/**
	 * @function 设置属性：当前文件名
	 * @param 当前文件名
	 */
	public void setCurFileName (String value) {
		this.m_curFileName = value;
	}
	/**
	 * @function 设置属性：当前结束标志
	 * @param 当前结束标志
	 */
	public void setEnd (boolean value) throws Exception {
		// Applies the flag to items in insertion order. An exception from one item stops the loop,
		// and items before it keep the new value.
		int size = this.m_items.size();
		for(int k=0;k<size;k++) {
			ProItem item = (ProItem)this.m_items.get(k);
			item.setEnd(value);
		}
		
	}
	/**
	 * @function 设置属性：原始文件名
	 * @param 原始文件名
	 */
	public void setFromFileName (String value) {
		this.m_fromFileName = value;
	}
	/**
	 * @function 设置属性：发出方QQ
	 * @param 发出方QQ
	 */
	public void setFromQQ (String value) {
		this.m_fromQQNo = value;
	}
	
	/**
	 * @function 设置属性：接受方QQ
	 * @param 接受方QQ
	 */
	public void setToQQs (String value) {
		// Replaces the whole list. Later loadItem calls append to this value.
		this.m_toQQNos = value;
	}
	/**
	 * @function 设置属性：来原类型
	 * @param 来原类型
	 */
	public void setTypeSource (String value) {
		this.m_typeSource = value;
	}
}
