/*
 * Combines report building with editing. It adds type codes, connection and database descriptors,
 * a user condition, a form where-clause and whole-SQL accessors, a field list, and a find
 * condition tied to a find ID. Several methods repeat ones from IDataSourceCreateReport and
 * IEditDataSource. Identical signatures merge in Java, so implementers write each one once.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.FieldColumn;
import com.braleria.model.lInterface.IEditDataSource;
import com.braleria.model.refAndFind.FindModel;

import java.util.Vector;

public interface ILnkDataSource extends IDataSourceCreateReport, IEditDataSource {
    int getType(); //model

    int getTypeDataSource();

    int getTypeField();

    int getTypeDataBase();

    String getUserCondition();

    void setUserCondition(String value);

    String getWholeSQL();

    void setWholeSQL(String WholeSQL);

    /**
     * Takes a createNew flag, unlike the no-argument getFindCondition on ILoadDataSource and
     * IRunDataSource.
     */
    FindModel getFindCondition(boolean createNew);

    FieldColumn getFieldColumn();

    String getConnName();

    int getConnID();

    int getSystemID();

    /**
     * setFields takes a whole raw Vector, while addNewField below returns a single
     * IDataSourceField.
     */
    void setFields(Vector fields);

    Vector getFields();

    IDataSourceField addNewField();

    void save() throws SQLStatementException;

    void setFindID(int findID);

    int getFindID();

    void initModel();

    void initFindCondition();

    void initField(boolean reload);

    String getFormWhere();

    void setFormWhere(String formWhere);

    /**
     * public abstract is already implicit on interface methods, so this declares nothing beyond
     * what its neighbours declare.
     */
    public abstract void repeatLoadFormList();

    void setState(int state);

    void saveFormWhere();

    void saveSelectSQL();
}
