/*
 * Exercises the workflow runtime against the test database by starting processes for bill rows,
 * acting on work items as named users and reading the outcome back from the aw_ tables.
 * startAndSubmit and act drive the runtime through the same calls a user's submit and message
 * take. state, items and runOf turn a run id into the numbers the assertions compare. The tests
 * rely on seeded definitions and users (wfa, wfb, wfc) with ids in the 8000s, and several tests
 * start many runs of one process, so most queries filter by run id.
 */
package com.braleria.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.braleria.DB.wfDB.WFRunDB;
import com.braleria.DB.wfDB.WFTimeDB;
import com.braleria.DbTestBase;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.WorkFlowItem;
import com.braleria.model.wfPanel.WFData;
import com.braleria.model.wfRun.WFActivityRunItem;
import com.braleria.model.wfRun.WFInstance;
import com.braleria.model.wfRun.WFMessageItem;
import com.braleria.model.wfRun.WFRunFunction;
import com.braleria.model.wfRun.WFTimeFunction;
import com.braleria.model.wfRun.WFworkItem;

import java.sql.Timestamp;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

/**
 * DbTestBase supplies queryInt, queryString and exec against the test database.
 */
class WorkflowRunTest extends DbTestBase {

	/** Starts process idProcess for bill row billKey as wfa and submits its start activity. */
	static WFInstance startAndSubmit(int idProcess, int billKey) throws Exception {
		AUserItem wfa = new AUserItem("wfa");
		WFInstance inst = WFRunFunction.createWF(idProcess, 0, false, null, 0, 0, wfa, null);
		// The bill row chosen here drives routing: process 8007 sends row 8002 on to wfc and row
		// 8003 to wfa.
		BillBaseOperationModel bill = WFRunFunction.getBillEditModel(8000, 8000, String.valueOf(billKey), null);
		// Saving the start activity's work item with the bill is the submit that moves the run
		// past its start.
		WFRunFunction.saveActivity(inst, bill, inst.getCurRunActivity().getWorkItemID(), wfa, 0, null);
		// getKeyID of the returned instance is the process run id that every helper queries with.
		return inst;
	}

	/** user acts on his open work item of instance run: 0 reassign to toUser, 1 pass, 2 reject, 3 abort. */
	static void act(int run, String user, int type, int toUser) throws Exception {
		// The user must hold an open item in the run; the test on the start activity expects an
		// exception when that item is rejected.
		int workItem = WFRunDB.getWorkItemID(run, user);
		WFInstance inst = new WFInstance(run);
		// Points the rebuilt instance at the item's own activity run, so the message is tied to
		// the activity the item belongs to.
		inst.initRepValue(workItem, new WFworkItem(workItem).getActivityRunID());
		WFMessageItem message = new WFMessageItem();
		message.setTypeOperationID(type);
		message.setWorkItemID(workItem);
		message.setActivityRunID(inst.getRunActivityID());
		message.setCreater(user);
		message.setMessage("w4");
		// Only reassignment (type 0) names a target user; the other types pass 0 and set none.
		if (toUser > 0) {
			message.setUserID(toUser);
		}
		WFRunFunction.saveMessage(message, inst, WFRunFunction.getBillEditModel(inst, null), user, new AUserItem(user));
	}

	static int state(int run) throws Exception {
		return queryInt("select currentstateid from aw_process where idprocessrun=?", run);
	}

	static int items(int run, int activity, String user, int state) throws Exception {
		// Joins each work item to its activity run so the count can be limited to one activity of
		// one run.
		return queryInt("select count(*) from aw_workitem w join aw_activity a on a.activityrunid=w.activity_run_id"
				+ " where a.processrunid=? and a.activityid=? and w.username=? and w.currentstateid=?", run, activity, user, state);
	}

	static int runOf(int run, int activity) throws Exception {
		// Expects the activity to have a single run in the process run, as queryInt reads one
		// value.
		return queryInt("select activityrunid from aw_activity where processrunid=? and activityid=?", run, activity);
	}

	@Test
	void w3_instanceStartedForABillAndSubmittedGoesToTheApprovers() throws Exception {
		int id = startAndSubmit(8001, 8001).getKeyID();
		assertEquals(8001, queryInt("select idkeyvalue from aw_process where idprocessrun=?", id));
		assertEquals(2, state(id));
		// Submitting moves wfa's start item to state 4, and opens one item each for wfb and wfc in
		// approve activity 8012.
		assertEquals(1, items(id, 8011, "wfa", 4));
		assertEquals(1, items(id, 8012, "wfb", 2));
		assertEquals(1, items(id, 8012, "wfc", 2));
	}

