/*
 * Command names and "##"-wrapped field markers shared by the sender and the receiver. ClientPro
 * and ServerProc compare commands with equalsIgnoreCase.
 */
package com.braleria.netModel.ServerRun;

public interface NetConstant{

    /**
     * FORMAT_UP, DATA_UP, UPFILE and MMS are the four commands ClientPro and ServerProc dispatch
     * on; the others are not dispatched there.
     */
    public static  String FORMAT_UP = "FORMAT_UP";
    public static  String DATA_UP = "DATA_UP";
    public static  String UPFILE = "UPFILE";
    public static  String DOWNFILE = "DOWNFILE";
    public static  String UPDATE = "UPDATA";
    public static  String ADDFRIEND="ADDFRIEND";
    public static  String DELFRIEND="DELFRIEND";
    public static  String FIND="FIND";
    public static  String FRIEND = "FRIEND";
    public static  String NEWUSER = "NEWUSER";
    public static  String LOGIN = "LOGIN";
    public static  String LOGOUT = "LOGOUT";
    public static  String DOWNDATA = "DOWNDATA";

  //设计中心传输及其管理
    //企业
    public static  String FROM_COMPANYID = "##FROM_COMPANYID##";

  public static  String FROM_BUSINESSID = "##FROM_BUSINESSID##";
    //用户
    public static  String FROM_USER = "##FROM_USER##";

    public static  String FROM_USERQQ = "##FROM_USERQQ##";
    //更新
    public static  String CHANGEDATA="CHANGEDATA";


    //消息中心命令
    public static  String MMS = "MMS";




}
