/*
 * Stand-in for ProtoView's pv.jfcx.JPVGantt (a commercial Swing control, not served by any
 * registry): a Gantt chart. A JPVTree of JPVGanttNode rows sits on the left, and each row's
 * bars are drawn on a time scale to its right, under rows of time headers. Header row 0 is the
 * finest and sits lowest; setColumnWidth is the width in pixels of one unit of header row 0.
 */
package pv.jfcx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import pv.util.PVBar;

public class JPVGantt extends JPanel implements MouseListener {
	private static final long HOUR = 3600000L;
	private static final long DAY = 24 * HOUR;

	/** Paints each header cell; its getText() is read after m_headerID and m_columnValue are set. */
	public PVBar m_headerBar = new PVBar(null, null, null, null, SwingConstants.CENTER);
	/** The header row being painted. */
	public int m_headerID;
	/** The start (ms) of the header cell being painted. */
	public long m_columnValue;

	private final JPVTree m_tree;
	private final Chart m_chart = new Chart();
	private final Header m_header = new Header();
	private final JScrollPane m_scroll;
	private long m_start = System.currentTimeMillis();
	private long m_range = 7 * DAY;
	private int m_columnWidth = 40;
	private int m_hGrid = 0;
	private int m_vGrid = 0;
	private int m_treeWidth = 150;
	/** Per header row: {Long unit, Integer height, SimpleDateFormat format}. */
	private final Map<Integer, Object[]> m_headers = new TreeMap<Integer, Object[]>();
	private int m_selection = -1;

