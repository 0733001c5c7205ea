/*
 * Maps numeric DB2 and DRDA status codes, plus a few named keys, to English message patterns, and
 * turns a numeric code into message text. The static table holds key/message pairs whose numeric
 * keys are decimal strings built with String.valueOf, so every lookup must build its key the same
 * way. getContents exposes that table, and getString(int, String[]) looks a code up through the
 * inherited getString(String). When a code has no entry, that method rethrows for codes 6001
 * through 11001. For other codes it builds a generic warning or error line from entries 5030, 5031
 * and 5032. Patterns carry MessageFormat-style {n} placeholders that this class never fills in
 * itself.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.util.UtilLocalMessages;

import java.util.MissingResourceException;


/**
 *<p><b>Description:</b>
 *	<br>This class contains the DB2 locale specific error messages.  It 
 *	<br>extends the base class UtilLocalMessages.
 */


public class DB2LocalMessages extends UtilLocalMessages 
{
  private static String  footprint = "$Revision:   1.25  $";
  /**
   * Each row is a two-element array, key first and message pattern second. String.valueOf turns
   * -204 into "-204" and 8717 into "8717", so an int code matches its row only when it is
   * converted the same way. A "+204" or "0204" key would not match. Positive keys 4624–4703 and
   * 5000–5032 lie below the 6001–11001 window that getString(int, String[]) treats as required.
   * The DRDA keys 8706–8730 lie inside that window, so deleting one of them makes its lookup throw
   * instead of falling back. In 5000 and 5001 the index {1} never appears, so whatever is passed
   * at index 1 does not show in the text.
   */
  static final Object[][] contents = {

  /* 
   ********************************************************************
   *      DRDA Error Messages
   ********************************************************************
   */
   {String.valueOf(8717),
    "DRDA error: Abnormal End Unit of Work Condition, {0}."},

   {String.valueOf(4658),
    "DRDA error: Permanent Agent Error, {0}."},

   {String.valueOf(8712),
    "DRDA error: Bigin Bind Error, {0}."},

   {String.valueOf(4692),
    "DRDA error: Command Check, {0}."},

   {String.valueOf(4636),
    "DRDA error: Not Authorized to Command, {0}."},

   {String.valueOf(4688),
    "DRDA error: Command Not Supported, {0}."},

   {String.valueOf(8714),
    "DRDA error: Invalid Description, {0}."},

   {String.valueOf(8718),
    "DRDA error: Data Descriptor Mismatch, {0}."},

   {String.valueOf(8715),
    "DRDA error: End of Query, {0}."},

   {String.valueOf(4632),
    "DRDA error: Manager Dependency Error, {0}."},

   {String.valueOf(4624),
    "DRDA error: Manager-Level Conflict, {0}."},

   {String.valueOf(4691),
    "DRDA error: Object Not Supported, {0}."},

   {String.valueOf(8722),
    "DRDA error: Open Query Failure, {0}."},

   {String.valueOf(4689),
    "DRDA error: Parameter Not Supported, {0}."},

   {String.valueOf(4677),
    "DRDA error: Conversational Protocol Error, {0}."},

   {String.valueOf(8710),
    "DRDA error: RDB Package Binding Not Active, {0}."},

   {String.valueOf(8713),
    "DRDA error: RDB Package Binding Process Active, {0}."},

   {String.valueOf(8706),
    "DRDA error: Query Not Open, {0}."},

   {String.valueOf(8719),
    "DRDA error: Query Previously Open, {0}."},

   {String.valueOf(8711),
    "DRDA error: RDB Currently Accessed, {0}."},

   {String.valueOf(8730),
    "DRDA error: RDB Access Failed Reply Message, {0}."},

   {String.valueOf(8708),
    "DRDA error: RDB Not Accessed, {0}."},

   {String.valueOf(8707),
    "DRDA error: Not Authorised to access RDB, {0}."},

   {String.valueOf(8721),
    "DRDA error: RDB Not Found, {0}."},

   {String.valueOf(4659),
    "DRDA error: Resource Limits Reached, {0}."},

   {String.valueOf(8723),
    "DRDA error: SQL Error Condition, {0}."},

   {String.valueOf(4684),
    "DRDA error: Data Stream Syntax Error, {0}."},

   {String.valueOf(4633),
    "DRDA error: Security Check Code, {0}."},

   {String.valueOf(4703),
    "DRDA error: Target Not Supported, {0}."},

   {String.valueOf(4690),
    "DRDA error: Parameter Value Not Supported, {0}."},

   {String.valueOf(-4515), "SECMEC value not supported, check for missing user/password"},
   {String.valueOf(-4517), "DCE retryable error"},
   {String.valueOf(-4518), "DCE non-retryable error"},
   {String.valueOf(-4520), "GSSAPI retryable error"},
   {String.valueOf(-4521), "GSSAPI non-retryable error"},
   {String.valueOf(-4523), "Local Security Service retryable error"},
   {String.valueOf(-4524), "Local Security Service non-retryable error"},
   {String.valueOf(-4525), "SECTKN missing on ACCSEC when it is required, or it is invalid"},
   {String.valueOf(-4528), "Password expired"},
   {String.valueOf(-4529), "Password invalid"},
   {String.valueOf(-4530), "Password missing"},
   {String.valueOf(-4532), "Userid missing"},
   {String.valueOf(-4533), "Userid invalid"},
   {String.valueOf(-4534), "Userid revoked"},
   {String.valueOf(-4535), "New Password invalid"},

  /*
   ********************************************************************
   *   Informational messages.
   ********************************************************************
   */

   {String.valueOf(5000), 
            " Logon Error: {7}, check connection properties [user={0}, "
          + "serverName={2}, portNumber={3}, {4}, collectionId={5}, "
          + "packageName={6}]"},

   {String.valueOf(5001), 
            " Logon Error: check connection properties [user={0}, "
          + "serverName={2}, portNumber={3}, {4}, collectionId={5}, packageName={6}]"},

   {String.valueOf(5002), " Connection Error: {0}"},

   {String.valueOf(5003), 
            "Column count {0} does not match description {1}"},

   {String.valueOf(5010), 
            "Blank if all other indicators are blank; contains W if at least one other indicator is not blank."},

   {String.valueOf(5011), 
            "The value of a string column was truncated when assigned to a host variable."},

   {String.valueOf(5012), 
            "Null values were eliminated from the argument of a function."},

   {String.valueOf(5013), 
            "The number of columns is not equal to the number of host variables."},

   {String.valueOf(5014), 
            "A prepared UPDATE or DELETE statement does not include a WHERE clause."},

   {String.valueOf(5015), 
            "Reserved for future use."},

   {String.valueOf(5016), 
            "The result of a date calculation was adjusted to avoid an impossible date."},

   {String.valueOf(5017), 
            "Reserved for future use."},

   {String.valueOf(5018), 
            "A character that could not be converted was replaced with a substitution character."},

   {String.valueOf(5019), 
            "Arithmetic expressions with errors were ignored during column function processing."},

   {String.valueOf(5020), 
            "There was a conversion error when converting a character data value in one of the fields in the SQLCA."},

   {String.valueOf(5030), 
            "Warning occured with SQLCode +"},

   {String.valueOf(5031), 
            "Error occured with SQLCode"},

   {String.valueOf(5032), 
            " With the following parameters: "}, 

   /*
    * The {0} are the runtime segment of the cursor and statement identifiers.
    */

   {"PACKET_A", 
            "DECLARE C0{0} CURSOR FOR S0{0}"},

   {"PACKET_B", 
            "DECLARE C0{0} CURSOR WITH HOLD FOR S0{0}"},

   {"PACKET_C", 
            "DECLARE C0{0} CURSOR {0} FOR FETCH ONLY"}, 

  /* 
   ********************************************************************
   *   SQL error messages.
   ********************************************************************
   */

   {String.valueOf(-7), 
            "  STATEMENT CONTAINS ILLEGAL CHARACTER {0}"},

   {String.valueOf(-10), 
            " STRING CONSTANT BEGINNING {0} NOT TERMINATED"},

   {String.valueOf(-29), 
            " INTO CLAUSE REQUIRED"},

   {String.valueOf(-60), 
            " INVALID {0} SPECIFICATION: {1}"},

   {String.valueOf(-84), 
            " UNACCEPTABLE SQL STATEMENT"},

   {String.valueOf(-101), 
            "STATEMENT TOO LONG OR TOO COMPLEX"},

   {String.valueOf(-102), 
            "LITERAL STRING TOO LONG. STRING BEGINS {0}"},

   {String.valueOf(-103), 
            "{0} IS AN INVALID NUMERIC LITERAL"},

   {String.valueOf(-104), 
            "ILLEGAL SYMBOL {0}; VALID SYMBOLS ARE {1}"},

   {String.valueOf(-105), 
            "INVALID STRING"},

   {String.valueOf(-107), 
            "NAME {0} TOO LONG.  MAX ALLOWABLE SIZE IS {1}"},

   {String.valueOf(-109), 
            "{0} CLAUSE NOT PERMITTED"},

   {String.valueOf(-110), 
            "INVALID HEX LITERAL BEGINNING {0}"},

   {String.valueOf(-111), 
            "COLUMN FUNCTION DOES NOT INCLUDE COLUMN NAME"},

   {String.valueOf(-112), 
            "OPERAND OF COLUMN FUNCTION IS ANOTHER COLUMN FUNCTION"},

   {String.valueOf(-113), 
            "INVALID CHARACTER FOUND IN NAME: {0} REASON CODE- {1}"},

   {String.valueOf(-115), 
            "PREDICATE INVALID; OPERATOR {0} FOLLOWED BY LIST, ANY, OR ALL"},

   {String.valueOf(-117), 
            "NUMBER OF INSERT VALUES NOT SAME AS NUMBER OF OBJECT COLUMNS"},

   {String.valueOf(-118), 
            "OBJECT TABLE OR VIEW OF INSERT/DELETE/UPDATE IS IN FROM CLAUSE"},

   {String.valueOf(-119), 
            "COLUMN IN HAVING CLAUSE NOT INCLUDED IN GROUP BY CLAUSE"},

   {String.valueOf(-120), 
            "WHERE CLAUSE OR SET CLAUSE INCLUDES COLUMN FUNCTION"},

   {String.valueOf(-121), 
            "COLUMN {0} USED MORE THAN ONCE IN INSERT OR UPDATE"},

   {String.valueOf(-122), 
            "SELECT WITH NO GROUP BY HAS COL NAME/FUNC OR COL NAME NOT IN GROUP BY"},

   {String.valueOf(-125), 
            "INTEGER IN ORDER BY CLAUSE DOES NOT IDENTIFY COLUMN OF RESULT"},

   {String.valueOf(-126), 
            "SELECT STATEMENT CONTAINS BOTH UPDATE AND ORDER BY CLAUSES"},

   {String.valueOf(-127), 
            "DISTINCT SPECIFIED MORE THAN ONCE IN SUBSELECT"},

   {String.valueOf(-128), 
            "INVALID USE OF NULL IN PREDICATE"},

   {String.valueOf(-129), 
            "STATEMENT CONTAINS TOO MANY TABLE NAMES"},

   {String.valueOf(-130), 
            "ESCAPE CLAUSE WITH > 1 CHARACTER, OR STRING CONTAINS INVALID ESC CHAR"},

   {String.valueOf(-131), 
            "STATEMENT WITH LIKE PREDICATE HAS INCOMPATIBLE DATA TYPES"},

   {String.valueOf(-132), 
            "LIKE PREDEDICATE INVALID; 1ST OPERAND NOT COLUMN OR 2ND OPERAND NOT STRING"},

   {String.valueOf(-133), 
            "COLUMN FUNC IN HAVING SUBQUERY INVALID; COL REFS NOT CORRELATED TO GROUP BY"},

   {String.valueOf(-134), 
            "IMPROPER USE OF LONG STRING COL {0} OR HOST VAR OF MAX LEN > 254"},

   {String.valueOf(-136), 
            "SORT CANNOT BE EXECUTED; SORT KEY LENGTH > 4000 BYTES"},

   {String.valueOf(-137), 
            "RESULT OF CONCATENATION TOO LONG"},

   {String.valueOf(-138), 
            "SECOND OR THIRD ARGUMENT OF SUBSTR FUNCTION OUT OF RANGE"},

   {String.valueOf(-144), 
            "INVALID SECTION NUMBER {0}"},

   {String.valueOf(-150), 
            "INSERT/DELETE/UPDATE OPERATION ON OBJECT VIEW NOT PERMITTED"},

   {String.valueOf(-151), 
            "UPDATE INVALID; DESCR OF COLUMN {0} INDICATES NO UPDATES"},

   {String.valueOf(-153), 
            "CREATE VIEW STATEMENT DOES NOT INCLUDE REQUIRED COLUMN LIST"},

   {String.valueOf(-154), 
            "CREATE VIEW FAILED; DEFINITION CONTAINS UNION/UNION ALL/REMOTE OBJECT"},

   {String.valueOf(-156), 
            "STATEMENT DOES NOT IDENTIFY A TABLE"},

   {String.valueOf(-157), 
            "{0} NOT NAME OF TABLE NEEDED FOR FOREIGN KEY CLAUSE"},

   {String.valueOf(-158), 
            "NUMBER OF COLUMNS SPECIFIED FOR VIEW NOT = NUMBER OF COLUMNS IN SELECT"},

   {String.valueOf(-159), 
            "DROP OR COMMENT ON {0} IDENTIFIES A(N) {1}"},

   {String.valueOf(-160), 
            "WITH CHECK OPTION CANNOT BE USED FOR SPECIFIED VIEW"},

   {String.valueOf(-161), 
            "INSERT/UPDATE NOT ALLOWED; RESULT ROW DOES NOT SATISFY VIEW DEFINITION"},

   {String.valueOf(-164), 
            "{0} DOES NOT HAVE PRIV TO CREATE VIEW WITH QUALIFIER {1}"},

   {String.valueOf(-170), 
            "NUMBER OF ARGUMENTS SPECIFIED FOR {0} INVALID"},

   {String.valueOf(-171), 
            "DATA TYPE/LENGTH/VALUE OF ARGUMENT {0} OF {1} IS INVALID"},

   {String.valueOf(-180), 
            "STRING REPRESENTATION OF DATETIME VALUE HAS INVALID SYNTAX"},

   {String.valueOf(-181), 
            "STRING REPRESENTATION OF DAYTIME VALUE NOT VALID DATETIME VALUE"},

   {String.valueOf(-182), 
            "ARITHMETIC EXPRESSION WITH DATETIME VALUE INVALID"},

   {String.valueOf(-183), 
            "ARITHMETIC OPERATION ON DATE/TIMESTAMP HAS RESULT NOT IN VALID DATE RANGE"},

   {String.valueOf(-184), 
            "ARITHMETIC EXPRESSION WITH DATETIME VALUE CONTAINS PARAMETER MARKER"},

   {String.valueOf(-185), 
            "LOCAL FORMAT OPTION USED WITH DATE/TIME BUT NO LOCAL EXIT INSTALLED"},

   {String.valueOf(-186), 
            "LOCAL DATE/TIME LENGTH INCREASED; EXECUTING PROGRAM REQUIRES OLD LENGTH"},

   {String.valueOf(-187), 
            "REFERENCE TO CURRENT DATE/TIME SPECIAL REGISTER INVALID"},

   {String.valueOf(-188), 
            "STRING REPRESENTATION OF NAME INVALID"},

   {String.valueOf(-189), 
            "CCSID {0} UNKNOWN/INVALID FOR DATA TYPE OR SUBTYPE"},

   {String.valueOf(-191), 
            "STRING CANNOT BE USED; INVALID MIXED DATA"},

   {String.valueOf(-198), 
            "OPERAND OF PREPARE OR EXECUTE IMMEDIATE STATEMENT BLANK OR EMPTY"},

   {String.valueOf(-199), 
            "ILLEGAL USE OF KEYWORD {0};  TOKEN {1} WAS EXPECTED"},

   {String.valueOf(-203), 
            "REFERENCE TO COLUMN {0} AMBIGUOUS"},

   {String.valueOf(-204), 
            "{0} IS AN UNDEFINED NAME"},

   {String.valueOf(-205), 
            "{0} NOT COLUMN OF TABLE {1}"},

   {String.valueOf(-206), 
            "{0} NOT COLUMN OF INSERTED/UPDATED TABLE, OR ANY TABLE IN A FROM CLAUSE"},

   {String.valueOf(-207), 
            "ORDER BY INVALID; COLUMN NAME APPLIES TO RESULT OF UNION OR UNION ALL"},

   {String.valueOf(-208), 
            "ORDER BY INVALID; COLUMN {0} NOT PART OF RESULT TABLE"},

   {String.valueOf(-219), 
            "REQUIRED EXPLANATION TABLE {0} DOES NOT EXIST"},

   {String.valueOf(-220), 
            "COLUMN {0} IN EXPLANATION TABLE {1} NOT DEFINED PROPERLY"},

   {String.valueOf(-221), 
            "OPT COLS IN EXPLANATION TABLE {0} INCOMPLETE; OPT COL {1} MISSING"},

   {String.valueOf(-250), 
            "LOCAL LOCATION NAME NOT DEFINED WHEN PROCESSING 3 PART OBJECT NAME"},

   {String.valueOf(-251), 
            "TOKEN {0} NOT VALID"},

   {String.valueOf(-301), 
            "VALUE OF INPUT HOST VARIABLE NUM {0} NOT USED; WRONG DATA TYPE"},

   {String.valueOf(-302), 
            "VALUE OF INPUT VARIABLE NUM {0} INVALID OR TOO LARGE FOR TARGET"},

   {String.valueOf(-303), 
            "CANNOT ASSIGN VALUE TO OUTPUT HOST VARIABLE NUM {0}; TYPES NOT COMPARABLE"},

   {String.valueOf(-304), 
            "VALUE WITH DATA TYPE {0} CANNOT BE ASSIGNED TO HOST VAR AT POS {1}"},

   {String.valueOf(-305), 
            "OUTPUT HOST VARIABLE NUM {0} CANNOT BE NULL IF NO INDICATOR VARIABLE"},

   {String.valueOf(-309), 
            "PREDICATE INVALID; REFERENCED HOST VARIABLE HAS NULL VALUE"},

   {String.valueOf(-311), 
            "LENGTH OF INPUT HOST VARIABLE NUM {0} NEGATIVE OR GREATER THAN MAX"},

   {String.valueOf(-312), 
            "UNDEFINED OR UNUSABLE HOST VARIABLE {0}"},

   {String.valueOf(-313), 
            "NUMBER OF HOST VARIABLES SPECIFIED <> NUMBER OF PARAMETER MARKERS"},

   {String.valueOf(-314), 
            "STATEMENT CONTAINS AMBIGUOUS HOST VARIABLE REFERENCE"},

   {String.valueOf(-330), 
            "STRING CANNOT BE TRANSLATED; REASON {0}, CHAR {1}, HOSTVAR"},

   {String.valueOf(-331), 
            "STRING CANNOT BE ASSIGNED TO HOST VARIABLE; REASON {0}  {1}"},

   {String.valueOf(-332), 
            "TRANSLATION FROM CCSID {0} TO {1} NOT DEFINED"},

   {String.valueOf(-333), 
            "STRING VARIABLE SUBTYPE NOT SAME AS AT BIND TIME; CANNOT BE RESOLVED"},

   {String.valueOf(-334), 
            "Overflow occurred while performing conversion from codepage {0} to codepage {1}. The maximum size of the target area was {2}. The source string length was {3} and its hexadecimal representation was {4}. "},

   {String.valueOf(-351), 
            "AN UNSUPPORTED SQLTYPE WAS ENCOUNTERED IN POSITION {0} ON A PREPARE OR DESCRIBE OPERATION"},

   {String.valueOf(-401), 
            "OPERANDS OF ARITHMETIC OR COMPARISON OPERATION NOT COMPARABLE"},

   {String.valueOf(-402), 
            "ARITHMETIC FUNCTION/OPERATOR {0} APPLIED TO CHARACTER/DATETIME DATA"},

   {String.valueOf(-404), 
            "UPDATE OR INSERT SPECIFIES STRING TOO LONG {0}"},

   {String.valueOf(-405), 
            "NUMERIC LITERAL {0} OUT OF RANGE"},

   {String.valueOf(-406), 
            "CALCULATED/DERIVED NUMERIC VALUE NOT WITHIN RANGE OF OBJECT COLUMN"},

   {String.valueOf(-407), 
            "OBJECT COLUMN {0} CANNOT CONTAIN NULL VALUES IN UPDATE OR INSERT"},

   {String.valueOf(-408), 
            "UPDATE/INSERT VALUE INCOMPATABLE WITH DATA TYPE OF OBJECT COLUMN {0}"},

   {String.valueOf(-409), 
            "INVALID OPERAND OF COUNT FUNCTION"},

   {String.valueOf(-410), 
            "FLOATING POINT LITERAL {0} CONTAINS MORE THAN 30 CHARACTERS"},

   {String.valueOf(-411), 
            "CURRENT SQLID CANNOT BE USED IN STATEMENT REFERENCING REMOTE OBJECTS"},

   {String.valueOf(-412), 
            "SELECT CLAUSE OF SUBQUERY SPECIFIES MULTIPLE COLUMNS"},

   {String.valueOf(-413), 
            "OVERFLOW OCCURED DURING NUMERIC DATA TYPE CONVERSION"},

   {String.valueOf(-414), 
            "LIKE PREDICATE INVALID; 1ST OPERAND NOT A STRING"},

   {String.valueOf(-415), 
            "COLUMNS {0} OF OPERANDS OF UNION DO NOT HAVE COMPARABLE COLUMN DESCR"},

   {String.valueOf(-416), 
            "OPERAND OF UNION CONTAINS LONG STRING COLUMN"},

   {String.valueOf(-417), 
            "PREPARE STRING INCLUDES PARAMETER MARKERS AS OPERAND OF SAME OPERATOR"},

   {String.valueOf(-418), 
            "STRING TO BE PREPARED CONTAINS INVALID USE OF PARAMETER MARKERS"},

   {String.valueOf(-419), 
            "DECIMAL DIVIDE OPERATION INVALID; RESULT WOULD HAVE NEGATIVE SCALE"},

   {String.valueOf(-421), 
            "OPERANDS OF UNION OR UNION ALL DO NOT HAVE SAME NUMBER OF COLUMNS"},

   {String.valueOf(-426), 
            "DYNAMIC COMMIT NOT VALID AT APPL SERVER WHERE UPDATES NOT ALLOWED"},

   {String.valueOf(-427), 
            "DYNAMIC ROLLBACK NOT VALID AT APPL SERVER WHERE UPDATES NOT ALLOWED"},

   {String.valueOf(-438), 
            "Application raised error with diagnostic text: {0}"},

   {String.valueOf(-454),
            "Provided signature in the CREATE statement for user defined or stored procedure {0} matches the signature of some other function or "
            + "procedure already existing in the schema"},

   {String.valueOf(-470), 
            "SQL CALL STATEMENT SPECIFIED A NULL VALUE FOR INPUT PARAMETER {0}, BUT THE STORED PROCEDURE DOES NOT SUPPORT NULL VALUES."},

   {String.valueOf(-501), 
            "CURSOR IDENTIFIED IN FETCH OR CLOSE STATEMENT IS NOT OPEN"},

   {String.valueOf(-502), 
            "CURSOR IDENTIFIED IN OPEN STATEMENT IS ALREADY OPEN"},

   {String.valueOf(-503), 
            "COLUMN CANNOT BE UPDATED; NOT IN UPDATE CLAUSE OF SELECT"},

   {String.valueOf(-504), 
            "CURSOR NAME {0} NOT DEFINED"},

   {String.valueOf(-507), 
            "CURSOR IDENTIFIED IN UPDATE OR DELETE STATEMENT IS NOT OPEN"},

   {String.valueOf(-508), 
            "CURSOR IDENTIFIED IN UPDATE OR DELETE IS NOT POSITIONED ON A ROW"},

   {String.valueOf(-509), 
            "TABLE IN UPDATE OR DELETE NOT SAME TABLE DESIGNATED BY CURSOR"},

   {String.valueOf(-510), 
            "TABLE DESIGNATED BY CURSOR OF UPDATE/DELETE CANNOT BE MODIFIED"},

   {String.valueOf(-511), 
            "FOR UPDATE CLAUSE INVALID; CURSOR CANNOT BE MODIFIED"},

   {String.valueOf(-512), 
            "STATEMENT REFERENCE TO REMOTE OBJECT INVALID"},

   {String.valueOf(-513), 
            "ALIAS {0} MUST NOT BE DEFINED ON ANOTHER LOCAL OR REMOTE ALIAS"},

   {String.valueOf(-514), 
            "CURSOR {0} NOT IN PREPARED STATE"},

   {String.valueOf(-516), 
            "DESCRIBE STATEMENT DOES NOT IDENTIFY A PREPARED STATEMENT"},

   {String.valueOf(-517), 
            "CURSOR {0} DOES NOT IDENTIFY A PREPARED SELECT STATEMENT"},

   {String.valueOf(-518), 
            "EXECUTE STATEMENT DOES NOT IDENTIFY A VALID PREPARED STATEMENT"},

   {String.valueOf(-519), 
            "PREPARE IDENTIFIES SELECT STATEMENT OF OPENED CURSOR {0}"},

   {String.valueOf(-525), 
            "SQL CANNOT EXEC: BIND SECTION ERROR {0}  {1}"},

   {String.valueOf(-530), 
            "INSERT OR UPDATE VALUE OF FOREIGN KEY {0} INVALID"},

   {String.valueOf(-531), 
            "PRIMARY KEY IN PARENT HAS DEPENDENT ROWS IN RELATIONSHIP {0}"},

   {String.valueOf(-532), 
            "RELATION {0} RESTRICTS DELETION OF ROW WITH RID X {1}"},

   {String.valueOf(-533), 
            "INVALID MULTIPLE-ROW INSERT"},

   {String.valueOf(-534), 
            "PRIMARY KEY CANNOT BE UPDATED BECAUSE OF MULTIPLE-ROW UPDATE"},

   {String.valueOf(-535), 
            "INVALID UPDATE OR DELETE WITH WHERE CURRENT OF"},

   {String.valueOf(-536), 
            "DELETE INVALID; TABLE {0} CAN BE AFFECTED BY THE OPERATION"},

   {String.valueOf(-537), 
            "PRIMARY KEY/FOREIGN KEY/UNIQUE CLAUSE IDENTIFIES COL {0} MORE THAN ONCE"},

   {String.valueOf(-538), 
            "FOREIGN KEY {0} DOES NOT MATCH DESCR OF PRIMARY KEY OF TABLE {1}"},

   {String.valueOf(-539), 
            "TABLE {0} DOES NOT HAVE PRIMARY KEY"},

   {String.valueOf(-540), 
            "TABLE DEFINITION {0} INCOMPLETE; LACKS PRIMARY OR REQUIRED UNIQUE INDEX"},

   {String.valueOf(-541), 
            "FOREIGN KEY {0} HAS DUPLICATE DEFERENTIAL CONSTRAINT"},

   {String.valueOf(-542), 
            "{0} CANNOT BE COLUMN OF PRIMARY KEY; CAN CONTAIN NULL VALUES"},

   {String.valueOf(-546), 
            "The check constraint {0} is invalid."},

   {String.valueOf(-551), 
            "{0} DOES NOT HAVE PRIVILEGE TO PERFORM OPERATION {1} ON THIS OBJECT {2}"},

   {String.valueOf(-552), 
            "{0} DOES NOT HAVE PRIVILEGE TO PERFORM OPERATION {1}"},

   {String.valueOf(-553), 
            "AUTHID {0} NOT VALID AUTHORIZATION ID"},

   {String.valueOf(-554), 
            "AUTHORIZATION ID CANNOT GRANT PRIVILEGE TO ITSELF"},

   {String.valueOf(-555), 
            "AUTHORIZATION ID CANNOT REVOKE PRIVILEGE FROM ITSELF"},

   {String.valueOf(-556), 
            "PRIVILEGE CANNOT BE REVOKED; NOT POSSESSED BY {0}"},

   {String.valueOf(-557), 
            "INCONSISTENT GRANT/REVOKE KEYWORD {0}; PERMITTED KEYWORDS ARE {1}"},

   {String.valueOf(-558), 
            "INVALID CLAUSE OR COMBINATION OF CLAUSES ON GRANT OR REVOKE"},

   {String.valueOf(-559), 
            "ALL AUTHORIZATION FUNCTIONS HAVE BEEN DISABLED"},

   {String.valueOf(-567), 
            "AUTHORIZATION ERROR {0} {1}"},

   {String.valueOf(-571), 
            "STATEMENT WOULD RESULT IN MULTIPLE SITE UPDATE"},

   {String.valueOf(-601), 
            "NAME OF OBJECT TO BE CREATED IDENTICAL TO EXISTING NAME {0} OF THE OBJECT TYPE {1}"},

   {String.valueOf(-602), 
            "TOO MANY COLUMNS SPECIFIED IN CREATE INDEX"},

   {String.valueOf(-603), 
            "UNIQUE INDEX CANNOT BE CREATED; TABLE CONTAINS DUPLICATE COLUMNS VALUES"},

   {String.valueOf(-604), 
            "COLUMN DEFINITION SPECIFIES INVALID LENGTH/PRECISION/SCALE ATTRIBUTE"},

   {String.valueOf(-607), 
            "OPERATION {0} NOT DEFINED FOR SYSTEM TABLES"},

   {String.valueOf(-612), 
            "{0} IS DUPLICATE COLUMN NAME"},

   {String.valueOf(-613), 
            "PRIMARY KEY TOO LONG OR HAS TOO MANY COLUMNS"},

   {String.valueOf(-614), 
            "CANNOT CREATE INDEX; SUM OF INTERNAL LENGTHS OF COLUMNS > ALLOWABLE MAX"},

   {String.valueOf(-615), 
            "{0} NOT ALLOWED ON PACKAGE IN USE"},

   {String.valueOf(-616), 
            "{0} {1} CANNOT BE DROPPED; REFERENCED ELSEWHERE"},

   {String.valueOf(-618), 
            "OPERATION {0} NOT ALLOWED ON SYSTEM DATABASES"},

   {String.valueOf(-619), 
            "OPERATION DISALLOWED; WORKFILE DATABASE NOT STOPPED"},

   {String.valueOf(-620), 
            "KEYWORD {0} NOT ALLOWED FOR TABLESPACE IN WORKFILE DATABASE"},

   {String.valueOf(-621), 
            "DUPLICATE DBID {0} DETECTED AND PREVIOUSLY ASSIGNED TO {1}"},

   {String.valueOf(-622), 
            "FOR MIXED DATA INVALID; MIXED DATA INSTALL OPTION IS NO"},

   {String.valueOf(-623), 
            "CLUSTERING INDEX ALREADY EXISTS ON TABLE {0}"},

   {String.valueOf(-624), 
            "TABLE {0} ALREADY HAS PRIMARY KEY"},

   {String.valueOf(-625), 
            "TABLE {0} DOES NOT HAVE INDEX TO ENFORCE UNIQUENESS OF PRIMARY KEY"},

   {String.valueOf(-626), 
            "ALTER STATEMENT NOT EXECUTABLE; PAGESET NOT STOPPED"},

   {String.valueOf(-627), 
            "ALTER STATEMENT INVALID; PAGESET HAS USER-MANAGED DATA SETS"},

   {String.valueOf(-628), 
            "SEGMENTED TABLESPACE MAY NOT BE PARTITIONED"},

   {String.valueOf(-629), 
            "SET NULL INVALID; FOREIGN KEY {0} CANNOT CONTAIN NULL VALUES"},

   {String.valueOf(-631), 
            "FOREIGN KEY {0} TOO LONG OR HAS TOO MANY COLUMNS"},

   {String.valueOf(-632), 
            "CANNOT DEFINE TABLE AS DEPENDENT OF {0} DUE TO DELETE RULE RESTRICTIONS"},

   {String.valueOf(-633), 
            "DELETE RULE MUST BE {0}"},

   {String.valueOf(-634), 
            "DELETE RULE MUST NOT BE CASCADE"},

   {String.valueOf(-635), 
            "DELETE RULES CANNOT BE DIFFERENT OR SET NULL"},

   {String.valueOf(-636), 
            "PARTITIONING KEYS NOT SPECIFIED IN ASCENDING/DESCENDING ORDER"},

   {String.valueOf(-637), 
            "DUPLICATE {0} KEYWORD"},

   {String.valueOf(-638), 
            "TABLE {0} CANNOT BE CREATED; COLUMN DEFINITION MISSING"},

   {String.valueOf(-639), 
            "COL OF FOREIGN KEY WITH DELETE RULE SET NULL NOT ALLOWED IN PART INDEX"},

   {String.valueOf(-644), 
            "INVALID VALUE SPECIFIED FOR KEYWORD {0} STATEMENT"},

   {String.valueOf(-646), 
            "CANNOT CREATE TABLE {0} IN PARTITIONED/DEFAULT TABLESPACE {1}"},

   {String.valueOf(-647), 
            "BUFFERPOOL {0} CANNOT BE SPECIFIED; HAS NOT BEEN ACTIVATED"},

   {String.valueOf(-652), 
            "VIOLATION OF INSTALLATION DEFINED EDIT OR VALIDATION PROCEDURE {0}"},

   {String.valueOf(-653), 
            "TABLE {0} IN PARTITIONED TABLESPACE {1} NOT AVAILABLE"},

   {String.valueOf(-660), 
            "CANNOT CREATE INDEX {0} ON PARTITIONED TABLESPACE {1}"},

   {String.valueOf(-661), 
            "CANNOT CREATE INDEX {0} ON PARTITIONED TABLESPACE {1}"},

   {String.valueOf(-662), 
            "CANNOT CREATE PARTITIONED INDEX ON NON-PARTITIONED TABLESPACE {0}"},

   {String.valueOf(-663), 
            "NUMBER OF KEY LIMIT VALUES 0, OR > NUMBER OF COLUMNS IN KEY OF INDEX {0}"},

   {String.valueOf(-664), 
            "INTERNAL LENGTH OF LIMIT-KEY FIELDS FOR PARTITIONED INDEX {0} TOO LONG"},

   {String.valueOf(-665), 
            "PART CLAUSE OF ALTER STATEMENT OMITTED OR INVALID"},

   {String.valueOf(-666), 
            "{0} {1} CANNOT BE EXECUTED; SOMETHING IN PROGRESS"},

   {String.valueOf(-667), 
            "CLUSTERING INDEX FOR PARTITIONED TABLESPACE CANNOT BE EXPLICITLY DROPPED"},

   {String.valueOf(-668), 
            "CANNOT ADD COLUMN TO TABLE; TABLE HAS EDIT PROCEDURE"},

   {String.valueOf(-669), 
            "TABLE IN PARTITIONED TABLESPACE CANNOT BE EXPLICITLY DROPPED"},

   {String.valueOf(-670), 
            "RECORD LENGTH OF TABLE EXCEEDS PAGE SIZE LIMIT"},

   {String.valueOf(-671), 
            "CANNOT ALTER BUFFERPOOL ATTRIBUTE OF TABLESPACE; PAGE SIZE WOULD CHANGE"},

   {String.valueOf(-676), 
            "32K PAGE BUFFERPOOL MAY NOT BE USED FOR AN INDEX"},

   {String.valueOf(-677), 
            "INSUFFICIENT VIRTUAL STORAGE FOR BUFFERPOOL EXPANSION"},

   {String.valueOf(-678), 
            "{0} SPECIFIED FOR INDEX LIMIT KEY MUST CONFORM TO DATA TYPE {1}"},

   {String.valueOf(-679), 
            "OBJECT {0} CANNOT BE CREATED; DROP IS PENDING ON THE OBJECT"},

   {String.valueOf(-680), 
            "TOO MANY COLUMNS SPECIFIED FOR TABLE"},

   {String.valueOf(-681), 
            "COLUMN {0} IN VIOLATION OF INSTALL DEFINED FIELD PROCEDURE {1}"},

   {String.valueOf(-682), 
            "FIELD PROCEDURE {0} COULD NOT BE LOADED"},

   {String.valueOf(-683), 
            "INVALID COLUMN TYPE FOR FIELDPROC/BIT DATA/SBCS/MIXED DATA; OPTION {0}"},

   {String.valueOf(-684), 
            "LENGTH OF LITERAL LIST BEGINNING {0} TOO LONG"},

   {String.valueOf(-685), 
            "INVALID FIELD TYPE {0}"},

   {String.valueOf(-686), 
            "CANNOT COMPARE 2 COLUMNS DEFINED WITH DIFFERENT FIELD PROCEDURES"},

   {String.valueOf(-687), 
            "FIELD TYPES INCOMPARABLE"},

   {String.valueOf(-688), 
            "INCORRECT DATA RETURNED FROM FIELD PROCEDURE; {0}, {1}"},

   {String.valueOf(-689), 
            "TOO MANY COLUMNS DEFINED FOR DEPENDENT TABLE"},

   {String.valueOf(-690), 
            "STMT REJECTED BY DATA DEFINITION CONTROL SUPPORT; REASON {0}"},

   {String.valueOf(-691), 
            "REQUIRED REGISTRATION TABLE {0} DOES NOT EXIST"},

   {String.valueOf(-692), 
            "UNIQUE INDEX {0} FOR DDL REGISTRATION TABLE {1} DOES NOT EXIST"},

   {String.valueOf(-693), 
            "COLUMN {0} IN DDL REGISTRATION TABLE OR INDEX NOT DEFINED PROPERLY"},

   {String.valueOf(-694), 
            "DDL STMT CANNOT EXECUTE; DROP PENDING ON DDL REGISTRATION TABLE {0}"},

   {String.valueOf(-715), 
            "PROGRAM {0} FAILED; DEPENDENT ON RELEASE FROM WHICH FALLBACK OCCURRED"},

   {String.valueOf(-716), 
            "PROGRAM {0} PRECOMPILED WITH INCORRECT LEVEL FOR THIS RELEASE"},

   {String.valueOf(-717), 
            "{0} FAILED. DEPENDENT ON RELEASE FROM WHICH FALLBACK OCCURRED"},

   {String.valueOf(-718), 
            "REBIND FAILED; IBMREQD OF {0} INVALID"},

   {String.valueOf(-719), 
            "BIND ADD ERROR; PACKAGE {0} ALREADY EXISTS"},

   {String.valueOf(-720), 
            "ATTEMPT TO REPLACE PACKAGE {0} WITH EXISTING VERSION {1}"},

   {String.valueOf(-721), 
            "BIND ERROR; CONTOKEN '{0}'X NOT UNIQUE"},

   {String.valueOf(-722), 
            "BIND ERROR; PACKAGE {0} DOES NOT EXIST"},

   {String.valueOf(-726), 
            "CANNOT REPLACE PACKAGE {0}; ENABLE/DISABLE ENTRIES ASSOCIATED W/ PACKAGE."},

   {String.valueOf(-730), 
            "PARENT OF TABLE IN R/O SHARED DB MUST ALSO BE TABLE IN R/O SHARED DB"},

   {String.valueOf(-731), 
            "USER-DEFINED DATASET {0} MUST BE DEFINED WITH SHAREOPTIONS(1,3)"},

   {String.valueOf(-732), 
            "TABLESPACE OR INDEXSPACE NOT DEFINED ON OWNING SUBSYSTEM"},

   {String.valueOf(-733), 
            "DESCR OF TBLSPACE/INDEXSPACE/TBL IN ROSHARE READ DB MUST BE CONSISTENT"},

   {String.valueOf(-734), 
            "ROSHARE ATTRIBUTE OF DATABASE CANNOT BE ALTERED FROM ROSHARE READ"},

   {String.valueOf(-735), 
            "DATABASE {0} CANNOT BE ACCESSED; NO LONGER SHARED"},

   {String.valueOf(-736), 
            "INVALID OBID {0} SPECIFIED"},

   {String.valueOf(-737), 
            "IMPLICIT TABLESPACE NOT ALLOWED"},

   {String.valueOf(-752), 
            "CONNECT STATEMENT INVALID; PROCESS NOT IN CONNECTABLE STATE"},

   {String.valueOf(-802), 
            "EXCEPTION ERROR {0} OCCURRED DURING {1} OPERATION"},

   {String.valueOf(-803), 
            "INSERT/UPDATE INVALID; INDEX {0} RESTRICTS COLUMNS WITH SAME VALUES"},

   {String.valueOf(-804), 
            "ERROR FOUND IN APPLICATION PROGRAM INPUT PARAMETERS FOR SQL STATEMENT. REASON {0}"},

   {String.valueOf(-805), 
            "PROGRAM NAME {0} NOT FOUND IN PLAN {1}"},

   {String.valueOf(-807), 
            "PACKAGE {0} NOT ENABLED FOR ACCESS FROM {1}"},

   {String.valueOf(-811), 
            "RESULT OF EMBEDDED SELECT STATEMENT IS TABLE OF MORE THAN 1 ROW"},

   {String.valueOf(-812), 
            "BLANK COLLECTION-ID IN CURRENT PACKAGE SET; PGM {0} USING PLAN{1}"},

   {String.valueOf(-815), 
            "GROUP BY/HAVING CLAUSE SPECIFIED IN EMBEDDED SELECT STATEMENT/SUBQUERY"},

   {String.valueOf(-817), 
            "CANNOT EXECUTE INSERT/UPDATE/DELETE/DDL/AUTHORIZATION STATEMENT"},

   {String.valueOf(-818), 
            "TIMESTAMP IN LOAD MODULE NOT SAME AS BIND TIMESTAMP BUILT FROM DBRM"},

   {String.valueOf(-819), 
            "CANNOT PROCESS VIEW; LENGTH OF PARSE TREE IN CATALOG IS ZERO"},

   {String.valueOf(-820), 
            "CANNOT PROCESS SQL STATEMENT. {0} CONTAINS VALUE NOT VALID IN RELEASE"},

   {String.valueOf(-822), 
            "SQLDA CONTAINS INVALID DATA ADDRESS OR INDICATOR VARIABLE ADDRESS"},

   {String.valueOf(-840), 
            "TOO MANY ITEMS RETURNED IN SELECT OR INSERT LIST"},

   {String.valueOf(-870), 
            "THE NUMBER OF HOST VARIABLES IN THE STATEMENT IS NOT EQUAL TO THE NUMBER OF DESCRIPTORS"},

   {String.valueOf(-900), 
            "CANNOT EXECUTE SQL STMT; APPLICATION NOT CONNECTED TO APPL SERVER"},

   {String.valueOf(-901), 
            "SYSTEM ERROR CAUSED FAILED EXECUTION; SUBSEQUENT SQL MAY BE SUCCESSFUL"},

   {String.valueOf(-902), 
            "POINTER TO ESSENTIAL CTRL BLOCK (CT/RDA) HAS VALUE 0; REBIND REQUIRED"},

   {String.valueOf(-904), 
            "UNAVAILABLE RESOURCE CAUSED FAILED EXEC; {0} TYPE {1}"},

   {String.valueOf(-905), 
            "FAILED EXECUTION DUE TO RESOURCE LIMIT; RESOURCE {0} LIMIT {1}"},

   {String.valueOf(-906), 
            "CANNOT EXECUTE SQL STATEMENT; FUNCTION DISABLED DUE TO PRIOR ERROR"},

   {String.valueOf(-907), 
            "UNABLE TO DETERMINE IF COMMIT AT REMOTE SITE WAS SUCCESSFUL"},

   {String.valueOf(-908), 
            "{0} ERR USING {1} AUTHORITY; NO BIND/REBIND ALLOWED FOR AUTHID"},

   {String.valueOf(-909), 
            "OBJECT HAS BEEN DELETED"},

   {String.valueOf(-910), 
            "SQL STATEMENT CANNOT ACCESS OBJECT ON WHICH DROP/ALTER PENDING"},

   {String.valueOf(-911), 
            "ROLLBACK DUE TO DEADLOCK/TIMEOUT;  REASON {0}"},

   {String.valueOf(-913), 
            "FAILED EXECUTION DUE TO DEADLOCK/TIMEOUT. REASON {0} TYPE {1}"},

   {String.valueOf(-917), 
            "BIND PACKAGE FAILED"},

   {String.valueOf(-918), 
            "SQL STATEMENT CANNOT BE EXECUTED; CONNECTION HAS BEEN LOST"},

   {String.valueOf(-922), 
            "CONNECTION AUTHORIZATION FAILURE; ERROR CODE {0}"},

   {String.valueOf(-923), 
            "CONNECTION NOT ESTABLISHED;  DB2 {0}, REASON {1}"},

   {String.valueOf(-924), 
            "DB2 CONNECTION INTERNAL ERROR; {0}"},

   {String.valueOf(-925), 
            "COMMIT NOT VALID IN IMS/VS OR CICS ENVIRONMENT"},

   {String.valueOf(-926), 
            "ROLLBACK NOT VALID IN IMS/VS OR CICS ENVIRONMENT"},

   {String.valueOf(-927), 
            "LANGUAGE INTERFACE CALLED WHEN CONNECT NOT ESTABLISHED"},

   {String.valueOf(-950), 
            "LOCATION NAME INVALID OR NOT IN COMMUNICATIONS DB"},

   {String.valueOf(-990), 
            "NUCLEUS {0}."},

   {String.valueOf(-1109), 
            "Unable to load module {0}"},

   {String.valueOf(-4306), 
            "Java stored procedure or user-defined function {0}, specified name {1}, could not call Java method {2}, signature {3}"},

   {String.valueOf(-4930), 
            "Bind or precompile option or option value {0} is invalid."},

   /*
   ********************************************************************         
   *      DRDA based Errors
   ********************************************************************      
   */   
   
   {String.valueOf(-30000), 
            "DISTRIBUTION PROTOCOL ERROR: REASON {0} ({1})"},

   {String.valueOf(-30020), 
            "DISTRIBUTION PROTOCOL ERROR CAUSED DEALLOC: REASON {0} ({1})"},

   {String.valueOf(-30021), 
            "DISTRIBUTION ERROR: MANAGER {0} AT LEVEL {1} NOT SUPPORTED"},

   {String.valueOf(-30030), 
            "COMMIT FAILED. CONVERSATION DEALLOCATED. SQLCODE {0}"},

   {String.valueOf(-30040),
            "UNAVAILABLE RESOURCE - TEMP FAILURE; REASON {0} TYPE {1}"},

   {String.valueOf(-30041),
            "UNAVAILABLE RESOURCE - PERMANENT FAILURE; REASON {0} TYPE {1}"},

   {String.valueOf(-30050),
            "{0} COMMAND OR SQL STATEMENT INVALID WHILE BIND IN PROGRESS"},

   {String.valueOf(-30051),
            "BIND WITH SPECIFIED PACKAGE NAME AND CONSISTENCY TOKEN NOT ACTIVE"},

   {String.valueOf(-30052),
            "PROGRAM PREPARATION ASSUMPTIONS INCORRECT"},

   {String.valueOf(-30053),
            "OWNER AUTHORIZATION FAILURE"},

   {String.valueOf(-30060),
            "RDB AUTHORIZATION FAILURE"},

   {String.valueOf(-30061),
            "RDB NOT FOUND"},

   {String.valueOf(-30070),
            "{0} COMMAND NOT SUPPORTED ERROR"},

   {String.valueOf(-30071),
            "{0} OBJECT NOT SUPPORTED ERROR"},

   {String.valueOf(-30072),
            "{0} PARAMETER NOT SUPPORTED ERROR"},

   {String.valueOf(-30073),
            "{0} PARAMETER VALUE NOT SUPPORTED ERROR"},

   {String.valueOf(-30074),
            "REPLY MESSAGE WITH {0} ({1}) NOT SUPPORTED ERROR"},

   {String.valueOf(-30080),
            "COMMUNICATION ERROR {0} ({1})"},
   
   {String.valueOf(-30090),
	    "REMOTE OPERATION INVALID FOR APPLICATION EXECUTION ENVIRONMENT"}
 };

