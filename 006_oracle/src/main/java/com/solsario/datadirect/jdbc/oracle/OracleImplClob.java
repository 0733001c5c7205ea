package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTDAPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OALL7;
import com.solsario.datadirect.jdbc.oracle.net8.TTIOERDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIRXDDataPacket;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

/**
 * OracleImplClob is the Oracle-specific implementation
 * of BaseImplClob.
 */
public class OracleImplClob extends com.solsario.datadirect.jdbc.base.BaseImplClob {

    private static String footprint = "$Revision:   1.3  $";

    private OracleImplStatement implstmt;
    /**
     * The trim and write calls replace this locator with the one the server returns.
     */
    public byte[] cloblocator;

    /**
     * Creates an OracleImplClob instance.
     *
     * @param cloblocator buffer containing data for a byte[] &rarr; Clob conversion
     * @param implstmt statement from which this object originates
     */
    public OracleImplClob(byte[] cloblocator, OracleImplStatement implstmt) {
       super(implstmt.comm.exceptions);
       this.implstmt = implstmt;
       this.cloblocator = cloblocator;
    }

    /**
     * Does nothing.
     */
    public void close() throws SQLException {
    }

    /**
     * Locates the pattern in the CLOB and return the index of start if successful.
     *
     * @param pattern string to seach the CLOB for
     * @param start offset in Clob to begin search
     * @return index within Clob of start of first occurrence of the pattern, or -1 if the pattern was not found
     * @throws SQLException if the search fails
     */
    public long find(String pattern, long start) throws SQLException {
        long rslt;
        int istart = (int)start;
        byte [] bpattern;
        
        try {
        	bpattern = implstmt.comm.getReader().getTransliterator().encode(pattern);
        } catch (UtilException e) {
        	throw implstmt.comm.exceptions.getException(e);
        }
	

	OracleNet8NSPTDAPacket NSPTDAPacket = implstmt.implConn.NSPTDAPacket;

	// Each operation runs on the connection's auxiliary cursor and shared packet, so it occupies
	// the connection until its reply has been read.
	short cursorid = implstmt.implConn.getAuxiliaryCursorid();

	TTIFUN_OALL7 TTIFUN_OALL7 = new TTIFUN_OALL7 (cursorid);
	TTIFUN_OALL7.SetOptions (1065);
	TTIFUN_OALL7.SetSqlStmt ("begin :rslt := dbms_lob.instr(:lctr,:ptrn,:offset,:occ); end;");
	TTIFUN_OALL7.SetBindArraySize(5);
	TTIFUN_OALL7.bindParam (1, 1, 0, 0, 16);
	TTIFUN_OALL7.bindParam (2, 112, 0, 0, 86);
	TTIFUN_OALL7.bindParam (3, 1, 0, 0, bpattern.length);
	TTIFUN_OALL7.bindParam (4, 1, 0, 0, 16);
	TTIFUN_OALL7.bindParam (5, 1, 0, 0, 16);

	NSPTDAPacket.appendTTISubPacket (TTIFUN_OALL7);

	// The first exchange sends the statement and its bind descriptions. The bind values follow in
	// a second exchange on the same packet.
	NSPTDAPacket.sendRequest ();
	NSPTDAPacket.receiveReply ();

	TTIRXDDataPacket request = new TTIRXDDataPacket ();
	NSPTDAPacket.appendTTISubPacket (request);

	// Values are appended in bind order for :lctr, :ptrn, :offset and :occ. Output bind 1 (:rslt)
	// is not sent.
	request.appendRXDData(cloblocator, super.exceptions);
	request.appendRXDData(bpattern, super.exceptions);
	// Numeric arguments travel as decimal text.
	request.appendRXDData(Integer.toString(istart).getBytes(), super.exceptions);
	// The occurrence is fixed at 1, so only the first match at or after start is found.
	request.appendRXDData("1".getBytes(), super.exceptions);

	NSPTDAPacket.sendRequest ();
	NSPTDAPacket.receiveReply ();

	TTIRXDDataPacket result = new TTIRXDDataPacket ();
	TTIOERDataPacket TTIOER = new TTIOERDataPacket ();
	implstmt.implConn.processReply (null, TTIOER);

	// A non-zero server return code becomes exception 6002, with the server's message as the
	// substitution text.
	if (TTIOER.retCode != 0) {
	    String [] subs = {TTIOER.errMsg};

	    throw implstmt.comm.exceptions.getException(6002,subs,TTIOER.getSQLState (),TTIOER.retCode);

	} else { 

            NSPTDAPacket.getNextNextTTISubpacket (result);

	    rslt = Integer.parseInt(new String(result.readRXDData(16, super.exceptions)));
	}
          
	// dbms_lob.instr returns 0 when there is no match, and JDBC expects -1 in that case. A match
	// is a 1-based position, so a pattern starting at the fifth character returns 5.
	if (rslt == 0) 
	    rslt = -1;

	return rslt;
    }

