/*
 * Stand-in for JACOB's com.jacob.com.Dispatch (the real Java-COM bridge needs Windows, its native
 * library and the COM server itself, here Word): a handle to one object of the program behind the
 * bridge. The program is written in Java here (see com.jacob.activeX.ActiveXComponent); each of
 * its objects is a subclass that answers calls by member name, as COM's IDispatch does.
 */
package com.jacob.com;

public class Dispatch {
	public static final int Method = 1;
	public static final int Get = 2;
	public static final int Put = 4;

	protected Dispatch() {
	}

	/**
	 * Answers one call: a method (Method), a property read (Get) or write (Put, the value last in
	 * args). Names are compared ignoring case; args hold plain Java values.
	 */
	protected Object member(String name, int flags, Object[] args) {
		throw new IllegalArgumentException("unknown member: " + name);
	}

	public static Variant invoke(Dispatch dispatch, String name, int flags, Object[] args, int[] argErr) {
		Object[] values = new Object[args == null ? 0 : args.length];
		for (int i = 0; i < values.length; i++)
			values[i] = args[i] instanceof Variant ? ((Variant) args[i]).toJavaObject() : args[i];
		return new Variant(dispatch.member(name.toLowerCase(), flags, values));
	}

	public static Variant call(Dispatch dispatch, String name, Object... args) {
		return invoke(dispatch, name, Method | Get, args, new int[1]);
	}

	public static Variant get(Dispatch dispatch, String name) {
		return invoke(dispatch, name, Get, new Object[0], new int[1]);
	}

	public static void put(Dispatch dispatch, String name, Object value) {
		invoke(dispatch, name, Put, new Object[] { value }, new int[1]);
	}
}
