/*
 * Holds one search condition: the column it applies to, the comparison operation, the relation to
 * the next condition, three bracket strings and a value. It is built either from the first field
 * of a running data source with operation = or from a stored FindFieldModel, and save writes the
 * edited state back into that stored model. Titles are matched against the data source's fields,
 * whose settings then replace the column details. Values are converted between text and Date
 * according to the display type.
 */
package com.braleria.model.other;

import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.refAndFind.FindFieldModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FindItemField extends FieldModel {
    private String m_Couhao = "";
    private String m_couhao2 = "";
    private String m_couhao3 = "";
    private FindFieldModel m_fieldModel;
    private String m_operation = "";
    private String m_relation = "";
    private Object m_value = null;
    /**
     * Data source searched by getSourceField and setTitle; both constructors set it.
     */
    private IRunDataSource m_model = null;

    /**
     *
     * @param value IRunDataSource
     */
    public FindItemField(IRunDataSource value) {
        super();
	m_model = value;
		// The data source must have at least one field, and its first field sets the initial
		// column. No FindFieldModel is attached here, so save needs setFindFieldModel first.
		IDataSourceField fieldModel = value.getField(0);
        this.setColumFind(fieldModel);        
    }

    /**
     *
     * @param fieldModel FindFieldModel
     */
    public FindItemField(FindFieldModel fieldModel, IRunDataSource value) {
        super();
	m_fieldModel = fieldModel;
	m_model = value;
        setCouhao(fieldModel.getCounhao());
        setCouhao2(fieldModel.getCouhao2());
        setCouhao3(fieldModel.getCouhao3());
        // The display type is set before the value, so setValue can parse a stored date string
        // into a Date.
        setDisplayType(fieldModel.getDisplayType());
        setField(fieldModel.getField());
        setValue(fieldModel.getValue());
        setFix(fieldModel.isFix());
        setFormat(fieldModel.getFormat());
        setOperation(fieldModel.getOperation());
        setRelation(fieldModel.getRelation());
        // Needs m_model, since the title is looked up in the data source. A match overwrites
        // display type, field and format and clears the fix flag; the fix, align, name and width
        // calls below then restore the stored ones.
        setTitle(fieldModel.getTitle());
        setFix(fieldModel.isFix());
        setAilgn(fieldModel.getAlign());
        setName(fieldModel.getName());
       setWidth(fieldModel.getWidth());
    }
    /**
     * Returns this same object, not a copy.
     */
    public IDataSourceField cloneField(){
        return this;
    }
    /**
     *
     * @throws Throwable
     */
    protected void finalize() throws Throwable {
       m_fieldModel = null;
        super.finalize();
    }

    /**
     *
     * @return String
     */
    public String getCouhao() {
	return m_Couhao;
    }

    /**
     *
     * @return String
     */
    public String getCouhao2() {
	return m_couhao2;
    }

    /**
     *
     * @return String
     */
    public String getCouhao3() {
	return m_couhao3;
    }


    /**
     *
     * @return FindFieldModel
     */
    public FindFieldModel getFieldModel() {
	return m_fieldModel;
    }


    /**
     *
     * @return int
     */
    public int getLngPara() {
	return 10;
    }

    /**
     *
     * @return String
     */
    public String getOperation() {
	return this.m_operation;
    }

    /**
     *
     * @return String
     */
    public String getRelation() {
	return m_relation;
    }

    /**
     * A linear, case-insensitive scan: the first field whose title matches wins, and null is
     * returned when none does.
     */
    private IDataSourceField getSourceField( String title) {
        int size = m_model.getFields().size();
        IDataSourceField field;
        for (int i = 0; i < size; i++) {
            field =   m_model.getField(i);
            if (field.getTitle().equalsIgnoreCase(title) ){
                return  field;
            }
        }
        return null;
    }

    /**
     *
     * @return String
     */
    public String getTitle() {
	String title = super.getTitle();
	return title;
    }

    /**
     *
     * @return Object
     */
    public Object getValue() {
        // With Like, the value is wrapped in percent signs and the wrapped text is kept in
        // m_value, so later calls and save see it. A value already ending in % is left as it is.
        // Example: abc becomes %abc% once and stays so.
        if (m_operation.equalsIgnoreCase("Like") &&
            !String.valueOf(m_value).endsWith("%")){
            m_value = new StringBuffer("%").append(m_value).append("%").toString();
        }
	Object value =  m_value;
	// A Date comes back as text, with the time for DateTime display and without it for Date
	// display. Under other display types the Date itself is returned.
	if (value instanceof java.util.Date) {
          if (getDisplayType() == EditType.DateTime) {
	    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    value = dataFormat.format(value);
	    dataFormat = null;
	} else if (getDisplayType() == EditType.Date) {
	    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
	    value = dataFormat.format(value);
	    dataFormat = null;
	}
      }
	return value;
    }

    /**
     *
     * @return Object
     */
    private Object getValue2() {
        // Applies the same Like wrapping as getValue but skips date formatting, so save stores a
        // Date as a Date.
        if (m_operation.equalsIgnoreCase("Like") &&
            !String.valueOf(m_value).endsWith("%")){
            m_value = new StringBuffer("%").append(m_value).append("%").toString();
        }
        return m_value;
    }

    /**
     *
     * @return boolean
     */
    public boolean isShow() {
        return true;
    }

    /**
     * Requires an attached FindFieldModel. The ADV_ prefix is added only once: name becomes
     * ADV_name, while ADV_name stays unchanged.
     */
    public void save() {
        m_fieldModel.setCouhao(getCouhao());
        m_fieldModel.setCouhao2(getCouhao2());
        m_fieldModel.setCouhao3(getCouhao3());
        m_fieldModel.setField(getField());
        if (getName().startsWith("ADV_")){
            m_fieldModel.setName(getName());
        }else{
            m_fieldModel.setName(new StringBuffer("ADV_").append(getName()).toString());
        }
        m_fieldModel.setOperation(getOperation());
        m_fieldModel.setRelation(getRelation());
        m_fieldModel.setFormat(getFormat());
        m_fieldModel.setValue(getValue2());
        m_fieldModel.setDisplayType(getDisplayType());
        m_fieldModel.setFix(isFix());
        m_fieldModel.setTitle(getTitle());
        m_fieldModel.setAilgn(getAlign());
        m_fieldModel.setWidth(getWidth());
    }
    /**
     *
     * @param fieldModel IDataSourceField
     */
    public void setColumFind(IDataSourceField fieldModel) {
       // Copies the column's settings and resets the condition to a non-fixed equality test.
       setDisplayType(fieldModel.getDisplayType());
       setField(fieldModel.getField());
       setFormat(fieldModel.getFormat());
       setTitle(fieldModel.getTitle());
       setAilgn(fieldModel.getAlign());
       setName(fieldModel.getName());
       setWidth(fieldModel.getWidth());
       setFix(false);
       setOperation("=");
    }
    public void setCouhao(String value) {
	m_Couhao = value;
    }

    public void setCouhao2(String value) {
	m_couhao2 = value;
    }

    public void setCouhao3(String value) {
	m_couhao3 = value;
    }

    public void setFindFieldModel(FindFieldModel value) {
	m_fieldModel = value;
    }

    public void setOperation(String operation) {
	m_operation = operation;
    }

    public void setRelation(String relation) {
	m_relation = relation;
    }

    public void setShowOrder(int showOrder){

    }

    /**
     * A title with no matching data-source field changes nothing, not even the title. A match
     * takes the source field's own spelling of the title and its column settings, and clears the
     * fix flag.
     */
    public void setTitle(String title) {
        IDataSourceField fieldModel = getSourceField( title);
        if (null == fieldModel){return;}
        super.setTitle(fieldModel.getTitle());
        setDisplayType(fieldModel.getDisplayType());
        setField(fieldModel.getField());
        setFormat(fieldModel.getFormat());
        setAilgn(fieldModel.getAlign());
        setName(fieldModel.getName());
        setWidth(fieldModel.getWidth());
        setFix(false);
    }
  /**
   *
   * @param value Object
   */
  public void setValue(Object value) {
    // Strings are parsed into a Date for DateTime (yyyy-MM-dd HH:mm:ss) and Date (yyyy-MM-dd)
    // display types. Text that does not fit the pattern is kept as the original string, and other
    // types are stored unchanged.
    m_value = value;
    if (value instanceof String) {
      if (getDisplayType() == EditType.DateTime) {
        SimpleDateFormat dataFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
        try {
          m_value = dataFormat.parse(String.valueOf(value));
        }
        catch (Exception e) {
        }
        dataFormat = null;
      }
      else if (getDisplayType() == EditType.Date) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
          m_value = dataFormat.parse(String.valueOf(value));
        }
        catch (Exception e) {
        }
        dataFormat = null;

      }
    }
  }


}
