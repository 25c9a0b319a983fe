/*
 * A button that paints a background image, loaded from the file path in the ImageSet entry named
 * by getImageName, centered over the normal button painting. If no image loads, it paints a
 * diagonal gradient between the entry's two back colors instead. paintComponent22 drives this:
 * while m_isLoad is null it runs applyFilter, which looks up the entry, loads the image once
 * through loadImage and getBackImage, and rescales the buffer. In test mode, applyFilter writes
 * the image and component sizes back to the entry, saves the set, and sets m_isLoad so later
 * paints reuse the buffer.
 */
package com.braleria.model.baseGui;

import com.braleria.model.Util.ImageSet;
import com.braleria.model.Util.ImageSetItem;
import com.braleria.model.panel.Util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class AButton extends JButton {
    /**
     * Unscaled copy of the loaded image; every rescale starts from it.
     */
    private BufferedImage originalBufImage;
    /**
     * The buffer that is drawn; it points at originalBufImage after loading and at the scaled copy
     * after each filter pass.
     */
    private BufferedImage bufImage;
    private Image image;
    private Graphics2D bufImageG;
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private ImageSetItem m_imageItem;
    private String m_userDir;
    /**
     * Stays null until a test-mode pass sets it true, so outside test mode the lookup and rescale
     * repeat on every paint.
     */
    private Boolean m_isLoad;
    /**
     * Only an explicit FALSE skips the custom painting; null counts as enabled.
     */
    private Boolean m_isBack;

    public AButton(String text, Icon icon) {
        super(text, icon);
    }

    public AButton(Action a) {
        super(a);
    }

    public AButton(String text) {
        super(text);
    }

    public AButton(Icon icon) {
        super(icon);
    }

    public AButton() {
    }

    /**
     * Scaling uses scaleX and scaleY kept from earlier calls unless the entry is marked changed.
     * For example, a 200x40 button with a 100x20 image gives scales of 2.0 and a 200x40 buffer,
     * while an unchanged entry keeps 1.0 and a 100x20 buffer.
     */
    private void applyFilter() {
        m_imageItem = ImageSet.getMyObject().getImageItem(this.getImageName());
        if (bufImage == null) {
            loadImage();
        }
        if (ImageSet.getMyObject().isTest()) {
            if (null != image) {
                m_imageItem.setImageWidth(image.getWidth(this));
                m_imageItem.setImageHeight(image.getHeight(this));
            }
            m_imageItem.setGuiWidth(this.getWidth());
            m_imageItem.setGuiHeight(this.getHeight());
            ImageSet.getMyObject().saveXMLFile();
            m_isLoad = true;
        }

        //如果没有图片，返回
        if (bufImage == null) return;


        AffineTransform transform = new AffineTransform();
        if(m_imageItem.isChange())
        {
            // Fits the image to the component, e.g. a 200-pixel-wide button over a 100-pixel image
            // gives 2.0.
            scaleX = this.getWidth()*1.0/image.getWidth(null);
            scaleY = this.getHeight()*1.0/image.getHeight(null);
        }
        // Sized with the scale from the isChange step above.
        BufferedImage filteredBufImage =
                new BufferedImage((int) (image.getWidth(this) * scaleX),
                        (int) (image.getHeight(this) * scaleY),
                        BufferedImage.TYPE_INT_ARGB);
        transform.setToScale(scaleX, scaleY);
        AffineTransformOp imageOp =
                new AffineTransformOp(transform, null);
        // Filtering from the original rather than bufImage keeps repeated passes from compounding
        // the scale.
        imageOp.filter(originalBufImage, filteredBufImage);
        bufImage = filteredBufImage;
    }

    /**
     * Caches the entry's path, but a missing file or a directory is printed and reset to null, so
     * the check runs again on the next call.
     */
    private String getBackImage() {
        if (null == m_userDir) {
            m_userDir = m_imageItem.getImagePath();
            if (null != m_userDir) {
                File f = new File(m_userDir);
                if (!f.exists() || f.isDirectory()) {
                    System.out.println(m_userDir);
                    m_userDir = null;
                }
            }
        }
        return m_userDir;
    }

    public String getImageName() {
        return "AButton";
    }

    /**
     * Blocks until the toolkit has loaded the image; an interrupted wait is ignored. A
     * non-positive width or height counts as failure and leaves bufImage unset, so the gradient
     * branch is used.
     */
    private void loadImage() {
        String mPath = getBackImage();
        if (null == mPath) return;
        image = this.getToolkit().getImage(mPath);
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(image, 0);
        try {
            mt.waitForAll();
        } catch (Exception e) {
        }
        if (image.getWidth(this) <= 0 || image.getHeight(this) <= 0) {
            image = null;
            return;
        }
        originalBufImage = new BufferedImage(image.getWidth(this), image.getHeight(this),
                BufferedImage.TYPE_INT_ARGB);
        bufImage = originalBufImage;
        bufImageG = bufImage.createGraphics();
        bufImageG.drawImage(image, 0, 0, this);
    }

    /**
     * Centers the buffer: a 100x20 buffer in a 200x40 button is drawn at (50, 10).
     */
    public void paintComponent22(Graphics g) {
        super.paintComponent(g);
        if(Boolean.FALSE.equals(m_isBack)) return;
        if (m_isLoad == null) applyFilter();
        if (bufImage != null) {
            Graphics2D g2 = (Graphics2D) g;
            g2.drawImage(bufImage, (this.getWidth() - bufImage.getWidth()) / 2,
                    (this.getHeight() - bufImage.getHeight()) / 2,
                    this);
        } else if (m_imageItem.getBackColor().trim().length() > 0) {
            // With a blank back color, nothing is drawn beyond the normal button painting.
            // Otherwise the gradient runs from the top-left to the bottom-right corner.
            Color color = Util.getColor(m_imageItem.getBackColor().trim());
            Color color2 = Util.getColor(m_imageItem.getBackColor2().trim());
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(
                    new GradientPaint(0, 0,
                            color,
                            this.getWidth(), this.getHeight(), color2));
            g2.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    public void repaint() {
        super.repaint();
    }

}
