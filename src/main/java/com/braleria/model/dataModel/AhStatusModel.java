/*
 * Records the user's current working status: system, function and operation names, the operation
 * value, the selected row, the in-memory table's row total, and the moment the model was created.
 * Account, company, business date and user name are not stored. Each call reads them afresh from
 * AhSystemInit.getMy(null).
 */
package com.braleria.model.dataModel;

import com.braleria.model.mainModel.AhSystemInit;

import java.util.Date;

/**
 * <p>Description:
 *    记录用户的操作信息
 * </p>
 */
public class AhStatusModel
{
    private String m_SystemName;
    private String m_FunctionName;
    private String m_OperationName;
    private String m_operationValue;
    private int m_selectedLine;
    /**
     * Stays zero until setTotalLine is called.
     */
    private int m_totalLine = 0;
    private Date m_startTime;

    /**
     * 默认的构造函数，初始化状态信息并记录程序的起始运行时间。
     */
    public AhStatusModel()
    {
        m_selectedLine = 0;
        m_SystemName = " ";
        m_FunctionName = " ";
        // The operation starts as the browse label until setOperation changes it.
        m_OperationName = "浏览";
        m_operationValue = "";
        // Captured once here; getStartTime keeps returning this instant.
        m_startTime = new Date();
    }

    protected void finalize() throws Throwable
    {
        m_startTime = null;
        super.finalize();
    }

    /**
     * Static and shared by every instance; nothing is cached, so each call goes back to
     * AhSystemInit.
     */
    public static String getAccount()
    {
    	return AhSystemInit.getMy(null).getAccount();
    }

    public static Date getBusinessDate()
    {
        return AhSystemInit.getMy(null).getBusinessDate();
    }

    public static String getCompany()
    {
       	return AhSystemInit.getMy(null).getCompany();
    }

    /**
     * Returns a fresh timestamp on every call. Subtracting getStartTime().getTime() from
     * getEndTime().getTime() gives the milliseconds since construction, e.g. about 5000 for a
     * model made five seconds earlier.
     */
    public Date getEndTime()
    {
        return new Date();
    }

    public String getFunctionName()
    {
        return m_FunctionName;
    }

    public String getOperation()
    {
        return m_OperationName;
    }

    public String getOperationValue()
    {
        return m_operationValue;
    }

    /**
     * 获得程序当前所选中记录的行号
     * 返回程序当前所选中记录的行号
     * @return int
     */
    public int getSelectedLine()
    {
        return m_selectedLine;
    }

    public Date getStartTime()
    {
        return m_startTime;
    }

    public String getSystemName()
    {
        return m_SystemName;
    }

    /**
     * 获得当前内存表的总记录数
     * @return int
     */
    public int getTotalLine()
    {
        return m_totalLine;
    }

    public static String getUserName()
    {
        return AhSystemInit.getMy(null).getUserName();
    }

    public void saveLog()
    {
    }

    public void setFunctionName(String value)
    {
        m_FunctionName = value;
    }

    public void setOperation(String value)
    {
        m_OperationName = value;
    }

    public void setOperationValue(String value)
    {
        m_operationValue = value;
    }

    public void setSelectedLine(int value)
    {
        m_selectedLine = value;
    }

    public void setSystemName(String value)
    {
        m_SystemName = value;
    }

    public void setTotalLine(int value)
    {
        m_totalLine = value;
    }
}
