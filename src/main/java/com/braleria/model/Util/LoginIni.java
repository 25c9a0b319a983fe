package com.braleria.model.Util;

import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.AUserDB;
import com.braleria.model.mainModel.AhSystemInit;

/**
 * this is a common Data Set,will store some common value from user
 * 
 */
public class LoginIni
{
    private String m_DBName; //DataBase Name
    private String m_DBPWD; //DataBase Password
    private String m_DBUserName; //DataBase User Name
    private String m_host; //DataBase host used for jdbc connection
    private String m_lanuage; //store language
    private String m_port; // JDBC Port
    /**
     * Login name and password start with the same value until they are set.
     */
    private String m_userName = "Admin"; //userName,used for Login
    private String m_userPWD = "Admin"; //userPWD,used for Login
    //tempGroup supports login with group or plant mode.
    private String m_tempGroup;
    /**
     * Y/N string flag, "N" by default. The same form is used for m_isGroupAll.
     */
    private String m_isCompanyMenuFromDB;
    //min max used to set Connection Pool Item
    private String m_maxCount;
    private String m_minCount;
    private String m_isGroupAll;
    private int m_typeDataBase;
    /**
     * One shared instance, created on the first getLoginIni call and reused after that.
     */
    private static LoginIni myobj = null;

    /**
     * Private, so instances come only from getLoginIni. These defaults stay in use until setters
     * or saveConn replace them.
     */
    private LoginIni()
    {
         m_lanuage = "zh_CH";
         m_host = "dbhost.example";
         m_port = "1521";
         m_DBName = "arhnew";
         m_DBUserName = "erpnew";
         m_DBPWD = "DB_PASSWORD";
         m_tempGroup = "";
         m_isGroupAll = "N";
         m_isCompanyMenuFromDB = "N";
         // Pool counts are kept as strings and passed unchanged to DBConObject.
         m_minCount = "5";
         m_maxCount = "10";
         m_typeDataBase = 0;
     }

