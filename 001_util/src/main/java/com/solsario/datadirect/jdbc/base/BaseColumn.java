/*
 * Holds the metadata of one result column, which drivers fill field by field. initializeFields
 * resets every field to its default: the 1017 data code, empty names, zero sizes, unknown
 * nullability, and signed, searchable and writable set. setType maps a JDBC type to the data code
 * its values travel as. Where a type has a usual size, setType fills precision and display size
 * only if they are still zero.
 */
package com.solsario.datadirect.jdbc.base;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * Description of one result column, as ResultSetMetaData reports it. Drivers subclass it and fill
 * the public fields.
 */
public class BaseColumn
{
    private static String footprint = "$Revision:   1.0  $";

    /** java.sql.Types of the column. */
    public int type;
    /** BaseData code of the values the driver delivers. */
    public int baseDataType;
    public String typeName, name, label, catalogName, schemaName, tableName;
    public int precision, scale, displaySize;
    public int isNullable;
    public boolean isSigned, isCaseSensitive, isSearchable, isCurrency, isAutoIncrement;
    public boolean isReadOnly, isWritable, isDefinitelyWritable, isKey, isHidden;

    public BaseColumn()
    {
        initializeFields();
    }

    public BaseColumn(int jdbcType)
    {
        initializeFields();
        setType(jdbcType);
    }

    public void initializeFields()
    {
        // The defaults apply to a column no driver has typed yet.
        type = Types.OTHER;
        baseDataType = 1017;
        typeName = name = label = catalogName = schemaName = tableName = "";
        precision = scale = displaySize = 0;
        isNullable = ResultSetMetaData.columnNullableUnknown;
        isSigned = isSearchable = isWritable = true;
        isCaseSensitive = isCurrency = isAutoIncrement = isReadOnly = isDefinitelyWritable = isKey = isHidden = false;
    }

    /**
     * Sets the JDBC type and the BaseData code for it; fills precision and display size with the
     * type's usual values only where they are still 0. Scale and flags are left alone.
     */
    public void setType(int jdbcType)
    {
        type = jdbcType;
        int size = 0, display = 0;
        // Types without a fixed size, such as NUMERIC, the character, binary and LOB types, and
        // NULL, leave size and display at 0. For those, precision and display size keep whatever
        // values the driver set.
        switch (jdbcType)
        {
            case Types.BIT: case Types.BOOLEAN: baseDataType = 1009; size = display = 1; break;
            case Types.TINYINT: baseDataType = 1001; size = 3; display = 4; break;
            case Types.SMALLINT: baseDataType = 1003; size = 5; display = 6; break;
            case Types.INTEGER: baseDataType = 1004; size = 10; display = 11; break;
            case Types.BIGINT: baseDataType = 1005; size = 19; display = 20; break;
            case Types.REAL: baseDataType = 1006; size = 7; display = 13; break;
            case Types.FLOAT: case Types.DOUBLE: baseDataType = 1007; size = 15; display = 22; break;
            case Types.NUMERIC: case Types.DECIMAL: baseDataType = 1008; break;
            case Types.CHAR: case Types.VARCHAR: baseDataType = 1010; break;
            case Types.LONGVARCHAR: baseDataType = 1015; break;
            case Types.BINARY: case Types.VARBINARY: baseDataType = 1002; break;
            case Types.LONGVARBINARY: baseDataType = 1014; break;
            case Types.DATE: baseDataType = 1011; size = display = 10; break;
            case Types.TIME: baseDataType = 1012; size = display = 8; break;
            case Types.TIMESTAMP: baseDataType = 1013; size = display = 19; break;
            case Types.BLOB: baseDataType = 1020; break;
            case Types.CLOB: baseDataType = 1021; break;
            case Types.NULL: baseDataType = 1019; break;
            // Any type not listed, OTHER included, gets the same code 1017 that initializeFields
            // sets.
            default: baseDataType = 1017;
        }
        // A value already set wins over the typical one. setType(INTEGER) on a fresh column gives
        // precision 10 and display size 11. If the driver had set precision 5 first, it stays 5
        // and only the display size becomes 11.
        if (precision == 0)
            precision = size;
        if (displaySize == 0)
            displaySize = display;
    }
}
