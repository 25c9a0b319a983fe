/*
 * A one-row status bar that shows, left to right, business date, user name, start time, a message,
 * the row counter, the current operation and the company. Values kept per panel live in an
 * AhStatusModel, and the labels mirror them. The row and operation setters update the model and
 * then rewrite the label, while setFunction and setSystemName update only the model. Date, user,
 * company and start time are filled once, during construction.
 */
package com.braleria.model.panel;

import com.braleria.model.baseGui.ABorder;
import com.braleria.model.baseGui.FPanel;
import com.braleria.model.dataModel.AhStatusModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class StatusPanel extends FPanel {

	/**
	 * Per-panel state; user name, company and business date are read through static AhStatusModel
	 * accessors instead.
	 */
	private AhStatusModel statusModel = new AhStatusModel();

	private JLabel totalAndSelectedLine = new JLabel();

	private JLabel messageLab = new JLabel();

	private JLabel operationLab = new JLabel();

	private JLabel startTimeLab = new JLabel();

	private JLabel userNameLab = new JLabel();

	private JLabel accountTimeLab = new JLabel();

	private JLabel companyLab = new JLabel();

	/**
	 * Exceptions thrown while building the layout are swallowed, so the bar may be left partly
	 * built; the name is set either way.
	 */
	public StatusPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {

		}
		this.setName("statusBar");
	}
	protected void finalize() throws Throwable {
		statusModel = null;totalAndSelectedLine = null;messageLab = null;
		operationLab = null;startTimeLab = null;userNameLab = null;
		accountTimeLab = null; companyLab = null;
		super.finalize();
	}
	public String getImageName(){
		return "StatusPanel";
	}
	/**
	 * All labels share one border instance and stay non-opaque. Only the message label has no
	 * preferred width, a fill of BOTH and a weight x of 1, so it takes all extra width while the
	 * others keep fixed widths.
	 */
	private void jbInit() throws Exception {

		Border border = ABorder.getABorder();
		totalAndSelectedLine.setBorder(border);
		totalAndSelectedLine.setHorizontalAlignment(SwingConstants.LEFT);
		totalAndSelectedLine.setForeground(Color.blue);
		totalAndSelectedLine.setPreferredSize(new Dimension(100, 20));
		totalAndSelectedLine.setOpaque(false);

		messageLab.setBorder(border);
		messageLab.setHorizontalAlignment(SwingConstants.LEFT);
		messageLab.setForeground(Color.blue);
		messageLab.setOpaque(false);
		
		startTimeLab.setBorder(border);
		startTimeLab.setHorizontalAlignment(SwingConstants.LEFT);
		startTimeLab.setPreferredSize(new Dimension(55, 20));
		startTimeLab.setForeground(Color.blue);
		startTimeLab.setOpaque(false);
		
		userNameLab.setBorder(border);
		userNameLab.setHorizontalAlignment(SwingConstants.LEFT);
		userNameLab.setPreferredSize(new Dimension(60, 20));
		userNameLab.setOpaque(false);
		
		accountTimeLab.setBorder(border);
		accountTimeLab.setHorizontalAlignment(SwingConstants.LEFT);
		accountTimeLab.setPreferredSize(new Dimension(65, 20));
		accountTimeLab.setOpaque(false);

		companyLab.setBorder(border);
		companyLab.setHorizontalAlignment(SwingConstants.LEFT);
		companyLab.setPreferredSize(new Dimension(55, 20));
		companyLab.setOpaque(false);

		operationLab.setBorder(border);
		operationLab.setHorizontalAlignment(SwingConstants.LEFT);
		operationLab.setPreferredSize(new Dimension(90, 20));
		operationLab.setForeground(Color.blue);
		operationLab.setOpaque(false);

		GridBagLayout mainLayout = new GridBagLayout();
		this.setLayout(mainLayout);

		this.add(accountTimeLab, new GridBagConstraints(1, 0, 1, 0, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(userNameLab, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(startTimeLab, new GridBagConstraints(3, 0, 1, 0, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(messageLab, new GridBagConstraints(4, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(totalAndSelectedLine, new GridBagConstraints(5, 0, 1, 0, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(operationLab, new GridBagConstraints(6, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(companyLab, new GridBagConstraints(7, 0, 1, 0, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		// Runs after the labels are added. The message and row counter labels start empty.
		setLabValue();
	}

	/**
	 * Delegates to the status model; the panel holds no log state of its own.
	 */
	public void saveLog() {
		statusModel.saveLog();
	}

	public void setFunction(String value) {
		statusModel.setFunctionName(value);
	}

	private String totalAndSelected2 = ""; 
	private void setLabValue() {

		SimpleDateFormat m_DataFormat = new SimpleDateFormat("HH:mm:ss");
		String startTimeString = m_DataFormat.format(statusModel.getStartTime());
		
		m_DataFormat = new SimpleDateFormat("yyyy-MM-dd");
		String accountString = m_DataFormat.format(AhStatusModel.getBusinessDate());
		
		startTimeLab.setText(startTimeString);
		userNameLab.setText(AhStatusModel.getUserName());
		accountTimeLab.setText(accountString);
		companyLab.setText(AhStatusModel.getCompany());
		
		operationLab.setText(statusModel.getOperation());
		
		m_DataFormat = null;
	}

	public void setMessage(String value) {
		messageLab.setText(value);
	}

	public void setOperation(String value) {
		statusModel.setOperation(value);
		operationLab.setText(value);
	}

	/**
	 * Stores the selected row in the model, then rebuilds the counter text. The text is a buffer
	 * begun with the model's selected line, followed by a slash, the total and the suffix.
	 */
	public void setSelectedRow(int value) {
		statusModel.setSelectedLine(value);
		String temp = new StringBuffer(statusModel.getSelectedLine()).append("/").append(
				statusModel.getTotalLine()).append(totalAndSelected2).toString();
				
		totalAndSelectedLine.setText(temp);
	}

	public void setSystemName(String value) {
		statusModel.setSystemName(value);
	}

	/**
	 * The suffix shows only at the next setSelectedRow or setTotalRow call, because neither the
	 * label nor the model is touched here.
	 */
	public void setTotalAndSelectedLine2(String value) {
		this.totalAndSelected2 = value;
	}

	/**
	 * Repeats the counter rebuild from setSelectedRow after storing the new total.
	 */
	public void setTotalRow(int value) {
		statusModel.setTotalLine(value);
		String temp = new StringBuffer(statusModel.getSelectedLine()).append("/").append(
				statusModel.getTotalLine()).append(totalAndSelected2).toString();
		
		totalAndSelectedLine.setText(temp);
	}
}
