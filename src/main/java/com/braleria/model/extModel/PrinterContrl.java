/*
 * Holds one bill type's print limit: whether printing is controlled and how many prints are
 * allowed. setPrinterBillID builds a PrinterLog for a bill, optionally adds the current print, and
 * compares the count with the limit. save hands the object to PrinterControlDB.saveField, and
 * m_state carries the row's status between the table model and saving: 0 for a new row, 3 after
 * construction from values or after a save.
 */
package com.braleria.model.extModel;

import com.braleria.DB.extend.PrinterControlDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class PrinterContrl
    {
    public PrinterContrl()
        {

        this.m_isContrl = false;
        this.m_count = 0;
        this.m_state = 0;
        m_idSystem=0;
        this.itemPrinter = null;
        }

    /**
     * Applies the arguments through the setters, then marks the object with state 3.
     */
    public PrinterContrl(int idkey, int typeBill, boolean isContrl, int count,
                         String typeBillTitle,int idSystem)
        {
        this.m_isContrl = false;
        this.m_count = 0;
        this.m_state = 0;
        m_idSystem=0;
        this.itemPrinter = null;
        setKey(idkey);
        setTypeBillTitle(typeBillTitle);
        setTypeBill(typeBill);
        setContrl(isContrl);
        setCount(count);
        setSystemID(idSystem);
        m_state = 3;
        }

    protected void finalize() throws Throwable
        {
        this.itemPrinter = null;
        super.finalize();
        }

    public int getKey()
        {
        return this.m_idkey;
        }

    public int getState()
        {
        return m_state;
        }

    public int getSystemID()
        {
        return this.m_idSystem;
        }

    public int getTypeBill()
        {
        return m_typeBill;
        }

    public String getTypeBillTitle()
        {
        return m_typeBillTitle;
        }

    public int getcount()
        {
        return m_count;
        }

    public boolean isContrl()
        {
        return m_isContrl;
        }

    /**
     * State 0 or 1 becomes 3 only after saveField returns; any other state, such as the 2 that the
     * table model sets before deleting, is left as it is. The catch rethrows the same exception
     * unchanged.
     */
    public void save() throws SQLStatementException
        {
        try {
            PrinterControlDB.saveField(this);
            if (this.m_state == 1 || this.m_state == 0) {
                m_state = 3;
            }
        }
        catch (SQLStatementException e) {
            throw e;
        }

        }

    public void setContrl(boolean value)
        {
        this.m_isContrl = value;
        }

    public void setCount(int value)
        {
        this.m_count = value;
        }

    public void setKey(int value)
        {
        this.m_idkey = value;
        }

    /**
     * 受控时已达到控制次数返回false,否则返回true
     * @param idBill int
     * @param isPrinter boolean 是否计入一次打印
     * @return boolean
     * @throws SQLStatementException
     */
    public boolean setPrinterBillID(int idBill, boolean isPrinter) throws
        SQLStatementException
        {
        if (m_isContrl == true) {
            // A new PrinterLog is built on every call. When isPrinter is true, one is added to its
            // count before the test: with a limit of 3 and a logged count of 2, counting this
            // print gives 3 and returns false, while not counting it returns true.
            itemPrinter = new PrinterLog(m_typeBill, idBill);
            if(isPrinter==true){
                 itemPrinter.setCount(itemPrinter.getcount() + 1);
            }

            if (itemPrinter.getcount() >= this.m_count) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return true;
        }
        }

    /**
     * While the state is 0, only a change to 3 is accepted, so a row that was never saved cannot
     * be moved to 1 by an edit or to 2 by deletion; from any other state every value is taken.
     */
    public void setState(int value)
        {
        if (this.m_state == 0) {
            if (value == 3) {
                m_state = value;
            }
        }
        else {
            m_state = value;
        }
        }

    public void setSystemID(int value)
        {
        this.m_idSystem = value;
        }

    public void setTypeBill(int value)
        {
        this.m_typeBill = value;
        }

    /**
     * 单据名称
     */
    public void setTypeBillTitle(String value)
        {
        this.m_typeBillTitle = value;
        }

    private int m_idkey = 0; /* 流水号 */
    private int m_typeBill = 0; /* 单据类型ID */
    private String m_typeBillTitle = ""; /* 单据名称 */
    private boolean m_isContrl; /* 是否控制 */
    private int m_count; /* 控制次数 */
    private int m_state; /* 状态 */
    private int m_idSystem;
    private PrinterLog itemPrinter;

    }
