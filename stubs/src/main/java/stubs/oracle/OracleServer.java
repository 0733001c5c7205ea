// Stand-in for an Oracle database server, which can't be had here: it listens on a loopback port,
// speaks the part of TNS and TTI that the project's Oracle driver uses (Net8Session) and hands
// every SQL text to one embedded in-memory H2 database in Oracle mode, in which each user is an
// H2 user with a schema of its own, and the data dictionary is the SYS.ALL_* views over H2's
// INFORMATION_SCHEMA; an alias of Oracle's RPAD overrides H2's. It keeps its own user table
// (user -> DES password verifier) for the logon exchange.
// Start: java stubs.oracle.OracleServer <port> [SID [user/password ...]] (port 0 = any free port;
// the port is printed; defaults SID ORCL and user scott/tiger).
package stubs.oracle;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.StandIn;

public final class OracleServer extends StandIn {
	private static final byte[] INITIAL_KEY = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
	private static final String I = " FROM INFORMATION_SCHEMA.";
	/** The data dictionary: the SYS.ALL_* views that the driver's catalog queries read, in their plainest form. */
	private static final String[] CATALOG = {"CREATE SCHEMA SYS",
		"CREATE ALIAS SYS.TO_NUMBER FOR 'stubs.oracle.OracleServer.toNumber'",
		"CREATE ALIAS SYS.RPAD FOR 'stubs.oracle.OracleServer.rpad'",
		"CREATE VIEW SYS.ALL_USERS AS SELECT SCHEMA_NAME USERNAME" + I + "SCHEMATA WHERE SCHEMA_NAME <> 'INFORMATION_SCHEMA'",
		"CREATE VIEW SYS.ALL_OBJECTS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME OBJECT_NAME, CASE TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END"
			+ " OBJECT_TYPE, CAST(NULL AS INT) OBJECT_ID, 'VALID' STATUS" + I + "TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA' UNION ALL SELECT"
			+ " ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, " + id("ROUTINE_") + ", 'VALID'" + I + "ROUTINES UNION ALL SELECT SYNONYM_SCHEMA,"
			+ " SYNONYM_NAME, 'SYNONYM', NULL, 'VALID'" + I + "SYNONYMS",
		"CREATE VIEW SYS.ALL_SYNONYMS AS SELECT SYNONYM_SCHEMA OWNER, SYNONYM_NAME, SYNONYM_FOR_SCHEMA TABLE_OWNER, SYNONYM_FOR TABLE_NAME,"
			+ " CAST(NULL AS VARCHAR(128)) DB_LINK" + I + "SYNONYMS",
		"CREATE VIEW SYS.ALL_TAB_COLUMNS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME, COLUMN_NAME, " + type("") + " DATA_TYPE, CASE WHEN DATA_TYPE IN"
			+ " ('NUMERIC', 'DECIMAL') THEN NUMERIC_PRECISION END DATA_PRECISION, CASE WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL', 'INTEGER', 'BIGINT',"
			+ " 'SMALLINT', 'TINYINT') THEN NUMERIC_SCALE END DATA_SCALE, CAST(COALESCE(CHARACTER_MAXIMUM_LENGTH, CASE WHEN DATA_TYPE IN ('DATE',"
			+ " 'TIMESTAMP') THEN 7 ELSE 22 END) AS BIGINT) DATA_LENGTH, CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLABLE,"
			+ " ORDINAL_POSITION COLUMN_ID" + I + "COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'",
		"CREATE VIEW SYS.ALL_TABLES AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME, ROW_COUNT_ESTIMATE NUM_ROWS, CAST(NULL AS BIGINT) BLOCKS" + I + "TABLES"
			+ " WHERE TABLE_TYPE = 'BASE TABLE'",
		"CREATE VIEW SYS.ALL_CONSTRAINTS AS SELECT T.CONSTRAINT_SCHEMA OWNER, T.CONSTRAINT_NAME, CASE T.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P'"
			+ " WHEN 'FOREIGN KEY' THEN 'R' WHEN 'UNIQUE' THEN 'U' ELSE 'C' END CONSTRAINT_TYPE, T.TABLE_NAME, R.UNIQUE_CONSTRAINT_SCHEMA R_OWNER,"
			+ " R.UNIQUE_CONSTRAINT_NAME R_CONSTRAINT_NAME, CASE R.DELETE_RULE WHEN 'CASCADE' THEN 'CASCADE' WHEN 'SET NULL' THEN 'SET NULL' ELSE"
			+ " 'NO ACTION' END DELETE_RULE, CASE T.INITIALLY_DEFERRED WHEN 'YES' THEN 'DEFERRED' ELSE 'IMMEDIATE' END DEFERRED" + I
			+ "TABLE_CONSTRAINTS T LEFT JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R ON R.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND"
			+ " R.CONSTRAINT_NAME = T.CONSTRAINT_NAME",
		"CREATE VIEW SYS.ALL_CONS_COLUMNS AS SELECT CONSTRAINT_SCHEMA OWNER, CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION POSITION" + I
			+ "KEY_COLUMN_USAGE",
		"CREATE VIEW SYS.ALL_INDEXES AS SELECT INDEX_SCHEMA OWNER, INDEX_NAME, TABLE_SCHEMA TABLE_OWNER, TABLE_NAME, CASE WHEN INDEX_TYPE_NAME IN"
			+ " ('PRIMARY KEY', 'UNIQUE INDEX') THEN 'UNIQUE' ELSE 'NONUNIQUE' END UNIQUENESS, CAST(NULL AS BIGINT) DISTINCT_KEYS,"
			+ " CAST(NULL AS BIGINT) LEAF_BLOCKS" + I + "INDEXES",
		"CREATE VIEW SYS.ALL_IND_COLUMNS AS SELECT INDEX_SCHEMA INDEX_OWNER, INDEX_NAME, TABLE_SCHEMA TABLE_OWNER, TABLE_NAME, COLUMN_NAME,"
			+ " ORDINAL_POSITION COLUMN_POSITION" + I + "INDEX_COLUMNS",
		"CREATE VIEW SYS.ALL_TAB_PRIVS AS SELECT GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, PRIVILEGE_TYPE PRIVILEGE, IS_GRANTABLE GRANTABLE" + I
			+ "TABLE_PRIVILEGES",
		// an H2 trigger is given the whole row: every column of its table is one of its columns
		"CREATE VIEW SYS.ALL_TRIGGER_COLS AS SELECT T.TRIGGER_SCHEMA TRIGGER_OWNER, T.TRIGGER_NAME, T.EVENT_OBJECT_SCHEMA TABLE_OWNER,"
			+ " T.EVENT_OBJECT_TABLE TABLE_NAME, C.COLUMN_NAME" + I + "TRIGGERS T JOIN INFORMATION_SCHEMA.COLUMNS C ON C.TABLE_SCHEMA ="
			+ " T.EVENT_OBJECT_SCHEMA AND C.TABLE_NAME = T.EVENT_OBJECT_TABLE",
		"CREATE VIEW SYS.ALL_COL_PRIVS AS SELECT GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, PRIVILEGE_TYPE PRIVILEGE, IS_GRANTABLE"
			+ " GRANTABLE" + I + "COLUMN_PRIVILEGES",
		// a function's return value is its argument at position 0, without a name; array parameters are IN/OUT (Net8Session)
		"CREATE VIEW SYS.ALL_ARGUMENTS AS SELECT ROUTINE_SCHEMA OWNER, CAST(NULL AS VARCHAR(128)) PACKAGE_NAME, ROUTINE_NAME OBJECT_NAME, "
			+ id("ROUTINE_") + " OBJECT_ID, CAST(NULL AS VARCHAR(40)) OVERLOAD, CAST(NULL AS VARCHAR(128)) ARGUMENT_NAME, 0 POSITION, 1 SEQUENCE,"
			+ " 0 DATA_LEVEL, " + type("") + " DATA_TYPE, 'OUT' IN_OUT, CAST(CHARACTER_MAXIMUM_LENGTH AS BIGINT) DATA_LENGTH, NUMERIC_PRECISION"
			+ " DATA_PRECISION, NUMERIC_SCALE DATA_SCALE" + I + "ROUTINES WHERE ROUTINE_TYPE = 'FUNCTION' UNION ALL SELECT R.ROUTINE_SCHEMA, NULL,"
			+ " R.ROUTINE_NAME, " + id("R.ROUTINE_") + ", NULL, P.PARAMETER_NAME, P.ORDINAL_POSITION, P.ORDINAL_POSITION + 1, 0, " + type("P.")
			+ ", CASE P.DATA_TYPE WHEN 'ARRAY' THEN 'IN/OUT' ELSE P.PARAMETER_MODE END, CAST(P.CHARACTER_MAXIMUM_LENGTH AS BIGINT),"
			+ " P.NUMERIC_PRECISION, P.NUMERIC_SCALE" + I + "PARAMETERS P JOIN INFORMATION_SCHEMA.ROUTINES R ON R.SPECIFIC_SCHEMA = P.SPECIFIC_SCHEMA"
			+ " AND R.SPECIFIC_NAME = P.SPECIFIC_NAME"};

