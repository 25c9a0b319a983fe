/*
 * Stand-in for classic iReport's it.businesslogic.ireport.Band (iReport's object model is not
 * served by any registry): one band of a Report. Its top on the design canvas is the report's
 * top margin plus the heights of the bands above it.
 */
package it.businesslogic.ireport;

public class Band {
	private final Report m_report;
	private final String m_name;
	private int m_height;

	public Band(Report report, String name, int height) {
		m_report = report;
		m_name = name;
		m_height = height;
	}

	public String getName() {
		return m_name;
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int height) {
		m_height = height;
	}

	/** The band's top on the canvas; a band not (yet) in the report lies below all of them. */
	public int getBandYLocation() {
		return m_report.getBandYLocation(this);
	}
}
