/*
 * Holds process-wide environment state in static fields: the base directory (a set web path or the
 * working directory), one current user item, and the ##NAME## tokens used as placeholders. The
 * getDate methods parse or truncate dates and fall back to the current time on any failure, so
 * callers never see an exception. getMySystemEnv hands out a per-user MSystemEnv cached on the
 * user item, or one shared instance when there is no user. getSystemDateValue maps a date token to
 * a database date expression through MinDBUtil and reformats the result. setWebPath should run
 * before ReportExportUtil first asks for its export path, because that path is cached.
 */
package com.braleria.model.Util;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.organ.AUserItem;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemEnv {
	public static final String YYYYMMDDHHMMSS = "##YYYYMMDDHHMMSS##";

	/**
	 * yyyy-mm-dd
	 */
	public static final String YYYYMMDD = "##YYYYMMDD##";

	/**
	 * yyyy-mm
	*/
	public static final String YYYYMM = "##YYYYMM##";
	/**
	 * yyyy
	 */
	public static final String YYYY = "##YYYY##";
	/**
	 * mm
	 */
	public static final String MM = "##MM##";
	/**
	 * dd
	 */
	public static final String DD = "##DD##";

     /**
      * HHMMSS
      */
	 public static final String HHMMSS = "##HHMMSS##";

	 /**
	  * HHMM
	  */
	 public static final String HHMM = "##HHMM##";
	 /**
	  * HH
	  */
	 public static final String HH = "##HH##";


            public static final String INPUTKEY = "##INPUTKEY##"; //-不允许改变
            /**
             * 选用的查询字段
             */
            public static final String SELECTKEYS = "##SELECTKEYS##";
            /**
             * 当前用户id
             */
            public static final String USERID = "##USERID##";
            /**
             * 当前用户ip
             */
            public static final String USERIP = "##USERIP##";
            /**
             * 当前公司id
             */
            public static final String IDCOMPANY = "##IDCOMPANY##";
            /**
             * 语言
             */
            public static final String LANGUAGE = "##LANGUAGE##";
            /**
             * 类型分组
             */
            public static final String TYPEGROUP = "##TYPEGROUP##";
            /**
             * 当前员工id
             */
            public static final String EMPLOYEEID = "##EMPLOYEEID##";
            /**
             * 当前用户名
             */
            public static final String USERNAME = "##USERNAME##";
            /**
             * 语言类型
             */
            public static final String LNGGROUP = "##LNGGROUP##";
            /**
             * 语言(简繁)
             */
            public static final String LNGLEVEL = "##LNGLEVEL##";
            /**
             * 当前业务
             */
            public static final String IDBUSINESS = "##IDBUSINESS##";
            /**
             * 公司名称
             */
            public static final String COMPANY_NAME = "##COMPANY_NAME##";
            /**
             * 公司地址
             */
            public static final String COMPANY_ADDRESS = "##COMPANY_ADDRESS##";
            /**
             * 公司传真
             */
            public static final String COMPANY_FAX = "##COMPANY_FAX##";
            /**
             * 公司邮编
             */
             public static final String COMPANY_POSTADDRESS = "##COMPANY_POSTADDRESS##";

              /**
               * 公司电话
               */
             public static final String COMPANY_TEL = "##COMPANY_TEL##";
             /**
              * 公司邮箱
              */
             public static final String COMPANYMAIL = "##COMPANYMAIL##";
             /**
              * 公司网址
              */
             public static final String IPTOADDRESS = "##IPTOADDRESS##";


             /**
              * Shared environment for calls with no user item; created once under the class lock.
              */
             private static MSystemEnv m_tempEnv = null;

       public static final String COMPANYCODE="##COMPANYCODE##";
       public static final String COMPANY_SHORT="##COMPANY_SHORT##";
       /**
        * BASEHREF and PREFIX are not final, so any code can reassign these tokens.
        */
       public static String BASEHREF="##BASEHREF##";
       public static String PREFIX="##PREFIX##";

 /**
  * Empty means no web path was set; getUserDir and getLibDir then fall back to the working
  * directory.
  */
 private static String m_WebPath = "";

 private static AUserItem m_userItem = null;

  /**
   * getDate
   * @param value Date
   * @return Timestamp
   */
  public static Timestamp getDate(Date value) {
      try {
          // Formatting with time and parsing back with a date-only pattern drops the time, e.g. a
          // value at 15:30 becomes that day at 00:00:00; a null value throws and yields the
          // current time.
          SimpleDateFormat dataFormat = new SimpleDateFormat(
                  "yyyy-MM-dd HH:mm:ss");
          String strValue = dataFormat.format(value);

          SimpleDateFormat dataFormat2 = new SimpleDateFormat("yyyy-MM-dd");
          Date dateValue = dataFormat2.parse(strValue);
          Timestamp dateTemp = new Timestamp(dateValue.getTime());
          dataFormat = null;
          dataFormat2 = null;
          return dateTemp;
      } catch (Exception ex) {
          return new Timestamp(System.currentTimeMillis());
      }
  }

  /**
   * getDate
   * @param value String
   * @return Timestamp
   */
  public static Timestamp getDate(String value) {
      String format = "yyyy-MM-dd";
      return getDate(value,format);
  }


  /**
   * getDate
   * @param value String
   * @param format String
   * @return Timestamp
   */
  public static Timestamp getDate(String value, String format) {
      // An empty format means yyyy-MM-dd; a null format or unparseable text lands in the catch and
      // returns the current time, which callers cannot tell from a real result.
      try {
          if (format.length() == 0) {
              format = "yyyy-MM-dd";
          }
          SimpleDateFormat dataFormat2 = new SimpleDateFormat(format);
          Date dateValue = dataFormat2.parse(value);
          Timestamp dateTemp = new Timestamp(dateValue.getTime());
          dataFormat2 = null;
          return dateTemp;
      } catch (Exception ex) {
          return new Timestamp(System.currentTimeMillis());
      }
  }

  public static String getLibDir() {
   String temp = "";
   if (m_WebPath.trim().length() > 0) {
       // With a web path set, libraries are under its WEB-INF; otherwise the base directory itself
       // is used.
       temp = new StringBuffer(m_WebPath).append("\\WEB-INF").toString();
   }else {
       temp = getUserDir();
   }
   return temp;
  }

  /**
   * getMySystemEnv
   * @param visit IVisit
   * @return MSystemEnv
   */
  public static MSystemEnv getMySystemEnv(IVisit visit) {
   MSystemEnv env = null;

   AUserItem userItem = null;
   // The visit's user is preferred over the static one; the environment is built once per user
   // item and stored on it for later calls.
   if (null != visit) {
       userItem = visit.getUserItem();
   } else {
       userItem = getUserItem();
   }

   if (null != userItem) {
       env = userItem.getMSystemEnv();
       if (null == env) {
           env = new MSystemEnv(visit);
           userItem.setMSystemEnv(env);
       }
   }else {
       // Without any user item, every caller shares one MSystemEnv, built from the visit of
       // whichever call came first.
       synchronized (SystemEnv.class) {
       if (m_tempEnv == null) {
           env = new MSystemEnv(visit);
           m_tempEnv = env;
       }else {
           env = m_tempEnv;
       }
       }
   }

   return env;
  }

  /**
   * getSystemDateValue
   * @param name String
   * @return String
  */
  public static String getSystemDateValue(String name) {
  String express = "";
  String format = "";
  String value = "";
  // from and len line up with 1-based positions in the 19-character "yyyy-mm-dd HH:Mi:SS" text,
  // e.g. from 12, len 5 picks "HH:Mi".
  int from = 1;
  int len = 0;

  if(name.equalsIgnoreCase(YYYYMMDDHHMMSS)) {
      express = "yyyy-mm-dd HH:Mi:SS";
      format = "yyyy-MM-dd HH:mm:ss";
      len = 19;
  }else if(name.equalsIgnoreCase(YYYYMMDD)) {
      express = "yyyy-mm-dd";
      format = "yyyy-MM-dd";
      len = 10;
  }else if(name.equalsIgnoreCase(YYYYMM)) {
      express = "yyyy-mm";
      format = "yyyy-MM";
      len = 7;
  }else if(name.equalsIgnoreCase(YYYY)) {
      express = "yyyy";
      format = "yyyy";
      len = 4;
  }else if(name.equalsIgnoreCase(MM)) {
      express = "mm";
      format = "MM";
      from = 6;
      len = 2;
   }else if(name.equalsIgnoreCase(DD)) {
      express = "dd";
      format = "dd";
      from = 9;
      len = 2;
   }else if(name.equalsIgnoreCase(HHMMSS)) {
      express = "HH:Mi:SS";
      format = "HH:mm:ss";
      from = 12;
      len = 8;
   }else if(name.equalsIgnoreCase(HHMM)) {
      express = "HH:Mi";
      format = "HH:mm";
      from = 12;
      len = 5;
   }else if(name.equalsIgnoreCase(HH)) {
      express = "HH";
      format = "HH";
      from = 12;
      len = 2;
   }

   // An unknown token sets no format, so "" is returned without querying the database.
   if (format.trim().length() == 0) {
       return express;
   }

   value = MinDBUtil.getSystemDate(express,from,len);
   // The database text is parsed with the token's pattern and rewritten as a full timestamp, so a
   // time-only token comes back with the epoch day as its date part; a parse failure leaves the
   // raw database text.
   try {
            SimpleDateFormat dataFormat = new SimpleDateFormat(format);
            Date TempValue = dataFormat.parse(value);

            SimpleDateFormat dataFormat2 = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
             value = dataFormat2.format(TempValue);
             dataFormat = null;
   } catch (Exception ex) {
   }

   return value;
  }

  /**
  *
  * @return String
  */
  public static String getUserDir() {
      String temp = "";
      if (m_WebPath.trim().length() > 0) {
          temp = m_WebPath;
      }else {
          // The working directory is used with a trailing \bin removed (checked
          // case-insensitively), so a start from ...\app\bin gives ...\app.
          temp = System.getProperty("user.dir");
      if (temp.toLowerCase().endsWith("\\bin")) {
              File file = new File(temp);
              temp = file.getParent();
      }
      }
      return temp;
  }

  /**
   *
   * @return AUserItem
   */
  public static AUserItem getUserItem() {
      return m_userItem;
  }

  /**
   *
   * @param value AUserItem
   */
  public static void setUserItem(AUserItem value) {
      // One user item for the whole process; getMySystemEnv uses it whenever no visit is passed.
      m_userItem = value;
  }

  public static void setWebPath(String value) {
        m_WebPath = value;
  }
}
