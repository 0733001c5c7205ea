// Stand-in for a DB2 UDB database server, which can't be had here: it listens on a loopback port,
// presents itself as DB2 UDB (server class QDB2/6000, release SQL07010), speaks the part of DRDA
// that the project's DB2 driver writes and reads (DrdaSession) and hands every SQL text to one
// embedded in-memory H2 database; every database name leads to it. It keeps its own user table
// for the password check. At start it creates the SYSCAT catalog views that the driver's
// metadata SQL reads, over H2's INFORMATION_SCHEMA, and the PACKAGES and PACKAGEAUTH tables
// that package binding fills; DEFAULT is no keyword, so that it can name a column as in DB2.
// Start: java stubs.db2.DB2Server <port> [user=password ...] (port 0 = any free port; the port
// is printed).
package stubs.db2;

import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.StandIn;

public final class DB2Server extends StandIn {
	private static final String I = " FROM INFORMATION_SCHEMA.";
	/** The catalog: DB2's SYSCAT views in their plainest form, and the package tables. */
	private static final String[] CATALOG = {"CREATE SCHEMA SYSCAT",
		"CREATE VIEW SYSCAT.TABLES AS SELECT " + n("TABLE_SCHEMA") + " TABSCHEMA, " + n("TABLE_NAME") + " TABNAME, "
			+ n("CASE WHEN TABLE_SCHEMA IN ('INFORMATION_SCHEMA', 'SYSCAT') THEN 'SYSIBM' ELSE TABLE_SCHEMA END") + " DEFINER,"
			+ " CASE TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'T' END TYPE, " + n("REMARKS") + " REMARKS" + I + "TABLES",
		"CREATE VIEW SYSCAT.COLUMNS AS SELECT " + n("TABLE_SCHEMA") + " TABSCHEMA, " + n("TABLE_NAME") + " TABNAME, " + n("COLUMN_NAME")
			+ " COLNAME, CAST(ORDINAL_POSITION - 1 AS SMALLINT) COLNO, " + n(type("DATA_TYPE")) + " TYPENAME, " + length("DATA_TYPE", "")
			+ " LENGTH, CAST(COALESCE(NUMERIC_SCALE, 0) AS SMALLINT) SCALE, CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLS, "
			+ n("REMARKS") + " REMARKS, " + n("COLUMN_DEFAULT") + " \"DEFAULT\", 'N' HIDDEN,"
			+ " CASE IS_IDENTITY WHEN 'YES' THEN 'A' ELSE ' ' END GENERATED" + I + "COLUMNS",
		"CREATE VIEW SYSCAT.INDEXES AS SELECT " + n("X.INDEX_SCHEMA") + " INDSCHEMA, " + n("X.INDEX_NAME") + " INDNAME, "
			+ n("X.TABLE_SCHEMA") + " DEFINER, " + n("X.TABLE_SCHEMA") + " TABSCHEMA, " + n("X.TABLE_NAME") + " TABNAME,"
			+ " CASE WHEN X.INDEX_TYPE_NAME LIKE 'PRIMARY KEY%' THEN 'P' WHEN X.INDEX_TYPE_NAME LIKE 'UNIQUE%' THEN 'U' ELSE 'D' END UNIQUERULE,"
			+ " 'REG' INDEXTYPE, CASE WHEN X.INDEX_TYPE_NAME LIKE 'INDEX%' THEN -1 ELSE (SELECT COUNT(*)" + I + "INDEX_COLUMNS C"
			+ " WHERE C.INDEX_SCHEMA = X.INDEX_SCHEMA AND C.INDEX_NAME = X.INDEX_NAME) END UNIQUE_COLCOUNT, 0 SEQUENTIAL_PAGES" + I + "INDEXES X",
		"CREATE VIEW SYSCAT.INDEXCOLUSE AS SELECT " + n("INDEX_SCHEMA") + " INDSCHEMA, " + n("INDEX_NAME") + " INDNAME, " + n("COLUMN_NAME")
			+ " COLNAME, CAST(ORDINAL_POSITION AS SMALLINT) COLSEQ, CAST(LEFT(ORDERING_SPECIFICATION, 1) AS CHAR(1)) COLORDER" + I + "INDEX_COLUMNS",
		"CREATE VIEW SYSCAT.KEYCOLUSE AS SELECT " + n("CONSTRAINT_NAME") + " CONSTNAME, " + n("TABLE_SCHEMA") + " TABSCHEMA, "
			+ n("TABLE_NAME") + " TABNAME, " + n("COLUMN_NAME") + " COLNAME, CAST(ORDINAL_POSITION AS SMALLINT) COLSEQ" + I + "KEY_COLUMN_USAGE",
		"CREATE VIEW SYSCAT.\"REFERENCES\" AS SELECT " + n("R.CONSTRAINT_NAME") + " CONSTNAME, " + n("F.TABLE_SCHEMA") + " TABSCHEMA, "
			+ n("F.TABLE_NAME") + " TABNAME, " + n("P.TABLE_SCHEMA") + " REFTABSCHEMA, " + n("P.TABLE_NAME") + " REFTABNAME, "
			+ n("R.UNIQUE_CONSTRAINT_NAME") + " REFKEYNAME, " + n(keys("R.CONSTRAINT")) + " FK_COLNAMES, " + n(keys("R.UNIQUE_CONSTRAINT"))
			+ " PK_COLNAMES, CASE R.DELETE_RULE WHEN 'CASCADE' THEN 'C' WHEN 'SET NULL' THEN 'N' WHEN 'RESTRICT' THEN 'R' ELSE 'A' END DELETERULE,"
			+ " CASE R.UPDATE_RULE WHEN 'RESTRICT' THEN 'R' ELSE 'A' END UPDATERULE" + I + "REFERENTIAL_CONSTRAINTS R"
			+ " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS F ON F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME"
			+ " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS P ON P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA"
			+ " AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME",
		"CREATE VIEW SYSCAT.TABAUTH AS SELECT " + n("COALESCE(GRANTOR, 'SYSIBM')") + " GRANTOR, " + n("GRANTEE") + " GRANTEE, "
			+ n("TABLE_SCHEMA") + " TABSCHEMA, " + n("TABLE_NAME") + " TABNAME, 'N' CONTROLAUTH, " + auth("ALTER") + " ALTERAUTH, "
			+ auth("DELETE") + " DELETEAUTH, 'N' INDEXAUTH, " + auth("INSERT") + " INSERTAUTH, " + auth("REFERENCES") + " REFAUTH, "
			+ auth("SELECT") + " SELECTAUTH, " + auth("UPDATE") + " UPDATEAUTH" + I + "TABLE_PRIVILEGES GROUP BY GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME",
		"CREATE VIEW SYSCAT.COLAUTH AS SELECT " + n("COALESCE(GRANTOR, 'SYSIBM')") + " GRANTOR, " + n("GRANTEE") + " GRANTEE, "
			+ n("TABLE_SCHEMA") + " TABSCHEMA, " + n("TABLE_NAME") + " TABNAME, " + n("COLUMN_NAME") + " COLNAME, LEFT(PRIVILEGE_TYPE, 1) PRIVTYPE,"
			+ " CASE IS_GRANTABLE WHEN 'YES' THEN 'G' ELSE 'N' END GRANTABLE" + I + "COLUMN_PRIVILEGES WHERE PRIVILEGE_TYPE IN ('UPDATE', 'REFERENCES')",
		// a procedure is a Java routine: array parameters are its OUT parameters, a returned ResultSet its result set
		"CREATE VIEW SYSCAT.PROCEDURES AS SELECT " + n("ROUTINE_SCHEMA") + " PROCSCHEMA, " + n("ROUTINE_NAME") + " PROCNAME, " + n("REMARKS")
			+ " REMARKS, CASE ROUTINE_TYPE WHEN 'FUNCTION' THEN 1 ELSE 0 END RESULT_SETS" + I + "ROUTINES",
		// the driver looks up an unqualified call's parameters under the user name as typed: the schema compares ignoring case
		"CREATE VIEW SYSCAT.PROCPARMS AS SELECT CAST(R.ROUTINE_SCHEMA AS VARCHAR_IGNORECASE(254)) PROCSCHEMA, " + n("R.ROUTINE_NAME") + " PROCNAME, "
			+ n("P.PARAMETER_NAME") + " PARMNAME, CAST(P.ORDINAL_POSITION AS SMALLINT) ORDINAL, " + n(type("COALESCE(E.DATA_TYPE, P.DATA_TYPE)"))
			+ " TYPENAME, LEAST(" + length("COALESCE(E.DATA_TYPE, P.DATA_TYPE)", "E.", "P.") + ", CASE COALESCE(E.DATA_TYPE, P.DATA_TYPE)"
			// a decimal has at most DB2's 31 digits: H2's unbounded NUMERIC(100000, 50000) of a BigDecimal keeps its share of fraction digits
			+ " WHEN 'NUMERIC' THEN 31 ELSE 32672 END) LENGTH, CAST(COALESCE(E.NUMERIC_SCALE, P.NUMERIC_SCALE, 0) * 31"
			+ " / GREATEST(COALESCE(E.NUMERIC_PRECISION, P.NUMERIC_PRECISION, 0), 31) AS SMALLINT) SCALE, 'Y' NULLS,"
			+ " CASE WHEN E.DATA_TYPE IS NULL THEN 'IN' ELSE 'OUT' END PARM_MODE" + I + "ROUTINES R"
			+ " JOIN INFORMATION_SCHEMA.PARAMETERS P ON P.SPECIFIC_SCHEMA = R.SPECIFIC_SCHEMA AND P.SPECIFIC_NAME = R.SPECIFIC_NAME"
			+ " LEFT JOIN INFORMATION_SCHEMA.ELEMENT_TYPES E ON E.OBJECT_SCHEMA = P.SPECIFIC_SCHEMA AND E.OBJECT_NAME = P.SPECIFIC_NAME"
			+ " AND E.OBJECT_TYPE = 'ROUTINE' AND E.COLLECTION_TYPE_IDENTIFIER = P.DTD_IDENTIFIER",
		"CREATE TABLE SYSCAT.PACKAGES (PKGSCHEMA VARCHAR(128), PKGNAME VARCHAR(128), VALID CHAR(1), ISOLATION CHAR(2), TOTAL_SECT SMALLINT,"
			+ " FORMAT CHAR(1), PRIMARY KEY (PKGSCHEMA, PKGNAME))",
		"CREATE TABLE SYSCAT.PACKAGEAUTH (GRANTEE VARCHAR(128), PKGSCHEMA VARCHAR(128), PKGNAME VARCHAR(128), EXECUTEAUTH CHAR(1))"};

