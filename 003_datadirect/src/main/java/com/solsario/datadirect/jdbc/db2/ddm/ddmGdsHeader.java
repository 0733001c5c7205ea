/*
 * Holds a header's length, id, type and correlation id. The constructor sets them, and this class
 * exposes them only through getters.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

import java.io.Serializable;

public class ddmGdsHeader implements Serializable
{

  private static String footprint = "$Revision:   1.2  $";

  public static final short GDSLEN = 6;

  protected int siLogicalLen;
  protected short cGdsId;
  protected short cDssType;
  protected int siReqCorrId;

  public ddmGdsHeader(int length, short id, short type, int correlationId)
  {
    siLogicalLen = length;
    cGdsId = id;
    cDssType = type;
    siReqCorrId = correlationId;
  }

  public int getCorrelationId()
  {
    return siReqCorrId;
  }
  
  public short getDssType()
  {
    return cDssType;
  }
  
  public short getGdsId()
  {
    return cGdsId;
  }
  
  public int getLength()
  {
    return siLogicalLen;
  }
  
};
