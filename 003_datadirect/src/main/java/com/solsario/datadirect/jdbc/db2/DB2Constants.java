/*
 * Holds, as compile-time constants, the values the DB2 driver works with. These are default
 * property strings, slot numbers for boolean, numeric and string settings, security mechanism
 * numbers, size limits per server family, DSS header masks and flags, DB2 column and DRDA data
 * type codes, and DDM codepoints for commands, parameters, objects and reply messages. As an
 * interface with only fields it holds no state: a class can implement it to use the names
 * unqualified, or write DB2Constants.NAME. Each field is a primitive or String constant, so users'
 * compiled code inlines its value and must be recompiled when a value here changes.
 */
package com.solsario.datadirect.jdbc.db2;

/******************************************************************
 * DB2Constants contains the constants needed by the DB2Driver.  Most of
 * these values deal with DB2's DDM protocol.
 *
 *******************************************************************/

public interface DB2Constants
{

    // Revision string
    static final public String footprint = "$Revision:   1.26  $";

    // Default properties
    static final String DEFAULT_AFFIRMATIVE_PROP     = "true";
    /**
     * These defaults and DEFAULT_AFFIRMATIVE_PROP above are all Strings, including the numeric
     * ones such as "31" and "32", so they have the same textual form as supplied property values
     * and must be parsed to be used as numbers; "32" for dynamic cursors equals MAX_STMT_NUM and
     * MAX_SEC_NUM.
     */
    static final String DEFAULT_NEGATIVE_PROP        = "false";
    static final String DEFAULT_GRANTEE_PROP         = "PUBLIC";
    static final String DEFAULT_DEC_DELIMITER_PROP   = ".";
    static final String DEFAULT_DEC_PRECISION_PROP   = "31";
    static final String DEFAULT_STR_DELIMITER_PROP   = "'";
    static final String DEFAULT_ISOLATION_LEVEL_PROP = "CS";
    static final String DEFAULT_DYNAMIC_CURSORS_PROP = "32";
    static final String DEFAULT_TIME_FORMAT_PROP     = "ISO";
    static final String DEFAULT_DATE_FORMAT_PROP     = "ISO";
    static final String DEFAULT_CHAR_SUBTYPE_PROP    = "SYSD";
    static final String DEFAULT_CREATE_CONTROL_PROP  = "NE";
    static final String DEFAULT_COLLECTION_ID_PROP   = "DEFAULT";
    /**
     * The version name stays the two-character string "01", which keeps its leading zero; parsed
     * as a number it would become 1.
     */
    static final String DEFAULT_VERNAME_PROP         = "01";

    // BOOL locations
    static final int BOOL_CREATEPACKAGE   = 0x01;
    /**
     * BOOL_CREATEPACKAGE above and these eight run 1 to 9 with no gap; the NUMB and STRN groups
     * below restart at 1, so a slot number is only meaningful together with the group it belongs
     * to.
     */
    static final int BOOL_DROPPACKAGE     = 0x02;
    static final int BOOL_EXPLAINSTATEMENTS = 0x03;
    static final int BOOL_FORCEFIXROW     = 0x04;
    static final int BOOL_GRANTEXECUTE    = 0x05;
    static final int BOOL_WITHHOLDCURSORS = 0x06;
    static final int BOOL_RELEASEATCOMMIT = 0x07;
    static final int BOOL_REPLACEPACKAGE  = 0x08;
    static final int BOOL_REVOKEAUTH      = 0x09;

    // NUMB locations
    static final int NUMB_DECIMALPREPCISION = 0x01;
    /**
     * Only two numeric slots exist, 1 and 2, which again overlap the first values of the BOOL and
     * STRN groups.
     */
    static final int NUMB_DYNAMICSECTIONS   = 0x02;

    // STRN locations
    static final int STRN_ADDRESSTOKEN    = 0x01;
    static final int STRN_ADDTOCREATETABLE= 0x02;
    static final int STRN_BLOCKPROTOCOL   = 0x03;
    static final int STRN_COLLID          = 0x04;
    static final int STRN_CREATECONTROL   = 0x05;
    /**
     * The string slots skip 0x06, so STRN_ADDRESSTOKEN to STRN_VERSIONNAME are 24 values spread
     * over 1 to 25 (0x19); an array indexed directly by these values needs length 26.
     */
    static final int STRN_DATABASENAME    = 0x07;
    static final int STRN_DATEFORMAT      = 0x08;
    static final int STRN_DECIMALDELIMITER= 0x09;
    static final int STRN_DEFAULTCHARSUBTYPE = 0x0A;
    static final int STRN_GRANTEE         = 0x0B;
    static final int STRN_ISOLATIONLEVEL  = 0x0C;
    static final int STRN_LOCATION        = 0x0D;
    static final int STRN_OSARCH          = 0x0E;
    static final int STRN_OSNAME          = 0x0F;
    static final int STRN_OWNER           = 0x10;
    static final int STRN_PACKAGENAME     = 0x11;
    static final int STRN_PASSWORD        = 0x12;
    static final int STRN_PORTNUMBER      = 0x13;
    static final int STRN_QUALIFIER       = 0x14;
    static final int STRN_SERVERNAME      = 0x15;
    static final int STRN_STRINGDELIMITER = 0x16;
    static final int STRN_TIMEFORMAT      = 0x17;
    static final int STRN_USER            = 0x18;
    static final int STRN_VERSIONNAME     = 0x19;

