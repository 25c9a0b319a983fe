/*
 * Holds a configurable lookup data source: its query text, its field list, an optional find model
 * and its tree and filter settings. Those settings come from one of three places: a cached model
 * found through ModelManage, rows read by ReferenceDB, or a list model copied by createMyObject.
 * The filtering methods turn user input, tree selections and key values into SQL condition
 * strings. setFindCondination wraps the stored whole SQL with those conditions and an ORDER BY to
 * produce m_strSelectWhole, which the load methods run through ReferenceDB or DataSourceDesignDB
 * while caching the total row count in m_count. A state value of 3 marks a freshly loaded model
 * and 1 marks a changed one, and saveItem and save check the settings and then store them through
 * ReferenceDB.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.baseDB.ProcedureAndSQLDB;
import com.braleria.DB.baseDB.ReferenceDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AOperationDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.DataSourceSimpleModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldColumn;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILnkDataSource;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IRefSettingDataSource;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITypeItem;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListColModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.report.ProcedurePara;
import com.braleria.model.report.SubReportItem;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Rows are kept in two places: the rows inherited from ListDataSource, counted by getRowCount and
 * used by loadReferenceData and the ajax methods, and the separate ListDataSource returned by
 * getTransactDataSource, whose row count the loadDataSource overloads read.
 */
