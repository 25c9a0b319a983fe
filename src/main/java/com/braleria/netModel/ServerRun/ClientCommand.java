/*
 * Command names as string constants; interface fields are implicitly final. UPDATA holds "UPDATA",
 * the same text as NetConstant.UPDATE.
 */
package com.braleria.netModel.ServerRun;

public interface ClientCommand{
   
  public static  String UPDATA = "UPDATA";
  public static  String ADDFRIEND="ADDFRIEND";
  public static  String DELFRIEND="DELFRIEND";
  public static  String FIND="FIND";
  public static  String FRIEND = "FRIEND";
  public static  String DOWNFILE = "DOWNFILE";
  public static  String NEWUSER = "NEWUSER";
  public static  String UPFILE = "UPFILE";
  public static  String LOGIN = "LOGIN";
  public static  String LOGOUT = "LOGOUT";
  public static  String DOWNDATA = "DOWNDATA";
    //消息中心命令
  public static  String MMS = "MMS";
}
