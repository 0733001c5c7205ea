package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class	OracleNet8NSPTACPacket {
	private static String footprint = "$Revision:   1.2  $";
	public OracleNet8NSPTACPacket(OracleNet8Communication cm) {
		comm			=cm;

		reader = comm.getReader();
		writer = comm.getWriter();	
	}


	public void	receiveReply() throws SQLException {
		try {	
			//
			//	unpack the NSPTAC reply
			//
			version     = reader.readInt16();
			options     = reader.readInt16();
			SDUSize     = reader.readInt16();
			TDUSize     = reader.readInt16();
			byteOrder   = reader.readInt16();
			dataLen     = reader.readInt16();
			dataOffset  = reader.readInt16();
			flags1		= reader.readInt8();
			flags2		= reader.readInt8();

			if (dataLen > 0){
				if (data == null || data.length < dataLen) {
					data = new byte[dataLen];
				}
				reader.readBytes(data, 0, dataLen);
			}


		}
		catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	public void	submitRequest() throws SQLException {
	}

	//
	//	member data
	//
	public short		version;
	public short		options;
	public int			SDUSize;
	public int			TDUSize;
	public int			byteOrder;
	public int			dataLen;
	public int			dataOffset;
	public byte			flags1;
	public byte			flags2;
	public byte[]		data;
	
	private OracleNet8Communication comm;
	private UtilByteOrderedDataReader		reader;
	private UtilByteOrderedDataWriter		writer;
}
