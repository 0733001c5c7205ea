package com.solsario.datadirect.jdbc.informix.sqli;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.informix.InformixColumn;
import com.solsario.datadirect.jdbc.informix.InformixColumns;
import com.solsario.datadirect.jdbc.informix.InformixImplConnection;
import com.solsario.datadirect.jdbc.informix.InformixImplStatement;
import com.solsario.datadirect.jdbc.informix.InformixLocalMessages;
import com.solsario.datadirect.jdbc.informix.InformixParameter;
import com.solsario.datadirect.util.UtilByteArrayDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This class represents a statement object as used by the database
 * server, ie the module that issues statements and packages request
 * parameters (eg Fetch, Prepare, Execute, Describe, Close...).
 */
public class InformixSQLIRequest extends InformixSQLIDefine {
	private static String footprint = "$Revision:   1.10  $";

	// The current communication manager.
	protected InformixSQLICommunication comm;

	// The associated statement.
	protected InformixImplStatement statement = null;

	// The data reader to read data from the server.
	public UtilByteOrderedDataReader reader = null;

	// The data writer to send input requests or bind information.
	public UtilByteOrderedDataWriter writer = null;

	// Sub-reader over the tuple buffer.
	protected UtilByteOrderedDataReader tupleReader;

	// Buffer to cache a block of data extracted from the row packets.
	public byte[] tuple = null;

	// Size of each row inside the buffer
	public int[] tupleSize = null;
	public int tupleBufferSize = 0;

	// The dynamic indicator to append data in the tuple when reading it.
	public int tupleWriteOffset;

	// The number of rows successfully fetched by the statement.
	public int numRowsFetched = 0;

	// The number of rows read by the statement.
	public int numRowsProcessed = 0;

	// The offset of the next row processed in the buffer.
	public int rowsPositionInBuffer = 0;

	// Number of full rows in the buffer.
	public int rowsInBuffer = 0;

	protected static final int defaultTupleBufferSize = 4096;
	protected boolean rowIsBuilt;
	public BaseColumns columns = null; // Output columns

	// The current statement ID.
	private int stmtId = -1;

	// The current statement type.
	private int stmtType = 0;

	// The current fetch size.
	protected int fetchSize = 0;

	// Stuff stored from the error packets.
	protected boolean hasError = false;
	protected int errCode = 0;
	protected String[] errArgs = null;
	protected String sqlState = null;

	// The actual SQL statement to execute.
	String sql = null;

	// The number of columns for this statement.
	protected int numColumns = 0;

	// The number of rows affected.
	protected int numRows = 0;

	// The input parameters for the query.
	protected InformixParameter[] parameters;
	protected int numInputs = 0;

	// This flag is used by result set to declare if random access is needed.
	protected boolean randomColumnAccess;

	// This flag indicates if Informix needs to release the statement after execution.
	protected boolean isAutoRelease = false;

	// This flag provides the current status when a fetch is requested.
	protected boolean isDone = false;

	// Set if a column has an extended (complex) type
	protected boolean hasComplexTypes = false;

	// The last token read from the server.
	public int token;

	// Transaction changes
	protected boolean transactionLevelChanged = false;
	protected int transactionLevelEvent = 0;
	protected int transactionLevelNew = 0;
	protected int transactionLevelOld = 0;

	// Fast path subsystem.
	public int fastpathRoutineHandle;
	public int fastpathReturnParameter;

	// ______________________________________________________________________
	// Constructor

	public InformixSQLIRequest (InformixSQLICommunication aComm, InformixImplStatement stmt) {
		super ();
		comm = aComm;
		statement = stmt;
		// The reader and writer are taken from comm once; every packet of this request goes
		// through them.
		reader = comm.getReader ();
		writer = comm.getWriter ();
	}

	// ______________________________________________________________________
	// Specific sub-handlers

	private void bind () throws SQLException, UtilException {
		InformixParameter.writeAllParameters (parameters, comm);
	}

	// ________________________________________
	// Processing of results sets.

