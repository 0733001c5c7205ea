package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8Communication;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTACPacket;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTCNPacket;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTDAPacket;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTRDPacket;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTRFPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIDTYDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUNDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_O3LOG;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OALL7;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OCOMMIT;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OCOMOFF;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OCOMON;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OLOGOFF;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OOPEN;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OROLLBACK;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OVERSION;
import com.solsario.datadirect.jdbc.oracle.net8.TTIOERDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIPRODataPacket;
import com.solsario.datadirect.jdbc.oracle.sec.C1;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilTransliterator;

import java.sql.SQLException;

/**
 * Oracle Net8 connection covering connect, logon, transaction commands and the shared auxiliary
 * cursor. Each request appends one TTI subpacket to NSPTDAPacket, sends it, and reads the reply
 * through processReply, which leaves any server error in gTTIoer.
 */
public class OracleImplConnection extends BaseImplConnection {
	private static String footprint = "$Revision:   1.8  $";
	OracleConnection connection;
	String OraVersionString = null;
	public String user;
	public String database;
	private int byteOrder;
	private int isolation = java.sql.Connection.TRANSACTION_READ_COMMITTED;

	/**
	 * 0 means no auxiliary cursor is open. open() resets it, and getAuxiliaryCursorid() allocates
	 * it on first use.
	 */
	private short auxiliaryCursorid = 0; // used for auxiliary execution
	private OracleNet8Communication comm;

	private UtilTransliterator wireTransliterator = null;
	public short currentOraCharset;
	/**
	 * False only when the server charset has no transliterator and ORA871 is used instead. It is
	 * passed to the logon and SQL text packets.
	 */
	public boolean wireCSmatchesOracleCS = true;
	public TTIOERDataPacket gTTIoer;
	public OracleNet8NSPTDAPacket NSPTDAPacket;
	SQLException myException;

	public OracleImplConnection(OracleConnection connection) {
		this.connection = connection;
	}

	/**
	 * Closes the connection.
	 *
	 * @throws SQLException
	 */
	public void close() throws SQLException {
		// Terminate logical connection
		TTIFUN_OLOGOFF aTTIOLOGOFF = new TTIFUN_OLOGOFF();
		// The socket is closed after the logoff, also when the server reports a logoff error.
		NSPTDAPacket.appendTTISubPacket(aTTIOLOGOFF);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		processReply(aTTIOLOGOFF);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			comm.close();
			throw myException;
		}

