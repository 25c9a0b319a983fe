/*
 * Holds the application's colour scheme and one table row height, and copies part of that scheme
 * into Swing's UIManager defaults. Most colours are static fields set by field initialisers and
 * the static block, and static getters read them. The instance setters change those fields. The
 * only instance comes from initColorPlaf(); its constructor calls initColorPLAF(), which makes ten
 * private helpers write the fields into UIDefaults keys grouped by role (normal, panel, other,
 * active, select). The error, mandatory, prohibit, fixed-column, total-row and second table
 * colours are never written to UIManager; they are only read back through the getters.
 */
package com.braleria.model.Util;

import com.braleria.model.panel.Util;

import java.awt.Color;

import javax.swing.UIManager;

public class ColorPLAF {
	/**
	 * Single shared instance, created on the first initColorPlaf() call; until then only the
	 * static getters are usable.
	 */
	private static ColorPLAF myobj;
	private static Color NormalForeColor;
	private static Color NormalBackColor;
	private static Color ErrorForeColor;
	private static Color ErrorBackColor;
	private static Color FixColForeColor = java.awt.Color.white;
	/**
	 * Computed while the class is initialised, through getColor and so through Util.getColor,
	 * before the static block runs.
	 */
	private static Color FixColBackColor = getColor("#CCFFFF", true);
	private static Color SelectForeColor;
	private static Color SelectBackColor;
	private static Color ActiveForeColor;
	private static Color ActiveBackColor;
	private static Color MandatoryForeColor;
	private static Color MandatoryBackColor;
	private static Color TotalRowForeColor = java.awt.Color.BLACK;
	private static Color TotalRowBackColor = getColor("#CCCCFF", true);
	private static Color prohibitForeColor;
	private static Color prohibitBackColor;
	/**
	 * Unlike most colours these are per-instance fields, so they exist only once initColorPlaf()
	 * has built the object; the constructor gives them their starting values.
	 */
	private Color otherForegroundColor;
	private Color otherBackgroundColor;
	private Color panelForegroundColor = Color.BLACK;
	private static Color panelBackgroundColor;
	private static Color tableBackColor2 = new Color(0xFFFFCC);
	/**
	 * Stored and returned here but not applied to any component or UIManager key in this class;
	 * callers read it through getTableRowHeight().
	 */
	private static int tableRowHeight = 25;
	private Color disabledForeColor;

	static {
		// Runs after the field initialisers above in textual order, giving the remaining static
		// colours their defaults before any getter or helper can read them.
		prohibitBackColor = getColor("#CCCFFF", true);
		prohibitForeColor = java.awt.Color.RED;
		MandatoryBackColor = getColor("#FFCCFF", true);
		MandatoryForeColor = java.awt.Color.BLUE;
		NormalForeColor = java.awt.Color.BLACK;
		NormalBackColor = java.awt.Color.WHITE;
		ErrorBackColor = java.awt.Color.RED;
		ErrorForeColor = java.awt.Color.BLACK;
		ActiveForeColor = java.awt.Color.BLUE;
		ActiveBackColor = java.awt.Color.MAGENTA;
		SelectForeColor = java.awt.Color.BLACK;
		SelectBackColor = java.awt.Color.MAGENTA;
		panelBackgroundColor = Color.LIGHT_GRAY;
		// Leaves the instance unset, so initColorPlaf() builds it lazily.
		myobj = null;
	}

	/**
	 * Private, so initColorPlaf() is the only way to obtain an instance.
	 */
	private ColorPLAF() {
		otherForegroundColor = Color.BLACK;
		otherBackgroundColor = Color.LIGHT_GRAY;
		disabledForeColor = Color.GRAY;
		// Must come after the three assignments above: the helpers put the instance fields into
		// UIDefaults, and UIDefaults.put with a null value removes the key instead of storing a
		// colour.
		initColorPLAF();
	}

	public static Color getBackField_Error() {
		return ErrorBackColor;
	}

	/**
	 * Returns ActiveBackColor, the same colour that setActiveBackColor() writes to the
	 * *.inactiveBackground and *.focus keys.
	 */
	public static Color getBackField_Inactive() {
		return ActiveBackColor;
	}

