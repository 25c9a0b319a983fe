package com.braleria.netModel.model;

import java.util.Date;

/**
 * @function 业务流程主表对应的属性
 */
public class ProItem {
	/**
	 * @var 主要项ID
	 */
	private int m_idkey = 0;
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
	 * @var 接收方QQ
	 */
	private String m_toQQNo = "";
	/**
	 * @var 操作时间
	 */
	private Date m_operationTime=null;
	/**
	 * @var 是否结束
	 */
	private boolean m_isEnd = false;
	/**
	 * @function 构造函数
	 */
	public ProItem() {
		// Repeats the field initialisers. m_idkey stays 0 until setKeyID is called.
		this.m_fromQQNo = "";    
		this.m_fromFileName = ""; 
		this.m_curFileName = "";   
		this.m_typeSource = "";   
		this.m_toQQNo = "";       
		this.m_operationTime = null; 
		this.m_isEnd = false;   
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
	 * @function 返回属性：主要项ID
	 * @return 主要项ID
	 */
	public int getKeyID () {
		return this.m_idkey;
	}
	/**
	 * @function 返回属性：操作时间
	 * @return 操作时间
	 */
	public Date getOperationTime () {
		// Returns null until setOperationTime is called.
		return this.m_operationTime;
	}
	/**
	 * @function 返回属性：接受方QQ
	 * @return 接受方QQ
	 */
	public String getToQQ () {
		return this.m_toQQNo;
	}
	/**
	 * @function 返回属性：来原类型
	 * @return 来原类型
	 */
	public String getTypeSource () {
		return this.m_typeSource;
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
		// The flag is stored before the try block, so it keeps the new value whatever follows.
		// False returns at once. This class has no getter for the flag.
		this.m_isEnd = value;
		try {
			if(!this.m_isEnd)return;
			
			
		}catch(Exception e) {
			throw e;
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
	 * @function 设置属性：主要项ID
	 * @param 主要项ID
	 */
	public void setKeyID (int value) {
		this.m_idkey = value;
	}
	/**
	 * @function 设置属性：操作时间
	 * @param 操作时间
	 */
	public void setOperationTime (Date value) {
		// The Date is kept by reference, so later changes to the caller's object show here.
		this.m_operationTime = value;
	}
	/**
	 * @function 设置属性：接受方QQ
	 * @param 接受方QQ
	 */
	public void setToQQ (String value) {
		this.m_toQQNo = value;
	}
	/**
	 * @function 设置属性：来原类型
	 * @param 来原类型
	 */
	public void setTypeSource (String value) {
		this.m_typeSource = value;
	}
}
