/*
 * A mutable holder for one message record: company and user ids, a context text and a memo,
 * numeric ids for system, report, list, bill, edit and button, a string source id, a source type,
 * and key, workflow-run and activity-run ids. Values go in through the eleven-argument constructor
 * or the setters and come out through matching getters. No method reads another field or checks a
 * value.
 */
package com.braleria.thirdModel;

public class MessageItem
{
    public MessageItem()
    {
    }

    /**
     * Sets eleven fields. The key, type source, workflow-run and activity-run ids keep their zero
     * defaults until their setters are called.
     */
    public MessageItem(int idCompany,int idUser,String context, String memo,
                       int idSystem,String idSource,int idReport,int idList,
                       int idBill,int idEdit,int idBut)
    {
        m_idCompany =idCompany;
        m_idUser = idUser ;
        m_context =context ;
        m_memo = memo ;
        m_idSystem =idSystem ;
        m_idSource = idSource ;
        m_idReport = idReport ;
        m_idList = idList ;
        m_idBill = idBill ;
        m_idEdit = idEdit ;
        m_idBut =idBut ;
    }

    /**
     * Runs the superclass finalizer first, then drops the two text references; the int fields are
     * left as they are.
     */
    @SuppressWarnings("all")
    protected void finalize() throws Throwable
    {
      super.finalize();
      m_context = null ;
      m_memo = null ;
    }
    public int getActivityRunID()
    {
        return m_idActivityRun ;
    }

    public int getBillID()
    {
        return m_idBill;
    }

    public int getButID(){
        return m_idBut ;
    }

    public int getCompanyID(){
        return m_idCompany ;
    }

    public String getContext(){
        return m_context ;
    }

    public int getEditID(){
        return m_idEdit ;
    }

    public int getKeyID(){
        return m_idkey;
    }

    public int getListID(){
        return m_idList;
    }

    public String getMemo(){
        return m_memo ;
    }

    public int getReportID(){
        return m_idReport ;
    }

    public String getSourceID(){
        return m_idSource ;
    }

    public int getSystemID(){
        return m_idSystem ;
    }

    public int getTypeSource(){
        return m_typeSource;
    }

    public int getUserID(){
        return m_idUser ;
    }

    /**
     * Returns the value stored by setWorkFlowRunID. The getter and setter are spelled differently,
     * so searching for one name will not find the other.
     */
    public int getWorkFolwRunID()
    {
        return m_idWorkFlowRun ;
    }

    public void setActivityRunID(int value)
    {
        m_idActivityRun = value;
    }

    public void setBillID(int value)
    {
        m_idBill = value;
    }
    public void setButID(int value){
        m_idBut =value ;
    }


    public void setCompanyID(int value ){
        m_idCompany = value ;
    }

    public void setContext(String value){
        m_context = value ;
    }

    public void setEditID(int value ){
        m_idEdit =value ;
    }

    public void setKeyID(int value ){
        m_idkey =value ;
    }

    public void setListID(int value ){
        m_idList =value ;
    }

    public void setMemo(String value ){
        m_memo =value ;
    }

    public void setReportID(int value ){
        m_idReport =value ;
    }

    public void setSourceID(String value ){
        m_idSource =value ;
    }

    public void setSystemID(int value ){
        m_idSystem =value ;
    }

    public void setTypeSource(int value ){
        m_typeSource =value ;
    }

    public void setUserID(int value ){
        m_idUser =value ;
    }

    public void setWorkFlowRunID(int value ){
        m_idWorkFlowRun =value ;
    }


    private int m_idkey =0 ;
    private int m_idCompany =0 ;
    private int m_idUser =0 ;
    /**
     * The text fields start as a single space rather than empty, so a default-built item returns "
     * " from these getters. The constructor and setters can still store null.
     */
    private String m_context =" " ;
    private String m_memo =" ";
    private int m_idSystem =0;
    private String m_idSource =" " ;
    private int m_idReport =0 ;
    private int m_idList =0 ;
    private int m_idBill =0 ;
    private int m_idEdit =0 ;
    private int m_idBut =0 ;
    private int m_typeSource =0 ;
    private int m_idWorkFlowRun =0 ;
    private int m_idActivityRun =0 ;
}
