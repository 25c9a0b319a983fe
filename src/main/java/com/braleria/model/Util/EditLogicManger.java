/*
 * Drives linked behaviour among the edit fields of a form. When a field changes, its name wrapped
 * as "@name@" selects from the FormModel the fields whose condition, value, enable, visible or
 * max/min expression refers to it. Each expression is resolved against the shared Properties
 * context through Env and evaluated in one batch by EnvRun. The results are written back to the
 * field models, to AWT components found by name in editComponents, and optionally to a map of
 * "key@#$value" strings. The context must already hold current field values before expressions
 * resolve, which is why several methods copy field values into it first (isNeedLoad).
 */
package com.braleria.model.Util;

import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.DataCheck;

import java.awt.Component;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 编辑控件的各项逻辑的管理类
 */
public class EditLogicManger {
	
	/**
	 * Puts the changed field's value into ctx before anything else, so every expression resolved
	 * afterwards sees it. Order: value linkage, then conditions, then, only for a named trigger,
	 * enable, visibility and max/min. Returns the visibility change count from changeEditVisible,
	 * and 0 when field is null.
	 */
	static public int ValueTriggle(Properties m_ctx, EditField field, Map editComponents, FormModel formModel, boolean isStart, IEditPanel panel,String pageName){
		int countChange = 0;
		try{
			String context = "";
			int idkey = 0;
			//是否是主动方，如果有传入字段和该字段有名字，那就是主动引发的值联动、必填、可否编辑等数值
			if(field != null){
				Env.putValue(m_ctx,field.getName(), field.getValue(), field.getDisplayType());
				context = new StringBuffer("@").append(field.getName()).append("@").toString();
				idkey = field.getKeyID();
			}

			// When isStart is true no values are recomputed; only conditions are rebuilt, and the
			// enable, visible and max/min steps still run if a field was passed.
			if(isStart == false)//是否第一次进入
				changeEditValue(context, m_ctx, formModel, panel, idkey, null,0,null,false);	//值联动
			changeEditCondition(context,m_ctx,formModel,panel);//必填

			// With no trigger field the context stays empty, so these three steps are skipped
			// here, while the condition step above has already run over all fields.
			if(context.trim().length() > 0){
				changeEditEnable(context, m_ctx, editComponents, formModel, null,pageName,false);//可否编辑
				countChange = changeEditVisible(context, m_ctx, editComponents, formModel,false);
				changeEditMaxMinValue(context, editComponents, formModel, m_ctx,false);//最大、最小值设置联动
			}
		} catch (Exception ex) {
			// Any exception is logged and the method still returns countChange, which stays 0
			// unless changeEditVisible had already completed.
			Log.error("LocationTableDialog", ex);
		}
		
		return countChange;
	}

	/**
	 * 就初始化加载值
	 * @param m_ctx
	 * @param editComponents
	 * @param formModel
	 * @param pageName
	 * @return
	 */
	static public int ValueTriggleEnable(Properties m_ctx, Map editComponents, FormModel formModel,String pageName){
		// Copies every field value into ctx (isNeedLoad true) and evaluates every enable
		// expression with no disable map; the result is always 0.
		int countChange = 0;
		try{
			changeEditEnable("", m_ctx, editComponents, formModel, null,pageName,true);//可否编辑
		} catch (Exception ex) {
			Log.error("ValueTriggleEnable", ex);
		}
		return countChange;
	}

