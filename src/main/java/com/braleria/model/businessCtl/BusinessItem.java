/*
 * Holds one detail row of a business-process setting: source and target bill types, reference and
 * reference-item ids and names, process field, editable field link, system ids, conditions,
 * expressions and flags, kept in private fields with getters and setters. The full constructor
 * fills every data field and puts the item in state 3, while the no-argument constructor keeps the
 * declared defaults and state 0. save hands the whole object to BusinessDB.saveField and, on
 * success, moves state 0 or 1 to 3. setState ignores changes while the state is 0. Several string
 * getters turn null or blank values into a single space, and the field model is built lazily from
 * this item.
 */
package com.braleria.model.businessCtl;

import com.braleria.DB.extend.BusinessDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 * 业务流程表体明细类
 */


public class BusinessItem
{

    /**
     * Leaves every field at its declared default, including state 0, so setState calls are ignored
     * until a save succeeds and moves the state to 3.
     */
    public BusinessItem()
    {

    }


    /**
     * 初始化业务流程明细数据
     * @param idkey int
     * @param memo String
     * @param content String
     */
    public BusinessItem(int idkey, int typeBusiness, int typeBillFormID,
                        String fromBillTitle, int typeBillToID, String toBillTitle,
                        boolean isSelect, boolean isNeed, boolean isRedNeed,
                        int processID, String process, boolean isShowTargetBill,
                        int refID, String refName,
                        int refItemID, String refItemName, String memo,
                        int EditFieldLnkID,String EditFieldLnk,
                        int processFieldID,String processField,
                        String title,String enableExpress,
                        int systemID,int refSystemID,int refItemSystemID,int toSystemID,
                        String refCondition,String refItemCondition,String valueExpress,
                        boolean isWholeSelect,boolean isSingleBill,int fromFieldID,String fromField,
                        String fieldSoftLnk,int fieldSoftLnkID,String content)
    {
        // The content string is split on ### and each piece is handed to explainField before any
        // of the other parameters are stored.
        explainContent(content);
        // The body field link, source field, bill-mode flags, value expression and conditions are
        // written straight to their fields rather than through setters; the matching setters only
        // assign, so the result is the same.
        m_lnkBodyFieldName = fieldSoftLnk;
        m_BodyFieldID = fieldSoftLnkID;
        m_idBillFieldFrom = fromFieldID;
        m_BillFieldForm = fromField;
        m_isSingleBill = isSingleBill;
        m_isWholeSelect = isWholeSelect;
        m_ValueExpress = valueExpress;
        m_refCondition = refCondition;
        m_refItemCondition = refItemCondition;
        setSystemIDTo(toSystemID);
        setSystemIDRef(refSystemID);
        setSystemIDRefitem(refItemSystemID);
        setSystemID(systemID);
        setTitle(title);
        setEnableExpress(enableExpress);
        setEditFieldLnkID(EditFieldLnkID);
        setEditFieldLnk(EditFieldLnk);
        setProcessField(processField);
        setProcessFieldID(processFieldID);
        setTypeBillIDForm(typeBillFormID);
        setFromBillTitle(fromBillTitle);
        setTypeBillIDTo(typeBillToID);
        setToBillTitle(toBillTitle);
        setIsSelect(isSelect);
        setIsNeed(isNeed);
        setIsRedNeed(isRedNeed);
        setRefName(refName);
        setRefItemName(refItemName);
        setKeyID(idkey);
        setTypeBusiness(typeBusiness);
        setProcessID(processID);
        setProcess(process);
        setShowTargetBill(isShowTargetBill);
        setRefID(refID);
        setRefItemID(refItemID);
        setMemo(memo);
        // An item built from full data starts in state 3, so setState takes effect at once, and
        // save changes the state only if it was set to 0 or 1 in between.
        m_state = 3;
    }

    /**
     * 关闭析构
     * @throws Throwable
     */
    protected void finalize()
        throws Throwable
    {
        // Releases the cached field model reference before delegating to the Object finalizer.
        m_businessFieldModel = null;
        super.finalize();
    }

