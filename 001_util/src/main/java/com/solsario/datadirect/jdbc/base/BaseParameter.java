package com.solsario.datadirect.jdbc.base;

/**
 * A bound parameter: the value (BaseData) with the JDBC type the application gave.
 */
public class BaseParameter extends BaseData
{
    private static String footprint = "$Revision:   1.0  $";

    /** java.sql.Types given by the application; Integer.MAX_VALUE when none was given. */
    public int sqlType;
    public int precision;
    /** -1 when not given. */
    public int scale = -1;
    /** Working field of the DB2 driver. */
    public int dataOffset;

    public BaseParameter(int sqlType, int type, Object data)
    {
        super(type, data);
        this.sqlType = sqlType;
    }
}
