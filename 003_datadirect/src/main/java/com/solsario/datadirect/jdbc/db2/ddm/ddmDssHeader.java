/*
 * Holds one header entry: a code point, an int value, an optional copy of byte data and an
 * inclusive-length flag. initData derives the logical length from the length it is given.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

import java.io.Serializable;

public class ddmDssHeader implements Serializable{

	private static String footprint = "$Revision:   1.3  $";

	public static transient int DSSLEN = 4;
	public static transient int LONGDSSLEN = 6;
	public static transient  int NULLDSSHDR = 0;
	
	private int siLogicalLen;
	private int siCodePntDataRef;
	
	private byte[]  dataValue;
	private int intValue;
	
	private boolean inclusiveLength;
	
	public ddmDssHeader(int codePoint,int length,int value,byte[] data,boolean inclusive)
	{
		siCodePntDataRef = codePoint;
		// Set before initData runs, because initData reads intValue to choose the length.
		intValue = value;
		initData(length,data);
		inclusiveLength = inclusive;
	}
	
	public byte[] getBinaryData(){
		return dataValue;
	}
	
	public int getCodePoint(){
		return siCodePntDataRef;
	}
	
	public int getIntValue(){
		return intValue;
	}
	
	public int getLength(){
		return siLogicalLen;
	}
	
	/**
	 * With data, the length grows by the data size; for example, 4 plus 10 bytes gives 14. Without
	 * data and with a positive intValue, a length equal to DSSLEN becomes LONGDSSLEN. In every
	 * other case the length is kept.
	 */
	private void initData(int length,byte[] data){
		if(data != null)
		{
			dataValue = new byte[data.length];
			System.arraycopy(data,0,dataValue,0,data.length);
			siLogicalLen = length+dataValue.length;
		}
		else if(intValue > 0){
			if(length == DSSLEN)
			siLogicalLen = LONGDSSLEN;
			else
			 siLogicalLen = length;
		}
		else
			siLogicalLen = length;
	}
	
	public boolean isLengthInclusive(){
		return inclusiveLength;
	}
}
