/*
 * Stand-in for classic iReport's it.businesslogic.ireport.TextReportElement (iReport's object
 * model is not served by any registry): an element that shows text, with its alignment and font.
 */
package it.businesslogic.ireport;

public abstract class TextReportElement extends ReportElement {
	private String m_text = "";
	private String m_align = "Left";
	private String m_verticalAlign = "Top";
	private String m_fontName = "";
	private int m_fontSize = 10;
	private boolean m_bold;
	private String m_pdfFontName = "";
	private String m_pdfEncoding = "";
	private boolean m_pdfEmbedded;

	public TextReportElement(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	/** The text shown; for a text field, the expression. */
	public String getText() {
		return m_text;
	}

	public void setText(String text) {
		m_text = text == null ? "" : text;
	}

	/** Left, Center, Right or Justified. */
	public String getAlign() {
		return m_align;
	}

	public void setAlign(String align) {
		m_align = align;
	}

	/** Top, Middle or Bottom. */
	public String getVerticalAlign() {
		return m_verticalAlign;
	}

	public void setVerticalAlign(String verticalAlign) {
		m_verticalAlign = verticalAlign;
	}

	public String getFontName() {
		return m_fontName;
	}

	public void setFontName(String fontName) {
		m_fontName = fontName;
	}

	public int getFontSize() {
		return m_fontSize;
	}

	public void setFontSize(int fontSize) {
		m_fontSize = fontSize;
	}

	public boolean isBold() {
		return m_bold;
	}

	public void setBold(boolean bold) {
		m_bold = bold;
	}

	public String getPDFFontName() {
		return m_pdfFontName;
	}

	public void setPDFFontName(String pdfFontName) {
		m_pdfFontName = pdfFontName;
	}

	public String getPdfEncoding() {
		return m_pdfEncoding;
	}

	public void setPdfEncoding(String pdfEncoding) {
		m_pdfEncoding = pdfEncoding;
	}

	public boolean isPdfEmbedded() {
		return m_pdfEmbedded;
	}

	public void setPdfEmbedded(boolean pdfEmbedded) {
		m_pdfEmbedded = pdfEmbedded;
	}
}
