/*
 * Runs operations on a large object (length, pattern search, reads, writes, trims, and file
 * open/close) by sending anonymous PL/SQL blocks that call dbms_lob over the connection's shared
 * packet, using an auxiliary cursor. Every operation takes two round trips. The first sends a
 * TTIFUN_OALL7 subpacket with the statement text and the bind declarations. The second sends a
 * TTIRXDDataPacket holding the locator and the argument values, written as text in bind order. The
 * reply is then processed into a TTIOERDataPacket, which raises an error on a nonzero return code,
 * and the output binds are read from the next data subpacket. BFILE instances open the file lazily
 * before searches and reads, and close() closes it; calls that return a locator overwrite
 * bloblocator so later calls send the server's updated locator.
 */
package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.jdbc.base.BaseImplBlob;
import com.solsario.datadirect.jdbc.oracle.net8.OracleNet8NSPTDAPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIFUN_OALL7;
import com.solsario.datadirect.jdbc.oracle.net8.TTIOERDataPacket;
import com.solsario.datadirect.jdbc.oracle.net8.TTIRXDDataPacket;

import java.sql.SQLException;

/**
 * Oracle implementation of BaseImplBlob
 * @see BaseImplBlob
 */
public class OracleImplBlob extends BaseImplBlob {
	private static String footprint = "$Revision:   1.3  $";
	/**
	 * Locator bytes sent as the first bind value of every server call; fileopen, fileclose, trim
	 * and write each replace it with the locator read back from the reply.
	 */
	public byte[] bloblocator;

	/**
	 * Supplies the connection (shared packet, auxiliary cursor id, reply processing) and the
	 * exception factory used to build every SQLException here.
	 */
	private OracleImplStatement implstmt;
	/**
	 * Chooses which locator bind type is declared, makes truncate and writeData throw error 11010,
	 * and enables the lazy open in find and readData.
	 */
	private boolean IsBFILE = false;
	/**
	 * Set only after a successful fileopen and cleared by close(), so the file is opened at most
	 * once between closes.
	 */
	private boolean IsBFILEOpen = false;

	/**
	 * Blob/Clob instance
	 */
	public OracleImplBlob(byte bloblocator[], OracleImplStatement implstmt) {
		// Non-BFILE locator; the base class receives the statement's exception factory.
		super(implstmt.comm.exceptions);
		this.IsBFILE = false;
        this.IsBFILEOpen = false;
		this.implstmt = implstmt;
		this.bloblocator = bloblocator;
	}

	/**
	 * A BFILE starts closed and is opened by the first find or readData call.
	 */
	public OracleImplBlob(byte bloblocator[], OracleImplStatement implstmt, boolean isBFILE) {
		super(implstmt.comm.exceptions);
		this.IsBFILE = isBFILE;
		this.IsBFILEOpen = false;
		this.implstmt = implstmt;
		this.bloblocator = bloblocator;
	} 


