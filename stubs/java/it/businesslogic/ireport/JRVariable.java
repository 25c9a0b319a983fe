/*
 * Stand-in for classic iReport's it.businesslogic.ireport.JRVariable (iReport's object model is
 * not served by any registry): a report variable such as a group or report total.
 */
package it.businesslogic.ireport;

public class JRVariable {
	private String m_name;
	private final boolean m_builtin;
	private String m_classType = "java.lang.String";
	private String m_resetType = "Report";
	private String m_resetGroup = "";
	private String m_calculation = "Nothing";
	private String m_expression = "";

	/** A builtin variable (PAGE_NUMBER and the like) is known to JasperReports and not saved. */
	public JRVariable(String name, boolean builtin) {
		m_name = name;
		m_builtin = builtin;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public boolean isBuiltin() {
		return m_builtin;
	}

	public String getClassType() {
		return m_classType;
	}

	public void setClassType(String classType) {
		m_classType = classType;
	}

	public String getResetType() {
		return m_resetType;
	}

	public void setResetType(String resetType) {
		m_resetType = resetType;
	}

	public String getResetGroup() {
		return m_resetGroup;
	}

	public void setResetGroup(String resetGroup) {
		m_resetGroup = resetGroup;
	}

	public String getCalculation() {
		return m_calculation;
	}

	public void setCalculation(String calculation) {
		m_calculation = calculation;
	}

	public String getExpression() {
		return m_expression;
	}

	public void setExpression(String expression) {
		m_expression = expression;
	}
}
