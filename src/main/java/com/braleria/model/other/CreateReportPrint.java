/*
 * Generates and edits JasperReports design files through the iReport Report object model, driven
 * by an IDataSourceCreateReport that supplies columns, titles, groups, totals and sub-reports. The
 * model constructor loads an existing file as it is, or, when the file is missing, asks for page
 * settings in a modal dialog and builds the title, column header, group, detail and summary bands;
 * setColumnWidth then saves the file, reloads it and saves it again. The three-argument
 * constructor instead rewrites a sub-report file so a master can embed it: linked master fields
 * become parameters and query conditions, and the margins are folded away. The layout methods
 * share report, zoomSize and isTrue from BasePrint. getZoom must run before any band is built,
 * because widths and heights are scaled by zoomSize; setParamer clears all parameters, so it must
 * come before the sub-report parameters are added; and the model-driven saves happen only while
 * isTrue holds.
 */
package com.braleria.model.other;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.iDataSource.IDataSourceCreateReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.report.SubReportItem;
import com.braleria.model.report.reportField;

import it.businesslogic.ireport.Band;
import it.businesslogic.ireport.Group;
import it.businesslogic.ireport.JRField;
import it.businesslogic.ireport.JRParameter;
import it.businesslogic.ireport.JRSubreportParameter;
import it.businesslogic.ireport.JRVariable;
import it.businesslogic.ireport.Report;
import it.businesslogic.ireport.ReportElement;
import it.businesslogic.ireport.SubReportElement;
import it.businesslogic.ireport.TextReportElement;
import it.businesslogic.ireport.gui.ReportPropertiesFrame;
import it.businesslogic.ireport.util.I18n;

import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * <p>Title: 打印报表模型</p>
 * <p>Description: 生成移动打印报表框架</p>
 */
@SuppressWarnings("rawtypes")
public class CreateReportPrint extends BasePrint {

    /**
     * 基础对象信息
     */
    IDataSourceCreateReport m_BaseModel;

    /**
     * 保存文件名信息
     */
    String m_fileName = "";

    /**
     *  <p>Description: 合并子报表</p>
     * @param mastFileName
     * @param subFileName
     * @param subReportItem
     */
    @SuppressWarnings("unchecked")
	public CreateReportPrint(String mastFileName, String subFileName,
            SubReportItem subReportItem) {

        Report masterReport = null;
        Report subReport = null;

        try {

            // Both files are parsed before anything changes, and the save is the last step. A
            // missing or unreadable file throws into the catch below, so the sub-report file is
            // then left unchanged.
            masterReport = new Report(mastFileName);
            subReport = new Report(subFileName);

            // 在子报表添加主报表参数
            int size = masterReport.getFields().size();
            // Starting with 1=1 lets every linked field be appended as " and ..." without checking
            // whether it is the first condition. Example: master field deptid matched by paraName
            // DeptID yields " where 1=1  and DeptID = $P{deptid}". The paraName spelling is used
            // for the column and the master field name for the parameter.
            String where = " where 1=1 "; // 在子报表添加参数查询条件
            for (int i = 0; i < size; i++) {

                // Every entry of the master's field list is cast to JRField, so the list has to
                // hold only fields.
                JRField field = (JRField) masterReport.getFields().get(i);

                // 只添加查询中的字段
                String fieldName = "";
                // A master field is linked when its name equals one of the six paraNames, ignoring
                // case. The paraName's own spelling is kept for the column in the where clause. If several
                // paraNames match, the last one checked wins. Null paraNames are skipped.
                if (null != subReportItem.getParaName1()) {
                    if (field.getName().equalsIgnoreCase(
                            subReportItem.getParaName1())) {
                        fieldName = subReportItem.getParaName1();
                    }
                }
                if (null != subReportItem.getParaName2()) {
                    if (field.getName().equalsIgnoreCase(
                            subReportItem.getParaName2())) {
                        fieldName = subReportItem.getParaName2();
                    }
                }
                if (null != subReportItem.getParaName3()) {
                    if (field.getName().equalsIgnoreCase(
                            subReportItem.getParaName3())) {
                        fieldName = subReportItem.getParaName3();
                    }
                }
                if (null != subReportItem.getParaName4()) {
                    if (field.getName().equalsIgnoreCase(
                            subReportItem.getParaName4())) {
                        fieldName = subReportItem.getParaName4();
                    }
                }
                if (null != subReportItem.getParaName5()) {
                    if (field.getName().equalsIgnoreCase(
                            subReportItem.getParaName5())) {
                        fieldName = subReportItem.getParaName5();
                    }
                }
                if (null != subReportItem.getParaName6()) {
                    if (field.getName().equalsIgnoreCase(
                            subReportItem.getParaName6())) {
                        fieldName = subReportItem.getParaName6();
                    }
                }

                // An empty fieldName means no paraName matched, so fields outside the link get no
                // parameter and no condition.
                if (fieldName.trim().length() > 0) {

                    // The parameter takes the master field's name and class.
                    // getSubReportParameters uses that same name when it passes $F{...} from the
                    // master, so both sides meet by name.
                    JRParameter parameter = new JRParameter(field.getName(),
                            field.getClassType()); // 只添加查询中的对象，其他字段为参数
                    parameter.setIsForPrompting(false);

                    // Existing sub-report parameters are compared case-insensitively. When one
                    // already carries this name, neither a new parameter nor a query condition is
                    // added, so running the merge on an already merged file does not duplicate
                    // them.
                    int paraSize = subReport.getParameters().size();
                    boolean isHave = false; // 参数是否已经存在
                    for (int j = 0; j < paraSize; j++) {
                        JRParameter tempPara = (JRParameter) subReport
                                .getParameters().get(j);
                        if (tempPara.getName().equalsIgnoreCase(field.getName())) { // 参数存在
                            isHave = true;
                            break;
                        }
                    }

                    if (!isHave) {
                        subReport.addParameter(parameter);
                        // 增加where语句,只能在此处增加查询语句如果放在外面，则有可能出现同一个字段添加两次情况
                        where = where + " and " + fieldName + " = $P{"
                                + field.getName() + "}";
                    }

                }
            }

            // 添加预留空间
            int left = subReport.getLeftMargin();
            // The old margins are read before they are zeroed below, because every element is then
            // shifted by them.
            int top = subReport.getTopMargin();
            String query = subReport.getQuery();
            // indexOf returns -1 when the word is absent, so the clause is appended only when
            // neither "where" nor "WHERE" occurs after position 0. Example: "select a from t"
            // becomes "select a from t where 1=1  and DeptID = $P{deptid}". A query that already
            // has a where keeps its text and only gains the parameters added above.
            if (query.indexOf("where") <= 0 && query.indexOf("WHERE") <= 0) { //判断是否已经添加，避免连续打印出现重复情况的查询添加
                query += where;
                subReport.setQuery(query);
            } else {
                where = "";
            }

            // 重新设置子面板宽度为主面板宽度
            subReport.setWidth(masterReport.getColumnWidth());
            // 设置上下左右预留空间为0
            subReport.setTopMargin(0);
            // With its width matched to the master's column width and all four margins zeroed, the
            // sub-report fills exactly one master column.
            subReport.setLeftMargin(0);
            subReport.setRightMargin(0);
            subReport.setBottomMargin(0);

            // Each element moves left by the old left margin and up by the old top margin, so its
            // place relative to the content area stays the same once the margins are 0. Example:
            // left margin 20 and an element at x=30 gives x=10. Entries that are not
            // ReportElements are left as they are.
            size = subReport.getElements().size();
            for (int i = 0; i < size; i++) {
                Object obj = subReport.getElements().get(i);
                if (obj instanceof ReportElement) {
                    ReportElement reportElement = (ReportElement) obj;

                    int x = new Double(reportElement.getPosition().getX())
                            .intValue()
                            - left;
                    int y = new Double(reportElement.getPosition().getY())
                            .intValue()
                            - top;
                    reportElement.setPosition(new Point(x, y));
                }
            }

            // The modified sub-report overwrites its own file; the master file is only read.
            subReport.saveXMLFile(subFileName);
        } catch (Exception ex) {
            // Errors are logged and the constructor returns normally. It never assigns report or
            // m_BaseModel, so the object is only useful for this change to the file.
            Log.error("CreateReportPrint", ex);
        }

    }

