package com.solsario.datadirect.jdbc.base;

import java.util.ArrayList;

/**
 * The rows of DatabaseMetaData.getTypeInfo in the order the driver adds them; get is 0-based.
 */
public class BaseTypeInfos extends ArrayList<BaseTypeInfo> {
	private static String footprint = "$Revision:   1.0  $";

	public int count() {
		return size();
	}
}
