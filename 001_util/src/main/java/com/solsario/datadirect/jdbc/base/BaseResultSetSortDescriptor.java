package com.solsario.datadirect.jdbc.base;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * The JDBC order of a DatabaseMetaData result set, as column ordinals. A driver calls
 * setSatisfied when its SQL already returns that order; otherwise the framework sorts the rows.
 */
public class BaseResultSetSortDescriptor {
	private static String footprint = "$Revision:   1.0  $";

	private int[] columns;
	private boolean satisfied;

	public BaseResultSetSortDescriptor(int[] columns) {
		this.columns = columns;
	}

	public int getSortCount() {
		return columns.length;
	}

	public int getSortColumnOrdinal(int i) {
		return columns[i];
	}

	public void setSatisfied() {
		satisfied = true;
	}

	public boolean isSatisfied() {
		return satisfied;
	}

	/**
	 * Sorts ascending and stably on the ordinals: nulls first, numbers by value, others as
	 * Comparable (Strings case-sensitively).
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	void sort(List<Object[]> rows) {
		Collections.sort(rows, (a, b) -> {
			for (int i = 0; i < columns.length; i++) {
				Object x = a[columns[i] - 1], y = b[columns[i] - 1];
				if (x instanceof Number && y instanceof Number) {
					x = new BigDecimal(x.toString());
					y = new BigDecimal(y.toString());
				}
				int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : ((Comparable) x).compareTo(y);
				if (c != 0)
					return c;
			}
			return 0;
		});
	}
}
