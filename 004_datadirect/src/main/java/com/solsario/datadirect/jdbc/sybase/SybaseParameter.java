/*
 * Converts one JDBC statement parameter into the fields a Sybase TDS request needs, then writes it
 * out as a parameter-format entry and a data entry. prepareTDSData must run first on each
 * instance. It picks the IN or OUT binding, converts the value to a Java type that fits its SQL
 * type, and fills nativeType, the lengths, precision, scale and fmtLength. The static writeFormats
 * writes one format token, a total length built from every fmtLength, and then each parameter's
 * format. The static writeData writes one data token and then each parameter's value; both walk
 * the array in the same order. The connection's wide-table flag selects the longer format layout.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseCharacterStreamWrapper;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseInputStreamWrapper;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSCommunication;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class SybaseParameter {

    private static String footprint = "$Revision:   1.24  $";

    /**
     * Exception factory used to build the SQLExceptions thrown for bad values and for I/O
     * failures.
     */
    BaseExceptions exceptions;

    BaseWarnings warnings;

    /**
     * The IN and OUT bindings fetched for this index; either may be null.
     */
    private BaseParameter inParameter;

    private BaseParameter outParameter;

    /**
     * True when an IN binding exists; when false, prepareTDSData clears data so only the format is
     * sent.
     */
    public boolean isInput;

    /**
     * True when an OUT binding exists; it is written as the status field of the format entry.
     */
    public boolean isOutput;

    public boolean isReturnValueSet;

    public static boolean hasProcReturnParam = false;

    /**
     * JDBC type code from java.sql.Types; prepareTDSData replaces Integer.MAX_VALUE with a type
     * derived from the data type code.
     */
    public int sqlType;

    /**
     * Wire type code chosen per SQL type, which writeData switches on; it is -1 until prepared.
     */
    public short nativeType;

    /**
     * Maximum-length field of the format entry; a negative value leaves it out, and a value above
     * 255 is written as four bytes.
     */
    public int maxLength;

    /**
     * Byte length of the value for the data entry; 0 makes writeData emit a single zero byte and
     * nothing else.
     */
    public int length;

    public int userType;

    /**
     * Precision and scale are written in the format only when non-negative, so -1 leaves them out.
     */
    public int precision;

    public int scale;

    /**
     * Value to send; prepareTDSData converts it to the Java type that writeData casts to for the
     * chosen native type.
     */
    public Object data;

    /**
     * Internal data type code of data; numerics become 1008 and strings 1010, while codes 1014,
     * 1015 and 1018 select the stream-reading paths in writeData.
     */
    public int dataType;

    /**
     * Parameter name written in the format entry; it stays empty unless a return-value stored
     * procedure call assigns one.
     */
    public String name;

    /**
     * Byte size of this parameter's format entry, which writeFormats sums into the token length.
     */
    public int fmtLength; // Calculated in prepareTDSData()

    /**
     * Copy of the connection's wide-table flag at prepare time, which decided whether fmtLength
     * got three extra bytes.
     */
    public boolean cachedSupportsWideTables;

    public SybaseParameter(BaseExceptions exceptions, BaseWarnings warnings) {
        this.exceptions = exceptions;
        this.warnings = warnings;
    }

    /**
     * Resets every field, then fills them from the parameter at index, with the input binding
     * taking precedence over the output binding. After the type switch it rejects lengths above
     * 255, clears output-only values and computes fmtLength. It throws SQLException for data type
     * 1019 on BIT, for numerics wider than 38 digits and for lengths over 255.
     */
    public void prepareTDSData(SybaseTDSCommunication communication, BaseParameters baseParameters, int index,
            boolean passingReturnValueParmInSP) throws SQLException {

        // Gets the IN and OUT parameters of the same index separately.
        BaseParameter inputParm = baseParameters.get(index, 1);
        BaseParameter outputParm = baseParameters.get(index, 2);

        this.isInput = (inputParm != null);
        this.isOutput = (outputParm != null);
        this.isReturnValueSet = false;
        this.inParameter = inputParm;
        this.outParameter = outputParm;
        // A negative precision, scale or maxLength means the field is not written in the format
        // entry, so each call resets them before the switch sets only the ones that apply.
        this.nativeType = -1;
        this.maxLength = -1;
        this.length = 0;
        this.userType = 0;
        this.precision = -1;
        this.scale = -1;
        this.name = "";

        // For a return-value stored procedure call, positions 2 to 5 get fixed names; every other
        // index keeps the empty name.
        if (passingReturnValueParmInSP)
            switch (index) {
            case 2:
                this.name = "@name";
                break;
            case 3:
                this.name = "@status";
                break;
            case 4:
                this.name = "@flags";
                break;
            case 5:
                this.name = "@mode";
                break;
            default:
                break;
            }

        // Input parm takes precedence over Output parm
        BaseParameter parameter = (isInput) ? inputParm : outputParm;

        this.sqlType = parameter.sqlType;
        this.data = ((BaseData) parameter).data;
        this.dataType = ((BaseData) parameter).type;
        // Integer.MAX_VALUE means no type was given (setObject without one): the value's own type
        // decides, as for the set method of that type.
        if (sqlType == Integer.MAX_VALUE && dataType > 1000 && dataType < 1014)
            this.sqlType = new int[] { Types.TINYINT, Types.VARBINARY, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL,
                    Types.DOUBLE, Types.NUMERIC, Types.BIT, Types.VARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP }[dataType - 1001];

        // Sets the native type and sizes and converts IN values through the BaseData getters so
        // writeData can cast them directly; unlisted SQL types keep the reset defaults.
        switch (sqlType) {
        case Types.BIT:
            // Data type 1019 is rejected for BIT with error 11008 and SQLState 23000.
            if (((BaseData) parameter).type == 1019) {
                throw exceptions.getException(11008, new String[] { String.valueOf(index) }, "23000");
            }
            nativeType = 50;
            this.maxLength = 1;
            this.length = 1;

            // Only non-null IN values are converted; an output binding keeps its bound object.
            if (isInput == true && ((BaseData) parameter).data != null)
                this.data = new Boolean(((BaseData) parameter).getBoolean(communication.exceptions));

            this.dataType = 1009;

            break;

        case Types.TINYINT:
            nativeType = 38;
            this.maxLength = 1;
            this.length = 1;

            if (isInput == true && ((BaseData) parameter).data != null)
                this.data = new Byte(((BaseData) parameter).getByte(communication.exceptions));

            this.dataType = 1001;
            break;

        case Types.SMALLINT:
            nativeType = 38;
            this.maxLength = 2;
            this.length = 2;

            if (isInput == true && ((BaseData) parameter).data != null)
                this.data = new Short(((BaseData) parameter).getShort(communication.exceptions));

            this.dataType = 1003;
            break;

        case Types.INTEGER:
            nativeType = 38;
            this.maxLength = 4;
            this.length = 4;

            if (isInput == true && ((BaseData) parameter).data != null)
                this.data = new Integer(((BaseData) parameter).getInteger(communication.exceptions));

            this.dataType = 1004;
            break;

        // FLOAT and DOUBLE share the 8-byte path, and REAL uses 4 bytes; writeData tells them
        // apart by length.
        case Types.FLOAT:
        case Types.DOUBLE:
            nativeType = 109;
            this.maxLength = 8;
            this.length = 8;

            if (isInput == true && ((BaseData) parameter).data != null)
                this.data = new Double(((BaseData) parameter).getDouble(communication.exceptions));

            this.dataType = 1007;
            break;

        case Types.REAL:
            nativeType = 109;
            this.maxLength = 4;
            this.length = 4;

            if (isInput == true && ((BaseData) parameter).data != null)
                this.data = new Float(((BaseData) parameter).getFloat(communication.exceptions));

            this.dataType = 1006;
            break;

        // BIGINT goes through the decimal path as a BigDecimal, so it also gets a computed
        // precision and scale.
        case Types.BIGINT:
        case Types.DECIMAL:
        case Types.NUMERIC:
            nativeType = 106;
            this.maxLength = 33;
            this.length = 33;

            int targetScale;

            // The scale requested for the OUT parameter, capped at 38.
            if (outputParm == null)
                targetScale = -1;
            else if (outputParm.scale > 38)
                targetScale = 38;
            else
                targetScale = outputParm.scale;

            // A null value becomes zero with the OUT scale, or with scale 10 when no OUT scale is
            // known, so the format still carries a scale.
            if (this.data == null) {
                this.data = new BigDecimal("0");
                this.scale = (targetScale < 0) ? 10 : targetScale;

                this.dataType = 1008;
            } else {
                if (dataType != 1008) {
                    this.data = ((BaseData) parameter).getBigDecimal(communication.exceptions);
                    this.dataType = 1008;
                }

                // The scale can grow to the OUT scale but never shrinks. For example, 12.345 with
                // OUT scale 5 becomes 12.34500 with scale 5, while OUT scale 2 keeps scale 3.
                if (Math.max(targetScale, 0) > ((BigDecimal) this.data).scale()) {
                    this.data = ((BigDecimal) this.data).setScale(Math.max(targetScale, 0));
                    this.scale = Math.max(targetScale, 0);
                } else
                    this.scale = ((BigDecimal) this.data).scale();
            }

            // Precision is the digit count of the unscaled magnitude: 12.34500 at scale 5 becomes
            // 1234500, which gives precision 7.
            this.precision = ((BigDecimal) this.data).movePointRight(scale).toBigInteger().abs().toString().length();

            // A precision or scale above 38 fails with error 11007 and SQLState JZ00B.
            if (this.precision > 38 || this.scale > 38)
                throw exceptions.getException(11007, new String[] { String.valueOf(index) }, "JZ00B");

            break;

        // A string's character count becomes its length; a string longer than 255 passes this case
        // but fails the length check after the switch.
        case Types.CHAR:
        case Types.VARCHAR:
            if (this.data == null)
                this.data = "";
            else
                this.data = ((BaseData) parameter).getString(-1, this.exceptions);
            this.dataType = 1010;

            this.length = ((String) this.data).length();
            this.nativeType = 39;
            this.maxLength = 255;
            break;

        case Types.BINARY:
        case Types.VARBINARY:

            // A null binary value becomes a one-byte array, which gives length 1 rather than 0.
            if (this.data == null)
                this.data = new byte[1];

            this.length = ((byte[]) this.data).length;
            this.nativeType = 37;
            this.maxLength = 255;
            break;

        // All three temporal types are sent as an 8-byte timestamp, so DATE and TIME values are
        // converted to Timestamp.
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            nativeType = 111;
            this.maxLength = 8;
            this.length = 8;
            if (isInput && ((BaseData) parameter).data != null) {
                this.data = ((BaseData) parameter).getTimestamp(communication.exceptions);
            }
            dataType = 1013;
            break;

        case Types.LONGVARCHAR:
            long len;

            // Short values are sent as varchar, longer ones as a LOB.
            switch (dataType) {
            case 1010:
                len = ((String) this.data).length();
                // Under 255 characters, the value goes as varchar with its real length. Otherwise
                // the LOB form with a fixed length of 4 is used, so a 300-character string is not
                // caught by the 255 check below.
                if (len < 255) {
                    this.length = new Long(len).intValue();
                    this.nativeType = 39;
                    this.maxLength = 255;
                } else {
                    this.length = 4;
                    this.nativeType = 36;
                    this.maxLength = 3;
                    this.precision = 0;
                    this.scale = 0;
                }
                break;

            case 1015:
                len = ((BaseInputStreamWrapper) this.data).length();
                if (len < 255) {
                    this.length = new Long(len).intValue();
                    this.nativeType = 39;
                    this.maxLength = 255;
                } else {
                    this.length = 4;
                    this.nativeType = 36;
                    this.maxLength = 3;
                    this.precision = 0;
                    this.scale = 0;
                }
                break;

            case 1018:
                len = ((BaseCharacterStreamWrapper) this.data).length();
                if (len < 255) {
                    this.length = new Long(len).intValue();
                    this.nativeType = 39;
                    this.maxLength = 255;
                } else {
                    this.length = 4;
                    this.nativeType = 36;
                    this.maxLength = 3;
                    this.precision = 0;
                    this.scale = 0;
                }
                break;

            // Data type 1019 keeps length 0 and gets varchar with maxLength 1; its data is cleared
            // after the switch.
            case 1019:
                this.nativeType = 39;
                this.maxLength = 1;
                break;

            // Any other data type is sent in LOB form whatever its size.
            default:
                this.length = 4;
                this.nativeType = 36;
                this.maxLength = 3;
                this.precision = 0;
                this.scale = 0;
                break;
            }

            break;

        case Types.LONGVARBINARY:
            // Data type 1019 keeps length 0 and gets varbinary with maxLength 1; its data is
            // cleared after the switch.
            if (((BaseData) parameter).type == 1019) {
                this.nativeType = 37;
                this.maxLength = 1;
                break;
            }

            // Short values are sent as varbinary, longer ones as a LOB.
            if (this.data == null)
                len = 0;
            else if (this.data instanceof byte[])
                len = ((byte[]) this.data).length;
            else
                len = ((BaseInputStreamWrapper) this.data).length();
            // A 100-byte array goes as varbinary with length 100, while a 4000-byte stream goes as
            // a LOB with length 4.
            if (len < 255) {
                this.length = new Long(len).intValue();
                this.nativeType = 37;
                this.maxLength = 255;
            } else {
                this.nativeType = 36;
                this.precision = 0;
                this.scale = 0;
                this.maxLength = 4;
                this.length = 4;
            }
            break;

        default:
            break;
        }

        // Only CHAR, VARCHAR and BINARY can arrive here with a length over 255; error 11006 is
        // raised with SQLState 00000.
        if (this.length > 255)
            throw exceptions.getException(11006, new String[] { String.valueOf(index) }, "00000");

        // No data is sent for output-only parameters.
        if (isInput == false || ((BaseData) parameter).type == 1019) {
            // Data type 1019 is cleared the same way even when an IN binding exists, so writeData
            // writes only a zero length byte for it.
            this.length = 0;
            this.data = null;
        }

        // Mirrors writeFormat1: a name-length byte plus one byte per name character, a status
        // byte, a 4-byte userType, a native type byte, the optional maxLength, precision and scale
        // bytes, and the locale byte. For example, "@status" with maxLength 4 and no precision or
        // scale gives 1+7+1+4+1+1+1 = 16.
        this.fmtLength = 1 + (this.name.length()) + 1 + 4 + 1 + ((this.maxLength >= 0) ? 1 : 0) + ((this.precision >= 0) ? 1
                : 0) + ((this.scale >= 0) ? 1 : 0) + 1;

        this.cachedSupportsWideTables = communication.supportsWideTables;
        // writeFormat2 writes the status in four bytes instead of one, hence three more bytes, so
        // "@status" becomes 19.
        if (this.cachedSupportsWideTables == true)
            this.fmtLength += 3;
    }

    /**
     * Writes this parameter's data entry, normally a length byte followed by the value in the
     * layout of its native type. It relies on prepareTDSData having converted data to the matching
     * Java type.
     */
    public void writeData(UtilByteOrderedDataWriter odw) throws UtilException, SQLException {
        // Zero length marks a null or output-only value and is written as a single zero byte.
        if (this.length == 0) {
            odw.writeInt8(0);
            return;
        }

        switch (nativeType) {
        case 111: {
            // Date and time values are written as length 8, then the two 32-bit fields taken from
            // SybaseDateTime.
            SybaseDateTime d = new SybaseDateTime((Timestamp) this.data);

            odw.writeInt8(8);

            odw.writeInt32(d.numDaysSince_1_1_1900);
            odw.writeInt32(d.num300thSecondsSinceMidnight);
        }
            break;

        case 109:
            // length = 4 for real, and,
            // length = 8 for double
            odw.writeInt8(this.length);
            switch (this.length) {
            case 4:
                odw.writeIEEE32BitFloat((java.lang.Float) this.data);
                break;
            case 8:
                odw.writeIEEE64BitDouble((java.lang.Double) this.data);
                break;
            default:
                break;
            }
            break;

        // No separate length byte is written for a bit; the entry is a single byte, 1 for true and
        // 0 for false.
        case 50:
            // length = 1 for bit
            odw.writeInt8(((Boolean) this.data).booleanValue() ? 1 : 0);
            break;

        case 38:
            // length = 1 for tinyint, or
            // length = 2 for smallint, or
            // length = 4 for integer
            odw.writeInt8(this.length);
            switch (this.length) {
            case 1:
                odw.writeInt8(((Byte) this.data).byteValue());
                break;
            case 2:
                odw.writeInt16(((Short) this.data).shortValue());
                break;
            case 4:
                odw.writeInt32((java.lang.Integer) this.data);
                break;
            default:
                break;
            }
            break;

        // Writes a length byte, a sign byte (1 when negative) and the unscaled magnitude bytes,
        // and recomputes length, replacing the 33 set in prepareTDSData. For example, -12.50 at
        // scale 2 gives 1250, which is bytes 0x04 0xE2, so the length is 3. A magnitude of 200
        // takes two bytes because toByteArray adds a leading zero.
        case 106: {
            int sign;

            BigDecimal d = (BigDecimal) this.data;

            // Multiply by the 10 ^ scale value.
            byte[] byteArray = d.movePointRight(d.scale()).toBigInteger().abs().toByteArray();

            // Length includes the 1-byte sign.
            this.length = byteArray.length + 1;

            sign = d.signum();

            odw.writeInt8(this.length);
            odw.writeInt8((sign < 0) ? 1 : 0);
            odw.writeBytes(byteArray);
        }
            break;

        // Short text: streams are read fully into memory first, and the byte stream is decoded
        // with the platform default charset before it is written with a one-byte length.
        case 39:
            try {
                switch (this.dataType) {
                case 1018: {
                    BaseCharacterStreamWrapper c = (BaseCharacterStreamWrapper) this.data;
                    char[] charArray = new char[new Long(c.length()).intValue()];
                    c.read(charArray);
                    odw.writeStringWithLength8(new String(charArray));
                }
                    break;

                case 1015: {
                    BaseInputStreamWrapper i = (BaseInputStreamWrapper) this.data;
                    byte[] byteArray = new byte[new Long(i.length()).intValue()];
                    i.read(byteArray);
                    odw.writeStringWithLength8(new String(byteArray));
                }
                    break;

                default:
                    odw.writeStringWithLength8((String) this.data);
                    break;
                }
            } catch (IOException ioe) {
                throw exceptions.getException(ioe);
            }
            break;

        // Short binary: a byte stream (1014) is read into an array and its own length is written,
        // while any other value uses the length set in prepareTDSData.
        case 37:
            try {
                switch (this.dataType) {
                case 1014: {
                    BaseInputStreamWrapper i = (BaseInputStreamWrapper) this.data;
                    int len = new Long(i.length()).intValue();
                    byte[] byteArray = new byte[len];
                    i.read(byteArray);
                    odw.writeInt8(len);
                    odw.writeBytes(byteArray);
                }
                    break;

                default:
                    odw.writeInt8(this.length);
                    odw.writeBytes((byte[]) this.data);
                    break;
                }
            } catch (IOException ioe) {
                throw exceptions.getException(ioe);
            }
            break;

        // LOB form: LONGVARCHAR text passes through the writer's transliterator into a
        // SybaseLobOutputStream, while other types are copied as raw bytes; any IOException
        // becomes a SQLException.
        case 36:
            if (this.sqlType == Types.LONGVARCHAR) {
                SybaseLobOutputStream textStream = new SybaseLobOutputStream(odw, 3);
                switch (this.dataType) {
                case 1015: {
                    BaseInputStreamWrapper i = (BaseInputStreamWrapper) this.data;
                    odw.getTransliterator().encode(i, (int) i.length(), textStream);
                    break;
                }

                case 1018: {
                    Reader c = (Reader) this.data;
                    odw.getTransliterator().encode(c, (int) ((BaseCharacterStreamWrapper) this.data).length(),
                            textStream);
                    break;
                }

                default: {
                    // Non-stream values are converted to a String so they follow the same encode
                    // path as a Reader.
                    String s = new BaseData(this.dataType, this.data).getString(-1, this.exceptions);
                    odw.getTransliterator().encode(new StringReader(s), s.length(), textStream);
                    break;
                }
                }

                // The text stream is closed once all characters have been encoded.
                try {
                    textStream.close();
                } catch (IOException ioe) {
                    throw exceptions.getException(ioe);
                }
            } else {
                SybaseLobOutputStream imageStream = new SybaseLobOutputStream(odw, 4);

                InputStream is;
                switch (this.dataType) {
                case 1014:
                    is = (BaseInputStreamWrapper) this.data;
                    break;
                default:
                    // Non-stream values are converted to bytes and wrapped in a stream, so one
                    // copy loop handles both cases.
                    byte[] ba = new BaseData(this.dataType, this.data).getBytes(-1, this.exceptions);
                    is = new ByteArrayInputStream(ba);
                    break;
                }

                try {
                    byte[] ba = new byte[2048];
                    int len;

                    // Copies in 2048-byte chunks until read returns -1, then closes the LOB
                    // stream.
                    while ((len = is.read(ba, 0, ba.length)) >= 0)
                        imageStream.write(ba, 0, len);

                    imageStream.close();
                } catch (IOException ioe) {
                    throw exceptions.getException(ioe);
                }
            }

            break;

        default:
            UtilDebug.assert_("Not implmented input data type", false);
            break;
        }
    }

    /**
     * Writes one data token, then each parameter's entry in array order, which matches the order
     * writeFormats uses. A null array writes nothing, not even the token.
     */
    public static void writeData(SybaseParameter params[], UtilByteOrderedDataWriter odw) throws UtilException,
            SQLException {
        if (params == null)
            return;

        odw.writeInt8(-41);

        for (int i = 0; i < params.length; i++)
            params[i].writeData(odw);
    }

    /**
     * Writes the narrow format entry; its byte count equals the fmtLength computed without wide
     * tables when maxLength is at most 255.
     */
    public void writeFormat1(UtilByteOrderedDataWriter odw) throws UtilException {
        odw.writeStringWithLength8(this.name);
        odw.writeInt8(isOutput ? 1 : 0);
        odw.writeInt32(this.userType);

        odw.writeInt8(this.nativeType);

        if (this.maxLength > 255)
            odw.writeInt32(this.maxLength);
        else if (this.maxLength >= 0)
            odw.writeInt8(this.maxLength);

        if (this.precision >= 0)
            odw.writeInt8(this.precision);

        if (this.scale >= 0)
            odw.writeInt8(this.scale);

        // Locale information.
        odw.writeInt8(0);
    }

    /**
     * Same fields as writeFormat1, except that the output flag takes four bytes, which accounts
     * for the three extra bytes prepareTDSData adds to fmtLength.
     */
    public void writeFormat2(UtilByteOrderedDataWriter odw) throws UtilException {
        odw.writeStringWithLength8(this.name);
        odw.writeInt32(isOutput ? 1 : 0);
        odw.writeInt32(this.userType);

        odw.writeInt8(this.nativeType);

        if (this.maxLength > 255)
            odw.writeInt32(this.maxLength);
        else if (this.maxLength >= 0)
            odw.writeInt8(this.maxLength);

        if (this.precision >= 0)
            odw.writeInt8(this.precision);

        if (this.scale >= 0)
            odw.writeInt8(this.scale);

        // Locale information.
        odw.writeInt8(0);
    }

    /**
     * Writes the format token, its length and the parameter count, then every parameter's entry; a
     * null array writes nothing. Both branches compute the length as 2 plus every fmtLength, so
     * entries of 16 and 19 bytes give 37. With wide tables the length takes 4 bytes, otherwise 2.
     */
    public static void writeFormats(SybaseParameter params[], SybaseTDSCommunication communication,
            UtilByteOrderedDataWriter odw) throws UtilException, SQLException {
        if (params == null)
            return;

        //If we are on a platform/version of SQL that supports wide tables we must
        //use TDS_PARAMFMT2 instead of TDS_PARAMFMT
        if (communication.supportsWideTables == true) {
            odw.writeInt8(32);
            int len = 2; //2 includes len of param count
            for (int i = 0; i < params.length; i++) {
                len += params[i].fmtLength;
            }
            odw.writeInt32(len);

            // Number of Parameters
            odw.writeInt16(params.length);

            for (int i = 0; i < params.length; i++)
                params[i].writeFormat2(odw);
        } else {
            odw.writeInt8(-20);

            int len = 2; //2 includes len of param count
            for (int i = 0; i < params.length; i++) {
                len += params[i].fmtLength;
            }
            odw.writeInt16(len);

            // Number of Parameters
            odw.writeInt16(params.length);

            for (int i = 0; i < params.length; i++)
                params[i].writeFormat1(odw);
        }
    }

}
