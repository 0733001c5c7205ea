/*
 * Describes one Informix result column and turns its raw descriptor into JDBC metadata.
 * readColumnInfo fills the raw fields from the SQLI reader in a fixed order, and extractColumnName
 * pulls the name out of a shared name buffer. buildTypeInfo instead derives nativeType, qualifier
 * and extId from a type name written as text. analyzeTypeInfo then reads nativeType, qualifier and
 * extId to set the type name, JDBC type, precision, scale, display size and flags, so those three
 * fields must be set before it runs. The data field holds the column's current value for
 * InformixColumns.
 */
package com.solsario.datadirect.jdbc.informix;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;

import java.sql.Types;

public class InformixColumn extends BaseColumn
{
    private static String footprint = "$Revision:   1.16  $";
    
    public InformixColumn()
    {
    }
    
    /**
     * Sets the metadata from nativeType, using qualifier for lengths, decimal digits and datetime
     * ranges, and extId for the extended codes 40 and 41; cases that don't set a field leave it as
     * it was.
     */
    public void analyzeTypeInfo()
    {
        int startCode;
        int endCode;

        switch (this.nativeType) {

        // For character types the qualifier is the declared length, so it serves as both display
        // size and precision.
        case 0:
            this.typeName = "char";
            this.setType(Types.CHAR);
            this.displaySize = this.qualifier;
            this.precision = this.qualifier;
            this.isSigned = false;
            this.isCaseSensitive = true;
            break;

        case 1:
            this.typeName = "smallint";
            this.setType(Types.SMALLINT);
            break;

        case 2:
            this.typeName = "integer";
            this.setType(Types.INTEGER);
            break;

        case 3:
            this.typeName = "float";
            this.setType(Types.FLOAT);
            break;

        case 4:
            this.typeName = "smallfloat";
            this.setType(Types.REAL);
            break;

        case 5:
            this.typeName = "decimal";
            this.setType(Types.DECIMAL);
            // Precision sits in the second byte of the qualifier and scale in the low byte: a
            // qualifier of 2562 gives precision 10, scale 2 and display size 13.
            this.precision = (qualifier >> 8) & 0xFF;
            this.scale = qualifier & 0xFF;
            this.displaySize = precision + 3;
            break;

        // An auto-incremented value, so the column is flagged read-only and not writable.
        case 6: // serial
            this.typeName = "serial";
            this.setType(Types.INTEGER);
            this.isAutoIncrement = true;
            this.isWritable = false;
            this.isReadOnly = true;
            break;

        case 7:
            this.typeName = "date";
            this.setType(Types.DATE);
            this.isSigned = false;
            break;

        case 8:
            this.typeName = "money";
            this.setType(Types.DECIMAL);
            this.precision = (qualifier >> 8) & 0xFF;
            this.scale = qualifier & 0xFF;
            this.isCurrency = true;
            displaySize = precision + 3;
            break;

        case 10:
        case 14:
            // Worked example: qualifier 3594 has low byte 10 and high part 14, so startCode is 10
            // - 14 = -4, which selects "datetime year".
            startCode = (qualifier&0x00ff)-(qualifier>>8); // start code of subtype
            // This always works out to qualifier >> 8; each start case below then adds its own
            // offset so that all end fields share one numbering.
            endCode = (qualifier&0x00ff)-startCode;        // end code of subtype

            switch (startCode) {
            case -4:
                setType(Types.TIMESTAMP);
                typeName = "datetime year";
                endCode += 0;
                // Each start case sets precision to the full width from its first field through
                // five fraction digits; the end switch then subtracts the fields that are not
                // included.
                precision = 25;
                break;
            case 32:
                setType(Types.TIMESTAMP);
                typeName = "datetime month";
                endCode += 4;
                precision = 20;
                break;
            case 66:
                setType(Types.TIMESTAMP);
                typeName = "datetime day";
                endCode += 6;
                precision = 17;
                break;
            case 100:
                setType(Types.TIME);
                typeName = "datetime hour";
                endCode += 8;
                precision = 14;
                break;
            case 134:
                setType(Types.TIME);
                typeName = "datetime minute";
                endCode += 10;
                precision = 11;
                break;
            case 168:
                setType(Types.TIME);
                typeName = "datetime second";
                endCode += 12;
                precision = 8;
                break;
            case 202:
                setType(Types.TIME);
                typeName = "datetime fraction";
                endCode += 14;
                precision = 5;
                break;
            }

            // Continuing the example: endCode 14 + 0 selects " to second", and precision becomes
            // 25 - 6 = 19 with scale 0.
            switch (endCode) {
            case 4:
                typeName += " to year";
                precision -= 21;
                scale = 0;
                break;
            case 6:
                typeName += " to month";
                precision -= 18;
                scale = 0;
                break;
            case 8:
                typeName += " to day";
                precision -= 15;
                scale = 0;
                break;
            case 10:
                typeName += " to hour";
                precision -= 12;
                scale = 0;
                break;
            case 12:
                typeName += " to minute";
                precision -= 9;
                scale = 0;
                break;
            case 14:
                typeName += " to second";
                precision -= 6;
                scale = 0;
                break;
            // For fraction ends, the scale is the number of fraction digits, 1 through 5.
            case 15:
                typeName += " to fraction(1)";
                precision -= 4;
                scale = 1;
                break;
            case 16:
                typeName += " to fraction(2)";
                precision -= 3;
                scale = 2;
                break;
            case 17:
                typeName += " to fraction(3)";
                precision -= 2;
                scale = 3;
                break;
            case 18:
                typeName += " to fraction(4)";
                precision -= 1;
                scale = 4;
                break;
            case 19:
                typeName += " to fraction(5)";
                precision -= 0;
                scale = 5;
                break;
            }
            // If startCode or endCode matches no case, the JDBC type, name suffix and precision
            // from that switch are simply not set.
            isSigned = false;
            break;

        case 11: // blob
            typeName = "byte";
            this.setType(Types.LONGVARBINARY);
            this.isSearchable = false;
            // Integer.MAX_VALUE stands for an unbounded length for the large-object types.
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.isSigned = false;
            break;

        case 12: // clob
            typeName = "text";
            this.setType(Types.LONGVARCHAR);
            this.isSearchable = false;
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.isSigned = false;
            break;

        case 13:
            this.typeName = "varchar";
            this.setType(Types.VARCHAR);
            this.displaySize = this.qualifier;
            this.precision = this.qualifier;
            this.isSigned = false;
            this.isCaseSensitive = true;
            break;

        case 15:
            this.typeName = "nchar";
            this.setType(Types.CHAR);
            this.displaySize = this.qualifier;
            this.precision = this.qualifier;
            this.isCaseSensitive = true;
            this.isSigned = false;
            break;

        case 16:
            this.typeName = "nvarchar";
            this.setType(Types.VARCHAR);
            this.displaySize = this.qualifier;
            this.precision = this.qualifier;
            this.isCaseSensitive = true;
            this.isSigned = false;
            break;

        case 17:
            this.setType(Types.BIGINT);
            typeName = "INT8";
            break;

        case 18: // serial8
            typeName = "serial8";
            this.setType(Types.BIGINT);
            this.isAutoIncrement = true;
            this.isWritable = false;
            this.isReadOnly = true;
            break;

        case 40:
            // Only extId 1 is handled; any other extId under code 40 leaves every field unchanged.
            if (extId == 1) {
                typeName = "lvarchar";
                // nativeType is overwritten here, so the value read from the wire is lost after
                // this call.
                this.nativeType = 43;
                this.setType(Types.LONGVARCHAR);
                this.displaySize = 2048;
                this.baseDataType = 1010;
                this.isSigned = false;
            }
            break;

        case 41:
            switch (extId) {
            case 5:
                typeName = "boolean";
                // The new code 45 lands in the plain boolean case below, so a second call gives
                // the same metadata.
                nativeType = 45;
                this.setType(Types.BIT);
                precision = 1;
                scale = 0;
                isSigned = false;
                break;
            case 10:
                typeName = "blob";
                nativeType = 44;
                this.setType(Types.BLOB);
                this.precision = Integer.MAX_VALUE;
                this.displaySize = Integer.MAX_VALUE;
                isSigned = false;
                break;
            case 11:
                typeName = "clob";
                nativeType = 44;
                this.setType(Types.CLOB);
                this.precision = Integer.MAX_VALUE;
                this.displaySize = Integer.MAX_VALUE;
                isSigned = false;
                break;
            }
            break;

        case 45:
            typeName = "boolean";
            this.setType(Types.BIT);
            precision = 1;
            scale = 0;
            isSigned = false;
            break;

        default:
            // Unknown codes pass a false condition to UtilDebug.assert_ with the code in the
            // message and set no metadata.
            UtilDebug.assert_("Informix type " + nativeType + " not supported.", false);
            break;
        };
    }
    