	final String sid;
	private final Map<String, byte[]> users = new TreeMap<>();

	private OracleServer(int port, String sid, String... logons) throws IOException, SQLException {
		super("oracle", ";MODE=Oracle;DB_CLOSE_DELAY=-1;BUILTIN_ALIAS_OVERRIDE=TRUE");
		this.sid = sid;
		try (Statement s = admin.createStatement()) {
			for (String ddl : CATALOG) s.execute(ddl);
			for (String logon : logons) {
				String[] up = logon.split("/", 2);
				if (up.length < 2 || !up[0].matches("[A-Za-z][A-Za-z0-9_]*")) throw new IllegalArgumentException("user/password " + logon);
				String user = up[0].toUpperCase();
				users.put(user, verifier(user, up[1]));
				// an H2 user of that name, so that USER names the Oracle user
				s.execute("CREATE USER IF NOT EXISTS \"" + user + "\" PASSWORD '' ADMIN");
				s.execute("CREATE SCHEMA IF NOT EXISTS \"" + user + "\" AUTHORIZATION \"" + user + "\"");
			}
		}
		listen(port);
	}

	/** Starts a server on port (0 = any free port) for the given SID and "user/password" logons. */
	public static OracleServer start(int port, String sid, String... logons) throws IOException, SQLException {
		return new OracleServer(port, sid, logons);
	}

