package com.solsario.datadirect.util;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;

/**
 * Base of the drivers' message bundles: keys are the decimal text of a message code.
 */
public abstract class UtilLocalMessages extends ListResourceBundle
{
    private static String footprint = "$Revision:   1.0  $";

    /**
     * Returns the text stored for code, with its {n} markers left in place (callers format it).
     */
    public String getString(int code, String[] params) throws MissingResourceException
    {
        return getString(String.valueOf(code));
    }
}
