package com.solsario.datadirect.jdbc.base;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;

/**
 * The connection properties a driver declares (getImplPropertyInfo), in declaration order, each
 * with its description, default, choices and whether it is required.
 */
public class BaseDriverPropertyInfos
{
    private static String footprint = "$Revision:   1.0  $";

    /** value holds the default. */
    private ArrayList<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo>();

    /** Declares a property; a second put of the same name (any case) replaces the first in place. */
    public void put(String name, String description, String defaultValue, String[] choices, boolean required)
    {
        DriverPropertyInfo info = new DriverPropertyInfo(name, defaultValue);
        info.description = description;
        info.choices = choices;
        info.required = required;
        int i = indexOf(name);
        if (i < 0)
            infos.add(info);
        else
            infos.set(i, info);
    }

    private int indexOf(String name)
    {
        for (int i = 0; i < infos.size(); i++)
            if (infos.get(i).name.equalsIgnoreCase(name))
                return i;
        return -1;
    }

    /** The declared default of name, null when it has none or is not declared. */
    public String getDefault(String name)
    {
        int i = indexOf(name);
        return i < 0 ? null : infos.get(i).value;
    }

    /** One DriverPropertyInfo per declared property, its value taken from current. */
    public DriverPropertyInfo[] toDriverPropertyInfo(BaseConnectionProperties current)
    {
        DriverPropertyInfo[] result = new DriverPropertyInfo[infos.size()];
        for (int i = 0; i < result.length; i++) {
            DriverPropertyInfo declared = infos.get(i);
            result[i] = new DriverPropertyInfo(declared.name, current.get(declared.name));
            result[i].description = declared.description;
            result[i].choices = declared.choices;
            result[i].required = declared.required;
        }
        return result;
    }
}