	public JPVGantt(PVNode root) {
		super(new BorderLayout());
		m_tree = new JPVTree(root);
		m_tree.setRowHeight(20);
		m_tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) {
				refresh();
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				refresh();
			}
		});
		m_tree.addPropertyChangeListener(JPVTree.TREE_MODEL_PROPERTY, e -> {
			m_selection = -1;
			listen((TreeModel) e.getNewValue());
			refresh();
		});
		listen(m_tree.getModel());
		m_chart.addMouseListener(this);
		m_scroll = new JScrollPane(m_chart);
		m_scroll.setRowHeaderView(m_tree);
		m_scroll.setColumnHeaderView(m_header);
		m_scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, new JLabel());
		add(m_scroll, BorderLayout.CENTER);
		refresh();
	}

	private void listen(TreeModel model) {
		if (model != null)
			model.addTreeModelListener(new TreeModelListener() {
				public void treeNodesChanged(TreeModelEvent e) {
					refresh();
				}

				public void treeNodesInserted(TreeModelEvent e) {
					refresh();
				}

				public void treeNodesRemoved(TreeModelEvent e) {
					refresh();
				}

				public void treeStructureChanged(TreeModelEvent e) {
					refresh();
				}
			});
	}

	public JPVTree getTree() {
		return m_tree;
	}

	/** A value above 0 draws a line under each row. */
	public void setHorizontalGrid(int value) {
		m_hGrid = value;
	}

	/** A value above 0 draws a line at each unit of header row 0. */
	public void setVerticalGrid(int value) {
		m_vGrid = value;
	}

	public void setColumnWidth(int width) {
		m_columnWidth = width;
	}

	public void setTreeWidth(int width) {
		m_treeWidth = width;
		refresh();
	}

	public long getStartValue() {
		return m_start;
	}

	public void setStartObject(Date start) {
		m_start = start.getTime();
	}

	/** The time span shown, in ms from the start. */
	public void setRange(long range) {
		m_range = range;
	}

	public void setHeightOfHeadersAt(int height, int index) {
		header(index)[1] = Integer.valueOf(height);
	}

	/** The time span, in ms, of one cell of header row index. */
	public void setUnitsOfHeadersAt(long unit, int index) {
		header(index)[0] = Long.valueOf(unit);
	}

	public void setFormatOfHeadersAt(SimpleDateFormat format, int index) {
		header(index)[2] = format;
	}

	private Object[] header(int index) {
		Object[] h = m_headers.get(index);
		if (h == null) {
			h = new Object[] { Long.valueOf(DAY), Integer.valueOf(18), null };
			m_headers.put(index, h);
		}
		return h;
	}

	/** The selected chart row (a row of the tree), or null when none is. */
	public int[] getSelection() {
		return m_selection < 0 || m_selection >= m_tree.getRowCount() ? null : new int[] { m_selection };
	}

	/** Lays the chart out again after its rows, scale or headers changed. */
	public void refresh() {
		m_tree.setPreferredSize(new Dimension(m_treeWidth, m_tree.getRowCount() * m_tree.getRowHeight()));
		m_chart.revalidate();
		m_header.revalidate();
		m_scroll.revalidate();
		m_tree.revalidate();
		repaint();
	}

	private long finestUnit() {
		Object[] h = m_headers.get(0);
		return h == null ? DAY : ((Long) h[0]).longValue();
	}

	private int xOf(long time) {
		return (int) ((time - m_start) * (double) m_columnWidth / finestUnit());
	}

	private int chartWidth() {
		return Math.max(xOf(m_start + m_range), 1);
	}

	/** A click in the chart selects the row under it before mouseClicked is called. */
	public void mousePressed(MouseEvent e) {
		int row = e.getY() / m_tree.getRowHeight();
		m_selection = row < m_tree.getRowCount() ? row : -1;
		if (m_selection >= 0)
			m_tree.setSelectionRow(m_selection);
		m_chart.repaint();
	}

	/** Called on a click in the chart area; a subclass handles it. */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	private static SimpleDateFormat defaultFormat(long unit) {
		if (unit < DAY)
			return new SimpleDateFormat("H");
		if (unit < 28 * DAY)
			return new SimpleDateFormat("M-d");
		if (unit < 360 * DAY)
			return new SimpleDateFormat("MMM");
		return new SimpleDateFormat("yyyy");
	}

	private class Header extends JComponent {
		public Dimension getPreferredSize() {
			int h = 0;
			for (Object[] v : m_headers.values())
				h += ((Integer) v[1]).intValue();
			return new Dimension(chartWidth(), Math.max(h, 18));
		}

		protected void paintComponent(Graphics g) {
			int y = getHeight();
			for (Map.Entry<Integer, Object[]> e : m_headers.entrySet()) {
				Object[] v = e.getValue();
				long unit = Math.max(((Long) v[0]).longValue(), 1);
				int height = ((Integer) v[1]).intValue();
				SimpleDateFormat format = v[2] != null ? (SimpleDateFormat) v[2] : defaultFormat(unit);
				y -= height;
				m_headerID = e.getKey().intValue();
				for (long t = m_start; t < m_start + m_range; t += unit) {
					m_columnValue = t;
					m_headerBar.setText(format.format(new Date(t)));
					int x = xOf(t);
					m_headerBar.paint(g, new Rectangle(x, y, xOf(t + unit) - x, height));
				}
			}
		}
	}

	private class Chart extends JComponent {
		Chart() {
			setOpaque(true);
			setBackground(Color.white);
		}

		public Dimension getPreferredSize() {
			return new Dimension(chartWidth(), m_tree.getRowCount() * m_tree.getRowHeight());
		}

		protected void paintComponent(Graphics g) {
			int rowHeight = m_tree.getRowHeight();
			int rows = m_tree.getRowCount();
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			if (m_selection >= 0 && m_selection < rows) {
				g.setColor(new Color(220, 230, 250));
				g.fillRect(0, m_selection * rowHeight, getWidth(), rowHeight);
			}
			g.setColor(Color.lightGray);
			if (m_vGrid > 0)
				for (long t = m_start; t <= m_start + m_range; t += Math.max(finestUnit(), 1))
					g.drawLine(xOf(t), 0, xOf(t), rows * rowHeight);
			for (int r = 0; r < rows; r++) {
				int y = r * rowHeight;
				if (m_hGrid > 0) {
					g.setColor(Color.lightGray);
					g.drawLine(0, y + rowHeight - 1, getWidth(), y + rowHeight - 1);
				}
				TreePath path = m_tree.getPathForRow(r);
				Object node = path == null ? null : path.getLastPathComponent();
				if (!(node instanceof JPVGanttNode))
					continue;
				for (Object[] bar : ((JPVGanttNode) node).m_bars) {
					int x1 = xOf(((Date) bar[0]).getTime());
					int x2 = xOf(((Date) bar[1]).getTime());
					Color c = bar[2] != null ? (Color) bar[2] : Color.blue;
					g.setColor(c);
					g.fillRect(x1, y + 4, Math.max(x2 - x1, 2), rowHeight - 8);
					g.setColor(c.darker());
					g.drawRect(x1, y + 4, Math.max(x2 - x1, 2), rowHeight - 8);
				}
			}
		}
	}
}
