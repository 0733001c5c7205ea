/*
 * Checks that the metadata framework itself filters and sorts catalog rows when the driver's SQL
 * does neither. An overridden rows method serves fixed rows, and each result is read back as two
 * columns per row.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseDatabaseMetaDataTest {
	/**
	 * A driver whose catalog SQL applies no restriction and no order: its rows come back as given,
	 * and the framework must filter and sort them.
	 */
	@Test
	void restrictionsAndOrderLeftByTheDriver() throws Exception {
		BaseImplDatabaseMetaData driver = new BaseImplDatabaseMetaData() {
			protected String getResultSetSQL(int id, BaseResultSetFilterDescriptor filter, BaseResultSetSortDescriptor sort) {
				return "select ...";
			}
		};
		BaseDatabaseMetaData metaData = new BaseDatabaseMetaData(null, driver) {
			// The rows for id 1 are the ones getTables reads; the others serve getPrimaryKeys.
			// Unlike the fixed-size Arrays.asList, the ArrayList copy lets rows be removed.
			List<Object[]> rows(int id, String sql, BaseColumns columns, int rowLength) {
				return new ArrayList<Object[]>(id == 1 ? Arrays.asList(
						new Object[] {null, "S10", "TXB", "VIEW", null},
						new Object[] {null, "S2", "TAB", "TABLE", null},
						new Object[] {null, "X1", "TAB", "TABLE", null},
						new Object[] {null, "S1", "TAAB", "TABLE", null},
						new Object[] {null, "S1", "TAB", "TABLE", null})
					: Arrays.asList(
						new Object[] {null, "S1", "TAB", "B", (short) 1, null},
						new Object[] {null, "S1", "TABX", "C", (short) 1, null},
						new Object[] {null, "S11", "TAB", "D", (short) 1, null},
						new Object[] {null, "S1", "TAB", "A", (short) 2, null}));
			}
		};
		// S% drops X1 and T_B drops TAAB. Sorting on table type first puts the two TABLE rows, S1
		// then S2, before the VIEW of S10.
		assertEquals("S1.TAB S2.TAB S10.TXB ", read(metaData.getTables(null, "S%", "T_B", null), 2, 3));
		// Exact names drop S11 and TABX. The rows come ordered by column name, A before B, not by
		// key sequence.
		assertEquals("A.2 B.1 ", read(metaData.getPrimaryKeys(null, "S1", "TAB"), 4, 5));
	}

	private static String read(ResultSet rs, int a, int b) throws Exception {
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getString(a)).append('.').append(rs.getString(b)).append(' ');
		return rows.toString();
	}
}