    /**
     * 构造函数
     * 如果不存在文件，则使用初始化参数创建文件
     * 如果存在文件，则读取该文件
     * @param fileName
     * @param model
     */
    public CreateReportPrint(String fileName, IDataSourceCreateReport model) {
        // A summary of the model's name, title, system id and key is printed to standard output.
        String temp = "name=" + model.getName() + "_title="+model.getTitle()+"_SystemID=" + model.getSystemID()
                + "_IDKey=" + model.getKeyID();
        System.out.println(temp);
        
        // Kept for later calls: setColumnWidth, setCrossReport and setAdvTitleBand read this model
        // and save to this same path.
        m_BaseModel = model;
        m_fileName = fileName;

        try {
            // 如果没有文件，则新建文件
            if (!new File(fileName).exists()) {

                // Only a missing file triggers generation. isTrue records whether the page dialog
                // was confirmed. When it was not, setReportInit is skipped, and the saves in
                // setColumnWidth stay off for as long as isTrue remains false.
                this.report = new Report();
                // 设置尺寸
                this.isTrue = setPageSize();
                // The query comes from getReportSelectWhole; setAdvTitleBand later replaces it
                // with getSelectWhole.
                report.setQuery(model.getReportSelectWhole());
                // Whatever setReportInit puts in detail, columnHeader and summary is replaced by
                // setColumnWidth next, which adds a label report's sub-reports again. setColumnWidth
                // runs even when the dialog was cancelled.
                if (isTrue) {
                    this.setReportInit();
                }
                // 计算列宽
                setColumnWidth();
            } else {
                // An existing design file is loaded as it stands and no layout is rebuilt; later
                // public calls work on this loaded report.
                this.report = new Report(fileName);
            }
        } catch (Exception ex) {
            // Any exception from the dialog, the layout or file I/O is logged here, leaving report
            // in whatever state it had reached.
            Log.error("CreateReportPrint", ex);
        }

    }

    /**
     * 增加子报表。子面板与细节面板为同一宽度，左右连接
     * @param x    起始x坐标
     * @param y    起始y坐标
     * @param width  宽度
     * @param height 高度
     * @param band   所在面板
     * @param reportSub  子报表
     */
    private void addSubReportElement(int x, int y, int width, int height,
            Band band, SubReportItem reportSub) {

        // Builds one embedded sub-report element in the given band and appends it to the report's
        // element list. The element runs on the master's connection through the built-in
        // REPORT_CONNECTION parameter, so the sub-report executes its own query.
        SubReportElement subReportElement = new SubReportElement(x, y, width,
                height);
        subReportElement.setBand(band);
        subReportElement.setUseConnection(true); // 默认必须为true，否则子报表无法显示
        subReportElement.setConnectionExpression("$P{REPORT_CONNECTION}");
        subReportElement
                .setSubreportExpressionClass("net.sf.jasperreports.engine.JasperReport"); // 设置对象类型复杂表达式
        // The compiled sub-report is read from a master parameter named after the sub-report.
        // addSubReportInParameters declares that parameter, so it has to exist in the report for
        // the expression to resolve when the report is filled.
        subReportElement.setSubreportExpression("$P{" + reportSub.getSubReportName() + "}"); // 设置对象类型复杂表达式

        // The link parameters hand the current master row's values for the paraName fields to the
        // sub-report. They match the parameters the three-argument constructor adds to the
        // sub-report file.
        subReportElement.setSubreportParameters(getSubReportParameters(reportSub)); // 添加关联参数

        report.getElements().add(subReportElement);

    }

    /**
     * 配置子报表参数信息
     */
    private void addSubReportInParameters() {
        // Adds one non-prompting parameter of type JasperReport per sub-report item, named by
        // getSubReportName; the compiled sub-report has to be supplied under that name when the
        // report is filled. It has to run after setParamer, which removes all parameters.
        int size = m_BaseModel.getSubReportCount();
        for (int i = 0; i < size; i++) {
            SubReportItem subReportItem = m_BaseModel.getSubReport(i);

            JRParameter parameter = new JRParameter(
                    subReportItem.getSubReportName(),
                    "net.sf.jasperreports.engine.JasperReport");
            parameter.setIsForPrompting(false);
            report.addParameter(parameter);
        }
    }

    /**
     * 按计算出的纵向偏移量，移动指定面板中所有元素的y坐标
     * @param bandName 面板名称
     */
    private void changReportElementY(String bandName) {

        // 字段数
        int size = report.getElements().size();

        // Group footer bands get a smaller shift: a positive offset loses 4, and a zero or
        // negative one loses 2. Example: getChangeX returns 10 and the shift becomes 6; it returns
        // -5 and the shift becomes -7.
        int heightTip = getChangeX(bandName);

        //如果是分组尾，则减小偏移量，避免分组尾过大
        if (bandName.endsWith("Footer") && bandName.startsWith("Group_")) {

            if (heightTip > 0) {
                heightTip = heightTip - 4;
            } else {
                heightTip = heightTip - 2;
            }
        }

        // 获取当前面板
        Band band = report.getBandByName(bandName);

        // 面板坐标，需要考虑面板左右留下边界空白
        int yy = band.getBandYLocation() + 10; //左边

        // Every ReportElement whose band matches the name, compared case-insensitively, moves down
        // by heightTip; x and the band height stay unchanged.
        for (int i = 0; i < size; i++) {
            Object obj = report.getElements().get(i);
            if (obj instanceof ReportElement) {
                ReportElement reportElement = (ReportElement) obj;
                if (reportElement.getBand().getName().equalsIgnoreCase(
                        bandName)) { // 只处理当前面板中的字段

                    int x = new Double(reportElement.getPosition().getX())
                            .intValue();
                    int y = new Double(reportElement.getPosition().getY())
                            .intValue();
                    y += heightTip;

                    reportElement.setPosition(new Point(x, y));
                }
            }
        }
    }

    /**
     * 自动调整分组头或分组尾中元素的纵向位置
     * @param isGroupFooter 是否为分组尾
     */
    private void changReportGroup(boolean isGroupFooter) {

        // Each group contributes either its header band or its footer band, depending on the flag,
        // and the shifts run in group order; setColumnWidth calls this only for footers.
        Vector groups = report.getGroups();

        int size = groups.size();

        for (int i = 0; i < size; i++) {

            Group group = (Group) groups.elementAt(i);
            String bandName = group.getGroupHeader().getName();

            if (!isGroupFooter) { //分组头
                changReportElementY(bandName);
            } else { //分组尾

                bandName = group.getGroupFooter().getName();
                changReportElementY(bandName);
            }
        }
    }

    /**
     * 删除指定面板中的元素
     * @param bandName
     */
    @SuppressWarnings("unchecked")
    private void deleteBand(String bandName) {
        // Elements are copied into a new vector in their original order. Entries outside the band
        // are kept; entries in it are dropped, and so are entries that are not ReportElements.
        Vector elements = report.getElements();

        Vector newElements = new Vector(10);

        //字段数
        int size = report.getElements().size();

        for (int i = 0; i < size; i++) {
            Object obj = report.getElements().get(i);
            if (obj instanceof ReportElement) {
                ReportElement reportElement = (ReportElement) obj;
                if (!reportElement.getBand().getName().equalsIgnoreCase(
                        bandName)) { // 非指定面板中的字段
                    newElements.add(elements.get(i));
                }
            }
        }

        // Clearing the old vector after the copy does not lose the kept elements, since
        // newElements holds its own references to them.
        report.getElements().removeAllElements();

        //重新设置字段列表
        report.setElements(newElements);
    }

    /**
     * 删除细节、列标题和合计面板中的元素,仅仅在自动调整宽度时应用
     */
    @SuppressWarnings("unchecked")
    private void deleteColumAndDetailBand() {
        // Applies the same filtering as deleteBand to the detail, summary and columnHeader bands
        // at once. setColumnWidth uses it before the data bands are built anew.
        Vector elements = report.getElements();

        Vector newElements = new Vector(10);

        //字段数
        int size = report.getElements().size();

        for (int i = 0; i < size; i++) {
            Object obj = report.getElements().get(i);
            if (obj instanceof ReportElement) {
                ReportElement reportElement = (ReportElement) obj;
                if (!reportElement.getBand().getName().equalsIgnoreCase(
                        "detail") // 删除细节面板
                        && !reportElement.getBand().getName().equalsIgnoreCase(
                                "summary")
                        && !reportElement.getBand().getName().equalsIgnoreCase(
                                "columnHeader")) {
                    newElements.add(elements.get(i));
                }
            }
        }

        // The three heights are reset to 0 so each builder starts from an empty band;
        // setColumnHeaderBand and setDetailBand then return their new height minus this 0.
        report.getBandByName("detail").setHeight(0);
        report.getBandByName("columnHeader").setHeight(0);
        report.getBandByName("summary").setHeight(0);

        //重新设置字段列表
        report.setElements(newElements);
    }

    protected void finalize() throws Throwable {
        m_BaseModel = null;
        super.finalize();
    }

