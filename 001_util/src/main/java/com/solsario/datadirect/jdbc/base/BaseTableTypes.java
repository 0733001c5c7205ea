package com.solsario.datadirect.jdbc.base;

import java.util.ArrayList;

/**
 * The rows of DatabaseMetaData.getTableTypes in the order the driver adds them; get is 0-based.
 */
public class BaseTableTypes extends ArrayList<String> {
	public int count() {
		return size();
	}
}
