// Stand-in for a Sybase database server (TDS 5.0), which can't be had here: it listens on a
// loopback port, speaks the part of TDS 5.0 that the project's Sybase driver uses (TdsSession)
// and hands every SQL text to one embedded in-memory H2 database, in which each Sybase database
// is a schema. The logins live in the table master.syslogins.
// Start: java stubs.sybase.SybaseServer <port> [user=password ...] [database ...]
// (port 0 = any free port, the port is printed; without users, "sa" with an empty password; the
// database "master" always exists).
// The catalog procedures (sp_tables, sp_columns, ...) are views in master over H2's
// INFORMATION_SCHEMA, each for the current database; the DTM transactions of XA are in
// master.systransactions, with one H2 session each.
package stubs.sybase;

import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StandIn;

public final class SybaseServer extends StandIn {
	// the Sybase type of an H2 type or domain: name, JDBC code and the precision of fixed types
	private static final String TYPE = "master.spt_datatype_info t ON t.h2_type = ";
	private static final String PRECISION = "CAST(LEAST(COALESCE(t.prec, c.NUMERIC_PRECISION, c.CHARACTER_MAXIMUM_LENGTH), 2147483647) AS INT)";
	private static final String[] CATALOG = {
		"CREATE TABLE master.spt_datatype_info (h2_type VARCHAR(30) PRIMARY KEY, type_name VARCHAR(30), data_type SMALLINT, prec INT)",
		"INSERT INTO master.spt_datatype_info VALUES ('CHARACTER', 'char', 1, NULL), ('CHARACTER VARYING', 'varchar', 12, NULL),"
			+ " ('CHARACTER LARGE OBJECT', 'text', -1, NULL), ('BINARY', 'binary', -2, NULL), ('BINARY VARYING', 'varbinary', -3, NULL),"
			+ " ('BINARY LARGE OBJECT', 'image', -4, NULL), ('BOOLEAN', 'bit', -7, 1), ('tinyint', 'tinyint', -6, 3),"
			+ " ('SMALLINT', 'smallint', 5, 5), ('INTEGER', 'int', 4, 10), ('BIGINT', 'numeric', 2, 19), ('NUMERIC', 'numeric', 2, NULL),"
			+ " ('money', 'money', 3, 19), ('smallmoney', 'smallmoney', 3, 10), ('REAL', 'real', 7, 7), ('DOUBLE PRECISION', 'float', 6, 15),"
			+ " ('DATE', 'datetime', 93, 23), ('TIME', 'datetime', 93, 23), ('TIMESTAMP', 'datetime', 93, 23)",
		"CREATE TABLE master.systransactions (xactname VARCHAR(255) PRIMARY KEY, state INT)",
		"CREATE VIEW master.sp_transactions AS SELECT xactname, state FROM master.systransactions",
		"CREATE VIEW master.sp_databases AS SELECT SCHEMA_NAME database_name, CAST(NULL AS INT) database_size, CAST(NULL AS VARCHAR) remarks"
			+ " FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME NOT IN ('INFORMATION_SCHEMA', 'PUBLIC')",
		"CREATE VIEW master.sp_tables AS SELECT TABLE_SCHEMA table_qualifier, 'dbo' table_owner, TABLE_NAME table_name,"
			+ " CASE WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW' WHEN TABLE_NAME LIKE 'sys%' THEN 'SYSTEM TABLE' ELSE 'TABLE' END table_type,"
			+ " REMARKS remarks FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
		// long varying types are text and image
		"CREATE VIEW master.sp_columns AS SELECT c.TABLE_SCHEMA table_qualifier, 'dbo' table_owner, c.TABLE_NAME table_name,"
			+ " c.COLUMN_NAME column_name, t.data_type, t.type_name, " + PRECISION + " \"precision\", CAST(NULL AS INT) \"length\","
			+ " c.NUMERIC_SCALE \"scale\", CASE WHEN c.NUMERIC_PRECISION IS NULL THEN NULL ELSE 10 END radix,"
			+ " CASE c.IS_NULLABLE WHEN 'YES' THEN 1 ELSE 0 END nullable, c.REMARKS remarks, t.data_type ss_data_type, c.ORDINAL_POSITION colid,"
			+ " c.COLUMN_DEFAULT column_def, t.data_type sql_data_type, CAST(NULL AS INT) sql_datetime_sub,"
			+ " CAST(LEAST(c.CHARACTER_OCTET_LENGTH, 2147483647) AS INT) char_octet_length, c.ORDINAL_POSITION ordinal_position,"
			+ " c.IS_NULLABLE is_nullable FROM INFORMATION_SCHEMA.COLUMNS c LEFT JOIN " + TYPE + "COALESCE(c.DOMAIN_NAME,"
			+ " CASE WHEN c.CHARACTER_MAXIMUM_LENGTH > 255 THEN REPLACE(c.DATA_TYPE, 'VARYING', 'LARGE OBJECT') ELSE c.DATA_TYPE END)"
			+ " WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA",
		"CREATE VIEW master.sp_pkeys AS SELECT k.TABLE_SCHEMA table_qualifier, 'dbo' table_owner, k.TABLE_NAME table_name,"
			+ " k.COLUMN_NAME column_name, k.ORDINAL_POSITION key_seq FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k"
			+ " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS c ON c.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA AND c.CONSTRAINT_NAME = k.CONSTRAINT_NAME"
			+ " WHERE c.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_SCHEMA = CURRENT_SCHEMA",
		// without a table, the best row identifier (the primary key) carries the table at 9 to 11
		"CREATE VIEW master.sp_special_columns AS SELECT 2 scope, c.column_name, c.data_type, c.type_name, c.\"precision\","
			+ " c.\"length\", c.\"scale\", 1 pseudo_column, c.table_qualifier, c.table_owner, c.table_name, 'R' col_type"
			+ " FROM master.sp_pkeys k JOIN master.sp_columns c ON c.table_name = k.table_name AND c.column_name = k.column_name",
		"CREATE VIEW master.sp_fkeys AS SELECT p.TABLE_SCHEMA pktable_qualifier, 'dbo' pktable_owner, p.TABLE_NAME pktable_name,"
			+ " p.COLUMN_NAME pkcolumn_name, f.TABLE_SCHEMA fktable_qualifier, 'dbo' fktable_owner, f.TABLE_NAME fktable_name,"
			+ " f.COLUMN_NAME fkcolumn_name, f.ORDINAL_POSITION key_seq, CASE r.UPDATE_RULE WHEN 'CASCADE' THEN 0 ELSE 1 END update_rule,"
			+ " CASE r.DELETE_RULE WHEN 'CASCADE' THEN 0 ELSE 1 END delete_rule FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r"
			+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE f ON f.CONSTRAINT_SCHEMA = r.CONSTRAINT_SCHEMA AND f.CONSTRAINT_NAME = r.CONSTRAINT_NAME"
			+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE p ON p.CONSTRAINT_SCHEMA = r.UNIQUE_CONSTRAINT_SCHEMA"
			+ " AND p.CONSTRAINT_NAME = r.UNIQUE_CONSTRAINT_NAME AND p.ORDINAL_POSITION = f.POSITION_IN_UNIQUE_CONSTRAINT"
			+ " WHERE f.TABLE_SCHEMA = CURRENT_SCHEMA",
		// the table's own row (type 0), then a row per index column; is_unique answers @is_unique
		"CREATE VIEW master.sp_statistics AS SELECT TABLE_SCHEMA table_qualifier, 'dbo' table_owner, TABLE_NAME table_name,"
			+ " FALSE non_unique, CAST(NULL AS VARCHAR) index_qualifier, CAST(NULL AS VARCHAR) index_name, 0 type,"
			+ " CAST(NULL AS INT) seq_in_index, CAST(NULL AS VARCHAR) column_name, CAST(NULL AS VARCHAR) collation,"
			+ " CAST(ROW_COUNT_ESTIMATE AS INT) cardinality, CAST(NULL AS INT) pages, 'Y' is_unique FROM INFORMATION_SCHEMA.TABLES"
			+ " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_TYPE = 'BASE TABLE' UNION ALL SELECT TABLE_SCHEMA, 'dbo', TABLE_NAME,"
			+ " NOT IS_UNIQUE, TABLE_NAME, INDEX_NAME, 3, ORDINAL_POSITION, COLUMN_NAME, LEFT(ORDERING_SPECIFICATION, 1), NULL, NULL,"
			+ " CASE WHEN IS_UNIQUE THEN 'Y' ELSE 'N' END FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
		// procedures are the H2 aliases; names carry the group number ;1; array parameters are output parameters
		"CREATE VIEW master.sp_stored_procedures AS SELECT ROUTINE_SCHEMA procedure_qualifier, 'dbo' procedure_owner,"
			+ " ROUTINE_NAME || ';1' procedure_name, -1 num_input_params, -1 num_output_params, -1 num_result_sets, REMARKS remarks,"
			+ " 2 procedure_type FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = CURRENT_SCHEMA",
		"CREATE VIEW master.sp_sproc_columns AS SELECT c.SPECIFIC_SCHEMA procedure_qualifier, 'dbo' procedure_owner,"
			+ " r.ROUTINE_NAME || ';1' procedure_name, '@' || LOWER(c.PARAMETER_NAME) column_name,"
			+ " CASE WHEN e.DATA_TYPE IS NULL THEN 1 ELSE 4 END column_type, t.data_type,"
			+ " t.type_name, " + PRECISION + " \"precision\", CAST(NULL AS INT) \"length\", c.NUMERIC_SCALE \"scale\", 10 radix,"
			+ " 1 nullable, CAST(NULL AS VARCHAR) remarks, t.data_type ss_data_type, c.ORDINAL_POSITION colid, c.PARAMETER_DEFAULT column_def,"
			+ " t.data_type sql_data_type, CAST(NULL AS INT) sql_datetime_sub, CAST(NULL AS INT) char_octet_length,"
			+ " c.ORDINAL_POSITION ordinal_position, 'YES' is_nullable FROM INFORMATION_SCHEMA.PARAMETERS c"
			+ " JOIN INFORMATION_SCHEMA.ROUTINES r ON r.SPECIFIC_SCHEMA = c.SPECIFIC_SCHEMA AND r.SPECIFIC_NAME = c.SPECIFIC_NAME"
			+ " LEFT JOIN INFORMATION_SCHEMA.ELEMENT_TYPES e ON e.OBJECT_SCHEMA = c.SPECIFIC_SCHEMA AND e.OBJECT_NAME = c.SPECIFIC_NAME"
			+ " AND e.OBJECT_TYPE = 'ROUTINE' AND e.COLLECTION_TYPE_IDENTIFIER = c.DTD_IDENTIFIER"
			+ " LEFT JOIN " + TYPE + "COALESCE(e.DATA_TYPE, c.DATA_TYPE) WHERE c.SPECIFIC_SCHEMA = CURRENT_SCHEMA ORDER BY 3, 20",
		"CREATE VIEW master.sp_table_privileges AS SELECT TABLE_SCHEMA table_qualifier, 'dbo' table_owner, TABLE_NAME table_name,"
			+ " COALESCE(GRANTOR, 'dbo') grantor, LOWER(GRANTEE) grantee, PRIVILEGE_TYPE privilege, IS_GRANTABLE is_grantable"
			+ " FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
		"CREATE VIEW master.sp_column_privileges AS SELECT TABLE_SCHEMA table_qualifier, 'dbo' table_owner, TABLE_NAME table_name,"
			+ " COLUMN_NAME column_name, COALESCE(GRANTOR, 'dbo') grantor, LOWER(GRANTEE) grantee, PRIVILEGE_TYPE privilege,"
			+ " IS_GRANTABLE is_grantable FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES WHERE TABLE_SCHEMA = CURRENT_SCHEMA"};

