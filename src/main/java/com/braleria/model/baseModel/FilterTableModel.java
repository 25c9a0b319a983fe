/*
 * Keeps a table model's source rows unchanged and shows a filtered view over them through
 * m_rowIDs, a list of source row indices in view order. FilterTable stores the columns, the search
 * text and the match mode. repeatFilterTable then scans every source row and records each one
 * where any listed column matches; a blank search text drops the list instead. getRowCount,
 * getCell, rowAt and the selection helpers turn view rows into source rows through getRowFromMap
 * or getRowIDReadly, and a null m_rowIDs means view rows and source rows are the same. SearchTable
 * and getRealCell address source rows directly.
 */
package com.braleria.model.baseModel;

import com.braleria.model.iDataSource.IAReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

/**
 * 功能：FilterTableModel,实现了Table的过虑条件
 */

public class FilterTableModel extends ASelectTableModel {

    /**
     * 查找的字符%%;为空表示不过虑
     */
    private String m_FindValue; //查找的值

    /**
     * 字段所在列(过虑查询条件)
     */
    private Vector m_fieldcols; //字段列数组

    /**
     * 查找方式 0:等于1:左匹配2:右匹配3:包含;(全部)
     */
    private int m_findModel; //查找方式

    /**
     * ID列表(每行过虑后保存的原行ID)
     */
    protected List m_rowIDs = null; //保存的行ID

    /**
     * FilterTableModel DataSource类的构造函数
     */
    public FilterTableModel() {
        m_fieldcols = new Vector(10);
        m_FindValue = "";
        // The mode starts at -1. The two-argument FilterTable keeps the current mode, so -1 stays
        // in force for raw column numbers until the three-argument overload sets one.
        m_findModel = -1;
    }

    /**
     * FilterTable 过虑Table方法
     * @param fieldcols Vector 字段组(如:<Vector<FieldModel(Name,222222);MachID,333333>)
     * @param FindValue String 过虑条件
     */
    public void FilterTable(Vector fieldcols, String FindValue) {
        // The column list is kept by reference, so later changes to the caller's Vector affect
        // every repeatFilterTable call.
        m_fieldcols = fieldcols;
        m_FindValue = FindValue;
        // Selection marks are cleared before refiltering because getSelectRows reads them by view
        // row, and the new filter renumbers view rows.
        ClearSelectCol();
        repeatFilterTable();
    }


    /**
     * FilterTable 过虑Table方法
     * @param fieldcols Vector 字段组(如:<Vector<FieldModel(Name,222222);MachID,333333>)
     * @param FindValue String 过虑条件
     * @param findModel int 过虑模式
     */
    public void FilterTable(Vector fieldcols, String FindValue, int findModel) {
        m_fieldcols = fieldcols;
        m_FindValue = FindValue;
        m_findModel = findModel;

        //重新过虑数据
        ClearSelectCol();
        repeatFilterTable();
    }

