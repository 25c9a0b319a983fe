/*
 * Collects string constants and declares no methods. Being interface fields, they are implicitly
 * public, static and final, and any implementing class can use them without qualification. Most
 * values are upper-case words wrapped in # characters.
 */
package com.braleria.model.Util;

public interface IchangeType
{

    /**
     * The # characters are part of the value for fifty of the fifty-three constants, so any string
     * compared with them must contain the delimiters too. "BATCHUPDATEVALUE" without them does not
     * equal BATCHUPDATEVALUE.
     */
    public static final String BATCHUPDATEVALUE = "#BATCHUPDATEVALUE#";
    public static final String BODYCURROW = "#BODYCURROW#";
    public static final String CANADVFIND = "#CANADVFIND#";
    public static final String CANPRINT = "#CANPRINT#";
    public static final String CHANGETABLEROW = "#CHANGETABLEROW#";
    public static final String CURROW = "#CURROW#";
    public static final String DATACHANGED = "#DATACHANGED#";
    public static final String DELDATASIZE = "#DELDATASIZE#";
    public static final String EDITEND = "#EDITEND#";
    public static final String EXTTENDCONDITION = "#EXTTENDCONDITION#";
    public static final String HAVEFINDINPANEL = "#HAVEFINDINPANEL#";
    public static final String HAVEUSERDEF = "#HAVEUSERDEF#";
    public static final String IDKEY = "#IDKEY#";
    public static final String IOPERATIONTYPE = "#IOPERATIONTYPE#";
    public static final String ISALLCHILD = "#ISALLCHILD#";
    public static final String ISCANDEL = "#ISCANDEL#";
    public static final String ISCANNEW = "#ISCANNEW#";
    public static final String ISCANUNDO = "#ISCANUNDO#";
    public static final String ISCANUNRE = "#ISCANUNRE#";
    public static final String ISCLOSED = "#ISCLOSED#";
    public static final String ISDESIGN = "#ISDESIGN#";
    public static final String ISHAVEFIND = "#ISHAVEFIND#";
    public static final String ISHAVELOG = "#ISHAVELOG#";
    public static final String ISHAVEROW = "#ISHAVEROW#";
    public static final String ISMOVEOUT = "#ISMOVEOUT#";
    public static final String ISMUTSELECT = "#ISMUTSELECT#";
    public static final String ISNOTROOT = "#ISNOTROOT#";
    public static final String ISNOTTREENODE = "#ISNOTTREENODE#";
    public static final String ISPRINTED = "#ISPRINTED#";
    public static final String ISSETTING = "#ISSETTING#";
    public static final String ISSPFIND = "#ISSPFIND#";
    public static final String ISTREELEAF = "#ISTREELEAF#";
    public static final String ISVIEW = "#ISVIEW#";
    public static final String KEYVALUES = "#KEYVALUES#";
    public static final String LOADDATASTART = "#LOADDATASTART#";
    public static final String MASTERMODELDATASIZE = "#MASTERMODELDATASIZE#";
    public static final String MODELDATASIZE = "#MODELDATASIZE#";
    public static final String NODECHANGE = "#NODECHANGE#";
    public static final String OPERATIONBUTID = "#OPERATIONBUTID#";
    /**
     * OUTKEYID and OUTSQL have no # delimiters, and each value is simply the constant's own name.
     */
    public static final String OUTKEYID = "OUTKEYID";
    public static final String OUTSQL = "OUTSQL";
    public static final String SAVEBEFTER = "#SAVEBEFTER#";
    public static final String SAVETABLECOMPLETE = "#SAVETABLECOMPLETE#";
    public static final String SETTABLESELECTROW = "#SETTABLESELECTROW#";
    public static final String TABLEDCLICK = "#TABLEDCLICK#";
    public static final String TABLEMOVE = "#TABLEMOVE#";
    public static final String TABLESELECT = "#TABLESELECT#";
    public static final String TABLEWIDTHCHANGE = "#TABLEWIDTHCHANGE#";
    public static final String TREEDCLICK = "#TREEDCLICK#";
    public static final String TREESELECT = "#TREESELECT#";
    public static final String UPDATECOL = "#UPDATECOL#";
    public static final String UPDATEVALUE = "#UPDATEVALUE#";
    /**
     * Holds ISCLOSED without the # delimiters, so it is a different string from the ISCLOSED
     * constant above, and the two never compare equal.
     */
    public static final String constantIsClose = "ISCLOSED";

}
