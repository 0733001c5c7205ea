/*
 * Tracks a statement's parameters by their 1-based position in the SQL text. At construction each
 * position is classified either as a '?' marker or as a literal. A marker is recorded as its
 * ordinal among markers and resolved later through the shared BaseParameters store; a literal is
 * converted once into a ready BaseParameter. Optional call-parameter metadata and a per-index
 * FDOCA map are held alongside for other callers.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.db2.ddm.ddmDss;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;


public class DB2Parameters {

    private static String footprint = "$Revision:   1.5  $";

    /**
     * Keys are position strings; values are either an Integer marker ordinal or a literal
     * BaseParameter.
     */
    protected Hashtable parameterIndex;

    protected DB2ImplConnection con;
    protected DB2ImplStatement stmt;
    boolean hasLiterals;
    protected int parameterCount;
    protected Vector callInfoVec;
    protected BaseParameters baseParams;
    private Hashtable fdo2drdaMap;


    public DB2Parameters(int count) {
        parameterCount = count;
    }

    public DB2Parameters(DB2ImplStatement ds, DB2ImplConnection con, BaseParameters bp, String[] sa, int count) throws SQLException {
        this.stmt = ds;
        this.con = (DB2ImplConnection)con;
        this.baseParams = bp;
        this.parameterCount = count;
        initParameterIndex(sa);
    }

    public int count() {
        return parameterCount;
    }

    public BaseParameter get(int num, int jdbcCall) {
        if (baseParams != null)
            return (BaseParameter)baseParams.get(num, jdbcCall);
        else
            return null;
    }

    Object[] getCallParameterInfo(int i) {

        Object info[] = null;

        // The index is 1-based; zero, a negative or past-the-end index, or no metadata set gives
        // null.
        if (callInfoVec != null && i > 0 && i <= callInfoVec.size() ) {

            info = (Object[])callInfoVec.elementAt(i-1);

        }

        return (info);
    }

    public int[] getFDOCAMap(int i) {

            Integer Ikey = new Integer(i);
            int map[] = null;
            if (fdo2drdaMap != null)
                map = (int[])fdo2drdaMap.get(Ikey);
            return map;
    }

    /**
     * Example: for texts {"?", "5", "?"}, position 3 maps to Integer 2, so the call returns
     * baseParams.get(2, jdbcCall), while position 2 returns its stored literal directly. Unknown
     * positions give null.
     */
    public BaseParameter getIndexedParameter(int index, int jdbcCall) {

        BaseParameter bp =  null;
        Object key = null;

        if(parameterIndex!= null)
            key = parameterIndex.get(String.valueOf(index));
        if(key instanceof BaseParameter)
            bp = (BaseParameter)key;
        else if (key instanceof Integer) {
            int i = ((Integer)key).intValue();
            bp = (BaseParameter)baseParams.get(i,jdbcCall);
        }

        return bp;
    }

    private void initParameterIndex(String sa[]) throws SQLException {

        int pi = 0;
        Object info[];
        String value = null;
        if (this.parameterIndex == null) {
            this.parameterIndex = new Hashtable();
        }

        // Each position is numbered i+1; a missing array or a null entry counts as a '?' marker.
        for (int i = 0; i < parameterCount; i++) {

            info = getCallParameterInfo(i + 1);

            value = "?";

            if( (sa != null) && (sa[i] != null)) {
             value = sa[i].trim();
            }

            if (value.equals("?")) {
                pi++;
                this.parameterIndex.put(String.valueOf(i+1), new Integer(pi));

            }
            else {
                hasLiterals = true;
                int fdo_type = 0;
                int sqlType = 0;

                // The metadata's second element, a Short, holds the FDOCA type, which is mapped to
                // an SQL type; without metadata the fixed fallback codes below are used.
                if(info != null) {
                    fdo_type = ((Short)info[1]).intValue();
                    sqlType = ddmDss.Jdbc2BaseType(fdo_type);
                }
                else {
                    fdo_type = 1;
                    sqlType = 1010;
                }

                Object obj = null;
                try {
                    // The literal text is wrapped as data of type 1010 and converted to sqlType
                    // using the connection's settings.
                    BaseData bd = new BaseData(1010, value);
                    obj = bd.getObject(sqlType, -1, con.db2Connection, con.exceptions);
                 } catch (Exception ex) {
                    // Only an exception whose class is exactly SQLException is rethrown unchanged;
                    // any other, subclasses included, is wrapped by the connection's factory under
                    // code 6025 with the class name as its message.
                    if (ex.getClass().getName().compareTo("java.sql.SQLException") == 0)
                        throw (SQLException)ex;
                    else {
                        SQLException se = new SQLException(ex.getClass().getName());
                        throw con.exceptions.getException(se, 6025);
                    }
                 }

                this.parameterIndex.put(String.valueOf(i+1), new BaseParameter(fdo_type, sqlType, obj));

            }
        }
    }

    public void set(int num, int jdbcCall, BaseParameter param) {
        if (baseParams != null)
            baseParams.set(num, jdbcCall, param);
    }

    public void setCallParameterInfo(Vector param) {
        callInfoVec = param;
    }

    /**
     * The map is created on first use; a later call with the same key replaces the earlier array.
     */
    public void setFDOCAMap(int i, int array[]) {
        if(fdo2drdaMap == null)
            fdo2drdaMap = new Hashtable();
        Integer Ikey = new Integer(i);
        fdo2drdaMap.put(Ikey, array);
    }

}
