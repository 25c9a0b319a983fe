/*
 * Holds one process definition: a command run as a stored procedure, a command line or a URL, its
 * parameter fields, and an optional link to a follow-up list, report, bill or process. A model is
 * built in one of three ways: by key, by copying a cached model or loading from ProcessDB; from
 * row values through initProcess; or blank with placeholder name and title. Parameter fields live
 * in the inherited field vector; getDosCommand fills #name# placeholders in the command from their
 * values, and initDosPara creates fields from those placeholders. getRefActionModel builds the
 * follow-up action once and caches it, and setNextRefID and setLnkType reset it. saveItem checks
 * the name and title, lays out the fields and saves each one.
 */
package com.braleria.model.process;

import com.braleria.DB.baseDB.ProcessDB;
import com.braleria.DB.utilDB.AOperationDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.editModel.ProcessOperation;
import com.braleria.model.extOther.IRefActionModel;
import com.braleria.model.extOther.RefActionModel;
import com.braleria.model.extOther.RefActionModels;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITypeItem;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.SimpleItem;
import com.braleria.model.report.reportModel;

import java.io.File;
import java.util.Vector;

/**
 * <p>
 * Title: 处理功能过程信息
 * </p>
 * 
 * <p>
 * Description:描述从处理功能过程信息表中加载数据后，保存当前处理功能过程信息，这些信息包括处理功能对应的字段、处理功能后续相关操作信息
 * ，各种跳转功能所对应的操作类型，执行处理跳转前的信息，各种跳转标题显示信息等。
 * </p>
 */

