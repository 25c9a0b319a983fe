/*
 * Stand-in for JACOB's com.jacob.com.Variant (the real Java-COM bridge needs Windows, its native
 * library and the COM server itself): a value passed to or returned from a Dispatch call.
 */
package com.jacob.com;

public class Variant {
	private final Object m_value;

	public Variant(Object value) {
		m_value = value instanceof Variant ? ((Variant) value).m_value : value;
	}

	public Object toJavaObject() {
		return m_value;
	}

	public Dispatch toDispatch() {
		if (m_value instanceof Dispatch)
			return (Dispatch) m_value;
		throw new IllegalStateException("not an object: " + m_value);
	}

	public String toString() {
		return String.valueOf(m_value);
	}
}
