/*
 * Stand-in for ProtoView's pv.jfcx.JPVGanttNode (a commercial Swing control, not served by any
 * registry): a tree node of a JPVGantt that carries the time bars drawn on its row.
 */
package pv.jfcx;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

public class JPVGanttNode extends PVNode {
	/** Bars of this row, each {Date start, Date end, Color color}. */
	final Vector<Object[]> m_bars = new Vector<Object[]>();

	public JPVGanttNode(String text) {
		super(text);
	}

	/** Adds one bar from start to end; null dates are skipped. */
	public void addData(Date start, Date end, Color color) {
		if (start != null && end != null)
			m_bars.add(new Object[] { start, end, color });
	}
}
