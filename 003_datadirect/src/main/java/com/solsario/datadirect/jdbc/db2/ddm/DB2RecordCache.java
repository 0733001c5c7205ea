/*
 * Holds the raw bytes of a fetched row and decodes single column values from them. Init sizes the
 * buffer, binds the result set, statement and communication objects, and counts the columns
 * already marked complete. storeCompletedColumns appends further bytes as partial records arrive,
 * and clearRecord resets the per-column offsets for the next row. For a column, getCount reads the
 * null indicator and length and sets the was-null flag; getData then copies the column's bytes and
 * passes them to the static decoder, which builds Java values by type code using the server's byte
 * order and float format.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.db2.DB2BufferedDataProvider;
import com.solsario.datadirect.jdbc.db2.DB2Column;
import com.solsario.datadirect.jdbc.db2.DB2Columns;
import com.solsario.datadirect.jdbc.db2.DB2Com;
import com.solsario.datadirect.jdbc.db2.DB2ImplConnection;
import com.solsario.datadirect.jdbc.db2.DB2ImplResultSet;
import com.solsario.datadirect.jdbc.db2.DB2ImplStatement;
import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilDataConversions;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilStringFunctions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DB2RecordCache {

    private static String footprint = "$Revision:   1.31.1.0  $";

    private DB2ImplResultSet rs;
    private DB2ImplStatement ds;
    private DB2ImplConnection con;
    private DB2Com db2Com;

    private int hrs;
    private int iCacheNum;

    protected String sEncoding;
    protected boolean bEncodedString;
    protected boolean bUnicodeString;

    private DB2Columns columns;
    private int iStride;
    private boolean bEOFNetwork;
    private boolean bOpen;
    private boolean bNoPrefetch;

    protected int iLastRequested;
    protected int iNextToFetch;
    protected int iBytesFree;
    protected int iBytesUsed;
    protected int iBegin;
    protected int iEnd;
    /**
     * Row bytes; each column's null indicator, if the column is nullable, and its value start at
     * that column's db2DataOffset.
     */
    protected byte[] byarrayBuffer;
    protected int iMaxRows;
    protected int iNumFetchRows;
    private boolean bWasNull;
    private UtilByteOrderedDataReader recordReader;
    protected boolean partialRecord;
    protected int completedColumns;
    /**
     * Set only for database-metadata result sets; it makes decoded character values pass through
     * trimData.
     */
    protected boolean varcharTrimAllowed;
    private static final int MAX_PACKET_SIZE = 32768;


    /**
     * The buffer is sized to the given bytes and filled with a copy, so later changes to the
     * caller's array do not reach the cache.
     */
    public DB2RecordCache(DB2ImplResultSet rs, DB2Columns db2Descriptor, byte[] bytes) {

        Init(rs, db2Descriptor, bytes.length);
        System.arraycopy(bytes, 0, byarrayBuffer,0, bytes.length);
    }

    public void Init(DB2ImplResultSet handle, DB2Columns db2Descriptor, int iBuffered) {

        rs = handle;
        ds = rs.getStatement();
        hrs = 0;
        iCacheNum = -1;
        // Columns must be set before setCompletedColumns below, which walks them.
        setColumnDesc(db2Descriptor);
        bEOFNetwork = false;
        bOpen = true;
        bNoPrefetch = true;
        iBytesFree = 0;
        iBytesUsed = iBuffered;
        iNextToFetch = 0;
        iLastRequested = 0;
        iBegin = 0;
        iEnd = 0;
        byarrayBuffer = new byte[iBytesUsed];
        iMaxRows = 0;
        iNumFetchRows = 0;
        bWasNull = false;
        setCompletedColumns();

        if (ds != null) {

       	 // A failure to reach the connection is ignored, leaving con and db2Com unset.
       	 try {
                  con = (DB2ImplConnection)ds.getImplConnection();
                  db2Com = this.con.getDb2Communication();
            } catch (Exception ex1) {}
	    }

            if (rs != null) {

                if (rs.isDBMetaData)
                    this.varcharTrimAllowed = true;

            }
        }
        
    /**
     * Prepares for the next row: every column's data and count offsets go back to zero and its
     * complete flag is cleared. The buffer is dropped, so the next storeCompletedColumns starts
     * from an empty buffer.
     */
    public void clearRecord() {
    	
    	for (int n = 0; n < columns.count(0); n++) {
            DB2Column col = (DB2Column)columns.get(n + 1);
            col.db2DataOffset = 0;
            col.db2CntOffset = 0;
            col.complete = false;
        }
    	
    	completedColumns = 0;
    	byarrayBuffer = null;
    	iBytesUsed = 0;
    }

    /**
     * Marks the cache closed and at end of network data, then releases the buffer and column
     * descriptors; nothing that reads columns or the buffer may be called afterwards.
     */
    public void close() {

        if (bOpen) {
            bOpen = false;
            bEOFNetwork = true;
            bNoPrefetch = true;
        }

        if (iCacheNum >= 0) {

        	iCacheNum = -1;

        }

        try {

            byarrayBuffer = null;
            columns = null;

        } catch (Exception e) {}

    }

    /*
     * Find Column number with the column name
     *
     */
    public int findColumn(String s) {

        // Names are compared ignoring case; the first match's index is returned, or -1 when none
        // matches.
        int length = columns.count(0) + 1;
        int index = 0;
        while (index < length && !columns.get(index).name.equalsIgnoreCase(s)) {
        		index++;
        }
        return (index < length) ? index : -1;
    }

    public int getCompletedColumnCount() {
    	return completedColumns;
    }


    /**
     * Example: a parameter of sqlType 12 whose bytes at dataOffset are 0x00, 0x01, 0x2C has count
     * 300. A first byte of 0xff returns -1 for null whatever the type. Types 3 and 2 use the
     * packed-decimal byte length, so precision 5 gives 3; other types return their precision.
     */
    public static int getCount(BaseParameter par, byte[] buf) {

        int ret = 0;
        short count = 0;
        int dataType = par.sqlType;

        if ((buf[par.dataOffset] & 0xff) == 0xff) {

            ret = -1; // null Object
        } else if (dataType == 12 || dataType == -1 ||
                   dataType == -3 || dataType == -4) {

            try {

                count |= (buf[par.dataOffset + 1] & 0xff) << 8;
                count |= buf[par.dataOffset + 2] & 0xff;

            } catch (Exception exception1) {
            }

            ret = count;

        } else if (dataType == 3 || dataType == 2) {
            ret = (par.precision / 2) + 1;
        } else {
            ret = par.precision;
        }

        return ret;
    }

    /**
     * Must run before getData, which relies on the bWasNull flag set here. Only nullable columns
     * carry a leading indicator byte, so for them the two-byte length of variable types starts one
     * byte later. A first byte of 0xff means null only when the column is nullable.
     */
    public int getCount(DB2Column column) {

        int ret = 0;
        short count = 0;
        int dataType = column.type;
        boolean isNullable = true;

        if (column.isNullable == 0)
            isNullable = false;

        boolean isNull = ((byarrayBuffer[iBegin + column.db2DataOffset] & 0xff) == 0xff) ? true : false;

        if (isNullable && isNull) {
            bWasNull = true;
            ret = -1; // null Object
        } else {
            bWasNull = false;

            if (dataType == 12 || dataType == -1 ||
                dataType == -3 || dataType == -4) {

                try {

                    if (isNullable) {
                        count |= (byarrayBuffer[iBegin + column.db2DataOffset + 1] & 0xff) << 8;
                        count |= byarrayBuffer[iBegin + column.db2DataOffset + 2] & 0xff;
                    } else {

                        count |= (byarrayBuffer[iBegin + column.db2DataOffset] & 0xff) << 8;
                        count |= byarrayBuffer[iBegin + column.db2DataOffset + 1] & 0xff;
                    }
                } catch (Exception exception1) {
                }

                ret = count;

            } else if (dataType == 3 || dataType == 2)
                ret = (column.precision / 2) + 1;
            else
                ret = column.binaryLen;
        }

        return ret;
    }

    /**
     * Copies the column's bytes past any null indicator and decodes them; returns null when
     * getCount has just found a null. For the character and binary types, a positive maxFieldSize
     * no larger than the length caps it. Types 12, -1, -3 and -4 copy two extra bytes for their
     * length prefix, so a nullable type 12 value of length 10 copies 12 bytes starting at
     * offset+1.
     */
    public Object getData(DB2Column column) throws IOException {
    	
        int type = column.type;
        int len = getCount(column);
        int offset = column.db2DataOffset;
        int scale = column.scale;
        boolean isNullable = true;
        

        if (column.isNullable == 0)
            isNullable = false;

        if (this.bWasNull) {
            return null;
        }

        int length = len;
        
        if (type == 1 || type == -2 ||
            type == 12 || type == -1 ||
            type == -3 || type == -4) {
            
            int maxlen = ds.maxFieldSize;

            if (maxlen > 0 && maxlen <= len) {

                length = len = maxlen;
            }

            if (type == 12 || type == -1 ||
                type == -3 || type == -4) {
                length += 2;
            }
        }

        byte[] byarrayFixed = new byte[length];

        if (isNullable) // need to skip over nullable indicator
            System.arraycopy(this.byarrayBuffer, offset + 1, byarrayFixed, 0, length);
        else // data doesn't contain nullable indicator
            System.arraycopy(this.byarrayBuffer, offset, byarrayFixed, 0, length);

        return getData(db2Com, type, scale, len, byarrayFixed, column, varcharTrimAllowed);
    }

    /*
     * Get the data without the Nullable indicator.
     */
    public static Object getData(DB2Com db2Com, int type, int scale, int iPrecision, byte[] fixedValue, DB2Column column, boolean isDBMetaDataVarcharTrimAllowed) throws IOException {    

        DB2BufferedDataProvider bdp = new DB2BufferedDataProvider(fixedValue);
        UtilBufferedDataProvider idp = new UtilBufferedDataProvider(bdp);

        idp.cacheAdditionalData(false);
        UtilByteOrderedDataReader reader = new UtilByteOrderedDataReader(idp);
        UtilDataConversions conv = new UtilDataConversions();

        Object obj = null;

        if (!db2Com.isInBigEndian)
            reader.setToLittleEndian();

        try {
            switch (type) {
            default:
                break;
            // The leading two-byte length is read and discarded, since iPrecision already gives
            // the byte count; -4 yields a stream, -3 the array itself.
            case -4: // fallthrough
            case -3: {
                byte[] bytes = new byte[iPrecision];
                int instanceCount = reader.readInt16();
                reader.readBytes(bytes, 0, iPrecision);

                if (type == -4) // return as a stream
                    obj = new ByteArrayInputStream(bytes);
                else // return bytes
                    obj = (Object)bytes;
                break;
            }
            case -2: {
                byte[] bytes = new byte[iPrecision];
                reader.readBytes(bytes, 0, iPrecision);
                obj = (Object)bytes;
                break;
            }
            case -1: // fall through
            case 12: {
            	String data = null;
                byte[] bytes = new byte[iPrecision];
                int instanceCount = reader.readInt16();
                reader.readBytes(bytes, 0, iPrecision);

                // Text is decoded with the server character set. Trimming applies only to metadata
                // result sets, and type -1 returns the text's platform-default bytes as a stream.
                if (bytes != null)
                	data = (String) db2Com.connection.ServerCharSetTransliterator.decode(bytes, 0, iPrecision);

                if (isDBMetaDataVarcharTrimAllowed)
                    data = DB2RecordCache.trimData(data, 2);

                if (type == -1)
                    obj = new ByteArrayInputStream(data.getBytes());
                else obj = (Object)data;
                break;
            }
            case 1: {
                byte[] bytes = new byte[iPrecision];
                reader.readBytes(bytes, 0, (int)iPrecision);
                String data;

                if (bytes != null)
                    data = (String) db2Com.connection.ServerCharSetTransliterator.decode(bytes, 0, iPrecision);
                else
                    data = null;

                if (isDBMetaDataVarcharTrimAllowed)
                    obj = DB2RecordCache.trimData(data, 2);
                else obj = data;
                break;
            }
            case 4: {
                Integer tmpInt = new Integer(reader.readInt32());
                obj = (Object)tmpInt;
                break;
            }
            case 5: {
                Integer tmpInt = new Integer(reader.readInt16());
                obj = (Object)tmpInt;
                break;
            }
            case 6: // these types have the same bytestring representation
            case 8: {
                double dubTmp = 0.0;

                // On a big-endian server the raw 64-bit pattern is read and, unless the server is
                // UDB compatible, converted from IBM floating-point format to IEEE before becoming
                // a double.
                if (db2Com.isInBigEndian) {

                    reader.setToBigEndian();
                    long data = reader.readInt64();

                    if (!db2Com.connection.isUDBCompatible())
                        data = ddmDss.ibm2IeeeDoubleFloat(data); // convert to IEEE double format

                    dubTmp = Double.longBitsToDouble(data);
                } else dubTmp = reader.readIEEE64BitDouble();

                Double Dubdata = new Double(dubTmp);
                obj = (Object)Dubdata;
                break;
            }
            case 7: { // SINGLE FLOAT
                float fltTmp = 0;

                // Uses the same conversion as the double case, applied to a 32-bit pattern.
                if (db2Com.isInBigEndian) {

                    reader.setToBigEndian();
                    int data = reader.readInt32();

                    if (!db2Com.connection.isUDBCompatible())
                        data = ddmDss.ibm2IeeeSingleFloat(data); // convert to IEEE single format

                    double dubTmp = Float.intBitsToFloat(data);
                    Float floatData = new Float(dubTmp);
                    obj = (Object)floatData;

                } else {
                    fltTmp = reader.readIEEE32BitFloat();
                    Float floatData = new Float(fltTmp);
                    obj = (Object)floatData;
                }
                break;
            }
            case 2: // fall through
            case 3: {
                // Packed decimal: each byte holds two digits except the last, whose high nibble is
                // the final digit and whose low nibble is the sign, 0x0d meaning negative.
                // Example: bytes 0x12 0x34 0x5D give "-12345", and scale 2 moves the point to
                // -123.45.
                StringBuffer byteBuf = new StringBuffer();
                int i = 0, j = 0, k = 0;
        		  
                byte[] bytes = new byte[iPrecision];
                reader.readBytes(bytes, 0, iPrecision);
                

                j = bytes[iPrecision - 1];
                int lastDigit = (j >>> 4) & 0x0f;

                if ((j & 0x0f) == 0x0d)
                    byteBuf.append('-');

                for (i = 0; i < iPrecision - 1; i++) {
                    j = bytes[i];
                    int digit1 = (j >>> 4) & 0x0f;

                    int digit2 = (j & 0x0f);
                    byteBuf.append((new StringBuffer(String.valueOf(String.valueOf(digit1)))).append(String.valueOf(digit2)).toString());
                }

                byteBuf.append(lastDigit);

                String value = byteBuf.toString();
                
                BigDecimal bigTmp = new BigDecimal(value);
                bigTmp = bigTmp.movePointLeft(scale);
                // The column's display size grows to fit the widest decimal text seen so far.
                if (column != null && bigTmp != null) {
                	int outArea = bigTmp.toString().length();
                	if(outArea > column.displaySize)
                		column.displaySize = outArea;
                }
                obj = (Object)bigTmp;
                break;
            }
            case 91: {
                byte[] bytes = new byte[iPrecision];
                reader.readBytes(bytes, 0, iPrecision);
                String data;

                // Date, time and timestamp text is decoded with the server character set unless
                // the server is UDB compatible, in which case the platform default is used.
                if (!db2Com.connection.isUDBCompatible())
                    data = db2Com.connection.ServerCharSetTransliterator.decode(bytes, 0, iPrecision);
                else
                    data = new String(bytes);

                StringBuffer sb = new StringBuffer();

                // Text of length 10 with a slash after its first character is read as MM/DD/YYYY
                // and reordered to YYYY-MM-DD for Date.valueOf; any other text is parsed as it
                // stands.
                if (data.indexOf("/") > 0 && data.length() == 10) {
                    sb.append(data.substring(6));
                    sb.append('-');
                    sb.append(data.substring(0,2));
                    sb.append('-');
                    sb.append(data.substring(3,5));
                } else {
                    sb.append(data);
                }

                Date dt = Date.valueOf(sb.toString());
                obj = (Object)dt;
                break;
            }
            case 92: {
                byte[] bytes = new byte[iPrecision];
                reader.readBytes(bytes, 0, iPrecision);
                String data;
                if (!db2Com.connection.isUDBCompatible())
                    data = db2Com.connection.ServerCharSetTransliterator.decode(bytes, 0, iPrecision);
                else data = new String(bytes);
                StringBuffer sb = new StringBuffer(data);
                // Characters at positions 2 and 5 become colons, so text such as hh.mm.ss parses
                // as hh:mm:ss.
                sb.setCharAt(2,':');
                sb.setCharAt(5, ':');
                Time tm = Time.valueOf(sb.toString());
                obj = (Object)tm;
                break;
            }
            case 93: {
                byte[] bytes = new byte[iPrecision];
                reader.readBytes(bytes, 0, iPrecision);
                String data;
                if (!db2Com.connection.isUDBCompatible())
                	data = db2Com.connection.ServerCharSetTransliterator.decode(bytes, 0, iPrecision);
                else
                    data = new String(bytes);

                StringBuffer sb = new StringBuffer(data);
                // Turns YYYY-MM-DD-hh.mm.ss text into the YYYY-MM-DD hh:mm:ss form that
                // Timestamp.valueOf accepts.
                sb.setCharAt(10,' ');
                sb.setCharAt(13, ':');
                sb.setCharAt(16, ':');

                Timestamp timeStamp = Timestamp.valueOf(sb.toString());

                obj = (Object)timeStamp;
                break;
            }
          } // end switch
        } catch (UtilException e) {
            // Reader failures surface as IOException with the same message.
            throw new IOException(e.getMessage());
        }

        return obj;
    }

    /**
     * getDesc, getDescRef and getExtendedDesc all return the same descriptor reference.
     */
    public DB2Columns getDesc() {
        return columns;
    }

    public DB2Columns getDescRef() {
        return columns;
    }

    public DB2Columns getExtendedDesc() throws IOException {
        return columns;
    }

    /**
     * Always -1; this cache does not step through rows itself.
     */
    public int next() {
        return -1;
    }

    public void setColumnDesc(DB2Columns cols) {
        columns = cols;
    }

    /**
     * Recounts from zero the columns whose complete flag is set.
     */
    protected void setCompletedColumns() {
    	this.completedColumns = 0;
    	
    	for( int i = 0; i < columns.count(0); i++)
    		if(((DB2Column)columns.get(i+1)).complete) {
    			this.completedColumns += 1;
    		}
    }

    public void setPartialRecordState(boolean state) {
    	this.partialRecord = state;
    }

    /**
     * Appends bytes after the iBytesUsed bytes already held, grows the buffer to exactly the
     * combined length, then recounts the complete columns. Example: 40 bytes held plus 24 new
     * gives a 64-byte buffer with iBytesUsed 64.
     */
    public void storeCompletedColumns( byte[] bytes ) {

    	byte[] tempBuffer = new byte[this.iBytesUsed + bytes.length];
    	if(this.iBytesUsed > 0)
    		System.arraycopy(byarrayBuffer, 0, tempBuffer, 0, this.iBytesUsed);

    	System.arraycopy(bytes, 0, tempBuffer, this.iBytesUsed, bytes.length);

    	this.byarrayBuffer = new byte[tempBuffer.length];
    	System.arraycopy(tempBuffer, 0, this.byarrayBuffer, 0, tempBuffer.length);
    	this.iBytesUsed = this.byarrayBuffer.length;

    	setCompletedColumns();
    }

    
    /**
     * Text that trims to something non-empty but shorter goes through UtilStringFunctions.trim
     * with trimType. Text with no surrounding blanks, or with only blanks, gets String.trim, so an
     * all-blank value becomes empty. Null passes through.
     */
    public static String trimData(String data, int trimType) {

        if (data != null) {
            int orgLen = data.length();
            int trimmedLen = data.trim().length();

            if (trimmedLen > 0 && trimmedLen < orgLen)
                data = UtilStringFunctions.trim(data, trimType);
            else
                data = data.trim();
        }
        return data;
    }

    public boolean wasNull() {
        return bWasNull;
    }
}
