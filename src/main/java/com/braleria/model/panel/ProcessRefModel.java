/*
 * Turns a process model into the next object in a chain: a bill editor, a list, another process or
 * a report. Each path first asks the process for its next reference ID and returns null when that
 * ID is below 1. The list, process and report paths read a RefActionModel keyed by the process's
 * key and system IDs. They copy the values of its mapped source fields into the target's find
 * fields or process fields. Every target is built with the process's next system ID and visit.
 */
package com.braleria.model.panel;

import com.braleria.model.Util.RefToRef;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.extOther.RefActionItem;
import com.braleria.model.extOther.RefActionModel;
import com.braleria.model.extOther.RefActionModels;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.report.reportModel;

public class ProcessRefModel {


	/**
	 * Takes the value of the first output field as the record key, parsing it through Double, so
	 * "12.0" becomes 12 and 12.9 truncates to 12. A missing output field, a null value or text
	 * that will not parse leaves the key at 0, and a key of 0 gives null instead of a bill.
	 */
	public static IEditOperation ToBill(ProcessMode processModel) {
		IEditOperation m_model = null;
		int tempID = processModel.getNextRefID();
		if (tempID < 1) return null;
		
		Object outKeyValue = null;
		int idKey = 0;
		int count = processModel.getFields().size();	
		for(int i=0; i<count; i++){
			if(processModel.getFieldNew(i).getInOutType() == DataSourceConstant.INOUTTYPE_OUT){
				outKeyValue = processModel.getFieldNew(i).getValue();
				break;
			}else{
				outKeyValue = null;
			}
		}
		try {
			idKey = new Double(outKeyValue.toString()).intValue();
		} catch (Exception ex) {
		}
		if (idKey == 0) return null;

		m_model = RefToRef.ToBill(tempID,
				processModel.getSystemIDNext(), processModel.getVisit(),
				idKey, "");
		return m_model;
	}

	/**
	 * Builds a list for the action's list target. For each action row with a positive find-target
	 * field ID, it sets the named find field's default and value from the mapped process field,
	 * skipping null values. After the loop the find model's default value is cleared and the list
	 * is set to load on its own.
	 */
	public static AListModel ToList(ProcessMode model) {
		RefActionModel refAction = RefActionModels.getRefActionModel(0, 0, 0,
				model.getKeyID(), model.getSystemID());
		
		int tempID = model.getNextRefID();
		if(tempID < 1) return null;
		int count = refAction.getRowCount();
		RefActionItem actionItem = null;

		AListModel m_listmodel = new AListModel(refAction.getListTargetID(), model.getSystemIDNext(), model.getVisit());
		boolean isAutoLoad = true;
		int idFindItem;
		FindModel newFindModel = m_listmodel.getFindCondition();
		FindFieldModel field = null;
		for ( int i = 0; i < count; i++) {
			actionItem = refAction.getField(i);
			idFindItem = actionItem.getFindTargetFieldID(); 
			if(idFindItem > 0){
				field = newFindModel.getField(actionItem.getFindTargetFieldName());
				int fromFieldID = actionItem.getProcessFieldID();
				Object value = model.getFieldID(fromFieldID).getValue();
				if (value != null) {
					field.setDefault(value.toString());
					field.setValue(value);
				}
			}
		}

		newFindModel.setDefaultValue(null);

		m_listmodel.setAutoLoad(isAutoLoad);

		return m_listmodel;
	}
	
	
	/**
	 * For every action row it copies a non-null source value into the target process field as both
	 * its text default and its value. Unlike the list and report paths, there is no find-target
	 * check here.
	 */
	public static ProcessMode ToProcess(ProcessMode model) {
		RefActionModel refAction = RefActionModels.getRefActionModel(0, 0, 0, model.getKeyID(), model.getSystemID());
		int tempID = model.getNextRefID();
		if (tempID < 1) return null;
		int count = refAction.getRowCount();
		RefActionItem actionItem = null;
		ProcessMode m_processModel = new ProcessMode(tempID, model.getSystemIDNext(), model.getVisit());
			
		int toFieldID;
		int fromFieldID;
		for (int i = 0; i < count; i++) {
			Object value;
			actionItem = refAction.getField(i);
			fromFieldID = actionItem.getProcessFieldID();
			value = model.getFieldID(fromFieldID).getValue();
			toFieldID = actionItem.getProcessTargetFieldID();
			if (value != null) {
				m_processModel.getFieldID(toFieldID).setDefalut(value.toString());
				m_processModel.getFieldID(toFieldID).setValue(value);
			}
		}

		return m_processModel;	
	}
	
	/**
	 * Works the same way as ToList but builds the action's report target, filling the report's
	 * find conditions before turning on auto load.
	 */
	public static reportModel ToReport(ProcessMode model) {
		RefActionModel refAction = RefActionModels.getRefActionModel(0, 0, 0,
				model.getKeyID(), model.getSystemID());
		int tempID = model.getNextRefID();
		if (tempID < 1) return null;
		int count = refAction.getRowCount();
		RefActionItem actionItem = null;
		
		reportModel m_reportmodel = new reportModel(refAction.getReportTarget(), model.getSystemIDNext(), model.getVisit());

		boolean isAutoLoad = true;

		int idFindItem;
		FindModel newFindModel = m_reportmodel.getFindCondition();
		FindFieldModel field = null;
		for (int i = 0; i < count; i++) {
			actionItem = refAction.getField(i);
			idFindItem = actionItem.getFindTargetFieldID();
			if (idFindItem > 0) {
				field = newFindModel.getField(actionItem.getFindTargetFieldName());
				int fromFieldID = actionItem.getProcessFieldID();

				Object value = model.getFieldID(fromFieldID).getValue();
				if (value != null) {
					field.setDefault(value.toString());
					field.setValue(value);
				}
			}
		}
		newFindModel.setDefaultValue(null);

		m_reportmodel.setAutoLoad(isAutoLoad);
		
		return m_reportmodel;
	}
}