    /**
     * Parses a textual type such as "decimal(10,2)" into typeName, qualifier and, for decimal,
     * precision and scale, maps the name to a native code, and ends by calling analyzeTypeInfo.
     */
    public void buildTypeInfo(String sqtype)
    {
        // Lowercasing lets the prefix tests and equals checks below ignore the case of the input.
        sqtype = sqtype.toLowerCase();

        if (sqtype.startsWith("char")) {
            // Takes the digits between the parentheses as the length: "char(20)" gives qualifier
            // 20.
            qualifier = Integer.parseInt(sqtype.substring(sqtype.indexOf('(') + 1, sqtype.indexOf(')')));
            typeName = "char";
        }
        else if (sqtype.startsWith("varchar")) {
            qualifier = Integer.parseInt(sqtype.substring(sqtype.indexOf('(') + 1, sqtype.indexOf(')')));
            typeName = "varchar";
        }
        else if (sqtype.startsWith("decimal")) {
            int bracketFirst = sqtype.indexOf('(');
            int comma = sqtype.indexOf(',');
            int bracketLast = sqtype.indexOf(')');
            precision = 0;
            scale = 0;
            if (comma == -1) {
                precision = Integer.parseInt(sqtype.substring(bracketFirst + 1, bracketLast));
            } else {
                precision = Integer.parseInt(sqtype.substring(bracketFirst + 1, comma));
                scale = Integer.parseInt(sqtype.substring(comma + 1, bracketLast));
            }
            // Packs the values the same way the decimal case of analyzeTypeInfo unpacks them:
            // decimal(10,2) gives (10 << 8) + 2 = 2562.
            qualifier = (precision << 8) + scale;
            typeName = "decimal";
        }
        // take the first four characters of the referenced type
        else if (sqtype.startsWith("references")) {
            // "references" is 10 characters long, so "references text" becomes "text", which maps
            // to native code 12 below.
            typeName = sqtype.substring(10).trim().substring(0,4);
        }
        else {
            // For any other text, the name ends at the first space or '(', whichever comes first,
            // so "money(16,2)" yields "money".
            int n = sqtype.indexOf(' ');
            int p = sqtype.indexOf('(');
            if (p != -1 && (n == -1 || p < n)) {
                n = p;
            }
            if (n == -1) {
                typeName = sqtype;
            } else {
                typeName = sqtype.substring(0, n);
            }
        }

        // A name not in this chain leaves nativeType at whatever it held before, and
        // analyzeTypeInfo then works from that value.
        if (typeName.equals("char")) {
            nativeType = 0;
        }
        else if (typeName.equals("varchar")) {
            nativeType = 13;
        }
        else if (typeName.equals("nchar")) {
            nativeType = 15;
        }
        else if (typeName.equals("nvarchar")) {
            nativeType = 16;
        }
        else if (typeName.equals("smallint")) {
            nativeType = 1;
        }
        else if (typeName.equals("integer") || typeName.equals("int")) {
            nativeType = 2;
        }
        else if (typeName.equals("serial")) {
            nativeType = 6;
        }
        else if (typeName.equals("int8")) {
            nativeType = 17;
        }
        else if (typeName.equals("serial8")) {
            nativeType = 18;
        }
        else if (typeName.equals("smallfloat")) {
            nativeType = 4;
        }
        else if (typeName.equals("float")) {
            nativeType = 3;
        }
        else if (typeName.equals("decimal")) {
            nativeType = 5;
        }
        else if (typeName.equals("money")) {
            nativeType = 8;
        }
        else if (typeName.equals("text")) {
            nativeType = 12;
        }
        else if (typeName.equals("byte")) {
            nativeType = 11;
        }
        else if (typeName.equals("boolean")) {
            nativeType = 45;
        }
        else if (typeName.equals("clob")) {
            // clob and blob share code 41 and are told apart only by extId, which analyzeTypeInfo
            // switches on.
            nativeType = 41;
            extId = 11;
        }
        else if (typeName.equals("blob")) {
            nativeType = 41;
            extId = 10;
        }

        analyzeTypeInfo();
    }
    
