package com.solsario.datadirect.jdbc.informix.sqli;

import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.informix.InformixImplConnection;
import com.solsario.datadirect.util.UtilBufferedDataConsumer;
import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilSocketDataConsumer;
import com.solsario.datadirect.util.UtilSocketDataProvider;
import com.solsario.datadirect.util.UtilTransliterator;

import java.io.IOException;
import java.net.Socket;

/**
* Socket-level reading and writing for the SQLI protocol.
**/

public class InformixSQLICommunication
{
	private static String footprint = "$Revision:   1.3  $"; //NOI18N

	private Socket socket;

	private UtilByteOrderedDataReader reader;
	private UtilByteOrderedDataWriter writer;
	public UtilTransliterator asciiTransliterator;
	public UtilTransliterator backendTransliterator;
	
	public InformixSQLISmartLob smartLob = new InformixSQLISmartLob();

	private InformixImplConnection implConnection;
	
	public BaseExceptions exceptions;
	public BaseWarnings warnings;

	public InformixSQLICommunication( String hostName, int portNumber, UtilDebug debug, InformixImplConnection implConnection) throws IOException 
	{
		socket = new Socket( hostName, portNumber);
		socket.setTcpNoDelay( true);

		UtilSocketDataProvider sdp = new UtilSocketDataProvider( socket);
		sdp.setTimeoutValue( 30000);
		UtilBufferedDataProvider bdp = new UtilBufferedDataProvider( sdp);
		reader = new UtilByteOrderedDataReader( bdp);

		UtilSocketDataConsumer sdc = new UtilSocketDataConsumer( socket);
		UtilBufferedDataConsumer bdc = new UtilBufferedDataConsumer( sdc);
		writer = new UtilByteOrderedDataWriter( bdc);

		this.implConnection = implConnection;

		this.exceptions = implConnection.exceptions;
		this.warnings = implConnection.warnings;
	}
	
	public void close() throws IOException
	{
		socket.close();
		reader = null;
		writer = null;
	}
	
	public InformixImplConnection getImplConnection() { return implConnection; }
	public UtilByteOrderedDataReader getReader() { return reader; }
	public InformixSQLISmartLob getSmartLob() { return smartLob; }
	public UtilByteOrderedDataWriter getWriter() { return writer; }

	String readNullTermString() throws UtilException
	{
		short len = reader.readInt16();
		String str = reader.readString( len);
		if( len > 1)
			return str.substring( 0, len - 1);
		else
			return "";
	}

	public String readString() throws UtilException
	{
		short len = reader.readInt16();
		String str = reader.readString( len);
		if( len % 2 == 1)
			reader.readInt8(); // pad byte
		return str;
	}

	public String readString(int length) throws UtilException
	{
		String str = reader.readString(length);
		if (length % 2 == 1)
			reader.readInt8(); // pad byte
		return str;
	}

	public void setAsciiTransliterator(UtilTransliterator trans) {
		trans.setCacheSize(2000);
		asciiTransliterator = trans;
	}
	
	public void setBackendTransliterator(UtilTransliterator trans) {
		trans.setCacheSize(2000);
		writer.setTransliterator(trans);
		reader.setTransliterator(trans);
		backendTransliterator = trans;
	}
	
	public void writeNullTermString( String str) throws UtilException
	{
		String nullTermString = str + "\u0000";
		writer.writeStringWithLength16( nullTermString);
	}
	
	public void writeString( String str) throws UtilException
	{
		writer.writeStringWithLength16( str);
		if( str.length() % 2 == 1)
			writer.writeInt8( 0); // pad byte
	}
}
