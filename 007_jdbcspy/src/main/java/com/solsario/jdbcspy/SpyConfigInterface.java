package com.solsario.jdbcspy;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * This interface provides access to the JDBC-Spy configuration information.
 *
 */
public interface SpyConfigInterface
{
	//-------------------------------------------------------------------------
	/**
	 * constant that means the corresponding flag has been switched on
	 */
	int CFG_YES = 1;

	//-------------------------------------------------------------------------
	/**
	 * constant that means the corresponding flag has been switched off
	 */
	int CFG_NO = 2;

	//-------------------------------------------------------------------------
	/**
	 * constant for the &quot;NoSingleRead&quot; setting
	 */
	int CFG_NO_SINGLE_READ = 3;

    //-------------------------------------------------------------------------
	/**
     * Use the passed Properties object to determine the configuration.
     *
     * @param props the Properties object that contains the jdbcspy-relevant
     *            entries
	 */
    void setProperties(Properties props);

    //-------------------------------------------------------------------------
	/**
     * Get the class name of the driver that is to be loaded (see
     * &quot;load&quot; property)
     *
	 * @return 	the name of the class (or null, as default value)
	 */
	String getClassnameToLoad();

    //-------------------------------------------------------------------------
	/**
	 * Get the limit for the number of characters that should be logged, or
     * null if there is no such limit.
     * (If property &quot;linelimit&quot; doesn't exist or has an
     * illegal value then jdbcspy should not override any default.)
	 *
	 * @return	the value of &quot;linelimit&quot; if it exists and is a
	 *          number, otherwise null
	 */
	Integer getLineLimit();

    //-------------------------------------------------------------------------
	/**
	 * Get the Value of property &quot;logIS&quot; (if not set or something
     * else than &quot;yes&quot;, &quot;no&quot;, or &quot;NoSingleRead&quot;
     * then jdbcspy should not override any default).
	 *
	 * @return	CFG_YES if logIS=yes, CFG_NO if logIS=no,
     *          CFG_NO_SINGLE_READ if logIS=NoSingleRead, otherwise null
	 */
	Integer getLogInputStreams();

    //-------------------------------------------------------------------------
	/**
	 * Get the Value of property &quot;logLobs&quot; (if not set or something
     * else than &quot;yes&quot; or &quot;no&quot; then jdbcspy should not
     * override any default).
	 *
	 * @return	CFG_YES if logLobs=yes, CFG_NO if logLobs=no, otherwise null
	 */
	Integer getLogLobs();

    //-------------------------------------------------------------------------
	/**
	 * Get the PrintStream for logging (as defined by property &quot;log&quot;)
	 *
	 * @return	<code>System.out</code> if log=System.out, a stream to the
	 *          given file or socket for log=(file)... or log=(socket)...,
	 *          otherwise null
	 */
	PrintStream getLogStream();

    //-------------------------------------------------------------------------
	/**
	 * Value of property &quot;logTName&quot; (if not set or something
     * else than &quot;yes&quot; then return <code>false</code>)
     *
	 * @return	<code>true</code> if logTName=yes, otherwise
     *          <code>false</code>
     *
	 */
    boolean getLogThreadName();

    //-------------------------------------------------------------------------
	/**
	 * Get the PrintWriter for logging (as defined by property &quot;log&quot;)
	 *
	 * @return	a writer on <code>System.out</code> if log=System.out, a
	 *          writer to the given file or socket for log=(file)... or
	 *          log=(socket)..., otherwise null
	 */
	PrintWriter getLogWriter();

    //-------------------------------------------------------------------------
	/**
	 * Get the Value of property &quot;shutup&quot; (if not set or something
     * else than &quot;yes&quot; or &quot;no&quot; then jdbcspy should not
     * override any default).
	 *
	 * @return	<code>Boolean.TRUE</code> if shutup=yes, <code>Boolean.FALSE</code>
     *          if shutup=no, or null otherwise.
	 */
	Boolean getShutupDriver();
}
