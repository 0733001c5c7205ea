/*
 * Registers one SybaseDriver with BaseDriver when the class loads; main prints the driver's
 * details and reports any failure's message on standard error.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseDriver;

public class SybaseDriver extends BaseDriver {

	private static String footprint = "$Revision:   1.5  $"; 
	
	static {
		BaseDriver.registerDriver (new SybaseDriver());
	}

	
	public static void main (String[] args) {
		try {
			BaseDriver.dumpDriverInfo (new SybaseDriver());
		} catch (Exception e) {
			System.err.println (e.getMessage());
		}
	}
}
