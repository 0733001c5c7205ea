/*
 * Reads jdbcspy settings from a Properties object and turns each raw string into the typed value
 * the interface asks for. setProperties must be called before any getter, because every getter
 * reads the stored props field and would fail with NullPointerException while it is null. The
 * option getters return null for a missing or unrecognised value so callers can keep their own
 * defaults; only getLogThreadName falls back to false. The "log" property selects System.out, a
 * file or a socket, and getLogStream and getLogWriter each open a fresh destination per call,
 * returning null when opening fails.
 */
package com.solsario.jdbcspy;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

/**
 * Default implementation for SpyConfigInterface that reads its
 * settings from a java.util.Properties object.
 *
 */
public class SpyConfig implements SpyConfigInterface
{
    /**
     * Set by setProperties and null until then.
     */
    Properties props;
	//-------------------------------------------------------------------------
	/**
	 * Store the Properties object from which the settings are read.
	 */
    public void setProperties(Properties props)
    {
        this.props = props;
    }

	//-------------------------------------------------------------------------
	public String getClassnameToLoad()
    {
        return props.getProperty("load");
    }

    //-------------------------------------------------------------------------
	private PrintStream getFileLogStream(String s)
	{
		try
		{
			// FileOutputStream replaces any existing file at this path rather than appending to
			// it; any failure, such as a missing directory, yields null instead of an exception.
			return new PrintStream(new FileOutputStream(s));
		}
		catch (Exception e)
		{
			return null;
		}
	}


    //-------------------------------------------------------------------------
    private PrintWriter getFileLogWriter(String s)
	{
		try
		{
			// The PrintWriter is created without automatic flushing, so logged text stays buffered
			// until the writer is flushed.
			return new PrintWriter(new FileOutputStream(s));
		}
		catch (Exception e)
		{
			return null;
		}
	}


    //-------------------------------------------------------------------------
    public Integer getLineLimit()
    {
        String tmp = props.getProperty("linelimit");
        if (tmp == null)
        {
            return null;
        }
        else
        {
            try
            {
                // Integer.valueOf does not trim, so "80" gives 80, while " 80" or "eighty" fall to
                // the catch and give null; negative numbers are accepted.
                return Integer.valueOf(tmp);
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }

	//-------------------------------------------------------------------------
    public Integer getLogInputStreams()
    {
        String tmp = props.getProperty("logIS");
        if (tmp == null)
        {
            return null;
        }
        else if (tmp.equalsIgnoreCase("yes"))
        {
            // Matching is case-insensitive, so "YES", "Yes" and "nosingleread" are all recognised.
            return new Integer(CFG_YES);
        }
        else if (tmp.equalsIgnoreCase("no"))
        {
            return new Integer(CFG_NO);
        }
        else if (tmp.equalsIgnoreCase("NoSingleRead"))
        {
            return new Integer(CFG_NO_SINGLE_READ);
        }
        else
        {
            return null;
        }
    }

	//-------------------------------------------------------------------------
    /**
	 * Get the Value of property &quot;logLobs&quot; (if not set or something
     * else than &quot;yes&quot; or &quot;no&quot; then jdbcspy should not
     * override any default).
	 *
	 * @return	CFG_YES if logLobs=yes, CFG_NO if logLobs=no, otherwise null
	 */
    public Integer getLogLobs()
    {
        String tmp = props.getProperty("logLobs");
        if (tmp == null)
        {
            return null;
        }
        else if (tmp.equalsIgnoreCase("yes"))
        {
            return new Integer(CFG_YES);
        }
        else if (tmp.equalsIgnoreCase("no"))
        {
            return new Integer(CFG_NO);
        }
        else
        {
            return null;
        }
    }

    //-------------------------------------------------------------------------
    public PrintStream getLogStream()
    {
        String tmp = props.getProperty("log");
        if (tmp == null)
        {
            return null;
        }
        else if (tmp.startsWith("System.out"))
        {
            return System.out;
        }
        else if (tmp.startsWith("(file)"))
        {
            // "(file)" is six characters long, so "(file)/tmp/spy.log" opens /tmp/spy.log.
            return getFileLogStream(tmp.substring(6));
        }
        else if (tmp.startsWith("(socket)"))
        {
            // Strips the eight-character "(socket)" prefix, leaving host:port.
            return getSocketLogStream(tmp.substring(8));
        }
        else
        {
            return null;
        }
    }

    //-------------------------------------------------------------------------
    public boolean getLogThreadName()
    {
        // Putting the constant first makes a missing property give false instead of throwing.
        return "YES".equalsIgnoreCase(props.getProperty("logTName"));
    }

    //-------------------------------------------------------------------------
    public PrintWriter getLogWriter()
    {
        String tmp = props.getProperty("log");
        if (tmp == null)
        {
            return null;
        }
        else if (tmp.startsWith("System.out"))
        {
            // A new PrintWriter around System.out is created on each call.
            return new PrintWriter(System.out);
        }
        else if (tmp.startsWith("(file)"))
        {
            return getFileLogWriter(tmp.substring(6));
        }
        else if (tmp.startsWith("(socket)"))
        {
            return getSocketLogWriter(tmp.substring(8));
        }
        else
        {
            return null;
        }
    }

    //-------------------------------------------------------------------------
    public Boolean getShutupDriver()
    {
        String tmp = props.getProperty("shutup");
        if (tmp == null)
        {
            return null;
        }
        else if (tmp.equalsIgnoreCase("yes"))
        {
            return Boolean.TRUE;
        }
        else if (tmp.equalsIgnoreCase("no"))
        {
            return Boolean.FALSE;
        }
        else
        {
            return null;
        }
    }

    //-------------------------------------------------------------------------
    private PrintStream getSocketLogStream(String s)
	{
		try
		{
			// Splits at the first colon: "localhost:4711" gives host "localhost" and port 4711; a
			// bad port number makes parseInt throw, which is caught below and returns null.
			int p = s.indexOf(':');
			if (p == -1)
            {
                return null;
            }
			else
			{
				String host = s.substring(0, p);
				int port = Integer.parseInt(s.substring(p + 1));
				Socket socket = new Socket(host, port);
				PrintStream ps = new PrintStream(socket.getOutputStream());
				// The marker line is written before any log output on every new connection.
				ps.println("#logserver#");
				return ps;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

    //-------------------------------------------------------------------------
    private PrintWriter getSocketLogWriter(String s)
	{
		try
		{
			int p = s.indexOf(':');
			if (p == -1)
            {
                return null;
            }
			else
			{
				String host = s.substring(0, p);
				int port = Integer.parseInt(s.substring(p + 1));
				Socket socket = new Socket(host, port);
				// This PrintWriter is built without auto-flush, so the marker line stays in its
				// buffer until the writer is flushed.
				PrintWriter pw = new PrintWriter(socket.getOutputStream());
				pw.println("#logserver#");
				return pw;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
