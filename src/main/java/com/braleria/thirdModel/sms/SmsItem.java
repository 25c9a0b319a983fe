package com.braleria.thirdModel.sms;

import com.braleria.DB.thirdDB.SmsDB;
import com.braleria.thirdModel.MessageItem;

import java.sql.Connection;
import java.util.Date;

/**
 * One text message to a mobile number, stored through SmsDB.
 */
public class SmsItem extends MessageItem
{
	/**
	 * 手机号
	 */
	private String m_mobile;
	/**
	 * 短信内容
	 */
	private String m_sms;
	/**
	 * 发送时间
	 */
	private Date m_smsDate;

	/**
	 * 发送用户名称
	 */
	private String m_userName;
	/**
	 * 发送用户id
	 */
	private int m_userID = 0;
	/**
	 * 用户是否存在，或者发送失败!
	 */
	private boolean m_isErr;
	/**
	 * 图片路径
	 */
	private String m_imgSrc;
	/**
	 * 行标题
	 */
	private String m_title;
	/**
	 * smil文件格式
	 */
	private String m_smilFile;

	/**
	 * 短信明细
	 */
	public SmsItem()
	{
		m_mobile = "";
		m_sms = "";
		m_smsDate = null;
		m_userName = "";
		m_isErr = false;
		m_imgSrc = "";
		m_title = "";
		m_smilFile = "";
	}

	/**
	 * 新增发送明细,将消息保存到数据库,此时未接收
	 * 
	 */
	public void SaveNewItem() throws Exception
	{
		// Validation runs before the insert, so an invalid number throws and nothing is written.
		checkValue();
		// The last three arguments are always 0, 0 and null for items saved this way.
		SmsDB.saveNewItem(this.m_userID, this.m_mobile, this.m_sms, getMemo(), // 参数：发送者id，手机号，短信内容，备注
				getCompanyID(), getReportID(), getListID(), getBillID(), getEditID(), getSystemID(), getSourceID(),
				getButID(), getImageSrc(), getTitle(), getTypeSource(), 0, 0, null);
	}

	/**
	 * 检查手机号码是否有效
	 * 
	 * @throws Exception
	 */
	private void checkValue() throws Exception
	{
		int tempValue;
		String value = this.m_mobile;
		try
		{

			// The 11-digit number is parsed in two parts because it exceeds int range
			// (2147483647). For "13812345678" the parts are 13812345 and 678. A string shorter
			// than 8 characters fails here with the non-digit message, not the length message.
			tempValue = Integer.parseInt(value.substring(0, 8));// 检测手机号
			tempValue = Integer.parseInt(value.substring(8, value.trim().length()));
			if (!value.matches("[0-9]*"))
			{
				throw new Exception();
			}
		}
		catch (Exception ex)
		{
			throw new Exception("手机号不能出现非数字字符!");
		}
		// Length is checked on the trimmed value, and only after both parts have parsed.
		if (value.trim().length() != 11)
		{
			throw new Exception("手机号长度不是11位!");
		}
	}

