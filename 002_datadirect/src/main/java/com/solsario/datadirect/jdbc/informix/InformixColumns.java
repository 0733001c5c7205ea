/*
 * Gives typed access to the data value of each InformixColumn in the collection. The setters also
 * record a basic type code in baseDataType: 1004 for int and 1010 for string, or whatever the
 * caller passes to setObject.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseColumns;

public class InformixColumns extends BaseColumns
{
    private static String footprint = "$Revision:   1.4  $";
    
    public int getInt(int columnID)
    {
        // Goes through the value's text, so any stored object whose toString is a decimal integer
        // works.
        return Integer.parseInt(((InformixColumn)get(columnID)).data.toString());
    }
    
    public Object getObject(int columnID)
    {
        return ((InformixColumn)get(columnID)).data;
    }
    
    public String getString(int columnID)
    {
        return (String)((InformixColumn)get(columnID)).data;
    }
    
    public void setInt(int columnID, int value)
    {
        InformixColumn column = (InformixColumn)get(columnID);
        column.data = new Integer(value);
        column.baseDataType = 1004;
    }
    
    public void setObject(int columnID, Object value, int basicType)
    {
        InformixColumn column = (InformixColumn)get(columnID);
        column.data = value;
        column.baseDataType = basicType;
    }

    public void setString(int columnID, String value)
    {
        setObject(columnID, value, 1010);
    }

    /**
     * Replaces the stored string with its trimmed form and marks it with the string code 1010
     * again.
     */
    public void trimString(int columnID)
    {
        // This eliminates the leading and trailing blanks in the string value.
        String s = getString(columnID).trim();
        setObject(columnID, s, 1010);
    }
}
