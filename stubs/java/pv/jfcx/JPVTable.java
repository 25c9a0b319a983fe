/*
 * Stand-in for ProtoView's pv.jfcx.JPVTable (a commercial Swing control, not served by any
 * registry): a javax.swing.JTable.
 */
package pv.jfcx;

import javax.swing.JTable;

public class JPVTable extends JTable {
}