	public static Color getBackField_Mandatory() {
		return MandatoryBackColor;
	}

	public static Color getBackField_Normal() {
		return NormalBackColor;
	}

	public static Color getBackField_Prohibit() {
		return prohibitBackColor;
	}

	/**
	 * Instance getter, so callers need the object from initColorPlaf() rather than a static call.
	 */
	public Color getBackOtherColor() {
		Color.decode("55555");
		return otherBackgroundColor;
	}

	public static Color getBackPanelColor() {
		return panelBackgroundColor;
	}

	public static java.awt.Color getColBackField_Fix() {
		return FixColBackColor;
	}

	public static java.awt.Color getColForeField_Fix() {
		return FixColForeColor;
	}

	/**
	 * Turns a colour string into a Color with a fallback for blank input. For example, getColor("
	 * ", true) trims to length 0 and returns white, and getColor("null", false) matches
	 * case-insensitively and returns black.
	 */
	private static Color getColor(String color, boolean isBg) {
		if (null == color || color.trim().length() == 0 || color.equalsIgnoreCase("null")) {
			if (isBg)
				return java.awt.Color.white;
			return java.awt.Color.BLACK;
		}
		// Any non-blank string goes to Util.getColor unchanged, so what a malformed value returns
		// depends on that method.
		Color value = Util.getColor(color);
		return value;
	}

	/**
	 * disabledForeColor is only returned here; no UIManager key is set from it.
	 */
	public Color getForeDisableColor() {
		return disabledForeColor;
	}

	public static Color getForeField_Error() {
		return ErrorForeColor;
	}

	public static Color getForeField_Inactive() {
		return ActiveForeColor;
	}

	public static Color getForeField_Mandatory() {
		return MandatoryForeColor;
	}

	public static Color getForeField_Normal() {
		return NormalForeColor;
	}

	public static Color getForeField_Prohibit() {
		return prohibitForeColor;
	}

	public Color getForePanelColor() {
		return panelForegroundColor;
	}

	public Color getOtherForeColor() {
		return otherForegroundColor;
	}

	public static Color getRowBackTotal() {
		return TotalRowBackColor;
	}

	public static Color getRowForeTotal() {
		return TotalRowForeColor;
	}

	public static java.awt.Color getSelectBack() {
		return SelectBackColor;
	}

	public static java.awt.Color getSelectFore() {
		return SelectForeColor;
	}

	public static Color getTableBack2() {
		return tableBackColor2;
	}

	/**
	 * Static, so the value is shared no matter which instance's settableRowHeight last changed it.
	 */
	public static int getTableRowHeight() {
		return tableRowHeight;
	}

	/**
	 * Public, so it can be called again after the setters to publish new values. None of the ten
	 * helpers writes a key that another helper writes, so their order does not change the result.
	 */
	public void initColorPLAF() {
		setOtherForeColor();
		setOtherBackColor();
		setPanelForeColor();
		setPanelBackColor();
		setNormalForeColor();
		setNormalBackColor();
		setActiveForeColor();
		setActiveBackColor();
		setSelectForeColor();
		setSelectBackColor();
	}

	/**
	 * The first call constructs the instance and so publishes the defaults once. Later calls
	 * return the same object and publish nothing, so setters called after that need an explicit
	 * initColorPLAF() to reach UIManager.
	 */
	public static ColorPLAF initColorPlaf() {
		if (myobj == null)
			myobj = new ColorPLAF();
		return myobj;
	}

	/**
	 * The no-argument private overload publishes the stored colour. The public one-argument
	 * overload below only stores a colour, and the two are easy to confuse.
	 */
	private void setActiveBackColor() {
		UIManager.getDefaults().put("Slider.focus", ActiveBackColor);
		UIManager.getDefaults().put("ToggleButton.focus", ActiveBackColor);
		UIManager.getDefaults().put("Button.focus", ActiveBackColor);
		UIManager.getDefaults().put("CheckBox.focus", ActiveBackColor);
		UIManager.getDefaults().put("RadioButton.focus", ActiveBackColor);
		UIManager.getDefaults().put("TabbedPane.focus", ActiveBackColor);
		UIManager.getDefaults().put("TextField.inactiveBackground", ActiveBackColor);
		UIManager.getDefaults().put("ToolTip.inactiveBackground", ActiveBackColor);
		UIManager.getDefaults().put("PasswordField.inactiveBackground", ActiveBackColor);
		UIManager.getDefaults().put("Table.inactiveBackground", ActiveBackColor);
	}