    // SECMEC values for DRDA CLIENT
    static final int SECMEC_DCESEC       = 0x01;
    /**
     * SECMEC_DCESEC above and these five skip 0x02, so the six values are 1 and 3 to 7 rather than
     * a dense range.
     */
    static final int SECMEC_USRIDPWD     = 0x03;
    static final int SECMEC_USRIDONL     = 0x04;
    static final int SECMEC_USRIDNWPWD   = 0x05;
    static final int SECMEC_USRSBSPWD    = 0x06;
    static final int SECMEC_USRENCPWD    = 0x07;

    // other MACROS
    static final int MAX_STMT_NUM = 32;
    /**
     * MAX_STMT_SIZE 32765 is two below MAXLL (32767) further down, and MAX_STMT_NUM (above) equals
     * MAX_SEC_NUM, both 32.
     */
    static final int MAX_STMT_SIZE = 32765;
    static final int MAX_TBLS_IN_SELECT = 15;
    static final int MAX_SCHEMA_LEN = 8;
    static final int MAX_PROC_NAME_LEN = 18;
    static final int MAX_LITERAL_LEN = 254;
    static final int MAX_CONNECTIONS = 10;

    // Version Specific Values MVS
    static final int MAX_LOC_NAME_LEN_MVS = 16;
    /**
     * The _MVS limits here and the _UDB limits below are separate sets that disagree, for example
     * 18 against 30 characters for a column name and 64 against 16 columns in an index, so each
     * value holds only for its own server family.
     */
    static final int MAX_COLS_IN_IDX_MVS = 64;
    static final int MAX_SQL_COLUMNS_MVS = 750;
    static final int MAX_INDEX_LEN_MVS   = 254;
    static final int MAX_COL_NAME_LEN_MVS = 18;
    static final int MAX_ROW_SIZE_MVS = 0;

    /**
     * VER_MVS5 to VER_MVS7 are 15 to 17 and VER_UDB6, VER_UDB7 are 26 and 27; the ranges don't
     * overlap, so a version number alone shows which family's limits apply.
     */
    static final int VER_MVS5 = 0x0f;
    static final int VER_MVS6 = 0x10;
    static final int VER_MVS7 = 0x11;

    // Version Specific Values UDB
    static final int MAX_DDB_NAME_LEN_UDB  = 16;
    /**
     * MAX_DDB_NAME_LEN_UDB is 16, the same as MAX_LOC_NAME_LEN_MVS.
     */
    static final int MAX_COLS_IN_IDX_UDB   = 16;
    static final int MAX_SQL_COLUMNS_UDB   = 500;
    static final int MAX_INDEX_LEN_UDB     = 1024;
    static final int MAX_COL_NAME_LEN_UDB  = 30;
    /**
     * For UDB7 the procedure name limit is 128, against the general MAX_PROC_NAME_LEN of 18.
     */
    static final int MAX_PROC_NAME_LEN_UDB7 = 128;
    static final int MAX_ROW_SIZE_UDB = 0;

    static final int VER_UDB6 = 0x1a;
    static final int VER_UDB7 = 0x1b;

    // Protocol Values
    static final int MAX_PACKET_SIZE = 0x8000;
    /**
     * MAX_PACKET_SIZE above is 0x8000 = 32768, one more than MAXLL and equal to LLHIBIT, so a
     * length that reaches it no longer fits in the 15 bits that LLMASK keeps.
     */
    static final int MAX_SEC_NUM = 32;
    static final int CSN_SIZE = 68;

    // Control Tokens.
    static final String DRIVER_ERR = "[SOLSARIO][DataDirect DB2 JDBC Driver]: ";
    /**
     * DRIVER_ERR above ends in ": " so message text can follow it directly; DEFAULT_CNSTKN is
     * eight characters long.
     */
    static final String DEFAULT_CNSTKN = "JDBC4DB2";

