/*
 * Holds the settings of one barcode extension field: the start and end place of its slice of the
 * barcode, data type, format, precision, default, the validity and existence expressions, and the
 * physical table column it maps to. The full constructor first passes the content string to
 * explainContent, then fills the fields it receives through their setters and sets the state to 3.
 * Most string getters turn null or blank values into a single space, so callers get neither null
 * nor empty text. save hands the object to BarCodeDB.saveField and, on success, moves state 0 or 1
 * to 3, while setState refuses any value but 3 when the state is 0.
 */
package com.braleria.model.inputData;

import com.braleria.DB.extend.BarCodeDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.EditType;

/**
 * 条码扩展字段信息；
 */
public class BarcodeItem {
	private int m_idkey = 0;
	private int m_idEditField=0;
	private String m_EditFieldTitle=" ";
	private int m_startPlace=0;
	private int m_endPlace=0;
	private int m_idParent = 0;
	private String m_memo=" ";
	private int m_dataType=0;
	private int m_Format = 0;
	private int m_Precision=0;
	private int m_zeroModel = 0; //数字前缀补的0操作;
	/**判断是否是组合字段**/
	private boolean m_isPK = false;
	/**
	 * Stored as given; getDefault reports a single space when this is null or blank.
	 */
	private String m_strDefault=" ";
	/**在表中列:长度,列名,列中文名***/
	private int m_lngCol = 0;
	private String m_columname=" ";
	/**
	 * Optional; when blank, getColumTitle returns the field name instead, which is itself a single
	 * space if the name is blank too.
	 */
	private String m_colTitle=" ";
	/**是否为不存在列**/
	private boolean m_isUnCol = false;
	/**条码字段公式**/
	private String m_express=" ";
	/**
	 * Read back through getExistExpress, which gives a single space for null or blank.
	 */
	private String m_existExpress=" ";
	/**系统ID**/
	private int m_idSystem=0;
	/**条码扩展字段名**/
	private String strName = "";
	/**输入条码时,该扩展字段是否有值**/
	private boolean m_isHaveValue = false;
	
	/**
	 * 0 on a no-argument instance and 3 after the full constructor; while it is 0, setState
	 * accepts only 3, and save moves 0 or 1 to 3.
	 */
	private int m_state = 0; //状态
	/**
	 * Starts true, so the field counts as shown until setSelect(false) is called.
	 */
	private boolean m_isSelect = true;
	
/**
 * BarcodeItem 构造子注解。
 */
public BarcodeItem() {
	super();
}
	/**
	 * Barcode constructor comment.
	 */
	public BarcodeItem(int idkey,
			int idParent,
			int StartPlace,
			int endPlace,
			int EditFieldID,
			String EditFieldTile,
			int dataType,
			int format,
			int precise,
			boolean isPK,
			String strDefault,
			String strMemo,
			int zeroModel,
			int lngCol,
			String columname,
			String colTitle,
			boolean iUnCol,
			String express,
			String existExpress,
			int idSystem,
			String strName,
			String content) {
		super();
		// Runs before any setter, so it sees none of the values passed in alongside the content.
		explainContent(content);
		this.setSystemID(idSystem);
		this.setName(strName);
		this.setExistExpress(existExpress);
		this.setExpress(express);
		this.setLngCol(lngCol);
		this.setColumName(columname);
		this.setColumTitle(colTitle);
		this.setUnCol(iUnCol);
		this.setPK(isPK);
		this.setZeroModel(zeroModel);
		this.setDefault(strDefault);
		this.setDataType(dataType);
		this.setFormat(format);
		this.setPrecision(precise);
		this.setKey(idkey);
		this.setStartPlace(StartPlace);
		this.setEndPlace(endPlace);
		this.setMemo(strMemo);
		this.setEditFieldID(EditFieldID);
		this.setEditFieldTitle(EditFieldTile);
		this.setParent(idParent);
		// Assigned directly rather than through setState; the state-0 gate in setState would
		// accept 3 anyway.
		this.m_state=3;
	}
	
	/**
	 * 解释条码扩展内容
	 * @param content
	 */
	private void explainContent(String content) {
		// Null, empty or all-blank content leaves the object untouched.
		if(null == content || content.trim().length()==0)return;
		String rest = content.trim();
		String separator = "###";
		// indexOf must be greater than 0, so a remainder that begins with the separator ends the
		// loop; e.g. "a###b###c" gives "a" and "b" here and leaves "c" for the last call.
		while (rest.indexOf(separator)>0){
			int i = rest.indexOf(separator);
			String strField = rest.substring(0,i);
			rest = rest.substring(i+separator.length());
			explainField(strField);
		}
		
		/** 除去最后的内容 **/
		explainField(rest);
	}
	
