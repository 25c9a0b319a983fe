/*
 * Writes any AWT image to a file as JPEG. The image is first copied into a plain RGB buffer unless
 * it already is one. ImagteWriteException is raised with the path when ImageIO finds no suitable
 * writer.
 */
package com.braleria.model.panel;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 将图片保存为 JPEG 文件
	 */
	public static void writeJpegFile(Image image, File file) throws IOException, ImagteWriteException {
		BufferedImage rgb;
		if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_RGB) {
			rgb = (BufferedImage) image;
		} else {
			// An image whose size is not yet known reports -1 here, and the BufferedImage
			// constructor then throws IllegalArgumentException.
			rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			Graphics g = rgb.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		if (!ImageIO.write(rgb, "jpg", file))
			throw new ImagteWriteException(file.getPath());
	}
}
