/*
 * Extends the list data source with two companion table models, one holding the column header rows
 * and one holding the totals row. Each is created lazily by its getter. setFields refreshes both.
 * processDataSource feeds getTotalVector into the total model after each load, and
 * getAllDataVector and getExportSourceVector join the data rows with that total row.
 */
package com.braleria.model.baseModel;

import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.report.reportField;

import java.util.Vector;

public class threeModelDataSource
    extends ListDataSource {
  private Vector titleVector = null;
  protected AhTableModel titletableModel;
  protected AhTableModel totaltableModel = null;
  public threeModelDataSource() {
    titletableModel = null;
  }

  protected void finalize() throws Throwable {
    titleVector = null;
    totaltableModel = null;
    titletableModel = null;
    super.finalize();
  }

  /**
   * Reads the total model through getTotalModel, which creates it on first use. The total row is
   * appended only when there is exactly one.
   */
  public Vector getAllDataVector() {
    // Rows are copied into a fresh vector, so appending the total row leaves the data source
    // vector unchanged.
    Vector tempVector = new Vector(2);
    Vector temp = getDataSourceVector();
    int size = temp.size();
    for (int i = 0; i < size; i++) {
      tempVector.add(temp.get(i));
    }
    Vector totalRows = getTotalModel().getDataVector();
    if (totalRows != null && totalRows.size() == 1) {
      tempVector.add(totalRows.get(0));
    }
    return tempVector;
  }

  public Vector getExportSourceVector() {
    Vector dataRows = getDataVector();
    Vector totalRows = getTotalModel().getDataVector();
    // Any non-empty total model qualifies here, unlike getAllDataVector, but only its first row is
    // appended, directly onto the vector getDataVector returns.
    if (null != totalRows && totalRows.size() > 0) {
      dataRows.add(totalRows.get(0));
    }
    return dataRows;
  }

  public int getFieldCode(String value) {
    // Returns 0 for every value.
    return 0;
  }

  public AhTableModel getTitleModel() {
    // Each field model is cloned before being centred, so the header alignment does not alter the
    // field used by the data columns.
    if (null == titletableModel) {
      titletableModel = new AhTableModel();
      int size = getColumnCount();
      int i = 0;
      for (i = 0; i < size; i++) {
        FieldModel fieldModel = getFieldModel(i);
        if (null != fieldModel) {
          IDataSourceField newField = fieldModel.cloneField();
          newField.setAilgn(DataSourceConstant.ALIGN_CENTER);
          titletableModel.addField(newField);
        }
      }
      // titletableModel is already assigned, so the getTitleModel call inside setTitleDataModel
      // returns this model instead of building another.
      setTitleDataModel();
    }
    titletableModel.setTypeModel(TypeConstant.TYPEREFERENCE);
    return titletableModel;
  }


  public Vector getTitles(boolean isAll) {
    Vector tempTitle = this.getTitleModel().getDataVector();
    // Without a selection column the model's own row vector is returned; otherwise each row is
    // copied without its first cell.
    if (!this.isHaveSelect()) {
      return tempTitle;

    }
    Vector titles = new Vector(1);
    int size = tempTitle.size();
    for (int i = 0; i < size; i++) {
      Vector rowTemp = (Vector) tempTitle.get(i);
      int count = rowTemp.size();
      Vector newRow = new Vector(count - 1);
      for (int j = 1; j < count; j++) {
        newRow.add(rowTemp.get(j));
      }
      titles.add(newRow);
    }
    return titles;
  }

  public AhTableModel getTotalModel() {
    if (null == totaltableModel) {
      totaltableModel = new AhTableModel();
      Vector temp = new Vector(10);
      int size = getFields().size();
      // With a selection column, a FieldModel titled 选择 goes first, so the total row's columns
      // line up with a table that starts with that column.
      if (isHaveSelect()) {
        FieldModel fielditem = new FieldModel();
        fielditem.setTitle("选择");

        temp.add(fielditem);
      }
      for (int i = 0; i < size; i++) {
        temp.add(getFields().get(i));
      }
      totaltableModel.setFields(temp);
    }
    // 合计行模型类型
    totaltableModel.setTypeModel(TypeConstant.TYPEFIND);
    // With no data rows the total rows are cleared, so totals from an earlier load are not shown
    // for an empty list.
    if (null != totaltableModel &&
        (getDataSourceVector() == null || getDataSourceVector().size() == 0)) {
      totaltableModel.getDataSourceVector().removeAllElements();
    }
    return totaltableModel;
  }


  protected Vector processDataSource(Vector dataVector2) {
    Vector data = super.processDataSource(dataVector2);
    (getTotalModel()).setDataSourceVector(getTotalVector());
    (getTotalModel()).fireTableDataChanged();

    return data;

  }

  public void setFields(Vector value) {
    super.setFields(value);
    // Dropping the title model forces a rebuild from clones of the new fields, while the total
    // model keeps its instance and only receives new fields.
    titletableModel = null;
    setTotalField();
    setTitleDataModel();
  }


  protected void setTitleDataModel() {
    IDataSourceField field = null;
    int size = getColumnCount();
    titleVector = new Vector(10);
    Vector row = new Vector(10);
    boolean isHave = false;
    // The kind of field 0 picks the layout. For report fields, up to four rows are built: Title3,
    // Title2, Title1, then the plain title. Each row is kept only if some column holds non-blank
    // text other than null, and every field is cast to reportField.
    field = getField(0);
    reportField reportfield = null;
    if (field instanceof reportField) {
      for (int i = 0; i < size; i++) {
        reportfield = (reportField) getField(i);
        if (null != reportfield.getTitle3() &&
            reportfield.getTitle3().trim().length() > 0 &&
            !reportfield.getTitle3().equalsIgnoreCase("null")) {
          isHave = true;
        }
        row.add(reportfield.getTitle3());
      }
      if (isHave) {
        titleVector.add(row);
      }
      isHave = false;
      row = new Vector(10);
      for (int i = 0; i < size; i++) {
        reportfield = (reportField) getField(i);
        if (null != reportfield.getTitle2() &&
            reportfield.getTitle2().trim().length() > 0 &&
            !reportfield.getTitle2().equalsIgnoreCase("null")) {
          isHave = true;
        }
        row.add(reportfield.getTitle2());
      }
      if (isHave) {
        titleVector.add(row);
      }
      isHave = false;
      row = new Vector(10);
      for (int i = 0; i < size; i++) {
        reportfield = (reportField) getField(i);
        if (null != reportfield.getTitle1() &&
            reportfield.getTitle1().trim().length() > 0 &&
            !reportfield.getTitle1().equalsIgnoreCase("null")) {
          isHave = true;
        }
        row.add(reportfield.getTitle1());
      }
      if (isHave) {
        titleVector.add(row);
      }
      isHave = false;
      row = new Vector(10);
      for (int i = 0; i < size; i++) {
        field = getField(i);
        if (null != field && null != field.getTitle() &&
            field.getTitle().trim().length() > 0) {
          isHave = true;
        }
        if (null != field) {
          row.add(field.getTitle());
        }
        else {
          row.add(" ");
        }
      }
      if (isHave) {
        titleVector.add(row);
      }
    }
    else {
      // Other fields give a single row that skips null fields, with 选择 in front when there is a
      // selection column.
      row = new Vector(10);
      for (int i = 0; i < size; i++) {
        field = getField(i);
        if (null != field) {
          row.add(field.getTitle());
        }
      }
      if (isHaveSelect()) {
        FieldModel fielditem = new FieldModel();
        fielditem.setTitle("选择");

        row.insertElementAt(fielditem.getTitle(), 0);
      }
      titleVector.add(row);

    }
    getTitleModel().setDataSourceVector(titleVector);

  }

  private void setTotalField() {
    // Nothing to update until getTotalModel has built the model, which applies the same field list
    // itself.
    if (null == totaltableModel) {
      return;
    }
    Vector temp = new Vector(10);
    int size = getFields().size();
    if (isHaveSelect()) {
      FieldModel fielditem = new FieldModel();
      fielditem.setTitle("选择");

      temp.add(fielditem);
    }
    for (int i = 0; i < size; i++) {
      temp.add(getFields().get(i));
    }
    totaltableModel.setFields(temp);
  }

}