    /**
     * Returns the character encoding scheme for this Clob.
     *
     * @return integer indicating character encoding scheme
     */
    public int getCharacterEncoding() {
	// Returns 1 or 2 depending on the connection's current server character set. readData and
	// writeData convert to the encoding this selects.
	return (implstmt.implConn.currentOraCharset == 31 ? 1 : 2);
    }

    /**
     * Returns the length of this Clob.
     *
     * @return the length of this Clob
     * @throws SQLException if the length could not be determined
     */
    public long getLength() throws SQLException {
	OracleNet8NSPTDAPacket NSPTDAPacket = implstmt.implConn.NSPTDAPacket;

	short cursorid = implstmt.implConn.getAuxiliaryCursorid();
	int rslt;

	TTIFUN_OALL7 TTIFUN_OALL7 = new TTIFUN_OALL7 (cursorid);
	TTIFUN_OALL7.SetOptions (1065);
	TTIFUN_OALL7.SetSqlStmt ("begin :len := dbms_lob.getlength(:lctr); end;");
	TTIFUN_OALL7.SetBindArraySize (2);
	TTIFUN_OALL7.bindParam (1, 1, 0, 0, 16);
	TTIFUN_OALL7.bindParam (2, 112, 0, 0, 86);
	NSPTDAPacket.appendTTISubPacket (TTIFUN_OALL7);

	NSPTDAPacket.sendRequest ();
	NSPTDAPacket.receiveReply ();

	TTIRXDDataPacket request = new TTIRXDDataPacket ();
	NSPTDAPacket.appendTTISubPacket (request);
	request.appendRXDData (cloblocator, super.exceptions);


	NSPTDAPacket.sendRequest ();
	NSPTDAPacket.receiveReply ();

	TTIRXDDataPacket result = new TTIRXDDataPacket ();
	TTIOERDataPacket TTIOER = new TTIOERDataPacket ();
	implstmt.implConn.processReply (null, TTIOER);

	if (TTIOER.retCode != 0) {
	    String [] subs = {TTIOER.errMsg};

	    throw implstmt.comm.exceptions.getException(6002,subs,TTIOER.getSQLState (),TTIOER.retCode);

	} else {
	    NSPTDAPacket.getNextNextTTISubpacket (result);

	    rslt = Integer.parseInt(new String(result.readRXDData(16, super.exceptions)));
	}

	return rslt;
    }

    /**
     * Returns the maximum number of bytes that can be read or written to this object
     * in one operation.
     *
     * @return the maximum number of bytes that can be read or written
     */
    public long getMaxChunkSize() {
	// This matches the width of the read buffer bound in readData.
	return 4000;
    }