    // Agent Error Codes
    static final int DRDAERRSQLCA = 0x01;
    /**
     * DRDAERRSQLCA is the only positive agent code; the rest are negative, from -4000 to -4074, in
     * bands by tens (-4000, -402x, -405x, -406x, -407x).
     */
    static final int DRDAERRRM = -4000;
    static final int DRDAERRDEALLOC = -4020;
    static final int DRDAERRMGR = -4021;
    static final int DRDAERRBINDACT = -4050;
    static final int DRDAERRBINDNA = -4051;
    static final int DRDAERRCMDAUTH = -4053;
    static final int DRDAERRRDBAUTH = -4060;
    static final int DRDAERRRDBNF = -4061;
    static final int DRDAERRCMD = -4070;
    static final int DRDAERROBJ = -4071;
    static final int DRDAERRPARMNSP = -4072;
    static final int DRDAERRPARM = -4073;
    static final int DRDAERRRPYNSP = -4074;

    // Code Points
    // DDM Reply Value Codes
    static final short CD_NOERR       = 0;

    // DDM Error Value Codes
    static final short CD_MDDTYPE     = 0x113;
    /**
     * Unlike CD_NOERR (0), every DDM error value here lies between 0x101 and 0x113, and they are
     * declared out of numeric order.
     */
    static final short CD_NOSUPPORT   = 0x105;
    static final short CD_BADVALUE    = 0x107;
    static final short CD_LENGTH      = 0x10b;
    static final short CD_HEADER      = 0x101;
    static final short CD_LONGDSS     = 0x10c;
    static final short CD_FORMAT      = 0x104;
    static final short CD_CPNTNFD     = 0x10e;

    // Platform Type Values
    static final int SRVTYPE_NT      = 0x01;
    /**
     * The six server types run 1 to 6 without gaps.
     */
    static final int SRVTYPE_AIX     = 0x02;
    static final int SRVTYPE_MVS     = 0x03;
    static final int SRVTYPE_LINUX   = 0x04;
    static final int SRVTYPE_SUN     = 0x05;
    static final int SRVTYPE_HPUX    = 0x06;

    // Constants for driverID
    static final String QTDSQL370 = "QTDSQL370";
    /**
     * QTDSQL370 above and these three are nine-character strings that share the prefix QTDSQL and
     * differ only in the last three characters.
     */
    static final String QTDSQL400 = "QTDSQL400";
    static final String QTDSQLX86 = "QTDSQLX86";
    static final String QTDSQLASC = "QTDSQLASC";

    /**
     * The AS, PC and MF triples line up by suffix with CPNT_CCSIDSBC, CPNT_CCSIDDBC and
     * CPNT_CCSIDMBC; AS and PC are identical (1208, 1200, 1208) and MF differs only in its SBC
     * value of 37.
     */
    static final int ASSBC = 1208;
    static final int ASDBC = 1200;
    static final int ASMBC = 1208;

    static final int PCSBC = 1208;
    static final int PCDBC = 1200;
    static final int PCMBC = 1208;

    static final int MFSBC = 37;
    static final int MFDBC = 1200;
    static final int MFMBC = 1208;

