/*
 * Serves as the abstract base for function packets. It adds FUNCode to the TTC code it inherits,
 * and each concrete subclass has to implement both stream methods.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

//----------------------------------------
// TTIFUNDataPacket is a base class for all function packets
//----------------------------------------

public
abstract class TTIFUNDataPacket extends TTIDataPacket {

    //----------
    // Variable Declarations
    //----------
    private static String footprint = "$Revision:   1.1  $";
    /**
     * Nothing in this class assigns it, so it stays 0 unless a subclass sets it.
     */
    public int FUNCode;

    //----------
    // Reading Methods
    //----------
    public abstract void streamIn(UtilByteOrderedDataReader reader) throws UtilException;

    //----------
    // writing Methods
    //----------
    public abstract void streamOut(UtilByteOrderedDataWriter writer) throws UtilException;

}
