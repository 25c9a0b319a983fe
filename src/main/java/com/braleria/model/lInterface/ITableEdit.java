/*
 * Combines ITableModel with Swing's TableModel and adds row insertion, deletion by index, saving
 * and update listeners. The setValueAt declared here has the same signature as the one in
 * TableModel.
 */
package com.braleria.model.lInterface;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.iDataSource.ITableModel;

import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;

public interface ITableEdit extends ITableModel, TableModel
{

    public void add();

    public void addUpdateDataListener(PropertyChangeListener propertychangelistener);

    public void removeUpdateDataListener(PropertyChangeListener propertychangelistener);

    /**
     * Declares a plain Exception, so callers must catch or rethrow any checked exception.
     */
    public void delete(int i)
        throws Exception;

    public void save()
        throws SQLStatementException;

    public void setValueAt(Object obj, int i, int j);

}
