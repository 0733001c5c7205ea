package com.solsario.datadirect.jdbc.db2;

/**
 * Shape of the licence class that the licence tool installs into db2.jar when a licence is
 * bought: only what DB2ImplConnection reads. Compile-only: it is on no run's or test's class
 * path, so the driver takes its own "class absent" path. The constants are assigned in the
 * static block so that no value is compiled into the driver.
 */
public class DB2License
{
    public static final int CONNECT_TO_UDB;
    public static final int CONNECT_TO_MVS;

    static
    {
        CONNECT_TO_UDB = 1;
        CONNECT_TO_MVS = 2;
    }

    public int getConnectionType()
    {
        return 0;
    }
}
