package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseColumns;

import java.util.Hashtable;

/**
 * This class holds the mapping between FDOCAs and driver meta data.
 */
public class DB2Columns extends BaseColumns {

	private static String footprint =
	  "$Revision:   1.4  $";

	//Table that maps FDO or FDOCA to drda column info
	private Hashtable fdo2drdaMap;

	/**
	 * Returns null when no map was stored for this index or none has been stored yet.
	 */
	public int[] getFDOCAMap(int fdoCaIndex) {
		Integer index = new Integer(fdoCaIndex);
        int[] vals = null; 
        if (fdo2drdaMap != null)
		    vals = (int[])fdo2drdaMap.get(index);
		return vals;
	}

	public void setFDOCAMap (int fdoCaIndex,
			                 int[] fdoCaMap) {
		// The table is created on the first store; storing again under the same index replaces the
		// earlier array.
		if (fdo2drdaMap == null)
			fdo2drdaMap = new Hashtable();
	    Integer index = new Integer(fdoCaIndex);
		fdo2drdaMap.put(index, fdoCaMap);
	}

}
