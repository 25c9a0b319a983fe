/*
 * Pairs a column index with a data-source field so the two travel together; both are set in the
 * constructor and read back through the getters.
 */
package com.braleria.DB.baseDB;

import com.braleria.model.iDataSource.IDataSourceField;

public class ColField
{
    // data member

    private int m_col=0;                                       // 列
    private IDataSourceField m_field=null;     // 字段
    // constructor

    public ColField(int col, IDataSourceField value)
    {   m_col=col;
        m_field=value; }

    protected void finalize() throws Throwable
    { super.finalize();
      m_field=null; }

    // function

    public int getCol()
    { return m_col; }

    public IDataSourceField getField()
    { return m_field; }
}
