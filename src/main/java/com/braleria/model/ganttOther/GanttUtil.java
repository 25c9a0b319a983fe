/*
 * Builds a gantt chart from a list data source: the data is wrapped in a GanttModel, its node
 * items become a tree of JPVGanttNode rows carrying time bars, and header rows are chosen from the
 * span between the model's start and end. The constructor calls initModel with true to create the
 * JPVGantt and its mouse listeners. loadData refills the model and calls initModel with false,
 * which only swaps the tree model of the existing component. Clicks on the tree or the chart area
 * fire "#TREESELECT#" or "#TREEDCLICK#" to registered listeners, and tree clicks also write to the
 * status panel of the IWindow given to setIWindow, so that must be set before the first tree
 * click.
 */
package com.braleria.model.ganttOther;

import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.panel.IWindow;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.tree.TreePath;

import pv.jfcx.JPVGantt;
import pv.jfcx.JPVGanttNode;
import pv.jfcx.JPVTree;
import pv.jfcx.PVNode;
import pv.util.PVBar;

/**
 * 类描述：甘特图封装，根据数据源构建树节点和时间条，并按时间跨度设置表头。
 */

public class GanttUtil {

	/** 日(ms) */
	static public final long DAY = 86400000;
	/** 小时(ms) */
	static public final long HOUR = 3600000;
	/** 月(ms) */
	static public final long MONTH = 30 * DAY;
	/** 星期(ms) */
	static public final long WEEK = 7 * DAY;
	/** 年(ms) */
	static public final long YEAR = 12 * MONTH;
	/** Hour column index */
	private int m_HourCol = -1;
	/** Day column index */
	private int m_DayCol = -1;
	/** Week column index */
	private int m_WorkCol = -1;
	/** Month column index */
	private int m_MonthCol = -1;
	/** Year column index */
	private int m_YearCol = -1;
	// 甘特图封装的模型
	private GanttModel m_model = null;
	// 甘特图组件
	private JPVGantt m_gant = null;
	// 当前的节点对象
	private JPVGanttNode m_curNode = null;
	// 选中的甘特图行
	private int selectIndex = -1;
	/**
	 * Events carry a null old value and the clicked node's user object as the new value, so
	 * PropertyChangeSupport delivers every click, including one with no node.
	 */
	protected PropertyChangeSupport m_treePropertyModel = new PropertyChangeSupport(
			this);
	// 用于显示状态信息的窗口
	private IWindow m_Iwindow = null;

	/**
	 * 
	 * 描述：构造
	 * 
	 * @param model
	 *          数据源
	 */
	public GanttUtil(ListDataSource model) {
		// The model's start and end dates, read next, decide which header rows setDayType enables.
		m_model = new GanttModel(model.getDataVector(), model.getFields(),
				model.getName(), model.getTitle());
		initModel(m_model.getStart(), m_model.getEnd(), true);
	}

	public synchronized void addTreePropertyListener(PropertyChangeListener lj) {
		m_treePropertyModel.addPropertyChangeListener(lj);
	}

	/**
	 * 描述：增加新节点
	 * 
	 * @param node
	 *          新节点
	 */
	public void addNode(PVNode node) {

	}

	/**
	 * 
	 * 描述：获取当前节点
	 * 
	 * @return JPVGanttNode
	 */
	public JPVGanttNode getCurNode() {
		return m_curNode;
	}

	/**
	 * 描述：获取甘特图组件
	 * 
	 * @return
	 */
	public JPVGantt getGantt() {
		return m_gant;
	}

	/**
	 * 
	 * 描述：初始化树
	 * 
	 * @return
	 */
	private PVNode getTreeNode() {
		// The root holds the model name string as its user object, not a GanttNodeItem, so setNode
		// is never applied to it and it shows no bars.
		JPVGanttNode root = new JPVGanttNode(m_model.getTitle());
		root.setUserObject(m_model.getName());
		root.removeAllChildren();
		// A null argument asks the model for the top-level items; a null result leaves a root with
		// no children.
		Vector rootVector = m_model.getTreeNodes(null);
		if (rootVector == null)
			return root;
		JPVGanttNode node = null;
		GanttNodeItem data = null;
		int size = rootVector.size();
		for (int i = 0; i < size; i++) {
			data = (GanttNodeItem) rootVector.get(i);
			node = new JPVGanttNode(data.getText());
			node.setUserObject(data);
			// setNode reads the bars from the user object, so it must run after setUserObject.
			setNode(node);
			root.add(node);
			loadChildNode(node, data);
		}

		return root;
	}