    /**
     * Reads data from a range in the Clob into a buffer.
     *
     * @param buffer byte buffer in which to store data
     * @param offset starting point in buffer at which data will be stored
     * @param index index within Clob to which data will be read
     * @param length number of bytes to be read into buffer
     * @return number of bytes actually read
     * @throws SQLException if the read could not be performed
     */
    public int readData(byte [] buffer, int offset, long index,  int length) throws SQLException {
        int iindex = (int) index;
        int rslt;


        OracleNet8NSPTDAPacket NSPTDAPacket = implstmt.implConn.NSPTDAPacket;

        short cursorid = implstmt.implConn.getAuxiliaryCursorid();

        TTIFUN_OALL7 TTIFUN_OALL7 = new TTIFUN_OALL7 (cursorid);
        TTIFUN_OALL7.SetOptions (1065);
        TTIFUN_OALL7.SetSqlStmt ("begin dbms_lob.read(:v1,:v2,:v3,:v4);end;");
        TTIFUN_OALL7.SetBindArraySize (4);
        TTIFUN_OALL7.bindParam (1, 112, 0, 0, 86);
        TTIFUN_OALL7.bindParam (2, 1, 0, 0, 16);
        TTIFUN_OALL7.bindParam (3, 1, 0, 0, 16);
        // The 4000-byte width of the output buffer bind matches getMaxChunkSize.
        TTIFUN_OALL7.bindParam (4, 1, 0, 0, 4000);

        NSPTDAPacket.appendTTISubPacket (TTIFUN_OALL7);
    
        NSPTDAPacket.sendRequest ();
        NSPTDAPacket.receiveReply ();

        TTIRXDDataPacket request = new TTIRXDDataPacket ();
        NSPTDAPacket.appendTTISubPacket (request);

        // Values follow bind order for :v1, :v2 and :v3. :v4 is the output buffer, so no value is
        // sent for it.
        request.appendRXDData(cloblocator, super.exceptions);
        request.appendRXDData(Integer.toString(length).getBytes(), super.exceptions);
        request.appendRXDData(Integer.toString(iindex).getBytes(), super.exceptions);

        NSPTDAPacket.sendRequest ();
        NSPTDAPacket.receiveReply ();

        TTIRXDDataPacket result = new TTIRXDDataPacket ();
        implstmt.implConn.processReply (null);

        NSPTDAPacket.getNextNextTTISubpacket (result);
        // The reply carries the amount actually read as decimal text in a 16-byte field, followed
        // by that many bytes of data.
        rslt = Integer.parseInt(new String(result.readRXDData(16, super.exceptions)));

	if (rslt > 0) {
	    byte [] buf = result.readRXDData(rslt, super.exceptions);
	    // convert from the server character set to the Clob's encoding
	    if (implstmt.implConn.currentOraCharset != 31) {
		try {
		    String bufString = implstmt.comm.getReader().getTransliterator().decode(buf, 0, buf.length); 
		    int [] readCount = new int [1];
		    // The characters are re-encoded into this Clob's encoding, so rslt becomes that byte
		    // count and can differ from the amount the server reported. The caller's buffer must
		    // have room for it.
		    buf = bufString.getBytes(com.solsario.datadirect.jdbc.base.BaseImplClob.getEncodingName(getCharacterEncoding()));
		    rslt = buf.length;
		} catch (UtilException e) {
		  throw implstmt.comm.exceptions.getException(e);
		} catch(java.io.UnsupportedEncodingException ueie) {}

	    }
            System.arraycopy(buf, 0, buffer, offset, rslt);
	}

        return rslt;
    }

    /**
     * Specifies that this object supports basic search methods.
     *
     * @return whether this object supports basic search methods
     */
    public boolean supportsSearch() {
	return true;
    }

    /**
     * Truncates the Clob to the specified length.
     *
     * @param param index within Clob at which to truncate the Clob
     * @throws SQLException if the truncation could not be performed
     */
    public void truncate(long param) throws SQLException {
        int iparam = (int) param;
        OracleNet8NSPTDAPacket NSPTDAPacket = implstmt.implConn.NSPTDAPacket;
        short cursorid = implstmt.implConn.getAuxiliaryCursorid();

        TTIFUN_OALL7 TTIFUN_OALL7 = new TTIFUN_OALL7 (cursorid);
        TTIFUN_OALL7.SetOptions (1065);
        TTIFUN_OALL7.SetSqlStmt ("begin dbms_lob.trim(:lctr,:size); end;");
        TTIFUN_OALL7.SetBindArraySize(2);
        TTIFUN_OALL7.bindParam (1, 112, 0, 0, 86);
        TTIFUN_OALL7.bindParam (2, 1, 0, 0, 16);

        NSPTDAPacket.appendTTISubPacket (TTIFUN_OALL7);
    
        NSPTDAPacket.sendRequest ();
        NSPTDAPacket.receiveReply ();

        TTIRXDDataPacket request = new TTIRXDDataPacket ();
        NSPTDAPacket.appendTTISubPacket (request);

        request.appendRXDData(cloblocator, super.exceptions);
        request.appendRXDData(Integer.toString(iparam).getBytes(), super.exceptions);
        NSPTDAPacket.sendRequest ();
        NSPTDAPacket.receiveReply ();

        TTIRXDDataPacket result = new TTIRXDDataPacket ();
        TTIOERDataPacket TTIOER = new TTIOERDataPacket ();
        implstmt.implConn.processReply (null, TTIOER);
    
        if (TTIOER.retCode != 0) {
            String [] subs = {TTIOER.errMsg};

            throw implstmt.comm.exceptions.getException(6002,subs,TTIOER.getSQLState(),TTIOER.retCode);
        } else {
            NSPTDAPacket.getNextNextTTISubpacket (result);

            // The server returns an updated locator after the trim, and it replaces the old one,
            // so later calls on this Clob must send the new value.
            cloblocator = result.readRXDData(86, super.exceptions);
        }
    }

