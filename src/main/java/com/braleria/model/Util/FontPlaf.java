/*
 * Sets up the fonts of a Swing interface. One shared object, built on first request, holds the
 * menu, label and system fonts, while the edit and title fonts belong to the class and are set
 * when it loads. Building the object pushes the menu, edit and label fonts into the UIManager
 * defaults under groups of component keys, so components created afterwards pick them up. The Font
 * setters only replace the stored values, and nothing reaches UIManager again until initFontPlaf2
 * runs. initPlaf is a separate entry point that hands off to PLAFFile.
 */
package com.braleria.model.Util;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontPlaf
{

    private static Font EditFont;
    private Font labFont;
    private Font menuFont;
    private static FontPlaf myobj = null;
    private Font sysFont;
    private static Font titleFont;

    /**
     * Runs once at class load, before any instance exists, so getEditFont and getTitleFont return
     * a font even if getFontPlaf is never called. Style 0 is Font.PLAIN. FontUIResource marks the
     * font as a look-and-feel resource, which a look-and-feel install may replace.
     */
    static 
    {
        EditFont = new FontUIResource("\u5B8B\u4F53", 0, 12);
        titleFont = new FontUIResource("\u5B8B\u4F53", 0, 18);
    }

    /**
     * Private, so getFontPlaf is the only way to get an instance. The three fields must be set
     * before initFontPlaf2, because it publishes their current values.
     */
    private FontPlaf()
    {
        menuFont = new FontUIResource("\u5B8B\u4F53", 0, 12);
        labFont = new FontUIResource("\u5B8B\u4F53", 0, 12);
        sysFont = new FontUIResource("\u5B8B\u4F53", 0, 8);
        initFontPlaf2();
    }

    public static Font getEditFont()
    {
        return EditFont;
    }

    public static FontPlaf getFontPlaf()
    {
        // Lazily creates the single instance, and that first call is what applies the fonts to
        // UIManager.
        if(myobj == null)
            myobj = new FontPlaf();
        return myobj;
    }

    public Font getLabFont()
    {
        return labFont;
    }

    public Font getMenuFont()
    {
        return menuFont;
    }

    public Font getSysFont()
    {
        return sysFont;
    }

    public static Font getTitleFont()
    {
        return titleFont;
    }

    /**
     * Public so a caller can publish the fonts again after using the setters. The four groups
     * write distinct keys, so the order of these calls does not change the result.
     */
    public void initFontPlaf2()
    {
        setMenuFont();
        setEditFont();
        setLabFont();
        setSysFont();
    }

    public static void initPlaf()
    {
        PLAFFile.initProperties();
    }

    private void setEditFont()
    {
        UIManager.getDefaults().put("ComboBox.font", EditFont);
        UIManager.getDefaults().put("EditorPane.font", EditFont);
        UIManager.getDefaults().put("FormattedTextField.font", EditFont);
        UIManager.getDefaults().put("PasswordField.font", EditFont);
        UIManager.getDefaults().put("TextArea.font", EditFont);
        UIManager.getDefaults().put("TextField.font", EditFont);
        UIManager.getDefaults().put("List.font", EditFont);
        UIManager.getDefaults().put("Table.font", EditFont);
    }

    public void setEditFont(Font font)
    {
        EditFont = font;
    }

    private void setLabFont()
    {
        UIManager.getDefaults().put("Label.font", labFont);
        UIManager.getDefaults().put("CheckBox.font", labFont);
        UIManager.getDefaults().put("TitledBorder.font", labFont);
        UIManager.getDefaults().put("Tree.font", labFont);
        UIManager.getDefaults().put("TabbedPane.font", labFont);
        UIManager.getDefaults().put("TextPane.font", labFont);
        UIManager.getDefaults().put("ToolTip.font", labFont);
        UIManager.getDefaults().put("Viewport.font", labFont);
        UIManager.getDefaults().put("OptionPane.font", labFont);
        UIManager.getDefaults().put("Panel.font", labFont);
        UIManager.getDefaults().put("ColorChooser.font", labFont);
    }

    public void setLabFont(Font font)
    {
        labFont = font;
    }

    private void setMenuFont()
    {
        UIManager.getDefaults().put("Button.font", menuFont);
        UIManager.getDefaults().put("MenuBar.font", menuFont);
        UIManager.getDefaults().put("MenuItem.font", menuFont);
        UIManager.getDefaults().put("MenuItem.acceleratorFont", menuFont);
        UIManager.getDefaults().put("Menu.font", menuFont);
        UIManager.getDefaults().put("Menu.acceleratorFont", menuFont);
        UIManager.getDefaults().put("CheckBoxMenuItem.font", menuFont);
        UIManager.getDefaults().put("CheckBoxMenuItem.acceleratorFont", menuFont);
        UIManager.getDefaults().put("PopupMenu.font", menuFont);
        UIManager.getDefaults().put("RadioButtonMenuItem.acceleratorFont", menuFont);
        UIManager.getDefaults().put("RadioButtonMenuItem.font", menuFont);
    }

    public void setMenuFont(Font font)
    {
        menuFont = font;
    }

    /**
     * These keys receive labFont, not sysFont, so a new label font also reaches them on the next
     * initFontPlaf2.
     */
    private void setSysFont()
    {
        UIManager.getDefaults().put("DesktopIcon.font", labFont);
        UIManager.getDefaults().put("ProgressBar.font", labFont);
        UIManager.getDefaults().put("ScrollPane.font", labFont);
        UIManager.getDefaults().put("RadioButton.font", labFont);
        UIManager.getDefaults().put("Spinner.font", labFont);
        UIManager.getDefaults().put("ToggleButton.font", labFont);
        UIManager.getDefaults().put("ToolBar.font", labFont);
        UIManager.getDefaults().put("InternalFrame.titleFont", labFont);
    }

    public void setSysFont(Font font)
    {
        sysFont = font;
    }

    /**
     * titleFont is not written to any UIManager key here, so callers see it only through
     * getTitleFont.
     */
    public void setTitleFont(Font font)
    {
        titleFont = font;
    }

}
