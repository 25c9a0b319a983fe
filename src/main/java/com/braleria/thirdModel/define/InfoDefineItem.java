/*
 * Holds one information-definition record: the system, menu, button, type, company and key ids it
 * applies to, accept, context and memo texts, workflow and activity ids, a condition, an annex
 * flag, and an added bill and system id with a bill title. Besides plain accessors, save() and
 * setState() share an integer state. save() writes the item through InfoDefineDB.saveField and
 * then moves state 0 or 1 to 3. setState ignores any change away from 0 except to 3. The full
 * constructor builds an item at state 3, while the no-argument one starts at 0.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.InfoDefineDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class InfoDefineItem
{
    public InfoDefineItem()
    {
    }

    /**
     * Null, empty or whitespace-only values all come back as a single space, so callers never get
     * null or "" here. For example, a stored "  " returns " ".
     */
    public String getAccepts()
    {
        if (null == m_accepts || m_accepts.trim().length() == 0) return " ";
        else
        return  m_accepts;
    }

    public int getActivityID()
    {
        return m_idActivity ;
    }

    public int getBillIDAdd()
    {
        return m_idBillAdd ;
    }

    /**
     * Unlike getAccepts and getContext, this returns the stored value unchanged, including null if
     * null was set.
     */
    public String getBillTitleAdd()
    {
        return m_billTitleAdd ;
    }

    public int getButID(){
        return m_idBut ;
    }

    public String getButTitle(){
        return m_butTitle ;
    }

    public int getCompanyID(){
        return m_idCompany ;
    }

    public String getCondition()
    {
        return m_condition;
    }

    /**
     * Uses the same blank rule as getAccepts: null or whitespace-only gives " ".
     */
    public String getContext()
    {
        if (null == m_context || m_context.trim().length() == 0) return " ";
        else
        return m_context ;
    }

    public int getKeyID(){
        return m_idKey ;
    }

    public String getMemo(){
        return m_memo ;
    }

    public int getMenuID(){
        return m_idMenu ;
    }

    public int getState()
    {
        return m_state;
    }

    public int getSystemID(){
        return m_idSystem ;
    }

    public int getSystemIDAdd()
    {
        return m_idSystemAdd ;
    }

    /**
     * m_temp is never set by the constructor, so it stays "" until setTempTitle is called.
     */
    public String getTempTitle(){
      return m_temp ;
    }


    public int getTypeID(){
        return m_idType ;
    }

    public String getTypeInfo(){
        return m_typeInfo ;
    }

    public int getWorkFlowID(){
        return m_idWorkFlow ;
    }


    public boolean isHaveAnnex(){
        return m_isHaveAnnex ;
    }


    /**
     * The state changes only after saveField returns. If saveField throws, the same exception goes
     * to the caller and the state is unchanged. Only 0 and 1 become 3; a state of 2, for example,
     * stays 2.
     */
    public void save() throws SQLStatementException
    {
        try
        {
            InfoDefineDB.saveField(this) ;
            if (m_state == 1 || m_state == 0) m_state = 3 ;
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }
    }

    public void setAccepts(String value ){
        m_accepts =value ;
    }

    public void setActivityID(int value )
    {
        m_idActivity = value ;
    }

    public void setBillIDAdd(int value )
    {
        m_idBillAdd = value ;
    }


    public void setBillTitleAdd(String value )
    {
        m_billTitleAdd = value ;
    }

    public void setButID(int value ){
        m_idBut =value ;
    }


    public void setButTitle(String value ){
        m_butTitle =value ;
    }

    public void setCompanyID(int value ){
        m_idCompany =value ;
    }

    public void setCondition(String value )
    {
        m_condition = value;
    }

    public void setContext(String value ){
        m_context =value ;
    }

    public void setHaveAnnex(boolean value )
    {
        m_isHaveAnnex = value;
    }


    public void setKeyID(int value ){
        m_idKey =value ;
    }

    public void setMemo(String value ){
        m_memo =value ;
    }

    public void setMenuID(int value ){
        m_idMenu =value ;
    }

    /**
     * From state 0, setState(1) is ignored and setState(3) takes effect. From any other state
     * every value is accepted, including 0, after which only 3 can move it again.
     */
    public void setState(int value )
    {
        if (m_state != 0 || value == 3) m_state = value ;
    }

    public void setSystemID(int value ){
        m_idSystem =value ;
    }

    public void setSystemIDAdd(int value )
    {
        m_idSystemAdd = value ;
    }

    public void setTempTitle(String value )
    {
        m_temp = value ;
    }
    public void setTypeID(int value ){
        m_idType =value ;
    }

    public void setTypeInfo(String value ){
        m_typeInfo =value ;
    }

    public void setWorkFlowID(int value ){
        m_idWorkFlow =value ;
    }


    /** 构造函数
     * @param idKey int
     * @param idSystem int
     * @param idMenu int
     * @param idBut int
     * @param idCompany int
     * @param butTitle String
     * @param typeInfo String
     * @param accepts String
     * @param context String
     * @param memo String
     * @param idType int
     * @param isHaveAnnex boolean
     * @param idWorkFlow int
     * @param idActivity int
     * @param condition String
     * @param idBillAdd int
     * @param idSystemAdd int
     * @param BillTitleAdd String
     */
    public InfoDefineItem(int idKey, int idSystem,int idMenu,
                          int idBut, int idCompany, String butTitle,
                          String typeInfo, String accepts, String context,
                          String memo,int idType,boolean isHaveAnnex,int idWorkFlow,
                          int idActivity,String condition,int idBillAdd,int idSystemAdd,
                          String BillTitleAdd)
    {
         m_idBillAdd = idBillAdd ;
         m_idSystemAdd = idSystemAdd ;
         m_billTitleAdd = BillTitleAdd ;

        m_isHaveAnnex =isHaveAnnex ;
        m_condition = condition;
        m_idWorkFlow =idWorkFlow ;
        m_idActivity =idActivity ;
        // Starts at 3, the value save() leaves behind, so later setState calls are not blocked the
        // way they are from 0.
        m_state = 3 ;
        m_idType =idType ;
        m_typeInfo =typeInfo ;
        m_butTitle =butTitle ;
        m_idBut =idBut ;
        m_idSystem =idSystem ;
        m_accepts =accepts ;
        m_context =context ;
        m_idMenu =idMenu ;
        m_memo = memo ;
        m_idCompany =idCompany ;
        m_idKey =idKey ;
    }

    private int m_idKey =0 ;
    private int m_idCompany =0 ;
    private int  m_idSystem =0;
    private int m_idType =0;
    private int m_idMenu =0 ;
    private String m_context ="";
    private String m_accepts ="";
    private String m_memo ="" ;


    private int m_idBut =0 ;

    private String m_butTitle ="" ;
    /**
     * Defaults to "S", while every other text field except m_condition starts as "".
     */
    private String m_typeInfo ="S" ;
    private String m_temp ="";
    private int m_idWorkFlow =0 ;
    private int m_idActivity =0 ;
    private int m_state =0 ;

    private boolean m_isHaveAnnex =false ;
    /**
     * The condition defaults to a single space, unlike the empty defaults of the other text
     * fields.
     */
    private String m_condition =" " ;

    private int m_idBillAdd =0 ;
    private int m_idSystemAdd =0 ;
    private String m_billTitleAdd ="" ;


}