    // DRDA Constants
    static final int ERRORSVRCOD = 0x08;
    /**
     * MAXALLOC 65535 is 0xffff, the same number as FOR_BIT_DATA below, so the two can't be told
     * apart by value.
     */
    static final int MAXALLOC = 65535;
    /**
     * The cast to short is harmless here: 0xd0 is 208, which fits, so the value stays positive.
     */
    static final short DDMGDSID = (short) 0xd0;
    static final short REQDSS = 0x01;
    static final short RPYDSS = 0x02;
    static final short OBJDSS = 0x03;
    static final short DSSTYPE5 = 0x05;
    /**
     * REQDSS, RPYDSS, OBJDSS and DSSTYPE5 (1, 2, 3, 5) all fit the low four bits that TYPMASK
     * keeps, while CHNMASK (0x40) and CORMASK (0x10) test other bits; for a flags byte 0x53, 0x53
     * & TYPMASK is 3 (OBJDSS), and both 0x53 & CHNMASK and 0x53 & CORMASK are nonzero.
     */
    static final short TYPMASK = 0x0f;
    static final short CHNMASK = 0x40;
    static final short CORMASK = 0x10;
    /**
     * LLMASK keeps the low 15 bits of a 16-bit length and LLHIBIT is the one bit it drops: 0x8005
     * & LLMASK is 5 and 0x8005 & LLHIBIT is nonzero. 0x7fff is also MAXLL.
     */
    static final short LLMASK  = 0x7fff;
    static final int LLHIBIT = 0x8000;
    /**
     * FDOCANULL is 255 as a short, not -1; a Java byte holding 0xff reads as -1, so it equals this
     * constant only after masking with 0xff. 0xff & FDOCAHIBIT is nonzero because 0x80 is one of
     * its bits.
     */
    static final short FDOCANULL = (short) 0xff;
    static final short FDOCAHIBIT = (short) 0x80;
    /**
     * NOCHAIN, CHAINED and BLKEXEC are ints 0 to 2, while the two _DSSTYPE5 values below are
     * shorts 3 and 4.
     */
    static final int NOCHAIN = 0x00;
    static final int CHAINED = 0x01;
    static final int BLKEXEC = 0x02;
    /**
     * EXCSATRD_CHAINED_WITH_SYNCRRD, NOCHAIN_DSSTYPE5 and OBJDSS all equal 3, so a single switch
     * can't use two of them as case labels (duplicate labels don't compile), and a value of 3 by
     * itself doesn't say which one was meant.
     */
    static final short EXCSATRD_CHAINED_WITH_SYNCRRD = 0x03;
    static final short NOCHAIN_DSSTYPE5 = 0x03;
    static final short CHAINED_DSSTYPE5 = 0x04;
    /**
     * MAXLL 32767 equals Short.MAX_VALUE and is the largest length LLMASK can keep.
     */
    static final int MAXLL = 32767;

    // DB2 Zoned Decimal
    static final int DB2_ZONEDDECIMAL = 0x1e8;
    /**
     * Like the column types below, the nullable form is the base plus one; 0x1e8 falls between
     * DB2_DECIMAL (0x1e4) and DB2_LARGEINTEGER (0x1ec).
     */
    static final int DB2_ZONEDDECIMALNULL = 0x1e9;

    // DRDA type sizes
    static final int DRDA_FCS_SIZE = 254;
    /**
     * DRDA_FCS_SIZE 254 equals MAX_LITERAL_LEN, and both varying sizes stay below MAXLL: 32672 for
     * DRDA_VCS_SIZE and 32700 for DRDA_LVCS_SIZE.
     */
    static final int DRDA_LVCS_SIZE = 32700;
    static final int DRDA_VCS_SIZE = 32672;
    static final int DRDA_BF8_SIZE = 8;
    static final int DRDA_BF4_SIZE = 4;
    static final int DRDA_FD_SIZE = 0;
    static final int DRDA_I4_SIZE = 4;
    static final int DRDA_I2_SIZE = 2;
    /**
     * DRDA_TS_SIZE 26 is two more than DRDA_D_SIZE 10 plus DRDA_T_SIZE 8 plus DRDA_TS_NANOS 6,
     * which total 24.
     */
    static final int DRDA_D_SIZE = 10;
    static final int DRDA_T_SIZE = 8;
    static final int DRDA_TS_SIZE = 26;
    static final int DRDA_TS_NANOS = 6;

    //
    //    Codepages
    //

    static final int FOR_BIT_DATA = 0xffff;