	/**
	 * <br>FunctionName: changeEditCondition</br>
	 * <br>Description: </br>
	 * @param context 如果只指定一个，则传入对应控件的名字，影响该条件的，则不改变，如果传入为空，则全部改变（主目的是在行改、列改的时候，不希望太多的去改变）
	 * @param ctx
	 * @param formModel
	 * @param panel
	 */
	public static void changeEditCondition(String context, Properties ctx,FormModel formModel, IEditPanel panel)
	{
		// With an empty context every field that has a condition expression is processed; a
		// non-empty context narrows this to the fields that reference it.
		Vector expressButton = formModel.getCondtionExpressField();
		if(context.trim().length() > 0){
			// Normalises the trigger name, e.g. "'qty'" becomes "qty" and then "@qty@"; a name
			// already starting with "@" or "#" is kept as given.
			context = context.replaceAll("'","");
			if(context.startsWith("@") == false && context.startsWith("#") == false){
				context = new StringBuffer("@").append(context).append("@").toString();
			}
			expressButton = formModel.getConditionExpressFields(context);
		}

		int size = expressButton.size();
		EditField fieldItem = null;
		for (int i = 0; i < size; i++)
		{
			fieldItem = (EditField)expressButton.elementAt(i);
			String express = fieldItem.getCondition();
			// Fields with a blank condition keep their previous whole condition untouched.
			if (express.trim().length() > 0)
			{
				String expressValue = Env.getExpress(express,ctx,fieldItem.getVisit());
				fieldItem.setWholeConditon(expressValue);
			}
		}
		
		expressButton = null;
	}
	
	/**
	 * <br>FunctionName: changeEditCondition</br>
	 * <br>Description: changeEditCondition</br>
	 * @param fieldItem
	 * @param ctx
	 * @param formModel
	 */
	public static void changeEditCondition(EditField fieldItem, Properties ctx, FormModel formModel){
		// Fields whose ref type is not 80 are handled as a single named trigger. For ref type 80,
		// conditions are rebuilt for every field that shares the same positive ref group or the
		// same key ID and has a non-blank ref field name.
		int size = formModel.getFieldCount();
		EditField field;
		int lngRefGroup = fieldItem.getlngRefGroup();
		//非枚举类型控件当做普通类型来处理
		if(fieldItem.getRefType() != 80){
			changeEditCondition(fieldItem.getName(), ctx, formModel, null);
			return;
		}
		for (int i = 0; i < size; i++)
		{
			field = formModel.getField2(i);
			//同类型的先不考虑
			if((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0) || field.getKeyID() == fieldItem.getKeyID()){
				//将没有控件的录入性质的只是改变条件，位置、数目、名称改变
				String refFieldName = field.getRefFieldName().trim();
				if(null != refFieldName && refFieldName.length() > 0){
					changeEditCondition(field.getName(), ctx, formModel, null);
				}
			}
		}
	
	}

	/**
	 * <br>FunctionName: changeEditEnable</br>
	 * <br>Description: changeEditEnable</br>
	 * @param context
	 * @param ctx
	 * @param editComponents
	 * @param formModel
	 * @param DisableExpress
	 * @param isNeedLoad
	 * @return
	 */
	public static Map changeEditEnable(String context,Properties ctx, Map editComponents, FormModel formModel, Map DisableExpress,String pageName, boolean isNeedLoad)
	{
		// When isNeedLoad is true, every field value is copied into ctx first so expressions
		// resolve against the current form rather than stale context values.
		if(isNeedLoad){
			Vector fields = formModel.getFields();
			int size = fields.size();
			EditField field = null;
			for (int i = 0; i < size; i++)
			{
				field = (EditField)fields.get(i);
				Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
			}
		}
		Vector expressButton = formModel.getEnableExpressField();
		if(context.trim().length() > 0){
			context = context.replaceAll("'","");
			if(context.startsWith("@") == false && context.startsWith("#") == false){
				context = new StringBuffer("@").append(context).append("@").toString();
			}
			expressButton = formModel.getEnableExpressFields(context);
		}
		// DisableExpress is filled in place by setEditEnable and returned as the same map, or null
		// when null was passed in.
		setEditEnable(ctx,editComponents,DisableExpress,expressButton,pageName,formModel.getConnName());

		expressButton = null;
		return DisableExpress;
	}