	/**
	 * Open the BFILE on the server if it is not open yet.
	 */
	private boolean checkBFILEOpen() throws SQLException {
		// A non-BFILE locator needs no open step, so no server traffic happens and false is
		// returned.
		if(!this.IsBFILE){
			return false;
		}
		// Skips the round trip when a previous call already opened the file.
		if(this.IsBFILEOpen) {
			return true;
		}
		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
		short auxcursorid = implstmt.implConn.getAuxiliaryCursorid();

		// First round trip: the statement text and two bind declarations (locator, then mode) go
		// out without values.
		TTIFUN_OALL7 oall7 = new TTIFUN_OALL7(auxcursorid);
		oall7.SetOptions(1065);
		oall7.SetSqlStmt("begin dbms_lob.fileopen(:lctr,:rwmode); end;");
		oall7.SetBindArraySize(2);
		oall7.bindParam(1, 114, 0, 0, 86);
		oall7.bindParam(2, 1, 0, 0, 16);

		packet.appendTTISubPacket(oall7);

		packet.sendRequest();
		packet.receiveReply();

		// Second round trip carries the bind values in declaration order: the locator bytes, then
		// the mode as the text "0".
		TTIRXDDataPacket rxdpack = new TTIRXDDataPacket();
		packet.appendTTISubPacket(rxdpack);
		rxdpack.appendRXDData(this.bloblocator, super.exceptions);
		rxdpack.appendRXDData("0".getBytes(), super.exceptions);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxddata = new TTIRXDDataPacket();
		TTIOERDataPacket oerdata = new TTIOERDataPacket();

		// Fills oerdata with the server status; a nonzero retCode raises error 6002 carrying the
		// server message, SQL state and code, leaving IsBFILEOpen false so the next call tries
		// again.
		implstmt.implConn.processReply(null, oerdata);

		if(oerdata.retCode != 0){
			String args[] = {oerdata.errMsg};
            throw implstmt.comm.exceptions.getException(6002, args, oerdata.getSQLState(), oerdata.retCode);
		}

		// Moves to the data subpacket of the reply holding output binds; the locator is read with
		// length 86, matching its declared bind size.
		packet.getNextNextTTISubpacket(rxddata);

		//Assign new bloblocator value (resets bloblocator)
		this.bloblocator = rxddata.readRXDData(86, super.exceptions);
		// Marked open only after the error check and the locator update have both succeeded.
		this.IsBFILEOpen = true;
		return true;
	}

	/**
	 * Close blob. (Currently, only applicable to BFILEs)
	 */
	public void close() throws SQLException {
		// Only an open BFILE triggers a fileclose call; otherwise the method just clears the flag.
		if(this.IsBFILE && this.IsBFILEOpen) {

			OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
			short auxcursorid = implstmt.implConn.getAuxiliaryCursorid();

			TTIFUN_OALL7 oall7 = new TTIFUN_OALL7(auxcursorid);
			oall7.SetOptions(1065);
			oall7.SetSqlStmt("begin dbms_lob.fileclose(:lctr); end;");
			oall7.SetBindArraySize(1);
			oall7.bindParam(1, 114, 0, 0, 86);

			packet.appendTTISubPacket(oall7);

			packet.sendRequest();
			packet.receiveReply();

			TTIRXDDataPacket rxdpack = new TTIRXDDataPacket();
			packet.appendTTISubPacket(rxdpack);
			rxdpack.appendRXDData(this.bloblocator, super.exceptions);

			packet.sendRequest();
			packet.receiveReply();

			TTIRXDDataPacket rxddata = new TTIRXDDataPacket();
			TTIOERDataPacket oerdata = new TTIOERDataPacket();

			implstmt.implConn.processReply(null, oerdata);

			if(oerdata.retCode != 0){
				String args[] = {oerdata.errMsg};
				throw implstmt.comm.exceptions.getException(6002, args, oerdata.getSQLState(), oerdata.retCode);
			}

			// The locator returned after fileclose replaces the current one.
			packet.getNextNextTTISubpacket(rxddata);

			//Assign new bloblocator value (resets bloblocator)
			this.bloblocator = rxddata.readRXDData(86, super.exceptions);
		}
		// Reached only if no exception was thrown; a failed fileclose leaves the flag true.
		this.IsBFILEOpen = false;
	}

