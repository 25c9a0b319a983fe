/*
 * Stand-in for classic iReport's it.businesslogic.ireport.BarcodeReportElement (iReport's object
 * model is not served by any registry): an image of a barcode. Its image expression gives the
 * barcode's text; the report draws it with barcode.BcImage.
 */
package it.businesslogic.ireport;

public class BarcodeReportElement extends ImageReportElement {
	private int m_type;
	private boolean m_showText;

	public BarcodeReportElement(int x, int y, int width, int height) {
		super(x, y, width, height);
		setImageClass("java.awt.Image");
	}

	public int getType() {
		return m_type;
	}

	public void setType(int type) {
		m_type = type;
	}

	public void setShowText(boolean showText) {
		m_showText = showText;
	}

	/** The expression that draws the barcode at fill time. */
	public String getBarcodeExpression() {
		return "it.businesslogic.ireport.barcode.BcImage.getBarcodeImage(" + m_type + ", String.valueOf("
				+ getImageExpression() + "), " + m_showText + ", false)";
	}
}
