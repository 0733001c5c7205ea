/*
 * Carries row and bind data in both directions, and its mode is fixed by which constructor was
 * used. Given BaseColumns, streamIn reads one row's values into the columns. Given BaseParameters,
 * streamOut writes bind values and streamIn reads back output values. Given neither, both stream
 * methods do nothing. streamIn and streamOut save the reader and writer they receive, and
 * readRXDData and appendRXDData reuse them, so those helpers only work after the matching stream
 * method has run.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.jdbc.base.BaseBlob;
import com.solsario.datadirect.jdbc.base.BaseClob;
import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.oracle.OracleColumn;
import com.solsario.datadirect.jdbc.oracle.OracleImplBlob;
import com.solsario.datadirect.jdbc.oracle.OracleImplClob;
import com.solsario.datadirect.jdbc.oracle.OracleImplResultset;
import com.solsario.datadirect.jdbc.oracle.OracleImplStatement;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * This class defines a RXD (return data) TTC data packet.
 */
public class TTIRXDDataPacket extends TTIDataPacket {
    private static String footprint = "$Revision:   1.15  $";

    private BaseColumns cols;
    private BaseParameters params;
    /**
     * Null until setBaseExceptions is called; streamOut passes it to the parameter getters.
     */
    private BaseExceptions baseexcepts;   //the baseexceptions to cascade to thrown exceptions
    /**
     * Passed to each CLOB and BLOB wrapper that streamIn builds from a returned locator.
     */
    private OracleImplStatement myImplStatement = null;
    /**
     * Both are captured by streamOut and streamIn so that appendRXDData and readRXDData can
     * continue on the same stream.
     */
    private UtilByteOrderedDataWriter writerInUse = null;
    private UtilByteOrderedDataReader readerInUse = null;



    ////////////////////////////////////////////////////////////////
    // Method: TTIRXDDataPacket
    // Description: the constructor
    ////////////////////////////////////////////////////////////////
    public TTIRXDDataPacket() {
        this.cols = null;
        this.params = null;
        TTCCode = OracleNet8Define.TTIRXD;
    }



    ////////////////////////////////////////////////////////////////
    // Method: TTIRXDDataPacket
    // Description: the constructor
    ////////////////////////////////////////////////////////////////
    public TTIRXDDataPacket(BaseColumns cols) {
        this.cols = cols;
        this.params = null;
        TTCCode = OracleNet8Define.TTIRXD;
    }



    ////////////////////////////////////////////////////////////////
    // Method: TTIRXDDataPacket
    // Description: the constructor
    ////////////////////////////////////////////////////////////////
    public TTIRXDDataPacket(BaseParameters params, OracleImplStatement myImplStatement) {
        this.myImplStatement = myImplStatement;

        this.params = params;
        this.cols = null;
        TTCCode = OracleNet8Define.TTIRXD;
    }


    ////////////////////////////////////////////////////////////////
    // method: appendRXDData
    // description: append the given data to the stream
    ////////////////////////////////////////////////////////////////
    public void appendRXDData(byte[] rdnotes, BaseExceptions baseexcepts) throws SQLException {
        // Writes one more length-prefixed value after whatever streamOut wrote. A UtilException is
        // converted through the baseexcepts argument, not the field.
        try {
            writeCLR(writerInUse, rdnotes);
        } catch (UtilException utile) {
            throw baseexcepts.getException(utile);
        }
    }


    ////////////////////////////////////////////////////////////////
    // method: readRXDData
    // description: read the next value from the stream,
    //              null if its indicator is not 0
    ////////////////////////////////////////////////////////////////
    public byte[] readRXDData(int length, BaseExceptions baseexcepts) throws SQLException {
        // Reads a value followed by its two-byte indicator. A nonzero indicator discards the bytes
        // that were read and returns null.
        byte[] retVal = null;
        try {
            retVal = readCLR(readerInUse, length);
            int stat = readB2(readerInUse); //grab the indicator
            if (stat != 0) {
                retVal = null;
            }
        } catch (UtilException utile) {
            throw baseexcepts.getException(utile);
        }
        return retVal;
    }


    public void setBaseExceptions(BaseExceptions baseexceptions) {
        this.baseexcepts = baseexceptions;
    }


