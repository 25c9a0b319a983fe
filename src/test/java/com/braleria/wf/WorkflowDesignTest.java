package com.braleria.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.formItems.ActivityModel;
import com.braleria.model.formItems.ConnLineGuiModel;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.ConnItem;
import com.braleria.model.wfModel.WFTypeItem;
import com.braleria.model.wfModel.WFTypeModel;
import com.braleria.model.wfModel.WorkFlowItem;
import com.braleria.model.wfModel.WorkFlowModel;
import com.braleria.model.wfPanel.WFData;
import com.braleria.model.wfPanel.WFDataUtil;

import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class WorkflowDesignTest extends DbTestBase {

	private static ActivityItem activity(String name, int type) {
		ActivityItem item = new ActivityItem();
		item.setName(name);
		item.setTitle(name);
		item.settypeActivitID(type);
		return item;
	}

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
		com.braleria.model.Util.Log.setOutput(new java.io.PrintWriter(System.out, true));
		WFTypeModel types = new WFTypeModel();
		WFTypeItem type = (WFTypeItem) types.add(types.getNewCode("80", 0));
		type.setName("w1type");
		types.save();
		assertEquals("w1type", queryString("select name from aw_def_processtype where idprocesstype=?", type.getKeyID()));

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
		flow.setItems(items);

		// the designer: default layout, then the drawn elements go back to the process with its file
		WFData data = new WFData(null);
		data.setFormXmlData(flow, new Vector(), false, false);
		Vector drawn = WFDataUtil.saveObjectToXml(data, data.getFormFile());
		data.getFormFile().saveXMLFile();
		Vector models = new Vector();
		for (Object obj : drawn) {
			models.add(obj instanceof ActivityModel ? (Object) ((ActivityModel) obj).getItem() : ((ConnLineGuiModel) obj).getModel());
		}
		flow.setItems(models);
		flow.save();

		int id = flow.getKeyID();
		System.out.println("DBG id=" + id + " items=" + models + " drawn=" + drawn + " acts=" + queryInt("select count(*) from aw_def_activity") + " procs=" + queryInt("select count(*) from aw_def_process where idprocess=?", id) + " maxact=" + queryInt("select max(idprocess) from aw_def_activity"));
		assertEquals(3, queryInt("select count(*) from aw_def_activity where idprocess=?", id));
		assertEquals(1, queryInt("select count(*) from aw_def_transfer t join aw_def_activity a on a.activityid=t.activityid"
				+ " join aw_def_activity b on b.activityid=t.nextactivityid where t.idprocess=? and a.name='w1check' and b.name='w1end'", id));
		assertTrue(queryInt("select count(*) from aw_def_process where idprocess=? and dataprocess is not null", id) == 1);

		// the list of processes shows it; the diagram reads back from the stored file
		WorkFlowItem listed = null;
		for (Object obj : new WorkFlowModel().getAllObject()) {
			if (((WorkFlowItem) obj).getKeyID() == id) {
				listed = (WorkFlowItem) obj;
			}
		}
		WFData back = new WFData(null);
		back.setFormXmlData(listed, new Vector(), false, true);
		assertEquals(3, back.getGuiObjectNameVector().size());

		listed.publish();
		assertEquals("Y", queryString("select ispublish from aw_def_process where idprocess=?", id));
		listed.stop();
		assertEquals("N", queryString("select ispublish from aw_def_process where idprocess=?", id));
		assertEquals(1, queryInt("select count(*) from aw_def_process where name='w1flow'"));
	}
}
