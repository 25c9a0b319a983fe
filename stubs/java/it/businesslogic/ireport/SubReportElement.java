/*
 * Stand-in for classic iReport's it.businesslogic.ireport.SubReportElement (iReport's object
 * model is not served by any registry): a subreport, with the values handed to its parameters.
 */
package it.businesslogic.ireport;

import java.util.Vector;

public class SubReportElement extends ReportElement {
	private boolean m_useConnection;
	private String m_connectionExpression = "";
	private String m_subreportExpression = "";
	private String m_subreportExpressionClass = "java.lang.String";
	private Vector m_subreportParameters = new Vector();

	public SubReportElement(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public boolean isUseConnection() {
		return m_useConnection;
	}

	public void setUseConnection(boolean value) {
		m_useConnection = value;
	}

	public String getConnectionExpression() {
		return m_connectionExpression;
	}

	public void setConnectionExpression(String expression) {
		m_connectionExpression = expression;
	}

	public String getSubreportExpression() {
		return m_subreportExpression;
	}

	public void setSubreportExpression(String expression) {
		m_subreportExpression = expression;
	}

	public String getSubreportExpressionClass() {
		return m_subreportExpressionClass;
	}

	public void setSubreportExpressionClass(String className) {
		m_subreportExpressionClass = className;
	}

	/** JRSubreportParameter items. */
	public Vector getSubreportParameters() {
		return m_subreportParameters;
	}

	public void setSubreportParameters(Vector parameters) {
		m_subreportParameters = parameters;
	}
}