    /**
     * SearchTable 查找Table方法
     * @param fieldcols Vector 查找的列号组
     * @param FindValue String 查找条件
     * @param findModel int 查找模式
     * @param table JTable 找到后要选中该行的表(可为null)
     * @return int 找到的行号,未找到返回-1
     */
    public int SearchTable(Vector fieldcols, String FindValue, int findModel, JTable table) {
        boolean isFind = false; //是否找到(true:为找到)
        String value = "";

        // Scans source rows, ignoring any active filter, and returns the first source index whose
        // listed column matches. Unlike repeatFilterTable, each fieldcols element must be an
        // Integer column number, and the given mode applies unchanged to every column.
        int size = getDataSourceVector().size();
        if (fieldcols.size() == 0) {
                return -1;
        }

        for (int i = 0; i < size; i++) {
            //列过虑
            for (int j = 0; j < fieldcols.size(); j++) {
                int fieldCol = (Integer) fieldcols.get(j);

                value = String.valueOf(getRealCell(i, fieldCol));
                isFind = getFindValue(value, FindValue, findModel);
                if (isFind) {
                    isFind = false;
                    if (null!=table)
                    {
                        // The source row is turned into a view row for selection: unchanged when
                        // unfiltered, otherwise its position in m_rowIDs. Example: with m_rowIDs
                        // [4,7,9], a match at source row 7 selects view row 1, while a match at
                        // row 5 selects nothing but still returns 5.
                        int viewRow = (m_rowIDs == null) ? i : m_rowIDs.indexOf(new Integer(i));
                        if (viewRow >= 0) {
                            table.changeSelection(viewRow, 1, false, false);
                        }
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * addRowID 增加行ID(当加入一新行后，要call该方法)<br>
     * 行号<0表示没进行过滤
     * @param row int 行号
     */
    public void addRowID(int row) {
        // A row is recorded only once, because repeatFilterTable calls this for every matching
        // column of the same row. A negative row records nothing and only fires a data-change
        // event.
        if (row >= 0) {
            if (null == m_rowIDs) {
                // Creating the list here switches the model into filtered mode, so after
                // clearFilter a first addRowID leaves exactly one visible row.
                m_rowIDs = new ArrayList();
            }
            if (!m_rowIDs.contains(new Integer(row))) {
                m_rowIDs.add(new Integer(row));
            }
        } else {
            this.fireTableDataChanged();
        }
    }

    /**
     * ClearFilter 消除过虑
     */
    public void clearFilter() {
        // Setting the list to null returns to the unfiltered view; no table event is fired here.
        if (m_rowIDs != null) {
            m_rowIDs.clear();
            m_rowIDs = null;
        }
    }

    /**
     * 定义一个ListDataSource第一行有null
     * @return ListDataSource
     */
    public ListDataSource colneMeHaveNullRow() {
        ListDataSource newModel = new ListDataSource();
        newModel.setFields(getFields());

        // The new model gets a null first row followed by the same row Vector objects, not copies,
        // so edits to a row show in both models. The filter is ignored and every source row is
        // taken.
        Vector dataVector2 = getDataSourceVector();
        int size = dataVector2.size();
        newModel.getDataSourceVector().add(null);
        for (int i = 0; i < size; i++) {
            Vector row = (Vector) dataVector2.get(i);
            newModel.getDataSourceVector().add(row);
        }
        // getIAReport returns null in this class unless a subclass overrides it.
        newModel.setIAReport(getIAReport());
        newModel.loadData();
        return newModel;
    }

    /**
     * finalize
     */
    protected void finalize() throws Throwable {
        m_rowIDs = null;
        m_fieldcols = null;

        super.finalize();
    }

    /**
     * getCell 得到指定行列的值
     * @param iRow int 行
     * @param iCol int 列
     * @return Object
     */
    public Object getCell(int iRow, int iCol) {
        // The view row is mapped to its source row before reading, so cell values follow the
        // filter.
        int row = getRowFromMap(iRow);
        return super.getCell(row, iCol);
    }

    /**
     * getFilterCount 得到ID的个数
     * @return int
     */
    public int getFilterCount() {
        if (m_rowIDs != null) {
            return m_rowIDs.size();
        }
        return 0;
    }

    /**
     * getFilterVector 得出过滤后的结果行<Vector<行>><br>
     * 如果没有进行过滤,则得出所有行
     * @return Vector
     */
    public Vector getFilterVector() {
        Vector dataVector2 = new Vector(10);
        // With no filter, the source Vector itself is returned. With a filter, a new Vector is
        // built that holds the same row objects in view order.
        if (null == m_rowIDs) {
            return getDataSourceVector();
        }
        int count = m_rowIDs.size();
        for (int i = 0; i < count; i++) {
            int row = getRowIDReadly(i);
            dataVector2.add(getDataSourceVector().get(row));
        }
        return dataVector2;
    }

    /**
     * getIAReport 定义扩展信息
     * @return IAReport
     */
    public IAReport getIAReport() {
        return null;
    }
    /**
     * 得到原始的字段数据
     * @param rowIndex int 原始结构的-行号
     * @param col int
     * @return Object
     */
    public Object getRealCell(int rowIndex, int col) {
        int row = rowIndex;

        Vector data = getDataSourceVector();
        // Returns null instead of throwing for a row or column outside the source. Callers that
        // use String.valueOf therefore compare such cells as the text "null".
        if (row < 0 || data == null || data.size() <= row) {
            return null;
        }

        data = (Vector) getDataSourceVector().elementAt(row);

        if (col < 0 || data == null || data.size() <= col) {
            return null;
        }

        return data.elementAt(col);
    }

    /**
     * 得到原始的行数据
     * @param value int 过虑后的行号
     * @return Vector
     */
    public Vector getRealRow(int value) {
        // The bounds check uses the source size, not the view size; getRowFromMap then returns -1
        // for a view row past the filter list. Example: 100 source rows and m_rowIDs [4,7,9] give
        // source row 7 for getRealRow(1) and null for getRealRow(5).
        if ((value < 0) || (value >= getDataSourceVector().size())) {
            return null;
        }

        int row = getRowFromMap(value);
        if (row < 0) {
            return null;
        }

        return (Vector) getDataSourceVector().elementAt(row);
    }

    /**
     * get RowCount 得出行数
     * @return int
     */
    public int getRowCount() {
        return (m_rowIDs == null) ? super.getRowCount() : m_rowIDs.size();
    }

    /**
     * 通过行获取在过虑后的原始的数据行号(如：只有过虑时才会用到)
     * @param row(过虑后的数据表行数)
     * @return int (原始的数据表行数)
     */
    public int getRowFromMap(int row) {
        if (m_rowIDs == null) {
            return row;
        }
        // Example: with m_rowIDs [4,7,9], row 1 maps to 7, and row 3 or row -1 gives -1.
        if ((row < 0) || (row >= m_rowIDs.size())) {
            return -1;
        }

        return ((Number) m_rowIDs.get(row)).intValue();
    }

    /**
     * getRowIDReadly 不验证行号的实质行号
     * @param value int
     * @return int
     */
    public int getRowIDReadly(int value) {

        // Unlike getRowFromMap, an empty list counts as no filter, and the index is not
        // range-checked, so an index past the list throws IndexOutOfBoundsException.
        if ((null == m_rowIDs) || (m_rowIDs.size() == 0)) {
            return value;
        }
        Object rowID = m_rowIDs.get(value);
        Integer tempValue = (Integer) rowID;
        return (int) tempValue;
    }

    /**
     * 得到选择行的新model
     * @return AhTableModel
     */
    public AhTableModel getSelectModel(int index) {
        // Builds a one-row model from a view row index, sharing this model's fields and key ID.
        AhTableModel selectModel = new AhTableModel();
        selectModel.setFields(getFields());
        selectModel.setDataSourceVector(getSelectRow(index));
        selectModel.setKeyID(getKeyID());
        selectModel.loadData();
        return selectModel;
    }

    /**
     * 得到选择行的新model
     * @return AhTableModel
     */
    public AhTableModel getSelectModel() {
        AhTableModel selectModel = new AhTableModel();
        selectModel.setFields(getFields());
        selectModel.setDataSourceVector(getSelectRows());
        selectModel.setKeyID(getKeyID());
        selectModel.loadData();
        return selectModel;
    }

    private Vector getSelectRow(int index) {
        Vector selectRows = new Vector(10);
        int select = getRowIDReadly(index);
        selectRows.add(getRow(select));
        return selectRows;
    }

    /**
     * 得出选择行
     * @return Vector
     */
    public Vector getSelectRows() {
        Vector selectRows = new Vector(10);
        // Walks view rows. A row counts as selected when its selection-column value, trimmed, is
        // not empty; its source row is then found through the map.
        int size = getRowCount();
        for (int i = 0; i < size; i++) {
            String value = String.valueOf(getSelectColValue().elementAt(i));
            if (value.trim().length() > 0) {
                int select = getRowIDReadly(i);
                selectRows.add(getRow(select));
            }
        }
        return selectRows;
    }

    /**
     * getrows 得到原始的行数
     * @return int
     */
    public int getrows() {
        return getDataSourceVector().size();
    }


    /**
     * isFilter 判断是否过滤
     * @return boolean
     */
    public boolean isFilter() {
        // An empty but non-null list counts as unfiltered here, although getRowCount then reports
        // zero rows.
        if ((m_rowIDs != null) && (m_rowIDs.size() != 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * repeatFilterTable 重复最后的过虑条件
     */
    public void repeatFilterTable() { //过虑整个SET表(FilterTable)
        boolean isFind = false; //是否找到(true:为找到)
        String value = "";


        // The search text is stored upper-cased, so repeats reuse that form. An empty column list
        // returns before the old list is touched and without firing an event.
        m_FindValue = m_FindValue.toUpperCase();
        int size = getDataSourceVector().size();

        if (m_fieldcols.size() == 0) {
            return;
        }

        // The list is reused or created before matching, so a search that matches nothing leaves
        // an empty list, which shows zero rows.
        if (null != m_rowIDs) {
            m_rowIDs.clear();
        } else {
            m_rowIDs = new ArrayList();
        }

        if (m_FindValue.trim().length() > 0) {
            for (int i = 0; i < size; i++) {
                //列过虑
                for (int j = 0; j < m_fieldcols.size(); j++) {


                    Object obj = null;
                    int fieldCol = -1;
                    int findModel = m_findModel;
                    Object colObj = m_fieldcols.get(j);

                    // A FieldModel entry finds its column by name and supplies its own mode. Mode
                    // -1 there becomes 0 for numeric cells and 1 for others. Example: a cell
                    // holding 12 is matched with mode 0, and a text cell with mode 1.
                    if (colObj instanceof com.braleria.model.baseModel.FieldModel) { //如果是字段的高级属性(及对象的集合属性)
                        FieldModel field = (FieldModel) m_fieldcols.get(j);
                        fieldCol = getFieldColFromName(field.getName());
                        findModel = field.getMathModel(); //为过虑标记
                        obj = getRealCell(i, fieldCol);
                        if (findModel == -1) {
                            if (obj instanceof Number) {
                                findModel = 0;
                            } else {
                                findModel = 1;
                            }
                        }
                    } else { //如果是原始的字段对像列值(Number,Integer等)
                        // A raw column number uses the model-wide mode, except that numeric cells
                        // are always compared with mode 0.
                        fieldCol = (int) m_fieldcols.get(j);
                        obj = getRealCell(i, fieldCol);
                        if (obj instanceof Number) {
                            findModel = 0;
                        }
                    }

                    value = String.valueOf(obj);
                    isFind = getFindValue(value, m_FindValue, findModel);
                    if (isFind) {
                        isFind = false;
                        // A row that matches in several columns reaches addRowID once per match;
                        // only the first is kept, so view order follows source order.
                        addRowID(i);
                    }
                }
            }
            //如果选择条件为空，则消除选择
        } else {
            // A blank search text restores the unfiltered view of all rows.
            m_rowIDs = null;
        }

        // Listeners are notified once, after the whole pass.
        fireTableDataChanged();
    }

    /**
     * rowAt 得到某行的行类型
     * @param index int
     * @return Object
     */
    protected Object rowAt(int index) {

        int col = getRowFromMap(index);

        // Any exception raised during the lookup is swallowed, and the method falls through to
        // return null.
        try {
            if (col < this.getrows()) {
                return super.rowAt(col);
            } else {
                // A mapped row past the source is removed from the map, which shifts later view
                // rows up by one; the same index is then read again through the map.
                m_rowIDs.remove(index);
                return (index < m_rowIDs.size()) ? rowAt(index) : null;
            }
        } catch (Exception ex) {
        }
        return null;
    }
}
