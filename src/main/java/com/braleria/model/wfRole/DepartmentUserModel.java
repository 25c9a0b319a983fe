/*
 * Extends the department tree so that opening a department also lists the users who belong to it.
 * The constructor loads the departments through the superclass in non-edit mode, then loads users
 * for the same company ID, taken from the visit or, with a null visit, from the logged-in user.
 * getTreeNodes first picks child departments by code prefix, then appends matching users, giving
 * each user a type code that nests under the department.
 */
package com.braleria.model.wfRole;

import com.braleria.model.Util.SystemEnv;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.organ.AUserModel;

import java.util.Vector;

/**
 * <p>Title: DepartmentUserModel.java</p>
 * <p>Description: 组织机构+用户集合的集合</p>
 *
 */
public class DepartmentUserModel extends DepartmentModel {
	
	private AUserModel m_userModel;
	
	public DepartmentUserModel(IVisit visit) {
		super(false,visit);
		int idCompany = 0;
    	if(visit == null){
    		idCompany = SystemEnv.getUserItem().getCompanyID();
    	}else{
    		idCompany = visit.getClientID();
    	}
    	m_userModel = new AUserModel(idCompany);
    	
	}

    /**
     * 取树各节点对象,upperObject为机构时同时加入该机构下的用户
     * @return Vector
     */
    public Vector getTreeNodes(Object upperObject) {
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

            // A department is a child when its code minus its last two characters equals the
            // parent code. For example, under "01" the code "0101" qualifies. With a null parent,
            // upperCode is empty, so only departments with codes of two characters or fewer match.
            if (upperLen == upperCode.length()  && typeCode.substring(0,upperLen).equalsIgnoreCase(upperCode)) {
                typeReports.add(m_typeReport);
            }
        }
        
        if(upperObject instanceof DepartmentItem){
        	Vector fields = m_userModel.getFields();
        	size = fields.size();
        	for(int i=0;i<size;i++){
        		AUserItem item = (AUserItem)fields.get(i);
        		if(item.getDepartmentCode().equalsIgnoreCase(upperCode)){
        			ITreeNodeModel node = (ITreeNodeModel)upperObject;
        			// The user's type code is the department's type code followed by the user key,
        			// so department "01" (type code "A01") and key 5 give "A015".
        			String tempCode = new StringBuffer(node.getTypeCode()).append(item.getKeyID()).toString();
        			item.setTypeCode(tempCode);
        			typeReports.add(item);
        		}
        	}
        	return typeReports;
        }
        
        return  typeReports;
    }


}
