/*
 * Asks the server to describe the columns of the statement identified by cid, and turns the reply
 * into a BaseColumns list of OracleColumn entries. streamOut writes a fixed request around cid
 * with an empty database link string. streamIn then reads a column count followed by one
 * fixed-layout record per column, and getColumnDescriptions returns the result.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.oracle.OracleColumn;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

// implements TTIFUN, code 0x62

public class TTIFUN_ODNY extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.4  $";

    // Fields
    private short cid;

    /**
     * Null until streamIn runs. Each call to streamIn builds a new list, so results from earlier
     * replies are not merged.
     */
    private BaseColumns columnDescriptions;
    private int nrColumns;


    //        Constructor
    public TTIFUN_ODNY(short cid) {
        TTCCode = OracleNet8Define.TTIFUN;
        FUNCode = OracleNet8Define.FUN_ODNY;
        this.cid = cid;

        // -1 means no reply has been read yet, and streamIn overwrites it with the server's count.
        nrColumns = -1;
    }

    public BaseColumns getColumnDescriptions() {
        return columnDescriptions;
    }


    public void streamIn(UtilByteOrderedDataReader reader)
            throws UtilException
	{
        columnDescriptions = new BaseColumns();

        nrColumns = TTIDataPacket.readB2(reader);// num of columns

        byte typecode;
        int maxsize;
        short col_prec;
        byte col_scale;
        byte col_form;
        short clientCS;
        String name;

        // Every read below must stay, even where its value is dropped, because each record is
        // parsed by position. One missing read shifts all later fields and all later columns.
        for (int i = 0; i < nrColumns; i++)

		{
            typecode = TTIDataPacket.readB1(reader);  //data type
            TTIDataPacket.readB1(reader);
            col_form = TTIDataPacket.readB1(reader); //charset form
            // Type code 2 carries its precision as a two-byte value, and every other type carries
            // it as one byte.
            if (typecode == 2)
                col_prec = TTIDataPacket.readB2(reader);
            else
                col_prec = TTIDataPacket.readB1(reader);

            maxsize = TTIDataPacket.readB4(reader); //max size
            TTIDataPacket.readB4(reader); //cont size
            TTIDataPacket.readB4(reader); //cont flags
            TTIDataPacket.readVCS(reader);
            TTIDataPacket.readB2(reader); //ver
            clientCS = TTIDataPacket.readB2(reader); //charset id
            byte pri_flag = TTIDataPacket.readB1(reader);
            col_scale = TTIDataPacket.readB1(reader);
            TTIDataPacket.readB1(reader);

            // The whole name byte array is decoded through the reader's transliterator.
            byte[] nameBytes = TTIDataPacket.readVCS(reader);
            name = reader.getTransliterator().decode(nameBytes, 0, nameBytes.length);

            TTIDataPacket.readVCS(reader);
            TTIDataPacket.readVCS(reader);

            // Build column description
            OracleColumn col = new OracleColumn(typecode, name, maxsize, col_prec, col_scale, pri_flag, clientCS, col_form);
            columnDescriptions.add(col);
        }
	}

    public void streamOut(UtilByteOrderedDataWriter writer)
            throws UtilException
	{
        TTIDataPacket.writeB1(writer,(byte) 0x07);
        TTIDataPacket.writeB2(writer,cid);
        // No statement text is sent: the false flag and the zero length stand for it, and an empty
        // database link string ends the request.
        TTIDataPacket.writeBoolean(writer,false);  //sqlStmt null
        TTIDataPacket.writeB4(writer, 0);
        TTIDataPacket.writeB4(writer, 2);
        TTIDataPacket.writeBoolean(writer,true);
        TTIDataPacket.writeBoolean(writer,true);
        String dbLink = "";
        writer.writeString(dbLink);
	}
}
