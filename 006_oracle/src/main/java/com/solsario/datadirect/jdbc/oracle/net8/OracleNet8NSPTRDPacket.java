package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class	OracleNet8NSPTRDPacket {
	private static String footprint = "$Revision:   1.2  $";
	public OracleNet8NSPTRDPacket(OracleNet8Communication cm) {
		comm			=cm;

		reader = comm.getReader();
		writer = comm.getWriter();	
	}


	public void	receiveReply() throws SQLException {
		try {	
			//
			//	unpack the NSPTRD response
			//
			short length = reader.readInt16();
			conString = reader.readString(length);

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
	public String		conString;
	
	private OracleNet8Communication comm;
	private UtilByteOrderedDataReader		reader;
	private UtilByteOrderedDataWriter		writer;
}
