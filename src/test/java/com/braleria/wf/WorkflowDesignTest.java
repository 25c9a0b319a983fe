/*
 * Builds and checks workflow definitions for bill and system 8000 against database rows. The first
 * test creates a process type and a process with three activities and three transfers, passes them
 * through the designer (WFData and WFDataUtil), then saves, reloads, publishes and stops the
 * process. The second test edits an existing activity's field rights, buttons, participants and
 * triggers, plus one user's start right, and reloads each of them to compare. The items stored by
 * flow.save() are the ones taken back from the drawn diagram, not the items first given to the
 * flow.
 */
package com.braleria.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.braleria.DbTestBase;
import com.braleria.model.formItems.ActivityModel;
import com.braleria.model.formItems.ConnLineGuiModel;
import com.braleria.model.wfActivity.ATButtonModel;
import com.braleria.model.wfActivity.ATFieldModel;
import com.braleria.model.wfActivity.ATTrgerItem;
import com.braleria.model.wfActivity.ATTrgerModel;
import com.braleria.model.wfActivity.ATUserItem;
import com.braleria.model.wfActivity.ATUserItemModel;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.ConnItem;
import com.braleria.model.wfModel.WFTypeItem;
import com.braleria.model.wfModel.WFTypeModel;
import com.braleria.model.wfModel.WorkFlowItem;
import com.braleria.model.wfPanel.WFData;
import com.braleria.model.wfPanel.WFDataUtil;
import com.braleria.model.wfRole.DepartmentItem;
import com.braleria.model.wfRole.DepartmentModel;
import com.braleria.model.wfRole.UserRightItem;

