/*
 * Stand-in for ProtoView's pv.jfcx.PVTableModel (a commercial Swing control, not served by any
 * registry). It is a javax.swing.table.DefaultTableModel whose rows are read through rowAt, so a
 * subclass can map view rows, plus the members the project calls: setData, rowAt and sort.
 */
package pv.jfcx;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class PVTableModel extends DefaultTableModel {

	public PVTableModel() {
		super();
	}

	/** Takes the rows as they are (the vector itself, not a copy) and tells the listeners. */
	public void setData(Vector data) {
		dataVector = data == null ? new Vector() : data;
		fireTableDataChanged();
	}

	/** The row at a view index. */
	protected Object rowAt(int index) {
		return dataVector.get(index);
	}

	public Object getValueAt(int row, int col) {
		Object data = rowAt(row);
		if (data instanceof Vector && col >= 0 && col < ((Vector) data).size())
			return ((Vector) data).get(col);
		return null;
	}

	public void setValueAt(Object value, int row, int col) {
		Object data = rowAt(row);
		if (data instanceof Vector && col >= 0) {
			Vector v = (Vector) data;
			while (v.size() <= col)
				v.add(null);
			v.set(col, value);
			fireTableCellUpdated(row, col);
		}
	}

	/**
	 * Sorts the rows on up to three columns (a negative column is none); a flag is true for
	 * ascending, and a type of 0 compares as text, any other as numbers.
	 */
	public void sort(int column1, boolean flag1, int type1, int column2, boolean flag2, int type2,
			int column3, boolean flag3, int type3) {
		Comparator<Object> c = by(column1, flag1, type1).thenComparing(by(column2, flag2, type2))
				.thenComparing(by(column3, flag3, type3));
		dataVector.sort(c);
		fireTableDataChanged();
	}

	private static Comparator<Object> by(final int col, final boolean asc, final int type) {
		return (a, b) -> {
			if (col < 0)
				return 0;
			int r = compare(cell(a, col), cell(b, col), type);
			return asc ? r : -r;
		};
	}

	private static Object cell(Object row, int col) {
		return row instanceof Vector && col < ((Vector) row).size() ? ((Vector) row).get(col) : null;
	}

	private static int compare(Object a, Object b, int type) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (type != 0) {
			try {
				return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
			} catch (NumberFormatException e) {
			}
		}
		return a.toString().compareTo(b.toString());
	}
}