	/**
	 * Find pattern beginning with offset position,
	 * return position of next occurence.
	 */
	public long find(byte searchblob[], long offset)
	throws SQLException {
		// The long offset is narrowed to int and later sent as decimal text.
		int o = (int) offset;

		if(this.IsBFILE) {
			// Must run before the locator is sent below, because opening replaces bloblocator.
			checkBFILEOpen();
		}

		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
		short auxcursorid = implstmt.implConn.getAuxiliaryCursorid();

		TTIFUN_OALL7 oall7 = new TTIFUN_OALL7(auxcursorid);
		oall7.SetOptions(1065);
		oall7.SetSqlStmt("begin :rslt := dbms_lob.instr(:lctr,:ptrn,:offset,:occ); end;");
		oall7.SetBindArraySize(5);
		// Bind 1 is the :rslt output; bind 3 is sized to the pattern length; binds 4 and 5 are the
		// offset and occurrence.
		oall7.bindParam(1, 1, 0, 0, 16);
		if(this.IsBFILE) {
			oall7.bindParam(2, 114, 0, 0, 86);
        } else { //Blob/Clob lob locator
			oall7.bindParam(2, 113, 0, 0, 86);
        }
		oall7.bindParam(3, 23, 0, 0, searchblob.length);
		oall7.bindParam(4, 1, 0, 0, 16);
		oall7.bindParam(5, 1, 0, 0, 16);

		packet.appendTTISubPacket(oall7);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxdpack = new TTIRXDDataPacket();
		packet.appendTTISubPacket(rxdpack);

		rxdpack.appendRXDData(this.bloblocator, super.exceptions);
		rxdpack.appendRXDData(searchblob, super.exceptions);
		rxdpack.appendRXDData(Integer.toString(o).getBytes(), super.exceptions);
		// An occurrence of "1" asks for the first match at or after the offset.
		rxdpack.appendRXDData("1".getBytes(), super.exceptions);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxddata = new TTIRXDDataPacket();
		TTIOERDataPacket oerdata = new TTIOERDataPacket();

		implstmt.implConn.processReply(null, oerdata);

		if(oerdata.retCode != 0){
			String args[] = {oerdata.errMsg};
            throw implstmt.comm.exceptions.getException(6002, args, oerdata.getSQLState(), oerdata.retCode);
		}

		packet.getNextNextTTISubpacket(rxddata);
		byte[] data = rxddata.readRXDData(16, super.exceptions);
		// The result comes back as decimal text: "0" (no match) becomes -1, while "7" is returned
		// as 7.
		int index = Integer.parseInt(new String(data));

		if(index == 0) {
			index = -1;
		}
		return index;
	}

	/**
	 * Get length of the blob.
	 */
	public long getLength() throws SQLException {

		// Same two-round-trip sequence, with the length returned through the first output bind.
		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
		short auxcursorid = implstmt.implConn.getAuxiliaryCursorid();

		TTIFUN_OALL7 oall7 = new TTIFUN_OALL7(auxcursorid);
		oall7.SetOptions(1065);
		oall7.SetSqlStmt("begin :len := dbms_lob.getlength(:lctr); end;");
		oall7.SetBindArraySize(2);
		oall7.bindParam(1, 1, 0, 0, 16);

		if(this.IsBFILE) {
			oall7.bindParam(2, 114, 0, 0, 86);
		} else { //Blob/Clob lob locator
			oall7.bindParam(2, 113, 0, 0, 86);
		}

		packet.appendTTISubPacket(oall7);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxdpack = new TTIRXDDataPacket();
		packet.appendTTISubPacket(rxdpack);
		rxdpack.appendRXDData(this.bloblocator, super.exceptions);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxddata = new TTIRXDDataPacket();
		TTIOERDataPacket oerdata = new TTIOERDataPacket();

		implstmt.implConn.processReply(null, oerdata);

		if(oerdata.retCode != 0){
			String args[] = {oerdata.errMsg};
            throw implstmt.comm.exceptions.getException(6002, args, oerdata.getSQLState(), oerdata.retCode);
		}

		packet.getNextNextTTISubpacket(rxddata);
		byte[] data = rxddata.readRXDData(16, super.exceptions);
		// Parsed from decimal text and widened to long; a reply of "12" returns 12.
		int length = Integer.parseInt(new String(data));

		return length;
	}

	/**
	 * Get largest size of chunk which can be read from the BLOB.
	 */
	public long getMaxChunkSize()
	{
		// Fixed value, independent of the object's actual length or type.
		return 4000;
	}