    /**
     * 计算指定面板中文本元素所需的纵向偏移量
     * @param bandName
     * @return
     */
    private int getChangeX(String bandName) {

        // Computes a vertical offset from the text elements of one band. minY is one above the
        // highest element top and maxY is two below an element bottom, both compared with bandY,
        // which is the band's y location plus the same 10 used when elements are placed. A gap at
        // the bottom gives a positive offset that moves elements down, and content starting below
        // the band top gives a negative one. The bottom test runs second and wins when both apply;
        // 3 is then added.
        int heightTip = 0;

        // 字段数
        int size = report.getElements().size();

        int minY = 999999;
        int maxY = 0;

        //面板
        Band band = report.getBandByName(bandName);

        //面板坐标
        int bandY = band.getBandYLocation() + 10;

        //所有字段列表
        for (int i = 0; i < size; i++) {

            Object obj = report.getElements().get(i);
            // Only text elements count, so lines, images and sub-reports never affect the offset,
            // although changReportElementY moves them too.
            if (obj instanceof TextReportElement) {

                ReportElement reportElement = (ReportElement) obj;
                if (reportElement.getBand().getName().equalsIgnoreCase(
                        bandName)) { // 指定面板中的字段

                    int y = new Double(reportElement.getPosition().getY())
                            .intValue();

                    int width = reportElement.getWidth();
                    int height = reportElement.getHeight();

                    // Text elements with zero width are ignored.
                    if (width > 0) {
                        if (y < minY) { // 取最小的y坐标
                            minY = y - 1;
                        }

                        // maxY is replaced only when an element's top lies below the current maxY,
                        // which already includes the previous element's height plus 2.
                        if (y > maxY) { // 取最大的y+h坐标
                            maxY = y + height + 2;
                        }
                    }
                }
            }
        }

        // Example: bandY 100, band height 30 and one text element at y 105 with height 15 give
        // minY 104 and maxY 122. The first test yields -4, the second overrides it with 8, and
        // adding 3 makes 11. With no text element, minY stays 999999 and maxY 0, giving bandY plus
        // band height plus 3.
        if (minY > bandY) {
            heightTip = 0 + (bandY - minY);
        }

        if (maxY < (bandY + band.getHeight())) {
            heightTip = 0 + (bandY + band.getHeight() - maxY);
        }

        if (heightTip > 0) {
            heightTip = heightTip + 3;
        } else {
            heightTip = heightTip + 3;
        }

        return heightTip;
    }

    /**
     * Builds the link parameters for one sub-report element, using the same case-insensitive
     * paraName matching as the three-argument constructor. Each matching master field yields a
     * parameter with the field's name whose value expression is $F{field}. Fields with no matching
     * paraName get none, and the vector is empty when nothing matches.
     */
    @SuppressWarnings("unchecked")
	private Vector getSubReportParameters(SubReportItem reportSub) {
        Vector subParas = new Vector(10);

        Vector fields = report.getFields();
        int size = fields.size();

        String fieldName = "";

        for (int i = 0; i < size; i++) {

            // Reset for each field so that a previous match does not carry over to the next field.
            fieldName = "";

            JRField field = (JRField) fields.get(i);

            // 只添加查询中的字段
            if (null != reportSub.getParaName1()) {
                if (field.getName().equalsIgnoreCase(reportSub.getParaName1())) {
                    fieldName = reportSub.getParaName1();
                }
            }
            if (null != reportSub.getParaName2()) {
                if (field.getName().equalsIgnoreCase(reportSub.getParaName2())) {
                    fieldName = reportSub.getParaName2();
                }
            }
            if (null != reportSub.getParaName3()) {
                if (field.getName().equalsIgnoreCase(reportSub.getParaName3())) {
                    fieldName = reportSub.getParaName3();
                }
            }
            if (null != reportSub.getParaName4()) {
                if (field.getName().equalsIgnoreCase(reportSub.getParaName4())) {
                    fieldName = reportSub.getParaName4();
                }
            }
            if (null != reportSub.getParaName5()) {
                if (field.getName().equalsIgnoreCase(reportSub.getParaName5())) {
                    fieldName = reportSub.getParaName5();
                }
            }
            if (null != reportSub.getParaName6()) {
                if (field.getName().equalsIgnoreCase(reportSub.getParaName6())) {
                    fieldName = reportSub.getParaName6();
                }
            }

            // 为实际查询字段
            if (fieldName.trim().length() > 0) {

                JRSubreportParameter parameter = new JRSubreportParameter(field
                        .getName(), "$F{" + field.getName() + "}");

                subParas.add(parameter);
            }
        }

        return subParas;
    }

    /**
     * 查找细节面板中指定字段对应元素的x坐标，用于合计项对齐
     * @param fieldName
     * @return
     */
    private int getTotalTextField(String fieldName) {

        Vector elements = report.getElements();
        int size = elements.size();

        // Every element is cast to ReportElement. The first detail-band element whose name ends
        // with an underscore plus the field name supplies the x that the summary total is aligned
        // on.
        for (int i = 0; i < size; i++) {
            ReportElement elem = (ReportElement) elements.elementAt(i);
            if (elem.getBand().getName().equalsIgnoreCase("detail")
                    && elem.getName().endsWith("_" + fieldName)) {
                return new Double(elem.getPosition().getX()).intValue();
            }
        }

        // When no detail element matches, the result is 0, which places the total at x 0.
        return 0;
    }

    /**
     * 计算缩放尺寸. 总宽度超过极限时提示并停止
     */
    private void getZoom() {

        //总宽度
        int width = 0;

        //字段数
        int size = m_BaseModel.getColumnCount();

        int count = 0;

        // 减去左右无用边界
        int margin = report.getLeftMargin() + report.getRightMargin();

        int pageRealUseed = report.getWidth();

        // 可以占用空间
        pageRealUseed = pageRealUseed - margin;

        // Only shown columns count. Each adds its model width, and count tracks them for the
        // 4-unit gap reserved per column; this matches what setDetailBand spends per column on the
        // line, the spacing and the +1 on the element width.
        for (int i = 0; i < size; i++) {

            boolean isPrint = true;

            // 获取原始列
            IDataSourceField field = m_BaseModel.getField(i);

            // 获取转换列
            if (field instanceof reportField) {

                reportField reportCol = (reportField) field;

            }

            // 是显示并打印的列
            if (field.isShow() && isPrint) {

                int w = m_BaseModel.getField(i).getWidth();

                width += w;

                count++;
            }

        }

        // 预留给空宽度
        width = width + (count * 4); // 每一个字段项需要占用4个单位宽度空隙

        // The limit is 12/5 of the usable width. Example: page width 595 with margins 20 and 20
        // leaves 555 usable, so up to 1332 units are allowed. Beyond that, a message is shown,
        // isTrue is cleared and zoomSize is left as it was.
        int maxWidth = new Double(pageRealUseed * 12 / 5.0).intValue(); // 允许的最大宽度

        if (width > maxWidth) { // 超过极限
            JOptionPane.showMessageDialog(m_window, BundleData
                    .getString("设置过宽!请调整设置后再进行!"), BundleData.getString("提示"),
                    JOptionPane.INFORMATION_MESSAGE);
            this.isTrue = false;
            return;
        }

        // 大于显示空间需要进行缩放
        if (width > pageRealUseed && width <= maxWidth) {
            // Only a total width between the usable width and the limit sets zoomSize; otherwise
            // it keeps its previous value. The gaps are excluded from scaling. Example: 10 shown
            // columns of 100 give width 1040, so zoomSize = (555 - 40) / (1040 - 40) = 0.515.
            zoomSize = (double) (pageRealUseed - (count * 4))
                    / new Double(width - (count * 4));
        }
    }

    /**
     * 判断指定行是否已经设置标题
     * @return
     */
    private boolean isHaveTitle(int row) {

        // Row 0 always has titles, and rows 1 to 3 never do unless the model reports a complex
        // title. With complex titles and a reportField first column, every column, shown or
        // hidden, needs a non-blank title for the row after BundleData.getUserString, and the
        // literal text null counts as blank. When the first column is of another type, the answer
        // is true.
        IDataSourceField field = m_BaseModel.getField(0);

        boolean isTrue = true;

        // 没有复合标题情况
        if (row == 0 && !m_BaseModel.isComplexTitle()) {
            return isTrue;
        }

        // 非第一行
        if (row > 0 && !m_BaseModel.isComplexTitle()) {
            return false;
        }

        if (field instanceof reportField) {

            //字段数
            int size = m_BaseModel.getColumnCount();

            for (int i = 0; i < size; i++) {

                String title = "";

                if (row == 3) {
                    title = ((reportField) m_BaseModel.getField(i)).getTitle3();
                } else if (row == 2) {
                    title = ((reportField) m_BaseModel.getField(i)).getTitle2();
                } else if (row == 1) {
                    title = ((reportField) m_BaseModel.getField(i)).getTitle1();
                } else if (row == 0) {
                    title = ((reportField) m_BaseModel.getField(i)).getTitle();
                }

                title = BundleData.getUserString(title);

                if (null == title || title.trim().length() == 0
                        || title.equalsIgnoreCase("null")) {
                    isTrue = false;
                    break;
                }
            }
        }

        return isTrue;
    }

    /**
     * 判断当前字段是否在分组字段中
     * @param group 分组层
     * @param field 字段对象
     * @return
     */
    private boolean isInGroups(int group, IDataSourceField field) {

        // 字段如果为空,则说明不在分组中
        Vector groups = m_BaseModel.getGroupByVector();
        if (groups == null) {
            return false;
        }

        // group is a zero-based level. A field counts as grouped when its position in the group-by
        // vector is 0..group. indexOf gives -1 for a field not in the vector, so such a field
        // returns false, as does a null vector.
        int index = groups.indexOf(field);

        if (index < 0 || index > group) {
            return false;
        }
        return true;
    }