	/** The H2 session of each DTM transaction, by name. */
	final Map<String, Connection> xacts = new ConcurrentHashMap<>();

	private SybaseServer(int port, String... args) throws IOException, SQLException {
		super("sybase", ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
		try (Statement s = admin.createStatement()) {
			createDatabase(s, "master");
			s.execute("CREATE TABLE master.syslogins (name VARCHAR(30) PRIMARY KEY, password VARCHAR(30), dbname VARCHAR(30))");
			for (String sql : CATALOG)
				s.execute(sql);
			boolean users = false;
			for (String arg : args)
				if (arg.indexOf('=') > 0) {
					addLogin(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
					users = true;
				}
				else
					createDatabase(s, arg);
			if (!users)
				addLogin("sa", "");
		}
		listen(port);
	}

	/** Starts a server on port (0 = any free port); args as on the command line. */
	public static SybaseServer start(int port, String... args) throws IOException, SQLException {
		return new SybaseServer(port, args);
	}

	// a database is a schema holding, as domains, the Sybase types that H2 lacks or has otherwise,
	// and its users (the owners of its objects, which are all dbo's; groups have suid -2)
	private static void createDatabase(Statement s, String name) throws SQLException {
		if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("database name " + name);
		s.execute("CREATE SCHEMA " + name);
		s.execute("CREATE TABLE " + name + ".sysusers (suid INT, uid INT, name VARCHAR(30))");
		s.execute("INSERT INTO " + name + ".sysusers VALUES (1, 1, 'dbo'), (-2, 0, 'public')");
		s.execute("CREATE DOMAIN " + name + ".money AS NUMERIC(19,4)");
		s.execute("CREATE DOMAIN " + name + ".smallmoney AS NUMERIC(10,4)");
		s.execute("CREATE DOMAIN " + name + ".tinyint AS SMALLINT CHECK (VALUE BETWEEN 0 AND 255)");
	}

	private void addLogin(String user, String password) throws SQLException {
		try (PreparedStatement p = admin.prepareStatement("INSERT INTO master.syslogins VALUES (?, ?, 'master')")) {
			p.setString(1, user);
			p.setString(2, password);
			p.execute();
		}
	}

	protected Runnable session(Socket socket) throws IOException {
		return new TdsSession(this, socket);
	}

	/** A new H2 session of this server's database. */
	Connection connect() throws SQLException {
		return DriverManager.getConnection(url);
	}

	/** The default database of a login whose password matches, else null. */
	String login(String user, String password) throws SQLException {
		try (PreparedStatement p = admin.prepareStatement("SELECT dbname FROM master.syslogins WHERE name = ? AND password = ?")) {
			p.setString(1, user);
			p.setString(2, password);
			try (ResultSet r = p.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	/** The state of DTM transaction name (null when unknown), which then becomes state (null: forgotten). */
	synchronized Integer xact(String name, Integer state) throws SQLException {
		Integer old;
		try (PreparedStatement p = admin.prepareStatement("SELECT state FROM master.systransactions WHERE xactname = ?")) {
			p.setString(1, name);
			try (ResultSet r = p.executeQuery()) {
				old = r.next() ? r.getInt(1) : null;
			}
		}
		try (PreparedStatement p = admin.prepareStatement(state == null ? "DELETE FROM master.systransactions WHERE xactname = ?"
				: "MERGE INTO master.systransactions KEY (xactname) VALUES (?, ?)")) {
			p.setString(1, name);
			if (state != null)
				p.setInt(2, state);
			p.execute();
		}
		return old;
	}

	boolean knows(String database) throws SQLException {
		try (PreparedStatement p = admin.prepareStatement("SELECT 1 FROM \"INFORMATION_SCHEMA\".\"SCHEMATA\" WHERE SCHEMA_NAME = ?")) {
			p.setString(1, database);
			try (ResultSet r = p.executeQuery()) {
				return r.next();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		SybaseServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
			args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0]);
		System.out.println("Sybase stand-in on 127.0.0.1 port " + server.getPort());
		server.join();
	}
}
