package com.braleria.thirdModel.payment;

import com.braleria.DB.thirdDB.PaymentDB;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充值明细
 */
public class PaymentItem
{

	/**
	 * 充值明细ID
	 */
	private int m_idkey = 0;
	/**
	 * 充值日期
	 */
	private Date m_paymentDate;
	/**
	 * 充值方式
	 */
	private String m_typeBill;

	/**
	 * 充值账号
	 */
	private String m_BillNo;
	/**
	 * 充值金额
	 */
	private double m_amount;
	/**
	 * 消息
	 */
	private String m_message;
	/**
	 * 支付方式
	 */
	private String m_pMode;
	/**
	 * 是否成功
	 */
	private boolean m_isSucess;
	/**
	 * 充值的公司
	 */
	private int m_idCompany;
	/**
	 * 充值的用户
	 */
	private int m_idUser;
	/**
	 * 充值IP
	 */
	private String m_ipaddr;
	/**
	 * 充值到的公司id
	 */
	private int m_idCompanyTo;
	/**
	 * 备注
	 */
	private String m_memo;
	/**
	 * 是否已经充值
	 */
	private boolean m_isFill;
	/**
	 * Account amount after the recharge. It is set only through setRealyAccount and read through
	 * getReadlyAccount; initItem never touches it.
	 */
	private double m_readlyAccount;

	/**
	 * 默认创建
	 */
	public PaymentItem()
	{
		// Defaults: amount starts at 1, the item counts as a valid account (isFill true) and the
		// payment date stays null until set.
		this.m_idCompany = 0;
		this.m_idUser = 0;
		this.m_ipaddr = "";
		this.m_idCompanyTo = 0;
		this.m_amount = 1D;
		this.m_readlyAccount = 0D;
		this.m_typeBill = "充值";
		this.m_BillNo = "";
		this.m_paymentDate = null;
		this.m_message = "";
		this.m_pMode = "";
		this.m_isSucess = false;
		this.m_memo = "";
		this.m_isFill = true;
		// This must run after the field defaults because it replaces the empty bill number
		// assigned above. It gives "CZ" plus 14 digits of local time to the second, so two items
		// made within the same second get the same number.
		setBillNo();
	}

	/**
	 * @param TypeBill
	 *            充值类型
	 * @param BillNo
	 *            充值单号
	 */
	public PaymentItem(String TypeBill, String BillNo)
	{
		// Unlike the default constructor, this one generates no bill number. Type and number come
		// from the arguments, which overwrite the defaults set just above.
		this.m_idCompany = 0;
		this.m_idUser = 0;
		this.m_ipaddr = "";
		this.m_idCompanyTo = 0;
		this.m_amount = 1D;
		this.m_readlyAccount = 0D;
		this.m_typeBill = "充值";
		this.m_BillNo = "";
		this.m_paymentDate = null;
		this.m_message = "";
		this.m_pMode = "";
		this.m_isSucess = false;
		this.m_memo = "";
		this.m_isFill = true;
		this.m_typeBill = TypeBill;
		this.m_BillNo = BillNo;
	}