	/**
	 * <br>FunctionName: changeEditMaxMinValue</br>
	 * <br>Description: changeEditMaxMinValue</br>
	 * @param context
	 * @param editComponents
	 * @param formModel
	 * @param ctx
	 * @param isNeedLoad
	 */
	public static void changeEditMaxMinValue(String context, Map editComponents, FormModel formModel, Properties ctx,boolean isNeedLoad)
	{
		// Same preload step as changeEditEnable; without it, bounds that reference other fields
		// would be computed from whatever ctx last held.
		if(isNeedLoad){
			Vector fields = formModel.getFields();
			int size = fields.size();
			EditField field = null;
			for (int i = 0; i < size; i++)
			{
				field = (EditField)fields.get(i);
				Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
			}
		}

		Vector expressButton = null;
		expressButton = formModel.getMaxValueExpressField();
		if(context.trim().length() > 0){
			context = context.replaceAll("'","");
			if(context.startsWith("@") == false && context.startsWith("#") == false){
				context = new StringBuffer("@").append(context).append("@").toString();
			}
			expressButton = formModel.getMaxValueExpressFields(context);
		}
		try {
			int size = expressButton.size();
			EditField fieldItem = null;
			String maxExpress = null;
			for (int i = 0; i < size; i++) {
				fieldItem = (EditField) expressButton.elementAt(i);
				maxExpress = fieldItem.getMaxExpress();
				//最大值
				Object maxValue = DataCheck.getCheckRule(maxExpress, formModel, ctx);
				String name = fieldItem.getName();
				fieldItem.setMaxValue(maxValue.toString());
				if (null != editComponents && editComponents.size() > 0) {
					setFieldMaxValue(name,maxValue,editComponents);
				}
			}
			expressButton = formModel.getMinValueExpressField();
			size = expressButton.size();
			for (int i = 0; i < size; i++) {
				fieldItem = (EditField) expressButton.elementAt(i);
				String minExpress = fieldItem.getMinExpress();
				//最小值
				Object minValue = DataCheck.getCheckRule(minExpress, formModel, ctx);
				String name = fieldItem.getName();
				fieldItem.setMinValue(minValue.toString());
				if (null != editComponents && editComponents.size() > 0) {
					setFieldMinValue(name,minValue,editComponents);
				}
			}
		} catch (Exception ex) {
			Log.error("changeEditMaxMinValue", ex);
		} finally {
			expressButton = null;
		}
	}
	
	/**
	 * <br>FunctionName: changeEditVisible</br>
	 * <br>Description:不可见的联动 </br>
	 * @param context 引发联动的属性值
	 * @param ctx
	 * @param editComponents
	 * @param formModel
	 * @return int 改变的变量数
	 */
	public static int changeEditVisible(String context, Properties ctx, Map editComponents, FormModel formModel,boolean isNeedLoad)
	{
		// Returns the number of fields whose visibility flipped, as counted by getEditVisible.
		if(isNeedLoad){
			Vector fields = formModel.getFields();
			int size = fields.size();
			EditField field = null;
			for (int i = 0; i < size; i++)
			{
				field = (EditField)fields.get(i);
				Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
			}
		}
		Vector expressButton = formModel.getVisibleExpressField();
		if(context.trim().length() > 0){
			context = context.replaceAll("'","");
			if(context.startsWith("@") == false && context.startsWith("#") == false){
				context = new StringBuffer("@").append(context).append("@").toString();
			}
			expressButton = formModel.getVisibleExpressFields(context);
		}
		
		int count = getEditVisible(ctx, editComponents,expressButton,formModel.getConnName());
		expressButton = null;
		return count;
	}
	
