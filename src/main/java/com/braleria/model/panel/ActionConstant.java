/*
 * Constants for the command words of toolbar entries, each holding exactly its own name as text,
 * so an incoming command string matches a constant only by identical spelling. REFEDIT, DELETEEDIT
 * and CLEARALL carry the same text as the constants of those names in AButtonConstant, so code
 * comparing strings treats them as one command. REFEDIT2 to REFEDIT5 are separate strings, each
 * needing its own handling. A new constant should not reuse an existing value, or two entries
 * become indistinguishable.
 */
package com.braleria.model.panel;

/**
 * 
 * 功能说明：定义工具条上命令字
 */
public interface ActionConstant
{
    /* 工具按钮 */
    public final static String  ADDSYS ="ADDSYS"; //添加系统
    public final static String  BILLDESIGN="BILLDESIGN" ;
    public final static String  CENTERBILL="CENTERBILL" ;
    public final static String  CENTEREDIT="CENTEREDIT" ;
    public final static String  CENTERLIST="CENTERLIST" ;
    public final static String  CENTERPROCESS="CENTERPROCESS" ;
    public final static String  CENTERREF="CENTERREF" ;
    public final static String  CENTERREPORT="CENTERREPORT" ;
    /**
     * Equal to AButtonConstant.CLEARALL as a string.
     */
    public final static String  CLEARALL="CLEARALL" ;//清空menu表按钮表其他功能
    public final static String  COMPLETE="COMPLETE" ;
    public final static String  CONFIRM="CONFIRM" ;
    public final static String  DATASOURCE="DATASOURCE" ;
    public final static String  EDITDESIGN="EDITDESIGN" ;
    public final static String  LISTDESIGN="LISTDESIGN" ;
    public final static String  MENUDESIGN="MENUDESIGN" ;
    public final static String  FINDSETTING="FINDSETTING" ;
    public final static String  REPORTDESIGN="REPORTDESIGN" ;
    public final static String  SHOWACTION="SHOWACTION" ;
    public final static String  TEST="TEST" ; //测试
    public final static String  SELECTALL="SELECTALL" ;
    public final static String  FINDACTION="FINDACTION" ; //构建条件
    public final static String  PRODESIGN="PRODESIGN" ; //流程图
    public final static String  SAVETAS="SAVETAS" ;//另存为
    public final static String  REFDESIGN="REFDESIGN" ;
    public final static String  REGTABLE="REGTABLE" ;
    public final static String  NEWEDIT="NEWEDIT" ;
    /**
     * Equal to AButtonConstant.DELETEEDIT as a string.
     */
    public final static String  DELETEEDIT="DELETEEDIT" ;
    /**
     * Equal to AButtonConstant.REFEDIT; the numbered variants that follow do not match it.
     */
    public final static String REFEDIT="REFEDIT";    
    public final static String  REFEDIT2="REFEDIT2" ;    
    public final static String  REFEDIT3="REFEDIT3" ;
    public final static String  REFEDIT4="REFEDIT4" ;
    public final static String  REFEDIT5="REFEDIT5" ;
    public final static String  CHANGEACTIONCOMM="CHANGEACTIONCOMM" ;
    public final static String  EXPORTACTIONCOMM="EXPORTACTIONCOMM" ;
    public final static String  PRINTACTIONCOMM="PRINTACTIONCOMM" ;
    public final static String  CLEARAHTABLE="CLEARAHTABLE" ; //清空
    public final static String  TOOLBARSET="TOOLBARSET" ;
    public final static String REFUSEACTION="REFUSEACTION";//引用
	public final static String SYNCDICTIONARY="SYNCDICTIONARY"; //同步字典
 
}
