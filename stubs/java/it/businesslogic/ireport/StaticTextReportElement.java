/*
 * Stand-in for classic iReport's it.businesslogic.ireport.StaticTextReportElement (iReport's
 * object model is not served by any registry): a fixed label.
 */
package it.businesslogic.ireport;

public class StaticTextReportElement extends TextReportElement {

	public StaticTextReportElement(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
}