	private final Map<String, String> users = new HashMap<>();

	private DB2Server(int port, String... users) throws IOException, SQLException {
		super("db2", ";MODE=DB2;DB_CLOSE_DELAY=-1;NON_KEYWORDS=DEFAULT");
		for (String u : users) {
			int eq = u.indexOf('=');
			if (eq <= 0) throw new IllegalArgumentException("not user=password: " + u);
			this.users.put(u.substring(0, eq).toUpperCase(), u.substring(eq + 1));
		}
		try (Statement s = admin.createStatement()) {
			for (String ddl : CATALOG) s.execute(ddl);
		}
		listen(port);
	}

	/** A text column as DB2's catalog has it (H2's are unbounded, which DB2 would describe as LONG VARCHAR). */
	private static String n(String text) {
		return "CAST(" + text + " AS VARCHAR(254))";
	}

	/** DB2's name of the H2 data type t. */
	private static String type(String t) {
		return "CASE " + t + " WHEN 'CHARACTER VARYING' THEN 'VARCHAR' WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB'"
			+ " WHEN 'DOUBLE PRECISION' THEN 'DOUBLE' WHEN 'NUMERIC' THEN 'DECIMAL' WHEN 'BINARY' THEN 'CHARACTER' WHEN 'BINARY VARYING' THEN 'VARCHAR'"
			+ " ELSE " + t + " END";
	}

