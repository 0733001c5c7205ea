/*
 * Owns one TCP socket to a DB2 server and moves DRDA data over it. Outgoing bytes go through a
 * byte-ordered writer straight to the socket, while replies are read through a buffered provider
 * into a byte-ordered reader. transmit() sends a request, or a chain of linked requests gathered
 * into one buffer, and then reads one reply DSS. getNextPacket() reads a further reply without
 * sending. Both first copy the read-fully and tracing flags into fields, because the receive path
 * reads them from there, and each packet created here gets the current data encoding.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.db2.ddm.DB2Packet;
import com.solsario.datadirect.jdbc.db2.ddm.ddmGdsHeader;
import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilSocketDataConsumer;
import com.solsario.datadirect.util.UtilSocketDataProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class DB2Com {

  private static String footprint =
  "$Revision:   1.29  $";

  /**
   * Default that the constructor passes to setDataEncoding; it is the Java charset name for EBCDIC
   * code page 037.
   */
  public static final String ENCODING    = "Cp037";

  /**
   * Set by transmit() or getNextPacket() just before a reply is read, then passed to writeBody()
   * by DrdaReceiveDss().
   */
  boolean readPacketFully;
  boolean tracePacket;

  Socket                 socket;
  UtilByteOrderedDataReader dataReader;
  UtilByteOrderedDataWriter dataWriter;
  UtilSocketDataProvider socketProvider;
  UtilBufferedDataProvider bufferedProvider;

  public DB2ImplConnection connection;


  public String  dataEncoding;
  public boolean isInBigEndian;
    
  public int ddmLevel;   // DDM level in use
  protected String addressToken;

  /**
   * Opens the socket to the server and sets up the reader and writer used to exchange DRDA data.
   *
   * @param    s - host name of the server which the client wishes to connect to
   * @param    p - port number at which the server connects to
   */
  public DB2Com (DB2ImplConnection c,String s,String p) throws SQLException{
    // Any failure while opening the socket or building the streams becomes the connection's
    // exception 5002, with SQL state 08004 and vendor code -923; an unknown host differs only in
    // its message prefix.
    try{
      connection        = c;

      socket = new Socket(s,Integer.parseInt(p));
      
      // Built right after connecting, because it needs the socket's local address and port.
      addressToken = buildAddressToken();

      // construct reader/writer objects to send/receiver data to/from the host in Big Endian format
      UtilSocketDataConsumer socketConsumer    = new UtilSocketDataConsumer(socket);
      // Writes go straight to the socket consumer, while reads pass through a buffering provider
      // on top of the socket provider, which setTimming() also reaches.
      dataWriter    = new UtilByteOrderedDataWriter(socketConsumer);

      socketProvider   = new UtilSocketDataProvider(socket);
      bufferedProvider = new UtilBufferedDataProvider( socketProvider);
      dataReader = new UtilByteOrderedDataReader(bufferedProvider);
 
    }catch(UnknownHostException uhe){
      String arr[] = { "UnKnownHost " + uhe.getMessage() };

      throw ( (BaseImplConnection) connection).exceptions.getException(5002,arr,"08004",-923);
    }catch(Exception e){
      String arr[] = { "Error creating socket, " + e.getMessage() };

      throw ( (BaseImplConnection) connection).exceptions.getException(5002,arr,"08004",-923);
    }
    // Reached only when the socket and streams were created, since both catch blocks throw.
    setDataEncoding (ENCODING);
    setToBigEndian();
  }

  /**
   * Reads one DSS: the header from DrdaReceiveGds(), then the rest of the segment into a new
   * packet that carries the current encoding and tracing flag.
   */
  private DB2JdbcPacket DrdaReceiveDss () throws IOException {
    ddmGdsHeader gds = DrdaReceiveGds ();
    DB2JdbcPacket packet = new DB2JdbcPacket (this, dataEncoding);
    packet.trace(tracePacket);          
    packet.writeHeader( gds );
    // determine body length (total length minus the 6-byte header)
    int length = gds.getLength() - 6;
    packet.writeBody (dataReader, length, readPacketFully);
    return packet;
  }

  /**
   * Reads the header as 2 + 1 + 1 + 2 bytes, which are the 6 bytes that DrdaReceiveDss() subtracts
   * from the length; a reader error surfaces as an IOException with the same message.
   */
  private ddmGdsHeader DrdaReceiveGds() throws IOException {
    try{
      short len = (short)dataReader.readInt16();
      short gdsc = (short)dataReader.readInt8();
      short dssf = (short)dataReader.readInt8();
      short ruwrid = (short)dataReader.readInt16();
      ddmGdsHeader t = new ddmGdsHeader(len, gdsc, dssf, ruwrid);
      return t;
    }catch(UtilException ue){
      throw new IOException(ue.getMessage());
    }
  }

  private final void DrdaSend() throws UtilException{
    dataWriter.send();
  }

  private final void DrdaSend(byte buffer[]) throws UtilException{
    dataWriter.writeBytes(buffer);
    dataWriter.send();
  }

  /**
   * A chained packet and its links are written in order, each limited to getPacketLength() bytes,
   * into a scratch buffer that one DrdaSend() then sends. For example, A (chained) -> B (chained)
   * -> C (not chained) writes A, B and C and stops at C, and a chained packet with no link ends
   * the chain after itself. An unchained packet is sent on its own, and either way one reply DSS
   * is then read.
   */
  private DB2JdbcPacket DrdaSendReqDss(DB2Packet packet) throws IOException{
    boolean receiveReply = true;
    DB2BufferedDataConsumer bufferedConsumer = new DB2BufferedDataConsumer();
    UtilByteOrderedDataWriter bufferedDataWriter = new UtilByteOrderedDataWriter( bufferedConsumer);
    try{	
      try {
        //write out the complete chain
        if(packet.isChained()) {
          DB2Packet thePacket = packet;
          boolean flag = true;
          receiveReply = true;
          while (flag) {
            bufferedDataWriter.writeBytes(thePacket.readPacket(),0,thePacket.getPacketLength());
            DB2Packet p = thePacket.getLinkedPacket();
            if (p != null) {
              if (p.isChained()) 
                thePacket = p;
              else {
                bufferedDataWriter.writeBytes(p.readPacket(),0,p.getPacketLength());
                flag = false;
              }
            }
            else 
              flag = false;
          } //end while
          DrdaSend(bufferedConsumer.getBuffer());
        }
        else
          DrdaSend(packet.readPacket()); 
      } catch (UtilException e) {
        // A UtilException from the writers is rethrown as an IOException that carries only its
        // message.
        throw new IOException(e.getMessage());
      }
    }catch(IOException ioe){
      throw ioe;
    }
    if(!packet.isChained()) 
      return DrdaReceiveDss();
    else{
      if(receiveReply)
        return DrdaReceiveDss();
    }
    return null;
  }

  public String buildAddressToken() {
    String ipAddress = "";
    String host = String.valueOf(socket.getLocalAddress());

    // The text after the last '/' is kept whenever a slash is present.
    int i = host.lastIndexOf("/");

    if (i >= 0)
      host = host.substring(i + 1);

    StringTokenizer st = new StringTokenizer( host, "." );

    while(st.hasMoreTokens()) 
      ipAddress += st.nextToken();


    if (ipAddress.length() > 8) {
      ipAddress = ipAddress.substring(0, 8);              
    }

    ipAddress += ".";

    ipAddress += socket.getLocalPort();

    return ipAddress;
  }


  protected void close() throws IOException{
    // If socket.close() throws, the reader and writer references are not cleared.
    try{
      if(socket!=null)
        socket.close();
      dataReader      = null;
      dataWriter      = null;
    }catch(IOException ioe){
      throw ioe;
    }
  }

  /**
   * Any Throwable from close() is swallowed, so releasing a packet never raises an error to the
   * caller.
   */
  public final void deletePacket(DB2Packet p){
    try {
      p.close();
    } catch (Throwable t) {
    }
  }

  public String getAddressToken() {
    return addressToken;
  }

  public String getDataEncoding() {
    return dataEncoding;
  }

  /**
   * Reads the next reply DSS without sending anything; only the tracing flag is taken from old,
   * and fully replaces the read-fully setting.
   */
  public DB2Packet getNextPacket(DB2Packet old, boolean fully) throws IOException {
    readPacketFully = fully;
    tracePacket = old.isTracing();
    return DrdaReceiveDss();
  }


  /**
   * The packet gets the encoding that is current at the time of this call.
   */
  public DB2JdbcPacket newPacket(short correlToken, short segmentType, int segmentLength) {
    return new DB2JdbcPacket(this, correlToken, segmentType, segmentLength, dataEncoding);
  }

  public void setDDMLevel(int level) {
    ddmLevel = level;
  }


  public void setDataEncoding(String encodingID) {
    dataEncoding = encodingID;
  }
  
  /**
   * Passes sec unchanged to the socket provider created in the constructor.
   */
  public final void setTimming(int sec){
  	socketProvider.setTimeoutValue( sec );
  }

  /**
   * Only records the byte-order flag; the constructor sets it to big endian.
   */
  public void setToBigEndian() {
    isInBigEndian = true;
  }

  public void setToLittleEndian() {
    isInBigEndian = false;
  }

  /**
   * The flags must be copied from old before DrdaSendReqDss(), because the receive step reads them
   * from fields and not from the packet.
   */
  public DB2Packet transmit (DB2Packet old) throws IOException {
    readPacketFully = old.readFully();
    tracePacket = old.isTracing();
    return DrdaSendReqDss(old);
  }
}
