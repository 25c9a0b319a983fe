/*
 * Field model for one column offered in a column picker. It adds a selected flag and a
 * may-be-foreign-key flag to FieldModel. The full constructor copies length, database column name,
 * table, range and key flag into the base model.
 */
package com.braleria.model.dataModel;

import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.iDataSource.IDataSourceField;

public class AhColumnSelect extends FieldModel {
    private boolean isSelect = false;
    private boolean m_isCanFK = false;

    public AhColumnSelect(int typeField, String title, String name,
                          String fieldName,
                          int width, int ailgn, String format, boolean isKey,
                          String minValue, String maxValue, String tableName) {
        super(typeField, title, name, fieldName, width, ailgn, format);
        // The width argument is used both as display width in super and as the field length.
        super.setFieldLength(width);
        super.setColumnName(fieldName);
        super.setTable(tableName);
        super.setMaxValue(maxValue);
        super.setMinValue(minValue);
        super.setIsKey(isKey);
    }

    public AhColumnSelect() {

    }

    /**
     * Returns this same instance, not a copy, so changes made to the "clone" also change the
     * original.
     */
    public IDataSourceField cloneField() {
        return this;
    }

    public boolean isCanFK() {
        return m_isCanFK;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCanFK(boolean value) {
        m_isCanFK = value;
    }

    public void setSelect(boolean bln) {
        isSelect = bln;
    }
}
