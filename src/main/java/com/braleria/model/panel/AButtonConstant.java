/*
 * Constants for the command words of built-in buttons, each holding exactly its own name as text,
 * so a command received as a string matches a constant only when spelled the same. Constants with
 * the same text are interchangeable, and CLEARALL, DELETEEDIT and REFEDIT here hold the same text
 * as the constants of the same names in ActionConstant, so a handler comparing only the string
 * cannot tell whether the command came from a button or a toolbar entry. Those three values should
 * be kept in step in both places.
 */
package com.braleria.model.panel;

/**
 * 
 * 功能说明：定义内置按钮命令字
 */
public interface AButtonConstant
{
	/**
	 * Values are case-sensitive upper-case text; a command compared with equals must use the same
	 * case, for example "location" does not match LOCATION.
	 */
	public final static String LOCATION="LOCATION";  //定位
	public final static String FIND="FIND"; // 简易查询
	public final static String NOFREEZE="NOFREEZE"; //冻结列
	public final static String ADVFIND="ADVFIND"; //高级查询
	public final static String ALLSELECT="ALLSELECT"; //全选
	public final static String REFACTION="REFACTION"; //刷新action_code
	public final static String REFBILL="REFBILL"; //参照事件
	public final static String REFPAGE="REFPAGE"; //解析参照帐页
	public final static String ATTACHMENT="ATTACHMENT"; //附件
	public final static String ADDROW="ADDROW";
	public final static String SETDEFAULTACTION="SETDEFAULTACTION";
	/**
	 * Same text as ActionConstant.REFEDIT; renaming one without the other makes them stop matching
	 * each other.
	 */
	public final static String REFEDIT="REFEDIT";
	public final static String REFLISTFIND="REFLISTFIND";
	public final static String DELROW="DELROW";
	public final static String HELP="HELP";
	public final static String SAVETABLE="SAVETABLE";
	public final static String REFREPORT="REFREPORT";
	public final static String PRINTVIEW="PRINTVIEW";
	public final static String MOVEPRE="MOVEPRE";
	public final static String MOVENEXT="MOVENEXT";
	public final static String MOVETOP="MOVETOP";
	public final static String MOVEBOTTOM="MOVEBOTTOM";
	public final static String FORMAT="FORMAT";
	public final static String PRINT="PRINT";
	public final static String BUSINESSUPPERFIND="BUSINESSUPPERFIND";
	public final static String BUSINESSDOWNFIND="BUSINESSDOWNFIND";
	public final static String DISPOSEBILL="DISPOSEBILL";
	public final static String SHOWIMAGEORFILE="SHOWIMAGEORFILE";
	public final static String SUBEDIT="SUBEDIT"; //子表按钮
	public final static String ACTIONCOMM="ACTIONCOMM";
	public final static String UPDATECOMMACTION="UPDATECOMMACTION";
	public final static String OSCOMMAND="OSCOMMAND";
	public final static String SORT="SORT";
	/**
	 * Same text as ActionConstant.DELETEEDIT, so the two are equal wherever strings are compared.
	 */
	public final static String DELETEEDIT="DELETEEDIT";
	public final static String VIEW="VIEW"; //切换列表与卡片界面
	public final static String BUSINESSCREATE="BUSINESSCREATE";//业务生成按钮
	public final static String STATECHANG="STATECHANG";//行状态切换
	public final static String COLACTION="COLACTION";//列动作
	public final static String PROCESS="PROCESS";//调用流程
	public final static String BUSINESSSELECT="BUSINESSSELECT";//选择业务
	public final static String EXIT="EXIT";//返回
	public final static String REFURBISHDATA="REFURBISHDATA";
	public final static String UPDATEEDITACTION="UPDATEEDITACTION";
	public final static String DELETEEDITACTION="DELETEEDITACTION";
	public final static String COPYEDITACTION="COPYEDITACTION";
	public final static String COPYROW="COPYROW";
	public final static String SAVEPRINT="SAVEPRINT";
	public final static String DATACHANGE="DATACHANGE";
	public final static String WFDATACHANGE="WFDATACHANGE";
	public final static String SAVEEDITACTION="SAVEEDITACTION";
	public final static String NEWADDEDIT="NEWADDEDIT";
	public static final String UNIONACTION="UNIONACTION";
	public static final String EXPORT="EXPORT";
	/**
	 * EXTENDEDIT2 is a separate command string, not a variant matched by a prefix test on
	 * EXTENDEDIT unless the caller compares that way.
	 */
	public final static String  EXTENDEDIT="EXTENDEDIT";
	public final static String  EXTENDEDIT2="EXTENDEDIT2";
	public final static String USERDEFACTION="USERDEFACTION";
	public final static String SAVEACTION="SAVEACTION";
	public final static String CANCEL="CANCEL";
	
	/**
	 * Batch-related commands below share the BATCH prefix but each is a distinct exact string.
	 */
	public final static String  BATCHDELETEOPERATION="BATCHDELETEOPERATION";
	public final static String BATCHNEW="BATCHNEW";
	public final static String BATCHNEWITEM="BATCHNEWITEM";
	public final static String BATCHOK="BATCHOK";
	public final static String BATCHPRINT="BATCHPRINT";
	public final static String BATCHROWCOPY="BATCHROWCOPY";
	public final static String CLEARFINDVALUE="CLEARFINDVALUE";
	public final static String EXPORTMAIL="EXPORTMAIL";
	public final static String EXPORTSET="EXPORTSET";
	public final static String LISTVIEW="LISTVIEW";
	/**
	 * Same text as ActionConstant.CLEARALL, whose comment there describes clearing menu and button
	 * tables; a shared handler keyed on the string receives both.
	 */
	public final static String CLEARALL="CLEARALL";
	public final static String CHANGESTATE="CHANGESTATE";//变更按钮
}
