package com.solsario.datadirect.jdbc.base;

import java.util.Vector;

/**
 * {fn name(args)}. Arguments are trimmed texts with inner escapes already translated.
 */
public class BaseFunctionEscape extends BaseEscape
{
    private static String footprint = "$Revision:   1.0  $";

    // the JDBC scalar functions; function type n is entry n-1
    private static final String[] NAMES = ("ASCII BIT_LENGTH CHAR CHAR_LENGTH CHARACTER_LENGTH CONCAT"
        + " DIFFERENCE INSERT LCASE LEFT LENGTH LOCATE LTRIM OCTET_LENGTH POSITION REPEAT REPLACE RIGHT"
        + " RTRIM SOUNDEX SPACE SUBSTRING UCASE ABS ACOS ASIN ATAN ATAN2 CEILING COS COT DEGREES EXP FLOOR"
        + " LOG LOG10 MOD PI POWER RADIANS RAND ROUND SIGN SIN SQRT TAN TRUNCATE CURRENT_DATE CURRENT_TIME"
        + " CURRENT_TIMESTAMP CURDATE CURTIME DAYNAME DAYOFMONTH DAYOFWEEK DAYOFYEAR EXTRACT HOUR MINUTE"
        + " MONTH MONTHNAME NOW QUARTER SECOND TIMESTAMPADD TIMESTAMPDIFF WEEK YEAR DATABASE IFNULL USER"
        + " CONVERT").split(" ");

    private String functionText;
    private String functionTypeText;
    private int functionType;
    private String allParameters;
    private Vector parameters;

    BaseFunctionEscape(String functionText, String name, String allParameters, Vector parameters)
    {
        escapeType = 4;
        this.functionText = functionText;
        this.allParameters = allParameters;
        this.parameters = parameters;
        functionTypeText = name;
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equalsIgnoreCase(name)) {
                functionType = i + 1;
                functionTypeText = NAMES[i];
            }
    }

    /** The whole call as written, e.g. "ucase(name)". */
    public String getFunctionText()
    {
        return functionText;
    }

    /** 1 (ASCII) to 72 (CONVERT) in the order of the JDBC function lists; 0 for other functions. */
    public int getFunctionType()
    {
        return functionType;
    }

    /** The JDBC name of the function, upper case; the name as written for type 0. */
    public String getFunctionTypeText()
    {
        return functionTypeText;
    }

    public String getAllParameters()
    {
        return allParameters;
    }

    /** Argument n, counted from 1; null when there is none. */
    public String getParameter(int n)
    {
        return n >= 1 && n <= parameters.size() ? (String) parameters.elementAt(n - 1) : null;
    }

    public int getParameterCount()
    {
        return parameters.size();
    }
}
