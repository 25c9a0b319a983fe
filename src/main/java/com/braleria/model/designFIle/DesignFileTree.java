/*
 * Builds a flat list of DesignFileNode rows for one kind of design file, chosen by the constant
 * passed to the constructor, and answers tree queries over it by code prefix. The constructor
 * passes itself to TypeDB for systems and then types, which loadSystemItem and loadATypeItem turn
 * into nodes, and then calls setFileObject. That step keeps the files isNeed admits and groups
 * those with equal bill, edit, list, process and report IDs under one node below their type. It
 * then adds one leaf per file beneath each group.
 */
package com.braleria.model.designFIle;

import com.braleria.DB.baseDB.TypeDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * 认证管理树Model
 * <p>
 */

public class DesignFileTree implements ITreeModel {
    /** 打印业务单据 */
    public final static int BILLPRINT = 1;
    /** 输入业务单据 */
    public final static int BILLINPUT = 2;
    /** 系统报表 */
    public final static int REPORTPRINT = 3;
    /** 用户报表设计 */
    public final static int USERREPORTDESIGN = 4;
    /** 用户报表打印 */
    public final static int USERREPORTPRINT = 5;

    /**
     * Every node in one list; groups and leaves follow the systems and types, and copies from
     * copyData are appended after those.
     */
    private Vector rowVector;
    private AhDesignFileModel m_designFileModel = null;
    private int m_type;
    /**
     * Type nodes only, so getTypeCode can turn a file's type ID into the type's full code.
     */
    private Vector typeRows = null;
    private Vector filesRows = null;


    /**
     * A leaf's code is its group's code plus num padded to two digits, so group "01030012" and num
     * 3 give "0103001203". Leaves have isHaveSub false, so getTreeNodes never returns them.
     */
    private void addLeafNode(String parentCode, AhDesignFile file, int num) {
        DesignFileNode item = new DesignFileNode();
        item.setUpperLen(parentCode.length());
        String tempIDStr = String.valueOf(num);
        String typeCode = parentCode + "00".substring(0, 2 - tempIDStr.length()) + tempIDStr;
        item.setTypeCode(typeCode);
        item.setMyCode(typeCode);
        item.setSystemID(file.getSystemID());
        item.setTitle(file.getTitle());
        item.setKeyID(file.getKeyID());
        item.setIsHaveSub(false);
        item.setMutNode(true);
        item.setDesignFile(file);
        rowVector.add(item);
    }

    /**
     * Adds a clone of node with the new title and returns it. When the original's design file is a
     * system file, the original is removed so the copy takes its place; otherwise both stay.
     */
    public DesignFileNode copyData(ITreeNodeModel node, String newTitle, String rptAlias) throws Exception {
        DesignFileNode obItem = (DesignFileNode) node;
        DesignFileNode newItem = obItem.cloneMe(newTitle, rptAlias);
        newItem.setTitle(newTitle);
        rowVector.add(newItem);
        if (obItem.getDesignFile().isSystem()) {
            rowVector.remove(obItem);
            obItem = newItem;
        }
        return newItem;
    }

    public DesignFileTree(int type) {
        super();
        rowVector = new Vector(10);
        m_designFileModel = null;
        typeRows = new Vector(10);
        filesRows = new Vector(10);
        m_type = 0;
        m_type = type;
        TypeDB.loadAllSystem(this);
        TypeDB.loadAllType(this);
        // Must run after the types load: each file's parent is found through typeRows, and with no
        // types every file would be skipped.
        setFileObject();
    }

    public ITreeNodeModel add(String upperCode) {
        return null;
    }

    public void delete(ITreeNodeModel typeInfo) {
        rowVector.remove(typeInfo);
    }

    protected void finalize() throws Throwable {
        rowVector = null;
        m_designFileModel = null;
        typeRows = null;
        filesRows = null;
        super.finalize();
    }

    public Vector getAllObject() {
        return rowVector;
    }

    public String getName() {
        return BundleData.getSetString("总系统");
    }

    public String getNewCode(String upperCode, int orderNo) {
        return "";
    }

    public TableModel getTableModel(int treeKeyID) {
        return null;
    }

    /**
     * Picks the group title by mode: bill modes use the bill title, user-report modes the report
     * title. REPORTPRINT uses the list title when the file has a list ID, else the report title
     * when it has a report ID. Any other case gives "".
     */
    private String getTitle(AhDesignFile designFile) {
        String sTitle = "";
        if (m_type == BILLPRINT || m_type == BILLINPUT) {
            sTitle = designFile.getBillTitle();
        } else if (m_type == USERREPORTDESIGN || m_type == USERREPORTPRINT) {
            sTitle = designFile.getReportTitle();
        } else if (m_type == REPORTPRINT && designFile.getListID() > 0) {
            sTitle = designFile.getListTitle();
        } else if (m_type == REPORTPRINT && designFile.getReportID() > 0) {
            sTitle = designFile.getReportTitle();
        }
        return sTitle;
    }

