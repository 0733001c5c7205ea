/*
 * Adds public offset, length, ordinal and completion fields to BaseColumn; the constructor only
 * passes the JDBC type on to the superclass.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseColumn;

public class DB2Column extends BaseColumn {

  public int db2DataOffset;
  public int db2CntOffset;
  
  public boolean complete;
  public int binaryLen;
  public int ordinal;

  private static String footprint =
    "$Revision:   1.6  $";

  /** Constructor for a DB2Column. */
  public DB2Column( int jdbcType ) {
    super( jdbcType );
  }
}
