package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.oracle.OracleDepacketizingDataProvider;
import com.solsario.datadirect.jdbc.oracle.OraclePacketizingDataConsumer;
import com.solsario.datadirect.util.UtilBufferedDataConsumer;
import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilByteArrayDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilSocketDataConsumer;
import com.solsario.datadirect.util.UtilSocketDataProvider;

import java.net.Socket;
import java.sql.SQLException;

public class	OracleNet8Communication {
	private static String footprint = "$Revision:   1.4  $";

	public OracleNet8Communication( String server,
									String port,
									BaseExceptions e,
									BaseWarnings w) throws SQLException {
		exceptions = e;
		warnings = w;
		try {
			socket = new Socket(server,Integer.parseInt(port));
		}
		catch (Exception ex) {
			throw exceptions.getException(11002, "08001");
		}
		socketConsumer = new UtilSocketDataConsumer(socket);
		bufferedConsumer = new UtilBufferedDataConsumer(socketConsumer);
		packetizer = new OraclePacketizingDataConsumer(bufferedConsumer);
		writer = new UtilByteOrderedDataWriter(packetizer);

		socketProvider = new UtilSocketDataProvider(socket);
		bufferedProvider = new UtilBufferedDataProvider(socketProvider);
		depacketizer = new OracleDepacketizingDataProvider(bufferedProvider);
		depacketizer.setSocket(socket);
		reader = new UtilByteOrderedDataReader(depacketizer);
	}

	public void	close() throws SQLException {
		try {
			socket.close();
		}
		catch (Exception e) {
			throw exceptions.getException(11003, "08001"); 
		}
	}

	public UtilByteOrderedDataReader getBufferedReader() {
		return new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(depacketizer));
	}

	public int		getMaxPacketSize() {
		return maxPacketSize;
	}

	public int		getNSPTPacketType() {
		return depacketizer.getNSPTPacketType();
	}

	public	UtilByteOrderedDataReader	getReader() {
		return reader;
	}
	public	UtilByteOrderedDataWriter	getWriter() {
		return writer;
	}


	public void 	setMaxPacketSize(int newMaxSize)					
        {
		maxPacketSize = newMaxSize;
		depacketizer.setMaxPacketSize(newMaxSize);
		packetizer.setMaxPacketSize(newMaxSize);
	}
	public void		setNSPTPacketType(int npt) {
		packetizer.setNSPTPacketType(npt);
	}

	//
	//	member data
	//
	private		Socket					socket;
        private 	UtilSocketDataConsumer          socketConsumer;
        private         UtilBufferedDataConsumer        bufferedConsumer;
        protected 	OraclePacketizingDataConsumer  	packetizer;
        private 	UtilByteOrderedDataWriter       writer;
	private 	int			maxPacketSize = 2047;

        private		UtilSocketDataProvider          socketProvider;
        private         UtilBufferedDataProvider        bufferedProvider;
        public 		OracleDepacketizingDataProvider	depacketizer;
        private 	UtilByteOrderedDataReader	reader;

        public BaseExceptions	exceptions;
        BaseWarnings	warnings;
}
