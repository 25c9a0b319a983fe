/*
 * A menu item that, on each repaint while m_isLoad is null, looks up the ImageSet entry
 * "AMenuItem" and uses its back color as the background unless it is blank.
 */
package com.braleria.model.baseGui;

import com.braleria.model.Util.ImageSet;
import com.braleria.model.Util.ImageSetItem;
import com.braleria.model.panel.Util;

import java.awt.Color;

import javax.swing.JMenuItem;

public class AMenuItem extends JMenuItem {
    private ImageSetItem m_imageItem;
    private Boolean m_isLoad;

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
        return "AMenuItem";
    }

    /**
     * In test mode the first call saves the item's size and sets m_isLoad, so the lookup happens
     * once. Otherwise it repeats on every repaint.
     */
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
