/*
 * Stand-in for classic iReport's it.businesslogic.ireport.LineReportElement (iReport's object
 * model is not served by any registry): a line from the element's top left to its bottom right;
 * a width of 0 makes it vertical and a height of 0 horizontal.
 */
package it.businesslogic.ireport;

public class LineReportElement extends ReportElement {

	public LineReportElement(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
}
