package com.solsario.datadirect.jdbc.base;

/**
 * One set of parameters: slots [index 1..count][kind], kind 1 = IN value, 2 = OUT, 4 = a third slot
 * read by DB2.
 */
public class BaseParameters
{
    private static String footprint = "$Revision:   1.0  $";

    private BaseParameter[][] slots;

    public BaseParameters(int count)
    {
        slots = new BaseParameter[count][3];
    }

    public int count()
    {
        return slots.length;
    }

    private static int slot(int kind)
    {
        return kind == 1 ? 0 : kind == 2 ? 1 : kind == 4 ? 2 : -1;
    }

    /** The parameter of that kind at the 1-based index, null when unset or out of range. */
    public BaseParameter get(int index, int kind)
    {
        int k = slot(kind);
        return index < 1 || index > slots.length || k < 0 ? null : slots[index - 1][k];
    }

    public void set(int index, int kind, BaseParameter p)
    {
        slots[index - 1][slot(kind)] = p;
    }

    /** True when slot 1 or 2 of index is set. */
    public boolean isSet(int index)
    {
        return get(index, 1) != null || get(index, 2) != null;
    }

    /** A copy sharing the parameters (for addBatch). */
    public BaseParameters copy()
    {
        BaseParameters copy = new BaseParameters(slots.length);
        for (int i = 0; i < slots.length; i++)
            copy.slots[i] = slots[i].clone();
        return copy;
    }
}
