/*
 * Holds the editing state of a master-detail bill. Header values live in the fields of a
 * BillModel. Detail rows live in the inherited data-source vector, and m_operationVector keeps one
 * ListDataRowModel per row with its state: 0 new, 1 changed, 3 unchanged, 4 blank padding. The
 * whole bill moves through m_state: 0 adding, 1 modifying, 2 deleting, 3 viewing. The
 * loadBillValue variants fill rows through ABillModelDB, and initBillValue or initSaveValue then
 * snapshot them so cancelOperation can restore them. Field edits go through vetoableChange or
 * fillEditValue into actions, expression columns and totals, while checkSaveValue and saveEditData
 * validate and persist; all of them share m_ctx, which receives "#IOPERATIONTYPE#" before rule
 * checks.
 */
package com.braleria.model.editModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.ABillModelDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.EnvItem;
import com.braleria.model.Util.EnvRun;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.baseModel.threeModelDataSource;
import com.braleria.model.billModel.BillEditField;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.DataChckRule;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionItem;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.dataModel.AButtonModel;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.dataModel.ControlException;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.extModel.BillSquenceItem;
import com.braleria.model.extModel.BillSquenceModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITableModel;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListColModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.model.report.SubReportItem;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTable;

public class  BillBaseOperationModel extends threeModelDataSource implements IRunDataSource,IEditOperation ,ITableModel
{
	private boolean m_haveData=false;//表示单据数据是否为空
    /**
     * Button and system IDs whose edit actions execNewAddAction runs when addNew starts; with no
     * matching actions, addNew falls back to default values instead.
     */
    private int m_idNewAdd=0;//新增按扭ID
    private int m_idSystemBut=0;//新增按扭的系统ID
    /**
     * Raised by execAction and consumed by getTitleValues, which recomputes header expressions
     * only while this is true and then clears it.
     */
    private boolean m_needRepeatTitle=false;//是否需要重计算表头
    private int m_idRootSystem=0;
    private int m_idRootMenu=0;
    /**
     * Index of the detail row being edited; -1 means none. Most methods that touch the row check
     * that it is at least 0 and below m_operationVector.size() before using it.
     */
    protected int m_BodyRow=-1;//子表当前行
    /**
     * 是否是装载数据,当更新选定数值时,需要将值反填写到子表中
     */
    protected boolean m_isLoadChange=false;
    /**
     * List model whose fields map list columns to edit fields through getEditFieldName;
     * setEditValue and setDataSourceDefaultValue walk it to move values between the list and the
     * bill.
     */
    protected AListModel m_model=null;//要连接的列表模型

    protected Properties m_ctx=null;//环境变量
    /**
     * Master list rows; m_selectRow indexes into it, and fillEditAndTableModel writes edited
     * header values back into the selected row.
     */
    private ListDataSource m_dataSource=null;//要连接的列表数据源

    protected String m_fieldName="";
    /**
     * Bill-wide state code: 0 adding, 1 modifying, 2 deleting, 3 viewing. It starts at 3, and
     * isEditState reports true for any other value.
     */
    protected int m_state=3;
    /**
     * Row of m_dataSource shown in the editor; -1 means nothing is selected. In add mode
     * fillEditAndTableModel points it at the list size, the append position.
     */
    private int m_selectRow=-1;//行位置
    /**
     * Column and value for the direct single-column update done by editSaveButID. The setters
     * ignore blank or "null" text, and editSaveButID clears m_updateCol when it finishes.
     */
    private String m_updateCol="";//修改字段
    private String m_updateValue="";//修改字段的值
    protected JTable pvTable=null;    
    protected BillModel m_billModel=null;//需要编辑的窗体
    protected IEditPanel m_formEdit=null;//编辑窗体
    /**
     * Row states parallel to the detail data vector, index for index. Padding rows carry state 4,
     * and getDataMaxRows treats the first such row as the end of the real data.
     */
    protected Vector m_operationVector=new Vector(10);    
    protected Vector m_fields=new Vector(10);
    /**
     * When true, editSaveButID removes the selected list row after a direct column update instead
     * of writing the new value back into it.
     */
    private boolean m_isMoveOut=false;
    private boolean m_isCompile=false;
    private boolean m_isLoad=false;
    private ListColModel colModel=null;
    /**
     * Snapshots taken by initBillValue and initSaveValue. cancelOperation copies them back to undo
     * every edit since the last load or save.
     */
    private Vector m_initOperationVector=new Vector(10);
    private Vector m_initDataVector=new Vector(10);//保存初始编辑值
  
    /**
     * Running line number given to the numbering field of new detail rows. m_initMaxNum holds the
     * database maximum read by getMaxNumInit, and getNumNo never hands out a number at or below
     * it.
     */
    protected int m_MaxNum=0;//明细表编码
    protected int m_initMaxNum=0;//刚开始装入数据时明细表编码
    /**
     * While true, loadBillValue(row,name,value) keeps each field's old value and fires no cell
     * events, so bulk loads neither look like edits nor flood listeners.
     */
    private boolean m_isLoadData=false;
    /**
     * Check row for header fields; addCheckRow fills it with the mandatory, unique or rule-checked
     * header fields that checkSaveValue must validate.
     */
    private ListDataRowModel m_titleRow=new ListDataRowModel();
    /**
     * 连接的数据检测model
     */
    private DataCheckModel m_dataCheckModel=DataCheckModel.getDataCheckModel();
    /**
     * Detail rows marked for deletion, kept for the save step. It is cleared on every load, save
     * and cancel.
     */
    protected Vector m_fieldDel=new Vector(10);//删除数据的主键
  
    private EditActionModel m_EditActionModel=EditActionModel.getEditActionModel();
    private BatchAddBillModel m_batchAddModel=null;
    
    private int m_oldSelectRow=-1;
    
    /**
     * Lazily built cache from field key ID to that field's ordered check rules. Fields without
     * rules have no entry, so getFieldCheck returns null for them.
     */
    private Map m_fieldCheck=null;
    
    /**
     * Set to true right before editloadBillValue or setUpdateLnkValue write a cell through
     * super.setValueAt, marking that write as coming from reference logic.
     */
    protected boolean m_isRefLoad=false;
    
    /**
	 * 是否当前行可编辑
	 */
    private boolean m_isCurRowCanEdit =true;
    
    /**
	 * 是否可以增行
	 */
    private boolean m_isCanAddRow =true;
    /**
     * 是否可以锁定表
     */
    private boolean m_isLockTable=false;
    
    /**
     * Row count captured right after a database load; getReadlyRowCount returns it.
     */
    private int m_initLoad=0;
    
	/**
	 * Extra where-clause text for loadBillValue(String,Object). That method clears it only after
	 * it has been joined to a key clause with "and".
	 */
	protected String m_tempCondtion="";
    /**
	 * 保存运算列
	 */
    protected Vector m_expressfields=new Vector(2);
    
    /**
     * Raised while processAndCallOut saves and reloads around a save-before-action. While it is
     * true, form refills in cancelOperation, saveEditData, fillEditAndTableModel and
     * vetoableChange are skipped.
     */
    private boolean m_isLoad2=false;
    
    /**
     * Value and column name used by getFindRow to locate a detail row.
     */
    protected Object m_idValue=null;
    
	protected String m_fieldValue="";
    
    private boolean m_isWeb=false;
    
    private ToolBarModel m_toolbarModel=null;
    
    public BillBaseOperationModel(BillModel value,AListModel model)
    {
    	// Attaches to an existing list model and reuses its visit, taking the body fields of the
    	// bill as the columns of this table.
    	m_billModel=value;
    	m_model=model;
    	this.setIAReport(model);
    	m_fields=m_billModel.getBodyFields();
    	if(m_fields.size()>0)
    	{
    		this.setFields(m_fields);
    	}
    	this.setVisit(model.getVisit());
    	this.setZeroFillNull(m_billModel.isZeroFillNull());
    }
    
    public BillBaseOperationModel(BillModel model)
    {
    	// Builds its own AListModel from the bill's list and system IDs; unlike the other
    	// constructors it does not copy the zero-fill setting.
    	m_billModel=model;
    	int idlist=m_billModel.getListID();
    	int idsystem=m_billModel.getSystemID();
    	m_model=new AListModel(idlist,idsystem,model.getVisit());
    	this.setIAReport(model);
    	m_fields=m_billModel.getBodyFields();
    	if(m_fields.size()>0)
    	{
    		this.setFields(m_fields);
    	}
    	this.setVisit(model.getVisit());
    }
    
    public BillBaseOperationModel(BillModel model,Object idValue,String fieldValue,boolean isItem,String tempCondition)
    {
    	// Loads at once. When fieldValue names the key field, a load happens only for a numeric
    	// key above 0 or with a temporary condition; for any other column the value is used as
    	// given. For example, idValue "12.0" parses to 12 and loads where the key equals 12.
    	m_billModel=model;
    	int idlist=m_billModel.getListID();
    	int idsystem=m_billModel.getSystemID();
    	m_model=new AListModel(idlist,idsystem,model.getVisit());
    	m_tempCondtion=tempCondition;
    	this.setIAReport(model);
    	m_idValue=idValue;
    	m_fieldValue=fieldValue;
    	m_fields=m_billModel.getBodyFields();
    	if(m_fields.size()>0)
    	{
    		this.setFields(m_fields);
    	}
    	EditField keyField=m_billModel.getKeyField();
        String keyName=keyField.getName();
        try
	    {
        	if(fieldValue.equalsIgnoreCase(keyName))
	        {
        		int idKey=0;
	            try
	            {
	               // A non-numeric key value throws here and is swallowed, so nothing loads and no
	               // error is logged.
	               idKey=(new Double(idValue.toString())).intValue();
	               if(idKey>0||this.m_tempCondtion.trim().length()>0)
	               {
	                   loadBillValue(fieldValue,idValue);    
	               }
	            }
	            catch(Exception ex)
	            {
	            	
	            }
	        }
	        else
	        {
	        	 loadBillValue(fieldValue,idValue);  
	        }    	
        }
        catch(Exception ex)
        {
        	   Log.error("BillBaseOperationModel",ex);
        }
        // isItem reloads the bill by the key the first load left in the key field, so a lookup by
        // another column ends in a load by primary key.
        if(isItem)
        {
        	Object value=keyField.getValue();
        	int idKey=0;
        	try
        	{
        		idKey=(new Double(value.toString())).intValue();
        	}
        	catch(Exception ex)
        	{
        		
        	}
        	try
        	{
        		if(idKey>0||this.m_tempCondtion.trim().length()>0)
        		{
        			loadBillValue(keyName,new Integer(idKey));
        		}
        	}
        	catch(Exception ex)
        	{
        		Log.error("BillBaseOperationModel",ex);
        	}
        }
        this.setVisit(model.getVisit());
        this.setZeroFillNull(m_billModel.isZeroFillNull());
    }
    
    public BillBaseOperationModel()
    {
    	
    }
    
    public int getReadlyRowCount()
    {
    	return m_initLoad;
    }
    
    public void addBodyRow()
    {
    	
    }
    protected void addCheckRow(ListDataRowModel rowDataModel,boolean isTitle)
    {
    	// Registers only the fields that are mandatory, unique or have data-check rules.
    	// checkField and checkNeedInputField walk just these entries, so a field not registered
    	// here is never validated at save.
    	Vector temps=null;    	
    	if(isTitle==false)
    	{
    		temps=m_billModel.getBodyFields();
    	}
    	else
    	{
    		temps=m_billModel.getAllTitleFields();
    	}    	
    	int size=temps.size();
    	for(int i=0;i<size;i++)
    	{   		
    		EditField field=(EditField)temps.get(i);
    		boolean isMandatory=field.isForbid();
    		boolean isUn=field.isUnique();
    		Vector checks=getFieldCheck(field);
    		if(isMandatory==false&&
    				(checks!=null&&checks.size()>0)==false&&
    				isUn==false)
    		{
    			continue;
    		}
    		rowDataModel.addEditField(field,isMandatory,checks);    		
    	}
    }
   
