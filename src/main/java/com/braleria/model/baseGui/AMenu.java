/*
 * A menu that records each added item under its component name for lookup by getMenu. On repaint,
 * while m_isLoad is null, it takes its background from the back color of the ImageSet entry named
 * "AMenu". In test mode it also saves its size to that entry and sets m_isLoad, so later repaints
 * skip the lookup.
 */
package com.braleria.model.baseGui;

import com.braleria.model.Util.ImageSet;
import com.braleria.model.Util.ImageSetItem;
import com.braleria.model.panel.Util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class AMenu extends JMenu {
    private ImageSetItem m_imageItem;
    private Boolean m_isLoad;
    private Map m_menus = new HashMap(10);

    /**
     * Items with the same name, or several unnamed ones under a null key, overwrite each other in
     * the map, though all of them stay in the menu.
     */
    public JMenuItem add(JMenuItem c) {
        super.add(c);
        m_menus.put(c.getName(), c);
        return c;
    }

    private void applyFilter() {
        m_imageItem = ImageSet.getMyObject().getImageItem(this.getImageName());
        if (ImageSet.getMyObject().isTest()) {
            m_imageItem.setGuiWidth(this.getWidth());
            m_imageItem.setGuiHeight(this.getHeight());
            ImageSet.getMyObject().saveXMLFile();
            m_isLoad = true;
        }
    }

    public String getImageName() {
        return "AMenu";
    }

    public JMenuItem getMenu(String name) {
        return (JMenuItem) m_menus.get(name);
    }

    public void repaint() {
        if (m_isLoad == null) {
            applyFilter();
            if (m_imageItem.getBackColor().trim().length() > 0) {
                Color color = Util.getColor(m_imageItem.getBackColor().trim());
                this.setBackground(color);
            }
        }
        super.repaint();
    }
}