    /**
     * 解释一个内容处理
     * @param content String
     */
    private void explainContent(String content)
    {
        // Null or blank content leaves the item untouched, so null may be passed safely here.
        if (content == null || content.trim().length() == 0)
        {
            return;
        }
        content = content.trim();
        String split = "###";
        int location = -1;
        String strBody ;
        // The loop runs only while the separator occurs after position 0. For "a###b###c" it
        // passes "a" and then "b" to explainField, and the final call receives "c". Trimmed
        // content that begins with ### skips the loop and is passed whole.
        while (content.indexOf(split)>0)
        {
            location = content.indexOf(split);
            strBody = content.substring(0,location);
            // Cuts off the piece and the three separator characters so the next search starts
            // after them. Adjacent separators stop the loop early: "a######b" yields "a", then
            // leaves "###b", whose separator is at position 0, for the final call.
            content = content.substring(location+split.length());
            explainField(strBody);
        }
        // Handles the text after the last separator, or the whole content when no separator
        // follows position 0.
        explainField(content);
    }

    /**
     * 解释一个字段内容
     * @param content String
     */
    private void explainField(String content)
    {
        if(content.startsWith("fileName=") || content.startsWith("createor="))
        {
        }
    }

    /**
     * 获得主键
     * @return int
     */
    public int getKeyID()
    {
        return this.m_idkey;
    }

    /**
     * 设置主键
     * @param keyID int
     */
    public void setKeyID(int keyID)
    {
        this.m_idkey = keyID;
    }

    /**
     * 设置业务流程类型
     * @param typeBusiness int
     */
    public void setTypeBusiness(int typeBusiness)
    {
        this.m_TypeBusiness = typeBusiness;
    }

    /**
     * 获得业务流程类型
     * @return int
     */
    public int getTypeBusiness()
    {
        return this.m_TypeBusiness;
    }

    /**
     * 设置来源单据类型ID
     * @param billTypeIDForm int
     */
    public void setTypeBillIDForm(int billTypeIDForm)
    {
        this.m_idTypeBillForm = billTypeIDForm;
    }

    /**
     * 获得来源单据类型ID
     * @return int
     */
    public int getTypeBillIDForm()
    {
        return  this.m_idTypeBillForm;
    }

    /**
     * 设置来源单据类型名称
     * @param fromBillTitle String
     */
    public void setFromBillTitle(String fromBillTitle)
    {
        this.m_FromBillTitle = fromBillTitle;
    }

    /**
     * 获得来源单据类型名称
     * @return String
     */
    public String getFromBillTitle()
    {
        return this.m_FromBillTitle;
    }

    /**
     * 设置目标单据类型ID
     * @param typeIDTo int
     */
    public void setTypeBillIDTo(int typeIDTo)
    {
        this.m_idTypeBillTo = typeIDTo;
    }

    /**
     * 获得目标单据类型ID
     * @return int
     */
    public int getTypeBillIDTo()
    {
        return this.m_idTypeBillTo;
    }

    /**
     * 设置目标单据类型名称
     * @param toBillTitle String
     */
    public void setToBillTitle( String toBillTitle)
    {
        this.m_ToBilllTitle = toBillTitle;
    }

    /**
     * 获得目标单据类型名称
     * @return String
     */
    public String getToBillTitle()
    {
        return this.m_ToBilllTitle;
    }

    /**
     * 设置是否有效
     * @param isSelect boolean
     */
    public void setIsSelect(boolean isSelect)
    {
        this.m_isSelect = isSelect;
    }

    /**
     * 判断是否有效
     * @return boolean
     */
    public boolean isSelect()
    {
        return this.m_isSelect;
    }

    /**
     * 设置是否结案
     * @param isNeed boolean
     */
    public void setIsNeed(boolean isNeed)
    {
        this.m_isNeed = isNeed;
    }

    /**
     * 判断是否结案
     * @return boolean
     */
    public boolean isNeed()
    {
        return this.m_isNeed;
    }

    /**
     * 设置是否总结案
     * @param isRedNeed boolean
     */
    public void setIsRedNeed(boolean isRedNeed)
    {
        this.m_isRedNeed = isRedNeed;
    }

    /**
     * 判断是否总结案
     * @return boolean
     */
    public boolean isRedNeed()
    {
        return this.m_isRedNeed;
    }

    /**
     * 设置处理ID
     * @param processID int
     */
    public void setProcessID(int processID)
    {
        this.m_idProcess = processID;
    }

    /**
     * 获得处理ID
     * @return int
     */
    public int getProcessID()
    {
        return this.m_idProcess;
    }

    /**
     * 设置处理名称
     * @param process String
     */
    public void setProcess(String process)
    {
        this.m_Process = process;
    }

