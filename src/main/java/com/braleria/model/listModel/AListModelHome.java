/*
 * Provides static entry points for checking users and for running a list model chosen by home ID.
 * initHome turns a home map entry into a system ID and list ID and builds an AListModel. getValue
 * runs that model's query through DataUtil, optionally wrapped in a select of chosen columns.
 * getFileRecord loads the model's data source and writes it to an XML file named after the session
 * in an ExportFiles folder. The XML holds a head with the title and one fields block per field,
 * then a content block with one line per row and one value per field, in the same field order.
 */
package com.braleria.model.listModel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.formItems.TreeItem;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.organ.AUserItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class AListModelHome
{
    /**
     * Records macAddress as the user's current machine before the check; currMachine is passed
     * separately to CheckUserItem. The user object is returned without testing any result.
     */
    public static AUserItem checkUser(String accounts, String passWord, int curlngID, IVisit openWin, String currMachine, boolean isLocal, String macAddress)
        throws Exception
    {
        AUserItem user = new AUserItem();
        user.setCurMachine(macAddress);
        user.CheckUserItem(accounts, passWord, curlngID, openWin, currMachine, isLocal);
        return user;
    }

    /**
     * Returns null when CheckAUserItem reports false, so a null return means the session check
     * failed.
     */
    public static AUserItem checkUser(String sessionID)
        throws Exception
    {
        AUserItem user = new AUserItem();
        boolean success = user.CheckAUserItem(sessionID);
        return success ? user : null;
    }

    public static AUserItem checkUser(int userid, String sessionID, IVisit visit)
        throws Exception
    {
        AUserItem user = new AUserItem();
        boolean success = user.CheckAUserItem(userid, sessionID, visit);
        return success ? user : null;
    }

    /**
     * Unlike the session-based overloads, this returns the item without looking at any result of
     * the check.
     */
    public static AUserItem checkUser(String accounts, String password, int curlngID, String currMachine)
        throws Exception
    {
        AUserItem user = new AUserItem();
        user.CheckAUserItem(accounts, password, curlngID, currMachine);
        return user;
    }

    private static String getExportFilePath()
    {
        String path = "";
        // path starts as an empty string, so this branch always runs.
        if(path.trim().length() == 0)
        {
            // Builds the folder with a backslash separator under SystemEnv.getUserDir(). mkdir
            // creates only this last level.
            path = (new StringBuffer()).append(SystemEnv.getUserDir()).append("\\ExportFiles").toString();
            boolean success = false;
            File file = new File(path);
            // If a plain file already has the ExportFiles name, mkdir fails and the user directory
            // itself is used instead.
            if(!file.exists() || !file.isDirectory())
            {
                success = file.mkdir();
                if(!success)
                    path = SystemEnv.getUserDir();
            }
        }
        return path;
    }

    public static String getFileRecord(int homeID, String findvalue, String SessionID)
    {
        // Creates the file before the model is looked up. An unknown homeID therefore leaves an
        // empty file behind and returns "", while a failed load returns this path with the file
        // still empty or holding older content.
        String filePath = getXMLFile(SessionID);
        try
        {
        	AListModel model = initHome(homeID, null);
            if(null == model)
                return "";
            // A blank or null findvalue leaves the model's conditions unchanged.
            if(null != findvalue && findvalue.trim().length() > 0)
            {
                model.setExCondition(findvalue);
            }         
            // If the data source is not a ListDataSource, the ClassCastException is caught by the
            // outer handler and the path is still returned.
            ListDataSource dataSource = (ListDataSource)model.getTransactDataSource();
            try
            {
                dataSource.loadDataSource(false, null);
                filePath = saveXMLFile(dataSource, filePath);
            }
            catch(Exception ex)
            {
                System.out.println(ex.getLocalizedMessage());
            }
        }
        catch(Exception ex) { }
        return filePath;
    }

    private static String getFillFileName(String sessionID)
    {
        // Example: sessionID "abc" gives "<userDir>\ExportFiles\abc_OutDataList.xml", so each
        // export for a session overwrites that session's previous file.
        String fileName = (new StringBuffer()).append(sessionID).append("_OutDataList.xml").toString();
        String basePath = getExportFilePath();
        fileName = (new StringBuffer()).append(basePath).append("\\").append(fileName).toString();
        return fileName;
    }

    /**
     * Returns "" for an unknown home ID or any exception; otherwise returns whatever
     * DataUtil.getExecValue yields for the built SQL.
     */
    public static String getValue(int homeID, String findvalue, String fields, IVisit openVisit)
    {
        String returnValue = "";
        try
        {
        	AListModel model = initHome(homeID, openVisit);
            if(null == model)
                return returnValue;
            if(null != findvalue && findvalue.trim().length() > 0)
                model.setExCondition(findvalue);
            String sql = model.setFindCondination(false);
            // Example: fields "code,name" with query Q becomes "select code,name from (Q) a ",
            // keeping only those columns of the model's query.
            if(null != fields && fields.trim().length() > 0)
            {
                sql = (new StringBuffer()).append("select ").append(fields).append(" from (").append(sql).append(") a ").toString();
            }
            returnValue = DataUtil.getExecValue(sql, "");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Any failure to create the file is ignored, and the name is returned either way.
     */
    private static String getXMLFile(String sessionID)
    {
        String fileName = getFillFileName(sessionID);
        File m_file = new File(fileName);
        try
        {
            if(!m_file.exists())
                m_file.createNewFile();
        }
        catch(Exception ex) { }
        return fileName;
    }

    public static AListModel initHome(int homeID, IVisit openVisit)
    {
    	AListModel model = null;
        Map homes = AListModel.getHomeMap();
        Object home = homes.get(new Integer(homeID));
        if(null != home)
        {
            // value has the form "<idSystem>_<idList>_..."
            String value = String.valueOf(home);
            int Idx = value.indexOf("_");
            // If the entry has no underscore, indexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException here. This line is outside the try, so that
            // exception reaches the caller.
            String temp = value.substring(0, Idx);
            String rest = value.substring(Idx + 1);
            try
            {
                int idSystem = Integer.parseInt(temp);
                // Example: "3_15_x" gives idSystem 3 and then, from rest "15_x", idlist 15. An
                // entry with only one underscore such as "3_15" fails here, inside the try, so
                // null is returned.
                Idx = rest.indexOf("_");
                temp = rest.substring(0, Idx);
                int idlist = Integer.parseInt(temp);
                model = new AListModel(idlist, idSystem, openVisit);
                model.setVisit(openVisit);
            }
            catch(Exception ex) { }
        }
        return model;
    }

    /**
     * Opening a FileOutputStream truncates any existing file. fileName is returned even when
     * writing fails, so callers cannot tell success from the return value.
     */
    private static String saveXMLFile(ListDataSource model, String fileName)
    {
        PrintWriter pw = null;
        String encoding = "";
        try
        {
            String fileencoding = "UTF-8";
            // encoding starts empty, so this branch always runs and the file is written as UTF-8.
            // The declaration line then reads <?xml version="1.0" encoding="UTF-8"  ?>.
            if(null == encoding || encoding.trim().equals(""))
                encoding = "UTF-8";
            else
            {
                fileencoding = encoding;
                if(fileencoding.equalsIgnoreCase("UTF-8"))
                    fileencoding = "UTF8";
            }
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), fileencoding));
            pw.print("<?xml version=\"1.0\"");
            if(null != encoding && encoding.length() > 0)
                pw.print((new StringBuffer()).append(" encoding=\"").append(encoding).append("\" "));
            pw.println(" ?>");
            pw.println("<root>");
            writeTitleXML(pw, model);
            writeDataXML(pw, model);
            pw.println("</root>");
            pw.flush();
            pw.close();
            pw = null;
        }
        catch(Exception ex)
        {
        	// Closes the writer if it was opened, so the file handle is released even after a
        	// failure partway through.
        	ex.printStackTrace();
            if(null != pw)
                pw.close();
            pw = null;
        }
        return fileName;
    }

    /**
     * String.valueOf turns a null into the text "null" before it is escaped.
     */
    private static String escapeXml(Object o)
    {
        return TreeItem.escapeXml(String.valueOf(o));
    }

    private static void writeDataXML(PrintWriter pw, ListDataSource m_model)
    {
        pw.println("\t<content>");
        int rowCount = m_model.getRowCount();
        for(int i = 0; i < rowCount; i++)
            writerDataRowXml(pw, m_model, i);

        pw.println("\t</content>");
    }

    /**
     * Name and title are escaped; width, align, show and key are written as they are.
     */
    private static void writeFieldXML(PrintWriter pw, ListField field)
    {
        pw.println("\t\t<fields>");
        pw.println((new StringBuffer()).append("\t\t\t<name>").append(escapeXml(field.getName())).append("</name>"));
        pw.println((new StringBuffer()).append("\t\t\t<title>").append(escapeXml(field.getTitle())).append("</title>"));
        pw.println("\t\t\t<propertylist>");
        pw.println((new StringBuffer()).append("\t\t\t\t<width>").append(field.getWidth()).append("</width>"));
        pw.println((new StringBuffer()).append("\t\t\t\t<Align>").append(field.getAlign()).append("</Align>"));
        pw.println("\t\t\t</propertylist>");
        pw.println("\t\t\t<setting>");
        pw.println((new StringBuffer()).append("\t\t\t\t<Show>").append(field.isShow()).append("</Show>"));
        pw.println((new StringBuffer()).append("\t\t\t\t<isKey>").append(field.isKey()).append("</isKey>"));
        pw.println("\t\t\t</setting>");
        pw.println("\t\t</fields>");
    }

    private static void writeTitleXML(PrintWriter pw, ListDataSource m_model)
    {
        pw.println("\t<head>");
        pw.println((new StringBuffer()).append("\t\t<instance>").append(escapeXml(m_model.getTitle())).append("</instance>"));
        int size = m_model.getFields().size();
        for(int i = 0; i < size; i++)
        {
            // Every field must be a ListField; any other type throws ClassCastException, which
            // saveXMLFile catches, leaving a partly written file.
            ListField field = (ListField)m_model.getField(i);
            writeFieldXML(pw, field);
        }

        pw.println("\t</head>");
    }

    private static void writerDataRowFieldXml(PrintWriter pw, ListDataSource model, int curRow, IDataSourceField field)
    {
        Object value = model.getValue(curRow, field.getName());
        // A null value is written as a single space, not an empty element.
        String s = " ";
        if(null != value)
            s = value.toString();
        // Only java.util.Date values in date-typed fields are reformatted. For example, a
        // timestamp becomes "2020-01-31" and loses its time part, while a date-typed field holding
        // a String passes through unchanged.
        if(EditType.isDateType(field.getDisplayType()) && value instanceof Date)
        {
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                Date date = (Date)value;
                s = dataFormat.format(date);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            dataFormat = null;
        }
        pw.println((new StringBuffer()).append("\t\t\t<value>").append(escapeXml(s)).append("</value>"));
    }

    /**
     * Values carry no field names, so readers must match each value to the head's fields blocks by
     * position.
     */
    private static void writerDataRowXml(PrintWriter pw, ListDataSource model, int curRow)
    {
        pw.println("\t\t<line>");
        int size = model.getFields().size();
        for(int i = 0; i < size; i++)
        {
            IDataSourceField field = model.getField(i);
            writerDataRowFieldXml(pw, model, curRow, field);
        }

        pw.println("\t\t</line>");
    }
}
