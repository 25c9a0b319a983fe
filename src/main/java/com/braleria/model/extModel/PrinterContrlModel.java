/*
 * Presents the print-control settings as a three-column table of bill type, control flag and print
 * limit, with one PrinterContrl per row in fields. The constructor hands the model to
 * PrinterControlDB.loadPrinterContrl, and initFieldModel appends rows without table events.
 * getBillTypes likewise creates m_BillTypes before calling PrinterControlDB.loadTypeBill, and
 * loadTypeBill adds to that list. Edits in setValueAt mark loaded rows as changed and notify
 * listeners added with addUpdateDataListener, and saveItem saves every row. The static
 * setBillPrinterLog uses a shared instance, built on first use, to decide whether a bill may be
 * printed.
 */
package com.braleria.model.extModel;

import com.braleria.DB.extend.PrinterControlDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class PrinterContrlModel
    extends ATableModel
    {
    public PrinterContrlModel()
        {
        // Column classes in the same order as titles and width; each Class is looked up once and
        // kept in a static field for later instances.
        classModel = new Class[] {
            PrinterContrlModel.stringClass == null ?
            (PrinterContrlModel.stringClass = PrinterContrlModel.classForName(
            "java.lang.String")) :
            PrinterContrlModel.stringClass,
            PrinterContrlModel.booleanClass == null ? (PrinterContrlModel.
            booleanClass = PrinterContrlModel.classForName("java.lang.Boolean")) :
            PrinterContrlModel.booleanClass,
            PrinterContrlModel.integerClass == null ? (PrinterContrlModel.
            integerClass = PrinterContrlModel.classForName("java.lang.Integer")) :
            PrinterContrlModel.integerClass

        };
        titles = new String[] {
            BundleData.getSetString("单据类型"), BundleData.getSetString("打印控制"),
            BundleData.getSetString("控制次数")};
        // -1 means no current row until addNew, getField or setCurRow sets one.
        m_curRow = -1;
        width = new int[] {
            150, 60, 70};
        m_propertyEnable = new PropertyChangeSupport(this);
        PrinterControlDB.loadPrinterContrl(this);
        }

    public PrinterContrl addNew()
        {
        // The new row stays in state 0, since setState(0) leaves 0 unchanged, and becomes the
        // current row at the last index, so refurbishModel repaints it.
        field = new PrinterContrl();
        field.setState(0);
        fields.add(field);
        this.fireTableDataChanged();
        m_curRow = fields.size() - 1;
        return field;
        }

    public synchronized void addUpdateDataListener(
        PropertyChangeListener l)
        {
        m_propertyEnable.addPropertyChangeListener(l);
        }

    /**
     * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so callers need no
     * throws clause.
     */
    static Class classForName(String className)
        {
        try{
            return Class.forName(className);

        }
        catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
        }

    public void delete(int index) throws SQLStatementException
        {
        field = (PrinterContrl) fields.get(index);
        // A row still in state 0 was never saved and is only removed. The row leaves the list only
        // after save returns, so a failed save keeps it.
        if (field.getState() != 0) {
            field.setState(2);
            field.save();
        }
        fields.remove(field);
        this.fireTableDataChanged();
        }

    /**
     * Also clears the shared static instance, so the next setBillPrinterLog call builds a new
     * model and loads it again.
     */
    protected void finalize() throws Throwable
        {
        field = null;
        PrinterContrlModel.printerContrlModel = null;
        m_BillTypes = null;
        fields = null;
        m_propertyEnable = null;
        width = null;
        classModel = null;
        titles = null;
        super.finalize();
        }

    public Vector getBillTypes()
        {

        // The list must exist before PrinterControlDB.loadTypeBill is called, since this model's
        // loadTypeBill adds to it and throws NullPointerException while it is null. Later calls
        // return the same list without loading again.
        if (null == m_BillTypes) {
            m_BillTypes = new Vector(10);
            PrinterControlDB.loadTypeBill(this);
        }
        return m_BillTypes;

        }

    public Class getColumnClass(int col)
        {
        if (col >= 0 && col < this.width.length) {
            return classModel[col];
        }
        else {
            return (objectClass == null ?
                    (objectClass = PrinterContrlModel.classForName(
                        "java.lang.Object")) : objectClass);
        }
        }

    public int getColumnCount()
        {
        // fields becomes null only in finalize; otherwise the count comes from width, three
        // columns.
        if (null == fields) {
            return 0;
        }
        else {
            return width.length;
        }
        }

    public String getColumnName(int col)
        {
        if (col >= 0 && col < this.width.length) {
            return titles[col];
        }
        else {
            return "";
        }
        }

    public PrinterContrl getField(int index)
        {
        field = (PrinterContrl) fields.get(index);
        m_curRow = index;
        return field;
        }

    private PrinterContrl getPrinterContrl(int idTypeBill)
        {
        // Linear scan in which the first row with the bill type wins; null means the type has no
        // control row.
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            PrinterContrl field = (PrinterContrl) fields.get(i);
            if (field.getTypeBill() == idTypeBill) {
                return field;
            }
        }
        return null;
        }

    private static PrinterContrlModel getPrinterContrlModel()
        {
        // The first call builds the model, and its constructor runs
        // PrinterControlDB.loadPrinterContrl.
        if (null == PrinterContrlModel.printerContrlModel) {
            PrinterContrlModel.printerContrlModel = new PrinterContrlModel();
        }
        return PrinterContrlModel.printerContrlModel;
        }

    public int getRowCount()
        {
        if (null == fields) {
            return 0;
        }
        else {
            return fields.size();
        }
        }

    public ITableColumn getTableColumn(int i)
        {
        return null;
        }

    public Object getValueAt(int row, int col)
        {
        // Rows outside the list and columns past 2 give null; the flag and limit are boxed to
        // match the Boolean and Integer column classes.
        if (row < 0 || row > fields.size() - 1) {
            return null;
        }
        Object obj = fields.get(row);
        if (!(obj instanceof PrinterContrl)) {
            return null;
        }
        field = (PrinterContrl) obj;
        if (0 == col) {
            return field.getTypeBillTitle();
        }
        else if (1 == col) {
            return new Boolean(field.isContrl());
        }
        else if (2 == col) {
            return new Integer(field.getcount());
        }
        else {
            return null;
        }
        }

    public int getWidth(int col)
        {
        if (col >= 0 && col < this.width.length) {
            return width[col];
        }
        else {
            return 0;
        }
        }

    public void initFieldModel(int idkey, int typeBill,
                               boolean isContrl, int count,
                               String typeBillTitle, int idSystem)
        {
        // The row starts in state 3, and unlike addNew no table event is fired.
        field = new PrinterContrl(idkey, typeBill, isContrl, count,
                                  typeBillTitle, idSystem);
        fields.add(field);
        }

    public boolean isCellEditable(int rowIndex, int columnIndex)
        {
        return true;
        }

    public void loadTypeBill(int idkey, String title, int idSystem)
        {
        this.m_BillTypes.add(new BillType(idkey, title, idSystem));
        }

    public void refurbishModel()
        {
        // Repaints only the row last made current by addNew, getField or setCurRow.
        this.fireTableRowsUpdated(this.m_curRow, this.m_curRow);
        }

    public synchronized void removeUpdateDataListener(
        PropertyChangeListener l)
        {
        m_propertyEnable.removePropertyChangeListener(l);
        }

    public void saveItem() throws Exception
        {
        // Saves rows in list order; a failing save stops the loop, leaving earlier rows saved and
        // later ones unsaved.
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            PrinterContrl field = (PrinterContrl) fields.get(i);
            field.save();
        }

        }

    public static boolean setBillPrinterLog(int typeBill, int idBill,boolean isPrinter) throws
        SQLStatementException
        {
        // A bill type with no control row may always be printed, so the call returns true;
        // otherwise the row's limit decides through PrinterContrl.setPrinterBillID.
        PrinterContrlModel contrlModel = PrinterContrlModel.getPrinterContrlModel();
        PrinterContrl field = contrlModel.getPrinterContrl(typeBill);
        if (null != field) {
            return field.setPrinterBillID(idBill,isPrinter);
        }
        else {
            return true;
        }

        }

    public void setCurRow(int value)
        {
        this.m_curRow = value;
        }

    public final void setValueAt(Object value, int row, int col)
        {
        if (row < 0 || row > fields.size() - 1) {
            return;
        }
        Object obj = fields.get(row);
        if (obj instanceof PrinterContrl) {
            field = (PrinterContrl) obj;
            // An edit moves a row from state 3 to 1; a new row stays 0, and a row in any other
            // state keeps it.
            if (field.getState() == 3) {
                field.setState(1);
            }
            if (0 == col) {
                // A BillType value copies its title, key and system ID into the row; any other
                // value, including null, clears all three to empty or 0.
                if (value instanceof BillType) {
                    BillType billtype = (BillType) value;
                    field.setTypeBillTitle(billtype.getName());
                    field.setTypeBill(billtype.getKeyID());
                    field.setSystemID(billtype.getSystemID());
                }
                else {
                    field.setTypeBillTitle("");
                    field.setTypeBill(0);
                    field.setSystemID(0);
                }
            }
            else if (1 == col) {
                // The value must be a Boolean here and an Integer in column 2, or the cast throws
                // ClassCastException.
                field.setContrl( ( (Boolean) value).booleanValue());
            }
            else if (2 == col) {
                field.setCount( ( (Integer) value).intValue());
            }
        }
        // Fires even when the row is not a PrinterContrl. The old and new values 1 and 2 differ,
        // so PropertyChangeSupport delivers the #DATACHANGED# event on every call.
        this.fireTableCellUpdated(row, col);
        m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);

        }

    /**
     * Last row read or written by any method; getValueAt and setValueAt overwrite it too, so it
     * need not match m_curRow.
     */
    private PrinterContrl field = null; /* 当前字段对象 */
    private Vector fields = new Vector(10); /* 字段集 */
    private static PrinterContrlModel printerContrlModel = null; /* 自身静态引用 */
    private Vector m_BillTypes = null;
    private int m_curRow;
    /**
     * A bill type offered for column 0: setValueAt copies its key, name and system ID into the
     * row, and toString gives the name.
     */
    class BillType
        {
        public BillType(int idkey, String name, int idSystem)
            {
            m_name = "";
            m_idSystem = 0;
            m_type = 0;
            m_type = idkey;
            m_name = name;
            m_idSystem = idSystem;
            }

        public int getKeyID()
            {
            return m_type;
            }

        public String getName()
            {
            return m_name;
            }

        public int getSystemID()
            {
            return m_idSystem;
            }

        public String toString()
            {
            return m_name;
            }

        private int m_idSystem;
        private String m_name;
        private int m_type;
        }

    protected PropertyChangeSupport m_propertyEnable;

    private String[] titles; /* 标题栏文本 */
    private int[] width; /* 各栏宽 */
    private Class[] classModel;
    static Class stringClass;
    static Class booleanClass;
    static Class integerClass;
    static Class objectClass;

    }
