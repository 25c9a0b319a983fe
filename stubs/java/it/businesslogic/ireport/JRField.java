/*
 * Stand-in for classic iReport's it.businesslogic.ireport.JRField (iReport's object model is not
 * served by any registry): a report field and its class.
 */
package it.businesslogic.ireport;

public class JRField {
	private final String m_name;
	private final String m_classType;

	public JRField(String name, String classType) {
		m_name = name;
		m_classType = classType;
	}

	public String getName() {
		return m_name;
	}

	public String getClassType() {
		return m_classType;
	}
}
