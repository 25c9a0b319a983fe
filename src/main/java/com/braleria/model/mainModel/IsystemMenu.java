package com.braleria.model.mainModel;

/**
 * 框架系统菜单
 */
public interface IsystemMenu {
	/**
	 * Several values are shared: RIGHTLEVEL and MYACCOUNT are both -11. So a switch over these
	 * constants cannot have a separate case for each.
	 */
	public static final int RECENTLYOPERATION=-1;//最近的操作
	public static final int CHANGEPASSWORD=-2;//修改密码
	public static final int UNLOCK=-3;//解锁
	/**
	 * -10, -11, -72, -73, -74 and -77 are also the key IDs of the built-in entries that
	 * AllMenuTree.setMyMenuSet creates under system -2.
	 */
	public static final int MYMENU=-10;//常用设置
	public static final int RIGHTLEVEL=-11;//用户级权限
	public static final int MYACCOUNT=-11;//个人设定
	public static final int RIGHTGROUP=-12;//用户组权限
	public static final int GROUP=-13;//用户组权限
	public static final int USER=-14;//用户权限
	public static final int COMPANYGROUP=-41;//事务所组权限
	public static final int COMPANYLIST=-42;//事务所组权限
	public static final int COMPANY=-21;//柜台/门店
	public static final int CARDNO=-31;//密码
	public static final int PARA=-22;//参数设定
	public static final int OPERATIONLOG=-23;//操作日志
	public static final int WORKSTATION=-24;//终点
	public static final int VERNEW=-25;//升级注册
	public static final int CHANGE_DEFINE=-80;//设定修改
	public static final int FORMAT_UP=-82;//版式设计
	//文档处理
	public static final int WF_TYPE=-70;//文档类型设定
	public static final int WF_DEF=-71;//文档定义
	public static final int WF_WORKITEM=-72;//文档流程
	public static final int WF_WF=-73;//文档流程控制
	public static final int WF_START=-74;//启动流程
	public static final int WF_CONTROL=-75;//流程控制
	public static final int WF_FIND=-76;//发起的流程访问
	public static final int MYMESSAGE=-77;//我的消息
	public static final int WFROLE_RIGHT=-84;//流程角色权限
	//mail
	public static final int PMAILGROUP=-62;//电子邮件组定制
	public static final int PSMSMOBILE=-63;//短讯号码定制
	public static final int PMAILADDR=-64;//电子邮件号码定制
	//发送
	public static final int PSMSOUT=-65;//发送的短讯定制
	public static final int PMAILOUT=-66;//发送的电子邮件定制
	//不需要设定
	public static final int PSMSGROUP=-61;//短讯组定制

	public static final int SMSREQUEST=-32;//短信请求
	public static final int SMSLOG=-33;//短信请求日志
	public static final int SMSGROUP=-51;//短信息通讯组管理
	public static final int SMSMOBILE=-54;//短信息-号码

	public static final int MAILGROUP=-52;//邮件发送组
	public static final int MESSAGEDEF=-53;//消息模版
	public static final int MAILADDR=-55;//邮件地址

	public static final int MAIL=-4;//邮件

	/**
	 * The only positive ID here.
	 */
	public static final int NEWCOMPANY=35;//新用户登陆模块
}