	/**
	 * Read actual data from the BLOB.
	 * @param targetarray array to write the data to.
	 * @param targetoffset offset in the target array
	 * @param srcoffset offset in the source array (this object)
	 * @param numbytes number of bytes to read
	 */
	public int readData(byte[] targetarray, int targetoffset, long srcoffset, int numbytes)
	throws SQLException {
		// The offset is narrowed to int and sent as decimal text in the third value position.
		int o = (int) srcoffset;

		if(this.IsBFILE) {
			// Opens the file if needed, which may replace bloblocator before it is sent.
			checkBFILEOpen();
		}

		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
		short auxcursorid = implstmt.implConn.getAuxiliaryCursorid();

		TTIFUN_OALL7 oall7 = new TTIFUN_OALL7(auxcursorid);
		oall7.SetOptions(1065);
		// Binds in order: locator, amount, offset, and an output buffer sized to numbytes.
		oall7.SetSqlStmt("begin dbms_lob.read(:v1,:v2,:v3,:v4);end;");
		oall7.SetBindArraySize(4);
		
		if(this.IsBFILE) {
			oall7.bindParam(1, 114, 0, 0, 86);
		} else { //Blob/Clob lob locator
			oall7.bindParam(1, 113, 0, 0, 86);
		}

		oall7.bindParam(2, 1, 0, 0, 16);
		oall7.bindParam(3, 1, 0, 0, 16);
		oall7.bindParam(4, 23, 0, 0, numbytes);

		packet.appendTTISubPacket(oall7);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxdpack = new TTIRXDDataPacket();
		packet.appendTTISubPacket(rxdpack);

		rxdpack.appendRXDData(this.bloblocator, super.exceptions);
		// Only three values are sent (locator, amount, offset); the buffer bind receives no input.
		rxdpack.appendRXDData(Integer.toString(numbytes).getBytes(), super.exceptions);
		rxdpack.appendRXDData(Integer.toString(o).getBytes(), super.exceptions);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxddata = new TTIRXDDataPacket();
		TTIOERDataPacket oerdata = new TTIOERDataPacket();

		implstmt.implConn.processReply(null, oerdata);

		if(oerdata.retCode != 0){
			String args[] = {oerdata.errMsg};
            throw implstmt.comm.exceptions.getException(6002, args, oerdata.getSQLState(), oerdata.retCode);
		}
		packet.getNextNextTTISubpacket(rxddata);
		byte[] data = rxddata.readRXDData(16, super.exceptions);
		// The first output is the byte count actually read, as text; for "3", the next three bytes
		// are read and copied to targetarray starting at targetoffset.
		int sz = Integer.parseInt(new String(data));

		// A count of zero copies nothing; otherwise targetarray needs room for sz bytes from
		// targetoffset, or arraycopy throws.
		if(sz > 0) {
			data = rxddata.readRXDData(sz, super.exceptions);
			System.arraycopy(data, 0, targetarray, targetoffset, sz);
		}

		// May be smaller than numbytes when fewer bytes remain.
		return sz;
	}

	/**
	 * Indicate whether the database driver supports search operation.
	 */
	public boolean supportsSearch() {
		// Searching is implemented by find through dbms_lob.instr.
		return true;
	}