    ////////////////////////////////////////////////////////////////
    // method: streamIn
    // desc: read the column values or the out parameter values
    ////////////////////////////////////////////////////////////////
    public void streamIn(UtilByteOrderedDataReader readerInUse) throws UtilException {
        this.readerInUse = readerInUse;
        if (cols != null)   //we want the cols IN VALUES
        {
            // Columns are numbered from 1, hence the i + 1 in the loop.
            int colCount = cols.count(0);
            for (int i = 0; i < colCount; i++) {
                BaseColumn col = cols.get(i + 1);
                // The read limit is the column precision capped at 4000: precision 10 gives 10,
                // and precision 8000 gives 4000. The data and indicator are stored raw on the
                // OracleColumn.
                byte[] da = readCLR(readerInUse, Math.min(col.precision, 4000));
                OracleColumn icol = (OracleColumn) col;
                icol.data = da;
                icol.indicator = readB2(readerInUse);
            }
        } else if (params != null)    //we want the params INOUT OR OUTs
        {
            int paramCount = params.count();
            for (int i = 0; i < paramCount; i++) {
                // get(i + 1, 2) returns null for parameters that are not read here. Those are
                // skipped without consuming any bytes, so the stream must hold values only for the
                // non-null ones, in index order.
                BaseParameter param = params.get(i + 1, 2);
                if (param != null) {
                    byte[] da = null;
                    int stat = -1;
                    switch (param.sqlType) {
                        case Types.DATE:
                        case Types.TIMESTAMP:
                        case Types.TIME:
                            // Dates take up to 7 bytes and are converted only when the indicator
                            // that follows is zero.
                            da = readCLR(readerInUse, 7);
                            stat = readB2(readerInUse);
                            if (stat == 0) {
                                Date jdbcDate = OracleImplResultset.ORADate2JDBCDate(da);
                                param.setData(1013, jdbcDate);   //store in internal format
                            } else {
                                param.setData(null);
                            }
                            break;
                        case Types.CLOB:
                            // A locator of up to 86 bytes is wrapped first. If the indicator that
                            // follows is nonzero, the wrapper is replaced by null.
                            da = readCLR(readerInUse, 86);
                            param.setData(1021, new OracleImplClob(da, myImplStatement));
                            stat = readB2(readerInUse);
                            if (stat != 0)
                                param.setData(null);
                            break;
                        case Types.BLOB:
                            da = readCLR(readerInUse, 86);
                            param.setData(1020, new OracleImplBlob(da, myImplStatement));
                            stat = readB2(readerInUse);
                            if (stat != 0)
                                param.setData(null);
                            break;
                        case -999:   //internal fake type for boot strap longs..
                            da = readCLR(readerInUse, param.precision);
                            if (da != null) {
                                // The first byte gives how many value bytes follow: 1 or 2. Any
                                // other value stores null.
                                switch (da[0]) //see if its 1 or 2 bytes
                                {
                                    case (1):
                                        // Turns a signed byte into the range 0 to 255; for
                                        // example, -56 becomes 200.
                                        int ti = (da[1] >= 0) ? da[1] : (da[1] + 256);
                                        param.setData(1003, new Short((short) (ti)));
                                        break;
                                    case (2):
                                        int s1 = (da[1] >= 0) ? da[1] : (da[1] + 256);
                                        int s2 = (da[2] >= 0) ? da[2] : (da[2] + 256);
                                        // Combines the two bytes high byte first, e.g. 0x01 and
                                        // 0x2C give 300. The final short cast wraps values of
                                        // 32768 and above, so 0xFF and 0xFF give -1.
                                        s1 = (short) s1 * 256;
                                        s1 += (short) s2;
                                        param.setData(1003, new Short((short) s1));
                                        break;
                                    default:
                                        param.setData(null);
                                }
                            } else
                                param.setData(null);
                            // This status is read only to keep the stream aligned; the value is
                            // not checked.
                            readB2(readerInUse);    //read status
                            break;
                        case Types.LONGVARBINARY:
                        case Types.VARBINARY:
                        case Types.BINARY:
                            // Binary values take up to 4000 bytes and are stored raw, then
                            // replaced by null if the indicator is nonzero.
                            da = readCLR(readerInUse, 4000);
                            param.setData(1002, da);
                            int nstat = readB2(readerInUse);    //get null indicator
                            if (nstat != 0) {
                                param.setData(null);
                            }
                            break;

                        default:
                            // Any other type is read as up to 4000 bytes, decoded with the
                            // reader's transliterator and stored as a string.
                            byte[] da2 = readCLR(readerInUse, 4000);
                            param.setData(1010, readerInUse.getTransliterator().decode(da2, 0, da2.length));
                            int ni = readB2(readerInUse);    //get null indicator
                            if (ni != 0)
                                param.setData(null);
                    }   //end switch
                }
            }   //end for

        } //end of else
    }


