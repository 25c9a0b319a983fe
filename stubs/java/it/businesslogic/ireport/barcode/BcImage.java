/*
 * Stand-in for classic iReport's it.businesslogic.ireport.barcode.BcImage (iReport is not served
 * by any registry): draws a barcode image. Every type is drawn as Code 128 (encoded by ZXing),
 * which holds any ASCII text and always carries its own check character.
 */
package it.businesslogic.ireport.barcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import com.google.zxing.oned.Code128Writer;

public class BcImage {
	private static final int MODULE = 2;
	private static final int BAR_HEIGHT = 50;

	/**
	 * The barcode of text, with the text under the bars when showText is set; null when the text
	 * is empty or cannot be encoded.
	 */
	public static Image getBarcodeImage(int type, String text, boolean showText, boolean checkSum) {
		if (text == null || text.length() == 0)
			return null;
		boolean[] bars;
		try {
			bars = new Code128Writer().encode(text);
		} catch (IllegalArgumentException ex) {
			return null;
		}
		int textHeight = showText ? 14 : 0;
		// A quiet zone of 10 modules on each side.
		int width = (bars.length + 20) * MODULE;
		BufferedImage image = new BufferedImage(width, BAR_HEIGHT + textHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.black);
		for (int x = 0; x < bars.length; x++)
			if (bars[x])
				g.fillRect((x + 10) * MODULE, 0, MODULE, BAR_HEIGHT);
		if (showText) {
			g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			FontMetrics fm = g.getFontMetrics();
			g.drawString(text, (width - fm.stringWidth(text)) / 2, BAR_HEIGHT + fm.getAscent());
		}
		g.dispose();
		return image;
	}
}