public class ReferenceModel extends ListDataSource implements IRunDataSource, ILnkDataSource,
		IAReport, ITypeItem,IRefSettingDataSource {
	private String strName = "ReferenceFrom";
	private int m_idSystemList = 0;
	private int idTreeModel = 0;
	private String strFormWhere = " ";
	private String strWholeSQL = " ";
	private String strUserCondition = " ";
	/**
	 * The match mode that setFilterValue, getAjaxListValue and getAjaxRefModel compare against
	 * DataSourceConstant.COMPAREMODEL_LEFT, RIGHT and IN to choose prefix, suffix or contains LIKE
	 * matching. Any other value gives an equality test.
	 */
	private int m_maching = 3;
	private String m_memo = " ";
	private String m_typeCode = " ";
	private boolean m_isLocal;
	/**
	 * An extra condition that setFindCondination ANDs in last. It is set by the condition
	 * constructor, setFilterCondition and both ajax methods.
	 */
	private String m_strCondition = "";
	private String m_TreeModelName="";
	/**
	 * The final query text built by setFindCondination. For stored-procedure sources it is also
	 * the key passed to both lockProcess and unlockProcess, so it must not change between those
	 * two calls.
	 */
	private String m_strSelectWhole="";
	/**
	 * The filtered query without the top-10 wrapper. setFindCondination fills it, and
	 * getAjaxListValue overwrites it with the filtered query just before limiting m_strSelectWhole
	 * to 10 rows.
	 */
	private String m_strGetSelectCount = "";
	private boolean m_isFilterTree;
	protected int m_idToolbar;
	private int m_typeDataSource;
	private int m_parentid;
	private boolean m_isLeafSelect = false;
	/**
	 * Caches getFix's result. null means it has not been computed yet.
	 */
	private Integer intFix;
	/**
	 * The constructors that load or initialize the model leave 3 here; the no-arg constructor
	 * leaves 0. It becomes 1 when setToolbarID changes the toolbar outside state 3, when
	 * getFindCondition(boolean) runs with a find id of 0, or when createMyObject rebuilds the
	 * fields.
	 */
	private int state;
	private String m_listName = "";
	private String m_ExCondition = "";
	/**
	 * Set once initField has loaded the fields, so later calls skip the ReferenceDB reload unless
	 * forceLoad is true.
	 */
	protected boolean m_isInitField;
	protected boolean m_isSetAdvFixFind;
	private RefenceField field;
	protected int m_idFind = 0;
	protected ListDataSource dataSource;
	private boolean m_isHaveSelectCol = false;
	/**
	 * Set by createMyObject. It makes the next save() also store the form-where and select SQL,
	 * after which save clears it.
	 */
	private boolean m_isSaveSelect = false;
	private boolean m_isCompile = false;
	protected  File fileFrom;
	protected  File fileXml;
	protected  File fileReport;
	protected  File fileExcle;
	protected  File fileDesignExcle;

	protected FindModel findCondition;
	protected FindModel findConditionDesign;

	protected int m_idSystem = 0;
	private RefColumnModel refColumnModel = null;
	protected FieldColumn fieldColumn ;
	

	/**
	 * The cached total row count. null means unknown, and getDataRowCount then queries the count
	 * again.
	 */
	private Integer m_count = null;
	private IVisit m_visit = null;
	private Properties m_ctx = null;
	private boolean m_isField = false;
	private boolean m_isTree = false;
	private boolean m_isLoad = false;
	private int m_lngClickCount = 0;


	/**
	 * The filter string stored by the paged loadDataSource. getDataRowCount and getAjaxListValue
	 * pass it to the row-count query.
	 */
	private String m_filterStr="";
	private boolean m_isInputLoad = false;
	/**
	 * Zero or less means "not yet resolved": getConnID then looks the id up from the connection
	 * name and keeps the result.
	 */
	private int m_connID = 0;
	private ToolBarModel m_toolbarModel=null;

	private int m_idSystemTree = 0;

	private int m_idRootSystem = 0;
	private int m_idRootMenu=0;
	
	protected AhDesignFile  m_ExecleDesignFile;
	protected AhDesignFile  m_ExecleRunFile;
	
	private int m_idList = 0;
	/**
	 * The match-value part of the combined filter, built by setFilterValue. setCondition ANDs it
	 * with m_treeFilterCondition into m_ExCondition.
	 */
	private String m_valueFilterCondition="";
	private boolean m_isWebList;
	/**
	 * The tree-node part of the combined filter, built by setTreeCondition. An empty string means
	 * there is no tree restriction.
	 */
	private String m_treeFilterCondition="";
	/**
	 * Builds a model entirely from the passed values without reading ReferenceDB. this() sets the
	 * defaults, and initModel copies the arguments and ends in state 3. The isZeroFillNull
	 * argument is passed in initModel's isInputLoad position and is then applied again through
	 * setZeroFillNull.
	 */
	public ReferenceModel(int idkey, String strFormWhere, int maching,
			String memo, String strName, int idTreeModel,
			String strUserCondition, boolean m_isLocal, String strWholeSQL,
			int m_parentid, String strTypeCode, String strTitle, int toolbar,
			boolean m_isFilterTree, int typeDataSource, 
			String m_TreeModelName,int idfind, int idList,String m_listName,boolean m_isLeafSelect,
			int idSystem,int idSystemTree,int idSystemList,boolean isZeroFillNull,boolean m_isNeedLoad,   
			int idConn,String content) {
		this();
		initModel( idkey,  strFormWhere,  maching, memo,  strName,  idTreeModel,
				 strUserCondition,  m_isLocal,  strWholeSQL,
				 m_parentid,  strTypeCode,  strTitle,  toolbar,
				 m_isFilterTree,  typeDataSource, m_TreeModelName, idfind,  idList, m_listName,m_isLeafSelect,idSystem, idSystemTree, idSystemList, isZeroFillNull, m_isNeedLoad,  idConn,content);
		this.setZeroFillNull(isZeroFillNull);
	}
	/**
	 * Sets defaults only. strName is assigned twice, so a model built this way is named Ref_, not
	 * ReferenceFrom.
	 */
	public ReferenceModel() {
		strName = "ReferenceFrom";
		strFormWhere = " ";
		strWholeSQL = " ";
		strUserCondition = " ";
		m_memo = " ";
		m_typeCode = " ";
		m_idToolbar = 0;
		m_typeDataSource = 0;
		m_parentid = 0;
		intFix = null;
		this.state = 0;
		m_isInitField = false;
		m_isSetAdvFixFind = false;
		 m_idFind = 0;
		 dataSource = null;
		 fileFrom = null;
		 fileXml = null;
		 fileReport = null;
		 fileExcle = null;
		 fileDesignExcle = null;
		 findCondition = null;
		 findConditionDesign = null;
		 fieldColumn = null;
		 strName = "Ref_";
		 strTitle = "参考引用_";
	}
	/**
	 * Loads the model by key and system id and keeps the given condition in m_strCondition.
	 * cloneMe2 does not overwrite m_strCondition, so the condition survives a copy from the cache.
	 */
	public ReferenceModel(int idkey, String condition, int idSystem, IVisit visitObject) {
		
		// The key and system id must be set before cloneMe2, because it looks the cached model up
		// by exactly these two values.
		this.setKeyID(idkey);
		this.setSystemID(idSystem); 
		m_strCondition = condition;
		this.setVisit(visitObject);
		boolean b = cloneMe2();

		// When no cached model exists, the model and its fields are read from the database
		// instead.
		if (!b) {
			ReferenceDB.initRefenceModel(this);
			ReferenceDB.initRefenceField(this);
		}
		
		// State 3 is set here as well because the ReferenceDB path does not go through cloneMe2's
		// setState(3).
		this.setState(3);

	}
	/**
	 * The same as the previous constructor, without an extra condition.
	 */
	public ReferenceModel(int idkey, int idSystem, IVisit visitObject) {
		
		this.setKeyID(idkey);
		this.setSystemID(idSystem); 
		this.setVisit(visitObject);
		boolean b = cloneMe2();

		if (!b) {
			ReferenceDB.initRefenceModel(this);
			ReferenceDB.initRefenceField(this);
		}
		
		this.setState(3);

	}
	public int getListID() {
		return m_idList;
	}
	
	public void setListID(int value) {
		m_idList = value;
	}
	public int getSystemIDList() {
		return m_idSystemList;
	}
	
	public void setSystemIDList(int value) {
		m_idSystemList = value;
	}
	
	/**
	 * Builds the model from a list definition: ReferenceDB reads it using the list id and the
	 * list's system id, which must therefore be set first.
	 */
	public ReferenceModel(int idList,  int idSystemSource) {
		this.setListID(idList);
		this.setSystemIDList(idSystemSource);
		ReferenceDB.initRefenceModelFromList(this);
		this.setState(3);

	}	
	/**
	 * Copies every setting and a clone of each field from the model cached by ModelManage under
	 * this system id and key. It returns false when nothing is cached, and the callers then fall
	 * back to ReferenceDB.
	 */
	private boolean cloneMe2() {
		ReferenceModel tempModel = ModelManage.getReferenceModel(this.getSystemID(), this.getKeyID());

		if (null == tempModel) {
			System.out.println("----ReferenceModel=null --idSystem="
							+ this.getSystemID() + "---idkey=" + this.getKeyID());
			return false;
		}     
		// Each successful lookup records a reference use through AOperationDB, and the returned
		// value becomes the click count.
		m_lngClickCount = AOperationDB.saveReferenceLog(this.getSystemID(), this.getKeyID(), this.getVisit());
		this.setConnID(tempModel.getConnID());
		this.setSystemID(tempModel.m_idSystem);
		this.setNeedLoad(tempModel.isNeedLoad());
		this.setSystemIDList(tempModel.m_idSystemList);
		this.setSystemIDTree(tempModel.m_idSystemTree);
		this.setLeafSelect(tempModel.m_isLeafSelect);
		
		this.setListID(tempModel.m_idList);
		this.setListName(tempModel.m_listName);
		this.setFindID(tempModel.getFindID());
		this.setToolbarID(tempModel.getToolbarID());
		this.setTypeDataSource(tempModel.getTypeDataSource());
		this.setTreeModelName(tempModel.m_TreeModelName);
		this.setIsFilterTree(tempModel.m_isFilterTree);
		
		this.setKeyID(tempModel.getKeyID());
		this.setFormWhere(tempModel.getFormWhere());
		this.setMachingModel(tempModel.getMachingModel());
		this.setMemo(tempModel.getMemo());
		this.setName(tempModel.getName());
		this.setTreeModelID(tempModel.getTreeModelID());
		this.setTypeCode(tempModel.getTypeCode());
		this.setUserCondition(tempModel.getUserCondition());
		this.setLocal(tempModel.m_isLocal);
		this.setParentID(tempModel.getParentID());
		this.setWholeSQL(tempModel.getWholeSQL());
		// Seeds the final query with the plain whole SQL, so getSelectWhole has a value before any
		// load builds the filtered version.
		m_strSelectWhole = tempModel.getWholeSQL();
		this.setTitle(tempModel.getTitle());
		// setToolbarID above may have switched the state to 1 while this model was still in state
		// 0. Setting 3 after all setters overrides that.
		this.setState(3);
		this.setZeroFillNull(tempModel.isZeroFillNull());
		
		cloneAllField(tempModel);
		return true;
	}
	/**
	 * Appends clones rather than the cached field objects, so changes here do not reach the cached
	 * model. Each clone is bound to this model's visit. Fields already present are kept.
	 */
	private void cloneAllField(ReferenceModel model) {
		int fieldCount = model.getFields().size();
		for (int i = 0; i < fieldCount; i++) {
			RefenceField field = model.getAllField(i);
			RefenceField field2 = field.cloneMe();
			field2.setVisit(this.getVisit());
			this.getFields().add(field2);
		}
	}

	public void setCtx(Properties value) {
		this.m_ctx = value;
	}

	public Properties getCtx() {
		return m_ctx;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public void setSystemID(int value) {
		m_idSystem = value;
	}

	public IVisit getVisit() {
		return m_visit;
	}

	public void setVisit(IVisit value) {
		m_visit = value;
	}

	public int getState() {
		return state;
	}

	public void setState(int value) {
		state = value;
	}

	public void setTreeModelName(String string) {
		m_TreeModelName=string;
	}

	public String getTreeModelName() {
		return m_TreeModelName;
	}

	
	public int getFindID() {
		return m_idFind;
	}

	public void setFindID(int value) {
		m_idFind = value;
	}
	public void setFindModel(FindModel value){
		this.findCondition = value;
	}

	public boolean isFilterTree() {
		return m_isFilterTree;
	}

	public void setIsFilterTree(boolean value) {
		m_isFilterTree = value;
	}

	public void setToolbarID(int value) {
		// A toolbar change marks the model as changed (state 1) only when it is not in state 3, so
		// in a freshly loaded model the new id is stored without a state change.
		if (this.getState() != 3 && m_idToolbar != value){
			this.setState(1);
			m_idToolbar = value;
		}else{
			m_idToolbar = value;
		}
	}

	public int getToolbarID() {
		return m_idToolbar;
	}

	public int getTypeDataSource() {
		return m_typeDataSource;
	}

	public void setTypeDataSource(int value) {

		m_typeDataSource = value;
	}

	public String getTitle() {
		return strTitle;
	}

	public int getParentID() {
		return m_parentid;
	}

	public void setParentID(int value) {
		m_parentid = value;
	}

	public String getTypeCode() {
		return m_typeCode;
	}

	public void setTypeCode(String strTypeCode) {
		m_typeCode = strTypeCode;
	}
   public boolean isCompile() {
	   return m_isCompile;
   }
   public void setCompile(boolean value) {
	   m_isCompile = value;
   }
	public boolean isLocal() {
		return m_isLocal;
	}

	public void setLocal(boolean m_islocal2) {
		m_isLocal = m_islocal2;
	}

	/**
	 * Returns a single space for null or blank input, so callers get a non-null value that trims
	 * to empty.
	 */
	public String getUserCondition() {
		if (null != strUserCondition && strUserCondition.trim().length() != 0)
			return strUserCondition;
		else
			return " ";
	}

	public void setUserCondition(String strUserCondition) {
		this.strUserCondition = strUserCondition;
	}

	public int getTreeModelID() {
		return idTreeModel;
	}

	public void setTreeModelID(int idTreeModel) {
		this.idTreeModel = idTreeModel;
	}

	public String getFormWhere() {
		return strFormWhere;
	}

	public void setFormWhere(String strFormWhere) {
		this.strFormWhere = strFormWhere;
	}

	/**
	 * Returns a single space when blank. Callers such as getFindSql and setFindCondination trim
	 * before testing the length.
	 */
	public String getWholeSQL() {
		if (strWholeSQL.trim().length() == 0)
			return " ";
		else
			return strWholeSQL;
	}

	public void setWholeSQL(String strWholeSql) {
		this.strWholeSQL = strWholeSql;
	}

	public String getName() {
		if (strName.trim().length() == 0)
			return " ";
		else
			return strName;
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public int getMachingModel() {
		return m_maching;
	}

	public void setMachingModel(int maching) {
		m_maching = maching;
	}

	public String getMemo() {
		if (null != m_memo && m_memo.trim().length() != 0)
			return m_memo;
		else
			return " ";
	}

	public void setMemo(String value) {
		m_memo = value;
	}

	public void setCondtion(String value) {
		m_strCondition = value;
	}

	
	public String getCondition() {
        return m_strCondition;
	}
	public String getListName() {
		return m_listName;
	}
	public void setListName(String value){
		this.m_listName  = value;
	}
	/**
	 * Both lookups go through the overloaded CommPro.getTypeDataBase. The int overload turns the
	 * connection id into a name, and the String overload turns that name into the database type
	 * constant compared with CommPro.DATABASE_SQL.
	 */
	public int getTypeDataBase() {
		    return CommPro.getTypeDataBase(getConnName());
	}

	public String getConnName() {
		return CommPro.getTypeDataBase(m_connID);
	}

	/**
	 * Lazily resolves and caches the id. initModel stores -1 for any id of zero or less, so that
	 * path resolves here on first use.
	 */
	public int getConnID() {
		if (m_connID <= 0)
			m_connID = CommPro.getConnID(getConnName());
		return m_connID;
	}

	public void setConnID(int value) {
		m_connID = value;
	}
	public int getSystemIDTree() {
		return m_idSystemTree;
	}
	
	public void setSystemIDTree(int value) {
		 m_idSystemTree = value;
	}
	public int getClickCount() {
		return m_lngClickCount;
	}

	public void setLClickCount(int value) {
		m_lngClickCount = value;
	}

	public ToolBarModel getToolbarModel() {
		return m_toolbarModel;
	}

	public void setToolbarModel(ToolBarModel value) {
		m_toolbarModel = value;
	}

	public int getType() {
		return 2;
	}

	public int getTypeField() {
		return 2;
	}

	public boolean isHaveData() {
		if (0 < this.getRowCount()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLoadData() {
		return m_isLoad;
	}

	public void setLoadData(boolean value) {
		m_isLoad = value;
	}

	public void saveXml(File file) {

	}

	public File getXmlFile() {
		return this.fileXml;
	}

	public File getFormFile() {
		return null;
	}

	public void saveJasper(File file) {

	}

	public File getJaperFile() {
		return this.fileReport;
	}

	public void saveExcle(File value) {
	}
	public void setExcleFile(File file) {
	}

	public File getExcleFile() {
		return null;
	}

	public File getExcleFile2() {
		return null;
	}
	protected void copyExcleFile(File file){
		File tempFile = getExcleFile();
		try{
			FileUtil.copy(tempFile,file);
		}catch(Exception e){}
	}
	public void clearExcleFile(){
	}

	public boolean isNeedRowTotal() {
		return false;
	}

	public boolean isNeedRowAddUp() {
		return false;
	}
	public Vector getGroupByVector(){
		return null;
	}

	/**
	 * Drops the transaction data source, file handles, find models, field column and cached count.
	 * The lazy getters then rebuild them on their next call.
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
         this.m_count = null;
	}

	/**
	 * Unlike clearData, this keeps the find models and the cached row count.
	 */
	public void clearDataVector() {
		this.dataSource = null;
		clearDataSource();
	}

	protected void clearFieldColumn() {
		this.fieldColumn = null;
	}

	/**
	 * Drops references to the fields, column model, visit and context, then clears the remaining
	 * references through finalize2.
	 */
	protected void finalize() throws Throwable {
		field = null;
		refColumnModel = null;
		m_visit = null;
		m_ctx = null;
		finalize2();
		super.finalize();
	}

	protected void finalize2() throws Throwable {
		intFix = null;
		strName = null;
		strFormWhere = null;
		strWholeSQL = null;
		strUserCondition = null;
		m_memo = null;
		m_typeCode = null;
		dataSource = null;
		fileFrom = null;
		fileXml = null;
		fileReport = null;
		fileExcle = null;
		fileDesignExcle = null;
		m_ExecleDesignFile = null;
		m_ExecleRunFile = null;
		findCondition = null;
		findConditionDesign = null;
		fieldColumn = null;
		m_count = null;
		m_filter = null;
		super.finalize();
	}

	public boolean isInputLoad() {
		    return m_isInputLoad;
	}

	public void setInputLoad(boolean value){
		 m_isInputLoad = value;
	}
	
	/**
	 * Runs the paged query only when isReload is true or the transaction data source holds no
	 * rows. Otherwise the call changes nothing but m_filterStr. Both exception types are rethrown,
	 * and the finally block releases the stored-procedure lock.
	 */
	public void loadDataSource(boolean isReload,ILoadDataSource iloaddate,int from,int to,String filterStr, String sortStr) throws SQLStatementException,Exception{   
		try{
		m_filterStr = filterStr;
		if (isReload || this.getDataSourceVector().size() == 0) {
			  // Resets the query to the plain whole SQL before setFindCondination adds the
			  // conditions. For stored-procedure sources setFindCondination returns at once, so
			  // this exact text becomes the lock key.
			  m_strSelectWhole = getWholeSQL();
			  setFindCondination(m_isSetAdvFixFind,false);
			  boolean bLoad = false;
		      // Stored-procedure sources first try ProcedureAndSQLDB under a process lock. When
		      // that returns false, the generic DataSourceDesignDB loader runs instead.
		      if(this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP ){
		    	  AControlModels.lockProcess(m_strSelectWhole, getTypeDataBase());
		    	  bLoad = ProcedureAndSQLDB.getSQLProcedure(this);
		      }
		      if(!bLoad){
		    	  DataSourceDesignDB.loadDataSource(this, iloaddate, from, to, filterStr, sortStr); 
		      }
			  // With from=0 and to=50, 30 returned rows store a count of 30. A full page of 50
			  // rows leaves m_count as it was, so getDataRowCount must ask for the total.
			  int rowcount = this.getTransactDataSource().getRowCount();
			  // only a first page shorter than the page size gives the total row count
			  if(to-from>rowcount&&from==0){
				  m_count = new Integer(rowcount);
			  }
		}
		}catch(SQLStatementException sql){
			throw sql;
		}catch(Exception sql){
			throw sql;
		}finally{
			// Runs on success and on failure alike, so a failed procedure call still unlocks,
			// using the same m_strSelectWhole key as lockProcess.
			if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP ) {
				AControlModels.unlockProcess(m_strSelectWhole, getTypeDataBase());
			}
		}
	}
	/**
	 * The unpaged version of the load above. Because every row is fetched, the returned row count
	 * is always stored as the total.
	 */
	public void loadDataSource(boolean isReload,ILoadDataSource iloaddate) throws SQLStatementException,Exception{   
		try{
		if (isReload || this.getDataSourceVector().size() == 0) {
			  m_strSelectWhole = getWholeSQL();
			  setFindCondination(m_isSetAdvFixFind,false);
			  boolean bLoad = false;
		      if(this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP ){
		    	  AControlModels.lockProcess(m_strSelectWhole, getTypeDataBase());
		    	  bLoad = ProcedureAndSQLDB.getSQLProcedure(this);
		      }
		      if(!bLoad){
		    	  DataSourceDesignDB.loadDataSource(this, iloaddate);
		      }
			  int rowcount = this.getTransactDataSource().getRowCount();
			  m_count = new Integer(rowcount);
		}
		}catch(SQLStatementException sql){
			throw sql;
		}catch(Exception sql){
			throw sql;
		}finally{
			if (this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP ) {
				AControlModels.unlockProcess(m_strSelectWhole, getTypeDataBase());
			}
		}
	}

	/**
	 * Loads rows into this model through ReferenceDB. When the query cannot be built, it logs the
	 * error and fires a change event on the already cleared data, leaving the model empty with
	 * isLoadData unchanged.
	 */
	public void loadReferenceData() {
		clearDataSource();
		m_strSelectWhole = getWholeSQL();
		try {
			setFindCondination(m_isSetAdvFixFind, false);
		} catch (Exception e) {
			Log.error("loadReferenceData", e);
			this.fireTableDataChanged();
			return;
		}
		ReferenceDB.initRefenceData(this);
		m_isLoad = true;
		this.fireTableDataChanged();
		int rows = this.getRowCount();
		// Everything is loaded at once, so the row count is the exact total that getDataRowCount
		// returns afterwards.
		m_count = new Integer(rows);
	}

	public boolean isLeafSelect() {
		return m_isLeafSelect;
	}

	public void setLeafSelect(boolean value) {
		m_isLeafSelect = value;
	}

	/**
	 * Reloads the fields from ReferenceDB only on the first call or when forceLoad is true. An
	 * existing column model is given the new field vector so its display stays in step.
	 */
	public void initField(boolean forceLoad) {
		if (!m_isInitField || forceLoad) {
			this.getFields().clear();
			ReferenceDB.initRefenceField(this);
			if (null != refColumnModel) {
				refColumnModel.setFields(this.getFields());
				refColumnModel.fireTableDataChanged();
			}
			m_isInitField = true;
		}
	}
	public void repeatLoadFormList() {
          this.initField(true);
	}
	public void initFindCondition(){
		 this.findCondition= null;
	}

	public void initFieldModel(int editType, String format, String name, String title, int width, String strField,
			int lnkLngDisplay, int lngOrder, boolean isDesc, boolean isfix, boolean isshow, int ailgn, int key,
			int showOrder, boolean isFilterLocal, int idParent, boolean isKey, int layerEditID, String layerFieldName,
			int idFilterField, String FilterFieldName, int idSystem, int idSystemRef, int idSystemEdit, int idEditField,
			boolean isFontColor, String colorCondition, boolean isWholeRow, boolean isCanAdvFind, String content) {
		field = new RefenceField(editType, format, name, title, width, strField, lnkLngDisplay, lngOrder, isDesc, isfix,
				isshow, ailgn, key, showOrder, isFilterLocal, idParent, isKey, layerEditID, layerFieldName,
				idFilterField, FilterFieldName, idSystem, idSystemRef, idSystemEdit, idEditField, isFontColor,
				colorCondition, isWholeRow, isCanAdvFind, content);
		super.addField(field);
		field.setVisit(this.getVisit());
	}
     
	/**
	 * Lazily creates and saves the design-time find model the first time it is requested with
	 * true. With false and no earlier creation it returns null. A find id of 0 also marks the
	 * model as changed.
	 */
	public FindModel getFindCondition(boolean isDesignFixFind) {
	    	  if(m_idFind==0){
	    		  this.setState(1);
	    	  }
	    	  if (null == findConditionDesign && isDesignFixFind) {
	    		  findConditionDesign = new FindModel(this,isDesignFixFind,false);
		    	  	try{
		    	  		findConditionDesign.setIsProcedure(true);
		    	  		findConditionDesign.save();
		    	  	}catch(Exception e){
		    	  		Log.error("getFindCondition", e);
		    	  	}
	    	  }
	    	 
	    	  return findConditionDesign;
	}
	/**
	 * A find model exists only when a find id is configured. Otherwise this returns null, which
	 * setFindCondination and getFindCount check for.
	 */
	public FindModel getFindCondition() {
		    if (null == findCondition &&this.getFindID()!=0) {
		      findCondition = new FindModel(this);
		    }
	     return findCondition;
	}

	public int getFindCount() {
		int count = 0;
		if (null != getFindCondition()) {
			count = getFindCondition().getFields().size();
		}
		return count;
	}

	/**
	 * Fetches the distinct choices for one column. Simple sources run the SQL by connection name,
	 * advanced sources bind the find model's values into a statement, and any other source type
	 * returns an empty vector.
	 */
	public Vector getFindColumValues(String fieldName) throws SQLException {
		Vector valueColumns = new Vector(10);
		String findColumnSql = getFindSql(fieldName);
		if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES) {
			valueColumns = DataUtil.execFindColumn(findColumnSql, true, getConnName());
		} else if (getTypeDataSource() == DataSourceConstant.DATASOURCE_ADV) {
			Connection conn = DBConnect.getConn(getConnName());
			try {
				valueColumns = DataUtil.execFindColumn(DBUtil.getStatement(findColumnSql, getFindCondition(), conn), true);
			} finally {
				// The connection is freed in finally, so it returns to the pool even when the
				// statement fails.
				DBConnect.getConnObject().freeConnection(conn);
			}
		}
		return valueColumns;
	}

	/**
	 * Strips a table prefix before handing the column to MinDBUtil: "t.code" becomes "code". A
	 * name that starts with a dot is left unchanged because indexOf must be greater than 0. A
	 * blank whole SQL is returned as is.
	 */
	private String getFindSql(String fieldName) {
		String sql = "";
		String field = "";
		if (fieldName.indexOf(".") > 0) {
			field = fieldName.substring(fieldName.indexOf(".") + 1);
		} else {
			field = fieldName;
		}
		sql = getWholeSQL();
		if (sql.trim().length() > 0) {
			sql = MinDBUtil.getFindSQL(field, sql, getTypeDataBase());
		}
		field = null;
		return sql;
	}

	/**
	 * Counts the fixed fields once and caches the count. fix starts at -1, each fixed field adds 1
	 * and a final increment follows: two fixed fields give -1, 0, 1, then 2, and none gives 0.
	 */
	public int getFix() {
		if (null == intFix) {
			int fix = -1;
			if (fix != -1)
				return fix + 1;
			int count = getFields().size();
			for (int i = 0; i < count; i++) {
				if (getField(i).isFix()) {
					fix++;
				}
			}
			fix++;
			intFix = new Integer(fix);

		}
		return intFix.intValue();
	}

	public boolean isField() {
		return m_isField;
	}

	public void setIsField(boolean value) {
		m_isField = value;
	}

	public boolean isTree() {
		return m_isTree;
	}

	public void setTree(boolean value) {
		m_isTree = value;
	}

	public String getExCondtion() {
		return m_ExCondition;
	}

	public void setExCondition(String value) {
		m_ExCondition = value;
	}

	public void ClearRowCount() {
	}

	public boolean isNeedLoad() {
		return m_isNeedLoad;
	}

	public void setNeedLoad(boolean value) {
		m_isNeedLoad = value;
	}
	

	private String m_filter = "";
	private boolean m_isNeedLoad = true;
	

   
	public void ClearFixCondtion() {

	}

	public IDataSourceField getField(int idCol) {
		if (idCol >= 0 && idCol < this.getFields().size()) {
			Object tempFiled = this.getFields().get(idCol);
			if (tempFiled instanceof IDataSourceField) {
				return (IDataSourceField) tempFiled;
			} else
				return null;
		} else
			return null;
	}
	public int getFieldCount(){
	      return getFields().size();
	}
	public IDataSourceField getFieldCol(int idCol) {
		return getField(idCol);
	}

	public IDataSourceField addNewField() {
		return null;
	}

	public synchronized void addUpdateDataListener(PropertyChangeListener listener) {
	}

	public synchronized void removeUpdateDataListener(PropertyChangeListener listener) {
	}

	public void addSQLColumn(String fieldName, int type, int showOrder) {
	}

	/**
	 * Throws error 2000 when the filter settings are incomplete. Without a tree filter at least
	 * one field must be filter-local, and with a tree filter at least one field needs a positive
	 * lnkLngDisplay.
	 */
	private void checkFilterField() throws SQLStatementException{
		int fieldCount =this.getFields().size();
		int filterCount = 0;
		int booleanCount = 0;
		int lnkCount = 0;
		for(int i= 0;i<fieldCount;i++){
			RefenceField field = this.getAllField(i);
			if (field.isFilterLocal()){
				filterCount++;
			}
			if (field.getLayerEditID()>0){
				booleanCount++;
			}
			if (field.getLnkLngDisplay()>0){
				lnkCount++;
			}
		}
		if (!this.isFilterTree() && filterCount ==0){
			throw new SQLStatementException(BundleData.getSetString("未设置过滤定位!"), 2000);
		}
		if(this.isFilterTree() && lnkCount ==0){
			throw new SQLStatementException(BundleData.getSetString("未设置集成显示顺序!"), 2000);
		}
	}
	/**
	 * Rejects, with error 2000, a title equal (ignoring case) to the literal tested first, and the
	 * name ReferenceFrom, which is the field's declared initial value.
	 */
	private void checkNameTitle()throws SQLStatementException{
		if (this.getTitle().equalsIgnoreCase("参考")) {
			throw new SQLStatementException(BundleData.getSetString("请输入本参考的标题"),
					2000);
		}
		if ( this.getName().equalsIgnoreCase("ReferenceFrom")) {
			throw new SQLStatementException(BundleData.getSetString("请输入本参考的名称，应只用字母不用汉字"),
					2000);
		}
	}
	/**
	 * The checks run first, so an invalid model throws before any column setting is saved. The
	 * field vector is then handed back to the column model.
	 */
	public void saveItem() throws Exception {
		this.checkNameTitle();
		this.checkFilterField();
		this.getColumnModel().saveColumnSetting();
		getColumnModel().setFields(this.getFields());
	}

	/**
	 * SQLStatementException is rethrown, other runtime exceptions are logged and rethrown, and
	 * checked exceptions of other types are only logged.
	 */
	public void save() throws SQLStatementException {
		try {
			ReferenceDB.saveReferenceModel(this);
			// The form-where and select SQL are stored only after createMyObject has rebuilt the
			// model from a list, and then only once.
			if (m_isSaveSelect) {
				saveFormWhere();
				saveSelectSQL();
				m_isSaveSelect = false;
			}
		} catch (SQLStatementException e) {
			throw e;
		} catch (Exception e) {
			Log.error("save", e);
			if (e instanceof RuntimeException) throw (RuntimeException) e;
		}
	}

	public String getSelectWhole() {
		return m_strSelectWhole;
	}

	public String getSelectCount() {
		return m_strGetSelectCount;
	}

	/**
	 * The argument is ignored: the count always uses the filter stored by the last paged load.
	 */
	public int getDataRowCount(String filterStr){
		return this.getDataRowCount();
	}
	/**
	 * Returns the cached count, or builds the filtered SQL and asks DataSourceDesignDB for the
	 * total. Any failure is swallowed and 0 is returned, while m_count stays null, so the next
	 * call tries again.
	 */
	public int getDataRowCount() {
		if (null == m_count) {
			try {
				m_strSelectWhole = getWholeSQL();
				setFindCondination(m_isSetAdvFixFind,false);
				
				int rowcount = DataSourceDesignDB.getDataSourceRowCount(this, this, this.m_filterStr);
				
				m_count = new Integer(rowcount);
			} catch (SQLStatementException sql) {
			} catch (Exception sql) {
			}finally{
				// The stored-procedure unlock always runs here, matching the lock convention used
				// by loadDataSource.
				if(getTypeDataSource() == DataSourceConstant.DATASOURCE_SP){
					AControlModels.unlockProcess(m_strSelectWhole, getTypeDataBase());
				}
			}
		}
		if (null != m_count)
			return m_count.intValue();
		else
			return 0;
	}

	public ADataSourceModel getDataSourceDesignModel() {
		DataSourceSimpleModel dataSourceDesignModel = new DataSourceSimpleModel();
		dataSourceDesignModel.setDataSourceModel(this);
		return dataSourceDesignModel;
	}

	public String getReportSelectWhole() {
		return getSelectWhole();
	}

	/**
	 * Prefers this model's own rows. When it has none it reads from the transaction data source,
	 * so dataSource must have been created first.
	 */
	public AhTableModel getTableModel(int row) {
		if (this.getDataVector().size() > 0)
			return this.getSelectModel(row);
		else
			return dataSource.getSelectModel(row);
	}

	/**
	 * Created lazily with this model as its report and this model's key. The select-column flag is
	 * copied only when it is created, so setHaveSelectCol has no effect on an existing instance
	 * until clearData or clearDataVector drops it.
	 */
	public ITransactDataSource getTransactDataSource() {
		if (null == dataSource) {
			dataSource = new ListDataSource();
			dataSource.setIAReport(this);
			dataSource.setHaveSelect(m_isHaveSelectCol);
			dataSource.setKeyID(this.getKeyID());
		}
		return dataSource;
	}

	public boolean isWebList() {
		return m_isWebList;
	}

	public void setWebList(boolean value) {
		m_isWebList = value;
	}

	/**
	 * Copies a list's find definition into this model's design find model, and only when the
	 * list's find id is positive. Existing values and items are cleared first, and each cloned
	 * field is moved under the target model's key and system. Save errors are logged, not thrown.
	 */
	private void createFind(FindModel findListmodel,int m_idFind){
        if(m_idFind>0){
      	  	FindModel findmodel = this.getFindCondition(true);
      	  	findmodel.setName(findListmodel.getName());
      	  	findmodel.setTitle(findListmodel.getTitle());
      	  	findmodel.setWidth(findListmodel.getWidth());
      	  	findmodel.setHeight(findListmodel.getHeight());
      	  	findmodel.setSystemID(this.getSystemID());
      	  	findmodel.clearFindValue();
      	  	findmodel.deleteAllFind();
			int nCount = findListmodel.getFieldCount();
	  		for (int i=0; i<nCount;i++) {
	  			FindFieldModel fieldListModel =findListmodel.getField2 (i);   
	  			FindFieldModel fieldmodel =(FindFieldModel)fieldListModel.cloneField();
	  			fieldmodel.setParentID(findmodel.getKeyID());
	  			fieldmodel.setSystemID(findmodel.getSystemID());
	  			findmodel.addItem(fieldmodel);
	  		}
	  		 
	  		 try{
	  			 findmodel.save();
	  			 findmodel.saveItem();
	  		 }catch(Exception e){
	  			 Log.error("save", e);
	  		 }
        	
        }
        
	}
	/**
	 * Converts each ListField into a RefenceField owned by this model. The first field is made
	 * filter-local, which satisfies checkFilterField's rule for models without a tree filter
	 * whenever the list has at least one field.
	 */
	private void createFields(Vector fields){
		int size = fields.size();
		ListField m_field = null;
		for(int i=0;i<size;i++){
			 m_field = (ListField)fields.get(i);
			 RefenceField refField = new RefenceField();
			 refField.setParentID(this.getKeyID());
			 refField.setSystemID(this.getSystemID());
			 refField.setFix(m_field.isFix());
			 refField.setName(m_field.getName());
			 refField.setTitle(m_field.getTitle());
			 refField.setShow(m_field.isShow());
			 refField.setLngOrder(m_field.getLngOrder());
			 refField.setShowOrder(m_field.getShowOrder());
			 refField.setWidth(m_field.getWidth());
			 refField.setFormat(m_field.getFormat());
			 refField.setAilgn(m_field.getAlign());
			 refField.setDisplayType(m_field.getDisplayType());
			 refField.setIsKey(m_field.isKey());			 
			 refField.setField(m_field.getField());
			  if(i==0){
			 	refField.setFilterLocal(true);
			 }
			 this.addField(refField);
		}
	}
	/**
	 * Loads the list by its list id, list system id and visit, then copies its title, source type,
	 * connection, SQL, form-where, fields and find definition into this model.
	 */
	private void createFromList(){
		AListModel listModel = new AListModel(this.getListID(), this.getSystemIDList(), this.getVisit());
		this.setTitle(listModel.getTitle());
		this.setTypeDataSource(listModel.getTypeDataSource());
		this.setConnID(listModel.getConnID());
		this.setWholeSQL(listModel.getWholeSQL());
		this.setFormWhere(listModel.getFormWhere());
		createFields(listModel.getFields());
		createFind(listModel.getFindCondition(true),listModel.getFindID());
	}
	
	/**
	 * Rebuilds this model from its configured list. Stored fields are deleted before the in-memory
	 * ones are cleared, the column model gets the new field vector, and m_isSaveSelect makes the
	 * next save() also store the new SQL.
	 */
	public void createMyObject() throws SQLStatementException{
		    ReferenceDB.deleteAllField(this.getKeyID(), this.getSystemID());
		    this.getFields().removeAllElements();
		    fireTableDataChanged();
		    createFromList();
		    getColumnModel().setFields(this.getFields());
			this.m_isSaveSelect = true;
	    	this.setState(1);
	}
	public void initModel(int idkey, String fromWhere, int machingModel,
			String memo, String name, int idTreeID, String userCondition,
			boolean isLocal, String wholeSQL, int parentID, String typeCode,
			String title, int toolbar, boolean isFilterTree,
			int typeDataSource, String TreeModelName,int idfind,  int idList,String listName,
			boolean isLeafSelect,
			int idSystem,int idSystemTree,int idSystemList,boolean isInputLoad,
			boolean isNeedLoad,  
			int idConn,String content) {
		
		// Zero or less becomes -1, which getConnID treats as "resolve from the connection name".
		if(idConn<=0){
			idConn = -1;
		}
		this.explainContent(content);
		this.setNeedLoad(isNeedLoad);
		this.m_connID=idConn;
		this.setInputLoad(isInputLoad);
		
		this.setSystemID(idSystem);
		this.setSystemIDList(idSystemList);
		this.setSystemIDTree(idSystemTree);
		this.setLeafSelect(isLeafSelect);
		
		this.setListID(idList);
		this.setListName(listName);
		this.setFindID(idfind);
		this.setToolbarID(toolbar);
		this.setTypeDataSource(typeDataSource);
		this.setTreeModelName(TreeModelName);
		this.setIsFilterTree(isFilterTree);
		this.setKeyID(idkey);
		this.setFormWhere(fromWhere);
		this.setMachingModel(machingModel);
		this.setMemo(memo);
		this.setName(name);
		this.setTreeModelID(idTreeID);
		this.setTypeCode(typeCode);
		this.setUserCondition(userCondition);
		this.setLocal(isLocal);
		this.setParentID(parentID);
		this.setWholeSQL(wholeSQL);
		this.m_strSelectWhole=wholeSQL;
		this.setTitle(title);
		// strTitle is also assigned directly after setTitle, so getTitle, which reads strTitle,
		// returns this value.
		strTitle = title;
		this.setState(3);
		
	}
	/**
	 * Reloads both the settings and the fields from ReferenceDB, clearing the old fields first so
	 * they are not duplicated.
	 */
	public void initModel() {
		ReferenceDB.initRefenceModel(this);
		this.clearAllField();
		ReferenceDB.initRefenceField(this);
		this.setState(3);
	}
	// content holds "###"-separated entries
	protected void explainContent(String content){
		if(content==null||content.trim().length()==0){
			return;
		}
		content = content.trim();
		String flag = "###";
		// "a=1###b=2" gives the entries "a=1" and "b=2". The test is > 0, so a string starting
		// with "###" stops the loop and is passed whole.
		while(content.indexOf(flag)>0){
			int len = content.indexOf(flag);
			String tempContent = content.substring(0,len);
			content = content.substring(len+flag.length());
			explainField(tempContent);
		}
		explainField(content);
	}
	private void explainField(String tempContent){
		if(tempContent.startsWith("fileName=")){ 
		}else if(tempContent.startsWith("createor=")){
			
		}
	}
	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";
		return content.toString();
	}
	/**
	 * With value "3,5" and name "id" this gives "id IN (3,5)". A blank value gives "id IN (-1)".
	 * The value is inserted unquoted.
	 */
	public void setFilterCondition(String value,String name){
		 m_strCondition=" ";
		if(value.trim().length()>0){
			m_strCondition = name+" IN ("+value+")";
		}else{
			m_strCondition = name+" IN ("+-1+")";
		}	
	}
    public boolean isReportUserConnect(){
    	return false;
    }
     
	/**
	 * Builds an OR condition from the selected tree row. Each field with a filter field name whose
	 * value in valueModel is not null adds one term. null clears the tree filter, and a model
	 * without fields returns "" with nothing changed.
	 */
	public String setTreeCondition(AhTableModel valueModel) {
		if (null == valueModel) {
			m_treeFilterCondition = "";
			setCondition();
			return "";
		}
		Vector felds = this.getFields();
		int fieldCount = felds.size() ;

		if ( fieldCount == 0)
			return "";
		// The "1!=1" seed lets every term start with " or ". If no field matches, "(1!=1 )"
		// selects no rows.
		StringBuffer filterCondition = new StringBuffer("(1!=1 ");
		for (int i = 0; i < fieldCount; i++) {
			RefenceField field = (RefenceField) felds.get(i);
			String tempName = field.getFilterFieldName().trim();
			
			if (tempName.length()>0&&valueModel.getValue(tempName) != null) {
				Object value = valueModel.getValue(tempName);
				// A match model of -1 falls back to 0 for numeric fields and 1 for the others
				// before the COMPAREMODEL tests.
				int findModel = field.getMathModel();				
				if (EditType.isNumericType(field.getDisplayType())) {
					if ( findModel == -1)
						findModel = 0;
				} else {
					if ( findModel == -1)
						findModel = 1;
				}
				String fieldTerm = "";
				if (findModel == DataSourceConstant.COMPAREMODEL_LEFT) {
					fieldTerm = field.getName()+" like '"+String.valueOf(value).trim().toUpperCase().replace("'", "''")+"%'";
				} else if (findModel == DataSourceConstant.COMPAREMODEL_RIGHT) {
					fieldTerm = field.getName()+" like '%"+String.valueOf(value).trim().toUpperCase().replace("'", "''")+"'";
				} else if (findModel == DataSourceConstant.COMPAREMODEL_IN) {
					fieldTerm = field.getName()+" like '%"+String.valueOf(value).trim().toUpperCase().replace("'", "''")+"%'";
				} else if (EditType.isNumericType(field.getDisplayType())) {
					fieldTerm = field.getName()+"="+String.valueOf(value).trim().toUpperCase();
				} else {
					fieldTerm =  field.getName()+"='"+String.valueOf(value).trim().toUpperCase().replace("'", "''")+"'";
				}
				filterCondition.append(" or ").append(fieldTerm);
			}
	    }
	    filterCondition.append(")");
		m_treeFilterCondition = filterCondition.toString();
		setCondition();
		// setCondition may have set the need-load flag, but this clears it, so isNeedLoad() is
		// false after the call.
		m_isNeedLoad = false;
        return m_treeFilterCondition;
   }
     
   /**
    * Builds the match-value filter over all filter-local fields. A blank value, or no filter-local
    * fields, leaves the conditions as they were, with only the need-load flag cleared.
    */
   public void setFilterValue(String m_filterValue) {
		m_isNeedLoad = false;
		
		if(m_filterValue.trim().length()>0){
			// "o'k" becomes "O''K". With the fields code and name and a LEFT match it becomes
			// "(1!=1 or upper(code) like 'O''K%' or upper(name) like 'O''K%')".
			m_filterValue = m_filterValue.toUpperCase().replace("'", "''");
		  Vector loadFields = this.getFilterLocalField();
		  int size = loadFields.size();
		  if(size==0){
			  return;
		  }
		  int locaModel = this.getMachingModel();
		  StringBuffer filterCondition = new StringBuffer("(1!=1 ");
		  for(int i = 0;i<size;i++){
			  String field = (String)loadFields.get(i);
			  field = "upper("+field+")";
			  if (locaModel == DataSourceConstant.COMPAREMODEL_LEFT) {

					filterCondition.append(" or ").append(field).append(" like '").append(m_filterValue).append("%'");

				} else if (locaModel == DataSourceConstant.COMPAREMODEL_RIGHT) {

					filterCondition.append(" or ").append(field).append(" like '%").append(m_filterValue).append("'");

				} else if (locaModel == DataSourceConstant.COMPAREMODEL_IN) {

					filterCondition.append(" or ").append(field).append(" like '%").append(m_filterValue).append("%'");

				} else {

					filterCondition.append(" or ").append(field).append(" ='").append(m_filterValue).append("'");
				}

		  }
		  filterCondition.append(")");
		  m_valueFilterCondition = filterCondition.toString();
         setCondition(); 
         // Existing rows are dropped so that the next load applies the new condition.
         clearDataSource();
		}
	}
     
	/**
	 * Combines the value and tree filters with AND: "(A)" and "(B)" give "(A) and (B)", and either
	 * part alone is used as is. The need-load flag is set only when the result differs, ignoring
	 * case, from the current m_ExCondition.
	 */
	private void setCondition(){
		String tempCon = m_valueFilterCondition;
		if(m_treeFilterCondition.trim().length()>0){
			if(tempCon.trim().length()>0){
				tempCon = new StringBuffer(tempCon).append(" and ").append( m_treeFilterCondition).toString();
			}else{
				tempCon = this.m_treeFilterCondition;
			}
		}
		if(!this.getExCondtion().equalsIgnoreCase(tempCon)){
			m_isNeedLoad = true;
		}
		setExCondition( tempCon);
	}
	/**
	 * Runs a suggestion query for typed input and returns at most 10 rows. The filter field is
	 * marked filter-local and added to the matched columns, m_ExCondition is cleared so only this
	 * condition applies, and the total count is stored before the rows are loaded through
	 * ReferenceDB.
	 */
	public AhTableModel getAjaxListValue(String input,String filterfield,String treeFilterCondition) {
		RefenceField rf = (RefenceField)this.getFieldName(filterfield);
		rf.setFilterLocal(true);
		 if(input!=null){
			 input = input.replace("'", "''");
		 }
		 // getFilterLocalField builds a new vector on each call, so adding the filter field here
		 // does not change the field list.
		 Vector filterfields = this.getFilterLocalField();
		 if(filterfield.trim().length()>0&&!filterfields.contains(filterfield)){
			 filterfields.add(filterfield);
		 }
		 int size = filterfields.size();
		 StringBuffer stb = new StringBuffer(" (");
		   for (int i = 0; i < size; i++) {
		   String fieldName = (String) filterfields.get(i);
		   String fieldTerm = "";
			 if (m_maching == DataSourceConstant.COMPAREMODEL_LEFT) {
				fieldTerm = new StringBuffer("UPPER(").append(fieldName).append(") like UPPER('").append(input.trim()).append("%')").toString();
			 } else if (m_maching == DataSourceConstant.COMPAREMODEL_RIGHT) {
				fieldTerm = new StringBuffer("UPPER(").append(fieldName).append(") like UPPER('%").append(input.trim()).append("')").toString();
			 } else if (m_maching == DataSourceConstant.COMPAREMODEL_IN) {
				fieldTerm = new StringBuffer("UPPER(").append(fieldName).append(") like UPPER('%").append(input.trim()).append("%')").toString();
			 } else {
				fieldTerm =  new StringBuffer("UPPER(").append(fieldName).append(") =UPPER('").append(input.trim()).append("')").toString();
			} 
			// " (" has length 2, so the first term follows it directly and later terms get " OR ".
			if(stb.length()<3){
				  stb.append(fieldTerm);
			}else{
				 stb.append(" OR ").append(fieldTerm);
			}
		  }
		   stb.append(")");
			clearDataSource();
			 if(treeFilterCondition.trim().length()>0){
               if(stb.length()>0){
            	   stb.append(" and ").append(treeFilterCondition);
               }else{
            	   stb = new StringBuffer(treeFilterCondition);
               }
			}
		   // A result shorter than four characters is discarded and an empty condition is used.
		   if(stb.length()<4){
			   stb = new StringBuffer();
		   }
		
		    this.m_strCondition=stb.toString();
			setExCondition("");
			try {
				// true is passed as the isList flag here. getAjaxRefModel passes false.
				setFindCondination( this.m_isSetAdvFixFind,true);
			} catch (Exception e) {
				Log.error("getAjaxListValue", e);
				this.fireTableDataChanged();
				return this;
			}
			StringBuffer tempSql = null;
			m_strGetSelectCount = m_strSelectWhole.toString();
			// only the first 10 rows are fetched for the suggestion list
			if(getTypeDataBase() == CommPro.DATABASE_SQL){
				tempSql = new StringBuffer(" select top 10 * from (").append(m_strSelectWhole).append(") a ");
			}else{					
				tempSql  =new StringBuffer("select * from (")
		  		 .append(m_strSelectWhole)
		  		 .append(") where rownum<=10");
			}
			 m_strSelectWhole = tempSql.toString();
			 // Cleared before the count query, so a failed count leaves it null and
			 // getDataRowCount queries again later.
			 m_count =null;
			 try{
				 int count = DataSourceDesignDB.getDataSourceRowCount(this, this, this.m_filterStr);
				 m_count = new Integer(count);
			 }catch(Exception e){
				 
			 }
		     ReferenceDB.initRefenceData(this);
			 m_isLoad = true;
		
		     this.fireTableDataChanged();
		     filterfields = null;
		     stb = null;
	   return this;
	}
	/**
	 * Builds the condition for a reference edit. When refName names an existing field, the rows
	 * are matched exactly on that field's key value. Otherwise the input is matched against the
	 * filter-local fields, always with mode 0 when refEdit is true. The result is then ANDed with
	 * the tree condition and loaded.
	 */
	public AhTableModel getAjaxRefModel(String input,String treeFilterCondition,boolean refEdit,String filterfield,String refName,String refKeyValue) {
		RefenceField rf = (RefenceField)this.getFieldName(filterfield);
		rf.setFilterLocal(true);
		 if(input!=null){
			 input = input.replace("'", "''");
		 }
		 Vector filterfields = this.getFilterLocalField();
		 if(filterfield.trim().length()>0&&!filterfields.contains(filterfield)){
			 filterfields.add(filterfield);
		 }
		 int size = filterfields.size();
		 StringBuffer stb = new StringBuffer(" (");
		 int locaModel = this.getMachingModel();
		 if(refEdit){
			 locaModel = 0;
		 }
		 RefenceField refField = (refName!=null&&refName.trim().length()>0)?this.getAllField(refName.trim()):null;
		 if(refField!=null){
			 if(EditType.isNumericType(refField.getDisplayType())){
				 // The parsed value is discarded. The call only throws NumberFormatException when
				 // refKeyValue is not numeric, before the value is placed unquoted into the SQL.
				 Double.parseDouble(refKeyValue.trim());
				 stb.append(refField.getName()).append("=").append(refKeyValue.trim());
			 }else{
				 // With refName "code" and key value "A'1", stb becomes " (code='A''1'" before the
				 // closing bracket is added.
				 stb.append(refField.getName()).append("='").append(refKeyValue.replace("'", "''")).append("'");
			 }
		 }else{
			  for (int i = 0; i < size; i++) {
				String fieldName = (String) filterfields.get(i);
				String fieldTerm = "";
				if (locaModel == DataSourceConstant.COMPAREMODEL_LEFT) {
					fieldTerm = new StringBuffer("UPPER(").append(fieldName).append(") like UPPER('").append(input.trim()).append("%')").toString();
    			} else if (locaModel == DataSourceConstant.COMPAREMODEL_RIGHT) {
    				fieldTerm = new StringBuffer("UPPER(").append(fieldName).append(") like UPPER('%").append(input.trim()).append("')").toString();
    			} else if (locaModel == DataSourceConstant.COMPAREMODEL_IN) {
    				fieldTerm = new StringBuffer("UPPER(").append(fieldName).append(") like UPPER('%").append(input.trim()).append("%')").toString();
    			} else {
    				fieldTerm = new StringBuffer("UPPER(").append(fieldName).append(") =UPPER('").append(input.trim()).append("')").toString();
    			} 
       		if (stb.length()<3) {
       			stb.append(fieldTerm);
       		} else {
       			stb.append(" OR ").append(fieldTerm);
       		}
		   }
		 }
		   stb.append(")");
		    clearDataSource();
		   // With no terms stb is " ()", which is shorter than 4 and is emptied, so the tree
		   // condition alone is used.
		   if(stb.length()<4){
			   stb = new StringBuffer();
		   }
		   if(treeFilterCondition.trim().length()>0){
               if(stb.length()>0){
            	   stb.append(" and ").append(treeFilterCondition);
               }else{
            	   stb = new StringBuffer(treeFilterCondition);
               }
			}
    	  this.m_strCondition=stb.toString();
		  setExCondition("");
			try {
				setFindCondination( this.m_isSetAdvFixFind,false);
			} catch (Exception e) {
				Log.error("getAjaxRefModel", e);
				this.fireTableDataChanged();
				return this;
			}
		     ReferenceDB.initRefenceData(this);
			 m_isLoad = true;
		
		     this.fireTableDataChanged();
		     filterfields = null;
		     stb = null;
	   return this;
	}
	// builds m_strSelectWhole from the whole SQL with the extra, find, key and user conditions and the ordering
	private void setFindCondination(boolean isAdave,boolean isList)throws Exception {
		  // Stored-procedure sources keep their SQL unchanged. Their loaders use m_strSelectWhole
		  // as set before this call.
		  if(this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SP){
			  return;
		  }
		  if(this.getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES){
			   m_strSelectWhole = getWholeSQL();
		  }
		  StringBuffer condtion2 = new StringBuffer();
		  // condtion2 starts empty, so after the branches below it equals m_ExCondition, the
		  // combined value and tree filter.
		  StringBuffer econdtion = new StringBuffer(m_ExCondition);
		  String fCondtion = "";
		  // Base find models give their filled-in condition, for advanced find when isAdave is
		  // true. Other find models give their default condition.
		  if (null != getFindCondition()) {
			    if(getFindCondition().isBaseFind()){
			    	fCondtion = getFindCondition().getFindCondination(isAdave);
			    }else{
			    	fCondtion = getFindCondition().getDefCondition();
			    }
		  }
			  if (condtion2.length() > 0 && econdtion.length() > 0) {
					condtion2.append(" and (").append(econdtion).append(")");
				} else if (condtion2.length()==0 && econdtion.length() > 0) {
					condtion2 = new StringBuffer().append(econdtion);
				} else if (condtion2.length()> 0 && econdtion.length() == 0) {
					condtion2 = new StringBuffer().append(condtion2);
				}
		  if (condtion2.length() > 0 && fCondtion.trim().length() > 0) {
				condtion2.append(" and ").append(fCondtion);
			} else if (condtion2.length()==0&& fCondtion.trim().length() > 0) {
				condtion2 = new StringBuffer(fCondtion);
			} else if (condtion2.length()> 0 && fCondtion.trim().length() ==0) {
				 
			}
		  // A numeric key field adds "key<>0", which excludes rows whose key is 0.
		  RefenceField field = getKeyField();
		  if(field!=null&& EditType.isNumericType(field.getDisplayType())){
			  if(condtion2.length()>0){
				  condtion2.append(" and ").append(field.getName()).append("<>0");
			  }else{
				  condtion2 = new StringBuffer(field.getName()).append("<>0");
			  }
		  }
		  if (m_strCondition.trim().length() > 0) {
				if (condtion2.length() > 0 ) {
					condtion2.append(" and ").append(m_strCondition);
				} else {
					condtion2 = new StringBuffer(m_strCondition);
				}
			}
		 
			// With SQL "select * from t", condition "id<>0" and an ascending order on code, this
			// produces " select * from (select * from t) a WHERE id<>0", followed by the ORDER BY,
			// and for SQL Server-type connections the select starts with "top 100 PERCENT".
			String tempOrder = getOrderBy2();
			// Reset to the plain SQL here. Only the filtered branch below replaces it with the
			// filtered query.
			m_strGetSelectCount = getWholeSQL();
			StringBuffer tempSql = new StringBuffer(getWholeSQL());
			if (null != condtion2
					&& condtion2.length() > 0) {
			if (tempOrder.trim().length() > 0) {
								if(getTypeDataBase() == CommPro.DATABASE_SQL){
								  tempSql = new StringBuffer(" select top 100 PERCENT * from (").append(m_strGetSelectCount).append(") a WHERE ").append(condtion2)
									.append(tempOrder);
				                }else{
				            	  tempSql = new StringBuffer()
				            	   .append(" select * from (").append(m_strGetSelectCount)
									.append(") a WHERE ").append(condtion2)
									.append(tempOrder);
				                }
			} else {
					tempSql = new StringBuffer()
						    .append(" select * from (").append(m_strGetSelectCount)
							.append(") a WHERE ").append(condtion2);
			}
			m_strGetSelectCount =tempSql.toString();
			
	   } else if (tempOrder.trim().length() > 0) {
				if (getTypeDataBase() == CommPro.DATABASE_SQL) {
					tempSql = new StringBuffer(" select top 100 PERCENT * from (").append(getWholeSQL()).append(") a ").append(tempOrder);
				}else{
		              	tempSql = new StringBuffer(" select * from (")
						    .append(getWholeSQL()).append(") a ").append(tempOrder);
			    }
	   }
	   if(tempSql.toString().endsWith(" WHERE")){
		   tempSql.append(" 1=1");
	   }
		m_strSelectWhole = tempSql.toString();
		condtion2 = null;
		econdtion = null;
		tempSql = null;
	}
      
	/**
	 * Builds the ORDER BY list. A tree-filtered model with a layer field sorts by that field
	 * alone. Otherwise fields with a positive lngOrder are listed in ascending lngOrder, for
	 * example A with order 2 and B with order 1 descending give "B Desc,A".
	 */
	private String getOrderBy() {
		StringBuffer tempSql = new StringBuffer();
		if (this.isFilterTree()) {
			tempSql = new StringBuffer(this.getTreeOrderBy());
			if (tempSql.length() > 0) {
				return tempSql.toString();
			}
		}
		
			int fieldCount = this.getColumnCount();
			

			// The map finds a field by its order number, and the vector keeps the numbers so they
			// can be sorted.
			Map map = new HashMap(10);
			Vector lngorder = new Vector(10);
			IDataSourceField fieldItem = null;
			for (int i = 0; i < fieldCount; i++) {
				fieldItem = this.getField(i);
				if (fieldItem.getLngOrder() > 0) {
					if (!map.containsValue(fieldItem)) {
						map.put(new Integer(fieldItem.getLngOrder()), fieldItem);
					}
					lngorder.add(new Integer(fieldItem.getLngOrder()));
				}

			}
			// sort the order numbers ascending
			Object[] objs = lngorder.toArray();
			fieldCount = objs.length;
			for (int i = 0; i < fieldCount; i++) {
				int temp = ((Integer) objs[i]).intValue();
				for (int j = i + 1; j < fieldCount; j++) {
					int temp2 = ((Integer) objs[j]).intValue();
					if (temp > temp2) {
						objs[i] = new Integer(temp2);
						objs[j] = new Integer(temp);
						temp = temp2;
						temp2 = ((Integer) objs[i]).intValue();
					}
				}
			}
			for (int i = 0; i < fieldCount; i++) {
				fieldItem = (IDataSourceField) map.get(objs[i]);
				String field = fieldItem.getName();
				if (fieldItem.isDesc()) {
					field = new StringBuffer(field).append(" Desc").toString();
				}
				if (tempSql.length() > 0) {
					tempSql.append(",").append(field);
				} else {
					tempSql = new StringBuffer(field);
			    }
		   }
		objs = null;
		map = null;
		lngorder = null;
		
		return tempSql.toString();
	}
	/**
	 * Returns "" when there is nothing to sort by. Otherwise the order list is prefixed with "
	 * ORDER BY " placed between Misc.getCrf() strings, ready to append directly after the query.
	 */
	private String getOrderBy2(){
		String orderBy = getOrderBy();
		StringBuffer tempOrder =new StringBuffer();
		if (null != orderBy && orderBy.trim().length() > 0) {
			if (tempOrder.length() > 0) {
				tempOrder.append(",").append(orderBy);
			} else {
				tempOrder = new StringBuffer(Misc.getCrf() + " ORDER BY "
						+ Misc.getCrf()).append(orderBy);
			}
        }
		orderBy =null;
		return tempOrder.toString();
		
	}

	public Map getParamters() {
		return null;
	}
    /**
     * Sorts by the length of the first layer field and then by its value, using the length
     * function that MinDBUtil gives for the database type. The codes 0101, 01 and 02 sort as 01,
     * 02, 0101.
     */
    private String getTreeOrderBy(){
    	String orderBy="";
    	Vector fields = this.getFields();
    	int count = fields.size();
    	int type =getTypeDataBase();
    	for(int i=0;i<count;i++){
    		RefenceField field =(RefenceField)fields.get(i);
    		if(field.isLayer()){
    			orderBy = new StringBuffer(MinDBUtil.getLen(type)).append("(").append(field.getName()).append("),").append(field.getName()).toString();
    			break;
    		}
    	}
    	if(orderBy.trim().length()==0){
    		orderBy  ="";
    	}
    	fields = null;
    	return orderBy;
    }

	public ProcedurePara getProcedureParaModel() {
		return null;
	}

	/**
	 * Created lazily, and refilled from this model's fields whenever it has no rows.
	 */
	public FieldColumn getFieldColumn() {
		if(null == fieldColumn){
			fieldColumn = new FieldColumn(this.getKeyID(), getTypeField(), this.m_idSystem);
		}
		if(fieldColumn.getRowCount()==0){
			fieldColumn.setFields(this.getFields());
		}
		return fieldColumn;
	}

	public ListColModel getColModel() {
		return null;
	}

	/**
	 * Created lazily around the current field vector. initField and createMyObject later push
	 * replacement vectors into it.
	 */
	public RefColumnModel getColumnModel() {
		if (null == refColumnModel) {
			refColumnModel = new RefColumnModel();
			refColumnModel.setFields(getFields());
			refColumnModel.fireTableDataChanged();
		}
		return refColumnModel;
	}

	/**
	 * Joins the titles of the filter-local fields with commas behind a bundled prompt string. With
	 * no such field it returns "".
	 */
	public String getFilterLocalTip() {
        StringBuffer strb = new StringBuffer() ;
        int count = this.getFields().size();
        for(int i=0;i<count;i++){
        	 Object obj = getField(i);
        	 if(obj instanceof RefenceField &&((RefenceField)obj).isFilterLocal()){
            		if(strb.length()==0){
            			strb = new StringBuffer( getField(i).getTitle());
            		}else strb.append(",").append(getField(i).getTitle());
        	 }
        }
        if(strb.length()>0) strb = new StringBuffer(BundleData.getSetString("请输入")).append(strb);
		return strb.toString();
	}

	public String getPageFieldName() {

		return "";
	}

	public Vector getTitleFields(boolean include) {
		return null;
	}

	public boolean isComplexTitle() {
		return false;
	}
	
	/**
	 * Runs the current filtered query through ReferenceDB.checkRefenceData and returns its result
	 * string.
	 */
	public String runCheck(){
		String result = "";
		String tempSql =getCheckSQL();
		result = ReferenceDB.checkRefenceData(this, tempSql);
		return result;
	}
	private String getCheckSQL(){
		m_strSelectWhole = getWholeSQL();
		try{
			 // A failure to build the filter is ignored, so the check then runs on the plain whole
			 // SQL set just above.
			 setFindCondination(m_isSetAdvFixFind,false);
		  }catch(Exception e){
		 }
		  String tempSql = this.getSelectWhole();
		  // "where 1=2" makes the wrapped query return no rows, so the query is run without
		  // fetching any data.
		  tempSql = new StringBuffer("select * from (").append(tempSql).append(") a where 1=2").toString();
		 return tempSql;
	}


	public boolean isHaveSelectCol() {
		return m_isHaveSelectCol;
	}


	public void setHaveSelectCol(boolean isHaveSelectCol) {
		this.m_isHaveSelectCol = isHaveSelectCol;
		
	}


	public Vector getSummarizeFields() {
		return null;
	}


	public boolean isCanAdvFind() {
		return true;
	}
	public String getAddCrossExpress(){
		return null;
	}
	public String getAddCrossTitle(){
		return null;
	}

	public boolean isFillAdvFindValue() {
		return false;
	}


	public boolean isDirectReport() {
		return false;
	}


	public boolean isHaveSort() {
		return true;
	}
	public boolean isAutoLoad(){
		return true;
	}


	public Vector getReportGroupByVector() {
		return null;
	}


	public boolean isHaveFind() {
		return false;
	}

	public void setHaveFind(boolean value) {
	}

	
	public void setIsAdvFind(boolean value) {
		this.m_isSetAdvFixFind = value;
		
	}

  //*********************************子报表********************************//
	public boolean isSubReport() {
		return false;
	}
	public int getSubReportCount() {
		return 0;
	}
	public SubReportItem getSubReport(int idSubReport) {
		return null;
	}
	public IAReport getIAReport(){
		return this;
	}
	public int getLngCross() {
		return 0;
	}
	public int getMenuID() {
		return 0;
	}

	public int getTypeReport() {
		return 0;
	}

	public boolean isHaveTotal() {
			return false;
	}

	public boolean isHaveTotalField() {
		return false;
	}

	public void setRootSystemID(int value) {
		  this.m_idRootSystem =  value;
		
	}
	public void setRootMenuID(int value) {
		  this.m_idRootMenu = value;
		
	}
	public int getRootSystemID() {
		 return this.m_idRootSystem ;
		
	}
	public int getRootMenuID() {
		 return this.m_idRootMenu ;
		
	}
	/**
	 * Returns the index of the first layer field. It returns 0 both when there is none and when
	 * the layer field is the first one.
	 */
	public int getLayerCol(){
		int count =this.getFields().size();
		 for(int i=0;i<count;i++){
			   RefenceField field=getAllField(i);
			   if(field.isLayer()){
				   return i;
			   }
		 }
		 return 0;
	}
	/**
	 * Returns the first field whose name matches, ignoring case, or null.
	 */
	public  RefenceField  getAllField(String fieldName){
		   int count =this.getFields().size();
		   for(int i=0;i<count;i++){
			       RefenceField field=getAllField(i);
			       if(field.getName().equalsIgnoreCase(fieldName)){
			    	    return field;
			       }
		   }
		   return null;
	}
	/**
	 * Out-of-range indexes and fields that are not RefenceField give null. An index equal to
	 * getColumnCount() is passed on to getField, which bounds-checks against the field vector.
	 */
	public  RefenceField  getAllField(int idField){
		if(idField>=0&&idField<=this.getColumnCount()){
		    	Object obj = this.getField(idField);
		    	if(obj instanceof RefenceField){
		    		return (RefenceField) obj;
		    	}else{
		    		return null;
		    	}
		  }else{
			  return null;
		  }
	}
	
	/**
	 * Removes a field definition, not a data row, and fires a change so views reread the field
	 * list.
	 */
	public void  delete(int idRow){
		 this.getFields().remove(idRow);
		 this.fireTableDataChanged();
	}
	/**
	 * Returns the names of the filter-local fields in field order, in a new vector on every call.
	 */
	public Vector getFilterLocalField(){
		Vector row= new Vector(10);
		int count = this.getFields().size();
		for(int i=0;i<count;i++){
			Object obj = this.getField(i);
			if(obj instanceof RefenceField){
				if(((RefenceField)obj).isFilterLocal()){
					row.add(this.getField(i).getName());
				}
			}
		}
		return row;
	}
	
	/**
	 * Returns the first field flagged as a key, or null when none is flagged.
	 */
	public RefenceField getKeyField(){
		   int count =this.getFields().size();
		   for(int i=0;i<count;i++){
			        Object obj = this.getField(i);
			        if(obj instanceof RefenceField){
			        	RefenceField field = (RefenceField) obj;
			        	if(field.isKey()){
			        		return field;
			        	}
			        }
		   }
		   return null;
	}

/**
 * Each save method stores one part of the model through ReferenceDB, keyed by this model's key and
 * system id.
 */
public void saveFieldWidth(){
	 ReferenceDB.saveFieldWidth(this);
}
public void saveFormWhere(){
	ReferenceDB.saveFormWhere(this.getKeyID(), this.getFormWhere(), this.getSystemID());
}
public void saveSelectSQL(){
	ReferenceDB.saveSelectSQL(this.getKeyID(), this.getWholeSQL(), this.getSystemID());
}

}
