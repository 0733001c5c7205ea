/*
 * Builds column metadata from a native type code, name, widths, scale and nullability, filling the
 * inherited descriptive fields in one constructor switch. Each known code sets a SQL type, a type
 * name, precision, display size and flags such as case sensitivity, searchability and writability.
 * Unknown codes get only the name "unknown" and keep what initializeFields set.
 */
package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseColumn;

import java.sql.Types;

public class OracleColumn extends BaseColumn
{
	private static String footprint = "$Revision:   1.5  $";

    public int OCINativeType;
    /**
     * Neither constructor sets data or indicator, so they stay null and 0 until other code assigns
     * them.
     */
    public byte[] data;
	public int indicator;
	public int charSetId;
	public int charSetForm;


	public OracleColumn (int nativeType,String name,int width,int numberWidth, int scale, int nullability)
	{
		// Delegates with character set id and form both 0.
		this(nativeType, name, width, numberWidth, scale, nullability, 0, 0);
	}

	public OracleColumn (int nativeType,String name,int width, int numberWidth, int scale, int nullability, int charSetId, int charSetForm)
	{
		// Runs first so that any attribute a case leaves alone, including the SQL type for unknown
		// codes, keeps its initialized value.
		super.initializeFields();
		OCINativeType = nativeType;
		// Any positive nullability gives 1, and zero or negative gives 0; the rowid case later
		// forces 0.
		super.isNullable = (nullability > 0) ? 1 : 0;
		super.name = name;
		super.label = name;
		this.charSetId = charSetId;
		this.charSetForm = charSetForm;

		switch (OCINativeType)
		{
			case 96:
				super.setType(Types.CHAR);
				super.typeName = "char";
				// Widths below 1 are raised to 1, so a width of 0 yields precision and display
				// size 1.
				super.precision = width < 1 ? 1 : width;
				super.displaySize = super.precision;
				super.scale = 0;
				super.isCaseSensitive = true;
				super.isSigned = false;
				break;

			case 1:
				super.setType(Types.VARCHAR);
				super.typeName = "varchar2";
				super.precision = width < 1 ? 1 : width;
				super.displaySize = super.precision;
				super.scale = 0;
				super.isCaseSensitive = true;
				super.isSigned = false;
				break;

			case 8:
				super.setType(Types.LONGVARCHAR);
				super.typeName = "long";
				super.precision = Integer.MAX_VALUE;
				super.displaySize = Integer.MAX_VALUE;
				super.scale = 0;
				super.isCaseSensitive = true;
				super.isSigned = false;
				super.isSearchable = false;
				break;

			case 2:
				// a scale of -127 marks a floating point number
				if (scale == -127)
				{
					// Precision and scale are not set on this path, so they keep their values from
					// initializeFields.
					super.setType(Types.FLOAT);
					super.typeName = "number";
					super.displaySize = 25;
				}
				else
				{
					super.setType(Types.DECIMAL);
					super.typeName = "number";
					super.precision = numberWidth;
					// One position is added beyond the digits, then one more for a positive scale
					// and -scale for a negative one: width 10 with scale 2 gives 12, and width 10
					// with scale -3 gives 11 + 3 = 14.
					super.displaySize = numberWidth + 1;
					super.scale = scale;
					if (super.scale > 0)
						super.displaySize++; // decimal point
					if (super.scale < 0)
						super.displaySize -= super.scale; // make precise number of leading 0s
				}
				break;

			case 11:
			case 104:
				super.setType(Types.VARCHAR);
				super.typeName = "rowid";
				// Overrides the nullability computed from the argument.
				super.isNullable = 0;
				super.precision = 18;
				super.displaySize = 18;
				super.scale = 0;
				super.isSigned = false;
				super.isWritable = false;
				super.isCaseSensitive = true;
				break;

			case 12:
				super.setType(Types.TIMESTAMP);
				super.typeName = "date";
				super.precision = 19;
				super.scale = 0;
				super.displaySize = 19;
				super.isSigned = false;
				break;

			case 23:
				super.setType(Types.VARBINARY);
				super.typeName = "raw";
				super.precision = width;
				// Display size is twice the byte width, so a width of 16 shows as 32.
				super.displaySize = super.precision * 2;
				super.scale = 0;
				super.isSigned = false;
				break;

			case 24:
				super.setType(Types.LONGVARBINARY);
				super.typeName = "long raw";
				super.precision = Integer.MAX_VALUE;
				super.displaySize = Integer.MAX_VALUE;
				super.scale = 0;
				super.isSigned = false;
				super.isSearchable = false;
				break;

			case 112:
				super.setType(Types.CLOB);
				super.typeName = "clob";
				super.precision = Integer.MAX_VALUE;
				super.displaySize = Integer.MAX_VALUE;
				super.scale = 0;
				super.isCaseSensitive = true;
				super.isSigned = false;
				super.isSearchable = false;
				break;

			case 113:
				super.setType(Types.BLOB);
				super.typeName = "blob";
				super.precision = Integer.MAX_VALUE;
				super.displaySize = Integer.MAX_VALUE;
				super.scale = 0;
				super.isSigned = false;
				super.isSearchable = false;
				break;

			case 114:
				// Shares the BLOB SQL type with code 113 and differs by type name and by being
				// unwritable.
				super.setType(Types.BLOB);
				super.typeName = "bfile";
				super.precision = Integer.MAX_VALUE;
				super.displaySize = Integer.MAX_VALUE;
				super.scale = 0;
				super.isSigned = false;
				super.isSearchable = false;
				super.isWritable = false;
				break;

			default:
				super.typeName = "unknown";
		}
	}
}
