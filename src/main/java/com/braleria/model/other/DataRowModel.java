/*
 * Wraps one data row for tree and lookup use. The raw values sit in valueRow and the column
 * definitions in fields, while a private AhTableModel holds the same row for lookups by column
 * name. The key id, layer code, display text and code-sort flag are worked out from the row on
 * first use and then cached in fields. cloneMe calls setFields before setRowValue. The
 * layer-length helpers read field and system ids that getTypeCode fills in from the layer field.
 */
package com.braleria.model.other;

import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.refAndFind.RefenceField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class DataRowModel implements ITreeNodeModel, ILookupModel {
    /**
     * Filled with Object.class by getColumnClass on first need and shared by every instance.
     */
    static Class objectClass;

    private SimpleDateFormat dataFormat;

    protected Vector fields;
    private FieldModel m_layerField;
    private FieldModel m_FieldKey;
    private AhTableModel m_ahTableModel; 
    /**
     * -1 until setFields supplies the key column.
     */
    private int m_keyCol; // id 
    private Vector m_showDisp;
    
    
    /**
     * -1 until setFields supplies a layer column; while it stays -1, getTypeCode reads no code
     * from the row.
     */
    private int m_layerCol; // Layer
    private String m_typeCode = "";
    private Vector valueRow;
    private Vector m_subRows;
    private String m_toString= "";
    /**
     * -1 means the key is not derived yet; getKeyID keeps the first numeric value it reads and
     * does not read it again.
     */
    private int m_keyID = -1;
    private int m_lngRefGroup = 0;
    /**
     * Field and system ids passed to the AhColumnLayerRules calls; both stay zero until
     * getTypeCode copies them from a reference or list layer field.
     */
    private int m_idfield = 0;
    private int m_idSystem = 0;
    private boolean m_isLoad = false;
    /**
     * null means undecided; IsCodeSort stores TRUE or FALSE only once a layer field that is a
     * layer is present.
     */
    private Boolean m_isCodeSort = null;

    /**
     * A layer field with an order value above zero means code sort. Without such a field the cache
     * stays null, so the answer is false and is worked out again on the next call.
     */
    public boolean IsCodeSort() {
        if (m_isCodeSort == null && m_layerField != null &&
            m_layerField.isLayer()) {
            if (m_layerField.getLngOrder() > 0) {
                m_isCodeSort = Boolean.TRUE;
            } else {
                m_isCodeSort = Boolean.FALSE;
            }
        }
        return Boolean.TRUE.equals(m_isCodeSort);

    }

    /**
     * The key id and reference group go to the inner table model; m_keyID itself stays -1 until
     * getKeyID derives it from the row.
     */
    public DataRowModel(int idkey, int lngRefGroup) {
        m_keyCol = -1;
        m_layerCol = -1;
        dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        m_layerField = null;
        m_showDisp = null;
        m_FieldKey = null;
        m_lngRefGroup = lngRefGroup;
        m_ahTableModel = new AhTableModel();
        fields = new Vector(10);
        valueRow = new Vector(10);
        m_subRows = new Vector(10);
        m_ahTableModel.setKeyID(idkey);
        m_ahTableModel.setLngRefGroup(lngRefGroup);
    }

    public DataRowModel() {
        m_keyCol = -1;
        m_layerCol = -1;
        dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        m_layerField = null;
        m_showDisp = null;
        m_FieldKey = null;
        m_ahTableModel = new AhTableModel();
        fields = new Vector(10);
        valueRow = new Vector(10);
        m_subRows = new Vector(10);
    }

    public void addSubRow(DataRowModel row) {
        m_subRows.add(row);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Drops the cached layer code and display text, so the next getTypeCode and toString rebuild
     * them from the current row.
     */
    public void clearString() {
        m_typeCode = "";
        m_toString = "";
    }

    /**
     * The copy receives the same field, display-column and value Vectors rather than copies, so
     * changes to those vectors show in both rows. Sub rows and the load flag are not carried over.
     */
    public DataRowModel cloneMe() {
        DataRowModel row = new DataRowModel(m_keyID, m_lngRefGroup);
        row.setFields(fields, m_FieldKey, m_keyCol, m_layerField, m_layerCol,
                      m_showDisp);
        row.setRowValue(valueRow);
        return row;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        dataFormat = null;
        m_layerField = null;
        m_showDisp = null;
        m_FieldKey = null;
        m_ahTableModel = null;
        fields = null;
        valueRow = null;
        m_subRows = null;
    }

    /**
     * Resolves the name to a column index through the table model. An index covered by fields
     * yields its FieldModel class, and a negative index or a non-FieldModel entry falls back to
     * Object.class. Only an index above the row size gives null.
     */
    public Class getColumnClass(String columnName) {

        int col = m_ahTableModel.getNameColNum(columnName);
        if (col > valueRow.size()) {
            return null;
        } else if (col >= 0 && col <= fields.size() - 1) {
            Object obj = fields.get(col);
            if (obj instanceof FieldModel) {
                FieldModel field = (FieldModel) obj;
                return field.getColumnClass();
            }
        }
        return objectClass == null
                ? (objectClass = classForName("java.lang.Object"))
                : objectClass;
    }

    /**
     * Example: a key cell holding 12.0 is parsed from its text as a Double and becomes 12. A
     * non-numeric cell leaves -1, so the lookup is tried again on later calls.
     */
    public int getKeyID() {
        if (m_keyID == -1 && m_FieldKey != null &&
            m_keyCol <
            valueRow.size()) {
            Object value = valueRow.elementAt(m_keyCol);
            if (value instanceof Number) {
                m_keyID = new Double(value.toString()).intValue();
            }
        }
        return m_keyID;
    }

    /**
     * This method, getNextLen and getUpperLen pass m_idfield and m_idSystem to the rules, so
     * getTypeCode must already have run for them to reflect the layer field.
     */
    public int getMyLen(String code){
        int m_upperLen = 0;
        m_upperLen =  AhColumnLayerRules.getMyLen(m_idfield, code, m_idSystem);
        return m_upperLen;
    }
    
    public int getNextLen(String code) {

        int m_nextLayerLen = 0;
         m_nextLayerLen = AhColumnLayerRules.getNextLayerLen(m_idfield, code,
                m_idSystem);
        return m_nextLayerLen;
    }

    public Vector getSubRows() {
        return m_subRows;
    }

    public AhTableModel getTableModel() {
        return m_ahTableModel;
    }

    /**
     * Rebuilds the code only while the cache is blank. It first copies field and system ids from a
     * reference or list layer field, then reads the layer column as text; a null cell becomes the
     * text null.
     */
    public String getTypeCode() {
        if (m_typeCode.trim().length() == 0) {
            if (null != m_layerField && this.m_idfield==0) {
                if (m_layerField instanceof RefenceField) {
                    RefenceField fieldRef = (RefenceField)
                                            m_layerField;
                    m_idfield = fieldRef.getEditFieldID();   // 列 ID
                    m_idSystem = fieldRef.getSystemIDEdit();                    
                }else if (m_layerField instanceof ListField) {
                    ListField fieldRef = (ListField)
                                            m_layerField;
                    m_idfield = fieldRef.getEditFieldID();   // 列 ID
                    m_idSystem = fieldRef.getSystemEditID();                    
                }
            }
            if (m_layerCol > -1 &&
                m_layerCol < valueRow.size()) {
                m_typeCode = String.valueOf(valueRow.elementAt(m_layerCol));
            }
        }
        return m_typeCode;
    }

    /**
     * getTypeCode runs first, so the ids that the length rules need are set. The trailing part
     * whose length getMyLen reports is cut off: code 010203 with a length of 2 gives 0102, and a
     * length of 0 gives an empty string.
     */
    public String getUpperCode(){
        String temp = "";
        String code = getTypeCode();
        int index = getMyLen(code);
        if (index == 0){
            return temp;
        }else{
           temp = code.substring(0, code.trim().length() - index);
           return  temp;
        }
    }
    public int getUpperLen(String code){
        int m_upperLen = 0;
        m_upperLen =  AhColumnLayerRules.getUperLen(m_idfield, code, m_idSystem);
        return m_upperLen;        
    }

    public Object getValue(String name) {
        return m_ahTableModel.getValue(name);
    }
    
    public boolean isLoad() {
        return m_isLoad;
    }

    public boolean isSelect() {
        return false;
    }
    
    /**
     * Keeps the given Vectors by reference and hands the field list to the table model. It clears
     * no cached strings, so call clearString if the layout changes after toString or getTypeCode
     * has run.
     */
    public void setFields(Vector value, FieldModel keyField, int keyCol,
			  FieldModel layerField, int layerCol, Vector dispCols) {
        fields = value;
	m_FieldKey = keyField;
	m_keyCol = keyCol;
	m_layerField = layerField;
	m_layerCol = layerCol;
	m_showDisp = dispCols;
        m_ahTableModel.setFields2(value);
    }
    public void setLngRefGroup(int value) {
        m_ahTableModel.setLngRefGroup(value);
    }

    public void setLoad(boolean value) {
        m_isLoad = value;
    }

    /**
     * The row is added and loaded in the table model first, and the same Vector then becomes
     * valueRow; it is not copied.
     */
    public void setRowValue(Vector rowValue) {
        m_ahTableModel.addRow(rowValue);
        m_ahTableModel.loadData();
        valueRow = rowValue;
    }

    public void setState(int state) {
    }

    public void setTypeCode(String value) {
        m_typeCode = value;
    }

    /**
     * Joins the display-column values with two spaces, writing dates as yyyy-MM-dd and skipping
     * columns past the row end. Example: values 7, Abc, 12 with display columns 1 and 2 give "Abc
     * 12". The result is cached and rebuilt only while it is blank or the text null. The display
     * columns must have been set by setFields.
     */
    public String toString() {
	int col;
	Object obj;
	if (m_toString.trim().length() == 0 ||
	    m_toString.equalsIgnoreCase("null")) {
	    int size = m_showDisp.size();
	    StringBuffer value = new StringBuffer();
	    Object tempStr;
	    for (int i = 0; i < size; i++) {
		col = ((Integer) m_showDisp.get(i)).intValue();
		if (col < valueRow.size()) {
		    obj = valueRow.get(col);
		    tempStr = "";
		    if (obj instanceof Date) {
			tempStr = dataFormat.format((Date) obj);
		    } else {
			tempStr = String.valueOf(obj);
		    }
		    if (value.length() != 0) {
			value.append("  ").append(tempStr);
		    } else {
			value.append(tempStr);
		    }
		}
	    }
	    m_toString = value.toString();
	}
	return m_toString;
    }
    

}
