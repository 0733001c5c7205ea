/*
 * Keeps each row value in the data field of a SybaseColumn found by ordinal through the inherited
 * get lookup. Getters cast or parse that stored object, and setters replace it.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseColumns;

//
// This class models columns metadata in the Sybase driver.
//

public class SybaseColumns extends BaseColumns
	{
	private static String	footprint = "$Revision:   1.0  $";
	
	public int getInt (int columnOrdinal)	{

		// Parses the value's text form, so both a stored Integer and a numeric String work;
		// non-numeric text throws NumberFormatException.
		return Integer.parseInt(((SybaseColumn)get(columnOrdinal)).data.toString());
		}
	
	public Object getObject (int precolumnOrdinal) {

		return (((SybaseColumn)get(precolumnOrdinal)).data);
	}

		
	public String getString (int columnOrdinal)
		{
		// Throws ClassCastException if the stored value is not a String.
		return (String)(((SybaseColumn)get(columnOrdinal)).data);
		}
	
	public void setInt (int columnOrdinal, int v)
		{
		((SybaseColumn)get(columnOrdinal)).data = new Integer (v);
		}
	
	public void setObject(int columnOrdinal, Object v) {
		((SybaseColumn)get(columnOrdinal)).data = v;
		}
	
	public void setString(int columnOrdinal, String v)
		{
		setObject (columnOrdinal, v);
		}
	
	public void trimString(int columnOrdinal)
		{
		String s = getString (columnOrdinal);
		// A null value fails here, so trimString needs a stored string.
		s = s.trim();
		setObject (columnOrdinal, s);
		}
	}
