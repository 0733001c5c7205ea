package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseLocalMessages;

/**
 * A table of local messages for errors and warnings raised by the Oracle driver.
 *
 * @see BaseLocalMessages
 */
public class OracleLocalMessages extends BaseLocalMessages {
	private static String footprint = "$Revision:   1.5  $";
	// Start of the Oracle message code range
	protected static final int OracleRangeBegin = 11002;

	// Codes
	public static final int CANNOT_ESTABLISH_SOCKET = OracleRangeBegin; // Java socket connection failed
	/**
	 * Codes run consecutively from 11002. A new code takes the next offset and needs a matching
	 * entry in getContents(). The connection raises 11004, 11005 and 11011 for protocol, password
	 * encryption and isolation level errors.
	 */
	public static final int CANNOT_CLOSE_SOCKET = OracleRangeBegin + 1; // Java socket close failed
	public static final int NET8_PROTOCOL_ERROR = OracleRangeBegin + 2; // Protocol error while parsing Oracle Net8 packet
	public static final int NET8_PWDENCRYPTION_ERROR = OracleRangeBegin + 3; // Password encryption failed
	public static final int OPERATION_CANCELLED = OracleRangeBegin + 4; // Operation cancelled by user

	public static final int WRN_FRACTIONAL_TRUNCATION = OracleRangeBegin + 5; // Fractional truncation warning
	public static final int ERR_MAX_ONE_LONGTYPE_PARAM = OracleRangeBegin + 6; // Only one LONG type parameter can be sent in one call

	public static final int ERR_PROCEDURECALLPARSINGFAILURE = OracleRangeBegin + 7; // Ill-formed or unsupported by the driver procedure call syntax
	public static final int ERR_BFILE_IS_READONLY = OracleRangeBegin + 8; // Driver cannot truncate or write to a BFILE as it's readonly
	public static final int ERR_TIL_NOT_SUPPORTED = OracleRangeBegin + 9; // Unsupported level passed to setTransactionIsolation()

	@Override
	public Object[][] getContents() {
		// Keys are the codes as decimal strings, for example "11004" for NET8_PROTOCOL_ERROR.
		return new Object[][] { { Integer.toString(CANNOT_ESTABLISH_SOCKET), "Error establishing java socket." },
				{ Integer.toString(CANNOT_CLOSE_SOCKET), "Error closing java socket." },
				{ Integer.toString(NET8_PROTOCOL_ERROR), "Internal error: Net8 protocol error." },
				{ Integer.toString(NET8_PWDENCRYPTION_ERROR), "Internal error: Password encryption failure." },
				{ Integer.toString(OPERATION_CANCELLED), "Operation cancelled by user request." },
				{ Integer.toString(WRN_FRACTIONAL_TRUNCATION), "warning: Fractional Truncation occurred." },
				{ Integer.toString(ERR_MAX_ONE_LONGTYPE_PARAM), "error: Oracle does not allow to pass more than one long parameter." },
				{ Integer.toString(ERR_PROCEDURECALLPARSINGFAILURE), "error: procedure call parsing failed: check the SQL syntax." },
				{ Integer.toString(ERR_BFILE_IS_READONLY), "truncate/write operation on BFILE failed: Oracle BFILE objects are readonly." },
				{ Integer.toString(ERR_TIL_NOT_SUPPORTED), "setTransactionIsolation: invalid transaction isolation level supplied." } };
	}

}
