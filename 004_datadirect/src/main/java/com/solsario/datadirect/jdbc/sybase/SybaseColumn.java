package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;

import java.sql.DatabaseMetaData;
import java.sql.Types;

/**
 * Metadata for one result column, filled from a column-format record, plus the column's value in
 * the current row.
 */
public class SybaseColumn extends BaseColumn {
    
    // Sybase specific information
    public short                nativeType;	// Sybase type
    public int                  length;	// Sybase length
    public int                  userType;	// used to match char with binary, etc.
    public Object               data;		// The value in the current row
    
    public boolean 				isIdentity;
    
    private static String		footprint = "$Revision:   1.3  $"; 

	public BaseData baseData;
    
    // Do we allow random access to this column?
    // Currently true for everything but text/image
    public boolean 				allowRandomAccess = true;
	
	public SybaseColumn()
		{
		nativeType = 0;
		length = 0;
		userType = 0;
		data = null;
		isIdentity = false;
		
		baseData = new BaseData(null);
		}
	
	// Read information about a single column in table response
	private void readColumnDataType (UtilByteOrderedDataReader dataReader, long flags)
		throws UtilException
		{
		// Read order follows the record layout: 4-byte user type, 1-byte native type, then
		// whatever the type case reads. Reordering these misaligns every later field.
		userType = dataReader.readInt32();
		nativeType = (short) dataReader.readInt8();
		switch (nativeType)
			{
			// all nullable (0x26)
			case (byte) 0x26 :	
				// For this type, the length byte picks the width: 1 is tinyint, 2 smallint, 4 int.
				// Any other width leaves the JDBC type unset, and only the debug assert reports
				// it.
				short intLength = dataReader.readUnsignedInt8();
				isSearchable = true;
				if (intLength == 0x01)
					{
					isSigned = false;
					typeName = "tinyint";
					setType (Types.TINYINT);
					}
				else if (intLength == 0x02)
					{
					isSigned = true;
					typeName = "smallint";
					setType (Types.SMALLINT);
					}
				else if (intLength == 0x04)
					{
					isSigned = true;
					typeName = "int";
					setType (Types.INTEGER);
					}
				else
					{
					UtilDebug.assert_("Unexpected integer length returned", false);
					}
				break;
			
			case (byte) 0x30 :		// tintyint (0x30)
				setType (Types.TINYINT);
				isSigned = false;	
				isSearchable = true;
				typeName = "tinyint";
				break;
				
			case (byte) 0x32 :		// bit
				displaySize = 1;	// single digits (1,0) expected
				setType (Types.BIT);
				isSearchable = true;
				isSigned = false;
				typeName = "bit";
				break;

			case (byte) 0xaf :		// long text, 4-byte length
				precision = dataReader.readInt32();
				displaySize = precision;
				isSigned = false;
				isSearchable = true;
				isCaseSensitive = true;
				setType (Types.LONGVARCHAR);
				typeName = "text";
				// Text and image values are read in order only, never by random access.
				allowRandomAccess = false;
				break;

			case (byte) 0xe1 :		// long image, 4-byte length
				precision = dataReader.readInt32();
				displaySize = 2 * precision;
				isSigned = false;
				isSearchable = true;
				setType (Types.LONGVARBINARY);
				typeName = "image";
				allowRandomAccess = false;
				break;

				// TEXT/IMAGE: a 4-byte length is sent, but the
				// size is reported as unbounded; followed by
				// the table name.
				case (byte) 0x22 :	// image
				case (byte) 0x23 :	// text
					// The 4-byte length still has to be consumed to advance the stream, even
					// though the next line replaces it.
					precision = (int) dataReader.readUnsignedInt32();
					precision = Integer.MAX_VALUE;
					displaySize = Integer.MAX_VALUE;
					// The table name has a 2-byte length prefix. It overwrites any tableName that
					// readColumnInfo2 read earlier.
					tableName = dataReader.readString (dataReader.readUnsignedInt16());
					isSigned = false;
					allowRandomAccess = false;
					if (nativeType == (byte) 0x22)
						{
						setType (Types.LONGVARBINARY);
						isSearchable = false;
						isCaseSensitive = false;
						typeName = "image";
						}
					else	// text
						{
						setType (Types.LONGVARCHAR);
						isSearchable = true;
						isCaseSensitive = true;
						typeName = "text";
						}
						break;	

			// Non-nullable (0x2f)
			case (byte) 0x2f :		// char
				displaySize = dataReader.readUnsignedInt8();
				precision = displaySize;
				setType (Types.CHAR);
				isCaseSensitive = true;
				isSigned = false;
				isSearchable = true;
				typeName = "char";
				break;
			
			// Nullable (0x27)
			case (byte) 0x27 :		// varchar or sysname
				displaySize = dataReader.readUnsignedInt8();
				precision = displaySize;
				isCaseSensitive = true;
				isSigned = false;
				isSearchable = true;
				// User type 1 is a fixed char sent as this nullable type. nativeType is rewritten
				// to the char code so later handling treats it as char.
				if (userType == 0x01)
					{
					nativeType = (byte)0x2f;
					setType (Types.CHAR);
					typeName = "char";
					}
				else
					{
					setType (Types.VARCHAR);
					typeName = "varchar";
					}
				break;
			
			case (byte) 0x34 :		// short	
				setType (Types.SMALLINT);
				isSearchable = true;
				typeName = "smallint";
				break;
			
			case (byte) 0x38 :		// int	
				setType (Types.INTEGER);
				isSearchable = true;
				typeName = "int";
				break;
			
			case (byte) 0x3d :		// datetime
				setType (Types.TIMESTAMP);
				// datetime type value range differs from Timestamp, precision of 3.
				precision = 23;	// following JDBC spec.
				scale = 3;		// following JDBC spec.
				displaySize = 23;
				isSigned = false;
				isSearchable = true;
				typeName = "datetime";
				break;
			
			case (byte) 0x3a :		// smalldatetime
				setType (Types.TIMESTAMP);
				// datetime type value range differs from Timestamp, precision of 3.
				precision = 19;	// following JDBC spec.
				scale = 0;		// following JDBC spec.
				displaySize = 19;
				isSigned = false;
				isSearchable = true;
				typeName = "smalldatetime";
				break;
			
			case (byte)0x6f :		// datetimeN, TIMESTAMP OR SMALLDATETIME
				short datelength = dataReader.readUnsignedInt8();
				setType (Types.TIMESTAMP);	
				isSigned = false;
				isSearchable = true;
				// Lengths other than 4 or 8 leave typeName, precision and scale unchanged.
				if (datelength == 0x4)
					{
					typeName = "smalldatetime";
					// datetime type value range differs from Timestamp, precision of 3.
					precision = 19;	// following JDBC spec.
					scale = 0;		// following JDBC spec.
					displaySize = 19;
					}
				else if (datelength == 0x8)
					{
					typeName = "datetime";
					precision = 23;	// following JDBC spec.
					scale = 3;		// following JDBC spec.
					displaySize = 23;
					}
				break;
			
			case (byte) 0x3b :		// Real
				setType (Types.REAL);
				isSearchable = true;
				typeName = "real";
				break;
			
			case (byte)0x6d :	// floatN, REAL OR FLOAT
				short floatlength = dataReader.readUnsignedInt8();
				isSearchable = true;
				// Lengths other than 4 or 8 leave the JDBC type and typeName unset.
				if (floatlength == 0x4)
					{
					setType (Types.REAL);
					typeName = "real";
					}
				else if (floatlength == 0x8)
					{
					setType (Types.FLOAT);
					typeName = "float";
					}
				break;
			
			case (byte) 0x3e :		// Float	
				setType (Types.FLOAT);
				isSearchable = true;
				typeName = "float";
				break;
			
			case (byte) 0x3c :		// Money	
				displaySize = 21;
				precision = 19; // following JDBC spec.
				scale = 4;
				isCurrency = true;
				// range is signed, -2^63 to 2^63-1
				isSearchable = true;
				setType (Types.DECIMAL);
				typeName = "money";
				break;
			
			case (byte) 0x7a :		// smallmoney	
				displaySize = 12;
				precision = 10; // following JDBC spec.
				scale = 4;
				isCurrency = true;
				isSearchable = true;
				setType (Types.DECIMAL);
				typeName = "smallmoney";
				break;
			
			case (byte)0x6e :	// moneyN, MONEY or SMALLMONEY
				short mnylength = dataReader.readUnsignedInt8();
				scale = 4;
				isCurrency = true;
				isSearchable = true;
				setType (Types.DECIMAL);
				// Any length other than 4 is treated as money.
				if (mnylength == 0x4)
					{
					displaySize = 12;
					precision = 10; // following JDBC spec.
					typeName = "smallmoney";
					}
				else
					{
					displaySize = 21;
					precision = 19; // following JDBC spec.
					typeName = "money";
					}
				break;
			
			case (byte) 0x2d :		// binary
				precision = dataReader.readUnsignedInt8();
				displaySize = 2 * precision;
				setType (Types.BINARY);
				isSigned = false;
				isSearchable = true;
				typeName = "binary";
				break;
			
			case (byte) 0x25 :		// varbinary
				precision = dataReader.readUnsignedInt8();
				displaySize = 2 * precision;
				isSigned = false;
				isSearchable = true;
				// User type 3 is fixed binary sent as varbinary. nativeType is rewritten to the
				// binary code.
				if (userType == 0x03)
					{
					nativeType = (byte)0x2d;
					setType (Types.BINARY);
					typeName = "binary";
					}
				else
					{
					setType (Types.VARBINARY);
					typeName = "varbinary";
					}
				break;
			
			case (byte) 0x6a :		// decimalN
				// skip the byte length, then precision and scale
				dataReader.readUnsignedInt8();
				precision = dataReader.readUnsignedInt8();
				scale = dataReader.readUnsignedInt8();
				// sign, plus digits, plus decimal point
				displaySize = 1 + precision;
				if (scale > 0)
					displaySize++;
				// When precision equals scale, one more place is kept for a leading zero.
				// Precision 5, scale 2 gives 7 ("-123.45"); precision 3, scale 3 gives 6
				// ("-0.123").
				if (precision == scale)
					displaySize++;
				isSearchable = true;
				setType (Types.DECIMAL);
				typeName = "decimal";
				break;

			case (byte) 0x6c :		// numericN
				// skip the byte length, then precision and scale
				dataReader.readUnsignedInt8();
				precision = dataReader.readUnsignedInt8();
				scale = dataReader.readUnsignedInt8();
				// sign, plus digits, plus decimal point
				displaySize = 1 + precision + (scale > 0 ? 1 : 0) + (precision == scale ? 1 : 0);
				isSearchable = true;
				setType (Types.NUMERIC);
				typeName = "numeric";
				break;
				
			default :		// shouldn't happen
				UtilDebug.assert_("Unexpected data type", false);
			}

		// Skip the trailing length-prefixed field
		short nl = dataReader.readUnsignedInt8();
		// A zero length reads nothing more. The field must still be consumed so that the next
		// column starts at the right byte.
		if (nl > 0)
			dataReader.readAndDiscardBytes (nl);
		
		// nullable attribute
		if ((flags & 0x0020) == 0x0000)
			isNullable = DatabaseMetaData.columnNoNulls;
		else
			isNullable = DatabaseMetaData.columnNullable;
		
		// Identity/autoincrement attributes
		if ((flags & 0x40L) == 0x40)
			{
			// Bit 0x40 (identity) is checked before 0x02, and it also marks the column as a key.
			isAutoIncrement = true;
			isKey = true;
			isIdentity = true;
			}
		else if ((flags & 0x0002) == 0x0002)
			{
			isAutoIncrement = false;
			isKey = true;
			}
		else
			{
			isAutoIncrement = false;
			isKey = false;
			}
	
		// Hidden attribute
		if ((flags & 0x0001) == 0x0000)
			isHidden = false;
		else
			isHidden = true;
	
		// Remaining attributes.
		isReadOnly = false;
		// These three are fixed and do not depend on any flag.
		isWritable = true;
		isDefinitelyWritable = false;
		}
	