    //
    //    DB2 Column Types
    //
    static final int DB2_DATE              = 0x180;
    /**
     * Except DB2_FDODESC (0x182, no partner), each type here pairs with a nullable form one
     * higher, e.g. DB2_VARCHAR 0x1c0 and DB2_VARCHARNULL 0x1c1, so for paired codes (type & ~1)
     * gives the base form and (type & 1) marks nullability; DB2_COBOLIDX 0x1f9 is DB2_COBOL's
     * partner under another suffix.
     */
    static final int DB2_DATENULL          = 0x181;
    static final int DB2_FDODESC           = 0x182;
    static final int DB2_TIME              = 0x184;
    static final int DB2_TIMENULL          = 0x185;
    static final int DB2_TIMESTAMP         = 0x188;
    static final int DB2_TIMESTAMPNULL     = 0x189;
    static final int DB2_BLOB              = 0x194;
    static final int DB2_BLOBNULL          = 0x195;
    static final int DB2_CLOB              = 0x198;
    static final int DB2_CLOBNULL          = 0x199;
    static final int DB2_CHAR              = 0x1c4;
    static final int DB2_CHARNULL          = 0x1c5;
    static final int DB2_LONGVARCHAR       = 0x1c8;
    static final int DB2_LONGVARCHARNULL   = 0x1c9;
    /**
     * DB2_VARCHAR (0x1c0) is listed after the CHAR and LONGVARCHAR codes although it is lower, so
     * the listing isn't in numeric order; the graphic types follow the same layout.
     */
    static final int DB2_VARCHAR           = 0x1c0;
    static final int DB2_VARCHARNULL       = 0x1c1;
    static final int DB2_GRAPHIC           = 0x1d4;
    static final int DB2_GRAPHICNULL       = 0x1d5;
    static final int DB2_LONGVARGRAPHIC    = 0x1d8;
    static final int DB2_LONGVARGRAPHICNULL= 0x1d9;
    static final int DB2_VARGRAPHIC        = 0x1d0;
    static final int DB2_VARGRAPHICNULL    = 0x1d1;
    static final int DB2_FLOAT             = 0x1e0;
    static final int DB2_FLOATNULL         = 0x1e1;
    static final int DB2_DECIMAL           = 0x1e4;
    static final int DB2_DECIMALNULL       = 0x1e5;
    static final int DB2_LARGEINTEGER      = 0x1ec;
    static final int DB2_LARGEINTEGERNULL  = 0x1ed;
    static final int DB2_INTEGER           = 0x1f0;
    static final int DB2_INTEGERNULL       = 0x1f1;
    static final int DB2_SMALLINTEGER      = 0x1f4;
    static final int DB2_SMALLINTEGERNULL  = 0x1f5;
    static final int DB2_COBOL             = 0x1f8;
    static final int DB2_COBOLIDX          = 0x1f9;
    static final int DB2_ROWID             = 0x388;
    static final int DB2_ROWIDNULL         = 0x389;
    /**
     * The locator codes (0x3c0 to 0x3c5) are separate from DB2_BLOB 0x194 and DB2_CLOB 0x198, so a
     * LOB value and its locator form never share a code.
     */
    static final int DB2_BLOB_LOCATOR      = 0x3c0;
    static final int DB2_BLOBNULL_LOCATOR  = 0x3c1;
    static final int DB2_CLOB_LOCATOR      = 0x3c4;
    static final int DB2_CLOBNULL_LOCATOR  = 0x3c5;



    //
    //    DRDA Type Codes
    //


    static final short DRDA_I4 = 0x02;
    /**
     * DRDA_I4 above and every other type in this list has an N-prefixed partner one higher, e.g.
     * DRDA_VCS 0x32 and DRDA_NVCS 0x33, so the low bit tells the two forms apart in each pair; all
     * codes fit one byte, the highest being DRDA_NOCS 0xcb.
     */
    static final short DRDA_NI4 = 0x03;
    static final short DRDA_I2 = 0x04;
    static final short DRDA_NI2 = 0x05;
    static final short DRDA_BF8 = 0x0a;
    static final short DRDA_NBF8 = 0x0b;
    static final short DRDA_BF4 = 0x0c;
    static final short DRDA_NBF4 = 0x0d;
    static final short DRDA_FD = 0x0e;
    static final short DRDA_NFD = 0x0f;
    static final short DRDA_ZD = 0x10;
    static final short DRDA_NZD = 0x11;
    static final short DRDA_I8 = 0x16;
    static final short DRDA_NI8 = 0x17;
    static final short DRDA_OBL = 0x18;
    static final short DRDA_NOBL = 0x19;
    static final short DRDA_OCL = 0x1a;
    static final short DRDA_NOCL = 0x1b;
    static final short DRDA_D = 0x20;
    static final short DRDA_ND = 0x21;
    static final short DRDA_T = 0x22;
    static final short DRDA_NT = 0x23;
    static final short DRDA_TS = 0x24;
    static final short DRDA_NTS = 0x25;
    static final short DRDA_FB = 0x26;
    static final short DRDA_NFB = 0x27;
    static final short DRDA_VB = 0x28;
    static final short DRDA_NVB = 0x29;
    static final short DRDA_LVB = 0x2a;
    static final short DRDA_NLVB = 0x2b;
    static final short DRDA_FCS = 0x30;
    static final short DRDA_NFCS = 0x31;
    static final short DRDA_VCS = 0x32;
    static final short DRDA_NVCS = 0x33;
    static final short DRDA_LVCS = 0x34;
    static final short DRDA_NLVCS = 0x35;
    static final short DRDA_FCD = 0x36;
    static final short DRDA_NFCD = 0x37;
    static final short DRDA_VCD = 0x38;
    static final short DRDA_NVCD = 0x39;
    static final short DRDA_LVCD = 0x3a;
    static final short DRDA_NLVCD = 0x3b;
    static final short DRDA_FCM = 0x3c;
    static final short DRDA_NFCM = 0x3d;
    static final short DRDA_VCM = 0x3e;
    static final short DRDA_NVCM = 0x3f;
    static final short DRDA_LVCM = 0x40;
    static final short DRDA_NLVCM = 0x41;
    /**
     * DRDA_OB and DRDA_OCS with their partners (0xc8 to 0xcb) stand far above the rest, which end
     * at 0x41, and DRDA_RI 0x1e is declared last although its value falls between DRDA_NOCL 0x1b
     * and DRDA_D 0x20.
     */
    static final short DRDA_OB = 0xc8;
    static final short DRDA_NOB = 0xc9;
    static final short DRDA_OCS = 0xca;
    static final short DRDA_NOCS = 0xcb;
    static final short DRDA_RI = 0x1e;
    static final short DRDA_NRI = 0x1f;