	@Test
	void w4_workItemsArePassedRejectedReassignedAndAborted() throws Exception {
		int run = startAndSubmit(8001, 8002).getKeyID();
		act(run, "wfb", 1, 0);
		// wfb's pass leaves the run in state 2 while wfc's item is still open; only wfc's pass
		// moves it to 4 and completes end activity 8013.
		assertEquals(2, state(run));
		act(run, "wfc", 1, 0);
		assertEquals(4, state(run));
		assertEquals(1, queryInt("select count(*) from aw_activity where processrunid=? and activityid=8013 and currentstateid=4", run));

		run = startAndSubmit(8001, 8003).getKeyID();
		act(run, "wfb", 2, 0);
		// wfb's reject sends the run back to the start, where wfa gets a fresh open item.
		assertEquals(1, items(run, 8011, "wfa", 2));

		run = startAndSubmit(8001, 8003).getKeyID();
		act(run, "wfb", 0, 8003);
		// Reassigning to user id 8003 moves wfb's item to wfc, so wfc holds two open items and wfb
		// none.
		assertEquals(2, items(run, 8012, "wfc", 2));
		assertEquals(0, items(run, 8012, "wfb", 2));
		act(run, "wfc", 3, 0);
		// wfc's abort sets the run to state 3 and leaves no open item anywhere in the run.
		assertEquals(3, state(run));
		assertEquals(0, queryInt("select count(*) from aw_workitem w join aw_activity a on a.activityrunid=w.activity_run_id"
				+ " where a.processrunid=? and w.currentstateid=2", run));
	}

	@Test
	void w4_aBranchRoutesByTheBillAndAllUsersMustPass() throws Exception {
		int run = startAndSubmit(8007, 8002).getKeyID();
		act(run, "wfb", 1, 0);
		assertEquals(1, items(run, 8073, "wfc", 2));
		act(run, "wfc", 1, 0);
		assertEquals(4, state(run));
		run = startAndSubmit(8007, 8003).getKeyID();
		assertEquals(1, items(run, 8074, "wfa", 2));
	}

	@Test
	void w4_theStartActivityCannotBeRejected() throws Exception {
		// The run is created but not submitted, so wfa's start item is still open.
		int run = WFRunFunction.createWF(8001, 0, false, null, 0, 0, new AUserItem("wfa"), null).getKeyID();
		assertThrows(Exception.class, () -> act(run, "wfa", 2, 0));
		assertEquals(1, items(run, 8011, "wfa", 2));
		// The failed reject leaves the item open and stores no message for the run.
		assertEquals(0, queryInt("select count(*) from aw_message m join aw_activity a on a.activityrunid=m.activity_run_id"
				+ " where a.processrunid=?", run));
	}

	@Test
	void w4_subProcessRunsAndResumesItsParent() throws Exception {
		int run = startAndSubmit(8002, 8001).getKeyID();
		// The submit creates a child run whose idprocess_parent is the parent's run id.
		int sub = queryInt("select idprocessrun from aw_process where idprocess_parent=?", run);
		assertEquals(1, items(sub, 8032, "wfa", 2));
		act(sub, "wfa", 1, 0);
		assertEquals(4, state(sub));
		// Passing the child's only item ends the child, and that also completes the parent.
		assertEquals(4, state(run));
	}

	@Test
	void w5_myWorkMonitorSuspendAndResume() throws Exception {
		// Taking wfc's count first keeps the test independent of items other tests left open.
		int before = WFTimeDB.getWorkCount("wfc");
		int run = startAndSubmit(8001, 8001).getKeyID();
		assertEquals(before + 1, WFTimeDB.getWorkCount("wfc"));

		// the monitor colours the definition by the runs: start done (2), approve running (3)
		WFInstance inst = new WFInstance(run);
		WorkFlowItem flow = new WorkFlowItem(8001);
		// setFormXmlData gives each activity of the definition a run state taken from the
		// instance's items.
		new WFData(null).setFormXmlData(flow, inst.getItems(), false, false);
		String states = "";
		for (Object obj : flow.getItems()) {
			if (obj instanceof ActivityItem) {
				states += ((ActivityItem) obj).getName() + "=" + ((ActivityItem) obj).getRunState() + ",";
			}
		}
		// Concatenation follows the definition's item order, so the expected text also fixes that
		// order.
		assertEquals("start=2,approve=3,end=1,", states);

		inst.suspended("wfa");
		// Suspending the whole run sets state 1 and hides wfc's item from the work count.
		assertEquals(1, state(run));
		assertEquals(before, WFTimeDB.getWorkCount("wfc"));
		inst.start("wfa");
		assertEquals(2, state(run));

		int approve = queryInt("select activityrunid from aw_activity where processrunid=? and activityid=8012", run);
		new WFActivityRunItem(approve).suspended("wfa");
		// Suspending only the approve activity run also hides wfc's item, and starting it restores
		// before + 1.
		assertEquals(before, WFTimeDB.getWorkCount("wfc"));
		new WFActivityRunItem(approve).start("wfa");
		assertEquals(before + 1, WFTimeDB.getWorkCount("wfc"));
	}