    /**
     * Writes data from a buffer to part of the Clob.
     *
     * @param index index within Clob at which to write data
     * @param buffer byte buffer from which to read data to be written to the Clob
     * @param offset position within buffer from which data will be read
     * @param length number of bytes to be written
     * @return number of bytes actually written
     * @throws SQLException if the write could not be performed
     */
    public int writeData(long index, byte [] buffer, int offset, int length) throws SQLException {
        int iindex = (int) index;
        byte [] netcsbuf;
        String bufString = "";
        
        try {
           // The buffer holds characters in this Clob's encoding, so the bytes taken are
           // bytesPerChar * length; for example, 10 characters at 2 bytes each take 20 bytes
           // starting at offset.
           bufString = new String(buffer, offset, com.solsario.datadirect.jdbc.base.BaseImplClob.getBytesPerChar(this) * length, com.solsario.datadirect.jdbc.base.BaseImplClob.getEncodingName(getCharacterEncoding()));
        } catch(java.io.UnsupportedEncodingException ueie) {}
    	try {
    	    netcsbuf = implstmt.comm.getReader().getTransliterator().encode(bufString);
    	} catch (UtilException e) {
    		throw implstmt.comm.exceptions.getException(e);
    	}

        OracleNet8NSPTDAPacket NSPTDAPacket = implstmt.implConn.NSPTDAPacket;

        short cursorid = implstmt.implConn.getAuxiliaryCursorid();

        TTIFUN_OALL7 TTIFUN_OALL7 = new TTIFUN_OALL7 (cursorid);
        TTIFUN_OALL7.SetOptions (1065);
        TTIFUN_OALL7.SetSqlStmt ("begin dbms_lob.write(:lctr,:amnt,:offset,:buf); end;");
        TTIFUN_OALL7.SetBindArraySize(4);
        TTIFUN_OALL7.bindParam (1, 112, 0, 0, 86);
        TTIFUN_OALL7.bindParam (2, 1, 0, 0, 16);
        TTIFUN_OALL7.bindParam (3, 1, 0, 0, 16);
        TTIFUN_OALL7.bindParam (4, 1, 0, 0, netcsbuf.length);

        NSPTDAPacket.appendTTISubPacket (TTIFUN_OALL7);
    
        NSPTDAPacket.sendRequest ();
        NSPTDAPacket.receiveReply ();

        TTIRXDDataPacket request = new TTIRXDDataPacket ();
        NSPTDAPacket.appendTTISubPacket (request);

        request.appendRXDData(cloblocator, super.exceptions);
        // The amount sent is the character count the caller passed, not netcsbuf.length, because
        // the converted byte count can differ from the number of characters.
        request.appendRXDData(Integer.toString(length).getBytes(), super.exceptions);
        request.appendRXDData(Integer.toString(iindex).getBytes(), super.exceptions);
        request.appendRXDData(netcsbuf, super.exceptions);

        NSPTDAPacket.sendRequest ();
        NSPTDAPacket.receiveReply ();

        TTIRXDDataPacket result = new TTIRXDDataPacket ();
        TTIOERDataPacket TTIOER = new TTIOERDataPacket ();
        implstmt.implConn.processReply (null, TTIOER);


        if (TTIOER.retCode != 0) {
            String [] subs = {TTIOER.errMsg};

            throw implstmt.comm.exceptions.getException(6002,subs,TTIOER.getSQLState(),TTIOER.retCode);
        } else {
            NSPTDAPacket.getNextNextTTISubpacket (result);

            // The server returns an updated locator after the write, and it replaces the old one;
            // later reads, finds and trims depend on it.
            cloblocator = result.readRXDData(86, super.exceptions);
        }
        // Returns the requested character count, not the number of bytes sent.
        return length;
    }
}