		comm.close();
	}

	/**
	 * Sends commit to server.
	 *
	 * @throws SQLException
	 */
	protected void commitTransaction() throws SQLException {
		TTIFUN_OCOMMIT aTTIFUNOCOMMIT = new TTIFUN_OCOMMIT();
		NSPTDAPacket.appendTTISubPacket(aTTIFUNOCOMMIT);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		processReply(aTTIFUNOCOMMIT);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			throw myException;
		}
	}

	/**
	 * Creates a Statement for this connection
	 *
	 */
	protected BaseImplStatement createImplStatement(int rsType, int rsConcurrency) throws SQLException {
		return new OracleImplStatement(rsType, rsConcurrency, comm, this);
	}

	protected byte[] encryptPassword(String uname, String passwd, byte[] key) throws SQLException {

		int pwlen = passwd.getBytes().length;
		// Pads to the next multiple of 8, counted in bytes. For example, 13 bytes need 3
		// filler bytes and 16 need none.
		int fillersize = (pwlen % 8 > 0) ? 8 - pwlen % 8 : 0; // Calculate the size of filler in bytes.

		boolean MAKE_64BITKEY_ODD_PARITY = false;
		C1 aC1 = new C1();
		byte[] decryKey = aC1.j(aC1.m(uname, passwd, MAKE_64BITKEY_ODD_PARITY), key);

		byte padpw[] = new byte[pwlen + fillersize]; // Copy the password into the padded array
		System.arraycopy(passwd.getBytes(), 0, padpw, 0, pwlen);

		byte encryptPw[] = aC1.c(decryKey, padpw); // Encrypt password

		// Convert encrypted password to hex string
		byte outpw[] = new byte[2 * padpw.length + 1]; // Sized from the length of the padded password

		// Each encrypted byte takes two hex digits, plus one trailing digit. A result longer than
		// the padded password does not fit. 11005 is the password encryption error code.
		if (outpw.length < (2 * encryptPw.length)) {
			throw super.exceptions.getException(11005, "08001");
		}

		final int MULTIPLY_BY_TWO = 2;
		for (int i = 0; i < encryptPw.length; i++) {
			// Masking with 0xF0 before the shift stops a negative byte from sign-extending, so the
			// nibble is always 0 to 15. For example, byte 0xA7 gives 'A' then '7'.
			outpw[MULTIPLY_BY_TWO * i] = nibbleToHex((byte)((encryptPw[i] & 0xF0) >> 4)); // Retrieve upper nibble
			outpw[MULTIPLY_BY_TWO * i + 1] = nibbleToHex((byte)(encryptPw[i] & 0xF)); // Retrieve lower nibble
		}

		// Place filler size at the end of converted array
		outpw[outpw.length - 1] = nibbleToHex((byte)fillersize);
		// The last digit holds the filler size, 0 to 7. For example, a 13-byte password gives
		// 32 hex digits followed by '3'.
		return outpw;
	}

	/**
	 * Gets an Oracle cursor Id for the Auxiliary Execution statement
	 *
	 * @throws SQLException
	 *             if a database access error occurs
	 *
	 */
	public short getAuxiliaryCursorid() throws SQLException {
		// The cursor is opened once per login and reused by every auxiliary statement, such as the
		// one in setTransactionIsolation.
		if (auxiliaryCursorid == 0) // Auxiliary cursor is not allocated yet?
		{
			// Allocate the auxiliary cursor
			TTIFUN_OOPEN aTTIOPEN = new TTIFUN_OOPEN();
			NSPTDAPacket.appendTTISubPacket(aTTIOPEN);
			NSPTDAPacket.sendRequest();
			NSPTDAPacket.receiveReply();
			processReply(aTTIOPEN);
			if (gTTIoer.retCode != 0) {
				String[] sa1 = new String[1];
				sa1[0] = gTTIoer.errMsg;
				throw comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			}
			auxiliaryCursorid = aTTIOPEN.cid;
		}

		return auxiliaryCursorid;
	}

	/**
	 * Returns the catalog, which is always empty.
	 *
	 * @throws SQLException
	 */
	protected String getCatalog() throws SQLException {
		return "";
	}

	/**
	 * Returns the syntax kind used to insert an empty row.
	 *
	 */
	public int getEmptyRowInsertSyntax() {
		return 2;
	}

	/**
	 * Returns the level setTransactionIsolation last sent, READ_COMMITTED before that.
	 *
	 * @throws SQLException
	 */
	protected int getTransactionIsolation() throws SQLException {
		return isolation;
	}

	/**
	 * Get a connection to server. Build the connection string and follow redirects until the connect request is answered.
	 *
	 */
	protected void makeConnection() throws SQLException {
		String serverName = super.connectProps.get("serverName");
		String portNumber = super.connectProps.get("portNumber");
		boolean connectSuccess = false;
		String sid = super.connectProps.get("SID");
		StringBuffer connectString = new StringBuffer(512);

		// This is only the initial descriptor; a redirect replaces it with the string the server
		// sends.
		connectString.append("(DESCRIPTION=(CONNECT_DATA=(SID=");
		connectString.append(sid);
		connectString.append(")(CID=(PROGRAM=)(HOST=__jdbc__)(USER=oracle)))");
		connectString.append("(ADDRESS_LIST=(ADDRESS=(PROTOCOL=tcp)(HOST=");
		connectString.append(serverName);
		connectString.append(")(PORT=");
		connectString.append(portNumber);
		connectString.append("))))");

		comm = new OracleNet8Communication(serverName, portNumber, super.exceptions, super.warnings);

		// Loops until reply 2 or 3. Refuse (4) and unknown replies throw. Redirect (5) and 11 send
		// the connect packet again.
		while (!connectSuccess) {
			// Server connection request
			OracleNet8NSPTCNPacket aNSPTCN = new OracleNet8NSPTCNPacket(comm, connectString.toString());
			aNSPTCN.submitRequest();

			// Get a reply
			int tCode = aNSPTCN.getReplyNSPTPacketType();
			switch (tCode) {
			case 2:
				// Connection accepted
				OracleNet8NSPTACPacket aNSPTAC = new OracleNet8NSPTACPacket(comm);
				aNSPTAC.receiveReply();
				// Byte order and the 2000-byte packet size are set only on reply 2; reply 3 leaves
				// both unchanged.
				byteOrder = aNSPTAC.byteOrder;
				comm.setMaxPacketSize(2000);
				connectSuccess = true;
				break;
			case 3:
				// Treated as connected
				connectSuccess = true;
				break;
			case 4:
				// Refuse
				OracleNet8NSPTRFPacket aNSPTRF = new OracleNet8NSPTRFPacket(comm);
				aNSPTRF.receiveReply();
				int errorCode = aNSPTRF.userReason;
				// When "ERR=" is missing, indexOf gives -1 and the start becomes 3, hence the > 3
				// check. For example, "(ERR=12505)" gives 12505; otherwise userReason is kept.
				int errCodeBegPos = aNSPTRF.errorString.indexOf("ERR=") + 4;
				int errCodeEndPos = aNSPTRF.errorString.indexOf(')', errCodeBegPos);
				if (errCodeBegPos > 3 && errCodeEndPos > errCodeBegPos) {
					errorCode = Integer.parseInt(aNSPTRF.errorString.substring(errCodeBegPos, errCodeEndPos));
				}
				StringBuffer message = new StringBuffer("Connection refused, ");
				message.append(aNSPTRF.errorString);
				String[] params = new String[1];
				params[0] = message.toString();
				comm.close();
				throw comm.exceptions.getException(6002, params, "08001", errorCode);
			case 5:
				// Redirect
				OracleNet8NSPTRDPacket aNSPTRD = new OracleNet8NSPTRDPacket(comm);
				aNSPTRD.receiveReply();
				serverName = parseHostFromString(aNSPTRD.conString);
				portNumber = parsePortFromString(aNSPTRD.conString);
				connectString = new StringBuffer(aNSPTRD.conString);
				// The old socket is closed before one is opened to the redirected host and port,
				// and the loop then sends the new connect string on it.
				comm.close();
				comm = new OracleNet8Communication(serverName, portNumber, super.exceptions, super.warnings);
				break;
			case 11:
				// Send the connect request again
				break;
			default:
				// 11004 is the Net8 protocol error code.
				comm.close();
				throw super.exceptions.getException(11004, "08001");
			}
		}
	}

	/**
	 * Maps 0..9 to '0'..'9' and 10..15 to 'A'..'F'. The mask drops high bits first, so 0x1C gives
	 * 'C'.
	 */
	private byte nibbleToHex(byte nibble) {
		nibble &= 0x0F;
		byte result = (byte)((nibble < 0xA) ? nibble + '0' : nibble - 0xA + 'A');

		return result;
	}

	/**
	 * Establishes a connection to an Oracle server
	 *
	 * @throws SQLException
	 *             if a access error occurs
	 *
	 */
	public void open() throws SQLException {
		user = super.connectProps.get("user");
		String password = super.connectProps.get("password");

		gTTIoer = new TTIOERDataPacket();

		// Cursor ids belong to the previous session, so each open must allocate a fresh auxiliary
		// cursor.
		auxiliaryCursorid = 0;
		makeConnection();
		NSPTDAPacket = new OracleNet8NSPTDAPacket(comm);
		// Reader and writer switch to little endian before the first data packet is exchanged.
		comm.getReader().setToLittleEndian();
		comm.getWriter().setToLittleEndian();

		// Send and process Protocol exchange
		TTIPRODataPacket aTTIPRO = new TTIPRODataPacket(8);
		NSPTDAPacket.appendTTISubPacket(aTTIPRO);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		// The protocol reply must start with TTC code 1; anything else is a protocol error.
		if (NSPTDAPacket.getNextTTCCode() != 1) {
			comm.close();
			throw super.exceptions.getException(11004, "08001");
		}

		NSPTDAPacket.getNextNextTTISubpacket(aTTIPRO);
		// Provisional version: the text after the last '-' in the server string. It is replaced if
		// the version request below succeeds.
		int pos = aTTIPRO.proSrvStr.lastIndexOf('-');
		if (pos >= 0) {
			OraVersionString = aTTIPRO.proSrvStr.substring(pos + 1);
		}

		currentOraCharset = (short)aTTIPRO.srvCharSet;
		wireCSmatchesOracleCS = true; // Assume match initially
		try {
			// Charsets 1 and 31 are both reported as 31 and read as ISO8859-1.
			if (currentOraCharset == 1 || currentOraCharset == 31) // Default charset.
			{
				currentOraCharset = 31;
				wireCSmatchesOracleCS = true;
				// instantiate the transliterator
				wireTransliterator = UtilTransliterator.GetNewTransliterator("ISO8859-1");
				comm.getReader().setTransliterator(wireTransliterator);
				comm.getWriter().setTransliterator(wireTransliterator);
			} else {
				// Instantiate the transliterator
				boolean translFound = false; // Set when a transliterator for the server charset exists
				try {
					// Transliterator names are "ORA" plus the charset number, for example
					// "ORA871".
					wireTransliterator = UtilTransliterator.GetNewTransliterator("ORA" + String.valueOf(currentOraCharset));
					wireCSmatchesOracleCS = true;
					translFound = true;
				} catch (UtilException ue) {
				} // If failed to get transliterator, fall back to UTF8 below
				// In the fallback, the wire charset becomes 871 and no longer matches the server.
				// If "ORA871" is also missing, the UtilException becomes an SQLException.
				if (!translFound) // Set transliterator to UTF8 instead
				{
					wireCSmatchesOracleCS = false;

					// UTF8 is represented by ORA871
					currentOraCharset = 871;
					wireTransliterator = UtilTransliterator.GetNewTransliterator("ORA871");
				}

				comm.getReader().setTransliterator(wireTransliterator);
				comm.getWriter().setTransliterator(wireTransliterator);
			}
		} catch (UtilException e) {
			comm.close();
			throw comm.exceptions.getException(e);
		}

		// Exchange data types
		TTIDTYDataPacket aTTIDTY = new TTIDTYDataPacket();
		// This must follow the charset choice, because the exchange announces the charset actually
		// used on the wire.
		aTTIDTY.cliRIn = currentOraCharset;
		aTTIDTY.cliRout = currentOraCharset;
		NSPTDAPacket.appendTTISubPacket(aTTIDTY);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		if (NSPTDAPacket.getNextTTCCode() != 2) {
			comm.close();
			throw super.exceptions.getException(11004, "08001");
		}
		NSPTDAPacket.getNextNextTTISubpacket(aTTIDTY);

		// Send and process Logon1
		TTIFUN_O3LOG aTTIO3LOG = new TTIFUN_O3LOG(false, user, "", wireCSmatchesOracleCS);
		NSPTDAPacket.appendTTISubPacket(aTTIO3LOG);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		// Cleared so an error left from an earlier request is not reported for this logon.
		gTTIoer.retCode = 0;
		processReply(aTTIO3LOG);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			comm.close();
			throw myException;
		}

		// Encrypt password

		String EncryptedPword = new String(encryptPassword(user, password, aTTIO3LOG.getEncryptionKey()));

		// Send and process Logon2
		TTIFUN_O3LOG aTTIO3LOG1 = new TTIFUN_O3LOG(true, user, EncryptedPword, wireCSmatchesOracleCS);
		NSPTDAPacket.appendTTISubPacket(aTTIO3LOG1);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		gTTIoer.retCode = 0;
		processReply(aTTIO3LOG1);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			comm.close();
			throw myException;
		}

		// After logon the session is switched to commit-on-success mode.
		stopManualTransactionMode();

		// Send and process request for the database version
		TTIFUN_OVERSION aTTIOVERSION = new TTIFUN_OVERSION();
		NSPTDAPacket.appendTTISubPacket(aTTIOVERSION);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		gTTIoer.retCode = 0;
		processReply(aTTIOVERSION);
		// A failed version request is not an error; the version from the protocol exchange is
		// kept.
		if (gTTIoer.retCode != 0) {
			return;
		}
		// "Release " is 8 characters. When it is absent, indexOf gives -1 and the start 7, hence
		// the > 7 check. For example, "... Release 9.2.0.1.0 - Production" gives "9.2.0.1.0".
		int iStart = aTTIOVERSION.RdbmsVersion.indexOf("Release ") + 8;
		int iEnd = aTTIOVERSION.RdbmsVersion.indexOf(" -", iStart);
		if (iStart > 7 && iEnd > iStart) {
			OraVersionString = aTTIOVERSION.RdbmsVersion.substring(iStart, iEnd);
		}
	}

	/**
	 * Returns the text between the first "HOST=" and the next ')'.
	 */
	protected String parseHostFromString(String connectString) {
		int startPos = connectString.indexOf("HOST=");
		startPos += 5;
		int endPos = connectString.indexOf(')', startPos);
		String result = connectString.substring(startPos, endPos);

		return result;
	}

	protected String parsePortFromString(String connectString) {
		int startPos = connectString.indexOf("PORT=");
		startPos += 5;
		int endPos = connectString.indexOf(')', startPos);
		String result = connectString.substring(startPos, endPos);

		return result;
	}

	/**
	 * Uses the shared gTTIoer, so callers check gTTIoer.retCode afterwards.
	 */
	public int processReply(TTIFUNDataPacket aTTIFUN) throws SQLException {
		return processReply(aTTIFUN, gTTIoer);
	}

	/**
	 * Processes a reply coming from an Oracle server.
	 *
	 * @param aTTIFUN
	 *            Oracle data packet
	 * @param aTTIoer
	 *            TTIoer data packet
	 * @return TTC code 6 or 7 if one of them was received, otherwise 0
	 * @throws SQLException
	 */
	public int processReply(TTIFUNDataPacket aTTIFUN, TTIOERDataPacket aTTIoer) throws SQLException {
		// Because retCode is reset here, a nonzero value after return means this reply carried an
		// error.
		boolean done = false;
		aTTIoer.retCode = 0;

		while (!done) {
			int tCode = NSPTDAPacket.getNextTTCCode();
			switch (tCode) {
			// FUN subpackets are read into aTTIFUN and reading continues. An error packet (4), or
			// codes 9 and -1, end the reply.
			case 8:
				NSPTDAPacket.getNextNextTTISubpacket(aTTIFUN); // All FUN data packets get processed here
				break;
			case 4:
				// Error message TTIoer
				NSPTDAPacket.getNextNextTTISubpacket(aTTIoer);
				done = true;
				break;
			// Codes 6 and 7 are returned without reading the subpacket, leaving it for the caller.
			case 6:
				return 6;

			case 7:
				return 7;

			case 9:
			case -1:
				done = true;
				break;

			default:
				throw super.exceptions.getException(11004, "08001");
			}
		}

		return 0;
	}

	protected void rollbackTransaction() throws SQLException {
		TTIFUN_OROLLBACK aTTIFUNOROLLBACK = new TTIFUN_OROLLBACK();
		NSPTDAPacket.appendTTISubPacket(aTTIFUNOROLLBACK);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		processReply(aTTIFUNOROLLBACK);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			throw myException;
		}
	}

	protected void setTransactionIsolation(int level) throws SQLException {
		String sql;
		short cursorid;
		// Only SERIALIZABLE and READ_COMMITTED are sent. Other levels throw 11011, the unsupported
		// isolation level code.
		switch (level) {
		case java.sql.Connection.TRANSACTION_SERIALIZABLE:
			sql = "set transaction isolation level serializable";
			break;
		case java.sql.Connection.TRANSACTION_READ_COMMITTED:
			sql = "set transaction isolation level read committed";
			break;
		case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
		case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
		default:
			throw super.exceptions.getException(11011, "HY024");
		}

		// Runs on the shared auxiliary cursor, opening it if needed.
		cursorid = getAuxiliaryCursorid();
		// Execute requested isolation mode via auxiliary cursor
		TTIFUN_OALL7 aTTIFUNOALL7 = new TTIFUN_OALL7(cursorid);
		aTTIFUNOALL7.SetOptions(32801);
		aTTIFUNOALL7.SetSqlStmt(sql, wireCSmatchesOracleCS);
		NSPTDAPacket.appendTTISubPacket(aTTIFUNOALL7);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();

		processReply(aTTIFUNOALL7);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			throw comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
		}
		isolation = level;
	}

	/**
	 * Withdraw commit on success mode temporarily.
	 *
	 * @throws SQLException
	 */
	protected void startManualTransactionMode() throws SQLException {
		TTIFUN_OCOMOFF aTTIFUNOCOMOFF = new TTIFUN_OCOMOFF();
		NSPTDAPacket.appendTTISubPacket(aTTIFUNOCOMOFF);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		processReply(aTTIFUNOCOMOFF);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			throw myException;
		}
	}

	/**
	 * Restore commit on success mode after manual mode was switched on.
	 *
	 * @throws SQLException
	 */
	protected void stopManualTransactionMode() throws SQLException {
		TTIFUN_OCOMON aTTIFUNOCOMON = new TTIFUN_OCOMON();
		NSPTDAPacket.appendTTISubPacket(aTTIFUNOCOMON);
		NSPTDAPacket.sendRequest();
		NSPTDAPacket.receiveReply();
		processReply(aTTIFUNOCOMON);
		if (gTTIoer.retCode != 0) {
			String[] sa1 = new String[1];
			sa1[0] = gTTIoer.errMsg;
			myException = comm.exceptions.getException(6002, sa1, gTTIoer.getSQLState(), gTTIoer.retCode);
			throw myException;
		}
	}

}