    /**
     *  <p>Description: 设置高级查询项</p>
     * @param isAdv true 显示高级查询项 false 显示标准查询项
     */
    @SuppressWarnings("unchecked")
	public void setAdvTitleBand(boolean isAdv) {

        // isPageHeader is a local false, so the title band is the one rebuilt.
        boolean isPageHeader = false;

        String bandName = "title";
        if (isPageHeader) {
            bandName = "pageHeader";
        }

        // A title band lower than 10 units is left untouched: no query, parameter or element
        // changes, and nothing is saved.
        Band band = report.getBandByName(bandName);

        // 尺寸太小不能做标题处理
        if (band.getHeight() < 10) {
            return;
        }
        // This 0.8 stays in the shared zoomSize and applies to any later layout call on this
        // instance.
        zoomSize = 0.8;

        // The query switches to getSelectWhole. setParamer then clears every parameter before
        // adding the title fields for isAdv, the summary fields and the system parameters, so
        // sub-report parameters added earlier are not kept.
        report.setQuery(m_BaseModel.getSelectWhole());

        // 设置参数
        setParamer(isAdv);

        // 删除当前面板
        deleteBand(bandName);

        Vector fields = null;
        // deleteBand just above removed the old title elements, so the band holds only what
        // follows.
        fields = m_BaseModel.getTitleFields(isAdv);

        //字段数
        int size = fields.size();

        // x and y place the next label/value pair. width accumulates the band height: it starts at
        // 30 and grows by 20 when fields exist and by 20 for each wrapped line.
        int x = report.getLeftMargin() + 20 + 10;
        int y = report.getTopMargin() + 10;

        int width = 30;

        this.addLableReportElement(
                report.getLeftMargin() + 150 + 10,
                y + 5,
                report.getColumnWidth() - 300,
                30,
                m_BaseModel.getTitle(),
                m_BaseModel.getName(),
                band,
                true,
                false,
                false);

        // Field rows start 35 below the heading label.
        y = y + 35;

        // 有数据项才设置高度
        if (size > 0) {
            width = width + 20;
        }

        for (int i = 0; i < size; i++) {

            IDataSourceField field = (IDataSourceField) fields.get(i);

            if (field.isShow()) {

                // 需要换行
                if (x > report.getWidth() - 160 - report.getLeftMargin() - 10) { // 留有空间
                    // Wrapping happens when x passes the page width minus 160 minus the left
                    // margin minus 10. Each pair takes 160 units, a 60-wide label and a 100-wide
                    // value. This test uses the page width, while setTitleBand and setSummaryBand
                    // test the column width.
                    x = report.getLeftMargin() + 20 + 10;
                    y = y + 20;
                    width = width + 20;
                }

                //综合
                this.addLableReportElement(
                        x,
                        y,
                        60,
                        15,
                        field.getTitle() + ":",
                        field.getField(),
                        band,
                        false,
                        false,
                        false);

                x = x + 60;

                // The value shows the parameter of the same name that setParamer declared.
                this.addTextFieldElement(
                        x,
                        y,
                        100,
                        15,
                        field.getAlign(),
                        "$P{" + field.getName() + "}",
                        field.getName(),
                        field.getFormat(),
                        EditType.getClassName(field.getDisplayType()),
                        band,
                        false);

                x = x + 100;
            }
        }

        // 设置当前高度
        band.setHeight(width + 10);

        // Example height: fields present and two wraps give 30 + 20 + 40 = 90, so the band was set
        // to 100. The file is written only while isTrue holds.
        if (isTrue) {
            // 保存文件
            report.saveXMLFile(m_fileName);
        }
    }

    /**
     * 增加报表列标题，返回总共修改高度信息
     *
     * @return
     */
    private int setColumnHeaderBand() {
        // Draws up to four rows of column titles, deepest row first (rows 3, 2, 1, then 0), and
        // skips rows that isHaveTitle rejects. Adjacent shown columns with equal titles in a row
        // are merged into one label. Each row is framed by vertical lines and closed by a bottom
        // line. The band height becomes the sum of the row heights plus 1, and the return value is
        // that height minus the band's previous height.
        int tip = 0;
        // 设置字段位置
        Band band = report.getBandByName("columnHeader");
        int x = report.getLeftMargin() + 10;
        int y = band.getBandYLocation() + 10;

        // 保存标题处理后新字段
        int size = m_BaseModel.getColumnCount();

        int temp = 0;
        int temp2 = 0;
        int height = 0;

        // 当前行需要打印宽度，在计算相同的标题打印
        int width = 0;

        String title = "";
        String title2 = "";

        // 绘制最外层边框
        addLineReportElement(x, y,
                report.getColumnWidth(),
                0,
                band);

        for (int i = 3; i >= 0; i--) { //循环次数,循环为4次

            if (isHaveTitle(i)) {

                // When iStart is above -1, a label is due; width collects the widths, in model
                // units, of the columns merged so far.
                int iStart = -1;

                int temp3 = 0;

                for (int i2 = 0; i2 < size; i2++) {

                    IDataSourceField field = m_BaseModel.getField(i2);

                    boolean isPrint = true;

                    // 获取转换列
                    if (field instanceof reportField) {
                        reportField reportCol = (reportField) field;

                    }

                    // 是显示并打印的列
                    if (field.isShow() && isPrint) {

                        // 0 表示基础标题；1－3，返回具体# 标题 
                        if (i == 0) {
                            title = field.getTitle();
                        } //获取基础标题
                        else if (field instanceof reportField) {

                            if (i == 1) {
                                title = ((reportField) field).getTitle1();
                            } else if (i == 2) {
                                title = ((reportField) field).getTitle2();
                            } else if (i == 3) {
                                title = ((reportField) field).getTitle3();
                            }
                        }

                        // Titles pass through BundleData.getUserString before they are compared
                        // with the next column's title, which gets the same treatment below.
                        title = BundleData.getUserString(title);

                        // A neighbour that is hidden or past the end gives an empty title2, so a
                        // merged run always ends before a hidden column and at the last column.
                        if (i2 < (size - 1)) {
                            IDataSourceField field2 = m_BaseModel
                                    .getField(i2 + 1);

                            // 是显示并打印的列
                            if (field2.isShow()) {

                                // 0 表示基础标题；1－3，返回具体# 标题 
                                if (i == 0) {
                                    title2 = field2.getTitle();
                                } //获取基础标题
                                else if (field instanceof reportField) {

                                    if (i == 1) {
                                        title2 = ((reportField) field2)
                                                .getTitle1();
                                    } else if (i == 2) {
                                        title2 = ((reportField) field2)
                                                .getTitle2();
                                    } else if (i == 3) {
                                        title2 = ((reportField) field2)
                                                .getTitle3();
                                    }
                                }
                            } else {
                                title2 = "";
                            }
                        } else {
                            title2 = "";
                        }

                        title2 = BundleData.getUserString(title2);

                        // 标题相等则进行组合
                        if (title.equalsIgnoreCase(title2)
                                && !title.equalsIgnoreCase("null")) { // 标题相同

                            // An equal title (ignoring case, and not the text null) extends the
                            // run. The column's scaled width plus its 4-unit gap is converted back
                            // to model units, so the merged label later spans the gap too. Example
                            // at zoom 1: width 80 adds int(84 / 1) + 1 = 85.
                            temp = new Double(field.getWidth() * zoomSize)
							        .intValue();

                            //间宽1，外带前后各一个丝
                            temp3 = new Double((temp + 4) / zoomSize)
							        .intValue()
							        + 1;

                            width += temp3;

                            //字段未结束
                            if (i2 < (size - 1)) {
                                continue;
                            }
                        } else {
                            // A differing title closes the run: this column's width is added and
                            // the label is drawn below. Example at zoom 1: columns titled Amount
                            // (80), Amount (60) and Qty (50) give one label 146 wide over the
                            // first two and one 51 wide over the third.
                            iStart = i2; //最后一个字段

                            if (width == 0) {
                                width = field.getWidth();
                            } else {
                                width += field.getWidth();
                            }
                        }

                        // 绘制标题
                        if (iStart > -1) {
                            iStart = -1;

                            // Each label is preceded by a vertical line int(20·zoom)+3 high. The
                            // label sits 2 units to the right of the line and 3 units down, and x
                            // then moves past the label plus 1.
                            temp = new Double(20 * zoomSize).intValue() + 1;
                            addLineReportElement(x, y, 0, temp + 2, band);

                            x = x + 2;
                            temp = new Double(width * zoomSize).intValue() + 1;
                            temp2 = new Double(16 * zoomSize).intValue() + 1;

                            this.addLableReportElement(x, y + 3, temp, temp2,
							        title, field.getName(), band, false, true,
							        true);

                            x = x + temp + 1; // 间宽1，因为前面已经加了一根竖线

                            width = 0;
                        }

                    } // show
                } //  for

                // 绘制结束的右边线条
                temp = new Double(20 * zoomSize).intValue() + 1;

                // The closing line on the right sits at left margin + 10 + column width, the right
                // end of the top border.
                addLineReportElement(report.getColumnWidth()
				        + report.getLeftMargin() + 10, y, 0, temp + 2, band);

                // Each row adds int(20·zoom)+2 to the height; at zoom 1, two title rows give 44
                // and a band 45 high.
                temp = new Double(20 * zoomSize).intValue() + 2;

                height += temp; // 增加高度
                y += temp;
                x = report.getLeftMargin() + 10;

                // 底部线条
                addLineReportElement(report.getLeftMargin() + 10, y,
                        report.getColumnWidth(), 0, band);

            } // isHaveTitle(i)                              

        } // for             

        tip = height + 1 - band.getHeight();

        // 保持当前高度
        band.setHeight(height + 1);
        return tip;
    }