	/**
	 * 解释单个字段内容
	 */
	private void explainField(String segment) {
		if(segment.startsWith(("fileName=")) || segment.startsWith("createor=")){
			return;
		}
	}
	
	/**
	 * 提供物理列名
	 * @return
	 */
	public String getColumName(){
		// A blank column name comes back as a single space, never null or empty.
		if (null == m_columname || m_columname.trim().length()==0)return " ";
		return m_columname;
	}
	
	/**
	 * 提供物理表列中文名
	 * @return 
	 */
	public String getColumTitle(){
		if (null == m_colTitle || m_colTitle.trim().length()==0){
			// Falls back to the field name when no column title is set.
			return this.getName();
		}
		return m_colTitle;
	}
	
	/**
	 * 解析字段为文件内容输出
	 * @return
	 */
	public String getContent(){
		StringBuffer sb = new StringBuffer();
		String separator = "###";
		return sb.toString();
	}
	
	/**
	 * 提供条码扩展字段数据类型
	 * @return
	 */
	public int getDataType(){
		return this.m_dataType;
	}
	
	/**
	 * 提供默认值
	 * @return
	 */
	public String getDefault(){
		if(null == m_strDefault || m_strDefault.trim().length()==0)return " ";
		return m_strDefault;
	}

	/**
	 * 判断该条码扩展字段的显示类型
	 */
	public int getDisplayType() {
		// Maps the data type to an edit type: 0 to Edit, 1 to Amount, 2 to Date, 3 to Time.
		if(m_dataType == 0)
			return EditType.Edit;
		else if(m_dataType == 2)
			return EditType.Date;
		else if(m_dataType == 3)
			return EditType.Time;
		else if(m_dataType == 1)
			return EditType.Amount;
			
		// Any other data type, e.g. 5 or -1, is shown as a plain Edit.
		return EditType.Edit;
	}
	
	/**
	 * 提供条码扩展编码ID
	 * @return
	 */
	public int getEditFieldID(){
		return this.m_idEditField;
	}

	/**
	 * 提供条码扩展名称
	 * @return
	 */
	public String getEditFieldTitle(){
		return this.m_EditFieldTitle;
	}

	/**
	 * 提供终点位置
	 * @return
	 */
	public int getEndPlace(){
		return this.m_endPlace;
	}

	/**
	 * 存在公式
	 * @return
	 */
	public String getExistExpress(){
		if(null==m_existExpress || this.m_existExpress.trim().length()==0)
			return " ";
		
		return m_existExpress;
	}

	/**
	 * 提供有效性校验条件
	 * @return
	 */
	public String getExpress(){
		if(null == m_express || m_express.trim().length()==0)return " ";
		return m_express;
	}

	/**
	 * 提供输入格式
	 * @return
	 */
	public int getFormat(){
		return this.m_Format;
	}

	/**
	 * 提供条码扩展表内主键
	 * @return
	 */
	public int getKey(){
		return this.m_idkey;
	}

	/**
	 * 提供物理表列最大长度
	 * @return 
	 */
	public int getLngCol(){
		return m_lngCol;
	}
	
	/**
	 * 提供备注
	 * @return
	 */
	public String getMemo(){
		if (null == m_memo || m_memo.trim().length()==0)return " ";
		return m_memo;
	}

	/**
	 * 提供条码扩展字段名
	 * @return
	 */
	public String getName(){
		if (null == strName || strName.trim().length()==0)return " ";
		return strName;
	}

	/**
	 * 提供父关键字
	 * @return
	 */
	public int getParent(){
		return this.m_idParent;
	}

	/**
	 * 提供精度
	 * @return
	 */
	public int getPrecision(){
		return this.m_Precision;
	}

	/**
	 * 是否为组合字段
	 * @return
	 */
	public boolean isPK(){
		return this.m_isPK;
	}

	/**
	 * 提供起点位置
	 * @return
	 */
	public int getStartPlace(){
		return this.m_startPlace;
	}

	/**
	 * 提供状态
	 * @return
	 */
	public int getState(){
		return this.m_state;
	}
	
	/**
	 * 提供系统ID
	 * @return
	 */
	public int getSystemID(){
		return this.m_idSystem;
	}
	
	/**
	 * 数字前缀补的0操作
	 */
	public int getZeroModel(){
		return this.m_zeroModel;
	}	

	/**
	 * 提供在条码扩展字段的对象中是否有输入扩展字段的值
	 * @return
	 */
	public boolean isHaveValue(){
		// A column length of 0 makes this report true whatever setHaveValue was given.
		if(this.getLngCol() == 0)return true;//该值固定;
		return m_isHaveValue;
	}
	
