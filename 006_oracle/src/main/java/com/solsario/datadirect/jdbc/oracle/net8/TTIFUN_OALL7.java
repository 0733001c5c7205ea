/*
 * Builds a combined request that carries one SQL statement with its column and parameter
 * descriptions, and reads back the vector of four-byte values the server returns. Callers set the
 * statement, options and fetch size. They must size the arrays with SetDefineArraySize and
 * SetBindArraySize before describing each column or parameter with defineCol or bindParam.
 * streamOut writes a header of flags and counts, then the statement bytes, the input vector, one
 * descriptor per defined column and one per bound parameter. The header counts and the descriptor
 * loop bounds come from the same fields, so the two always agree.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

// implements TTIFUN, code 0x47

public class TTIFUN_OALL7 extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.5  $";

    /**
     * The option bits are ORed into the first four-byte value that streamOut writes. For example,
     * the one-argument constructor sends OPTEXECUTE | OPTPARSE | OPTNOPLSQL = 32 + 1 + 32768 =
     * 32801.
     */
    public final static int OPTPARSE = 1;
    public final static int OPTBIND = 8;
    public final static int OPTDEFINE = 16;
    public final static int OPTEXECUTE = 32;
    public final static int OPTFETCH = 64;
    public final static int OPTCANCEL = 128;
    public final static int OPTCOMMIT = 256;
    public final static int OPTAXACTFE = 512;
    public final static int OPTSNDIOV = 1024;
    public final static int OPTNOPLSQL = 32768;

    //        Fields
    private short cid;
    private int options;
    private String sqlStmt;
    private String dbLink;
    /**
     * Always holds seven four-byte values, sent after the statement. Slots 0 and 1 start at 1, and
     * slot 1 is the value that SetFetchArraySize replaces.
     */
    private int[] inVector;
    /**
     * Holds the values parsed by streamIn. Before that it is a two-element array, and only its
     * length is ever written out.
     */
    private int[] outVector;
    private int[] BcaDataType;
    private int[] BcaPrecision;
    private int[] BcaScale;
    private int[] BcaMaxlength;
    private int[] BcaCharSet;
    private int[] BcaCharForm;
    private int[] paramDataType;
    private int[] paramPrecision;
    private int[] paramScale;
    private int[] paramMaxlength;
    /**
     * Sent as a lone flag after the out-vector length, and never changed after construction.
     */
    private boolean outVecRet;
    /**
     * definedColCount and boundParamCount are both header counts and loop bounds. They stay zero
     * until the size setters run, so by default no descriptors are sent.
     */
    private int definedColCount;
    private int boundParamCount;

    private boolean wireCSmatchesOracleCS = true;


    public TTIFUN_OALL7(short cid) {
        this(cid, (OPTEXECUTE | OPTPARSE) | OPTNOPLSQL);
    }

    //        Constructor
    public TTIFUN_OALL7(short cid, int options) {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_OALL7;
        wireCSmatchesOracleCS = true;

        this.options = options;
        this.cid = cid;
        sqlStmt = "";
        dbLink = "";
        outVecRet = false;

        inVector = new int[7];
        inVector[0] = 1;
        inVector[1] = 1;
        inVector[2] = 0;
        inVector[3] = 0;
        inVector[4] = 0;
        inVector[5] = 0;
        inVector[6] = 0;

        outVector = new int[2];

        definedColCount = 0;
        boundParamCount = 0;

    }


    /**
     * Replaces the four parameter arrays with zero-filled ones, so it must run before bindParam
     * and it discards any earlier descriptions. A count of zero makes streamOut send no parameter
     * descriptors.
     */
    public void SetBindArraySize(int boundParamCount)
	{
        this.boundParamCount = boundParamCount;
        paramDataType = new int[this.boundParamCount];
        paramPrecision = new int[this.boundParamCount];
        paramScale = new int[this.boundParamCount];
        paramMaxlength = new int[this.boundParamCount];
	}

    /**
     * Follows the same contract as SetBindArraySize for the six column arrays: call it before
     * defineCol, and any earlier column descriptions are lost.
     */
    public void SetDefineArraySize(int definedColCount)
	{
        this.definedColCount = definedColCount;
        BcaDataType = new int[this.definedColCount];
        BcaPrecision = new int[this.definedColCount];
        BcaScale = new int[this.definedColCount];
        BcaMaxlength = new int[this.definedColCount];
        BcaCharSet = new int[this.definedColCount];
        BcaCharForm = new int[this.definedColCount];
	}

    public void SetFetchArraySize(int size) {
        inVector[1] = size;
    }

    public void SetOptions(int options) {
        this.options = options;
    }

    /**
     * Resets the charset flag to true, so a false value set by the two-argument form does not
     * carry over to a later statement.
     */
    public void SetSqlStmt(String sqlStmt) {
        wireCSmatchesOracleCS = true;
        this.sqlStmt = sqlStmt;
    }

    public void SetSqlStmt(String sqlStmt, boolean wireCSmatchesOracleCS) {
        this.wireCSmatchesOracleCS = wireCSmatchesOracleCS;
        this.sqlStmt = sqlStmt;
    }


    /**
     * Describes the bound parameter at the given 1-based position.
     */
    public void bindParam(int paramNum,
                          int dataType,
                          int precision,
                          int scale,
                          int maxLength) {
        // paramNum runs from 1 to the count given to SetBindArraySize. A value of 0 or above that
        // count throws ArrayIndexOutOfBoundsException, and calling this before sizing throws
        // NullPointerException.
        paramDataType[paramNum - 1] = dataType;
        paramPrecision[paramNum - 1] = precision;
        paramScale[paramNum - 1] = scale;
        paramMaxlength[paramNum - 1] = maxLength;
    }

    /**
     * Describes the defined column at the given 1-based position.
     */
    public void defineCol(int colNum,
                          int dataType,
                          int precision,
                          int scale,
                          int maxLength) {
        BcaDataType[colNum - 1] = dataType;
        BcaPrecision[colNum - 1] = precision;
        BcaScale[colNum - 1] = scale;
        BcaMaxlength[colNum - 1] = maxLength;
        // This form sends charset id 0 and form 0 for the column. Use the seven-argument form to
        // supply real values.
        BcaCharSet[colNum - 1] = 0;
        BcaCharForm[colNum - 1] = 0;

    }

    public void defineCol(int colNum,
                          int dataType,
                          int precision,
                          int scale,
                          int maxLength,
                          int clientCS,
                          int form) {
        BcaDataType[colNum - 1] = dataType;
        BcaPrecision[colNum - 1] = precision;
        BcaScale[colNum - 1] = scale;
        BcaMaxlength[colNum - 1] = maxLength;
        BcaCharSet[colNum - 1] = clientCS;
        BcaCharForm[colNum - 1] = form;
    }

    public void streamIn(UtilByteOrderedDataReader reader)
            throws UtilException
	{
        // The server's count replaces outVector outright, so its size can differ from the two
        // slots that the request announced.
        short numOutVector = TTIDataPacket.readB2(reader);

        outVector = new int[numOutVector];

        for (int i = 0; i < numOutVector; i++)

		{
            outVector[i] = TTIDataPacket.readB4(reader);
        }

	}

    public void streamOut(UtilByteOrderedDataWriter writer)
            throws UtilException
	{
        TTIDataPacket.writeB4(writer, options);
        TTIDataPacket.writeB2(writer, cid);

        // The presence flag tests the Java string, not its encoding. The length slot carries the
        // encoded byte count, or the character count when the charset flag is false.
        TTIDataPacket.writeBoolean(writer,(sqlStmt.length() > 0));
        byte[] sqlStmtEncoded = writer.getTransliterator().encode(sqlStmt);
        if (wireCSmatchesOracleCS)
            TTIDataPacket.writeB4(writer, sqlStmtEncoded.length);
        else
            TTIDataPacket.writeB4(writer, sqlStmt.length());

        TTIDataPacket.writeBoolean(writer,(dbLink.length() > 0));
        // dbLink is always empty in this class, so this flag is false and the length is 0.
        TTIDataPacket.writeB4(writer,dbLink.length());
        TTIDataPacket.writeBoolean(writer,(inVector.length > 0));
        TTIDataPacket.writeB4(writer,inVector.length);
        TTIDataPacket.writeBoolean(writer,(outVector.length > 0));
        TTIDataPacket.writeB4(writer,outVector.length);
        TTIDataPacket.writeBoolean(writer,(outVecRet));

        TTIDataPacket.writeBoolean(writer,(definedColCount > 0)); //pack base
        TTIDataPacket.writeB4(writer,definedColCount);
        TTIDataPacket.writeBoolean(writer,(boundParamCount > 0)); //pack base;
        TTIDataPacket.writeB4(writer,boundParamCount);

        // The statement bytes come before the input vector and the descriptors, in the same order
        // as their flag and count slots above.
        writer.writeBytes(sqlStmtEncoded);
        writer.writeString(dbLink);

        for (int i = 0; i < inVector.length; i++) {
            TTIDataPacket.writeB4(writer,inVector[i]);
        }

        for (int i = 0; i < definedColCount; i++) {
            // Each (byte) cast keeps only the low eight bits, so a precision of 300 goes out as
            // 44. The four-byte max length is written whole.
            TTIDataPacket.writeB1(writer,(byte) BcaDataType[i]);
            TTIDataPacket.writeB1(writer,(byte) 0x01);
            TTIDataPacket.writeB1(writer,(byte) BcaPrecision[i]);
            TTIDataPacket.writeB1(writer,(byte) BcaScale[i]);
            TTIDataPacket.writeB4(writer,BcaMaxlength[i]);
            TTIDataPacket.writeB4(writer,0);
            TTIDataPacket.writeB4(writer,0);
            TTIDataPacket.writeB1(writer,(byte) 0);
            TTIDataPacket.writeB2(writer,(short) 0);
            // The charset id and form given to defineCol end each column descriptor. Parameter
            // descriptors below send zeros instead, and their zero fields come in a different
            // width order.
            TTIDataPacket.writeB2(writer,(short) BcaCharSet[i]);
            TTIDataPacket.writeB1(writer,(byte) BcaCharForm[i]);

        }

        for (int i = 0; i < boundParamCount; i++) {
            TTIDataPacket.writeB1(writer,(byte) paramDataType[i]);
            TTIDataPacket.writeB1(writer,(byte) 0x01);
            TTIDataPacket.writeB1(writer,(byte) paramPrecision[i]);
            TTIDataPacket.writeB1(writer,(byte) paramScale[i]);
            TTIDataPacket.writeB4(writer,paramMaxlength[i]);
            TTIDataPacket.writeB4(writer,0);
            TTIDataPacket.writeB4(writer,0);
            TTIDataPacket.writeB2(writer,(short) 0);
            TTIDataPacket.writeB2(writer,(short) 0);
            TTIDataPacket.writeB1(writer,(byte) 0);
            TTIDataPacket.writeB1(writer,(byte) 0);
        }
	}
}