    /**
     * Reads the NUL-terminated name that starts at columnNameOffset in the buffer and uses it as
     * the label as well.
     */
    public void extractColumnName(String buffer)
    {
        int i = buffer.indexOf(0, this.columnNameOffset);
        this.name = buffer.substring(this.columnNameOffset, i);
        if (this.name.charAt(0) == '(') { // column derived from an expression
            this.name = "";
        }
        this.label = this.name;
    }
    
    /**
     * Reads the descriptor fields in the exact order they appear in the stream; reordering these
     * reads would shift every following value.
     */
    public void readColumnInfo(InformixSQLICommunication comm) throws UtilException
    {
        UtilByteOrderedDataReader reader = comm.getReader();
        this.columnNameOffset = reader.readInt16();
        this.dataOffset = reader.readInt32();
        this.nativeType = (reader.readInt16() & 0xFF); // only the low byte holds the type
        this.extId = reader.readInt32();
        this.typeOwner = comm.readString();
        this.typeName = comm.readString();
        this.byValue = reader.readInt16();
        this.alignment = reader.readInt16();
        this.sourceType = reader.readInt32();
        this.qualifier = reader.readInt32();
        // Each column gets its own BaseData instance.
        this.baseData = new BaseData(null);
    }
    
    public boolean allowRandomAccess = true;
    public int alignment;
    public int byValue;
    /**
     * Start of this column's name within the buffer given to extractColumnName.
     */
    public int columnNameOffset;
    public int dataOffset;
    public BaseData baseData;
    /**
     * Current value of the column, read and written through InformixColumns.
     */
    public Object data;
    public int extId;
    public int nativeType;
    /**
     * Type-dependent detail: the length for character types, packed precision and scale for
     * decimal and money, and the range code for datetime.
     */
    public int qualifier;
    public int sourceType;
    public String typeOwner;
}