    /**
     * 获得处理名称
     * @return String
     */
    public String getProcess()
    {
        // Null or blank names come back as a single space, so the result is never null or empty.
        // getMemo, getEnableExpress, getRefCondition, getRefItemCondtion and getValueExpress apply
        // the same rule.
        if (this.m_Process == null || this.m_Process.trim().length() == 0)
        {
            return " ";
        }
        return this.m_Process;
    }

    /**
     * 是否显示目标单据
     * @param isShowTargetBill boolean
     */
    public void setShowTargetBill(boolean isShowTargetBill)
    {
        this.m_isShowTargetBill = isShowTargetBill;
    }

    /**
     * 判断是否显示目标单据
     * @return boolean
     */
    public boolean isShowTargetBill()
    {
        return this.m_isShowTargetBill;
    }

    /**
     * 设置参照名称
     * @param refName String
     */
    public void setRefName(String refName)
    {
        this.m_RefName = refName;
    }

    /**
     * 获得参照名称
     * @return String
     */
    public String getRefName()
    {
        // Unlike getProcess, this returns the stored value as is, which is null if null was set.
        return this.m_RefName;
    }

    /**
     * 设置参照ID
     * @param refID int
     */
    public void setRefID(int refID)
    {
        this.m_idRef= refID;
    }

    /**
     * 获得参照ID
     * @return int
     */
    public int getRefID()
    {
        return this.m_idRef;
    }

    /**
     * 设置参照明细名称
     * @param refItemName String
     */
    public void setRefItemName(String refItemName)
    {
        this.m_RefItemName = refItemName;
    }

    /**
     * 获得参照明细名称
     * @return String
     */
    public String getRefItemName()
    {
        return this.m_RefItemName;
    }

    /**
     * 设置参照明细ID
     * @param refItemID int
     */
    public void setRefItemID(int refItemID)
    {
        this.m_idRefItem= refItemID;
    }

    /**
     * 取得参照明细ID
     * @return int
     */
    public int getRefItemID()
    {
        return this.m_idRefItem;
    }

    /**
     * 设置明细备注
     * @param memo String
     */
    public void setMemo(String memo)
    {
        this.m_memo = memo;
    }

    /**
     * 取得明细备注
     * @return String
     */
    public String getMemo()
    {
        if (this.m_memo == null || this.m_memo.trim().length() == 0)
        {
            return " ";
        }
        return this.m_memo;
    }


    /**
     * 设置状态，新增状态(0)下不改变
     * @param state int
     */
    public void setState(int state)
    {
        // While the state is 0 every change is ignored, and only a successful save leaves state 0.
        // From any other state the new value is stored without a range check. That includes 0,
        // which locks the state again until the next save.
        if(m_state != 0)
        {
            this.m_state = state;
        }
    }

    /**
     * 存盘
     * @throws SQLStatementException
     */
    public void save()
        throws SQLStatementException
    {

        try
        {
            // The whole item is passed to BusinessDB.saveField. If that throws
            // SQLStatementException, the state update below is skipped and the same exception
            // reaches the caller.
            BusinessDB.saveField(this);
            // Only states 0 and 1 become 3 after a successful save; any other value, such as 2, is
            // kept as it was.
            if(m_state == 1 ||
               m_state == 0)
            {
                m_state = 3;
            }
        } catch (SQLStatementException ex)
        {
            throw ex;
        }
    }

    /**
     * 获得状态
     * @return int
     */
    public int getState()
    {
        return this.m_state;
    }

    /**
     * 设置标题
     * @param title String
     */
    public void setTitle(String title)
    {
        this.m_title = title;
    }

    /**
     * 获得标题
     * @return String
     */
    public String getTitle()
    {
        return this.m_title;
    }

    /**
     * 设置使能逻辑表达式
     * @param enableExpress String
     */
    public void setEnableExpress(String enableExpress)
    {
        this.m_enableExpress=  enableExpress;
    }

    /**
     * 获得使能逻辑表达式
     * @return String
     */
    public String getEnableExpress()
    {
        // The field's default is already a single space, so both a fresh item and one given a
        // blank expression return " ".
        if (m_enableExpress == null || m_enableExpress.trim().length() == 0)
        {
            return " ";
        }
        return m_enableExpress;
    }

    /**
     * 设置可编辑字段链接ID
     * @param editFieldLnkID int
     */
    public void setEditFieldLnkID(int editFieldLnkID)
    {
        m_idEditFieldLnk = editFieldLnkID;
    }