	public void readColumnInfo1(UtilByteOrderedDataReader dataReader) throws UtilException {
		// This form carries only a name with a 1-byte length and 1-byte flags. No catalog, schema
		// or table is read, and the label defaults to the name.
		name = dataReader.readString(dataReader.readUnsignedInt8());
		label = name;	// set default label same as name
		readColumnDataType(dataReader, dataReader.readUnsignedInt8());
	}
	
	/**
	 * Label, catalog, schema, table and name each have a 1-byte length prefix, followed by 4-byte
	 * flags. An empty or null label falls back to the name.
	 */
	public void readColumnInfo2 (UtilByteOrderedDataReader dataReader) throws UtilException {
	    label = dataReader.readString(dataReader.readUnsignedInt8());
		catalogName = dataReader.readString(dataReader.readUnsignedInt8());
		schemaName = dataReader.readString(dataReader.readUnsignedInt8());
		tableName = dataReader.readString(dataReader.readUnsignedInt8());
		name = dataReader.readString(dataReader.readUnsignedInt8());
		long flags = dataReader.readUnsignedInt32();
		
		// The default label should be the same as the name if not specified
		if (label == null || label.length() == 0)
			label = name;
		
		// This must follow the flags read, because the type data comes after them in the record.
		readColumnDataType(dataReader, flags);
	}
	
	public void setData (Object o) {
		data = o;
		}
	}