	/**
	 * <br>FunctionName: getEditVisible</br>
	 * <br>Description: 根据对应的属性，将其的联动属性value设置为true or false 其最后的结果</br>
	 * @param ctx
	 * @param editComponents
	 * @param expressButton
	 * @param connName
	 * @return
	 */
	public static int getEditVisible(Properties ctx,	Map editComponents,	Vector expressButton,String connName)
	{
		// Works in two phases: first it collects one EnvItem per field with a non-blank resolved
		// visible expression, then it evaluates them all in one batch with runValue and applies
		// each boolean result.
		FieldModel fieldItem;
		int size = expressButton.size();
		int count = 0;
		// Returns before creating an EnvRun when there is nothing to evaluate.
		if (size == 0) {
			return 0;
		}		
		EnvRun EnvItems = new EnvRun(connName);
		for (int i = 0; i < size; i++)
		{
			fieldItem = (FieldModel) expressButton.elementAt(i);
			String express = fieldItem.getVisibleLogic();
			if (express.trim().length() > 0)
			{
				EnvItem item = new EnvItem(fieldItem, true);
				item.setName(fieldItem.getName());
				String expressValue = Env.getExpress(express,ctx,fieldItem.getVisit());
				if (expressValue.trim().length() > 0)
				{
					item.setExpress(expressValue);
					String temp = new StringBuffer("【").append(fieldItem.getName()).append("】").append("====visibleLogic==").append("【").append(express).append("】").append("==").append("【").append(expressValue).append("】").toString();
					Log.outPrint(temp,3);
					EnvItems.addField(item);
				}
			}
		}
		
		EnvItems.runValue();
		size = EnvItems.getSize();
		for(int i = 0;i < size; i++){
			EnvItem item = EnvItems.getField(i);
			fieldItem = (FieldModel)item.getMyObject();
			boolean isEnable = item.getBooleanValue();
			String name = fieldItem.getName();
			// Counts only real flips on fields whose getFieldLocal() is 0. Example: a hidden field
			// whose expression now yields true with local 0 adds 1; the same field with a non-zero
			// local is shown but not counted.
			if(fieldItem.isVisible() != isEnable && fieldItem.getFieldLocal() == 0)//没有全局变化居中的最好，
			{
				count++;
			}
			// Visibility is set on every evaluated field, even when it did not change.
			fieldItem.setVisible(isEnable);

			if (null != editComponents && editComponents.size() > 0) 
			{
				setFieldVisible(name,isEnable,editComponents);
			}
		}
		expressButton = null;
		EnvItems = null;
		return count;
	}
	
	/**
	 * <br>FunctionName: setEditEnable</br>
	 * <br>Description:编辑控件可以设置为disable的项 </br>
	 * @param ctx
	 * @param editComponents
	 * @param DisableExpress
	 * @param expressButton
	 * @param connName
	 */
	private static void setEditEnable(Properties ctx, Map editComponents, Map DisableExpress, Vector expressButton,String pageName,String connName)
	{
		// Evaluates each field's whole enable logic in one batch, sets the field's edit flag, and
		// records a state string per field in DisableExpress when that map is given.
		EditField fieldItem;
		int size = expressButton.size();
		EnvRun EnvItems = new EnvRun(connName);
		for (int i = 0; i < size; i++)
		{
			fieldItem = (EditField) expressButton.elementAt(i);
			String express = fieldItem.getWholeEnableLogic();
			if (express.trim().length() > 0)
			{
				EnvItem item = new EnvItem(fieldItem, true);
				item.setName(fieldItem.getName());
				String expressValue = Env.getExpress(express,ctx,fieldItem.getVisit());
				if (expressValue.trim().length() > 0)
				{
					item.setExpress(expressValue);
					String temp = new StringBuffer().append("【").append(fieldItem.getName()).append("】").append("====EditLogic==").append("【").append(express).append("】").append("==").append("【").append(expressValue).append("】").toString();
					Log.outPrint(temp,3);
					EnvItems.addField(item);
				}
			}
		}
		
		EnvItems.runValue();
		size = EnvItems.getSize();
		for(int i = 0;i < size; i++){
			EnvItem item = EnvItems.getField(i);
			fieldItem = (EditField)item.getMyObject();
			boolean isEnable = item.getBooleanValue();
			fieldItem.setEdit(isEnable);//改变编辑状态
			String name = fieldItem.getName();
			if(null != DisableExpress){
				// In the state string, 0 means editable and 1 means disabled, the inverse of the
				// boolean result.
				int tempInt = 1;//0 表示可以编辑
				if(isEnable){
					tempInt	= 0;
				}
				String returnValue = new StringBuffer("disabled").append("@#$").append(tempInt).toString();
				// Ref-type fields other than combo boxes also get a click handler. Example for an
				// enabled field "cust" on page "p1": "disabled@#$0$#@ETONCLICK@#$return
				// submitValue('cust','N',this,'p1');". When disabled, the handler is "return
				// false;".
				if(fieldItem.getDisplayType() == EditType.RefType && fieldItem.getRefType() != ModelConstant.REFTYPE_COMBOX)
				{
					if(tempInt == 1){
						returnValue = new StringBuffer(returnValue).append("$#@ETONCLICK@#$").append("return false;").toString();
					}
					else{
						returnValue = new StringBuffer(returnValue).append("$#@ETONCLICK@#$").append("return submitValue('").append(name).append("','N',this,'").append(pageName).append("');").toString();
					}
				}
				DisableExpress.put(name,returnValue);
			}
			if (null != editComponents && editComponents.size() > 0) 
			{
				// Components are changed only when a non-empty component map is supplied, so the
				// same logic serves callers without AWT components.
				setEditFieldEnable(name,isEnable,editComponents);
			}
		}
		EnvItems = null;
	}
	
