/*
 * Represents one process type as a tree node placed by its code, where the parent code is the code
 * minus its last two characters. Fields come from the loading constructor, which also parses a
 * content string of code=, name= and memo= entries separated by ###, or from setters on a new
 * item. getContent writes that same format back, and save hands the item to
 * WFProcessDefDB.saveType.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.wfDB.WFProcessDefDB;
import com.braleria.model.Util.Log;
import com.braleria.model.lInterface.ITreeNodeModel;

/**
 * <p>Description: 流程类型</p>
 */

public class WFTypeItem implements ITreeNodeModel {
    private int m_idkey=0;
    private String m_code=" ";
    private String m_name=" ";
    private String m_memo=" ";
    private int m_state = 0;

    public WFTypeItem(int idkey, String code, String name, String content) {
        m_idkey = idkey;
        m_code=code;
        m_name=name;
        explainContent(content);
        // 3 marks a loaded item. While the state is 0, setState ignores only 1 and 3.
        m_state = 3;
    }
    public WFTypeItem() {
    }
    /**
     * 内容转换
     * @param value String
     */
    private void explainContent(String value){
        if(value==null||value.trim().length()==0)
            return;
        value=value.trim();
        String split="###";
        // Because the test is >0, content that starts with ### skips the loop and goes whole to
        // explainField, where it matches no prefix. Values must not contain ###, since getContent
        // writes them unescaped.
        while(value.indexOf(split)>0){
            int index=value.indexOf(split);
            String segment=value.substring(0,index);
            value=value.substring(index+split.length());
            explainField(segment);
        }
        //剩下的最后一项
        explainField(value);
    }
    /**
     * 将属性项目转化为变量
     * @param value String
     */
    private void explainField(String segment){
        if(segment.startsWith("code="))
            m_code=segment.substring(5);
        else if(segment.startsWith("name="))
            m_name=segment.substring(5);
        else if(segment.startsWith("memo="))
            m_memo=segment.substring(5);
    }
    public String getCode() {
        return m_code;
    }
    /**
     * 获取内容转换
     * @return String
     */
    public String getContent(){
        StringBuffer content=new StringBuffer();
        String split="###";
        content.append("code=").append(m_code);
        content.append(split).append("name=").append(m_name);
        content.append(split).append("memo=").append(m_memo);
        return content.toString();
    }
    public int getKeyID() {
        return m_idkey;
    }

    public String getMemo() {
        return m_memo;
    }

    public String getName() {
        return m_name;
    }

    public int getState() {
        return m_state;
    }

    public String getTypeCode() {
        String temp=m_code;
        // Drops the last two characters, so 0102 gives 01; a code of two characters or fewer gives
        // a single space.
        if(temp.length()>2){
            temp=temp.substring(0,temp.length()-2);
            return temp;
        }
        return " ";
    }
    public int getUpperLen(String code){
        // Ignores code. For 0102 this gives 0, and for a two-character code it gives -2, whereas
        // getUpperLen() gives 2 and 0 for the same codes.
        return getTypeCode().trim().length()-2;
    }
    public int getUpperLen(){
        int temp = m_code.trim().length();
        if(temp>2)
            return temp-2;
        else
            return 0;
    }

    public boolean isSelect() {
        return false;
    }

    public void save() throws Exception {
        try {
            WFProcessDefDB.saveType(this);
            // Runs only after saveType returns. On failure the error is logged and rethrown with
            // the state unchanged, and a state of 2 stays 2 after a save.
            if(getState()==1||getState()==0)
                m_state=3;
        }
        catch (Exception ex) {
            Log.error("save",ex);
            throw ex;
        }
        return;
    }

    public void setCode(String value) {
        m_code=value;
    }
    public void setKeyID(int value) {
        m_idkey=value;
    }

    public void setMemo(String value) {
        m_memo=value;
    }

    public void setName(String value) {
        m_name=value;
    }

    public void setState(int value) {
        // State 0 belongs to a new item from the no-arg constructor and changes here only to a state
        // other than 1 or 3, so WFTypeModel.delete's setState(2) still marks it deleted.
        if(m_state!=0||(value!=1&&value!=3))
            m_state=value;
    }

    public void setTypeCode(String value) {
    }
    public String toString(){
        return m_name;
    }
}