  /**
   *<p><b>Description:</b>
   *   Gets contents of the resource bundle.
   */

  public Object[][] getContents(){
    // Returns the static array itself, not a copy, so every instance and every caller shares one
    // table. An element changed through this reference changes what later lookups return.
    return contents;
  }

  
  /**
   * Resolves a code to message text in one of three ways. When the table has the code, its pattern
   * is returned unchanged: placeholders stay unfilled and params is ignored. When the code is
   * missing and lies in 6001–11001, the lookup's MissingResourceException is rethrown. When it is
   * missing and outside that window, a generic line is built from the code's sign, followed by
   * numbered placeholders if params is non-empty. From params only the length is used; the values
   * are never inserted by this method.
   */
  public String getString(int code, String[] params) throws MissingResourceException
  {
      // Stays null unless the lookup or one of the fallback branches sets it. A missing code of
      // exactly zero matches neither the positive nor the negative branch, so it keeps this null.
      String msg = null;
      // Lower bound of the window of codes that must have their own entry; the check below
      // includes it, so 6001 itself rethrows.
      int errorCodeBase = 6001;
      // Width added to the base to reach the ceiling: 6001 + 5000 gives 11001.
      int errorCodeRange = 5000;
      // Upper bound, also included by the check, so the window covers 5001 codes. For example,
      // 6001 and 11001 rethrow when missing, while 6000 and 11002 get the generic fallback text.
      int errorCodeCeiling = errorCodeBase + errorCodeRange;
      // Defaults to zero so a null params array is treated like an empty one; in both cases no
      // parameter suffix is added.
      int paramCount = 0;
      // Only the array's length is read; null elements inside it still count toward the
      // placeholder list.
      if (params != null)
          paramCount = params.length;
      // The try covers only the lookup of the code itself. The lookups of 5030, 5031 and 5032
      // inside the handler are outside it, so any exception they raise passes to the caller
      // instead of being handled here.
      try
	{
          // Builds the key exactly as the table does. For example, code -204 becomes "-204", which
          // finds "{0} IS AN UNDEFINED NAME"; that pattern is returned at the end with {0} still
          // in it. Code -30061 finds "RDB NOT FOUND", which has no placeholder at all.
          msg = getString(String.valueOf(code));
	}
      catch (MissingResourceException mre)
	{
          // The driver's own error codes must have a message.
          if ( (code >= errorCodeBase) && (code <= errorCodeCeiling))
              throw mre;
          // Generate generic message for an SQL code without its own message.
          if ( code > 0)
              msg = getString(String.valueOf(5030)) + code;
          else if (code < 0)
              msg = getString(String.valueOf(5031)) + code;
          // The placeholder suffix is added only when at least one parameter was given. With none,
          // control leaves the handler and the bare generic line is returned. For code 100 that
          // line is the 5030 text followed by "100", giving "Warning occured with SQLCode +100".
          // For code -123 it is the 5031 text followed by "-123", giving "Error occured with
          // SQLCode-123", because that entry has no trailing space and the minus sign comes from
          // the int.
          if ( paramCount > 0)
          {
              // Accumulates the placeholder list, starting empty so the first placeholder is not
              // preceded by anything.
              String parms = "";
              // Counts from 0 to paramCount − 1, so the placeholder numbers match the indices of
              // the params array.
              for (int i = 0; i < paramCount; i++)
              {
                  // Adds a separator before every placeholder except the first, so the list has no
                  // leading or trailing comma.
                  if ( i > 0)
                      parms += ", ";
                  // Appends the brace-wrapped index. With three parameters the loop produces "{0},
                  // {1}, {2}".
                  parms += "{" + i + "}";
              }
              // Joins the generic line, the 5032 text, which starts and ends with a space, and the
              // placeholder list. For example, code -123 with two parameters gives "Error occured
              // with SQLCode-123 With the following parameters: {0}, {1}". Returning here skips
              // the final return.
              return msg + getString(String.valueOf(5032)) + parms;
          }
	}
      // Holds either the table's own pattern for the code or the generic line built without a
      // parameter suffix.
      return msg;
  }

}
