package com.solsario.datadirect.jdbc.base;

import java.util.ArrayList;

/**
 * The rows of DatabaseMetaData.getTableTypes in the order the driver adds them; get is 0-based.
 */
public class BaseTableTypes extends ArrayList<String> {
	private static String footprint = "$Revision:   1.0  $";

	public int count() {
		return size();
	}
}
