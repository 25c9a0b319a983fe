/*
 * Stand-in for classic iReport's it.businesslogic.ireport.Report (iReport's object model is not
 * served by any registry): a report layout with its page setup, query, parameters, fields,
 * variables, groups, bands and elements. saveXMLFile writes it as a JasperReports JRXML, and
 * Report(String) reads one back. Element positions are absolute on the design canvas: inside a
 * band, x is x - leftMargin - 10 and y is y - band top - 10.
 */
package it.businesslogic.ireport;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class Report {
	private static final String NS = "http://jasperreports.sourceforge.net/jasperreports";
	// No background band is kept in this stub, though JasperReports and iReport have one: a
	// background band in a JRXML that is read matches no band and is dropped, and none is ever
	// written.
	private static final String[] TOP_BANDS = { "title", "pageHeader", "columnHeader" };
	private static final String[] BOTTOM_BANDS = { "columnFooter", "pageFooter", "lastPageFooter",
			"summary" };

	private String m_name = "report1";
	private String m_query = "";
	private int m_width = 595;
	private int m_height = 842;
	private int m_topMargin = 30;
	private int m_bottomMargin = 30;
	private int m_leftMargin = 20;
	private int m_rightMargin = 20;
	private int m_columnCount = 1;
	private int m_columnWidth = 555;
	private int m_columnSpacing = 0;
	private String m_orientation = "Portrait";
	private String m_printOrder = "Vertical";
	private String m_whenNoDataType = "NoPages";
	private boolean m_titleNewPage;
	private boolean m_summaryNewPage;
	private String m_reportFormat = "A4";
	private int m_scriptletHandling;
	private boolean m_dirty;

	private final Vector m_bands = new Vector();
	private Vector m_elements = new Vector();
	private final Vector m_fields = new Vector();
	private final Vector m_parameters = new Vector();
	private final Vector m_variables = new Vector();
	private final Vector m_groups = new Vector();

	/** An empty A4 portrait report whose bands are all 0 high. */
	public Report() {
		for (String name : TOP_BANDS)
			m_bands.add(new Band(this, name, 0));
		m_bands.add(new Band(this, "detail", 0));
		for (String name : BOTTOM_BANDS)
			m_bands.add(new Band(this, name, 0));
	}

	/** Reads a JRXML file. */
	public Report(String fileName) {
		this();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			readReport(f.newDocumentBuilder().parse(new File(fileName)).getDocumentElement());
		} catch (Exception ex) {
			throw new IllegalArgumentException("cannot read report " + fileName + ": " + ex, ex);
		}
	}

	/** All bands from top to bottom: group headers above the detail, their footers below it. */
	private List<Band> bands() {
		List<Band> list = new ArrayList<Band>();
		for (int i = 0; i < 3; i++)
			list.add((Band) m_bands.get(i));
		for (Object g : m_groups)
			list.add(((Group) g).getGroupHeader());
		list.add((Band) m_bands.get(3));
		for (int i = m_groups.size() - 1; i >= 0; i--)
			list.add(((Group) m_groups.get(i)).getGroupFooter());
		for (int i = 4; i < m_bands.size(); i++)
			list.add((Band) m_bands.get(i));
		return list;
	}

	int getBandYLocation(Band band) {
		int y = m_topMargin;
		for (Band b : bands()) {
			if (b == band)
				return y;
			y += b.getHeight();
		}
		return y;
	}

	public Band getBandByName(String name) {
		for (Band b : bands())
			if (b.getName().equalsIgnoreCase(name))
				return b;
		return null;
	}

	public void addField(JRField field) {
		m_fields.add(field);
	}

	public void addParameter(JRParameter parameter) {
		m_parameters.add(parameter);
	}

	public void addVariable(JRVariable variable) {
		m_variables.add(variable);
	}

	/** Groups nest in the order added: the first is the outermost. */
	public void addGroup(Group group) {
		m_groups.add(group);
	}

	public Vector getFields() {
		return m_fields;
	}

	public Vector getParameters() {
		return m_parameters;
	}

	public Vector getVariables() {
		return m_variables;
	}

	public Vector getGroups() {
		return m_groups;
	}

	/** ReportElement items; each is saved in its band. */
	public Vector getElements() {
		return m_elements;
	}

	public void setElements(Vector elements) {
		m_elements = elements;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getQuery() {
		return m_query;
	}

	public void setQuery(String query) {
		m_query = query == null ? "" : query;
	}

	public int getWidth() {
		return m_width;
	}

	public void setWidth(int width) {
		m_width = width;
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int height) {
		m_height = height;
	}

	public int getTopMargin() {
		return m_topMargin;
	}

	public void setTopMargin(int value) {
		m_topMargin = value;
	}

	public int getBottomMargin() {
		return m_bottomMargin;
	}

	public void setBottomMargin(int value) {
		m_bottomMargin = value;
	}

	public int getLeftMargin() {
		return m_leftMargin;
	}

	public void setLeftMargin(int value) {
		m_leftMargin = value;
	}

	public int getRightMargin() {
		return m_rightMargin;
	}

	public void setRightMargin(int value) {
		m_rightMargin = value;
	}

	public int getColumnCount() {
		return m_columnCount;
	}

	public void setColumnCount(int value) {
		m_columnCount = value;
	}

	public int getColumnWidth() {
		return m_columnWidth;
	}

	public void setColumnWidth(int value) {
		m_columnWidth = value;
	}

	public void setColumnSpacing(int value) {
		m_columnSpacing = value;
	}

	/** Portrait or Landscape. */
	public String getOrientation() {
		return m_orientation;
	}

	public void setOrientation(String value) {
		m_orientation = value;
	}

	/** Vertical or Horizontal. */
	public String getPrintOrder() {
		return m_printOrder;
	}

	public void setPrintOrder(String value) {
		m_printOrder = value;
	}

	/** NoPages, BlankPage, AllSectionsNoDetail or NoDataSection. */
	public String getWhenNoDataType() {
		return m_whenNoDataType;
	}

	public void setWhenNoDataType(String value) {
		m_whenNoDataType = value;
	}

	public void setIsTitleNewPage(boolean value) {
		m_titleNewPage = value;
	}

	public void setIsSummaryNewPage(boolean value) {
		m_summaryNewPage = value;
	}

	/** The paper name chosen in the page setup (design only, not saved). */
	public String getReportFormat() {
		return m_reportFormat;
	}

	public void setReportFormat(String value) {
		m_reportFormat = value;
	}

	/** Design only, not saved. */
	public void setScriptletHandling(int value) {
		m_scriptletHandling = value;
	}

	/** True while the layout has unsaved changes. */
	public void setDirty(boolean value) {
		m_dirty = value;
	}

	/** Writes the report as a JRXML file; an element whose band is not in the report is left out. */
	public void saveXMLFile(String fileName) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("jasperReport");
			doc.appendChild(root);
			root.setAttribute("xmlns", NS);
			root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			root.setAttribute("xsi:schemaLocation", NS
					+ " http://jasperreports.sourceforge.net/xsd/jasperreport.xsd");
			root.setAttribute("name", m_name == null || m_name.length() == 0 ? "report" : m_name);
			root.setAttribute("columnCount", "" + m_columnCount);
			root.setAttribute("printOrder", m_printOrder);
			root.setAttribute("pageWidth", "" + m_width);
			root.setAttribute("pageHeight", "" + m_height);
			root.setAttribute("orientation", m_orientation);
			root.setAttribute("whenNoDataType", m_whenNoDataType);
			root.setAttribute("columnWidth", "" + m_columnWidth);
			root.setAttribute("columnSpacing", "" + m_columnSpacing);
			root.setAttribute("leftMargin", "" + m_leftMargin);
			root.setAttribute("rightMargin", "" + m_rightMargin);
			root.setAttribute("topMargin", "" + m_topMargin);
			root.setAttribute("bottomMargin", "" + m_bottomMargin);
			root.setAttribute("isTitleNewPage", "" + m_titleNewPage);
			root.setAttribute("isSummaryNewPage", "" + m_summaryNewPage);
			for (Object o : m_parameters) {
				JRParameter p = (JRParameter) o;
				Element e = add(root, "parameter", null);
				e.setAttribute("name", p.getName());
				e.setAttribute("class", p.getClassType());
				e.setAttribute("isForPrompting", "" + p.isIsForPrompting());
			}
			if (m_query.trim().length() > 0)
				add(root, "queryString", m_query);
			for (Object o : m_fields) {
				Element e = add(root, "field", null);
				e.setAttribute("name", ((JRField) o).getName());
				e.setAttribute("class", ((JRField) o).getClassType());
			}
			for (Object o : m_variables) {
				JRVariable v = (JRVariable) o;
				if (v.isBuiltin())
					continue;
				Element e = add(root, "variable", null);
				e.setAttribute("name", v.getName());
				e.setAttribute("class", v.getClassType());
				e.setAttribute("resetType", v.getResetType());
				if ("Group".equals(v.getResetType()))
					e.setAttribute("resetGroup", v.getResetGroup());
				e.setAttribute("calculation", v.getCalculation());
				if (v.getExpression().length() > 0)
					add(e, "variableExpression", v.getExpression());
			}
			for (Object o : m_groups) {
				Group g = (Group) o;
				Element e = add(root, "group", null);
				e.setAttribute("name", g.getName());
				e.setAttribute("isStartNewPage", "" + g.isIsStartNewPage());
				add(e, "groupExpression", g.getGroupExpression());
				writeBand(e, "groupHeader", g.getGroupHeader());
				writeBand(e, "groupFooter", g.getGroupFooter());
			}
			for (Object o : m_bands)
				writeBand(root, ((Band) o).getName(), (Band) o);

			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
			m_dirty = false;
		} catch (Exception ex) {
			throw new IllegalStateException("cannot save report " + fileName + ": " + ex, ex);
		}
	}

	private static Element add(Element parent, String name, String text) {
		Element e = parent.getOwnerDocument().createElement(name);
		if (text != null)
			e.appendChild(parent.getOwnerDocument().createTextNode(text));
		parent.appendChild(e);
		return e;
	}

	/**
	 * Writes a band as tall as its height or its elements need (JasperReports refuses an element
	 * whose bottom lies below its band; a line counts at least 1 high). An empty band of height 0
	 * is left out: a lastPageFooter, even an empty one, would take the page footer's place.
	 */
	private void writeBand(Element parent, String tag, Band band) {
		int top = band.getBandYLocation() + 10;
		int height = band.getHeight();
		boolean empty = true;
		for (Object o : m_elements) {
			ReportElement re = (ReportElement) o;
			if (re.getBand() == band) {
				empty = false;
				height = Math.max(height, re.getPosition().y - top + Math.max(re.getHeight(), 1));
			}
		}
		if (empty && height == 0)
			return;
		Element b = add(add(parent, tag, null), "band", null);
		b.setAttribute("height", "" + height);
		for (Object o : m_elements) {
			ReportElement re = (ReportElement) o;
			if (re.getBand() != band)
				continue;
			String kind = re instanceof LineReportElement ? "line"
					: re instanceof StaticTextReportElement ? "staticText"
							: re instanceof TextFieldReportElement ? "textField"
									: re instanceof ImageReportElement ? "image"
											: re instanceof SubReportElement ? "subreport" : null;
			// Elements of any other kind are skipped when saving in this stub, so rectangles,
			// ellipses, frames or charts, which iReport saves, never reach the file.
			if (kind == null)
				continue;
			Element e = add(b, kind, null);
			Element r = add(e, "reportElement", null);
			if (re.getName().length() > 0)
				r.setAttribute("key", re.getName());
			// Only key and bounds are written on reportElement in this stub; iReport's own save
			// also writes attributes such as position type, colours and the print-when expression.
			r.setAttribute("x", "" + (re.getPosition().x - m_leftMargin - 10));
			r.setAttribute("y", "" + (re.getPosition().y - top));
			r.setAttribute("width", "" + re.getWidth());
			r.setAttribute("height", "" + re.getHeight());
			if (re instanceof TextFieldReportElement) {
				TextFieldReportElement tf = (TextFieldReportElement) re;
				e.setAttribute("isStretchWithOverflow", "" + tf.isStretchWithOverflow());
				e.setAttribute("evaluationTime", tf.getEvaluationTime());
				if (tf.getPattern().length() > 0)
					e.setAttribute("pattern", tf.getPattern());
				e.setAttribute("isBlankWhenNull", "" + tf.isBlankWhenNull());
				writeText(e, tf);
				add(e, "textFieldExpression", tf.getText()).setAttribute("class", tf.getClassExpression());
			} else if (re instanceof StaticTextReportElement) {
				writeText(e, (TextReportElement) re);
				add(e, "text", ((TextReportElement) re).getText());
			} else if (re instanceof ImageReportElement) {
				ImageReportElement im = (ImageReportElement) re;
				e.setAttribute("scaleImage", im.getFill());
				String expr = im instanceof BarcodeReportElement ? ((BarcodeReportElement) im)
						.getBarcodeExpression() : im.getImageExpression();
				add(e, "imageExpression", expr).setAttribute("class", im.getImageClass());
			} else if (re instanceof SubReportElement) {
				SubReportElement s = (SubReportElement) re;
				for (Object p : s.getSubreportParameters()) {
					JRSubreportParameter sp = (JRSubreportParameter) p;
					Element pe = add(e, "subreportParameter", null);
					pe.setAttribute("name", sp.getName());
					add(pe, "subreportParameterExpression", sp.getExpression());
				}
				if (s.isUseConnection() && s.getConnectionExpression().length() > 0)
					add(e, "connectionExpression", s.getConnectionExpression());
				add(e, "subreportExpression", s.getSubreportExpression()).setAttribute("class",
						s.getSubreportExpressionClass());
			}
		}
	}

	// Only these font attributes are written in this stub, and readText reads back the same ones;
	// iReport also keeps italic, underline and strike-through.
	private static void writeText(Element e, TextReportElement t) {
		Element te = add(e, "textElement", null);
		te.setAttribute("textAlignment", t.getAlign());
		te.setAttribute("verticalAlignment", t.getVerticalAlign());
		Element f = add(te, "font", null);
		if (t.getFontName().length() > 0)
			f.setAttribute("fontName", t.getFontName());
		f.setAttribute("size", "" + t.getFontSize());
		f.setAttribute("isBold", "" + t.isBold());
		if (t.getPDFFontName().length() > 0)
			f.setAttribute("pdfFontName", t.getPDFFontName());
		if (t.getPdfEncoding().length() > 0)
			f.setAttribute("pdfEncoding", t.getPdfEncoding());
		f.setAttribute("isPdfEmbedded", "" + t.isPdfEmbedded());
	}

	private void readReport(Element root) {
		m_name = root.getAttribute("name");
		m_columnCount = num(root, "columnCount", 1);
		m_printOrder = str(root, "printOrder", "Vertical");
		m_width = num(root, "pageWidth", 595);
		m_height = num(root, "pageHeight", 842);
		m_orientation = str(root, "orientation", "Portrait");
		m_whenNoDataType = str(root, "whenNoDataType", "NoPages");
		m_columnWidth = num(root, "columnWidth", 555);
		m_columnSpacing = num(root, "columnSpacing", 0);
		m_leftMargin = num(root, "leftMargin", 20);
		m_rightMargin = num(root, "rightMargin", 20);
		m_topMargin = num(root, "topMargin", 30);
		m_bottomMargin = num(root, "bottomMargin", 30);
		m_titleNewPage = "true".equals(root.getAttribute("isTitleNewPage"));
		m_summaryNewPage = "true".equals(root.getAttribute("isSummaryNewPage"));
		// Elements are read with band-relative positions, which become absolute once all band
		// heights are known.
		List<ReportElement> placed = new ArrayList<ReportElement>();
		// Tags not handled below, such as style or import, are ignored when reading in this stub,
		// unlike iReport, which keeps them.
		for (Element e : children(root, null)) {
			String tag = e.getTagName();
			if (tag.equals("parameter")) {
				JRParameter p = new JRParameter(e.getAttribute("name"), str(e, "class", "java.lang.String"));
				p.setIsForPrompting(!"false".equals(e.getAttribute("isForPrompting")));
				m_parameters.add(p);
			} else if (tag.equals("queryString")) {
				m_query = e.getTextContent();
			} else if (tag.equals("field")) {
				m_fields.add(new JRField(e.getAttribute("name"), str(e, "class", "java.lang.String")));
			} else if (tag.equals("variable")) {
				JRVariable v = new JRVariable(e.getAttribute("name"), false);
				v.setClassType(str(e, "class", "java.lang.String"));
				v.setResetType(str(e, "resetType", "Report"));
				v.setResetGroup(e.getAttribute("resetGroup"));
				v.setCalculation(str(e, "calculation", "Nothing"));
				v.setExpression(text(e, "variableExpression"));
				m_variables.add(v);
			} else if (tag.equals("group")) {
				Group g = new Group(this, e.getAttribute("name"));
				g.setIsStartNewPage("true".equals(e.getAttribute("isStartNewPage")));
				g.setGroupExpression(text(e, "groupExpression"));
				readBand(e, "groupHeader", g.getGroupHeader(), placed);
				readBand(e, "groupFooter", g.getGroupFooter(), placed);
				m_groups.add(g);
			} else {
				for (Object o : m_bands)
					if (((Band) o).getName().equals(tag))
						readBand(root, tag, (Band) o, placed);
			}
		}
		for (ReportElement re : placed) {
			Point rel = re.getPosition();
			re.setPosition(new Point(rel.x + m_leftMargin + 10, rel.y + re.getBand().getBandYLocation() + 10));
			m_elements.add(re);
		}
	}

	private void readBand(Element parent, String tag, Band band, List<ReportElement> placed) {
		List<Element> holder = children(parent, tag);
		if (holder.isEmpty())
			return;
		List<Element> b = children(holder.get(0), "band");
		if (b.isEmpty())
			return;
		band.setHeight(num(b.get(0), "height", 0));
		for (Element e : children(b.get(0), null)) {
			List<Element> re = children(e, "reportElement");
			if (re.isEmpty())
				continue;
			Element r = re.get(0);
			int x = num(r, "x", 0), y = num(r, "y", 0), w = num(r, "width", 0), h = num(r, "height", 0);
			ReportElement el = null;
			String tagName = e.getTagName();
			if (tagName.equals("line")) {
				el = new LineReportElement(x, y, w, h);
			} else if (tagName.equals("staticText")) {
				StaticTextReportElement st = new StaticTextReportElement(x, y, w, h);
				readText(e, st);
				st.setText(text(e, "text"));
				el = st;
			} else if (tagName.equals("textField")) {
				TextFieldReportElement tf = new TextFieldReportElement(x, y, w, h);
				readText(e, tf);
				tf.setStretchWithOverflow("true".equals(e.getAttribute("isStretchWithOverflow")));
				tf.setEvaluationTime(str(e, "evaluationTime", "Now"));
				tf.setPattern(e.getAttribute("pattern"));
				tf.setBlankWhenNull("true".equals(e.getAttribute("isBlankWhenNull")));
				tf.setText(text(e, "textFieldExpression"));
				List<Element> ex = children(e, "textFieldExpression");
				if (!ex.isEmpty())
					tf.setClassExpression(str(ex.get(0), "class", "java.lang.String"));
				el = tf;
			} else if (tagName.equals("image")) {
				ImageReportElement im = new ImageReportElement(x, y, w, h);
				im.setFill(str(e, "scaleImage", "RetainShape"));
				im.setImageExpression(text(e, "imageExpression"));
				List<Element> ex = children(e, "imageExpression");
				if (!ex.isEmpty())
					im.setImageClass(str(ex.get(0), "class", "java.lang.String"));
				el = im;
			} else if (tagName.equals("subreport")) {
				SubReportElement s = new SubReportElement(x, y, w, h);
				Vector params = new Vector();
				for (Element p : children(e, "subreportParameter"))
					params.add(new JRSubreportParameter(p.getAttribute("name"), text(p,
							"subreportParameterExpression")));
				s.setSubreportParameters(params);
				s.setConnectionExpression(text(e, "connectionExpression"));
				s.setUseConnection(s.getConnectionExpression().length() > 0);
				s.setSubreportExpression(text(e, "subreportExpression"));
				List<Element> ex = children(e, "subreportExpression");
				if (!ex.isEmpty())
					s.setSubreportExpressionClass(str(ex.get(0), "class", "java.lang.String"));
				el = s;
			}
			// Elements of other kinds, such as rectangles, ellipses or frames, are dropped on
			// reading in this stub, while iReport loads them.
			if (el == null)
				continue;
			el.setName(r.getAttribute("key"));
			el.setBand(band);
			placed.add(el);
		}
	}

	private static void readText(Element e, TextReportElement t) {
		List<Element> te = children(e, "textElement");
		if (te.isEmpty())
			return;
		t.setAlign(str(te.get(0), "textAlignment", "Left"));
		t.setVerticalAlign(str(te.get(0), "verticalAlignment", "Top"));
		List<Element> f = children(te.get(0), "font");
		if (f.isEmpty())
			return;
		Element font = f.get(0);
		t.setFontName(font.getAttribute("fontName"));
		t.setFontSize(num(font, "size", 10));
		t.setBold("true".equals(font.getAttribute("isBold")));
		t.setPDFFontName(font.getAttribute("pdfFontName"));
		t.setPdfEncoding(font.getAttribute("pdfEncoding"));
		t.setPdfEmbedded("true".equals(font.getAttribute("isPdfEmbedded")));
	}

	/** Child elements, all or those with the given tag. */
	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
				list.add((Element) n);
		return list;
	}

	private static String text(Element parent, String tag) {
		List<Element> l = children(parent, tag);
		return l.isEmpty() ? "" : l.get(0).getTextContent();
	}

	private static String str(Element e, String attribute, String dflt) {
		String v = e.getAttribute(attribute);
		return v.length() == 0 ? dflt : v;
	}

	private static int num(Element e, String attribute, int dflt) {
		String v = e.getAttribute(attribute).trim();
		return v.length() == 0 ? dflt : Integer.parseInt(v);
	}
}