	/**
	 * Decode the current row of the tuple buffer into the data of each column,
	 * according to the native type and qualifier of the column.
	 * This is a low-level method; the tuple reader must be positioned on the row.
	 */
	public void buildRow () throws SQLException {
		// A row already decoded is not read again, so repeated calls never advance the tuple
		// reader.
		if (rowIsBuilt) return;

		try {
			numColumns = columns.count (0); // nb of columns in the row
			for (int i=1; i<=numColumns; i++) {
				InformixColumn col = (InformixColumn) columns.get (i);
				switch (col.nativeType) {

					case 0:
					{
						// Fixed-width text of qualifier bytes; a leading NUL marks null.
						String value = tupleReader.readString (col.qualifier);
						if (value.charAt (0) == '\0') col.data = null;
						else col.data = value;
					}
					break;


					// 16-bit integer, signed.
					case 1:
					{
						short value = tupleReader.readInt16 ();
						// -32768 is the null marker, so that value is never returned as data.
						if (value == -32768) col.data = null;
						else col.data = new Short (value);
					}
					break;

					// 32-bit integer types
					// They are all signed.
					case 2:
					case 6:
					{
						int value = tupleReader.readInt32 ();
						// Integer.MIN_VALUE is the null marker for both types.
						if (value == Integer.MIN_VALUE) col.data = null;
						else col.data = new Integer (value);
					}
					break;

					case 3:
					{
						long value = tupleReader.readInt64 ();
						// All bits set marks null; as a double that pattern is a NaN, so no number
						// is taken by it.
						if (value == -1L) col.data = null;
						else col.data = new Double (Double.longBitsToDouble (value));
					}
					break;

					case 4:
					{
						int value = tupleReader.readInt32 ();
						// All bits set marks null; as a float that pattern is a NaN.
						if (value == -1) col.data = null;
						else col.data = new Float (Float.intBitsToFloat (value));
					}
					break;

					case 5:
					case 8:
					{
						// The qualifier holds the precision in its high byte and the scale
						// in its low byte (0xFF for a floating decimal).
						int precision = col.qualifier >> 8;
						// E.g. qualifier 0x0502 gives precision 5 and scale 2.
						int digits = col.qualifier & 0xFF;

						// Two digits per byte, plus one byte for the sign and the exponent.
						int groupLength = 1 + (precision + 1) / 2;
						// Precision 5 gives 1 + 6/2 = 4 bytes: one sign and exponent byte and
						// three digit pairs.
						int byteCount = groupLength;

						// Read the first byte that contains the sign of the decimal value and its exponent.
						short sign = tupleReader.readUnsignedInt8 ();
						// From here byteCount counts only the digit bytes.
						byteCount--;

						// An odd scale with an even precision takes one more byte.
						if ((digits > 0) && (digits != 0xFF) && ((digits % 2) == 1) && ((precision % 2) == 0)) byteCount++;

						//	null value
						if (sign == 0) {
							col.data = null;
							// A null still consumes its digit bytes so the reader stays on the
							// next column.
							tupleReader.readAndDiscardBytes (byteCount);
							// discard scale byte for float
							if (digits == 0xFF) tupleReader.readInt8 ();
						}
						else {
							// The sign of the mantissa is encoded with the bit 8.
							int offset;
							if ((sign & 0x80) == 0) offset = -1;
							else offset = 1;

							int exponent = (int) (sign & 0x7F);
							// Negative values store the exponent bits complemented; both are
							// biased by 64, e.g. sign byte 0xC2 is positive with exponent 2.
							if (offset < 0) exponent = 0x7F ^ exponent; // 0x7F == 0111,1111
							exponent -= 64;

							// Construct the mantissa in a string buffer and append the digits.
							StringBuffer buf = new StringBuffer (2 * byteCount+1);
							int dropcnt = 0;
							for (int bufIndex = 0; bufIndex < byteCount; bufIndex++) {
								// Each byte holds two decimal digits; negative values are stored
								// as their complement to 99.
								int value = tupleReader.readUnsignedInt8 ();
								// Negative digits decode as 99 minus the byte and the +1 below
								// completes them, e.g. bytes 98, 76, 55 give 012344, then -12345.
								if (offset < 0) value = 100 - value - 1;
								buf.append (value / 10);
								buf.append (value % 10);
							}
							// Discard scale byte for decimals
							if (digits == 0xFF) tupleReader.readInt8 ();

							// create a big decimal with BigDecimal(String) and
							// cut the scale with setScale(value)
							BigDecimal bigDecimal = new BigDecimal (buf.toString());
							if (offset < 0) // correct negative value to have absolute value
								bigDecimal = bigDecimal.add (BigDecimal.valueOf (1)).negate ();

							// apply the exponent
							bigDecimal = bigDecimal.movePointLeft ((byteCount - exponent) * 2);
							// With three digit bytes and exponent 2, 012345 moved left (3-2)*2 = 2
							// places is 123.45. A fixed scale is cut with ROUND_FLOOR, so extra
							// digits round toward negative infinity.
							if (digits == 0xFF) col.data = bigDecimal;
							else col.data = bigDecimal.setScale (digits, BigDecimal.ROUND_FLOOR);
						} // sign != 0
					}
					break;

					case 7:
					{
						int value = tupleReader.readInt32 ();
						if (value == Integer.MIN_VALUE) col.data = null;

						else {
							// The day count is shifted by 25568 before scaling, e.g. 25569 becomes
							// day 1, 86,400,000 ms after the epoch.
							value -= 25568;

							// One day is 24 hours of 60 minutes of 60 seconds of 1000 millisecondes...
							long millis = value * 24L * 60L * 60L * 1000L;

							// Find the values of the zone and daylight saving for this JVM.
							// and convert them in milliseconds.
							Calendar cal = Calendar.getInstance (); // get the default locale
							cal.setTime (new Date (millis)); // set a date in the current zone
							// Subtracting the zone and daylight offsets moves UTC midnight to
							// local midnight, so the Date shows the same day in this JVM's zone.
							millis -= cal.get (Calendar.ZONE_OFFSET) + cal.get (Calendar.DST_OFFSET);

							col.data = new Date (millis);
						}
					}
					break;

					case 10:
					{
						// One start byte plus one byte per two digits; a high qualifier byte of 14
						// gives 8 bytes, the start unit and seven values.
						int byteCount = 1 + ((col.qualifier >> 8) + 1) / 2;

						// The first byte gives the first time unit of the value.
						int startUnit = tupleReader.readUnsignedInt8 ();
						int year = 0;
						int month = 0;
						int day = 1;
						int hour = 0;
						int minute = 0;
						int second = 0;
						int millis = 0;

						// check the null value
						if (startUnit == 0) {
							col.data = null;
							// A null still consumes the value bytes so the reader stays aligned.
							tupleReader.readAndDiscardBytes (byteCount-1);
						}
						else {
							int tmp = startUnit;
							// Units are read from the start unit downward, one per byte. Order
							// matters: 199 assigns the year before 198 adds to it, and 192 assigns
							// the fraction before 191 and 190 add.
							for (int index = 1; index < byteCount; index++) {
								switch (tmp) {
									case 190:	// fraction digits 5 and 6
										millis += tupleReader.readUnsignedInt8 () * 1000;
										break;

									case 191:	// fraction digits 3 and 4
										millis += tupleReader.readUnsignedInt8 () * 100000;
										break;

									case 192:	// fraction digits 1 and 2
										// The last Timestamp argument is in nanoseconds: byte 12
										// here gives 120,000,000 ns, that is 0.12 s.
										millis = tupleReader.readUnsignedInt8 () * 10000000;
										break;

									case 193:
										second = tupleReader.readUnsignedInt8 ();
										break;

									case 194:
										minute = tupleReader.readUnsignedInt8 ();
										break;

									case 195:
										hour = tupleReader.readUnsignedInt8 ();
										break;

									case 196:
										day = tupleReader.readUnsignedInt8 ();
										break;

									case 197:
										// Timestamp months are zero based.
										month = tupleReader.readUnsignedInt8 () - 1;
										break;

									case 198:
										year += tupleReader.readUnsignedInt8 ();
										break;

									// Century byte 20 gives 20*100 - 1900 = 100; a year byte of 24
									// then makes 124, the offset from 1900 that Timestamp expects.
									case 199:
										// base value for year is expressed in centuries.
										// Have to push it back to become a year.
										year = tupleReader.readUnsignedInt8 () * 100 - 1900;
										break;

									default:
										// Unknown unit codes still consume their byte.
										tupleReader.readUnsignedInt8 ();
								} // end switch

								tmp--; // next smaller time unit
							} // end for

							// TIME columns, and values starting at HOUR or below and ending
							// at SECOND or above, become a Time; all others a Timestamp.
							if ((((BaseColumn) col).type != 1012)
									&& ((startUnit > 195) || (startUnit - byteCount + 1 < 192)))
								col.data = new Timestamp (year, month, day, hour, minute, second, millis);
							else
								col.data = new Time (hour, minute, second);
						} // end startUnit == 0
					}
					break;

					case 11:
					case 12:
					{
						// Fixed 56-byte block, returned as raw bytes.
						byte[] info = new byte [56];
						tupleReader.readBytes (info, 0, 56);

						// A block whose first two bytes are zero is null.
						if ((info[0] == 0) && (info[1] == 0)) col.data = null;
						else col.data = info;
					}
					break;

					case 13:
						if (col.qualifier > 0) {
							// The first byte is the real length; all qualifier bytes are read
							// anyway so the reader passes the column. Length 0 is an empty string,
							// a lone NUL is null.
							short len = tupleReader.readUnsignedInt8 ();
							String buf = tupleReader.readString (col.qualifier);
							if (len == 0) col.data = "";
							else if ((len == 1) && (buf.charAt (0) == '\0')) col.data = null;
							else	col.data = buf.substring (0, len);
						}
						break;

					case 17:
					case 18:
					{
						// A signed factor (0 for null) followed by the unsigned value in two 32-bit halves.
						short sign = tupleReader.readInt16 ();
						// Low half first, then high; the sign word multiplies the value, 0 marking
						// null and -1 negating it.
						long value = tupleReader.readUnsignedInt32 () + (tupleReader.readUnsignedInt32 () << 32);
						if (sign == 0) col.data = null;
						else col.data = new Long (value * sign);
					}
					break;

					case 43:
					{
						byte flag = tupleReader.readInt8 ();
						int length = tupleReader.readInt32 ();
						// Flag 1 marks null; the length is read in both cases.
						if (flag == 1) col.data = null;
						else col.data = tupleReader.readString (length);
					}
					break;

					case 44:
					{
						byte flag = tupleReader.readInt8 ();
						int length = tupleReader.readInt32 ();
						if (flag == 1) col.data = null;
						else {
							byte[] data = new byte [length];
							tupleReader.readBytes (data, 0, length);
							col.data = data;
						}
					}
					break;

					case 45:
					{
						byte flag = tupleReader.readInt8 ();
						int length = tupleReader.readInt32 ();
						byte isTrue = 0;
						// Only a nonzero length carries the value byte; 0, 'F' or 'f' read as
						// false, anything else as true.
						if (length > 0) isTrue = tupleReader.readInt8 ();
						if (flag == 1) col.data = null;
						else if ((isTrue == 0) || (isTrue == 'F') || (isTrue == 'f')) col.data = Boolean.FALSE;
						else col.data = Boolean.TRUE;
					}
					break;
					case 9:
						// Nothing is read from the tuple for this type.
						col.data = null;
					break;
					default:
						// rowIsBuilt stays false, so the next fetch skips this row by its stored
						// size.
						throw comm.exceptions.getException (
								(InformixLocalMessages.UNSUPPORTED_TYPE), null, "HY000");
				}
			}

			rowIsBuilt = true; // the row is now decoded
			numRowsProcessed++;
			rowsPositionInBuffer++;
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}


	// ________________________________________
	// Standard statement packet formatting.

	/**
	 * Close the current connection.<br>
	 * Write: 84, 12, then 56.<br>
	 */
	public void closeConnection () throws SQLException {
		try {
			// Two requests, each waiting for its reply; the 56 exit request goes only after the
			// first reply.
			writer.writeInt16 (84);
			writer.writeInt16 (12);
			submitRequest ();
			processReply ();

			// Send the exit request.
			writer.writeInt16 (56);
			submitRequest ();
			processReply ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Close the current cursor. Nothing is sent to the server.<br>
	 */
	public void closeCursor () throws SQLException {
	}

	/**
	 * Low-level method to close a statement. Object definition is deallocated on the server.
	 * Before returning, this method calls for a reply.
	 */
	public void closeStatement () throws SQLException {
		closeCursor ();

		// A statement sent with release packet 11 was already freed by the server.
		if (isAutoRelease) return;

		// Nothing to release if no statement id was assigned.
		if (statement != null) {
			// Same id precedence as handleDescribe: the statement's id when there is one.
			if (statement.getStatementId () == -1) return;
		}
		else if (stmtId == -1) return;

		try {
			writePacket (4);		// statement id
			writePacket (11);		// SQ_RELEASE
			writePacket (12);		//EOT
			submitRequest ();
			processReply ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
		// The id is cleared only after a successful reply; on error it stays, and a later close
		// sends the release again.
		if (statement != null) statement.setStatementId (-1);
		stmtId = -1;
	}

	/**
	 * Commit the transaction.<br>
	 * Write: 19, EOT = 12<br>
	 */
	public void commitTransaction () throws SQLException {
		try {
			writePacket (19);
			writePacket (12); // EOT
			submitRequest ();
			processReply ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	// ________________________________________
	// Execution methods.

	/**
	 * Write the large object parameters ahead of the execute request.
	 */
	private void createSmartBlob () throws SQLException, UtilException {
		InformixParameter.writeLobs (parameters, comm);
	}

	/**
	 * Execute the current SQL on the server and release the statement afterwards.
	 *
	 * Write: 1 (SQL text), 22, 7, SQ_RELEASE = 11, EOT = 12 <br>
	 */
	public void execute () throws SQLException {
		// Packet 11 below releases the statement, so closeStatement will send nothing.
		isAutoRelease = true;
		try {
			writePacket (1);        // SQL text
			writePacket (22);
			writePacket (7);
			writePacket (11);		// RELEASE
			writePacket (12);		//EOT
			submitRequest ();
			processReply ();
			handleTransactionChange ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Prepare the current SQL, then execute and release it.
	 */
	public void executeImmediate () throws SQLException	{
		isAutoRelease = true;
		try {
			// Two round trips: the describe in the first reply supplies the statement id that
			// packet 4 sends next.
			writePacket (2);    // SQL text with input count
			writePacket (22);
			writePacket (49);
			writePacket (12);
			submitRequest ();
			processReply ();
			writePacket (4);
			writePacket (7);
			writePacket (11);
			writePacket (12);
			submitRequest ();
			processReply ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Utility method to execute a prepared statement.<br>
	 *   Write: statement id = 4, bind = 5 (with inputs), 7, EOT = 12 <br>
	 */
	public void executePrepared () throws SQLException {
		// The prepared statement stays on the server until closeStatement releases it.
		isAutoRelease = false;
		try {
			// Large objects go before the statement id packet; both they and the bind are sent
			// only when there are inputs.
			if (numInputs > 0) createSmartBlob (); // create BLOBS
			writePacket (4);		// statement id
			if (numInputs > 0) writePacket (5);	// bind
			writePacket (7);
			writePacket (12);	//EOT
			submitRequest ();
			processReply ();
			handleTransactionChange ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * This method sends a statement to the DB to execute. There is no parsing of the statement on the client side.
	 *
	 * Write: 1 (SQL text), 22, 7, SQ_RELEASE = 11, EOT = 12 <br>
	 *
	 * @param sql The SQL statement to execute.
	 */
	public void executeSQL (String sql) throws SQLException	{
		isAutoRelease = true;
		// Kept because packet 1 writes this field.
		this.sql = sql;
		try {
			writePacket (1);        // SQL text
			writePacket (22);
			writePacket (7);
			writePacket (11);		// SQ_RELEASE
			writePacket (12);		// EOT
			submitRequest ();
			processReply ();
			handleTransactionChange ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	// ________________________________________

	/**
	 * Move to the next row. When the buffered rows are used up, a fetch request
	 * is sent to the server and the returned rows are buffered.
	 *
	 * @return True when a row is available, false when there are no more rows to retrieve
	 */
	public boolean fetch () throws SQLException, UtilException {
		// If the current row was not built, skip it so the reader stays on row boundaries.
		if ((numRowsFetched != numRowsProcessed) && (rowIsBuilt == false)) skipRow ();
		rowIsBuilt = false;                             // Mark the row as not built.

		// Buffered rows are served without contacting the server.
		if (numRowsProcessed < numRowsFetched) return true;

		// All rows have been processed, clean buffer and asked for more data.
		tupleWriteOffset = 0;
		rowsInBuffer = 0;
		rowsPositionInBuffer = 0;

		writePacket (4);		// statement id
		// With complex types the requested return types go between the statement id and the fetch.
		if (hasComplexTypes) writeReturnType ();
		writePacket (9); // fetch buffer size
		writePacket (12); // EOT
		submitRequest ();
		processReply ();

		// Prepare to read the fetched rows in the tuple buffer.
		if (numRowsProcessed < numRowsFetched) tupleReader =
				new UtilByteOrderedDataReader (new UtilByteArrayDataProvider (tuple));

		// True when rows arrived; false only when the server reported done and none were returned.
		return !isDoneFetching ();
	}

	/**
	 * Return the number of columns in the current fetch command.
	 */
	public int getNumberOfColumns () {
		return numColumns;
	}

	/**
	 * Return the number of rows affected by this query.
	 */
	public int getRowsAffected () {
		return numRows;
	}

	/**
	 * Read the output of the describe packet.
	 */
	private void handleDescribe () throws UtilException {
		// Read statement type and statement id

		if (statement != null) {
			statement.setStatementType (reader.readInt16 ());
			statement.setStatementId (reader.readInt16 ());
		}
		else {
			stmtType = reader.readInt16 ();
			stmtId = reader.readInt16 ();
		}

		// skip 4 bytes
		reader.readInt32 ();

		// read length table
		short rowLength = reader.readInt16 ();
		numColumns = reader.readInt16 ();
		short lengthNamesColumns = reader.readInt16 ();

		// Size the tuple buffer from the fetch size.
		int bufferSize;
		// E.g. fetch size 100 and row length 50 give 5000 bytes.
		if (fetchSize == 0) bufferSize = defaultTupleBufferSize;
		else bufferSize = fetchSize * rowLength;
		// Capped because packet 9 sends this size as a 16-bit value.
		if (bufferSize > 32767) bufferSize = 32767;
		// The buffer only grows; 5000 bytes give a 7500-byte tuple and 1250 row slots.
		if (bufferSize > tupleBufferSize) {
			tupleBufferSize = bufferSize;
			// Allocate 1.5 times the size as headroom for the last row.
			tuple = new byte [tupleBufferSize + (tupleBufferSize / 2)];
			tupleSize = new int [tupleBufferSize / 4];
		}

		// Reset the fetch state.
		tupleWriteOffset = 0;
		numRowsProcessed = 0;
		numRowsFetched = 0;
		rowsInBuffer = 0;
		rowsPositionInBuffer = 0;
		isDone = false;
		columns = new InformixColumns ();

		//fill the Column object with the data
		InformixColumn column = null;
		InformixImplConnection implConnection = comm.getImplConnection ();
		for (int i = 1; i <= numColumns; i++) {
			column = new InformixColumn ();

			// add informations about the column
			((BaseColumn) column).catalogName = implConnection.database;
			((BaseColumn) column).schemaName = implConnection.username;

			// Read the info for the column.
			column.readColumnInfo (comm);
			column.analyzeTypeInfo ();

			if (column.extId > 0) hasComplexTypes = true;

			// add the column to its row
			columns.add (column);
		}

		// Now extract all the names.
		String names = comm.readString (lengthNamesColumns);
		// Names come in one block after all column infos, so they are split only once every column
		// exists.
		for (int i = 1; i <= numColumns; i++) {
			// Extract all the column information.
			InformixColumn colLocal = (InformixColumn) columns.get (i);
			colLocal.extractColumnName (names);
		}
	}

	protected void handleTransactionChange () throws SQLException {
		// get state of the connection
		boolean isAnsiDatabase = comm.getImplConnection ().isAnsiDatabase;
		boolean isAutoCommit = comm.getImplConnection ().isAutoCommit;

		// Only an ANSI database in auto-commit mode commits, and only when the level rose.
		if ((isAnsiDatabase) && (isAutoCommit) && (transactionLevelChanged)) {
			// Cleared first so the event is handled once, even if the commit throws.
			transactionLevelChanged = false;

			if (transactionLevelNew > transactionLevelOld) commitTransaction ();
		}
	}

	/**
	 * Return true if the server is done returning rows.
	 * The boolean is set properly if a fetch is made and there are no rows returned.
	 */
	public boolean isDoneFetching () {
		// Return false if there are rows in the buffer, even if the server is done.
		if (numRowsProcessed < numRowsFetched) return false;
		else return isDone;
	}

	/**
	 * Prepare a statement for execution on the server. The reply holds the statement ID and the statement type.<br>
	 *   Write: 2 (SQL text with input count), 22, 49, EOT = 12 <br>
	 */
	public void prepare () throws SQLException {
		isAutoRelease = false;
		try {
			writePacket (2);	// SQL text with input count
			writePacket (22);
			writePacket (49);
			writePacket (12);	//EOT
			submitRequest ();
			processReply ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Read the SQLError packet.
	 */
	private void processError () throws SQLException {
		try {
			errCode = reader.readInt16 ();      // short -> int.
			// skip two fields
			reader.readInt16 ();
			reader.readInt16 ();
			errArgs = new String [1];

			errArgs [0] = comm.readString (); // message

			// Skip the extra data sent with these codes.
			if ((errCode == 0) || (errCode == -937)) {
				// Codes 0 and -937 carry an extra byte and string, read and dropped to stay
				// aligned.
				reader.readInt8 ();
				comm.readString ();
			}

			// Determine the SQL State code.
			sqlState = "HY000";	// general error

			switch (errCode) {
				case 100:	// not an error
					// Returns before hasError is set, so code 100 raises no exception.
					return;

				case -580:
					sqlState = "01006";
					break;

				case -691:
				case -391:
				case -292:
				case -239:
					sqlState = "23000";
					break;

				case -1213:
					sqlState = "22018";
					break;

				case -352:
				case -217:
					sqlState = "42S22";
					break;

				case -328:
					sqlState = "42S21";
					break;

				case -319:
					sqlState = "42S12";
					break;

				case -350:
				case -316:
					sqlState = "42S11";
					break;

				case -310:
					sqlState = "42S01";
					break;

				case -236:
					sqlState = "21S01";
					break;

				case -952:
					sqlState = "28000";
					break;

				case -206:
					sqlState = "42S02";
					break;

				case -201:
					sqlState = "42000";
					break;

				case -382:
					sqlState = "21S02";
					break;

				default:
					break;
			}
			// Only flagged here; processReply throws after the whole reply is read, keeping the
			// stream in step.
			hasError = true;
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Read the reply packets and process them until a packet ends the reply.
	 * Throws the pending server error, if any.
	 */
	public void processReply () throws SQLException {
		boolean keepReading = true;

		try {
			// Process all incoming packets until one of them stops the loop.
			while (keepReading) {
				token = reader.readInt16 ();
				keepReading = processReplyToken (token);
			}
		}
		catch (UtilException e) {
			// The loop has ended, throw the exception if it is not end of reading.
			if (e.getReason () != 1001) throw comm.exceptions.getException (e);
		}

		if (hasError) {
			hasError = false; // allow processReply to be called again if an error occurred.
			throw comm.exceptions.getException (errCode, errArgs, sqlState, errCode);
		}
	}

	/**
	 * Method to manage one reply packet.
	 *
	 * @param token Packet type just read.
	 * @return true if we have to keep with the loop, or false if the reply is complete.
	 */
	protected boolean processReplyToken (int token) throws SQLException {
		try {
			switch (token) {
				case 13:	// error
					processError ();
					break;

				case 8:	// describe
					handleDescribe ();
					break;

				case 14:	// row
				{
					// skip 2 bytes
					reader.readInt16 ();

					// read length of row; rows of odd length are padded with one byte.
					int length = reader.readInt32 ();

					// Read into the pre-allocated tuple array, at the current write offset.
					try {
						// An odd length is followed by one pad byte. It is read into the buffer
						// but not counted in the offset, so the next row overwrites it; tupleSize
						// keeps the unpadded length.
						long paddedLength = (long) length + (length % 2);
						// Rejects rows that would overrun the tuple or its size table, e.g. with
						// 7500 bytes at offset 7400, a 101-byte row needs 102 and fails.
						if ((tuple == null) || (tupleSize == null) || (length < 0)
								|| (rowsInBuffer < 0) || (rowsInBuffer >= tupleSize.length)
								|| (tupleWriteOffset < 0) || (paddedLength > (long) tuple.length - tupleWriteOffset))
							throw new IndexOutOfBoundsException ("Invalid row length: " + length);
						if ((length % 2) == 1) reader.readBytes (tuple, tupleWriteOffset, length + 1);
						else reader.readBytes (tuple, tupleWriteOffset, length);
					}
					catch (Exception e) {
						throw comm.exceptions.getException (e);
					}

					tupleSize [rowsInBuffer] = length;
					tupleWriteOffset += length; // Update the next writing offset.
					numRowsFetched++; // Signal that one more row has been read
					rowsInBuffer++;
				}
				break;

				case 15:	// statement done
				{
					// While buffered rows remain, isDoneFetching still reports false.
					isDone = true;

					//skip filler
					reader.readInt16 ();            // filler
					numRows = reader.readInt32 ();  // rowsAffected
					reader.readInt32 ();
					reader.readInt32 ();
				}
				break;

				case 84:
					reader.readInt16 ();
					break;

				case 94:
					reader.readInt16 ();
					reader.readInt64 ();
					break;

				case 99:	// transaction level change
					transactionLevelEvent = reader.readInt16 ();
					transactionLevelNew = reader.readInt16 ();
					transactionLevelOld = reader.readInt16 ();
					transactionLevelChanged = true;
					break;
				// Tokens 12, 97 and 103 end the reply; any other token keeps the loop reading.
				case 12:
					return false;

				case 97:
					return false;

					// Fast-path return parameter; ends the reply.
				case 103:
					fastpathReturnParameter = reader.readInt16 ();
					return false;

					// Fast-path routine handle.
				case 101:
					fastpathRoutineHandle = reader.readInt32 ();
					break;

				case 55:
					reader.readInt32 ();
					reader.readInt32 ();
					break;
			}
			return true;
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Rollback the current transaction.<br>
	 *   Write: 20, EOT = 12 <br>
	 */
	public void rollbackTransaction () throws SQLException {
		try {
			writePacket (20); // rollback
			writePacket (12); // EOT
			submitRequest ();
			processReply ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	//----------------------------------------
	// Accessors to the request parameters.

	public void setFetchSize (int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setInputParameterCount (int count) {
		numInputs = count;
	}

	public void setInputParameters (InformixParameter[] parameters) {
		this.parameters = parameters;
	}

	/**
	 * Skip the next row at the current location in the tuple buffer.
	 */
	public void skipRow () throws SQLException {
		try {
			// Get the size of the row to ignore and discard it.
			int rowSize = tupleSize [rowsPositionInBuffer];
			tupleReader.readAndDiscardBytes (rowSize);
			numRowsProcessed++;
			rowsPositionInBuffer++;
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Tell the server to start a transaction.<br>
	 *   Write: 35, EOT = 12 <br>
	 */
	public void startTransaction () throws SQLException {
		try {
			writePacket (35);
			writePacket (12);	//EOT
			submitRequest ();
			processReply ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	/**
	 * Low-level method to submit all packets to the server.
	 */
	public void submitRequest () throws SQLException {
		try {
			writer.send ();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException (e);
		}
	}

	// ______________________________________________________________________
	// General packet handling.
	public void writeExecuteFastPath (int routineHandle, int returnParameter, boolean desc) throws SQLException, UtilException {
		writer.writeInt16 (102);
		writer.writeInt32 (routineHandle); 						// function Handle
		writer.writeInt16 (returnParameter);
		if (desc) writer.writeInt16 (1);
		else writer.writeInt16 (0);
	}

	public void writeGetRoutine (String routineName, boolean desc) throws SQLException, UtilException {
		writer.writeInt16 (101);
		int length = routineName.length ();
		writer.writeInt16 (length);
		writer.writeString (routineName);
		// An odd-length name gets a zero byte so the next field starts on a 2-byte boundary.
		if ((length % 2) == 1) writer.writeInt8 ((byte) 0);
		if (desc) writer.writeInt16 (1);
		else writer.writeInt16 (0);
	}

	/**
	 * This method writes the packet type followed by the data needed for this packet type.
	 */
	public void writePacket (int packetType) throws SQLException, UtilException {
		writer.writeInt16 (packetType);

		switch (packetType) {
				//----------------------------------------
				// Packets which do not need any information:

			case 6:
			case 7:
			case 10:
			case 11:
			case 12:
			case 15:
			case 19:
			case 22:
			case 35:
			case 43:
			case 49:
			case 56:
			case 84:
			case 100:
			case 101:
			case 102:
				break;

			//----------------------------------------
			case 1:
				writer.writeInt16 (0);
				comm.writeString (sql);
				break;

			case 2:
				// Nb of input parameters in the statement
				writer.writeInt16 (numInputs);
				comm.writeString (sql);
				break;

				//----------------------------------------
			case 4: // statement ID
				// The statement's id takes precedence over stmtId, as in handleDescribe.
				if (statement != null) writer.writeInt16 (statement.getStatementId ());
				else writer.writeInt16 (stmtId);
				break;

			case 5:
				bind ();
				break;

				//----------------------------------------
				// Packets to be implemented in subclasses:
			case 3:
				UtilDebug.assert_ (
						"writePacket: packet type " + packetType + " should be defined in sub class.", false);
				break;

				//----------------------------------------
			case 20:
				writer.writeInt16 (0);
				break;

			case 9:
				// Sent as 16 bits; handleDescribe keeps tupleBufferSize at most 32767.
				writer.writeInt16 (tupleBufferSize);
				writer.writeInt16 (0);
				break;

				//----------------------------------------
			default:
				UtilDebug.assert_ (
						"writePacket: packet type " + packetType + " is not recognized.", false);
		}
	}

	/**
	 * Send information about the return type of each column.<br>
	 * <int16 1> <int16 column count> then, for each column, its type, the owner and name of
	 * extended types, and its qualifier.
	 */
	protected void writeReturnType () throws UtilException, SQLException {
		writePacket (100);
		writer.writeInt16 (1); // magic number is 1
		writer.writeInt16 (numColumns);
		for (int i = 1; i <= numColumns; i++) {
			InformixColumn column = (InformixColumn) columns.get (i);
			writer.writeInt16 (column.nativeType);
			if (column.extId > 0) {
				writer.writeStringWithLength16 (column.typeOwner);
				// Odd-length strings are padded to a 2-byte boundary, as in writeGetRoutine.
				if ((column.typeOwner.length () % 2) == 1) writer.writeInt8 ((byte) 0);
				writer.writeStringWithLength16 (((BaseColumn) column).typeName);
				if ((((BaseColumn) column).typeName.length () % 2) == 1) writer.writeInt8 ((byte) 0);
			}
			writer.writeInt32 (column.qualifier);
		}
	}
}