	/**
	 * 该列是否显示
	 * @return
	 */
	public boolean isSelect() {
		return this.m_isSelect;
	}

	/** 是否为不存在列 ***/
	public boolean isUnCol(){
		return this.m_isUnCol;
	}
	
	/**
	 * @throws SQLStatementException
	 */
	public void save() throws SQLStatementException {
		try {
			BarCodeDB.saveField(this);
			// Only 0 and 1 are moved to 3; any other state, e.g. 2, is kept after a successful
			// save.
			if(this.m_state == 1 || this.m_state == 0){
				this.m_state = 3;
			}
		} catch (SQLStatementException e) {
			// The state is left unchanged here, because saveField threw before the update could
			// run.
			throw e;
		}
	}
	
	/**
	 * 存储物理表列名
	 * @param value
	 */
	public void setColumName(String value){
		this.m_columname = value;
	}
	
	/**
	 * 存储物理表列中文名
	 * @param value 
	 */
	public void setColumTitle(String value){
		this.m_colTitle = value;
	}

	/**
	 * 存储条码扩展字段类型
	 * @param value
	 */
	public void setDataType(int value){
		this.m_dataType = value;
	}
	
	/**
	 * 存储条码扩展字段默认值
	 * @param value
	 */
	public void setDefault(String value){
		this.m_strDefault = value;
	}

	/**
	 * 存储条码扩展关联主键
	 * @param value
	 */
	public void setEditFieldID(int value){
		this.m_idEditField = value;
	}
	
	/**
	 * 存储条码扩展标题
	 * @param value
	 */
	public void setEditFieldTitle(String value){
		this.m_EditFieldTitle = value;
	}

	/**
	 * 设置终点位置
	 * @param value
	 */
	public void setEndPlace(int value){
		this.m_endPlace = value;
	}
	

	/**
	 * @param value
	 */
	public void setExistExpress(String value){
		this.m_existExpress = value;
	}
	
	/**
	 * 设置有效性校验条件
	 * @param value
	 */
	public void setExpress(String value){
		this.m_express = value;
	}
	
	/**
	 * 存储输入格式
	 * @param value
	 */
	public void setFormat(int value){
		this.m_Format = value;
	}

	/**
	 * 
	 * 编辑时,输入条码时,该扩展字段有值该为true;
	 */
	public void setHaveValue(){
		// Only ever sets the flag to true; no method here sets it back to false.
		this.m_isHaveValue = true;
	}
	
	/**
	 * 存储条码扩展主键
	 * @param value
	 */
	public void setKey(int value){
		this.m_idkey = value;
	}
	
	/**
	 * 存储物理表列最大长度
	 * @param value 
	 */
	public void setLngCol(int value){
		m_lngCol = value;
	}
	
	/**
	 * 存储备注
	 * @param value
	 */
	public void setMemo(String value){
		this.m_memo = value;
	}

	/**
	 * 存储条码扩展字段名
	 * @param value
	 */
	public void setName(String value){
		this.strName = value;
	}
	/**
	 * 判断是否是组合字段; false:不是.
	 * @param value
	 */
	public void setPK(boolean value){
		this.m_isPK = value;
	}
	
	/**
	 * 存储父关键字
	 * @param value
	 */
	public void setParent(int value){
		this.m_idParent = value;
	}

	/**
	 * 存储精度
	 * @param value
	 */
	public void setPrecision(int value){
		this.m_Precision = value;
	}
	
	/**
	 * 包内该扩件字段是否显示
	 * @param value
	 */
	public void setSelect(boolean value) {
		this.m_isSelect = value;
	}

	/**
	 * 设置起点位置
	 * @param value
	 */
	public void setStartPlace(int value){
		this.m_startPlace = value;
	}
	
	/**
	 * 设置状态; 状态为0时只接受3
	 * @param value int
	 */
	public void setState(int value){
		// On a fresh no-argument instance, setState(1) is ignored and setState(3) is accepted,
		// after which any value is taken.
		if(this.m_state == 0 && value != 3){
			return;
		}
		this.m_state = value;
	}

	/**
	 * 存储系统ID
	 * @param value
	 */
	public void setSystemID(int value){
		this.m_idSystem = value;
	}
	
	/***
	 * 设置不存在列
	 * @param value
	 */
	public void setUnCol(boolean value){
		this.m_isUnCol = value;
	}
	
	/**
	 * 数字前缀补的0操作
	 * @param model
	 */
	public void setZeroModel(int model){
		this.m_zeroModel = model;
	}
}
