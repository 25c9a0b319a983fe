/*
 * Abstract table-model base for a data source that a report or list screen runs against. It lazily
 * builds and caches helper objects on first use: the row count, the count of fixed columns, the
 * FieldColumn view, the find conditions and the ListDataSource holding rows. The two
 * loadDataSource overloads clear the cached row count and pass the actual loading to
 * DataSourceDesignDB. That loader queries only when asked to refresh or when no rows are held yet.
 * Most report-related interface methods return null, 0, false or true as fixed defaults, and
 * setState records that something changed.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILnkDataSource;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IRefSettingDataSource;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.lInterface.ITypeItem;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.report.ProcedurePara;
import com.braleria.model.report.SubReportItem;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

public abstract class ABaseModel extends FilterTableModel implements IRunDataSource, ILnkDataSource, IAReport, ITypeItem, IRefSettingDataSource {

    protected ListDataSource dataSource;
    protected FieldColumn fieldColumn;
    protected File fileDesignExcle;
    protected File fileExcle;
    protected File fileFrom;
    protected File fileReport;
    protected File fileXml;
    protected FindModel findCondition;
    protected FindModel findConditionDesign;
    /**
     * Cached number of fixed columns; null until getFix first computes it.
     */
    private Integer intFix;
    protected AhDesignFile m_ExecleDesignFile;
    protected AhDesignFile m_ExecleRunFile;
    /**
     * Cached total row count for the current filter; null means unknown, so the next
     * getDataRowCount call queries the database again.
     */
    private Integer m_count;
    /**
     * Filter from the last ranged load, reused when counting rows so the count matches the loaded
     * data.
     */
    private String m_filter;
    protected String m_getSelectCount;
    protected int m_idFind;
    protected int m_idSystem;
    protected int m_idToolbar;
    private boolean m_isCompile;
    private boolean m_isHaveSelectCol;
    protected boolean m_isInitField;
    protected boolean m_isSetAdvFixFind;
    private boolean m_isWebList;
    private String m_memo;
    private int m_parentid;
    private String m_typeCode;
    private int m_typeDataSource;
    /**
     * Change marker read and written through getState/setState; the code here sets 1 on changes
     * and treats 3 as a state that setToolbarID must not overwrite.
     */
    protected int state;
    private String strFormWhere;
    protected String strName = "ReferenceFrom";
    private String strUserCondition;
    private String strWholeSQL;

    /**
     * Text fields start as a single space rather than empty; the getters for them also map blank
     * values back to " ".
     */
    public ABaseModel() {
        this.strFormWhere = " ";
        this.strWholeSQL = " ";
        this.strUserCondition = " ";
        this.m_memo = " ";
        this.m_typeCode = " ";
        this.m_idToolbar = 0;
        this.m_typeDataSource = 0;
        this.m_parentid = 0;
        this.intFix = null;
        this.state = 0;
        this.m_isInitField = false;
        this.m_isSetAdvFixFind = false;
        this.m_idFind = 0;
        this.m_isHaveSelectCol = false;
        this.m_isCompile = false;
        this.m_idSystem = 0;
        this.dataSource = null;
        this.fileFrom = null;
        this.fileXml = null;
        this.fileReport = null;
        this.fileExcle = null;
        this.fileDesignExcle = null;
        this.m_ExecleDesignFile = null;
        this.m_ExecleRunFile = null;
        this.findCondition = null;
        this.findConditionDesign = null;
        this.fieldColumn = null;
        this.m_count = null;
        this.m_filter = "";
        this.m_isWebList = false;
        this.m_getSelectCount = "";
    }

    public void ClearRowCount() {
    }

    public IDataSourceField addNewField() {
        return null;
    }

    public void addSQLColumn(String name, int type, int order) {
    }

    public synchronized void addUpdateDataListener(PropertyChangeListener aListener) {
    }

    /**
     * Drops every cached helper so each is rebuilt lazily on next access, then clears the loaded
     * rows; the cached fixed-column count and row count are not touched here.
     */
    public void clearData() {
        this.dataSource = null;
        this.fileFrom = null;
        this.fileXml = null;
        this.fileReport = null;
        this.findCondition = null;
        this.findConditionDesign = null;
        this.fieldColumn = null;
        clearDataSource();
    }

    /**
     * Only the row holder is discarded; fields, find conditions and files stay, so a later
     * getTransactDataSource builds a fresh ListDataSource.
     */
    public void clearDataVector() {
        this.dataSource = null;
        clearDataSource();
    }

    protected void clearFieldColumn() {
        this.fieldColumn = null;
    }

    /**
     * Removes the field definition at the given index from getFields(), not a data row, then
     * notifies table listeners so column-dependent views refresh.
     */
    public void delete(int id) {
        getFields().remove(id);
        fireTableDataChanged();
    }

    /**
     * Releases references before delegating to the superclass finalizer.
     */
    protected void finalize() throws Throwable {
        this.intFix = null;
        this.strName = null;
        this.strFormWhere = null;
        this.strWholeSQL = null;
        this.strUserCondition = null;
        this.m_memo = null;
        this.m_typeCode = null;
        this.dataSource = null;
        this.fileFrom = null;
        this.fileXml = null;
        this.fileReport = null;
        this.fileExcle = null;
        this.fileDesignExcle = null;
        this.m_ExecleDesignFile = null;
        this.m_ExecleRunFile = null;
        this.findCondition = null;
        this.findConditionDesign = null;
        this.fieldColumn = null;
        this.m_count = null;
        this.m_filter = null;
        super.finalize();
    }

    public String getAddCrossExpress() {
        return null;
    }

    public String getAddCrossTitle() {
        return null;
    }

    public int getColumnCount2() {
        return getColumnCount();
    }

    /**
     * Counts rows lazily: the first call asks DataSourceDesignDB using this model and the last
     * filter, then caches the result.
     */
    public int getDataRowCount() {
        if (null == this.m_count) {
            int count = 0;
            try {
                count = DataSourceDesignDB.getDataSourceRowCount(this, this, this.m_filter);
                this.m_count = new Integer(count);
            } catch (SQLStatementException sql) {
            } catch (Exception sql) {
            }
        }
        if (null != this.m_count) {
            return this.m_count.intValue();
        }
        return 0;
    }

    public ADataSourceModel getDataSourceDesignModel() {
        DataSourceSimpleModel m_dataSourceDesignModel = new DataSourceSimpleModel();
        m_dataSourceDesignModel.setDataSourceModel(this);
        return m_dataSourceDesignModel;
    }

    /**
     * Returns null rather than throwing for an out-of-range index or for an entry that is not an
     * IDataSourceField, so callers must check for null.
     */
    public IDataSourceField getField(int id) {
        if (id < 0 || id >= getFields().size()) {
            return null;
        }
        Object obj = getFields().get(id);
        if (obj instanceof IDataSourceField) {
            return (IDataSourceField) obj;
        }
        return null;
    }

    public IDataSourceField getFieldCol(int i) {
        return getField(i);
    }

    public IDataSourceField getFieldCol2(int id) {
        return getFieldCol(id);
    }

    /**
     * Builds the column view once from the key ID, field type and system ID; whenever it holds no
     * rows it is refilled from the current fields, so an empty view repopulates itself.
     */
    public FieldColumn getFieldColumn() {
        if (null == this.fieldColumn) {
            this.fieldColumn = new FieldColumn(getKeyID(), getTypeField(), this.m_idSystem);
        }
        if (this.fieldColumn.getRowCount() == 0) {
            this.fieldColumn.setFields(getFields());
        }
        return this.fieldColumn;
    }

    public int getFieldCount() {
        return getFields().size();
    }

    public IDataSourceField getFieldModel2(String name) {
        return getFieldModel(name);
    }

    public Vector getFindColumValues(String strFieldName) throws SQLException {
        return null;
    }

    /**
     * The runtime find condition exists only once a find ID is set; with ID 0 this returns null,
     * and getFindCount then reports 0.
     */
    public FindModel getFindCondition() {
        if ((null == this.findCondition) && (getFindID() != 0)) {
            this.findCondition = new FindModel(this);
        }
        return this.findCondition;
    }

    /**
     * Design-time variant: an unset find ID marks the model changed (state 1).
     */
    public FindModel getFindCondition(boolean isDesignFixFind) {
        if (this.m_idFind == 0) {
            setState(1);
        }
        // Built only when requested with true and not yet cached; it is flagged as a procedure and
        // saved straight away, and a save failure is logged while the object is still kept. Called
        // with false before any build, this returns null.
        if ((null == this.findConditionDesign) && (isDesignFixFind)) {
            this.findConditionDesign = new FindModel(this, isDesignFixFind, false);
            try {
                this.findConditionDesign.setIsProcedure(true);
                this.findConditionDesign.save();
            } catch (Exception ex) {
                Log.error("getFindCondition", ex);
            }
        }
        return this.findConditionDesign;
    }

    public int getFindCount() {
        int count = 0;
        if (getFindCondition() != null) {
            count = getFindCondition().getFields().size();
        }
        return count;
    }

    public int getFindID() {
        return this.m_idFind;
    }

    /**
     * Counts fixed columns once and caches the result. The counter starts at -1, rises once per
     * field whose isFix() is true, then gains 1 at the end, so with 2 fixed fields among 5 it goes
     * -1, 0, 1, then 2.
     */
    public int getFix() {
        if (null == this.intFix) {
            int intFix = -1;
            if (intFix != -1) {
                return intFix + 1;
            }
            IDataSourceField model = null;
            int size = getFields().size();
            for (int i = 0; i < size; i++) {
                model = getField(i);
                if (model.isFix()) {
                    intFix++;
                }
            }
            intFix++;
            this.intFix = new Integer(intFix);
        }
        return this.intFix.intValue();
    }

    public String getFormWhere() {
        return this.strFormWhere;
    }

    public Vector getGroupByVector() {
        return null;
    }

    public int getLngCross() {
        return 0;
    }

    /**
     * Null or blank memo is reported as a single space, never as an empty string.
     */
    public String getMemo() {
        if ((null != this.m_memo) && (this.m_memo.trim().length() != 0)) {
            return this.m_memo;
        }
        return " ";
    }

    /**
     * A blank name comes back as a single space.
     */
    public String getName() {
        if (this.strName.trim().length() == 0) {
            return " ";
        }
        return this.strName;
    }

    public Map getParamters() {
        return null;
    }

    public int getParentID() {
        return this.m_parentid;
    }

    public ProcedurePara getProcedureParaModel() {
        return null;
    }

    public Vector getReportGroupByVector() {
        return null;
    }

    public String getSelectCount() {
        return this.m_getSelectCount;
    }

    public int getState() {
        return this.state;
    }

    public SubReportItem getSubReport(int i) {
        return null;
    }

    public int getSubReportCount() {
        return 0;
    }

    public Vector getSummarizeFields() {
        return null;
    }

    public int getSystemID() {
        return this.m_idSystem;
    }

    public Vector getTitleFields(boolean isAdv) {
        return null;
    }

    public int getToolbarID() {
        return this.m_idToolbar;
    }

    /**
     * Creates the row holder on first use and copies the select-column flag and key ID into it at
     * that moment; calling setHaveSelectCol later does not reach an existing holder until
     * clearData or clearDataVector drops it.
     */
    public ITransactDataSource getTransactDataSource() {
        if (null == this.dataSource) {
            this.dataSource = new ListDataSource();
            this.dataSource.setIAReport(this);
            this.dataSource.setHaveSelect(this.m_isHaveSelectCol);
            this.dataSource.setKeyID(getKeyID());
        }
        return this.dataSource;
    }

    public String getTypeCode() {
        return this.m_typeCode;
    }

    public int getTypeDataSource() {
        return this.m_typeDataSource;
    }

    public int getTypeReport() {
        return 0;
    }

    /**
     * Same blank-to-space rule as getMemo.
     */
    public String getUserCondition() {
        if ((null != this.strUserCondition) && (this.strUserCondition.trim().length() != 0)) {
            return this.strUserCondition;
        }
        return " ";
    }

    public String getWholeSQL() {
        if (this.strWholeSQL.trim().length() == 0) {
            return " ";
        }
        return this.strWholeSQL;
    }

    /**
     * Forgets the runtime find condition so the next getFindCondition rebuilds it, provided a find
     * ID is set.
     */
    public void initFindCondition() {
        this.findCondition = null;
    }

    public boolean isAutoLoad() {
        return true;
    }

    public boolean isCompile() {
        return this.m_isCompile;
    }

    public boolean isComplexTitle() {
        return false;
    }

    public boolean isDirectReport() {
        return false;
    }

    public boolean isHaveData() {
        // Based on the table's row count, not on the database count from getDataRowCount.
        if (0 < getRowCount()) {
            return true;
        }
        return false;
    }

    public boolean isHaveFind() {
        return false;
    }

    public boolean isHaveSelectCol() {
        return this.m_isHaveSelectCol;
    }

    public boolean isHaveSort() {
        return true;
    }

    public boolean isNeedRowAddUp() {
        return false;
    }

    public boolean isNeedRowTotal() {
        return false;
    }

    public boolean isSubReport() {
        return false;
    }

    public boolean isWebList() {
        return this.m_isWebList;
    }

    /**
     * Ranged, filtered and sorted load. The filter is stored first so a later getDataRowCount
     * counts with it, and the cached count is cleared on every call, even when no query runs.
     */
    public void loadDataSource(boolean refush, ILoadDataSource tableModel, int from, int to, String filter, String sort) throws SQLStatementException, Exception {
        this.m_filter = filter;
        try {
            this.m_count = null;
            // Queries only if refresh is requested or no rows are held yet; otherwise the rows
            // already loaded are kept.
            if ((refush) || (getDataSourceVector().size() == 0)) {
                DataSourceDesignDB.loadDataSource(this, tableModel, from, to, filter, sort);
            }
        } catch (SQLStatementException sql) {
            throw sql;
        }
    }

    /**
     * Full load without range, filter or sort; it leaves m_filter as it was, so the row count
     * still uses the last ranged load's filter.
     */
    public void loadDataSource(boolean refush, ILoadDataSource tableModel) throws SQLStatementException, Exception {
        try {
            this.m_count = null;
            // Same rule as the ranged load: query only on refresh or when no rows are held yet.
            if ((refush) || (getDataSourceVector().size() == 0)) {
                DataSourceDesignDB.loadDataSource(this);
            }
        } catch (SQLStatementException sql) {
            throw sql;
        }
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener aListener) {
    }

    public void saveFormWhere() {
    }

    public void saveSelectSQL() {
    }

    public void setCompile(boolean isCompile) {
        this.m_isCompile = isCompile;
    }

    public void setExcleFile(File file) {
        this.fileExcle = file;
    }

    /**
     * Changing the ID does not discard an already built find condition; call initFindCondition for
     * that.
     */
    public void setFindID(int id) {
        this.m_idFind = id;
    }

    public void setFindModel(FindModel find) {
        this.findCondition = find;
    }

    public void setFormWhere(String where) {
        this.strFormWhere = where;
    }

    public void setHaveSelectCol(boolean isHaveSelect) {
        this.m_isHaveSelectCol = isHaveSelect;
    }

    public void setIsAdvFind(boolean isSetAdvFixFind) {
        this.m_isSetAdvFixFind = isSetAdvFixFind;
    }

    public void setMemo(String memo) {
        this.m_memo = memo;
    }

    public void setName(String name) {
        this.strName = name;
    }

    public void setParentID(int parentid) {
        this.m_parentid = parentid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSystemID(int id) {
        this.m_idSystem = id;
    }

    /**
     * A real change of toolbar ID marks the model changed (state 1) unless the state is 3, which
     * is kept. For example, in state 0, changing from 5 to 7 sets state 1, while in state 3 the ID
     * changes and the state stays 3. Assigning the same ID leaves the state alone.
     */
    public void setToolbarID(int id) {
        if ((getState() != 3) && (this.m_idToolbar != id)) {
            setState(1);
            this.m_idToolbar = id;
        } else {
            this.m_idToolbar = id;
        }
    }

    public void setTypeCode(String typeCode) {
        this.m_typeCode = typeCode;
    }

    public void setTypeDataSource(int typeDataSource) {
        this.m_typeDataSource = typeDataSource;
    }

    public void setUserCondition(String userCondition) {
        this.strUserCondition = userCondition;
    }

    public void setWebList(boolean isWebList) {
        this.m_isWebList = isWebList;
    }

    public void setWholeSQL(String wholeSQL) {
        this.strWholeSQL = wholeSQL;
    }
}
