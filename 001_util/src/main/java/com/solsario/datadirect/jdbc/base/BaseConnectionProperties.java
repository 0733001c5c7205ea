package com.solsario.datadirect.jdbc.base;

import java.util.Properties;
import java.util.TreeMap;

/**
 * The properties of a connection: names are case-insensitive, and a name without a value of its own
 * answers the default the driver declared for it (else null).
 */
public class BaseConnectionProperties
{
    private static String footprint = "$Revision:   1.0  $";

    private BaseDriverPropertyInfos defaults;
    private TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public BaseConnectionProperties(BaseDriverPropertyInfos defaults)
    {
        this.defaults = defaults;
    }

    public String get(String name)
    {
        String value = values.get(name);
        return value != null || defaults == null ? value : defaults.getDefault(name);
    }

    /** A null value removes the explicit value, so the default shows again. */
    public void put(String name, String value)
    {
        if (value == null)
            values.remove(name);
        else
            values.put(name, value);
    }

    public void putAll(Properties properties)
    {
        if (properties != null)
            for (String name : properties.stringPropertyNames())
                put(name, properties.getProperty(name));
    }
}
