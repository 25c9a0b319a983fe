/*
 * Stand-in for classic iReport's it.businesslogic.ireport.ReportElement (iReport's object model
 * is not served by any registry): an element of a report. Its position is absolute on the design
 * canvas (left margin + 10 + x in the band, band top + 10 + y in the band).
 */
package it.businesslogic.ireport;

import java.awt.Point;

public abstract class ReportElement {
	private Point m_position;
	private int m_width;
	private int m_height;
	private Band m_band;
	private String m_name = "";

	public ReportElement(int x, int y, int width, int height) {
		m_position = new Point(x, y);
		m_width = width;
		m_height = height;
	}

	public Point getPosition() {
		return m_position;
	}

	public void setPosition(Point position) {
		m_position = position;
	}

	public int getWidth() {
		return m_width;
	}

	public int getHeight() {
		return m_height;
	}

	public Band getBand() {
		return m_band;
	}

	public void setBand(Band band) {
		m_band = band;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name == null ? "" : name;
	}
}
