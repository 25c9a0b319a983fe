package com.braleria.model.wfRole;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.wfDB.WFRoleDB;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * <p>Title: DepartmentModel.java</p>
 * <p>Description:
 * </p>
 *
 */
public class DepartmentModel implements ITreeModel {
	/** 机构列表*/
    protected Vector m_fields = null;

    private DepartmentItem m_item = null;

    /**
     * 加载公司的机构列表
     */
    public DepartmentModel(boolean isEdit,IVisit visit) {
    	m_fields = new Vector(2);
    	int idCompany = 0;
    	if(visit == null){
    		idCompany =SystemEnv.getUserItem().getCompanyID();
    	}else{
    		idCompany = visit.getClientID();
    	}
        // With no visit, the company comes from the current system user; otherwise from the
        // visit's client ID.
        WFRoleDB.loadModel(this, isEdit, idCompany);
    }
    
    public DepartmentModel(boolean isEdit) {
    	m_fields = new Vector(2);
        // Loads with company ID 0.
        WFRoleDB.loadModel(this, isEdit, 0);
    }
    /**
     *
     * @param code String
     * @return ITreeNodeModel
     */
    public ITreeNodeModel add(String code) {
        // New items start in state 0, which setState changes only to mark a delete.
        DepartmentItem m_typeReport = new DepartmentItem();
        m_typeReport.setCode(code);
        m_fields.add(m_typeReport);
        return m_typeReport;
    }

    /**
     *
     * @param typeReport ITreeNodeModel
     */
    public void delete(ITreeNodeModel typeReport) {
        DepartmentItem item = (DepartmentItem) typeReport;
        // State 2 marks deletion, of a new item in state 0 too.
        item.setState(2);
    }


    public Vector getAllObject() {
        return m_fields;
    }

    /**
     *
     * @return String
     */
    public String getName() {
       return "组织机构";
    }

    /**
     * 确定下级编码
     * @param code String
     * @param n int
     * @return String
     */
    public String getNewCode(String code, int n) {
        // The parameter n is not used. The last two characters of the highest existing child code
        // are incremented and zero-padded: parent "01" with "0103" gives "0104"; with no child it
        // gives "0101".
        String nextCode = DataUtil.GetNextCodeValue("ba_department", "Code", code,
                                                2,"", "");
        if (nextCode == null || nextCode.trim().length() == 0) {
            nextCode = new StringBuffer(code).append("01").toString();
        } else {
            String subCode = nextCode.substring(nextCode.length() - 2);
            int intCode = new Integer(subCode).intValue() + 1;
            nextCode = new StringBuffer(code).append("00".substring(0,2-String.valueOf(intCode).length())).append(intCode).toString();
        }
        return nextCode;
    }

    /**
     *
     * @param index int
     * @return TableModel
     */
    public TableModel getTableModel(int index) {
        return  null;
    }

    /**
     *
     * @return String
     */
    public String getTitle() {
        return "组织机构";
    }

    /**
     * 取所有upperObject的下级明细集合
     * @param upperObject Object
     * @return Vector
     */
    public  Vector getTreeNodes(Object upperObject){
        // A non-department parent is matched by its toString value.
        String  upperCode = null == upperObject ? "" : upperObject.toString();
        if (null !=upperObject &&  upperObject instanceof DepartmentItem ) {
            upperCode = ((DepartmentItem) upperObject).getCode();
        }
        int size = m_fields.size();
        Vector typeReports = new  Vector(10);
        DepartmentItem  m_typeReport = null;
        for (int i = 0; i < size; i++) {
            m_typeReport = (DepartmentItem) m_fields.get(i);
            int upperLen = m_typeReport.getUpperLen();

            String typeCode = m_typeReport.getCode().trim();

            // A child is an item whose code is exactly two characters longer than the parent code
            // and starts with it: parent "01" matches "0102", but not "010201".
            if (upperLen == upperCode.length()  && typeCode.substring(0,upperLen).equalsIgnoreCase(upperCode)) {
                typeReports.add(m_typeReport);
            }
        }
        return  typeReports;
    }

    /**
     *
     * @param code String
     * @param typeReport ITreeNodeModel
     * @return boolean
     */
    public boolean isHaveTreeNode(String code,ITreeNodeModel typeReport) {
        int size = m_fields.size();
        for (int i = 0; i < size; i++) {
        	DepartmentItem m_typeReport = (DepartmentItem) m_fields.get(i);
            // Compares against the type code ("A" plus code), so callers must pass a code with the
            // "A" prefix. The node itself is excluded by identity.
            if (m_typeReport.getTypeCode().trim().equalsIgnoreCase(code) && m_typeReport !=typeReport) {
                return true;
            }
        }
        return false;
    }

     /**
      * load Item from database
      * @param idkey int
      * @param code String
      * @param name String
      * @param shortName String
      * @param phone String
      * @param fax String
      * @param e_mail String
      * @param isactive boolean
      */
     public void loadItem(int idkey,String code, String name,
                        String shortName, String phone,
                        String fax, String e_mail,boolean isactive) {

        m_item = new DepartmentItem(idkey,code,name,shortName,phone,fax,e_mail,isactive);
        // m_item ends up holding the last item loaded.
        m_fields.add(m_item);
     }

     /**
      * save Object
      */
     public void save() throws Exception {
        int size = m_fields.size();
        // Items are saved in list order; the first failure stops the remaining saves.
        for (int i=0;i<size;i++) {
           m_item = (DepartmentItem)m_fields.get(i);
           m_item.save();
        }

     }
	
}
