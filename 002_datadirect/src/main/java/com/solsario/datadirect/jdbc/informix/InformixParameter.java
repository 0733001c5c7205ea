/*
 * Turns the values bound to a prepared statement into Informix SQLI parameter records and sends
 * them. prepareParamData builds one InformixParameter per bound position. It picks a native type
 * code from the JDBC type and, for some statement types, from the matching column's metadata,
 * rewriting Blob, Clob and datetime values on the way. writeLobs uploads each non-null smart large
 * object parameter and rebinds it to a 72-byte locator. writeAllParameters then writes every
 * parameter record, followed by a trailing section of text and byte long data. write emits a
 * locator for type 44 only once dataType is 1020 or 1021, so such a parameter carries its value
 * only when writeLobs has run before writeAllParameters.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseBlob;
import com.solsario.datadirect.jdbc.base.BaseCharacterStreamWrapper;
import com.solsario.datadirect.jdbc.base.BaseClob;
import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseInputStreamWrapper;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIDefine;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLISmartLob;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilPagedTempBuffer;
import com.solsario.datadirect.util.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class InformixParameter
{
    private static String footprint = "$Revision:   1.17  $";

    InformixSQLICommunication comm;
    /**
     * Copied in by prepareParamData; the value conversions in write and writeLongData report their
     * errors through it, and writeLongData also wraps IOExceptions with it.
     */
    BaseExceptions exceptions;
    BaseWarnings warnings;

    /**
     * Binding of direction 1 at this position; prepareParamData, writeBlob and writeClob may
     * replace its value and type through setData, so write sees the rewritten form.
     */
    private BaseParameter inParameter;
    /**
     * Binding of direction 2; only its presence is recorded, in isOutput.
     */
    private BaseParameter outParameter;

    private boolean isInput;
    private boolean isOutput;

    private boolean hasProcReturnParam = false;

    /**
     * JDBC type code taken from the input binding, used once to pick the initial nativeType.
     */
    private int sqlType;
    /**
     * Informix type code written first in each record; it selects the value encoding in write and
     * decides whether writeAllParameters queues long data (11, 12) and writeLobs uploads (44).
     */
    private int nativeType;
    /**
     * Set only from the column's extId when the column type is 44; writeLobs treats 10 as blob and
     * 11 as clob, and write names the type clob for 11 and blob for anything else.
     */
    private int nativeSubType;

    /**
     * BaseData type code of the input value, read after the Blob and Clob rebinding but before the
     * datetime rewrite; write treats 1012 as a time and 1013 as a timestamp, and the LOB methods
     * switch on it to find their source.
     */
    private int dataType;
    /**
     * -1 marks a null value and 0 any other; a null record ends after the indicator and a zero
     * precision.
     */
    private int indicator;
    /**
     * Written after the indicator; getPrecision supplies the start value and write overrides it
     * for type 44 and for time and timestamp values.
     */
    private int precision;

    /**
     * Gives the integer precision constant for native types 1, 2 and 17, the codes
     * mapSQLTypeToInformixType returns for SMALLINT, INTEGER and BIGINT, and 0 for any other code.
     */
    static int getPrecision(int type)
    {
        int result;
        switch(type)
        {
            case 1:
                result = (InformixSQLIDefine.PREC_INT16);
                break;
            case 2:
                result = (InformixSQLIDefine.PREC_INT32);
                break;
            case 17:
                result = (InformixSQLIDefine.PREC_INT64);
                break;
            default:
                result = (0);
        }
        return result;
    }

    /**
     * Maps a java.sql.Types code to the native code that write switches on. Types not listed,
     * including CHAR, VARCHAR, BINARY and VARBINARY, fall to 0 and are sent as a length-prefixed
     * string. For example DECIMAL (3) gives 5, which write encodes as base-100 digit pairs. No SQL
     * type maps to 44, so that type comes only from column metadata.
     */
    static short mapSQLTypeToInformixType(int sqlType)
    {
        int result = (0);
        switch(sqlType)
          {
          case -5: // BIGINT
            result = (17);
            break;

          case -7: // BIT
            result = (45);
            break;

          case -6: // TINYINT
          case 5:  // SMALLINT
            result = (1);
            break;

          case 4: // INTEGER
            result = (2);
            break;

          case 2: // NUMERIC
          case 3: // DECIMAL
            result = (5);
            break;

          case 7: // REAL
            result = (4);
            break;

          case 6: // FLOAT
          case 8: // DOUBLE
            result = (3);
            break;

          case 91: // DATE
            result = (7);
            break;

          case 92: // TIME
          case 93: // TIMESTAMP
            result = (10);
            break;

          case -4: // LONGVARBINARY
            result = (11);
            break;

          case -1: // LONGVARCHAR
            result = (12);
            break;

          case -3: // VARBINARY
          case -2: // BINARY
          case 1:  // CHAR
          case 12: // VARCHAR
          default:
            result = (0);
        }
        return (short)result;
    }
    
    
    /**
     * Builds the parameter array in binding order; BaseParameters is indexed from 1, so position i
     * reads bindings i+1. Each entry is fully typed here but no bytes are sent; the returned array
     * is what writeLobs and writeAllParameters consume. A missing input binding at any position
     * aborts the whole call with error 6004.
     */
    public static InformixParameter[] prepareParamData(BaseParameters parameters, BaseColumns columns, int statementType, BaseExceptions exceptions, BaseWarnings warnings)
        throws SQLException
    {
        int count = (parameters.count());
        InformixParameter[] result = (new InformixParameter[count]);
        new BaseData(1019, null);
        for (int i = (0); i < count; ++i)
        {
            InformixParameter parameter = (new InformixParameter());
            result[i] = parameter;
            parameter.inParameter = parameters.get(i + 1, 1);
            parameter.outParameter = parameters.get(i + 1, 2);
            
            parameter.isInput = (parameter.inParameter != null);
            parameter.isOutput = (parameter.outParameter != null);
            // OUT values are never read back, so a parameter without an input binding is refused.
            if (!parameter.isInput)
                throw exceptions.getException(6004);
            
            parameter.sqlType = (parameter.inParameter.sqlType);
            // A Blob or Clob is sent as this driver's own locator, or else as its bytes or characters.
            BaseData bound = (parameter.inParameter);
            if (bound.data instanceof BaseBlob)
            {
                Object impl = (((BaseBlob) bound.data).getNativeImplBlob());
                // Codes 1020 and 1021 are what write looks for to send an existing locator;
                // otherwise the whole value is read here into a byte array (1002) or a string
                // (1010), before anything is sent.
                bound.setData(impl instanceof InformixImplBlob ? 1020 : 1002, impl instanceof InformixImplBlob ? impl : bound.getBytes(-1, exceptions));
            }
            else if (bound.data instanceof BaseClob)
            {
                Object impl = (((BaseClob) bound.data).getNativeImplClob());
                bound.setData(impl instanceof InformixImplClob ? 1021 : 1010, impl instanceof InformixImplClob ? impl : bound.getString(-1, exceptions));
            }
            parameter.nativeType = (mapSQLTypeToInformixType(parameter.sqlType));
            // These steps come after the rebinding, so dataType holds the 1020, 1021, 1002 or 1010
            // code just set, and the indicator reflects the value that will actually be sent.
            parameter.dataType = (((BaseData) parameter.inParameter).type);
            parameter.indicator = (((BaseData) parameter.inParameter).data == null ? -1 : 0);
            parameter.precision = (getPrecision(parameter.nativeType));
            parameter.exceptions = exceptions;
            parameter.warnings = warnings;
            // Column metadata overrides the type only for statement types 6 and 4, and only when a
            // column exists at this position; columns.get is indexed from 1 like the parameters.
            if (columns != null && columns.count(0) > i && (statementType == 6 || statementType == 4))
            {
                InformixColumn column = (InformixColumn)columns.get(i + 1);
                // Column types 0, 12, 13 and 11 are adopted as they are, so a text or byte column
                // routes the value into the long-data section; 43 is sent as a plain string and 5
                // forces decimal encoding. Other column types keep the JDBC-derived type.
                switch (column.nativeType)
                {
                    case 0:
                    case 12:
                    case 13:
                        parameter.nativeType = column.nativeType;
                        break;

                    case 5:
                        parameter.nativeType = 5;
                        break;

                    case 11:
                        parameter.nativeType = column.nativeType;
                        break;

                    case 44:
                        parameter.nativeType = column.nativeType;
                        // The column's extId becomes the subtype that writeLobs and write use to
                        // tell a clob (11) from a blob.
                        parameter.nativeSubType = column.extId;
                        break;

                    case 43:
                        parameter.nativeType = (0);
                        break;

                    case 10:
                        // since date/time parameters cannot be set
                        // directly (they come in as char), use the
                        // column information to make an appropriate
                        // encoding of this field.
                        String value = (((BaseData) parameter.inParameter).getString(-1, exceptions));
                        // The datetime is sent as text cut to the column's field range, so the
                        // native type becomes the string code 0.
                        parameter.nativeType = (0);
                        if (value != null)
                        {
                            // A value shorter than 25 characters is completed from this template
                            // at the same positions, so a 10-character value gains "
                            // 00:00:00.00000". A Time value takes the template's place of the hour.
                            String defaults = ("1900-01-01 00:00:00.00000");
                            if (parameter.dataType == 1012)
                            {
                                // A time such as "10:30:00" becomes "1900-01-01 10:30:00" here and
                                // is padded below to "1900-01-01 10:30:00.00000".
                                value = (defaults.substring(0, 11) + value);
                            }
                            // Indexed by field code, these give start and end offsets into the
                            // 25-character "YYYY-MM-DD HH:MM:SS.FFFFF" form: codes 0 and 1 the
                            // year, 2 and 3 the month, 4 and 5 the day, 6 and 7 the hour, 8 and 9
                            // the minute, 10 the seconds, and 11 to 15 one fraction digit each.
                            int[] startOffsets = {0, 0, 5, 5, 8, 8, 11, 11, 14, 14, 17, 20, 21, 22, 23, 24};
                            int[] endOffsets = {4, 4, 7, 7, 10, 10, 13, 13, 16, 16, 19, 21, 22, 23, 24, 25};
                            int length = (value.length());
                            if (length < 25)
                            {
                                // Only shorter values are padded; a value of 25 or more characters
                                // is cut as it stands.
                                value = (value + defaults.substring(length));
                            }
                            // Bits 4 to 7 of the qualifier give the first field and bits 0 to 3
                            // the last, so both stay within 0..15, the arrays' range. For example
                            // a low byte of 0x6A gives fields 6 and 10, and the value becomes
                            // substring(11, 19), "HH:MM:SS".
                            int startField = (((column.qualifier & 0xff) >> 4));
                            int endField = ((column.qualifier & 0xf));
                            ((BaseData) parameter.inParameter).setData(1010, (value.substring(startOffsets[startField], endOffsets[endField])));
                        }
                        else
                        {
                            ((BaseData) parameter.inParameter).setData(1010, null);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return result;
    }
    
    /**
     * Writes one parameter record: an int16 native type, two length-prefixed names for the
     * extended types 45 and 44, and an int16 indicator. A non-null value then gets an int16
     * precision and the value encoded by native type. Precision is set inside this method for type
     * 44 and for time and timestamp values before it is written.
     */
    private void write(UtilByteOrderedDataWriter writer)
        throws UtilException, SQLException
    {
        writer.writeInt16(nativeType);

        // Type 45 comes from JDBC BIT; its value is written in case 45 below.
        if (nativeType == 45)
        {
            writer.writeStringWithLength16("informix");
            writer.writeStringWithLength16("boolean\0");
        }
        else if (nativeType == 44)
        {
            writer.writeStringWithLength16("informix");
            // Any subtype other than 11 is named blob. The precision of 72 is the byte length of
            // the locator that case 44 writes.
            if (nativeSubType == 11)
            {
                writer.writeStringWithLength16("clob");
            }
            else
            {
                writer.writeStringWithLength16("blob");
            }
            precision = (72);
        }

        writer.writeInt16(indicator);

        // A null value gets a zero precision and no value bytes.
        if(indicator == -1)
        {
            writer.writeInt16(0);
            return;
        }

        // dataType was captured before prepareParamData rewrote datetimes to text, so a time or
        // timestamp sent as a string still gets the time or timestamp precision here.
        if(dataType == 1012)
        {
            precision = (InformixSQLIDefine.PREC_TIME);
        }
        else if(dataType == 1013)
        {
            precision = (InformixSQLIDefine.PREC_TS);
        }

        writer.writeInt16(precision);
        switch(nativeType)
        {
            // Type 0 and 13 values go out as strings with a 16-bit length prefix.
            case 0:
            case 13:
                int written = (writer.writeStringWithLength16((((BaseData) inParameter).getString(-1, exceptions))));
                // When writeStringWithLength16 returns an odd count, one zero byte is added, the
                // same odd-count padding the decimal and timestamp encodings below use.
                if (written % 2 == 1)
                    writer.writeInt8(0);
                break;
            case 1:
                writer.writeInt16(((BaseData) inParameter).getShort(exceptions));
                break;
            case 2:
                writer.writeInt32(((BaseData) inParameter).getInteger(exceptions));
                break;
            case 3:
                writer.writeIEEE64BitDouble(((BaseData) inParameter).getDouble(exceptions));
                break;
            case 4:
                writer.writeIEEE32BitFloat(((BaseData) inParameter).getFloat(exceptions));
                break;
            case 7:
            {
                Date date = (((BaseData) inParameter).getDate(exceptions));
                long millis = (date.getTime());
                Calendar calendar = (Calendar.getInstance());
                calendar.setTime(date);
                // Informix dates count days from 1899-12-31
                writer.writeInt32((int)((millis + calendar.get(15) +
                                       calendar.get(16)) / 86400000L) + 25568);
                break;
            }
            case 10:
                // A time is written as an int16 length of 4, the qualifier byte 195, then hours,
                // minutes and seconds as the qualifier counts down from 195 to 193. 14:05:09
                // becomes 4, 195, 14, 5, 9. Only those three cases are reached in this loop.
                if(((BaseData) inParameter).type == 1012)
                {
                    Date time = (((BaseData) inParameter).getTime(exceptions));
                    int fieldCount = (3);
                    int qualifier = (195); // qualifier value for time
                    writer.writeInt16(fieldCount + 1);
                    writer.writeInt8(qualifier);
                    for(int field = (0); field < fieldCount; ++field)
                    {
                        switch(qualifier)
                        {
                            case 190:
                            case 191:
                            case 192:
                                writer.writeInt8(0);
                                break;

                            case 193:
                                writer.writeInt8(time.getSeconds());
                                break;

                            case 194:
                                writer.writeInt8(time.getMinutes());
                                break;

                            case 195:
                                writer.writeInt8(time.getHours());
                                break;

                            case 196:
                                writer.writeInt8(1);
                                break;

                            case 197:
                                writer.writeInt8(1);
                                break;

                            case 198:
                                writer.writeInt8(70);
                                break;

                            case 199:
                                writer.writeInt8(19);
                                break;

                            default:
                                break;
                        }

                        qualifier--;
                    }
                }
                else if(((BaseData) inParameter).type == 1013)
                {
                    Timestamp timestamp = (((BaseData) inParameter).getTimestamp(exceptions));
                    // A timestamp counts the qualifier down from 199 to 190 after a length of 11.
                    // It writes the century, the year within it, month, day, hours, minutes,
                    // seconds and three pairs of fraction digits. For 2024 getYear gives 124, so
                    // 20 and 24 are written; 123456789 nanoseconds give 12, 34 and 56, dropping
                    // the last three digits.
                    int fieldCount = (10);
                    int qualifier = (199); // qualifier value for timestamp
                    writer.writeInt16(fieldCount + 1);
                    writer.writeInt8(qualifier);
                    for(int field = (0); field < fieldCount; ++field)
                    {
                        switch(qualifier)
                        {
                            case 190:
                                writer.writeInt8(timestamp.getNanos() / 1000 % 100);
                                break;

                            case 191:
                                writer.writeInt8(timestamp.getNanos() / 100000 % 100);
                                break;

                            case 192:
                                writer.writeInt8(timestamp.getNanos() / 10000000 % 100);
                                break;

                            case 193:
                                writer.writeInt8(timestamp.getSeconds());
                                break;

                            case 194:
                                writer.writeInt8(timestamp.getMinutes());
                                break;

                            case 195:
                                writer.writeInt8(timestamp.getHours());
                                break;

                            case 196:
                                writer.writeInt8(timestamp.getDate());
                                break;

                            case 197:
                                writer.writeInt8(timestamp.getMonth() + 1);
                                break;

                            case 198:
                                writer.writeInt8(timestamp.getYear() % 100);
                                break;

                            case 199:
                                writer.writeInt8(timestamp.getYear() / 100 + 19);
                                break;

                            default:
                                break;
                        }

                        qualifier--;
                    }
                    // The ten fields plus the qualifier make 11 bytes, an odd count, so one zero
                    // byte pads the value while the length written stays 11.
                    if (fieldCount % 2 == 0)
                        writer.writeInt8(0);
                }
                break;
                
            case 44:
                // smart large object locator
                if (dataType == 1021)
                {
                    // The 72 locator bytes are followed by an int32 0. A type 44 value whose
                    // dataType is neither 1021 nor 1020 has no bytes after its precision.
                    writer.writeBytes(((InformixImplClob)((BaseData) inParameter).data).getLocator(), 0, 72);
                    writer.writeInt32(0);
                }
                else if (dataType == 1020)
                {
                    writer.writeBytes(((InformixImplBlob)((BaseData) inParameter).data).getLocator(), 0, 72);
                    writer.writeInt32(0);
                }
                break;

            case 5:
            {
                // exponent byte followed by base-100 digit pairs
                BigDecimal value = (((BaseData) inParameter).getBigDecimal(exceptions));

                int signum = (value.signum());
                int scale = (value.scale());

                // For 123.45 the unscaled digits are 12345, so digitCount is 5 and exponent 3. The
                // odd exponent is raised to 4 with a leading zero, giving pairs 01, 23, 45. The
                // exponent byte is (4/2 + 0x40) | 0x80 = 0xC2, written after an int16 length of 4.
                BigInteger unscaled = (value.unscaledValue().abs());
                int digitCount = (unscaled.toString().length());
                int exponent = (digitCount - scale);

                if (signum == -1)
                {
                    // Negative values are stored as a complement: one is subtracted from the
                    // magnitude here, and each pair is later replaced by 99 minus itself. For -5
                    // this gives digits 04, pair 95 and exponent byte (1 + 0x40) ^ 0x7f = 0x3E.
                    unscaled = unscaled.add(BigInteger.valueOf(-1));
                }

                String digits = unscaled.toString();

                // Subtracting one can drop a digit, as 100 becomes 99, so a leading zero restores
                // the digit count.
                if (digits.length() < digitCount)
                {
                    digits = ("0" + digits);
                }

                // Pairs line up on the decimal point only when the exponent is even, so an odd
                // exponent gains a leading zero digit.
                if (exponent % 2 != 0)
                {
                    exponent++;
                    digits = ("0" + digits);
                    digitCount++;
                }

                // An odd digit count gets a trailing digit; a negative gets 9, so that 99 minus
                // the pair leaves that digit as 0.
                if (digitCount % 2 == 1)
                {
                    if (signum < 0)
                    {
                        digits = (digits + "9");
                    }
                    else
                    {
                        digits = (digits + "0");
                    }
                    digitCount++;
                }

                exponent /= 2;
                exponent += 0x40;

                // Zero gets neither the complement nor the 0x80 bit.
                if (signum == -1)
                {
                    exponent ^= 0x7f;
                }

                if (signum == 1)
                {
                    exponent |= (0x80);
                }

                digitCount /= 2;
                writer.writeInt16(digitCount + 1);
                writer.writeInt8((exponent));

                int offset = 0;
                for (int pair = 0; pair < digitCount; pair++)
                {
                    int pairValue = ((int)(digits.charAt(pair * 2)) - 48) * 10 +
                                    ((int)(digits.charAt(pair * 2 + 1)) - 48);
                    if (signum == -1)
                    {
                        pairValue = (99 - pairValue);
                    }
                    writer.writeInt8(pairValue);
                }

                // With an even pair count the value is one exponent byte plus an even number of
                // pairs, an odd total, so one zero byte follows; the length written excludes it.
                if (digitCount % 2 == 0)
                {
                    writer.writeInt8(0);
                }

                break;
            }

            case 11:
            case 12:
                // Byte and text values get a 56-byte zero placeholder here; their contents follow
                // in the long-data section that writeAllParameters writes through writeLongData.
                writer.writeFillerBytes((byte)0, 56);
                break;

            case 17:
                long longValue = (((BaseData) inParameter).getLong(exceptions));
                // The int16 is 1 only for a positive value, and the low and high 32-bit halves
                // follow. 5 is written as 1, 5, 0; -1 as 0, -1, -1; zero gets flag 0.
                writer.writeInt16(longValue > 0L ? 1 : 0);
                writer.writeInt32((int)(longValue & 0xffffffffL));
                writer.writeInt32((int)(longValue >> 32));
                break;
                
            case 45:
                // A boolean is a length of 1, the value byte 1 or 0, and one zero pad byte.
                writer.writeInt32(1);
                writer.writeInt8(((BaseData) inParameter).getBoolean(exceptions) ? 1 : 0);
                writer.writeInt8(0);
                break;

            default:
                break;
        }
    }

    
    /**
     * Writes the int16 parameter count and each record in order, collecting the non-null text (12)
     * and byte (11) parameters. If there are any, marker 41, their count and each one's long data
     * follow, closed by 39 and 0. With none, the output ends after the records.
     */
    public static void writeAllParameters(InformixParameter[] parameters, InformixSQLICommunication communication)
        throws UtilException, SQLException
    {
        UtilByteOrderedDataWriter writer = (communication.getWriter());
        BaseExceptions exceptions = (communication.exceptions);
        BaseWarnings warnings = (communication.warnings);
        
        Vector longParameters = (new Vector());
        
        int count = (parameters.length);
        writer.writeInt16(count);

        for (int i = 0; i < count; i++)
        {
            parameters[i].write(writer);
            // The collected list keeps parameter order, which is the order in which the long data
            // is written.
            if ((parameters[i].nativeType == 12 ||
                 parameters[i].nativeType == 11) &&
                parameters[i].indicator != -1)
            {
                longParameters.addElement(parameters[i]);
            }
        }

        int longCount = (longParameters.size());
        if (longCount == 0)
            return;

        writer.writeInt16(41);
        writer.writeInt16(longCount);
        for (int i = 0; i < longCount; i++)
        {
            ((InformixParameter)longParameters.elementAt(i)).writeLongData(writer);
        }

        writer.writeInt16(39);
        writer.writeInt16(0);

    }

    /**
     * Creates a smart large object on the server, filling a new 72-byte locator, and streams the
     * bound bytes into it. A byte stream (1014) is read with the length its wrapper reports; any
     * other value except an existing locator is read whole with getBytes. Afterwards the binding
     * is replaced by an InformixImplBlob on the new locator with type 1020, which is what write
     * sends. An empty value still creates and rebinds an object, but no data is sent.
     */
    public void writeBlob(InformixSQLICommunication communication, InformixSQLIRequest request)
        throws UtilException, SQLException, IOException
    {
        UtilByteOrderedDataWriter writer = (communication.getWriter());
        UtilByteOrderedDataReader reader = (communication.getReader());
        InformixSQLISmartLob smartLob = (communication.getSmartLob());
        BaseExceptions exceptions = (communication.exceptions);
        BaseWarnings warnings = (communication.warnings);

        byte[] locator = (new byte[72]);
        int lobHandle = (InformixSQLISmartLob.lobCreate(smartLob, request, locator));

        InputStream input;
        int length;
        switch (dataType)
        {
            case 1014: // stream data
                input = (((InputStream)((BaseData) inParameter).data));
                length = (((int)((BaseInputStreamWrapper)input).length()));
                break;

            // With a locator already bound, the object just created is closed and the binding is
            // left as it was.
            case 1020: // a locator is already present
                InformixSQLISmartLob.lobClose(smartLob, request, lobHandle);
                return;

            default:
                byte[] bytes = (((BaseData) inParameter).getBytes(-1, exceptions));
                input = (new ByteArrayInputStream(bytes));
                length = (bytes.length);
        }

        if (length > 0)
        {
            InformixLobOutputStream lobStream = (new InformixLobOutputStream(writer, length));
            byte[] chunk = (new byte[32000]);
            int read;

            // The loop stops only when read returns -1.
            while ((read = (input.read(chunk, 0, chunk.length))) >= 0)
            {
                lobStream.write(chunk, 0, read);
            }
            lobStream.close();

            // After the data, packet 12 is sent and two replies are processed, with six bytes
            // between them read and dropped; the handle is closed only after that.
            request.writePacket(12);
            request.submitRequest();
            request.processReply();
            reader.readAndDiscardBytes(6);
            request.processReply();
        }

        InformixSQLISmartLob.lobClose(smartLob, request, lobHandle);

        ((BaseData) inParameter).setData(1020, (new InformixImplBlob(communication, locator)));
        dataType = 1020;
    }

    /**
     * Creates a smart large object, fills it from the bound text, then rebinds the parameter to an
     * InformixImplClob on the new locator with type 1021. A byte stream (1015) is copied as raw
     * bytes. A character stream (1018), or any other value read as a string, is encoded by the
     * writer's transliterator.
     */
    public void writeClob(InformixSQLICommunication communication, InformixSQLIRequest request)
        throws UtilException, SQLException, IOException
    {
        UtilByteOrderedDataWriter writer = (communication.getWriter());
        UtilByteOrderedDataReader reader = (communication.getReader());
        InformixSQLISmartLob smartLob = (communication.getSmartLob());
        BaseExceptions exceptions = (communication.exceptions);
        BaseWarnings warnings = (communication.warnings);

        byte[] locator = (new byte[72]);
        int lobHandle = (InformixSQLISmartLob.lobCreate(smartLob, request, locator));

        Reader characters = (null);
        InputStream input = (null);

        int length;
        switch (dataType)
        {
            case 1015: // stream data
                input = (((InputStream)((BaseData) inParameter).data));
                length = (((int)((BaseInputStreamWrapper)input).length()));
                break;

            case 1018:
                characters = (((Reader)((BaseData) inParameter).data));
                length = (((int)((BaseCharacterStreamWrapper)characters).length()));
                break;

            default:
                String value = (((BaseData) inParameter).getString(-1, exceptions));
                length = (value.length());
                characters = (new StringReader(value));
        }

        if (length > 0)
        {
            UtilTransliterator transliterator = (writer.getTransliterator());
            InformixLobOutputStream lobStream;
            if (input != null)
            {
                lobStream = (new InformixLobOutputStream(writer, length));
                try
                {
                    int remaining = (length);
                    byte[] chunk = (new byte[32000]);
                    int chunkLength;
                    while (remaining > 0)
                    {
                        chunkLength = (Math.min(remaining, chunk.length));
                        // Each requested chunk must be read whole; a shorter read raises
                        // UtilException 1002 instead of sending a truncated object.
                        if (input.read(chunk, 0, chunkLength) < chunkLength)
                            throw (new UtilException(1002));
                        lobStream.write(chunk, 0, chunkLength);
                        remaining -= chunkLength;
                    }
                    lobStream.close();
                }
                catch (IOException e)
                {
                    throw (exceptions.getException(e));
                }
            }
            else
            {
                // For a variable-width encoding the text is first encoded into a paged temporary
                // buffer, then copied into the object stream in 32000-byte chunks.
                if (!transliterator.isFixedBytesPerChar())
                {
                    UtilPagedTempBuffer tempBuffer = (new UtilPagedTempBuffer());
                    transliterator.encode(characters, length, tempBuffer.getOutputStream());

                    InputStream tempInput = (tempBuffer.getInputStream());
                    lobStream = (new InformixLobOutputStream(writer, length));
                    byte[] chunk = (new byte[32000]);
                    int read;
                    while ((read = (tempInput.read(chunk, 0, chunk.length))) >= 0)
                    {
                        lobStream.write(chunk, 0, read);
                    }
                    lobStream.close();
                    tempBuffer.truncate();
                }
                else
                {
                    // For a fixed-width encoding the byte length is the character count times the
                    // bytes per character; for example, 10 characters at 2 bytes give 20.
                    length *= transliterator.getMaxBytesPerChar();
                    lobStream = (new InformixLobOutputStream(writer, length));
                    transliterator.encode(characters, length, lobStream);
                    lobStream.close();
                }
            }
            request.writePacket(12);
            request.submitRequest();
            request.processReply();
            reader.readAndDiscardBytes(6);
            request.processReply();
        }

        InformixSQLISmartLob.lobClose(smartLob, request, lobHandle);

        ((BaseData) inParameter).setData(1021, (new InformixImplClob(communication, locator)));
        dataType = 1021;
    }

    /**
     * Uploads every non-null type 44 parameter through one shared request: blob for subtype 10,
     * clob for 11; others are left untouched. Each upload rebinds its parameter to a locator, so
     * writeAllParameters must follow for the locators to be sent. IOExceptions from the uploads
     * are rethrown as SQLExceptions through the communication's exceptions.
     */
    public static void writeLobs(InformixParameter[] parameters, InformixSQLICommunication communication)
        throws UtilException, SQLException
    {
        UtilByteOrderedDataWriter writer = (communication.getWriter());
        UtilByteOrderedDataReader reader = (communication.getReader());
        InformixSQLISmartLob smartLob = (communication.getSmartLob());
        BaseExceptions exceptions = (communication.exceptions);
        BaseWarnings warnings = (communication.warnings);
        try
        {
            InformixSQLIRequest request = (new InformixSQLIRequest(communication, null));
            int count = (parameters.length);
            for (int i = 0; i < count; i++)
            {
                if (parameters[i].indicator != -1 &&
                    parameters[i].nativeType == 44)
                {
                    if (parameters[i].nativeSubType == 10)
                    {
                        parameters[i].writeBlob(communication, request);
                    }
                    else if (parameters[i].nativeSubType == 11)
                    {
                        parameters[i].writeClob(communication, request);
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw exceptions.getException(e);
        }
    }

    /**
     * Writes the content of one text or byte parameter into a long-data stream that close ends.
     * Text is encoded by the writer's transliterator, from a byte stream (1015), a character
     * stream (1018) or the value read as a string. Bytes come from a stream (1014) or from the
     * whole value, copied in 1024-byte chunks until end of stream.
     */
    private void writeLongData(UtilByteOrderedDataWriter writer)
        throws UtilException, SQLException
    {
        try
        {
            // A null value writes nothing at all, not even the stream's closing.
            if (((BaseData) inParameter).data == null)
                return;

            InformixLongOutputStream stream = (new InformixLongOutputStream(writer));
            if (nativeType == 12)
            {
                switch (dataType)
                {
                    case 1015:
                        BaseInputStreamWrapper input = (((BaseInputStreamWrapper)((BaseData) inParameter).data));
                        writer.getTransliterator().encode(input, (int)((BaseInputStreamWrapper)input).length(), stream);
                        break;

                    case 1018:
                        Reader characters = (((Reader)((BaseData) inParameter).data));
                        writer.getTransliterator().encode(characters, (int)((BaseCharacterStreamWrapper)characters).length(), stream);
                        break;

                    default:
                        String value = (((BaseData) inParameter).getString(-1, exceptions));
                        writer.getTransliterator().encode((new StringReader(value)), value.length(), stream);
                }
            }
            else if (nativeType == 11)
            {
                InputStream bytesInput = (null);
                switch (dataType)
                {
                    case 1014:
                        bytesInput = (((InputStream)((BaseData) inParameter).data));
                        break;

                    default:
                        bytesInput = (new ByteArrayInputStream(((BaseData) inParameter).getBytes(-1, exceptions)));
                }
                byte[] chunk = (new byte[1024]);
                int read;
                while ((read = (bytesInput.read(chunk, 0, 1024))) >= 0)
                {
                    stream.write(chunk, 0, read);
                }
            }
            // Closing the stream after either branch ends this parameter's long data.
            stream.close();
        }
        catch (IOException e)
        {
            throw (exceptions.getException(e));
        }
    }
}
