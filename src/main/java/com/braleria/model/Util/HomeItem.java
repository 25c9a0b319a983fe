/*
 * Holds one mapping from a prefix to a page name and converts it to and from a single <home> XML
 * element with PreFix and PageName attributes.
 */
package com.braleria.model.Util;

import com.braleria.model.formItems.TreeItem;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HomeItem
{

    private String m_pageName;
    private String m_preFix;

    /**
     * Both values start as empty strings rather than null, so callers can call string methods on
     * them even when an attribute was absent.
     */
    public HomeItem()
    {
        m_preFix = "";
        m_pageName = "";
    }

    public String getPageName()
    {
        return m_pageName;
    }

    public String getPreFix()
    {
        return m_preFix;
    }

    /**
     * Each attribute is optional, and a missing one leaves the current value untouched. An element
     * with no attributes therefore yields an item with two empty strings.
     */
    public void readXML(Node node)
    {
        NamedNodeMap namedNodeMap = node.getAttributes();
        if(namedNodeMap.getNamedItem("PreFix") != null)
            setPreFix(namedNodeMap.getNamedItem("PreFix").getNodeValue());
        if(namedNodeMap.getNamedItem("PageName") != null)
            setPageName(namedNodeMap.getNamedItem("PageName").getNodeValue());
    }

    public void setPageName(String string)
    {
        m_pageName = string;
    }

    public void setPreFix(String string)
    {
        m_preFix = string;
    }

    /**
     * Values are written with XML special characters escaped, between double quotes, one
     * tab-indented element per line.
     */
    public void writeXML(PrintWriter printWriter)
    {
        printWriter.print("\t<home");
        printWriter.print((new StringBuffer(" PreFix=\"")).append(TreeItem.escapeXml(getPreFix())).append("\"").toString());
        printWriter.print((new StringBuffer(" PageName=\"")).append(TreeItem.escapeXml(getPageName())).append("\"").toString());
        printWriter.print(" />");
        printWriter.println();
    }
}
