/*
 * Holds one sub-report link: the parent report, the sub-report, its order, a system ID and up to
 * six parameter names. Objects built with the full constructor start in state 3, the same state
 * that save sets after writing through SubReportDB. The two-argument constructor leaves state 0
 * for an item that is not yet stored.
 */
package com.braleria.model.report;

import com.braleria.DB.baseDB.SubReportDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 *<p>Description: 子报表定义模型</p>
 */
public class SubReportItem {
    /**
     * The content string is parsed first, then the state is set to 3 and every field is assigned.
     */
    public SubReportItem(int idkey,int idSubReport, String subReportName,int idReport,int order,String paraName1,String paraName2,String paraName3,String paraName4,int systemid,String paraName5,String paraName6,
                         String content) {
        this.explainContent(content);
        state=3;
        setParaName5(paraName5);
        setParaName6(paraName6);
        setSystemID(systemid);
        this.setIDkey(idkey);
        this.setReportID(idReport);
        this.setSubReportID(idSubReport);
        this.setSubReportName(subReportName);
        this.setOrder(order);
        this.setParaName1(paraName1);
        this.setParaName2(paraName2);
        this.setParaName3(paraName3);
        this.setParaName4(paraName4);
    }
    public SubReportItem(int idreport,int systemid ) {
        m_idReport=idreport;
        m_idSystem=systemid;
    }

    /**
     * Splits trimmed content on "###" and passes each segment on. For example, "a###b###c" gives
     * a, b and then c. The loop tests for an index above 0, so content that starts with "###" is
     * not split and goes on whole.
     */
    protected void explainContent(String value) {
        if (null == value || value.trim().length() == 0) return;
        String content = value.trim();
        String split = "###";
        while (content.indexOf(split) > 0) {
            int index = content.indexOf(split);
            String segment = content.substring(0, index);
            content = content.substring(index + split.length());
            explainField(segment);
        }
        explainField(content);
    }
    private void explainField(String segment){
        if (segment.startsWith("fileName=")) {
        }
        else if (segment.startsWith("createor=")) {

        }
    }

    protected void finalize() throws Throwable {
        m_subReportModel = null;
        super.finalize();
    }

    public String getContent(){
        StringBuffer content = new StringBuffer();
        String split = "###";
        return content.toString();

    }

    public int getIDKey() {
        return m_idkey;
    }

    public int getOrder() {
        return m_order;
    }

    /**
     * This getter and the other five parameter getters return a single space for a null or blank
     * name, so callers never get null or an empty string; null gives " ".
     */
    public String getParaName1() {
        return m_paraName1 == null || m_paraName1.trim().length() == 0 ?
                " " : m_paraName1;
    }

    public String getParaName2() {
        return m_paraName2 == null || m_paraName2.trim().length() == 0 ?
                " " : m_paraName2;
    }

    public String getParaName3() {
        return m_paraName3 == null || m_paraName3.trim().length() == 0 ?
                " " : m_paraName3;
    }

    public String getParaName4() {
        return m_paraName4 == null || m_paraName4.trim().length() == 0 ?
                " " : m_paraName4;
    }


    public String getParaName5() {
        return m_paraName5 == null || m_paraName5.trim().length() == 0 ?
                " " : m_paraName5;
    }
    public String getParaName6() {
        return m_paraName6 == null || m_paraName6.trim().length() == 0 ?
                " " : m_paraName6;
    }
    public int getReportID() {
        return m_idReport;
    }

    public int getState() {
        return state;
    }

    public int getSubReportID() {
        return m_idSubReport;
    }

    public reportModel getSubReportModel() {
        return m_subReportModel;
    }

    public String getSubReportName() {
        return m_SubReportName;
    }


    public int getSystemID() {
        return m_idSystem;
    }

    /**
     * The state becomes 3 only after saveSubReport returns; if it throws, the state is unchanged.
     */
    public void save() throws SQLStatementException {
        SubReportDB.saveSubReport(this);
        this.setState(3);

    }

    public void setIDkey(int value) {
        this.m_idkey = value;
    }

    public void setOrder(int value) {
        this.m_order = value;
    }

    public void setParaName1(String value) {
        this.m_paraName1 = value;
    }

    public void setParaName2(String value) {
        this.m_paraName2 = value;
    }

    public void setParaName3(String value) {
        this.m_paraName3 = value;
    }

    public void setParaName4(String value) {
        this.m_paraName4 = value;
    }

    public void setParaName5(String value) {
        this.m_paraName5 = value;
    }
    public void setParaName6(String value) {
        this.m_paraName6 = value;
    }
    public void setReportID(int value) {
        this.m_idReport = value;
    }

    public void setState(int value){
        this.state=value;
    }

    public void setSubReportID(int value) {
        this.m_idSubReport = value;
    }

    public void setSubReportName(String value) {
        this.m_SubReportName = value;
    }
    public void setSystemID(int value){
          this.m_idSystem=value;
    }

    /**
     * 0 for items made by the short constructor, 3 after loading or saving; setState can set any
     * other value.
     */
    private int state=0;
    private int m_idkey=0;
    private int m_idSubReport = 0;
    private int m_idReport = 0;
    private String m_paraName1 = "";
    private String m_paraName2 = "";
    private String m_paraName3 = "";
    private String m_paraName4 = "";
    private String m_paraName5 = "";
    private String m_paraName6 = "";
    private int m_order = 0;
    private String m_SubReportName = "";
    private reportModel m_subReportModel;
    private int m_idSystem=0;
}