    ////////////////////////////////////////////////////////////////
    // method: streamOut
    // description: write the bind values of the parameters
    ////////////////////////////////////////////////////////////////
    public void streamOut(UtilByteOrderedDataWriter writerInUse) throws UtilException {
        // Saved so a later appendRXDData call writes to the same stream.
        this.writerInUse = writerInUse;     //kept for appendRXDData
        if (params != null) {
            int paramCount = params.count();
            byte[] longBytes = null;
            for (int i = 0; i < paramCount; i++) {
                // get(i + 1, 1) picks the parameters to bind. A null result writes nothing for
                // that index.
                BaseParameter param = params.get(i + 1, 1);
                if (param != null) {
                    byte[] bytes = null;
                    switch (param.sqlType) {
                        // For this type, a single zero byte is written in place of the parameter's
                        // data.
                        case -999:
                            bytes = new byte[1];
                            bytes[0] = (byte) 0;
                            writeCLR(writerInUse, bytes);
                            break;
                        case Types.LONGVARBINARY:
                        case Types.VARBINARY:
                        case Types.BINARY:
                            try {
                                // If the getter fails or returns null, an empty value is sent, so
                                // every selected parameter still writes exactly one value.
                                bytes = param.getBytes(-1, baseexcepts);
                            } catch (SQLException sqle) {
                                bytes = new byte[0];
                            }
                            if (bytes == null) {
                                bytes = new byte[0];
                            }

                            // LONGVARBINARY bytes are held back so they can be written after all
                            // the other values. If there are several long parameters, only the
                            // last one's bytes are kept.
                            if (param.sqlType == Types.LONGVARBINARY) {
                                longBytes = bytes;
                            } else {
                                writeCLR(writerInUse, bytes);
                            }
                            break;
                        case Types.BLOB:
                            // The locator is sent only when type is 1020, data is a BaseBlob and
                            // it has a native implementation; otherwise an empty value is sent.
                            if (param.type != 1020) {
                                bytes = new byte[0];
                            } else {
                                if (!(param.data instanceof BaseBlob)) {
                                    bytes = new byte[0];
                                } else {
                                    OracleImplBlob myImplBlob = (OracleImplBlob) ((BaseBlob) param.data).getNativeImplBlob();
                                    if (myImplBlob != null) {
                                        bytes = myImplBlob.bloblocator;
                                    } else {
                                        bytes = new byte[0];
                                    }
                                }
                            }
                            writeCLR(writerInUse, bytes);
                            break;
                        case Types.CLOB:
                            // Same rule as for BLOB, using type 1021, BaseClob and the CLOB
                            // locator.
                            if (param.type != 1021) {
                                bytes = new byte[0];
                            } else {
                                if (!(param.data instanceof BaseClob)) {
                                    bytes = new byte[0];
                                } else {
                                    OracleImplClob myImplClob = (OracleImplClob) ((BaseClob) param.data).getNativeImplClob();
                                    if (myImplClob != null) {
                                        bytes = myImplClob.cloblocator;
                                    } else {
                                        bytes = new byte[0];
                                    }
                                }
                            }
                            writeCLR(writerInUse, bytes);
                            break;
                        case Types.BIT:
                            // Null data sends an empty value. Otherwise true becomes "1" and false
                            // becomes "0", encoded with String.getBytes rather than the
                            // transliterator.
                            if (param.data == null) {
                                bytes = new byte[0];
                            } else {
                                try {
                                    String ret = param.getBoolean(baseexcepts)
                                            ? "1" : "0";
                                    bytes = ret.getBytes();
                                } catch (SQLException sqle) {
                                    bytes = new byte[0];
                                }
                            }
                            writeCLR(writerInUse, bytes);
                            break;

                        case Types.DATE:
                        case Types.TIMESTAMP:
                        case Types.TIME:
                            {
                                try {
                                    Date date = param.getTimestamp(baseexcepts);
                                    if (date == null) {
                                        bytes = new byte[0];
                                    } else {
                                        // For TIME values, the year, month and day are overwritten
                                        // with today's, which changes the object returned by
                                        // getTimestamp.
                                        if (param.sqlType == Types.TIME) {  //set the correct day
                                            Date newdate = new Timestamp(System.currentTimeMillis());
                                            date.setYear(newdate.getYear());
                                            date.setMonth(newdate.getMonth());
                                            date.setDate(newdate.getDate());
                                        }
                                        // Seven bytes: the century plus 100, the year within the
                                        // century plus 100, the month (1 to 12), the day, then
                                        // hour, minute and second each plus 1. For example, year
                                        // 1999 gives 119 and 199 (199 is stored as a signed byte),
                                        // and minute 59 gives 60.
                                        bytes = new byte[7];
                                        int year = date.getYear() + 1900;
                                        bytes[0] = (byte) (year / 100 + 100);
                                        int rem = year % 100;
                                        bytes[1] = (byte) (rem + 100);
                                        bytes[2] = (byte) (date.getMonth() + 1);
                                        bytes[3] = (byte) date.getDate();
                                        bytes[4] = (byte) (date.getHours() + 1);
                                        bytes[5] = (byte) (date.getMinutes() + 1);
                                        bytes[6] = (byte) (date.getSeconds() + 1);
                                    }
                                } catch (SQLException sqle) {
                                    bytes = new byte[0];
                                }
                                writeCLR(writerInUse, bytes);
                            }
                            break;
                        default:
                            String str;
                            try {
                                // If getString fails, the empty string is used. A null result
                                // sends an empty value; any other string is encoded with the
                                // writer's transliterator.
                                str = param.getString(-1, baseexcepts);
                            } catch (SQLException sqle) {
                                str = "";
                            }
                            if (str == null) {
                                bytes = new byte[0];
                            } else {
                                bytes = writerInUse.getTransliterator().encode(str);
                            }
                            // LONGVARCHAR bytes are held back like LONGVARBINARY and share the
                            // same single slot.
                            if (param.sqlType == Types.LONGVARCHAR) {
                                longBytes = bytes;
                            } else {
                                writeCLR(writerInUse, bytes);
                            }
                    }
                }
            }
            //long data is written last
            if (longBytes != null) {
                // The held-back long value is written after every other bind value.
                writeCLR(writerInUse, longBytes);
            }
        }
    }


}
