/*
 * Logging sink for the driver path, which writes to whatever log destination DriverManager holds
 * at the time. At class load it checks whether DriverManager offers the writer API or only the
 * older stream API, and this choice decides how the log is read and installed. The constructor
 * reads spy.properties and passes the values to setOptions. readConfig installs the config's
 * writer or stream into DriverManager only when none is set, then applies the same option rules as
 * the data-source logger.
 */
package com.solsario.jdbcspy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

public class SpyLoggerForDriver extends SpyLogger
{

      private PrintWriter logWriter;
      private PrintStream logStream;
      /**
       * Fixed once in the static block; it decides whether getLog and readConfig use the writer
       * API or the stream API.
       */
      protected static boolean jdbc20;

      static
      {
          try
          {
              // The call serves only as a probe: a DriverManager without this method throws
              // NoSuchMethodError, which selects the stream-based path.
              DriverManager.getLogWriter();

              // JDBC 2.0
              jdbc20 = true;
          }
          catch(NoSuchMethodError noSuchMethodError)
          {
              // JDBC 1.2
              jdbc20 = false;
          }
      }

    
    public SpyLoggerForDriver()
    {
        Properties prop = getDefaultProperties();
        setOptions(prop);
    }


    /**
     * load the options from spy.properties, if present
     */
    private Properties getDefaultProperties ()
    {
       Properties prop = new Properties();
       InputStream spyInputStream = null;
       try
       {
          // The path is relative, so it resolves against the working directory; a missing or
          // unreadable file leaves the properties empty or partly loaded, and the error is
          // ignored.
          spyInputStream = new FileInputStream("spy.properties");
          prop.load(spyInputStream);
       }
       catch (Exception e)
       {
       }
       finally
       {
          if (spyInputStream != null)
          {
             try
             {
                spyInputStream.close();
             }
             catch (Exception e)
             {
             }
          }
       }
       return prop;
    }


    /**
     * get the current log writer of the DriverManager
     */
    protected PrintWriter getLog()
    {
      // On the writer path the current DriverManager writer is returned on each call, so later
      // changes take effect at once; it may be null.
      if (jdbc20)
          return DriverManager.getLogWriter();
      PrintStream tempDriverLogStream = DriverManager.getLogStream();
      if(tempDriverLogStream == null)
      {
          // With no stream set, the cached writer is dropped so that a later stream gets a fresh
          // wrapper.
          this.out = null;
          this.pw = null;
          return pw;
      }
      // The PrintWriter is rebuilt only when DriverManager's stream is a different object, with
      // autoflush on; otherwise the cached wrapper is reused.
      if(tempDriverLogStream != this.out)
      {
          this.out = tempDriverLogStream;
          this.pw = new PrintWriter(tempDriverLogStream, true);
      }
      return pw;
    }

    private OutputStream out;
    private PrintWriter pw;

    /**
     * read the configuration from the given interface
     */
    protected void readConfig(SpyConfigInterface sci)
    {
        if (jdbc20)
        {
          // An existing DriverManager log destination is kept; the config's writer or stream is
          // installed only when none is set.
          if (DriverManager.getLogWriter() == null)
              DriverManager.setLogWriter(sci.getLogWriter());
        }
        else
        {
          if (DriverManager.getLogStream() == null)
              DriverManager.setLogStream(sci.getLogStream());
        }
        String classname = sci.getClassnameToLoad();
        if (classname != null)
        {
            try
            {
                Class.forName(classname).newInstance();
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        Boolean b = sci.getShutupDriver();
        if (b != null)
            shutup = b.booleanValue();

        Integer spec = sci.getLogInputStreams();
        if (spec != null) {
          switch (spec.intValue()) {
            case 1:
              this.logIS = logSingleRead = true;
              break;

            case 2:
              this.logIS = logSingleRead = false;
              break;

            case 3:
              this.logIS = true;
              this.logSingleRead = false;
              break;

            default:
              break;
          }
        }

        spec = sci.getLogLobs();
        if (spec != null) {
          switch (spec.intValue()) {
            case 1:
              this.logLobs = true;
              break;

            case 2:
              this.logLobs = false;
              break;

            default:
              break;
          }
        }

        this.logTName = sci.getLogThreadName();

        // A null limit keeps the current value, and a negative value is clamped to 0.
        Integer l = sci.getLineLimit();
        if (l != null)
            this.linelimit = l.intValue();
        if (this.linelimit < 0)
            this.linelimit = 0;
    }

    final void backupAndClearLogWriter()
    {
       // nothing to do
    }

    final void restoreLogWriter()
    {
       // nothing to do
    }

}
