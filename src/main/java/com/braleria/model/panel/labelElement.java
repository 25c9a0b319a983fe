/*
 * A JLabel used as an editable element, exposing its bounds as separate x, y, width and height
 * properties. When m_isLab is set, setText appends a colon, setIsLab adds or strips that colon in
 * the current text, and setIsTitle clears the flag. Each position or size setter rebuilds the
 * bounds rectangle, keeping the other three values.
 */
package com.braleria.model.panel;

import java.awt.Rectangle;

import javax.swing.JLabel;

public class labelElement extends JLabel implements IEditElement {
	/**
	 * Starts false, but every constructor sets it to true.
	 */
	private boolean m_isLab = false;

	private boolean m_isTitle = false;

	/**
	 * A zero width or height replaces both with 100, e.g. (10, 20, 0, 50) gives bounds 10, 20,
	 * 100, 100; because this() sets m_isLab, the text shows "Image:".
	 */
	public labelElement(int x, int y, int width, int height) {
		this();
		if (0 == width || 0 == height) {
			width = 100;
			height = 100;
		}
		this.setBounds(x, y, width, height);
		this.setText("Image");

	}

	public labelElement(String text) {
		// m_isLab is set only after super runs, so the text given here gets no colon, unlike later
		// setText calls.
		super(text);
		m_isLab = true;
	}

	public labelElement() {
		m_isLab = true;
	}

	public int getHeight() {
		Rectangle rectangel = getBounds();
		return new Double(rectangel.getHeight()).intValue();
	}

	public int getTabIndex() {
		return 0;
	}

	public int getWidth() {
		Rectangle rectangel = getBounds();
		return new Double(rectangel.getWidth()).intValue();
	}

	public int getX() {
		Rectangle rectangel = getBounds();
		return new Double(rectangel.getX()).intValue();
	}

	public int getY() {
		Rectangle rectangel = getBounds();
		return new Double(rectangel.getY()).intValue();
	}

	public boolean isLab() {

		return m_isLab;
	}

	public boolean isTitle() {
		return m_isTitle;
	}

	/**
	 * Keeps x, y and width from the current bounds and replaces only the height; setWidth, setX
	 * and setY follow the same pattern.
	 */
	public void setHeight(int height) {
		Rectangle rectangel = getBounds();
		Rectangle txtRectangel = null;
		int x = new Double(rectangel.getX()).intValue();
		int y = new Double(rectangel.getY()).intValue();
		int width = new Double(rectangel.getWidth()).intValue();
		txtRectangel = new Rectangle(x, y, width, height);
		this.setBounds(txtRectangel);
	}

	/**
	 * Expects non-null text. A colon after the first character counts as already present; e.g.
	 * "Name" becomes "Name:" when true. super.setText is used so the overriding setText adds no
	 * second colon.
	 */
	public void setIsLab(boolean value) {
		m_isLab = value;
		String title = this.getText();
		int index = title.indexOf(":");
		if (value == true) {
			if (index > 0)
				return;
			title = new StringBuffer().append(title).append(":").toString();
		} else {
			if (index < 0)
				return;
			// Cuts at the first colon, so "A:B:" becomes "A".
			title = title.substring(0, index);
		}
		super.setText(title);
	}

	/**
	 * Turning the title on clears m_isLab but leaves any colon already in the text; turning it off
	 * does not restore m_isLab.
	 */
	public void setIsTitle(boolean value) {
		if (value == true)
			m_isLab = false;
		m_isTitle = value;
	}

	/**
	 * Tab index is not stored; getTabIndex always returns 0.
	 */
	public void setTabIndex(int value) {

	}

	public void setText(String value) {
		String text = value;
		// Appends on every call while the flag is set, so passing "Name:" yields "Name::".
		if (m_isLab) {
			text = new StringBuffer().append(text).append(":").toString();

		}
		super.setText(text);
	}

	public void setWidth(int width) {
		Rectangle rectangel = getBounds();
		Rectangle txtRectangel = null;
		int x = new Double(rectangel.getX()).intValue();
		int y = new Double(rectangel.getY()).intValue();
		int height = new Double(rectangel.getHeight()).intValue();
		txtRectangel = new Rectangle(x, y, width, height);
		this.setBounds(txtRectangel);
	}

	public void setX(int x) {
		Rectangle rectangel = getBounds();
		Rectangle txtRectangel = null;
		int y = new Double(rectangel.getY()).intValue();
		int width = new Double(rectangel.getWidth()).intValue();
		int height = new Double(rectangel.getHeight()).intValue();
		txtRectangel = new Rectangle(x, y, width, height);
		this.setBounds(txtRectangel);
	}

	public void setY(int y) {
		Rectangle rectangel = getBounds();
		Rectangle txtRectangel = null;
		int x = new Double(rectangel.getX()).intValue();
		int width = new Double(rectangel.getWidth()).intValue();
		int height = new Double(rectangel.getHeight()).intValue();
		txtRectangel = new Rectangle(x, y, width, height);
		this.setBounds(txtRectangel);

	}

}