    /**
     * 自动设置列宽
     *
     */
    public void setColumnWidth() {

        // 删除细节面板
        deleteColumAndDetailBand();

        // Rebuilds the fields, column header, groups, detail and summary from the model on the
        // current report. Elements in other bands, such as the title and the page footer built
        // earlier by setReport, setLabelReport or setCrossOrImageReport, are kept.
        Band band = report.getBandByName("pageFooter");
        int tempwidth = band.getHeight();

        //设置数据项，不增加分页脚
        setDataBand(tempwidth, false);
        // 带子报表的标签报表:子报表在细节面板中，随细节面板一起重建
        if (m_BaseModel.getTypeReport() == ModelConstant.REPORTTYPE_COMPLEX) {
            // deleteColumAndDetailBand removed the sub-report elements along with the rest of the
            // detail band, so a complex report gets them again below the rebuilt detail row. Their
            // parameters survive because setParamer is not called here.
            setSubDetailBand(report.getBandByName("detail"));
        }

        // The report is saved, read back from the saved file into a new Report, has its
        // group-footer elements moved by changReportGroup(true), and is saved again. The footer
        // shift therefore reads band y locations from the reloaded report. A failure after the
        // first save is logged below.
        if (isTrue) {

            // 保存文件
            report.saveXMLFile(m_fileName);

            try {
                report = new Report(m_fileName);

                changReportGroup(true); // 分组尾

                // 保存文件
                report.saveXMLFile(m_fileName);
            } catch (Exception ex) {
                Log.error("setColumnWidth", ex);
            }
        }
    }

    /**
     * 处理交叉和图片模式的打印
     */
    private void setCrossOrImageReport() {

        // 设置名称
        report.setName(m_BaseModel.getName());

        // 设置缩放比例
        getZoom();
        // When zoomSize is 0, generation stops and isTrue is cleared. No data bands are built
        // here; the constructor's following setColumnWidth call adds them.
        if (zoomSize == 0) {
            this.isTrue = false;
            return;
        }

        try {

            // 1. 设置参数
            this.setParamer(false);

            // 2. 设置各种标头项
            InitBand();

            // 3. 处理标题
            this.setTitleBand(false);

            // 增加分页脚
            this.setPageFooterBand();

        } catch (Exception ex) {
            Log.error("setCrossOrImageReport", ex);
        }
    }

    /**
     * 设置交叉报表情况
     * @param model
     */
    public void setCrossReport(IDataSourceCreateReport model) {
        // Replaces the model and rebuilds the data bands of the report already held, saving to the
        // constructor's path when isTrue holds. report must already have been set by the model
        // constructor.
        m_BaseModel = model;
        setColumnWidth();
    }

    /**
     * 设置数据项：字段、列标题、分组、细节和合计面板
     */
    @SuppressWarnings("unchecked")
    private boolean setDataBand(int pageFooterHeight, boolean setPageFooter) {

        // 获取缩放比例
        getZoom();
        // The only early exit is zoomSize being 0. When getZoom clears isTrue for an over-wide
        // layout, the bands are still built, and the isTrue checks before saving keep the file
        // from being written.
        if (zoomSize == 0) {
            this.isTrue = false;
            return false;
        }

        //字段数
        int size = m_BaseModel.getColumnCount();

        // The field list is rebuilt from every model column, hidden ones included, each typed by
        // EditType.getClassName of its display type, so the $F references in all bands resolve.
        report.getFields().removeAllElements();

        // 处理字段
        for (int i = 0; i < size; i++) {

            IDataSourceField fieldModel = m_BaseModel.getField(i);
            JRField field = new JRField(fieldModel.getName(), EditType
                    .getClassName(fieldModel.getDisplayType()));

            report.addField(field);

        }

        // 1.处理详细标题打印
        setColumnHeaderBand();

        // 2.设置组面板,包括组头组尾
        Band band = report.getBandByName("columnHeader");

        // Direct reports get neither groups nor summary totals.
        if (!m_BaseModel.isDirectReport()) { // 非简单报表,检查分组

            // 从详细头开始算起
            int height = band.getHeight();
            // setGroup first rebuilds the total variables that the group footers and the summary
            // refer to.
            setGroup(0, height);
        }

        // 3.处理细节面板
        band = report.getBandByName("detail");

        // The detail row is built before the summary so that getTotalTextField can find detail
        // elements to align the totals with.
        setDetailBand(0, band);

        // 4.在最后合计面板中增加合计项
        if (!m_BaseModel.isDirectReport()) {

            // 增加分页脚
            if (setPageFooter) {
                // setColumnWidth passes false, so the page footer from the first build is kept.
                this.setPageFooterBand();
            }

            this.setSummaryBand(0);
        }

        return true;
    }

    /**
     * 增加数据行。返回高度变化
     * 公式：细节面板宽度=字段宽度总合+列数量+标题、空间要求
     * @param heightTip
     * @param band
     */
    private int setDetailBand(int heightTip, Band band) {

        // Lays out one row with a cell for every shown column: a vertical line, then an image
        // element for the Barcode and Image display types or a text field bound to $F{name}.
        // Example at zoom 0.5 with width 100: the line is 12 high, the element is 51 wide and 9
        // high at y+3, and x advances 2 + 51 + 1 = 54. The band height becomes int(20·zoom)+3,
        // here 13, and the return value is that minus the previous height.
        int tip = 0;

        // heightTip shifts the row down inside the band; the callers here pass 0.
        int x = 0 + report.getLeftMargin() + 10;
        int y = band.getBandYLocation() + 10 + heightTip;

        // 保存标题处理后新字段
        int size = m_BaseModel.getColumnCount();

        int temp = 0;
        int temp2 = 0;

        for (int i = 0; i < size; i++) {

            IDataSourceField field = m_BaseModel.getField(i);

            boolean isPrint = true;

            // 获取转换列
            if (field instanceof reportField) {
                reportField reportCol = (reportField) field;

            }

            // 是显示并打印的列
            if (field.isShow() && isPrint) {

                temp = new Double(20 * zoomSize).intValue() + 1;

                // 竖线
                addLineReportElement(x, y, 0, temp + 1, band);

                // 向左占用一个字宽距离
                x = x + 2;

                temp = new Double(16 * zoomSize).intValue() + 1;

                // 刚好显示在标题对齐
                temp2 = new Double(field.getWidth() * zoomSize).intValue() + 1;

                // 71、72 类型以图片显示，其余为文本
                if (EditType.Barcode == field.getDisplayType()
                        || EditType.Image == field.getDisplayType()) {
                    addImageElement(x, y + 3, temp2, temp, band, field
                            .getName());
                } else {
                    addTextFieldElement(x,
                            y + 3, // 上移
                            temp2,
                            temp,
                            field.getAlign(),
                            "$F{" + field.getName() + "}",
                            field.getName(),
                            field.getFormat(),
                            EditType.getClassName(field.getDisplayType()),
                            band,
                            false);
                }

                // 增加间距
                x = x + temp2 + 1;
            }
        }

        // 绘制结束的右边线条
        temp = new Double(20 * zoomSize).intValue() + 1;

        // A closing line at the right end of the column width and a bottom line at y +
        // int(20·zoom)+2 frame the row.
        addLineReportElement(report.getColumnWidth() + report.getLeftMargin()
                + 10, y, 0, temp + 1, band);

        temp = new Double(20 * zoomSize).intValue() + 2;

        // 底部线条
        addLineReportElement(report.getLeftMargin() + 10, y + temp,
                report.getColumnWidth(), 0, band);

        // 保存字体高度信息
        tip = temp + 1 - band.getHeight();

        // 保持当前高度
        band.setHeight(temp + 1);

        return tip;
    } // function