	/**
	 * <br>FunctionName: changeEditValue</br>
	 * <br>Description: </br>
	 * @param fieldItem Field
	 * @param temp Map
	 * @return
	 */
	public static Map changeEditValue(FieldModel fieldItem, Map temp){
		// String values of boolean fields are turned into Boolean through DBUtil.getBoolean before
		// being stored back. When temp is given, the formatted value is recorded as "value@#$"
		// plus the text. Returns temp unchanged in identity, possibly null.
		Object value = fieldItem.getValue();
		//bool需要考虑
		if(EditType.isBoolean(fieldItem.getDisplayType()) && value instanceof String){
			value = new Boolean(DBUtil.getBoolean(value.toString()));
		}
		fieldItem.setValue(value);
		if(null != temp){
			String format = fieldItem.getFormat();
			// Integer fields are formatted with " ", other numeric types with "###0.00", and all
			// other types with the field's own format.
			if(EditType.Integer == fieldItem.getDisplayType()){
				format = " ";
			}
			else if(EditType.isNumericType(fieldItem.getDisplayType())){
				format = "###0.00";
			}
			String retValue = EditType.getNumberFormat(fieldItem.getDisplayType(),fieldItem.getValue(),format);
			String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
			temp.put(fieldItem.getName(),returnValue);
		}
		return temp;
	}
	
	/**
	 * <br>FunctionName: changeEditValue</br>
	 * <br>Description:值联动 </br>
	 * @param contexts 引发联动的属性名字
	 * @param ctx
	 * @param formModel
	 * @param panel
	 * @param idkey 触发值
	 * @param temp
	 */
	public static Map changeEditValue(Vector contexts, Properties ctx, FormModel formModel, IEditPanel panel, int idkey, Map temp,int count, FieldModel triggerField,Vector testedContexts)
	{
		// Gathers, without duplicates, every field whose value expression references any of the
		// given names. Each normalised name is added to testedContexts so later levels do not
		// queue it again. testedContexts must not be null.
		Vector expressButton = new Vector(2);
		//先找到相关连的对象
		int size = contexts.size();
		for(int i=0;i<size;i++)
		{
			String context = contexts.get(i).toString();
			context = context.replaceAll("'","");
			if(context.startsWith("@") == false && context.startsWith("#") == false){
				context = new StringBuffer("@").append(context).append("@").toString();
			}
			testedContexts.add(context);
			Vector expressItems = formModel.getValueExpressFields(context);
			int loops = expressItems.size();
			for(int j=0;j<loops;j++){
				Object expressItem = expressItems.get(j);
				if(!expressButton.contains(expressItem))
					expressButton.add(expressItem);
			}

		}
		//再联动
		if(expressButton.size() > 0)
			temp = setEditValue(ctx, formModel, panel, idkey, temp,count,triggerField,expressButton,testedContexts);

		expressButton = null;
		return temp;
	}
	
