/*
 * Builds iReport report designs by adding labels, text fields, lines, images, barcodes and
 * parameters to the protected report field, each bound to a named Band. A subclass must assign
 * report before calling any protected helper, because every helper dereferences it directly. Font
 * sizes for labels and text fields come from zoomSize: 12 points scaled and truncated, plus one
 * when the zoom is below 0.5, and fixed at 9 in the page footer. setPageFooterBand lays out a
 * footer row by moving an x cursor across successive helper calls. Static helpers rewrite
 * system-environment keys of the form ##NAME## into sys_NAME parameter names and load a FormFile
 * from XML.
 */
package com.braleria.model.other;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.iDataSource.IVisit;

import it.businesslogic.ireport.Band;
import it.businesslogic.ireport.BarcodeReportElement;
import it.businesslogic.ireport.ImageReportElement;
import it.businesslogic.ireport.JRParameter;
import it.businesslogic.ireport.LineReportElement;
import it.businesslogic.ireport.Report;
import it.businesslogic.ireport.StaticTextReportElement;
import it.businesslogic.ireport.TextFieldReportElement;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

public abstract class BasePrint {

    /**
     * The design that every add* helper appends to. It stays null until a subclass assigns it.
     */
    protected Report report;
    /**
     * Set to true by the constructor and only read back through isTrue(). Nothing in this class
     * changes it.
     */
    boolean isTrue;
    Window m_window;
    /**
     * Scale factor for non-title font sizes. At 1.0 the base size is 12.
     */
    protected double zoomSize;

    public BasePrint() {
        report = null;
        isTrue = true;
        m_window = null;
        zoomSize = 1.0D;
    }

    /**
     * Sets the height of eight named bands to zero, so a band only takes space once a subclass
     * sizes it again. Each lookup result is used without a null check, so every one of these band
     * names must exist in the report.
     */
    protected void InitBand() {
        Band band = report.getBandByName("title");
        band.setHeight(0);
        band = report.getBandByName("pageHeader");
        band.setHeight(0);
        band = report.getBandByName("columnHeader");
        band.setHeight(0);
        band = report.getBandByName("detail");
        band.setHeight(0);
        band = report.getBandByName("columnFooter");
        band.setHeight(0);
        band = report.getBandByName("pageFooter");
        band.setHeight(0);
        band = report.getBandByName("lastPageFooter");
        band.setHeight(0);
        band = report.getBandByName("summary");
        band.setHeight(0);
    }

    /**
     * The image expression reads the named field. For example, fieldName "code" becomes $F{code}.
     * The text under the barcode is hidden.
     */
    protected void addBarCodeElement(int x, int y, int width, int height, Band band, String fieldName) {
        BarcodeReportElement barcodeElement = new BarcodeReportElement(x, y, width, height);
        barcodeElement.setType(8);
        barcodeElement.setImageExpression((new StringBuffer()).append("$F{").append(fieldName).append("}").toString());
        barcodeElement.setShowText(false);
        barcodeElement.setBand(band);
        report.getElements().add(barcodeElement);
    }

    protected void addImageElement(int x, int y, int width, int height, Band band, String fieldName) {
        ImageReportElement imageElement = new ImageReportElement(x, y, width, height);
        imageElement.setImageExpression((new StringBuffer()).append("$F{").append(fieldName).append("}").toString());
        imageElement.setImageClass("java.awt.Image");
        imageElement.setFill("FillFrame");
        imageElement.setBand(band);
        report.getElements().add(imageElement);
    }