	/**
	 * Although an instance method, it writes a static field, so the static getters see the new
	 * value at once, but UIManager does not until initColorPLAF() runs.
	 */
	public void setActiveBackColor(Color value) {
		ActiveBackColor = value;
	}

	private void setActiveForeColor() {
		UIManager.getDefaults().put("TextArea.inactiveForeground", ActiveForeColor);
		UIManager.getDefaults().put("TextField.inactiveForeground", ActiveForeColor);
		UIManager.getDefaults().put("TextPane.inactiveForeground", ActiveForeColor);
		UIManager.getDefaults().put("ToolTip.inactiveForeground", ActiveForeColor);
		UIManager.getDefaults().put("PasswordField.inactiveForeground", ActiveForeColor);
		UIManager.getDefaults().put("Table.focusCellForeground", ActiveForeColor);
	}

	public void setActiveForeColor(Color value) {
		ActiveForeColor = value;
	}

	public void setDisabledForeColor(Color value) {
		disabledForeColor = value;
	}

	/**
	 * Error, mandatory, prohibit, fixed-column and total-row colours have no publishing helper;
	 * changing them affects only what the static getters return.
	 */
	public void setErrorBackColor(Color value) {
		ErrorBackColor = value;
	}

	public void setErrorForeColor(Color value) {
		ErrorForeColor = value;
	}

	/**
	 * Replaces the value first computed by getColor during class initialisation.
	 */
	public void setFixColBackColor(java.awt.Color value) {
		FixColBackColor = value;
	}

	public void setFixColForeColor(java.awt.Color value) {
		FixColForeColor = value;
	}

	public void setMandatoryBackColor(Color value) {
		MandatoryBackColor = value;
	}

	public void setMandatoryForeColor(Color value) {
		MandatoryForeColor = value;
	}

	/**
	 * Background for input and data components such as text fields, tables, lists and trees.
	 */
	private void setNormalBackColor() {
		UIManager.getDefaults().put("ComboBox.background", NormalBackColor);
		UIManager.getDefaults().put("Label.background", NormalBackColor);
		UIManager.getDefaults().put("List.background", NormalBackColor);
		UIManager.getDefaults().put("PasswordField.background", NormalBackColor);
		UIManager.getDefaults().put("RadioButton.background", NormalBackColor);
		UIManager.getDefaults().put("TextArea.background", NormalBackColor);
		UIManager.getDefaults().put("Table.background", NormalBackColor);
		UIManager.getDefaults().put("TextField.background", NormalBackColor);
		UIManager.getDefaults().put("Tree.background", NormalBackColor);
		UIManager.getDefaults().put("Tree.textBackground", NormalBackColor);
	}

	public void setNormalBackColor(Color value) {
		NormalBackColor = value;
	}

	/**
	 * Foreground for buttons, labels, input fields, tables and trees; these are the same widgets
	 * as the normal background set, plus buttons and check boxes.
	 */
	private void setNormalForeColor() {
		UIManager.getDefaults().put("Button.foreground", NormalForeColor);
		UIManager.getDefaults().put("CheckBox.foreground", NormalForeColor);
		UIManager.getDefaults().put("ComboBox.foreground", NormalForeColor);
		UIManager.getDefaults().put("Label.foreground", NormalForeColor);
		UIManager.getDefaults().put("List.foreground", NormalForeColor);
		UIManager.getDefaults().put("PasswordField.foreground", NormalForeColor);
		UIManager.getDefaults().put("TextArea.foreground", NormalForeColor);
		UIManager.getDefaults().put("Table.foreground", NormalForeColor);
		UIManager.getDefaults().put("RadioButton.foreground", NormalForeColor);
		UIManager.getDefaults().put("Tree.textForeground", NormalForeColor);
		UIManager.getDefaults().put("Tree.foreground", NormalForeColor);
		UIManager.getDefaults().put("TextField.foreground", NormalForeColor);
	}

