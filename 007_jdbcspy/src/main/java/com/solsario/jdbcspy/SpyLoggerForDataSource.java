/*
 * Logging sink and formatting helpers for wrappers around a DataSource. The constructor takes the
 * DataSource's log writer as its output and sets default options, and readConfig can then override
 * those options from a SpyConfigInterface. Several helpers turn XA flag words, XA error codes and
 * transaction ids into readable text, and xaException logs a failure and turns checked exceptions
 * into an XAException. SpyPooledConnection reads the public logCEL flag to decide whether to wrap
 * connection event listeners.
 */
package com.solsario.jdbcspy;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger
{
   /**
    * Output writer for this logger, returned by getLog; it may be null if the DataSource had none
    * and no config supplied one.
    */
   private PrintWriter dsLog;

   /**
    * When true, SpyPooledConnection wraps each registered ConnectionEventListener in a
    * SpyConnectionEventListener and keeps a map from each original listener to its wrapper.
    */
   public boolean logCEL;


   /**
    * Construct a SpyLoggerForDataSource for the passed in DataSource - we only
    * use the PrintWriter so it can be any datasource
    */
   public SpyLoggerForDataSource( DataSource ds )
   {
      try
      {
         this.dsLog = ds.getLogWriter();

         // The defaults sit inside the try, so an SQLException from getLogWriter leaves them
         // unassigned and dsLog null; readConfig can still fill dsLog later.
         this.linelimit = 0;
         this.logTName = true;
         this.logIS = false;
         this.logLobs = false;
         this.logSingleRead = false;
         this.logCEL = true;
      }
      catch (SQLException sqle)
      {
      }
   }


   /**
    * Builds the decimal value, then '=' and a comma-separated list of flag names, tested in a
    * fixed order; for example TMONEPHASE|TMSUCCESS gives "1140850688=TMONEPHASE,TMSUCCESS". Bits
    * that no test matches are left out of the names but still appear in the number.
    */
   final String flagsToString (int flags)
   {
      StringBuffer fstr = new StringBuffer(String.valueOf(flags) + "=");
      // Zero has no bits to test, so it is named on its own and returns early.
      if (flags == XAResource.TMNOFLAGS)
      {
         fstr.append("TMNOFLAGS");
         return fstr.toString();
      }

      // Set after the first name is written, so commas go only between names, never before the
      // first.
      boolean lastmatch = false;
      // TMREGISTER
      if ((flags & 0x1) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMREGISTER");
         lastmatch = true;
      }

      // TMNOMIGRATE
      if ((flags & 0x2) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMNOMIGRATE");
         lastmatch = true;
      }

      // TMUSEASYNC
      if ((flags & 0x4) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMUSEASYNC");
         lastmatch = true;
      }

      // TMASYNC
      if ((flags & 0x80000000) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMASYNC");
         lastmatch = true;
      }

      if ((flags & XAResource.TMONEPHASE) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMONEPHASE");
         lastmatch = true;
      }

      if ((flags & XAResource.TMFAIL) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMFAIL");
         lastmatch = true;
      }

      // TMNOWAIT
      if ((flags & 0x10000000) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMNOWAIT");
         lastmatch = true;
      }

      if ((flags & XAResource.TMRESUME) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMRESUME");
         lastmatch = true;
      }

      if ((flags & XAResource.TMSUCCESS) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMSUCCESS");
         lastmatch = true;
      }

      if ((flags & XAResource.TMSUSPEND) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMSUSPEND");
         lastmatch = true;
      }

      if ((flags & XAResource.TMSTARTRSCAN) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMSTARTRSCAN");
         lastmatch = true;
      }

      if ((flags & XAResource.TMENDRSCAN) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMENDRSCAN");
         lastmatch = true;
      }

      // TMMULTIPLE
      if ((flags & 0x400000) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMMULTIPLE");
         lastmatch = true;
      }

      if ((flags & XAResource.TMJOIN) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMJOIN");
         lastmatch = true;
      }

      // TMMIGRATE
      if ((flags & 0x100000) != 0)
      {
         if (lastmatch)
            fstr.append(',');
         fstr.append("TMMIGRATE");
         lastmatch = true;
      }

      return fstr.toString();
   }


   protected final PrintWriter getLog()
   {
      return this.dsLog;
   }

   private void printXaException(XAException x)
   {
      // Adds the decoded errorCode, for example "-3=XAER_RMERR", after the exception's own text.
      this.println( "*** XAException " + x + " " + xaRetCodeToString(x.errorCode) + " ***");
   }


   protected void readConfig(SpyConfigInterface sci)
   {
      // A writer taken from the DataSource takes priority; the config's writer is used only when
      // none was found.
      if (this.dsLog == null)
         this.dsLog = sci.getLogWriter();
      String classname = sci.getClassnameToLoad();
      if (classname != null)
      {
         try
         {
            // Loading and instantiating the class runs its static initializer; any failure, such
            // as a missing class or no public no-arg constructor, is ignored.
            Class.forName(classname).newInstance();
         }
         catch (Exception e)
         {
            // ignore
         }
      }

      // Null means the option was not set, so the current value is kept; the Integer options below
      // follow the same rule.
      Boolean b = sci.getShutupDriver();
      if (b != null)
         shutup = b.booleanValue();

      Integer spec = sci.getLogInputStreams();
      if (spec != null)
         switch (spec.intValue())
         {
            // Code 1 logs input streams including single reads, 2 turns both off, 3 logs streams
            // without single reads, and any other value leaves both unchanged.
            case 1 :
               logIS = logSingleRead = true;
               break;

            case 2 :
               logIS = logSingleRead = false;
               break;

            case 3 :
               logIS = true;
               logSingleRead = false;
               break;

            default :
               break;
         }

      spec = sci.getLogLobs();
      if (spec != null)
         switch (spec.intValue())
         {
            case 1 :
               logLobs = true;
               break;

            case 2 :
               logLobs = false;
               break;

            default :
               break;
         }

      // Unlike the other options, this one is assigned on every call, with no check for an unset
      // value.
      this.logTName = sci.getLogThreadName();

      Integer l = sci.getLineLimit();
      if (l != null)
         this.linelimit = l.intValue();
      // A negative limit is clamped, so a configured -5 becomes 0, the same as the constructor's
      // default.
      if (this.linelimit < 0)
         this.linelimit = 0;
   }


   /**
    * Empty for this logger; output goes through dsLog, so there is no writer to save or clear.
    */
   final void backupAndClearLogWriter()
   {
      // nothing to do
   }

   final void restoreLogWriter()
   {
      // nothing to do
   }


   /**
    * print an exception to the log and translate any checked exception into a
    * XAException to be thrown; runtime exceptions and errors are rethrown
    */
   public final XAException xaException(Throwable e)
   {
      // An XAException is logged and handed back unchanged, so callers can write throw
      // logger.xaException(e).
      if (e instanceof XAException)
      {
         printXaException((XAException)e);
         printStackTraceOfException(e);
         return (XAException)e;
      }
      else if (e instanceof java.lang.RuntimeException)
      {
         // Runtime exceptions and errors are logged and rethrown as they are, so in these cases
         // the method never returns.
         this.println( "***" + e.toString() + "***");
         printStackTraceOfException(e);
         throw (java.lang.RuntimeException)e;
      }
      else if (e instanceof java.lang.Error)
      {
         this.println( "***" + e.toString() + "***");
         printStackTraceOfException(e);
         throw (java.lang.Error)e;
      }
      else
      {
         // Only the text of e is carried into the new exception, which is marked XAER_RMERR; e
         // itself is passed to printStackTraceOfException.
         XAException xe = new XAException(e.toString());
         xe.errorCode = XAException.XAER_RMERR;
         printXaException( xe );
         printStackTraceOfException(e);
         return xe;
      }
   }


   /**
    * Maps an XA error or return code to "code=NAME", for example 0 gives "0=XA_OK"; codes not
    * listed give "code=Unknown".
    */
   final String xaRetCodeToString (int ret)
   {
      switch (ret)
      {
         case XAException.XA_HEURHAZ :
            return ret + "=XA_HEURHAZ";
            
         case XAException.XA_HEURCOM :
            return ret + "=XA_HEURCOM";

         case XAException.XA_HEURRB :
            return ret + "=XA_HEURRB";

         case XAException.XA_HEURMIX :
            return ret + "=XA_HEURMIX";

         case XAException.XA_RETRY :
            return ret + "=XA_RETRY";

         case XAException.XA_RDONLY :
            return ret + "=XA_RDONLY";

         case XAException.XA_RBROLLBACK :
            return ret + "=XA_RBROLLBACK";

         case XAException.XA_RBTIMEOUT :
            return ret + "=XA_RBTIMEOUT";

         case XAException.XA_RBCOMMFAIL :
            return ret + "=XA_RBCOMMFAIL";

         case XAException.XA_RBDEADLOCK :
            return ret + "=XA_RBDEADLOCK";

         case XAException.XA_RBINTEGRITY :
            return ret + "=XA_RBINTEGRITY";

         case XAException.XA_RBOTHER :
            return ret + "=XA_RBOTHER";

         case XAException.XA_RBPROTO :
            return ret + "=XA_RBPROTO";

         case XAException.XA_RBTRANSIENT :
            return ret + "=XA_RBTRANSIENT";

         case XAException.XAER_ASYNC :
            return ret + "=XAER_ASYNC";

         case XAException.XAER_DUPID :
            return ret + "=XAER_DUPID";

         case XAException.XAER_INVAL :
            return ret + "=XAER_INVAL";

         case XAException.XAER_NOTA :
            return ret + "=XAER_NOTA";

         case XAException.XAER_OUTSIDE :
            return ret + "=XAER_OUTSIDE";

         case XAException.XAER_PROTO :
            return ret + "=XAER_PROTO";

         case XAException.XAER_RMFAIL :
            return ret + "=XAER_RMFAIL";

         case XAException.XAER_RMERR :
            return ret + "=XAER_RMERR";

         case XAException.XA_NOMIGRATE :
            return ret + "=XA_NOMIGRATE";

         case XAResource.XA_OK :
            return ret + "=XA_OK";
         
         default :
            return ret + "=Unknown";
      }
   }

   /**
    * Formats an Xid as formatId-globalId-branchQualifier, with both byte arrays converted by
    * bytesToString; a null xid fails at getFormatId with a NullPointerException.
    */
   final String xidToString (Xid xid)
   {
      StringBuffer xstr = new StringBuffer();
      xstr.append(xid.getFormatId());
      xstr.append("-");
      xstr.append(bytesToString( xid.getGlobalTransactionId() ));
      xstr.append("-");
      xstr.append(bytesToString( xid.getBranchQualifier() ));
      return xstr.toString();
   }   
}
