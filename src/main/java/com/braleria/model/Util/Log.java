package com.braleria.model.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log and trace messages.
 *
 */
public final class Log implements Serializable 
{
    
    // Logger
    private static PrintWriter s_out = null;
	/**
	 *  Log and print SQLException error information
	 * @param description
	 * @param pex
	 * @return
	 */
    public static boolean error (String description, SQLException pex) 
    {
		// Rejects a null or empty description and a null exception before anything is written.
		if (description == null || pex == null || description.length() == 0)
		{
			throw new IllegalArgumentException("DB.printException - required parameter missing");
		}
		
		
		error ("SQL Exception: " + description);
		SQLException ex = pex;
		// Walks the getNextException chain, one line per link with SQLState and vendor error code.
		while (ex != null)
		{
		    StringBuffer log = new StringBuffer();
		    log.append(ex.getMessage());
		    log.append("; State=").append(ex.getSQLState())
		       .append("; ErrorCode=").append(ex.getErrorCode());
		    error (log.toString());
		    //	get next
		    ex = ex.getNextException();
		}
		//	create stack trace if logger
		if (null != s_out)
		{
		    pex.printStackTrace (s_out);
		}
		//
		if (PLAFFile.isDesign())
		{
		    //	print trace
		    pex.printStackTrace();
		}

		// Always returns true.
		return true;
    }

	/**
	 * Log and print Throwable error information 
	 * @param description
	 * @param t
	 * @return
	 */
    public static boolean error (String description, Throwable t) 
    {
        String msg = null;
        
        //
        StringBuffer buffer = new StringBuffer();
        buffer.append(description).append(" - ");
        buffer.append(t.getClass().getName()).append(": ");
        //
        msg = t.getMessage();
        if (msg == null)
        {
            buffer.append(t.toString());
        }
        else
        {
            buffer.append(msg);
        }
        //	Add Stack Trace info up to three levels for non-SQL
        if (!(t instanceof SQLException))
        {
			StackTraceElement[] ste = t.getStackTrace();
			// At most three frames are appended. A ten-frame trace adds three, and a two-frame
			// trace adds two. SQLException frames are skipped.
			for (int i = 0; i < 3 && i < ste.length; i++)
			{
			    buffer.append(" > ").append(ste[i].toString());
			}
        }
        // Level 10 is not 0, so the line gets a timestamp. trace opens the monthly file when no
        // writer is set, so the stack trace below has a writer to go to.
        trace (10, buffer.toString());
        
		//
		if (null != s_out)
		{
		    t.printStackTrace (s_out);
		}

		if (PLAFFile.isDesign())
		{
	        t.printStackTrace();
		}

		return true;
    }

	/**
	 * Log and print Exception error information 
	 * @param description
	 * @param e
	 * @return
	 */
	public static boolean error (String description, Exception e) 
	{
	    // Overloads are chosen by static type: an argument typed as SQLException goes to the SQL
	    // overload, and one typed as Exception comes here even if it is an SQLException.
	    String msg = null;

		            
		//
		StringBuffer buffer = new StringBuffer();
		buffer.append(description).append(" - ");
		buffer.append(e.getClass().getName()).append(": ");
		        //
		msg = e.getMessage();
		if (msg == null)
		{
		    buffer.append(e.toString());
		}
		else
		{
		    buffer.append(msg);
		}
		//	Add Stack Trace info up to three levels for non-SQL
		if (!(e instanceof SQLException))
		{
			StackTraceElement[] ste = e.getStackTrace();
			for (int i = 0; i < 3 && i < ste.length; i++)
			{
			    buffer.append(" > ").append(ste[i].toString());
			}
		}
		trace (10, buffer.toString());

		//
		if (null != s_out)
		{
			e.printStackTrace (s_out);
		}

		if (PLAFFile.isDesign())
		{
			e.printStackTrace();
		}

		return true;
	}


	/**
     * output error info
     * @param pMsg String
     * @return boolean
     */
    public static boolean error (String pMsg) 
    {
		// Like trace, this opens the log when no writer is set yet, so the message and any
		// SQLException lines are kept.
		if (s_out == null)
		{
		    setOutput ();
		}
		trace (2, pMsg);
		
		return true;
    }
    
