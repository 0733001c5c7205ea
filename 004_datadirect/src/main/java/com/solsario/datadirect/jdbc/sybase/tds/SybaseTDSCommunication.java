/*
 * Opens a TCP socket to the server and builds two stacks on it: writes go from the writer through
 * the packetizer and a buffered consumer to the socket, and reads come from the socket through a
 * buffered provider and the depacketizer to the reader. Request objects share one instance to
 * reach the writer and reader, set the outgoing message type, turn errors into SQL exceptions and
 * count cancels through cancelInfo. Both transliterators start as ASCII; a later backend
 * transliterator is pushed into both the writer and the shared reader.
 */
package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseWarnings;
import com.solsario.datadirect.jdbc.sybase.SybaseDepacketizingDataProvider;
import com.solsario.datadirect.jdbc.sybase.SybasePacketizingDataConsumer;
import com.solsario.datadirect.util.UtilBufferedDataConsumer;
import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilByteArrayDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilDebug;
import com.solsario.datadirect.util.UtilSocketDataConsumer;
import com.solsario.datadirect.util.UtilSocketDataProvider;
import com.solsario.datadirect.util.UtilTransliterator;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;

public class SybaseTDSCommunication {

    private static String footprint = "$Revision:   1.11  $";

    static final int READ_TIMEOUT = 60000; // In milliseconds

    private Socket socket;
    private UtilSocketDataConsumer socketConsumer;
    private UtilBufferedDataConsumer bufferedConsumer;
    SybasePacketizingDataConsumer packetizer;
    private UtilByteOrderedDataWriter writer;

    private UtilSocketDataProvider socketProvider;
    private UtilBufferedDataProvider bufferedProvider;
    private SybaseDepacketizingDataProvider depacketizer;
    private UtilByteOrderedDataReader reader;

    public BaseExceptions exceptions;
    public BaseWarnings warnings;

    boolean readBuffered;
    UtilDebug debug;

    public boolean supportsWideTables;
    public short majorServerVersion;
    public short minorServerVersion;
    public short patchServerVersion;

    public UtilTransliterator asciiTransliterator;
    public UtilTransliterator backendTransliterator;

    public BaseData converter = new BaseData(1019, null);

    public SybaseTDSCancelInfo cancelInfo = new SybaseTDSCancelInfo();

    public SybaseTDSCommunication(String host, String port, boolean readBuffered, UtilDebug debug, BaseExceptions exceptions, BaseWarnings warnings) throws SQLException {
	this.readBuffered = readBuffered;
	this.debug = debug;
	this.exceptions = exceptions;
	this.warnings = warnings;

	//
	// First open a socket connection to the given host and port and then
        // setup the transliterators
	//

	try {
	    // A non-numeric port makes parseInt throw, and that failure, a failed connect and a failed
	    // transliterator lookup are all caught below and reported as the same exception, code
	    // 11002 with SQLState 08001.
	    socket = new Socket(host, Integer.parseInt(port));
	    backendTransliterator = UtilTransliterator.GetNewTransliterator("ASCII");
	    asciiTransliterator = UtilTransliterator.GetNewTransliterator("ASCII");
	} catch (Exception e) {
	    throw this.exceptions.getException(11002,
	                                         "08001");
	}

	//
	// Setup the socket writer and packetizer chain
	//

	socketConsumer = new UtilSocketDataConsumer(socket);
	// Each stage wraps the one built before it, so the writer at the top feeds the packetizer,
	// which feeds the buffer, which feeds the socket.
	bufferedConsumer = new UtilBufferedDataConsumer(socketConsumer);
	packetizer = new SybasePacketizingDataConsumer(bufferedConsumer);
	writer = new UtilByteOrderedDataWriter(packetizer);

	//
	// Setup the socket reader and depacketizer chain
	//

	socketProvider = new UtilSocketDataProvider(socket);
	// The timeout goes on the raw socket provider before it is wrapped, so it bounds every read
	// made through the layers above.
	socketProvider.setTimeoutValue(READ_TIMEOUT);
	bufferedProvider = new UtilBufferedDataProvider(socketProvider);
	depacketizer = new SybaseDepacketizingDataProvider(bufferedProvider);
	reader = new UtilByteOrderedDataReader(depacketizer);
    }


    public void disableDebugInfo() {
        // Only the outgoing buffered consumer is switched; the read side has no debug toggle here.
        bufferedConsumer.disableDebugInfo();
    }

    public void enableDebugInfo() throws IOException {
        bufferedConsumer.enableDebugInfo();
    }


    public UtilByteOrderedDataReader getReader() {
	if (readBuffered) {
	    // Each call builds a new reader over the depacketizer with the current backend
	    // transliterator, so buffered readers share no state with each other or with the
	    // unbuffered reader.
	    return new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(depacketizer), backendTransliterator);
	} else {
	    return reader;
	}
    }

    public Socket getSocket() {
	return socket;
    }

    public UtilSocketDataProvider getSocketProvider() {
        return socketProvider;
    }

    public UtilByteOrderedDataWriter getWriter() {
	return writer;
    }


    public void setAsciiTransliterator(UtilTransliterator asciiTransliterator) {
        asciiTransliterator.setCacheSize(2000);
        this.asciiTransliterator = asciiTransliterator;
    }

    public void setBackendTransliterator(UtilTransliterator backendTransliterator) {
	backendTransliterator.setCacheSize(2000);
	// Readers already returned by getReader in buffered mode were built with the previous
	// transliterator and keep it.
	writer.setTransliterator(backendTransliterator);
	reader.setTransliterator(backendTransliterator);
	this.backendTransliterator = backendTransliterator;
    }


    public void setMessageType(int messageType) {
	// The type is held by the packetizer, so each request calls this before writing its bytes.
	packetizer.setMessageType(messageType);
    }


}