	@Test
	void w6_timedWorkRemindsReassignsCompletesAndStartsProcesses() throws Exception {
		// Two days in milliseconds (2 × 86 400 000) before now, used as an elapsed plan end.
		Timestamp past = new Timestamp(System.currentTimeMillis() - 2 * 86400000L);
		// an overdue instance, one whose handling has been suspended for 31 days, and one suspended just now
		int late = startAndSubmit(8005, 8001).getKeyID();
		exec("update aw_workitem set planendtime=? where activity_run_id=?", past, runOf(late, 8052));
		// Both the approve item and the run itself get the past plan end, so each is overdue.
		exec("update aw_process set planendtime=? where idprocessrun=?", past, late);
		int held = startAndSubmit(8005, 8002).getKeyID();
		new WFActivityRunItem(runOf(held, 8052)).suspended("wfa");
		exec("update aw_activity set stoptime=? where activityrunid=?", new Timestamp(System.currentTimeMillis() - 31 * 86400000L),
				runOf(held, 8052));
		int fresh = startAndSubmit(8005, 8002).getKeyID();
		new WFActivityRunItem(runOf(fresh, 8052)).suspended("wfa");
		// one due in a day, inside its 30-day reminder lead
		int soon = startAndSubmit(8005, 8003).getKeyID();
		// one rejected back to its start, where its item is overdue and the overtime code is a roll back
		int begun = startAndSubmit(8005, 8001).getKeyID();
		act(begun, "wfa", 2, 0);
		exec("update aw_workitem set islimittime='Y', planendtime=? where currentstateid=2 and activity_run_id in"
				+ " (select activityrunid from aw_activity where processrunid=? and activityid=8051)", past, begun);
		// Reset to 0 after the timer pass, together with the process run type.
		exec("update aw_def_activity set overtimetypeid=2 where activityid=8051");
		// 8005 also starts daily at the minute of the day that has just begun
		while (LocalTime.now().toSecondOfDay() < 60) {
			Thread.sleep(1000);
		}
		// For example, at 09:30:15 the second of the day is 34215, and dividing by 60 gives
		// lngminute 570, the current minute.
		exec("update aw_def_process set runtypeid=1, lngminute=? where idprocess=8005", LocalTime.now().toSecondOfDay() / 60);
		// Baseline for checking that the timer pass starts exactly one more run of 8005.
		int runs = queryInt("select count(*) from aw_process where idprocess=8005");

		WFTimeFunction.runTimeWF();
		exec("update aw_def_process set runtypeid=0 where idprocess=8005");
		exec("update aw_def_activity set overtimetypeid=0 where activityid=8051");

		assertEquals(1, queryInt("select count(*) from at_message where touser='wfa' and idactivityrun=?", runOf(late, 8052)));
		assertEquals(1, queryInt("select remincount from aw_workitem w where username='wfa' and activity_run_id=?", runOf(late, 8052)));
		// For late, wfa gets one reminder and remincount 1, and wfa's item reaches state 4.
		assertEquals(1, items(late, 8052, "wfa", 4));
		// the start activity cannot be rolled back, so its item is passed over
		assertEquals(1, items(begun, 8051, "wfa", 2));
		// wfc's item keeps the activity's limit of a day
		assertEquals(1, queryInt("select count(*) from aw_workitem where username='wfc' and currentstateid=2 and activity_run_id=?"
				+ " and planendtime>?", runOf(late, 8052), new Timestamp(System.currentTimeMillis() + 23 * 3600000L)));
		// wfc and the run itself each receive one process-level reminder.
		assertEquals(1, queryInt("select count(*) from at_message where touser='wfc' and idprocessrun=?", late));
		assertEquals(1, queryInt("select remincount from aw_process where idprocessrun=?", late));
		// soon, due within its reminder lead, reminds wfa at both the activity and the process
		// level.
		assertEquals(1, queryInt("select count(*) from at_message where touser='wfa' and idactivityrun=?", runOf(soon, 8052)));
		assertEquals(1, queryInt("select count(*) from at_message where touser='wfa' and idprocessrun=?", soon));
		// held, suspended 31 days, is completed, while fresh, suspended just now, stays in state
		// 2.
		assertEquals(4, state(held));
		assertEquals(2, state(fresh));
		assertEquals(runs + 1, queryInt("select count(*) from aw_process where idprocess=8005"));
		// the saved bill row 8001 of bill 8010 started 8006 once, and is marked done
		assertEquals(1, queryInt("select count(*) from aw_process where idprocess=8006"));
		int auto = queryInt("select idprocessrun from aw_process where idprocess=8006 and idkeyvalue=8001");
		assertEquals(1, items(auto, 8062, "wfa", 2));
		// The automatic run for row 8001 gives wfa an open item at 8062, and the wfbill2 row is
		// marked done.
		assertEquals("Y", queryString("select isend from aw_runprocess where billname='wfbill2'"));
	}
}
