package com.braleria.netModel.model;

import com.braleria.DB.utilDB.SQLStatementException;

import java.util.Date;

/**
 * @function 用户信息类
 */
public class MyUser {
	/**
	 * @var 主要项QQNO
	 */
	private String m_QQNo = " ";
	/**
	 * @var IP地址
	 */
	private String m_ipAddress = " ";
	/**
	 * @var 状态ID
	 */
	private int m_statusID = 0;
	/**
	 * @var 状态内容
	 */
	private String m_status = "";
	/**
	 * @var 呢称
	 */
	private String m_nickname=" ";
	/**
	 * @var 图片路径
	 */
	private String m_pic = "";      
	/**
	 * @var 我的组名
	 */
	private String m_myGroup = "";
	/**
	 * @var 我的组ID
	 */
	private int m_myGroupID = 0;
	/**
	 * @var 企业性质ID
	 */
	private int m_typeCompanyID = 0;
	/**
	 * @var 企业性质
	 */
	private String m_typeCompany = "";
	/**
	 * @var 所在城市
	 */
	private String m_city=" ";
	/**
	 * @var 企业名称
	 */
	private String m_company=" ";
	/**
	 * @var 主营业务
	 */
	private String m_business="";
	
	/**
	 * @var 部门主营业务
	 */
	private String m_DepartmentBusiness="";
	/**
	 * @var 联系地址
	 */
	private String m_lnkaddress="";
	/**
	 * @var 固定电话
	 */
	private String m_lnkphone="";
	/**
	 * @var 手机
	 */
	private String m_mobile="";
	/**
	 * @var 姓名
	 */
	private String m_name="";
	/**
	 * @var 密码
	 */
	private String m_password="";
	/**
	 * @var 职务
	 */
	private String m_job="";
	/**
	 * @var 性别
	 */
	private String m_sex = "";
	/**
	 * @var 生日
	 */
	private Date m_brithday=null;
	/**
	 * @var email
	 */
	private String m_email="";
	/**
	 * @var  级别
	 */
	private String m_level="";
	/**
	 * @var 级别ID 
	 */
	private int m_levelID =0;
	/**
	 * @var 主营产品
	 */
	private String m_myBusiness="";
	/**
	 * @var 个人简介
	 */
	private String m_myInfo ="";
	/**
	 * @var 端口号
	 */
	private String m_port=" ";
	/**
	 * initMyUser assigns this field and m_lastDate from its arguments; setBusinessID and
	 * setLastDate can change them afterwards.
	 */
	private int m_businessID=0;
	private Date m_lastDate=null;
	/**
	 * @var 状态
	 */
	private int m_state = 0;
	/**
	 * @function 构造函数
	 */
	public MyUser() {
	}
	/**
	 * @function 构造函数，由外界提供的资料初始化用户信息
	 */
	public MyUser  (String QQNo ,
			int statusID ,
			String status ,
			String port ,
			String IpAddress,
			int myGroupID ,
			String myGroup ,
			String nickname ,
			String pic ,
			int levelID ,
			String level ,
			String city ,
			int typeCompanyID ,
			String typeCompany ,
			String company ,
			String business ,
			String adddress ,
			String departmentBussiness ,
			String name ,
			String password ,
			String phone ,
			String mobile ,
			String email ,
			String sex  ,
			String job  ,
			String myBusiness ,
			String myInfo ,
			Date brithday,
			String content,
			int businessID ,
			Date lastDay) {
		// Delegates to initMyUser, so a new object ends in state 3, the same as a later
		// re-initialisation.
		this.initMyUser   ( QQNo   ,
							statusID  ,
							status  ,
							port  ,
							IpAddress ,
							myGroupID  ,
							myGroup  ,
							nickname  ,
							pic  ,
							levelID  ,
							level  ,
							city  ,
							typeCompanyID  ,
							typeCompany  ,
							company  ,
							business  ,
							adddress  ,
							departmentBussiness  ,
							name  ,
							password  ,
							phone  ,
							mobile  ,
							email  ,
							sex  ,
							job   ,
							myBusiness  ,
							myInfo  ,
							brithday, 
							content ,
							businessID  ,
							lastDay) ;
	}
	/**
	 * @function 解释从数据库中获取的字段内容
	 * @param value 待解释的字符串
	 */
	private void explainContent(String value) {
		// Null or blank content does nothing.
		if(value == null || value.trim().length() == 0) return;
		String temp = value.trim();
		final String split = "###";//分割
		// Example: "a###b###c" hands "a", then "b", then "c" to explainField. A string starting
		// with "###" is not split at all, because indexOf returns 0 and the loop needs a positive
		// index.
		while(temp.indexOf(split) > 0) {
			int i = temp.indexOf(split);
			String field = temp.substring(0,i);
			temp = temp.substring(i+split.length());
			this.explainField(field);
		}
		// The part after the last separator is always passed on. If there is no separator, the
		// whole trimmed string is passed.
		this.explainField(temp);
	}
	/**
	 * @function 分析每个字段
	 * @param value 待分析的字段
	 */
	private void explainField(String value) {
	}
	/**
	 * @function 属性：用户出生日期
	 * @return 返回
	 */
	public Date getBrithDay () {
		return this.m_brithday;
	}
	/**
	 * @function 属性：主营业务
	 * @return 返回主营业务
	 */
	public String getBusiness() {
		return this.m_business;
	}
	/**
	 * @function 属性：返回主营业务ID
	 * @return 返回
	 */
	public int getBusinessID() {
		return this.m_businessID ;
	}
	/**
	 * @function 属性：返回所在城市
	 * @return 返回
	 */
	public String getCity() {
		// A null or blank city reads back as a single space, so callers never get null or "" here.
		if(this.m_city == null || this.m_city.trim().length()==0)
		return " ";
		return this.m_city;
	}
	/**
	 * @function 属性：企业名称
	 * @return 返回
	 */
	public String getCompany() {
		// A null or blank company name reads back as a single space.
		if(this.m_company == null || this.m_company.trim().length()==0)
		return " ";
		return this.m_company;
	}
	/**
	 * @function 属性：返回内容字符串
	 * @return 返回
	 */
	public String getContent() {
		
		final String split = "###";
		StringBuffer nStringBuffer = new StringBuffer();
		return nStringBuffer.toString();
	}
	/**
	 * @function 属性：部门主营业务
	 * @return 返回
	 */
	public String getDepartmentBusiness() {
		return this.m_DepartmentBusiness;
	}
	/**
	 * @function 属性：电子邮件
	 * @return 
	 */
	public String getEmail() {
		return this.m_email;
	}
	/**
	 * @function 属性：ip地址
	 * @return 返回 
	 */
	public String getIpAddress() {
		// A null or blank address reads back as a single space, matching the field's default.
		if(this.m_ipAddress == null || this.m_ipAddress.trim().length()==0)
		return " ";
		return this.m_ipAddress;
	}
	/**
	 * @function 属性：职务
	 * @return 返回
	 */
	public String getJob()	{
		return this.m_job;
	}
	/**
	 * @function 属性：最后上线时间
	 * @return 返回
	 */
	public Date getLastDate () {
		return this.m_lastDate;
	}
	/**
	 * @function 属性：级别
	 * @return 返回
	 */
	public String getLevel() {
		return this.m_level;
	}
	/**
	 * @function 属性：级别ID
	 * @return 返回
	 */
	public int getLevelID() {
		return this.m_levelID;
	}
	/**
	 * @function 属性：联系地址
	 * @return 返回
	 */
	public String getLnkAddress()	{
		return this.m_lnkaddress;
	}
	/**
	 * @function 属性：固定电话
	 * @return 返回
	 */
	public String getLnkPhone() {
		return this.m_lnkphone;
	}
	/**
	 * @function 属性：手机 
	 * @return 返回
	 */
	public String getMobile() {
		return this.m_mobile;
	}
	/**
	 * @function 属性：主营产品
	 * @return 返回
	 */
	public String getMyBusiness() {
		return this.m_myBusiness;
	}
	/**
	 * @function 属性：返回系统分组名称
	 * @return 返回系统分组名称
	 */
	public String getMyGroup() {
		return this.m_myGroup;
	}
	/**
	 * @function 属性：返回系统分组ID
	 * @return 返回系统分组ID
	 */
	public int getMyGroupID() {
		return this.m_myGroupID;
	}
	/**
	 * @function 属性：个人简介
	 * @return 返回
	 */
	public String getMyInfo() {
		return this.m_myInfo;
	}
	/**
	 * @function 属性：姓名 
	 * @return 返回姓名
	 */
	public String getName() {
		return this.m_name;
	}
	/**
	 * @function 属性：昵称
	 * @return 返回昵称
	 */
	public String getNickname() {
		return this.m_nickname;
	}
	/**
	 * @function 属性：返回密码
	 * @return 返回密码
	 */
	public String getPassword() {
		return this.m_password;
	}
	/**
	 * @function 属性：返回头像路径
	 * @return 返回头像路径
	 */
	public String getPic() {
		return this.m_pic;
	}
	/**
	 * @function 属性：返回用户所在的端口号
	 * @return 返回端口号
	 */
	public String getPort() {
		return this.m_port;
	}
	/**
	 * @function 属性：返回QQ号码
	 * @return 返回QQ号码
	 */
	public String getQQNo() {
		// Before any value is set this returns a single space, not "".
		return this.m_QQNo;
	}
	/**
	 * @function 属性：返回性别
	 * @return 返回性别
	 */
	public String getSex() {
		return this.m_sex;
	}
	/**
	 * @function 属性：返回状态
	 * @return 返回状态
	 */
	public int getState() {
		return this.m_state;
	}
	/**
	 * @function 属性：返回状态的文字描述
	 * @return 返回状态的文字描述
	 */
	public String getStatus() {
		return this.m_status;
	}
	/**
	 * @function 属性：返回状态ID
	 * @return 返回状态ID
	 */
	public int getStatusID()	{
		return this.m_statusID;
	}
	/**
	 * @function 属性：返回公司性质的文字描述
	 * @return 返回公司性质的文字描述
	 */
	public String getTypeCompany() {
		return this.m_typeCompany;
	}
	/**
	 * @function 属性：返回公司性质的ID
	 * @return 返回公司性质的ID
	 */
	public int getTypeCompanyID() {
		return this.m_typeCompanyID;
	}
	/**
	 * 通过获取的资料实始化对象(所有的信息)
	 */
	public void initMyUser   ( String QQNo ,
								int statusID ,
								String status ,
								String port ,
								String IpAddress ,
								int myGroupID ,
								String myGroup ,
								String nickname ,
								String pic ,
								int levelID ,
								String level ,
								String city ,
								int typeCompanyID ,
								String typeCompany ,
								String company ,
								String business ,
								String adddress ,
								String departmentBussiness ,
								String name ,
								String password ,
								String phone ,
								String mobile ,
								String email ,
								String sex  ,
								String job  ,
								String myBusiness ,
								String myInfo ,
								Date brithday, 
								String content,
								int businessID ,
								Date lastDay) {
		
		// Parsing runs first. Any field it set would then be overwritten by the explicit arguments
		// assigned below.
		this.explainContent(content);
		
		this.setTypeCompanyID (typeCompanyID) ;
		this.setTypeCompany (typeCompany) ;
		this.setMyGroupID (myGroupID) ;
		this.setMyGroup (myGroup) ;
		this.setLevelID (levelID) ;
		this.setLevel (level) ;
		this.setName (name) ;
		this.setPassword (password) ;
		this.setMobile (mobile) ;
		this.setEmail (email) ;
		this.setSex (sex) ;
		this.setJob (job) ;
		this.setMyBusiness (myBusiness) ;
		this.setMyInfo (myInfo) ;
		this.setBrithDay (brithday) ;
		this.setStatus (status) ;
		// These four fields are assigned directly. Their setters do the same plain assignment.
		this.m_lnkaddress = adddress ;
        this.m_port = port ;
        this.m_lnkphone = phone ;
        this.m_DepartmentBusiness = departmentBussiness ;
		this.setStatusID (statusID) ;
		this.setQQNo (QQNo);
		this.setIpAddress(IpAddress);
		this.setNickname(nickname);
		this.setPic(pic);
		this.setCity(city);
		this.setCompany(company);
		this.setBusiness(business);
		this.setBusinessID(businessID);
		this.setLastDate(lastDay);
		
		// Writes the field directly and bypasses setState's rule, so initialisation lands in state
		// 3 whatever the current state.
		this.m_state = 3;
	}
	/**
	 * @function 保存用户信息
	 * @throws SQLStatementException SQL语句异常
	 */
	public void save() throws SQLStatementException {
	}
	/**
	 * @function 属性：用户出生日期
	 * @param 返回
	 */
	public void setBrithDay (Date value) {
		// The Date is kept by reference, so later changes to the caller's object show here.
		this.m_brithday = value;
	}
	/**
	 * @function 属性：主营业务
	 * @param 设置主营业务
	 */
	public void setBusiness(String value) {
		this.m_business = value;
	}
	/**
	 * @function 属性：主营业务ID
	 * @param 设置
	 */
	public void setBusinessID(int value) {
		this.m_businessID = value ;
	}
	/**
	 * @function 属性：所在城市
	 * @param 设置
	 */
	public void setCity(String value) {
		this.m_city = value;
	}
	/**
	 * @function 属性：企业名称
	 * @param 设置
	 */
	public void setCompany(String value) {
		this.m_company =value;
	}
	/**
	 * @function 属性：部门主营业务
	 * @param 设置
	 */
	public void setDepartmentBusiness(String value) {
		this.m_DepartmentBusiness = value;
	}
	/**
	 * @function 属性：电子邮件
	 * @param 设置
	 */
	public void setEmail(String value) {
		this.m_email= value;
	}
	/**
	 * @function 属性：ip地址
	 * @param 设置 
	 */
	public void setIpAddress(String value) {
		this.m_ipAddress = value;
	}
	/**
	 * @function 属性：职务
	 * @param 设置
	 */
	public void setJob(String value)	{
		this.m_job = value;
	}
	/**
	 * @function 属性：最后上线时间
	 * @param 设置
	 */
	public void setLastDate(Date value) {
		this.m_lastDate = value;
	}
	/**
	 * @function 属性：级别
	 * @param 设置
	 */
	public void setLevel(String value) {
		this.m_level = value;
	}
	/**
	 * @function 属性：级别ID
	 * @param 设置
	 */
	public void setLevelID(int value) {
		this.m_levelID = value;
	}
	/**
	 * @function 属性：联系地址
	 * @param 设置
	 */
	public void setLnkAddress(String value){
		this.m_lnkaddress = value;
	}
	/**
	 * @function 属性：固定电话
	 * @param 设置
	 */
	public void setLnkPhone(String value) {
		this.m_lnkphone = value;
	}
	/**
	 * @function 属性：手机 
	 * @param 设置
	 */
	public void setMobile(String value) {
		this.m_mobile = value;
	}
	/**
	 * @function 属性：主营产品
	 * @param 设置主营产品
	 */
	public void setMyBusiness(String value) {
		this.m_myBusiness =value;
	}
	/**
	 * @function 属性：系统分组名称
	 * @param 设置
	 */
	public void setMyGroup(String value) {
		this.m_myGroup = value;
	}
	/**
	 * @function 属性：系统分组ID
	 * @param 设置系统分组ID
	 */
	public void setMyGroupID(int value) {
		this.m_myGroupID = value;
	}
	/**
	 * @function 属性：个人简介
	 * @param 设置
	 */
	public void setMyInfo(String value) {
		this.m_myInfo = value;
	}
	/**
	 * @function 属性：姓名 
	 * @param 设置姓名
	 */
	public void setName(String value) {
		this.m_name = value;
	}
	/**
	 * @function 属性：昵称
	 * @param 设置昵称
	 */
	public void setNickname(String value) {
		this.m_nickname = value;
	}
	/**
	 * @function 属性：密码
	 * @param 设置密码
	 */
	public void setPassword(String value) {
		this.m_password =value;
	}
	/**
	 * @function 属性：头像路径
	 * @param 设置头像路径
	 */
	public void setPic(String value) {
		this.m_pic = value;
	}
	/**
	 * @function 属性：用户所在的端口号
	 * @param 设置端口号
	 */
	public void setPort(String value) {
		this.m_port = value;
	}
	/**
	 * @function 属性：QQ号码
	 * @param 设置QQ号码
	 */
	public void setQQNo(String value){
		this.m_QQNo = value;
	}
	/**
	 * @function 属性：性别
	 * @param 设置性别
	 */
	public void setSex(String value)	{
		this.m_sex = value;
	}
	/**
	 * @function 属性：状态，状态为0时只接受3
	 * @param 设置状态
	 */
	public void setState(int value) {
		// While the state is 0, only 3 is accepted and other values are ignored without error.
		// After that any value is taken, and setting 0 again brings the rule back into force.
		if(this.m_state ==0 && value!=3)return;
		this.m_state = value;
	}
	/**
	 * @function 属性：状态的文字描述
	 * @param 设置状态的文字描述
	 */
	public void setStatus(String value)	{
		this.m_status = value;
	}
	/**
	 * @function 属性：状态ID
	 * @param 设置状态ID
	 */
	public void setStatusID(int value) {
		this.m_statusID = value;
	}
	/**
	 * @function 属性：公司性质的文字描述
	 * @param 设置公司性质的文字描述
	 */
	public void setTypeCompany(String value) {
		this.m_typeCompany =value;
	}
	/**
	 * @function 属性：公司性质的ID
	 * @param 设置公司性质的ID
	 */
	public void setTypeCompanyID(int value)	{
		this.m_typeCompanyID = value;
	}
}