    /**
     * Font size trace: titles are always 15, bold and centred, and are named ReportTitle. Other
     * labels get 12*zoomSize truncated: zoom 1.5 gives 18, and zoom 0.4 gives 4.8, truncated to 4,
     * then 5 because it is below 0.5. Column headers are centred and everything else is
     * right-aligned.
     */
    protected void addLableReportElement(int x, int y, int width, int height, String text,
                                         String name, Band band, boolean isTitle, boolean isColumnHeader, boolean isField) {
        StaticTextReportElement label = new StaticTextReportElement(x, y, width, height);

        label.setBand(band);
        label.setFontName("宋体");

        int tempSize = 15;

        if (isTitle) {
            label.setAlign("Center");
            label.setBold(true);
        } else {
            tempSize = (new Double(12D * zoomSize)).intValue();

            if (zoomSize < 0.5D) {
                tempSize++;
            }

            if (isColumnHeader) {
                label.setAlign("Center");
            } else {
                label.setAlign("Right");
            }
        }

        // The page footer forces size 9. The title check comes after this, so a title in the
        // footer still keeps 15.
        if (band.getName().equalsIgnoreCase("pageFooter")) {
            tempSize = 9;
        }

        if (isTitle) {
            tempSize = 15;
        }

        label.setFontSize(tempSize);
        if (isTitle) {
            label.setName("ReportTitle");
        } else {
            // Non-title names join the band name, "_Lable_" and the given name, for example
            // "detail_Lable_qty".
            label.setName((new StringBuffer()).append(band.getName())
                    .append("_Lable_").append(name).toString());
        }

        label.setText(text);
        label.setVerticalAlign("Middle");
        label.setPDFFontName("STSong-Light");
        label.setPdfEmbedded(true);
        label.setPdfEncoding("UniGB-UCS2-H");

        report.getElements().add(label);
    }

    /**
     * A zero width marks a vertical line. Outside the column header it moves up one pixel and
     * grows by two, so y=20,h=10 becomes y=19,h=12 and overlaps a pixel at each end. A horizontal
     * line grows one pixel in width.
     */
    protected void addLineReportElement(int x, int y, int width, int height, Band band) {
        if (width == 0 && !band.getName().equalsIgnoreCase("columnHeader")) {
            y--;
            height++;
            height++;
        }
        if (width > 0) {
            width++;
        }
        LineReportElement lineReportElement = new LineReportElement(x, y, width, height);
        lineReportElement.setBand(band);
        report.getElements().add(lineReportElement);
    }