	/**
	 * 删除信息
	 */
	public void delete()
	{
		try
		{
			SmsDB.deleteItem(this.getKeyID());
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		this.m_mobile = null;
		this.m_sms = null;
		this.m_smsDate = null;
		this.m_userName = null;
	}

	/**
	 * 发送时间
	 * 
	 * @return 发送时间
	 */
	public Date getDate()
	{
		return m_smsDate;
	}

	/**
	 * 图片路径
	 * 
	 * @return
	 */
	public String getImageSrc()
	{
		return m_imgSrc;
	}

	/**
	 * 手机号位置
	 * 
	 * @return 手机号
	 */
	public String getModile()
	{
		return m_mobile;
	}

	/**
	 * 获取smil文件格式
	 * 
	 * @return
	 */
	public String getSmilFile()
	{
		return this.m_smilFile;
	}

	/**
	 * 送信内容
	 * 
	 * @return 送信内容
	 */
	public String getSms()
	{
		return m_sms;
	}

	/**
	 * 
	 * @return 标题
	 */
	public String getTitle()
	{
		return m_title;
	}

	/**
	 * 用户id
	 * 
	 * @return 用户id
	 */
	public int getUserID()
	{
		return m_userID;
	}

	/**
	 * 用户名称
	 * 
	 * @return 用户名称
	 */
	public String getUserName()
	{
		return m_userName;
	}

	/**
	 * 此用户是否有效
	 * 
	 * @return 是否发送失败！
	 */
	public boolean isErr()
	{
		return m_isErr;
	}

	/**
	 * Splits the mobile field on commas and saves one row per entry. Every entry, the last
	 * included, copies all IDs, the image path, the title and the type source.
	 * "a,b,c" gives three rows. An empty entry, such as one from a trailing comma, fails
	 * validation, and rows saved before it stay saved.
	 */
	public void save() throws Exception
	{

		SmsItem item = new SmsItem();
		item.setCompanyID(getCompanyID());
		item.setUserID(getUserID());
		item.setSms(this.getSms());
		item.setMemo(getMemo());
		item.setBillID(getBillID());
		item.setButID(getButID());
		item.setEditID(getEditID());
		item.setSourceID(getSourceID());
		item.setListID(getListID());
		item.setReportID(getReportID());
		item.setSystemID(getSystemID());
		item.setImageSrc(getImageSrc());
		item.setTitle(getTitle());
		item.setTypeSource(getTypeSource());
		SmsItem item2;
		String value, accpets;
		accpets = this.getModile();

		while (accpets.indexOf(",") > -1)// 存在多个收件人
		{
			item2 = new SmsItem();
			item2.setCompanyID(this.getCompanyID());
			item2.setUserID(getUserID());
			item2.setSms(this.getSms());
			item2.setMemo(getMemo());
			item2.setBillID(getBillID());
			item2.setButID(getButID());
			item2.setEditID(getEditID());
			item2.setSourceID(getSourceID());
			item2.setListID(getListID());
			item2.setReportID(getReportID());
			item2.setSystemID(getSystemID());
			item2.setImageSrc(getImageSrc());
			item2.setTitle(getTitle());
			item2.setTypeSource(getTypeSource());
			int index = accpets.indexOf(",");
			value = accpets.substring(0, index);
			item2.setModile(value);
			item2.SaveNewItem();
			accpets = accpets.substring(index + 1);
		}
		item.setModile(accpets);
		item.SaveNewItem();

	}

	/**
	 * 接收后需要在接收后被调用
	 * 
	 * @param conn
	 */
	public void saveClose(Connection conn)
	{
		try
		{
			SmsDB.saveClose(this, conn);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 记录错误
	 * 
	 * @param conn
	 * @param err
	 */
	public void saveErr(Connection conn, String err)
	{
		try
		{
			SmsDB.saveErr(this, conn, err);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * 短信发送时间
	 * 
	 * @param value
	 *            短信发送时间
	 */
	public void setDate(Date value)
	{
		this.m_smsDate = value;
	}

	/**
	 * 不是失败的消息
	 * 
	 * @param value
	 *            false 不是失败的消息
	 */
	public void setErr(boolean value)
	{
		m_isErr = value;
	}

	/**
	 * 设置图片路径
	 * 
	 * @param value
	 *            图片路径
	 */
	public void setImageSrc(String value)
	{
		// A null argument is ignored, so the previous path is kept (initially "").
		if (value != null)
		{
			this.m_imgSrc = value;
		}
	}

	/***
	 * 设置手机号
	 * 
	 * @param value
	 *            手机号
	 */
	public void setModile(String value)
	{
		m_mobile = value;
	}

	/**
	 * 设置smil文件格式
	 */
	public void setSmilFile(String fileName)
	{
		this.m_smilFile = fileName;
	}

	/**
	 * 送信的内容
	 * 
	 * @param value
	 *            送信的内容
	 */
	public void setSms(String value)
	{
		this.m_sms = value;
	}

	/**
	 * 标题
	 * 
	 * @param value
	 *            标题
	 */
	public void setTitle(String value)
	{
		this.m_title = value;
	}

	/**
	 * 用户id
	 * 
	 * @param value
	 */
	public void setUserID(int value)
	{
		m_userID = value;
	}

	/**
	 * 用户名称
	 * 
	 * @param value
	 *            用户名称
	 */
	public void setUserName(String value)
	{
		m_userName = value;
	}
}
