/*
 * Registers an instance with BaseDriver when the class loads. main prints driver information, and
 * on failure prints the exception message to standard error.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseDriver;

public class InformixDriver extends BaseDriver
{
    private static String footprint = "$Revision:   1.7  $";
    
    static
    {
        InformixDriver driver = new InformixDriver();
        BaseDriver.registerDriver(driver);
    }

    public static void main(String[] args)
    {
        try {
            BaseDriver.dumpDriverInfo(new InformixDriver());
        }
        catch (Exception exception) {
            System.err.println(exception.getMessage());
        }
    }
}
