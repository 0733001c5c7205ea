/*
 * Sends one request over a shared communication object and reads back the server's reply, a stream
 * of one-byte tokens, each followed by its own body. submitRequest clears any leftover input,
 * sends what the writer holds and receives the reply. processReply then loops through
 * processReplyToken, which hands each token to a handler for column descriptions, messages,
 * environment changes, parameters or completion, and uses processMode to decide whether to keep
 * reading. Rows are pulled separately through getRow and getColumnDataForRow, which decode values
 * with getDataValue. Column descriptions, output parameters, counters, the stored exception and
 * skipFinalDoneToken are fields that these steps share.
 */
package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.sybase.SybaseColumn;
import com.solsario.datadirect.jdbc.sybase.SybaseColumns;
import com.solsario.datadirect.jdbc.sybase.SybaseDateTime;
import com.solsario.datadirect.jdbc.sybase.SybaseParameter;
import com.solsario.datadirect.util.UtilByteArray;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDataConversions;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilPacketizingDataConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The reader and writer come from comm in the constructor, so every request built on the same comm
 * reads and writes the same stream.
 */
public class SybaseTDSRequest
	extends SybaseTDS
{

	private static String footprint = "$Revision:   1.58  $";
	int messageType;
	public SybaseTDSCommunication comm;
	/**
	 * Set by processErrorToken for a fatal message and by DONE handling when a cancel is
	 * acknowledged; processReply rethrows it from its finally block.
	 */
	SQLException exception;
	BaseWarnings warnings;
	SybaseColumns columnDescriptions;
	SybaseParameter[] params;
	Vector outParams;
	/**
	 * Values set in this class: 1 when the end of the reply is reached, 2 after column
	 * descriptions are read, 3 after a DONE-family token.
	 */
	int resultType;
	int numRowsAffected;
	int numRowsFetched;
	/**
	 * How many columns of the current row are already decoded; -1 means the whole row has been
	 * consumed.
	 */
	int numColumnsProcessed;
	String database;
	String procedureName;
	int returnStatus;
	/**
	 * NORMAL stops at column descriptions and at DONE or DONEINPROC; TIL_ROW stops at column
	 * descriptions but reads past done tokens; TIL_END reads past both.
	 */
	public static final short PROCESS_NORMAL = 0;
	public static final short PROCESS_TIL_ROW = 2;
	public static final short PROCESS_TIL_END = 1;
	int processMode;
	/**
	 * Set when a DONEINPROC is read, so that the following DONE with status 0 is consumed without
	 * ending processing.
	 */
	boolean skipFinalDoneToken;
	UtilByteOrderedDataReader reader;
	UtilByteOrderedDataWriter writer;
	/**
	 * Starts true and is cleared by processColInfo when any column disallows random access;
	 * nothing here sets it back to true.
	 */
	boolean randomColumnAccess;
	/**
	 * Guards against re-entry, since processPendingCancels calls processReply, which calls
	 * processPendingCancels again when it reaches the end of the reply.
	 */
	boolean inProcessPendingCancels;

	public SybaseTDSRequest( SybaseTDSCommunication comm, int messageType )
	{
		this.messageType = messageType;
		this.comm = comm;
		numRowsAffected = 0;
		numRowsFetched = 0;
		numColumnsProcessed = 0;
		resultType = 0;
		params = null;
		outParams = null;
		processMode = PROCESS_NORMAL;
		skipFinalDoneToken = false;
		exception = null;
		reader = this.comm.getReader();
		writer = this.comm.getWriter();
		randomColumnAccess = true;
		inProcessPendingCancels = false;
	}

	/**
	 * Leaves the reader empty so the next request on this comm does not read this reply's bytes.
	 */
	public void close()
		throws SQLException
	{
		discardReplyBytes();
	}

	public void closeCursor()
		throws SQLException
	{
	}

	/**
	 * DONE-family tokens have a fixed 8-byte body and no length prefix, while every other token
	 * carries a 16-bit length. Example: 0xfd skips 8 bytes, and a token with length 20 skips 20.
	 */
	public void discardNextToken()
		throws SQLException
	{
		try
		{
			byte nextType = reader.readInt8();
		short len;

		switch (nextType)
		{
			case (byte)0xfd : // DONE
			case (byte)0xfe : // DONEPROC
			case (byte)0xff : // DONEINPROC
				len = 8;
				break;
			default :
				len = reader.readInt16();
		}
			reader.readAndDiscardBytes(len);
		}
		catch ( UtilException utilExc )
		{
			throw comm.exceptions.getException(utilExc);
		}

	}

	/**
	 * A failure from empty() is ignored, so close() and the fatal-error path in processErrorToken
	 * do not throw from here.
	 */
	public void discardReplyBytes()
	{
		try
		{
			reader.empty();
		}
		catch ( UtilException utilExc )
		{
		}
	}

	public SybaseColumn getColumn( int colNum )
	{
		return (SybaseColumn)((BaseColumns)columnDescriptions).get(colNum);
	}

	public Object getColumnData( int colNum ) throws SQLException
	{
		return getColumn(colNum).data;
	}

	/**
	 * Decodes the current row's columns in order, starting after numColumnsProcessed. It returns
	 * at once if the row is finished or the stop column was already passed. A stream value before
	 * exclusiveStopColumn, or any stream when it is 0, is closed and decoding continues. A stream
	 * at or after the stop column is left open and the method returns. Example: getRow passes 1,
	 * so non-stream columns are decoded eagerly and decoding halts at the first stream column.
	 */
	public void getColumnDataForRow( int exclusiveStopColumn, int unusedVariable )
		throws SQLException
	{
		int numColumnsToProcess = ((BaseColumns)columnDescriptions).count(0);

		if ( numColumnsProcessed == -1 )
			return;
		else if ( exclusiveStopColumn > 0 &&
								 exclusiveStopColumn <= numColumnsProcessed )
			return;
		else if ( numColumnsProcessed > 0 )
		{
			// A partly read row can only have stopped on a stream column, so the last decoded
			// column holds an open InputStream; it is closed before any later column is read.
			SybaseColumn col =(SybaseColumn) ((BaseColumns)columnDescriptions).get(numColumnsProcessed);

			try
			{
				((InputStream)col.data).close();
			}
			catch ( IOException ioExc )
			{
				throw comm.exceptions.getException(ioExc);
			}
		}
		for ( int colNum = numColumnsProcessed+1;
		colNum <= numColumnsToProcess; colNum++ )
		{
			SybaseColumn col = (SybaseColumn)((BaseColumns)columnDescriptions).get(colNum);
			Object data = getDataValue( col.nativeType,
																	 col.precision,
																	 col.scale );

			col.setData(data);
			numColumnsProcessed++;

			if ( data instanceof InputStream )
			{
				// Once the stop column is reached, return
				// without closing or consuming the stream
				if ( ((exclusiveStopColumn == 0) ||
														(colNum < exclusiveStopColumn)) )
				{
					try
					{
						((InputStream)data).close();
					}
					catch ( IOException ioExc )
					{
						throw comm.exceptions.getException(ioExc);
					}
				}
				else
					return;
			}
		}
		// Marks the row fully consumed, so later calls return at once and getRow can read the next
		// token.
		numColumnsProcessed = -1;
	}

	public BaseColumns getColumnDescriptions()
	{
		return columnDescriptions;
	}

	/**
	 * Reads one value of the given native type at the reader's current position. Nullable types
	 * read a length first and give null when it is 0. Precision pads CHAR and BINARY values, and
	 * scale is applied to money and decimal values.
	 */
	private Object getDataValue( short type, int precision, int scale )
		throws SQLException
	{
		try {
	  Object result = null;

		switch ( type )
		{
			// The four bytes form a big-endian two's-complement integer. Example: 00 00 27 10 is
			// 10000, which gives 1.0000 at scale 4.
			case 122 : // MONEY4NULL
			{
				byte[] intVal = new byte[4];

				reader.readBytes(intVal,0,4);

				BigInteger bigInt = new BigInteger(intVal);

				result = new BigDecimal(bigInt, scale);
				break;
			}
			case 111 : // DATETIMNNULL
			case 61 : // DATETIMNULL
			case 58 : // DATETIM4NULL
			{
				short dataLen;

				// Type 111 carries its own length byte; types 61 and 58 always use 8 and 4 bytes.
				if (type==111)
					dataLen=reader.readUnsignedInt8();
				else if (type==61)
					dataLen=8;
				else
					dataLen=4;

				int day = 0;
				int day_fraction = 0;

				if ( dataLen == 0 )
					return null;
				else if ( dataLen == 4 )
				{
					day = reader.readUnsignedInt16();
					// The short form's second 16-bit value is scaled by 18000 before being passed
					// as the fraction. Example: 2 becomes 36000.
					day_fraction = reader.readUnsignedInt16()*18000;
				}
				else
				{
					day = reader.readInt32();
					day_fraction = reader.readInt32();
				}

			SybaseDateTime dateTime = new SybaseDateTime(day, day_fraction);
				result = dateTime.timestamp;
				break;
			}
			case 52 : // INT2
			{
				result = new Short(reader.readInt16());
				break;
			}
			case 59 : // REAL
			{
				result = new Float(reader.readIEEE32BitFloat());
				break;
			}
			case 62 : // FLOAT8
			{
				result = new Double(reader.readIEEE64BitDouble());
				break;
			}
			case 48 : // INT1
			{
				// Read unsigned into a Short, so byte 0xFF yields 255, not -1.
				result = new Short(reader.readUnsignedInt8());
				break;
			}
			case 50 : // BIT
			{
				result = new Boolean(reader.readInt8() != 0);
				break;
			}
			case 56 : // INT4
			{
				result = new Integer(reader.readInt32());
				break;
			}
			case 38 : // INT[241]NULL
			{
				// The length byte picks the width: 0 gives null, 1, 2, 4 and 8 give Short, Short,
				// Integer and Long. Example: length 4 gives an Integer. Any other length leaves
				// the result null and reads nothing more.
				switch ( reader.readUnsignedInt8() )
				{
					case 1 :
					{
						result = new Short(reader.readUnsignedInt8());
						break;
					}
					case 0 :
					{
						result = null;
						break;
					}
					case 2 :
					{
						result = new Short(reader.readInt16());
						break;
					}
					case 4 :
					{
						result = new Integer(reader.readInt32());
						break;
					}
					case 8 :
					{
						result = new Long(reader.readInt64());
						break;
					}
				}
				break;
			}
			case 110 : // MONEYNNULL
			{
				short dataLen = reader.readUnsignedInt8();

				if ( dataLen == 0 )
					result = null;
				else
				{
					byte[] intVal;
					BigInteger bigInt;

					// The two 4-byte halves are joined by UtilByteArray.concatenate and read as
					// one signed integer before scaling.
					if ( dataLen == 8 ) // Money8
					{
						intVal = new byte[4];

						byte[] intVal2 = new byte[4];

						reader.readBytes(intVal,0,4);
						reader.readBytes(intVal2,0,4);
						bigInt = new BigInteger(UtilByteArray.concatenate(intVal, intVal2));
					}
					else // Money4
					{
						intVal = new byte[4];

						reader.readBytes(intVal,0,4);
						bigInt = new BigInteger(intVal);
					}
					result = new BigDecimal(bigInt, scale);
				}
				break;
			}
			case 109 : // FLOATNNULL
			{
				short dataLen = reader.readUnsignedInt8();

				// Length 0 gives null, 4 gives a Float, and any other length is read as an 8-byte
				// Double.
				if ( dataLen == 0 )
					result = null;
			else if ( dataLen == 4 )
				result = new Float(reader.readIEEE32BitFloat());
			else
				result = new Double(reader.readIEEE64BitDouble());
				break;
			}
			case 106 : // DECIMALNNULL
			case 108 : // NUMERICNNULL
			{
				int len = reader.readUnsignedInt8();

				if ( len == 0 )
				result = null;
			else
			{
				// A sign byte of 1 means negative, and the remaining len-1 bytes are an unsigned
				// big-endian magnitude. Example: len 3, sign 0, bytes 04 D2 give 1234, which is
				// 12.34 at scale 2.
				short signByte = reader.readUnsignedInt8();

			len -= 1; // Subtract length of the sign byte.
				byte[] value = new byte[len];
				reader.readBytes(value,0,len);

				BigInteger bigInt = new BigInteger((signByte == 1) ? -1 : 1, value);
				result = new BigDecimal(bigInt, scale);
			}
				break;
			}
			case 60 : // MONEYNULL
			{
				byte[] hi = new byte[4];

				byte[] lo = new byte[4];
				reader.readBytes(hi,0,4);
				reader.readBytes(lo,0,4);

			BigInteger bigInt = new BigInteger(UtilByteArray.concatenate(hi, lo));
				result = new BigDecimal(bigInt, scale);
				break;
			}
			case 34 : // IMAGE
			case 35 : // TEXT
			{
				// A zero length byte means null, and nothing more is read. Otherwise len bytes
				// plus 8 more are skipped before the 4-byte length and data handled below.
				short len = reader.readUnsignedInt8();

				if ( len == 0 )
				{
					result = null;
				break;
			}
				reader.readAndDiscardBytes(len + 8);
			}
			// Falls through to read the data with its 4-byte length.
			case -81 :
			case -31 :
			{
				// A length of -1 or 0 gives null. Otherwise the value is a stream over the next
				// len bytes, which is why getColumnDataForRow closes or stops at stream columns.
				int len = reader.readInt32();

				if ( len == -1 ||len == 0 )
					result = null;
			else
				result = reader.getInputStream(len);
				break;
			}
			case 39 : // VARCHAR
			case 47 : // CHAR
			{
				short len = reader.readUnsignedInt8();

				if ( len == 0 )
					result = null;
			else
			{
				// CHAR values are padded with spaces to the column precision, and VARCHAR values
				// are not. Example: precision 5 and "ab" give "ab" followed by three spaces.
				result = reader.readString(len);
				if (type == 47)
					for ( int i = 0; i < precision - len; i++ )
					result = result + " ";
			}
				break;
			}
			case 37 : // VARBINARY
			case 45 : // BINARY
			{
				short len = reader.readUnsignedInt8();

				if ( len == 0 )
			result = null;
			else
			{
				byte[] buffer;

				// BINARY values are zero-filled to the precision. Example: precision 4 with 2
				// bytes read gives b0, b1, 0, 0.
				if ( type == 45 )
				{
				buffer = new byte[precision];
					reader.readBytes(buffer,0,len);
					for ( int i = len; i < precision; i++ )
					buffer[i] = 0;
				}
			else
			{
				buffer = new byte[len];
				reader.readBytes(buffer,0,len);
				}
				result = buffer;
			}
				break;
			}
			default :
			{
				// An unknown type asserts, then returns null without reading any bytes.
				UtilDebug.assert_("Unexpected data type", false);
				break;
			}
		}
		return result;
	}
	catch(UtilException utilExc)
	{
		throw comm.exceptions.getException(utilExc);
	}
	}

	public String getDatabase()
	{
		return this.database;
	}

	/**
	 * Maps a token byte to a readable name for messages; unknown bytes come back as "Unknown
	 * token: 0x" followed by the hex value.
	 */
	public String getNameForTokenType( byte token )
	{
		switch ( token )
		{
			case (byte)0xa4 : // TABNAME
				return "TABNAME";
			case (byte)0xa5 : // COLINFO
				return "COLINFO";
			case (byte)0xaa : // ERROR
				return "ERROR";
			case (byte)0xab : // INFO
				return "INFO";
			case (byte)0xac : // RETURNVALUE
				return "RETURNVALUE";
			case (byte)0xad : // LOGINACK
				return "LOGINACK";
			case (byte)0xd1 : // ROW
				return "ROW";
			case (byte)0xd3 : // ALTROW
				return "ALTROW";
			case (byte)0xe3 : // ENVCHANGE
				return "ENVCHANGE";
			case (byte)0xfd : // DONE
				return "DONE";
			case (byte)0xfe : // DONEPROC
				return "DONEPROC";
			case (byte)0xff : // DONEINPROC
				return "DONEINPROC";
			case (byte)0x79 : // RETURNSTATUS
				return "RETURNSTATUS";
			case (byte)0x78 : // OFFSET
				return "OFFSET";
			default :
				return "Unknown token: 0x" +
					UtilDataConversions.byteToHex(token);
		}
	}

	public int getNumRowsAffected()
	{
		return numRowsAffected;
	}

	/**
	 * valueNum is a zero-based index in the order the descriptors were read. outParams is created
	 * only when a descriptor is stored, so check hasOutputParams first.
	 */
	public Object getOutParamValue( int valueNum )
	{
		return ((SybaseTDSOutputParameter)outParams.get(valueNum)).value;
	}

	public SybaseParameter[] getParams()
	{
		return params;
	}

	public int getResultType()
	{
		return resultType;
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	/**
	 * Advances to the next row. A partly read previous row is finished first. Then one each of
	 * 0xae, 0xa9 and 0x22 may be skipped, in that order, using their length prefixes. ROW returns
	 * true with the leading columns decoded; DONE or DONEINPROC records the affected-row count and
	 * returns false.
	 */
	public boolean getRow()
		throws SQLException
	{
		try
		{
			// Passing stop column 0 closes any remaining stream columns of the previous row, so
			// the reader sits at the next token.
			if ( numRowsFetched > 0 )
				getColumnDataForRow(0,0);
	byte token = reader.readInt8();

	// Skip length-prefixed tokens that may precede the row.
	if ( token == (byte)0xae )
	{
		int len = reader.readUnsignedInt16();

			reader.readAndDiscardBytes(len);
			token = reader.readInt8();
		}

	if ( token == (byte)0xa9 )
	{
		short curPos = reader.readInt16();

			reader.readAndDiscardBytes(curPos);
			token = reader.readInt8();
		}

	if ( (byte)token == (byte)0x22 )
	{
		int len = reader.readInt32();

			reader.readAndDiscardBytes(len);
			token = reader.readInt8();
	}

	if ( (byte)token == (byte)0xd1 ) // ROW
	{
		numColumnsProcessed = 0;
			// Starting at 0 makes decoding begin with column 1, and stop column 1 halts at the
			// first stream column wherever it is.
			getColumnDataForRow(1, 0);
		numRowsFetched++;
		return true;
	}
	else if ( (byte)token == (byte)0xfd || (byte)token == (byte)0xff )
	{
			reader.readUnsignedInt16();
			reader.readUnsignedInt16();
			numRowsAffected = reader.readInt32();
	}
	else
		UtilDebug.assert_("Unexpected token after result set.", false);

	// After a DONEINPROC, processReplyToken will pass over the status-0 DONE that follows.
	skipFinalDoneToken = (byte)token == (byte)0xff;
	}
	catch(UtilException utilExc)
	{
		// Reason 1001 is the end of the reply: another request has already drained it.
		if (utilExc.getReason() != 1001)
			throw comm.exceptions.getException(utilExc);
	}
	// Reached both at the end of a result set and at the end of the reply.
	return false;
	}

	public boolean hasOutputParams()
	{
		return outParams != null;
	}

	public boolean isRandomColumnAccess()
	{
		return randomColumnAccess;
	}

	/**
	 * Version 2 has a 32-bit length prefix and version 1 a 16-bit one; then a column count
	 * follows. A count of 0 returns and keeps the previous descriptions. Otherwise a new 1-based
	 * SybaseColumns is filled, and resultType and numRowsFetched are reset.
	 */
	void processColInfo( int colInfoVersion )
		throws UtilException
	{
		long len;

		if ( colInfoVersion == 2 )
			len = reader.readUnsignedInt32();
		else
			len = reader.readUnsignedInt16();
		int count = reader.readUnsignedInt16();

		if ( count == 0 )
			return;
		columnDescriptions = new SybaseColumns();
	int identityColIndex = -1;

	for ( int i = 1; i <= count; i++ )
	{
		SybaseColumn col = new SybaseColumn();

			if ( colInfoVersion == 2 )
				col.readColumnInfo2(reader);
			else
				col.readColumnInfo1(reader);
		if ( col.isIdentity )
				identityColIndex = i;
			if ( col.allowRandomAccess == false )
				randomColumnAccess = false;
			((BaseColumns)columnDescriptions).add(col);
			resultType = 2;
		numRowsFetched = 0;
		}
		// When an identity column exists, it alone stays a key. If several exist, the last one
		// wins. Example: count 3 with identity at 2 clears isKey on columns 1 and 3.
		if (identityColIndex > 0)
		{
			for ( int i = 1; i <= count; i++ )
			{
				if (i != identityColIndex)
					((BaseColumns)columnDescriptions).get(i).isKey = false;
			}
		}
	}

	/**
	 * Reads a change type, then the new and old values, each prefixed by a signed length byte.
	 * Database and language changes add warning 6002. Example: type 1 with new value "sales" gives
	 * "Database changed to sales", and database becomes "sales". A packet-size change parses the
	 * new value and resizes the packetizer. Character-set changes are only consumed.
	 */
	void processEnvChange()
		throws UtilException
	{
		int bytesLeft = reader.readUnsignedInt16() - 1;
		byte type = reader.readInt8();
		String s = (String)new String();
		String message = "";

		switch ( type )
		{
			case (byte)0x1 : // Database changed
				s = s +"Database changed";
				break;
			case (byte)0x2 : // Language changed
				s = s + "Language changed";
				break;
			case (byte)0x3 : // Character set changed
				s = s + "Character set changed";
				break;
			case (byte)0x4 : // Packet size changed
				s = s + "Packet size changed";
				break;
			default :
				UtilDebug.assert_("Unexpected ENVCHANGE " +
					"type", false);
				break;
		}
		byte len = reader.readInt8();
		String newValue = (String)reader.readString(len);
		message = (String)(s + " " + "to" + " " + newValue);
		len = reader.readInt8();

		String oldValue = (String)reader.readString(len);

		if ( (byte)type == (byte)0x1 )
		{
			String params[] = {
				message
			};

			comm.warnings.add(6002, params);
			database = newValue;
		}
		else if (type == (byte)0x2)
		{
			String params[] = {
				message
			};

			comm.warnings.add(6002, params);
					}
			else if ( (byte)type == (byte)0x4 )
				((UtilPacketizingDataConsumer)comm.packetizer).setPacketSize(Integer.valueOf(newValue));
	}

	/**
	 * Reads a message token's fields in wire order, then picks a SQL state. Severity above 10 with
	 * a number below 17000 is fatal by default; the switch overrides the state for known numbers,
	 * demotes some to warnings and ignores others. Example: number 208 at severity 16 throws with
	 * state 42S02.
	 */
	void processErrorToken( byte errorType )
		throws SQLException
	{
		try
		{
			reader.readUnsignedInt16();
		int majorNum = reader.readInt32();
		reader.readUnsignedInt8();
		int severity = reader.readUnsignedInt8();
		int len = reader.readUnsignedInt8();
		String sqlState = (String)reader.readString(len);
		short status = reader.readUnsignedInt8();
		reader.readUnsignedInt16();
			len = (int)reader.readInt16();
		String message = (String)reader.readString(len);
		len = reader.readUnsignedInt8();
		String serverName = (String)reader.readString(len);

			len = reader.readUnsignedInt8();
		String procName = (String)reader.readString(len);
			reader.readUnsignedInt16();

		boolean fatalException = severity > 10 && majorNum < 17000;
		boolean ignoreErrorNumber = false;
		String params[] = {
			message
		};

		switch ( majorNum )
		{
			case 102 :
				sqlState = (String)"42000";
				break;
			case 156 :
				sqlState = (String)"42000";
				break;
			case 207 :
				sqlState = (String)"42S22";
				break;
			case 208 :
				sqlState = (String)"42S02";
				break;
			case 3607 :
				sqlState = (String)"22012";
				break;
			case 3701 :
				sqlState = (String)"42S02";
				break;
			case 247 :
				sqlState = (String)"22003";
				break;
			case 257 :
				sqlState = (String)"22018";
				break;
			case 2601 :
				sqlState = (String)"23000";
				break;
			case 2714 :
				sqlState = (String)"42S01";
				break;
			case 5701 :
				ignoreErrorNumber = true;
				break;
			case 5703 :
				ignoreErrorNumber = true;
				break;
			case 5704 :
				ignoreErrorNumber = true;
				break;

			case 911 :
				sqlState = (String)"08004";
				break;
			case 1906 :
				sqlState = (String)"42S02";
				break;
			case 1913 :
				sqlState = (String)"42S11";
				break;
			case 233 :
				sqlState = (String)"23000";
				break;
			case 546 :
				sqlState = (String)"23000";
				break;
			case 2812 :
				sqlState = (String)"42000";
				break;
			case 2411 :
			case 2409 :
			case 2403 :
				sqlState = (String)"01000";
				fatalException = false;
				break;
			case 1805 :
				sqlState = (String)"01000";
				fatalException = false;
				break;
			case 213 :
				sqlState = (String)"21S01";
				break;
			case 4023 :
				sqlState = (String)"01000";
				fatalException = false;
				break;
			case 11049 :
				sqlState = (String)"42S21";
				break;
			case 2705 :
				sqlState = (String)"42S21";
				break;
			case 4501 :
				sqlState = (String)"21S02";
				break;
			case 4502 :
				sqlState = (String)"21S02";
				break;
			case 2760 :
				sqlState = (String)"42S22";
				break;
			case 1205 :
				sqlState = (String)"40001";
				break;
			case 4604 :
				sqlState = (String)"42000";
				break;
			case 3606 :
				sqlState = (String)"22003";
				break;
			case 4002 :
				sqlState = (String)"08001";
				break;
			case 4901 :
				sqlState = (String)"42S21";
				break;
			case 4902 :
				sqlState = (String)"42S02";
				break;
		}
		// Fatal messages are thrown, and "ZZZZZ" becomes HY000. Others are added to the warnings
		// passed to setWarnings, and "ZZZZZ" becomes 01000.
		if (!ignoreErrorNumber)
		{
			if ( fatalException )
			{
				if (sqlState.equals("ZZZZZ"))
					sqlState = "HY000";
			exception = comm.exceptions.getException(null,
					6002,
			params, (String)sqlState, majorNum);
				// The rest of the reply is dropped so the reader is empty for the next request;
				// the exception also stays in the field, where processReply's finally rethrows it.
				discardReplyBytes();
				throw exception;
			}
			if (sqlState.equals("ZZZZZ"))
				sqlState = "01000";
			warnings.add(6002,
				params, sqlState, majorNum);
		}
		// Status bit 0x1 means this message is followed by two tokens that are skipped here.
		if ( (status & 0x1) != 0 )
		{
			// Skip the two tokens that follow this message.
			discardNextToken();
				discardNextToken();
		}
		}
		catch(UtilException utilExc)
		{
			throw comm.exceptions.getException(utilExc);
		}
	}

	/**
	 * 0xec skips a 16-bit length and 0x20 a 32-bit one. Each listed parameter's descriptor is
	 * appended to outParams, in order.
	 */
	void processParamFormat( byte type )
		throws SQLException
	{
		try
		{
			if ( type == (byte)0xec )
				reader.readInt16();
			else if ( type == (byte)0x20 )
				reader.readInt32();
			int numParameters = reader.readInt16();

		for ( int i = 0; i < numParameters; i++ )
			readAndStoreParameterInfo(type);
		}
		catch(UtilException utilExc )
		{
			throw comm.exceptions.getException(utilExc);
		}
	}

	/**
	 * Decodes values into every stored descriptor, in stored order. outParams must already exist,
	 * so a parameter-format token must come first.
	 */
	void processParams()
		throws SQLException
	{
		int numOutParams = outParams.size();

		for ( int i = 0; i < numOutParams; i++ )
		{
			SybaseTDSOutputParameter outParam = (SybaseTDSOutputParameter)
				outParams.get(i);

			outParam.obtainReturnValue();
		}
	}

	/**
	 * Reads replies to outstanding cancels while the cancel count is above 0. Each wait is cut to
	 * 2000 ms, and the timeout is set back to 60000 afterwards. If nothing arrives, the count is
	 * zeroed and the method gives up. The DONE handler decrements the count per acknowledgment,
	 * and the HY008 exception it raises is expected; any other SQLException zeroes the count.
	 */
	public void processPendingCancels()
	{
		if (!inProcessPendingCancels)
		{
			inProcessPendingCancels = true;
			while (comm.cancelInfo.getCancelCount() > 0)
			{

				// Read the replies to the outstanding cancels.
				byte token;

				try
				{
					// Wait at most 2 seconds for the cancel reply.
					comm.getSocketProvider().setTimeoutValue(2000);
					reader.receive();
					token = reader.readInt8();
					comm.getSocketProvider().setTimeoutValue(60000);
				}
				catch (UtilException e)
				{
					// Assume that these will never return.
					comm.cancelInfo.setCancelCount(0);
					comm.getSocketProvider().setTimeoutValue(60000);
					inProcessPendingCancels = false;
					return;
				}

				try
				{
					if (processReplyToken(token))
						processReply();
				}
				catch (SQLException se)
				{
					if (!se.getSQLState().equals("HY008"))
						comm.cancelInfo.setCancelCount(0);
				}
			}
			inProcessPendingCancels = false;
		}
	}

	/**
	 * Reads tokens until processReplyToken returns false. At reason 1001, pending cancels are
	 * drained and resultType becomes 1; any other failure is converted. The finally block throws a
	 * stored exception even after a normal end. The field is not cleared here, so it stays set for
	 * later calls.
	 */
	public void processReply()
		throws SQLException
	{
		try
		{
			boolean processingData = true;

			while ( processingData )
			{
				byte tokenType = reader.readInt8();

				processingData = processReplyToken(tokenType);
				// processReplyToken() returns false when
				// processing of the reply should stop.
			}
		}
		catch ( UtilException utilExc )
		{
			if (utilExc.getReason() != 1001)
				throw comm.exceptions.getException(utilExc);
			processPendingCancels();
			resultType = 1;

		}
		finally
		{
			if ( exception != null )
				throw exception;
		}

	}

	/**
	 * The mode stays set for later calls that use processReply().
	 */
	public void processReply( short mode )
		throws SQLException
	{
		processMode = mode;
		processReply();
	}

	/**
	 * Returns true when the caller should read another token.
	 */
	public boolean processReplyToken( byte token )
		throws SQLException
	{
		boolean more = false;

		try
		{
			switch ( token )
			{
				// Column descriptions stop processing except in PROCESS_TIL_END, so the caller can
				// fetch rows with getRow.
				case (byte)0xee :
				{
					processColInfo(1);
					if (processMode != PROCESS_NORMAL && processMode != PROCESS_TIL_ROW)
						more = true;
					break;
				}
				case 0x61 :
				{
					processColInfo(2);
					if (processMode != PROCESS_NORMAL && processMode != PROCESS_TIL_ROW)
						more = true;
					break;
				}
				case (byte)0xaa : // ERROR
				case (byte)0xe5 :
				case (byte)0xab : // INFO
					processErrorToken(token);
					more = true;
					break;
				case (byte)0xac : // RETURNVALUE
					processReturnValue();
					more = true;
					break;
				case 0x79 : // RETURNSTATUS
				{
					returnStatus = reader.readInt32();
					more = true;
					break;
				}
				case 0x20 :
				case (byte)0xec :
				{
					processParamFormat(token);
					more = true;
					break;
				}
				case (byte)0xa9 :
				case (byte)0xae :
				{
					// These two tokens are skipped using a 16-bit length; 0x22 below uses a 32-bit
					// length.
					int len = reader.readInt16();

					reader.readAndDiscardBytes(len);
					more = true;
					break;
				}
				case (byte)0xd7 : // PARAMS
				{
					processParams();
					more = true;
					break;
				}
				case (byte)0xe3 : // ENVCHANGE
				{
					processEnvChange();
					more = true;
					break;
				}
				case 0x22 :
				{
					int len = reader.readInt32();

					reader.readAndDiscardBytes(len);
					more = true;
					break;
				}
				case (byte)0xfd : // DONE
				case (byte)0xfe : // DONEPROC
				case (byte)0xff : // DONEINPROC
				{
				// A status with bit 0x20 while cancels are pending stores an HY008 exception,
				// decrements the count and keeps reading. With no cancel pending, it receives more
				// input. A status-0 DONE after a DONEINPROC is passed over. Otherwise DONEPROC
				// always continues, and DONE and DONEINPROC stop only in PROCESS_NORMAL. Example:
				// DONEINPROC then DONE in NORMAL mode stops at the DONEINPROC; the next call skips
				// the DONE.
				int status = reader.readUnsignedInt16(); // status
					reader.readUnsignedInt16(); // state
					numRowsAffected = reader.readInt32();
					resultType = 3;
					if ( (status & 0x20) != 0 )
					{
						// The cancel acknowledgment has been received.
						if (comm.cancelInfo.getCancelCount() > 0)
						{
							exception = comm.exceptions.getException(exception, 6079, "HY008");
							// Allow the method to return
							// normally so that subsequent cancels can be read.
							comm.cancelInfo.decrementCancelCount();
							more = true;
						}
						else
						{
							// No cancel is pending; receive the next reply.
							reader.receive();
						more = true;
						}
					}
					else if ( status == 0 && skipFinalDoneToken )
					{
						skipFinalDoneToken = false;
						more = true;
					}
				else
				{
				skipFinalDoneToken = (byte)token == (byte)0xff;

				if ( (byte)token == (byte)0xfe ){
					more = true;
				}
				else
				if ( processMode != PROCESS_NORMAL)
					more = true;
				else
					more = false;
				}
				break;
			}
			default :
			{
				// Any unlisted token ends processing with exception 11011, which carries the token
				// in hex.
				throw comm.exceptions.getException(11011,
					UtilDataConversions.byteToHex(token));
			}
		}
		}
		catch ( UtilException utilExc )
		{
			throw comm.exceptions.getException(utilExc);
		}
		return more;
	}

	/**
	 * After skipping a 16-bit length, reads the descriptor, which is also appended to outParams,
	 * and decodes its value at once.
	 */
	void processReturnValue()
		throws SQLException
	{
		try
		{
			reader.readInt16();
			SybaseTDSOutputParameter descriptor = readAndStoreParameterInfo( (byte)0xac);

			descriptor.obtainReturnValue();
		}
		catch(UtilException utilExc )
		{
			throw comm.exceptions.getException(utilExc);
		}
	}

	/**
	 * Reads a length-prefixed name (discarded), a token-specific status or 32-bit field, a 32-bit
	 * field, then the type byte. Listed types also read a length, and DECIMALN and NUMERICN also
	 * read precision and scale. Tokens 0xec and 0x20 carry another length-prefixed string, and
	 * type 36 carries extra 16-bit-length bytes.
	 */
	private SybaseTDSOutputParameter readAndStoreParameterInfo( byte token )
		throws SQLException
	{
		try
		{
			SybaseTDSOutputParameter descriptor = new SybaseTDSOutputParameter();

			reader.readString(reader.readInt8());
		if ( token == (byte)0xac )
				reader.readInt8(); // Discard status byte.
			else if ( token == (byte)0x20 )
				reader.readInt32();
		else if ( token == (byte)0xec )
				reader.readInt8(); // Discard status byte.
			reader.readInt32();
		descriptor.TDSType = reader.readInt8();
			switch ( descriptor.TDSType )
			{
				case 39 : // VARCHAR
			case 37 : // VARBINARY
			descriptor.maxLength = reader.readUnsignedInt8();
				break;

				case 38 : // INTN
				case 109 : // FLOATN
				case 111 : // DATETIMEN
			descriptor.maxLength = reader.readUnsignedInt8();
				break;
		case 108 : // NUMERICN
				case 106 : // DECIMALN
			descriptor.maxLength = reader.readUnsignedInt8();
				descriptor.precision = reader.readUnsignedInt8();
			descriptor.scale = reader.readUnsignedInt8();
				break;
			case 110 : // MONEYN
			descriptor.maxLength = reader.readUnsignedInt8();
				descriptor.scale = 4; // money is scaled to 4
				break;
			}
			if ( token == (byte)0xec || token == (byte)0x20 )
			{
				reader.readString(reader.readInt8());
				if ( descriptor.TDSType == 36 )
				reader.readAndDiscardBytes(reader.readInt16());
			}
			if ( outParams == null )
				outParams = (Vector)new Vector();
			outParams.addElement(descriptor);
			return descriptor;
		}
		catch(UtilException utilExc )
		{
			throw comm.exceptions.getException(utilExc);
		}
	}

	public void setParams( SybaseParameter[] params )
	{
		this.params = params;
	}

	public void setProcessMode( int mode )
	{
		processMode = mode;
	}

	/**
	 * Must be set before processErrorToken records a non-fatal message.
	 */
	public void setWarnings( BaseWarnings warnings )
	{
		this.warnings = warnings;
	}

	/**
	 * Empties the reader so bytes from an earlier reply are not mistaken for this one, sends the
	 * request and receives the first part of the reply; processReply or getRow should follow.
	 */
	public void submitRequest()
		throws SQLException
	{
		try
		{
			// Reset the cancel count, unless a cancel is being submitted, then it
			// should be reset when the acknowledgment is returned.
			if (!(this instanceof SybaseTDSCancelRequest))
				comm.cancelInfo.setCancelCount(0);

			reader.empty();

		writer.send();
			reader.receive();
		}
		catch ( UtilException utilExc )
		{
			throw comm.exceptions.getException(utilExc);
		}
	}

	/**
	 * Describes one output or return value. value stays null until obtainReturnValue decodes it at
	 * the reader's current position.
	 */
	private class SybaseTDSOutputParameter
	{
		short TDSType;
		int maxLength;
		int precision;
		int scale;
		Object value;

		SybaseTDSOutputParameter()
		{
			maxLength = 0;
			precision = 0;
			scale = 0;
			value = null;
		}

		public void obtainReturnValue()
			throws SQLException
		{
			// Precision is nonzero only for DECIMALN and NUMERICN descriptors, so type 39 values
			// are not space-padded.
			value = getDataValue(TDSType, precision, scale);
		}
	}
}
