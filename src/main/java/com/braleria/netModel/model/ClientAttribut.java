package com.braleria.netModel.model;

import java.util.Vector;

/**
 * @function 客户端传递的信息类
 */
public class ClientAttribut {
	/**
	 * @var 发出命令
	 */
	private String m_command = "";
	/**
	 * @var 发出方QQ，等同于业务流程中的自己QQ
	 */
	private String m_fromQQNo = "";
	/**
	 * @var 接收方QQN(s)
	 */
	@SuppressWarnings("unchecked")
	private Vector m_toQQNo = null;
	/**
	 * @var 上传的文件名
	 */
	private String m_upFileName="";
	/**
	 * @function 构造
	 * @param fromQQNo 发出方QQ
	 * @param toQQNo 接收方QQ
	 * @param command 客户端命令
	 * @param upFileName 上传文件名称
	 */
	@SuppressWarnings("unchecked")
	public ClientAttribut(String fromQQNo,Vector toQQNo
			,String command,String upFileName) {
		this.m_fromQQNo = fromQQNo;
		// Stores the caller's vector reference, so later changes to it show in getToQQNo, which
		// needs it non-null and holding only Strings.
		this.m_toQQNo = toQQNo;
		this.m_command = command;
		this.m_upFileName = upFileName;
	}
	/**
	 * @function 属性：命令
	 * @return 返回命令
	 */
	public String getCommand() {
		return this.m_command;
	}
	/**
	 * @function 属性：发出方qq
	 * @return 返回
	 */
	public String getFromQQNo() {
		return this.m_fromQQNo;
	}
	/**
	 * @function 属性：发出接收方qq号码，以逗号分隔
	 * @return 返回
	 */
	public String getToQQNo() {
		// Joins the receivers with commas, e.g. ["101","102"] gives "101,102"; an empty vector
		// gives "".
		int size = this.m_toQQNo.size();
		String joined = "";
		for(int k=0;k<size;k++) {
			String qqNo = (String)this.m_toQQNo.get(k);
			// While the result is still blank, the next entry replaces it, so leading blank
			// entries leave no stray leading comma.
			if(joined.trim().length() > 0) {
				joined = joined + "," + qqNo;
			}else {
				joined = qqNo;
			}
		}
		return joined;
	}
	/**
	 * @function 属性：上传的文件名
	 * @return 返回
	 */
	public String getUpFileName () {
		return this.m_upFileName;
	}
}