    //
    //    Codepoints.
    //

    // NOTE: Codepoints are packed shorts.

    static final short CPNT_AGENT = 0x1403;
    /**
     * CPNT_AGENT above and every codepoint in this interface lies between 0x0000 and 0x7fff, so
     * none becomes negative as a Java short and each equals the same 16-bit value read as an
     * unsigned int.
     */
    static final short CPNT_BNDCHKEXS = 0x211b;
    static final short CPNT_BNDCRTCTL = 0x211d;
    static final short CPNT_BNDEXPOPT = 0x2130;
    static final short CPNT_CCSIDDBC = 0x119d;
    static final short CPNT_CCSIDMBC = 0x119e;
    static final short CPNT_CCSIDSBC = 0x119c;
    static final short CPNT_CCSIDMGR = 0x14cc;
    static final short CPNT_CMNAPPC = 0x1444;
    static final short CPNT_CMNTCPIP = 0x1474;
    static final short CPNT_CODPNT = 0x000c;
    static final short CPNT_CNNTKN = 0x1070;
    static final short CPNT_CRRTKN = 0x2135;
    static final short CPNT_DECDELPRD = 0x243c;
    static final short CPNT_DECPRC = 0x2106;
    static final short CPNT_DEPERRCD = 0x119b;
    static final short CPNT_DFTRDBCOL = 0x2128;
    static final short CPNT_DSCERRCD = 0x2101;
    static final short CPNT_DSCSQLSTT = 0x2008;
    static final short CPNT_DSCRDBTBL = 0x2012;
    static final short CPNT_DTALCKST = 0x115c;
    static final short CPNT_EXTNAM = 0x115e;
    static final short CPNT_FDODSCOFF = 0x2118;
    /**
     * The explicit public from here on changes nothing, as every interface field is already
     * public, static and final.
     */
    public static final short CPNT_FDOPRMOFF = 0x212b;
    public static final short CPNT_FDOTRPOFF = 0x212a;
    public static final short CPNT_FORGET = 0x1186;
    public static final short CPNT_FRCFIXROW = 0x2410;
    public static final short CPNT_IPADDR = 0x11e8;
    public static final short CPNT_LMTBLKPRC = 0x2417;
    public static final short CPNT_LOGNAME = 0x1184;
    public static final short CPNT_LOGTSTMP = 0x1185;
    public static final short CPNT_MAXSCTNBR = 0x2127;
    public static final short CPNT_MAXRSLCNT = 0x2140;
    public static final short CPNT_MAXBLKEXT = 0x2141;
    public static final short CPNT_MGRLVLLS = 0x1404;
    public static final short CPNT_NBRROW = 0x213a;
    public static final short CPNT_OUTEXP = 0x2111;
    public static final short CPNT_OUTOVROPT = 0x2147;
    /**
     * CPNT_PASSWORD (0x11a1) and CPNT_PSSWRD (0x11b4) are different codepoints despite the similar
     * names, as are CPNT_SECMEC (0x11a2) and CPNT_SECMGR (0x1440).
     */
    public static final short CPNT_PASSWORD = 0x11a1;
    public static final short CPNT_PKGATHOPT = 0x211e;
    public static final short CPNT_PKGDFTCC = 0x119a;
    public static final short CPNT_PKGDFTCST = 0x2125;
    public static final short CPNT_PKGISOLVL = 0x2124;
    /**
     * CPNT_ISOLVLCHG to CPNT_ISOLVLNC are five consecutive values 0x2441 to 0x2445, placed after
     * CPNT_PKGISOLVL (0x2124) in the listing but nowhere near it in value.
     */
    public static final short CPNT_ISOLVLCHG = 0x2441;
    public static final short CPNT_ISOLVLCS = 0x2442;
    public static final short CPNT_ISOLVLALL = 0x2443;
    public static final short CPNT_ISOLVLRR = 0x2444;
    public static final short CPNT_ISOLVLNC = 0x2445;
    public static final short CPNT_PKGNAM = 0x210a;
    public static final short CPNT_PKGNAMCSN = 0x2113;
    public static final short CPNT_PKGNAMCT = 0x2112;
    public static final short CPNT_PKGOWNID = 0x2131;
    public static final short CPNT_PKGRPLOPT = 0x211c;
    public static final short CPNT_PKGRPLVRS = 0x212d;
    public static final short CPNT_PKGSNLST = 0x2139;
    public static final short CPNT_PRCCNVCD = 0x113f;
    public static final short CPNT_PRCNAM = 0x2138;
    public static final short CPNT_PRDID = 0x112e;
    public static final short CPNT_PRDDTA = 0x2104;
    public static final short CPNT_PSSWRD = 0x11b4;
    public static final short CPNT_QRYRELSCR = 0x213c;
    public static final short CPNT_QRYROWNBR = 0x213d;
    public static final short CPNT_QRYRFRTBL = 0x213e;
    public static final short CPNT_QRYBLKCTL = 0x2132;
    public static final short CPNT_QRYBLKSZ = 0x2114;
    public static final short CPNT_QRYDSC = 0x241a;
    public static final short CPNT_QRYDTA = 0x241b;
    public static final short CPNT_QRYPRCTYP = 0x2102;
    public static final short CPNT_RDB = 0x240f;
    public static final short CPNT_RDBACCCL = 0x210f;
    public static final short CPNT_RDBALWUPD = 0x211a;
    public static final short CPNT_RDBCMTOK = 0x2105;
    public static final short CPNT_RDBINTTKN = 0x2103;
    public static final short CPNT_RDBNAM = 0x2110;
    public static final short CPNT_RDBRLSOPT = 0x2129;
    public static final short CPNT_RLSCONV = 0x119f;
    public static final short CPNT_RSCNAM = 0x112d;
    public static final short CPNT_RSCTYP = 0x111f;
    public static final short CPNT_RSNCOD = 0x1127;
    public static final short CPNT_RSYNCTYP = 0x11ea;
    public static final short CPNT_RSYNCMGR = 0x14c1;
    public static final short CPNT_RSLSETFLG = 0x2142;
    public static final short CPNT_RTNSQLDA = 0x2116;
    public static final short CPNT_SECCHK = 0x106e;
    public static final short CPNT_SECCHKCD = 0x11a4;
    public static final short CPNT_SECMEC = 0x11a2;
    public static final short CPNT_SECMGR = 0x1440;
    public static final short CPNT_SECMGRNM = 0x1196;
    public static final short CPNT_SECTKN = 0x11dc;
    public static final short CPNT_SNAADDR = 0x11e9;
    public static final short CPNT_SQLAM = 0x2407;
    public static final short CPNT_SQLCINRD = 0x240b;
    public static final short CPNT_SQLRSLRD = 0x240e;
    public static final short CPNT_SQLCSRHLD = 0x211f;
    public static final short CPNT_SQLSTTNBR = 0x2117;
    public static final short CPNT_SQLOBJNAM = 0x243e;
    public static final short CPNT_SRVCLSNM = 0x1147;
    public static final short CPNT_SRVDGN = 0x1153;
    public static final short CPNT_SRVLST = 0x244e;
    public static final short CPNT_SRVNAM = 0x116d;
    public static final short CPNT_SRVRLSLV = 0x115a;
    public static final short CPNT_STRDELAP = 0x2426;
    public static final short CPNT_STTDATFMT = 0x2122;
    public static final short CPNT_STTDECDEL = 0x2121;
    public static final short CPNT_STTSTRDEL = 0x2120;
    public static final short CPNT_STTTIMFMT = 0x2123;
    public static final short CPNT_SVRCOD = 0x1149;
    public static final short CPNT_SYNCPTMGR = 0x14c0;
    public static final short CPNT_SYNCTYPE = 0x1187;
    public static final short CPNT_SYNCRRD = 0x126d;
    public static final short CPNT_SYNERRCD = 0x114a;
    public static final short CPNT_TCPHOST = 0x11dd;
    public static final short CPNT_UOWDSP = 0x2115;
    public static final short CPNT_UOWID = 0x11aa;
    public static final short CPNT_UOWSTATE = 0x11ac;
    public static final short CPNT_USRID = 0x11a0;
    public static final short CPNT_VRSNAM = 0x1144;



