/*
 * Keeps the image settings listed in ImageSet.xml under the GUI image path, one ImageSetItem per
 * <imageItem> element, and writes them back on request. getMyObject hands out one lazily created
 * shared instance, though the public constructor can still build more. getImageItem finds an item
 * by name or adds a new one, so the list grows in memory until saveXMLFile persists it.
 */
package com.braleria.model.Util;

import com.braleria.model.panel.MenuDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Node;

public class ImageSet extends AFileSet
{

    private Vector m_Objects;
    private static ImageSet m_myObject = null;

    public ImageSet()
    {
        m_Objects = new Vector(10);
        // No separator is inserted, so the file name is appended directly to whatever
        // getGuiImagePath returns.
        String s = (new StringBuffer(MenuDataUtil.getGuiImagePath())).append("ImageSet.xml").toString();
        m_file = new File(s);
        setFile(m_file);
        try
        {
            // Read errors are swallowed. Items added before a failure stay in the list, which may
            // be empty.
            readXmlFile();
        }
        catch(Exception exception) { }
    }

    protected void finalize()
        throws Throwable
    {
        m_Objects = null;
        super.finalize();
    }

    /**
     * Never returns null. The name is matched case-insensitively, and a miss appends a new item
     * with that name, so looking up "LOGO" after "Logo" returns the item the first lookup created.
     */
    public ImageSetItem getImageItem(String s)
    {
        int i = m_Objects.size();
        ImageSetItem imagesetitem = null;
        for(int j = 0; j < i; j++)
        {
            imagesetitem = (ImageSetItem)m_Objects.get(j);
            if(imagesetitem.getName().equalsIgnoreCase(s))
                return imagesetitem;
        }

        imagesetitem = new ImageSetItem();
        imagesetitem.setName(s);
        m_Objects.add(imagesetitem);
        return imagesetitem;
    }

    public Vector getItems()
    {
        return m_Objects;
    }

    public static ImageSet getMyObject()
    {
        if(null == m_myObject)
            m_myObject = new ImageSet();
        return m_myObject;
    }

    public boolean isTest()
    {
        // True only for debug levels above 1.
        return PLAFFile.isDebug() > 1 ? true : false;
    }

    protected void loadFileFromXml(Node node)
    {
        if(node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("imageItem"))
            return;
        ImageSetItem imagesetitem = new ImageSetItem();
        imagesetitem.readXML(node);
        m_Objects.add(imagesetitem);
    }

    public void saveXMLFile()
    {
        PrintWriter printWriter = null;
        try
        {
            // Same handling as in HomeSet: a blank encoding becomes UTF-8 and is stored back, and
            // UTF-8 is passed to the writer as "UTF8".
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
            printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(s1), s));
            printWriter.print("<?xml version=\"1.0\"");
            if((null != encoding) && (encoding.length() > 0))
                printWriter.print((new StringBuffer(" encoding=\"")).append(encoding).append("\" ").toString());
            printWriter.println(" ?>");
            printWriter.println("<ImageSetXml>");
            writeXMLObjects(printWriter);
            printWriter.println("</ImageSetXml>");
            printWriter.flush();
            printWriter.close();
            printWriter = null;
        }
        catch(Exception exception)
        {
            // On failure the writer is closed if it was created. The error itself is dropped, so
            // the file may be incomplete.
            if(printWriter != null)
                printWriter.close();
            printWriter = null;
        }
        finally
        {
            printWriter = null;
        }
    }

    protected void writeXMLObjects(PrintWriter printWriter)
    {
        int i = m_Objects.size();
        for(int j = 0; j < i; j++)
        {
            Object obj = m_Objects.get(j);
            ((ImageSetItem)obj).writeXML(printWriter);
        }

    }

}
