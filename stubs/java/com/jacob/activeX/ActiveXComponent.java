/*
 * Stand-in for JACOB's com.jacob.activeX.ActiveXComponent (the real Java-COM bridge needs
 * Windows, its native library and Word itself): starts a COM server by its program id. The one
 * server here is "Word.Application", a plain Java stand-in for Word (see Word) that opens, finds
 * and replaces in, saves and closes WordML or text documents.
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {
	private final Word.Application m_server;

	public ActiveXComponent(String programId) {
		if (!"Word.Application".equalsIgnoreCase(programId))
			throw new IllegalArgumentException("no COM server here for " + programId);
		m_server = new Word.Application();
	}

	protected Object member(String name, int flags, Object[] args) {
		return m_server.member(name, flags, args);
	}

	public Variant getProperty(String name) {
		return Dispatch.get(this, name);
	}

	public void setProperty(String name, Variant value) {
		Dispatch.put(this, name, value);
	}

	public Variant invoke(String name, Variant... args) {
		return Dispatch.call(this, name, (Object[]) args);
	}
}
