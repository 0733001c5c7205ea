/*
 * Stores six integer error values and eleven warning flags, addressed by 1-based index, plus a
 * name.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

public class ddmSqlCaXGroup {
    private static String footprint = "$Revision:   1.2  $";
	public static int ERR_SET_SIZE = 6;

	public static int WARN_SET_SIZE = 11;

	String rdbName;

	int sqlErrDs[] = new int[ERR_SET_SIZE];

	String[] sqlWarn = new String[WARN_SET_SIZE];

	boolean hasWarnings = false;

	/**
	 * Index 1 reads slot 0. Indices outside 1 to ERR_SET_SIZE return 0 instead of throwing.
	 */
	public int getErr(int errIndex) {
		if (errIndex > 0 && errIndex <= ERR_SET_SIZE)
			return (sqlErrDs[errIndex - 1]);
		else
			return 0;

	}

	/**
	 * Indices outside 1 to WARN_SET_SIZE return null.
	 */
	public String getWarn(int warnIndex) {
		if (warnIndex > 0 && warnIndex <= WARN_SET_SIZE) {
			return (sqlWarn[warnIndex - 1]);
		} else
			return null;
	}

	public boolean gotWarnings() {
		return hasWarnings;
	}

	public void setErr(int eIndex, int eData) {
		if (eIndex > 0 && eIndex <= ERR_SET_SIZE)
			sqlErrDs[eIndex - 1] = eData;
	}

	public void setRdbName(String name) {
		rdbName = name;
	}

	/**
	 * Only "W", in any case, is stored; any other value clears the slot. Only a "W" at index 1
	 * sets hasWarnings, and no method here resets it.
	 */
	public void setWarn(int warnIndex, String warnState) {
		if (warnIndex > 0 && warnIndex <= WARN_SET_SIZE) {
			if (warnState.equalsIgnoreCase("W")) {
				if (warnIndex == 1)// sqlWarn0 stores if there is a warning
									// for
						// cols from sqlWarn1 to sqlWarn10
					hasWarnings = true;
				sqlWarn[warnIndex - 1] = warnState;
			} else
				sqlWarn[warnIndex - 1] = null;
		}
		return;
	}
}
