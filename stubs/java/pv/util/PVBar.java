/*
 * Stand-in for ProtoView's pv.util.PVBar (a commercial Swing control, not served by any
 * registry): paints one text cell or bar, such as a Gantt chart's header cell. A subclass may
 * override getText to label the cell itself.
 */
package pv.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class PVBar {
	private String m_text;
	private Color m_foreground;
	private Color m_background;
	private Font m_font;
	private int m_alignment;

	/**
	 * Null colours or font take the look and feel's label values; alignment is a
	 * SwingConstants value (LEFT, CENTER, RIGHT, LEADING or TRAILING).
	 */
	public PVBar(String text, Color foreground, Color background, Font font, int alignment) {
		m_text = text;
		m_foreground = foreground;
		m_background = background;
		m_font = font;
		m_alignment = alignment;
	}

	public String getText() {
		return m_text;
	}

	public void setText(String text) {
		m_text = text;
	}

	/** Fills the cell, frames it and draws getText() inside it. */
	public void paint(Graphics g, Rectangle r) {
		Color bg = m_background != null ? m_background : UIManager.getColor("Panel.background");
		Color fg = m_foreground != null ? m_foreground : UIManager.getColor("Label.foreground");
		g.setColor(bg != null ? bg : Color.lightGray);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.gray);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		String text = getText();
		if (text == null || text.length() == 0)
			return;
		Font font = m_font != null ? m_font : UIManager.getFont("Label.font");
		if (font != null)
			g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text);
		int x = r.x + (r.width - w) / 2;
		if (m_alignment == SwingConstants.LEFT || m_alignment == SwingConstants.LEADING)
			x = r.x + 3;
		else if (m_alignment == SwingConstants.RIGHT || m_alignment == SwingConstants.TRAILING)
			x = r.x + r.width - w - 3;
		Shape clip = g.getClip();
		g.clipRect(r.x, r.y, r.width, r.height);
		g.setColor(fg != null ? fg : Color.black);
		g.drawString(text, x, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
		g.setClip(clip);
	}
}
