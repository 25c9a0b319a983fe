/*
 * A panel that paints a background image from the ImageSet entry named by m_imageName, centered
 * over its normal painting. When no image is available, it fills itself with a diagonal gradient
 * between the entry's two back colors instead. paintComponent calls applyFilter on every paint.
 * That call looks up the entry, loads the image once through loadImage and getBackImage, and
 * rebuilds the scaled buffer from the unscaled original. setImageName selects a different entry;
 * test mode writes the image and panel sizes back to the entry and saves the set.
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

import javax.swing.JPanel;

public class FPanel extends JPanel {
    private BufferedImage originalBufImage;
    private BufferedImage bufImage;
    private Image image;
    private Graphics2D bufImageG;
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private ImageSetItem m_imageItem;
    /**
     * Cached image path; it is cleared back to null when the file is missing or is a directory.
     */
    private String m_userDir;
    /**
     * Key of the ImageSet entry, "FPanel" by default. Changing it after an image has loaded
     * switches the entry used for isChange and colors but keeps the loaded image, because loading
     * runs only while bufImage is null and the path stays cached.
     */
    private String m_imageName;

    public FPanel() {
        m_imageName = "FPanel";
    }

    /**
     * The test-mode save sits inside the load branch, so it repeats on every paint until an image
     * loads and then stops.
     */
    private void applyFilter() {
        m_imageItem = ImageSet.getMyObject().getImageItem(this.getImageName());
        if (bufImage == null) {
            loadImage();
            if (ImageSet.getMyObject().isTest()) {
                if (null != image) {
                    m_imageItem.setImageWidth(image.getWidth(this));
                    m_imageItem.setImageHeight(image.getHeight(this));
                }
                m_imageItem.setGuiWidth(this.getWidth());
                m_imageItem.setGuiHeight(this.getHeight());
                ImageSet.getMyObject().saveXMLFile();
            }
        }

        //如果没有图片，返回
        if (bufImage == null) return;
        // Fits the image to the panel, e.g. a 300x100 panel over a 150x50 image gives scales of
        // 2.0 and a 300x100 buffer. An unchanged entry keeps the previous scales.
        if (m_imageItem.isChange()) {
            scaleX = this.getWidth() * 1.0 / image.getWidth(null);
            scaleY = this.getHeight() * 1.0 / image.getHeight(null);
        }
        BufferedImage filteredBufImage =
                new BufferedImage((int) (image.getWidth(this) * scaleX),
                        (int) (image.getHeight(this) * scaleY),
                        BufferedImage.TYPE_INT_ARGB);
        AffineTransform transform = new AffineTransform();
        transform.setToScale(scaleX, scaleY);
        AffineTransformOp imageOp =
                new AffineTransformOp(transform, null);
        // Filtering from originalBufImage on each paint gives the same result each time instead of
        // compounding the scale.
        imageOp.filter(originalBufImage, filteredBufImage);
        bufImage = filteredBufImage;
    }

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
        return m_imageName;
    }

    /**
     * Blocks until the image finishes loading, ignoring an interrupted wait. A non-positive width
     * or height drops the image and leaves bufImage null.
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
     * Centers the buffer at half the size difference, e.g. a 200x50 buffer in a 300x100 panel at
     * (50, 25). With no buffer and a blank back color, only the normal panel painting shows.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        applyFilter();
        if (bufImage != null) {
            Graphics2D g2 = (Graphics2D) g;
            g2.drawImage(bufImage, (this.getWidth() - bufImage.getWidth()) / 2,
                    (this.getHeight() - bufImage.getHeight()) / 2,
                    this);
        } else if (m_imageItem.getBackColor().trim().length() > 0) {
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

    /**
     * Takes effect at the next applyFilter, which looks up the entry by this name.
     */
    public void setImageName(String value) {
        m_imageName = value;
    }

}