    /**
     * 得到可编辑字段链ID
     * @return int
     */
    public int getEditFieldLnkID()
    {
        return this.m_idEditFieldLnk ;
    }

    /**
     * 设置可编辑字段链
     * @param editFieldLnk String
     */
    public void setEditFieldLnk(String editFieldLnk)
    {
        this.m_EditFieldLnk = editFieldLnk;
    }

    /**
     * 得到可编辑字段链
     * @return String
     */
    public String getEditFieldLnk()
    {
        return this.m_EditFieldLnk;
    }

    /**
     * 设置相应字段ID
     * @param processFieldID int
     */
    public void setProcessFieldID(int processFieldID)
    {
        this.m_idProcessField = processFieldID;
    }

    /**
     * 得到字段ID
     * @return int
     */
    public int getProcessFieldID()
    {
        return m_idProcessField;
    }

    /**
     * 设置处理字段
     * @param processField String
     */
    public void setProcessField(String processField)
    {
        this.m_ProcessField = processField;
    }

    /**
     * 取得相应字段
     * @return String
     */
    public String getProcessField()
    {
        return m_ProcessField;
    }

    /**
     * 设置系统ID
     * @param systemID int
     */
    public void setSystemID(int systemID)
    {
        this.m_idSystem = systemID;
    }

    /**
     * 得到系统ID
     * @return int
     */
    public int getSystemID()
    {
        return m_idSystem;
    }

    /**
     * 设置参照的系统ID
     * @param systemID int
     */
    public void setSystemIDRef(int systemID)
    {
        this.m_idSystemRef = systemID;
    }

    /**
     * 得到参照的系统ID
     * @return int
     */
    public int getSystemIDRef()
    {
        return m_idSystemRef;
    }

    /**
     * 设置参照明细的系统ID
     * @param systemID int
     */
    public void setSystemIDRefitem(int systemID)
    {
        this.m_idSystemRefItem = systemID;
    }

    /**
     * 得到参照明细的系统ID
     * @return int
     */
    public int getSystemIDRefItem()
    {
        return m_idSystemRefItem;
    }

    /**
     * 设置目标系统ID
     * @param systemID int
     */
    public void setSystemIDTo(int systemID)
    {
        this.m_idSystemTo = systemID;
    }

    /**
     * 得到目标系统ID
     * @return int
     */
    public int getSystemIDTo()
    {
        return m_idSystemTo;
    }

    /**
     * 设置参照条件
     * @param refCondition String
     */
    public void setRefCondition(String refCondition)
    {
        this.m_refCondition = refCondition;
    }

    /**
     * 得到参照条件
     * @return String
     */
    public String getRefCondition()
    {
        if (m_refCondition == null || m_refCondition.trim().length() == 0)
        {
            return " ";
        }
        return m_refCondition;
    }

    /**
     * 设置参照明细条件
     * @param refItemCondition String
     */
    public void setRefItemCondition(String refItemCondition)
    {
        this.m_refItemCondition = refItemCondition;
    }

    /**
     * 获得参照明细条件
     * @return String
     */
    public String getRefItemCondtion()
    {
        if (m_refItemCondition == null || m_refItemCondition.trim().length() == 0)
        {
            return " ";
        }
        return m_refItemCondition;
    }

    /**
     * 设置表达式
     * @param valueExpress String
     */
    public void setValueExpress(String valueExpress)
    {
        this.m_ValueExpress = valueExpress;
    }

    /**
     * 获得表达式
     * @return String
     */
    public String getValueExpress()
    {
        if (m_ValueExpress == null || m_ValueExpress.trim().length() == 0)
        {
            return " ";
        }
        return m_ValueExpress;
    }

    /**
     *  设置整单推式,还是选择性推式
     * @param isWholeSelect boolean
     */
    public void setWholeSelect(boolean isWholeSelect)
    {
        m_isWholeSelect = isWholeSelect;
    }

    /**
     * 设置是否为单据过账有效
     * @param isSingleBill boolean
     */
    public void setSingleBill(boolean isSingleBill)
    {
        this.m_isSingleBill = isSingleBill;
    }

    /**
     * 判断是否为整单推式
     * @return boolean
     */
    public boolean isWholeSelect()
    {
        return m_isWholeSelect;
    }

