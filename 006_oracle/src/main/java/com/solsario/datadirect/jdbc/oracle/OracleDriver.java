/*
 * Registers a driver instance when the class loads; run directly, it dumps the driver's details or
 * prints the failure message to standard error.
 */
package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseDriver;

public class OracleDriver extends BaseDriver
{
	private static String footprint = "$Revision:   1.1  $";

	static
	{
		BaseDriver.registerDriver (new OracleDriver());
	}

	public static void main (String args[])
	{
		try
		{
			dumpDriverInfo (new OracleDriver());
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
		}
	}
}