	/**
	 * Truncate the blob to be of size newLength
	 * (Not applicable for BFILEs)
	 */
	public void truncate(long length)
	throws SQLException {
		// The long length is narrowed to int; a BFILE is rejected before any network traffic.
		int newLength = (int) length;
		if(this.IsBFILE) {
            throw implstmt.comm.exceptions.getException(11010, "S1000");
		}

		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
		short auxcursorid = implstmt.implConn.getAuxiliaryCursorid();

		TTIFUN_OALL7 oall7 = new TTIFUN_OALL7(auxcursorid);
		oall7.SetOptions(1065);
		oall7.SetSqlStmt("begin dbms_lob.trim(:lctr,:size); end;");
		oall7.SetBindArraySize(2);
		oall7.bindParam(1, 113, 0, 0, 86);
		oall7.bindParam(2, 1, 0, 0, 16);

		packet.appendTTISubPacket(oall7);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxdpack = new TTIRXDDataPacket();
		packet.appendTTISubPacket(rxdpack);

		rxdpack.appendRXDData(this.bloblocator, super.exceptions);
		// The new length is sent as decimal text, for example "100".
		rxdpack.appendRXDData(Integer.toString(newLength).getBytes(), super.exceptions);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxddata = new TTIRXDDataPacket();
		TTIOERDataPacket oerdata = new TTIOERDataPacket();

		implstmt.implConn.processReply(null, oerdata);

		if(oerdata.retCode != 0){
			String args[] = {oerdata.errMsg};
            throw implstmt.comm.exceptions.getException(6002, args, oerdata.getSQLState(), oerdata.retCode);
		}
		// The trimmed locator read from this subpacket replaces the current one.
		packet.getNextNextTTISubpacket(rxddata);

		//Assign new bloblocator value (resets bloblocator)
		this.bloblocator = rxddata.readRXDData(86, super.exceptions);
	}

	/**
	 * Write data to the BLOB.
	 * (Not applicable for BFILEs)
	 * @param dstOffset offset of the ORIGINAL object
	 * @param sourcearray array where data is coming from
	 * @param sourceoffset offset in the source array
	 * @param numbytes number of bytes to write
	 */
	public int writeData(long dstOffset, byte sourcearray[], int sourceoffset, int numbytes)
	throws SQLException {

		// A BFILE is rejected before any copy or network traffic.
		if(this.IsBFILE) {
            throw implstmt.comm.exceptions.getException(11010, "S1000");
		}

		int o = (int) dstOffset;
		// Copies only the requested slice of sourcearray; if sourceoffset plus numbytes exceeds
		// its length, arraycopy throws before anything is sent.
		byte[] writedata = new byte[numbytes];
		System.arraycopy(sourcearray, sourceoffset, writedata, 0, numbytes);

		OracleNet8NSPTDAPacket packet = implstmt.implConn.NSPTDAPacket;
		short auxcursorid = implstmt.implConn.getAuxiliaryCursorid();

		TTIFUN_OALL7 oall7 = new TTIFUN_OALL7(auxcursorid);
		oall7.SetOptions(1065);
		oall7.SetSqlStmt("begin dbms_lob.write(:lctr,:amnt,:offset,:buf); end;");
		oall7.SetBindArraySize(4);
		oall7.bindParam(1, 113, 0, 0, 86);
		oall7.bindParam(2, 1, 0, 0, 16);
		oall7.bindParam(3, 1, 0, 0, 16);
		oall7.bindParam(4, 23, 0, 0, numbytes);

		packet.appendTTISubPacket(oall7);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxdpack = new TTIRXDDataPacket();
		packet.appendTTISubPacket(rxdpack);

		rxdpack.appendRXDData(this.bloblocator, super.exceptions);
		// Values in bind order: locator, amount, offset, then the data bytes.
		rxdpack.appendRXDData(Integer.toString(numbytes).getBytes(), super.exceptions);
		rxdpack.appendRXDData(Integer.toString(o).getBytes(), super.exceptions);
		rxdpack.appendRXDData(writedata, super.exceptions);

		packet.sendRequest();
		packet.receiveReply();

		TTIRXDDataPacket rxddata = new TTIRXDDataPacket();
		TTIOERDataPacket oerdata = new TTIOERDataPacket();

		implstmt.implConn.processReply(null, oerdata);

		if(oerdata.retCode != 0){
			String args[] = {oerdata.errMsg};
            throw implstmt.comm.exceptions.getException(6002, args, oerdata.getSQLState(), oerdata.retCode);
		}
		// The locator returned after the write replaces the current one.
		packet.getNextNextTTISubpacket(rxddata);

		//Assign new bloblocator value (resets bloblocator)
		this.bloblocator = rxddata.readRXDData(86, super.exceptions);

		// Reports numbytes as written; no count is read from the reply.
		return numbytes;
	}


}
