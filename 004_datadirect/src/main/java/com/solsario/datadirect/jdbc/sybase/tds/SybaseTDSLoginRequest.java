package com.solsario.datadirect.jdbc.sybase.tds;

import com.solsario.datadirect.jdbc.sybase.SybaseImplResultSet;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilTransliterator;

import java.sql.SQLException;

/**
 * A SybaseTDSLoginRequest includes the capabilities stream and login information in one message.  This request is initiated by the client to 
 * establish a connection.
 */
public class SybaseTDSLoginRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   1.10  $";

    /**
     * The 9-byte request and 8-byte response capability buffers are sent and read as raw bytes, so
     * their sizes set the block lengths on the wire.
     */
    private byte[] capabilityRequest = new byte[9];
    private byte[] capabilityResponse = new byte[8];
    private String username, password, serverName;

    public SybaseTDSLoginRequest(SybaseTDSCommunication comm, String username, String password, String serverName) {
        super(comm, 2);
        this.username = username;
        this.password = password;
        this.serverName = serverName;
    }

    /**
     * Bit n is counted from the least significant bit of the last byte, so the request buffer
     * holds bits 0 to 71. For bit 59, the index is 9 - 7 - 1 = 1 and the mask is 1 << 3 = 0x08.
     * Higher or negative bit numbers fall outside the array.
     */
    public boolean getRequestBit(byte bit) {
        byte mask = (byte) (1 << (bit % 8));
        return (capabilityRequest[ 9 - bit / 8 - 1] & mask) != 0;
    }

    /**
     * Same numbering over the 8-byte response buffer, so only bits 0 to 63 are valid.
     */
    public boolean getResponseBit(byte bit) {
        byte mask = (byte) (1 << (bit % 8));
        return ( capabilityResponse[ 8 - bit / 8 - 1] & mask) != 0;
    }

    /**
     * This method takes as input a byte that represents the next token code in the TDS stream.  The method implements the logic necessary to read the 
     * corresponding token data for the TDS tokens expected in response to a login request from the given input stream.  Superclass processReplyToken() 
     * method is called for all other tokens expected in a return message.
     * @param token A byte that represents the next token code in the TDS stream.
     * @return always true
     * @throws SQLException Thrown if reading the token data fails.
     */
    public boolean processReplyToken(byte token) throws SQLException {
        try {
            switch(token) {
                // -83 is the signed-byte form of 0xAD. Every field below must be read in order,
                // even if unused, so the stream stays aligned for the next token.
                case -83 :
                    int size = reader.readUnsignedInt16();//token length
                    byte type = reader.readInt8();
                    // dealing with an error from the server
                    if (type == 0x06) {
                        throw comm.exceptions.getException(11005);
                    }
                    else if (type == 0x07) {
                        throw comm.exceptions.getException(11010);
                    }
                    else {
                        comm.debug.out.println("!!!!YOU ARE CONNECTED!!!!");
                    }
                    // skip four unused bytes
                    byte[] remainingBytes = new byte[4];
                    reader.readBytes(remainingBytes, 0, 4);
                    // length-prefixed string that is read but not used
                    byte nameLength = reader.readInt8();
                    reader.readString(nameLength);
                    // set tds version number
                    comm.majorServerVersion = reader.readInt8();
                    comm.minorServerVersion = reader.readInt8();
                    comm.patchServerVersion = reader.readInt16();
                    comm.debug.out.println(" TDS version is: " + comm.majorServerVersion +"."+comm.minorServerVersion+"."+comm.patchServerVersion);
                    comm.debug.out.println();
                    break;
                // -30 is the signed-byte form of 0xE2. The block types are read only to advance
                // the stream; the request block is always assumed to come first.
                case -30 :
                    size = reader.readUnsignedInt16();//token length
                    short capType = reader.readUnsignedInt8();
                    short capLength = reader.readUnsignedInt8();
                    readCapability(capabilityRequest, capLength);
                    capType = reader.readUnsignedInt8();
                    capLength = reader.readUnsignedInt8();
                    readCapability(capabilityResponse, capLength);
                    break;
                // -3, -2 and -1 are the signed-byte forms of 0xFD, 0xFE and 0xFF. Each has a
                // 2-byte status, 2 more bytes and a 4-byte count.
                case -3 :
                case -2 :
                case -1 :
                    int status = reader.readUnsignedInt16();
                    reader.readUnsignedInt16();
                    reader.readInt32();
                    // status bit 2 signals that the login failed
                    if ((status & 2) != 0) {
                        throw comm.exceptions.getException(11005);
                    }
                    break;
                default :
                    // If the above TDS tokens aren't recognized, this
                    // method simply calls its super class's method to
                    // handle the other tokens.
                    super.processReplyToken(token);
                    break;
            }
            // Every token returns true; failures surface only as SQLException.
            return true;
        }
        catch (UtilException ex) {
            throw comm.exceptions.getException(ex);
        }
    }

    /**
     * Copies at most target.length bytes and then reads and discards any surplus. For example, a
     * 12-byte block fills the 9-byte buffer and drops 3 bytes. A shorter block leaves the tail of
     * target unchanged.
     */
    private void readCapability(byte[] target, int length) throws UtilException {
        int count = Math.min(length, target.length);
        reader.readBytes(target, 0, count);
        if (length > count) {
            byte[] extra = new byte[length - count];
            reader.readBytes(extra, 0, extra.length);
        }
    }

    /**
     * Bits are only ever ORed in, never cleared, so setting a bit twice has no effect.
     */
    protected void setRequestBit(byte bit) {
        byte mask = (byte) (1 << (bit % 8));
        capabilityRequest[9 - bit / 8 - 1] = (byte) (capabilityRequest[ 9 - bit / 8 - 1]
                | mask);
    }

    protected void setResponseBit(byte bit) {
        byte mask = (byte) (1 << (bit % 8));
        capabilityResponse[ 8 - bit / 8 - 1] = (byte) (capabilityResponse[8 - (bit / 8) - 1]
                | mask);
    }

    private void setupCapabilitiesToken() throws UtilException {
        writer.writeInt8(-30);
        // Token length: both capability blocks with their type and length bytes
        writer.writeInt16( 21);

        writer.writeInt8( 1);// Capabilities request types. 1 is request

        writer.writeInt8( 9);// Length of parameter that follows.

        // All bits must be set before the buffer is written below. Their order does not matter,
        // and 59 is the highest bit used, within the 72 available.
        setRequestBit( (byte) 39);
        setRequestBit( (byte) 40);
        setRequestBit( (byte) 37);
        setRequestBit( (byte) 36);
        setRequestBit( (byte) 33);
        setRequestBit( (byte) 34);
        setRequestBit( (byte) 35);
        setRequestBit( (byte) 24);
        setRequestBit( (byte) 27);
    
        setRequestBit( (byte) 19);
        setRequestBit( (byte) 18);
        setRequestBit( (byte) 13);
        setRequestBit( (byte) 4);
        setRequestBit( (byte) 9);
        setRequestBit( (byte) 59);
        writer.writeBytes( capabilityRequest);
        // No response bits are set here, so the response block goes out as whatever setResponseBit
        // has left in it.
        writer.writeInt8( 2);// response is a response
        writer.writeInt8( 8);// Length of parameter to follow 
        writer.writeBytes( capabilityResponse);
    }

    /*
     * Writes the fixed-width login record; each string is padded with zero bytes
     * to its field size and followed by its length.
     */
    private void setupLoginRecord() throws UtilException 
    {
        String charset = "";
        String hostProcess = "0000016a";
        String clientHostName = "";
        String applicationName = "";
        String clientName = "JDBC";
        String remotePassword = "";
        String language = ""; 
        String packetSize = "512";
        
        byte versionBytes[] = new byte[4];
        versionBytes[0]= 0x00;  
        versionBytes[1]= 0x00;
        versionBytes[2]= 0x00;
        versionBytes[3]= 0x00;
        
        //                 Write Login Parameters                         //
        int numBytesWritten = writer.writeString(clientHostName);
        // Each string field is padded to its fixed width and followed by a length byte. For
        // example, username "sa" takes 2 bytes + 28 zeros + length 2 = 31 bytes. The server reads
        // fields by position, so the order and widths cannot change.
        writer.writeFillerBytes(  (byte)0, 30-numBytesWritten);
        writer.writeInt8( clientHostName.length() );
    
        numBytesWritten = writer.writeString(this.username);// write backend userid
        writer.writeFillerBytes(  (byte)0, 30-numBytesWritten);
        writer.writeInt8( this.username.length() );
    
        numBytesWritten = writer.writeString(this.password);// write backend password
        writer.writeFillerBytes(  (byte)0, 30-numBytesWritten);
        writer.writeInt8( this.password.length() );
        
        numBytesWritten = writer.writeString(hostProcess);// host process
        writer.writeFillerBytes( (byte)0, 30-numBytesWritten);
        writer.writeInt8( hostProcess.length() );
    
        writer.writeInt8( 2);
        writer.writeInt8( 0);
        writer.writeInt8( 6);
        writer.writeInt8( 4);
        writer.writeInt8( 8);
    
        writer.writeInt8( 1);
                      
        writer.writeInt8( 0);
        writer.writeInt8( 0);
        writer.writeInt8( 0);
        writer.writeFillerBytes( (byte)0, 4);
        writer.writeFillerBytes( (byte)0, 3);
    
        numBytesWritten = writer.writeString(applicationName);
        writer.writeFillerBytes( (byte)0, 30-numBytesWritten);
        writer.writeInt8( applicationName.length() );
    
        numBytesWritten = writer.writeString(this.serverName);//write backend server name that we want to connect too
        writer.writeFillerBytes(  (byte)0, 30-numBytesWritten);
        writer.writeInt8( serverName.length() );
    
        numBytesWritten = writer.writeString(remotePassword);
        // This field is 255 bytes wide, unlike the 30-byte fields around it.
        writer.writeFillerBytes(  (byte)0, 255-numBytesWritten);
        writer.writeInt8( remotePassword.length() );
    
        versionBytes[0]= 0x05;  
        versionBytes[1]= 0x01;
        versionBytes[2]= 0x00;
        versionBytes[3]= 0x00; 
        writer.writeBytes(versionBytes);
        
        numBytesWritten = writer.writeString(clientName);// write the client name
        writer.writeFillerBytes( (byte)0, 10-numBytesWritten);
        writer.writeInt8( clientName.length());
    
        // The array is reused, so it is reset to zeros before being written again.
        versionBytes[0]= 0x00;  
        versionBytes[1]= 0x00;
        versionBytes[2]= 0x00;
        versionBytes[3]= 0x00;
        writer.writeBytes(versionBytes);
        writer.writeInt8( 0);
    
        writer.writeInt8( 12);
        writer.writeInt8( 16);
        
        numBytesWritten = writer.writeString(language);
        writer.writeFillerBytes( (byte)0, 30-numBytesWritten);
        writer.writeInt8( language.length());
    
        writer.writeInt8( 1);
        writer.writeFillerBytes( (byte)0, 2); // Write filler data. 
        writer.writeInt8( 0);
        writer.writeInt8( 0);
        writer.writeInt8( 1);
        writer.writeFillerBytes( (byte)0, 6);
        writer.writeFillerBytes( (byte)0, 2);
        
        numBytesWritten = writer.writeString(charset);
        writer.writeFillerBytes( (byte)0, 30-numBytesWritten);
        writer.writeInt8( charset.length() );
        writer.writeInt8( 0);
        
        numBytesWritten = writer.writeString(packetSize);
        writer.writeFillerBytes( (byte)0, 6-numBytesWritten);
        writer.writeInt8( packetSize.length() );
        writer.writeFillerBytes( (byte)0, 4);
    }

    /*
     * Performs transliteration setup in order to facilitate the sending/receiving of all appropriate messages. The backend code page is discovered 
     * through a remote procedure call to the stored procedure sp_default_charset.
     */
    public void setupTransliteration() throws SQLException{
        
        UtilTransliterator backendTransliterator;
        UtilTransliterator asciiTransliterator;
        
        try{  // Don't know what character set the server is replying with
            asciiTransliterator = UtilTransliterator.GetNewTransliterator("ASCII");// we need to send ASCII for the RPC
            backendTransliterator = null;

            // The RPC goes out before any transliterator is installed on comm, so the procedure
            // name must be plain ASCII.
            SybaseTDSRPCRequest charsetRPC = new SybaseTDSRPCRequest(comm, "sp_default_charset");
            charsetRPC.submitRequest();
            charsetRPC.setProcessMode(PROCESS_TIL_ROW);
            charsetRPC.processReply();
    
            SybaseImplResultSet charsetResultSet = new SybaseImplResultSet(charsetRPC);
            try {
            // With no row, backendTransliterator stays null and null is installed below. A null
            // encoding value falls back to the transliterator for "".
            if (charsetResultSet.positionCursor(1)) {
                String jDriverBackendEncoding = charsetResultSet.getData(1, 1010).getString( -1, comm.exceptions);
                if (jDriverBackendEncoding != null){      
                    backendTransliterator = UtilTransliterator.GetNewTransliterator(jDriverBackendEncoding);
                }
                else {
                    backendTransliterator = UtilTransliterator.GetNewTransliterator("");
                }
            }
            } finally {
            if (charsetResultSet != null) 
                charsetResultSet.close();
            }
            comm.setAsciiTransliterator (asciiTransliterator);
            comm.setBackendTransliterator(backendTransliterator);
        }
        catch( UtilException e){
            // Any failure while setting up becomes SQLState 08001, unable to establish a
            // connection.
            throw comm.exceptions.getException(e, "08001");
        } 
    }
    
    public void submitRequest() throws SQLException {
        try {
            // The message type is set before anything is written. The login record must precede
            // the capabilities token in the buffered message sent by super.submitRequest().
            comm.setMessageType(messageType);
            setupLoginRecord();
            setupCapabilitiesToken();
            super.submitRequest();
        }
        catch (UtilException ex) {
            throw comm.exceptions.getException(ex);
        }
    }

}
