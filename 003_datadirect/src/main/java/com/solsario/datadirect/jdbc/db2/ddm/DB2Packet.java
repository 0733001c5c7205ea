/*
 * Builds outgoing DDM data stream packets, parses incoming ones and turns server replies into
 * status, SQL code, SQLSTATE and message text. An outgoing packet collects ddmDssHeader arguments
 * through addDataArgument, and readPacket serializes them. An incoming packet is reset by
 * writeHeader; writeBody(reader, leftover, fully) then calls writeObjectHeader to buffer the
 * object and, when the whole packet is read at once, calls writeBody() to split it into arguments
 * indexed by code point. Error replies seen on the way set checkError so that checkSeverityCode
 * runs last, while SQLCARD and SQLDARD objects go through processSqlCa. Static helpers decode
 * column and parameter descriptions (setDesc, updateColumnsDesc) and walk cached row data,
 * recording column offsets and saving partial rows (computeColumnOffSets, cacheData); packets
 * chain through link and unlink, and transmit and getNextPacket leave the I/O to DB2Com.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.db2.DB2BufferedDataConsumer;
import com.solsario.datadirect.jdbc.db2.DB2BufferedDataProvider;
import com.solsario.datadirect.jdbc.db2.DB2Column;
import com.solsario.datadirect.jdbc.db2.DB2Columns;
import com.solsario.datadirect.jdbc.db2.DB2Com;
import com.solsario.datadirect.jdbc.db2.DB2Parameters;
import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDataConversions;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One object holds the header fields, the argument list and its index, the readers over the
 * received bytes and the error state taken from the reply; it is reused by calling clear.
 */
public class DB2Packet
{
  private static String footprint = "$Revision:   1.68  $";

  private int        	       iLogicalLen; // Logical length: the length of the
                                            // data packet starting from len field
                                            // all the way to the end of the data;
                                            // (2 bytes)

  private int                  sGdsId;      // the gds id;
  /**
   * Type byte of the DSS header: writeObjectHeader uses its low four bits to decide whether the
   * object header becomes an argument, and bit 0x40 is what isChained tests and setChainType sets.
   */
  private int                  sDssType;    // the dss type
  /**
   * Correlation id, returned by getClientHandle and written by readPacket as the 2-byte field
   * after the type byte.
   */
  private int                  iReqCorrId;  // request correlation id
  /**
   * Code point of the first argument added since the last clear, because addDataArgument only sets
   * it while it is 0 or below; isReplyMsg, isReplyObj and the error text read it.
   */
  private int                  iFnID;       // Function id;

  protected  DB2Com		db2com;
  int		iSlot;
  /**
   * Target of the instance copyData and of hexdump(); clear and close set it to null, so it must
   * be allocated before copyData is called.
   */
  public byte[]	        	byarrayBuffer = null; // store the ddm
                                                      // command in this
                                                      // buffer

  String                        sEncoding;           // data encoding
  String                        sDataEncoding;       // data encoding

  /**
   * Arguments in the order they were added; readPacket writes them in this order.
   */
  Vector			dssList;
  /**
   * Maps an Integer code point to the 1-based position of its argument in dssList; a repeated code
   * point overwrites the entry, so getDataArgument finds the most recent one.
   */
  Hashtable			ListIndex;

  int     	                iNativeError;
  String   	                sXOpenState;
  String                        sErrproc;
  String                        sErrorMsg;
  String                        sWarningFlags;       // To store warning flags SQLW1-SQLW8
  /**
   * Starts at 0; checkSeverityCode fills it with the function id if it is still 0, and
   * processSqlCa overwrites it with the SQL code.
   */
  int                           iReasonKey;          // Error type Native Error, DB2 Error etc
  /**
   * Set by writeObjectHeader when the object code point is one that DB2Error lists, and tested at
   * the end of writeBody() to run checkSeverityCode.
   */
  boolean                       checkError;          // check severity code

  /**
   * Holds -1 after an error, 0 after success or a low severity, and 1 after a positive SQL code
   * other than 100; SQL codes 0 and 100 leave the previous value.
   */
  private int                   iStatus;
  private int                   iStatusType;
  int                           iErrorSize;
  int                           iRecordStart;
  int                           iNumRecs;
  int                           iRecErrorSystem;
  int                           iRecErrorOffset;
  int                           iRecordStride;
  /**
   * Total packet length: it starts at 6 for an outgoing packet and grows in addDataArgument, or it
   * is taken from the GDS header of an incoming one; readPacket writes it first.
   */
  int                           iFullDataSize;      // to display the full data size
  // used for large ddm command;
  int                           iDataBegin;
  /**
   * Bytes of the received packet not yet consumed: writeObjectHeader subtracts the header length
   * and copies up to this many bytes, checkSqlCode decrements it per indicator byte, and
   * writeBody() caps raw reads with it.
   */
  int                           iDataLeftOver;

  int                        iErrorSystem;
  int                        iErrorOffset;

  private int                  iFlags;

  /**
   * The isChained() method derives its answer from sDssType, not from this field.
   */
  boolean                      isChained;

  /**
   * Next and previous packets of a chain, maintained together by link and unlink.
   */
  protected DB2Packet                packetNext;          // to have pointer to the linked mechanism
  protected DB2Packet                packetPrev;          // to have pointer to the linked mechanism

  protected ddmSqlCaGroup            ddmSqlCa;

  /**
   * Chosen by transmit and by writeBody(reader, ...); when false the body is only buffered, and
   * checkSqlCode reads the SQL code straight from dataReader.
   */
  protected boolean                  readPacketFully;
  protected boolean                  tracePacket;

  /**
   * dataReader reads the buffered body of the current object, or the QRYDSC copy after
   * getQueryDesc; packetReader reads the whole received packet that the body is copied from.
   */
  UtilByteOrderedDataReader          dataReader;
  UtilByteOrderedDataReader          packetReader;
  DB2BufferedDataConsumer            dc;
  DB2BufferedDataProvider            dp;

  /**
   * Writer that readPacket sets up over the buffer that becomes the serialized packet.
   */
  UtilByteOrderedDataWriter          dw;