public class ProcessMode extends FormModel implements ITypeItem,
		IRefActionModel {
	/**
	 * 0: 过程处理 1: 执行一行命令行 2: 跳到相应Url
	 */
	public static final int TYPE_PROCESS = 0;
	/**
	 * Values of m_typeProcess; getDosCommand upper-cases the command for every type except
	 * TYPE_HREF.
	 */
	public static final int TYPE_CMD = 1;
	public static final int TYPE_HREF = 2;
	/**
	 * 列表 报表 内容表 处理功能 字段FormType值，表明是哪个类型对象
	 */
	public static final int LIST = 1; // 列表
	/**
	 * Values of m_lnkType, matched in getRefActionModel; getRefTypes offers the same numbers 1 to
	 * 4 as choices.
	 */
	public static final int REPORT = 2; // 报表
	public static final int BILL = 3; // 内容表
	public static final int PROCESS = 4; // 处理
	/**
	 * Command text that may hold #name# placeholders; getProcessCommand returns " " when this is
	 * null or blank.
	 */
	private String m_processCommand;
	private boolean m_isCanShow;
	private boolean m_isShow;
	private boolean m_isHaveValueEnable;
	/**
	 * Id of the follow-up object; m_lnkType gives its kind and m_idSystemNext its system.
	 */
	private int m_idNextRef;
	private String m_NextRefTitle;
	private int m_lnkType;
	private boolean m_isBeforeShow;
	private String m_beforeMessage;
	private String m_massage;
	private int m_idSystem;
	private int m_idSystemNext;
	/**
	 * Built once by getRefActionModel; setNextRefID drops it so the next call rebuilds it.
	 */
	private RefActionModel refActionModel = null;
	private Vector m_refTypes = null;
	private Vector m_TypeProcesss = null;
	/**
	 * Built once by getProcessFieldModel and given this model's field vector.
	 */
	private ProcessFieldModel ProcessFieldModel = null;
	private ProcessOperation m_processOperation = null;
	private int m_typeProcess = TYPE_PROCESS;
	/**
	 * Set from AOperationDB.saveProcessLog when the model is copied from the cache.
	 */
	private int m_lngClickCount;
	private boolean m_isLock = false;

	/**
	 * Key, system and visit must be set before cloneMeObject, because the cache lookup and the log
	 * call use them. When nothing is cached, the header comes from ProcessDB and the fields are
	 * then reloaded.
	 */
	public ProcessMode(int idkey, int idSystem, IVisit visit) {
		m_processCommand = " ";
		m_isCanShow = true;
		m_isShow = true;
		m_isHaveValueEnable = true;

		m_idNextRef = 0;
		m_NextRefTitle = "";

		m_isBeforeShow = false;
		m_beforeMessage = " ";
		m_massage = " ";
		m_idSystem = 0;
		m_idSystemNext = 0;
		setKeyID(idkey);
		setSystemID(idSystem);
		setVisit(visit);
		boolean isTrue = this.cloneMeObject();
		if (!isTrue) {
			ProcessDB.initProcessModel(this);
			this.initField(true);
			this.setExpressNeed();
		}

	}

	/**
	 * Starts from the same defaults as the other constructors, then initProcess overwrites them
	 * with the given row values.
	 */
	public ProcessMode(int idkey, String Name, String title, int idType,
			String typeCode, int typeProcess, String processCommand,
			String Memo, boolean isShow, boolean isCanShow,
			boolean isHaveValueEnable, int idNextRef, String NextRefTitle,
			int lnkType, String massage, boolean isBeforeShow,
			String beforeMessage, int idSystem, int idSystemNext,
			boolean isLock, int idConn, String content) {
		m_processCommand = " ";
		m_isCanShow = true;
		m_isShow = true;
		m_isHaveValueEnable = true;

		m_idNextRef = 0;
		m_NextRefTitle = "";

		m_isBeforeShow = false;
		m_beforeMessage = " ";
		m_massage = " ";
		m_idSystem = 0;
		m_idSystemNext = 0;
		initProcess(idkey, Name, title, idType, typeCode, typeProcess,
				processCommand, Memo, isShow, isCanShow, isHaveValueEnable,
				idNextRef, NextRefTitle, lnkType, massage, isBeforeShow,
				beforeMessage, idSystem, idSystemNext, isLock, idConn, content);
	}

	/**
	 * The placeholder name and title are what checkNameTitle rejects, so a blank model can't be
	 * saved through saveItem until both are changed.
	 */
	public ProcessMode() {
		m_processCommand = " ";
		m_isCanShow = true;
		m_isShow = true;
		m_isHaveValueEnable = true;

		m_idNextRef = 0;
		m_NextRefTitle = "";

		m_isBeforeShow = false;
		m_beforeMessage = " ";
		m_massage = " ";
		m_idSystem = 0;
		m_idSystemNext = 0;
		strName = "Pro_";
		strTitle = "处理_";
	}

	/**
	 * 添加过程操作参数
	 * 
	 * @param lngPara
	 *            int
	 * @param typeField
	 *            int
	 */
	public void InsertProcedurePara(int lngPara, int typeField,
			String paraName, int InOutType) {
		// The parameter name serves as name, title and field name. The field is appended, so list
		// order follows call order, and its parent is this model's key.
		ProcessField field = new ProcessField();
		field.setLngPara(lngPara);
		field.setDisplayType(typeField);
		field.setName(paraName);
		field.setInOutType(InOutType);
		field.setSystemID(getSystemID());
		field.setTitle(paraName);
		field.setField(paraName);

		field.setParentID(this.getKeyID());
		this.getFields().add(field);
	}

	/**
	 * Throws code 2000 while the name or title still equals its placeholder; the test ignores
	 * case, so "PRO_" is rejected too.
	 */
	protected void checkNameTitle() throws SQLStatementException {
		if (this.getTitle().equalsIgnoreCase("处理_"))
			throw new SQLStatementException(
					BundleData.getSetString("请输入本处理的标题"), 2000);
		if (this.getName().equalsIgnoreCase("Pro_"))
			throw new SQLStatementException(BundleData
					.getSetString("请输入本处理的名称，应只用字母不用汉字"), 2000);
	}

	/**
	 * The database rows are cleared first. If that throws, the in-memory list is left as it was
	 * and the error is only logged.
	 */
	public void clearAllField() {
		try {
			int idkey = this.getKeyID();
			ProcessDB.clearField(idkey, getSystemID());
			this.getFields().clear();
		} catch (SQLStatementException ex) {
			Log.error("clearAllField", ex);
		}
	}

	/**
	 * Each field is copied with cloneMe and rebound to this model's visit, so edits don't reach
	 * the cached model's field objects.
	 */
	private void cloneFields(ProcessMode oldModel) {
		int size = oldModel.getFields().size();
		for (int i = 0; i < size; i++) {
			ProcessField oldField = oldModel.getFieldNew(i);
			ProcessField newField = oldField.cloneMe();
			newField.setVisit(getVisit());
			this.getFields().add(newField);
		}
	}

	/**
	 * Returns false when ModelManage has no model for this system and key. Otherwise it logs the
	 * use and copies every attribute and field. setLnkType runs before m_idNextRef and the next
	 * title are assigned, because a change of link type clears both.
	 */
	private boolean cloneMeObject() {
		ProcessMode oldModel = ModelManage.getProcessMode(getSystemID(),
				this.getKeyID());
		if (oldModel == null) {
			System.out.println("----ProcessModel=null --idSystem="
					+ getSystemID() + "---idkey=" + getKeyID());
			return false;
		}
		m_lngClickCount = AOperationDB.saveProcessLog(getSystemID(),
				this.getKeyID(), getVisit());

		// 以下初始化参数
		this.setConnID(oldModel.getConnID());
		m_isLock = oldModel.m_isLock;
		this.setSystemIDNext(oldModel.m_idSystemNext);
		this.setSystemID(oldModel.m_idSystem);
		this.setBeforeShow(oldModel.m_isBeforeShow);
		this.setBeforeMessage(oldModel.m_beforeMessage);
		this.setLnkType(oldModel.m_lnkType);
		this.setMessage(oldModel.getMessage());
		this.m_idNextRef = oldModel.m_idNextRef;
		this.setNextRefTitle(oldModel.m_NextRefTitle);
		this.m_isCanShow = oldModel.m_isCanShow;
		this.setHaveValueEnable(oldModel.m_isHaveValueEnable);
		this.setShow(oldModel.m_isShow);
		this.setKeyID(oldModel.getKeyID());
		this.setName(oldModel.getName());
		this.setTitle(oldModel.getTitle());
		this.setParentID(oldModel.getParentID());
		this.setTypeCode(oldModel.getTypeCode());
		this.setTypeProcess(oldModel.m_typeProcess);
		this.setProcessCommnad(oldModel.m_processCommand);
		this.setMemo(oldModel.getMemo());
		// 以下clone 字段
		this.cloneFields(oldModel);
		return true;
	}

	/**
	 * Splits the trimmed text on "###" and passes each segment to explainField, e.g. "a###b###c"
	 * gives "a", "b", then "c". Null or blank content is ignored.
	 */
	protected void explainContent(String content) {
		if ((content == null) || (content.trim().length() == 0))
			return;
		String split = "###";
		String content1 = content.trim();
		String segment = null;

		// The test is "> 0", not ">= 0": text that starts with "###" skips the loop and goes to
		// explainField whole.
		while (content1.indexOf(split) > 0) {
			int p1 = content1.indexOf(split);
			segment = content1.substring(0, p1);
			content1 = content1.substring(p1 + split.length());
			this.explainField(segment);
		}
		this.explainField(content1);
		return;

	}

	private void explainField(String segment) {
		if (segment.startsWith("fileName=")) {

		} else if (segment.startsWith("createor=")) {

		}

	}

	/**
	 * Drops the references to the lazily built helpers before the superclass finalizer runs.
	 */
	protected void finalize() throws Throwable {
		refActionModel = null;
		m_refTypes = null;
		m_TypeProcesss = null;
		ProcessFieldModel = null;
		m_processOperation = null;
		super.finalize();
	}

	/**
	 * Null or blank is returned as a single space, the same convention as getMessage and
	 * getProcessCommand.
	 */
	public String getBeforeMessage() {
		if ((null == m_beforeMessage) || (m_beforeMessage.trim().length() == 0))
			return " ";
		return m_beforeMessage;
	}

	public int getClickCount() {
		return m_lngClickCount;
	}

	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";
		return content.toString();
	}

	/**
	 * Each #name# placeholder is replaced with the value of the field of that name. Except for
	 * HREF, the command is upper-cased first, so names are looked up in upper case while the
	 * values put in keep their case. Example: CMD "run #a# #b#", with fields A=5 and B=x, becomes
	 * "RUN #A# #B#" and then "RUN 5 x".
	 */
	public String getDosCommand() {
		String express = this.getProcessCommand().trim();
		if (this.getTypeProcess() != TYPE_HREF) {
			express = express.trim().toUpperCase();
		}
		String returnValue = express;
		String tempValue;
		String placeholder;
		// With no '#', the command comes back only trimmed, or also upper-cased.
		int index = express.indexOf("#");
		if (index < 0)
			return returnValue;
		String paraExpress = express.trim();
		paraExpress = paraExpress.substring(index);
		int count = 0;
		while (paraExpress.length() > 0) {
			// Each pass takes the text between the next two '#' signs as a name; a lone '#' with
			// no closing '#' ends the loop.
			index = paraExpress.indexOf("#");
			int index2 = paraExpress.indexOf("#", index + 1);
			String para = "";
			if (index2 > 0) {
				para = paraExpress.substring(index + 1, index2);
				paraExpress = paraExpress.substring(index2 + 1);
				EditField field = null;
				field = this.getField(para);
				tempValue = field.getValue().toString();
				placeholder = "#" + para + "#";

				// replace swaps every occurrence, so a placeholder used twice is filled on its
				// first match.
				returnValue = returnValue.replace(placeholder, tempValue);
			} else {
				paraExpress = "";
			}
			// At most 20 passes, so placeholders after the twentieth are left in the text.
			++count;
			if (count > 20)
				break;

		}
		return returnValue;
	}

	/**
	 * This model has no edit, list or name link of its own, so these return fixed 0 or "".
	 */
	public int getEditID() {
		return 0;
	}

	public String getEditName() {
		return "";
	}

	/**
	 * Built once, with false as its flag, and reused on later calls.
	 */
	public ProcessOperation getEditOperation() {
		if (null == m_processOperation) {
			m_processOperation = new ProcessOperation(this, false);
		}
		return m_processOperation;
	}

	/**
	 * Linear search by key; field is reset on each miss, so the result is null when no key matches
	 * and the first match otherwise.
	 */
	public ProcessField getFieldID(int id) {
		int size = this.getFields().size();
		ProcessField field = null;
		for (int i = 0; i < size; i++) {
			field = (ProcessField) this.getFields().get(i);
			if (field.getKeyID() == id)
				break;
			field = null;
		}
		return field;
	}

	/**
	 * A negative index gives null; an index at or beyond the size throws from Vector.get.
	 */
	public ProcessField getFieldNew(int index) {
		if (index < 0)
			return null;
		return (ProcessField) this.getFields().get(index);
	}

	/**
	 * Returns the first OUT field in list order, or null if there is none.
	 */
	public ProcessField getFieldOutID() {
		int size = this.getFields().size();
		ProcessField field = null;
		for (int i = 0; i < size; i++) {
			field = (ProcessField) this.getFields().get(i);
			if (field.getInOutType() == DataSourceConstant.INOUTTYPE_OUT)
				break;
			field = null;
		}
		return field;
	}

	/**
	 * The cached file is looked up again when it is unset or no longer exists on disk.
	 */
	public File getFormFile() {
		if ((null == fileFrom) || (!fileFrom.exists())) {
			fileFrom = AhDesignFileModel.getDesignFileModel()
					.getProcessFormXmlFile(this.getKeyID(), this.getSystemID());
		}
		return fileFrom;
	}

	public int getListID() {
		return 0;
	}

	public int getLnkType() {
		return m_lnkType;
	}

	public String getMessage() {
		if ((null == m_massage) || (m_massage.trim().length() == 0))
			return " ";
		return m_massage;
	}

	public int getNextRefID() {
		return m_idNextRef;
	}

	public String getNextRefTitle() {
		return m_NextRefTitle;
	}

	/**
	 * Collects every OUT field, in list order; getOutFields returns an empty vector when there are
	 * none.
	 */
	public Vector getOutFields() {
		int size = this.getFields().size();
		Vector rows = new Vector(2);
		ProcessField item = null;
		for (int i = 0; i < size; i++) {
			item = (ProcessField) this.getField2(i);
			if (item.getInOutType() == DataSourceConstant.INOUTTYPE_OUT)
				rows.add(item);
		}

		return rows;
	}

	/**
	 * Counts procedure parameters, which are the fields whose lngPara is positive;
	 * InsertProcedurePara numbers them from 1.
	 */
	public int getParas() {
		Vector fields = this.getFields();
		int size = fields.size();
		ProcessField item = null;
		int count = 0;
		for (int i = 0; i < size; i++) {
			item = (ProcessField) fields.get(i);
			if (item.getLngPara() > 0)
				++count;
		}
		return count;
	}

	public String getProcessCommand() {
		if ((null == m_processCommand) || (m_processCommand.trim().length() == 0))
			return " ";
		return m_processCommand;
	}

	public ProcessFieldModel getProcessFieldModel() {
		if (ProcessFieldModel == null) {
			ProcessFieldModel = new ProcessFieldModel(this.getKeyID(), this
					.getSystemID());
			ProcessFieldModel.setFields(this.getFields());
		}
		return ProcessFieldModel;
	}

	/**
	 * All four targets are zeroed, and only the one that matches m_lnkType is set. For LIST and
	 * REPORT, the target model is built to read its find id; BILL and PROCESS set no find id. A
	 * link type outside 1 to 4 sets no target and no destination system. Example: link type 2 with
	 * next ref 15 gives report target 15 and the rest 0.
	 */
	public RefActionModel getRefActionModel() {
		if (null == refActionModel) {
			refActionModel = new RefActionModel();
			refActionModel.setSystemID(getSystemID());
			refActionModel.loadProcessAction(this.getKeyID());
			refActionModel.setListTargetID(0);
			refActionModel.setReportTarget(0);
			refActionModel.setBillTargetID(0);
			refActionModel.setProcessTarget(0);

			if (this.m_lnkType == ProcessMode.LIST) {
				refActionModel.setListTargetID(this.m_idNextRef);
				AListModel model = new AListModel(m_idNextRef, m_idSystemNext,
						getVisit());
				refActionModel.setTargetFindID(model.getFindID());

				refActionModel.setSystemIDTo(this.m_idSystemNext);
			} else if (this.m_lnkType == ProcessMode.REPORT) {
				refActionModel.setReportTarget(this.m_idNextRef);
				reportModel model = new reportModel(m_idNextRef,
						m_idSystemNext, getVisit());
				refActionModel.setTargetFindID(model.getFindID());

				refActionModel.setSystemIDTo(this.m_idSystemNext);
			} else if (this.m_lnkType == ProcessMode.BILL) {
				refActionModel.setBillTargetID(this.m_idNextRef);

				refActionModel.setSystemIDTo(this.m_idSystemNext);
			} else if (this.m_lnkType == ProcessMode.PROCESS) {
				refActionModel.setProcessTarget(this.m_idNextRef);
				refActionModel.setSystemIDTo(this.m_idSystemNext);
			}
			refActionModel.setTitle(this.getTitle());
			refActionModel.setTypeAction(this.m_lnkType);
		}
		return refActionModel;
	}

	/**
	 * Ids 1 to 4 match LIST, REPORT, BILL and PROCESS. The list is built once per instance, with
	 * labels from BundleData.
	 */
	public Vector getRefTypes() {
		if (null == m_refTypes) {
			SimpleItem refType = null;
			m_refTypes = new Vector(10);
			refType = new SimpleItem(1, BundleData.getSetString("关联列表"));
			m_refTypes.add(refType);

			refType = new SimpleItem(2, BundleData.getSetString("关联报表"));
			m_refTypes.add(refType);

			refType = new SimpleItem(3, BundleData.getSetString("关联业务"));
			m_refTypes.add(refType);

			refType = new SimpleItem(4, BundleData.getSetString("关联处理"));
			m_refTypes.add(refType);
		}
		return m_refTypes;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public int getSystemIDNext() {
		return m_idSystemNext;
	}

	/**
	 * 0=过程处理 1=CMD 2=HREF
	 * 
	 * @return int
	 */
	public int getTypeProcess() {
		return m_typeProcess;
	}

	/**
	 * Ids 0 to 2 match TYPE_PROCESS, TYPE_CMD and TYPE_HREF.
	 */
	public Vector getTypeProcesss() {
		if (null == m_TypeProcesss) {
			SimpleItem refType = null;
			m_TypeProcesss = new Vector(10);

			refType = new SimpleItem(0, BundleData.getSetString("过程处理"));
			m_TypeProcesss.add(refType);

			refType = new SimpleItem(TYPE_CMD, BundleData.getSetString("CMD命令"));
			m_TypeProcesss.add(refType);

			refType = new SimpleItem(TYPE_HREF, BundleData.getSetString("HREF"));
			m_TypeProcesss.add(refType);

		}
		return m_TypeProcesss;
	}

	/**
	 * Creates one parameter field for each distinct #name# in the command, numbered from 1 in
	 * order of first appearance, with type 10 and in/out type 0. "#A# #B# #A#" gives A=1 and B=2.
	 * Unlike getDosCommand, names are not upper-cased and there is no cap on passes. Fields are
	 * appended without clearing, and duplicates are checked only within one call.
	 */
	public void initDosPara() {
		String express = this.getProcessCommand().trim();
		int index = express.indexOf("#");
		if (index < 0)
			return;
		String paraExpress = express.trim();
		paraExpress = paraExpress.substring(index).trim();
		int count = 0;
		Vector paras = new Vector(10);
		while (paraExpress.length() > 0) {
			index = paraExpress.indexOf("#");
			int index2 = paraExpress.indexOf("#", index + 1);
			String para = "";
			if (index2 > 0) {
				para = paraExpress.substring(index + 1, index2);
				paraExpress = paraExpress.substring(index2 + 1);
				if (!paras.contains(para)) {
					++count;
					paras.add(para);
					this.InsertProcedurePara(count, 10, para, 0);
				}
			} else {
				paraExpress = "";
			}
		}
	}

	/**
	 * When isLoad is false, nothing happens; when it is true, the in-memory fields are replaced by
	 * those ProcessDB loads.
	 */
	public void initField(boolean isLoad) {
		if (isLoad) {
			this.getFields().removeAllElements();
			ProcessDB.initListField(this);
		}
	}

	/**
	 * Builds one field from row values, binds it to this model's visit and appends it.
	 */
	public void initFieldModel(int idkey, int parentID, String name,
			String title, String Message, int TabIndex, boolean isShow,
			String DefalutValue, String visibleLogic, String valueExpress,
			String EnableLogic, int ailgn, int typeField, int lngPara,
			int inOutType, String Maxvalue, String Minvalue, int RefType,
			int idRef, String condition, String RefFieldName,
			String refObjectName, int idItemSource, String itemSourceName,
			int idgroupfield, boolean isForbid, boolean isReadOnly,
			int FieldLength, String VFormat, int idSystem, int idSystemRef,
			int idReferenceField, int lngRowNum, int lngColNum,
			int lngRowWidth, int lngColWidth, int treeeID, int idSystemTree,
			String lists, String content) {
		ProcessField fieldItem = new ProcessField(idkey, parentID, name, title,
				Message, TabIndex, isShow, DefalutValue, visibleLogic,
				valueExpress, EnableLogic, ailgn, typeField, lngPara,
				inOutType, Maxvalue, Minvalue, RefType, idRef, condition,
				RefFieldName, refObjectName, idItemSource, itemSourceName,
				idgroupfield, isForbid, isReadOnly, FieldLength, VFormat,
				idSystem, idSystemRef, idReferenceField, lngRowNum, lngColNum,
				lngRowWidth, lngColWidth, treeeID, idSystemTree, lists, content);
		fieldItem.setVisit(this.getVisit());
		this.getFields().add(fieldItem);
	}

	/**
	 * A connection id of zero or less is stored as -1. As in cloneMeObject, setLnkType comes
	 * before m_idNextRef and the next title so they aren't cleared. Ends by setting state 3
	 * directly.
	 */
	public void initProcess(int idkey, String Name, String title, int idType,
			String typeCode, int typeProcess, String processCommand,
			String Memo, boolean isShow, boolean isCanShow,
			boolean isHaveValueEnable, int idNextRef, String NextRefTitle,
			int lnkType, String message, boolean isBeforeShow,
			String beforeMessage, int idSystem, int idSystemNext,
			boolean isLock, int idConn, String content) {
		if (idConn <= 0) {
			idConn = -1;
		}
		m_isLock = isLock;
		explainContent(content);
		// 以下初始化参数
		this.setConnID(idConn);
		this.setSystemIDNext(idSystemNext);
		this.setSystemID(idSystem);
		this.setBeforeShow(isBeforeShow);
		this.setBeforeMessage(beforeMessage);
		this.setLnkType(lnkType);
		this.setMessage(message);
		this.m_idNextRef = idNextRef;
		this.setNextRefTitle(NextRefTitle);
		this.m_isCanShow = isCanShow;
		this.setHaveValueEnable(isHaveValueEnable);
		this.setShow(isShow);
		this.setKeyID(idkey);
		this.setName(Name);
		this.setTitle(title);
		this.setParentID(idType);
		this.setTypeCode(typeCode);
		this.setTypeProcess(typeProcess);
		this.setProcessCommnad(processCommand);
		this.setMemo(Memo);
		this.state = 3;
	}

	public boolean isBeforeShow() {
		return m_isBeforeShow;
	}

	public boolean isCanShow() {
		return m_isCanShow;
	}

	public boolean isHaveValueEnable() {
		return m_isHaveValueEnable;
	}

	public boolean isLock() {
		return m_isLock;
	}

	public boolean isShow() {
		return m_isShow;
	}

	/**
	 * Writes the model through ProcessDB, then stamps each field with the current system id and
	 * key. State 0 or 1 becomes 3. Any exception is logged, not rethrown.
	 */
	public void save() {
		try {
			ProcessDB.saveProcessModel(this);
			Vector fields = this.getFields();
			int size = fields.size();
			ProcessField field = null;
			for (int i = 0; i < size; i++) {
				field = (ProcessField) fields.get(i);
				field.setSystemID(this.getSystemID());
				field.setParentID(getKeyID());
			}
			if ((getState() == 1)
					|| (getState() == 0)) {
				this.state = 3;
			}

		} catch (Exception ex) {
			Log.error("save", ex);
		}
	}

	/**
	 * Keeps the file so that getFormFile returns it while it exists.
	 */
	public void saveFormXml(File file) {

		fileFrom = file;
		AhDesignFileModel.getDesignFileModel().saveProcessFormXmlFile(
				getKeyID(), file, getName(), getTitle(), getParentID(),
				this.getSystemID());
	}

	/**
	 * checkNameTitle throws before anything is written. setBs lays out the fields if none has a
	 * row yet, and each field then saves itself; the model header is written only by save().
	 */
	public void saveItem() throws Exception {
		this.checkNameTitle();
		setBs();
		ProcessField field = null;
		int size = this.getFields().size();
		for (int i = 0; i < size; i++) {
			field = (ProcessField) this.getFields().get(i);
			field.save();

		}
	}

	public void setBeforeMessage(String value) {
		m_beforeMessage = value;
	}

	public void setBeforeShow(boolean value) {
		m_isBeforeShow = value;
	}

	/**
	 * Runs only when no field has a row number above 0. Visible fields are then placed two per
	 * row, each one cell wide: five visible fields go to (1,1), (1,2), (2,1), (2,2), (3,1). Hidden
	 * fields keep their values.
	 */
	protected void setBs() {
		int size = this.getFields().size();
		boolean isHave = false;
		ProcessField fieldItem = null;
		for (int i = 0; i < size; i++) {
			fieldItem = (ProcessField) this.getFields().get(i);
			if (fieldItem.getLngRowNum() > 0) {
				isHave = true;
				break;
			}
		}
		if (isHave)
			return;
		// 无布局时按两列依次排列可见字段
		int row = 1;
		int col = 1;
		for (int i = 0; i < size; i++) {
			fieldItem = (ProcessField) this.getFields().get(i);
			if (fieldItem.isVisible()) {
				fieldItem.setState(1);
				fieldItem.setLngRowNum(row);
				fieldItem.setLngColNum(col);
				fieldItem.setLngColWidth(1);
				fieldItem.setLngRowWidth(1);
				++col;
				if (col > 2) {
					col = 1;
					++row;
				}
			}
		}

	}

	public void setCanShow(boolean value) {
		m_isCanShow = value;
	}

	public void setHaveValueEnable(boolean value) {
		m_isHaveValueEnable = value;
	}

	public void setLClickCount(int value) {
		m_lngClickCount = value;
	}

	/**
	 * Changing the kind of link clears the next ref id, through setNextRefID, and clears the
	 * title, since the old target no longer applies.
	 */
	public void setLnkType(int value) {
		if (this.m_lnkType != value) {
			this.setNextRefID(0);
			this.setNextRefTitle("");
		}
		this.m_lnkType = value;
	}

	public void setLock(boolean value) {
		m_isLock = value;
	}

	public void setMessage(String value) {
		m_massage = value;
	}

	/**
	 * The shared RefActionModels cache is cleared only when the id changes. The local
	 * refActionModel is dropped on every call.
	 */
	public void setNextRefID(int value) {
		if (m_idNextRef != value)
			RefActionModels.clearRefActionModels();
		m_idNextRef = value;
		refActionModel = null;
	}

	public void setNextRefTitle(String value) {
		m_NextRefTitle = value;
	}

	public void setProcessCommnad(String value) {
		m_processCommand = value;

	}

	public void setShow(boolean value) {
		m_isShow = value;
	}

	/**
	 * Calls are ignored while state is 0; save() and initProcess bypass this by assigning state
	 * directly.
	 */
	public void setState(int value) {
		if (this.state != 0)
			super.setState(value);
	}

	public void setSystemID(int value) {
		m_idSystem = value;
	}

	public void setSystemIDNext(int value) {
		m_idSystemNext = value;
	}

	/**
	 * 0=过程处理 1=CMD 2=HREF
	 * 
	 * @param value
	 *            int
	 */
	public void setTypeProcess(int value) {
		m_typeProcess = value;
	}

	public String toString() {
		return this.getTitle();
	}

}