    /**
     *
     * @param heightTip
     * @param band
     * @param model 显示模式，1 为合计 2 原始模式  3 分组模式
     * @param groupName 分组名称，用于分组处理时的区分
     * @param group 分组层面
     */
    private int setDetailBand(int heightTip, Band band, int model,
            String groupName, int group) {

        // Builds a totals or grouping row in the given band according to model: 1 for summary
        // totals, 2 for the grouped values themselves, 3 for a group footer with subtotals. The
        // column geometry matches the plain detail row, so the cells line up. A vertical line
        // precedes the first column, any column whose left neighbour set isLine after placing
        // content, and any column that itself holds a total (models 1 and 3) or a grouped value
        // (model 2). group is the zero-based level passed to isInGroups.
        int tip = 0;

        int x = 0 + report.getLeftMargin() + 10;
        int y = band.getBandYLocation() + 10 + heightTip;

        // 保存标题处理后新字段
        int size = m_BaseModel.getColumnCount();

        int temp = 0;
        int temp2 = 0;

        // 增加Lines，用来控制绘制竖线
        // 避免出现单个字段的多次绘制竖线，显示粗线情况
        boolean isLine = true;

        // 是否已经有合计项
        boolean isHaveTotal = false;

        for (int i = 0; i < size; i++) {

            IDataSourceField field = m_BaseModel.getField(i);

            if (field.isShow()) {

                //绘制数据项竖线
                temp = new Double(20 * zoomSize).intValue() + 1;

                /**
                 * 显示条件
                 * 1.需要竖线
                 * 2.合计或分组模式并且为合计字段
                 * 3.原始模式,并且在分组列
                 */
                if (isLine
                        || ((model == 1 || model == 3) && field.getTotalModel() > 0)
                        || (model == 2 && field.getLngGroupBy() > 0 && isInGroups(
                                group, field))) {
                    addLineReportElement(x, y, 0, temp + 1, band);
                    isLine = false;
                }

                //向左占用一个字宽距离
                x = x + 2;

                //具体字段数据
                temp = new Double(16 * zoomSize).intValue() + 1;

                // 刚好显示在标题对齐
                temp2 = new Double(field.getWidth() * zoomSize).intValue() + 1;

                /**
                 * 报表显示合计金额
                 * 1.第一个字段上显示合计字符
                 * 2.若为合计字段，显示合计
                 * 3.其他字段项不处理，空白
                 */
                if (model == 1) {

                    // In model 1, the first column gets the total label, looked up through
                    // BundleData.
                    if (i == 0) {

                        this
                                .addLableReportElement(
                                        x,
                                        y + 1,
                                        temp2,
                                        temp,
                                        BundleData.getString("总计"),
                                        BundleData.getString("total"),
                                        band,
                                        false,
                                        false,
                                        false);

                        isLine = true;
                    }

                    // 合并合计,如果是字符串类型,则需要合并合计词语
                    if (EditType.isString(field.getDisplayType())
                            && isInGroups(group, field) && !isHaveTotal) {
                        // The first string column whose position in the group-by vector is within
                        // level group (0 when setSummaryBand calls) gets a quoted total caption as
                        // a constant text expression; isHaveTotal limits this to one column per
                        // row.
                        isHaveTotal = true;
                        String name = "\"" + BundleData.getString("总计")
                                + ":\"";
                        this.addTextFieldElement(
                                x,
                                y + 1,
                                temp2,
                                temp,
                                0,
                                name,
                                field.getName(),
                                field.getFormat(),
                                EditType.getClassName(field.getDisplayType()),
                                band,
                                false);

                        isLine = true;
                    }

                    // 若为合计字段，显示合计            		
                    if (field.getTotalModel() > 0) {

                        // A total model of 1 (sum) is typed Double, and other calculations keep
                        // the column's class. setTotalVariables makes the same choice, so the text
                        // field's class matches its $V variable.
                        String typeName = "";
                        if (field.getTotalModel() == 1) { // 求和
                            typeName = "java.lang.Double";
                        } else { //求最大值和最小值
                            typeName = EditType.getClassName(field
                                    .getDisplayType());
                        }

                        // 合计项与细节面板中对应字段的x坐标对齐
                        int tempInt = getTotalTextField(field.getName());

                        // Total_name is the report-level variable from setTotalVariables. Its x
                        // comes from the detail element for the same field, not from the running
                        // x.
                        this.addTextFieldElement(
                                tempInt,
                                y + 1,
                                temp2,
                                temp,
                                field.getAlign(),
                                "$V{Total_" + field.getName() + "}",
                                field.getName(),
                                field.getFormat(),
                                typeName,
                                band,
                                false);

                        isLine = true;
                    }
                }

                // 分组情况原始数据处理
                else if (model == 2) {

                    // Model 2 writes the $F value only for columns with a positive group-by
                    // setting whose position in the group-by vector is 0 to group; every other
                    // cell stays empty.
                    boolean isPrint = false;

                    // 获取转换列
                    if (field instanceof reportField) {
                        reportField reportCol = (reportField) field;

                    }

                    /**
                     * 显示条件,主要分组情况显示
                     */
                    if ((field.getLngGroupBy() > 0 && isInGroups(group, field))
                            || isPrint) {

                        this
                                .addTextFieldElement(
                                        x,
                                        y + 1,
                                        temp2,
                                        temp,
                                        field.getAlign(),
                                        "$F{" + field.getName() + "}",
                                        field.getName(),
                                        field.getFormat(),
                                        EditType.getClassName(field
                                                .getDisplayType()),
                                        band,
                                        false);

                        isLine = false;
                    }

                }
                /**
                 * 报表显示细节
                 * 1.显示分类字符
                 * 2.若为合计字段，显示合计
                 */
                else if (model == 3) {

                    /**
                     * 只有为当前分组层的字段，并且在分组层面
                     */
                    if (field.getLngGroupBy() == (group + 1)
                            && isInGroups(group, field)) {

                        // Model 3 labels the footer with the value of the column grouped at
                        // exactly this level: its group-by setting equals group + 1 and isInGroups
                        // holds. For a string column, the expression appends the quoted subtotal
                        // caption looked up through BundleData, once per row.
                        String name = "$F{" + field.getName() + "}";

                        // 合并合计,如果是字符串类型,则需要合并合计词语
                        if (EditType.isString(field.getDisplayType())
                                && !isHaveTotal) {
                            isHaveTotal = true;
                            name = name + "+" + "\"" + BundleData.getString("小计")
                                    + ":\"";
                        }

                        this.addTextFieldElement(x, y + 1, temp2, temp, field
                                .getAlign(), name, field.getName(), field
                                .getFormat(), EditType.getClassName(field
                                .getDisplayType()), band, false);

                        isLine = true;
                    }

                    // 若为合计字段，显示合计
                    if (field.getTotalModel() > 0) {

                        String typeName = "";
                        if (field.getTotalModel() == 1) {
                            typeName = "java.lang.Double";
                        } else {
                            typeName = EditType.getClassName(field
                                    .getDisplayType());
                        }

                        // Group totals use the running x and sit 3 units down, unlike summary
                        // totals. The variable name groupName_field is the one setTotalVariables
                        // creates for this group.
                        int tempInt = x;

                        this
                                .addTextFieldElement(
                                        tempInt,
                                        y + 3,
                                        temp2,
                                        temp,
                                        field.getAlign(),
                                        "$V{" + groupName + "_"
                                                + field.getName() + "}",
                                        field.getName(),
                                        field.getFormat(),
                                        typeName,
                                        band,
                                        false);

                        isLine = true;
                    }
                } // 第三种模式

                //修改间距
                x = x + temp2 + 1;
            }
        }

        // 绘制结束的右边线条
        temp = new Double(20 * zoomSize).intValue() + 1;

        addLineReportElement(report.getColumnWidth() + report.getLeftMargin()
                + 10, y, 0, temp + 1, band);

        temp = new Double(20 * zoomSize).intValue() + 2;

        // 底部线条
        addLineReportElement(report.getLeftMargin() + 10, y + temp,
                report.getColumnWidth(), 0, band);

        // 保存字体高度信息
        tip = temp + 1 - band.getHeight();

        // 保持当前高度
        band.setHeight(temp + 1);

        return tip;
    } // function

    /**
     * 根据字段配置信息，增加组面板
     *
     */
    @SuppressWarnings("unchecked")
	private void setGroup(int heightTip, int heightBand) {

        // 设置变量
        setTotalVariables();

        //删除全部组元素
        report.getGroups().removeAllElements();

        // Groups follow the order of getReportGroupByVector, and the index i passed to the footer
        // row as its level is the position in that vector, while isInGroups looks positions up in
        // getGroupByVector. A null vector leaves the report with no groups but with the variables
        // just rebuilt.
        Vector groups = m_BaseModel.getReportGroupByVector();

        if (null == groups) {
            return;
        }

        int size = groups.size();

        for (int i = 0; i < size; i++) {

            IDataSourceField fieldItem = (IDataSourceField) groups.get(i);

            // The Group_ prefix ties the group to the resetGroup of its variables and to the
            // footer handling in changReportElementY, which matches band names starting with
            // Group_ and ending with Footer.
            Group group = new Group(report, "Group_" + fieldItem.getName());

            group.setGroupExpression("$F{" + fieldItem.getName() + "}");
            group.setIsStartNewPage(fieldItem.isNewPage());

            group.getGroupHeader().setHeight(heightBand); //必须为非0
            group.getGroupFooter().setHeight(heightBand); //必须为非0

            //分组头高度必须为0
            group.getGroupHeader().setHeight(0);

            // 增加对分组尾的支持   
            if (fieldItem.isShowGroupTotal()) {

                //设置明细面板
                this.setDetailBand(0, group.getGroupFooter(), 3, fieldItem
                        .getName(), i);
            } else {

                // 否则高度为0
                group.getGroupFooter().setHeight(0);
            }

            report.addGroup(group);
        }

    }