	/**
	 * DB2's LENGTH of data type t: characters of a string, digits of a decimal, else bytes; prefixes name the
	 * INFORMATION_SCHEMA rows to take it from, the first first.
	 */
	private static String length(String t, String... prefixes) {
		String c = "", n = "";
		for (String p : prefixes) {
			c += p + "CHARACTER_MAXIMUM_LENGTH, ";
			n += ", " + p + "NUMERIC_PRECISION";
		}
		return "CAST(COALESCE(" + c + "CASE " + t + " WHEN 'INTEGER' THEN 4 WHEN 'SMALLINT' THEN 2 WHEN 'BIGINT' THEN 8 WHEN 'DOUBLE PRECISION'"
			+ " THEN 8 WHEN 'REAL' THEN 4 WHEN 'DATE' THEN 4 WHEN 'TIME' THEN 3 WHEN 'TIMESTAMP' THEN 10 END" + n + ", 0) AS INTEGER)";
	}

	/** The key columns of a constraint, blank separated. */
	private static String keys(String constraint) {
		return "(SELECT LISTAGG(COLUMN_NAME, ' ') WITHIN GROUP (ORDER BY ORDINAL_POSITION)" + I + "KEY_COLUMN_USAGE K"
			+ " WHERE K.CONSTRAINT_SCHEMA = " + constraint + "_SCHEMA AND K.CONSTRAINT_NAME = " + constraint + "_NAME)";
	}

	/** A TABAUTH column: G = held and grantable, Y = held, N = not held. */
	private static String auth(String privilege) {
		return "COALESCE(MAX(CASE WHEN PRIVILEGE_TYPE = '" + privilege + "' THEN CASE IS_GRANTABLE WHEN 'YES' THEN 'G' ELSE 'Y' END END), 'N')";
	}

	/** Starts a server on port (0 = any free port) that knows the given users, each "name=password". */
	public static DB2Server start(int port, String... users) throws IOException, SQLException {
		return new DB2Server(port, users);
	}

	protected Runnable session(Socket socket) throws IOException {
		return new DrdaSession(this, socket);
	}

	/** A new H2 session of this server's database in the schema named as the user, made at first use; commits come from the client. */
	Connection connect(String user) throws SQLException {
		Connection c = DriverManager.getConnection(url);
		try (Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA IF NOT EXISTS \"" + user + "\"");
		}
		c.setSchema(user);
		c.setAutoCommit(false);
		return c;
	}

	/** The SECCHKCD for a logon: 0 = accepted, 0x13 = unknown user id, 0x0F = wrong password. User ids fold to upper case. */
	int check(String user, String password) {
		String known = users.get(user.trim().toUpperCase());
		return known == null ? 0x13 : known.equals(password) ? 0 : 0x0F;
	}

	public static void main(String[] args) throws Exception {
		DB2Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
		System.out.println("DB2 stand-in on 127.0.0.1 port " + server.getPort() + ", users " + server.users.keySet());
		server.join();
	}
}
