package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

public class	OracleNet8NSPTDAPacket {
	private static String footprint = "$Revision:   1.4  $";
	public OracleNet8NSPTDAPacket(OracleNet8Communication c) {
		this(c, false);
	}

	public OracleNet8NSPTDAPacket(OracleNet8Communication c, boolean useFetchReader) {
		comm			=c;
		headerStreamed		=false;

		if(useFetchReader)
		{
			reader = comm.getBufferedReader();
			reader.setTransliterator
			    (comm.getReader().getTransliterator()); 			
		}
		else 
		{
			reader = comm.getReader();	
		}	 

		writer = comm.getWriter();	
	}


	public void CheckAndProcessMarkerPacket() throws SQLException { 
		int		marker;
		try {
			if (comm.getNSPTPacketType() == OracleNet8Define.NSPTMK) {
				marker = receiveMarkerPacket();
				if (marker == 0) {
					SendResetMarkerPacket();
					// skip packets until the server's reset marker arrives
					for (; marker != 1; marker=receiveMarkerPacket()) {
						reader.receive();
					}
				} else if (marker == 1) {
					SendResetMarkerPacket();
				}
	
				reader.receive();
			}
		}
		catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	public void		SendBreakMarkerPacket() throws UtilException { 
		comm.packetizer.setNSPTPacketType(OracleNet8Define.NSPTMK);
		writer.writeInt8(0x01);	// DTAID
		writer.writeInt8(0x00);	// RCID
		writer.writeInt8(0x01);	// bppData[0]
		writer.send();
	}


	private		void SendResetMarkerPacket () throws UtilException { 
		comm.packetizer.setNSPTPacketType(OracleNet8Define.NSPTMK);
		writer.writeInt8(0x01);	// DTAID
		writer.writeInt8(0x00);	// RCID
		writer.writeInt8(0x02);	// bppData[0]
		writer.send();
	}


	public void		appendTTISubPacket(TTIDataPacket p) throws SQLException {
		try {
			if (headerStreamed == false) {
				comm.setNSPTPacketType(OracleNet8Define.NSPTDA);
				writer.writeInt8(0x00);
				writer.writeInt8(0x00);
				headerStreamed = true;
			}
			writer.writeInt8(p.TTCCode);
			if (p.TTCCode == OracleNet8Define.TTIFUN) {
				writer.writeInt8(((TTIFUNDataPacket)p).FUNCode);
				writer.writeInt8(0x00);
			}
			p.streamOut(writer);
		}
		catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	public void		getNextNextTTISubpacket(TTIDataPacket p) throws SQLException{
		try {
			p.streamIn(reader);
		}
		catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}

	public int		getNextTTCCode() throws SQLException {
		int		code = OracleNet8Define.TTINOMORE;
		try {
			code = (int)reader.readInt8();
		}
		catch (UtilException e) {
			// probably hit end of data
		}
		catch (Throwable e) {
		}
		return code;
	}
	private		int	 receiveMarkerPacket() throws UtilException {
		byte	dtaid = reader.readInt8();
		reader.readInt8();	// RCID
		int		done = dtaid;

		if(dtaid == 0x01) {
			if (reader.readInt8() == 0x02) 
				done = 1;
			else 
				done = 0;
		} 
		return done;
	}

	public void	receiveReply() throws SQLException {
		try {	
			this.CheckAndProcessMarkerPacket();
			this.NSPTDAflag1 = (int)reader.readInt8();
			this.NSPTDAflag2 = (int)reader.readInt8();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
	}    

    public void	sendRequest() throws SQLException{
		try {	
			reader.empty();
			writer.send();
			headerStreamed=false;
			reader.receive();
		}
		catch (UtilException e) {
			throw comm.exceptions.getException(e);
		}
    }

	//
	//	member data
	//
	protected		OracleNet8Communication comm;
	private			boolean headerStreamed=false;
	protected int NSPTDAflag1;
	protected int NSPTDAflag2;
	protected UtilByteOrderedDataReader		reader;
	protected UtilByteOrderedDataWriter		writer;
}
