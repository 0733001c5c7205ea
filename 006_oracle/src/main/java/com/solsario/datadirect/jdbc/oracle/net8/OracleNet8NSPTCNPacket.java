package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

// ***************************************************
//
//  This class implements the connection request and reply functionality
//
// ***************************************************

public class	OracleNet8NSPTCNPacket {
	private static String footprint = "$Revision:   1.2  $";
	//
	//	constructor
	//
	public OracleNet8NSPTCNPacket(OracleNet8Communication cm, String dbString) {
		comm			=cm;
		OraConnString		=dbString;
		SDUSize			=2048;
		TDUSize			=32767;
		ANOFlag			= 0x04;

		reader = comm.getReader();
		writer = comm.getWriter();	
	}

	public int		getReplyNSPTPacketType() throws SQLException {
		return comm.getNSPTPacketType();
	}

	public void	receiveReply() throws SQLException {
	}

	public void	submitRequest() throws SQLException {
		try {	
			comm.setNSPTPacketType(OracleNet8Define.NSPTCN);

			byte	ANOFlag1 = (byte)0x34;
			byte	ANOFlag2 =(byte) 0x2C;

			//
			//	Pack the NSPTCN connect request
			//
			writer.writeInt8(0x01);
			writer.writeInt8(ANOFlag1);
			writer.writeInt8(0x01);
			writer.writeInt8(ANOFlag2);
			writer.writeInt8(0x00);
			writer.writeInt8(0x00);

			writer.writeInt16(SDUSize);
			writer.writeInt16(TDUSize);
			writer.writeInt8(0x4F);
			writer.writeInt8(0x98);
			writer.writeInt16(0x00);
			writer.writeInt8(0x00);
			writer.writeInt8(0x01);
			writer.writeInt16(OraConnString.length());
			writer.writeInt8(0x00);
			writer.writeInt8(0x22);
			writer.writeInt32(0x00);

			writer.writeInt8(ANOFlag);
			writer.writeInt8(ANOFlag);

			writer.writeString(OraConnString);


			writer.send();
			reader.receive();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	//
	//	member data
	//
	OracleNet8Communication comm;
	String 	OraConnString;
	int		SDUSize;
	int		TDUSize;
	int		ANOFlag;
	UtilByteOrderedDataReader		reader;
	UtilByteOrderedDataWriter		writer;
}