    //
    //    Command Codepoints.
    //

    static final short CPNT_EXCSAT = 0x1041;
    /**
     * Only CPNT_EXCSAT (above) and CPNT_ACCSEC are in the 0x10xx range; the rest are 0x2001 to
     * 0x2010 with 0x2003 and 0x2008 not used as commands, 0x2008 being CPNT_DSCSQLSTT in the
     * parameter group.
     */
    static final short CPNT_ACCSEC = 0x106d;
    static final short CPNT_ACCRDB = 0x2001;
    static final short CPNT_PRPSQLSTT = 0x200d;
    static final short CPNT_EXCSQLSTT = 0x200b;
    static final short CPNT_OPNQRY = 0x200c;
    static final short CPNT_CNTQRY = 0x2006;
    static final short CPNT_CLSQRY = 0x2005;
    static final short CPNT_EXCSQLIMM = 0x200a;
    static final short CPNT_RDBCMM = 0x200e;
    static final short CPNT_RDBRLLBCK = 0x200f;
    static final short CPNT_BGNBND = 0x2002;
    static final short CPNT_BNDSQLSTT = 0x2004;
    static final short CPNT_ENDBND = 0x2009;
    static final short CPNT_DRPPKG = 0x2007;
    static final short CPNT_REBIND = 0x2010;



