/*
 * Serializable holder for six string values, a name, IP and mac plus a db-prefixed name, ip and
 * mac, set through a constructor or setters and read through getters.
 */
package com.braleria.model.define;

import java.io.Serializable;

public class WorkItem implements Serializable {
    /**
     * Every field starts as a single space rather than null or empty, so a getter returns " "
     * until a value is set.
     */
    private String m_IP = " ";
    private String m_Name = " ";
    private String m_dbMac = " ";
    private String m_dbName = " ";
    private String m_dbip = " ";
    private String m_mac = " ";

    public WorkItem() {
    }

    public WorkItem(String mac, String Name, String IP, String dbMac, String dbName, String dbip) {
        m_mac = mac;
        m_Name = Name;
        m_IP = IP;
        m_dbMac = dbMac;
        m_dbName = dbName;
        m_dbip = dbip;
    }

    public String getDBMac() {
        // Rewrites the stored field, not just the returned copy, replacing every '-' with ':'. For
        // example "aa-bb-cc" becomes "aa:bb:cc", and a later get returns the same text. A null set
        // through the setter or constructor makes this line throw NullPointerException.
        m_dbMac = m_dbMac.replaceAll("-", ":");
        return m_dbMac;
    }

    public String getDBName() {
        return m_dbName;
    }

    public String getDBip() {
        return m_dbip;
    }

    public String getIP() {
        return m_IP;
    }

    public String getMac() {
        // Applies the same in-place '-' to ':' rewrite as getDBMac, so setMac stores the raw text
        // and the conversion happens on the next get.
        m_mac = m_mac.replaceAll("-", ":");
        return m_mac;
    }

    public String getName() {
        return m_Name;
    }

    public void setDBMac(String value) {
        this.m_dbMac = value;
    }

    public void setDBName(String value) {
        this.m_dbName = value;
    }

    public void setDBip(String value) {
        this.m_dbip = value;
    }

    public void setIP(String value) {
        this.m_IP = value;
    }

    public void setMac(String value) {
        this.m_mac = value;
    }

    public void setName(String value) {
        this.m_Name = value;
    }
}
