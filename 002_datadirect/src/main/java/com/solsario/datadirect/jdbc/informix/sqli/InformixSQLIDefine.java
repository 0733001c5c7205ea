/*
 * Holds the numeric codes the SQLI request classes use: packet type codes, statement kinds,
 * extended type ids, time-unit codes, column type codes and large-object flags, plus two helpers
 * that pack several small numbers into one short. PREC_TIME and PREC_TS call TU_ENCODE, which is
 * declared further down; a static method can be called from a field initialiser wherever it is
 * declared, so the order is not a problem. Nothing here keeps state.
 */
package com.solsario.datadirect.jdbc.informix.sqli;

/**
* Constants of the SQLI protocol.
**/

public class InformixSQLIDefine 
{
  private static String footprint = "$Revision:   1.3  $"; //NOI18N

  // SQL Type Definitions
  public static final short PREC_MAKE (int prec, int scale) {
    // Puts prec in the high byte and scale in the low byte, so PREC_MAKE(10, 0) is 10 << 8 = 2560.
    // scale must stay within 0 to 255 or it spills into the prec bits, and a prec of 128 or more
    // turns the cast short negative.
    return (short)((prec << 8) |scale);
  }
  /**
   * Worked values: PREC_INT16 is 5 << 8 = 1280, PREC_INT32 is 2560 and PREC_INT64 is 19 << 8 =
   * 4864, each with scale 0 in the low byte.
   */
  public static final short PREC_INT16 = PREC_MAKE(5, 0);
  public static final short PREC_INT32 = PREC_MAKE(10, 0);
  public static final short PREC_INT64 = PREC_MAKE(19, 0);
  /**
   * The float, char and date precisions are plain zero, with no packing.
   */
  public static final short PREC_FLOAT32 = 0;
  public static final short PREC_FLOAT64 = 0;
  public static final short PREC_CHAR = 0;
  public static final short PREC_DATE = 0;
  /**
   * Computed through TU_ENCODE: (6, 6, 10) gives 1536 | 96 | 10 = 1642, and PREC_TS with (19, 0,
   * 15) gives 4864 | 0 | 15 = 4879.
   */
  public static final short PREC_TIME = TU_ENCODE(6, 6, 10);
  public static final short PREC_TS = TU_ENCODE(19, 0, 15);

  // Packet Types
  public static final short SQ_COMMAND    =  1;
  /**
   * The request classes pass these codes to writePacket, and write SQ_SFETCH and SQ_CURNAM
   * directly with writeInt16 as 16-bit values.
   */
  public static final short SQ_PREPARE    =  2;
  public static final short SQ_CURNAM     =  3;
  public static final short SQ_ID         =  4;
  public static final short SQ_BIND       =  5;
  public static final short SQ_OPEN       =  6;
  public static final short SQ_EXECUTE    =  7;
  public static final short SQ_DESCRIBE   =  8;
  public static final short SQ_NFETCH     =  9;
  public static final short SQ_CLOSE      = 10;
  public static final short SQ_RELEASE    = 11;
  /**
   * In the cursor requests SQ_EOT is always the last packet written before the batch is submitted
   * or sent.
   */
  public static final short SQ_EOT        = 12;
  public static final short SQ_ERR        = 13;
  public static final short SQ_TUPLE      = 14;
  public static final short SQ_DONE       = 15;
  public static final short SQ_EXSELECT   = 16;
  public static final short SQ_PUT        = 17;
  public static final short SQ_PUTERR     = 18;
  public static final short SQ_CMMTWORK   = 19;
  public static final short SQ_RBWORK     = 20;
  /**
   * The numbering skips 21, and later 27 to 34, 44, 83, 85 and 110; no constant in this class has
   * those values.
   */
  public static final short SQ_NDESCRIBE  = 22;
  public static final short SQ_SFETCH     = 23;
  public static final short SQ_SCROLL     = 24;
  public static final short SQ_TUPID      = 25;
  public static final short SQ_DBLIST     = 26;
  public static final short SQ_BEGIN      = 35;
  public static final short SQ_DBOPEN     = 36;
  public static final short SQ_DBCLOSE    = 37;
  public static final short SQ_FETCHBLOB  = 38;
  public static final short SQ_BLOB       = 39;
  public static final short SQ_FERR       = 40;
  public static final short SQ_BBIND      = 41;
  public static final short SQ_DPREPARE   = 42;
  public static final short SQ_HOLD       = 43;
  public static final short SQ_REMTAB     = 45;
  public static final short SQ_REMNAME    = 46;
  public static final short SQ_ISOLEVEL   = 47; // Set Isolation Level
  public static final short SQ_LOCKWAIT   = 48; // Set Lock Wait
  public static final short SQ_WANTDONE   = 49;
  public static final short SQ_REMVIEW    = 50;
  public static final short SQ_REMPERMS   = 51;
  public static final short SQ_SBBIND     = 52;
  public static final short SQ_VERSION    = 53;
  public static final short SQ_DEFER      = 54;
  public static final short SQ_COST       = 55;
  public static final short SQ_EXIT       = 56;
  public static final short SQ_DLEXIT     = 57;
  public static final short SQ_REMPROC    = 58;
  public static final short SQ_EXPROC     = 59;
  public static final short SQ_REMDML     = 60;
  public static final short SQ_TXPREPARE  = 61;
  public static final short SQ_TXREADONLY = 62;
  public static final short SQ_TXFORGET   = 63;
  public static final short SQ_TXINQUIRE  = 64;
  
