package com.braleria.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.ganttOther.CalendarDate;
import com.braleria.model.ganttOther.CalendarModel;
import com.braleria.model.ganttOther.GanttUtil;
import com.braleria.model.listModel.AListModel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

import pv.jfcx.JPVGantt;
import pv.jfcx.PVNode;

class GanttTest extends DbTestBase {

	@Test
	void t7_ganttTreeFollowsTheCodeLayersAndItsHeaderTheTimeSpan() throws Exception {
		AListModel list = new AListModel(7000, 7000, null);
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		rows.loadDataSource(true, null);
		GanttUtil util = new GanttUtil(rows);
		JPVGantt gantt = util.getGantt();
		PVNode root = (PVNode) gantt.getTree().getModel().getRoot();
		assertEquals(1, root.getChildCount());
		PVNode build = (PVNode) root.getChildAt(0);
		assertEquals("build", build.toString());
		assertEquals(2, build.getChildCount());
		assertEquals("roof", build.getChildAt(1).toString());

		// eight days: a day row and a week row, from the Sunday before the first day
		assertEquals("2024-03-03", new SimpleDateFormat("yyyy-MM-dd").format(gantt.getStartValue()));
		gantt.setSize(800, 200);
		gantt.paint(new BufferedImage(800, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
		gantt.m_headerID = 1;
		gantt.m_columnValue = gantt.getStartValue() + 8 * GanttUtil.DAY;
		assertEquals("第2周", gantt.m_headerBar.getText());

		// refreshed to one day of work: hours and days, no week row
		list.setExCondition("CODE='0102'");
		rows.loadDataSource(true, null);
		util.loadData(rows);
		assertEquals("2024-03-08", new SimpleDateFormat("yyyy-MM-dd").format(gantt.getStartValue()));
		gantt.paint(new BufferedImage(800, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
		gantt.m_headerID = 1;
		assertFalse(String.valueOf(gantt.m_headerBar.getText()).startsWith("第"));
		// the hour scale runs to the end of the last local day: 48 columns of 60 px, less the last ms
		assertEquals(48 * 60 - 1, ((JScrollPane) gantt.getComponent(0)).getViewport().getView().getPreferredSize().width);

		// work that starts in the afternoon: the hour scale still opens at that day's midnight
		exec("update IMP_TASK set STARTD=TIMESTAMP '2024-03-08 14:30:00' where ID=3");
		rows.loadDataSource(true, null);
		util.loadData(rows);
		exec("update IMP_TASK set STARTD=DATE '2024-03-08' where ID=3");
		assertEquals("2024-03-08 00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(gantt.getStartValue()));

		// a task whose first row has no dates and whose second row has: one dated row, no child rows
		exec("insert into IMP_TASK values (4, '0103', 'paint', null, null, null), (5, '0103', 'paint', DATE '2024-03-10', DATE '2024-03-11', null)");
		list.setExCondition("CODE in ('01','0103')");
		rows.loadDataSource(true, null);
		exec("delete from IMP_TASK where ID in (4, 5)");
		util.loadData(rows);
		build = (PVNode) ((PVNode) gantt.getTree().getModel().getRoot()).getChildAt(0);
		assertEquals(1, build.getChildCount());
		assertEquals(0, build.getChildAt(0).getChildCount());
	}

	@Test
	void t7_calendarGroupsTheRowsByDay() throws Exception {
		ListDataSource rows = (ListDataSource) new AListModel(7001, 7000, null).getTransactDataSource();
		rows.loadDataSource(true, null);
		CalendarModel calendar = new CalendarModel(rows.getDataVector(), rows.getFields());
		assertEquals(2, calendar.getDatas().size());
		CalendarDate first = (CalendarDate) calendar.getDatas().get(0);
		assertEquals(2, first.getItems().size());
		// a day whose first entry has no colour takes the next entry's
		exec("update IMP_TASK set COLOR=null where ID=1");
		rows.loadDataSource(true, null);
		first = (CalendarDate) new CalendarModel(rows.getDataVector(), rows.getFields()).getDatas().get(0);
		assertEquals(Color.GREEN, first.getColor());
	}
}
