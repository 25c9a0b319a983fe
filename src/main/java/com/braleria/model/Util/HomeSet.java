/*
 * Keeps the list of prefix-to-page mappings stored in WEB-INF/Home.xml under the user directory
 * and answers which page a prefix leads to. The constructor loads the file and falls back to four
 * built-in entries when it yields none. loadFileFromXml turns each <home> element into a HomeItem.
 * getPage looks a prefix up and falls back first to the "*" entry, then to "Home". saveXMLFile
 * writes the current list back.
 */
package com.braleria.model.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Node;

public class HomeSet extends AFileSet
{

    /**
     * Live list, also returned by getItems. Entries are matched in list order, so when prefixes
     * repeat the first entry wins.
     */
    private Vector m_Objects;
    /**
     * Cache of the "*" entry, filled by getExce. It is never reset, so once found, replacing that
     * entry in the list does not change the fallback.
     */
    private HomeItem m_item2;

    public HomeSet()
    {
        m_Objects = new Vector(10);
        m_item2 = null;
        String s = (new StringBuffer(SystemEnv.getUserDir())).append("\\WEB-INF\\Home.xml").toString();
        m_file = new File(s);
        setFile(m_file);
        boolean readFailed = false;
        try
        {
            readXmlFile();
        }
        catch(Exception exception) { readFailed = true; }
        // With no entries, the four defaults are created and written back, so the file exists
        // after the first start; an existing file that could not be read is not overwritten.
        if(m_Objects.size() == 0)
        {
            initObjs();
            if(!readFailed || !m_file.exists())
                saveXMLFile();
        }
    }

    protected void finalize()
        throws Throwable
    {
        m_Objects = null;
        m_item2 = null;
        super.finalize();
    }

    /**
     * Scans only while the cache is empty. If no "*" entry exists it returns null and scans again
     * on every call.
     */
    private HomeItem getExce()
    {
        if(null == m_item2)
        {
            int i = m_Objects.size();
            for(int j = 0; j < i; j++)
            {
                HomeItem homeItem = (HomeItem)m_Objects.get(j);
                if(homeItem.getPreFix().equalsIgnoreCase("*"))
                {
                    m_item2 = homeItem;
                    break;
                }
            }

        }
        return m_item2;
    }

    public Vector getItems()
    {
        return m_Objects;
    }

    /**
     * Prefixes match case-insensitively, and preFix must not be null. With the four defaults,
     * "WWW" matches www and gives "Home", and "abc" matches nothing and falls back to "*", giving
     * "Company". "_abc" gives null, because a prefix starting with an underscore gets no fallback.
     */
    public String getPage(String preFix)
    {
        int i = m_Objects.size();
        HomeItem homeitem = null;
        for(int j = 0; j < i; j++)
        {
            homeitem = (HomeItem)m_Objects.get(j);
            if(homeitem.getPreFix().equalsIgnoreCase(preFix))
                break;
            homeitem = null;
        }

        if(preFix.startsWith("_"))
            return null != homeitem ? homeitem.getPageName() : null;
        if(null == homeitem)
            homeitem = getExce();
        return null == homeitem ? "Home" : homeitem.getPageName();
    }

    private void initObjs()
    {
        HomeItem homeItem = new HomeItem();
        homeItem.setPreFix("wlerp");
        homeItem.setPageName("Login");
        m_Objects.add(homeItem);
        HomeItem homeItem1 = new HomeItem();
        homeItem1.setPreFix("StaleSessionPageName");
        homeItem1.setPageName("Login");
        m_Objects.add(homeItem1);
        HomeItem homeItem2 = new HomeItem();
        homeItem2.setPreFix("www");
        homeItem2.setPageName("Home");
        m_Objects.add(homeItem2);
        HomeItem homeItem3 = new HomeItem();
        homeItem3.setPreFix("*");
        homeItem3.setPageName("Company");
        m_Objects.add(homeItem3);
    }

    protected void loadFileFromXml(Node node)
    {
        // Other node types and element names are ignored, so text, comments and unknown tags
        // create no entries.
        if(node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("home"))
            return;
        HomeItem homeItem = new HomeItem();
        homeItem.readXML(node);
        m_Objects.add(homeItem);
    }

    public void saveXMLFile()
    {
        PrintWriter printWriter = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            // A blank encoding becomes UTF-8 and is stored back. When the stored name is UTF-8 the
            // writer is given "UTF8", while the XML declaration keeps the stored name.
            String s = "UTF-8";
            if((null == encoding) || (encoding.trim().equals("")))
                encoding = s;
            else
            {
                s = encoding;
                if(s.equalsIgnoreCase("UTF-8"))
                    s = "UTF8";
            }
            if(!m_file.exists())
                m_file.createNewFile();
            String s1 = m_file.getAbsolutePath();
            fileOutputStream = new FileOutputStream(s1);
            printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, s));
            printWriter.print("<?xml version=\"1.0\"");
            if((null != encoding) && (encoding.length() > 0))
                printWriter.print((new StringBuffer(" encoding=\"")).append(encoding).append("\" ").toString());
            printWriter.println(" ?>");
            printWriter.println("<HomeXml>");
            writeXMLObjects(printWriter);
            printWriter.println("</HomeXml>");
            printWriter.flush();
            printWriter.close();
            printWriter = null;
        }
        catch(Exception exception)
        {
            // Any failure, including an unsupported encoding name, is dropped silently. The file
            // may be left partly written and the caller is not told.
            printWriter = null;
        }
        finally
        {
            if(null != fileOutputStream)
                try { fileOutputStream.close(); } catch(IOException ioexception) { }
            printWriter = null;
        }
    }

    protected void writeXMLObjects(PrintWriter printWriter)
    {
        int i = m_Objects.size();
        for(int j = 0; j < i; j++)
        {
            Object obj = m_Objects.get(j);
            ((HomeItem)obj).writeXML(printWriter);
        }

    }
}
