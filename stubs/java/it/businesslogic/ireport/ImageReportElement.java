/*
 * Stand-in for classic iReport's it.businesslogic.ireport.ImageReportElement (iReport's object
 * model is not served by any registry): an image given by an expression.
 */
package it.businesslogic.ireport;

public class ImageReportElement extends ReportElement {
	private String m_imageExpression = "";
	private String m_imageClass = "java.lang.String";
	private String m_fill = "FillFrame";

	public ImageReportElement(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public String getImageExpression() {
		return m_imageExpression;
	}

	public void setImageExpression(String expression) {
		m_imageExpression = expression;
	}

	public String getImageClass() {
		return m_imageClass;
	}

	public void setImageClass(String imageClass) {
		m_imageClass = imageClass;
	}

	/** How the image is scaled: Clip, FillFrame, RetainShape, RealHeight or RealSize. */
	public String getFill() {
		return m_fill;
	}

	public void setFill(String fill) {
		m_fill = fill;
	}
}