  public static final short SQ_XROLLBACK  = 65;
  public static final short SQ_XCLOSE     = 66;
  public static final short SQ_XCOMMIT    = 67;
  public static final short SQ_XEND       = 68;
  public static final short SQ_XFORGET    = 69;
  public static final short SQ_XPREPARE   = 70;
  public static final short SQ_XRECOVER   = 71;
  public static final short SQ_XSTART     = 72;
  public static final short SQ_XERR       = 73;
  public static final short SQ_XASTATE    = 74;
  
  public static final short SQ_DESCBIND   = 75;
  public static final short SQ_REMPPERMS  = 76;
  public static final short SQ_SETGTRID   = 77;
  public static final short SQ_MISCFLAGS  = 78;
  public static final short SQ_TRIGLVL    = 79;
  public static final short SQ_NLS        = 80;
  public static final short SQ_INFO       = 81;
  public static final short SQ_XOPEN      = 82;
  public static final short SQ_TXSTATE    = 84;
  public static final short SQ_REASSOC    = 86;
  public static final short SQ_REOPTOPEN  = 87;
  public static final short SQ_REMUTYPE   = 88;
  public static final short SQ_PLOAD      = 89;
  public static final short SQ_ONASSIT    = 90;
  public static final short SQ_DDR        = 91;
  public static final short SQ_FETARRSIZE = 92;
  public static final short SQ_ONUTIL     = 93;
  public static final short SQ_INSERTDONE = 94;
  public static final short SQ_MIG        = 95;
  public static final short SQ_CDR        = 96;
  public static final short SQ_LODATA     = 97; // Large Object data
  public static final short SQ_FILE       = 98;
  public static final short SQ_XACTSTAT   = 99;

  public static final short SQ_RET_TYPE      = 100;
  public static final short SQ_GETROUTINE    = 101;
  public static final short SQ_EXFPROUTINE   = 102;
  public static final short SQ_FPROUTINE     = 103;
  public static final short SQ_FPARAM        = 104;
  public static final short SQ_RELCOLL       = 105;
  public static final short SQ_FILE_READ     = 106;
  public static final short SQ_FILE_WRITE    = 107;
  public static final short SQ_AUTOFREE      = 108;
  public static final short SQ_SERVEROWNER   = 109;
  /**
   * Codes 112 to 114 are the highest packet codes listed.
   */
  public static final short SQ_NDESC_ID      = 111;
  public static final short SQ_CONNECT       = 112; // Connect database for use
  public static final short SQ_SETCONN       = 113; // Set default database
  public static final short SQ_DISCONNECT    = 114; // Disconnect a database
  
	/**
	 * Statement kinds reuse small numbers that also appear among the packet codes, such as 2 and
	 * 6, so the two sets are told apart only by where a value is read or written.
	 */
	public static final short STMT_SELECT = 2;
	public static final short STMT_UPDATE = 4;
	public static final short STMT_DELETE = 5;
	public static final short STMT_INSERT = 6;
	public static final short STMT_SP = 56;

  /**
   * Extended type ids run from 1 to 12 with no gaps.
   */
  public static final short XID_LVARCHAR = 1;
  public static final short XID_SENDRECV = 2;
  public static final short XID_IMPEXP    = 3;
  public static final short XID_IMPEXPBIN = 4;
  public static final short XID_BOOLEAN   = 5;
  public static final short XID_POINTER   = 6;
  public static final short XID_INDEXKEYARRAY = 7;
  public static final short XID_RTNPARAMTYPES = 8;
  public static final short XID_SELFUNCARGS = 9;
  public static final short XID_BLOB      = 10;
  public static final short XID_CLOB      = 11;
  public static final short XID_LOLIST    = 12;