    /**
     * 增加一笔新编辑数据
     *
     */
    public void addNew()
    {    
    	     	
    	// The order matters: cursors, deletions and numbering reset first; then the new-add
    	// actions get a chance to fill the bill; only when none ran are defaults applied, the rows
    	// cleared and padded, totals reset and header checks registered.
    	m_isLoad=true;
    	m_selectRow=-1;
        m_fieldDel.removeAllElements();
        m_BodyRow=-1;
        if(null!=m_formEdit)
        {
            m_formEdit.clearTextFieldRef();
        }
        m_selectRow=-1;
        m_MaxNum=0;
        m_initMaxNum=0;
        m_state=0;
        m_operationVector.removeAllElements();      
        // When new-add actions exist and save without error, they have already produced the bill,
        // so the state becomes 1 (modify) instead of 0 and the default-value path is skipped.
        boolean isHaveNewAddAction=this.execNewAddAction();
        if(isHaveNewAddAction==false)
        {
	        this.setDefaultValue(false,true);
	        this.setEditValue(true,false);
	        this.clearData();
	        this.editfillDataSourceWidthNull();
	        this.setEndLoad();
	        processDataSource(this.getDataSourceVector());
	        this.getTotalModel().setDataSourceVector(this.getTotalVector());
	        this.addCheckRow(m_titleRow,true); 
        }
        else
        {
        	m_state=1;
        }
        // Publishes the final state so rules and enable expressions evaluated from now on see add
        // or modify.
        m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
        this.fillEditValue(m_billModel,true);
     }
    /**
     * 批量增加一笔新编辑数据
     *
     */
    public void addNewRows(Vector dataRow)
    {
    	// Keeps the real rows (padding dropped), appends the given rows and marks each as new with
    	// check entries. An existing operation entry at that index is reused, otherwise one is
    	// created. For example, with 3 real rows and 2 padding rows, adding one row reuses
    	// operation index 3, sets it to state 0, and leaves m_BodyRow at 4.
    	int size=dataRow.size();
    	int rowCount=getRowCount();
    	Vector row=null;
    	int initBodyRow=getDataMaxRows();
    	Vector tempVector=new Vector(10);
    	for(int i=0;i<initBodyRow;i++)
    	{
          tempVector.add(this.getDataSourceVector().get(i));    		
    	}
    	for(int i=0;i<size;i++)
    	{
    		row=(Vector)dataRow.get(i);
          tempVector.add(row);
          if(rowCount>initBodyRow)
          {
	          ListDataRowModel listRowModel=(ListDataRowModel)m_operationVector.get(initBodyRow);
	          listRowModel.setOperation(0);
	          addCheckRow(listRowModel,false);	          
          }         
          else if(initBodyRow<m_operationVector.size())
          {
              ListDataRowModel listRowModel=(ListDataRowModel)m_operationVector.get(initBodyRow);
              listRowModel.setOperation(0);
              addCheckRow(listRowModel,false);
          }          
          else if(initBodyRow<m_operationVector.size())
          {
              ListDataRowModel listRowModel=(ListDataRowModel)m_operationVector.get(initBodyRow);
              listRowModel.setOperation(0);
              addCheckRow(listRowModel,false);
          }
          else
          {
	          ListDataRowModel listRowModel=new ListDataRowModel(0);
	          m_operationVector.add(listRowModel);
	          addCheckRow(listRowModel,false);
          }
          initBodyRow++;          
    	}
    	// The LOADDATASTART true/false pair brackets the vector swap so listeners can ignore the
    	// intermediate state.
    	m_propertyEnable.firePropertyChange("#LOADDATASTART#",Boolean.FALSE,Boolean.TRUE);//加载数据开始
		this.setDataSourceVector(tempVector);
		editfillDataSourceWidthNull();
		m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,this.getDataMaxRows());	 
		m_propertyEnable.firePropertyChange("#LOADDATASTART#",Boolean.TRUE,Boolean.FALSE);//加载数据结束
		m_isLoadChange=false;
		setTotalValue(false);
		// Leaves the body cursor just past the last real row, which setBodyRow accepts as the slot
		// for the next new row.
		m_BodyRow=this.getDataMaxRows();
		fireTableDataChanged();
	}
    
    public void ClearFixCondtion()
    {
    	
    }
  
    public void ClearRowCount()
    {
    	
    }
    
    public void ExitBill(boolean isTrue)
    {
    	// Unlocks the record only when modifying a lockable bill with a positive key; the user and
    	// company come from the visit, or from AhSystemInit when there is none.
    	if(m_state==1&&this.m_billModel.isLock())
        {
            String tempTable=m_billModel.getTableName();
            Object tempValue=m_billModel.getKeyField().getValue();
            if(null!=tempValue)
            {
                int idkey=new Double(tempValue.toString()).intValue();
                if(idkey>0)
                {
                	int idCompany=0;
                    String userName="";
                	if(getVisit()!=null)
                	{
                		idCompany=getVisit().getClientID();
                		userName=getVisit().getUserItem().getName();
                	}
                	else
                	{                    	
                    	userName=AhSystemInit.getMy(null).getUserName();
                    	idCompany=AhSystemInit.getMy(null).getCompanyID();
                	}                    
                    AControlModels.unlockTable(tempTable,idkey,idCompany,userName);
                }
            }
        }
    	// isTrue also drops the bill to view state; cancelOperation passes false because it still
    	// needs the current state to decide what to restore.
    	if(isTrue)
    	{
    		this.m_state=3;
    	}
    }
    
    public void MoveBottom()
    {
    	// Each Move method moves m_selectRow in the master list, switches to view state and
    	// reloads the bill for the new row through setEditValue(true,...).
    	m_selectRow=m_dataSource.getDataSourceVector().size()-1;
    	m_state=3;
    	this.setEditValue(true,false);    	
    }
    
    public void MoveNext()
    {
       // Clamps at the last row. With an empty list m_selectRow ends at -1, so the editor is
       // cleared and padded instead of loaded.
       if(m_selectRow<m_dataSource.getDataSourceVector().size()-1)
       {
    	  m_selectRow++;
       }
       else
       {
    	   m_selectRow=m_dataSource.getDataSourceVector().size()-1;
       }       
       m_state=3;
       if(m_selectRow<0)
       {
    	  this.clearData();  
    	  this.editfillDataSourceWidthNull();
    	  this.setEditValue(false,false);  
       }
       else
       {
    	   this.setEditValue(true,false);    	
       }
    }
    
    public void MovePre()
    {
    	// At row 0 the cursor stays put, but the current row is still reloaded.
    	if(m_selectRow>0)
        {
    	    m_selectRow--;
        }    	
    	m_state=3;
    	this.setEditValue(true,false);     	
    }
    
    public void MoveTop()
    {
    	m_selectRow=0;
    	m_state=3;
    	this.setEditValue(true,false);     	
    }

	/**
	 * 减明细行,子类实现
	 */
    public void deleteBodyRow() 
    {
        
    }
    public void copyBodyRow()
    {
        
    }
    /**
     * 放弃明细行的修改: the line is restored by the subclasses' cancelItemOperation
     * @return int 当前明细行
     */
    public int cancelItem()
    {
        // Only reports the current detail row; the row is restored by cancelItemOperation in the
        // subclasses.
        return m_BodyRow;
    }
    /**
     * 取消当前编辑,恢复到编辑前的数据
     *
     */
    public void cancelOperation()
    {
        // ExitBill(false) runs first, while the state is still 1, so a modified bill is unlocked
        // before the state changes. In add mode the previous list selection comes back; in modify
        // mode the bill is reloaded and unlocked again.
        this.m_BodyRow=-1;
        this.m_titleRow.clearFields();
        this.ExitBill(false);
        if(this.m_state==0)
        {
        	this.m_selectRow=this.m_oldSelectRow;
        	this.m_state=3;
        	this.setEditValue(false,false);
        }
        if(this.m_state==1)
        {
        	this.m_state=3;
        	this.setEditValue(false,false);
            try
            {
                this.lockBill(false);	
            }
            catch(Exception ex){}
        	
        }   
        if(this.m_formEdit!=null&&m_isLoad2==false)
        {
            this.m_formEdit.fillEditValue(m_billModel,true);
        }
        
        // Copies the outer snapshot vectors into fresh vectors, so setDataSourceVector and later
        // row additions do not resize the snapshot itself.
        Vector tempData=new Vector(10);
        int size=this.m_initDataVector.size();
        for(int i=0;i<size;i++)
        {
        	tempData.add(this.m_initDataVector.get(i));        	
        }
        setDataSourceVector(tempData);//恢复到初始数据,即为刚进入编辑前数值
        tempData=new Vector(10); 
        size=this.m_initOperationVector.size();
        for(int i=0;i<size;i++)
        {
        	tempData.add(this.m_initOperationVector.get(i));        	
        }
        this.m_operationVector=tempData;
        // m_isLoadChange stays true while rows are padded, which makes setBodyRow ignore row
        // changes fired during the refill.
        m_isLoadChange=true;
        if(null!=null)
        {
            m_formEdit.setEditState(false);
        }
        this.m_fieldDel.removeAllElements();
        
        m_propertyEnable.firePropertyChange("#DELDATASIZE#",-1,0);
        this.editfillDataSourceWidthNull();
        m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,this.getDataMaxRows());
        m_isLoadChange=false;
       
        m_MaxNum=0;
        
        // Totals are recomputed from the restored rows, with isLoad true.
        setTotalValue(true);
    }
    
    private void changeBillToolBarEnable(ToolBarModel toolbarModel,Vector temp)
    {
    	// Lets ToolBarModel update enablement first, then adds to temp the name of each button
    	// that has a non-blank enable expression and is not already listed, so the caller can
    	// re-evaluate them. A toolbar with no rows returns early.
    	ToolBarModel.changeToolbarEnable(toolbarModel,this.m_ctx,null);
    	Vector expressButton=null;
    	try
        {   
    		if(null!=toolbarModel)
        	{
    			int size=toolbarModel.getRowCount();
                if(size==0)
                {
                  return;
                }
                expressButton=toolbarModel.getEnableExpressButtonModel();
                size=expressButton.size();
                for(int i=0;i<size;i++)
                {
                    AButtonModel buttonModel=(AButtonModel)expressButton.elementAt(i);  
                    String express=buttonModel.getWholeEnableExpress();
					if((express.trim().length()>0)&&(temp.contains(buttonModel.getName())==false))
							{
							   temp.add(buttonModel.getName());
							}
                }                
        	}    	    	
        }
        catch(Exception ex)
        {
        	Log.error("changeToolbarEnable",ex);
        }
        finally
        {
        	expressButton=null;	
        	
        }
    	
    }
    
	/**
	 * 修改运算触发数据模型的数据改变事件
	 */
    public void changeModelTrg()
    {
    	m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,this.getDataMaxRows()); 
    }
    
    
    /**
	 * 根据工具栏的数值运行
	 * @param  butID 按扭的ID
	 * @throws SQLStatementException 抛出的SQL异常
	 */
    public void checkButValue(int butID,int idSystem) throws SQLStatementException
    {
        // Publishes the current state and runs the rules attached to the button; a failing rule's
        // SQLStatementException reaches the caller.
        try
        {
        	m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
            Vector mDataCheck=m_dataCheckModel.getButCheck(butID,idSystem);  
            DataCheck.checkDataRule(mDataCheck,m_billModel,m_ctx,0);
        }
        catch(SQLStatementException ex)
        {
        	throw ex;
        } 
    }
    public void checkDelBodyValue(int checkNo) throws SQLStatementException
    {
    	
        
    }
	/**
	 * 删除数据检测
	 * @throws SQLStatementException 抛出的SQL异常
	 */
    public void checkDelValue(int checkNo) throws SQLStatementException
    {
        // Switches to state 2 before the delete rules run, so they see a delete in
        // "#IOPERATIONTYPE#"; the state stays 2 afterwards, and deleteSelectRow relies on that.
        Vector checkDatas=null;
        try
        {
            checkDatas=m_dataCheckModel.getBillDelFields(m_billModel.getKeyID(),m_billModel.getSystemID());
            m_state=2;
            m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
            DataCheck.checkDataRule(checkDatas,m_billModel,m_ctx,checkNo);
        }
        catch(SQLStatementException ex)
        {
        	throw ex;
        }         
    }
	/**
	 * 编辑字段在处理逻辑前的检测，判断是否已经有值或则已经运算过
	 * @param   field  字段对象
	 * @param   value  字段的值
	 * @return  是否已经存在
	 * @throws  SQLStatementException SQL语句异常类
	 */
    public boolean checkEditFieldValue(EditField field,Object value) throws SQLStatementException
    {
       // The mandatory check always runs first. A value equal to the old value then returns true
       // at once, so unchanged values skip the uniqueness, sequence and rule checks. Otherwise
       // uniqueness, group uniqueness, sequence code, field rules, actions and expressions run in
       // that order; the method either returns true or throws.
       checkNeedInputField(field);
       if(value!=null&&value.equals(field.getOldValue()))
       {
    	   return true;
       }
        Vector checkDatas=null;
        try
        {
            checkUnique(field,value);
            if(field.getlngRefGroup()>0)
            {
                checkRefUnique(field.getName(),field.getlngRefGroup());
            }
            String code="";
            if(value==null)
            {
            	if(null!=field.getValue())
                {
            	    code=field.getValue().toString();
                }
            }
            else
            {
            	code=String.valueOf(value);
            }
            // Passes the new value as text, or the field's current value when value is null.
            BillSquenceModel.getMyObject().checkCode(field.getKeyID(),code,field.getSystemID(),this.getVisit());
            checkDatas=getFieldCheck(field);
            DataCheck.checkDataRule(checkDatas,m_billModel,m_ctx,field,this,0);
            processAndCallOut(field.getKeyID(),null);
            setValueExpress(m_BodyRow,field.getName(),false);
            // Marks the field as checked only when it holds a value, so an emptied field is
            // validated again at save.
            if(ModelUtil.comp(value,null)==0)
            {
                this.setDataChecked(field,false);
            }
            else
            {
                this.setDataChecked(field,true);
            }
            if(field.getFieldLocal()!=0&&null!=m_formEdit)
            {
                m_formEdit.setEditValue(field.getName(),field.getValue());
            }
            if(m_billModel.getBillType()==ModelConstant.BILLTYPE_NO&&null!=m_formEdit)
            {
                m_formEdit.setEditValue(field.getName(),field.getValue());
            }
        }
        catch(SQLException ex)
        {
        	// SQLException from processAndCallOut is rethrown as SQLStatementException, keeping
        	// the driver's error code.
        	throw new SQLStatementException(ex.getLocalizedMessage(),ex.getErrorCode());
        }
        return true;
    }
    protected void checkField(ListDataRowModel rowDataModel,int row,int checkNo) throws SQLStatementException
    {
    	// Skips entries already checked and marks each one only after its rules pass, so a save
    	// retried after a failure resumes at the rule that failed. The row argument is not read
    	// here.
    	Vector checkFields=rowDataModel.getEditFields();
    	int size=checkFields.size();
    	RowFieldCheck item=null;
    	Vector checkDatas=null;
    	try
    	{
    		for(int i=0;i<size;i++)
            {
            	item=(RowFieldCheck)checkFields.get(i); 
            	if(item.isChecked())
            	{
            		continue;
            	}
            	checkDatas=item.getDataCheck();            	
            	DataCheck.checkDataRule(checkDatas,m_billModel,m_ctx,item.getField(),this,checkNo);
            	item.setChecked(true);
            }
    	}
    	catch(SQLStatementException ex)
    	{
    		throw ex;
    	}
    }
    /**
     * 判断编辑值是否有变化
     *
     */
    protected void checkFieldValueChang()
    {
    	// Stops at the first field whose value differs from its old value. The view-to-modify
    	// switch looks at that same field, so the switch needs it to be editable and without a
    	// settable default.
    	int size=m_billModel.getFields().size();
    	boolean isChange=false;
    	EditField field=null;
    	for(int i=0;i<size;i++)
    	{
    		field=m_billModel.getField2(i);    		
    		Object value=field.getValue();
    		Object oldValue=field.getOldValue();
    		if(ModelUtil.comp(value,oldValue)!=0)
    		{
    			isChange=true;
    			break;
    		}
    	}
    	if(isChange==true)
    	{
    		m_propertyEnable.firePropertyChange("#DATACHANGED#",1,2);   
    		if(m_state==3&&field.isCanSetDefault()==false&&
    				field.isEdit())
    		{
    		    m_state=1;
    		}
    		m_ctx.put("#DATACHANGED#",new Integer(1));
    	}
    }
    
    private void checkGroupData(int checkNo) throws SQLStatementException
    {
    	// Groups the real detail rows by the non-total group-check fields and sums the total
    	// fields per group. Then, for each group starting at index checkNo, it publishes
    	// "@GROUP_<name>@" values to m_ctx and runs the group rules. For example, rows (A,5),
    	// (A,3), (B,2) give group A with 8.0 and group B with 2.0.
    	if(checkNo<0)
    	{
    		checkNo=0;
    	}
    	 Vector fields=m_billModel.getGroupCheckFields();
    	 if(null==fields||fields.size()==0)
    	 {
    		 return;
    	 }
    	 Vector returnMap=getGroupCheck(fields);
    	 EditField field=m_billModel.getCheckTotalField();
    	 if(field==null||returnMap.size()==0)
    	 {
    		 return;
    	 }
    	 Vector checkDatas=m_dataCheckModel.getBillGroupCheckFields(m_billModel.getKeyID(),m_billModel.getSystemID());
    	 if(checkDatas.size()==0)
    	 {
    		 return;
    	 }
    	 keyValueMap groupEntry=null;
    	 Object value=null;
    	 String tempValue="";
    	 int count=0;
    	 Vector groupKeys=null;
    	 keyValue keytemp=null;
    	 
    	 for(int i=checkNo;i<returnMap.size();i++)
    	 {
    		
    		 groupEntry=(keyValueMap)returnMap.get(i);
    		 value= groupEntry.getValue();
    		 // The group sum is published under the name of the bill's check-total field; the
    		 // grouping values follow under their own field names.
    		 tempValue="@GROUP_"+field.getName()+"@"; 
    		 m_ctx.put(tempValue,value);
    		 groupKeys=groupEntry.getName();
    		 count=groupKeys.size();
    		 for(int j=0;j<count;j++)
    		 {
    			 keytemp=(keyValue)groupKeys.get(j);
    			 tempValue="@GROUP_"+keytemp.getName()+"@";
    			 m_ctx.put(tempValue,keytemp.getValue());
    		 }
			 m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
    		 DataCheck.checkDataRule(checkDatas,m_billModel,m_ctx,checkNo); 
    	 }
    }
    
    private void checkInBillUn(EditField editField) throws SQLStatementException
    {
    	// Applies only to detail fields. It scans the real rows and throws code 200 at the first
    	// value seen before, reporting a 1-based row: values X, Y, X fail at index 2 and report
    	// row 3. Two null cells count as duplicates too.
    	if(editField.getFieldLocal()!=0)
    	{
    		return;
    	}
    	int size=this.getDataMaxRows();
    	Vector tempVector=new Vector(10);
    	for(int i=0;i<size;i++)
    	{
    		Object value=this.getValue(i,editField.getName());
    		if(tempVector.contains(value))
    		{
    			String index=String.valueOf(i+1);
    			String message=BundleData.getString("在单据中第")+index+BundleData.getString("行的")+editField.getTitle()+BundleData.getString("字段重复!");
    			throw new SQLStatementException(message,200);
    		}
    		tempVector.add(value);
    	}
    }
    
    private void checkInItem(int row,int checkNo) throws SQLStatementException
    {
    	// Validates detail rows from row onward, but only rows in state 0 or 1. Each row is first
    	// copied into the edit fields so the rules see its values. checkNo goes back to 0 when the
    	// loop reaches a new row, so only the row that failed before resumes at a later rule.
    	if(row<0)
    	{
    		row=0;
    		checkNo=0;
    	}
    	if(checkNo<0)
    	{
    		checkNo=0;
    	}
    	int count=this.getDataMaxRows();
    	int i=row;
    	int rowNumber=0;
    	String message="";
    	try
    	{
    		ListDataRowModel listRowModel=null;
	    	for(;i<count;i++)
	    	{
	    		listRowModel=(ListDataRowModel)m_operationVector.get(i);
	    		if(listRowModel.getState()==0||
	    				listRowModel.getState()==1)
	    		{
					this.fillBodyValue2(i);//需要将子表的值填写到相应的字段上去，以便运算本逻辑
					this.checkNeedInputField(listRowModel,i);
	    			if(row!=i)
	    			{
	    				row=i;
	    				checkNo=0;
	    			}	    			    			
	    			m_ctx.put("#IOPERATIONTYPE#",new Integer(listRowModel.getState()));
	    			// Item-level rules run only at the start of a row (checkNo 0); a resumed row
	    			// goes straight to its field rules.
	    			if(0==checkNo)
	    			{
	    			  this.checkItemSave(checkNo);
	    			}
	    			this.checkField(listRowModel,i,checkNo);
	    		}
	    	}
    	}
    	catch(SQLStatementException ex)
    	{
    		// Prefixes the 1-based row and records the 0-based row and rule number, so the caller
    		// can retry from the failing rule. For example, a failure at index 4 reports row 5
    		// with setRow(4).
    		rowNumber=i+1;
    		message=BundleData.getString("在")+rowNumber+BundleData.getString("行")+ex.getMessage();
    		SQLStatementException newEx=new SQLStatementException(message,ex.offsetRequested());
    		newEx.setCheckNo(ex.getCheckNo());
    		newEx.setRow(i);
    		throw newEx;
    	}
    }
    
    protected void checkItemSave(int checkNo) throws SQLStatementException
    {
    	// Puts rules with lngErr of 0 or above ahead of rules with a negative lngErr, keeping the
    	// relative order inside each group.
    	Vector dataChecks=m_dataCheckModel.getBillItemFields(m_billModel.getKeyID(),m_billModel.getSystemID());
    	Vector orderedChecks=new Vector(10);
    	if(dataChecks!=null&&dataChecks.size()>0)
    	{
    		DataChckRule dataRule=null;
    		int size=dataChecks.size();
    		for(int j=0;j<size;j++)
    		{
    			 dataRule=(DataChckRule)dataChecks.get(j);
    			 if(dataRule.getLngErr()>-1)
    			 {
    			  orderedChecks.add(dataRule);
    			 }
    		}
    		for(int j=0;j<size;j++)
    		{
    			 dataRule=(DataChckRule)dataChecks.get(j);
    			 if(dataRule.getLngErr()<0)
    			 {
    			   orderedChecks.add(dataRule);
    			 }
    		}
    	}
    	m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
        DataCheck.checkDataRule(orderedChecks,m_billModel,m_ctx,checkNo);
    }
    /**
     * 单据的列表退出检测
     */
    public void checkListExit(int row,int checkNo) throws SQLStatementException
    {
        // With no selection it selects row 0 and copies the list values into the fields without a
        // database reload, then runs the bill's list-exit rules.
        Vector listChecks=null;
        try
        {
        	if(m_selectRow<0)
        	{
        		m_selectRow=0;
        		this.setEditValue(false,false);
        	}
        	listChecks=m_dataCheckModel.getBillListCheck(m_billModel.getKeyID(),m_billModel.getSystemID());
        	m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
            DataCheck.checkDataRule(listChecks,m_billModel,m_ctx,checkNo);
        }
        catch(SQLStatementException ex)
        {
        	throw ex;
        } 
    }
    /**
	 * 判断字段必输项
	 * @param   field  字段对象
	 * @throws SQLStatementException SQL语句异常类
	 */
    protected void checkNeedInputField(EditField field) throws SQLStatementException
    {
        // Applies only to fields that are both mandatory and shown. Null, numeric zero, the text
        // "null" and blank text all count as missing. For example, an Integer 0 becomes Double
        // 0.0, compares equal to 0 and throws code 400 with the mandatory prefix and the field
        // title.
        boolean isTrue=true;
        if(field.isForbid()&&field.isShow())
        {
            Object value=field.getValue();
            if(value==null)
            {
                isTrue=false;
            }
            else if(value instanceof Number)
            {
                Double temp=new Double(value.toString());
                if(ModelUtil.comp(new Double(0),temp)==0)
	            {
                    isTrue=false;
	            }
            }
            else if(value.toString().equalsIgnoreCase("null")||
            		value.toString().trim().length()==0)
            {
                isTrue=false;
            }
        }
        if(isTrue==false)
        {
            String temp=AEditor.strMandatory+BundleData.getUserString(field.getTitle());
            throw new SQLStatementException(temp,400);
        }
    }
    /**
	 * 判断行中字段必输项及唯一性
	 * @param   rowDataModel  行检测模型
	 * @param   row  行号
	 * @throws SQLStatementException SQL语句异常类
	 */
    protected void checkNeedInputField(ListDataRowModel rowDataModel,int row) throws SQLStatementException
    {
    	// Runs the mandatory and uniqueness checks for each registered entry that is marked
    	// mandatory or whose field is unique; the row argument is not used.
    	Vector checkFields=rowDataModel.getEditFields();
    	int size=checkFields.size();
    	for(int i=0;i<size;i++)
        {
    		RowFieldCheck item=(RowFieldCheck)checkFields.get(i);
    		if(item.isNeedInput()==true||item.getField().isUnique()==true)
    		{
    			this.checkNeedInputField(item.getField());
    			this.checkUnique(item.getField(),item.getField().getValue());
    		}    		
        }
    }
    /**
     * 判断单据编码是否重复,如果重复,重新生成编码并抛出异常
     * @throws SQLStatementException 抛出的sql异常
     */
    private void checkNextCode() throws SQLStatementException
    {    	
    	// Only in add mode and only for an auto-numbered sequence. If another record already holds
    	// this code, the next code is assigned, shown in the form, and code 100 is thrown, which
    	// stops the save so the user can retry with the new code.
    	if(m_state!=0)
    	{
    		return;
    	}	
    	    BillSquenceModel.getMyObject();
    	    BillSquenceItem item=BillSquenceModel.getBillSquenceItemOld(m_billModel.getKeyID(),m_billModel.getSystemID());   
    	    
    	    if(null!=item&&item.isAuto())
    	    {
    	    	String condition=item.getDefCondition( getVisit());
    	    	String name=item.getEditColName();
    	    	EditField field=m_billModel.getField(name);
    	        EditField keyField=m_billModel.getKeyField();
    	        String keyName=keyField.getEditColumName();
    	        String keyValue=String.valueOf(keyField.getValue());
    	  	    // The query looks for the same code under a different key, plus any default
    	  	    // sequence condition; single quotes in the code are doubled.
    	  	    StringBuffer sql=new StringBuffer(" select ");
    	  	  sql.append(field.getEditColumName());
    	  	  sql.append(" from ").append(m_billModel.getTableName());
    	  	  sql.append(" where ").append(field.getEditColumName()).append("='");
    	  	  sql.append(String.valueOf(field.getValue()).replace("'","''")).append("'");
    	  	  sql.append(" and ").append(keyName).append("<>");
    	  	  sql.append(keyValue);
    	  	  if(condition.trim().length()>0)
    	  	  {
    	  		sql.append(" and ").append(condition);
    	  	  }
    	  	  try
    	  	  {
    	    	    boolean isHave=DataUtil.exeSQLCheck(sql.toString(),this.getConnName());
    	    	    if(isHave)
    	    	    {
    	    	    	String code=item.getNextSquence(getVisit(),this.getConnName());
    	    		    field.setValue(code);
    	    		    if(null!=m_formEdit)
    	                {
    	                	m_formEdit.setEditValue(field.getName(),code);	
    	                }
    	    		    throw new SQLStatementException(BundleData.getString("单据编码重复已经更改!"),100);
    	    	    }
    	    	  }
    	    	  catch(SQLStatementException ex)
    	    	  {
    	    		  throw ex;
    	    	  }
    	    	  catch(Exception ex)
    	    	  {
    	    		  // The failing SQL is printed before other errors are wrapped as code 1000.
    	    		  System.out.println(sql);
    	    		  throw new SQLStatementException(ex.getMessage(),1000);
    	    	  }
    	     }
    }
    
    protected void checkRefUnique(String fieldName,int lngRef) throws SQLStatementException
    {
    	// Rechecks uniqueness for every field in the same reference group, since a choice from a
    	// reference fills all of them together.
    	int size=m_billModel.getFieldCount();
    	for(int i=0;i<size;i++)
    	{
    		EditField field=m_billModel.getField2(i);
    		if(field.getlngRefGroup()!=lngRef)
    		{
    			continue;
    		}
    		checkUnique(field,field.getValue());
    	}
    }
    
    public void checkRowNull()
    {
    	// Header-only bills have no detail rows to trim.
    	if(m_billModel.getBillType()==ModelConstant.BILLTYPE_NO)
		{
			return;
		}
    	int size=this.getDataMaxRows()-1;
    	Vector datas=this.getDataSourceVector();
    	Vector rows=null;
    	boolean isNull=false;
    	// Walks from the last real row upward, deleting each empty row and stopping at the first
    	// row with data, so empty rows in the middle stay. Deletion goes through deleteBodyRow
    	// after m_BodyRow is pointed at the row; deleteBodyRow has an empty body in this type.
    	for(int i=size;i>=0;i--)
    	{
    		rows=(Vector)datas.get(i);
    		isNull=isNull(rows);    		
    		if(isNull==false)
    		{
    			return;
    		}
    		this.m_BodyRow=i;
    		this.deleteBodyRow();
    	}
    }
	/**
	 * 单据的保存检测
	 * @throws SQLStatementException 抛出的SQL异常,100为不继续保存
	 */
    public void checkSaveValue(int row,int checkNo) throws SQLStatementException
    {
    	
        // A negative row means a full check: code clash, header mandatory and unique fields, group
        // rules, publishing the values to m_ctx, header field rules, then the ordered bill rules.
        // A row of 0 or more resumes directly in the detail rows.
        checkFieldValueChang();//判断编辑值是否有变化
        try
        {
                if(row<0)
                {
                	this.checkNextCode();
                	this.checkNeedInputField(m_titleRow,-1);
                	checkGroupData(checkNo);
                	// Field values must be in m_ctx before the header field rules and the bill
                	// rules run, because those rules read their operands from it.
                	this.fillValueToCtx();
                    this.checkField(m_titleRow,-1,0);
                    Vector dataChecks=m_dataCheckModel.getBillCheck(m_billModel.getKeyID(),m_billModel.getSystemID());
                    Vector orderedChecks=new Vector(10);
                    if(dataChecks!=null&&dataChecks.size()>0)
                    {
                    	DataChckRule dataRule=null;
                    	int size=dataChecks.size();
                    	for(int i=0;i<size;i++)
                    	{
                    		 dataRule=(DataChckRule)dataChecks.get(i);
                    		 if(dataRule.getLngErr()>-1)
                    		 {
                    		  orderedChecks.add(dataRule);
                    		 }
                    	}
                    	for(int i=0;i<size;i++)
                    	{
                    		 dataRule=(DataChckRule)dataChecks.get(i);
                    		 if(dataRule.getLngErr()<0)
                    		 {
                    		  orderedChecks.add(dataRule);
                    		 }
                    	}
                    }
                    m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
                    DataCheck.checkDataRule(orderedChecks,m_billModel,m_ctx,checkNo);
                }               
                
            this.checkInItem(row,checkNo);
            // The result of the referenced-item close and delete check is stored and later passed
            // to ABillModelDB.saveEditValue from saveEditInDataBase.
            this.m_isLockTable=ABillModelDB.checkRefItemCloseAndDel(this);
            m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
        }
        catch(SQLStatementException ex)
        {
        	throw ex;
        } 
       
    }
    
    /**
	 * 判断字段唯一性
	 * @param   field  字段对象
	 * @param   value  字段的值
	 * @throws SQLStatementException SQL语句异常类
	 */
    private void checkUnique(EditField field,Object value) throws SQLStatementException
    {
        // Checks inside the bill first, then against the database. For detail fields of a bill
        // with a body, the body table and body key are used so the current row is excluded. A key
        // that cannot be parsed counts as 0, and a null value skips the database check.
        if(field.isUnique()==false)
        {
            return;
        }
        checkInBillUn(field);
        EditField keyField=m_billModel.getKeyField();
        String keyName=keyField.getEditColumName();
        String tableName=m_billModel.getTableName();
        Object keyValue=keyField.getValue();
        
        if(field.getFieldLocal()==0&&m_billModel.getBillType()!=ModelConstant.BILLTYPE_NO)
        {
        	tableName=m_billModel.getBodyTableName();
        	keyName=m_billModel.getBodyKeyField().getEditColumName();
        	keyValue=m_billModel.getBodyKeyField().getValue();
        }
        String tableField=field.getEditColumName();
        int intKeyValue=0;
        try
        {
           intKeyValue=new Double(keyValue.toString()).intValue();
        }
        catch(Exception ex)
        {
        	
        }
        String condition=field.getUniqueCondition();
        condition=DataCheck.getCheckRule(condition,m_billModel,m_ctx);
        if(value!=null)
        {
             DataUtil.checkUnique(tableName,tableField,value.toString(),keyName,intKeyValue,condition,field.getTitle(),this.getConnName());
        }
    }
    public void clearExcleFile()
    {
    	m_billModel.clearExcleFile();
    }
    /**
	 * 清除主键值
	 * @param row 子表的行数,-1表示全部
	 */
    protected void clearKeyValue(int row)
    {
    	// With -1 it zeroes the header key and the body key of every non-padding row, which makes
    	// a copied bill save as new records; any other row zeroes just that row's body key.
    	String name=this.m_billModel.getBodyKeyField().getName();
        if(row==-1)
        {
        	this.m_billModel.getKeyField().setValue(new Integer(0));
            int size=this.getDataSourceVector().size();
            ListDataRowModel listModel=null;
            for(int i=0;i<size;i++)
            {
               listModel=(ListDataRowModel)m_operationVector.get(i);
               if(listModel.getState()!=4)
               {
            	   super.setValueAt(new Integer(0),i,name);
               }                
            }
        }
        else
        {
        	super.setValueAt(new Integer(0),row,name);
        }
    }
    /**
	 * 清除关联字段组的值
	 * @param   fieldName  字段名
	 */
    protected void clearLnkFieldValue(String fieldName)
    {
    	// A group number of 0 means no group, so nothing is cleared; otherwise every field of the
    	// group is emptied in the current detail row.
    	int size=m_billModel.getFieldCount();
    	int lngRefGroup=m_billModel.getField(fieldName).getlngRefGroup();
    	if(lngRefGroup==0)
    	{
    		return;
    	}
    	for(int i=0;i<size;i++)
    	{
    	  EditField field=m_billModel.getField2(i);
    	  if(field.getlngRefGroup()!=lngRefGroup)
    	  {
    		  continue;
    	  }
    	  editloadBillValue(m_BodyRow,field,null);
    	} 	
    }
    
    private void clearOldValue()
    {
    	// Nulling the old values and checked flags of the mapped fields makes copied values count
    	// as changed, so they are validated again.
    	int size=m_model.getFieldCount();
    	for(int i=0;i<size;i++)
        {
    		String name=m_model.getField2(i).getName();
    		String editField=m_model.getField2(i).getEditFieldName();
    		if(editField!=null&&(editField.equalsIgnoreCase("null")==false)&&(editField.trim().length()>0))
    		{
    		    EditField field= m_billModel.getField(editField);
    		    field.setOldValue(null);
    		    field.setChecked(false);
    		} 
        }
    }
    
    public ITransactDataSource cloneMe()
    {
    	// The clone shares m_ctx and the edit form and copies the state. When there are no rows,
    	// this model's m_MaxNum is reset before being copied, so numbering restarts.
    	BillInTableEditModel newMe=new BillInTableEditModel((BillModel)this.getEditModel(),this.getListModel());	
    	newMe.setFields(this.getFields());
    	newMe.setCtx(m_ctx);
    	newMe.m_state=this.m_state;
    	newMe.m_formEdit=this.m_formEdit;
    	int row=this.getRowCount();
    	if(row==0)
    	{
    		m_MaxNum=0;
    	}
    	newMe.setMaxNum(m_MaxNum);
    	return newMe;
    }
    /**
     * 复制当前单据,作为新增数据
     *
     */
    public void copyData()
    {
    	// Turns the loaded bill into a new one. Real rows become state 0 with check entries and
    	// padding stays at 4; then a new sequence code is fetched and every key is zeroed.
    	m_state=0;
       	clearOldValue();
       	m_oldSelectRow=m_selectRow;
       	int size=this.getDataSourceVector().size();
       	ListDataRowModel listRowModel=null;
       	ListDataRowModel listModel=null;
        Vector tempOperation=new Vector(10);
       	this.addCheckRow(m_titleRow,true);
     	for(int i=0;i<size;i++)
     	{
     		listModel=(ListDataRowModel)m_operationVector.get(i);
     		if(listModel.getState()!=4)
     		{
	     		listRowModel=new ListDataRowModel(0);
	     		tempOperation.add(listRowModel);
	     		addCheckRow(listRowModel,false);
     		}
     		else
     		{
     			tempOperation.add(new ListDataRowModel(4)); 
     		}
     	}
     	m_operationVector.removeAllElements();
     	m_operationVector=tempOperation;
     	fillNextCode();
     	clearKeyValue(-1);
       	if(m_formEdit!=null&&m_isLoad2==false)
       	{
           this.m_formEdit.fillEditValue(m_billModel,true);
           m_formEdit.setEditState(true); 
       	}
     	this.fillEditValue(m_billModel,true);
    }
    
    /**
   	 * 将当前单元格的值复制到其后的各行
   	 * @param row 表的行数
   	 * @param col 列的列数
   	 */
   	public void copyRowsSelect(int row,int col)
   	{
   			// Copies the cell at (row, col) into that column for each real row from row downward,
   			// but only when the cell is editable.
   			if(this.isCellEditable(row,col)==false)
   			{
   				return;
   			}
   	   Object value=this.getValueAt(row,col);
   			this.updateSelectRows(col,value,row);		
   	}
    
    /**
	 * 删除全部子表对象
	 */
    public void deleteAllBodyRow()
    {
    	// Only records every real row as deleted and fires "#DATACHANGED#"; the rows stay in the
    	// table model.
    	int maxRow=this.getDataMaxRows();
    	
    	int size=maxRow;
        
    	for(int i=0;i<size;i++)
    	{
    		this.m_fieldDel.add(this.getRow(i));
    	}
        this.m_propertyEnable.firePropertyChange("#DATACHANGED#",0,1);
    }
	/**
	 * 当前行的删除
	 * @throws SQLStatementException  SQL语句异常类
	 */
    public void deleteSelectRow() throws SQLStatementException
    {
        // Sets state 2 and saves with the bill actions. On success it removes the list row and
        // moves to the next row; MoveNext puts the state back to 3.
        Vector items=null;
        try
        {
        	m_state=2;
            items=m_EditActionModel.getBillActions(m_billModel.getKeyID(),this.m_billModel.getSystemID());
            m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
            boolean isTrue=saveEditInDataBase(items,false);
            if(isTrue&&null!=m_dataSource)
            {
                if(m_selectRow<m_dataSource.getRowCount())
                {
                	m_dataSource.removeRow(m_selectRow);
                	m_dataSource.fireTableRowsDeleted(m_selectRow,m_selectRow);
                    m_propertyEnable.firePropertyChange("#MASTERMODELDATASIZE#",-1,m_dataSource.getRowCount());
                }
                MoveNext();
            }
        }
        catch(SQLStatementException ex)
        {
            throw ex;
        }
        
        
    }
    
    public void disposeBill() throws SQLStatementException
    {
    	 // Passes the smallest body key in the bill.
    	 ABillModelDB.disposeBill(this,this.getMinBodyKeyID());
    	
    }
    /**
	 * 运行按扭的保存值方法,分为两种逻辑:若按扭编辑字段无值将运行按扭对应的处理集合;若按扭编辑字段有值，
	 * 需要将当前值保存并运行处理集合
	 * @param  butID 按扭的ID
	 * @throws SQLStatementException 抛出的SQL异常
	 */
    public String editSaveButID(int butID,int idSystem) throws SQLStatementException
    {
        // Has two modes. With no update column or value, it runs the button's actions and copies
        // field values into the current detail row, which is marked as changed. With both set and
        // a positive key, it runs a direct single-column update. It returns "1" after a direct
        // update, the number of actions otherwise, and "" when that number is 0.
        int count=0;
        Vector items=m_EditActionModel.getButActions(butID,idSystem);
        count=items.size();
        boolean isHaveUpdate=false;
        if(count>0)
        {
            try
            {
                // The bill stays locked while the button's actions run; the lock is released in
                // finally.
                this.lockBill(true);	
            }
            catch(Exception ex)
            {
                throw new SQLStatementException(ex.getLocalizedMessage(),2000);   
            }
        }
        try
        {
        	// Third-party actions and the button's check rules run before any update, so a rule
        	// failure stops the button with nothing written.
        	ThirdpartyAction.exeThirdAction(idSystem,butID,m_ctx,this.getEditModel(),this,m_selectRow,this,"BILL",this.m_billModel.getKeyID(),this.m_billModel.getTitle());
            String table=m_billModel.getTableName();
            EditField field=m_billModel.getKeyField();
            String keyColName=field.getEditColumName();
            Object keyObject=field.getValue();
            
            int keyValue=0;
            try
            {
                keyValue=new Double(keyObject.toString()).intValue();	
            }
            catch(Exception ex){}
            checkButValue(butID,idSystem);
            m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
            if(null==m_updateCol||null==m_updateValue||
            		m_updateValue.trim().length()==0||
            		m_updateCol.equalsIgnoreCase("null")||
            		m_updateCol.trim().length()==0)
            {
	            if(count>0)
	            {
	                ABillModelDB.saveButEditObject(m_billModel,items,m_ctx,null,keyValue,m_formEdit);
	                int size=m_billModel.getFields().size();
	                ListDataRowModel listRow=null;
	                if(this.m_BodyRow>-1&&this.m_BodyRow<this.m_operationVector.size())
	                {
	                     listRow=(ListDataRowModel)this.m_operationVector.get(m_BodyRow);
	                     listRow.setOperation(1);
	                }
	                for(int i=0;i<size;i++)
	                {
	                    field=m_billModel.getField2(i);
	                    if(this.m_billModel.getBillType()!=ModelConstant.BILLTYPE_NO)
	                    {
	                        editloadBillValue(m_BodyRow,field,field.getValue());
	                        
	                    }
	                }
	            }
            }
            else if(keyValue>0&&m_updateValue.trim().length()>0&&
            		m_updateValue.trim().length()>0)
            {
                String updateColValue="";
                Object value=null;
                try
                {
                	// A value that parses as an integer goes in unquoted; anything else is
                	// resolved as a default-value expression and quoted with single quotes
                	// doubled. For example, column STATUS with value 2 and key 15 gives "update
                	// <table> set STATUS=2 where <key column>=15".
                	Integer temp=new Integer(m_updateValue);
                    updateColValue=m_updateCol+"="+m_updateValue;
                    value=temp;
                }
                catch(Exception ex)
                {
                	m_updateValue=SystemEnv.getMySystemEnv(this.m_billModel.getVisit()).getDefaultValue(m_updateValue,m_billModel,m_ctx,false);  
                	updateColValue=m_updateCol+"='"+String.valueOf(m_updateValue).replace("'","''")+"'";
                	value=m_updateValue;
                }
                
                String sql=" update "+table+" set "+
                        updateColValue+" where "+keyColName+
                        "="+keyValue;
                m_ctx.put("#IOPERATIONTYPE#",new Integer(1));
                ABillModelDB.saveButEditObject(m_billModel,items,m_ctx,this,sql,null,updateColValue,m_formEdit);
                isHaveUpdate=true;
                if(m_isMoveOut)
                {
                	this.removeDataSourceRow(true);
                }
                else
                {
                	 EditField editField=m_billModel.getFieldCol(m_updateCol);
	                 if(null!=editField&&m_BodyRow>-1)
	                 {
	                     String fieldName=editField.getName();
	                     super.setValueAt(m_updateValue,m_BodyRow,fieldName);
	                 }	                
	                 if(null!=editField)
	                 {
	                	 String fieldName=editField.getName();
	                	 // "Y" or "N" is turned into a Boolean before it is written into the list
	                	 // row.
	                	 if(m_updateValue.toString().equalsIgnoreCase("Y")||m_updateValue.toString().equalsIgnoreCase("N"))
	                	 {
	                		 value=new Boolean(DBUtil.getBoolean(m_updateValue));
	                	 }
	                     setDataSource(fieldName,value);
	                     if(items.size()>0)
	                     {
	                    	this.setEditValue(false,true);
	                     }
	                     else
	                     {
	                    	 this.setEditValue(false,true); 
	                     }
	                     
	                 }
                }                
            }
        }
        catch(SQLStatementException ex)
        {
            throw ex;
        }
        catch(Exception ex)
        {
            throw new SQLStatementException(ex.getLocalizedMessage(),2000);   
        }
        finally
        {
        	// Cleanup always runs: a direct update returns the bill to view state and clears
        	// m_updateCol; a bill with actions is reloaded from the database and unlocked.
        	if(count==0&&null!=m_updateCol&&m_updateCol.trim().length()>0)
        	{
        		count=1;
        	}
        	if(null!=m_updateCol&&m_updateCol.trim().length()>0&&
            		m_updateCol.trim().equalsIgnoreCase("null")==false)
        	{
        		
        		 m_state=3;
        	}
        	m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
        	m_updateCol=null;
        	if(items.size()>0)
        	{
                this.refurbishData(false);
        	}
        	if(null!=m_formEdit&&m_isLoad2==false&&(isHaveUpdate||items.size()>0))
            {
        		m_formEdit.fillEditValue(m_billModel,true);
            }
        	count=items.size();
        	if(count>0)
            {
                try
                {
                    this.lockBill(false);	
                }
                catch(Exception ex){}        		
            }
        }
        if(isHaveUpdate)
        {
        	count=1;
        }
        String returnValue=String.valueOf(count);
        if(count==0)
        {
        	returnValue="";
        }
        return returnValue;
    }
    /**
     * 按输入的行数填写为空,即编辑字段为空
     *
     */
    protected void editfillDataSourceWidthNull()
    {
    	// Pads the real rows up to the bill's page size with blank state-4 rows; a page size of 0
    	// means no padding. Only real rows are copied, so old padding is dropped and rebuilt. For
    	// example, a page size of 10 with 3 real rows gives 7 blank rows.
    	m_isLoadChange=true;
    	int rows=m_billModel.getPageSize();
    	int size=this.getDataMaxRows();
    	
    	 if(rows!=0)
         {
    		if(size<rows)
    		{
	    		Vector dataVector2=new Vector(10);
	    		Vector operationVectorTemp=new Vector(10);
	    		Vector row=null;
	    		int count=size;
	    		for(int i=0;i<count;i++)
	    	 	{
	    			    // Existing operation entries are kept, so row states survive the padding.
	    			    dataVector2.add(this.getDataSourceVector().get(i));//读取原有的值
	    			    operationVectorTemp.add(m_operationVector.get(i));
	    			    
	    		}    	    	
	    		if(size<rows)
	    		{
	    			count=rows-size;
	    			int cols=0;
	    			for(int i=0;i<count;i++)
	    		 	{
	    				cols=this.getFields().size();
	    				row=new Vector(cols);
	    				for(int j=0;j<cols;j++)
	    	    	 	{
	    					row.add(null);
	    	    	 	}
	    				dataVector2.add(row);
	    				operationVectorTemp.add(new ListDataRowModel(4));
	    				
	    		 	}
	    		}
	    		m_operationVector=operationVectorTemp;
	    		m_propertyEnable.firePropertyChange("#LOADDATASTART#",Boolean.FALSE,Boolean.TRUE);//加载数据开始
	    		this.setDataSourceVector(dataVector2);
	    		m_propertyEnable.firePropertyChange("#LOADDATASTART#",Boolean.TRUE,Boolean.FALSE);//加载数据结束
	    		
	    		m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,this.getDataMaxRows());
	    		m_isLoadChange=false;
	    		setTotalValue(false);
	    		this.fireTableDataChanged();
	    		return ;
    		}
         }
     	m_isLoadChange=false;
    }
    /**
	 * 编辑时加载字段数值
	 * @param  row 行
	 * @param  field 字段
	 * @param  value 字段数值
	 */
    protected void editloadBillValue(int row,EditField field,Object value)
    {
        // Sets the field, publishes it to m_ctx and, for a detail field while a detail row is
        // selected, writes the cell and fires an update. Header fields go to the form, and date or
        // numeric fields refresh their min/max limits there.
        field.setValue(value);
        Env.putValue(m_ctx,field.getName(),value,field.getDisplayType());
        boolean isHaveBody=false;
        ListDataRowModel listRow=null;
        if(m_BodyRow>=0&&m_BodyRow<this.m_operationVector.size())
        {
             listRow=(ListDataRowModel)this.m_operationVector.get(row);
             isHaveBody=true;
        }
        if(field.getFieldLocal()==0&&isHaveBody)
        {
        	m_isRefLoad=true;
            super.setValueAt(value,row,field.getName());
            int col=this.getNameColNum(field.getName());
            
            if(row>=0)
            {
                fireTableCellUpdated(row,col);
            }
            
        }
        if(field.getFieldLocal()!=0&&null!=m_formEdit)
        {
            m_formEdit.setEditValue(field.getName(),field.getValue());
        }
        if(EditType.isDateType(field.getDisplayType())||
        		EditType.isNumericType(field.getDisplayType()))
        {
        	String name=field.getName();
        	if(null!=m_formEdit)
        	{
        	  m_formEdit.setMaxMinValue(name,field.getValue());
        	}
        }
    }
    
    public void execAction(int intRow)
    {
    	// For each row from intRow, loads the row into the fields by column position, then runs
    	// every field's actions and expressions. An error in one row is logged and the next row
    	// still runs, and totals are recomputed at the end.
    	m_needRepeatTitle=true;    	
    	int size=this.getDataMaxRows();
    	int count=this.getFields().size();
    	Vector dataRow=this.getDataSourceVector();
    	Vector row=null;
    	EditField field=null;
    	Object value=null;
        try
        {
        			
	        for(int i=intRow;i<size;i++)
	        {
	        try
	        {
	        	m_BodyRow=i;
	        	row=(Vector)dataRow.get(i);	        	
		        for(int j=0;j<count;j++)
		        {
		           field=(EditField)this.getField(j);
		           value=row.get(j);
		           field.setValue(value);
		        }
		        for(int j=0;j<count;j++)
		        {
		           field=(EditField)this.getField(j);
		           processAndCallOut(field.getKeyID(),null);
		           // The chain guard is cleared before each field, so every field starts a fresh
		           // expression chain.
		           m_expressfields.removeAllElements();
		           setValueExpress(m_BodyRow,field.getName(),true);
		        }
	        }
	        catch(Exception  ex)
	        {
	        	Log.error("execAction",ex);
	        }
	        }
        }
        catch(Exception  ex)
        {
        	
        }
        setTotalValue(false);
    }
    
	/**
	 * 执行新增按扭对应的处理集合
	 * @return  boolean 执行则返回真否则返回假
	 */
    private boolean execNewAddAction()
    {
    	// Errors while saving the new-add actions are swallowed and false is returned, so addNew
    	// falls back to default values.
    	int count=0;
        Vector items=m_EditActionModel.getButActions(m_idNewAdd,m_idSystemBut);
        count=items.size();
        if(count>0)
        {
	    	try
	        {
	            ABillModelDB.saveButEditObject(m_billModel,items,m_ctx,this);
	            return true;
	        }
	        catch(Exception ex)
	        {
	        }
        }
        return false;
    }
    
    /**
     * 增加编辑后用编辑值填充清单
     * @return 返回当前编辑表格
     */
    public int fillBodyEditNewValue()
    {
    	// Returns -1 without a valid row. Otherwise it copies only the fields whose value is not
    	// the same object as their old value into the current row; an equal value held in a
    	// different object is still copied.
    	if(m_BodyRow<0||(m_BodyRow>(this.getDataMaxRows()-1)))
    	{
    		return -1;
    	}
    	int size=this.getFields().size();
    	Object value=null;
    	String name="";
    	EditField field2=null;
    	int col;
    	for(int i=0;i<size;i++)
    	{
    		field2=(EditField)getField(i);    		
    		name=field2.getName();
    		if(field2.getValue()==field2.getOldValue())
    		{
    			continue;
    		}
    		value=m_billModel.getField(name).getValue();    		
    		super.setValueAt(value,m_BodyRow,name);
    		col=this.getNameColNum(name);
    		
    		if(m_BodyRow>=0)
    		{
    		   fireTableCellUpdated(m_BodyRow,col);
    		}
    	}
        return m_BodyRow;
    }
    protected int fillBodyNewValue()
    {
    	// Fills the current row with body defaults; the new-row default applies only to row 0, key
    	// fields are forced to 0 so the row saves as new, and the row's entry becomes state 0 with
    	// check entries. m_BodyRow must index an existing operation entry.
    	int size=this.getFields().size();
    	Object value=null;
    	this.setStartLoad();
    	boolean isTrue=false;
    	if(m_BodyRow==0)
    	{
    		isTrue=true;
    	}
    	this.setDefaultValue(true,isTrue);
    	for(int i=0;i<size;i++)
    	{
    		IDataSourceField field=getField(i);
    		String name=field.getName();
    		EditField editField=m_billModel.getField(name);
    		value=editField.getValue();
    		if(editField.isKey())
    		{
    			value=new Integer(0);
    		}    		
    		super.setValueAt(value,m_BodyRow,name);
    	}
        ListDataRowModel listRowModel=(ListDataRowModel)m_operationVector.get(m_BodyRow);
        listRowModel.setOperation(0);
        this.addCheckRow(listRowModel,false);
        this.setEndLoad();   
        this.m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,this.getDataMaxRows());
    	return m_BodyRow;
    }
    /**
     * 将子表指定行的值填写到编辑字段
     * @param bodyRow 子表行
     */
    public void fillBodyValue2(int bodyRow)
    {
    	// Copies a detail row into the body fields and sets old values too, so the loaded values
    	// count as unchanged. It does nothing for header-only bills or for rows past the real
    	// data.
    	if(m_billModel.getBillType()==ModelConstant.BILLTYPE_NO)
    	{
    		return;
    	}
    	if(bodyRow<0||(bodyRow>(this.getDataMaxRows()-1)))
    	{
    		return;
    	}
    	Vector bodyFields=m_billModel.getBodyFields();
    	int size=bodyFields.size();
    	EditField field=null;
    	Object value=null;
    	String name="";
    	for(int i=0;i<size;i++)
    	{
    		field=(EditField)m_fields.get(i);
    		name=field.getName();
    		value=this.getValue(bodyRow,name);
    		field.setValue(value);
    		field.setOldValue(value);
    	}
    }
    
    /**
	 * 填写编辑控件值集等
	 * @return  改变的列值
	 */
	public String fillEditAndTableModel()
    {
		// Writes the edited values back into the selected list row and returns the shown columns
		// that changed, as entries "column@#$<i>$#@value@#$<value>" joined by "$#@"; for example,
		// column 2 becoming 5 gives "column@#$2$#@value@#$5". Add mode targets the append position
		// and reloads the list.
		if(m_isLoad2==false&&null!=m_formEdit)
        {
            m_formEdit.fillEditValue(m_billModel,true);
        }
		m_propertyEnable.firePropertyChange("#DATACHANGED#",1,0);
    	if(null==m_dataSource)
    	{
    		return "";
    	}
    	Object value=null;
    	String name="";
    	Object oldValue=null;
    	String editField="";
    	int size=m_dataSource.getFields().size();
    	if(this.m_state==0)
    	{
    		m_selectRow=m_dataSource.getDataSourceVector().size();
    	}
    	String changeColValue="";
    	for(int i=0;i<size;i++)
    	{
    		ListField listField=(ListField)m_dataSource.getField(i);
    		name=listField.getName();
    		editField=listField.getEditFieldName();
    		EditField field=m_billModel.getField(editField);
    		if(field!=null)
    		{
	    		value=field.getValue();
	    		oldValue=m_dataSource.getValue(m_selectRow,name);
	    		if(value!=null&&oldValue!=null&&value.equals(oldValue)==false&&listField.isShow())
				{
					String temp="column"+"@#$"+i+"$#@"+"value"+"@#$"+value;
					if(changeColValue.trim().length()==0)
					{
					    changeColValue=temp;
					}
					else
					{
					    changeColValue+="$#@"+temp;
					}
				}	
	    		m_dataSource.setValueAt(value,m_selectRow,name);
    		}    		
    	}
    	m_dataSource.changeRowValue(m_selectRow);
		if(m_state==0)
		{
			m_dataSource.loadData();
			m_propertyEnable.firePropertyChange("#MASTERMODELDATASIZE#",0,m_dataSource.getRowCount()); 	
			if(this.m_model.getFilterTreeID()>0)
			{
			   m_dataSource.addRowID(m_selectRow);
			}
			 m_dataSource.fireTableDataChanged();
		}
		else
		{
			 m_dataSource.fireTableRowsUpdated(m_selectRow,m_selectRow);            
		}
		return changeColValue;
    }
	
    /**
	 * 填写编辑控件值集等,处理所有的逻辑
	 * @return  逻辑处理结果
	 */
    public StringBuffer fillEditValue(AhTableModel tableModel,EditField field,ToolBarModel  toolbar,Vector toolbarVector,int row,String pageName)
    {
    	if(row>-1)
        {
     	   // Selects the detail row before the edit logic runs and writes the field back into that
     	   // row afterwards.
     	   setBodyRow(row);
        }
        StringBuffer buf=fillEditValue(tableModel,field,toolbar ,toolbarVector,pageName);
        if(row>-1)
        {
           this.loadBillValue(row,field.getName(),field.getValue());    
        }
        return buf;
    }
    
    public StringBuffer fillEditValue(String nameitem,String value,ReferenceModel model,ToolBarModel  toolbar,Vector toolbarVector,int row,String pageName,String refName,String refKeyValue)
    {
    	
   	 // Web variant. For non-combo references, setAjaxRefValue decides first: more than one match
   	 // returns "#MUIT#" so the caller can ask for a choice, and no match returns an empty result.
   	 // Otherwise linkage, expressions and enablement run, and totals are refreshed when the field
   	 // is totalled.
   	 EditField field=this.getEditModel().getField(nameitem);
		 if(row>-1)
		 {
        	 setBodyRow(row);
        	 field.setValue(value);
		 }
		 
		
		 StringBuffer buf=new StringBuffer();
		 Map ValueExpress=new HashMap(2);
		 if(field.getDisplayType()==EditType.RefType&&
		 		field.getRefType()!=ModelConstant.REFTYPE_COMBOX)
		 {
			int size=setAjaxRefValue(value,model,ValueExpress,field,refName,refKeyValue);
			if(size>1)
			{
				return new StringBuffer("#MUIT#");
			}
			else if(size==0)
			{
				return buf;
			}
		 }
		 
		 Vector contexts=getContexts(field);
		 EditLogicManger.changeEditValue(contexts,this.getCtx(),m_billModel,null,0,ValueExpress,0,null,new Vector(2));
         Map DisableExpress=new HashMap(2);
		 getExpressMap(nameitem,value,toolbar,toolbarVector,ValueExpress,DisableExpress,pageName);
		 if(row>-1)
	     {
	           this.loadBillValue(row,nameitem,value); 
	           if(field.getTotalModel()>0)
	           {
	        	   setTotalValue(false);
	        	   setTotalCtx2(false,ValueExpress,nameitem);
	           }
	     }
		 String refvalue=Misc.getExpressDisable(ValueExpress,DisableExpress,m_billModel.getFields());		
		 ValueExpress=null;DisableExpress=null;
		 buf.append(refvalue);
		 return buf;
    }
    public StringBuffer fillEditValue(AhTableModel tableModel,EditField field,ToolBarModel  toolbar,Vector toolbarVector,String pageName)
    {
    	// Order of steps: copy the chosen reference row into the group fields, run linkage, run
    	// actions (errors ignored), publish to m_ctx, apply value logic, toolbar enablement,
    	// enable and condition logic. When nothing produced changes, only the field itself is
    	// reported.
    	StringBuffer buf=new StringBuffer();
    	Map ValueExpress=new HashMap(2);
    	if(field.getDisplayType()==EditType.RefType&&
    			field.getRefType()!=ModelConstant.REFTYPE_COMBOX)
	    {
    		
    	  setDataValue(tableModel,ValueExpress,field," ");
	    }
    	Vector contexts=getContexts(field);    	
    	EditLogicManger.changeEditValue(contexts,this.getCtx(),m_billModel,null,0,ValueExpress,0,null,new Vector(2));
        try
        {
             ValueExpress=processAndCallOut(field.getKeyID(),ValueExpress);
        }
        catch(Exception ex)
        {
        	
        }
    	this.fillValueToCtx();
    	 ValueExpress=setEditValueLogic(ValueExpress,field);
    	this.changeBillToolBarEnable(toolbar ,toolbarVector);
    	 Map DisableExpress=new HashMap(2);
    	 DisableExpress=EditLogicManger.changeEditEnable(field.getName(),m_ctx,null,m_billModel,DisableExpress,pageName,false);
    	 DisableExpress=getRefEditLogic(DisableExpress,field,pageName);
    	 EditLogicManger.changeEditCondition(field.getName(),m_ctx,m_billModel,null);
    	 if(ValueExpress.size()==0&&DisableExpress.size()==0)
    	 {
    		 EditLogicManger.changeEditValue(field,ValueExpress);
    	 }
		 String refvalue=Misc.getExpressDisable(ValueExpress,DisableExpress,m_billModel.getFields());
		 ValueExpress=null;DisableExpress=null;
		 return buf.append(refvalue);
    }
    public StringBuffer fillEditValue(String nameitem,String value,ReferenceModel model,ToolBarModel  toolbar,Vector toolbarVector,String pageName,String refName,String refKeyValue)
    {
    	
    	// Same reference test as the row variant, without selecting or writing back a detail row.
    	StringBuffer buf=new StringBuffer();
   	 EditField field=this.getEditModel().getField(nameitem);
   	 Map ValueExpress=new HashMap(2);
	 if(field.getDisplayType()==EditType.RefType&&
	 		field.getRefType()!=ModelConstant.REFTYPE_COMBOX)
	 {
		int size=setAjaxRefValue(value,model,ValueExpress,field,refName,refKeyValue);
		if(size>1)
		{
			return new StringBuffer("#MUIT#");
		}
		else if(size==0)
		{
			return buf;
		}
	 }
    	
		 Vector contexts=getContexts(field);		 
		 EditLogicManger.changeEditValue(contexts,this.getCtx(),m_billModel,null,0,ValueExpress,0,null,new Vector(2));
         Map DisableExpress=new HashMap(2);
		 getExpressMap(nameitem,value,toolbar,toolbarVector,ValueExpress,DisableExpress,pageName);	 
		 String refvalue=Misc.getExpressDisable(ValueExpress,DisableExpress,m_billModel.getFields());
		 ValueExpress=null;DisableExpress=null;
		 return buf.append(refvalue);
    }
    /**
	 * 填写编辑控件值集等
	 */
    public void fillEditValue(FormModel formModel,boolean isStart)
    {
     	// Publishes the real row count as "#MODELDATASIZE#" and every field value to m_ctx, then
     	// re-evaluates edit conditions on the form; errors are logged, not thrown.
     	try
        {
     		int value=this.getDataMaxRows();
     		Env.setContext(m_ctx,"#MODELDATASIZE#",value);
     		EditUtil.fillValueToCtx(formModel.getFields(),m_ctx);
     		EditLogicManger.changeEditCondition("",m_ctx,formModel,m_formEdit); 
        }
        catch(Exception ex)
        {
            Log.error("fillEditValue",ex);	
        }   	
    }
    
    public void fillEditValue()
    {
    	fillEditValue(m_billModel,true);
    }
    
    private void fillNextCode()
    {
    	// Only auto-numbered bills get a code; it is written into the sequence's edit column.
    	BillSquenceModel.getMyObject();
    	BillSquenceItem item=BillSquenceModel.getBillSquenceItemOld(m_billModel.getKeyID(),this.m_billModel.getSystemID());   
    	
			if(null!=item&&item.isAuto())
			{
				String name=item.getEditColName();
			    EditField field=m_billModel.getField(name);
			    String code=item.getNextSquence(getVisit(),this.getConnName());
			    field.setValue(code);
			} 
    }
    public void fillValueToCtx()
    {
        // Publishes each bill field under its own name so expressions and rules can read it from
        // m_ctx.
        int size=m_billModel.getFieldCount();
        EditField field=null;
        String name="";
        Object value=null;
        for(int i=0;i<size;i++)
        {
            field=m_billModel.getField2(i);
            name=field.getName();
            value=field.getValue();
            Env.putValue(this.m_ctx,name,value,field.getDisplayType());
        }
    }
    
    /**
     * Called by setValueExpress with each computed column value; it does nothing in this type.
     */
    protected void fillValueToForm(String name,Object value)
    {
    	
    }   
    
	/**
	 * 释放引用
	 * @throws Throwable Throwable类
	 */
    protected void finalize() throws Throwable
    {
    	// Drops references to the models, vectors and form before the superclass finalizer runs.
    	m_idValue=null;
	   	colModel=null;
	    m_titleRow=null;
	   	m_fieldCheck=null;
	   	m_expressfields=null;
	   	pvTable =null;
	   	m_model=null;
	   	m_dataSource=null;
	   	m_dataCheckModel =null;
	   	m_EditActionModel=null;
	   	m_initDataVector=null;
	    m_initOperationVector=null;
	    m_formEdit=null;
	    m_billModel=null;
	    m_ctx=null;
	    m_operationVector=null;
        m_fields=null;
        m_fieldDel=null;
        super.finalize();
    }
    
    private Vector getAllDataItemCheck(int idField)
    {
    	// Orders a field's rules with lngErr of 0 or above first and negative ones after, keeping
    	// the order within each group; for example lngErr values -1, 2, 0, -5 come out as 2, 0,
    	// -1, -5.
    	Vector checkDatas=m_dataCheckModel.getFieldCheck(idField,m_billModel.getSystemID());
    	Vector dataItemChecks=new Vector(10);
    	DataChckRule dataRule=null;
    	int size=checkDatas.size();
    	for(int i=0;i<size;i++)
    	{
    		 dataRule=(DataChckRule)checkDatas.get(i);    		
    		 if(dataRule.getLngErr()>-1)
    		 {
    			dataItemChecks.add(dataRule);
    		 }
    	}
    	for(int i=0;i<size;i++)
    	{
    		 dataRule=(DataChckRule)checkDatas.get(i);
    		 if(dataRule.getLngErr()<0)
    		 {
    			dataItemChecks.add(dataRule);
    		 }
    	}
    	return dataItemChecks;
    	
    }
    public Vector getAllDataVector()
    {
    	// Rows of header plus body values for each real row, followed by one merged total row when
    	// the total model has exactly one row.
    	Vector tempVector=new Vector(2);
    	Vector printDataVector=this.getFillDataVector();
        printDataVector=fillNoShowNull(printDataVector);
        int size=printDataVector.size();
        for(int i=0;i<size;i++)
        {
        	tempVector.add(printDataVector.get(i));
        }
        Vector totalRows=this.totaltableModel.getDataVector();
        if(totalRows!=null&&totalRows.size()==1)
        {
        	Vector totalRow=(Vector)totalRows.get(0);
        	Vector filledTotalRow=this.getFillTotalVector(totalRow);
        	tempVector.add(filledTotalRow);
        }        
        return tempVector;	
    }
    /**
     * 得到批量增加
     * 
     * @return
     */
    public BatchAddBillModel getBatchAddModel()
    {
    	if(null==m_batchAddModel)
    	{
    		m_batchAddModel=new BatchAddBillModel(this);	
    	}    	
    	return m_batchAddModel;
    }
    
	/**
	 * 得到子表当前的行
	 * @return  返回当前行
	 */
    public int getBodyRow()
    {
    	return m_BodyRow;	
    }
    
    private Map getCheckGroups(Vector fields)
    {
    	// Builds one key per real row from the non-total fields as "name=value;" text, for example
    	// "DEPT=3;ITEM=7;". Each key maps to that row's name/value pairs, and a repeated key keeps
    	// its first pairs.
    	int size=this.getDataMaxRows();
    	int count=fields.size();
    	EditField field=null;
    	Map groupsCheck=new HashMap(2);
    	Object value=null;
    	Vector keys=null;
    	StringBuffer tempValue=null;
    	keyValue keyValue1=null;
    	for(int i=0;i<size;i++)
    	{
    		 tempValue=new StringBuffer();
    		 keys=new Vector(2);
    		 for(int j=0;j<count;j++)
    		 {
    		   field=(EditField)fields.get(j);
    		   value=this.getValue(i,field.getName());
     		   if(field.getTotalModel()==0)
     		   {
     			  tempValue.append(field.getName()).append("=").append(value).append(";");
     			  keyValue1=new keyValue(field.getName(),value);
     			  keys.add(keyValue1);
     		   }
    		}
    		if(groupsCheck.keySet().contains(tempValue)==false)
    		{
    			groupsCheck.put(tempValue.toString(),keys);
    		}    		
    	}
    	return groupsCheck;
    }
    
	/**
	 * 模型管理对应的列模型
	 * @return  列模型
	 */
    public ListColModel getColModel()
    {
        // Built once from the current fields and cached; fields changed later are not reflected.
        if(colModel==null)
        {
        	colModel=new ListColModel();
        	colModel.setType(ModelManage.BILL);
        	int size=this.getFieldCount();
        	for(int i=0;i<size;i++)
        	{
        		colModel.addField((FieldModel)getField(i));
        	}    	
        }
        return colModel;
    }
    
	/**
	 * 得到单据/表体字段列集模型,用于显示查询主界面的字段
	 * @return  编辑模型的字段
	 */
    public Vector getColumns(boolean isAll)
    {
    	Vector allfields=new Vector(10);
    	int size=0;
    	if(isAll==true)
    	{
    		size=m_billModel.getFields().size();
    		for(int i=0;i<size;i++)
        	{
        	   allfields.add(m_billModel.getField2(i).getName());
        	}
    	    return allfields;
    	}
     	size=this.getFields().size();
     	for(int i=0;i<size;i++)
    	{
    	   allfields.add(this.getField(i).getName());
    	}
    	return allfields;
    }
    
    public String getConnName()
    {
    	return m_billModel.getConnName();
    }
    /**
     * 获取联动值列集
     * @param   fieldItem  当前字段
     * @return  联动集合
     */
    protected Vector getContexts(EditField fieldItem)
    {
    	// For reference fields, returns the names of the fields that share its positive reference
    	// group or its key ID; for other display types the list is empty.
    	Vector contexts=new Vector(2);    	
    	if(fieldItem.getDisplayType()!=EditType.RefType)
    	{
    		return contexts;
    	}
        int size=m_billModel.getFieldCount();
        int lngRefGroup=fieldItem.getlngRefGroup();
        EditField field=null; 
        for(int i=0;i<size;i++)
        {
        	field=m_billModel.getField2(i);
        	if(!((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||
        			field.getKeyID()==fieldItem.getKeyID()))
				{
					continue;
				}
        	contexts.add(field.getName());        	
        }
        return contexts;
    }
    
    /**
     * 得到环境变量
     * @return Properties
     */
    public Properties getCtx()
    {
        return m_ctx;
    }
	/**
	 * 返回当前行的值集
	 * @return 子表值集
	 */
    public DataRowModel getCurDataRef()
    {
    	return null;
    }
    /**
     * 当前编辑单据的ID,用于采纳
     * @return 单据ID
     */
    public int getCurEditBillKeyID()
    {
        // Parses through double, so "12.0" gives 12; a null key gives 0.
        Object value=m_billModel.getKeyField().getValue();
        if(value!=null)
        {
            double value2=Double.parseDouble(value.toString());
            Double value3=new Double(value2);
            return value3.intValue();    
        }
        return 0;
    }
	/**
	 * 得到当前选择行
	 * @return  选择行
	 */
    public int getCurRow()
    {
        return this.m_selectRow;
    }
    
    protected boolean getCurRowNew(int value)
    {

    	// True only for an in-range row that is flagged current and is in state 0 (new).
    	if(value<m_operationVector.size()&&value>-1)
    	{
    		ListDataRowModel listRowModel=(ListDataRowModel)m_operationVector.get(value);
    		if(listRowModel.isCur()&&listRowModel.getState()==0)
			{
    			return true;
			}
    		return false;
    	}
    	return false;
    }
    
    public int getDataMaxRows()
    {
    	// Counts real detail rows: the index of the first state-4 row, capped at the length of
    	// m_operationVector. For example, states 3, 0, 4, 4 give 2.
    	int size=this.getRowCount();
    	for(int i=0;i<size;i++)
    	{
    		if(i>=m_operationVector.size())
    		{
    			return m_operationVector.size();
    		}
    	    ListDataRowModel listRow =(ListDataRowModel)this.m_operationVector.get(i);
    	    if(listRow.getState()==4)
    	    {
    	    	return i;
    	    }
    	}
    	return size;
    }
    
	/**
	 * 返回当前行的值集
	 * @return 子表值集
	 */
    public DataRowModel getDataRef()
    {
    	return null;
    }
    
    public int getDataRowCount()
    {
    	
    	return getRowCount();
    }
    
    public ListDataSource getDataSource()
    {
        return this.m_dataSource;
    }
    
    public ADataSourceModel getDataSourceDesignModel()
    {
    	return null;
    }
    
    public int getDataSourceLen()
	{	
		// Index of the last real row, -1 when there are none.
		return this.getDataMaxRows()-1;
	}
    
    public Vector getDataSourceVector(boolean isAll)
    {
    	if(isAll==false)
    	{
    		return super.getDataSourceVector();
    	}
    	return getPrintDataVector();
    }
    
	/**
	 * 删除的全部子表对象
	 * @return 子表值集
	 */
    public Vector getDelData()
    {
    	return 	m_fieldDel;
    }
    public int getDepartmentID()
	{
		if(this.getVisit()!=null)
		{
			return getVisit().getUserItem().getBusinessID();
		}
		else
		return SystemEnv.getMySystemEnv(null).getUserItem().getBusinessID();
	}
	/**
	 * 得到编辑类的实例
	 * @return FormModel
	 */
    public FormModel getEditModel()
    {
    	if(null==m_billModel)
    	{
    		m_billModel=m_model.getBillModel(); 
    	}
        return m_billModel;
    }
    
    public File getExcleFile()
    {
    	return m_billModel.getExcleFile();
    }
    public File getExcleFile2()
    {
    	return  m_billModel.getExcleFile2();
    }
    
    public Vector getExportSourceVector()
    {
    	return this.getFillDataVector();
    }
    
    private void getExpressMap(String nameitem,String value,ToolBarModel toolbar,Vector toolbarVector,Map ValueExpress,Map DisableExpress,String  pageName)
    {
    	// The maps passed in collect the results; reassigning the local references here does not
    	// change the caller's variables.
    	EditField field=this.getEditModel().getField(nameitem);     
		try
        {
             ValueExpress=processAndCallOut(field.getKeyID(),ValueExpress);
        }
        catch(Exception ex)
        {
        	  
        }
	    	this.fillValueToCtx();
	    	ValueExpress=setEditValueLogic(ValueExpress,field);
	    	this.changeBillToolBarEnable(toolbar,toolbarVector);
	    	DisableExpress=EditLogicManger.changeEditEnable(nameitem,m_ctx,null,m_billModel,DisableExpress,pageName,false);
	    	DisableExpress=getRefEditLogic(DisableExpress,field,pageName);
			EditLogicManger.changeEditCondition(nameitem,m_ctx,m_billModel,null);
			EditLogicManger.changeEditMaxMinValue(nameitem,null,m_billModel,m_ctx,false);
			if(ValueExpress.size()==0&&DisableExpress.size()==0)
			{
				EditLogicManger.changeEditValue(field,ValueExpress);
			}	
    }
    
    protected Vector getFieldCheck(EditField field)
    {
    	// Builds the cache on the first call from every bill field; later calls only look up by
    	// key ID and return null for fields without rules.
    	Vector checks=new Vector(2);
    	if(m_fieldCheck==null)
    	{
    		m_fieldCheck=new HashMap(2);
    		int size=this.m_billModel.getFields().size();
    		int idkey=0;
    		Vector dataChecks=null;
    		for(int i=0;i<size;i++)
    		{
    			idkey=this.m_billModel.getField(i).getKeyID();
    			dataChecks=getAllDataItemCheck(idkey);
    			if(dataChecks.size()>0)
    			{
    			   m_fieldCheck.put(new Integer(idkey),dataChecks);
    			}
    		}
    	}
    	checks=(Vector)m_fieldCheck.get(new Integer(field.getKeyID())); 
    	return checks;
    }
    
    private Vector getFillDataVector()
    {
    	// Produces one row per real detail row, or one row when there are none, so header-only
    	// bills still print. Each row holds all bill fields after fillBodyValue2 loads that detail
    	// row, so the fields end up holding the last row's values.
    	Vector printDataVector=new Vector(10);
    	Vector allfields=m_billModel.getFields();
        Vector row=null;
        int fielsCount=allfields.size();
        int size=getDataMaxRows();
        if(size==0)
        {
        	size=1;
        }
        for(int i=0;i<size;i++)        	
        {
        	row=new Vector(fielsCount);
        	fillBodyValue2(i);
        	for(int j=0;j<fielsCount;j++)
        	{
        		row.add(m_billModel.getField2(j).getValue());
        		
        	}
        	printDataVector.add(row);
        }
        return printDataVector;
    }
    
    private Vector getFillTotalVector(Vector rows)
    {
     	// Merges header values with the total row: header fields take their current value, and
     	// body fields consume the total row entries in order, so the total columns must follow the
     	// order of the body fields within getFields.
     	Vector allfields=m_billModel.getFields();
        EditField field=null;
        int fielsCount=allfields.size();
        Vector row=new Vector(2);
        int i=0;
        for(int j=0;j<fielsCount;j++)
        {
        	field=m_billModel.getField2(j);
        	if(field.getFieldLocal()!=0)
        	{
        		 row.add(field.getValue());
        	}
        	else
        	{
        		row.add(rows.get(i));
        		i++;
        	}
        }
        return row;	
    }
    
	/**
	 * 得到当前选择字段列集，用于填写查询条件
	 * @param   fieldName 字段名
	 * @return 当前选择字段列集
	 */
    public Vector getFindColumValues(String fieldName)
    {
        return null;
    }
    
	/**
	 * 得到查询次数
	 * @return 查询次数
	 */
    public int getFindCount()
    {
    	return 0;
    }
    
    public int getFindID()
    {
    	return 0;
    }
    
    public int getFindRow()
    {
		// Returns the first row whose cell in the m_fieldValue column matches m_idValue, or -1.
		int returnRow=-1;
		boolean isFind=false;
		String value="";
		int fieldCol=this.getFieldColFromName(m_fieldValue);
			int size=getDataSourceVector().size();
			for(int i=0;i<size;i++)
			{
				value=String.valueOf(getRealCell(i,fieldCol));
				isFind=this.getFindValue(value,String.valueOf(m_idValue),0);
				if(isFind)
				{
					return i;
				}
			}
		return returnRow;
    }
    
    
    public File getFormFile()
    {
    	return null;
    }
    
    public Vector getFormFiles()
    {
    	return m_billModel.getFormFiles();
    }
    
    public File getFormXmlFile()
	{
		return m_billModel.getFormFile();
	}
    
	/**
	 * 报表文件生成后需要根据合计对相对应的内容进行汇总
	 * @return 得到合计数据向量
	 */
    public Vector getGroupByVector()
    {
        return null;
    }
    
    private Vector getGroupCheck(Vector fields)
    {
    	// Sums the total fields per group. A sum is keyed by the grouping text built from the
    	// fields before it in fields, so it matches the key from getCheckGroups only when all
    	// grouping fields come first.
    	Vector returnMap=new Vector(2);
    	int size=this.getDataMaxRows();
    	int count=fields.size();
    	EditField field=null;
    	Object value=null;
    	DecimalFormat format=(DecimalFormat) NumberFormat.getNumberInstance(); 
		format.applyPattern("#,##0.0000");
    	Map checkGroupMaps=getCheckGroups(fields);
    	Map valueMap=new HashMap(2);
    	for(int i=0;i<size;i++)
    	{
    		StringBuffer tempValue=new StringBuffer();
    		double totalValue=0d;
    		for(int j=0;j<count;j++)
    		{
    			field=(EditField)fields.get(j);
    			value=this.getValue(i,field.getName());
    			if(null!=value)
    			{
    				// Numbers are formatted with "#,##0.0000" and stripped of commas before
    				// parsing, so 1234.5 becomes "1,234.5000", then "1234.5000", then 1234.5.
    				String valueText=value.toString();
    				if(value instanceof Number)
					{
    					Double dValue=new Double(valueText.toString());
						valueText= format.format(dValue.doubleValue());
					}
    	    		if(field.getTotalModel()==0)
    	    		{
    	    			tempValue.append(field.getName()).append("=").append(value).append(";");
    	    		}
    	    		else
    	    		{  
    	    				double number=0d;
    	    				try
    	    				{
    	    					valueText=valueText.replaceAll(",","");
    	    					number=new Double(valueText);
    	    				}
    	    				catch(Exception ex){}
    	    			    Double objValue=null;
    	        			if(valueMap.containsKey(tempValue.toString())==false)
        					{
    	        				valueMap.put(tempValue.toString(),new Double(number));
        					}
        	    			else
        	    			{
        	    				objValue=(Double)valueMap.get(tempValue.toString());
        		    		    totalValue=objValue.doubleValue()+number;
        		    		    valueMap.put(tempValue.toString(),new Double(totalValue));
        	    			}
    	    		}
    			}
    		}
    	}
    	format=null;
    	Object[] keys=checkGroupMaps.keySet().toArray();
    	String groupKey="";
    	Vector keyRows=null;
    	Double groupTotal=null;
    	count=keys.length;
    	for(int i=0;i<count;i++)
    	{
    		groupKey=(String)keys[i];
    		keyRows=(Vector)checkGroupMaps.get(groupKey);
    		groupTotal=(Double)valueMap.get(groupKey);
    		returnMap.add(new keyValueMap(keyRows,groupTotal));
    	}
    	keys=null;
    	valueMap=null;
    	return returnMap;
    }
    
	/**
	 * 得到子表的前缀名称/单据名称
	 * @return GroupName 组名称
	 */
    public String getGroupName()
    {
        return m_billModel.getPageColName().trim();
    }
    
	/**
	 * 得到表达式对应的数值
	 * @param express 表达式
	 * @return  返回表达式对应的数值
	 */
    public String getHref(String express)
    {
        return m_billModel.getExpressValue(express);
    }
    
    public File getJaperFile()
    {
    	return m_billModel.getJaperFile();
    }
    
	/**
	 * 返回对应关键字ID的列号
	 * @return 返回ID列数
	 */
    public int getKeyCol()
    {
    	String name=m_billModel.getBodyKeyField().getName();
    	 return this.getFieldColFromName(name);
    }
    
	/**
	 * 得到关联列表
	 * @return 关联列表
	 */
    public AListModel getListModel()
    {
        return m_model;
    }
    
    public int getListRow(int treeRow)
    {
    	return 0;
    }
    
	/**
	 * 得到列表的大小
	 * @return 当前表/数库的大小
	 */
    public int getListSize()
    {
        if( null != m_dataSource &&
        	 null != m_dataSource.getDataSourceVector())
        {
            return m_dataSource.getDataSourceVector().size();
        }
        return 0;
    }
	/**
	 * 得到最大编码值
	 * @return 最大编码值
	 */
    public int getMaxNum()
    {
    	return m_MaxNum;
    }
    
	/**
	 * 从数据库读取最大编码值,防止用户随意前面新增行造成的编码重复
	 */
    private void getMaxNumInit(boolean isBut)
    {
    	// Skipped for button-driven loads. It reads the largest line number already saved for this
    	// bill; a non-numeric result gives 0, and a failed query leaves the previous value.
    	if(isBut)
    	{
    		return;
    	}
    	EditField field=m_billModel.getNumField();//得到编码类字段
    	try
    	{
    		if(field!=null)
        	{
        	   EditField temp=m_billModel.getLnkField();
        	   String sql="select MAX("+field.getEditColumName()+") from "+
        	   m_billModel.getBodyTableName()+" where "+temp.getEditColumName()+
        	   ">0 AND "+
        	   temp.getEditColumName()+"="+m_billModel.getKeyField().getValue();
        	   Object value=DataUtil.exeSQL(sql,getConnName());
        	   if(value!=null&&(value instanceof Number))
        	   {
        		   m_initMaxNum=Integer.parseInt(value.toString());
        	   }
        	   else
        	   {
        		   m_initMaxNum=0;
        	   }
        	}
    	}
    	catch(Exception ex)
    	{}
    }
    
    public int getMaxTreeRow()
    {
    	return 0;
    }
    public int getMenuID()
    {
        return m_billModel.getMenuID();
    }
    
    
    private int getMinBodyKeyID()
    {
    	// Smallest body key among the real rows; Integer.MAX_VALUE when there are none.
    	String name=m_billModel.getBodyKeyField().getName();
    	int col=this.getFieldColFromName(name);
    	int count=this.getDataMaxRows();
    	Object value=null;
    	int idkey=0;
    	int minKeyID=Integer.MAX_VALUE;
    	for(int i=0;i<count;i++)
    	{
    		value=this.getValue(i,name);
    		idkey=new Double(value.toString()).intValue();
    		if(minKeyID>idkey)
    		{
    			minKeyID=idkey;
    		}
    	}
    	return minKeyID;
    }
    
	/**
	 * 得到自动增加编码数
	 * @param field 字段模型
	 * @return Object 编码
	 */
    private Object getNumNo(EditField field,int row)
    {
    	// The next line number is the previous row's number plus one, raised to m_initMaxNum plus
    	// one if that is higher, and never below 1. For example, previous 3 with a database
    	// maximum of 5 gives 6. A negative row restarts numbering, and an empty or unreadable
    	// previous row just increments.
    	if(m_MaxNum<=0)
    	{
    		getMaxNumInit(false);
    	}
    	if(row<0)
    	{
    		m_MaxNum=0;
    	}
     	try
     	{
     		int tempValue=0;
     		Object value=getValue(row-1,field.getName());
     		if(value!=null)
     		{
     			tempValue=new Double(value.toString()).intValue();
     			if(m_initMaxNum>tempValue)
     			{
     				tempValue=m_initMaxNum;
     			}
     		     m_MaxNum=tempValue+1;	
     		}
     		else
     		{
     			m_MaxNum++;	
     		}     			
     	}
     	catch(Exception ex)
     	{
     		m_MaxNum++;	
     	}
     	if(m_MaxNum<1)
     	{
     		m_MaxNum=1;
     	}
     	return new Integer(m_MaxNum);
    }
    
	/**
	 * 返回操作矢量
	 * @return operationVector
	 */
    public Vector getOperationData()
    {
    	return this.m_operationVector;
    }
    
	/**
	 * 得到需要传递给报表的参数
	 * @return 赋值的参数名称值集
	 */
    public Map getParamters()
    {
        Map paramter=new HashMap(10);
        EditField field=m_billModel.getKeyField();
        paramter.put(field.getName(),field.getValue());
        return paramter;
    }
    
	/**
	 * 对组的合计，用于报表的输出
	 * @return getPrintData报表的数据值集
	 */
    public Vector getPrintDataVector()
    {
        // Row 0 is reloaded into the fields afterwards, undoing the last-row values that
        // getFillDataVector leaves behind.
        Vector printDataVector=getFillDataVector();
        printDataVector=fillNoShowNull(printDataVector);
        fillBodyValue2(0);
        return printDataVector;
    }
    
    private Map getRefEditLogic(Map DisableExpress,EditField field1,String pageName)
    {
    	// Second pass of changeEditEnable with the reference flag, which re-evaluates enablement
    	// tied to the reference group.
    	DisableExpress=EditLogicManger.changeEditEnable(field1.getName(),m_ctx,DisableExpress,m_billModel,DisableExpress,pageName,true);
		return DisableExpress;
    }
    
	/**
	 * 得到相关报表类名称的全称
	 * @return 报表类名称
	 */
    public Vector getReportFiles()
    {
    	return 	m_billModel.getReportFiles();
    }
    
	/**
	 * 根据合计生成报表字段
	 * @return 得到合计数据向量
	 */
    public Vector getReportGroupByVector()
    {
        return null;
    }
    
	/**
	 * 得到选择查询字段, 用于报表的显示/条件
	 * @return 选择文本
	 */
    public String getReportSelectWhole()
    {
        return m_billModel.getReportSelectWhole();
    }
    
    public int getRootMenuID()
    {
    	return this.m_idRootMenu;
    }
    
    public int getRootSystemID()
    {
    	return m_idRootSystem;
    }
    /**
     * 得到编辑状态
     * 增新/修改/查看等
     * @return 状态常量
     */
    public int getState()
    {
        return m_state;
    }
    
    public SubReportItem getSubReport(int i)
    {
    	return null;
    }
    
    public int getSubReportCount()
    {
    	return 0;
    }
    
    public Vector getSummarizeFields()
    {
    	return null;
    }
    
    public int getSystemID()
    {
        return m_billModel.getSystemID();
    }
    
	/**
	 * 获得表模型的标题
	 * @return getTitle 表模型的标题
	 */
    public Vector getTitleFields(boolean value)
    {
    	return null;
    }
    
    public AhTableModel getTitleModel()
    {
    	// Built once, cloning each body field left-aligned for the title rows.
    	Vector fieldCols=null;
    	if(null==titletableModel)
    	{
    		titletableModel=new AhTableModel();
    		fieldCols=m_billModel.getBodyFields();
    		int size=fieldCols.size();
    		FieldModel fieldModel=null;
    		IDataSourceField newField=null;
    		for(int i=0;i<size;i++)
    		{
    			fieldModel=(FieldModel)fieldCols.get(i);
    			newField=fieldModel.cloneField();
   			    newField.setAilgn(0);
   			    titletableModel.addField(newField);
    		}
    	}    	
    	return  titletableModel;
    }
    
    public String getTitleValues()
    {
    	// Returns " " unless the bill has a reference ID and execAction flagged a recompute.
    	// Otherwise it publishes each body field and its "TOTAL.<name>" sum to m_ctx and returns
    	// the dependent expressions' results.
    	if(m_billModel.getRefID()==0||
    			this.m_needRepeatTitle==false)
    	{
    		return " ";
    	}
    	m_needRepeatTitle=false;
    	Map ValueExpress=new HashMap(2);
    	int size=this.getFields().size();
    	EditField field=null;
    	Object obj=null;
    	String name="";
    	Vector contexts=new Vector(2);
    	for(int i=0;i<size;i++)
    	{
    		field=(EditField)this.getField(i); 
    		name=field.getName();
    		obj=field.getValue();
    		Env.putValue(this.m_ctx,name,obj,field.getDisplayType());
    		contexts.add(name);
    		obj=this.getTotalModel().getValue(0,name);
    		if(null!=obj)
    		{
    			 name="TOTAL."+name;    			 
    			 Env.putValue(this.m_ctx,name,obj,field.getDisplayType());
    			 contexts.add(name);
    		}
    	}
    	EditLogicManger.changeEditValue(contexts,this.getCtx(),m_billModel,null,0,ValueExpress,0,null,new Vector(2));
    	String refvalue=Misc.getExpressDisable(ValueExpress,null,m_billModel.getFields());
    	ValueExpress=null;
    	return refvalue;
    }
    
	/**
	 * 数据模型的获取的列名称
	 * @return 数据模型的获取的
	 */
    public Vector getTitles(boolean isAll)
    {
    	// Titles of the table columns, or of all bill fields when isAll is true.
    	Vector columns=new Vector(10);
    	if(isAll==false)
    	{    		
    	    int size=this.getColumnCount();
    	    for(int i=0;i<size;i++)
    	    {
    	    	columns.add(this.getField(i).getTitle());
    	    }
    	    return columns;
    	}
    	int size=m_billModel.getFields().size();
	    for(int i=0;i<size;i++)
	    {
	    	EditField field=m_billModel.getField2(i);
	    	if(field!=null)
		    {
	    	    columns.add(field.getTitle());
		    }
	    	else
	    	{
	    		System.out.println("sdf");
	    	}
	    }
    	return columns;
    }
    public int getToolbarID()
    {
    	return 0;
    }
    
    public ToolBarModel getToolbarModel()
    {
    	return m_toolbarModel;
    }    
    
    public ITransactDataSource getTransactDataSource()
    {
    	return this;
    }
    
    public int getTypeDataBase()
    {
    	return m_billModel.getTypeDataBase();
    }
    
	/**
	 * 得到报表的类型，这个是分类下的子分类类型
	 * @return 0 标示报表,1标示单据的输出
	 */
    public int getTypeReport()
    {
        return 0;
    }
    
    public Vector getUsers(String userExpress)
    {
    	// Expands the expression first. Text wrapped in "#" is run as SQL and its column becomes
    	// the list; otherwise the text is split on commas, so "a,b,c" gives a, b, c and "a, ,b"
    	// gives a, " ", b. A comma at the very start stops the split, leaving the rest as one
    	// item.
    	Vector users=new Vector(2);
    	String temp=DataCheck.getCheckRule(userExpress,m_billModel,m_ctx);
    	temp=temp.trim();
    	String item="";            		
		if(temp.startsWith("#")&&temp.endsWith("#"))
		{
			 temp=temp.substring(1,temp.length()-1);
			 users=DataUtil.execFindColumn(temp,false,this.getConnName());
			 return users;
		}
		int index=-1;
		if(temp==null||temp.trim().length()==0)
    	{
    		return users;
    	}	    					
		while((index=temp.indexOf(","))>0)
		{
		     item=temp.substring(0,index);
		     if(item.trim().length()==0)
		     {
		    	 item=" ";
		     }
		     users.add(item);
		     temp=temp.substring(index+1);
		}
	    users.add(temp);
	    return users;
    }
    /**
     * 方法定义api。
     * @return IVisit它里面包括环境变量，客户标识，登陆人员等变量
     */
    public IVisit getVisit()
    {
        return m_billModel.getVisit() ;
    }
    
    private String getWhere()
    {
    	// A nonzero key gives "<key>=<value>". With a zero key it builds "1=1" plus one clause per
    	// shown, searchable field that has a value: dates as yyyy-MM-dd text, booleans, strings
    	// with quotes doubled (AB'C becomes 'AB''C'), and numbers as given. A null key gives "",
    	// which stops the load.
    	EditField keyField=m_billModel.getKeyField();
        Object ObjectValue=keyField.getValue();
        if(ObjectValue==null)
        {
        	return "";
        }
        int keyValue=0;
        String keyname="";
        StringBuffer where=null;
        String editField="";
        Object value=null;
        SimpleDateFormat dataFormat=null;
        String tempValue="";
        int type=0;
        EditField field=null;
        try
        {
        	keyValue=new Double(ObjectValue.toString()).intValue();
        }
        catch(Exception ex)
        {
   		
        }
        if(keyValue!=0)
        {
            keyname=keyField.getName();
        	where=new StringBuffer(keyname).append("=").append(keyValue);
        	return where.toString();
        }
       type=m_billModel.getTypeDataBase();
       where=new StringBuffer("1=1");
       // With a list model only fields having an edit column are used; otherwise every field is
       // considered; the clauses are built the same way.
       if(null!=m_model)
       {
           int size=m_billModel.getFieldCount();
           for(int i=0;i<size;i++)
           {
       		field=m_billModel.getField2(i);
       		editField=field.getEditColumName();
       		if((editField!=null)&&(editField.equalsIgnoreCase("null")==false)&&
       				(editField.trim().length()>0))
       		{
       			if((field.isShow()==false)||(field.isCanAdvFind()==false))
       			{
       				continue;
       			}
       			value=field.getValue();
       			if(value==null)
       			{
       				continue;
       			}
       			if(value instanceof Date)
       			{
       				dataFormat =   new   SimpleDateFormat( "yyyy-MM-dd" ) ;
       				tempValue=dataFormat.format((Date)value);     
       				where.append(" and ").append(MinDBUtil.TO_CHARDateField(field.getName(),type)).append("='").append(tempValue).append("'");
       				dataFormat=null;
       			}
       			else if(EditType.isBoolean(field.getDisplayType()))
       			{
       			   if(value instanceof String)
       			   {
       				   tempValue=String.valueOf(value);
       			   }
       			   else
       			   {
       			      tempValue=DBUtil.getStringBoolean((Boolean)value);
       			   }
       			   where.append(" and ").append(field.getName()).append("='").append(tempValue).append("'");
       			}
       			else if(EditType.isString(field.getDisplayType()))
       			{
       				tempValue=String.valueOf(value).trim().replace("'","''");
       				where.append(" and ").append(field.getName()).append("='").append(tempValue).append("'");
       			}
       			else if(EditType.isNumericType(field.getDisplayType()))
       			{
       				tempValue=String.valueOf(value).trim();
       				where.append(" and ").append(field.getName()).append("=").append(tempValue);
       			}
       		}
           }
       }
       else
       {
    	   int size=m_billModel.getFields().size();
           for(int i=0;i<size;i++)
           {
       		field=m_billModel.getField2(i);
       		value=field.getValue();
       		if(value!=null)
       		{
       			if(field.isShow()==false||field.isCanAdvFind()==false)
       			{
       				continue;
       			}
       			if(value instanceof Date)
       			{
       				dataFormat =   new   SimpleDateFormat( "yyyy-MM-dd" ) ;
       				tempValue=dataFormat.format((Date)value);      				
       				where.append(" and ").append(MinDBUtil.TO_CHARDateField(field.getName(),type)).append("='").append(tempValue).append("'");
       				dataFormat=null;
       			}
       			else if(EditType.isBoolean(field.getDisplayType()))
       			{
       			   if(value instanceof String)
       			   {
       				   tempValue=String.valueOf(value);
       			   }
       			   else
       			   {
       			      tempValue=DBUtil.getStringBoolean((Boolean)value);
       			   }
       			   where.append(" and ").append(field.getName()).append("='").append(tempValue).append("'");
       			}
       			else if(EditType.isString(field.getDisplayType()))
       			{
       				tempValue=String.valueOf(value).trim().replace("'","''");
       				where.append(" and ").append(field.getName()).append("='").append(tempValue).append("'");	
       			}
       			else if(EditType.isNumericType(field.getDisplayType()))
       			{
       				tempValue=String.valueOf(value).trim();
       				where.append(" and ").append(field.getName()).append("=").append(tempValue);
       			}
       		}
           }
       }    	
       return where.toString();
    }
	/**
	 * 根据列号得到宽度
	 * @param col 列号
	 * @return 宽度
	 */
	public int getWidth(int col)
	{
		// 0 for an out-of-range column or an invisible field; a width of 0 on a displayed model
		// becomes 100.
		int width=0;
		if(col<0||col>=m_fields.size()||m_fields.size()==0)
        {
			return 0;
        }		
		Object obj=m_fields.get(col);		
		if(obj instanceof FieldModel)
		{
		    FieldModel field=(FieldModel)obj;
		    width=field.getWidth();
		    if(width==0&&this.isDisplay())
		    {
		    	width=100;
		    }
		    if(field.isVisible()==false)
		    {
		    	width=0;
		    }
		}		
		return width;
	}
	
    public File getXmlFile()
    {
    	return m_billModel.getXmlFile();
    }

    private void initBillValue()
    {
    	// Snapshots a fresh load: each row gets a state-3 entry with check entries, and the same
    	// entry objects go into both operation vectors, so later state changes show in the
    	// snapshot. Row values are copied one level deep, then the rows are padded.
    	m_initOperationVector.removeAllElements();
        m_initDataVector.removeAllElements();
        m_operationVector.removeAllElements();
        int size=this.getDataSourceVector().size();
     	Vector row=null;
     	ListDataRowModel listRowModel=null;
     	Vector newRow=null;
     	for(int i=0;i<size;i++)
     	{
     		listRowModel=new ListDataRowModel(3);
     		m_operationVector.add(listRowModel);
     		addCheckRow(listRowModel,false);
     		m_initOperationVector.add(listRowModel);
        	
     		row=(Vector)this.getDataSourceVector().elementAt(i);
     		newRow=new Vector(10);
     		int count=row.size();
     		for(int j=0;j<count;j++)
     		{
     			newRow.add(row.get(j));
     		}
     		m_initDataVector.add(newRow);        	
     	}
     	loadfillDataSourceWidthNull(null);
    }
    	
	/**
	 * 初始化列内容,相关类的保存等
	 */
    public void initField(boolean value)
    {
    	
    }
    /**
     * 起始化单据值,用于修改当前单据值
     *
     */
    public void initModel(Object keyValue,String keyfieldName,String tempCondition,Properties ctx)
    {    	
    	// Reloads this model for another record, with the same key rules as the loading
    	// constructor, without building a new model.
    	this.setCtx(ctx);
    	m_tempCondtion=tempCondition;
    	m_idValue=keyValue;
    	m_fieldValue=keyfieldName;
    	EditField keyField=m_billModel.getKeyField();
        String keyName=keyField.getName();
        int idKey=0;
        try
	    {
        	if(keyfieldName.equalsIgnoreCase(keyName))
	        {
	            try
	            {
	               idKey=(new Double(keyValue.toString())).intValue();
	               if(idKey>0||this.m_tempCondtion.trim().length()>0)
	               {
	                   loadBillValue(keyfieldName,keyValue);    
	               }
	            }
	            catch(Exception ex)
	            {
	            	
	            }
	        }
	        else
	        {
	        	 loadBillValue(keyfieldName,keyValue);  
	        }    	
        }
        catch(Exception ex)
        {
        	   Log.error("BillBaseOperationModel",ex);
        }
        this.setZeroFillNull(m_billModel.isZeroFillNull());
    }
    
    private void initSaveValue(boolean isLoad)
    {
    	// isLoad snapshots every row, otherwise only the real rows. Afterwards the bill is in view
    	// state with no detail row selected and numbering reset.
    	int size=this.getDataMaxRows();
    	if(isLoad)
    	{
    		size=this.getRowCount();
    	}
    	m_initOperationVector.removeAllElements();
        m_initDataVector.removeAllElements();
        m_operationVector.removeAllElements();
     	Vector row=null;
     	ListDataRowModel listRowModel=null;
     	Vector newRow=null;
     	for(int i=0;i<size;i++)
     	{
     		listRowModel=new ListDataRowModel(3);
     		m_operationVector.add(listRowModel);
     		addCheckRow(listRowModel,false);
     		m_initOperationVector.add(listRowModel);
        	
     		row=(Vector)this.getDataSourceVector().elementAt(i);
     		newRow=new Vector(10);
     		int count=row.size();
     		for(int j=0;j<count;j++)
     		{
     			newRow.add(row.get(j));
     		}
     		m_initDataVector.add(newRow);        	
     	}
     	loadfillDataSourceWidthNull(m_initDataVector);
     	m_state=3;
     	m_BodyRow=-1;
     	this.m_MaxNum=0;
    }
   
	/**
	 * 返回是否需要形成查询条件,标尺为其赋值
	 * @return 是否更新
	 */
    public boolean isAutoLoad()
    {
        return false;
    }
    
    public boolean isCanAddRow()
    {
    	return m_isCanAddRow;
    }
    
    
	/**
	 * 是否是高级查询字段.标尺为其赋值
	 * @return 是否更新
	 */
    public boolean isCanAdvFind()
    {
        return false;
    }
    
    public boolean isCanEdit()
    {
    	return false;
    }
    public boolean isCompile()
    {
    	return this.m_isCompile;
    }
    
	/**
	 * 获取对应的表头内容
	 * @return 内容
	*/
    public boolean isComplexTitle()
    {
        return true;
    }
    
    public boolean isCurRowCanEdit()
    {
    	return m_isCurRowCanEdit;
    }
    
    public boolean isDesign()
    {
    	return false;
    }
    
	/**
	 * 返回是否每页都有表头
	 * @return 是否每页都有表头
	 */
   public boolean isEachPageTitle()
    {
		return false;
    }
    
    public boolean isEditRow(int row)
	{
		// Only real rows are editable; padding rows are not.
		int maxRow=this.getDataMaxRows();
		if(row<maxRow)
		{
			return true;
		}
		return false;
	}
    
    public boolean isEditState()
    {    	
    	if(m_state!=3)
    	{
    		return true;
    	}
    	return false;
    }
    
    public boolean isExist(String condition)
    {
    	// An empty condition counts as satisfied; otherwise the expanded condition is evaluated as
    	// a logic expression against the connection.
    	if(condition.trim().length()==0)
    	{
    		return true;
    	}
    	condition=DataCheck.getCheckRule(condition,this.m_billModel,this.m_ctx);
    	return MinDBUtil.exeLogicExpress(condition,getConnName());
    }
    
	/**
	 * 是否需要填写高级查询的条件,框架为其赋值,同时需要形成sql并保存指定管理器
	 * @return 是否更新
	*/
    public boolean isFillAdvFindValue()
    {
        return false;
    }
    
    public boolean isHaveBody()
    {
    	if(this.m_billModel.getBillType()==ModelConstant.BILLTYPE_NO)
    	{
    		return false;
    	}
    	return true;
    }
    
	/**
	 * 是否有数据
	 * @return boolean true表示有否则为false
	 */
    public boolean isHaveData()
    {
        return m_haveData;
    }
    
    public boolean isHaveFind()
    {
    	return false;
    }
    
	/**
	 * 是否有行高级查询的条件
	 * @return 是否更新
	 */
    public boolean isHaveRow()
    {
        Vector totalCol=this.getTotalCol();
        if(m_billModel.getBillType()!=ModelConstant.BILLTYPE_NO)
        {
        	 return true;   	
        }
        return  false;
    }
	/**
	 * 是否有过滤查询的条件
	 * @return 是否更新
	 */
    public boolean isHaveSort()
    {
        return false;
    }
    
	/**
	 * 是否需要分组查询
	 * @return 是否更新
	 */
    public boolean isHaveSort2()
    {
    	String temp=m_billModel.getOrderColName();
    	if(temp!=null&&temp.trim().length()>0)
		{
    		return true;
		}
    	return false;
    }
    
	/**
	 * 是否有合计
	 * @return boolean 有则true否则为false
	 */
    public boolean isHaveTotal()
    {
        return false;
    }
    //m_isLoad,true表示是装入数据
    public boolean isLoad()
    {
    	return m_isLoad;
    }
    
    public boolean isLoadData()
    {
    	return m_isLoadData;
    }
    /**
	 * 得到是否需要加分组表头
	 * @return boolean 得到是否是组表头
	 */
    public boolean isNeedGroupHeader()
    {
    	return false;
    }
    /**
	 * 确定是否需要汇总数值
	 * @return boolean 是否需要
	 */
    public boolean isNeedRowAddUp()
    {
        return false;
    }
    
	/**
	 * 合计行类型时候需要
	 * @return boolean 是否需要
	 */
    public boolean isNeedRowTotal()
    {
        return false;
    }
    public boolean isNew()
    {
    	if(m_state==0)
    	{
    		return true;
    	}
    	return false;
    }
    private boolean isNull(Vector rows)
    {
    	// Treats a row as empty when each string field is blank and each numeric field that is not
    	// the numbering field lies within ±1e-5 of zero. Other display types are ignored, and
    	// unparsable numbers count as empty; for example blank text with 0.000001 is empty.
    	Vector fields=this.getFields();
    	int size=fields.size();
    	EditField field=null;
    	Object value=null;
    	Double number=0d;
    	for(int i=0;i<size;i++)
    	{
    		field=(EditField)fields.get(i);
    		value=rows.get(i);
    		if(EditType.isString(field.getDisplayType()))
    		{
    			if((value!=null)&&(value.toString().trim().length()>0))
    			{
    				return false;
    			}
    		}
    		else if(EditType.isNumericType(field.getDisplayType()))
    		{
    			if(field.isNum()==false)
    			{
	    			try
	    			{
	    				number=Double.parseDouble(value.toString());
	    				if(number>1e-5||number<-1e-5)
	    				{
	    					return false;
	    				}
	    			}
	    			catch(Exception ex){}
    			}
    		}
    	}
    	return true;
    }
	/**
	 * 是否使用报表用户的数据库连接
	 * @return 是否使用 true 表示是否则为假
	 */
    public boolean isReportUserConnect()
    {
        return m_billModel.isReportUserConnect();
    }
    
    public boolean isSubReport()
    {
    	return false;
    }
    
    public boolean isUpdateReportWidth()
    {
    	return false;
    }
    
	/**
	 * 返回是否浏览状态
	 * @return 浏览状态true为浏览状态否则为false
	 */
    public boolean isViewState()
    {
    	if(m_state==3)
    	{
    		return true;
    	}
        return false;
    }
    
    /**
     * 根据编辑里面的字段和编辑字段的前缀装入值
     *
     */
    public void loadBillValue(boolean isBut)
    {
    	
    	// A blank where clause prints a message and returns at once, so the snapshot, events and
    	// form state below are skipped. After a load, the row count, the line number maximum, the
    	// snapshot and the form's edit state all follow.
    	m_isLoad=true;
    	this.clearDataSource();
    	try
    	{
    		
    	    this.setStartLoad();
    		String where=getWhere();
    		if(where.trim().length()==0)
    		{
    			System.out.println(BundleData.getString("未设置主键或主键设置不正确!"));
    			return;
    		}
    		String orderBy=m_billModel.getOrderBy();
    		this.clearDataSource();
    		m_fieldDel.removeAllElements();
    		ABillModelDB.loadBillValue(this,m_billModel,where,orderBy);    
    		m_initLoad=this.getRowCount();
    		this.setEndLoad();
    		this.getMaxNumInit(false);
    	}
    	catch(Exception ex)
    	{
    		Log.error("loadBillValue",ex);
    	}
    	 initBillValue();
    	 this.fireTableDataChanged();
    	 if(null!=this.m_formEdit&&m_isLoad2==false)
    	 {
    		 if(this.m_state!=3)
             {
                  m_formEdit.setEditState(true);
             }
    		 else
    		 {
    			 m_formEdit.setEditState(false);
    		 }
    	 }
    }
    
	/**
	 * 编辑时加载字段数值
	 * @param  row 行
	 * @param  name 字段名
	 * @param  value 字段数值
	 */
    public void loadBillValue(int row,String name,Object value)
    {
    	// Unknown names are ignored. Outside bulk loading the old value is reset and the field
    	// unchecked, so the value counts as loaded rather than edited. Detail fields also write
    	// the cell, but fire an update only after loading ends.
    	EditField field =this.m_billModel.getField(name);
    	if(field==null)
    	{
    		return ;
    	}
    	field.setValue(value);
    	if(this.m_isLoadData==false)
    	{
    		field.setOldValue(value);
    		this.setDataChecked(field,false);
    	}    	
    	if(field.getFieldLocal()==0&&row>-1)
    	{
    		super.setValueAt(value,row,name);
    		if(this.isEndLoad()==true&&!this.m_isLoadData)//加载完才能发下改变事件
        	{
    		   int col=this.getNameColNum(name);
        	
    		   if(row>=0)
			   {
			      fireTableCellUpdated(row,col);
			   }        	
        	}    		
    	}    	
    }
    
    /**
     * 装入ERP单据内容
     * @param idkey 关键字ID
     */
    protected void loadBillValue(int idkey) throws SQLStatementException
    {
    	// Loads by integer key. Errors are logged, yet the snapshot is still taken, leaving
    	// whatever rows loaded.
    	m_isLoad=true;
    	EditField keyField=this.m_billModel.getKeyField(); 
        if(null==keyField)
        {
       	    throw new SQLStatementException(BundleData.getString("在单据中未设置主键!"),2000);
        }
    	keyField.setValue(new Integer(idkey));
    	 try
    	    {
	    		
    		   this.setStartLoad();
	    	   String keyname=keyField.getName();
	    	   String where=new StringBuffer(keyname).append("=").append(idkey).toString();
	    	   String orderBy=m_billModel.getOrderBy();
	    	   this.clearDataSource();
	    	   m_fieldDel.removeAllElements();
	    	   ABillModelDB.loadBillValue(this,m_billModel,where,orderBy); 
	    	   m_initLoad=this.getRowCount();
	    	   this.setTotalValue(true);
	    	   this.setEndLoad();
	    	   this.getMaxNumInit(false);
    	    }
    	    catch(Exception ex)
    	    {
    	    	   Log.error("loadBillValue",ex);
    	    }    	
    	 initBillValue();    	         
    }
    /**
     * 装入ERP单据内容
     * @param lnkField 关联字段名
     * @param idLnkkeyValue 关联字段的值
     */
    protected void loadBillValue(String lnkField,Object idLnkkeyValue)
    {
        // Builds the where clause: a number gives "<field>=<n>" unless it is 0, and other values
        // are quoted with quotes doubled. For example, value 7 with a temporary condition "X>1"
        // gives "ID=7 and X>1" and clears the condition; value 0 gives "X>1" and keeps it.
        try
        {
        	m_isLoad=true;
    		this.setStartLoad();
    		StringBuffer where=new StringBuffer();
    		if(idLnkkeyValue instanceof Number&&
    				lnkField.trim().length()>0)
    		{
    			int intValue=0;
    			try
    			{
    				intValue=(new Double(idLnkkeyValue.toString()).intValue());
    				if(intValue!=0)
    				{
    			      where.append(lnkField).append("=").append(intValue);
    				}
    			}
    			catch(Exception ex)
    			{
    				
    			}
    		}
    		else if(lnkField.trim().length()>0)
    		{
    			where.append(lnkField).append("='").append(String.valueOf(idLnkkeyValue).replace("'","''")).append("'");    			
    		}
    		if(m_tempCondtion.trim().length()>0&&where.length()>0)
    		{
    			 where.append(" and ").append(m_tempCondtion);
    			 m_tempCondtion="";
    		}
    		else
    		{
    			where.append(m_tempCondtion);
    		}
    		String orderBy=m_billModel.getOrderBy();
     		this.clearDataSource();
     		m_fieldDel.removeAllElements();
    		ABillModelDB.loadBillValue(this,m_billModel,where.toString(),orderBy); 
    		m_initLoad=this.getRowCount();
    		// Snapshots every loaded row, including padding, through initSaveValue.
    		this.initSaveValue(true);
    		this.setTotalValue(true);
    		this.setEndLoad();
    		this.getMaxNumInit(false);
        }
        catch(Exception ex)
        {
        	Log.error("loadBillValue",ex);	
        }
    }
    
    private Vector loadBillValue2(Vector items,Vector fields)
    {
    	// If an action's process text contains "#OUTSQL#" after its first character and the
    	// returned fields include one named "#OUTSQL#", that field's value is run as SQL to reload
    	// the rows. The field is removed so it is not written back, and only the first match is
    	// handled.
    	int size=items.size();
    	EditActionItem field=null;
    	EditField field2=null;    	
    	for(int i=0;i<size;i++)
    	{    
    	    field=(EditActionItem)items.get(i);
    	    int count=fields.size();
    	    for(int j=0;j<count;j++)
    	    {
    	      field2=(EditField)fields.get(j);
    	      String outSqlName="#"+"OUTSQL"+"#";
    	      if(field.getProcess().indexOf(outSqlName)>0
    	    		  &&field2.getName().equalsIgnoreCase(outSqlName))
    	      {
    	    	  String sql=field2.getValue().toString();
    	    	  try
	              { 
                      this.m_isLoadChange=true;
                      ABillModelDB.loadBillValue2(this,m_billModel,sql);
                      m_initLoad=this.getRowCount();
	              }
	              catch(Exception ex)
	              {
	           	   
	              } 
                  fields.remove(field2);
                  return fields;
    	      }
    	    }
    	}
    	return fields;
    }
    
    /**
   	 * 加载数据数据/刷新数据/填写查询条件
   	 * @throws Exception Exception异常类
   	 */
    public void loadDataSource(boolean refush, ILoadDataSource tableModel) throws SQLStatementException, Exception
    {
         
    }
    
	/**
	 * 刷新列内容,用于存盘后显示处理过的数据
	 * @param  tempVector 数据
	 */
    public void loadDatas(Vector tempVector)
    {
    	// Replaces the rows, pads them and recomputes totals; the body cursor ends just after the
    	// last real row.
    	this.setDataSourceVector(tempVector);
    	editfillDataSourceWidthNull();
    	m_isLoadChange=false;
    	setTotalValue(false);
		m_BodyRow=this.getDataMaxRows();
		fireTableDataChanged();
    }
    
    private void loadfillDataSourceWidthNull(Vector dataSource)
	{
		m_isLoadChange=true;
		// Appends state-4 padding entries to both the current and the snapshot operation vectors
		// without replacing them. For example, a page size of 5 with 2 rows adds 3 blank rows.
		int rows=m_billModel.getPageSize();
	    if(rows==0)
	    {
	    	 m_isLoadChange=false;
             return ;
	    }
        int size=0;
        Vector dataVector2=null;
        if(dataSource==null)
        {
            dataVector2=this.getDataSourceVector();//读取原有的值		
        }
		else
		{
			dataVector2=dataSource;
		}
		size=dataVector2.size();
		Vector tempData=new Vector(size);
		for(int i=0;i<size;i++)
		{
			tempData.add(dataVector2.get(i));
		}
		if(size<rows)
		{
			int cols=0;
			int count=rows-size;
			for(int i=0;i<count;i++)
		 	{
				cols=this.getFields().size();
				Vector row=new Vector(cols);
				for(int j=0;j<cols;j++)
	    	 	{
					row.add(null);
	    	 	}
				tempData.add(row);//增加空数据
				m_operationVector.add(new ListDataRowModel(4));
				m_initOperationVector.add(new ListDataRowModel(4));
		 	}
		} 
		this.setDataSourceVector(tempData);
		m_isLoadChange=false;
    }
    private void lockBill(boolean islock) throws ControlException
    {
    	// Acts only for lockable bills that have a body; the lock is keyed by table, key, company
    	// and user.
    	if(this.m_billModel.isLock()&& m_billModel.getBillType()!=ModelConstant.BILLTYPE_NO)
    	{
            String table=m_billModel.getTableName();
            Object tempValue=m_billModel.getKeyField().getValue();
            if(null!=tempValue)
            {
            	int idkey=new Double(tempValue.toString()).intValue();            	
            	int idCompany=0;
                String userName="";
            	if(getVisit()!=null)
            	{
            		idCompany=getVisit().getClientID();
            		userName=getVisit().getUserItem().getName();
            	}
            	else
            	{                    	
                	userName=AhSystemInit.getMy(null).getUserName();
                	idCompany=AhSystemInit.getMy(null).getCompanyID();
            	}
            	if(islock)
                {
                     AControlModels.lockTable(table,idkey,idCompany,userName);	
                }
                else
                {
                    AControlModels.unlockTable(table,idkey,idCompany,userName);	
                }
            }
    	}
    }
    
	/**
	 * 处理运算逻辑
	 * @param idField 字段的ID
	 * @throws SQLException SQL异常类
	 */
    protected Map processAndCallOut(int idField,Map tempMap) throws SQLException
    {         
    	// Returns null when no field has this ID. It runs the field's actions; in add mode a
    	// header field flagged save-before-action first saves the bill, then runs the actions,
    	// reloads the bill and fires change events, with m_isLoad2 raised to hold back form
    	// refills.
    	BillEditField field=(BillEditField)m_billModel.getFieldFormID(idField);
    	if(null==field)
    	{
    		return null;
    	}
    	Vector items=m_EditActionModel.getFields(idField,field.getSystemID());
    	boolean isNew=false;
    	if(this.m_state==0&&field.getFieldLocal()!=0)
    	{
    		isNew=true;
    	}
    	if(items.size()>0)
        {
    		Vector temp=null;
    		if(isNew&&field.isSaveBeforeAction())
        	{
    			m_isLoad2=true;
        		try
    	        {
    	            this.saveEditData();
    	            m_isLoad2=false;
    	        }
                catch(Exception ex)
                {
                    // The flag is cleared before a save failure propagates as SQLException.
                    m_isLoad2=false;
                    throw new SQLException(ex.getLocalizedMessage(),ex);
                }
                temp=ActionFactor.processEditAction(items,m_billModel,m_ctx,field,null,m_formEdit,null);
                if(!m_isLoad2)
                {
                   m_isLoad2=true;
                   this.loadBillValue(false);
                   m_propertyEnable.firePropertyChange("#DATACHANGED#",1,2);
                   m_propertyEnable.firePropertyChange("#MODELDATASIZE#",0,this.getDataMaxRows());
                }
                m_isLoad2=false;
        	}
            else
            {
               temp=ActionFactor.processEditAction(items,m_billModel,m_ctx,field,null,m_formEdit,null);
            }
            temp=loadBillValue2(items,temp);
    		int size=temp.size();
            // Each returned shown field goes into tempMap as "value@#$<formatted value>"; detail
            // fields are written into the current row and header fields into the form.
            for(int i=0;i<size;i++)
            {        	
                field=(BillEditField)temp.get(i);
                  if(field.isShow())
                  {
                	  String retValue=EditType.getNumberFormat(field.getDisplayType() ,field.getValue(),field.getFormat());
	            	  String returnValue= "value"+"@#$"+retValue;
	            	  if(null!=tempMap)
	            	  {
	                      tempMap.put(field.getName(),returnValue);
	            	  }
                  }
                  if(field.getFieldLocal()==0)
                  {
                      loadBillValue(m_BodyRow,field.getName(),field.getValue());
                      if(m_BodyRow>=0)
                      {
                    	  fireTableCellUpdated(m_BodyRow,this.getNameColNum(field.getName()));
                      }
                  }
                  else if(null!=m_formEdit)
                  {
                      m_formEdit.setEditValue(field.getName(),field.getValue()); 
                  }
            }
            return tempMap;
        }
    	return tempMap;
    }
    
	/**
	 * 刷新数据
	 */
    public void refurbishCur() 
    {
    	this.setEditValue(true,false);
    }    
	/**
	 * 刷新数据
	 */
    public void refurbishData(boolean isSave) 
    {
    	// Reloads from the database and recomputes totals; the list row is refreshed unless
    	// deleting. isSave leaves the bill in modify state with numbering reset.
    	boolean isFill=false;
    	if(m_state!=2)
		{
    		isFill=true;
		}
        loadBillValue(false);
        this.setTotalValue(true);
        if(isFill)
		{
        	fillEditAndTableModel();
		}
        if(isSave)
        {        	
        	m_state=1;
       	    m_MaxNum=0;
        }
        
     }
    
    private void removeDataSourceRow(boolean isLoad)
    {
    	    // Maps the view row to the underlying row before removing it, then moves the selection
    	    // up one row, staying at 0 at the top.
    	    int row=m_dataSource.getRowIDReadly(m_selectRow);
        	if(row>=0)
        	{
        	    m_dataSource.removeRow(row);
        	}
        	m_dataSource.repeatFilterTable();
        	if(m_selectRow>0)
	        {
	    	    m_selectRow--;
	        }
        	else
        	{
        		m_selectRow=0;
        	}
        	if(m_selectRow>-1)
        	{
        	   if(isLoad)
        	   {
        	      this.setEditValue(true,false);
        	   }
        	}
        	m_dataSource.loadData();        	
    }
	/**
	 * 保存数据的方法
	 * @throws SQLStatementException  抛出的sql异常
	 */
    public void save() throws SQLStatementException
    {
        
    }
    
	/**
	 * 实现编辑数据保存的触发事件
	 * @throws SQLStatementException  抛出的sql异常
	 */
    public boolean saveEditData() throws SQLStatementException
    {        
        // Fetches the next code before saving a new bill. After saving, the form leaves edit mode,
        // deletions and checks are cleared and the state is view. If an add fails, the key goes
        // back to 0 so a retry inserts again.
        Vector items=null;
        boolean isSave=false;
        try
        {
            items=m_EditActionModel.getBillActions(m_billModel.getKeyID(),this.m_billModel.getSystemID());
            if(m_state==0)
            {
            	fillNextCode();
            }
            
            isSave=saveEditInDataBase(items,false);
            if(null!=m_formEdit&&m_isLoad2==false)
            {
                m_formEdit.setEditState(false);
            }
      	    m_fieldDel.removeAllElements();     	    
      	    m_propertyEnable.firePropertyChange("#DELDATASIZE#",-1,0);
      	    m_MaxNum=0;
      	    m_titleRow.clearFields();
      	    m_state=3;
      	    m_ctx.put("#DATACHANGED#",new Integer(0));
            return isSave;
        }
        catch(SQLStatementException ex)
        {
            if(m_state==0)
            {
            	this.m_billModel.getKeyField().setValue(new Integer(0));
            }
            throw ex;
        }         
    }
    
	/**
	 * 工具栏按扭保存
	 * @param  butID 按扭的ID
	 * @throws SQLStatementException  抛出的sql异常
	 */
    public void saveEditDataBut(int butID,int idSystem) throws SQLStatementException
    {         
        // Saves with the button's actions and the download flag; a failed add resets the key to 0.
        Vector items=m_EditActionModel.getButActions(butID,idSystem);
        try
        {
        	if(m_state==0)
        	{
        		this.fillNextCode();
        	}
            saveEditInDataBase(items,true);
        }
        catch(SQLStatementException ex)
        {
            if(m_state==0)
            {
             	this.m_billModel.getKeyField().setValue(new Integer(0));
            }
            throw ex;
        }         
    }
    
	/**
	 * 保存编辑值进入数据库
	 * @param  items 逻辑处理项目集合
	 * @throws SQLStatementException  抛出的sql异常
	 */
    protected boolean saveEditInDataBase(Vector items,boolean isDownLoad) throws SQLStatementException
    { 
        // Passes the bill actions, row actions and the lock flag found at check time to
        // ABillModelDB. Once it returns, every row in state 0 or 1 becomes 3, the rows are
        // snapshotted again and the state is back to view, whether or not anything was saved.
        boolean isSave=false;
        try
        {            
        	Vector itemRows=m_EditActionModel.getBillItemActions(m_billModel.getKeyID(),m_billModel.getSystemID());
            isSave=ABillModelDB.saveEditValue(m_billModel,m_state,items,m_ctx,this,itemRows,m_isLockTable,m_formEdit,isDownLoad);
            setItemsLoadState();    
            if(isSave)
            {
     	        if(m_state==1)
     	        {
     	            try
     	            {
     	                this.lockBill(false);	
     	            }
     	            catch(Exception ex){}
     	        }
     	        if((m_state==1||m_state==0)&&
     	        		m_billModel.isRepeatLoadData()&&m_isLoad2==false&&null!=m_formEdit)
     	        {
     	        	m_formEdit.fillEditValue(m_billModel,true);
     	        }
     	       if(m_state!=2)
 				{
 				  fillEditAndTableModel();
 				}
            }
     	   initSaveValue(false);
     	  processDataSource(this.getDataSourceVector());
     	  m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
        }
        catch(SQLStatementException ex)
        {
        	
            throw ex;
        }        
        return isSave;
    }
    
    public void saveExcle(File value)
    {
    	m_billModel.saveExcle(value);
    }
    
	/**
	 * 保存子表字段
	 * @throws SQLStatementException  抛出的sql异常
	 */    
    public void saveItem() throws SQLStatementException
    {
    	// Saves the definition of each body field through FieldModel.save.
    	Vector fieldBodys=m_billModel.getBodyFields();
		FieldModel field=null;
		int size=fieldBodys.size();
		for(int i=0;i<size;i++)
		{
			field=(FieldModel)fieldBodys.get(i);
			field.save();
		}
    }
    
    public void saveItemData()
    {
    	
    }
    
    public void saveJasper(File file)
    {
    	
    }
	/**
	 * 保存XML文件
	 * @param file 打印文件
	 */
    public void saveXml(File file)
    {
        
    }
	/**
	 * 按输入的行数增加新的明细行
	 * @param addRow 增加的行数
	 */
    public void setAddDataSourceXH(int addRow)
    {
    	if(null!=m_formEdit&&m_isLoad2==false)
        {
        }
    	// Appends addRow new rows after the real rows and drops the old padding entries. Each new
    	// row gets a line number and the list defaults, then the header expressions are recomputed
    	// from the last new row and the rows are padded again.
    	this.setStartLoad();
    	m_MaxNum--;
    	this.setDefaultValue(true,false);
    	
    	m_MaxNum--;
    	int initRow=this.getDataMaxRows();
    	Vector temp=new Vector(initRow);
    	for(int i=0;i<initRow;i++)
    	{
    		temp.add(m_operationVector.get(i));
    	}    	
    	int count=initRow+addRow;
        m_operationVector=temp;
        ListDataRowModel listRowModel=null;
    	for(int i=initRow;i<count;i++)
    	{    		
    		listRowModel=new ListDataRowModel(0);
    		m_operationVector.add(listRowModel);
    		addCheckRow(listRowModel,false);
    	}   	
    	Object value=null;
    	m_fields=m_billModel.getBodyFields();
    	int size=m_fields.size();
    	EditField field=null;
    	if(this.getRowCount()>0)
    	{
	    	for(int i=initRow;i<count;i++)
	    	{
	    			for(int j=0;j<size;j++)
			    	{
						field=(EditField)m_fields.get(j);
						if(field.isNum())
						{
							value=getNumNo(field,i);			
				    		loadBillValue(i,field.getName(),value);
				    		break;
						}
			    	}    		
		    		setDataSourceDefaultValue();
	    	}
    	}
    	this.setTitleValue(count-1);
    	editfillDataSourceWidthNull();
    	this.setEndLoad();   	
    }
    
    private int setAjaxRefValue(String value,ReferenceModel model,Map ValueExpress,EditField field,String refName,String refKeyValue)
    {
    	
    	// Returns 1 when handled (empty input cleared, a single match, a tree reference, or free
    	// text accepted by an editable reference). A larger count means the user must choose, and
    	// 0 means no model, or no match on a reference that cannot be edited.
    	if((null==value||value.trim().length()==0)&&
    			(null==refName||refName.trim().length()==0))
    	{    				 
    		setDataNullValue(field,ValueExpress," ");
			return 1;
    	}
    	if(null!=model)
		{	
			boolean isTrue=model.isTree();
			AhTableModel selectModel=model.getAjaxRefModel(value,field.getWholeCondtion(),field.isRefEdit(),field.getRefFieldName(),refName,refKeyValue);
			if(selectModel.getRowCount()==1||isTrue)
			{
				 setDataValue(selectModel,0,value,ValueExpress,field," "); 
				 return 1;
			}
			else
			{
				 if(field.isRefEdit())
	    		 {
					 if(selectModel.getRowCount()>=1)
					 {
						 return selectModel.getRowCount();
					 }
					 else
					 {						 
						 field.setValue(value);
						 setDataNullValue(field,ValueExpress," ");
						 return 1;
					 }					 
	    		 }
				 return selectModel.getRowCount();
			}
		}
		return 0;
    }
    
    public void setBatchCondtion()
    {
    	String tempValue=m_billModel.getBatchAddCondition();
    	tempValue=DataCheck.getCheckRule(tempValue,this.m_billModel,this.m_ctx);
    	this.m_billModel.setCondition(tempValue);
    }
    
    /**
	 * 设置当前行
	 * @param value 当前行
	 */
    public void setBodyRow(int value)
    {
    	
    	// A value below -1 only clears the m_isLoad flag, and -1 does nothing. A row moves the
    	// cursor only when no load is changing rows and the row is not padding, or when it is
    	// exactly the first padding slot. For example, with 3 real rows, 3 is accepted and 4 is
    	// ignored.
    	if(value<-1)
    	{
    		m_isLoad=false;
    		return ;
    	}

    	if(value<0)
    	{
    	    return;	
    	}
    	
    	try
    	{
    		int count=this.getDataMaxRows();
                    if(m_operationVector.size()>value)
                    {
                    	ListDataRowModel listModel=null;
                            listModel=(ListDataRowModel)m_operationVector.get(value);
                        if(value>-1&&
                        		m_isLoadChange==false&&
                        		listModel.getState()!=4)
                	    {
                	        m_BodyRow=value;
                	    }
                        else if(count==value)
                        {
                        	m_BodyRow=value;
                        }
                    }    		
    	}
    	catch(Exception ex)
    	{
    		Log.error("setBodyRow",ex);
    		int tempRow=m_BodyRow;
    		String statusMessage=BundleData.getString("第")+tempRow+BundleData.getString("行")+BundleData.getString("有")+":"+Misc.message(ex); 
    		this.m_formEdit.getIWindow().getStatusPanel().setMessage(statusMessage);
    	}
    	// Whether or not the cursor moved, the current row is loaded into the fields and the form
    	// conditions refreshed.
    	if(m_BodyRow<m_operationVector.size()&&
    			m_BodyRow>=0)
        {
    		this.fillBodyValue2(m_BodyRow);    		
        }
    	this.fillEditValue(m_billModel,true);
    }
    public void setButAddNewID(int value)
    {
        m_idNewAdd=value;	
    }
    
    public void setButAddNewSystemID(int value)
    {
    	m_idSystemBut=value;
    }
    
    public void setCanAddRow(boolean value)
    {
    	this.m_isCanAddRow=value;
    }
    
    public void setCompile(boolean value)
    {
    	this.m_isCompile=value;
    }
    
	/**
	 * 设置环境变量
	 * @param  value 环境变量
	 */
    public void setCtx(Properties value)
    {
    	// The bill model gets the same Properties object, so both read and write one context.
    	m_ctx=value;
    	m_billModel.setCtx(value);
    }

	/**
	 * 设置当前行是否可编辑
	 */
    public void setCurRowCanEdit(boolean value)
    {
    	this.m_isCurRowCanEdit=value;
    }
	/**
	 * 设置字段是否已经检测
	 * @param  field 字段
	 * @param  isCheck 是否已经检测
	 */
    protected void setDataChecked(EditField field,boolean isCheck)
    {
    	// Header fields are tracked in m_titleRow and detail fields in the current row's entry;
    	// with no valid detail row the flag is not recorded.
    	if(field.getFieldLocal()!=0)
    	{
    		m_titleRow.setChecked(field,isCheck);
    	}
    	else
    	{
		    if(m_BodyRow>-1&&m_BodyRow<m_operationVector.size())
		    {
		        ListDataRowModel listRowModel=(ListDataRowModel)m_operationVector.get(m_BodyRow);
		        listRowModel.setChecked(field,isCheck);
		    }
    	}
    }
    
    public void setDataNewVector(Vector datas)
    {
    	super.setDataSourceVector(datas);
    	this.m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,this.getDataMaxRows());
    }
    
    private Map setDataNullValue(EditField fieldItem,Map ValueExpress,String pageName)
    { 
    	// Resets the field to its defaults, re-runs its condition logic, and reports each shown
    	// field of its reference group as "value@#$<text>", with a null value giving empty text.
    	int size=getEditModel().getFieldCount();
        int lngRefGroup=fieldItem.getlngRefGroup();
    	String retValue="";
        String returnValue="";
        EditUtil.setNullDefaultValue(fieldItem,getEditModel(),m_ctx);//清空界面值
        Misc.setEditConditonLogic(fieldItem.getName(),m_ctx,m_billModel,false,pageName,ValueExpress);     //清空条件之后,设置条件值
        EditField field=null;
        Object obj=null;
        for(int i=0;i<size;i++)
        {
          field=getEditModel().getField2(i);
          if(!((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||
          	field.getKeyID()==fieldItem.getKeyID())||(field.isShow()==false))
			{
				continue;
			}
		  retValue="";
		  obj=field.getValue();
		  if(null!=obj)
		  {
			retValue=obj.toString();
		  }		  
		  returnValue= "value"+"@#$"+retValue;
		  ValueExpress.put(field.getName(),returnValue);
		  
        }
        return ValueExpress;
    }

    
	/**
	 * 设置关联列表的编辑数据模型
	 * @param  refModel 数据行模型
	 */
    public void setDataRef(DataRowModel refModel)
    {
    	
    }   

	/**
	 * 设置ListMode对应的字段值
	 * @param   editName 字段名称
	 * @param   value  字段值
	 */
    private void setDataSource(String editName,Object value)
    {
    	// Writes into the selected list row; any error, including a field that is not in the list,
    	// is swallowed.
    	try
    	{
    		if(m_model==null||m_selectRow<=-1)
    		{
    			return;
        	}
        	String name=m_model.getListField(editName).getName();
        	m_dataSource.setValueAt(value,m_selectRow,name);
        	m_dataSource.setValueExpress(m_selectRow,name); 
        	m_dataSource.changeRowValue(m_selectRow);
    	}
    	catch(Exception  ex)
    	{
    		
    	}
    	
    }
    
    public void setDataSource(ListDataSource dataSource)
    {
    	this.m_dataSource=dataSource;
    }

    
    private void setDataSourceDefaultValue()
    { 
    	// For each list column that is empty in row 0 and maps to a bill field, fills the whole
    	// column with that field's value; a missing bill field is only printed.
    	if(null==m_model)
    	{
    		return;
    	}
    	Object value=null;
    	Object mvalue=null;
    	int size=m_model.getFieldCount();
    	int col=0;
    	String editField="";
    	int count=this.getRowCount();
        for(int i=0;i<size;i++)
        {
        	ListField field=m_model.getField2(i);
        	col=getNameColNum(field.getName());
        	mvalue=getValueAt(0,col);
        	editField=field.getEditFieldName();
        	if(mvalue==null&&editField!=null&&editField.trim().length()>0)
        	{
        		if(null==m_billModel.getField(editField))
        		{
        			String temp=BundleData.getString("列表的编辑字段")+editField+BundleData.getString("在单据中无本字段");
        			System.out.println(temp);
        		}
        		else
        		{
        			  value=m_billModel.getField(editField).getValue();
        			    for(int j=0;j<count&&col>-1;j++)
        			    {
        				    super.setValueAt(value,j,col);
        			    }
        		}        		
        	}        	
        }
    } 
    
    
    
    protected void setDataSourceXH(int row)
	{
		// Gives the row the next line number when a body numbering field exists.
		int size=this.getRowCount();
        m_fields=m_billModel.getBodyFields();
        size=m_fields.size();
        EditField field=null;
        for(int i=0;i<size;i++)
        {
        	EditField field2=(EditField)m_fields.get(i);
        	if(field2.isNum())
        	{
        		field=field2;
        		break;
        		
        	}
        }
        Object value=null;
        if(field!=null&&size>0)
        {
	        value=getNumNo(field,row);
      	    loadBillValue(row,field.getName(),value);
        }
              
	}
    
	/**
	 * 填写编辑控件值集等
	 * @param  fieldItem 编辑字段
	 * @return  值集
	 */
    protected Map setDataValue(AhTableModel tableModel,Map temp,EditField fieldItem,String pageName)
    {    	   
     	// The first pass copies the chosen reference row into every field of the group and re-runs
     	// its conditions; the second pass reports the shown fields into temp, skipped when temp is
     	// null.
     	if(null==tableModel)
     	{
     		return null;
     	}
        int size=m_billModel.getFieldCount();
        int lngRefGroup=fieldItem.getlngRefGroup();
        for(int i=0;i<size;i++)
        {
            EditField field=m_billModel.getField2(i);
            if(!((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||
				field.getKeyID()==fieldItem.getKeyID()))
			{
				continue;
			}
            String refFieldName=field.getRefFieldName().trim();
            if(null!=refFieldName&&refFieldName.length()>0)
            {
                Object value=tableModel.getValue(field.getRefFieldName());
                field.setValue(value);
                Misc.setEditConditonLogic(field.getName(),m_ctx,m_billModel,false,pageName,temp);
            }          
        }
        for(int i=0;i<size;i++)
        {
            EditField field=m_billModel.getField2(i);    
            if(!((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||
				field.getKeyID()==fieldItem.getKeyID())||(null==temp))
			{
				continue;
			}
            if(field.isShow())
            {
            	String retValue=EditType.getNumberFormat(field.getDisplayType() ,field.getValue(),field.getFormat());
            	String returnValue= "value"+"@#$"+retValue;
                temp.put(field.getName(),returnValue);
            }          	
        	
        }
        return temp;
    }   
    protected Map setDataValue(AhTableModel tableModel,int keyValue,String strValue,Map temp,EditField fieldItem,String pageName)
    {    	
    	// Single selection, or at most one row: fields with a reference column take it, numeric
    	// fields take the key ID, and others take the display text, each written into the current
    	// detail row. A multi-select with several rows goes to setMuitSelect.
    	if(null==tableModel)
     	{
     		return null;
     	}
        int size=m_billModel.getFieldCount();
        int lngRefGroup=fieldItem.getlngRefGroup();
        String refFieldName="";
        boolean isMuitSelect=fieldItem.isMuitSelect();
        int count=tableModel.getRowCount();
        if((!isMuitSelect)||count<=1)
        {
        for(int i=0;i<size;i++)
        {
            EditField field=m_billModel.getField2(i);
            if(!((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||
				field.getKeyID()==fieldItem.getKeyID()))
			{
				continue;
			}
            refFieldName=field.getRefFieldName().trim();
            if(null!=refFieldName&&refFieldName.length()>0)
            {                
                Object value=tableModel.getValue(field.getRefFieldName());
                field.setValue(value);
            }
            else if(EditType.isNumericType(field.getDisplayType()))
            {
                field.setValue(new Integer(keyValue)); 	
            }
            else
            {
            	field.setValue(strValue);	
            }
            Misc.setEditConditonLogic(field.getName(),m_ctx,m_billModel,false,pageName,temp);
            if(field.getFieldLocal()!=0&&null!=m_formEdit)
		    {
                m_formEdit.setEditValue(field.getName(),field.getValue());
		    }
            this.editloadBillValue(m_BodyRow,field,field.getValue());
            
        }       
        }
        else
        {
        	this.setMuitSelect(tableModel,keyValue,strValue,temp,fieldItem,pageName);
        }
        for(int i=0;i<size;i++)
        {
            EditField field=m_billModel.getField2(i);    
            if(!((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||
				field.getKeyID()==fieldItem.getKeyID())||(null==temp))
			{
				continue;
			}
            if(field.isShow())
            {
            	String retValue=EditType.getNumberFormat(field.getDisplayType() ,field.getValue(),field.getFormat());
            	String returnValue= "value"+"@#$"+retValue;
                temp.put(field.getName(),returnValue);
            }          	
        	
        }
        return temp;
    }
    
	/**
	 * 设置默认值
	 * 增新/修改/查看等
	 */
    public void setDefaultValue(boolean isBody,boolean isNew)
    {
    	// Header defaults end by fetching the next sequence code, body defaults by giving the
    	// numbering field the line number for the current row.
    	Vector fields=null;
    	if(isBody)
    	{
    	   fields=m_billModel.getBodyFields();
    	}
    	else
    	{
    		fields=m_billModel.getAllTitleFields();
    	}    	
    	EditUtil.setInitDefaultValue(fields,m_ctx,this.getConnName());
    	EditUtil.setNewDefaultValue(fields,m_ctx,this.getConnName());
    	EditUtil.setMaxMinValue(fields,m_ctx,this.getConnName());
    	if(!isBody)
    	{
    	    fillNextCode();
    	}
    	else
    	{
    		EditField field=m_billModel.getNumField();
    		if(field!=null)
    		{
    			Object value=getNumNo(field,m_BodyRow);			
        		field.setValue(value);
    		}    		
    	}		
    }
    
    public void setDeleteData(Vector value)
    {
    	m_fieldDel=value;
    }

	/**
	 * 设置编辑字段名
	 * @param  value 字段名
	 */
    public void setEditFieldName(String value)
    {
    	m_fieldName=value;
    }
    
	/**
	 * 设置当前行id的值
	 * @param  selectRow 行
	 * @param  isLoad 是否装入指定头档的数据
	 */
    public void setEditFieldValue(int selectRow,boolean isLoad)
	{
    	// Choosing another row clears m_isLoad; choosing the same row after a load skips the
    	// reload. A negative row is stored and nothing else happens, and in add mode nothing is
    	// loaded.
    	if(selectRow!=m_selectRow)
    	{
    		m_isLoad=false;
    	}
    	else if(isLoad&&m_isLoad==true)
    	{
            isLoad=false;    		
    	}    	
		if(selectRow<0)
		{
			m_selectRow=selectRow; 
			return ;
		}
		if(m_state>0)
		{ 
		      if(selectRow>-1)
		      {
		    	  m_selectRow=selectRow;
			      this.setEditValue(isLoad,false);
		      }
		      else
		      {
		    	  m_selectRow=selectRow; 
		      }		      
		}
		
	}
    
	/**
	 * 保存编辑窗体的内容
	 * @param formEdit 编辑窗体
	 */
    public void setEditPanel(IEditPanel formEdit)
    {
        // Attaching a form syncs it with the current selection, loading from the database only
        // when the row changed.
        m_formEdit=formEdit;
        setEditFieldValue(m_selectRow,true);  
        if(m_selectRow>-1)
        {
        	this.setEditValue(false,false);
        }      
    }
    
	/**
	 * 设置编辑值
	 */
    private void setEditValue(boolean isLoad2,boolean isBut)
    {
    	// Outside add mode, copies the selected list row into the mapped fields as both value and
    	// old value. isLoad2 then reloads the full bill, with its rows, from the database. The
    	// form is refilled in read-only mode and made editable again unless viewing; with no form
    	// only m_ctx is refreshed.
    	this.m_isCurRowCanEdit=true;
        Object value=null;
    	String name="";
    	String editField="";
    	EditField field=null;
    	if(null!=m_dataSource&&m_state!=0&&null!=m_model)
    	{
	    	int size=m_model.getFieldCount();
	        m_oldSelectRow=m_selectRow;
	        if(m_selectRow>-1)
	        {
	           for(int i=0;i<size;i++)
	           {
			        name=m_model.getField2(i).getName();
			        editField=m_model.getField2(i).getEditFieldName();
			        value=m_dataSource.getValue(m_selectRow,name);
			        if((editField!=null)&&(editField.equalsIgnoreCase("null")==false)&&
			        		(editField.trim().length()>0))
			        {
			        	field=(EditField)m_billModel.getFieldName(editField);
			        	if(field!=null)
			        	{
				        	field.setValue(value);
				            field.setOldValue(value);
				            this.setDataChecked(field,false);
			        	}
			            
			        }
	           }
	        }
	        else if(m_state==0)
	        {
	        	setDefaultValue(false,true);          	
	        }
    	}
        if(isLoad2&&m_selectRow>-1)
        {
        	loadBillValue(isBut);
        	this.setTotalValue(true);
        }
        if(m_formEdit!=null&&isLoad2)
        {
            m_formEdit.setEditState(false);
            m_formEdit.fillEditValue(this.m_billModel,true);
            if(this.m_state!=3)
            {
                 m_formEdit.setEditState(true);
            }
        }
        if(null==m_formEdit)
        {
        	this.fillEditValue(m_billModel,true);
        }

    }
    
    private Map setEditValueLogic(Map ValueExpress,EditField field)
    {
    	 BillModel formModel=(BillModel)this.getEditModel();
       EditLogicManger.changeEditValue(field.getName(),this.getCtx(),formModel,null,0,ValueExpress,0,field,true);
       return ValueExpress;
    }   
    public void setExCondition(String value)
    {
    	
    }
    public void setExcleFile(File file)
    {
        m_billModel.setExcleFile(file);
    }
    public void setExtendCondition(String value)
    {
    	
    }
    
    public void setFindModel(FindModel value)
    {
    }
    
    public void setFormFileNo(int value)
    {
    	m_billModel.setFormFileNo(value,false);
    }
    
    public void setHaveData(boolean value)
    {
        this.m_haveData=value;
    }
    
	/**
	 * 设置是否需要查询框
	 * @param       aValue            参数
	 */
    public void setHaveFind(boolean aValue)
    {
    	
    	
    }
    
    
	/**
	 * 设置为高级查询的条件,框架为其赋值
	 * @param       aValue            参数
	 */
    public void setIsAdvFind(boolean aValue)
    {
        
    }
    
    private void setItemsLoadState()
    {
    	// Marks every new or changed row as unchanged (3); padding rows keep state 4.
    	int size=this.m_operationVector.size();
    	ListDataRowModel listModel=null;
    	for(int i=0;i<size;i++)
    	{
    		listModel=(ListDataRowModel)	this.m_operationVector.get(i);
    		if(listModel.getState()<3)
    		{
    			listModel.setOperation(3);
    		}
    	}
    }
    
    protected void setItemsUpdate(String name)
    {
    	// Marks the current detail row as changed when the name belongs to a body field; header
    	// fields leave row states alone.
    	Vector fields=m_billModel.getBodyFields();
    	EditField field=null;
    	int size=fields.size();
    	for(int i=0;i<size;i++)
    	{
    		field=(EditField)fields.get(i);
    		if(field.getName().equalsIgnoreCase(name))
    		{
    			this.setOperationState(m_BodyRow,1);
    			break;
    		}
    	}
    }
    
   
	/**
	 * 设置是否正在装入数据
	 * @param  value 是否装入数据
	 */
    public void setLoadData(boolean value)
    {
    	m_isLoadData=value;
    }
    
    public void setMaxNum(int value)
    {
    	this.m_MaxNum=value;
    }
	public void setMoveOut(boolean value)
	{
		m_isMoveOut=value;
	}
	
	public String setMuitSelect(AhTableModel tableModel,int keyValue,String strValue,Map temp,EditField fieldItem,String pageName)
	{
		// For each chosen row, fields with a reference column join the values with commas, so rows
		// giving 3 and 7 end as "3,7". Conditions, form updates and cell writes happen only on the
		// last row, and the method returns the source field's text.
		int size=m_billModel.getFieldCount();
        int lngRefGroup=fieldItem.getlngRefGroup();
        int count=tableModel.getRowCount();
        Object value=null;
        String refFieldName="";
        for(int j=0;j<count;j++)
        {
	        for(int i=0;i<size;i++)
	        {
	            EditField field=m_billModel.getField2(i);
	            if(!((lngRefGroup==field.getlngRefGroup()&&lngRefGroup>0)||
					field.getKeyID()==fieldItem.getKeyID()))
				{
					continue;
				}
	            refFieldName=field.getRefFieldName().trim();
	            if(null!=refFieldName&&refFieldName.length()>0)
	            {   
	                value=tableModel.getValue(j,field.getRefFieldName());
	                if(j==0)
	                {
	                    field.setValue(value);
	                }
	                else
	                {
	                	
	           	        String tempStr=new StringBuffer().append(String.valueOf(field.getValue())).append(",").append(String.valueOf(value)).toString();
	                    field.setValue(tempStr);	
	                }               
	            }
	            else if(EditType.isNumericType(field.getDisplayType()))
	            {
	                field.setValue(new Integer(keyValue)); 	
	            }
	            else
	            {
	            	field.setValue(strValue);	
	            }
	            if(j==count-1)
	            {
		            Misc.setEditConditonLogic(field.getName(),m_ctx,m_billModel,false,pageName,temp);
		            if(field.getFieldLocal()!=0&&null!=m_formEdit)
				    {
		                m_formEdit.setEditValue(field.getName(),field.getValue());
				    }
		            this.editloadBillValue(m_BodyRow,field,field.getValue());
	            }
	        }
        }
        String tempValue="";
        if(null!=fieldItem.getValue())
        {
          tempValue=String.valueOf(fieldItem.getValue());
        }
       return tempValue;
		
	}

    public int setNewAddBody(int value)
    {
    	return value;
    }
    
    public int setNextBody()
    {
    	// Moves to the next real row, or at the end adds a row when adding rows is allowed and the
    	// bill is not in view state. It returns the new row or -1; the move triggers
    	// updateBodyRow.
    	int maxRows=this.getDataMaxRows()-1;
    	boolean isUpdate=false;
    	int temp=-1;
    	if(m_BodyRow<maxRows)
    	{
    		temp=m_BodyRow+1;
    		isUpdate=true;
    	}
    	else if(m_BodyRow>=maxRows&&this.isCanAddRow()&&this.m_state!=3)
    	{
    		this.addBodyRow();
    		temp=m_BodyRow;
    	}    	
    	if(temp>-1)
    	{
    		this.setBodyRow(temp);
    		m_BodyRow=temp;
    	}
    	if(isUpdate)
    	{
    		this.updateBodyRow();
    	}
    	return temp;
    }
    
    public void setNotFreeze(boolean value)
    {
    	
    }
    
    protected void setOPerationCur(int value,boolean isEnd)
	{
		// Only the target row can be flagged current, and with isEnd no row is.
		int size=m_operationVector.size();
		ListDataRowModel listRowModel=null;
		for(int i=0;i<size;i++)
	    {
	      listRowModel=(ListDataRowModel)m_operationVector.get(i);
	      if(i==value)
	      {
	    	  listRowModel.setCur(!isEnd);
	      }
	      else
	      {
			listRowModel.setCur(false);
	      }
	    }
	}
	
    public void setOperationData(Vector value)
    {
    	m_operationVector=value;
    }
    
	/**
	 * 设置指定行的操作状态
	 * @param row 行
	 * @param state 状态
	 */
    public void setOperationState(int row,int state)
    {
       // Out-of-range rows are ignored.
       if(row<0||row>=m_operationVector.size())
    	{
    		return ;
    	}
       ListDataRowModel listModel=(ListDataRowModel)m_operationVector.elementAt(row);
       listModel.setOperation(state);
    }
    
    public void setPoint(Point value)
    {
    	
    }
    
    public void setReportFile()
    {
    	
    }
    
    public void setReportNo(int value)
    {
    	m_billModel.setReportNo(value,false); 
    }
    
    public void setReportUserConnect(boolean value)
    {
        m_billModel.setReportUserConnect(value); 	
    }
    
    public void setRootMenuID(int value)
    {
    	m_idRootMenu=value;
    }
    
    public void setRootSystemID(int value)
    {
    	m_idRootSystem=value;
    }
    
	/**
	 * 设置当前状态
	 * @param  value 状态
	 */
    public void setState(int value)
    {
    	m_state=value;
    }
    
    public void setTable(JTable value)
    {
    	pvTable=value;
    }
    
    private void setTitleValue(int row)
    {
    	// Loads the given detail row into the body fields and m_ctx, then re-evaluates the header
    	// expressions that reference each body field.
    	Vector bodyFields=m_billModel.getBodyFields();
	    int size=bodyFields.size();
	    EditField cureditField=null;
	    Object value=null;
	    String name="";
	    for(int i=0;i<size;i++)
	    {
	    	cureditField=(EditField)m_fields.get(i);
	    	name=cureditField.getName();
	    	value=getValue(row,name);
	    	cureditField.setValue(value);
	    	Env.putValue(this.m_ctx,name,value,cureditField.getDisplayType());
	    }    	
    	size=bodyFields.size();
    	for(int i=0;i<size;i++)
	    {
	    	cureditField=(EditField)m_fields.get(i);
	    	name=cureditField.getName();
	    	setTitleValueExpress2(name,false,null,0,new Vector());
	    }
    }
    
    private void setTitleValueExpress2(String name,boolean isLoad,Map ValueExpress,int count,Vector loops)
    {
    	// Recalculates header fields whose value expression contains "@<name>@" and recurses into
    	// those fields, at most three levels deep. For example, with A feeding B, B feeding C and
    	// C feeding D, a change of A updates B, C and D, but not a field that depends on D.
    	count=count+1;
    	if(count>3)
    	{
    		return;
    	}
    	EditField field=null;
        Vector fields=this.m_billModel.getAllTitleFields();
    	int size=fields.size();
    	Vector expressButton=new Vector(2);
    	String temp="";
    	for(int i=0;i<size;i++)
    	{
    		field=(EditField)fields.get(i);
    		temp="@"+name+"@";
    		loops.add(temp);
    		if(field.getValueExpress().indexOf(temp)>-1)
    		{
    			expressButton.add(field);
    		}
    	}
    	EnvRun EnvItems=new EnvRun(this.getConnName());
        size=expressButton.size();
        String express="";
        for(int i=0;i<size;i++)
        {
            EditField fieldItem=(EditField)expressButton.elementAt(i); 
            express=fieldItem.getValueExpress();
			if(express.trim().length()>0)
			{
			    EnvItem item=new EnvItem(fieldItem,false);
                item.setName(fieldItem.getName());
                String expressValue=Env.getExpress(express,m_ctx,fieldItem.getVisit());
                if(expressValue.trim().length()>0)
			    {
			      item.setExpress(expressValue);
				  EnvItems.addField(item);	
			    }                
			}
        }
        EnvItems.runValue();
        size=EnvItems.getSize();
        Object value=null;
        String keName="";
        for(int i=0;i<size;i++)
	    {
	      EnvItem item=EnvItems.getField(i);
	      field=(EditField)item.getMyObject();
	      value=item.getValue();	     
	      if(value!=null)
	      {
	    	 if(EditType.isBoolean(field.getDisplayType()))
	         {
	            value=new Boolean(DBUtil.getBoolean(value.toString()));
	         }
	      	  // During loads only fields without a database column take the computed value, so
	      	  // stored header values are kept.
	      	  if(isLoad)
	      	  {
	      	    if(field.getEditColumName().trim().length()==0)
	      	    {
	      	       field.setValue(value);
	      	    }
	      	  }
	          else
	          {		        
	            field.setValue(value);
	          }
	        if(null!=ValueExpress)
	        {
	        	String retValue=EditType.getNumberFormat(field.getDisplayType() ,field.getValue(),field.getFormat());
	        	String returnValue= "value"+"@#$"+retValue;
	        	keName="TITLE."+field.getName();                 
                ValueExpress.put(keName,returnValue);
	        }
	        if(m_formEdit!=null)
            {
	        	if(field!=null)
	        	{
	               m_formEdit.setEditValue(field.getName(),field.getValue());
	        	}
            }
	        Env.putValue(m_ctx,field.getName(), field.getValue(),field.getDisplayType()); 
	        temp="@"+field.getName()+"@";     	      
	    	if(loops.contains(temp)==false)
	    	{
	    	  setTitleValueExpress2(field.getName(),isLoad,ValueExpress,count,loops);
	    	}
	      }
	    }
        expressButton=null;
        EnvItems=null;
    }
    
    public void setToolbarID(int value)
	{
		
	}
    
    public void setToolbarModel(ToolBarModel value)
    {
    	m_toolbarModel=value;
    }
    
    public void setTotalCtx(Properties ctx)
    {
    	 // Publishes each column's total as "TOTAL.<name>" and re-runs the expressions that use
    	 // those values, then refreshes the form.
    	 int size=this.getFields().size();
    	 Vector contexts=new Vector(2);
         for(int i=0;i<size;i++)
         {
             String name=getFieldModel(i).getName();
             Object value=this.getTotalModel().getValue(0,name);
             if(null!=value)
             {
            	 String temp="TOTAL."+name;
            	 Env.putValue(ctx,temp,value,getFieldModel(i).getDisplayType());
            	 contexts.add(temp);
             }
         }
         EditLogicManger.changeEditValue(contexts,this.getCtx(),m_billModel,null,0,null,0,null,new Vector(2));
         if(null!=m_formEdit)
         {
             m_formEdit.fillEditValue(m_billModel,false);	 
         }
    }
    
    private void setTotalCtx2(boolean isLoad,Map ValueExpress,String name2)
    {
    	 // The pass with i at -1 handles name2 itself; the keys are read before the loop, so the
    	 // "TOTAL." entries added inside it are not visited again.
    	 Object[] objs= ValueExpress.keySet().toArray();
    	 int size=objs.length;
    	 IDataSourceField field=null;
    	 Object value=null;
    	 String name="";
         for(int i=-1;i<size;i++)
         {
        	name=name2;
         	if(i>-1)
         	{
         		 name=(String)objs[i];   
         	}
        	value=this.getTotalModel().getValue(0,name);
            if(value!=null)
            {
           	     String temp="TOTAL."+name;
           	     field=getFieldModel(name);
                 String retValue=EditType.getNumberFormat(field.getDisplayType() ,value,field.getFormat());
	             String returnValue= "value"+"@#$"+retValue;
	             ValueExpress.put(temp,returnValue);
                 Env.putValue(m_ctx,temp,value,field.getDisplayType());
                 setTitleValueExpress2(temp,isLoad,ValueExpress,0,new Vector());
            }
         }
         objs=null;
    }
    
    public void setTotalValue(boolean isLoad)
    {
        // Returns without touching totals when there are no rows at all. Otherwise it clears each
        // total cell and folds the real rows through getTotalValue, passing 1-based row numbers,
        // into row 0 of the total model, then publishes the results to m_ctx.
        Vector dataVector2=this.getDataSourceVector();
        Vector totalCols=this.getTotalCol();
        Vector totalRow=null;
        if(dataVector2==null||dataVector2.size()==0)
        {
        	return;
        }
        int col=0;
        valueExpressObject item=null;
        int size=totalCols.size();
        int rowcount=this.getDataMaxRows();
        IDataSourceField field=null;
        for(int i=0;i<size;i++)
        {
        	item=(valueExpressObject)totalCols.get(i);
        	col=item.getCol();
        	this.getTotalModel().setValueAt(null,0,col);
        }
        if(size>0&&rowcount>0)
    	{
    		totalRow=new Vector(10);
        	int count=this.getFields().size();
        	for(int k=0;k<count;k++)
        	{
        	     totalRow.add(null);
        	}
           	for(int i=0;i<size;i++)
            {
        		item=(valueExpressObject)totalCols.get(i);
        	    col=item.getCol();
        	    field=getFieldModel(col);
        	    Object value=null;
        	    Vector rows=null;
        	    for(int j=0;j<rowcount;j++)
        	    {
        	    	 if(j<dataVector2.size())
        	    	 {
		        	   rows=(Vector)dataVector2.get(j);
		        	   value=getTotalValue(totalRow.get(col),rows.get(col),field,new Integer(j+1),false);
		        	   totalRow.set(col,value);
        	    	 }
        	    	 
        	    }
        	    this.getTotalModel().setValueAt(value,0,col);
            }
    	}  	
        this.getTotalModel().fireTableDataChanged();
        setTotalCtx(m_ctx);   
    }
    
    public void setUpdateCol(String value)
    {
    	// Blank or "null" input is ignored, so the previous column stays set.
    	if(value!=null&&value.trim().length()>0&&
    			(value.equalsIgnoreCase("null")==false))
    	{
    	   m_updateCol=value;
    	}
    }
    /**
     * 将关联字段组的值从选择行复制到指定行
     * @param col 修改的列号
     * @param row 目标行号
     * @param selectRow 选择行号
     */
    private void setUpdateLnkValue(int col,int row,int selectRow)
	{
		// With a selection column present the view column is one higher, so it is shifted down to
		// find the field and back up to write. Every field of the same reference group is copied
		// from selectRow to row.
		if(this.isHaveSelect())
		{
			col=col-1;
		}
    	String editFieldName=((EditField)this.getField(col)).getName();
	    
    	int lngRefGroup=m_billModel.getField(editFieldName).getlngRefGroup();
	    if(lngRefGroup==0)
	    {
	    	return;
	    }    
	    Object value=null;
	    Vector bodyFields=m_billModel.getBodyFields();
	    int size=bodyFields.size();
        EditField field=null;
        for(int i=0;i<size;i++)
	    {
            field=(EditField)bodyFields.get(i);
            if(field.getlngRefGroup()!=lngRefGroup)
            {
            	continue;
            }
    		int count=this.getFields().size();
    		int rowcol=0;
    		for(rowcol=0;rowcol<count;rowcol++)
    		{
    			EditField listField=(EditField)this.getField(rowcol);
                if((null!=listField.getName())&&listField.getName().equalsIgnoreCase(field.getName()))
                {
                	break;
                }
    		}  
    		if(rowcol<0||rowcol>=count)
    		{
    			continue;
    		}
    		if(this.isHaveSelect())
    		{
    			rowcol=rowcol+1;
    		}
    		value=this.getValueAt(selectRow,rowcol);
    		m_isRefLoad=true;
    		super.setValueAt(value,row,rowcol);
	    }   
	}
    public void setUpdateValue(String value)
    {
    	if(value!=null&&value.trim().length()>0&&
    			(value.equalsIgnoreCase("null")==false))
    	{
           m_updateValue=value;
    	}
    }
    
    public void setUpperCode(String code)
    {
    	
    }
    /**
     * 设置编辑域值
     * @param row 加载数据的表行数
     * @param fieldName 字段名
     */
    public void setValueAt(Object value,int row,String fieldName)
    {
    	// Unknown names are printed and ignored; detail fields go to the cell of the given row and
    	// header fields to the form.
    	EditField field=m_billModel.getField(fieldName);
    	if(field==null)
    	{
    		String temp=fieldName+BundleData.getString("设置不正确!");
    		System.out.println(temp);
    		return;
    	}
    	field.setValue(value);
    	if(field!=null&&field.getFieldLocal()==0)
        {
    	    super.setValueAt(value,row,fieldName);
        }        
        else if(null!=m_formEdit)
	    {
		    m_formEdit.setEditValue(fieldName,value);
	    }
     }
    
    protected void setValueExpress(Vector colExpress,int row,boolean isLoad)
    {
    	// Each expression is upper-cased, and "@NAME@" tokens are replaced with field text, dates
    	// as "yyyy-MM-dd HH:mm:ss". The result is expanded and evaluated as arithmetic:
    	// "@QTY@*@PRICE@" with 3 and 2.5 becomes "3*2.5", giving 7.5. Upper-casing repeats for
    	// each field, so substituted text is upper-cased as well.
    	Object value=null;
    	String tempValue="";
    	EditField field=null;
    	Vector allFields=null;
    	int size=0;
    	String fieldName="";
    	SimpleDateFormat dataFormat=null;
    	FieldModel colField=null;
    	int col;
    	EditField fieldItem=null;
    	
    	
    	int count=colExpress.size();
    	allFields=m_billModel.getFields();
        size=allFields.size();
    	for(int k=0;k<count;k++)
    	{
    		valueExpressObject item=(valueExpressObject)colExpress.elementAt(k);
	        col=item.getCol();
	        String oldexpress=item.getValueExpress();
	        String express=oldexpress;
	        express=express.toUpperCase();
	  	    for(int i=0;i<size;i++)
	        {
	      	     field=(EditField)allFields.get(i);     
	             fieldName="@"+field.getName()+"@";
	             value=field.getValue();
	             tempValue="";
	             if(value instanceof Date)
	             {
	                dataFormat =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ) ;
	      		    tempValue=dataFormat.format((Date)value);
	      		    dataFormat=null;
	             }
	             else if(EditType.isBoolean(field.getDisplayType()))
	             {
	               if(value instanceof String)
	               {
	      			   tempValue=String.valueOf(value);
	      		   }
	      		   else
	      		   {
	      		      tempValue=DBUtil.getStringBoolean((Boolean)value);
	      		   }
	             }
	             else
	             {
	      		   tempValue=String.valueOf(value).trim();
	      		}           
	             express=express.toUpperCase();
	             if(express.indexOf(fieldName)>-1)
	             {
	      		      express=express.replace(fieldName.toUpperCase(),tempValue);
	             }
	  	    }       
		    express=SystemEnv.getMySystemEnv(m_billModel.getVisit()).getExpress(express);
	        Object exprValue=MinDBUtil.exeArithmeticExpress(express,item.isInt(),this.getConnName());   
		    if(null!=item.getField())
		    {
		      fieldItem=(EditField)item.getField();
		      // A null result for a string target becomes a single space.
		      if(EditType.isString(fieldItem.getDisplayType())&&(null==exprValue||exprValue.toString().equalsIgnoreCase("null")))
		      {
		        exprValue=" ";
		      }
		    }
		    // A result for column 0 is never written into the table; other columns get the value,
		    // notify listeners and, outside loads, trigger the expressions that depend on that
		    // column unless it is already in the chain.
		    if(col>0)
            {
		        colField=this.getFieldModel(col);
		        if(EditType.isBoolean(colField.getDisplayType()))
                {
				  exprValue=new Boolean(DBUtil.getBoolean(exprValue.toString()));
                }
	    	    colField.setValue(exprValue);  
	    	    fillValueToForm(colField.getName(),exprValue);
	    	    super.setValueAt(exprValue,row,col);   
	    	   
	    	    if(row>=0)
			    fireTableCellUpdated(row,col);
	    	    String tempName=this.getFieldModel(col).getName();
		        if(m_expressfields.contains(tempName)==false&&isLoad==false)
		        {
		    	    setValueExpress(m_BodyRow,tempName,false);
		        }
	    }
		    if(null!=item.getField())
            {
              fieldItem=(EditField)item.getField();	
              fieldItem.setValue(exprValue);     
	          if(fieldItem.getFieldLocal()!=0&&this.m_formEdit!=null)
	          {
	        	  m_formEdit.setEditValue(fieldItem.getName(),fieldItem.getValue());
	          }
            }
            exprValue=null;
    	}    	
    } 
    public void setValueExpress(int row,String name,boolean isLoad)
	{  
		// Loads the row into the fields first when it is not the current one, and records the name
		// in m_expressfields so a chain of expressions cannot loop back to it.
		if(m_BodyRow!=row)
		{
		    this.fillBodyValue2(row);//需要将子表的值填写到相应的字段上去，以便运算本逻辑
		}    
	    Vector colExpress=getValueCol(name);//获取映射运算集
	    int count=colExpress.size();
    	if(count==0)//如果无运算，则返回
    	{
            return;		
    	}
    	if(m_expressfields.contains(name)==false)
    	{
    		m_expressfields.add(name);
    	}
	    setValueExpress(colExpress,row,isLoad);
	 }
    
    public void setViewState()
    {
    	this.m_state=3;
    }
    
    public void setVisit(IVisit value)
    {
    	
    }  
    public void setWeb()
    {
    	// For body-edit or batch-shown bills, marks every field as web-editable; other bills are
    	// left unchanged.
    	m_isWeb=true;
    	boolean isBodyEdit=this.m_billModel.getBillType()==ModelConstant.BILLTYPE_BODY;
    	if(this.m_billModel.isBatchShow())
    	{
    		isBodyEdit=true;
    	}
    	if(isBodyEdit==false)
    	{
    		return;
    	}
    	Vector fields=this.getFields();
    	EditField field=null;
    	int size=fields.size();
    	for(int i=0;i<size;i++)
    	{
    		field=(EditField)fields.get(i);
    		field.setWebEdit(true);
    	}
    	
    }
    
	/**
	 * 子表点击选择行
	 * @param body 子表行
	 */
    public void updateBodyRow(int body)
    {
    	
    }
    
    public void updateBodyRow()
    {
    	
    }
    
    public void updateData() throws ControlException
    {
    	// A null or "0" key means add, anything else modify. The bill is locked, and a lock
    	// failure propagates before the header check entries are registered.
    	Object value=m_billModel.getKeyField().getValue();
        if(value==null||value.toString().equalsIgnoreCase("0"))
        {
            this.m_state=0;
        }
        else
        {
            this.m_state=1;
        }
        if(null!=m_formEdit)
        {
            m_formEdit.setEditState(true);	
        }
         this.lockBill(true);
         this.addCheckRow(m_titleRow, true);
         fillEditValue(m_billModel,true);
         m_ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
     }
	/**
	 * 批量更新选择行的数据
	 * @param  name 字段名
	 * @param  objValue Object类
	 */
    public void updateSelectRows(String name,Object objValue)
    {
    	
    }
    
   /**
   	 * 批量更新选择行的数据
   	 * @param  col 字段列号
   	 * @param  objValue Object类
   	 */
       private void updateSelectRows(int col,Object objValue,int selectRow)
       {
    	// Writes the value into the column for each real row from selectRow down, copies the
    	// linked reference fields, recomputes the row and marks it as changed; totals are
    	// recomputed once at the end.
    	int size=this.getDataMaxRows();
    	if(col<0)
    	{
    		return;
    	}
    	for(int i=selectRow;i<size;i++)
    	{
    	  super.setValueAt(objValue,i,col);
    	  this.setUpdateLnkValue(col,i,selectRow);
    	  setValueExpress(i);
    	  setOperationState(i,1);
    	  fireTableRowsUpdated(i,i);
    	}
    	setTotalValue(false);
       }
    public void vetoableChange(
        PropertyChangeEvent e)
        throws  PropertyVetoException
    {
        // The property name is the field name; string values are trimmed. Lookup values supply a
        // key ID and display text to fill the reference group, and any other value is set
        // directly. The field is then unchecked, change detection runs unless in view state, and
        // the form shows the new value; no change is ever vetoed.
        String editField=e.getPropertyName();
        EditField fieldTemp=this.m_billModel.getField(editField);
        if(!m_fieldName.equalsIgnoreCase(editField))
        {
            m_fieldName=e.getPropertyName();
            
        }
        Object value=e.getNewValue();
        if(value instanceof String)
        {
        	value=String.valueOf(value).trim();
        }
        setItemsUpdate(editField);//设置该字段变更后该行的状态变更为修改
        if(null!=value && value instanceof ILookupModel)
        {
        	AhTableModel tempModel=null;
        	String strValue="";
        	int idkey=0;
        	if(value instanceof DataRowModel)
        	{
        		strValue=((DataRowModel)value).toString();
        	    idkey=((DataRowModel)value).getKeyID();
        	}
        	if(value instanceof AhTableModel)
        	{
        		DataRowModel dataRow=((AhTableModel)value).changeDataRowModel(0);
        		strValue=dataRow.toString();
        		idkey=dataRow.getKeyID();
        	}
            tempModel=((ILookupModel)value).getTableModel();
    		this.setDataValue(tempModel,idkey,strValue,null,fieldTemp," ");
            if(m_billModel.getBillType()==ModelConstant.BILLTYPE_NO||fieldTemp.getFieldLocal()!=0)
    		{
    			if(this.m_isLoad2==false)
    			{
    				m_formEdit.fillEditValue(this.m_billModel,false);
    			}
    		}
        }
        else
        {
            fieldTemp.setValue(value);
        }
        this.setDataChecked(fieldTemp,false);
        if(m_state!=3)
        {
        	checkFieldValueChang();
        }
        if(null!=m_formEdit)
	    {
		    m_formEdit.setEditValue(fieldTemp.getName(),fieldTemp.getValue());
	    }
    }
    
    
    /**
     * One grouping field's name and its value in a row, built by getCheckGroups.
     */
    class keyValue
    {
    	private String m_name="";
    	private Object m_value="";
    	
    	public keyValue(String name,Object value)
    	{
    		m_name=name;
    		m_value=value;
    	}
    	public String getName()
    	{
    		return m_name;
    	}
    	
    	public Object getValue()
    	{
    		return m_value;
    	}
    }
    
    /**
     * The name/value pairs of one group, together with the summed total that checkGroupData
     * publishes for it.
     */
    class keyValueMap
    {
    	private Vector m_keyNames=null;
    	private Object m_value="";
    	
    	public keyValueMap(Vector names,Object value)
    	{
    		m_keyNames=names;
    		m_value=value;
    	}
    	public Vector getName()
    	{
    		return m_keyNames;
    	}
    	
    	public Object getValue()
    	{
    		return m_value;
    	}
    }    
}
