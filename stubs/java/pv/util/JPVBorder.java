/*
 * Stand-in for ProtoView's pv.util.JPVBorder (a commercial Swing control, not served by any
 * registry): a plain line border of the given thickness and colour.
 */
package pv.util;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class JPVBorder extends LineBorder {

	public JPVBorder(int thickness, Color color) {
		super(color, thickness);
	}
}