	/**
	 * 保存修改
	 */
	public void SaveUpdate()
	{
		// Any exception from the update is discarded, so the caller cannot tell whether the row
		// was written.
		try
		{
			PaymentDB.updateItem(this);
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		this.m_paymentDate = null;
		this.m_typeBill = null;
		this.m_BillNo = null;
		this.m_message = null;
		this.m_pMode = null;
	}

	/**
	 * 充值金额
	 * 
	 * @return 充值金额
	 */
	public double getAmount()
	{
		return m_amount;
	}

	/**
	 * 充值序列号
	 * 
	 * @return 充值序列号
	 */
	public String getBillNo()
	{
		return m_BillNo;
	}

	public int getCompanyID()
	{
		return this.m_idCompany;
	}

	/**
	 * 获取充值到的公司id
	 * 
	 * @return
	 */
	public int getIDCompanyTo()
	{
		return m_idCompanyTo;
	}

	/**
	 * IP
	 * 
	 * @return IP地址
	 */
	public String getIPAddress()
	{
		return m_ipaddr;
	}

	/**
	 * id
	 * 
	 * @return id
	 **/
	public int getKeyID()
	{
		return this.m_idkey;
	}

	/**
	 * 备注
	 * 
	 * @return
	 */
	public String getMemo()
	{
		return this.m_memo;
	}

	/**
	 * 反馈消息
	 * 
	 * @return 反馈消息
	 */
	public String getMessage()
	{
		return m_message;
	}

	/**
	 * 充值日期
	 * 
	 * @return 充值日期
	 */
	public Date getPaymentDate()
	{
		return m_paymentDate;
	}

	/**
	 * 支付方式
	 * 
	 * @return 支付方式
	 */
	public String getPmode()
	{
		return m_pMode;
	}

	public double getReadlyAccount()
	{
		return m_readlyAccount;
	}

	/**
	 * 充值类型
	 * 
	 * @return 充值类型
	 */
	public String getTypeBill()
	{
		return m_typeBill;
	}

	public int getUserID()
	{
		return this.m_idUser;
	}

	/**
	 * 初始化数据
	 * 
	 * @param idkey
	 * @param paymentDate
	 * @param typeBill
	 * @param BillNo
	 * @param amount
	 * @param message
	 * @param pMode
	 * @param isSucess
	 * @param idCompany
	 * @param iduser
	 * @param ipaddr
	 * @param idCompanyTo
	 * @param memo
	 */
	public void initItem(int idkey, Date paymentDate, String typeBill, String BillNo, double amount, String message,
			String pMode, boolean isSucess, int idCompany, int iduser, String ipaddr, int idCompanyTo, String memo)
	{
		// Loads stored values into this item. isFill and the post-recharge amount keep whatever
		// they held before.
		this.m_idkey = idkey;
		this.m_memo = memo;
		this.m_paymentDate = paymentDate;
		this.m_typeBill = typeBill;
		this.m_BillNo = BillNo;
		this.m_amount = amount;
		this.m_message = message;
		this.m_pMode = pMode;
		this.m_isSucess = isSucess;
		this.m_idCompany = idCompany;
		this.m_idUser = iduser;
		this.m_ipaddr = ipaddr;
		this.m_idCompanyTo = idCompanyTo;
	}

	public void initModel()
	{
		// PaymentDB fills this item's fields from the database.
		PaymentDB.loadPaymentItem(this);
	}

	/**
	 * 返回是否不是非法账号
	 * 
	 * @return 返回是否不是非法账号
	 */
	public boolean isFill()
	{
		return m_isFill;
	}

	/**
	 * 还回是否充值成功
	 * 
	 * @return 是否充值成功
	 */
	public boolean isSucess()
	{
		return m_isSucess;
	}

	/**
	 * 新建一个充值明细
	 */
	public void saveNew()
	{
		try
		{
			// Any exception from the insert is discarded, as in SaveUpdate.
			PaymentDB.NewItem(this);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * @param value
	 *            充值金额
	 */
	public void setAmount(double value)
	{
		m_amount = value;
	}

	/**
	 * 设置充值编号
	 * 
	 * @param value
	 */
	public void setBillNo(String value)
	{
		m_BillNo = value;
	}

	/**
	 *生成充值编号
	 */
	private void setBillNo()
	{
		// SimpleDateFormat is not thread-safe, so a new one is made on each call rather than
		// shared.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String tempDate = dataFormat.format(new Date());
		dataFormat = null;
		m_BillNo = new StringBuffer().append("CZ").append(tempDate).toString();
	}

	/**
	 * 充值的公司id
	 * 
	 * @param value
	 *            充值的公司id
	 */
	public void setCompanyID(int value)
	{
		this.m_idCompany = value;
	}

	/**
	 * 检查充值账号
	 * 
	 * @param value
	 *            true 不是非法账号
	 */
	public void setFill(boolean value)
	{
		m_isFill = value;
	}

	/**
	 * 设置充值到的公司id
	 * 
	 * @param value
	 *            充值到的公司id
	 */
	public void setIDCompanyTo(int value)
	{
		m_idCompanyTo = value;
	}

	/**
	 * 设置充值用户的ip
	 * 
	 * @param value
	 *            充值用户的ip
	 */
	public void setIPAddress(String value)
	{
		m_ipaddr = value;
	}

	public void setKeyID(int value)
	{
		this.m_idkey = value;
	}

	public void setMemo(String value)
	{
		this.m_memo = value;
	}

	/**
	 * 反馈消息
	 * 
	 * @param value
	 *            成功或失败
	 */
	public void setMessage(String value)
	{
		this.m_message = value;
	}

	/**
	 * 充值时间
	 * 
	 * @param value
	 *            充值时间
	 */
	public void setPaymentDate(Date value)
	{
		m_paymentDate = value;
	}

	/**
	 * 支付方式
	 * 
	 * @param value
	 *            支付方式
	 */
	public void setPmode(String value)
	{
		this.m_pMode = value;
	}

	/**
	 * 设置充值后的账户金额
	 * 
	 * @param value
	 *            充值后的账户金额
	 */
	public void setRealyAccount(double value)
	{
		this.m_readlyAccount = value;
	}

	/**
	 * 设置是否成功
	 * 
	 * @param value
	 *            true 成功
	 */
	public void setSucess(boolean value)
	{
		m_isSucess = value;
	}

	/**
	 * @param value
	 *            充值方式
	 */
	public void setTypeBill(String value)
	{
		m_typeBill = value;
	}

	public void setUserID(int value)
	{
		this.m_idUser = value;
	}

}