	public void setNormalForeColor(Color value) {
		NormalForeColor = value;
	}

	/**
	 * Background for menus, tool tips, sliders, spinners, scroll bars and similar components,
	 * taken from the instance field otherBackgroundColor.
	 */
	private void setOtherBackColor() {
		UIManager.getDefaults().put("ProgressBar.background", otherBackgroundColor);
		UIManager.getDefaults().put("Menu.background", otherBackgroundColor);
		UIManager.getDefaults().put("MenuBar.background", otherBackgroundColor);
		UIManager.getDefaults().put("ColorChooser.background", otherBackgroundColor);
		UIManager.getDefaults().put("MenuItem.background", otherBackgroundColor);
		UIManager.getDefaults().put("PopupMenu.background", otherBackgroundColor);
		UIManager.getDefaults().put("RadioButtonMenuItem.background", otherBackgroundColor);
		UIManager.getDefaults().put("ToggleButton.background", otherBackgroundColor);
		UIManager.getDefaults().put("ToolTip.background", otherBackgroundColor);
		UIManager.getDefaults().put("Slider.background", otherBackgroundColor);
		UIManager.getDefaults().put("Spinner.background", otherBackgroundColor);
		UIManager.getDefaults().put("ScrollBar.background", otherBackgroundColor);
		UIManager.getDefaults().put("Separator.background", otherBackgroundColor);
		UIManager.getDefaults().put("CheckBoxMenuItem.background", otherBackgroundColor);
		UIManager.getDefaults().put("TabbedPane.tabAreaBackground", otherBackgroundColor);
	}

	public void setOtherBackgroundColor(Color value) {
		otherBackgroundColor = value;
	}

	private void setOtherForeColor() {
		UIManager.getDefaults().put("CheckBoxMenuItem.foreground", otherForegroundColor);
		UIManager.getDefaults().put("ColorChooser.foreground", otherForegroundColor);
		UIManager.getDefaults().put("MenuItem.foreground", otherForegroundColor);
		UIManager.getDefaults().put("MenuBar.foreground", otherForegroundColor);
		UIManager.getDefaults().put("Menu.foreground", otherForegroundColor);
		UIManager.getDefaults().put("RadioButtonMenuItem.foreground", otherForegroundColor);
		UIManager.getDefaults().put("ScrollBar.foreground", otherForegroundColor);
		UIManager.getDefaults().put("Slider.foreground", otherForegroundColor);
		UIManager.getDefaults().put("PopupMenu.foreground", otherForegroundColor);
		UIManager.getDefaults().put("ProgressBar.foreground", otherForegroundColor);
		UIManager.getDefaults().put("Separator.foreground", otherForegroundColor);
		UIManager.getDefaults().put("Spinner.foreground", otherForegroundColor);
		UIManager.getDefaults().put("ToggleButton.foreground", otherForegroundColor);
		UIManager.getDefaults().put("ToolBar.foreground", otherForegroundColor);
		UIManager.getDefaults().put("ToolTip.foreground", otherForegroundColor);
	}

	public void setOtherForegroundColor(Color value) {
		otherForegroundColor = value;
	}

	/**
	 * Background for containers and some buttons, taken from the static panelBackgroundColor.
	 */
	private void setPanelBackColor() {
		UIManager.getDefaults().put("TableHeader.background", panelBackgroundColor);
		UIManager.getDefaults().put("Button.background", panelBackgroundColor);
		UIManager.getDefaults().put("CheckBox.background", panelBackgroundColor);
		UIManager.getDefaults().put("ScrollPane.background", panelBackgroundColor);
		// OptionPane.background takes otherBackgroundColor, not panelBackgroundColor, so
		// setOtherBackgroundColor() is the setter that controls it.
		UIManager.getDefaults().put("OptionPane.background", otherBackgroundColor);
		UIManager.getDefaults().put("Panel.background", panelBackgroundColor);
		UIManager.getDefaults().put("TabbedPane.background", panelBackgroundColor);
		UIManager.getDefaults().put("TextPane.background", panelBackgroundColor);
		UIManager.getDefaults().put("Viewport.background", panelBackgroundColor);
		UIManager.getDefaults().put("SplitPane.background", panelBackgroundColor);
	}

