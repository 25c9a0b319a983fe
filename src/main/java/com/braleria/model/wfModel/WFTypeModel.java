/*
 * Keeps the flat list of process types in m_fields and answers tree queries over it by code
 * prefix. The constructor loads stored types through WFProcessDefDB.loadTypeModel, loadItem
 * appends loaded items and add appends new ones. delete only marks an item with state 2, and save
 * passes every item to its own save, in list order.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.wfDB.WFProcessDefDB;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * <p>Description: 流程类型</p>
 */

public class WFTypeModel implements ITreeModel {
    private WFTypeItem m_item=null;
    private Vector m_fields;
    public WFTypeModel() {
        m_fields= new Vector(2);
        WFProcessDefDB.loadTypeModel(this);
    }
    public ITreeNodeModel add(String code) {
        WFTypeItem m_typeReport=new WFTypeItem();
        m_typeReport.setCode(code);
        m_fields.add(m_typeReport);
        return m_typeReport;
    }
    public void delete(ITreeNodeModel typeReport) {
        WFTypeItem item=((WFTypeItem)typeReport);
        item.setState(2);
    }
    public Vector getAllObject() {
        return m_fields;
    }
    public String getName() {
        return "流程分类";
    }
    public String getNewCode(String code,int offset){
        String nextCode=DataUtil.GetNextCodeValue("aw_def_processtype","Code",code,2,"","");
        if(nextCode==null||nextCode.trim().length()==0){
            nextCode=new StringBuffer(code).append("01").toString();
        }else{
            // Adds 1 to the last two digits of the returned code and pads the result to two
            // digits: for code 01 and a returned 0103, the result is 0104. A suffix of 99 gives
            // 100, and substring(0,-1) then throws.
            String subCode=nextCode.substring(nextCode.length()-2);
            int intCode=new Integer(subCode).intValue()+1;
            nextCode=new StringBuffer(code).append("00".substring(0,2-String.valueOf(intCode).length())).append(intCode).toString();
        }
        return nextCode;
    }
    public TableModel getTableModel(int index) {
        return null;
    }
    public String getTitle() {
       return "流程分类";
    }
    public Vector getTreeNodes(Object upperObject) {
        String upperCode = null == upperObject ? "" : upperObject.toString();
        if (null != upperObject &&upperObject instanceof WFTypeItem)
            upperCode = ((WFTypeItem)upperObject).getCode();
        String typeCode="";
        int size=m_fields.size();
        Vector typeReports=new Vector(10);
        WFTypeItem m_typeReport = null;
        for (int i = 0; i < size; i++) {
            m_typeReport=(WFTypeItem) m_fields.get(i);
            int upperLen=m_typeReport.getUpperLen();
            typeCode=m_typeReport.getCode().trim();
            // A child's parent part must match upperCode in length and, ignoring case, in content.
            // A null parent selects codes of at most two characters, and parent 01 picks 0101 but
            // not 010101. Items marked deleted are still returned.
            if(upperLen==upperCode.length()
               &&typeCode.substring(0,upperLen).equalsIgnoreCase(upperCode)){
               typeReports.add(m_typeReport);
            }
        }
        return typeReports;
    }
    public boolean isHaveTreeNode(String code,ITreeNodeModel typeReport){
        int size=m_fields.size();
        for (int i = 0; i < size; i++) {
            WFTypeItem m_typeReport=(WFTypeItem) m_fields.get(i);
            // getTypeCode gives the parent code, so this asks whether any item other than
            // typeReport, compared by reference, sits directly under code.
            if(m_typeReport.getTypeCode().trim().equalsIgnoreCase(code)
              &&m_typeReport!=(typeReport))
                return true;
        }
        return false;
    }
    public void loadItem(int idkey,String code,String name,String content){
        m_item=new WFTypeItem(idkey,code,name,content);
        m_fields.add(m_item);
    }
    public void save() throws Exception {
        int size=m_fields.size();
        for (int i = 0; i < size; i++) {
            // The first failing save ends the loop and leaves every later item unsaved.
            m_item=(WFTypeItem) m_fields.get(i);
            m_item.save();
        }
    }
}