    /**
     * Adds one non-prompting String parameter per key of the system report map. The explicit
     * branches map keys case-insensitively to fixed upper-case names, so "##userid##" still
     * becomes sys_USERID.
     */
    protected void addSystemPara(IVisit visit) {
        Object[] systemParas = SystemEnv.getMySystemEnv(visit).getSystemMapReport().keySet().toArray();

        int size = systemParas.length;
        for (int i = 0; i < size; i++) {
            String key2 = String.valueOf(systemParas[i]);
            if (key2.equalsIgnoreCase("##USERID##")) {
                key2 = "sys_USERID";
            } else if (key2.equalsIgnoreCase("##USERNAME##")) {
                key2 = "sys_USERNAME";
            } else if (key2.equalsIgnoreCase("##TYPEGROUP##")) {
                key2 = "sys_TYPEGROUP";
            } else if (key2.equalsIgnoreCase("##EMPLOYEEID##")) {
                key2 = "sys_EMPLOYEEID";
            } else if (key2.equalsIgnoreCase("##LANGUAGE##")) {
                key2 = "sys_LANGUAGE";
            } else if (key2.equalsIgnoreCase("##LNGLEVEL##")) {
                key2 = "sys_LNGLEVEL";
            } else if (key2.equalsIgnoreCase("##LNGGROUP##")) {
                key2 = "sys_LNGGROUP";
            } else if (key2.equalsIgnoreCase("##IDCOMPANY##")) {
                key2 = "sys_IDCOMPANY";
            } else if (key2.equalsIgnoreCase("##IDBUSINESS##")) {
                key2 = "sys_IDBUSINESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_NAME##")) {
                key2 = "sys_COMPANY_NAME";
            } else if (key2.equalsIgnoreCase("##COMPANY_ADDRESS##")) {
                key2 = "sys_COMPANY_ADDRESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_FAX##")) {
                key2 = "sys_COMPANY_FAX";
            } else if (key2.equalsIgnoreCase("##COMPANY_POSTADDRESS##")) {
                key2 = "sys_COMPANY_POSTADDRESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_SHORT##")) {
                key2 = "sys_COMPANY_SHORT";
            } else if (key2.equalsIgnoreCase("##COMPANY_TEL##")) {
                key2 = "sys_COMPANY_TEL";
            } else if (key2.startsWith("##")) {
                key2 = key2.replaceAll("##", "").trim();
                key2 = (new StringBuffer("sys_")).append(key2).toString();
            }
            // Only keys that start with a single "#" (not "##") can still start with "#" here, and
            // they get no parameter.
            if (!key2.startsWith("#")) {
                // This check is case-sensitive, so "SYS_ABC" becomes "sys_ABC" while "Sys_ABC" is
                // kept as is.
                if (key2.startsWith("SYS_")) {
                    key2 = (new StringBuffer("sys_")).append(key2.substring(4)).toString();
                }
                JRParameter parameter = new JRParameter(key2, "java.lang.String");
                parameter.setIsForPrompting(false);
                report.addParameter(parameter);
            }
        }
        systemParas = null;
    }

    /**
     * Alignment codes go through getAlign. The element name is the band name, "_" and the given
     * name. Null values print blank.
     */
    protected void addTextFieldElement(int x, int y, int width, int height, int Align, String text,
                                       String name, String pattern, String classExpression, Band band, boolean pages) {
        TextFieldReportElement textElement = new TextFieldReportElement(x, y, width, height);

        textElement.setBand(band);
        textElement.setFontName("宋体");
        // Uses the same size rule as non-title labels: 12*zoomSize truncated, plus one below zoom
        // 0.5.
        int temp = (new Double(12D * zoomSize)).intValue();
        
        if (zoomSize < 0.5D) {
            temp++;
        }
        if (band.getName().equalsIgnoreCase("pageFooter")) {
            temp = 9;
        }
        textElement.setFontSize(temp);

        textElement.setPDFFontName("STSong-Light");
        textElement.setPdfEmbedded(true);
        textElement.setPdfEncoding("UniGB-UCS2-H");

        textElement.setAlign(getAlign(Align));

        textElement.setName((new StringBuffer()).append(band.getName()).
                append("_").append(name).toString());
        textElement.setStretchWithOverflow(false);
        textElement.setVerticalAlign("Middle");
        textElement.setBlankWhenNull(true);
        textElement.setText(text);
        textElement.setClassExpression(classExpression);

        // The pattern must be non-null, because trim() would throw otherwise. A pattern of "0" is
        // cleared to empty, so no format is applied.
        pattern = pattern.trim();
        if (pattern.equalsIgnoreCase("0")) {
            pattern = "";
        }

        textElement.setPattern(pattern);
        // With Report evaluation time the expression is computed after the whole report is filled.
        // That is how $V{PAGE_NUMBER} yields the total page count instead of the current page.
        if (pages) {
            textElement.setEvaluationTime("Report");
        }
        report.getElements().add(textElement);
    }

    /**
     * Clears the references to the report and window after the superclass finalizer runs.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        report = null;
        m_window = null;
    }

    /**
     * Code 2 maps to Left and 4 to Right. Any other value, such as the 15 used in the footer,
     * gives Center.
     */
    protected String getAlign(int value) {
        String Align = "Center";

        if (value == 2) {
            Align = "Left";
        } else if (value == 4) {
            Align = "Right";
        }

        return Align;
    }

    /**
     * Uses the same fifteen case-insensitive key mappings as addSystemPara, but it does not strip
     * other ## keys, skip #-prefixed keys or rewrite SYS_. So "##DEPT##" is returned unchanged.
     * Entries keep the order of the map's keySet.
     */
    public static Vector getSystemPara(IVisit visit) {
        Object[] systemParas = SystemEnv.getMySystemEnv(visit).getSystemMapReport().keySet().toArray();

        int size = systemParas.length;
        Vector paras = new Vector(2);
        for (int i = 0; i < size; i++) {
            String key2 = String.valueOf(systemParas[i]);

            if (key2.equalsIgnoreCase("##USERID##")) {
                key2 = "sys_USERID";
            } else if (key2.equalsIgnoreCase("##USERNAME##")) {
                key2 = "sys_USERNAME";
            } else if (key2.equalsIgnoreCase("##TYPEGROUP##")) {
                key2 = "sys_TYPEGROUP";
            } else if (key2.equalsIgnoreCase("##EMPLOYEEID##")) {
                key2 = "sys_EMPLOYEEID";
            } else if (key2.equalsIgnoreCase("##LANGUAGE##")) {
                key2 = "sys_LANGUAGE";
            } else if (key2.equalsIgnoreCase("##LNGLEVEL##")) {
                key2 = "sys_LNGLEVEL";
            } else if (key2.equalsIgnoreCase("##LNGGROUP##")) {
                key2 = "sys_LNGGROUP";
            } else if (key2.equalsIgnoreCase("##IDCOMPANY##")) {
                key2 = "sys_IDCOMPANY";
            } else if (key2.equalsIgnoreCase("##IDBUSINESS##")) {
                key2 = "sys_IDBUSINESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_NAME##")) {
                key2 = "sys_COMPANY_NAME";
            } else if (key2.equalsIgnoreCase("##COMPANY_ADDRESS##")) {
                key2 = "sys_COMPANY_ADDRESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_FAX##")) {
                key2 = "sys_COMPANY_FAX";
            } else if (key2.equalsIgnoreCase("##COMPANY_POSTADDRESS##")) {
                key2 = "sys_COMPANY_POSTADDRESS";
            } else if (key2.equalsIgnoreCase("##COMPANY_SHORT##")) {
                key2 = "sys_COMPANY_SHORT";
            } else if (key2.equalsIgnoreCase("##COMPANY_TEL##")) {
                key2 = "sys_COMPANY_TEL";
            }

            paras.add(key2);
        }

        systemParas = null;
        return paras;
    }

    public boolean isTrue() {
        return isTrue;
    }

    /**
     * Any exception while reading is logged and turned into a null return, so callers must check
     * for null.
     */
    public static FormFile setFormXmlData(File file) {
        try {
            FormFile formitems = new FormFile();
            formitems.setFile(file);
            formitems.readXmlFile();
            return formitems;
        } catch (Exception ex) {
            Log.error("setFormXmlData", ex);
            return null;
        }
    }

    /**
     * Draws a rule two pixels above the text row, spanning the column width from the left margin
     * plus 10. The date field sits at the left, right-aligned with code 4.
     */
    protected void setPageFooterBand() {
        Band band = report.getBandByName("pageFooter");
        int x = report.getLeftMargin() + 10;

        int y = 2 + band.getBandYLocation() + 10;
        addLineReportElement(report.getLeftMargin() + 10, y - 2, report.getColumnWidth(), 0, band);
        // The date pattern is the BundleData lookup for this key.
        addTextFieldElement(x, y, 120, 15, 4, "new Date()", "page", BundleData.getString("yyyy年MM月dd日HH时mm分ss秒"), "java.util.Date", band, false);
        // The right-hand group is 15+25+15+15+25+15 = 110 wide. Starting at width minus 110 minus
        // the right margin makes it end exactly at the right margin.
        x = report.getWidth() - 110 - report.getRightMargin();
        addLableReportElement(x, y, 15, 15, BundleData.getString("第"), BundleData.getString("Thrid"), band, false, false, false);
        x += 15;
        // The first PAGE_NUMBER field is evaluated as the page fills, so it shows the current
        // page.
        addTextFieldElement(x, y, 25, 15, 15, "$V{PAGE_NUMBER}", "pages", "", "java.lang.Integer", band, false);
        x += 25;
        addLableReportElement(x, y, 15, 15, BundleData.getString("页"), BundleData.getString("page"), band, false, false, false);
        x += 15;
        addLableReportElement(x, y, 15, 15, BundleData.getString("共"), BundleData.getString("sum"), band, false, false, false);
        x += 15;
        // This PAGE_NUMBER field passes pages=true, so it is evaluated at report end and shows the
        // total page count.
        addTextFieldElement(x, y, 25, 15, 15, "$V{PAGE_NUMBER}", "page", "", "java.lang.Integer", band, true);
        x += 25;
        addLableReportElement(x, y, 15, 15, BundleData.getString("页"), BundleData.getString("page2"), band, false, false, false);
        x += 15;
        band.setHeight(18);
    }

    public void setWindow(Window winodw) {
        m_window = winodw;
    }

    /**
     * Each channel from 0 to 255 is split into a high digit (/16) and a low digit (%16). For
     * example, Color(255,128,0) gives F,F,8,0,0,0, which is "#FF8000".
     */
    protected String writeEncodedColor(Color c) {
        String nums = "0123456789ABCDEF";
        String s = "#";
        s = (new StringBuffer()).append(s).append(nums.charAt(c.getRed() / 16)).toString();
        s = (new StringBuffer()).append(s).append(nums.charAt(c.getRed() % 16)).toString();
        s = (new StringBuffer()).append(s).append(nums.charAt(c.getGreen() / 16)).toString();
        s = (new StringBuffer()).append(s).append(nums.charAt(c.getGreen() % 16)).toString();
        s = (new StringBuffer()).append(s).append(nums.charAt(c.getBlue() / 16)).toString();
        s = (new StringBuffer()).append(s).append(nums.charAt(c.getBlue() % 16)).toString();
        return s;
    }
}
