package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseDriver;

/******************************************************************
 * DB2Driver - the implementation which is registered to the DriverManager.
 *
 *******************************************************************/



public class DB2Driver extends com.solsario.datadirect.jdbc.base.BaseDriver
{
    static private String footprint = "$Revision:   1.10  $";

    /**
     * This causes this driver to register itself with the driver manager
     */
    static {
        // Runs once, when the class is first initialized, so loading the class by name is enough
        // to register an instance.
        BaseDriver.registerDriver(new DB2Driver());
    }

    // Dumps the driver information
    static public void main(String args[]) {
        try {
            // An exception is reported by its message alone; a null message prints "null", and
            // main still returns normally.
            BaseDriver.dumpDriverInfo(new DB2Driver());
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }
}