	private void initModel(Date start, Date end, boolean flag) {
		if (flag) {
			// 创建甘特图 组件
			m_gant = new JPVGantt(getTreeNode()) {
				public void mouseClicked(MouseEvent e) {
					GanttUtil.this.setSelectNode(e);
				}
			};
			m_gant.getTree().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					GanttUtil.this.setSelectCurNode(evt);
				}
			});
			m_gant.setHorizontalGrid(1);
			m_gant.setVerticalGrid(1);
			m_gant.setColumnWidth(60);
			m_gant.setTreeWidth(200);
			// Replacing the header bar lets DynamicHeader print week numbers on the week row.
			m_gant.m_headerBar = new GanttUtil.DynamicHeader(this, m_gant);

		} else {
			// A throwaway JPVTree is built only for its model, so the component keeps its
			// listeners, header bar and settings across reloads.
			PVNode node = getTreeNode();
			JPVTree tree = new JPVTree(node);
			m_gant.getTree().setModel(tree.getModel());
		}
		// If either date is null, the range and header rows set by the previous load stay in
		// place.
		if (null != start && null != end)
			setDayType(start, end);
	}

	/**
	 * 
	 * 描述：加载当前节点下数据
	 * 
	 * @param upperNode
	 * @param upcode
	 */
	private void loadChildNode(JPVGanttNode upperNode, GanttNodeItem upcode) {
		Vector listVector = m_model.getTreeNodes(upcode);
		// An item whose text trims to empty, or that has no children, ends the recursion at that
		// branch.
		if (upcode.toString().trim().length() == 0 || listVector == null
				|| listVector.size() == 0)
			return;
		int size = listVector.size();
		JPVGanttNode node = null;
		GanttNodeItem data = null;
		for (int i = 0; i < size; i++) {
			data = (GanttNodeItem) listVector.get(i);
			node = new JPVGanttNode(data.getText());
			node.setUserObject(data);
			setNode(node);
			upperNode.add(node);
			loadChildNode(node, data);
		}
	}

	public void loadData(ListDataSource model) {
		m_model.loadData(model.getDataVector());
		// The old node objects are no longer in the tree after the reload.
		m_curNode = null;
		initModel(m_model.getStart(), m_model.getEnd(), false);
	}

	// 移除当前节点
	public void remove(PVNode node) {
		JPVGantt gant = this.getGantt();
		gant.getTree().removeNode(node);

	}

	/*
	 * 判断需要的数据时间维度 并显示 Hour(1小时一格) Day(1天) Week(1周) Month Year
	 */
	private void setDayType(Date iMinTime, Date iMaxTime) {

		// The span picks one layout: under 2 days gives hour and day rows, 2 days to under 3 weeks
		// gives day and week, 3 weeks to under 180 days gives day and month, and anything longer
		// gives month and year. A negative span falls into the first branch.
		long limeTime = iMaxTime.getTime() - iMinTime.getTime();

		Date sDate = null;
		Date eDate = null;

		if (limeTime < 2 * DAY) { // 不到两天的时间跨度
		// hour
			// 开始时间
			Calendar ca = Calendar.getInstance();
			ca.setTime(iMinTime);
			// the first millisecond of iMinTime's local day
			ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE), 0, 0, 0);
			ca.set(Calendar.MILLISECOND, 0);
			sDate = new Date(ca.getTimeInMillis());
			// 结束时间
			ca = Calendar.getInstance();
			// the last millisecond of iMaxTime's local day
			ca.setTime(iMaxTime);
			ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE), 23, 59, 59);
			ca.set(Calendar.MILLISECOND, 999);
			eDate = new Date(ca.getTimeInMillis());

			m_gant.setStartObject(sDate);
			// When both dates fall on the same local day the range is 86,399,999 ms, one full day.
			m_gant.setRange(eDate.getTime() - sDate.getTime());
			// Enable hour and day
			setTitleType(true, true, false, false, false);
		} else if (limeTime >= 2 * DAY && limeTime < 3 * WEEK) { // 两天到三周
		// day week
			// 开始时间
			Calendar ca = Calendar.getInstance();
			ca.setTime(iMinTime);
			// This moves to the Sunday of the same calendar week, as set by the default locale's
			// first day of week, and keeps the time of day.
			ca.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			sDate = new Date(ca.getTimeInMillis());
			// 结束时间
			ca = Calendar.getInstance();
			ca.setTime(iMaxTime);
			// The time of day is kept here too, so the range can stop partway through that
			// Saturday.
			ca.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			eDate = new Date(ca.getTimeInMillis());
			m_gant.setStartObject(sDate);
			m_gant.setRange(eDate.getTime() - sDate.getTime());
			// Enable day and week
			setTitleType(false, true, true, false, false);
		} else if (limeTime >= 3 * WEEK && limeTime < 180 * DAY) { // 三周到半年
			// 日 月
			// 开始时间
			Calendar ca = Calendar.getInstance();
			ca.setTime(iMinTime);
			// Only the day is reset to the 1st; the time of day stays as it was.
			ca.set(Calendar.DAY_OF_MONTH, 1);
			sDate = new Date(ca.getTimeInMillis());
			// 结束时间
			ca = Calendar.getInstance();
			// The end uses 30-day blocks counted from the epoch, not calendar months: for a
			// maximum 45 days after the epoch, 45/30 floors to 1 block, so the end is 30 + 30 - 1
			// = day 59.
			long time = (iMaxTime.getTime() / MONTH) * MONTH + MONTH - DAY;
			Date dt = new Date(time);

			ca.setTime(dt);
			eDate = new Date(ca.getTimeInMillis());
			m_gant.setStartObject(sDate);
			// Adding DAY makes the range cover the whole last day of the block.
			m_gant.setRange(eDate.getTime() - sDate.getTime() + DAY);
			// Enable day and month
			setTitleType(false, true, false, true, false);
		} else if (limeTime >= 180 * DAY) { // 半年以上的时间
		// 年 月
			// 开始时间
			Calendar ca = Calendar.getInstance();
			ca.setTime(iMinTime);
			ca.set(Calendar.DAY_OF_MONTH, 1);
			sDate = new Date(ca.getTimeInMillis());
			// 结束时间
			ca = Calendar.getInstance();
			// Same 30-day-block arithmetic as the branch above.
			long time = (iMaxTime.getTime() / MONTH) * MONTH + MONTH - DAY;
			Date dt = new Date(time);

			ca.setTime(dt);
			eDate = new Date(ca.getTimeInMillis());
			m_gant.setStartObject(sDate);
			m_gant.setRange(eDate.getTime() - sDate.getTime() + DAY);
			// Enable month and year
			setTitleType(false, false, false, true, true);
		}

	}

	// 设置创建之后的 界面
	public void setIWindow(IWindow m_beginDialog) {
		m_Iwindow = m_beginDialog;
	}

	/**
	 * 
	 * 描述：设置节点数据
	 * 
	 * @param node
	 */
	private void setNode(JPVGanttNode node) {
		// Each GanttItem becomes one bar drawn from its start to its end in its color.
		GanttNodeItem itemmodel = (GanttNodeItem) node.getUserObject();
		int size = itemmodel.getSize();
		GanttItem item = null;
		for (int i = 0; i < size; i++) {
			item = itemmodel.getItem(i);
			node.addData(item.getStart(), item.getEnd(), item.getColor());
		}
	}

	final void setSelectCurNode(MouseEvent evt) {
		// A click that misses every row gives row -1 and a null path, so data stays null; the
		// event still fires and the status line shows "null".
		int selRow = m_gant.getTree().getRowForLocation(evt.getX(), evt.getY());
		TreePath selPath = m_gant.getTree().getPathForRow(selRow);
		Object data = null;
		if (selPath != null) {
			PVNode selNode = (PVNode) selPath.getLastPathComponent();
			data = selNode.getUserObject();
		}
		// In Swing, isMetaDown is true for right-button clicks, so a right click also selects the
		// row under the pointer.
		if (evt.isMetaDown()) {
			m_gant.getTree().setSelectionRow(selRow);
		}
		if (evt.getClickCount() > 1)
			m_treePropertyModel.firePropertyChange("#TREEDCLICK#", null, data);
		else
			m_treePropertyModel.firePropertyChange("#TREESELECT#", null, data);
		StringBuffer message = new StringBuffer(BundleData.getString("当前选择的是"));
		message.append(data);
		m_Iwindow.getStatusPanel().setMessage(message.toString());
	}

	/**
	 * 处理甘特图区域的选择
	 * 
	 * @param evt
	 *          The event which is currently being processed.
	 */
	final void setSelectNode(MouseEvent evt) {
		// Only the first selected chart row is used, and its index is treated as the matching
		// visible tree row.
		int value[] = m_gant.getSelection();
		if (value == null) {
			return;
		}
		selectIndex = value[0];

		m_curNode = (JPVGanttNode) m_gant.getTree().getPathForRow(selectIndex)
				.getLastPathComponent();
		Object data = m_curNode.getUserObject();
		if (evt.getClickCount() > 1)
			m_treePropertyModel.firePropertyChange("#TREEDCLICK#", null, data);
		else
			m_treePropertyModel.firePropertyChange("#TREESELECT#", null, data);

	}

	/**
	 * 描述：设置表头显示的时间维度
	 * 
	 * @param hour
	 *          是小时显示 勾选
	 * @param day
	 *          是日显示 勾选
	 * @param week
	 *          是星期显示 勾选
	 * @param month
	 *          是月显示 勾选
	 * @param year
	 *          是年显示 勾选
	 */
	private void setTitleType(boolean hour, boolean day, boolean week,
			boolean month, boolean year) {
		// Rows are numbered in the order hour, day, week, month, year among the enabled ones, so
		// day with week gives day 0 and week 1.
		int maxIndex = -1;
		// a reload with another span must not keep the rows of the last one
		m_HourCol = m_DayCol = m_WorkCol = m_MonthCol = m_YearCol = -1;
		if (hour) {
			maxIndex++;
			m_HourCol = maxIndex;
		}
		if (day) {
			maxIndex++;
			m_DayCol = maxIndex;
		}
		if (week) {
			maxIndex++;
			m_WorkCol = maxIndex;
		}
		if (month) {
			maxIndex++;
			m_MonthCol = maxIndex;
		}
		if (year) {
			maxIndex++;
			m_YearCol = maxIndex;
		}
		for (int i = 0; i <= maxIndex; i++) {
			// Every call in this class enables exactly two rows, so maxIndex is 1 and both heights
			// are set.
			if (maxIndex < 4)// 最多4个表头时才设置高度
				m_gant.setHeightOfHeadersAt(18, i);
		}
		if (m_HourCol > -1) {
			m_gant.setUnitsOfHeadersAt(60 * 60 * 1000, m_HourCol);
		}
		if (m_DayCol > -1) {
			m_gant.setUnitsOfHeadersAt(24 * 60 * 60 * 1000, m_DayCol);
			// The day row sits below the hour row only in the under-two-days layout, and only
			// there does it show the year.
			if (m_DayCol > 0) {
				SimpleDateFormat t_formatDate = new SimpleDateFormat("yyyy年MM月d日");
				m_gant.setFormatOfHeadersAt(t_formatDate, m_DayCol);
			} else {
				SimpleDateFormat t_formatDate = new SimpleDateFormat("MM月d日");
				m_gant.setFormatOfHeadersAt(t_formatDate, m_DayCol);
			}
		}
		if (m_WorkCol > -1) {
			// 604,800,000 ms still fits in an int, so no long literal is needed here.
			m_gant.setUnitsOfHeadersAt(7 * 24 * 60 * 60 * 1000, m_WorkCol);
		}

		if (m_MonthCol > -1) {
			// The L suffix is needed because 2,592,000,000 ms exceeds the int maximum of
			// 2,147,483,647.
			m_gant.setUnitsOfHeadersAt(30L * 24 * 60 * 60 * 1000, m_MonthCol);
			SimpleDateFormat t_formatDate = new SimpleDateFormat("MMMM");
			m_gant.setFormatOfHeadersAt(t_formatDate, m_MonthCol);
		}

		if (m_YearCol > -1) {
			// This comes to 31,104,000,000 ms, twelve of the 30-day months.
			m_gant.setUnitsOfHeadersAt(30L * 24 * 60 * 60 * 1000 * 12, m_YearCol);
			SimpleDateFormat t_formatDate = new SimpleDateFormat("yyyy");
			m_gant.setFormatOfHeadersAt(t_formatDate, m_YearCol);
		}

		m_gant.refresh();

	}

	/**
	 * The nested class is static, so it holds its owner explicitly to read the week row index that
	 * setTitleType resets on every load.
	 */
	static class DynamicHeader extends PVBar {
		JPVGantt m_gant;

		public DynamicHeader(GanttUtil owner, JPVGantt gant) {
			super(null, null, null, null, 11);
			this.owner = owner;
			m_gant = gant;
		}

		public String getText() {
			// For the week row, the label is the week ordinal from the chart start: a column 10
			// days in gives 10/7 = 1, shown as "第2周". Other rows keep their default text.
			if (m_gant.m_headerID == owner.m_WorkCol) {
				StringBuffer s = new StringBuffer();
				long total = m_gant.m_columnValue - m_gant.getStartValue();
				long counter = total / WEEK;
				s.append("第").append(counter + 1).append("周");
				return s.toString();
			}
			return super.getText();
		}

		private final GanttUtil owner;
	};
}
