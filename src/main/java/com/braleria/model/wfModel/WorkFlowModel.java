/*
 * Lists the workflow process definitions, one WorkFlowItem per row. The constructor creates the
 * vector and then calls WFProcessDefDB.loadModel, which is given this object and adds rows through
 * loadItem.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.wfDB.WFProcessDefDB;

import java.util.Date;
import java.util.Vector;

/**
 * <p>Description: 流程定义列表</p>
 */
public class WorkFlowModel {
    private Vector m_fields;
    public WorkFlowModel() {
        // The vector must exist before the loader runs, because loadItem appends to it during
        // loadModel.
        m_fields = new Vector(2);
        WFProcessDefDB.loadModel(this);
    }
    public void loadItem(int idKey, String typeCode, String typeName, String Code, String Name,
                         String version, String memo, int priorityid, boolean isLimittime,
                         int limittime, int timeUnitid, int reminid, int remintimeunitid, int remintime,
                         int reminCount, int reminGrap, boolean isRoleDepartment, String createor,
                         Date createtime, String updater, Date updatetime, boolean isPublish,
                         Date publishtime, String billName, int idProcessType, int billid,
                         int systemID, String FileName, int runTypeID, int lngDay, int lngHour, int lngMinute,
                         String runMemo, String runNameExpress, String myCode, boolean isHaveFile,
                         boolean isselfRepRun, boolean isContinute, String content) {
        // Arguments are passed on in the same order they arrive, so a column added to the load
        // must go into both signatures at the same position.
        m_fields.add(new WorkFlowItem(idKey, typeCode, typeName, Code, Name, version, memo, priorityid,
                isLimittime, limittime, timeUnitid, reminid, remintimeunitid, remintime, reminCount,
                reminGrap, isRoleDepartment, createor, createtime, updater, updatetime, isPublish,
                publishtime, billName, idProcessType, billid, systemID, FileName, runTypeID, lngDay,
                lngHour, lngMinute, runMemo, runNameExpress, myCode, isHaveFile, isselfRepRun,
                isContinute, content));
    }
}