	protected Runnable session(Socket socket) throws IOException {
		return new Net8Session(this, socket);
	}

	/** The stored verifier of a user, null for an unknown one. */
	byte[] verifierOf(String user) {
		return users.get(user.toUpperCase());
	}

	/** A new H2 session of the user, working in the user's schema; unqualified names are looked up in SYS too. */
	Connection connect(String user) throws SQLException {
		Connection c = DriverManager.getConnection(url, user.toUpperCase(), "");
		c.setSchema(user.toUpperCase());
		try (Statement s = c.createStatement()) {
			s.execute("SET SCHEMA_SEARCH_PATH \"" + user.toUpperCase() + "\", SYS, PUBLIC");
		}
		return c;
	}

	/** Oracle's name of the H2 data type in the INFORMATION_SCHEMA row of prefix p. */
	private static String type(String p) {
		String t = p + "DATA_TYPE", n = p + "CHARACTER_MAXIMUM_LENGTH";
		return "CASE WHEN " + t + " = 'CHARACTER VARYING' THEN CASE WHEN " + n + " > 4000 THEN 'LONG' ELSE 'VARCHAR2' END WHEN " + t
			+ " IN ('BINARY VARYING', 'BINARY') THEN CASE WHEN " + n + " > 2000 THEN 'LONG RAW' ELSE 'RAW' END WHEN " + t + " IN ('DOUBLE PRECISION',"
			+ " 'REAL', 'DECFLOAT') THEN 'FLOAT' WHEN " + t + " IN ('NUMERIC', 'DECIMAL', 'INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT', 'BOOLEAN') THEN"
			+ " 'NUMBER' WHEN " + t + " IN ('DATE', 'TIMESTAMP') THEN 'DATE' WHEN " + t + " = 'CHARACTER' THEN 'CHAR' WHEN " + t
			+ " = 'BINARY LARGE OBJECT' THEN 'BLOB' WHEN " + t + " = 'CHARACTER LARGE OBJECT' THEN 'CLOB' ELSE " + t + " END";
	}

	/** The OBJECT_ID of the routine in the INFORMATION_SCHEMA row of prefix p. */
	private static String id(String p) {
		return "CAST(ORA_HASH(" + p + "SCHEMA || '.' || " + p + "NAME, 2147483646) AS INT)";
	}

	/** TO_NUMBER(text), which H2 lacks. */
	public static BigDecimal toNumber(String text) {
		return text == null ? null : new BigDecimal(text.trim());
	}

	/** RPAD as Oracle pads, with the whole padding string over and over; H2's repeats its first character. */
	public static String rpad(String text, int length, String padding) {
		if (text == null || padding == null || padding.isEmpty() || length < 1) return null;
		StringBuilder b = new StringBuilder(text);
		while (b.length() < length)
			b.append(padding);
		return b.substring(0, length);
	}

	public static String rpad(String text, int length) {
		return rpad(text, length, " ");
	}

	/**
	 * The DES password verifier that the driver's logon derives too (its sec.C1.m): UTF-16BE of the
	 * upper-case user and password, zero-padded to 8, run through DES-CBC under a fixed key and
	 * then under the last block of that pass; the last block of the second pass.
	 */
	static byte[] verifier(String user, String password) {
		byte[] text = (user + password).toUpperCase().getBytes(StandardCharsets.UTF_16BE);
		byte[] padded = Arrays.copyOf(text, (text.length + 7) / 8 * 8);
		byte[] first = des(Cipher.ENCRYPT_MODE, INITIAL_KEY, padded);
		byte[] second = des(Cipher.ENCRYPT_MODE, Arrays.copyOfRange(first, first.length - 8, first.length), padded);
		return Arrays.copyOfRange(second, second.length - 8, second.length);
	}

	/** DES-CBC with a zero IV and no padding, as the driver's logon uses it. */
	static byte[] des(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		String[] logons = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : new String[] {"scott/tiger"};
		OracleServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "ORCL", logons);
		System.out.println("Oracle stand-in on 127.0.0.1 port " + server.getPort() + ", SID " + server.sid + ", users " + server.users.keySet());
		server.join();
	}
}