    public String getTitle() {
        return BundleData.getSetString("总系统");
    }

    /**
     * 返回指定节点下的所有节点
     */
    public Vector getTreeNodes(Object obj) {
        // Null means the root with code "", a DesignFileNode gives its code, anything else its
        // toString. Only nodes whose upper length equals that code's length, whose code starts
        // with it ignoring case and that can have children are returned.
        String upperCode = (null == obj) ? "" : obj.toString();
        if (null != obj) {
            if (obj instanceof DesignFileNode) {//及其节点
                DesignFileNode typeNode = (DesignFileNode) obj;
                upperCode = typeNode.getTypeCode();
            }
        }
        int size = rowVector.size();
        Vector v = new Vector(10);
        DesignFileNode m_typeReport = null;
        for (int i = 0; i < size; i++) {
            m_typeReport = (DesignFileNode) rowVector.get(i);
            int upperLen = m_typeReport.getUpperLen("");
            String typeCode = m_typeReport.getTypeCode().trim();
            if (m_typeReport.getUpperLen("") == upperCode.length()) {
                if ((typeCode.substring(0, upperLen).equalsIgnoreCase(upperCode)) && (m_typeReport.isHaveSub() == true)) {
                    v.add(m_typeReport);
                }
            }
        }
        return v;
    }

    /**
     * Returns the code of the first type node with this key ID, or "", which setFileObject treats
     * as no parent.
     */
    private String getTypeCode(int id) {
        int size = typeRows.size();
        for (int i = 0; i < size; i++) {
            DesignFileNode temp = (DesignFileNode) typeRows.get(i);
            if (temp.getKeyID() == id) return temp.getTypeCode();
        }
        return "";
    }

    /**
     * 返回指系统下的所有类型
     */
    public Vector getTypeListeData(DesignFileNode systemItem) {
        Vector v = new Vector(10);
        int len = rowVector.size();
        String systemCode = "";
        if (systemItem != null) systemCode = systemItem.getTypeCode();
        for (int i = 0; i < len; i++) {
            DesignFileNode ahMenu = (DesignFileNode) rowVector.get(i);
            // Children are two characters longer than the parent, except nodes holding files
            // (groups), which are four longer. With system "01", type "0103" qualifies; under type
            // "0103", group "01030012" qualifies while leaf "0103001200" fails the upper-length
            // test. A null systemItem means code "" and any system ID.
            int tempLen = 2;
            if (ahMenu.getFils().size() > 0) tempLen = 4;
            if (ahMenu.getTypeCode().indexOf(systemCode) == 0
                    && ahMenu.getTypeCode().length() > systemCode.length()
                    && ahMenu.getUpperLen("") == systemCode.length()
                    && ahMenu.getTypeCode().length() == systemCode.length() + tempLen
                    && ((null != systemItem && ahMenu.getSystemID() == systemItem.getSystemID()) || systemItem == null)) {
                v.add(ahMenu);
            }
        }
        return v;
    }

    public boolean isHaveTreeNode(String typeCode, ITreeNodeModel node) {
        return false;
    }

    /**
     * Admits a file for the current mode by its bill ID, report ID and report and user-report
     * flags. For example BILLPRINT needs a bill ID above zero with isReport true, and BILLINPUT
     * the same ID with isReport false. An unknown mode admits nothing, leaving only systems and
     * types.
     */
    private boolean isNeed(AhDesignFile designFile) {
        boolean isNeed = false;
        //1、打印业务单据
        if (m_type == BILLPRINT && designFile.getBillID() > 0 && designFile.isReport()) {
            return true;
        }
        //2、输入业务单据
        if (m_type == BILLINPUT && designFile.getBillID() > 0 && !designFile.isReport()) {
            return true;
        }
        //3、系统报表
        if (m_type == REPORTPRINT && designFile.getBillID() == 0 && designFile.isReport() && !designFile.isUserReport()) {
            return true;
        }
        //4、用户报表设计
        if (m_type == USERREPORTDESIGN && designFile.getReportID() > 0 && !designFile.isReport() && designFile.isUserReport()) {
            return true;
        }
        //5、用户报表打印
        if (m_type == USERREPORTPRINT && designFile.getReportID() > 0 && designFile.isReport() && designFile.isUserReport()) {
            return true;
        }
        return isNeed;
    }

