/*
 * Builds a package-name block of three 18-byte fields at offsets 0, 18 and 36, with an optional
 * 8-byte token at 54 and a 2-byte section number at 62. One constructor takes a code point, name,
 * suffix and section. The other parses an array of at least 68 bytes through initialize, which
 * fills every field and builds the block at once. getPkgNameCsn otherwise builds the block once
 * and caches it in PkNameCt. The string getters decode fields as Cp037.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

import com.solsario.datadirect.jdbc.db2.DB2BufferedDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilDataConversions;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ddmPkgCsn {
    private static String footprint = "$Revision:   1.2  $";
	/**
	 * Starts as the size of the three 18-byte name fields; getPkgNameCsn enlarges it for the token
	 * and section.
	 */
	int tokenLen = 54;// token Len

	short codePoint = 0;
	byte[] rdbName = new byte[0];
	byte[] colid = new byte[0];
	byte[] pakName = new byte[0];

	// important byte[] values are stored below
	byte[] cnsToken = new byte[0];
	byte[] secNumb = new byte[2];
	byte[] PkNameCt = null;

	boolean hasToken = false;
	boolean hasSection = false;

	String packageId = null;
	int currentSection = 0;

	/**
	 * packageId comes from the string, so getPackageString returns it without decoding pakName.
	 * The byte fields used by writePackageName stay empty unless their setters are called. A
	 * section of zero or less keeps the default of 0.
	 */
	public ddmPkgCsn(short cp, String pakName, String sIsoLe,
			int currentSection) {

		codePoint = cp;
		this.packageId = pakName;

		if (sIsoLe != null)
			this.packageId = this.packageId.trim() + sIsoLe;

		if (currentSection > 0)
			this.currentSection = currentSection;
	}

	public ddmPkgCsn(final byte[] sqlCsten) throws IOException {
		byte[] sqlCstenCt = sqlCsten;
		// A null or shorter array leaves every field at its default.
		if (sqlCstenCt != null && sqlCstenCt.length >= 68) {
			initialize(sqlCstenCt);
		}
	}

	protected String convert(byte[] data) {
		String tempString = null;
		UtilDataConversions dataConv = new UtilDataConversions();
		if (data != null) {
			try {
				tempString = dataConv.BytesToChars("Cp037", data);
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
			}
		}
		return tempString;
	}

	public String getCollId() {
		return convert(colid);
	}

	public String getConsToken() {
		return convert(cnsToken);
	}

	public String getPackageId() {
		return getPackageString();
	}

	public String getPackageString() {
		if (packageId == null)
			packageId = convert(pakName);

		return packageId;
	}

	/**
	 * Because the block is cached, the additions below run at most once. Any code point other than
	 * 8458 adds the fixed 8-byte token, giving 62, and 8467 also adds the 2-byte section, giving
	 * 64.
	 */
	public byte[] getPkgNameCsn() {
		if (PkNameCt != null)
			return PkNameCt;

		if (codePoint != 8458) {
			tokenLen += 8;
			cnsToken = "JDBC4DB2".getBytes();
			hasToken = true;
		}

		if (codePoint == 8467) {
			tokenLen += 2;
			hasSection = true;
		}

		writePackageName(tokenLen, hasToken, hasSection);
		return PkNameCt;
	}

	public String getRdbName() {
		return convert(rdbName);
	}

	public int getSectionNumber() {
		return currentSection;
	}

	/**
	 * The layout is a 2-byte length, a 2-byte code point, three 18-byte fields, an 8-byte token
	 * and a 2-byte section, 68 bytes in all. The block excludes the first 4 bytes, so a length of
	 * 68 gives 64.
	 */
	protected void initialize(final byte[] sqlCsten) throws IOException {
		int length;
		final UtilByteOrderedDataReader dataReader;
		dataReader = new UtilByteOrderedDataReader(new DB2BufferedDataProvider(
				sqlCsten));

		try {
			length = dataReader.readInt16();
			codePoint = dataReader.readInt16();

			rdbName = new byte[18];
			dataReader.readBytes(rdbName, 0, 18);

			colid = new byte[18];
			dataReader.readBytes(colid, 0, 18);

			pakName = new byte[18];
			dataReader.readBytes(pakName, 0, 18);

			cnsToken = new byte[8];
			dataReader.readBytes(cnsToken, 0, 8);

			currentSection = dataReader.readInt16();

			writePackageName(length - 4, true, true);

		} catch (UtilException utilExc) {
			throw new IOException(utilExc.getMessage());
		}
	}

	public void setCollId(byte[] collId) {
		colid = collId;
	}

	public void setPackageId(byte[] pkgId) {
		pakName = pkgId;
	}

	public void setRdbName(byte[] rdb) {
		rdbName = rdb;
	}

	/**
	 * Copies each field to its fixed offset. length must reach 64 when both the token and the
	 * section are sent. The section is written big-endian, so 300 becomes 0x01 0x2C.
	 */
	protected void writePackageName(int length, boolean sendToken,
			boolean sendSection) {
		PkNameCt = new byte[length];

		if (sendSection) {
			secNumb[0] = (byte) (currentSection >>> 8 & 0xFF);
			secNumb[1] = (byte) (currentSection & 0xFF);
		}

		System.arraycopy(rdbName, 0, PkNameCt, 0, rdbName.length);
		System.arraycopy(colid, 0, PkNameCt, 18, colid.length);
		System.arraycopy(pakName, 0, PkNameCt, 36, pakName.length);

		if (sendToken)
			System.arraycopy(cnsToken, 0, PkNameCt, 54, cnsToken.length);

		if (sendSection)
			System.arraycopy(secNumb, 0, PkNameCt, 62, secNumb.length);
	}
}