    //
    //    Object Codepoints.
    //

    static final short CPNT_EXCSATRD = 0x1443;
    static final short CPNT_ACCSECRD = 0x14ac;
    static final short CPNT_FDODTA = 0x147a;
    /**
     * CPNT_FDODSC 0x0010, CPNT_TYPDEFNAM 0x002f and CPNT_TYPDEFOVR 0x0035 are far below the other
     * object codepoints, which sit at 0x14xx and 0x2xxx.
     */
    static final short CPNT_FDODSC = 0x0010;
    static final short CPNT_SQLCARD = 0x2408;
    static final short CPNT_SQLDARD = 0x2411;
    static final short CPNT_SQLDTA = 0x2412;
    static final short CPNT_SQLDTARD = 0x2413;
    static final short CPNT_SQLSTT = 0x2414;
    static final short CPNT_RDBUPDRM = 0x2218;
    static final short CPNT_RSLSETRM = 0x2219;
    static final short CPNT_SQLSTTVRB = 0x2419;
    static final short CPNT_TYPDEFNAM = 0x002f;
    static final short CPNT_TYPDEFOVR = 0x0035;



    //
    //    Reply Message Codepoints.
    //

    static final short CPNT_ABNUOWRM = 0x220d;
    /**
     * Every reply message codepoint falls in one of two bands, 0x12xx or 0x22xx, and the two bands
     * are mixed together in the listing.
     */
    static final short CPNT_ACCRDBRM = 0x2201;
    static final short CPNT_AGNPRMRM = 0x1232;
    static final short CPNT_BGNBNDRM = 0x2208;
    static final short CPNT_SECCHKRM = 0x1219;
    static final short CPNT_CMDATHRM = 0x121c;
    static final short CPNT_CMDCHKRM = 0x1254;
    static final short CPNT_CMDNSPRM = 0x1250;
    static final short CPNT_DSCINVRM = 0x220a;
    static final short CPNT_DTAMCHRM = 0x220e;
    static final short CPNT_ENDQRYRM = 0x220b;
    static final short CPNT_ENDUOWRM = 0x220c;
    static final short CPNT_MGRDEPRM = 0x1218;
    static final short CPNT_MGRLVLRM = 0x1210;
    static final short CPNT_OBJNSPRM = 0x1253;
    static final short CPNT_OPNQFLRM = 0x2212;
    static final short CPNT_OPNQRYRM = 0x2205;
    static final short CPNT_PKGBNARM = 0x2206;
    static final short CPNT_PKGBPARM = 0x2209;
    static final short CPNT_PRCCNVRM = 0x1245;
    static final short CPNT_PRMNSPRM = 0x1251;
    static final short CPNT_QRYNOPRM = 0x2202;
    static final short CPNT_QRYPOPRM = 0x220f;
    static final short CPNT_RDBACCRM = 0x2207;
    static final short CPNT_RDBAFLRM = 0x221a;
    static final short CPNT_RDBATHRM = 0x2203;
    static final short CPNT_RDBNACRM = 0x2204;
    static final short CPNT_RDBNFNRM = 0x2211;
    static final short CPNT_RSCLMTRM = 0x1233;
    /**
     * The explicit public again has no effect; these fields are public static final whether it is
     * written or not.
     */
    public static final short CPNT_SQLERRRM = 0x2213;
    public static final short CPNT_SYNTAXRM = 0x124c;
    public static final short CPNT_TRGNSPRM = 0x125f;
    public static final short CPNT_VALNSPRM = 0x1252;
}