  /**
   * Maps a nibble 0..15 to its lowercase hex character for hexdump.
   */
  static char[] hexDigit ={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
  UtilDataConversions convert;
// ===========================================
  // constructors
  // ===========================================
  public DB2Packet(DB2Com db2com, String sDataEncoding)
  {
    // This constructor leaves dssList and ListIndex null, so clear(int, int, int, int), as
    // writeHeader calls it, must run before any argument is added or looked up.
    this.db2com = db2com;
    this.sDataEncoding = sDataEncoding;
    clear ();
  }

  /**
   * Builds an empty outgoing packet with its header values and a fresh argument list, index and
   * SQLCA.
   */
  public  DB2Packet (DB2Com db2com,
			   short sGdsId,
			   short sDssType,
			   int iReqCorrId,
			   String sDataEncoding)
  {

    // clear runs first because it resets several fields that the following lines then set.
    clear ();
    dssList = new Vector();
    ListIndex = new Hashtable();
    iNativeError = 0;
    sErrorMsg = "";
    sXOpenState = "";
    sWarningFlags = "";
    iReasonKey = 0;
    ddmSqlCa = new ddmSqlCaGroup();
    this.db2com = db2com;
    iLogicalLen = 0;
    this.sGdsId = sGdsId;
    this.sDssType = sDssType;
    this.iReqCorrId = iReqCorrId;
    // Six header bytes precede the arguments in readPacket: 2 for the length, 1 for the GDS id, 1
    // for the DSS type and 2 for the correlation id.
    iFullDataSize = 6;
    sEncoding = "Cp037";  //Default
    this.sDataEncoding = sDataEncoding;
    iStatus = 0;
  }

  /**
   * Returns true for the reply messages that writeObjectHeader treats as errors; this list is a
   * subset of the reply messages in isReplyMsg and leaves out, among others, SECCHKRM, ACCRDBRM
   * and OPNQRYRM.
   */
  boolean DB2Error(int iCodePoint)
  {
    boolean isError = false;
    int iTemp=0;

    switch(iCodePoint)
    {
      case 4624: // MGRLVLRM
      case 4632: // MGRDEPRM
      case 4636: // CMDATHRM
      case 4658: // AGNPRMRM
      case 4659: // RSCLMTRM
      case 4677: // PRCCNVRM
      case 4684: // SYNTAXRM
      case 4688: // CMDNSPRM
      case 4689: // PRMNSPRM
      case 4690: // VALNSPRM
      case 4691: // OBJNSPRM
      case 4692: // CMDCHKRM
      case 4703: // TRGNSPRM
      case 8706: // QRYNOPRM
      case 8707: // RDBATHRM
      case 8708: // RDBNACRM
      case 8710: // PKGBNARM
      case 8711: // RDBACCRM
      case 8712: // BGNBNDRM
      case 8713: // PKGBPARM
      case 8714: // DSCINVRM
      case 8718: // DTAMCHRM
      case 8719: // QRYPOPRM
      case 8721: // RDBNFNRM
      case 8722: // OPNQFLRM
      case 8723: // SQLERRRM
      case 8730: // RDBAFLRM
        isError = true;
    }
    return (isError);
  }

  public void addDataArgument(ddmDssHeader cmd)
  {
    int iLen;

    // Only arguments not marked length-inclusive add to the packet size; e.g. a new packet at 6
    // plus a 10-byte argument becomes 16, and readPacket then writes 16 as the total and 16 - 6 =
    // 10 as the first argument's length.
    if (cmd.isLengthInclusive() == false)
    	iFullDataSize += cmd.getLength();// add in the length of data length

    iLen = cmd.getCodePoint();

    // The first argument added after a clear fixes the function id; later ones leave it alone.
    if (iFnID <= 0)
	    iFnID = iLen;

    dssList.addElement(cmd);
    // The stored position is size() after the add, so it is 1-based and getDataArgument subtracts
    // 1.
    ListIndex.put (new Integer(iLen), new Integer(dssList.size()));
  }

  // cache method uses data offsets to lookup the offset into data consumer that is read by the
  // data reader (which calls data consumer to provide partial column to store). localOffset is the
  // end of the previous column in dc1.
  public static void cacheData(DB2ResultSetCache cache, DB2BufferedDataConsumer dc1, UtilByteOrderedDataWriter dw, DB2Columns columns, int currCol, int localOffset) throws UtilException
  {
    // Saves a row that ran out of cached bytes inside column currCol (0-based). The incomplete
    // column's bytes go to the cache as a partial column, and the bytes of the complete columns
    // before localOffset are written back through dw; the cache is then marked as holding a
    // partial row. With columns null nothing is done. Example: consumer position 25 and
    // localOffset 18 give an 18-byte complete part and a 7-byte partial column.
    byte[] partialColumn = null;
    byte[] partialRow = null;

    int offset = 0;

    if(columns != null)
    {

		// DB2Columns is 1-based: get(currCol + 1) is the incomplete column and get(currCol) is the
		// one before it.
		DB2Column column = (DB2Column)columns.get(currCol + 1);

		if(currCol > 0)
		   offset = ((DB2Column)columns.get(currCol)).db2CntOffset;

		// The incomplete column starts where the previous column ended in the row, or at 0 for the
		// first column; computeColumnOffSets relies on this when the row is resumed.
		column.db2DataOffset = offset;

		offset = localOffset;

		int partialLen1 = (dc1.getPosition() - offset);
		// Both slices are taken before clearBuffer empties the consumer below.
		partialRow = dc1.getPartialBuffer(0, offset);
		partialColumn = dc1.getPartialBuffer(offset, partialLen1);
		column.complete = false;

		try
        {
          // partialColumn.length is read first, so a null slice raises an exception that the empty
          // catch ignores.
          if(partialColumn.length > 0)
          {
		    cache.storePartialColumn(partialColumn);
          }
          else if((partialColumn == null) || (partialColumn.length == 0))
          {
            cache.hasPartialRow = true;
          }
        }
        catch(Exception _ex1)
        {
        }
        finally
        {
			// The finally block sets the partial row flag on every path, including when
			// storePartialColumn fails.
			cache.hasPartialRow = true;  //set partial row insert flag on
        }
		dc1.clearBuffer();
		// computeColumnOffSets passes the writer over dc1 itself, so after the clear dc1 holds
		// only the complete columns.
		if(partialRow.length > 0)
   	  	   dw.writeBytes(partialRow, 0, partialRow.length);
	}
  }

  // ============================
  // Check SQL severity code
  //============================
  private void checkSeverityCode()
  {
    // Builds status and message from the SVRCOD, SYNERRCD and SRVDGN arguments of an error reply;
    // the function's code point name and the severity go into the message.
    String func = getCodePointName(getFunctionId());
    String errorMsg = "";

    ddmDssHeader severityHolder = getDataArgument((short) 4425 /* SVRCOD */);
    ddmDssHeader errorCodeHolder = getDataArgument((short) 4426 /* SYNERRCD */);
    ddmDssHeader errorDiagnosticHolder = getDataArgument((short) 4435 /* SRVDGN */);

    try
    {
      if(errorDiagnosticHolder != null)
	  {
	    byte[] errorBytes = (byte[]) errorDiagnosticHolder.getBinaryData();

		// The diagnostic text is always decoded as Cp037, whatever sEncoding or sDataEncoding
		// hold.
		errorMsg = UtilDataConversions.BytesToChars("Cp037", errorBytes);


		if(errorMsg != null)
		{
		  int errorIndex = errorMsg.toUpperCase().indexOf("MESSAGE =");
		  if(errorIndex > -1)
		  {
			 // Skips the 9 characters of "MESSAGE =" plus one more, then drops everything up to
			 // the first colon; e.g. "RC MESSAGE = SQL0204: OBJ" becomes "SQL0204: OBJ" and then "
			 // OBJ".
			 errorMsg = errorMsg.substring(errorIndex + 10);
			 errorIndex = errorMsg.indexOf(":");

			 if(errorIndex >= 0)
			   errorMsg = errorMsg.substring(errorIndex + 1);
		  }
		}
	  }
	}
	catch(java.io.UnsupportedEncodingException _ue)
	{
	}
    // Only an unchained packet sets status and message; a chained one keeps the values it already
    // has.
    if(!isChained())
    {
        if(severityHolder != null)
        {
			// The reason key falls back to the function id unless an earlier step already set it.
			if(iReasonKey == 0)
               iReasonKey = getFunctionId();

            // A severity above 4 becomes error -30020 with SQLSTATE 58009; a severity of 4 or
            // below gives status 0 with SQLSTATE 01539.
            if (severityHolder.getIntValue() > 4)
            {
                  iStatus = -1;
                  iReasonKey = -30020;
                  iNativeError = -30020;
                  sXOpenState = "58009";

            }
            else
            {
               iStatus = 0;
               sXOpenState = "01539";
            }

            if (iStatus < 0)
            {
               // Error text has the form "<function name>?<SYNERRCD or diagnostic>, Severity Code
               // <n>"; e.g. SYNTAXRM with SYNERRCD 14 and severity 8 gives "SYNTAXRM?14, Severity
               // Code 8".
               if (errorCodeHolder != null)
               sErrorMsg = (getCodePointName (getFunctionId())) + "?" + errorCodeHolder.getIntValue() + ", Severity Code " + severityHolder.getIntValue();
               else
               sErrorMsg = (getCodePointName (getFunctionId())) + "?" + errorMsg + ", Severity Code " + severityHolder.getIntValue();
            }
            else
            {
              if (errorCodeHolder != null)
                 sErrorMsg = errorCodeHolder.getIntValue() + ", Severity Code " + severityHolder.getIntValue();
              else
                 sErrorMsg = errorMsg + ", Severity Code " + severityHolder.getIntValue();
            }
        } // end if severityHolder
     }
}
 /**
  * When the packet was not read fully, reads the SQL code at the start of an unparsed SQLCA and
  * returns it; a nonzero code also fills the SQLCA fields through processSqlCa and leaves
  * dataReader after the SQLCA. When readPacketFully is true nothing is read and 0 is returned.
  */
 public int checkSqlCode()
{

	int iSqlCode = 0;

	try
	{
	  if(!readPacketFully)
	  {
	     int returnCode =  dataReader.readInt8();
		 iDataLeftOver--;

		 // The server's byte order applies to this read only; big-endian is restored at the end of
		 // the path that finds no error.
		 if(db2com.isInBigEndian == false)
		   dataReader.setToLittleEndian();

		 // An indicator other than 0xFF means a 4-byte SQL code follows; a code of 0 falls through
		 // and returns 0.
		 if((returnCode & 0xff) != 0xFF)
		 {
		    iSqlCode = dataReader.readInt32();          //read four bytes of sql code returned containing error or zero

            if(iSqlCode != 0)
            {
			  processSqlCa(iSqlCode, 0);
			  return iSqlCode;
			}
    	}
		else
		{
		  // After a 0xFF indicator one more byte is consumed, and iDataLeftOver drops by one more.
		  dataReader.readInt8(); //subtract off the FF byte of sqlcode
	    	iDataLeftOver--;
		}

		if(db2com.isInBigEndian == false)
		   dataReader.setToBigEndian();

	  }
	}
	catch(Exception _ex)
 	{
 	   // Read failures are printed, and the code read so far, normally 0, is returned.
 	   _ex.printStackTrace();
 	}

	return iSqlCode;
}

  /**
   * Resets only the per-packet parse state. The argument list, index, SQLCA, error strings,
   * status, links and readers are kept, and tracing is switched off, so trace(true) has to be
   * called again after any clear.
   */
  void clear()
  {
    // reset the ddm command
    iLogicalLen = -1;
    sGdsId = -1;
    sDssType = -1;
    iFnID = 0;         // reset the function id
    sEncoding = "Cp037";  //reset encoding
    iErrorSize = -1;  //reset error size for -1
    byarrayBuffer = null;
    iRecordStart = 0;
    iNumRecs = 0;
    iRecErrorSystem = 0;
    iRecErrorOffset = 0;
    checkError = false;
    iRecordStride = 0;
    iFullDataSize = 0; //reset data size
    iDataBegin = 0;   //reset data begin
    iErrorOffset = 0;
    iDataLeftOver = 0;
    iFlags = 0;
    isChained = false;
    tracePacket = false;
  }//end clear method

  /**
   * Prepares this object for a received packet with the values from its GDS header; status, native
   * error and message text from an earlier packet are not reset here.
   */
  public void clear(int iLen, int iGdsId, int iDssType, int iBatchId)
  {
    clear ();
    dssList = new Vector();
    ListIndex = new Hashtable();
    iFullDataSize = iLen;
    sGdsId = iGdsId;
    sDssType = iDssType;
    iReqCorrId = iBatchId;
    ddmSqlCa = new ddmSqlCaGroup();
  }

  public void clearFlag(int iFlag)
  {
    // -1 ^ iFlag is the bitwise complement, so only the given bits are cleared: flags 0110 with
    // iFlag 0010 leave 0100.
    iFlags &= (-1 ^ iFlag);
  }

  /**
   * Drops the buffers, readers and argument list and removes the packet from its chain; the object
   * needs clear(int, int, int, int) before it can parse again.
   */
  public void close()
  {
    dataReader = null;
    packetReader = null;
    dc = null;
    dp = null;
    dw = null;
    dssList = null;
    ListIndex = null;
    byarrayBuffer = null;
    unlink();
  }


  /**
   * Reads one row of result or parameter data from the cache, column by column from currCol,
   * copying the raw bytes into a local consumer. For result columns it records each column's start
   * (db2DataOffset) and end (db2CntOffset) within the row. It returns true once the last column is
   * complete; on a short read it calls cacheData to save the partial row and returns false, and
   * either way the collected bytes are appended to dw.
   */
  public static boolean computeColumnOffSets(Object descObject, DB2ResultSetCache cache, UtilByteOrderedDataWriter dw, int totalColumns, int currCol) throws IOException
  {
    boolean success = false;
    int prevPosition = 0;    // consumer position after the previous column

    try
    {
      boolean isColumnDesc = true;
      boolean incomplete = false;

      if(descObject != null)
	   {
          DB2Columns columns = null;
          DB2Column column = null;

          BaseParameter param = null;

          // a row that was partially cached is resumed at currCol
          boolean resumeColumn = false;
          boolean resumedRow = false;

          // A nonzero currCol means this row was cut off earlier, and cacheData already set the
          // resumed column's db2DataOffset.
          if (currCol > 0)
          {
              resumeColumn = true;
              resumedRow = true;
          }

		  // dc1's position counts the bytes consumed in this call, and the offsets below are
		  // computed from it.
		  DB2BufferedDataConsumer dc1 = new DB2BufferedDataConsumer();
		  UtilByteOrderedDataWriter dw1 = new UtilByteOrderedDataWriter(dc1);

		  for(int i = currCol; i < totalColumns; i++)
		  {
            int iColumnType = 0;
            int columnLength = 0;
            byte[] arrayData1 = new byte[1];   //store length encoding byte

            if(descObject instanceof DB2Columns)
            {
                columns = (DB2Columns)descObject;

                column = (DB2Column)columns.get(i + 1);
                columnLength = column.binaryLen;
                iColumnType = ((BaseColumn)column).type;
            }
            else if(descObject instanceof DB2Parameters)
            {
                DB2Parameters parameters = (DB2Parameters)descObject;
                // Parameters are looked up as output (2) first and then as input (1); if neither
                // exists, type and length stay 0.
                param = (BaseParameter)parameters.get(i + 1, 2);  //Out

                if(param == null)
                    param = (BaseParameter)parameters.get(i + 1, 1);  //In

                if(param != null)
                {
                    iColumnType = param.sqlType;
                    columnLength = param.precision;
                }
                isColumnDesc = false;
            }

            try
            {
              // The first byte is the null indicator for nullable columns, or else the first data
              // or length byte; read exceptions are ignored.
              if(cache.readBytes(arrayData1, 0, 1) == 1)
                dw1.writeBytes(arrayData1, 0, 1);  //log 1 byte to consumer
              else
                incomplete = true;

              if(incomplete)
              {
                cacheData(cache, dc1, dw1, columns, i, prevPosition);
                success = false;
                break;
              }
            }
            catch(Exception _ex)
            {
            }

            byte[] arrayData2 = new byte[0];  //store column data
            int dataLength = 0;
            boolean isNull = false;
            boolean nullableColumn = true;

            // A 0xFF first byte means NULL only for nullable result columns; parameters are always
            // treated as nullable.
            if(isColumnDesc)
            {
              if(((BaseColumn)column).isNullable == 0)
                nullableColumn = false;
              else if((arrayData1[0] & 0xff) == 255)
                isNull = true;
            }
            else
            {
              nullableColumn = true;
              if((arrayData1[0] & 0xff) == 255)
                isNull = true;
            }

            if(!isNull)
            {
              // without a null indicator the first byte already belongs to the data
              boolean firstByteIsData = false;

              // Fixed-length types take their size from the description; DECIMAL and NUMERIC are
              // packed, e.g. a length of 7 gives 7 / 2 + 1 = 4 bytes.
              if(iColumnType != Types.VARCHAR && iColumnType != Types.LONGVARCHAR
                 && iColumnType != Types.VARBINARY && iColumnType != Types.LONGVARBINARY)
              {
                if(iColumnType != Types.DECIMAL && iColumnType != Types.NUMERIC)
                  dataLength = columnLength;
                else
                  dataLength = columnLength / 2 + 1;  //packed decimal

                // Without a null indicator the byte already read is the first data byte, so one
                // byte less remains.
                if(!nullableColumn)
                  firstByteIsData = true;
              }
              else
              {
                // Variable-length types carry a 2-byte big-endian length, e.g. 0x01 0x2C gives
                // 300.
                byte[] lengthBytes = new byte[2];  //2 bytes for length field

                // Bytes are logged even when fewer than 2 arrive, so the partial column that
                // cacheData keeps includes them.
                if(nullableColumn)
                {
                  int bytesReadArr = cache.readBytes(lengthBytes, 0, 2);

                  if(bytesReadArr > 0)
                  {
                    if(bytesReadArr == 2)
                      dw1.writeBytes(lengthBytes, 0, 2);  //log 2 byte length field of consumer
                    else
                      dw1.writeBytes(lengthBytes, 0, 1);  //log 1 byte length field of consumer
                  }

                  if(bytesReadArr == 2)
                    dataLength = (((lengthBytes[0] & 0xff) << 8) + (lengthBytes[1] & 0xff));
                  else
                    incomplete = true;
                }
                else
                {
                  // For a non-nullable column the byte already read is the high length byte, so
                  // only the low byte is read here.
                  lengthBytes[0] = arrayData1[0];  //first byte was already read
                  int bytesReadArr = cache.readBytes(lengthBytes, 1, 1);

                  if(bytesReadArr > 0)
                    dw1.writeBytes(lengthBytes, 1, 1);

                  if(bytesReadArr == 1)
                    dataLength = (((lengthBytes[0] & 0xff) << 8) + (lengthBytes[1] & 0xff));
                  else
                    incomplete = true;
                }
              }

              if(incomplete)
              {
                cacheData(cache, dc1, dw1, columns, i, prevPosition);
                success = false;
                break;
              }

              try
              {
                // A negative length prints the exception and leaves the empty array from above.
                arrayData2 = new byte[dataLength];
              }
              catch(NegativeArraySizeException ne)
              {
                ne.printStackTrace();
              }

              // Whatever was read is logged even on a short read, so cacheData can keep the
              // partial data.
              if(firstByteIsData)
              {
                int remaining = dataLength - 1;

                if(remaining > 0)
                {
                  int bytesReadArr = cache.readBytes(arrayData2, 0, remaining);

                  if(bytesReadArr < remaining)
                    incomplete = true;

                  dw1.writeBytes(arrayData2, 0, bytesReadArr);
                }
              }
              else
              {
                int bytesReadArr = cache.readBytes(arrayData2, 0, dataLength);

                if(bytesReadArr < dataLength)
                  incomplete = true;

                dw1.writeBytes(arrayData2, 0, bytesReadArr);
              }

              if(incomplete)
              {
                cacheData(cache, dc1, dw1, columns, i, prevPosition);
                success = false;
                break;
              }
            }

            // A fresh column starts at the previous column's end. E.g. a 4-byte non-nullable
            // INTEGER at position 0 ends at 4; a following nullable VARCHAR with indicator, 2-byte
            // length and 3 data bytes then starts at 4 and ends at 10.
            if(isColumnDesc)
            {
              boolean offsetSet = false;

              if(!resumeColumn)
              {
                int offset = 0;

                if(i > 0)
                {
                  DB2Column prevColumn = (DB2Column)columns.get(i);
                  offset = prevColumn.db2CntOffset;
                }

                column.db2DataOffset = offset; //set relative data offset
                column.complete = true;
              }
              else
              {
                // For the first column of a resumed row, the end is its saved start plus the bytes
                // read now.
                column.complete = true;

                if(isNull && nullableColumn)
                  column.db2CntOffset = column.db2DataOffset + dc1.getPosition();
                else if(isNull)
                  column.db2CntOffset = column.db2DataOffset + dc1.getPosition() - 1;
                else
                  column.db2CntOffset = column.db2DataOffset + dc1.getPosition();

                resumeColumn = false;
                offsetSet = true;
              }

              if(resumedRow && !offsetSet)
              {
                // For later columns of a resumed row, the previous column's end is absolute in the
                // row while dc1 counts only this call; e.g. previous end 30, prevPosition 6 and
                // position 10 give 30 - 6 + 10 = 34.
                int relativeOffset = column.db2DataOffset - prevPosition;

                if(isNull && nullableColumn)
                  column.db2CntOffset = relativeOffset + dc1.getPosition();
                else if(isNull)
                  column.db2CntOffset = relativeOffset + dc1.getPosition() - 1;
                else
                  column.db2CntOffset = relativeOffset + dc1.getPosition();
              }
              else if(!resumedRow)
              {
                if(isNull && nullableColumn)
                  column.db2CntOffset = dc1.getPosition();
                else if(isNull)
                  column.db2CntOffset = dc1.getPosition() - 1;
                else
                  column.db2CntOffset = dc1.getPosition();
              }
            }
            else if(param != null)
            {
              // Parameters only record where their bytes start among the bytes read in this call.
              param.dataOffset = prevPosition;
            }

            // Marks the end of the last complete column, which cacheData uses to split off an
            // incomplete one.
            prevPosition = dc1.getPosition();

            // Success needs the last column to finish; breaking out early leaves it false.
            if(i >= (totalColumns - 1))
              success = true;
		  }// end for

		    // After a break, cacheData has already cleared dc1 and rewritten the complete columns
		    // into it, so only those reach dw.
		    dw.writeBytes(dc1.getBuffer());
		    return success;

	   } //end if descObject
    }
    catch(UtilException ue)
    {
	  success = false;
    }
    // Reached with false when descObject is null or a UtilException ended the loop.
    return success; //return value indicating success

  }

  /**
   * Copies into byarrayBuffer, which must already be allocated and long enough; System.arraycopy
   * throws otherwise.
   */
  public void copyData(int iFromStart, byte[] arrayData, int iToOffset, int iLen)
  {
    System.arraycopy(arrayData, iFromStart, byarrayBuffer, iToOffset, iLen);
  }

  // copy method with diff arguments
  public static void copyData(int iFromStart, byte[] arrayData, byte[] byarrayTo, int iToOffset, int iLen)
  {
    // Same copy into a caller-supplied array, with the same bounds rules.
    System.arraycopy(arrayData, iFromStart, byarrayTo, iToOffset, iLen);
  }

  public int getClientHandle()
  {
    return iReqCorrId;
  }

  public static String getCodePointName(int iCodePoint)
  {
    // Gives the DDM name of a code point for trace output and error text; any value not listed
    // yields the text "NO ERROR".
    String sCodePointName = null;

    switch (iCodePoint)
    {
      case 12:
      sCodePointName = "CODPNT";
      break;
      case 16:
      sCodePointName = "FDODSC";
      break;
      case 47:
      sCodePointName = "TYPDEFNAM";
      break;
      case 53:
      sCodePointName = "TYPDEFOVR";
      break;
      case 4161:
      sCodePointName = "EXCSAT";
      break;
      case 4205:
      sCodePointName = "ACCSEC";
      break;
      case 4206:
      sCodePointName = "SECCHK";
      break;
      case 4208:
      sCodePointName = "CNNTKN";
      break;
      case 4383:
      sCodePointName = "RSCTYP";
      break;
      case 4391:
      sCodePointName = "RSNCOD";
      break;
      case 4397:
      sCodePointName = "RSCNAM";
      break;
      case 4398:
      sCodePointName = "PRDID";
      break;
      case 4415:
      sCodePointName = "PRCCNVCD";
      break;
      case 4420:
      sCodePointName = "VRSNAM";
      break;
      case 4423:
      sCodePointName = "SRVCLSNM";
      break;
      case 4425:
      sCodePointName = "SVRCOD";
      break;
      case 4426:
      sCodePointName = "SYNERRCD";
      break;
      case 4435:
      sCodePointName = "SRVDGN";
      break;
      case 4442:
      sCodePointName = "SRVRLSLV";
      break;
      case 4444:
      sCodePointName = "DTALCKST";
      break;
      case 4446:
      sCodePointName = "EXTNAM";
      break;
      case 4461:
      sCodePointName = "SRVNAM";
      break;
      case 4484:
      sCodePointName = "LOGNAME";
      break;
      case 4485:
      sCodePointName = "LOGTSTMP";
      break;
      case 4486:
      sCodePointName = "FORGET";
      break;
      case 4487:
      sCodePointName = "SYNCTYPE";
      break;
      case 4502:
      sCodePointName = "SECMGRNM";
      break;
      case 4506:
      sCodePointName = "PKGDFTCC";
      break;
      case 4507:
      sCodePointName = "DEPERRCD";
      break;
      case 4508:
      sCodePointName = "CCSIDSBC";
      break;
      case 4509:
      sCodePointName = "CCSIDDBC";
      break;
      case 4510:
      sCodePointName = "CCSIDMBC";
      break;
      case 4511:
      sCodePointName = "RLSCONV";
      break;
      case 4512:
      sCodePointName = "USRID";
      break;
      case 4513:
      sCodePointName = "PASSWORD";
      break;
      case 4514:
      sCodePointName = "SECMEC";
      break;
      case 4516:
      sCodePointName = "SECCHKCD";
      break;
      case 4522:
      sCodePointName = "UOWID";
      break;
      case 4524:
      sCodePointName = "UOWSTATE";
      break;
      case 4532:
      sCodePointName = "PSSWRD";
      break;
      case 4572:
      sCodePointName = "SECTKN";
      break;
      case 4573:
      sCodePointName = "TCPHOST";
      break;
      case 4584:
      sCodePointName = "IPADDR";
      break;
      case 4585:
      sCodePointName = "SNAADDR";
      break;
      case 4586:
      sCodePointName = "RSYNCTYP";
      break;
      case 4624:
      sCodePointName = "MGRLVLRM";
      break;
      case 4632:
      sCodePointName = "MGRDEPRM";
      break;
      case 4633:
      sCodePointName = "SECCHKRM";
      break;
      case 4636:
      sCodePointName = "CMDATHRM";
      break;
      case 4658:
      sCodePointName = "AGNPRMRM";
      break;
      case 4659:
      sCodePointName = "RSCLMTRM";
      break;
      case 4677:
      sCodePointName = "PRCCNVRM";
      break;
      case 4684:
      sCodePointName = "SYNTAXRM";
      break;
      case 4688:
      sCodePointName = "CMDNSPRM";
      break;
      case 4689:
      sCodePointName = "PRMNSPRM";
      break;
      case 4690:
      sCodePointName = "VALNSPRM";
      break;
      case 4691:
      sCodePointName = "OBJNSPRM";
      break;
      case 4692:
      sCodePointName = "CMDCHKRM";
      break;
      case 4703:
      sCodePointName = "TRGNSPRM";
      break;
      case 4717:
      sCodePointName = "SYNCRRD";
      break;
      case 5123:
      sCodePointName = "AGENT";
      break;
      case 5124:
      sCodePointName = "MGRLVLLS";
      break;
      case 5184:
      sCodePointName = "SECMGR";
      break;
      case 5187:
      sCodePointName = "EXCSATRD";
      break;
      case 5188:
      sCodePointName = "CMNAPPC";
      break;
      case 5236:
      sCodePointName = "CMNTCPIP";
      break;
      case 5242:
      sCodePointName = "FDODTA";
      break;
      case 5292:
      sCodePointName = "ACCSECRD";
      break;
      case 5312:
      sCodePointName = "SYNCPTMGR";
      break;
      case 5313:
      sCodePointName = "RSYNCMGR";
      break;
      case 5324:
      sCodePointName = "CCSIDMGR";
      break;
      case 8193:
      sCodePointName = "ACCRDB";
      break;
      case 8194:
      sCodePointName = "BGNBND";
      break;
      case 8196:
      sCodePointName = "BNDSQLSTT";
      break;
      case 8197:
      sCodePointName = "CLSQRY";
      break;
      case 8198:
      sCodePointName = "CNTQRY";
      break;
      case 8199:
      sCodePointName = "DRPPKG";
      break;
      case 8200:
      sCodePointName = "DSCSQLSTT";
      break;
      case 8201:
      sCodePointName = "ENDBND";
      break;
      case 8202:
      sCodePointName = "EXCSQLIMM";
      break;
      case 8203:
      sCodePointName = "EXCSQLSTT";
      break;
      case 8204:
      sCodePointName = "OPNQRY";
      break;
      case 8205:
      sCodePointName = "PRPSQLSTT";
      break;
      case 8206:
      sCodePointName = "RDBCMM";
      break;
      case 8207:
      sCodePointName = "RDBRLLBCK";
      break;
      case 8208:
      sCodePointName = "REBIND";
      break;
      case 8210:
      sCodePointName = "DSCRDBTBL";
      break;
      case 8449:
      sCodePointName = "DSCERRCD";
      break;
      case 8450:
      sCodePointName = "QRYPRCTYP";
      break;
      case 8451:
      sCodePointName = "RDBINTTKN";
      break;
      case 8452:
      sCodePointName = "PRDDTA";
      break;
      case 8453:
      sCodePointName = "RDBCMTOK";
      break;
      case 8454:
      sCodePointName = "DECPRC";
      break;
      case 8458:
      sCodePointName = "PKGNAM";
      break;
      case 8463:
      sCodePointName = "RDBACCCL";
      break;
      case 8464:
      sCodePointName = "RDBNAM";
      break;
      case 8465:
      sCodePointName = "OUTEXP";
      break;
      case 8466:
      sCodePointName = "PKGNAMCT";
      break;
      case 8467:
      sCodePointName = "PKGNAMCSN";
      break;
      case 8468:
      sCodePointName = "QRYBLKSZ";
      break;
      case 8469:
      sCodePointName = "UOWDSP";
      break;
      case 8470:
      sCodePointName = "RTNSQLDA";
      break;
      case 8471:
      sCodePointName = "SQLSTTNBR";
      break;
      case 8472:
      sCodePointName = "FDODSCOFF";
      break;
      case 8474:
      sCodePointName = "RDBALWUPD";
      break;
      case 8475:
      sCodePointName = "BNDCHKEXS";
      break;
      case 8476:
      sCodePointName = "PKGRPLOPT";
      break;
      case 8477:
      sCodePointName = "BNDCRTCTL";
      break;
      case 8478:
      sCodePointName = "PKGATHOPT";
      break;
      case 8479:
      sCodePointName = "SQLCSRHLD";
      break;
      case 8480:
      sCodePointName = "STTSTRDEL";
      break;
      case 8481:
      sCodePointName = "STTDECDEL";
      break;
      case 8482:
      sCodePointName = "STTDATFMT";
      break;
      case 8483:
      sCodePointName = "STTTIMFMT";
      break;
      case 8484:
      sCodePointName = "PKGISOLVL";
      break;
      case 8485:
      sCodePointName = "PKGDFTCST";
      break;
      case 8487:
      sCodePointName = "MAXSCTNBR";
      break;
      case 8488:
      sCodePointName = "DFTRDBCOL";
      break;
      case 8489:
      sCodePointName = "RDBRLSOPT";
      break;
      case 8490:
      sCodePointName = "FDOTRPOFF";
      break;
      case 8491:
      sCodePointName = "FDOPRMOFF";
      break;
      case 8493:
      sCodePointName = "PKGRPLVRS";
      break;
      case 8496:
      sCodePointName = "BNDEXPOPT";
      break;
      case 8497:
      sCodePointName = "PKGOWNID";
      break;
      case 8498:
      sCodePointName = "QRYBLKCTL";
      break;
      case 8501:
      sCodePointName = "CRRTKN";
      break;
      case 8504:
      sCodePointName = "PRCNAM";
      break;
      case 8505:
      sCodePointName = "PKGSNLST";
      break;
      case 8506:
      sCodePointName = "NBRROW";
      break;
      case 8508:
      sCodePointName = "QRYRELSCR";
      break;
      case 8509:
      sCodePointName = "QRYROWNBR";
      break;
      case 8510:
      sCodePointName = "QRYRFRTBL";
      break;
      case 8512:
      sCodePointName = "MAXRSLCNT";
      break;
      case 8514:
      sCodePointName = "RSLSETFLG";
      break;
      case 8519:
      sCodePointName = "OUTOVROPT";
      break;
      case 8705:
      sCodePointName = "ACCRDBRM";
      break;
      case 8706:
      sCodePointName = "QRYNOPRM";
      break;
      case 8707:
      sCodePointName = "RDBATHRM";
      break;
      case 8708:
      sCodePointName = "RDBNACRM";
      break;
      case 8709:
      sCodePointName = "OPNQRYRM";
      break;
      case 8710:
      sCodePointName = "PKGBNARM";
      break;
      case 8711:
      sCodePointName = "RDBACCRM";
      break;
      case 8712:
      sCodePointName = "BGNBNDRM";
      break;
      case 8713:
      sCodePointName = "PKGBPARM";
      break;
      case 8714:
      sCodePointName = "DSCINVRM";
      break;
      case 8715:
      sCodePointName = "ENDQRYRM";
      break;
      case 8716:
      sCodePointName = "ENDUOWRM";
      break;
      case 8717:
      sCodePointName = "ABNUOWRM";
      break;
      case 8718:
      sCodePointName = "DTAMCHRM";
      break;
      case 8719:
      sCodePointName = "QRYPOPRM";
      break;
      case 8721:
      sCodePointName = "RDBNFNRM";
      break;
      case 8722:
      sCodePointName = "OPNQFLRM";
      break;
      case 8723:
      sCodePointName = "SQLERRRM";
      break;
      case 8728:
      sCodePointName = "RDBUPDRM";
      break;
      case 8729:
      sCodePointName = "RSLSETRM";
      break;
      case 8730:
      sCodePointName = "RDBAFLRM";
      break;
      case 9223:
      sCodePointName = "SQLAM";
      break;
      case 9224:
      sCodePointName = "SQLCARD";
      break;
      case 9227:
      sCodePointName = "SQLCINRD";
      break;
      case 9230:
      sCodePointName = "SQLRSLRD";
      break;
      case 9231:
      sCodePointName = "RDB";
      break;
      case 9232:
      sCodePointName = "FRCFIXROW";
      break;
      case 9233:
      sCodePointName = "SQLDARD";
      break;
      case 9234:
      sCodePointName = "SQLDTA";
      break;
      case 9235:
      sCodePointName = "SQLDTARD";
      break;
      case 9236:
      sCodePointName = "SQLSTT";
      break;
      case 9239:
      sCodePointName = "LMTBLKPRC";
      break;
      case 9241:
      sCodePointName = "SQLSTTVRB";
      break;
      case 9242:
      sCodePointName = "QRYDSC";
      break;
      case 9243:
      sCodePointName = "QRYDTA";
      break;
      case 9254:
      sCodePointName = "STRDELAP";
      break;
      case 9276:
      sCodePointName = "DECDELPRD";
      break;
      case 9278:
      sCodePointName = "SQLOBJNAM";
      break;
      case 9294:
      sCodePointName = "SRVLST";
      break;
      default:
        sCodePointName = "NO ERROR";
   }

   return sCodePointName;
  }



// ============================
// Get Commandlist from DSS
//============================

  public Vector getCommandList()
  {
    return dssList;
  }

  /**
   * Returns the argument with the given code point, the most recently added one if it occurs
   * twice, or null when it is absent.
   */
  public ddmDssHeader getDataArgument(short iCodePoint)
  {
    Object entry = ListIndex.get(new Integer(iCodePoint));

    if (entry != null)
    {
      int iPointer;

      iPointer = ((Integer)entry).intValue();
      return (ddmDssHeader) dssList.elementAt(iPointer - 1);
    }

    return null;
  }

  public UtilByteOrderedDataReader getDataReader()
  {
	return dataReader;
  }

  public String getErrorMsg()
  {
    return(sErrorMsg);
  }

  /**
   * The code point is narrowed to a short; every value listed in getCodePointName fits.
   */
  public short getFunctionId()
  {
    return (short) iFnID;
  }

  public short getGdsType()
  {
    return (short) (sGdsId);
  }

  public DB2Packet getLinkedPacket()
  {
	return packetNext;
  }

  public int getNativeCode()
  {
    return (iNativeError);
  }

  /**
   * Asks DB2Com for the reply that follows this packet, using the given read mode, and links it in
   * as the next packet.
   */
  public DB2Packet getNextPacket(boolean readPacketFully) throws IOException
  {
	if(this.readPacketFully != readPacketFully)
	{
       packetNext = db2com.getNextPacket(this, readPacketFully);
	}
	else
	   packetNext = db2com.getNextPacket(this, this.readPacketFully);

    link(packetNext);

    return packetNext;
  }

  public short getObjectId()
  {
    return (short) (sDssType);
  }

  public int getPacketLength()
  {
    // get the full length of the packet
    // include the DSS headers
    return (iFullDataSize);
  }

  public DB2Packet getPrevPacket()
  {
    return packetPrev;
  }

  /**
   * Decodes the QRYDSC argument into the column descriptions, passing typeSQLDA on as setDesc's
   * column count; dataReader is replaced by a reader over the descriptor, and errors from setDesc
   * are ignored.
   */
  public void getQueryDesc(int typeSQLDA, DB2Columns columns) throws IOException
  {
    byte[] arrayData = (getDataArgument((short) 9242 /* QRYDSC */)).getBinaryData();

    try
    {
      if(arrayData != null)
      {
        dataReader = new UtilByteOrderedDataReader(new DB2BufferedDataProvider(arrayData));
        setDesc(dataReader, columns, typeSQLDA);
      }
    }
    catch(Exception e1)
    {
    }
  }

  public int getReasonKey()
  {
    return (iReasonKey);
  }

  public int getRecordErrorSystem()
  {
    return (iRecErrorSystem);
  }

  public ddmSqlCaGroup getSqlCa()
  {
    return (ddmSqlCa);
  }

  public int getStatus()
  {
    return (iStatus);
  }

  /**
   * Returns a copy of the SQLSTATE string.
   */
  public String getXOpenState()
  {
    return new String (sXOpenState);
  }

  public void hexdump()
  {
    if (byarrayBuffer != null)
       hexdump(byarrayBuffer, 0, byarrayBuffer.length);
  }


  /**
   * Prints the bytes from iSart up to, but not including, iEnd as two-digit hex. A line break
   * follows each index divisible by 10 (iLen - 6), so from index 0 the first line holds 11 bytes
   * and later lines hold 10.
   */
  public static void hexdump(byte[] byarrTemp, int iSart, int iEnd)
  {
  int iLen = 0x10;
  for (int iLoop = iSart; iLoop < iEnd; iLoop++) {
	 byte byData = byarrTemp[iLoop];
	 // The shift sign-extends negative bytes and the mask keeps only the high nibble, e.g.
	 // (byte)0xC1 prints as "c1".
	 char[] cChar = {hexDigit[(byData >> 4) & 0x0F], hexDigit[byData & 0x0F]};
	 System.out.print(new String(cChar) + " ");
	 if ((iLoop > 0) && ((iLoop % (iLen - 6)) == 0))
		   System.out.println();
  }
  System.out.flush();
  }


  /**
   * Returns a new array iIncrease bytes longer, with the old contents at the front and zeros
   * after; a null input comes back as null, so callers must use the returned array.
   */
  public static byte[] increaseDataBuffer(byte[] byarrayBuffer, int iIncrease) {
  if (byarrayBuffer != null) {

	 byte[] byarrayNew = new byte[byarrayBuffer.length + iIncrease];
	 System.arraycopy(byarrayBuffer,0,byarrayNew,0,byarrayBuffer.length);
	 byarrayBuffer = null;
	 byarrayBuffer =  new byte[byarrayNew.length];
	 System.arraycopy(byarrayNew,0,byarrayBuffer,0,byarrayNew.length);
  }
  return byarrayBuffer;
  }

  public boolean isChained()
  {
     // Bit 0x40 of the DSS type marks the packet as chained.
     if((sDssType & 0x40) != 0)
       return true;

    return false;
  }


// ============================
// check for error code point
//============================

  public boolean isReplyMsg(int iCodePoint)
  {
    // True only when the code point is a known reply message and equals the packet's function id.
    boolean isReply = false;
    int iTemp = 0;

    switch (iCodePoint)
    {
       // Reply message code points
       case 4624: // MGRLVLRM
       case 4632: // MGRDEPRM
       case 4633: // SECCHKRM
       case 4636: // CMDATHRM
       case 4658: // AGNPRMRM
       case 4659: // RSCLMTRM
       case 4677: // PRCCNVRM
       case 4684: // SYNTAXRM
       case 4688: // CMDNSPRM
       case 4689: // PRMNSPRM
       case 4690: // VALNSPRM
       case 4691: // OBJNSPRM
       case 4692: // CMDCHKRM
       case 4703: // TRGNSPRM
       case 5187: // EXCSATRD
       case 8705: // ACCRDBRM
       case 8706: // QRYNOPRM
       case 8707: // RDBATHRM
       case 8708: // RDBNACRM
       case 8709: // OPNQRYRM
       case 8710: // PKGBNARM
       case 8711: // RDBACCRM
       case 8712: // BGNBNDRM
       case 8713: // PKGBPARM
       case 8714: // DSCINVRM
       case 8715: // ENDQRYRM
       case 8716: // ENDUOWRM
       case 8717: // ABNUOWRM
       case 8718: // DTAMCHRM
       case 8719: // QRYPOPRM
       case 8721: // RDBNFNRM
       case 8722: // OPNQFLRM
       case 8723: // SQLERRRM
       case 8729: // RSLSETRM
       case 8730: // RDBAFLRM
        isReply = true;
    }

    if (isReply)
        return (getFunctionId() == iCodePoint);
    else
        return false;
  }

  /**
   * True only when the code point is a known reply object and equals the packet's function id.
   */
  public boolean isReplyObj(int iCodePoint)
  {
    boolean isReply = false;
    int iTemp = 0;

    switch (iCodePoint)
    {
       // Object Code  Points
       case 16:   // FDODSC
       case 47:   // TYPDEFNAM
       case 53:   // TYPDEFOVR
       case 5187: // EXCSATRD
       case 5242: // FDODTA
       case 5292: // ACCSECRD
       case 8728: // RDBUPDRM
       case 9224: // SQLCARD
       case 9227: // SQLCINRD
       case 9230: // SQLRSLRD
       case 9233: // SQLDARD
       case 9234: // SQLDTA
       case 9235: // SQLDTARD
       case 9236: // SQLSTT
       case 9241: // SQLSTTVRB
       case 9242: // QRYDSC
       case 9243: // QRYDTA
      isReply = true;
    }

    if (isReply)
    {
       return (getFunctionId() == iCodePoint);
    }
    else
    {
       return false;
    }
  }

  public boolean isTracing()
  {
      return tracePacket;
  }

  /**
   * Sets only this packet's next link and the new packet's previous link; a packet that was after
   * this one keeps its own previous link.
   */
  public void link(DB2Packet packetNext)
  {
    this.packetNext = packetNext;
    if(this.packetNext != null)
	{
      this.packetNext.packetPrev = this;
	}

  }


  /**
   * Records a nonzero SQL code: negative codes give status -1 and positive ones other than 100
   * give 1. The SQLCA parsed from dataReader then supplies the SQLSTATE, procedure and message.
   */
  private void processSqlCa(int iSqlCode, int reserved)
  {

    if(iSqlCode < 0)
    {
      iStatus = -1;
    }
    else if(iSqlCode > 0 && iSqlCode != 100)
    {
      iStatus = 1;
    }

    iNativeError = iSqlCode;

    iReasonKey = iNativeError;
    ddmSqlCa = processSqlCa(db2com, dataReader, iSqlCode, false);

    if(ddmSqlCa != null)
    {
        sXOpenState = ddmSqlCa.getSqlState();
        sErrproc = ddmSqlCa.getSqlErrProc();
        sErrorMsg = ddmSqlCa.getSqlErrorMessage();

    }
  }//end process

  /**
   * Parses an SQLCA body from dataReader: the SQL code (read here only when reserved is true), a
   * 5-byte SQLSTATE, an 8-byte procedure and an indicator byte. Unless the indicator is 0xFF, an
   * extended group follows with an 18-byte database name, the error and warning sets and two
   * length-prefixed token fields. Strings use the connection's data encoding; any exception is
   * printed, and the fields parsed so far are returned.
   */
  public static ddmSqlCaGroup processSqlCa(DB2Com db2com, UtilByteOrderedDataReader dataReader, int iSqlCode, boolean reserved)
  {
      int returnCode=0;
      boolean inBigEndian = db2com.isInBigEndian;
      String dataEnc = db2com.getDataEncoding();

      try
      {

        // Integers are read little-endian for servers that are not big-endian, until the switch
        // before the token fields.
        if(inBigEndian == false)
           dataReader.setToLittleEndian();

        if(reserved == true)
        {
          returnCode = dataReader.readInt32();          //read four bytes of sql code returned containing error or zero
        }
        else
        {
          returnCode = iSqlCode;
        }

      }
      catch(Exception ex)
      {
      	 ex.printStackTrace();
      }

      ddmSqlCaGroup ddmSqlCa = new ddmSqlCaGroup();

      try
      {
        ddmSqlCa.setSqlCode(returnCode);

        byte[] stateArr = new byte[5];

        dataReader.readBytes(stateArr,0,5);  //Read 5 bytes of sql state
        ddmSqlCa.setSqlState(new String(stateArr, dataEnc));

        byte[] procArr = new byte[8];

        dataReader.readBytes(procArr,0,8);  //Read 8 bytes of error proc
        ddmSqlCa.setSqlErrProc(new String(procArr, dataEnc));

        // The indicator comes after the SQLSTATE and procedure; 0xFF means no extended group.
        byte arrayData = dataReader.readInt8();       //next byte  =255 means no group present
        byte                   byteArr;

        if((arrayData & 0xFF) != 0xFF)
        {
          ddmSqlCaXGroup ddmSqlCaX = new ddmSqlCaXGroup();

          byte[] rdbNameArr = new byte[18];

          dataReader.readBytes(rdbNameArr,0,18);  //Read 18 bytes of RDB name
          ddmSqlCaX.setRdbName(new String(rdbNameArr, dataEnc));

          for (int i = 0; i < ddmSqlCaXGroup.ERR_SET_SIZE; i++)
          {
            // Error entries are stored under 1-based indexes.
            ddmSqlCaX.setErr(i + 1, dataReader.readInt32());
          }

          for (int i = 0; i < ddmSqlCaXGroup.WARN_SET_SIZE; i++)
          {
            byte[] warnArr = new byte[1];

            warnArr[0] = dataReader.readInt8();
            ddmSqlCaX.setWarn(i + 1, new String(warnArr,dataEnc));
          }

			int count=0;

			if(inBigEndian == false)
			   dataReader.setToBigEndian(); //for checking length of sqlerrmc

          // Two token fields follow, each a 2-byte big-endian length and that many bytes; a length
          // of 0 or below reads nothing more.
          for (int i = 0; i < 2; i++)
          {
            short sqlDbLen = dataReader.readInt16();      //get len of containing bytes

			if(sqlDbLen > 0)
			{
	            DB2BufferedDataConsumer db2dc = new DB2BufferedDataConsumer();
	            UtilByteOrderedDataWriter db2dw = new UtilByteOrderedDataWriter(db2dc);

	            byte[] sqlDbName = new byte[sqlDbLen];

	            dataReader.readBytes(sqlDbName,0,sqlDbLen);  //May be blank field

	            StringBuffer finalMsg = new StringBuffer();
	            byte[] partialMsg = null;

				// 0xFF bytes split the tokens, and each token is decoded and followed by "?"; e.g.
				// bytes A, B, 0xFF, C give "AB?C".
				for(int m = 0; m < sqlDbLen; m++)
				{
				  byteArr = sqlDbName[m];

				  int tempEncode = byteArr & 255;

				  if(tempEncode != 0xFF)  //0xFF separates the message tokens
				  {
					db2dw.writeInt8(byteArr); //write to consumer
                    // The last token is appended on the last byte, because no 0xFF follows it.
                    if(m == (sqlDbLen - 1))  //write out to sqlerrmc on last pass of loop
                    {
                       partialMsg = db2dc.getBuffer();

                       if(partialMsg != null)
                       {
                          finalMsg.append(new String(partialMsg, dataEnc));
                       }

                    }//end if

				  }
				  else
				  {
                     partialMsg = db2dc.getBuffer();
                     if(partialMsg != null)
                     {
                          String tempFinal = new String(partialMsg, dataEnc);

                          finalMsg.append(tempFinal + "?");
                    }
					// The consumer is emptied so the next token starts fresh.
					db2dc.clearBuffer();

				  }
				}
                 ddmSqlCa.setSqlErrMc(finalMsg.toString());
				 count+=1;
            }

		  }

		  // The extended group is attached only when every read before this succeeded.
		  ddmSqlCa.setXGroup(ddmSqlCaX);

        }

      }
      catch(Exception _ex)
      {
        _ex.printStackTrace();
	  }

        return ddmSqlCa;
    }

    /**
     * Only a full SQLDA triggers SQLCA parsing, with SQL code 0.
     */
    private void processSqlDa(int reserved, boolean isFullSqlDa)throws IOException
    {
        if(isFullSqlDa)
            processSqlCa(0, reserved);
    }

  public boolean readFully()
  {
	return readPacketFully;
  }//end readFully

  /**
   * Serializes the packet: a 2-byte total length, the GDS id, the DSS type and the correlation id,
   * then for each argument its length field where one applies, its 2-byte code point and its
   * payload. If the writer fails, the message is printed and null is returned.
   */
  public byte[] readPacket() throws IOException
  {
    int len = getPacketLength();
    byte[] buff;
    buff = null;

    DB2BufferedDataConsumer db2dc = new DB2BufferedDataConsumer();
    dw = new UtilByteOrderedDataWriter(db2dc);

    try
    {
        // write data length
        dw.writeInt16(len);

        // write gds id
        dw.writeInt8(getGdsType());

        // write object id
        dw.writeInt8(getObjectId());
        // write correlation id
        dw.writeInt16(getClientHandle());

        for (int i=0; i < dssList.size(); i++) {
            ddmDssHeader cmd = (ddmDssHeader)(dssList.elementAt(i));
            // write the commmand list into the buffer to send
            int l = cmd.getLength();
            int c = cmd.getCodePoint();

            if (cmd.isLengthInclusive() == false)
            {
            	// The first non-inclusive argument gets the total length minus the 6 header bytes
            	// instead of its own length.
            	if(i == 0)
                    // replace the total packet size with the
                    dw.writeInt16(len - 6);
          		else
                    dw.writeInt16(l); // length of header+data
            }
            else
            {
                // Length-inclusive arguments write no length field, except CCSIDSBC, CCSIDDBC and
                // CCSIDMBC.
                if ( c == 4508 /* CCSIDSBC */ || c == 4509 /* CCSIDDBC */ || c == 4510 /* CCSIDMBC */)
                dw.writeInt16(l); // length of the header
            }

            dw.writeInt16(c);  /* write code point */

            // Binary data is written as is; otherwise the integer value is written, and values of
            // 0 or below are left out.
            byte[] byarr = cmd.getBinaryData();

            if (byarr != null)
            {
                if (byarr != null)
                   dw.writeBytes(byarr);

            }
            else
            {
                int iValue = cmd.getIntValue();

                if(iValue > 0)
                {
                    // Lengths strictly between DSSLEN and LONGDSSLEN get a 1-byte value; all
                    // others get 2 bytes.
                    if((l > ddmDssHeader.DSSLEN) && (l < ddmDssHeader.LONGDSSLEN))
                    {
                        dw.writeInt8(iValue);   //write one byte value
                    }
                    else
                        dw.writeInt16((short) iValue);   //write two byte value
                }
            }

        }

        buff = db2dc.getBuffer();

    }
    catch (UtilException _eox)
    {
       System.out.println(_eox.getMessage());
    }

    // With tracing on, prints the function name and a hex dump of the bytes sent.
    if(isTracing())
    {
      System.out.print("Send: ");
      System.out.print("OBJECT SENT = " + getCodePointName(getFunctionId()) + ", ");

	  if(buff != null)
	    hexdump(buff, 0, buff.length);
    }

    return buff;
  }

  /**
   * Types 1 and 2 OR chain bits into the DSS type, 1 adding 0x10 and 0x40 and 2 adding 0x40. Types
   * 3 and 4 replace it with 5 or 69 (0x45, which includes the 0x40 chain bit); other values change
   * nothing.
   */
  public void setChainType(int chainType) {

	switch(chainType) {
      case 1: {
        sDssType |= 0x10;
        sDssType |= 0x40;
        break;
      }
      case 2: {
        sDssType |= 0x40;
        break;
      }
      case 3: {
      sDssType = 5;
        break;
      }
     case 4:
       {
       sDssType = 69;
        break;
      }
    }
  }

  /**
   * Decodes a descriptor into DB2Columns or DB2Parameters. Leading override entries fill a map
   * from type byte to a 6-int entry; then 3 bytes per column give the type and the length's high
   * and low bytes, from which JDBC type, length, precision, scale and display size are derived.
   * Any exception, including the SQLException with code 8718 thrown for an unexpected layout, is
   * swallowed, so the method just stops.
   */
  public static void setDesc(UtilByteOrderedDataReader abdr, Object descObject, int columnCount) throws IOException
  {

	try
	{
	  if(abdr != null)
	  {
		DB2Columns columns = null;
		DB2Parameters parameters = null;

        if(descObject instanceof DB2Columns)
           columns = (DB2Columns)descObject;
        else
        {
           if(descObject instanceof DB2Parameters)
              parameters = (DB2Parameters)descObject;
        }

			 boolean fdocaP = false;
			 int length = abdr.readInt8();
			 byte arrayData = abdr.readInt8();

			 while(arrayData == 120)  //hex 78 value is the FDOCAP in beginning of packet
			 {
				   fdocaP = true;

				   // Each override entry must announce length 7.
				   if(length != 7)
				      throw new SQLException("","",8718);

				   abdr.readInt16();
				   byte[] bodyOverhead = new byte[2];
				   abdr.readBytes(bodyOverhead,0, bodyOverhead.length);

				   // A body marker of 2 ends the override entries after one more byte; any value
				   // other than 1 or 2 is rejected.
				   if(bodyOverhead[0] == 2)
				   {
				      abdr.readInt8();
				      break;
				   }

				   if(bodyOverhead[0] != 1)
				      throw new SQLException("","",8718);

				   byte overrideType = abdr.readInt8();
				   byte fdocaByte1 = abdr.readInt8();
				   byte fdocaByte2 = abdr.readInt8();
				   int[] fdocaEntryArr = new int[6];

				   if((fdocaByte1 != 12) || (fdocaByte2 != 112))
				      throw new SQLException("","",8718);

				   byte fdocaMapKey = abdr.readInt8();
				   byte fdocaByte3 = abdr.readInt8();
				   int fdocaEntry = abdr.readInt32();
				   byte fdocaByte4 = abdr.readInt8();
				   byte fdocaByte5 = abdr.readInt8();
				   short ccsid = abdr.readInt16();

				   // Entry layout: override type, two further bytes, a 4-byte entry, two bytes and
				   // the CCSID; index 0 later replaces the column's type byte.
				   fdocaEntryArr[0] = overrideType;
				   fdocaEntryArr[1] = fdocaByte3;
				   fdocaEntryArr[2] = fdocaEntry;
				   fdocaEntryArr[3] = fdocaByte4;
				   fdocaEntryArr[4] = fdocaByte5;
				   fdocaEntryArr[5] = ccsid;

				  if(columns != null)
				     columns.setFDOCAMap(fdocaMapKey, fdocaEntryArr);
			      else
			      {
				     if(parameters != null)
				          parameters.setFDOCAMap(fdocaMapKey, fdocaEntryArr);
			      }

				  length = abdr.readInt8();
	   			  arrayData = abdr.readInt8();
            }//end while

			// After override entries, the length and type byte of the column section are read
			// again.
			if(fdocaP)
			{
			   length = abdr.readInt8();
			   abdr.readInt8();
			}

			length -= 2;
			abdr.readInt8();

			boolean extendedDesc = false;

			if(columnCount > 84)
			   extendedDesc = true;

			for(int colNum = 0; colNum < columnCount; colNum++)
			{
			   // every 84 columns an extended description repeats its header
			   if((colNum % 84 == 0) && extendedDesc && (colNum != 0))
			   {
			      // Three bytes are skipped at each repeat, e.g. with 100 columns only before
			      // column 84.
			      abdr.readInt16();
			      abdr.readInt8();
			   }

			   int drdaType = abdr.readInt8();
			   int lengthHigh = abdr.readInt8() & 0xff;
			   int lengthLow = abdr.readInt8() & 0xff;
			   int scale = 0;
			   boolean signed = true;
			   boolean caseSensitive = true;
			   int[] fdocaMap = null;

			   if(fdocaP)
			   {
			      if(columns != null)
			         fdocaMap = columns.getFDOCAMap(drdaType);
			      else if(parameters != null)
			         fdocaMap = parameters.getFDOCAMap(drdaType);
			   }

			   if(fdocaMap != null)
			      drdaType = fdocaMap[0];

			   int jdbcType = ddmDss.Drda2JdbcType(drdaType);
			   int binaryLen;
			   int precision;
			   int displaySize;

			   switch(jdbcType)
			   {
			      case Types.LONGVARBINARY:
			      case Types.VARBINARY:
			         // Variable types use both bytes as a big-endian length, e.g. 0x01 0x00 gives
			         // 256; binary ones display as two hex characters per byte.
			         binaryLen = (lengthHigh << 8) + lengthLow;
			         precision = binaryLen;
			         displaySize = precision * 2;
			         signed = false;
			         caseSensitive = false;
			         break;
			      case Types.BINARY:
			         binaryLen = lengthLow;
			         precision = binaryLen;
			         displaySize = precision * 2;
			         signed = false;
			         caseSensitive = false;
			         break;
			      case Types.LONGVARCHAR:
			      case Types.VARCHAR:
			         binaryLen = (lengthHigh << 8) + lengthLow;
			         precision = binaryLen;
			         displaySize = precision;
			         signed = false;
			         break;
			      case Types.NUMERIC:
			      case Types.DECIMAL:
			         // DECIMAL and NUMERIC keep precision in the high byte and scale in the low
			         // byte, e.g. 0x0A 0x02 gives precision 10, scale 2 and display size 12.
			         binaryLen = lengthHigh;
			         precision = binaryLen;
			         scale = lengthLow;
			         displaySize = precision + 2;
			         caseSensitive = false;
			         break;
			      case Types.INTEGER:
			         binaryLen = lengthLow;
			         precision = 10;
			         displaySize = precision + 1;
			         caseSensitive = false;
			         break;
			      case Types.SMALLINT:
			         binaryLen = lengthLow;
			         precision = 5;
			         displaySize = precision + 1;
			         caseSensitive = false;
			         break;
			      case Types.FLOAT:
			      case Types.DOUBLE:
			         binaryLen = lengthLow;
			         precision = 15;
			         displaySize = precision + 7;
			         caseSensitive = false;
			         break;
			      case Types.REAL:
			         binaryLen = lengthLow;
			         precision = 7;
			         displaySize = precision + 6;
			         caseSensitive = false;
			         break;
			      case Types.DATE:
			      case Types.TIME:
			      case Types.TIMESTAMP:
			         binaryLen = lengthLow;
			         precision = binaryLen;
			         displaySize = precision;
			         // Timestamps get scale 6; other types keep 0.
			         if(jdbcType == Types.TIMESTAMP)
			            scale = 6;
			         signed = false;
			         caseSensitive = false;
			         break;
			      default:
			         binaryLen = lengthLow;
			         precision = binaryLen;
			         displaySize = precision;
			         signed = false;
			         break;
			   }

			   if(columns != null)
			   {
			      DB2Column column = (DB2Column)columns.get(colNum + 1);
			      ((BaseColumn)column).type = jdbcType;
			      ((BaseColumn)column).typeName = ddmDss.Drda2Db2TypeName(drdaType);
			      column.binaryLen = binaryLen;
			      ((BaseColumn)column).precision = precision;
			      ((BaseColumn)column).scale = scale;
			      ((BaseColumn)column).displaySize = displaySize;
			      ((BaseColumn)column).isNullable = ddmDss.isNullableType(drdaType);
			      ((BaseColumn)column).isSigned = signed;
			      ((BaseColumn)column).isReadOnly = false;
			      ((BaseColumn)column).isDefinitelyWritable = false;
			      ((BaseColumn)column).isCaseSensitive = caseSensitive;
			   }
			   else if(parameters != null)
			   {
			      // Parameters use the same output-then-input lookup as computeColumnOffSets;
			      // their precision is set to the byte length.
			      BaseParameter param = (BaseParameter)parameters.get(colNum + 1, 2);  //Out

			      if(param == null)
			         param = (BaseParameter)parameters.get(colNum + 1, 1);  //In

			      if(param != null)
			      {
			         if(param.sqlType != jdbcType)
			            param.sqlType = jdbcType;

			         param.precision = binaryLen;
			         param.scale = scale;
			      }
			   }
			}
			return;
	  }  //end if
	}
	catch(Exception e)
	{
	}
  }


  public void setFlag(int iFlagVal)
  {
    iFlags |= iFlagVal;
  }

  /**
   * True when any of the given bits is set.
   */
  public boolean testFlag(int iFlagVal)
  {
    return ((iFlags & iFlagVal) != 0);
  }

  public void trace(boolean tracePacket)
  {
    this.tracePacket = tracePacket;
  }

  /**
   * Records the read mode for the reply and hands this packet to DB2Com, returning the packet it
   * gives back.
   */
  public DB2Packet transmit(boolean readPacketFully) throws IOException
  {
  	this.readPacketFully = readPacketFully;
    return db2com.transmit(this);
  }

  /**
   * Joins the neighbours to each other; this packet's own next and previous fields stay as they
   * were.
   */
  public void unlink()
  {
    if (packetNext != null)
    {
      packetNext.packetPrev = packetPrev;
    }

    if (packetPrev != null)
    {
      packetPrev.packetNext = packetNext;
    }
  }


// ====================================================
// Initialize the ResultSetDescription
// ====================================================
  public static int updateColumnsDesc(DB2Com db2com, UtilByteOrderedDataReader br, int iCodePoint, DB2Columns colDesc) throws IOException
  {
    // Parses column descriptions: a 2-byte column count, then for each column (unless the code
    // point is SQLCINRD) the field length, scale, 4-byte precision, SQL type and a nullable
    // marker, followed by name, label and comment strings. colDesc is reset and rebuilt; read
    // errors are ignored, and the count read is returned even when parsing stops early.
    short iColumns = 0;
    UtilDataConversions convert = new UtilDataConversions();

    try
    {
	  // Numeric fields of the column info follow the server's byte order, while the
	  // length-prefixed strings are read big-endian.
	  if(db2com.isInBigEndian == false)
	     br.setToLittleEndian();

      iColumns = br.readInt16(); // get the number of columns
    }
    catch(Exception ex)
    {
    }

    colDesc.reset();     //reset the columns desc

    try
    {
        for (int i = 0;i < iColumns;i++)
        {
	      if(db2com.isInBigEndian == false)
		 	  br.setToLittleEndian();

        short fieldLength = 0;
        short iScale = 0;
        int iPrecision = 0;
        short iSqlType = 0;
        int jdbcType = 0;

        boolean nullable = false;

        // SQLCINRD carries no column info, so type and lengths stay 0 and the default branch
        // applies.
        if (iCodePoint != 9227 /* SQLCINRD */)   //sql column info not sent on this code point
        {
          fieldLength = br.readInt16();
          iScale = br.readInt16();
          iPrecision = br.readInt32();
          iSqlType = br.readInt16();
          // Only the marker 0xFFFF counts as nullable for the type mapping.
          nullable = ((br.readInt16() & 0xffff) == 0xffff) ? true : false;
        }

        int columnLen;
        int colPrecision;
        int columnDisplaySize;
        short colScale = 0;
	    boolean signed = true;
	    boolean caseSensitive = true;
		boolean searchable = true;

        // convert the JDBC type based on the DB2 type
    	if (nullable)
		  jdbcType = ddmDss.DB2ToJdbcType(iSqlType, true);
    	else
	  	  jdbcType = ddmDss.DB2ToJdbcType(iSqlType, false);

		// A FLOAT of 4 bytes becomes REAL, and one of 8 bytes becomes DOUBLE.
		if(jdbcType == Types.FLOAT)
		{
		  if(iPrecision == 4)
		  	jdbcType = Types.REAL;
		  else if(iPrecision==8)
		  	jdbcType = Types.DOUBLE;
		}

        switch (jdbcType)
        {
			case Types.LONGVARBINARY :
			case Types.VARBINARY :
			case Types.BINARY :
					columnLen = iPrecision;
					colPrecision = columnLen;
					columnDisplaySize = colPrecision * 2;
					signed = false;
					caseSensitive = false;
				break;

			case Types.LONGVARCHAR :
			case Types.VARCHAR :
					columnLen = iPrecision;
					colPrecision = columnLen;
					columnDisplaySize = columnLen;
					signed = false;
				break;

			case Types.NUMERIC :
			case Types.DECIMAL :
				// DECIMAL precision comes from fieldLength, and the packed size is precision / 2 +
				// 1, e.g. 10 digits take 6 bytes.
				colPrecision = fieldLength;
				colScale = iScale;
				columnDisplaySize = colPrecision + 2;
				columnLen = (colPrecision / 2) + 1;  //packed decimal
				caseSensitive = false;
				break;

			case Types.INTEGER :
					columnLen = iPrecision;
					colPrecision = 10;
					columnDisplaySize = colPrecision + 1;
					caseSensitive = false;
					break;

			case Types.SMALLINT :
					columnLen = iPrecision;
					colPrecision = 5;
					columnDisplaySize = colPrecision + 1;
					caseSensitive = false;
					break;

			case Types.FLOAT:
			case Types.DOUBLE:
					columnLen = iPrecision;
					colPrecision = 15;
					columnDisplaySize = colPrecision + 7;
					caseSensitive = false;
					break;

			case Types.REAL :
					columnLen = iPrecision;
					colPrecision = 7;
					columnDisplaySize = colPrecision + 6;
					caseSensitive = false;
					break;

			case Types.DATE :
			case Types.TIME :
			case Types.TIMESTAMP :
					columnLen = iPrecision;
					colPrecision = columnLen;
					columnDisplaySize = colPrecision;
					if(jdbcType == Types.TIMESTAMP)
						colScale = 6;
					signed = false;
					caseSensitive = false;
				break;

			case Types.CLOB:
				columnLen = iPrecision;
				colPrecision = columnLen;
				columnDisplaySize = columnLen;
					signed = false;
				break;

          		default :
          			columnLen = iPrecision;
          			colPrecision = columnLen;
          		    columnDisplaySize = colPrecision;
          		    colScale = iScale;
          		    signed = false;
          			break;

		}

        DB2Column col = new DB2Column(jdbcType);
        if (col != null)
        {
          ((BaseColumn)col).typeName = ddmDss.Drda2Db2TypeName(ddmDss.jdbc2DrdaType(jdbcType, nullable)[0]);
          ((BaseColumn)col).precision = colPrecision;
          ((BaseColumn)col).scale = colScale;

          col.binaryLen = columnLen;
          ((BaseColumn)col).displaySize = columnDisplaySize;

          // The nullability stored in the column comes from the parity of the SQL type (odd means
          // nullable), not from the marker read above.
          if ((iSqlType % 2) == 0)
            ((BaseColumn)col).isNullable = 0; // not nullable
          else
            ((BaseColumn)col).isNullable = 1; // nullable

          ((BaseColumn)col).type = jdbcType;

          ((BaseColumn)col).isSigned = signed;

		  ((BaseColumn)col).isReadOnly = false;

          ((BaseColumn)col).isWritable = true;

    	  ((BaseColumn)col).isDefinitelyWritable = false;

		  ((BaseColumn)col).isCaseSensitive = caseSensitive;

		  ((BaseColumn)col).isSearchable = searchable;

        }

        int sqlIndicator = 0;
        String colName = null;

		if(db2com.isInBigEndian == false)
       		br.setToBigEndian();
        try {

          // a zero length is followed by the actual length, otherwise two trailing bytes follow the data
          short iLenName = br.readInt16();   //sqlName length
          if(iLenName == 0)
		  {
			  iLenName = br.readInt16();   //sqlName
		  }
		  else
		     sqlIndicator = 1;

          // Without a name the column is named by its 1-based number, e.g. the third column gets
          // "3".
          if(iLenName > 0 && col != null)
          {
            byte[] arrayData = new byte[iLenName];
            br.readBytes(arrayData, 0, iLenName);
			colName = UtilDataConversions.BytesToChars(db2com.getDataEncoding(), arrayData);
            ((BaseColumn)col).name=colName;
          }
          else
            if(col!=null)
               {
			   colName=String.valueOf(i + 1);
              ((BaseColumn)col).name=colName;
               }
          if(sqlIndicator == 1){
            br.readInt16();  //skip last two bytes
		  }

		  int indicator = 0;
		  short iLenLabel = br.readInt16();   //sqlLabel length
		  if(iLenLabel == 0)
		  {
		    iLenLabel = br.readInt16();
		  }
		  else
		    indicator = 1;

          // Without a label the column name is used.
          if(iLenLabel > 0 && col!=null){
            byte[] arrayData1 = new byte[iLenLabel];
            br.readBytes(arrayData1, 0, iLenLabel);
            ((BaseColumn)col).label = UtilDataConversions.BytesToChars(db2com.getDataEncoding(), arrayData1);
          }
          else {
            ((BaseColumn)col).label=colName;
		  	}

		  if(indicator == 1){
            br.readInt16();
		  }

		  int indicator1 = 0;
		  short iLenDesc = br.readInt16();   //sqlComments length
		  if(iLenDesc == 0)
		  {
		    iLenDesc = br.readInt16();
		  }
		  else
			indicator1 = 1;

          if(iLenDesc > 0 && col!=null)
          {
            byte[] arrayData1 = new byte[iLenDesc];
            br.readBytes(arrayData1, 0, iLenDesc);
            UtilDataConversions.BytesToChars(db2com.getDataEncoding(), arrayData1);
          }
		  if(indicator1 == 1)
    		  br.readInt16();

        }
        catch (UnsupportedEncodingException uee)
        {
        } //end catch

        // The column is added even if decoding a string failed, with the fields set so far.
        colDesc.add(col);
      }
    } //end try
    catch (Exception e)
    {
    }

	// leave the reader in little endian order for servers that are not big endian
	if(db2com.isInBigEndian == false)
      br.setToLittleEndian();

    return iColumns;
  }//end setColDesc


  /**
   * Parses the buffered object in dataReader into arguments, starting from the header argument
   * that writeObjectHeader added. An EXCSATRD reply is read as a fixed sequence of arguments, and
   * SQLCARD and SQLDARD go to SQLCA processing. QRYDSC, QRYDTA, SQLCINRD and SQLRSLRD become one
   * raw-data argument, and other objects are split into nested arguments with 1-byte, 2-byte or
   * raw values. Afterwards checkSeverityCode runs when an error reply was seen.
   */
  public void writeBody() throws IOException
  {
    try
    {
      if (dssList.size() >= 1)
      {
        int iCmd;
        ddmDssHeader outPacket = (ddmDssHeader)dssList.elementAt(0);

        // The first argument holds the object's code point and total length.
        iCmd = outPacket.getCodePoint(); // get command code point
        int iLen = outPacket.getLength(); // get the packet size

        if (iCmd == 5187 /* EXCSATRD */)
        {
          iLen = dataReader.readInt16();

          short iCommand = dataReader.readInt16();

          byte[] arrayData1 = new byte[iLen - ddmDssHeader.DSSLEN];

          dataReader.readBytes(arrayData1, 0, arrayData1.length);
          addDataArgument(new ddmDssHeader(iCommand, ddmDssHeader.DSSLEN, -1, arrayData1, false));

          iLen = dataReader.readInt16();

          iCommand = dataReader.readInt16();

          addDataArgument(new ddmDssHeader(iCommand, iLen, -1, null, false));

          // One list entry is read for every DSSLEN bytes after the list header, each as two
          // 2-byte fields.
          int iNumArgs = (iLen - ddmDssHeader.DSSLEN) / ddmDssHeader.DSSLEN;

          for (int i = 0; i < iNumArgs; i++)
          {
            iLen = dataReader.readInt16();

            iCommand = dataReader.readInt16();

            addDataArgument(new ddmDssHeader(iLen, ddmDssHeader.DSSLEN, iCommand, null, true));
          }

          iLen = dataReader.readInt16();

          iCommand = dataReader.readInt16();

          arrayData1 = new byte[iLen - ddmDssHeader.DSSLEN];

          dataReader.readBytes(arrayData1, 0, arrayData1.length);
          addDataArgument(new ddmDssHeader(iCommand, ddmDssHeader.DSSLEN, -1, arrayData1, false));

          iLen = dataReader.readInt16();

          iCommand = dataReader.readInt16();

          arrayData1 = new byte[iLen - ddmDssHeader.DSSLEN];

          dataReader.readBytes(arrayData1, 0, arrayData1.length);
          addDataArgument(new ddmDssHeader(iCommand, ddmDssHeader.DSSLEN, -1, arrayData1, false));

          iLen = dataReader.readInt16();

          iCommand = dataReader.readInt16();
          arrayData1 = new byte[iLen - ddmDssHeader.DSSLEN];
          dataReader.readBytes(arrayData1, 0, arrayData1.length);
          addDataArgument(new ddmDssHeader(iCommand, ddmDssHeader.DSSLEN, -1, arrayData1, false));
        }
        else
        {
          boolean corrupt = false;
          short iArgLen = 0;
	      // Counts the object's bytes consumed, header included; the loop stops once the count
	      // reaches the object length.
	      int iDataLeft = ddmDssHeader.DSSLEN; //bytes of the object consumed so far

	      while(!corrupt)
          {
                short iValue = -1;
                byte[] arrayData2 = null;
	            boolean addArgument = false;

             try
             {
                if(iDataLeft >= iLen)
                  break;

                // iCmd is replaced by each nested argument's code point below, so on later
                // iterations these checks test that code point.
                if(iCmd == 9233 || iCmd == 9224) { /* SQLDARD or sqlcard */
                    // An indicator other than 0xFF means an SQL code and an SQLCA follow; 0xFF
                    // means none, and for SQLDARD a partial SQLDA is recorded.
                    if((dataReader.readInt8() & 0xFF) != 255)
                    {
                       if(db2com.isInBigEndian == false)
                          dataReader.setToLittleEndian();

                       int iSqlCode = dataReader.readInt32(); 	//read four bytes of sql code returned containing error or zero
                       iNativeError = iSqlCode;

                       // A negative or positive code fills the SQLCA, and a zero code on SQLDARD
                       // is parsed as a full SQLDA. A zero code on SQLCARD still goes through
                       // processSqlCa, which then leaves the status unchanged.
                       if(iSqlCode < 0)
                       {
                          processSqlCa(iSqlCode, iArgLen);
                       }
                       else if(iSqlCode == 0 && iCmd == 9233)
                       {
                          processSqlDa(iArgLen, true);
                       }
                       else
                       {
                          processSqlCa(iSqlCode, iArgLen);  //return a non zero (warning or negative)
                       }

                       break;  //check sql code and get out of while loop
                    }

                    if(iCmd == 9233)
                       processSqlDa(iArgLen, false);
                    break;
                }

                if (iCmd != 9242 && iCmd != 9243 && iCmd != 9227 && iCmd != 9230)
                {
                    iArgLen = dataReader.readInt16();                 /* Length. */
                    // Each nested argument adds its full length to the bytes consumed.
                    iDataLeft += iArgLen;
                    iCmd = dataReader.readInt16();                    /* Code Point. */
                    addArgument = true;

                    // A length above LONGDSSLEN means a raw-byte payload, exactly LONGDSSLEN a
                    // 2-byte value, a length between DSSLEN and LONGDSSLEN a 1-byte value, and any
                    // other length no value.
                    if(iArgLen > ddmDssHeader.LONGDSSLEN)
                    {
                       arrayData2 = new byte[iArgLen - ddmDssHeader.DSSLEN];
                       dataReader.readBytes(arrayData2, 0, arrayData2.length);
                       continue;
                    }

                    if(iArgLen == ddmDssHeader.LONGDSSLEN)
                    {
                       iValue = dataReader.readInt16();
                       continue;
                    }

                    if(iArgLen > ddmDssHeader.DSSLEN)
                       iValue = dataReader.readInt8();

                    continue;
                }

                /* QRYDSC, QRYDTA, SQLCINRD and SQLRSLRD carry raw data up to the end of the object. */
                int toRead = iLen - iDataLeft;

                // Raw data runs to the end of the object, but never beyond what is left of the
                // packet.
                if(iDataLeftOver < toRead)
                   toRead = iDataLeftOver;

                arrayData2 = new byte[toRead];

                try
                {
                   dataReader.readBytes(arrayData2, 0, arrayData2.length);
                }
                catch(Exception _ex)
                {
                   _ex.printStackTrace();
                }

                addDataArgument(new ddmDssHeader(iCmd, ddmDssHeader.DSSLEN, -1, arrayData2, false));
              }
              catch(UtilException ue)
              {
                // A read failure stops the loop; the arguments already added stay.
                corrupt = true;
                continue;
              }
              finally
              {
                // The finally block also runs on continue, so each nested argument is added after
                // its value is read.
                if(addArgument)
                   addDataArgument(new ddmDssHeader(iCmd, ddmDssHeader.DSSLEN, iValue, arrayData2, false));
              }
              // Raw-data objects end parsing after their single argument.
              break;
          }
        }
      }

      if(checkError)
        checkSeverityCode();
    } //end try
    catch(Exception _ex)
    {
       _ex.printStackTrace();
    }

  }


  // ==========================================
  // add packet header to the ddmDss vector
  // ==========================================

  public void writeBody(UtilByteOrderedDataReader packetReader, int dataLeftOver, boolean fully)throws IOException
  {
    // Sets up parsing of a received object. The header and body are always buffered, but the body
    // is split into arguments only when reading fully with fewer than 32768 bytes left; e.g. 40000
    // remaining bytes leave the body in dataReader for the caller.
    this.readPacketFully = fully;
    this.packetReader = packetReader;
    iDataLeftOver = dataLeftOver;

	if((iDataLeftOver < 32768) && fully == true)
	{
	   writeObjectHeader();
	   writeBody();
	}
	else
	{
       writeObjectHeader();
	}

  } //end writeBody method

  public void writeHeader(ddmGdsHeader gds)
  {
    // Resets the packet with the received GDS length, id, DSS type and correlation id.
    clear(gds.getLength(), gds.getGdsId(), gds.getDssType(), gds.getCorrelationId());

    if(isTracing())
	{
      System.out.println("\n" + getPacketLength() + ", " + getGdsType() + ", " + getObjectId() + ", " + getClientHandle());

	}
  } //end of writeHeader


// ======================================
// Get the dss object header
// ======================================

  void writeObjectHeader() throws IOException
  {
    // Reads the object's 2-byte length and code point and records them as an argument for DSS
    // types 2 and 3 (low four bits). It then copies the rest of the packet from packetReader into
    // a buffer that dataReader reads.
    try
    {
   	  short len = packetReader.readInt16();  //get len of dss chunk (header and data together)

	  short codPnt = packetReader.readInt16();

	  switch(getObjectId() & 15)
	  {
	   	 case 2:
		 case 3:
		    ddmDssHeader addn = new ddmDssHeader(codPnt, len, -1, null, false);

                      // Error replies set checkError so that writeBody() runs checkSeverityCode.
                      if (DB2Error(codPnt))
                      {
                          checkError = true;
                      }
			   addDataArgument(addn);    //add code point and arg if data is null and encoding type

		      break;
		 default:
		  break;

	   } //end switch

	  	// Copies in chunks of at most 1024 bytes; e.g. 2500 remaining bytes are read as 1024, 1024
	  	// and 452.
	  	int byteLen = 1024;

     	// The remaining count covers everything left in the packet, not just this object's length.
     	iDataLeftOver-=ddmDssHeader.DSSLEN;

    	if(iDataLeftOver < byteLen)
          byteLen = iDataLeftOver;

		DB2BufferedDataConsumer buffConsumer = new DB2BufferedDataConsumer();
        UtilByteOrderedDataWriter writer = new UtilByteOrderedDataWriter(buffConsumer);

		try
        {
		  int localLen = iDataLeftOver;
		  boolean gotEnough = false;

 		  if(iDataLeftOver > 0)
		  {
		  while(!gotEnough)  //check for end of stream if read gets below byteLen bytes
		  {

		  if(localLen < byteLen)
             byteLen = localLen;

    	  byte[] arrayData2 = new byte[byteLen];
		  int bytesRead = -1;

		  bytesRead = packetReader.readBytes(arrayData2, 0, arrayData2.length);

		  if(bytesRead > 0)
		  {
    	    // A read longer than what remains is cut to the remaining count.
    	    if(localLen < bytesRead)
              bytesRead = localLen;

			localLen-=bytesRead;
            writer.writeBytes(arrayData2, 0, bytesRead);
			if(localLen <= 0)
			   gotEnough = true;
		  }
		  else if(bytesRead <= 0)
		  {
			// A read that returns nothing while bytes remain ends the copy at the stream end.
			if(localLen > 0)
			   gotEnough = true;   //end of the stream reached
		  }
		  }
          }
		}
		catch(UtilException e)
		{
 			 throw new IOException (e.getMessage());
		}

        // When the buffer comes back null, no reader is made and dataReader keeps its previous
        // value.
        byte[] arrayData4 = buffConsumer.getBuffer();

		if(arrayData4 != null)
		{
	  	dp = new DB2BufferedDataProvider(arrayData4);
		UtilBufferedDataProvider bp = new UtilBufferedDataProvider(dp);
		bp.cacheAdditionalData(false);

	  	dataReader = new UtilByteOrderedDataReader(bp);

    	// With tracing on, prints the object's function name and a hex dump of the copied bytes.
    	if(isTracing())
		{
	      System.out.print("Return: ");
	      System.out.print("OBJECT HEADER = " + getCodePointName(getFunctionId()));
	      System.out.println();
		  if(arrayData4 != null)
	        hexdump(arrayData4, 0, arrayData4.length);

		} //end isTracing
		}
    } //end try
    catch(Exception ex)
    {
		ex.printStackTrace();
    }

  } //end write object header method
} //end DB2Packet class
