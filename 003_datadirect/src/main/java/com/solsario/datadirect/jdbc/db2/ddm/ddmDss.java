package com.solsario.datadirect.jdbc.db2.ddm;

import com.solsario.datadirect.jdbc.db2.DB2BufferedDataProvider;
import com.solsario.datadirect.jdbc.db2.DB2Com;
import com.solsario.datadirect.jdbc.db2.DB2Constants;
import com.solsario.datadirect.jdbc.db2.DB2ImplConnection;
import com.solsario.datadirect.jdbc.db2.DB2ImplResultSet;
import com.solsario.datadirect.jdbc.db2.DB2ImplStatement;
import com.solsario.datadirect.jdbc.db2.DB2JdbcPacket;
import com.solsario.datadirect.jdbc.db2.DB2LocalMessages;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilDataConversions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.MissingResourceException;

/**
 * Holds no instance state: every method is static and works only on the connection, statement,
 * result set and packet objects passed in.
 */
public class ddmDss {

    private static String footprint = "$Revision:   1.68  $";

    /**
     * Validates the reply to an access RDB request and takes over the
     * server's byte order and character sets.
     * 
     * @param db2Connection
     * @param dssPacket
     * @throws java.sql.SQLException
     */
    public static void ChkAccRdbRm(DB2ImplConnection db2Connection, DB2JdbcPacket dssPacket) throws SQLException {
        // Reused for each optional argument read from the reply; a null result means the server
        // did not send that argument.
        ddmDssHeader ddmHeader = null;
        
        // Any reply other than function id 8705 is rejected with SQLSTATE 58008 and vendor code
        // -30000; the message names code point 4677 and the reply actually received, both looked
        // up through DB2Packet.getCodePointName.
        if (dssPacket.getFunctionId() != 8705) {
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage, "58008", -30000);
        }
        
        // Code point 0x002F: if it names "QTDSQLX86" then the server is on a
        // Little Endian host.
        ddmHeader = dssPacket.getDataArgument((short) 47);
        // Without argument 47 the byte order already set on DB2Com is left unchanged.
        if (ddmHeader != null) {
            DB2Com db2Com = db2Connection.getDb2Communication();
            try {
                // The name is decoded as EBCDIC (Cp037) and compared without case, so any name
                // other than "QTDSQLX86" selects big-endian; if Cp037 is unavailable the byte
                // order is left as it was.
                String pkgName = UtilDataConversions.BytesToChars("Cp037", ddmHeader.getBinaryData());
                if (pkgName.equalsIgnoreCase("QTDSQLX86"))
                    db2Com.setToLittleEndian();
                else
                    db2Com.setToBigEndian();
                
            } catch (UnsupportedEncodingException uee) {
            }
        }
        
