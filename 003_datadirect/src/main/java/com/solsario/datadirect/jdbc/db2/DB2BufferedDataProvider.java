package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.util.UtilDataProvider;
import com.solsario.datadirect.util.UtilException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Used to provide buffering for reads.
 */
public class DB2BufferedDataProvider implements UtilDataProvider {
  static String footprint = "$Revision:   1.3  $";

  ByteArrayInputStream bais;
  BufferedInputStream  bis;
  DataInputStream      dis;

  /**
   * Create an instance.
   */
  public DB2BufferedDataProvider (byte[] data) {
    // Reads come from the given array through the buffered and data streams.
    bais  = new ByteArrayInputStream (data);
    bis   = new BufferedInputStream (bais);
    dis   = new DataInputStream ( bis );
  }

  /**
   * Does nothing.
   */
  public void empty () throws UtilException {}

  /**
   * Read an array of bytes.
   *
   * @return Number of bytes read.
   */
  public int getArrayOfBytes (byte[] dst, int offset, int length) throws UtilException {
    try {
      // Per DataInputStream.read, this may return fewer than length bytes, and returns -1 once the
      // data is used up.
      return dis.read ( dst, offset, length );
    } catch ( IOException io ) {
      // Read failures are reported as UtilException code 1001 carrying the I/O message.
      throw new UtilException (1001, io.getMessage());
    }
  }

  /**
   * Read a single byte.
   *
   * @return The byte read.
   */
  public byte getByte () throws UtilException {
    try {
      // At end of data read() returns -1, which casts to the same byte as 0xFF.
      return (byte)dis.read ();
    } catch ( IOException io ) {
      throw new UtilException (1001, io.getMessage());
    }
  }

  /**
   * Does nothing.
   */
  public void receive () throws UtilException {}
}
