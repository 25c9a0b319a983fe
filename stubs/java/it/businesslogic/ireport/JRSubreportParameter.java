/*
 * Stand-in for classic iReport's it.businesslogic.ireport.JRSubreportParameter (iReport's object
 * model is not served by any registry): a value handed to a subreport's parameter.
 */
package it.businesslogic.ireport;

public class JRSubreportParameter {
	private final String m_name;
	private final String m_expression;

	public JRSubreportParameter(String name, String expression) {
		m_name = name;
		m_expression = expression;
	}

	public String getName() {
		return m_name;
	}

	public String getExpression() {
		return m_expression;
	}
}
