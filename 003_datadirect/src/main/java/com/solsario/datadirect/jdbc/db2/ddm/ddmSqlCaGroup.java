/*
 * Holds the SQL code, SQL state, error procedure and error message through plain setters and
 * getters. An extended ddmSqlCaXGroup can be attached as well.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

import java.io.Serializable;

public class ddmSqlCaGroup implements Serializable{

	private static String footprint = "$Revision:   1.2  $";
	int iSqlCode;
	String sqlState;
	String sqlErrProc;
	String sqlErrMc;
	public ddmSqlCaXGroup sqlCaXGroup;
	char filler;

	public int getSqlCode() {
		return iSqlCode;
	}

	public String getSqlErrProc() {
		return sqlErrProc;
	}

	/**
	 * Returns the value stored by setSqlErrMc.
	 */
	public String getSqlErrorMessage() {
		return sqlErrMc;
	}

	public String getSqlState() {
		return sqlState;
	}

	public void setSqlCode(int code) {
		iSqlCode = code;
	}

	public void setSqlErrMc(String errMc) {
		sqlErrMc = errMc;
	}

	public void setSqlErrProc(String errProc) {
		sqlErrProc = errProc;
	}

	public void setSqlState(String state) {
		sqlState = state;
	}

	public void setXGroup(ddmSqlCaXGroup xGroup) {
		sqlCaXGroup = xGroup;
	}

}
