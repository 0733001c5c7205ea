/*
 * Holds the three parts of a transaction branch id exactly as passed in, with no copying, and
 * compares by value against any Xid implementation rather than by identity, so ids built elsewhere
 * still match.
 */
package com.solsario.datadirect.jdbcx.base;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * A transaction branch id; equal to any Xid with the same format id and bytes.
 */
public class BaseXid implements Xid, Serializable {
	private static String footprint = "$Revision:   1.0  $";

	protected int formatId;
	protected byte[] gtrid;
	protected byte[] bqual;

	/**
	 * Leaves formatId at 0 and both arrays null until a subclass or caller assigns the protected
	 * fields.
	 */
	public BaseXid() {
	}

	public BaseXid(int formatId, byte[] gtrid, byte[] bqual) {
		this.formatId = formatId;
		this.gtrid = gtrid;
		this.bqual = bqual;
	}

	public int getFormatId() {
		return formatId;
	}

	public byte[] getGlobalTransactionId() {
		return gtrid;
	}

	public byte[] getBranchQualifier() {
		return bqual;
	}

	public boolean equals(Object other) {
		return other instanceof Xid && ((Xid) other).getFormatId() == formatId
				&& Arrays.equals(((Xid) other).getGlobalTransactionId(), gtrid)
				&& Arrays.equals(((Xid) other).getBranchQualifier(), bqual);
	}

	/**
	 * Hashes the same three values equals() compares, so equal BaseXid instances agree;
	 * Arrays.hashCode gives 0 for null, matching Arrays.equals on two nulls.
	 */
	public int hashCode() {
		return formatId ^ Arrays.hashCode(gtrid) ^ Arrays.hashCode(bqual);
	}
}
