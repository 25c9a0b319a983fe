/*
 * Keeps a flat list of AType rows for systems and their types, and answers tree queries over it by
 * matching code prefixes. The constructor creates the list and a TypeTreeModel, then passes itself
 * to TypeDB to load systems and then types. loadSystemItem and initTypeItem add each row to the
 * list and mirror it into the TypeTreeModel. A row's parent code is the first upperLen characters
 * of its type code.
 */
package com.braleria.model.designFIle;

import com.braleria.DB.baseDB.TypeDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.AType;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.report.TypeTreeModel;

import java.util.Vector;

/**
 * 总系统单据和报表
 * <p>
 */
public abstract class CenterTreeModel {
    protected Vector rowVector;
    private TypeTreeModel m_treeModel = null;

    public CenterTreeModel(String upperCode) {
        super();
        rowVector = new Vector(10);
        m_treeModel = new TypeTreeModel(upperCode);
        TypeDB.loadAllSystem(this);
        TypeDB.loadAllType(this);
    }

    public ITreeNodeModel add(String upperCode) {
        return null;
    }

    /**
     * Refills rather than empties: after clearing the rows and the TypeTreeModel it reloads
     * systems and types, so the model ends as it was after construction.
     */
    public void clearData() {
        rowVector.clear();
        m_treeModel.clearData();
        TypeDB.loadAllSystem(this);
        TypeDB.loadAllType(this);
    }

    public void delete(ITreeNodeModel typeInfo) {
    }

    protected void finalize() throws Throwable {
        rowVector = null;
        m_treeModel = null;
        super.finalize();
    }

    public Vector getAllObject() {
        return rowVector;
    }

    public String getName() {
        return BundleData.getSetString("总系统");
    }

    public String getNewCode(String upperCode, int orderNo) {
        return null;
    }

    public String getTitle() {
        return BundleData.getSetString("总系统");
    }

    public TypeTreeModel getTreeModel() {
        return m_treeModel;
    }

    /**
     * Returns the rows one level below obj that can have children. A null obj means the root, with
     * code "", so only rows with upperLen 0 match. For parent "01", a row "0103" with upperLen 2
     * is taken because its first two characters are "01"; the match ignores case.
     */
    public Vector getTreeNodes(Object obj) {
        String upperCode = (null == obj) ? "" : obj.toString();
        if (null != obj) {
            if (obj instanceof AType) {//及其节点
                AType typeNode = (AType) obj;
                upperCode = typeNode.getTypeCode();
            }
        }
        int size = rowVector.size();
        Vector v = new Vector(10);
        AType m_typeReport = null;
        for (int i = 0; i < size; i++) {
            m_typeReport = (AType) rowVector.get(i);
            int upperLen = m_typeReport.getUpperLen();
            String typeCode = m_typeReport.getTypeCode();
            typeCode = typeCode.trim();
            if (upperLen == upperCode.length()) {
                if ((typeCode.substring(0, upperLen).equalsIgnoreCase(upperCode))
                        && (m_typeReport.isHaveSub() == true)) {//有下级
                    v.add(m_typeReport);
                }
            }
        }
        return v;
    }

    /**
     * The full code is the system code plus the type code, and upperLen drops its last two
     * characters, so "01" and "03" give "0103" with upperLen 2. The myCode argument becomes the
     * row's name, and name becomes its memo.
     */
    public void initTypeItem(String typeCode, String myCode, String name, int keyID,
                             int systemID, String systemName, String SystemCode, String url) {
        AType item = new AType();
        String tempCode = SystemCode + typeCode;
        int len = 0;
        if (null != tempCode && tempCode.length() > 2) len = tempCode.length()
                - 2;
        item.setUpperLen(len);
        item.setMemo(name);
        item.setSystemID(systemID);
        item.setSystem(systemName);
        item.setTypeCode(tempCode);
        item.setMyCode(typeCode);
        item.setName(myCode);
        item.setKeyID(keyID);
        item.setIsHaveSub(true);
        m_treeModel.initTypeModel(tempCode, myCode, name, keyID, systemID, systemName, typeCode, url);
        rowVector.add(item);
    }

    /**
     * Looks for a row other than node, compared by identity, whose trimmed code equals key
     * ignoring case, so a node being edited is not its own duplicate.
     */
    public boolean isHaveTreeNode(String key, ITreeNodeModel node) {
        int size = rowVector.size();
        for (int i = 0; i < size; i++) {
            AType m_typeReport = (AType) rowVector.get(i);
            if ((m_typeReport.getTypeCode().trim()).equalsIgnoreCase(key)
                    && (m_typeReport != node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A two-character orderNo becomes the code with upperLen 0, which makes the row a root for
     * getTreeNodes(null).
     */
    public void loadSystemItem(int systemID, String systemCode, String systemName,
                               String orderNo) {
        {
            AType item = new AType();
            //typeCode=orderNo
            item.setTypeCode(orderNo);
            item.setMyCode(orderNo);
            item.setName(systemName);
            item.setKeyID(systemID);
            int len = 0;
            if (null != orderNo && orderNo.length() > 1) len = orderNo.length() - 2;
            item.setUpperLen(len);
            item.setIsHaveSub(true);
            rowVector.add(item);
            m_treeModel.initTypeModel(orderNo, systemName, systemName, 0, systemID, "", orderNo, "");
        }
    }

    public void save() {
    }
}