    /**
     * 打印标签模式
     */
    private void setLabelReport(boolean isHaveSubReport) {

        // 设置名称
        report.setName(m_BaseModel.getName());

        // Builds a label-style report in this order: parameters, the bands from InitBand, the
        // title (with side border lines only when isHaveSubReport is false), then fields and data
        // bands without the page footer. When there are sub-reports, their parameters and detail
        // elements follow, plus the page footer. The sub-report parameters come after setParamer
        // because it clears all parameters.
        try {

            // 1. 设置参数
            this.setParamer(false);

            // 2. 设置各种标头项
            InitBand();

            // 3. 处理标题
            this.setTitleBand(!isHaveSubReport);

            // 增加数据项
            if (!this.setDataBand(0, false)) {
                return; //如果设置数据项错误,直接返回
            }

            // 增加子报表
            if (isHaveSubReport) {

                this.setSubReport();
                //设置分页
                this.setPageFooterBand();
            }

        } catch (Exception ex) {
            Log.error("setLabelReport", ex);
        }
    }

    /**
     * Shows iReport's modal report properties dialog, owned by m_window, and copies the confirmed
     * page settings into report. It returns false and changes nothing when the dialog ends with
     * anything other than OK.
     */
    private boolean setPageSize() {
        // The iReport I18n locale is set before the dialog is built, so the dialog's texts use it.
        I18n.setCurrentLocale("CN", "zh");
        // m_window must be a Frame or null for this cast to succeed.
        ReportPropertiesFrame rpf = new ReportPropertiesFrame(
                (Frame) m_window, true);
        rpf.setModal(true);
        rpf.show();
        if (rpf.getDialogResult() == JOptionPane.OK_OPTION) {
            report.setDirty(true);
            report.setWidth(rpf.getReportWidth());

            report.setHeight(rpf.getReportHeight());
            report.setOrientation(rpf.getOrientation());
            report.setName(rpf.getReportName());

            report.setTopMargin(rpf.getTopMargin());
            report.setLeftMargin(rpf.getLeftMargin());
            report.setRightMargin(rpf.getRightMargin());
            report.setBottomMargin(rpf.getBottomMargin());

            report.setColumnCount(rpf.getColumns());
            // The column width is the usable width split evenly by integer division. Example:
            // width 595, margins 20 and 20 and two columns give 277. A column count of 0 throws
            // ArithmeticException, which the constructor's catch logs.
            int columnWidth = (report.getWidth() - report.getLeftMargin() - report
                    .getRightMargin())
                    / report.getColumnCount();

            report.setColumnWidth(columnWidth);

            report.setColumnSpacing(rpf.getColumnsSpacing());

            report.setIsSummaryNewPage(rpf.isSummaryOnNewPage());
            report.setIsTitleNewPage(rpf.isTitleOnNewPage());

            report.setWhenNoDataType(rpf.getWhenNoDataType());
            report.setPrintOrder(rpf.getPrintOrder());

            report.setReportFormat(rpf.getReportFormat());
            report
                    .setScriptletHandling(0);

            rpf = null;

            return true;
        }
        return false;
    }

    /**
     * 设置参数信息，包括标题、合计项
     */
    @SuppressWarnings("unchecked")
	private void setParamer(boolean isAdv) {

        // 临时变量声明
        IDataSourceField findField = null;

        //删除所有参数
        report.getParameters().removeAllElements();

        // 处理参数
        Vector paras = m_BaseModel.getTitleFields(isAdv);

        // Parameters are rebuilt from scratch: the title fields (the advanced or the standard
        // set), then the summarize fields, each non-prompting and typed by its display type. A
        // null list adds nothing.
        int size = 0;
        if (null != paras) {
            size = paras.size();
        } //不为空时取参数数目

        JRParameter parameter;

        for (int i = 0; i < size; i++) {

            findField = (IDataSourceField) paras.get(i);
            parameter = new JRParameter(findField.getName(), EditType
                    .getClassName(findField.getDisplayType()));
            parameter.setIsForPrompting(false);

            report.addParameter(parameter);
        }

        // 获取合计项
        paras = m_BaseModel.getSummarizeFields();

        if (null == paras) {
            size = 0; //空时取为0				
        } else {
            size = paras.size(); //不为空时取合计数目
        }

        for (int i = 0; i < size; i++) {

            findField = (IDataSourceField) paras.get(i);

            parameter = new JRParameter(findField.getName(), EditType
                    .getClassName(findField.getDisplayType()));
            parameter.setIsForPrompting(false);

            report.addParameter(parameter);
        }

        // 主要用于获取条件变量
        IVisit visit = (IVisit) null;
        // findField ends as the last field added: the last summarize field when that list has
        // entries, otherwise the last title field. Its visit goes to addSystemPara, which gets
        // null when both lists are empty or null.
        if (null != findField) {
            visit = findField.getVisit();
        }

        // 添加系统变量
        addSystemPara(visit);
    }

    /**
     * 设置报表内容，包括标题、组、细节、分页脚等信息
     *
     */
    @SuppressWarnings("unchecked")
	private void setReport() {

        // 设置名称
        report.setName(m_BaseModel.getName());

        // Builds a standard report: parameters, initial bands, the title without border lines,
        // then fields and data bands including the page footer. An exception is logged and leaves
        // the partly built report as it is.
        try {

            // 1. 设置参数
            this.setParamer(false);

            // 2. 设置各种标头项
            InitBand();

            // 3. 处理标题
            this.setTitleBand(false);

            // 增加数据项
            if (!this.setDataBand(0, true)) {
                return; //如果设置数据项错误,直接返回
            }

        } catch (Exception ex) {
            Log.error("setReport", ex);
        }
    }

    /**
     * 根据报表类型生成报表内容
     *
     */
    private void setReportInit() {

        // 设置名称
        report.setName(m_BaseModel.getName());

        // 交叉报表或图片报表
        if (m_BaseModel.getTypeReport() == ModelConstant.REPORTTYPE_CROSS
                || m_BaseModel.getTypeReport() == ModelConstant.REPORTTYPE_IMAGE) {
            // Dispatches by report type. Cross and image reports get only the title and page
            // footer here, and complex reports a label layout with sub-reports. Standard reports
            // get a label layout without sub-report elements when isSubReport holds, and the plain
            // layout otherwise. In every case, the constructor's setColumnWidth call then rebuilds
            // the data bands.
            this.setCrossOrImageReport();
        } else if (m_BaseModel.getTypeReport() == ModelConstant.REPORTTYPE_COMPLEX) { // 带子报表的标签报表

            this.setLabelReport(true);
        } else { // 标准报表形式
            if (m_BaseModel.isSubReport()) { //需要考虑标准报表中的子类

                this.setLabelReport(false);
            } else {
                this.setReport();
            }

        }
    }

    /**
     * 在指定面板中增加子报表元素。
     * @param band
     */
    private int setSubDetailBand(Band band) {

        // Stacks one sub-report element per model sub-report, each as wide as the column, below
        // the band's current content, starting 10 below the band's y location plus its height.
        // Each element is int(16·zoom)+2 high at y+3, and y then advances by that height plus 2.
        // The band grows by int(20·zoom)+4 per sub-report plus 2. Example at zoom 1: two
        // sub-reports are 18 high at y+3 and y+23, and the band grows by 50.
        int tip = 0;

        int x = 0 + report.getLeftMargin() + 10;
        int y = band.getBandYLocation() + 10 + band.getHeight();

        // 子报表数
        int size = m_BaseModel.getSubReportCount();

        int temp = 0;
        int temp2 = 0;

        for (int i = 0; i < size; i++) {

            SubReportItem field = m_BaseModel.getSubReport(i);

            temp = new Double(20 * zoomSize).intValue() + 1;
            temp2 = temp2 + temp;

            temp = new Double(16 * zoomSize).intValue() + 1 + 1;

            // 宽度等于列宽
            addSubReportElement(report.getLeftMargin() + 10, y + 3, report
                    .getColumnWidth(), temp, band, field);

            y = y + temp + 2;

            temp2 = temp2 + 3;
        }

        // 保存字体高度信息
        tip = temp + 1 - band.getHeight();

        // 保持当前高度
        band.setHeight(band.getHeight() + temp2 + 2);

        return tip;
    } // function

    /**
     * 设置子报表位置
     */
    private void setSubReport() {

        // 判断是否包括子报表
        if (!(m_BaseModel instanceof IDataSourceCreateReport)) {
            return;
        }

        // 增加子报表参数
        addSubReportInParameters();

        // 处理细节面板
        Band band = report.getBandByName("detail");
        // The sub-report parameters were added just above, before the elements that name them.
        setSubDetailBand(band);
    }