  /**
   * Time-unit codes step by 2 from TU_YEAR to TU_FRAC; TU_F1 to TU_F5 then run 11 to 15, so TU_F2
   * has the same value as TU_FRAC.
   */
  public static final short TU_YEAR  =  0;
  public static final short TU_MONTH =  2;
  public static final short TU_DAY   =  4;
  public static final short TU_HOUR  =  6;
  public static final short TU_MINUTE=  8;
  public static final short TU_SECOND= 10;
  public static final short TU_FRAC  = 12;

  public static final short TU_F1 = 11;
  public static final short TU_F2 = 12;
  public static final short TU_F3 = 13;
  public static final short TU_F4 = 14;
  public static final short TU_F5 = 15;


  public static final short TU_ENCODE (int ch, int rr, int ss) {
    // Packs ch into bits 8 and up, rr into bits 4 to 7 and ss into bits 0 to 3; rr and ss must
    // each stay within 0 to 15, since a larger value overlaps the neighbouring field and the OR
    // cannot be undone.
    return (short)((ch << 8) | (rr << 4) | ss);
  }

  // Define the C Interface Types Constant values
 
  public static final short INF_SQLCHAR       =  0;
  /**
   * Column type codes 0 to 24 are consecutive, then the list jumps to 40; 43 has no constant, and
   * INF_SQLMAXTYPES is one above the highest listed code, 48.
   */
  public static final short INF_SQLSMINT      =  1;
  public static final short INF_SQLINT        =  2;
  public static final short INF_SQLFLOAT      =  3;
  public static final short INF_SQLSMFLOAT    =  4;
  public static final short INF_SQLDECIMAL    =  5;
  public static final short INF_SQLSERIAL     =  6;

  public static final short INF_SQLDATE       =  7;
  public static final short INF_SQLMONEY      =  8;
  public static final short INF_SQLNULL       =  9;
  public static final short INF_SQLDTIME      = 10;
  public static final short INF_SQLBYTES      = 11;
  public static final short INF_SQLTEXT       = 12;
  public static final short INF_SQLVCHAR      = 13;
  public static final short INF_SQLINTERVAL   = 14;
  public static final short INF_SQLNCHAR      = 15;
  public static final short INF_SQLNVCHAR     = 16;
  public static final short INF_SQLINT8       = 17;
  public static final short INF_SQLSERIAL8    = 18;
  public static final short INF_SQLSET        = 19;
  public static final short INF_SQLMULTISET   = 20;
  public static final short INF_SQLLIST       = 21;
  public static final short INF_SQLROW        = 22;
  public static final short INF_SQLCOLLECTION = 23;
  public static final short INF_SQLROWREF     = 24;

  public static final short INF_SQLUDTVAR     = 40;
  public static final short INF_SQLUDTFIXED   = 41;
  public static final short INF_SQLREFSER8    = 42;
  
  public static final short INF_SQLSENDRECV    = 44;
  public static final short INF_SQLBOOL        = 45;
  public static final short INF_SQLIMPEXP      = 46;
  public static final short INF_SQLIMPEXPBIN   = 47;
  public static final short INF_SQLUDRDEFAULT  = 48;
  public static final short INF_SQLMAXTYPES    = 49;

  // Values for lo_flag in the lo_create structure

  // Define access modes.
  public static final short LO_APPEND  = 0x0001;
  /**
   * Each flag is a distinct single bit from 0x0001 to 0x0800, so flags combine with |: LO_RDWR |
   * LO_BUFFER is 0x0208.
   */
  public static final short LO_WRONLY  = 0x0002;
  public static final short LO_RDONLY  = 0x0004;
  public static final short LO_RDWR    = 0x0008;
  public static final short LO_DIRTY_READ   = 0x0010;	
  public static final short LO_RANDOM        = 0x0020;
  public static final short LO_SEQUENTIAL    = 0x0040;
  public static final short LO_FORWARD       = 0x0080;
  public static final short LO_REVERSE       = 0x0100;
  public static final short LO_BUFFER        = 0x0200;
  public static final short LO_NOBUFFER      = 0x0400;

  /**
   * LO_NODIRTY_READ takes the bit after LO_NOBUFFER, not the one next to LO_DIRTY_READ at 0x0010.
   */
  public static final short LO_NODIRTY_READ  = 0x0800;
}