    /**
     * 加载所有type
     */
    public void loadATypeItem(int keyID, String code, String myCode, String SystemCode, int systemID) {
        // Full code is system code plus type code, so "01" and "03" give "0103" with upper length
        // 2; the myCode argument becomes the title.
        DesignFileNode item = new DesignFileNode();
        String tempCode = SystemCode + code;
        int len = 0;
        if (null != tempCode && tempCode.length() > 2) len = tempCode.length() - 2;
        item.setUpperLen(len);
        item.setTypeCode(tempCode);
        item.setMyCode(code);
        item.setType(true);
        item.setSystemID(systemID);
        item.setTitle(myCode);
        item.setKeyID(keyID);
        item.setIsHaveSub(true);
        rowVector.add(item);
        typeRows.add(item);
    }

    /**
     * Numbers each group's files from 0 in the order they were added, so leaf codes keep that
     * order within a group.
     */
    private void loadFormReportFileNode() {
        int size = filesRows.size();
        for (int i = 0; i < size; i++) {
            DesignFileNode ahMenu = (DesignFileNode) filesRows.get(i);
            Vector tempFiles = ahMenu.getFils();
            int len = tempFiles.size();
            String typeCode = ahMenu.getTypeCode();
            int tempNum = 0;
            for (int j = 0; j < len; j++) {
                AhDesignFile tempDesignFile = (AhDesignFile) tempFiles.get(j);
                addLeafNode(typeCode, tempDesignFile, tempNum);
                tempNum++;
            }
        }
    }

    /**
     * 加载系统
     *
     * @param systemID
     * @param systemResource
     * @param systemName
     * @param orderNo
     */
    public void loadSystemItem(int systemID, String systemResource, String systemName, String orderNo) {
        // A system node uses orderNo as its code and systemID as both key and system ID; a
        // two-character order number gives upper length 0, making it a root.
        DesignFileNode item = new DesignFileNode();
        item.setTypeCode(orderNo);
        item.setMyCode(orderNo);
        item.setSystem(true);
        item.setTitle(systemName);
        item.setSystemID(systemID);
        item.setKeyID(systemID);
        int len = 0;
        if (null != orderNo && orderNo.length() > 1) len = orderNo.length() - 2;
        item.setUpperLen(len);
        item.setIsHaveSub(true);
        rowVector.add(item);
    }

    public void save() {
    }

    private void setFileObject() {
        m_designFileModel = AhDesignFileModel.getDesignFileModel();
        Map tempObject = new HashMap(10);
        m_designFileModel.initModel(true);
        Vector allFiles = m_designFileModel.getAllFiles();
        int num = allFiles.size();
        AhDesignFile designFile = null;
        for (int i = 0; i < num; i++) {
            designFile = (AhDesignFile) allFiles.get(i);
            if (!isNeed(designFile)) continue;
            // Files with equal bill, edit, list, process and report IDs share one group node; the
            // first such file supplies its key ID, title, system ID and design file.
            String strKey = "" + designFile.getBillID() + "_" + designFile.getEditID() + "_"
                    + designFile.getListID() + "_" + designFile.getProcessID() + "_"
                    + designFile.getReportID();
            if (!tempObject.containsKey(strKey)) {
                DesignFileNode ahMenu = new DesignFileNode();
                String typeParent = getTypeCode(designFile.getTypeID());
                // A file whose type ID matches no loaded type is dropped before its key is
                // recorded, so a later file with the same key tries again.
                if (typeParent.trim().length() == 0) continue;
                tempObject.put(strKey, ahMenu);
                ahMenu.setUpperLen(typeParent.length());
                String temp = String.valueOf(designFile.getKeyID());
                // The group code is the type code plus the first file's key ID padded to four
                // digits, so type "0103" with key 12 gives "01030012". A key ID above 9999 is
                // appended as it is, without padding.
                typeParent += "0000".substring(0, Math.max(0, 4 - temp.length())) + temp;
                ahMenu.setTypeCode(typeParent);
                ahMenu.setKeyID(designFile.getKeyID());
                ahMenu.setIsHaveSub(true);
                ahMenu.setTitle(getTitle(designFile));
                ahMenu.setSystemID(designFile.getSystemID());
                ahMenu.addFiles(designFile);
                ahMenu.setDesignFile(designFile);
                rowVector.add(ahMenu);
                filesRows.add(ahMenu);
            } else {
                DesignFileNode ahMenu = (DesignFileNode) tempObject.get(strKey);
                ahMenu.addFiles(designFile);
            }
        }
        tempObject = null;
        // Leaves are built only after every file is grouped, so each group's full file list is
        // known.
        loadFormReportFileNode();
    }
}
