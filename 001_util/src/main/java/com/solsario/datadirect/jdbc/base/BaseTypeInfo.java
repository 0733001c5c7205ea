package com.solsario.datadirect.jdbc.base;

/**
 * One row of DatabaseMetaData.getTypeInfo, filled by a driver's getTypeInfo. The fields are the
 * result columns 1 to 15 and 18; SQL_DATA_TYPE and SQL_DATETIME_SUB are always null.
 */
public class BaseTypeInfo {
	private static String footprint = "$Revision:   1.0  $";

	public String typeName;
	public Short dataType;
	public Integer maxPrecision;
	public String literalPrefix;
	public String literalSuffix;
	public String createParams;
	public Short nullable;
	public Boolean caseSensitive;
	public Short searchable;
	public Boolean unsignedAttribute;
	public Boolean fixedPrecScale;
	public Boolean autoIncrement;
	public String localTypeName;
	public Short minimumScale;
	public Short maximumScale;
	public Integer numPrecRadix;
}
