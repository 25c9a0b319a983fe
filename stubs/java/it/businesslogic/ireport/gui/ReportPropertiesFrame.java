/*
 * Stand-in for classic iReport's it.businesslogic.ireport.gui.ReportPropertiesFrame (iReport is
 * not served by any registry): the page setup dialog of a new report. OK (the default button)
 * gives a dialog result of 0 (JOptionPane.OK_OPTION); closing or Cancel gives CANCEL_OPTION.
 */
package it.businesslogic.ireport.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import it.businesslogic.ireport.util.I18n;

public class ReportPropertiesFrame extends JDialog {
	/** Paper names with their portrait width and height in points. */
	private static final Object[][] FORMATS = { { "A4", 595, 842 }, { "A3", 842, 1190 },
			{ "A5", 420, 595 }, { "B5", 516, 729 }, { "Letter", 612, 792 }, { "Legal", 612, 1008 },
			{ "Custom", 0, 0 } };

	private final JTextField m_name = new JTextField("report1", 20);
	private final JComboBox<String> m_format = new JComboBox<String>();
	private final JSpinner m_width = spinner(595, 1);
	private final JSpinner m_height = spinner(842, 1);
	private final JComboBox<String> m_orientation = new JComboBox<String>(new String[] { "Portrait",
			"Landscape" });
	private final JSpinner m_top = spinner(30, 0);
	private final JSpinner m_bottom = spinner(30, 0);
	private final JSpinner m_left = spinner(20, 0);
	private final JSpinner m_right = spinner(20, 0);
	private final JSpinner m_columns = spinner(1, 1);
	private final JSpinner m_spacing = spinner(0, 0);
	private final JComboBox<String> m_printOrder = new JComboBox<String>(new String[] { "Vertical",
			"Horizontal" });
	private final JComboBox<String> m_whenNoData = new JComboBox<String>(new String[] { "NoPages",
			"BlankPage", "AllSectionsNoDetail", "NoDataSection" });
	private final JCheckBox m_titleNewPage = new JCheckBox();
	private final JCheckBox m_summaryNewPage = new JCheckBox();
	private int m_dialogResult = JOptionPane.CANCEL_OPTION;

	public ReportPropertiesFrame(Frame parent, boolean modal) {
		super(parent, modal);
		boolean zh = "zh".equals(I18n.getCurrentLocale().getLanguage());
		setTitle(zh ? "报表属性" : "Report properties");
		for (Object[] f : FORMATS)
			m_format.addItem((String) f[0]);
		m_format.addActionListener(e -> applyFormat());
		m_orientation.addActionListener(e -> applyFormat());

		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		row(form, zh ? "报表名称" : "Report name", m_name);
		row(form, zh ? "纸张" : "Page format", m_format);
		row(form, zh ? "宽度" : "Width", m_width);
		row(form, zh ? "高度" : "Height", m_height);
		row(form, zh ? "方向" : "Orientation", m_orientation);
		row(form, zh ? "上边距" : "Top margin", m_top);
		row(form, zh ? "下边距" : "Bottom margin", m_bottom);
		row(form, zh ? "左边距" : "Left margin", m_left);
		row(form, zh ? "右边距" : "Right margin", m_right);
		row(form, zh ? "栏数" : "Columns", m_columns);
		row(form, zh ? "栏间距" : "Column spacing", m_spacing);
		row(form, zh ? "打印顺序" : "Print order", m_printOrder);
		row(form, zh ? "无数据时" : "When no data", m_whenNoData);
		row(form, zh ? "标题单独一页" : "Title on a new page", m_titleNewPage);
		row(form, zh ? "合计单独一页" : "Summary on a new page", m_summaryNewPage);

		JButton ok = new JButton(zh ? "确定" : "OK");
		ok.addActionListener(e -> close(JOptionPane.OK_OPTION));
		JButton cancel = new JButton(zh ? "取消" : "Cancel");
		cancel.addActionListener(e -> close(JOptionPane.CANCEL_OPTION));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
	}

	private static JSpinner spinner(int value, int min) {
		return new JSpinner(new SpinnerNumberModel(value, min, 100000, 1));
	}

	private static void row(JPanel form, String label, Component field) {
		form.add(new JLabel(label));
		form.add(field);
	}

	/** A named paper sets the width and height; the longer side follows the orientation. */
	private void applyFormat() {
		Object[] f = FORMATS[m_format.getSelectedIndex()];
		int w = (Integer) f[1] > 0 ? (Integer) f[1] : getReportWidth();
		int h = (Integer) f[2] > 0 ? (Integer) f[2] : getReportHeight();
		if ((w > h) != "Landscape".equals(getOrientation())) {
			int t = w;
			w = h;
			h = t;
		}
		m_width.setValue(w);
		m_height.setValue(h);
	}

	private void close(int result) {
		m_dialogResult = result;
		setVisible(false);
		dispose();
	}

	public int getDialogResult() {
		return m_dialogResult;
	}

	public String getReportName() {
		return m_name.getText().trim();
	}

	public String getReportFormat() {
		return (String) m_format.getSelectedItem();
	}

	public int getReportWidth() {
		return (Integer) m_width.getValue();
	}

	public int getReportHeight() {
		return (Integer) m_height.getValue();
	}

	/** Portrait or Landscape. */
	public String getOrientation() {
		return (String) m_orientation.getSelectedItem();
	}

	public int getTopMargin() {
		return (Integer) m_top.getValue();
	}

	public int getBottomMargin() {
		return (Integer) m_bottom.getValue();
	}

	public int getLeftMargin() {
		return (Integer) m_left.getValue();
	}

	public int getRightMargin() {
		return (Integer) m_right.getValue();
	}

	public int getColumns() {
		return (Integer) m_columns.getValue();
	}

	public int getColumnsSpacing() {
		return (Integer) m_spacing.getValue();
	}

	/** Vertical or Horizontal. */
	public String getPrintOrder() {
		return (String) m_printOrder.getSelectedItem();
	}

	/** NoPages, BlankPage, AllSectionsNoDetail or NoDataSection. */
	public String getWhenNoDataType() {
		return (String) m_whenNoData.getSelectedItem();
	}

	public boolean isTitleOnNewPage() {
		return m_titleNewPage.isSelected();
	}

	public boolean isSummaryOnNewPage() {
		return m_summaryNewPage.isSelected();
	}
}