    /**
     * 判断是否为单据过账有效
     * @return boolean
     */
    public boolean isSingleBill()
    {
        return m_isSingleBill;
    }

    /**
     * 设置来源字段链ID
     * @param fieldSourceID int
     */
    public void setBillFieldFromID(int fieldSourceID)
    {
        m_idBillFieldFrom = fieldSourceID;
    }

    /**
     * 得到来源字段链ID
     * @return int
     */
    public int getBillFieldFromID()
    {
        return m_idBillFieldFrom;
    }

    /**
     * 设置来源字段链
     * 解释：来源字段链，也就是与目标字段连接的字段链！
     * @param field String
     */
    public void setBillFieldFrom(String field)
    {
        m_BillFieldForm = field;
    }

    /**
     * 得到来源字段链
     * 解释：来源字段链，也就是与目标字段连接的字段链！
     * @return String
     */
    public String getBillFieldFrom()
    {
        // The stored value is returned as is. It starts as an empty string, not a space, unlike
        // the condition and expression fields.
        return m_BillFieldForm;
    }

    /**
     * 得到业务流程字段模型
     */
    public BusinessFieldModel getBusinessFieldModel()
    {
        // Built on the first call with this item as its argument and then cached, so later calls
        // return the same instance; later setter calls do not replace it.
        if(null == m_businessFieldModel)
        {
            m_businessFieldModel = new BusinessFieldModel(this);
        }
        return m_businessFieldModel;
    }

    /**
     * 得到拖拉表体字段链名称
     * @return String
     */
    public String getLnkBodyFieldName()
    {
        return m_lnkBodyFieldName;
    }

    /**
     * 设置拖拉表体字段链名称
     * @param lnkBodyField String
     */
    public void setLnkBodyFieldName(String lnkBodyField)
    {
        m_lnkBodyFieldName = lnkBodyField;
    }

    /**
     * 得到表体字段ID
     * @return int
     */
    public int getBodyFieldID()
    {
        return m_BodyFieldID;
    }

    /**
     * 设置表体字段ID
     * @param bodyFieldID int
     */
    public void setBodyFieldID(int bodyFieldID)
    {
        m_BodyFieldID = bodyFieldID;
    }

    /**
     * 得到类型内容
     * @return String
     */
    public String getContent()
    {
        StringBuffer content = new StringBuffer();
        String split = "###";

        return content.toString();
    }

    /**
     * These defaults matter only for objects made by the no-argument constructor. The full
     * constructor overwrites every field except the cached field model, which stays null, and the
     * state, which it sets to 3.
     */
    private int m_idkey = 0;
    private int     m_TypeBusiness = 0;
    private int     m_idTypeBillForm = 0;
    private String  m_FromBillTitle = " ";
    private int     m_idTypeBillTo=0;
    private String  m_ToBilllTitle = " ";
    /**
     * m_isSelect is the only flag that defaults to true.
     */
    private boolean  m_isSelect = true;
    private boolean  m_isNeed = false;
    private boolean  m_isRedNeed = false;
    private boolean  m_isShowTargetBill=false;
    private int     m_idProcess=0;
    private String  m_Process="";
    private int     m_idRef = 0;
    private String  m_RefName="";
    private int     m_idRefItem=0;
    private String  m_RefItemName="";
    private String  m_memo = " ";
    private String  m_title = " ";
    private String  m_enableExpress=" ";
    private int m_idEditFieldLnk = 0;
    private String m_EditFieldLnk="";
    private int m_idProcessField=0;
    private String m_ProcessField="";
    private int m_idSystem=0;
    private int m_idSystemRef=0;
    private int m_idSystemRefItem=0;
    private int m_idSystemTo=0;
    private String  m_refCondition=" ";
    private String  m_refItemCondition=" ";
    private String  m_ValueExpress=" ";
    private boolean  m_isWholeSelect=false;
    private boolean  m_isSingleBill=false;
    private int m_idBillFieldFrom=0;
    private String m_BillFieldForm="";

    /**
     * Null until getBusinessFieldModel first runs, and set back to null by finalize.
     */
    private BusinessFieldModel m_businessFieldModel = null;

    private String m_lnkBodyFieldName = "";

    private int m_BodyFieldID=0;

    /**
     * Starts at 0 with the no-argument constructor. The full constructor and a successful save
     * from 0 or 1 set it to 3, and setState changes it only when it is not 0.
     */
    private int m_state = 0;
}