import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class WorkflowDesignTest extends DbTestBase {

	/**
	 * Builds an unsaved activity whose name is also its title, with the type number passed as
	 * given.
	 */
	private static ActivityItem activity(String name, int type) {
		ActivityItem item = new ActivityItem();
		item.setName(name);
		item.setTitle(name);
		item.settypeActivitID(type);
		return item;
	}

	/**
	 * Transfers refer to activities by name, and each one built here is marked as default.
	 */
	private static ConnItem conn(String name, String from, String to) {
		ConnItem item = new ConnItem();
		item.setName(name);
		item.setFromName(from);
		item.setToName(to);
		item.setDefault(true);
		return item;
	}

	@Test
	void w1_processWithActivitiesTransfersAndDiagramIsSavedPublishedAndStopped() throws Exception {
		WFTypeModel types = new WFTypeModel();
		// add() takes a fresh code from getNewCode and returns the new item, which is only written
		// when types.save() runs.
		WFTypeItem type = (WFTypeItem) types.add(types.getNewCode("80", 0));
		type.setName("w1type");
		// a type added and deleted again before the save is not stored
		WFTypeItem dropped = (WFTypeItem) types.add(types.getNewCode("80", 0));
		dropped.setName("w1dropped");
		types.delete(dropped);
		types.save();
		assertEquals("w1type", queryString("select name from aw_def_processtype where idprocesstype=?", type.getKeyID()));
		assertEquals(0, queryInt("select count(*) from aw_def_processtype where name='w1dropped'"));

		WorkFlowItem flow = new WorkFlowItem();
		flow.setName("w1flow");
		flow.setProcessTypeID(type.getKeyID());
		flow.setBillID(8000);
		flow.setSystemID(8000);
		flow.setCreateDate(new Date());
		Vector items = new Vector();
		items.add(activity("w1start", 0));
		items.add(activity("w1check", 1));
		items.add(activity("w1end", 4));
		items.add(conn("w1a", "w1start", "w1check"));
		items.add(conn("w1b", "w1check", "w1end"));
		items.add(conn("w1c", "w1check", "w1start"));
		flow.setItems(items);

		// the designer: default layout, then the drawn elements go back to the process with its file
		WFData data = new WFData(null);
		// setFormXmlData lays out a default diagram for the flow. saveObjectToXml returns the
		// drawn elements, and their items and line models replace the flow's items, so save()
		// stores the diagram's versions and fills dataprocess.
		data.setFormXmlData(flow, new Vector(), false, false);
		Vector drawn = WFDataUtil.saveObjectToXml(data, data.getFormFile());
		data.getFormFile().saveXMLFile();
		Vector models = new Vector();
		for (Object obj : drawn) {
			// Each drawn element is either an ActivityModel or a ConnLineGuiModel; any other type
			// would fail the cast.
			models.add(obj instanceof ActivityModel ? (Object) ((ActivityModel) obj).getItem() : ((ConnLineGuiModel) obj).getModel());
		}
		flow.setItems(models);
		flow.save();

		int id = flow.getKeyID();
		assertEquals(3, queryInt("select count(*) from aw_def_activity where idprocess=?", id));
		assertEquals(1, queryInt("select count(*) from aw_def_transfer t join aw_def_activity a on a.activityid=t.activityid"
				+ " join aw_def_activity b on b.activityid=t.nextactivityid where t.idprocess=? and a.name='w1check' and b.name='w1end'", id));
		assertEquals(1, queryInt("select count(*) from aw_def_process where idprocess=? and dataprocess is not null", id));
		// the loop back to the start ends the search for the activities before and after w1check
		ActivityItem check = new ActivityItem(queryInt("select activityid from aw_def_activity where idprocess=? and name='w1check'", id));
		// Both lists hold two activities even though the process has three, because the w1c
		// transfer closes the cycle from w1check back to w1start.
		assertEquals(2, check.getBackActivitys().size());
		assertEquals(2, check.getNextActivitys().size());

		// the process and its diagram read back from the database
		data.getFormFile().getFile().delete();
		WorkFlowItem listed = new WorkFlowItem(id);
		WFData back = new WFData(null);
		back.setFormXmlData(listed, new Vector(), false, true);
		assertEquals(3, back.getGuiObjectNameVector().size());

		// publish and stop switch ispublish between Y and N on the same row, and the name count
		// shows that neither call adds a copy of the process.
		listed.publish();
		assertEquals("Y", queryString("select ispublish from aw_def_process where idprocess=?", id));
		listed.stop();
		assertEquals("N", queryString("select ispublish from aw_def_process where idprocess=?", id));
		assertEquals(1, queryInt("select count(*) from aw_def_process where name='w1flow'"));
	}

	@Test
	void w2_activitySettingsAndUserRightsAreSavedAndReloaded() throws Exception {
		ActivityItem act = new ActivityItem(8041);

		// bill fields: the amount is shown but not editable in this activity
		ATFieldModel fields = act.getAtFieldModel();
		assertEquals(4, fields.getRowCount());
		int amount = 0;
		// Column 0 holds the field name and column 3 the editable flag. The loop has no upper
		// bound, so if AMOUNT were absent, getValueAt would run past the four rows.
		while (!"AMOUNT".equals(fields.getValueAt(amount, 0))) {
			amount++;
		}
		assertEquals(Boolean.TRUE, fields.getValueAt(amount, 3));
		fields.setValueAt(Boolean.FALSE, amount, 3);
		fields.saveItem(8041);
		// A freshly built ATFieldModel reads the flag back as false, which shows that saveItem
		// stored it.
		assertEquals(Boolean.FALSE, new ATFieldModel(8041, 8000, 8000).getValueAt(amount, 3));

		// the audit button is allowed, then taken away again
		ATButtonModel buttons = act.getAtButtonModel();
		assertEquals(1, buttons.getRowCount());
		// Column 2 is the allowed flag. Setting it true and saving adds a toolbar row for button
		// 8001, and setting it false and saving removes that row.
		buttons.setValueAt(Boolean.TRUE, 0, 2);
		buttons.saveItem(8041);
		assertEquals(1, queryInt("select count(*) from aw_def_process_toolbar where activityid=8041 and buttonid=8001"));
		buttons.setValueAt(Boolean.FALSE, 0, 2);
		buttons.saveItem(8041);
		assertEquals(0, queryInt("select count(*) from aw_def_process_toolbar where activityid=8041"));
		// an allowed button deleted from a freshly loaded list loses its row too
		buttons.setValueAt(Boolean.TRUE, 0, 2);
		buttons.saveItem(8041);
		// delete on a freshly loaded model has to remove the stored row, not only the row in
		// memory.
		new ActivityItem(8041).getAtButtonModel().delete(0);
		assertEquals(0, queryInt("select count(*) from aw_def_process_toolbar where activityid=8041"));

		// participants: role 8001 and user wfc
		ATUserItemModel users = act.getUserItemModel();
		// addNew appends a participant that saveItem stores for activity 8041. Reloading by
		// activity 8041 and process 8004 finds exactly that one row.
		ATUserItem role = users.addNew();
		role.setTypeRoleID(1);
		role.setRoleID(8001);
		role.setDepartmentID(8001);
		role.setUserID(8003);
		users.saveItem(8041);
		assertEquals(1, new ATUserItemModel(8041, 8004).getRowCount());
		// a department added and deleted again before the save is not stored
		DepartmentModel depts = new DepartmentModel(true);
		DepartmentItem dept = (DepartmentItem) depts.add(depts.getNewCode("80", 0));
		dept.setName("w2dept");
		depts.delete(dept);
		depts.save();
		assertEquals(0, queryInt("select count(*) from ba_department where name='w2dept'"));

		// a trigger of the activity and one of its process
		ATTrgerModel triggers = act.getTrggerModel();
		ATTrgerItem trigger = triggers.addNew();
		// The trigger SQL is stored as written, including #ID#, and run type 2 reads back
		// unchanged. A trigger saved with activity 0 under process 8004 shows up in WorkFlowItem's
		// trigger model.
		trigger.setProcess("update WF_BILL set CODE=CODE where ID=#ID#");
		trigger.setRunType(2);
		triggers.saveItem(8041);
		ATTrgerModel reloaded = new ATTrgerModel(8041, 0);
		assertEquals(1, reloaded.getRowCount());
		assertEquals(2, reloaded.getField(0).getRunType());
		ATTrgerModel flowTriggers = new ATTrgerModel(0, 8004);
		flowTriggers.addNew().setProcess("update WF_BILL set CODE=CODE");
		flowTriggers.saveItem(8004);
		assertEquals(1, new WorkFlowItem(8004).getTrggerModel().getRowCount());

		// wfc may start process 8004 from now on
		UserRightItem right = new UserRightItem(8003, 8004);
		assertFalse(right.isStart());
		right.setStart(true);
		right.save();
		assertEquals("Y", queryString("select isstart from aw_def_userright where iduser=8003 and idworkflow=8004"));
	}
}