    /**
     * 统计信息，设置合计面板
     */
    private void setSummaryBand(int tip) {

        // Rebuilds the summary starting from height 0: a totals row when any column has a total
        // model, then label/value pairs for the summarize fields, laid out like the title band.
        // The final height is the recorded column header height plus the current band height plus
        // width plus 10 when summarize fields exist. Without them, it is only the recorded header
        // height, which is 0 when no column has a total.
        Band band = report.getBandByName("summary");
        band.setHeight(0);

        //获取列数
        int size = m_BaseModel.getColumnCount();

        Band temp = report.getBandByName("columnHeader");

        // 考虑多字段合计情况
        int height = 0;
        for (int i = 0; i < size; i++) {

            //获取列信息
            IDataSourceField fieldItem = m_BaseModel.getField(i);

            // Only the first column with a total triggers the row; setDetailBand in model 1 then
            // places every total itself.
            if (fieldItem.getTotalModel() > 0) {

                // 增加合计面板
                this.setDetailBand(tip, band, 1, "", 0);

                height = temp.getHeight();
                break;
            }
        }

        // 获取统计参数
        Vector fields = m_BaseModel.getSummarizeFields();
        if (null == fields) {
            size = 0;
        } else {
            size = fields.size();
        }
        int x = report.getLeftMargin() + 20 + 10;
        // The pairs start 5 below the totals row, or 5 below the band top when there is none.
        int y = band.getBandYLocation() + 10 + band.getHeight() + 5;

        int width = 20;

        for (int i = 0; i < size; i++) {

            IDataSourceField field = (IDataSourceField) fields.get(i);

            if (field.isShow()) {

                // 需要换行
                if (x > report.getColumnWidth() - 200 - report.getLeftMargin()
                        - 10) { // 留有空间
                    x = report.getLeftMargin() + 20 + 10;
                    y = y + 20;
                    width = width + 20;
                }

                //综合
                this.addLableReportElement(x, y, 60, 15, field.getTitle()
                        + ":", field.getField(), band, false, false, false);

                // x advances 62 to the value, which is as wide as the field, and then 130 more, so
                // each pair takes 192 units. Wrapping happens once x passes the column width minus
                // 200 minus the left margin minus 10, adding 20 to y and to width.
                x = x + 62;

                this
                        .addTextFieldElement(
                                x,
                                y,
                                field.getWidth(),
                                15,
                                field.getAlign(),
                                "$P{" + field.getName() + "}",
                                field.getName(),
                                field.getFormat(),
                                EditType.getClassName(field.getDisplayType()),
                                band,
                                false);

                x = x + 130;
            }
        }

        // 设置当前高度
        if (size > 0) {
            // Example: a totals row band of 23, a column header of 45 and two summarize fields
            // without a wrap give 45 + 23 + 20 + 10 = 98. The size test counts hidden fields too,
            // so a list of only hidden fields still adds 30.
            band.setHeight(height + band.getHeight() + width + 10);
        } else {
            band.setHeight(height);
        }
    }

    /**
     * 处理标题
     *
     */
    @SuppressWarnings("unchecked")
	private void setTitleBand(boolean isSubReport) {

        // Places a heading label at left margin + 160 with the column width minus 300 as its
        // width, then label/value pairs for the standard title fields. Each pair has 18-high
        // elements and moves x by 62 and then 130, wrapping when x passes the column width minus
        // 200 minus the left margin minus 10.
        boolean isPageHeader = false;
        String bandName = "title";
        if (isPageHeader) {
            bandName = "pageHeader";
        }

        Band band = report.getBandByName(bandName);

        // The title-field values reference parameters that setParamer(false) declared under the
        // same names before this is called.
        Vector fields = m_BaseModel.getTitleFields(false);

        int size = 0;
        if (null != fields) {
            size = fields.size();
        }

        int x = report.getLeftMargin() + 20 + 10;
        int y = report.getTopMargin() + 10;

        int width = 30;

        this.addLableReportElement(report.getLeftMargin() + 150 + 10,
		        y + 5,
		        report.getColumnWidth() - 300,
		        30,
		        m_BaseModel.getTitle(),
		        m_BaseModel.getName(),
		        band,
		        true,
		        false,
		        false);

        y = y + 35;

        // 有数据项才设置高度
        if (size > 0) {
            width = width + 20;
        }

        for (int i = 0; i < size; i++) {

            IDataSourceField field = (IDataSourceField) fields.get(i);

            if (field.isShow()) {

                // 需要换行
                if (x > report.getColumnWidth() - 200 - report.getLeftMargin()
                        - 10) {
                    // width counts 30 for the heading, 20 when fields exist and 20 per wrap.
                    // Example: one wrap gives 70 and a band 80 high.
                    x = report.getLeftMargin() + 20 + 10;
                    y = y + 20;
                    width = width + 20;
                }

                //综合
                this.addLableReportElement(x, y, 60, 18, field.getTitle()
                        + ":", field.getField(), band, false, false, false);

                x = x + 62;

                this.addTextFieldElement(
                        x,
                        y,
                        100,
                        18,
                        field.getAlign(),
                        "$P{" + field.getName() + "}",
                        field.getName(),
                        field.getFormat(),
                        EditType.getClassName(field.getDisplayType()),
                        band,
                        false);

                x = x + 130;
            }
        }

        // Two vertical lines as high as the band, one at left margin + 10 and one a column width
        // further right, frame the title when isSubReport is true; setLabelReport passes true when
        // the report has no sub-reports.
        if (isSubReport) {

            // 绘制最外层边框
            x = report.getLeftMargin() + 10;
            y = report.getTopMargin() + 10;

            addLineReportElement(x, y, 0, width + 10, band);

            addLineReportElement(x + report.getColumnWidth(), y, 0, width + 10,
                    band);

        }

        // 设置当前高度
        band.setHeight(width + 10);
    }

    /**
     * 设置合计变量。
     * 分组合计变量名格式为：组名_字段名；总合计变量名格式为：Total_字段名
     */
    @SuppressWarnings("unchecked")
	private void setTotalVariables() {

        // 删除所有变量
        report.getVariables().removeAllElements();

        // 获取分组
        Vector groups = m_BaseModel.getReportGroupByVector();

        // All variables are removed and rebuilt: first one per group and total column, then one
        // per total column for the whole report. Example: group Dept and total column Amount give
        // Dept_Amount, reset at each change of Group_Dept, and Total_Amount, reset only per
        // report. setDetailBand refers to these names through $V.
        int size = 0;
        if (null != groups) {
            size = groups.size();
        }

        for (int i = 0; i < size; i++) {

            //获取列数
            int count = m_BaseModel.getColumnCount();
            for (int j = 0; j < count; j++) {

                //获取列信息
                IDataSourceField fieldItem = m_BaseModel.getField(j);
                if (fieldItem.getTotalModel() > 0) {

                    String group = ((IDataSourceField) groups.get(i)).getName();
                    String fieldName = fieldItem.getName();
                    // The name given to the constructor is replaced right after by group_field.
                    JRVariable variable = new JRVariable(fieldName, false);

                    fieldName = group + "_" + fieldName;
                    variable.setName(fieldName);
                    variable.setResetGroup("Group_" + group);
                    variable.setResetType("Group");

                    // A total model of 1 is typed Double, and other models keep the column's
                    // class. ModelConstant.getReportTotal turns the total model into the
                    // calculation.
                    if (fieldItem.getTotalModel() == 1) {
                        variable.setClassType("java.lang.Double");
                    } else { // 如果不是求和，则需要与实际对象类型一致
                        variable.setClassType(EditType.getClassName(fieldItem
                                .getDisplayType()));
                    }

                    variable.setCalculation(ModelConstant.getReportTotal(
                            fieldItem.getTotalModel()));
                    variable.setExpression("$F{" + fieldItem.getName() + "}");

                    report.addVariable(variable);
                }
            }
        }

        // 设置总合统计,放在后面设置
        int count = m_BaseModel.getColumnCount();
        // Report-level totals are added after the group-level ones.
        for (int j = 0; j < count; j++) {

            IDataSourceField fieldItem = m_BaseModel.getField(j);

            if (fieldItem.getTotalModel() > 0) {

                String fieldName = fieldItem.getName();
                JRVariable variable = new JRVariable(fieldName, false);
                fieldName = "Total" + "_" + fieldName;
                variable.setName(fieldName);
                variable.setResetType("Report");

                if (fieldItem.getTotalModel() == 1) { // 求和使用Double类型
                    variable.setClassType("java.lang.Double");
                } else { // 如果不是求和，则需要与实际对象类型一致
                    variable.setClassType(EditType.getClassName(fieldItem
                            .getDisplayType()));
                }

                variable.setCalculation(ModelConstant.getReportTotal(fieldItem
                        .getTotalModel()));
                variable.setExpression("$F{" + fieldItem.getName() + "}");

                report.addVariable(variable);
            }
        }

    }

}
