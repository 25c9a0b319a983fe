/*
 * Holds one node of a design-file tree: a system, a type, a group of design files or a single
 * file, told apart by flags and placed by its code and upper length. Tree models build it through
 * setters and read it back through the ITreeNodeModel getters. A group node also carries the files
 * that share its key.
 */
package com.braleria.model.designFIle;

import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

/**
 * 业务单据树Model
 * <p>
 */
public class DesignFileNode implements ITreeNodeModel {
    private String m_title = "";
    private boolean m_isHaveSub = false;
    private String m_code = "";
    private int m_idKey = 0;
    private int m_idSystem;
    private boolean m_isSystem = false;
    private boolean m_isType = false;
    private String m_myCode = "";
    private int m_upperLen = 0;
    private AhDesignFile m_designFile = null;
    /**
     * Design files grouped under this node; addFiles appends to it and getFils returns this same
     * vector rather than a copy.
     */
    private Vector m_files = null;
    private boolean m_isReport;
    private boolean m_isMutNode;

    public DesignFileNode() {
        super();
        m_files = new Vector(10);
        m_isReport = false;
        m_isMutNode = false;
        m_idSystem = 0;
    }

    public void addFiles(Object obj) {
        m_files.add(obj);
    }

    /**
     * 将本节点克隆
     *
     * @return
     */
    public DesignFileNode cloneMe(String title, String rptAlias) throws Exception {
        DesignFileNode item = new DesignFileNode();
        item.setIsHaveSub(this.isHaveSub());
        item.setIsReport(this.isReport());
        item.setSystem(false);
        item.setTitle(title);
        item.setType(this.isType());
        item.setUpperLen(getUpperLen(""));
        item.setSystemID(this.getSystemID());
        //设计文件
        AhDesignFile newFile = this.getDesignFile().cloneMe(title, rptAlias);
        item.setDesignFile(newFile);
        item.setKeyID(newFile.getKeyID());
        item.setTypeCode(this.getTypeCode());
        item.setMyCode(this.getMyCode());
        item.setMutNode(this.isMutNode());
        return item;
    }

    protected void finalize() throws Throwable {
        m_designFile = null;
        m_files = null;
        super.finalize();
    }

    public AhDesignFile getDesignFile() {
        return m_designFile;
    }

    public Vector getFils() {
        return m_files;
    }

    public int getKeyID() {
        return m_idKey;
    }

    public String getMyCode() {
        return m_myCode;
    }

    public int getSystemID() {
        return m_idSystem;
    }

    public String getTitle() {
        return m_title;
    }

    public String getTypeCode() {
        return m_code;
    }

    /**
     * The argument is ignored; the stored upper length is returned for any code.
     */
    public int getUpperLen(String upperCode) {
        return m_upperLen;
    }

    public boolean isHaveSub() {
        return m_isHaveSub;
    }

    public boolean isMutNode() {
        return m_isMutNode;
    }

    public boolean isReport() {
        return m_isReport;
    }

    public boolean isSelect() {
        return false;
    }

    public boolean isSystem() {
        return m_isSystem;
    }

    public boolean isType() {
        return m_isType;
    }

    public void setDesignFile(AhDesignFile designFile) {
        m_designFile = designFile;
    }

    public void setIsHaveSub(boolean isHaveSub) {
        m_isHaveSub = isHaveSub;
    }

    public void setIsReport(boolean isReport) {
        m_isReport = isReport;
    }

    public void setKeyID(int idkey) {
        m_idKey = idkey;
    }

    public void setMutNode(boolean isMut) {
        m_isMutNode = isMut;
    }

    public void setMyCode(String myCode) {
        m_myCode = myCode;
    }

    public void setState(int index) {
    }

    public void setSystem(boolean issystem) {
        m_isSystem = issystem;
    }

    public void setSystemID(int systemID) {
        m_idSystem = systemID;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public void setType(boolean isType) {
        m_isType = isType;
    }

    public void setTypeCode(String typeCode) {
        m_code = typeCode;
    }

    public void setUpperLen(int upperLen) {
        m_upperLen = upperLen;
    }

    /**
     * Returns the title, not the code, which is why tree lookups read a DesignFileNode's code
     * directly instead of using toString.
     */
    public String toString() {
        return m_title;
    }
}
