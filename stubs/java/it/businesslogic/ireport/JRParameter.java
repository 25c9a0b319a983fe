/*
 * Stand-in for classic iReport's it.businesslogic.ireport.JRParameter (iReport's object model is
 * not served by any registry): a report parameter and its class.
 */
package it.businesslogic.ireport;

public class JRParameter {
	private final String m_name;
	private final String m_classType;
	private boolean m_forPrompting = true;

	public JRParameter(String name, String classType) {
		m_name = name;
		m_classType = classType;
	}

	public String getName() {
		return m_name;
	}

	public String getClassType() {
		return m_classType;
	}

	public boolean isIsForPrompting() {
		return m_forPrompting;
	}

	public void setIsForPrompting(boolean value) {
		m_forPrompting = value;
	}
}