    /**
     * change user password
     */
    public void changePWD(String newPWD)
    {
        // m_userPWD changes only after AUserDB.ChangePWD returns normally. Any exception leaves
        // the stored password as it was and is passed on as an unchecked exception.
        try
        {
            int userid = AhSystemInit.getMy(null).getUserID();
            AUserDB.ChangePWD(userid, newPWD, null, "");
            m_userPWD = newPWD;
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * check user password and user password Times
     * @param logFlage int
     * @return boolean
     * @throws Exception
     */
    public boolean checkPWD(int  logFlage) throws Exception
    {
        boolean isCheckPWD = false;
        try
        {
            // A blank or whitespace-only name returns false without a database call. A null name
            // throws NullPointerException.
            if (m_userName.trim().length() == 0)
            {
                return isCheckPWD;
            }

            int isCheckCount = AUserDB.checkPWD(SystemEnv.getUserItem(),
                                                m_userName, m_userPWD,
                                                logFlage, null, "", false, "");

            // Only 0 counts as success. A positive count returns false, and a negative count calls
            // Misc.exitSystem before returning.
            if (isCheckCount == 0)
            {
                isCheckPWD = true;
            }
            else
            {
                isCheckPWD = false;
            }

            if (isCheckCount < 0)
            {
                Misc.exitSystem();
            }
            return isCheckPWD;

        }
        catch (Exception ex)
        {
            // Rethrows the exception unchanged.
            throw ex;
        }
    }

    /**
     * get DataBase Name
     * @return String
     */
    public String getDBName()
    {
        return m_DBName;
    }

    /**
     * get Data base password
     * @return String
     */
    public String getDBPWD()
    {
        return m_DBPWD;
    }

    /**
     * get Data base User name
     * @return String
     */
    public String getDBUserName()
    {
        return m_DBUserName;
    }

    /**
     * get if show all app menus
     * @return String
     */
    public String getGroupAll()
    {
        return m_isGroupAll;
    }

    /**
     * get DataBase host
     * @return String
     */
    public String getHost()
    {
        return m_host;
    }

    /**
     * get Language Type
     * @return String
     */
    public String getLanuage()
    {
        return m_lanuage;
    }

    /**
     * Used to get LoginIni Instance
     * @return LoginIni
     */
    public static LoginIni getLoginIni()
    {
        if (myobj == null)
        {
            myobj = new LoginIni();
        }
        return myobj;
    }

    /**
     * get maxcount for set Connection pool
     * @return String
     */
    public String getMaxCount()
    {
        return m_maxCount;
    }

    /**
     * get mincount for set Connection pool
     * @return String
     */
    public String getMinCount()
    {
        return m_minCount;
    }

    /**
     * get Port
     * @return String
     */
    public String getPort()
    {
        return m_port;
    }

    public String getTempGroup()
    {
        return m_tempGroup;
    }

    /**
     * get database connection type
     * @return String
     */
    public String getTypeDataBase()
    {
        // Stored as an int and returned as a string, so 0 becomes "0".
        return String.valueOf(m_typeDataBase);
    }

    /**
     * get User Name for Logint
     * @return String
     */
    public String getUserName()
    {
        return m_userName;
    }

    /**
     * get User password for Login
     * @return String
     */
    public String getUserPWD()
    {
        return m_userPWD;
    }

    /**
     * used for set this setting to Connection
     */
    public void initConn()
    {
        // Pushes every connection field, including the pool counts, into the shared DBConObject.
        // Call it after the setters, or the constructor defaults are used.
        DBConObject conn = DBConnect.getConnObject();
        conn.setDBName(m_DBName);
        conn.setHost(m_host);
        conn.setPort(m_port);
        conn.setUserName(m_DBUserName);
        conn.setPWD(m_DBPWD);
        conn.setMaxCount(m_maxCount);
        conn.setMinCount(m_minCount);
        conn.setTypeDataBase(m_typeDataBase);
    }

    /**
     * get is load Category from DataBase : Y
     * @return String
     */
    public String isCompanyMenuFromDB()
    {
        return m_isCompanyMenuFromDB;
    }

    /**
     * used to get setting from Connection info
     */
    public void saveConn()
    {
        // Copies back only the connection details. Pool counts, language, login name and password
        // keep their current values.
        DBConObject conn = DBConnect.getConnObject();
        m_DBName = conn.getDBName();
        m_host = conn.getHost();
        m_port = conn.getPort();
        m_DBUserName = conn.getUserName();
        m_DBPWD = conn.getPWD();
        m_typeDataBase = conn.getTypeDataBase();
    }

    /**
     * used to set IScompanyMenuFromDB :Y
     * @param value String
     */
    public void setCompanyMenuFromDB(String value)
    {
        m_isCompanyMenuFromDB = value;
    }

    /**
     * set Data base name
     * @param value String
     */
    public void setDBName(String value)
    {
        this.m_DBName = value;
    }

    /**
     * set Data Base password
     * @param value String
     */
    public void setDBPWD(String value)
    {
        this.m_DBPWD = value;
    }

    /**
     * set DataBase User Name
     * @param value String
     */
    public void setDBUserName(String value)
    {
        this.m_DBUserName = value;
    }

    /**
     * set if show all app menus
     * @param value String
     */
    public void setGroupAll(String value)
    {
        m_isGroupAll = value;
    }

    /**
     * set DataBase host
     * @param value String
     */
    public void setHost(String value)
    {
        this.m_host = value;
    }

    /**
     * set Language
     * @param value String
     */
    public void setLanuage(String value)
    {
        this.m_lanuage = value;
    }

    /**
     * set Connection maximum count
     * @param value String
     */
    public void setMaxCount(String value)
    {
        m_maxCount = value;
    }

    /**
     * set Connection mimunmum count
     * @param value String
     */
    public void setMinCount(String value)
    {
        m_minCount = value;
    }

    /**
     * set Port to connect to Data base
     * @param value String
     */
    public void setPort(String value)
    {
        this.m_port = value;
    }

    public void setTempGroup(String value)
    {
        m_tempGroup = value;
    }

    /**
     * set type data base connection
     * @param value String
     */
    public void setTypeDataBase(String value)
    {
        // A non-numeric or null value throws NumberFormatException and keeps the old type. A round
        // trip works: "2" is stored as 2 and read back as "2".
        m_typeDataBase = Integer.parseInt(value);
    }

    /**
     * set User Name for login
     * @param value String
     */
    public void setUserName(String value)
    {
        this.m_userName = value;
    }

    /**
     * Set User password for login
     * @param value String
     */
    public void setUserPWD(String value)
    {
        this.m_userPWD = value;
    }
}