        // Code point 0x0035: set the supported character sets for the connection
        ddmHeader = dssPacket.getDataArgument((short) 53);
        // The raw bytes of argument 53 are handed to the connection as received; nothing is parsed
        // here.
        if (ddmHeader != null) {
            db2Connection.setSupportedCharSet(ddmHeader.getBinaryData());
        }
        
    }
    
    /**
     * 
     * @param db2rs
     * @param db2stt
     * @param dssPacket
     * @throws java.sql.SQLException
     */
    public static void ChkCloseQueryRm(DB2ImplResultSet db2rs, DB2ImplStatement db2stt, DB2JdbcPacket dssPacket) throws SQLException {
        // The connection is needed only so ChkEndUowRm can read further chained packets.
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        boolean rtnCode = true;
        
        // Three reply shapes are accepted: message 8715, object 9224 or object 9243; anything else
        // throws the -30000/58008 protocol error below.
        if ((dssPacket.isReplyMsg(8715)) || (dssPacket.isReplyObj(9224)) || (dssPacket.isReplyObj(9243))) {
            // The ResultSet uses the close state to decide whether it can
            // still move its cursor
            db2rs.setCloseState(true);
            
            // Consume the chained packets that follow the close reply
            if (dssPacket.isChained()) {
                // With option 9224, a packet that is already object 9224 comes back unchanged;
                // otherwise the next chained packet is read, and an SQLCA on a 9224 packet is
                // stored on the statement.
                dssPacket = ChkEndUowRm(db2Connection, db2stt, dssPacket, 9224, rtnCode);
                // A second call with option 0 only advances, since 0 never matches a reply;
                // together the two calls consume at most two more packets of the chain.
                if (dssPacket.isChained())
                    dssPacket = ChkEndUowRm(db2Connection, db2stt, dssPacket, 0, rtnCode);
            }
        } else {
            // Same protocol error as in the other Chk methods: code point 4677 plus the name of
            // the unexpected reply, SQLSTATE 58008, vendor code -30000.
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage, "58008", -30000);
        }
    }
    
    /**
     * 
     * @param db2rs
     * @param db2stt
     * @param dssPacket
     * @return true if query data was passed to the ResultSet
     * @throws java.sql.SQLException
     */
    public static boolean ChkCntQueryRm(DB2ImplResultSet db2rs, DB2ImplStatement db2stt, DB2JdbcPacket dssPacket) throws SQLException {
        // Result of the call: true only when a 9243 packet passed its SQL code check and its data
        // went to the result set; every other accepted reply returns false.
        boolean rtnCode = false;
        int sqlcode = 0;
        
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        
        // Object 9243 carries query data; this branch decides from its SQL code whether rows
        // arrived or the cursor reached its end.
        if (dssPacket.isReplyObj(9243)) {
            rtnCode = true;
            
            ddmDssHeader ddmQryDta = dssPacket.getDataArgument((short) 9243);
            int dtaLen = ddmQryDta.getLength();
            // When readFully reports false, the SQL code is checked and writeBody is called; when
            // it reports true both steps are skipped and rtnCode stays true.
            boolean skip = dssPacket.readFully();
            
            if (skip == false) {
                // Every SQL code keeps rtnCode true except exactly 100: 0 gives true, 100 gives
                // false, and a negative code such as -204 also stays true because rtnCode was set
                // before the check.
                sqlcode = dssPacket.checkSqlCode();
                if ((sqlcode >= 0))
                    rtnCode = true;
                if ((sqlcode == 100))
                    rtnCode = false;
                
                if (rtnCode == true) {
                    try {
                        // An IOException from writeBody becomes a plain SQLException carrying only
                        // its message, with no SQLSTATE.
                        dssPacket.writeBody();
                    } catch (IOException ioe) {
                        throw new SQLException(ioe.getMessage());
                    }
                }
            }
            if (rtnCode == true) {
                ddmDssHeader ddmHeader = dssPacket.getDataArgument((short) 9243);
                
                if (ddmHeader != null) {
                    // Pass the query data to the ResultSet
                    byte[] rawData = ddmHeader.getBinaryData();
                    // Non-null data reopens the result set; null data leaves the close state as it
                    // was but is still passed to setResultSetCache along with the chain flag.
                    if (rawData != null)
                        db2rs.setCloseState(false);
                    db2rs.setResultSetCache(rawData, dssPacket.isChained());
                }
            } else {
                // Reached only when the SQL code was exactly 100, so the result set is marked
                // closed and false is returned.
                db2rs.setCloseState(true);
            }
        }

        else if ((dssPacket.isReplyMsg(8715)) || (dssPacket.isReplyMsg(8706))
            || (dssPacket.isReplyObj(9224))) {
            // Message 8706 falls through with nothing done and the method returns false; message
            // 8715 and object 9224 mark the result set closed.
            if (!dssPacket.isReplyMsg(8706)) {
                db2rs.setCloseState(true);// Indicates to the ResultSet No More Data.. Time to close Resultset

                // The Packet must be fully Read if a Request Handler Did not Validate/UnLink the Packet.
                if (!dssPacket.readFully())
                    try {
                        // IOExceptions from writeBody are dropped here, unlike in the data branch
                        // above.
                        dssPacket.writeBody();
                    } catch (IOException ioe) {
                    }

                // If the Statement is Chained to a Packet
                if (dssPacket.isChained())
                    ChkEndUowRm(db2Connection, db2stt, dssPacket, 9224, true);

            }
        } else {
            // A message 8709 reached by a callable statement is returned as false without being
            // consumed; any other reply is a protocol error.
            if (dssPacket.isReplyMsg(8709) && db2stt.stmtType == DB2ImplStatement.CSR_CALLABLE) {
                return false;
            } else {
                String errCodePoint = DB2Packet.getCodePointName(4677);
                String gdPackage = DB2Packet.getCodePointName(dssPacket.getFunctionId());
                String[] msgParams = {errCodePoint, gdPackage};
                String errMessage = buildErrorMessage(-30000, msgParams);
                throw new SQLException(errMessage, "58008", -30000);
            }
        }
        
        // False for 8706, 8715, 9224 and the callable 8709 case; true only from the 9243 branch.
        return rtnCode;
    }
    
    /**
     * This routine Checks if the Packet is Chained to a Linked Structure. If so, Read the Next Packet
     * and Return it back to the calling routine. Else keep the SQLCA of the Reply Object.
     * 
     * @param db2Connection
     * @param ObjectMessage
     * @param dssPacket
     * @return
     * @throws java.sql.SQLException
     */
    public static DB2JdbcPacket ChkEndUowRm(DB2ImplConnection db2Connection, Object ObjectMessage, DB2JdbcPacket dssPacket,
        int transOption, boolean doRetransmit) throws SQLException {
        boolean rtnCode = false;
        // Starts as the input, so every branch except the chained one returns the same packet it
        // received; callers always continue from the returned packet.
        DB2JdbcPacket dssEndUowPacket = dssPacket;
        
        // We do not have any packet to examine
        if (dssPacket == null) {
            rtnCode = true;
        
        } else if (transOption > 0 && (dssPacket.isReplyMsg(transOption) || dssPacket.isReplyObj(transOption))) {
            // A transOption of 0 or less never matches here, so callers pass 0 to mean "advance
            // past this packet". Example: option 9224 on a packet that is already object 9224
            // returns it without reading anything.
            rtnCode = true;
            
        } else if (dssPacket.isChained()) {
            // ObjectMessage is null from connection-level callers such as bind, drop package,
            // commit and rollback; a non-null value must be a DB2ImplStatement or the cast throws
            // ClassCastException.
            DB2ImplStatement db2stt = null;
            if (ObjectMessage != null)
                db2stt = (DB2ImplStatement) ObjectMessage;
            
            // The current packet's SQLCA is saved only if its body is already read in full and it
            // is object 9224.
            if (dssPacket.readFully() && db2stt != null && dssPacket.isReplyObj(9224))
                db2stt.setSqlCa(dssPacket.getSqlCa());

            // Reads exactly one packet further along the chain; callers that need to walk several
            // packets call this method again with the packet returned.
            dssEndUowPacket = readNextPacket(dssPacket, db2Connection, doRetransmit);
            // The next packet's SQLCA is saved only when that packet ends the chain, is fully read
            // and is object 9224; an SQLCA on a packet that is still chained is left for the
            // following call.
            if (dssEndUowPacket != null && !dssEndUowPacket.isChained() && dssEndUowPacket.readFully()
                    && db2stt != null && dssEndUowPacket.isReplyObj(9224)) {
                db2stt.setSqlCa(dssEndUowPacket.getSqlCa());
            }
            rtnCode = true;
            
        } else {
            // Last packet of a chain that did not match transOption: keep its SQLCA on the
            // statement when it is object 9224.
            if (ObjectMessage != null) {
                DB2ImplStatement db2stt = (DB2ImplStatement) ObjectMessage;
                if (dssPacket.isReplyObj(9224))
                    db2stt.setSqlCa(dssPacket.getSqlCa());
                
            }
            rtnCode = true;
        }
        
        // May be null when the input was null or readNextPacket returned null, so callers check
        // before using it.
        return dssEndUowPacket;
    }
    
    /**
     * 
     * @param db2Com
     * @param dssPacket
     * @return server class name, server name and server release level
     * @throws java.sql.SQLException
     */
    public static String[] ChkExcSatRd(DB2Com db2Com, DB2JdbcPacket dssPacket) throws SQLException {
        UtilDataConversions dataConvert = new UtilDataConversions();
        // Slots: 0 server class name, 1 server name, 2 release level, each decoded from EBCDIC
        // Cp037.
        String[] svrAttr = new String[3];
        
        if (dssPacket.isReplyObj(5187)) {
            try {
                // get the DDM Level
                db2Com.setDDMLevel(dssPacket.getDataArgument((short) 9223).getIntValue());
                
                // get the server class name
                ddmDssHeader ddmHeader = dssPacket.getDataArgument((short) 4423);
                String srvCls = dataConvert.BytesToChars("Cp037", ddmHeader.getBinaryData());
                
                // get SRVNAM
                ddmHeader = dssPacket.getDataArgument((short) 4461);
                String srvNam = dataConvert.BytesToChars("Cp037", ddmHeader.getBinaryData());
                
                // get SRVRLSLV
                ddmHeader = dssPacket.getDataArgument((short) 4442);
                String srvRel = dataConvert.BytesToChars("Cp037", ddmHeader.getBinaryData());

                // All three slots are assigned only after every decode succeeded, so an
                // UnsupportedEncodingException leaves the whole array null-filled rather than
                // partly filled.
                svrAttr[0] = srvCls;
                svrAttr[1] = srvNam;
                svrAttr[2] = srvRel;
                
            } catch (UnsupportedEncodingException uee) {
            }
        } else {
            // Any reply other than object 5187 is a protocol error.
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage, "58008", -30000);
        }
        
        return svrAttr;
    }
 
    
    /**
     * 
     * @param db2stt
     * @param dssPacket
     * @param fdoObjectCount
     * @param forLobs
     * @return 1 if a query was opened by a stored procedure, else 0
     * @throws java.sql.SQLException
     */
    public static int ChkExcSqlSttRm(DB2ImplStatement db2stt, DB2JdbcPacket dssPacket, int fdoObjectCount, boolean forLobs) throws SQLException {
        // Becomes 1 only when a callable statement's chain reaches message 8709 and ChkOpenQueryRm
        // reports success; every other path returns 0.
        int rtnCode = 0;
        // Number of 68-byte package/section entries found; it is also passed to ChkOpenQueryRm as
        // the number of opened queries to walk.
        int pkgCount = 0;
        
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        // Five first replies are accepted: objects 8728, 9224 and 9235, and messages 8716 and
        // 8729.
        if ((dssPacket.isReplyObj(8728)) || (dssPacket.isReplyObj(9224)) 
            || (dssPacket.isReplyMsg(8716)) || (dssPacket.isReplyObj(9235)) || (dssPacket.isReplyMsg(8729))) {
            // For a stored procedure check for the package sections,
            // the output parameters, the SQLCARD and the opened queries
            if (db2stt.stmtType == DB2ImplStatement.CSR_CALLABLE) {
                // First step of the callable walk: use message 8729 if it is the current packet,
                // otherwise read the next packet of the chain.
                DB2JdbcPacket dssNextPkt = ChkEndUowRm(db2Connection, db2stt, dssPacket, 8729, true);
                DB2JdbcPacket dssUowPkt;
                
                if (dssNextPkt.isReplyMsg(8729)) {
                    // Get the package name and section numbers, 68 bytes each
                    DB2ResultSetCache db2Cache = null;
                    // Argument 8505 is wrapped in a DB2ResultSetCache only so its bytes can be
                    // read sequentially in 68-byte slices.
                    ddmDssHeader ddmHeader = dssNextPkt.getDataArgument((short) 8505);
                    if (ddmHeader != null) {
                        db2Cache = new DB2ResultSetCache(null, ddmHeader.getBinaryData());
                    }
                    int cpLen = (db2Cache != null) ? db2Cache.getBufferLength() : 0;
                    // Example: 140 bytes give pkgCount 2 (2 × 68 = 136) and the last 4 bytes are
                    // ignored; fewer than 68 bytes, or no 8505 argument, skip the package set
                    // entirely and leave pkgCount at 0.
                    if ((ddmHeader != null) && (cpLen >= 68)) {
                        pkgCount = cpLen / 68;
                        ddmPkgCsn[] ddmPkg = new ddmPkgCsn[pkgCount];
                        byte[] pkgCsn;
                        
                        for (int idx = 0; idx < pkgCount; idx++) {
                            // A fresh zero-filled array per entry; when the cache reports no more
                            // rows, the entry is built from 68 zero bytes.
                            pkgCsn = new byte[68];
                            try {
                                if (db2Cache.hasMoreRows())
                                    db2Cache.readBytes(pkgCsn, 0, 68);
                                // If readBytes or the constructor throws, the exception is
                                // swallowed and ddmPkg[idx] stays null.
                                ddmPkg[idx] = new ddmPkgCsn(pkgCsn);
                            } catch (Exception ioe) {
                            }
                        }
                        // The array, null entries included, is handed to the statement.
                        db2stt.setPackageSet(ddmPkg);
                    }
                    // The walk continues from the 8729 packet, or from whatever packet the first
                    // step returned.
                    dssUowPkt = dssNextPkt;
                } else {
                    dssUowPkt = dssNextPkt;
                }

                // Check for the output parameter description and data
                if (fdoObjectCount > 0) {
                    // Advances to object 9235 if needed; the result may be null when the chain
                    // ended earlier.
                    DB2JdbcPacket dssDscPkt = ChkEndUowRm(db2Connection, db2stt, dssUowPkt, 9235, true);
                    
                    if (dssDscPkt != null && dssDscPkt.isReplyObj(9235)) {
                        DB2ResultSetCache db2Cache = null;
                        // Argument 16 holds the parameter descriptions and is read before the
                        // values in argument 5242.
                        ddmDssHeader ddmHeader = dssDscPkt.getDataArgument((short) 16);
                        if (ddmHeader != null) {
                            db2Cache = new DB2ResultSetCache(null, ddmHeader.getBinaryData());
                            if (db2Cache.getBufferLength() > 0)
                                db2stt.readFdoDescriptions(db2Cache);
                        }

                        ddmDssHeader ddmData = dssDscPkt.getDataArgument((short) 5242);
                        if (ddmData != null) {
                            if (db2Cache != null) {
                                // The description cache is cleared and refilled with the value
                                // bytes instead of allocating a new one; a failure while refilling
                                // is ignored, and the values are read only if getBufferLength is
                                // then positive.
                                db2Cache.clear();
                                try {
                                    db2Cache.updateResulSetCache(ddmData.getBinaryData());
                                } catch (Exception e) {
                                }
                            } else
                                db2Cache = new DB2ResultSetCache(null, ddmData.getBinaryData());
                            if (db2Cache.getBufferLength() > 0)
                                db2stt.readFdoParameterData(db2Cache);
                        }
                    }
                    // dssUowPkt may become null here; the ChkEndUowRm calls that follow accept
                    // null and return null.
                    dssUowPkt = dssDscPkt;
                }

                //Now check for SQLCARD
                DB2JdbcPacket dssCardPkt = ChkEndUowRm(db2Connection, db2stt, dssUowPkt, 9224, true);
                int sqlcode = 0;
                // dssCardPkt is null only when an earlier step ran off the end of the chain.
                if (dssCardPkt != null) {
                    if (dssCardPkt.isReplyObj(9224))
                        db2stt.setSqlCa(dssCardPkt.getSqlCa());
                }
                // If dssCardPkt is not already object 9230 and is chained, one more packet is
                // read.
                if (dssCardPkt != null && dssCardPkt.isChained()) {
                    dssCardPkt = ChkEndUowRm(db2Connection, db2stt, dssCardPkt, 9230, true);
                }
                
                // Check for the opened queries
                if (dssCardPkt != null && (sqlcode == 0 || sqlcode == 466)) {
                    // Moves toward message 8709; when dssCardPkt is not chained, dssNextPkt keeps
                    // the packet found in the first step of the walk.
                    if (dssCardPkt.isChained()) {
                        dssNextPkt = ChkEndUowRm(db2Connection, db2stt, dssCardPkt, 8709, true);
                    }
                    // pkgCount tells ChkOpenQueryRm how many opened queries to walk; with 0 its
                    // loop does not run and it returns false, so rtnCode stays 0.
                    if (dssNextPkt != null && dssNextPkt.isReplyMsg(8709) && ChkOpenQueryRm(db2stt, dssNextPkt, pkgCount)) {
                        rtnCode = 1;
                    }
                }
            } else {
                // Consume the remaining chained packets
                ChkEndUowRm(db2Connection, db2stt, dssPacket, 0, true);
                // Non-callable statements advance at most one packet past the reply and always
                // return 0.
                rtnCode = 0;
            }
        } else {
            // Protocol error for any first reply outside the five accepted ones.
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage, "58008", -30000);
        }
        
        return rtnCode;
    }
    
    /**
     * 
     * @param db2stt
     * @param dssPacket
     * @param initCols number of queries to process
     * @return
     * @throws java.sql.SQLException
     */
    public static boolean ChkOpenQueryRm(DB2ImplStatement db2stt, DB2JdbcPacket dssPacket, int initCols) throws SQLException {
        // Reflects the last query processed, since each pass overwrites it; it is not an OR over
        // all passes.
        boolean rtnCode = false;
        
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        // Passed to updateColumnsDesc when a callable statement's column descriptions are parsed.
        DB2Com db2Com = db2Connection.getDb2Communication();
        
        // One pass per opened query
        for (int idx = 0; idx < initCols; idx++) {
            // Each pass expects message 8709; any other packet sets rtnCode false, but the
            // description and data steps below still run.
            if (dssPacket.isReplyMsg(8709)) {
                ddmDssHeader ddmHeader = dssPacket.getDataArgument((short) 8450);
                // Argument 8450 equal to 9239 sets blockCursor; this method only ever sets the
                // flag, it never clears it.
                if (ddmHeader != null && ddmHeader.getIntValue() == 9239)
                    db2stt.blockCursor = true;
                rtnCode = true;
            } else {
                rtnCode = false;
            }
            
            // A Stored Procedure sends the description of its result set first
            if ((db2stt.stmtType == DB2ImplStatement.CSR_CALLABLE) && (rtnCode == true)) {
                // Advances to object 9227, the column descriptions a callable statement sends
                // before its query data.
                DB2JdbcPacket dssPktUow = ChkEndUowRm(db2Connection, db2stt, dssPacket, 9227, true);

                byte[] databuffer = dssPktUow.getDataArgument((short) 9227).getBinaryData();

                UtilByteOrderedDataReader dtaReader = new UtilByteOrderedDataReader(new DB2BufferedDataProvider(databuffer));
                try {
                    // updateColumnsDesc fills the statement's existing descriptor array and
                    // returns a count, which replaces the column count only when the two differ;
                    // an IOException is ignored and the old count stays.
                    int updates = DB2Packet.updateColumnsDesc(db2Com, dtaReader, 9227, db2stt.getColumnsDesc());
                    if (db2stt.getColumnCount() != updates)
                        db2stt.setColumnCount(updates);

                } catch (IOException ex) {
                }

                // Keep the reference for the next upstream packet
                dssPacket = dssPktUow;
            }

            // Stays null when the current packet ends the chain, which skips the description and
            // data steps for this pass.
            DB2JdbcPacket dssNextPkt = null;
            if (dssPacket.isChained())
                dssNextPkt = ChkEndUowRm(db2Connection, db2stt, dssPacket, 9242, true);
                
            // Place holder for the Next Packet to fill Up Column Definitions
            if (dssNextPkt != null) {
                // After the open reply the chain must continue with object 9242; anything else is
                // a protocol error naming the packet found.
                if (!dssNextPkt.isReplyObj(9242)) {
                    String errCodePoint = DB2Packet.getCodePointName(4677);
                    String gdPackage = DB2Packet.getCodePointName(dssNextPkt.getFunctionId());
                    String[] msgParams = {errCodePoint, gdPackage};
                    String errMessage = buildErrorMessage(-30000, msgParams);
                    throw new SQLException(errMessage, "58008", -30000);
                }
                try {
                    // Fills the statement's column descriptors using the current column count; an
                    // IOException is printed and processing continues.
                    dssNextPkt.getQueryDesc(db2stt.getColumnCount(), db2stt.getColumnsDesc());
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                
                // Do we have a Chained Query Data Packet Following the Description?
                if (dssNextPkt.isChained()) {

                    // doRetransmit false reaches readNextPacket as the false overload, unlike
                    // every other step in this method.
                    DB2JdbcPacket dssDtaPkt = ChkEndUowRm(db2Connection, db2stt, dssNextPkt, 9243, false);

                    // Four packet kinds count as the data step: object 9243, messages 8715 and
                    // 8706, and object 9224; any other packet means no data followed the
                    // description and rtnCode becomes false.
                    if (!dssDtaPkt.isReplyObj(9243) && !dssDtaPkt.isReplyMsg(8715) && !dssDtaPkt.isReplyMsg(8706)
                        && !dssDtaPkt.isReplyObj(9224)) {
                        rtnCode = false;
                        // With one query the rest of the chain is advanced one packet; with
                        // several, the unexpected packet becomes the starting point of the next
                        // pass.
                        if (initCols <= 1)
                            ChkEndUowRm(db2Connection, db2stt, dssDtaPkt, 0, true);
                        else
                            dssPacket = dssDtaPkt;
                    } else {
                        // Return whether the Resultset Has Data or not
                        rtnCode = processQryData(db2Connection, db2stt, null, dssDtaPkt, true, dssDtaPkt.isChained());
                    }
                        
                    // A stored procedure may return several result sets; move to the next opened query
                    if (initCols > 1) {
                        // Moves to the next opened query: take the linked packet and, if it is not
                        // message 8709, look one link further.
                        if (dssDtaPkt != null && dssDtaPkt.isChained()) {
                            // reference the next packet in the link
                            dssPacket = (DB2JdbcPacket) dssDtaPkt.getLinkedPacket();
                            if (!dssPacket.isReplyMsg(8709)) {
                                // loop through the remaining packet to retrieve the reply msg OPNQRYRM
                                DB2JdbcPacket nxtUoWPkt = (DB2JdbcPacket) dssPacket.getLinkedPacket();
                                // If there is a further link, the walk continues from it when it
                                // is chained; without one, it continues from the current packet
                                // when that is chained.
                                if (nxtUoWPkt != null) {
                                    if (nxtUoWPkt.isChained())
                                        dssPacket = ChkEndUowRm(db2Connection, db2stt, nxtUoWPkt, 8709, true);
                                } else if (dssPacket.isChained()) {
                                    dssPacket = ChkEndUowRm(db2Connection, db2stt, dssPacket, 8709, true);
                                }
                            }
                        }
                    } else {
                        // With a single query the pass ends on the description packet.
                        dssPacket = dssNextPkt;
                    }
                }
            }
        }
        // False when initCols is 0 or less, since the loop never runs.
        return rtnCode;
    }
    
    /**
     * 
     * @param db2stt
     * @param dssPacket
     * @return
     * @throws java.sql.SQLException
     */
    public static int ChkPrpSqlSttRm(DB2ImplStatement db2stt, DB2JdbcPacket dssPacket) throws SQLException {
        // -1 means object 9233 arrived without an SQLCA group; 0 means the SQLCA was stored on the
        // statement.
        int rtnCode = (-1);
        
        // Only object 9233 is accepted; any other reply throws the protocol error.
        if (dssPacket.isReplyObj(9233)) {
            ddmSqlCaGroup sqlGrp = dssPacket.getSqlCa();
            if (sqlGrp != null) {
                rtnCode = 0;
                db2stt.setSqlCa(sqlGrp);
            }
        } else {
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage, "58008", -30000);
        }
        return rtnCode;
    }
    
    /**
     * 
     * @param dssPacket
     * @return the security check code
     * @throws java.sql.SQLException
     */
    public static int ChkSecChkRm(DB2JdbcPacket dssPacket) throws SQLException {
        // Stays 0 for reply 4692, which is returned without any code being read.
        int secCode = 0;
        // Two replies are accepted: 4633, which carries a security check code, and 4692; any other
        // function id is a protocol error.
        if ((dssPacket.getFunctionId() != 4633) && (dssPacket.getFunctionId() != 4692)) {
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage, "58008", -30000);
        }
        
        if (dssPacket.getFunctionId() == 4633) {
            // Get the security check code
            ddmDssHeader ddmHeader = dssPacket.getDataArgument((short) 4516);
            // A missing 4516 argument becomes -1, which falls to the default case and throws.
            if (ddmHeader != null)
                secCode = ddmHeader.getIntValue();
            else
                secCode = -1;
            
            DB2LocalMessages localMessages = null;
            String errMessage = null;
            switch (secCode) {
            // Codes 0, 2, 5 and 8 raise no error and are returned to the caller as they are.
            case 0:
            case 2:
            case 5:
            case 8:
                break;
            // Each of these codes looks up a local message under the negated sum: code 1 gives key
            // -(4514 + 1) = -4515, code 21 gives -4535.
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
                localMessages = new DB2LocalMessages();
                try {
                    errMessage = localMessages.getString(-(4514 + secCode), null);
                } catch (MissingResourceException ex) {
                }
                break;
            default:
                // Codes not listed (12, 13, 17, 22 and above, and negatives such as -1) throw with
                // the raw code in the message.
                throw new SQLException("Security Code " + secCode, "42505", -922);
            }
            // SQLSTATE 42505 with vendor code -922 is used both for a looked-up message and for
            // the raw-code message.
            if (errMessage != null)
                throw new SQLException(errMessage, "42505", -922);
        }
        
        return secCode;
    }
    

    /**
     * Converts server base type codes to JDBC types
     * @param ddmType
     * @return
     */
    public static int Base2JdbcType(int ddmType) {
        int jdbcType = 0;
        
        // Example: 1008 gives Types.DECIMAL; any code not listed, including 0, falls back to
        // Types.CHAR.
        switch (ddmType) {
        case 1001:
            jdbcType = Types.CHAR;
            break;
        case 1002:
            jdbcType = Types.VARBINARY;
            break;
        case 1003:
            jdbcType = Types.SMALLINT;
            break;
        case 1004:
            jdbcType = Types.INTEGER;
            break;
        case 1005:
            jdbcType = Types.BIGINT;
            break;
        case 1006:
            jdbcType = Types.FLOAT;
            break;
        case 1007:
            jdbcType = Types.DOUBLE;
            break;
        case 1008:
            jdbcType = Types.DECIMAL;
            break;
        case 1009:
            jdbcType = Types.BIT;
            break;
        case 1010:
            jdbcType = Types.VARCHAR;
            break;
        case 1011:
            jdbcType = Types.DATE;
            break;
        case 1012:
            jdbcType = Types.TIME;
            break;
        case 1013:
            jdbcType = Types.TIMESTAMP;
            break;
        // 1019 maps to Types.NULL, and Jdbc2BaseType maps Types.NULL back to 1019.
        case 1019:
            jdbcType = Types.NULL;
            break;
        default:
            jdbcType = Types.CHAR;
            break;
        }
        
        return jdbcType;
    }
    
    
    /**
     * Maps a DB2 SQL type code to a JDBC type. Codes come in even/odd pairs, the odd one being the
     * nullable variant produced by JdbcToDB2Type, and both codes of a pair map alike; isForBitData
     * matters only for 448, 452 and 456 and their odd partners.
     */
    public static int DB2ToJdbcType(int db2Type, boolean isForBitData) {
        int jdbcType = 0;
        
        // Example: 449 with isForBitData true gives VARBINARY, with false gives VARCHAR; any code
        // not listed falls back to CHAR.
        switch (db2Type) {
        case 384:
        case 385:
            jdbcType = Types.DATE;
            break;
        case 388:
        case 389:
            jdbcType = Types.TIME;
            break;
        case 392:
        case 393:
            jdbcType = Types.TIMESTAMP;
            break;
        case 404:
        case 405:
            jdbcType = Types.LONGVARBINARY;
            break;
        case 408:
        case 409:
            jdbcType = Types.CLOB;
            break;
        case 448:
        case 449:
            if (isForBitData)
                jdbcType = Types.VARBINARY;
            else
                jdbcType = Types.VARCHAR;
            break;
        case 452:
        case 453:
            if (isForBitData)
                jdbcType = Types.BINARY;
            else
                jdbcType = Types.CHAR;
            break;
        case 456:
        case 457:
            if (isForBitData)
                jdbcType = Types.LONGVARBINARY;
            else
                jdbcType = Types.LONGVARCHAR;
            break;
        case 464:
        case 465:
            jdbcType = Types.VARCHAR;
            break;
        case 468:
        case 469:
            jdbcType = Types.CHAR;
            break;
        case 472:
        case 473:
            jdbcType = Types.LONGVARCHAR;
            break;
        case 480:
        case 481:
            jdbcType = Types.FLOAT;
            break;
        case 484:
        case 485:
            jdbcType = Types.DECIMAL;
            break;
        case 496:
        case 497:
            jdbcType = Types.INTEGER;
            break;
        case 500:
        case 501:
            jdbcType = Types.SMALLINT;
            break;
        default:
            jdbcType = Types.CHAR;
            break;
        }
        
        return jdbcType;
    }
    
    /**
     * Returns the DB2 data type name for a DRDA data type.
     * 
     * @return the data type name
     */
    public static String Drda2Db2TypeName(int ddmType) {
        // Names follow the same code pairs as Drda2JdbcType, e.g. 50/51 give "VARCHAR" here and
        // Types.VARCHAR there; 60–65 share the names of 48–53, 202/203 are named "CLOB" here
        // although Drda2JdbcType maps them to CHAR, and unknown codes read as "CHAR".
        String db2TypeName;
        
        switch (ddmType) {
        case 2:
        case 3:
            db2TypeName = "INTEGER";
            break;
        case 4:
        case 5:
            db2TypeName = "SMALLINT";
            break;
        case 10:
        case 11:
            db2TypeName = "FLOAT";
            break;
        case 12:
        case 13:
            db2TypeName = "REAL";
            break;
        case 14:
        case 15:
        case 16:
        case 17:
            db2TypeName = "DECIMAL";
            break;
        case 32:
        case 33:
            db2TypeName = "DATE";
            break;
        case 34:
        case 35:
            db2TypeName = "TIME";
            break;
        case 36:
        case 37:
            db2TypeName = "TIMESTAMP";
            break;
        case 38:
        case 39:
            db2TypeName = "CHAR FOR BIT DATA";
            break;
        case 40:
        case 41:
            db2TypeName = "VARCHAR FOR BIT DATA";
            break;
        case 42:
        case 43:
            db2TypeName = "LONG VARCHAR FOR BIT DATA";
            break;
        case 48:
        case 49:
        case 60:
        case 61:
            db2TypeName = "CHAR";
            break;
        case 50:
        case 51:
        case 62:
        case 63:
            db2TypeName = "VARCHAR";
            break;
        case 52:
        case 53:
        case 64:
        case 65:
            db2TypeName = "LONG VARCHAR";
            break;
        case 54:
        case 55:
            db2TypeName = "GRAPHIC";
            break;
        case 56:
        case 57:
            db2TypeName = "VARGRAPHIC";
            break;
        case 58:
        case 59:
            db2TypeName = "LONG VARGRAPHIC";
            break;
        case 202:
        case 203:
            db2TypeName = "CLOB";
            break;
        default:
            db2TypeName = "CHAR";
            break;
        }
        
        return db2TypeName;
    }
    
    /**
     * Converts DRDA data types to JDBC types
     * @param ddmType
     * @return
     */
    public static int Drda2JdbcType(int ddmType) {
        int jdbcType;
        
        // Odd codes are the nullable partners listed in isNullableType and map like their even
        // partner; graphic codes 54–59 map to the same JDBC types as the character codes: 54/55 to
        // CHAR, 56/57 to VARCHAR, 58/59 to LONGVARCHAR.
        switch (ddmType) {
        case 2:
        case 3:
            jdbcType = Types.INTEGER;
        break;
        case 4:
        case 5:
            jdbcType = Types.SMALLINT;
        break;
        case 10:
        case 11:
            jdbcType = Types.FLOAT;
        break;
        case 12:
        case 13:
            jdbcType = Types.REAL;
        break;
        case 14:
        case 15:
        case 16:
        case 17:
            jdbcType = Types.DECIMAL;
        break;
        case 32:
        case 33:
            jdbcType = Types.DATE;
        break;
        case 34:
        case 35:
            jdbcType = Types.TIME;
        break;
        case 36:
        case 37:
            jdbcType = Types.TIMESTAMP;
        break;
        case 38:
        case 39:
            jdbcType = Types.BINARY;
        break;
        case 40:
        case 41:
            jdbcType = Types.VARBINARY;
        break;
        case 42:
        case 43:
            jdbcType = Types.LONGVARBINARY;
        break;
        case 48:
        case 49:
        case 60:
        case 61:
            jdbcType = Types.CHAR;
        break;
        case 50:
        case 51:
        case 62:
        case 63:
            jdbcType = Types.VARCHAR;
        break;
        case 52:
        case 53:
        case 64:
        case 65:
            jdbcType = Types.LONGVARCHAR;
        break;
        case 54:
        case 55:
            jdbcType = Types.CHAR;
        break;
        case 56:
        case 57:
            jdbcType = Types.VARCHAR;
        break;
        case 58:
        case 59:
            jdbcType = Types.LONGVARCHAR;
        break;
        default:
            jdbcType = Types.CHAR;
        break;
        }
        return jdbcType;
    }
    
    /**
     * Sends a begin-bind command for package pkgNam on database rdbNam and returns the encoded
     * package name, whose byte[] form matches the pkgName parameter of DrdaEndBind. Bind options
     * come from connection properties and fetchSize; apart from transmitPacket's status check, the
     * reply is only examined for a chained follow-up, which is read and deleted.
     */
    public static byte[] DrdaBeginBind(DB2ImplConnection db2Connection, String pkgNam, String rdbNam, int fetchSize) throws SQLException {
        DB2Com db2Com = db2Connection.getDb2Communication();
        // Declare Local Variables
        
        ddmDssHeader ddmHeader;
        DB2JdbcPacket dssPacket;
        int CodePoint = 0;
        
        // Default isolation code point
        CodePoint = 9282;
        
        // check for transaction Isolation Level
        String tranIso = db2Connection.getStringProperty(DB2Constants.STRN_ISOLATIONLEVEL);
        
        // Isolation mapping, compared without case: CHG → 9281, CS → 9282, ALL → 9283, RR → 9284,
        // NC → 9285; a null or unrecognised value keeps 9282. Example: "rr" gives 9284.
        if (tranIso != null) {
            if (tranIso.equalsIgnoreCase("CHG"))
                CodePoint = 9281;
            if (tranIso.equalsIgnoreCase("CS"))
                CodePoint = 9282;
            if (tranIso.equalsIgnoreCase("ALL"))
                CodePoint = 9283;
            if (tranIso.equalsIgnoreCase("RR"))
                CodePoint = 9284;
            if (tranIso.equalsIgnoreCase("NC"))
                CodePoint = 9285;
        }
        
        // Bind the Statement
        
        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        
        // step 1: add command data: BGNBND
        ddmHeader = new ddmDssHeader(8194, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 1: add Relation DB Name
        byte[] bndRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, bndRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 1: build and add the package name
        byte[] bndPkgNam = db2Connection.createPakageName((short) 8466, pkgNam, 0);
        // The name bytes come from createPakageName with section 0; the same array is returned to
        // the caller at the end.
        ddmHeader = new ddmDssHeader(8466, ddmDssHeader.DSSLEN, -1, bndPkgNam, false);
        dssPacket.addDataArgument(ddmHeader);

        String versionName = db2Connection.getStringProperty(DB2Constants.STRN_VERSIONNAME);
        boolean replacePackage = db2Connection.getBooleanProperty(DB2Constants.BOOL_REPLACEPACKAGE);
        
        // Non-UDB servers get the version name as 4420, then 8493 with the same version bytes when
        // REPLACEPACKAGE is set, then option 8475 = 9245; UDB-compatible servers get none of
        // these.
        if (!db2Connection.isUDBCompatible()) {
            ddmHeader = new ddmDssHeader(4420, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(versionName, true, false), false);
            dssPacket.addDataArgument(ddmHeader);
            
            if (replacePackage) {
                ddmHeader = new ddmDssHeader(8493, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(versionName, true, false), false);
                dssPacket.addDataArgument(ddmHeader);
            }
            
            ddmHeader = new ddmDssHeader(8475, ddmDssHeader.LONGDSSLEN, 9245, null, false);
            dssPacket.addDataArgument(ddmHeader);
        }
    
        ddmHeader = new ddmDssHeader(8477, ddmDssHeader.LONGDSSLEN, 9250, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // The value of option 8476 follows the REPLACEPACKAGE property: 9247 when set, 9248
        // otherwise.
        if (replacePackage) {
            ddmHeader = new ddmDssHeader(8476, ddmDssHeader.LONGDSSLEN, 9247, null, false);
            dssPacket.addDataArgument(ddmHeader);
        } else {
            ddmHeader = new ddmDssHeader(8476, ddmDssHeader.LONGDSSLEN, 9248, null, false);
            dssPacket.addDataArgument(ddmHeader);
        }
        
        ddmHeader = new ddmDssHeader(8478, ddmDssHeader.LONGDSSLEN, 9253, null, false);
        dssPacket.addDataArgument(ddmHeader);

        ddmHeader = new ddmDssHeader(8480, ddmDssHeader.LONGDSSLEN, 9254, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8481, ddmDssHeader.LONGDSSLEN, 9276, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8482, ddmDssHeader.LONGDSSLEN, 9257, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8483, ddmDssHeader.LONGDSSLEN, 9262, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // isolation level
        ddmHeader = new ddmDssHeader(8484, ddmDssHeader.LONGDSSLEN, CodePoint, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8485, ddmDssHeader.LONGDSSLEN, 9266, null, false);
        dssPacket.addDataArgument(ddmHeader);

        ddmHeader = new ddmDssHeader(8498, ddmDssHeader.LONGDSSLEN, 9239, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // fetchSize 3 selects value 15 for option 8454; any other fetch size, including 0, selects
        // 31.
        if (fetchSize == 3) {
            ddmHeader = new ddmDssHeader(8454, ddmDssHeader.LONGDSSLEN, 15, null, false);
            dssPacket.addDataArgument(ddmHeader);
        } else {
            ddmHeader = new ddmDssHeader(8454, ddmDssHeader.LONGDSSLEN, 31, null, false);
            dssPacket.addDataArgument(ddmHeader);
        }
        
        ddmHeader = new ddmDssHeader(8489, ddmDssHeader.LONGDSSLEN, 9272, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8496, ddmDssHeader.LONGDSSLEN, 9274, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 1: package owner and default collection
        String packageOwner = db2Connection.getStringProperty(DB2Constants.STRN_OWNER);
        String defaultQualifier = db2Connection.getStringProperty(DB2Constants.STRN_QUALIFIER);
        // Owner (8497) and default qualifier (8488) are sent only when their properties are
        // non-null.
        if (packageOwner != null) {
            ddmHeader = new ddmDssHeader(8497, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(packageOwner, true, false),
                false);
            dssPacket.addDataArgument(ddmHeader);
        }
        
        if (defaultQualifier != null) {
            ddmHeader = new ddmDssHeader(8488, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(defaultQualifier, true, false), false);
            dssPacket.addDataArgument(ddmHeader);
        }

        // Send and receive thru Transmission Header
        DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
        
        // A chained reply is followed by exactly one more packet, which is read and deleted
        // without being examined.
        if (dssReturnPacket != null && dssReturnPacket.isChained()) {
            DB2JdbcPacket uowPkt = readNextPacket(dssReturnPacket, db2Connection, true);
            db2Com.deletePacket(uowPkt);
        }
        
        db2Com.deletePacket(dssPacket);
        db2Com.deletePacket(dssReturnPacket);
        return bndPkgNam;
    }
    
    /** 
     * Bind a Statement
     */
    public static void DrdaBndSqlStt(DB2ImplConnection db2Connection, String pkgNam, String execSQL, int csrSection, byte[] csrName) throws SQLException {
        // Declare Local Variables
        DB2Com db2Com = db2Connection.getDb2Communication();
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);

        // Bind the Statement
        DB2JdbcPacket dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        // Chain type 1 is set here because objects are linked behind the command, as in every
        // request in this class that links statement or parameter objects.
        dssPacket.setChainType(1);

        // step 1: add command data: BNDSQLSTT
        ddmDssHeader ddmHeader = new ddmDssHeader(8196, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] bndRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, bndRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: build and add the package name
        byte[] bndPkgNam = db2Connection.createPakageName((short) 8467, pkgNam, csrSection);
        // The name bytes encode pkgNam with csrSection; 8467 is the same argument code that
        // addresses the cursor in open, continue, describe and close query.
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, bndPkgNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: section number as a big-endian integer
        byte[] section = new byte[4];
        // Big-endian encoding of csrSection: 300 becomes {0x00, 0x00, 0x01, 0x2C}.
        section[0] = (byte) ((csrSection >>> 24) & 0xff);
        section[1] = (byte) ((csrSection >>> 16) & 0xff);
        section[2] = (byte) ((csrSection >>> 8) & 0xff);
        section[3] = (byte) (csrSection & 0xff);
        ddmHeader = new ddmDssHeader(8471, ddmDssHeader.DSSLEN, -1, section, false);
        dssPacket.addDataArgument(ddmHeader);

        // The statement text goes into its own object
        DB2Packet sqlPkt = db2Com.newPacket((short) 208, (short) 3, 1);
        // UDB-compatible servers get argument 53 before the text, followed by 4508 only when
        // supportsCharSet(4508) returns a positive value.
        if (db2Connection.isUDBCompatible()) {
            // add parameter for Getting the CCSID..
            sqlPkt.addDataArgument(new ddmDssHeader(53, ddmDssHeader.DSSLEN + ddmDssHeader.LONGDSSLEN, -1, null, false));
            short swap2Server = db2Connection.supportsCharSet(4508);
            if (swap2Server > 0) {
                sqlPkt.addDataArgument(new ddmDssHeader(4508, ddmDssHeader.DSSLEN, swap2Server, null, true));
            }
        }

        if (db2Connection.isUDBCompatible()) {
            // The first boolean given to getStringBytes is false for UDB-compatible servers and
            // true otherwise; the same split is used for every statement text in this class.
            ddmHeader = new ddmDssHeader(9236, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(execSQL, false, true), false);
            sqlPkt.addDataArgument(ddmHeader);
        } else {
            ddmHeader = new ddmDssHeader(9236, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(execSQL, true, true), false);
            sqlPkt.addDataArgument(ddmHeader);
        }

        try {
            DB2Packet fdoPkt = null;
            // A cursor name adds a third object holding argument 9241; the text object then gets
            // chain type 1 as well, being the middle of a three-object chain.
            if (csrName != null) {
                sqlPkt.setChainType(1);
                fdoPkt = db2Com.newPacket((short) 208, (short) 3, 1);
                fdoPkt.addDataArgument(new ddmDssHeader(9241, ddmDssHeader.DSSLEN, -1, csrName, false));
                sqlPkt.link(fdoPkt);
            }
            // Link order is command → statement text → optional cursor name; the text object is
            // linked to the cursor object first.
            dssPacket.link(sqlPkt);

            // Send and receive thru Transmission Header
            DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);

            // A reply other than 9233 is advanced one packet with no statement, so no SQLCA is
            // stored; a 9233 reply is not examined further.
            if (dssReturnPacket.getFunctionId() != 9233) {
                ChkEndUowRm(db2Connection, null, dssReturnPacket, 0, true);
            }
            db2Com.deletePacket(dssReturnPacket);
            db2Com.deletePacket(fdoPkt);
        } catch (SQLException sqle) {
            throw sqle;
        }
        //Delete the Packet
        db2Com.deletePacket(sqlPkt);
        db2Com.deletePacket(dssPacket);
    }
    
    
    /**
     * 
     * @param db2rs
     * @param db2stt
     * @param csrNam
     * @throws java.sql.SQLException
     */
    public static void DrdaCloseQuery(DB2ImplResultSet db2rs, DB2ImplStatement db2stt, byte[] csrNam) throws SQLException {
        // Declare Local Variables
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssPacket;
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);

        // CLSQRY
        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);

        // step 1: add command data: CLSQRY
        ddmDssHeader ddmHeader = new ddmDssHeader(8197, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] clsRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, clsRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: cursor name and packet coordinates
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, csrNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // Send and receive thru Transmission Header
        DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);

        // Marks the result set closed on an accepted reply and consumes up to two more chained
        // packets.
        ChkCloseQueryRm(db2rs, db2stt, dssReturnPacket);
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);
    }
    
    /**
     *  CNTQRY
     * 
     * @param db2rs
     * @param csrName
     * @param rsCacheEna
     * @param locatorEnable passed on as the transmit mode
     * @param readAhead
     * @throws java.sql.SQLException
     */
    public static boolean DrdaCntQry(DB2ImplResultSet db2rs, byte[] csrName, boolean rsCacheEna, boolean locatorEnable, int readAhead) throws SQLException {
        // Declare Local Variables
        boolean qryDtaReturned = false;
        // The statement and connection come from the result set, so db2rs must already be bound to
        // a statement.
        DB2ImplStatement db2stt = db2rs.getStatement();
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssPacket;
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);

        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);

        // step 1: add command data: CNTQRY
        ddmDssHeader ddmHeader = new ddmDssHeader(8198, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] contRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, contRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: cursor name and packet coordinates
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, csrName, false);
        dssPacket.addDataArgument(ddmHeader);

        // 32767 is sent as the four bytes {0x00, 0x00, 0x7F, 0xFF}, the same value DrdaOpenQuery
        // and DrdaExcSqlStt send for argument 8468.
        int maxRows = 32767;

        // step 1: QRYBLKSZ
        byte[] contBlkSz = new byte[4];
        contBlkSz[0] = (byte) ((maxRows >>> 24) & 0xff);
        contBlkSz[1] = (byte) ((maxRows >>> 16) & 0xff);
        contBlkSz[2] = (byte) ((maxRows >>> 8) & 0xff);
        contBlkSz[3] = (byte) (maxRows & 0xff);
        ddmHeader = new ddmDssHeader(8468, ddmDssHeader.DSSLEN, -1, contBlkSz, false);
        dssPacket.addDataArgument(ddmHeader);

        if (rsCacheEna)
            Integer.toHexString(1);
        else
            Integer.toHexString(0);

        // Send and receive thru Transmission Header
        DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, locatorEnable);

        // Check the Returned Packet for SQL Messages
        qryDtaReturned = processQryData(db2Connection, db2stt, db2rs, dssReturnPacket, true, dssReturnPacket.isChained());

        // delete the Packet and Return
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);

        // True when at least one packet in the reply chain delivered query data to db2rs.
        return qryDtaReturned;
    }
    
    /**
     * 
     * @param db2stt
     * @param csrNam
     * @return the number of described columns
     * @throws java.sql.SQLException
     */
    public static int DrdaDescribeStmt(DB2ImplStatement db2stt, byte[] csrNam) throws SQLException {
        // Declare Local Variables
        int updates = 0;
        
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssPacket;
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);

        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        
        // step 1: add command data: DSCSQLSTT
        ddmDssHeader ddmHeader = new ddmDssHeader(8200, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 1: add Relation DB Name
        byte[] descRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, descRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 1: cursor name and packet coordinates
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, csrNam, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Send and receive thru Transmission Header
        DB2Packet dssReturnPacket = null;
        try {
            // The reply must be object 9233; anything else is a protocol error naming the reply.
            dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
            // Read the Returned Packet for Reply Object/Message
            if (!dssReturnPacket.isReplyObj(9233)){
                String errCodePoint = DB2Packet.getCodePointName(4677);
                String gdPackage = DB2Packet.getCodePointName(dssReturnPacket.getFunctionId());
                String[] msgParams = {errCodePoint, gdPackage};                
                String errMessage = buildErrorMessage(-30000, msgParams);
                throw new SQLException(errMessage,"58008", -30000);
            }
            
            try {
                // Load the Query Data Description into the Columns
                updates = DB2Packet.updateColumnsDesc(db2Com, dssReturnPacket.getDataReader(), 9233, db2stt.getColumnsDesc());
            } catch(IOException e){
                // The IOException's own message is replaced by a fixed text.
                throw new SQLException("unable to read ResultSet MetaData");
            }
        } catch (SQLException sqle) {
            throw sqle;
        }
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);
        // The count updateColumnsDesc reported after filling the statement's existing column
        // descriptor array.
        return updates;
    }
    
    /**
     * Drops a package
     * 
     * @param db2Connection
     * @param pkgNam
     * @param rdbNam
     * @param drpSql
     */
    public static void DrdaDropPkg(DB2ImplConnection db2Connection, String pkgNam, String rdbNam, String drpSql) throws SQLException {
        //Declare Local Variables
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);

        // step 1: add command data: DRPPKG
        ddmDssHeader ddmHeader = new ddmDssHeader(8199, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] bndRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, bndRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);        

        // step 1: build and add the package name
        byte[] bindPkgNam = db2Connection.createPakageName((short) 8458, pkgNam, 0);
        // The package name is built by createPakageName for code 8458 with section 0.
        ddmHeader = new ddmDssHeader(8458, ddmDssHeader.DSSLEN, -1, bindPkgNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // Argument 4420 carries the fixed value 61681 and no data, unlike DrdaBeginBind, which
        // sends the version name under the same code.
        ddmHeader = new ddmDssHeader(4420, ddmDssHeader.LONGDSSLEN, 61681, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // Send and receive thru Transmission Header
        DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);

        // Wrap up the Transaction by Checking for Remaining Packet
        if (dssReturnPacket.getFunctionId() != 8728 && !dssReturnPacket.isChained() )
            ChkEndUowRm(db2Connection, null, dssReturnPacket, 9224, true);

        // A chained reply is advanced with option 9224 and the packet that comes back is deleted.
        if (dssReturnPacket != null && dssReturnPacket.isChained())
            db2Com.deletePacket(ChkEndUowRm(db2Connection, null, dssReturnPacket, 9224, true));
        
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);
    }
    
    /**
     * Ends a bind
     * @param db2Connection
     * @param pkgName package name, may be null
     * @param doForRePrepare bind action, at least 1
     * @param rdbNam
     */
    public static void DrdaEndBind(DB2ImplConnection db2Connection, byte[] pkgName, int doForRePrepare, String rdbNam) throws SQLException {
        // Declare Local Variables
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);

        // step 1: add command data: ENDBND
        ddmDssHeader ddmHeader = new ddmDssHeader(8201, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] bndRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, bndRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: send Package Name
        if (pkgName != null) {
            ddmHeader = new ddmDssHeader(8466, ddmDssHeader.DSSLEN, -1, pkgName, false);
            dssPacket.addDataArgument(ddmHeader);
        }        
        // Non-positive actions are raised to 1: 0 becomes 1, -3 becomes 1, 2 stays 2.
        if (doForRePrepare <= 0)
            doForRePrepare = 1;

        // The action is sent as the header's value with no data bytes.
        ddmHeader = new ddmDssHeader(8487, ddmDssHeader.DSSLEN, doForRePrepare, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // Send and receive thru Transmission Header
        DB2Packet dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);

        //Read the Returned Packet for Reply Object/Message
        if (dssReturnPacket.getFunctionId() != 9224) {
            // Only reply 9224 is accepted; any other function id is a protocol error.
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssReturnPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage,"58008", -30000);
        }
        
        // Delete the Packets and Return
        db2Com.deletePacket(dssPacket);
        db2Com.deletePacket(dssReturnPacket);
    }
    
    /**
     * Execute the Statement immediately
     * 
     * @param db2stt
     * @param exeSqlStr
     * @param csrSection
     * @param totFDOs
     */
    public static int DrdaExcSqlImm(DB2ImplStatement db2stt, String exeSqlStr, int csrSection, int totFDOs) throws SQLException {
        // Declare Local Variables
        DB2JdbcPacket dssPacket;
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        DB2Com db2Com = db2Connection.getDb2Communication();
        // Replaced below by the cursor name built from CSR_CLOSE_STR and csrSection.
        byte[] csrNam = new byte[0];
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);

        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        // Chain type 1 because the statement text follows as a linked object.
        dssPacket.setChainType(1);

        // step 1: add command data: EXCSQLIMM
        ddmDssHeader ddmHeader = new ddmDssHeader(8202, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] xecRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, xecRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: build and add the package name
        csrNam = db2Connection.createPakageName((short) 8467, DB2ImplStatement.CSR_CLOSE_STR, csrSection);
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, csrNam, false);
        dssPacket.addDataArgument(ddmHeader);


        // UDB-compatible servers get argument 53 and, when supported, 4508 in the command itself,
        // ahead of the linked text object.
        if (db2Connection.isUDBCompatible()) {
            // step 1: add parameter for Getting the CCSID..
            ddmHeader = new ddmDssHeader(53, ddmDssHeader.DSSLEN + ddmDssHeader.LONGDSSLEN, -1, null, false);
            dssPacket.addDataArgument(ddmHeader);
            short swap2Server = db2Connection.supportsCharSet(4508);
            if (swap2Server > 0) {
                ddmHeader = new ddmDssHeader(4508, ddmDssHeader.DSSLEN, swap2Server, null, true);
                dssPacket.addDataArgument(ddmHeader);
            }
        }

        // This object holds only the statement text (9236); no parameter objects are sent,
        // whatever totFDOs is.
        DB2Packet fdoPkt = db2Com.newPacket((short) 208, (short) 3, 1);

        if (db2Connection.isUDBCompatible()) {
            ddmHeader = new ddmDssHeader(9236, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(exeSqlStr, false, true), false);
            fdoPkt.addDataArgument(ddmHeader);
        } else {
            ddmHeader = new ddmDssHeader(9236, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(exeSqlStr, true, true), false);
            fdoPkt.addDataArgument(ddmHeader);
        }

        //Linked the statement object
        dssPacket.link(fdoPkt);
        int updates;
        try {

            // Send and receive thru Transmission Header
            DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);

            // Object 8728 or 9224 is accepted and advanced one packet with the statement, so a
            // 9224 SQLCA on this or the next packet is stored there.
            if (dssReturnPacket.isReplyObj(8728) || dssReturnPacket.isReplyObj(9224))
                ChkEndUowRm(db2Connection, db2stt, dssReturnPacket, 0, true);
            else {
                String errCodePoint = DB2Packet.getCodePointName(4677);
                String gdPackage = DB2Packet.getCodePointName(dssReturnPacket.getFunctionId());
                String[] msgParams = {errCodePoint, gdPackage};
                String errMessage = buildErrorMessage(-30000, msgParams);
                throw new SQLException(errMessage, "58008", -30000);
            }
            //Delete the Packet
            db2Com.deletePacket(dssReturnPacket);
            // Always 0 when no exception was thrown; no update count is read from the reply.
            updates = 0;

        } catch (SQLException sqle) {
            throw sqle;
        }

        db2Com.deletePacket(dssPacket);
        db2Com.deletePacket(fdoPkt);
        return updates;
    }
    
    /**
     * Execute the Statement
     * 
     * @param db2stt
     * @param csrNam
     * @param totFDOs number of parameter objects
     * @return the result of ChkExcSqlSttRm
     */
    public static int DrdaExcSqlStt(DB2ImplStatement db2stt, byte[] csrNam, int totFDOs) throws SQLException {

        // Declare Local Variables
        DB2JdbcPacket dssPacket;
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        DB2Com db2Com = db2Connection.getDb2Communication();
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);

        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);

        //step 1: add command data: EXCSQLSTT
        ddmDssHeader ddmHeader = new ddmDssHeader(8203, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] xecRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, xecRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        //step 1: add the package name
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, csrNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // TEST FOR STORED PROCEDURE
        if (db2stt.stmtType == DB2ImplStatement.CSR_CALLABLE) {
            // Non-UDB servers get argument 8465 carrying the string "1" when the call sends
            // parameters.
            if (totFDOs > 0 && !db2Connection.isUDBCompatible()) {
                // Integer.toHexString(1) is simply "1"; it is encoded with getStringBytes like the
                // other string arguments.
                String flag = Integer.toHexString(1);
                ddmHeader = new ddmDssHeader(8465, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(flag, true, false), false);
                dssPacket.addDataArgument(ddmHeader);
            }
            // Argument 8453 is added only when getProductVersion() is exactly 17.
            if (db2Connection.getProductVersion() == 17) {
                String flag = Integer.toHexString(1);
                ddmHeader = new ddmDssHeader(8453, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(flag, true, false), false);
                dssPacket.addDataArgument(ddmHeader);
            }

            // option flags
            short optionBits = Short.parseShort("11100000", 2);
            byte[] options = new byte[1];
            options[0] = (byte) (optionBits & 0xff);
            ddmHeader = new ddmDssHeader(8514, ddmDssHeader.DSSLEN, -1, options, false);
            dssPacket.addDataArgument(ddmHeader);

            // procedure name
            ddmHeader = new ddmDssHeader(8504, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(db2stt.ProcedureName, true, false), false);
            dssPacket.addDataArgument(ddmHeader);

            // step 1: QRYBLKSZ
            int maxBlkSize = 32767;
            byte[] qryBlkSZ = new byte[4];
            qryBlkSZ[0] = (byte) ((maxBlkSize >>> 24) & 0xff);
            qryBlkSZ[1] = (byte) ((maxBlkSize >>> 16) & 0xff);
            qryBlkSZ[2] = (byte) ((maxBlkSize >>> 8) & 0xff);
            qryBlkSZ[3] = (byte) (maxBlkSize & 0xff);
            ddmHeader = new ddmDssHeader(8468, ddmDssHeader.DSSLEN, -1, qryBlkSZ, false);
            dssPacket.addDataArgument(ddmHeader);

            // Argument 8512 is sent with value 10 and no data, only for callable statements.
            ddmHeader = new ddmDssHeader(8512, ddmDssHeader.DSSLEN, 10, null, false);
            dssPacket.addDataArgument(ddmHeader);
        }

        // The character-set arguments come after any procedure arguments and before the linked
        // parameter object.
        if (db2Connection.isUDBCompatible()) {
            // step 1: add parameter for Getting the CCSID..
            ddmHeader = new ddmDssHeader(53, ddmDssHeader.DSSLEN + ddmDssHeader.LONGDSSLEN, -1, null, false);
            dssPacket.addDataArgument(ddmHeader);
            short swap2Server = db2Connection.supportsCharSet(4508);
            if (swap2Server > 0) {
                ddmHeader = new ddmDssHeader(4508, ddmDssHeader.DSSLEN, swap2Server, null, true);
                dssPacket.addDataArgument(ddmHeader);
            }
        }

        DB2Packet fdoPkt = null;
        DB2JdbcPacket dssReturnPacket;
        try {
            // Parameters travel in one linked object: header 9234, descriptors as argument 16 and
            // values as argument 5242; ChkExcSqlSttRm later reads output parameters from the same
            // codes 16 and 5242.
            if (totFDOs > 0) {
                dssPacket.setChainType(1);
                byte[] fdoDesc;
                byte[] fdoData;
                try {
                    // Descriptors are written before values; on any failure the stack trace is
                    // printed, the command packet is deleted and the error is rethrown, an
                    // SQLException as it is and anything else wrapped with its message.
                    fdoDesc = db2stt.writeFdoDescriptors();
                    fdoData = db2stt.writeFdoParamerterData();
                } catch (Exception e) {
                    e.printStackTrace();
                    db2Com.deletePacket(dssPacket);
                    if (e instanceof SQLException)
                        throw (SQLException) e;
                    throw new SQLException(e.getMessage());
                }

                // Parameter description and data
                fdoPkt = db2Com.newPacket((short) 208, (short) 3, 1);
                fdoPkt.addDataArgument(new ddmDssHeader(9234, ddmDssHeader.DSSLEN, -1, null, false));
                fdoPkt.addDataArgument(new ddmDssHeader(16, ddmDssHeader.DSSLEN, -1, fdoDesc, false));
                fdoPkt.addDataArgument(new ddmDssHeader(5242, ddmDssHeader.DSSLEN, -1, fdoData, false));
                dssPacket.link(fdoPkt);

                // Send and receive thru Transmission Header
                dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
            } else {
                dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
            }
        } catch (SQLException sqle) {
            throw sqle;
        }

        // totFDOs becomes fdoObjectCount, so output parameters are parsed only when input
        // parameters were sent.
        int rtnCode = ChkExcSqlSttRm(db2stt, dssReturnPacket, totFDOs, false);

        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(fdoPkt);
        db2Com.deletePacket(dssPacket);
        return rtnCode;
    }
    
    /**
     * 
     * @param db2stt
     * @param csrNam
     * @param totFDOs number of parameter objects
     * @throws java.sql.SQLException
     */
    public static boolean DrdaOpenQuery(DB2ImplStatement db2stt, byte[] csrNam, int totFDOs) throws SQLException {
        // Declare Local Variables
        boolean qryDtaRet = false;

        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        DB2Com db2Com = db2Connection.getDb2Communication();
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);
        // Read up front, but it only matters for UDB-compatible servers.
        boolean forceFixRow = db2Connection.getBooleanProperty(DB2Constants.BOOL_FORCEFIXROW);
        
        // OPNQRY
        DB2JdbcPacket dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);

        // step 1: add command data: opnqry
        ddmDssHeader ddmHeader = new ddmDssHeader(8204, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] optRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, optRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: cursor name and packet coordinates
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, csrNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: QRYBLKSZ
        int maxBlkSize = 32767;
        byte[] qryBlkSZ = new byte[4];
        qryBlkSZ[0] = (byte) ((maxBlkSize >>> 24) & 0xff);
        qryBlkSZ[1] = (byte) ((maxBlkSize >>> 16) & 0xff);
        qryBlkSZ[2] = (byte) ((maxBlkSize >>> 8) & 0xff);
        qryBlkSZ[3] = (byte) (maxBlkSize & 0xff);
        ddmHeader = new ddmDssHeader(8468, ddmDssHeader.DSSLEN, -1, qryBlkSZ, false);
        dssPacket.addDataArgument(ddmHeader);
            
        if (db2Connection.isUDBCompatible()) {
            // Argument 8498 gets 9232 when FORCEFIXROW is set and 9239 otherwise; DrdaBeginBind
            // always sends 9239 for the same argument.
            if (forceFixRow) {
                ddmHeader = new ddmDssHeader(8498, ddmDssHeader.DSSLEN, 9232, null, false);
                dssPacket.addDataArgument(ddmHeader);
            } else {
                ddmHeader = new ddmDssHeader(8498, ddmDssHeader.DSSLEN, 9239, null, false);
                dssPacket.addDataArgument(ddmHeader);
            }
            // add parameter for Getting the CCSID..
            ddmHeader = new ddmDssHeader(53, ddmDssHeader.DSSLEN + ddmDssHeader.LONGDSSLEN, -1, null, false);
            dssPacket.addDataArgument(ddmHeader);
            short swap2Server = db2Connection.supportsCharSet(4508);
            if (swap2Server > 0) {
                ddmHeader = new ddmDssHeader(4508, ddmDssHeader.DSSLEN, swap2Server, null, true);
                dssPacket.addDataArgument(ddmHeader);
            }
        }
    
        DB2Packet fdoPkt = null;
        DB2JdbcPacket dssReturnPacket;

        // Same parameter object layout as DrdaExcSqlStt: 9234, descriptors in 16, values in 5242.
        if (totFDOs > 0) {
            dssPacket.setChainType(1);
            byte[] fdoDesc;
            byte[] fdoData;
            try {
                fdoDesc = db2stt.writeFdoDescriptors();
                fdoData = db2stt.writeFdoParamerterData();
            } catch (Exception e) {
                e.printStackTrace();
                db2Com.deletePacket(dssPacket);
                if (e instanceof SQLException)
                    throw (SQLException) e;
                throw new SQLException(e.getMessage());
            }

            // Parameter description and data
            fdoPkt = db2Com.newPacket((short) 208, (short) 3, 1);
            fdoPkt.addDataArgument(new ddmDssHeader(9234, ddmDssHeader.DSSLEN, -1, null, false));
            fdoPkt.addDataArgument(new ddmDssHeader(16, ddmDssHeader.DSSLEN, -1, fdoDesc, false));
            fdoPkt.addDataArgument(new ddmDssHeader(5242, ddmDssHeader.DSSLEN, -1, fdoData, false));
            dssPacket.link(fdoPkt);
            dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
        } else {
            dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
        }

        // One opened query is expected, so initCols is 1; unexpected packets after the description
        // are advanced instead of carried into another pass.
        qryDtaRet = ChkOpenQueryRm(db2stt, dssReturnPacket, 1);

        //Delete the Packets
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(fdoPkt);
        db2Com.deletePacket(dssPacket);
        return qryDtaRet;
    }
    
    /**
     * Prepare a Statement
     * @param db2stt
     * @param prepareSQL
     * @param csrSection
     * @return the package name and section of the prepared statement
     */
    public static byte[] DrdaPrepareStmt(DB2ImplStatement db2stt, String prepareSQL, int csrSection) throws SQLException {
        DB2ImplConnection db2Connection = db2stt.getImplConnection();
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssPacket;
        String rdbNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);
        byte[] prepareCSR = new byte[0];
        
        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        // Chain type 1 because the statement text follows as a linked object.
        dssPacket.setChainType(1);

        // step 1: add command data: PRPSQLSTT
        ddmDssHeader ddmHeader = new ddmDssHeader(8205, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] prpRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, prpRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: build and add the package name
        if (db2stt.WithHoldCursor)
            prepareCSR = db2Connection.createPakageName((short) 8467, DB2ImplStatement.CSR_PRESERVE_STR, csrSection);
        else
            prepareCSR = db2Connection.createPakageName((short) 8467, DB2ImplStatement.CSR_CLOSE_STR, csrSection);
        // WithHoldCursor selects CSR_PRESERVE_STR over CSR_CLOSE_STR; the choice is fixed in the
        // returned bytes, whose form matches the csrNam parameter of DrdaOpenQuery, DrdaExcSqlStt,
        // DrdaDescribeStmt and DrdaCntQry.
        ddmHeader = new ddmDssHeader(8467, ddmDssHeader.DSSLEN, -1, prepareCSR, false);
        dssPacket.addDataArgument(ddmHeader);

        // Argument 8470 carries the string "1".
        String flag = Integer.toHexString(1);
        ddmHeader = new ddmDssHeader(8470, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(flag, true, false), false);
        dssPacket.addDataArgument(ddmHeader);

        if (db2Connection.isUDBCompatible()) {
            // step 1: add parameter for Getting the CCSID..
            ddmHeader = new ddmDssHeader(53, ddmDssHeader.DSSLEN + ddmDssHeader.LONGDSSLEN, -1, null, false);
            dssPacket.addDataArgument(ddmHeader);
            short swap2Server = db2Connection.supportsCharSet(4508);
            if (swap2Server > 0) {
                ddmHeader = new ddmDssHeader(4508, ddmDssHeader.DSSLEN, swap2Server, null, true);
                dssPacket.addDataArgument(ddmHeader);
            }
        }

        // Statement text object linked behind the prepare command.
        DB2Packet fdoPkt = db2Com.newPacket((short) 208, (short) 3, 1);

        // step 1: add the statement text
        if (db2Connection.isUDBCompatible()) {
            ddmHeader = new ddmDssHeader(9236, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(prepareSQL, false, true), false);
            fdoPkt.addDataArgument(ddmHeader);
        } else {
            ddmHeader = new ddmDssHeader(9236, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(prepareSQL, true, true), false);
            fdoPkt.addDataArgument(ddmHeader);
        }
   
        // Linked the Stuff
        dssPacket.link(fdoPkt);

        // Send and receive thru Transmission Header
        DB2JdbcPacket returnPacket = transmitPacket(dssPacket, db2Connection, true);
        // A null reply skips ChkPrpSqlSttRm; its -1/0 result is not used here, while a reply other
        // than 9233 still throws.
        if (returnPacket != null)
            ChkPrpSqlSttRm(db2stt, returnPacket);
        
        //Delete the Packets
        db2Com.deletePacket(returnPacket);
        db2Com.deletePacket(fdoPkt);
        db2Com.deletePacket(dssPacket);
        // The cursor name bytes, not the reply, are the result.
        return prepareCSR;
    }
    
    /**
     *  Rolls back the current transaction
     * 
     * @param db2Connection
     * @param rdbNam
     * @throws java.sql.SQLException
     */
    public static void DrdaRdbRollback(DB2ImplConnection db2Connection, String rdbNam) throws SQLException {
        // Declare Local Variables
        DB2JdbcPacket dssReturnPacket = null;
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        
        // step 1: add command data: RDBRLLBCK
        ddmDssHeader ddmHeader = new ddmDssHeader(8207, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 1: add Relation DB Name
        byte[] rllBckRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, rllBckRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);
        
        try {
            // Send and receive thru Transmission Header
            dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
            // A null reply passes without error; function ids 8716 and 9224 are accepted and
            // anything else throws.
            if (dssReturnPacket != null && dssReturnPacket.getFunctionId() != 8716 && dssReturnPacket.getFunctionId() != 9224) {
                String errCodePoint = DB2Packet.getCodePointName(4677);
                String gdPackage = DB2Packet.getCodePointName(dssReturnPacket.getFunctionId());
                String[] msgParams = {errCodePoint, gdPackage};
                String errMessage = buildErrorMessage(-30000, msgParams);
                throw new SQLException(errMessage, "58008", -30000);
            }
            
            // A chained reply is advanced one packet with no statement, so no SQLCA is kept.
            if (dssReturnPacket != null && dssReturnPacket.isChained())
                ChkEndUowRm(db2Connection, null, dssReturnPacket, 0, true);
        } catch (SQLException sqle) {
            throw sqle;
        }
        
        //Delete the Packet
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);
    }
    
    /**
     *  Commits the current transaction
     *
     * @param db2Connection
     * @param rdbNam
     * @throws java.sql.SQLException
     */
    public static void DrdaRdbcommit(DB2ImplConnection db2Connection, String rdbNam) throws SQLException {
        // Declare Local Variables
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssReturnPacket = null;
        DB2JdbcPacket dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);

        // step 1: add command data: RDBCMM
        ddmDssHeader ddmHeader = new ddmDssHeader(8206, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);

        // step 1: add Relation DB Name
        byte[] cmmRdbNam = db2Connection.getStringBytes(rdbNam, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, cmmRdbNam, false);
        dssPacket.addDataArgument(ddmHeader);

        try {
            // Send and receive thru Transmission Header
            dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
            // Same acceptance rule as DrdaRdbRollback: null passes, 8716 or 9224 is accepted.
            if (dssReturnPacket != null && dssReturnPacket.getFunctionId() != 8716 && dssReturnPacket.getFunctionId() != 9224) {
                String errCodePoint = DB2Packet.getCodePointName(4677);
                String gdPackage = DB2Packet.getCodePointName(dssReturnPacket.getFunctionId());
                String[] msgParams = {errCodePoint, gdPackage};
                String errMessage = buildErrorMessage(-30000, msgParams);
                throw new SQLException(errMessage, "58008", -30000);
            }
            
            if (dssReturnPacket != null && dssReturnPacket.isChained())
                ChkEndUowRm(db2Connection, null, dssReturnPacket, 0, true);
        } catch (SQLException sqle) {
            throw sqle;
        }
        
        //Delete the Packet
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);
    }
    
    /**
     * Converts a JDBC type to a server base type code.
     * 
     * @param jdbcType
     */
    public static int Jdbc2BaseType(int jdbcType) {
        int ddmType = 0;
        
        // Example: VARBINARY and BINARY both give 1002; unlisted types such as LONGVARCHAR give
        // 1010. Round trips through Base2JdbcType are not exact: CHAR → 1010 → VARCHAR, and
        // TINYINT → 1001 → CHAR.
        switch (jdbcType) {
        case Types.BIT:
            ddmType = 1009;
            break;
        case Types.TINYINT:
            ddmType = 1001;
            break;
        case Types.BIGINT:
            ddmType = 1005;
            break;
        case Types.VARBINARY:
        case Types.BINARY:
            ddmType = 1002;
            break;
        case Types.NULL:
            ddmType = 1019;
            break;
        case Types.CHAR:
        case Types.VARCHAR:
            ddmType = 1010;
            break;
        case Types.DECIMAL:
            ddmType = 1008;
            break;
        case Types.INTEGER:
            ddmType = 1004;
            break;
        case Types.SMALLINT:
            ddmType = 1003;
            break;
        case Types.FLOAT:
            ddmType = 1006;
            break;
        case Types.DOUBLE:
            ddmType = 1007;
            break;
        case Types.DATE:
            ddmType = 1011;
            break;
        case Types.TIME:
            ddmType = 1012;
            break;
        case Types.TIMESTAMP:
            ddmType = 1013;
            break;
        default:
            ddmType = 1010;
            break;
        }
        
        return ddmType;
    }
    
    /**
     * Maps a JDBC type to a DB2 SQL type code, adding 1 for the nullable variant. Example: VARCHAR
     * gives 448, or 449 when nullable; OTHER gives 386 whether or not it is nullable.
     */
    public static int JdbcToDB2Type(int jdbcType, boolean nullable) {
        int drdaType = 0x00;
        switch (jdbcType) {
        case Types.LONGVARBINARY:
        case Types.LONGVARCHAR:
            drdaType = 456;
            break;
        case Types.VARBINARY:
        case Types.VARCHAR:
            drdaType = 448;
            break;
        case Types.BINARY:
        case Types.CHAR:
            drdaType = 452;
            break;
        case Types.DECIMAL:
            drdaType = 484;
            break;
        case Types.INTEGER:
            drdaType = 496;
            break;
        case Types.SMALLINT:
            drdaType = 500;
            break;
        case Types.FLOAT:
            drdaType = 480;
            break;
        case Types.DATE:
            drdaType = 384;
            break;
        case Types.TIME:
            drdaType = 388;
            break;
        case Types.TIMESTAMP:
            drdaType = 392;
            break;
        case Types.OTHER:
            drdaType = 386;
            break;
        default:
            break;
        }
        
        // the nullable variant is one above the base type
        if (nullable && jdbcType != Types.OTHER)
            drdaType = drdaType + 1;
        
        return drdaType;
    }
    
    /**
     * Construct the correlation token for the connection: the configured
     * token followed by hour, minute and second.
     */
    public static byte[] buildCorrelationToken(DB2ImplConnection db2Connection) throws SQLException {
        String corrToken = db2Connection.getStringProperty(DB2Constants.STRN_ADDRESSTOKEN);
        // The token bytes are copied to offset 0 and the six time bytes are written right after
        // them at tokenLen.
        byte[] correlationBuff = db2Connection.getStringBytes(corrToken, true, false);
        
        int tokenLen = corrToken.length();
        byte[] retBuff = new byte[tokenLen + 6];
        
        // Load Correlation ID
        System.arraycopy(correlationBuff, 0, retBuff, 0, correlationBuff.length);
        
        // Get the Current Time
        Calendar cale = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field (0–11), so 15:07:45 yields 3, 7 and 45.
        short currentTime = (short) cale.get(Calendar.HOUR);
        short currentMin = (short) cale.get(Calendar.MINUTE);
        short currentSec = (short) cale.get(Calendar.SECOND);

        byte[] timeBuff = new byte[6];
        
        // Each field becomes two big-endian bytes: 3, 7, 45 give {0x00, 0x03, 0x00, 0x07, 0x00,
        // 0x2D}.
        timeBuff[0] = (byte) ((currentTime >>> 8) & 0xff);
        timeBuff[1] = (byte) (currentTime & 0xff);
        
        timeBuff[2] = (byte) ((currentMin >>> 8) & 0xff);
        timeBuff[3] = (byte) (currentMin & 0xff);
        
        timeBuff[4] = (byte) ((currentSec >>> 8) & 0xff);
        timeBuff[5] = (byte) (currentSec & 0xff);

        // Append the time
        System.arraycopy(timeBuff, 0, retBuff, tokenLen, timeBuff.length);
        return retBuff;
    }
    
    /**
     * Converts the first four bytes of an IBM single float (in place) to IEEE
     * and returns the value as a String, or a Float for infinity and NaN.
     * 
     * @param decBuffer
     * @param isNullable
     * @return
     */
    public static Object buildDecimalString(byte[] decBuffer, boolean isNullable) {
        // Collects the converted bits as '0'/'1' characters, eight per byte of decBuffer, most
        // significant bit first.
        String binara = "";
        byte binBuff[] = new byte[4];
        int exponent = 0;
        boolean nSet = false, invalid = false;
        boolean denorm = false, infinity = false;
        Float fNanInf = null;
        
        try {
            // Only the first four bytes are read, so decBuffer must hold at least four; these same
            // bytes are overwritten with the IEEE bits below.
            binBuff[0] = (byte) (decBuffer[0] & 0xff);
            binBuff[1] = (byte) (decBuffer[1] & 0xff);
            binBuff[2] = (byte) (decBuffer[2] & 0xff);
            binBuff[3] = (byte) (decBuffer[3] & 0xff);
            // Assembles the four bytes big-endian into one int: {0x41, 0x10, 0x00, 0x00} gives
            // 0x41100000.
            int IBMFraction = (((binBuff[0] & 0xff) << 24) + ((binBuff[1] & 0xff) << 16)
                    + ((binBuff[2] & 0xff) << 8) + (binBuff[3] & 0xff));
            
            // Make the Conversion here.........
            IBMFraction = ibm2IeeeSingleFloat(IBMFraction);
            // The IEEE bits replace the caller's bytes in place: 0x41100000 (IBM 1.0) becomes
            // 0x3F800000.
            decBuffer[0] = (byte) ((IBMFraction >>> 24) & 0xff);
            decBuffer[1] = (byte) ((IBMFraction >>> 16) & 0xff);
            decBuffer[2] = (byte) ((IBMFraction >>> 8) & 0xff);
            decBuffer[3] = (byte) (IBMFraction & 0xff);

            // Biased IEEE exponent in the range 0–255; for 0x3F800000 it is 127.
            exponent = (IBMFraction >> 23) & 0xff;
            // The arithmetic shift keeps the sign bit at bit 31, so the test is true exactly for
            // negative bit patterns.
            nSet = (((IBMFraction >> 24) & 0x80000000) == Integer.MIN_VALUE) ? true : false;
            
            // An exponent with all bits set is an infinity
            if (((IBMFraction & 0x7f800000) == 0x7f800000)
                    || ((IBMFraction & 0xff800000) == 0xff800000)) {
                infinity = true;
                if (nSet)
                    fNanInf = new Float(Float.NEGATIVE_INFINITY);
                else
                    fNanInf = new Float(Float.POSITIVE_INFINITY);
            } else if ((IBMFraction > 0x7f800001 && IBMFraction < Integer.MAX_VALUE)
                    || (IBMFraction > 0xff800001 && IBMFraction < -1)) {
                invalid = true;
                fNanInf = new Float(Float.NaN);
            }
            
            if (infinity || invalid) {
                return fNanInf;
            } else {
                // Normal or Denormal ?
                if (exponent == 0) {
                    // Exponent 0 with a non-zero fraction is subnormal: no implicit leading one,
                    // and a fixed exponent of -126 is used below.
                    if ((IBMFraction & 0x7fffff) != 0)
                        denorm = true;
                }

                // Build the bit string of the converted bytes
                for (int idx = 0; idx < decBuffer.length; idx++) {
                    // toBinaryString drops leading zeros; every non-zero byte's string starts with
                    // '1' and is padded on the left, while a zero byte gives "0", which pads to
                    // "00000000" either way. Example: 0x3F gives "111111", padded to "00111111".
                    String binTmp = Integer.toBinaryString(decBuffer[idx] & 0xff);
                    int rlen = binTmp.length();
                    
                    if (binTmp != null) {
                        if (rlen < 8) {
                            boolean isPostPending = true;
                            if (binTmp.startsWith("1")) {
                                isPostPending = false;
                            }                                
                            while (binTmp.length() < 8) {
                                if (isPostPending)
                                    binTmp += '0';
                                else
                                    binTmp = '0' + binTmp;
                            }
                        }
                        binara += binTmp;
                    }
                }
            }
        } catch (Exception ajuex) {
            ajuex.printStackTrace();
        }
        
        // The bits after the sign and exponent are the fraction
        String iFra = binara.substring(9);

        double exponentDec = (double) exponent;
        // The bias of 127 is removed for normal values, e.g. exponent 130 gives 2^3; subnormals
        // use -126 instead.
        double realExp = 0;
        
        // Remove the exponent bias
        if (denorm)
            realExp = -126.0;
        else
            realExp = exponentDec - 127.0;

        // The scale factor 2^realExp also carries the sign, being negated below for negative
        // values.
        double exp = Math.pow(2d, realExp);

        // apply the sign
        if (nSet == true) { 
            exp *= -1;
        }        
     
        String binaryFra = iFra;
        // Fraction bit i, counted from 1, is worth 2^-i: bits "1100…" give 0.5 + 0.25 = 0.75.
        double decFra = 0;
        double val1;
        double dox = 1;
        for (int idxx = 0; idxx < binaryFra.length(); idxx++) {
            String po = binaryFra.substring(idxx, idxx + 1);
            val1 = Double.parseDouble(po);
            dox =  dox * 2d;
            decFra = decFra + ( val1 / dox);
        }

        // Normalized numbers have an implicit leading one
        if (!denorm)
            decFra += 1.0d;
        // Example: 0x40400000 has exponent 128 and first fraction bit 1, so (1 + 0.5) × 2^1 = 3.0.
        decFra *= exp;
        // String.valueOf(double) formats the result, e.g. "3.0" or "1.0E-5".
        String retVal = String.valueOf(decFra);
        return retVal;
    }
    
    /**
     * Builds the error message for SQL Exception.
     * @param messageCode message number
     * @param messageParams String Array of message parameters.
     * @return error message with message parameters put in.
     */    
    public static String buildErrorMessage(int messageCode, String[] messageParams) {
        // The parameters go to getString and are also formatted in with MessageFormat, but only
        // when both the message and the parameter array are non-null.
        DB2LocalMessages localMessages = new DB2LocalMessages();
        String messageStr = localMessages.getString(messageCode, messageParams);        
        // MessageFormat replaces {0}, {1}, … with the array entries in order and treats single
        // quotes as quoting, so a template must double an apostrophe to print one.
        if (messageStr != null && messageParams != null)
            messageStr = MessageFormat.format(messageStr, (Object[]) messageParams);
        return messageStr;
    }

    /**
     * Converts an IBM hexadecimal double to IEEE double bits.
     * @param bits
     * @return
     */
    public static long ibm2IeeeDoubleFloat(long bits)
    {
        int[] btx = new int [2];
        int[] hexDec = new int [2]; 
        
        // Splits the 64 bits into high and low words; the high word holds the sign, the 7-bit
        // base-16 exponent and the top 24 fraction bits.
        btx[0] = (int) (bits >>> 32);
        btx[1] = (int) bits;
        
        // Shifting the 7-bit exponent right by 22 multiplies it by 4, turning powers of 16 into
        // powers of 2; 4e + 766 is the IEEE biased exponent when the fraction's top bit is set.
        // Example: 0x41 gives 65 × 4 + 766 = 1026.
        int ieExp = ((btx[0] & 0x7f000000) >> 22) + 766;
        hexDec[0] = btx[0] & 0x00ffffff;
        hexDec[1] = btx[1];

        // If the float is 0, we emit 0 here to avoid problems with normalization
        if (hexDec[0] == 0 && hexDec[1] == 0)
            ieExp = 0;

        // Normalize the fraction
        while (ieExp > 0 && (hexDec[0] & 0x00800000) == 0) {
            // Shifts the 56-bit fraction left as one unit, carrying the low word's top bit into
            // the high word; each shift lowers the exponent by one, so 0x100000 needs three shifts
            // and 1026 becomes 1023.
            hexDec[0] = hexDec[0] << 1;
            if ((hexDec[1] & 0x80000000) == Integer.MIN_VALUE)
                hexDec[0] = hexDec[0] | 1;
            hexDec[1] = hexDec[1] << 1;
            ieExp--;
        }

        // Save the fraction
        hexDec[0] = hexDec[0] & 0x007fffff;
        // The 23 high fraction bits left after dropping the implicit one and the 32 low bits shift
        // right by 3 to fit IEEE's 52; three bits cross into the low word and the lowest three are
        // discarded.
        hexDec[1] = (hexDec[0] << 29) | (hexDec[1] >>> 3);
        hexDec[0] = hexDec[0] >> 3;

        // 1274 is 127 × 4 + 766, the exponent reached only with no normalising shift; it becomes
        // 2047 with a zero fraction, the IEEE infinity pattern.
        if (ieExp == 1274) {
            ieExp = 2047;
            hexDec[0] = 0;
            hexDec[1] = 0;
        }

        // Put the exponent and the sign in place
        hexDec[0] = hexDec[0] | (ieExp << 20);
        // The sign bit is copied unchanged from the IBM value.
        hexDec[0] = hexDec[0] | (btx[0] & 0x80000000);
        
        // The masks stop sign extension when the two ints are widened to long before being joined.
        return (((long) hexDec[0] & 0xffffffffL) << 32) + ((long) hexDec[1] & 0xffffffffL);
    }    
    
    /**
     * Converts an IBM hexadecimal single float to IEEE single bits.
     * @param bits
     * @return
     */
    public static int ibm2IeeeSingleFloat(int bits) {
        
        // 4e − 130 is the IEEE single exponent when the top fraction bit is set (4e − 256 − 1 +
        // 127). Example: 0x41100000 gives 65 × 4 − 130 = 130.
        int exp = ((bits & 0x7f000000) >> 22) - 130;        
        int frac = bits & 0x00ffffff;
        
        /* If the float is 0, we emit 0 to avoid problems with normalization. */
        if (frac == 0)
            exp = 0;
        
        /* Normalize the fraction before saving it. */
        while ((exp > 0) && (frac & 0x00800000) == 0) {
            // 0x100000 needs three shifts to reach bit 23, so 130 drops to 127 and 0x41100000 ends
            // as 0x3F800000 (1.0f).
            frac = frac << 1;
            exp--;
        }
        
        /* Save the fraction, now normalized. */
        frac &= 0x007fffff;
        
        /* If there is an underflow or zero in the mantissa, return a zero. */
        if (exp < 0) {
            exp = 0;
            frac = 0;
        }
        
        /* If there is an overflow, return no number. */
        if (exp > 254) {
            exp = 0xff;
            frac = 0;
        }
        // Return the sign
        return (frac | (exp << 23) | (bits & 0x80000000));
    }

    /**
     * Converts IEEE double bits to an IBM hexadecimal double.
     * @param bits
     * @return
     */
    public static long ieee2IbmDoubleFloat(long bits)
    {
        int exp;
        int[] iIEE = new int [2];
        int[] frac = new int [2];
        iIEE[0] = (int) (bits >>> 32);
        iIEE[1] = (int) bits;
        
        // Subtracting 766 puts the IEEE exponent on the 4 × IBM scale; 1.0 (exponent 1023) gives
        // 257.
        exp = ((iIEE[0] & 0x7ff00000) >> 20) - 766; 
        // The 52 fraction bits move left by 3: the high word's 20 bits plus the low word's top 3
        // fill the 23 bits below bit 23, where the implicit one is added.
        frac[0] = ((iIEE[0] & 0x000fffff) << 3) | (iIEE[1] >>> 29);
        
        // Add the implicit leading one
        if (exp != -766)
            frac[0] = frac[0] | 0x00800000;
        // The low word loses its top 3 bits, which were moved into frac[0] above.
        frac[1] = iIEE[1] << 3;
                
        // If the exponent is not divisible by 4, shift right, adding bits into the exponent.
        while ((exp & 3) != 0) {
            // Shifts the 56-bit fraction right as one unit, carrying frac[0]'s low bit into
            // frac[1]'s top; 257 rises to 260 in three steps, leaving 0x100000 in frac[0].
            frac[1] = frac[1] >>> 1;
            if ((frac[0] & 1) == 1) frac[1] = frac[1] | 0x80000000;
            frac[0] = frac[0] >> 1;
            exp++;
        }
        
        // Re-bias the exponent
        exp = exp >> 2;
        
        //If there is an underflow, return a zero
        if (exp< 0)
        {
            exp = 0;
            frac[0] = 0;
            frac[1] = 0;
        }
        
        //if there is an overflow, return no number
        if (exp > 127)
        {
            // Overflow saturates to the largest IBM magnitude: exponent 127 with all 56 fraction
            // bits set.
            exp = 127;
            frac[0] = 0x00ffffff;
            frac[1] = 0xffffffff;
        }
        
        //At this point, if the fraction is zero, we emit zero to avoid overflow errors
        if ((frac[0] == 0) && (frac[1] == 0))
            exp = 0;
        
        
        //Now, put these values in the right locations.
        frac[0] = frac[0] | (exp << 24);
        // Example: 1.0 ends as 0x4110000000000000, the exponent being 260 >> 2 = 65 = 0x41.
        frac[0] = frac[0] | (iIEE[0] & 0x80000000);
        
        return (((long) frac[0] & 0xffffffffL) << 32) + ((long) frac[1] & 0xffffffffL);
    }
    
    /**
     * Converts IEEE single bits to an IBM hexadecimal single float.
     * @param bits
     * @return
     */
    public static int ieee2IbmSingleFloat(int bits) {
        int sign = 0;
        int exp = 0;
        
        // Initialize constants
        sign =  (bits & 0x80000000);
        // Adding 130 to the IEEE exponent gives 4 × the IBM exponent before alignment; 1.0f
        // (exponent 127) gives 257.
        exp = (int) ((bits & 0x7F800000) >> 23) + 130;
        bits = (int) (bits & 0x007FFFFF);        
        
        // Add the implicit leading one
        if (exp != 130)
            bits = (int) (bits | 0x00800000);
        
        // If the exponent is not divisible by 4, shift right, adding bits into the exponent
        while ((exp & 3) != 0)
        {
            // Each right shift raises the exponent by one until it is a multiple of 4: 257 to 260
            // moves 0x800000 to 0x100000, and 260 >> 2 = 65, so 1.0f becomes 0x41100000. Bits
            // shifted out are dropped.
            bits = bits >> 1;
            exp = (int) (exp + 1);
        }
        
        // Re-bias the exponent
        exp = (int) (exp >> 2);
        
        // If there is an overflow, return no number
        if (exp == 97)
        {
            exp = 127;
            bits =  0xFFFFFF;
        }
        
        // At this point, if the fraction is zero, we emit Zero to avoid overflow errors
        if (bits == 0)
        exp = 0;
        
        /* Now, put these values in the right places. */
        bits = (int) (bits | (exp << 24));
        bits = (int) (bits | (sign & 0x80000000));
                
        return bits;
    }
    
    /**
     * Returns 1 for the listed odd DRDA type codes and 0 for every other code, even codes
     * included: 0x30 gives 0, 0x31 gives 1.
     */
    public static int isNullableType(int ddmType)
    {
        boolean nullable = false;
        switch(ddmType)
        {
            case 0x0003:
            case 0x0005:
            case 0x000b:
            case 0x000d:
            case 0x000f:
            case 0x0011:
            
	        case 0x0021 :
	        case 0x0023 :
	        case 0x0025 :
	        case 0x0027 :
	        case 0x0029 :
	        case 0x002B :
	        case 0x0031 :
	        case 0x0033 :
	        case 0x0035 :
	        case 0x0037 :
	        case 0x0039 :
	        case 0x003B :
	        case 0x003D :
	        case 0x003F :
	        case 0x0041 :

	            nullable = true;
        }
        return nullable == true ? 1 : 0;
    }
    
    
    /** 
     * Converts a JDBC type of an input parameter to its DRDA type and length.
     * 
     * @return the DRDA type and its length
     */
    public static int[] jdbc2DrdaType(int jdbcDataType, boolean isNullable) {
        // Slot 0 is the DRDA type code and slot 1 its length; every case fills both.
        int [] calData = new int[2];
        
        switch (jdbcDataType) {
        case Types.BIT:
            calData[0] = 0x26;
            calData[1] = 1;
            break;

        // BIGINT and NUMERIC share DECIMAL's code 0x0e, all with length 0.
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
            calData[0] = 0x0e;
            calData[1] = 0;
            break;

        case Types.LONGVARBINARY:
            calData[0] = 0x2A;
            calData[1] = 32700;
            break;

        case Types.VARBINARY:
            calData[0] = 0x28;
            calData[1] = 32672;
            break;

        case Types.BINARY:
            calData[0] = 0x26;
            calData[1] = 254;
            break;

        case Types.LONGVARCHAR:
            calData[0] = 0x34;
            calData[1] = 32700;
            break;

        case Types.CHAR:
            calData[0] = 0x30;
            calData[1] = 254;
            break;
        
        case Types.INTEGER:
            calData[0] = 0x02;
            calData[1] = 4;
            break;
            
        case Types.SMALLINT:
            calData[0] = 0x04;
            calData[1] = 2;
            break;
            
        case Types.FLOAT:
        case Types.DOUBLE:
            calData[0] = 0x0a;
            calData[1] = 8;
            break;
            
        case Types.REAL:
            calData[0] = 0x0c;
            calData[1] = 4;
            break;
        
        case Types.VARCHAR:
            calData[0] = 0x32;
            calData[1] = 32672;
            break;
        
        case Types.DATE:
            calData[0] = 0x20;
            calData[1] = 10;
            break;
            
        case Types.TIME:
            calData[0] = 0x22;
            calData[1] = 8;
            break;
            
        case Types.TIMESTAMP:
            calData[0] = 0x24;
            calData[1] = 26;
            break;
            
        case Types.CLOB:
            calData[0] = 0xCA;
            calData[1] = 32700;
            break;
            
        default:
            calData[0] = 0x30;
            calData[1] = 254;
            break;
        }
        
        // The nullable variant is the next code up: VARCHAR gives {0x32, 32672}, or {0x33, 32672}
        // when nullable.
        if (isNullable) 
            calData[0] = calData[0] + 1;
            
        return calData;
    }
    
    /**
     * Appends the binary data of reqObj packets to db2ResultSet. Each pass asks ChkEndUowRm for a
     * reqObj packet; when the packet it returns is not reqObj the loop ends, and that packet is
     * returned so the caller can continue from it.
     */
    public static DB2JdbcPacket joinPacketData(DB2ImplConnection db2Connection, DB2ImplStatement db2stt, DB2JdbcPacket dssPacket,
        DB2ResultSetCache db2ResultSet, short reqObj) throws SQLException {
        boolean readMore = true;
        ddmDssHeader ddmHeader = null;
        
        // continue pulling data while readMore == true
        while (readMore) {
            dssPacket = ChkEndUowRm(db2Connection, db2stt, dssPacket, reqObj, true);
            readMore = dssPacket.isReplyObj(reqObj);
            
            if (!readMore)
                break;
            
            ddmHeader = dssPacket.getDataArgument(reqObj);
            try {
                // A missing argument or a failed append is swallowed by the catch and the loop
                // goes on.
                db2ResultSet.updateResulSetCache(ddmHeader.getBinaryData());
            } catch (Exception eofe) {
            }
        }
        return dssPacket;
    }
    
    /**
     * Sends the ACCSEC request with security mechanism value 3 and requires reply 5292; sqlType is
     * not used.
     */
    public static void logonAccSec(DB2ImplConnection db2Connection, String sqlType) throws SQLException {
        // Declare Local Variables
        DB2JdbcPacket dssPacket = null;
        DB2Com db2Com = null;
        
        db2Com = db2Connection.getDb2Communication();
        
        // Create ACCSEC Packet
        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        ddmDssHeader ddmHeader = new ddmDssHeader(4205, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Non-UDB servers get an empty argument 4502, as in the SECCHK requests below.
        if (!db2Connection.isUDBCompatible()) {
            ddmHeader = new ddmDssHeader(4502, ddmDssHeader.DSSLEN, -1, null, false);
            dssPacket.addDataArgument(ddmHeader);
        }
        
        // Add Security Mechanism
        ddmHeader = new ddmDssHeader(4514, ddmDssHeader.DSSLEN, 3, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Send and receive thru Transmission Header
        DB2Packet dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
        
        // Any reply other than 5292 is a protocol error.
        if (dssReturnPacket.getFunctionId() != 5292) {
            String errCodePoint = DB2Packet.getCodePointName(4677);
            String gdPackage = DB2Packet.getCodePointName(dssReturnPacket.getFunctionId());
            String[] msgParams = {errCodePoint, gdPackage};
            String errMessage = buildErrorMessage(-30000, msgParams);
            throw new SQLException(errMessage, "58008", -30000);
        }
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);
    }
    
    /**
     * Sends ACCRDB for database catalog, then lets ChkAccRdbRm set byte order and character sets
     * from the reply; ccsidMode picks the data representation name and the single-byte CCSID.
     */
    public static void logonAccrDb(DB2ImplConnection db2Connection, String catalog, int ccsidMode) throws SQLException {
        // Declare Local Variables
        DB2JdbcPacket dssPacket = null;
        DB2Com db2Com = null;
        
        db2Com = db2Connection.getDb2Communication();
        
        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        
        // Add ACCRDB Request Command
        ddmDssHeader ddmHeader = new ddmDssHeader(8193, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8463, ddmDssHeader.DSSLEN, 9223, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Correlation Token
        byte[] correlationBuff = buildCorrelationToken(db2Connection);
        if (correlationBuff != null) {
            ddmHeader = new ddmDssHeader(8501, ddmDssHeader.DSSLEN, -1, correlationBuff, false);
            dssPacket.addDataArgument(ddmHeader);
        } else {
            ddmHeader = new ddmDssHeader(8501, ddmDssHeader.DSSLEN, 1, null, false);
            dssPacket.addDataArgument(ddmHeader);
        }
        
        // RDBNAM
        byte[] domainBytes = db2Connection.getStringBytes(catalog, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, domainBytes, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // product id
        ddmHeader = new ddmDssHeader(4398, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes("JDBC4DB2", true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        String ebSecDefCCSID = null;
        int sbSDCSID = 0;

        // Pick the data representation and single-byte CCSID for the mode
        if (ccsidMode == 3) {
            // Mode 3 gives "QTDSQLASC" with 37; modes 2, 5 and 6 give "QTDSQLASC" with 1208; modes
            // 1 and 4 give "QTDSQLX86" with 1208. Any other mode leaves a null name and 0.
            ebSecDefCCSID = "QTDSQLASC";
            sbSDCSID = 37;
        } else if ((ccsidMode == 2) || (ccsidMode == 5) || (ccsidMode == 6)) {
            ebSecDefCCSID = "QTDSQLASC";
            sbSDCSID = 1208;
        } else if ((ccsidMode == 1) || (ccsidMode == 4)) {
            if (db2Com.isInBigEndian) {
                ebSecDefCCSID = "QTDSQLX86";
                sbSDCSID = 1208;
            } else {
                ebSecDefCCSID = "QTDSQLX86";
                sbSDCSID = 1208;
            }
        }
        
        // TYPDEFNAM
        ddmHeader = new ddmDssHeader(47, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(ebSecDefCCSID, true, false), false);
        // Sent under code 47, the same argument ChkAccRdbRm reads from the reply to choose the
        // byte order.
        dssPacket.addDataArgument(ddmHeader);
        
        // TYPDEFOVR
        ddmHeader = new ddmDssHeader(53, ddmDssHeader.DSSLEN + ddmDssHeader.LONGDSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // The single-byte CCSID travels as the value of 4508, with the last flag true as for every
        // 4508, 4509 and 4510 argument in this class.
        ddmHeader = new ddmDssHeader(4508, ddmDssHeader.DSSLEN, sbSDCSID, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        // Argument 8474 carries the string "1".
        String flag = Integer.toHexString(1);
        ddmHeader = new ddmDssHeader(8474, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(flag, true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8481, ddmDssHeader.DSSLEN, 9276, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8480, ddmDssHeader.DSSLEN, 9254, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Send and receive thru Transmission Header
        DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
        
        // ChkAccRdbRm throws unless the reply is 8705.
        ChkAccRdbRm(db2Connection, dssReturnPacket);
        
        //Finally Delete the Packet        
        db2Com.deletePacket(dssPacket);
        db2Com.deletePacket(dssReturnPacket);
    }
    
    /**
     * 
     * @param db2Connection
     * @param applicationName
     * @param driverName
     * @throws java.sql.SQLException
     */
    public static String[] logonExcSat(DB2ImplConnection db2Connection, String applicationName, String driverName) throws SQLException {
        // Declare Local Variables
        DB2Com db2Com = db2Connection.getDb2Communication();        
        
        DB2JdbcPacket dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        
        String[] svrAttr = new String[3];
        
        // step 1: EXCSAT command
        ddmDssHeader ddmHeader = new ddmDssHeader(4161, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 2: EXTNAM
        ddmHeader = new ddmDssHeader(4446, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes("JDBC4DB2", true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 3: manager level list with seven entries
        ddmHeader = new ddmDssHeader(5124, ddmDssHeader.DSSLEN * 7 + ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Seven entries follow; the 7 in the length of 5124 above counts them, so adding or
        // removing an entry means changing that multiplier.
        ddmHeader = new ddmDssHeader(5123, ddmDssHeader.DSSLEN, 5, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(5236, ddmDssHeader.DSSLEN, 5, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(9223, ddmDssHeader.DSSLEN, 5, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        // Every entry sends level 5 except 9231, which sends 3.
        ddmHeader = new ddmDssHeader(9231, ddmDssHeader.DSSLEN, 3, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(5184, ddmDssHeader.DSSLEN, 5, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(5312, ddmDssHeader.DSSLEN, 5, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(5313, ddmDssHeader.DSSLEN, 5, null, true);
        dssPacket.addDataArgument(ddmHeader);
        
        // server class name
        ddmHeader = new ddmDssHeader(4423, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes("MRNT" + applicationName, true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        // server name
        ddmHeader = new ddmDssHeader(4461, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes("JDBC4DB2 from " + driverName, true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        // server release level
        ddmHeader = new ddmDssHeader(4442, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes("$V02R01$", true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Send and receive thru Transmission Header
        DB2JdbcPacket dssRet = transmitPacket(dssPacket, db2Connection, true);

        // check and Validate the Connection
        svrAttr = ChkExcSatRd(db2Com, dssRet);
        
        // ChkExcSatRd has already stored the DDM level on db2Com; the returned array holds class
        // name, server name and release level.
        db2Com.deletePacket(dssPacket);
        db2Com.deletePacket(dssRet);
        return svrAttr;
    }
    
    /**
     * 
     * @param db2Connection
     * @param ccsidLevel
     * @throws java.sql.SQLException
     */
    public static void logonSecchk(DB2ImplConnection db2Connection, int ccsidLevel) throws SQLException {
        // Declare Local Variables
        DB2JdbcPacket dssPacket;
        
        // The LOCATION property supplies the database name here, while logonAccrDb takes it as a
        // parameter.
        String svrNam = db2Connection.getStringProperty(DB2Constants.STRN_LOCATION);
        String user = db2Connection.getStringProperty(DB2Constants.STRN_USER);
        String password = db2Connection.getStringProperty(DB2Constants.STRN_PASSWORD);
        
        // Password length before width fixing, with null counting as 0; it is passed as the first
        // width for the password.
        int pwdLen = (((password != null) ? password.length() : 0));
        
        user = db2Connection.fixPropertyWidth("user", user, 8, 24);
        password = db2Connection.fixPropertyWidth("password", password, pwdLen, 18);
        
        // step 1: SECCHK
        DB2Com db2Com = db2Connection.getDb2Communication();
        dssPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        
        ddmDssHeader ddmHeader = new ddmDssHeader(4206, ddmDssHeader.DSSLEN, -1, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // step 2: RDBNAM
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(svrNam, true, false), false);
        dssPacket.addDataArgument(ddmHeader);

        // non-UDB servers get an extra parameter and upper-case credentials
        if (!db2Connection.isUDBCompatible()) {
            ddmHeader = new ddmDssHeader(4502, ddmDssHeader.DSSLEN, -1, null, false);
            dssPacket.addDataArgument(ddmHeader);
            user = user.toUpperCase();
            password = password.toUpperCase();
        }

        // Now add the Security Mechanism
        ddmHeader = new ddmDssHeader(4514, ddmDssHeader.DSSLEN, 3, null, false);
        dssPacket.addDataArgument(ddmHeader);
        
        // Now add the user identifier USRID
        ddmHeader = new ddmDssHeader(4512, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(user, true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        // And the password
        ddmHeader = new ddmDssHeader(4513, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(password, true, false), false);
        dssPacket.addDataArgument(ddmHeader);
        
        // ChkSecChkRm throws for a wrong reply or for the error codes it lists; its returned code
        // is not used here.
        DB2JdbcPacket dssReturnPacket = transmitPacket(dssPacket, db2Connection, true);
        
        // Check the Packet for Security Errors
        ChkSecChkRm(dssReturnPacket);        
        
        // Finally Delete the Packet
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssPacket);
    }
    
    /**
     * Sends the security check and the access RDB request chained together.
     * 
     * @param db2Connection
     * @param catalog
     * @param ccsidMode
     * @throws java.sql.SQLException
     */
    public static void logonSecchkAccrDb(DB2ImplConnection db2Connection, String catalog, int ccsidMode) throws SQLException {
        // Unlike logonSecchk, this SECCHK carries no database name (8464); the name goes only in
        // the chained ACCRDB.
        String user = db2Connection.getStringProperty(DB2Constants.STRN_USER);
        String password = db2Connection.getStringProperty(DB2Constants.STRN_PASSWORD);
        int pwdLen = (((password != null) ? password.length() : 0));
        
        user = db2Connection.fixPropertyWidth("user", user, 8, 24);
        password = db2Connection.fixPropertyWidth("password", password, pwdLen, 18);
        
        DB2Com db2Com = db2Connection.getDb2Communication();
        DB2JdbcPacket dssSecPkt = db2Com.newPacket((short) 208, (short) 1, 1);

        // step 1: SECCHK
        ddmDssHeader ddmHeader = new ddmDssHeader(4206, ddmDssHeader.DSSLEN, -1, null, false);
        dssSecPkt.addDataArgument(ddmHeader);
        
        // non-UDB servers get an extra parameter and upper-case credentials
        if (!db2Connection.isUDBCompatible()) {
            ddmHeader = new ddmDssHeader(4502, ddmDssHeader.DSSLEN, -1, null, false);
            dssSecPkt.addDataArgument(ddmHeader);
            user = user.toUpperCase();
            password = password.toUpperCase();
        }

        // Now add the Security Mechanism
        ddmHeader = new ddmDssHeader(4514, ddmDssHeader.DSSLEN, 3, null, false);
        dssSecPkt.addDataArgument(ddmHeader);
        
        // Now add the user identifier USRID
        ddmHeader = new ddmDssHeader(4512, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(user, true, false), false);
        dssSecPkt.addDataArgument(ddmHeader);
        
        // And the password
        ddmHeader = new ddmDssHeader(4513, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(password, true, false), false);
        dssSecPkt.addDataArgument(ddmHeader);
        
        /* Database start */
        DB2Packet dssAccPkt = db2Com.newPacket((short) 208, (short) 1, 1);

        // Add ACCRDB Request Command
        ddmHeader = new ddmDssHeader(8193, ddmDssHeader.DSSLEN, -1, null, false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8463, ddmDssHeader.DSSLEN, 9223, null, false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        // Correlation Token
        byte[] correlationBuff = buildCorrelationToken(db2Connection);
        if (correlationBuff != null) {
            ddmHeader = new ddmDssHeader(8501, ddmDssHeader.DSSLEN, -1, correlationBuff, false);
            dssAccPkt.addDataArgument(ddmHeader);
        } else {
            ddmHeader = new ddmDssHeader(8501, ddmDssHeader.DSSLEN, 1, null, false);
            dssAccPkt.addDataArgument(ddmHeader);
        }
        
        // RDBNAM
        byte[] domainBytes = db2Connection.getStringBytes(catalog, true, false);
        ddmHeader = new ddmDssHeader(8464, ddmDssHeader.DSSLEN, -1, domainBytes, false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        // product id
        ddmHeader = new ddmDssHeader(4398, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes("JDBC4DB2", true, false), false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        String ebSecDefCCSID = null;
        int sbSDCSID = 0;
        // Besides logonAccrDb's table, two more CCSIDs are sent as 4509 and 4510.
        int mbSDCCSID = 0;
        int mbMDCSID = 0;

        // Pick the data representation and the CCSIDs for the mode
        if (ccsidMode == 3) {
            // Mode 3 gives "QTDSQLASC" with 37, 1200, 1208; modes 2, 5, 6 give "QTDSQLASC" with
            // 1208, 1200, 1208; modes 1 and 4 give "QTDSQLX86" with 1208, 1200, 1208. Other modes
            // send a null name and zeros.
            ebSecDefCCSID = "QTDSQLASC";
            sbSDCSID = 37;
            mbSDCCSID = 1200;
            mbMDCSID = 1208;
        } else if ((ccsidMode == 2) || (ccsidMode == 5) || (ccsidMode == 6)) {
            ebSecDefCCSID = "QTDSQLASC";
            sbSDCSID = 1208;
            mbSDCCSID = 1200;
            mbMDCSID = 1208;
        } else if ((ccsidMode == 1) || (ccsidMode == 4)) {
            if (ccsidMode == 4) {
                ebSecDefCCSID = "QTDSQLX86";
                sbSDCSID = 1208;
                mbSDCCSID = 1200;
                mbMDCSID = 1208;
            } else {
                ebSecDefCCSID = "QTDSQLX86";
                sbSDCSID = 1208;
                mbSDCCSID = 1200;
                mbMDCSID = 1208;
            }
        }
        
        // TYPDEFNAM
        ddmHeader = new ddmDssHeader(47, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(ebSecDefCCSID, true, false), false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        // TYPDEFOVR
        ddmHeader = new ddmDssHeader(53, ddmDssHeader.DSSLEN + ddmDssHeader.LONGDSSLEN, -1, null, false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(4508, ddmDssHeader.DSSLEN, sbSDCSID, null, true);
        dssAccPkt.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(4509, ddmDssHeader.DSSLEN, mbSDCCSID, null, true);
        dssAccPkt.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(4510, ddmDssHeader.DSSLEN, mbMDCSID, null, true);
        dssAccPkt.addDataArgument(ddmHeader);
        
        String flag = Integer.toHexString(1);
        ddmHeader = new ddmDssHeader(8474, ddmDssHeader.DSSLEN, -1, db2Connection.getStringBytes(flag, true, false), false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8481, ddmDssHeader.DSSLEN, 9276, null, false);
        dssAccPkt.addDataArgument(ddmHeader);
        
        ddmHeader = new ddmDssHeader(8480, ddmDssHeader.DSSLEN, 9254, null, false);
        dssAccPkt.addDataArgument(ddmHeader);

        DB2JdbcPacket dssAccReturnPacket = null;
        
        // Link the access request to the security check
        dssAccPkt.getPacketLength();
        // The ACCRDB packet is linked behind the SECCHK packet, which gets chain type 2, unlike
        // the type 1 used when statement objects follow a command.
        dssSecPkt.link(dssAccPkt);
        dssSecPkt.setChainType(2);

        // One transmission carries both requests; the replies come back as a chain.
        DB2JdbcPacket dssReturnPacket = transmitPacket(dssSecPkt, db2Connection, true);

        // The access reply follows a successful security check
        if (ChkSecChkRm(dssReturnPacket) == 0 && dssReturnPacket.isChained())
            dssAccReturnPacket = readNextPacket(dssReturnPacket, db2Connection, true);

        // Non-null only when the security check returned 0 and its reply was chained.
        if (dssAccReturnPacket != null)
            ChkAccRdbRm(db2Connection, dssAccReturnPacket);
        
        // Finally Delete the Packet
        db2Com.deletePacket(dssAccPkt);
        db2Com.deletePacket(dssSecPkt);
        db2Com.deletePacket(dssReturnPacket);
        db2Com.deletePacket(dssAccReturnPacket);
    }
    
    /**
     * Flushes the packets left for the statement.
     * 
     * @param stt
     * @throws java.sql.SQLException
     */
    public static void packetCleanUp(DB2ImplStatement stt) throws SQLException {
        DB2ImplConnection conn = stt.getImplConnection();
        DB2Com db2Com = conn.getDb2Communication();
        if (conn != null)
            db2Com = conn.getDb2Communication();
        
        // A timing value of 500 is set for the drain and reset to 0 afterwards; since every
        // exception is caught, the reset runs even when the drain fails.
        db2Com.setTimming(500);
        
        DB2JdbcPacket dssReturnPacket = db2Com.newPacket((short) 208, (short) 1, 1);
        try {
            // A new packet marked chained goes through writeBody and then ChkEndUowRm with option
            // 0, which reads at most one further packet and keeps a 9224 SQLCA on stt.
            dssReturnPacket.setChainType(1);
            dssReturnPacket.writeBody();
            ChkEndUowRm(conn, stt, dssReturnPacket, 0, true);
        } catch (Exception e) {
        // No Op
        }
        
        db2Com.setTimming(0);
        db2Com.deletePacket(dssReturnPacket);
    }
    
    /**
     * Process the successive query data packets
     * 
     * @param db2Connection
     * @param db2stt
     * @param db2rs
     * @param dssRet
     * @param validDescribeData
     * @param hasLink
     * @return true if any query data was returned
     * @throws java.sql.SQLException
     */
    public static boolean processQryData(DB2ImplConnection db2Connection, DB2ImplStatement db2stt, DB2ImplResultSet db2rs,
        DB2JdbcPacket dssRet, boolean validDescribeData, boolean hasLink) throws SQLException {
        
        int counter = 0;
        boolean qryDtaReturned = false;
        
        boolean ret = false;
        while (true) {
            // With no result set supplied, one is created from the statement on the first pass and
            // reused for the rest of the chain.
            if (db2rs == null) {
                db2rs = db2stt.initResultSet(null);
            }
            // Example: two chained data packets followed by one with SQL code 100 make three
            // passes; the first two return true and read onward, the third returns false and ends
            // the loop, and the result is true.
            ret = ChkCntQueryRm(db2rs, db2stt, dssRet);
            if (ret) {
                counter++;
                qryDtaReturned = ret;
            }
            // The loop reads on only while data keeps arriving on chained packets; an unchained
            // data packet or any false result stops it.
            if (ret && hasLink) {
                
                // go ahead.. fill up remaining DDM Buffer
                dssRet = readNextPacket(dssRet, db2Connection, true);
                // The new packet's own chain flag decides whether another read is allowed.
                hasLink = dssRet.isChained();
            } else
                break;
        }
        
        return qryDtaReturned;
    }
    
    /**
     * 
     * @param reqPacket
     * @param db2Connection
     * @return
     * @throws java.sql.SQLException
     */
    protected static DB2JdbcPacket readNextPacket(DB2JdbcPacket reqPacket, DB2ImplConnection db2Connection, boolean doReWrite) throws SQLException {
        // Read the Continued Packet
        int rtnCode = 0;
        
        // doReWrite true calls the no-argument readNextJDBCPacket; false calls the overload with
        // false, which only ChkOpenQueryRm's data step requests.
        DB2JdbcPacket dssPacket = (doReWrite) ? reqPacket.readNextJDBCPacket() : reqPacket.readNextJDBCPacket(doReWrite);
        // A negative status hands the packet and connection to DB2JdbcPacket.ExceptionMessage; if
        // that call returns, the packet is still returned.
        if ((dssPacket != null) && ((rtnCode = dssPacket.getStatus()) < 0))
            DB2JdbcPacket.ExceptionMessage(dssPacket, db2Connection);
        
        return dssPacket;
    }
    
    /**
     * 
     * @param pktPar
     * @param db2Connection
     * @param doReWrite
     * @return
     * @throws java.sql.SQLException
     */
    protected static DB2JdbcPacket transmitPacket(DB2JdbcPacket pktPar, DB2ImplConnection db2Connection, boolean doReWrite) throws SQLException {
        int rtnCode = 0;
        
        // Only DrdaCntQry passes a value other than true, its locatorEnable flag; false selects
        // transmitJDBC(false).
        DB2JdbcPacket dssPacket = (doReWrite) ? pktPar.transmitJDBC() : pktPar.transmitJDBC(false);
        
        // A negative reply status goes to DB2JdbcPacket.ExceptionMessage; if that call returns,
        // the reply is still handed back to the caller.
        if ((dssPacket != null) && ((rtnCode = dssPacket.getStatus()) < 0))
            DB2JdbcPacket.ExceptionMessage(dssPacket, db2Connection);
        
        return dssPacket;
    }
}
