/*
 * Stand-in for JACOB's com.jacob.com.ComThread (the real Java-COM bridge needs Windows, its
 * native library and the COM server itself): the program behind this stand-in bridge runs in
 * Java, so a thread needs no COM apartment and these calls have nothing to set up.
 */
package com.jacob.com;

public class ComThread {

	public static void InitSTA() {
	}

	public static void Release() {
	}
}