	/**
	 * <br>FunctionName: changeEditValue</br>
	 * <br>Description:值联动 </br>
	 * @param context 引发联动的属性名字
	 * @param ctx
	 * @param formModel
	 * @param panel
	 * @param idkey 触发值
	 * @param temp
	 * @param isNeedLoad 是否需要预先加载属性
	 */
	public static Map changeEditValue(String context, Properties ctx, FormModel formModel, IEditPanel panel, int idkey, Map temp,int count,FieldModel triggerField,boolean isNeedLoad)
	{
		// An empty context selects every field with a value expression; otherwise only those
		// referencing the normalised name.
		if(isNeedLoad){
			Vector fields = formModel.getFields();
			int size = fields.size();
			EditField field = null;
			for (int i = 0; i < size; i++)
			{
				field = (EditField)fields.get(i);
				Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
			}
		}
		Vector expressButton = formModel.getValueExpressField();
		if(context.trim().length() > 0){
			context = context.replaceAll("'","");
			if(context.startsWith("@") == false && context.startsWith("#") == false){
				context = new StringBuffer("@").append(context).append("@").toString();
			}
			expressButton = formModel.getValueExpressFields(context);
		}
		// Seeds the set of already-handled triggers with the starting name, so a field that
		// depends on its own trigger cannot queue that trigger again.
		Vector testedContexts = new Vector(2);
		testedContexts.add(context);
		temp = setEditValue(ctx, formModel, panel, idkey, temp,count,triggerField,expressButton,testedContexts);
		
		expressButton = null;
		return temp;
	}
	
	/**
	 * <br>FunctionName: setEditValue</br>
	 * <br>Description: </br>
	 * @param ctx
	 * @param formModel
	 * @param panel
	 * @param idkey
	 * @param temp
	 * @param count
	 * @param triggerField
	 * @param expressButton
	 * @param testedContexts
	 * @return
	 */
	private static Map setEditValue(Properties ctx, FormModel formModel,IEditPanel panel, int idkey, Map temp, int count, FieldModel triggerField,Vector expressButton,Vector testedContexts)
	{
		// Resolves and batch-evaluates each value expression, writes the results back, and can
		// cascade to fields that depend on the ones just changed.
		EditField fieldItem;
		int size = expressButton.size();
		EnvRun EnvItems = new EnvRun(formModel.getConnName());
		for (int i = 0; i < size; i++)
		{
			fieldItem = (EditField) expressButton.elementAt(i);
			String express = fieldItem.getValueExpress();
			if (express.trim().length() > 0)
			{
				EnvItem item = new EnvItem(fieldItem, false);
				item.setName(fieldItem.getName());
				String expressValue = Env.getExpress(express,ctx,fieldItem.getVisit());
				if (expressValue.trim().length() > 0)
				{
					item.setExpress(expressValue);
					String temp2 = new StringBuffer().append("【").append(fieldItem.getName()).append("】").append("====ValueExpress==").append("【").append(express).append("】").append("==").append("【").append(expressValue).append("】").toString();
					Log.outPrint(temp2,3);
					EnvItems.addField(item);
				}
			}
		}
		
		EnvItems.runValue();
		size = EnvItems.getSize();
		Vector contexts = new Vector(2);//可能会引发其他项目的联动
		for(int i=0;i<size;i++)
		{
			EnvItem item = EnvItems.getField(i);
			fieldItem = (EditField)item.getMyObject();

			Object value = item.getValue();
			if(EditType.isBoolean(fieldItem.getDisplayType())){
				value = new Boolean(DBUtil.getBoolean(value.toString()));
			}

			// The trigger field's own model value is not overwritten, so the user's input is kept
			// even if an expression targets it; ctx is still refreshed from the field's current
			// value.
			if(triggerField == null || triggerField.getKeyID() != fieldItem.getKeyID())
			fieldItem.setValue(value);			
			Env.putValue(ctx, fieldItem.getName(), fieldItem.getValue(), fieldItem.getDisplayType());
			// New triggers are queued only inside this block, so cascading happens only when a
			// temp map is supplied.
			if(null != temp){
				String format = fieldItem.getFormat();
				if(EditType.Integer == fieldItem.getDisplayType()){
					format = " ";
				}
				else if(EditType.isNumericType(fieldItem.getDisplayType())){
					format = "###0.00";
				}
				String retValue = EditType.getNumberFormat(fieldItem.getDisplayType(),fieldItem.getValue(),format);
				String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
				temp.put(fieldItem.getName(),returnValue);
				String tempContex = fieldItem.getName();
				Env.putValue(ctx,tempContex, fieldItem.getValue(), fieldItem.getDisplayType());
				String contextToken = new StringBuffer("@").append(tempContex).append("@").toString();
				// Skipping names already tested breaks cycles. For example, if A sets B and B sets
				// A, then "@A@" is already in testedContexts and A is not queued again.
				if(!testedContexts.contains(contextToken)){
					contexts.add(tempContex);
					testedContexts.add(contextToken);
				}
			}
			//联动最多递归三层
			if(count < 3 && contexts.size()>0){
				changeEditValue(contexts, ctx, formModel, panel, idkey, temp,count + 1,triggerField,testedContexts);				
				// Clearing after each recursive call prevents the same names from being sent down
				// again for the next item.
				contexts.clear();
			}
			// The panel is told about every changed field except the one with key idkey, using the
			// evaluated value even when the trigger field's model value was kept.
			if(panel != null && fieldItem.getKeyID() != idkey)//这个控件的value被改变了，现在需要修改其显示界面
				panel.setFillEditValue(fieldItem.getName(), value);

		}
		EnvItems = null;
		return temp;
	}
	