    /**
     * output msg
     * @param pMessage String
     * @param pLevel int
     */
    public static void outPrint (String pMessage, int pLevel)
    {
        if (pLevel == 1 || pLevel == 3)
        {
            if (PLAFFile.isDesign())
            {
                System.out.println(pMessage);
            }
        }
    }
    
    /**
     * Set Output for log to the monthly log file - required to activate logging.
     */
    public static void setOutput()
    {
		//  close old to flush
		if (s_out != null)
		{
		    // Flushing before closing makes buffered lines reach the old target.
		    s_out.flush();
		    s_out.close();
		}

		//  New logger file handler
		try 
		{
			//
			Date date = new Date();
			// One file per month, named Arches plus year_month plus .log. The same file is reused
			// for the whole month.
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy_MM");
			String temp = dataFormat.format(date);
			//
			String dirName = new StringBuffer(SystemEnv.getUserDir()).append("\\Log").toString();
			File tempDir = new File(dirName);
			if (!tempDir.exists())
			{
				tempDir.mkdir();
			}
			
			String filename = new StringBuffer(dirName).append("\\").append("Arches").toString();
			String logName = new StringBuffer(filename).append(temp).append(".log").toString();
			File file = new File(logName); 
			if (!file.exists())
			{
				file.createNewFile();
			}
			// Append mode keeps earlier lines of the month. Autoflush writes each println straight
			// away.
			s_out = new PrintWriter(new FileOutputStream(file, true), true);
		} 
		catch (IOException e) 
		{
			System.err.println("========> Log.setOutput - " + e.getMessage());
			// Falls back to the console, so trace always has a writer after this. Each line then
			// appears twice on stdout.
			s_out = new PrintWriter(System.out, true);
		}
    }	//	setOutput

    /**
     * Set Output for log - required to activate logging.
     * @param out
     */
    
    public static void setOutput(PrintWriter out)
    {
		//  null
		if (out == null)
		{
		    // Rejecting null keeps s_out from being reset to null here.
		    throw new IllegalArgumentException("Log.setOutput - PrintWriter cannot be null");
		}

		//  close old to flush
		if (s_out != null)
		{
		    s_out.flush();
		    s_out.close();
		}
		s_out = out;
    }	//	setOutput

    /**
     * Trace message to the log and the console
     * @param level int
     * @param msg Object
     */
    public static void trace(int level, Object msg) 
    {
        if (msg == null) { return; }
        String message = msg.toString();

        if (message.length() == 0) { return; }

        //
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        String tstr = ts.toString();		
        StringBuffer sb = new StringBuffer();
        // Level 0 is a banner line with no timestamp. Every other level is treated the same way.
        if (level == 0) 
        {
            sb.append("===========> ").append(message);
        }
        else 
        {
            sb.append(tstr);
            sb.append("     ").append(message);
        }

        // Print out the message
        if (s_out == null) 
        {
            //  open the log file
            setOutput ();
        }
        // Every traced line goes to the log writer and to stdout.
        s_out.println(sb.toString());
        System.out.println(sb.toString());
    }

    /**
     * Trace formatted message to the log and the console
     * @param level int
     * @param msg String
     * @param para Object[]
     */
    public static void trace(int level, String msg, Object[] para) 
    {
        if (msg == null) { return; }
        //
		String message = null;
		try 
		{
			// Placeholders are {0}, {1} and so on: "Saved {0} rows" with para {5} gives "Saved 5
			// rows". A bad pattern logs msg unformatted.
			message = MessageFormat.format(msg, para);
		} catch (Exception e) 
		{
			System.err.println ("Log.trace - invalid message - " + e.getMessage());
			message = msg;
		}
		trace(level, message);
	}
    /**
     * trace object
     * @param level int
     * @param msg String
     * @param para Object
     */
    public static void trace(int level, String msg, Object para) 
    {
        // msg must not be null. A null para prints as text: ("User", null) gives "User - null".
        StringBuffer sb = new StringBuffer(msg);
        sb.append(" - ");
        if (para == null)
        {
            sb.append("null");
        }
        else
        {
            sb.append(para);
        }
        trace(level, sb.toString());
    }
}   //Log
