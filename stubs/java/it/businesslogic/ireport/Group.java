/*
 * Stand-in for classic iReport's it.businesslogic.ireport.Group (iReport's object model is not
 * served by any registry): a report group with its header and footer bands, named
 * <name>Header and <name>Footer.
 */
package it.businesslogic.ireport;

public class Group {
	private final String m_name;
	private final Band m_header;
	private final Band m_footer;
	private String m_expression = "";
	private boolean m_startNewPage;

	public Group(Report report, String name) {
		m_name = name;
		m_header = new Band(report, name + "Header", 0);
		m_footer = new Band(report, name + "Footer", 0);
	}

	public String getName() {
		return m_name;
	}

	public Band getGroupHeader() {
		return m_header;
	}

	public Band getGroupFooter() {
		return m_footer;
	}

	public String getGroupExpression() {
		return m_expression;
	}

	public void setGroupExpression(String expression) {
		m_expression = expression;
	}

	public boolean isIsStartNewPage() {
		return m_startNewPage;
	}

	public void setIsStartNewPage(boolean value) {
		m_startNewPage = value;
	}
}