	/**
	 * <br>FunctionName: setEditFieldEnable</br>
	 * <br>Description: </br>
	 * @param name
	 * @param isEnable
	 * @param editComponents
	 */
	private static void setEditFieldEnable(String name,boolean isEnable,Map editComponents)
	{
		// Names with no entry, or whose entry is not an AWT Component, are ignored.
		Object obj = editComponents.get(name);
		if(obj == null || !(obj instanceof Component)){
			return;
		}
		Component component = (Component)obj;
		if(component != null)
			component.setEnabled(isEnable);
	}
	
	/**
	 * <br>FunctionName: setFieldMaxValue</br>
	 * <br>Description: </br>
	 * @param name
	 * @param value
	 * @param editComponents
	 */
	private static void setFieldMaxValue(String name,Object value,Map editComponents)
	{
		// Only entries that are AEditor instances receive the bound; other components are left
		// alone.
		Object obj = editComponents.get(name);
		if(obj == null || !(obj instanceof AEditor)){
			return;
		}
		AEditor component = (AEditor)obj;
		if(component != null)
			component.setMaxValue(value);
	}

	/**
	 * <br>FunctionName: setFieldMinValue</br>
	 * <br>Description: </br>
	 * @param name
	 * @param value
	 * @param editComponents
	 */
	private static void setFieldMinValue(String name,Object value,Map editComponents)
	{
		// Same lookup rule as setFieldMaxValue, applied to the minimum bound.
		Object obj = editComponents.get(name);
		if(obj == null || !(obj instanceof AEditor)){
			return;
		}
		AEditor component = (AEditor)obj;
		if(component != null)
			component.setMinValue(value);
	}

	/**
	 * <br>FunctionName: setFieldVisible</br>
	 * <br>Description: </br>
	 * @param name
	 * @param isEnable
	 * @param editComponents
	 */
	private static void setFieldVisible(String name,boolean isEnable,Map editComponents)
	{
		// Toggles both the field's component and its label stored under "lab_" plus the name, e.g.
		// "qty" and "lab_qty"; either one may be absent.
		Object obj = editComponents.get(name);
		if(obj != null && obj instanceof Component){
			Component component = (Component)obj;
			if(component != null)
				component.setVisible(isEnable);
		}

		String labelName = new StringBuffer("lab_").append(name).toString();
		obj = editComponents.get(labelName);
		if(obj != null && obj instanceof Component){
			Component component = (Component)obj;
			if(component != null)
				component.setVisible(isEnable);
		}
	
	}
}