	public void setPanelBackgroundColor(Color value) {
		panelBackgroundColor = value;
	}

	/**
	 * Reads the instance field panelForegroundColor, which starts as black from its field
	 * initialiser.
	 */
	private void setPanelForeColor() {
		UIManager.getDefaults().put("TableHeader.foreground", panelForegroundColor);
		UIManager.getDefaults().put("ScrollPane.foreground", panelForegroundColor);
		UIManager.getDefaults().put("OptionPane.foreground", panelForegroundColor);
		UIManager.getDefaults().put("Panel.foreground", panelForegroundColor);
		UIManager.getDefaults().put("TabbedPane.foreground", panelForegroundColor);
		UIManager.getDefaults().put("TextPane.foreground", panelForegroundColor);
		UIManager.getDefaults().put("Viewport.foreground", panelForegroundColor);
	}

	public void setPanelForegroundColor(Color value) {
		panelForegroundColor = value;
	}

	public void setProhibitBackColor(Color value) {
		prohibitBackColor = value;
	}

	public void setProhibitForeColor(Color value) {
		prohibitForeColor = value;
	}

	/**
	 * Selection backgrounds for lists, menus, text components, trees and tables, plus the *.select
	 * keys of toggle buttons, check boxes, radio buttons and tabbed panes.
	 */
	private void setSelectBackColor() {
		UIManager.getDefaults().put("ToggleButton.select",
				SelectBackColor);
		UIManager.getDefaults().put("CheckBox.select",
				SelectBackColor);
		UIManager.getDefaults().put("RadioButton.select",
				SelectBackColor);
		UIManager.getDefaults().put("TabbedPane.select", SelectBackColor);
		UIManager.getDefaults().put("CheckBoxMenuItem.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("ComboBox.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("List.selectionBackground", SelectBackColor);
		UIManager.getDefaults().put("Menu.selectionBackground", SelectBackColor);
		UIManager.getDefaults().put("MenuItem.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("PasswordField.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("ProgressBar.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("RadioButtonMenuItem.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("Tree.selectionBackground", SelectBackColor);
		UIManager.getDefaults().put("TextPane.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("TextField.selectionBackground",
				SelectBackColor);
		UIManager.getDefaults().put("Table.selectionBackground", SelectBackColor);
		UIManager.getDefaults().put("TextArea.selectionBackground",
				SelectBackColor);
	}

	public void setSelectBackColor(Color value) {
		SelectBackColor = value;
	}

	/**
	 * Selection foregrounds for the same kinds of components; it has no *.select keys, so toggle
	 * buttons, check boxes and radio buttons get no selection foreground here.
	 */
	private void setSelectForeColor() {
		UIManager.getDefaults().put("CheckBoxMenuItem.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("List.selectionForeground", SelectForeColor);
		UIManager.getDefaults().put("ComboBox.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("Menu.selectionForeground", SelectForeColor);
		UIManager.getDefaults().put("MenuItem.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("PasswordField.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("ProgressBar.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("RadioButtonMenuItem.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("TextPane.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("Tree.selectionForeground", SelectForeColor);
		UIManager.getDefaults().put("Table.selectionForeground", SelectForeColor);
		UIManager.getDefaults().put("TextArea.selectionForeground",
				SelectForeColor);
		UIManager.getDefaults().put("TextField.selectionForeground",
				SelectForeColor);
	}

	public void setSelectForeColor(Color value) {
		SelectForeColor = value;
	}

	/**
	 * Total-row colours are static and are read only through getRowBackTotal() and
	 * getRowForeTotal().
	 */
	public void setTotalRowBackColor(Color value) {
		TotalRowBackColor = value;
	}

	public void setTotalRowForeColor(Color value) {
		TotalRowForeColor = value;
	}

	// Setting: backcolor of table

	public void settableBackColor2(Color value) {
		// Only updates the static field returned by getTableBack2(); no UIManager key depends on
		// it.
		tableBackColor2 = value;
	}

	/**
	 * Any int is accepted as it stands, with no check for zero or negative heights.
	 */
	public void settableRowHeight(int value) {
		tableRowHeight = value;
	}
}
