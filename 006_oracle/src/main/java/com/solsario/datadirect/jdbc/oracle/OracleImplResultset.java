package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Implements a Resultset for Oracle.
 *
 */

public class OracleImplResultset extends BaseImplResultSet {
	private static String footprint = "$Revision:   1.10  $";
	private short ResultSetsOraCid = 0;
	private UtilTransliterator transliterator;

	public OracleImplResultset(short cid) {
		ResultSetsOraCid = cid;
	}

	/**
	 * This method gets an array of bytes containing a raw Oracle DATE value and returns a java.sql.Timestamp version of it. Fractions of seconds are not set.
	 */
	// The raw date is 7 bytes:
	// Byte 0 is century + 100
	// Byte 1 is year + 100
	// Byte 2 is month
	// Byte 3 is day
	// Byte 4 is hour + 1
	// Byte 5 is minutes + 1
	// Byte 6 is seconds + 1
	public static Timestamp ORADate2JDBCDate(byte aValue[]) {
		// Bytes above 127 are negative in Java, so 0x100 is added to read them as unsigned.
		int century = (aValue[0] > 0) ? (int)aValue[0] : 0x100 + aValue[0];
		int year = (aValue[1] > 0) ? (int)aValue[1] : 0x100 + aValue[1];

		century -= 100;
		year -= 100;
		// Timestamp takes years since 1900 and a zero-based month. For example, bytes
		// 120,124,3,5,11,21,31 give century 20, year 24 and year1900 124, which is 2024-03-05
		// 10:20:30.
		int year1900 = 100 * century + year - 1900;
		return new Timestamp(year1900, aValue[2] - 1, aValue[3], aValue[4] - 1, aValue[5] - 1, aValue[6] - 1, 0); // seconds must correct same as other items.
	}

	/**
	 * Closes the resultset.
	 *
	 * @throws SQLException
	 */
	public void close() throws SQLException {
		OracleImplStatement st = (OracleImplStatement)super.implStatement;
		// A cid of 0 marks a closed result set, so a second close does nothing.
		if (ResultSetsOraCid != 0) {
			st.closeResultset(ResultSetsOraCid);
			ResultSetsOraCid = 0;
		}
	}

	/**
	 * Retrieves the data value stored in a given column for a row.
	 *
	 * @param columnNumber
	 *            column index of the value to retrieve.
	 * @param type
	 *            column type - not used in this implementation
	 *
	 * @exception SQLException
	 *                if invalid columnNumber of database access error occurred.
	 *
	 * @return column data.
	 */
	public BaseData getData(int columnNumber, int type) throws SQLException {

		BaseData columnData = null;

		OracleImplStatement st = (OracleImplStatement)super.implStatement;
		OracleColumn va = (OracleColumn)st.CurrentRSDescription.get(columnNumber);
		// A nonzero indicator marks a null column.
		if (va.indicator != 0) // Null column returned
		{
			// For some metadata result sets, a null in column 1, or in column 5 for kinds 10, 11
			// and 12, is returned as an empty string instead of SQL null.
			if (((BaseImplStatement)st).databaseMetaDataResultSet != 0) {
				// special rule for workarounds column for METADATA functions
				if (columnNumber == 1 && (((BaseImplStatement)st).databaseMetaDataResultSet == 1 || ((BaseImplStatement)st).databaseMetaDataResultSet == 2
						|| ((BaseImplStatement)st).databaseMetaDataResultSet == 5 || ((BaseImplStatement)st).databaseMetaDataResultSet == 6
						|| ((BaseImplStatement)st).databaseMetaDataResultSet == 16 || ((BaseImplStatement)st).databaseMetaDataResultSet == 9
						|| ((BaseImplStatement)st).databaseMetaDataResultSet == 14 || ((BaseImplStatement)st).databaseMetaDataResultSet == 12
						|| ((BaseImplStatement)st).databaseMetaDataResultSet == 11 || ((BaseImplStatement)st).databaseMetaDataResultSet == 10
						|| ((BaseImplStatement)st).databaseMetaDataResultSet == 8 || ((BaseImplStatement)st).databaseMetaDataResultSet == 13)) {
					return new BaseData(1010, ""); // all first column of specified resultsets can accept ""
				} else if (columnNumber == 5
						&& (((BaseImplStatement)st).databaseMetaDataResultSet == 12 || ((BaseImplStatement)st).databaseMetaDataResultSet == 11
								|| ((BaseImplStatement)st).databaseMetaDataResultSet == 10)) {
					return new BaseData(1010, ""); // all fifth column of specified resultsets can accept ""
				}
			}
			return new BaseData(null);
		}
		// Column types not listed here leave columnData null, and null is returned.
		switch (va.OCINativeType) {
		case 1:
		case 2:
		case 6:
		case 96:

			try {
				// transliterator is set by positionCursor, so character columns can be read only
				// after a row has been positioned.
				columnData = new BaseData(1010, transliterator.decode(va.data, 0, va.data.length));
			} catch (UtilException ex) {
				throw ((OracleImplStatement)super.implStatement).comm.exceptions.getException(ex);
			}

			break;

		case 8:
			try {
				StringReader aReader = new StringReader(transliterator.decode(va.data, 0, va.data.length));
				columnData = new BaseData(1018, aReader);
			} catch (UtilException ex) {
				throw ((OracleImplStatement)super.implStatement).comm.exceptions.getException(ex);
			}

			break;

		case 12:
			columnData = new BaseData(1013, ORADate2JDBCDate(va.data));
			break;

		case 23:
			columnData = new BaseData(1002, va.data);
			break;

		case 24: // LONGVARRAW
			ByteArrayInputStream BAIS = new ByteArrayInputStream(va.data);

			columnData = new BaseData(1014, BAIS);
			break;

		case 112:
			columnData = new BaseData(1021, new OracleImplClob(va.data, st));
			break;

		case 113:
			columnData = new BaseData(1020, new OracleImplBlob(va.data, st));
			break;

		case 114: // BFILE, read-only
			columnData = new BaseData(1020, new OracleImplBlob(va.data, st, true));
			break;

		default:
			break;
		}
		return columnData;
	}

	/**
	 * Positions cursor on a row. Oracle driver does not support absolute positioning, so cursor is always positioned immediately after previously fetched row.
	 *
	 * @return true if new row is available for fetching.
	 *
	 * @param aRowNumber
	 *            absolute row number
	 *
	 * @exception SQLException
	 *                thrown by fetchNext().
	 */
	public boolean positionCursor(int aRowNumber) throws SQLException {
		OracleImplStatement st = (OracleImplStatement)super.implStatement;
		// Taken once from the statement's reader, which carries the charset chosen at logon.
		if (transliterator == null) {
			transliterator = st.comm.getReader().getTransliterator();
		}

		// aRowNumber is not used; each call fetches the row after the last one fetched.
		return st.fetchNext();
	}
}
