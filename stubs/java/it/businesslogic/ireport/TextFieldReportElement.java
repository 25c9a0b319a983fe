/*
 * Stand-in for classic iReport's it.businesslogic.ireport.TextFieldReportElement (iReport's
 * object model is not served by any registry): a text field; its text is the expression.
 */
package it.businesslogic.ireport;

public class TextFieldReportElement extends TextReportElement {
	private String m_classExpression = "java.lang.String";
	private String m_pattern = "";
	private boolean m_blankWhenNull;
	private boolean m_stretchWithOverflow;
	private String m_evaluationTime = "Now";

	public TextFieldReportElement(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public String getClassExpression() {
		return m_classExpression;
	}

	public void setClassExpression(String classExpression) {
		m_classExpression = classExpression;
	}

	public String getPattern() {
		return m_pattern;
	}

	public void setPattern(String pattern) {
		m_pattern = pattern == null ? "" : pattern;
	}

	public boolean isBlankWhenNull() {
		return m_blankWhenNull;
	}

	public void setBlankWhenNull(boolean value) {
		m_blankWhenNull = value;
	}

	public boolean isStretchWithOverflow() {
		return m_stretchWithOverflow;
	}

	public void setStretchWithOverflow(boolean value) {
		m_stretchWithOverflow = value;
	}

	/** Now, Report, Page, Column, Group, Band or Auto. */
	public String getEvaluationTime() {
		return m_evaluationTime;
	}

	public void setEvaluationTime(String evaluationTime) {
		m_evaluationTime = evaluationTime;
	}
}
