// Stand-in for an Informix database server, which can't be had here: it listens on a loopback
// port, speaks the part of SQLI that the project's Informix driver uses (SqliSession) and hands
// every SQL text to one embedded in-memory H2 database, in which each Informix database is a
// schema. Start: java stubs.informix.InformixServer <port> [user=password ...] [database ...]
// (port 0 = any free port; the port is printed; without users, "informix" with an empty password;
// default database "testdb"). The informix.sys* catalog tables that the driver's metadata reads
// are views over H2's INFORMATION_SCHEMA for the session's database.
package stubs.informix;

import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StandIn;

public final class InformixServer extends StandIn {
	private static final String PARTS = "part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12,"
			+ " part13, part14, part15, part16";
	private static final String[] CATALOG = {
		"CREATE SCHEMA informix",
		"CREATE SCHEMA sysmaster",
		// The locale rows the driver reads after login, and the owners of the objects created.
		"CREATE TABLE sysmaster.locales (tabname VARCHAR(128), tabid INT, site VARCHAR(18))",
		"CREATE TABLE sysmaster.owners (dbname VARCHAR(128), tabname VARCHAR(128), owner VARCHAR(32), PRIMARY KEY (dbname, tabname))",
		"CREATE ALIAS informix.colinfo FOR 'stubs.informix.InformixServer.colinfo'",
		// Catalog views first (tabid 1-99), then the tables and views of the current database (from 100).
		"CREATE VIEW informix.systables AS SELECT CAST(t.table_name AS VARCHAR(128)) tabname, CAST(COALESCE(o.owner, 'informix')"
			+ " AS CHAR(32)) owner, CAST(ROW_NUMBER() OVER (PARTITION BY t.table_schema ORDER BY t.table_name) + CASE t.table_schema"
			+ " WHEN 'informix' THEN 0 ELSE 99 END AS INT) tabid, CAST(CASE WHEN t.table_type = 'VIEW' AND t.table_schema <> 'informix'"
			+ " THEN 'V' ELSE 'T' END AS CHAR(1)) tabtype, CAST(COALESCE(t.row_count_estimate, 0) AS FLOAT) nrows, 0 npused,"
			+ " CAST(NULL AS VARCHAR(18)) site FROM INFORMATION_SCHEMA.TABLES t LEFT JOIN sysmaster.owners o ON o.dbname = t.table_schema"
			+ " AND o.tabname = t.table_name WHERE t.table_schema IN (CURRENT_SCHEMA, 'informix')"
			+ " UNION ALL SELECT tabname, 'informix', tabid, 'L', 0, 0, site FROM sysmaster.locales",
		"CREATE VIEW informix.syscolumns AS SELECT CAST(c.column_name AS VARCHAR(128)) colname, t.tabid, CAST(c.ordinal_position AS SMALLINT)"
			+ " colno, CAST(informix.colinfo(0, c.data_type, COALESCE(c.character_maximum_length, c.numeric_precision), COALESCE("
			+ "c.numeric_scale, c.datetime_precision), c.is_identity) + CASE c.is_nullable WHEN 'NO' THEN 256 ELSE 0 END AS SMALLINT) coltype,"
			+ " CAST(informix.colinfo(1, c.data_type, COALESCE(c.character_maximum_length, c.numeric_precision), COALESCE(c.numeric_scale,"
			+ " c.datetime_precision), c.is_identity) AS SMALLINT) collength, informix.colinfo(2, c.data_type, c.character_maximum_length, 0,"
			+ " c.is_identity) extended_id FROM INFORMATION_SCHEMA.COLUMNS c JOIN informix.systables t ON t.tabname = c.table_name"
			+ " WHERE c.table_schema IN (CURRENT_SCHEMA, 'informix')",
		// An index lists its columns in part1 to part16 (negative when descending).
		"CREATE VIEW informix.sysindexes AS SELECT p.idxname, t.owner, t.tabid, CAST(CASE WHEN i.index_type_name IN ('PRIMARY KEY',"
			+ " 'UNIQUE INDEX') THEN 'U' ELSE 'D' END AS CHAR(1)) idxtype, CAST(' ' AS CHAR(1)) clustered, " + PARTS
			+ " FROM INFORMATION_SCHEMA.INDEXES i JOIN informix.systables t ON t.tabname = i.table_name JOIN (SELECT CAST(k.index_name AS"
			+ " VARCHAR(128)) idxname" + parts() + " FROM INFORMATION_SCHEMA.INDEX_COLUMNS k JOIN INFORMATION_SCHEMA.COLUMNS c ON"
			+ " c.table_schema = k.table_schema AND c.table_name = k.table_name AND c.column_name = k.column_name WHERE k.table_schema ="
			+ " CURRENT_SCHEMA GROUP BY k.index_name) p ON p.idxname = i.index_name WHERE i.table_schema = CURRENT_SCHEMA",
		"CREATE VIEW informix.sysconstraints AS SELECT CAST(ROW_NUMBER() OVER (ORDER BY k.constraint_name) AS INT) constrid,"
			+ " CAST(k.constraint_name AS VARCHAR(128)) constrname, t.owner, t.tabid, CAST(CASE k.constraint_type WHEN 'PRIMARY KEY'"
			+ " THEN 'P' WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R' ELSE 'C' END AS CHAR(1)) constrtype, CAST(k.index_name AS"
			+ " VARCHAR(128)) idxname FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS k JOIN informix.systables t ON t.tabname = k.table_name"
			+ " WHERE k.table_schema = CURRENT_SCHEMA",
		"CREATE VIEW informix.sysreferences AS SELECT f.constrid, p.constrid primary, p.tabid ptabid, CAST(CASE r.update_rule WHEN"
			+ " 'CASCADE' THEN 'C' WHEN 'SET NULL' THEN 'N' ELSE 'R' END AS CHAR(1)) updrule, CAST(CASE r.delete_rule WHEN 'CASCADE'"
			+ " THEN 'C' WHEN 'SET NULL' THEN 'N' ELSE 'R' END AS CHAR(1)) delrule FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r"
			+ " JOIN informix.sysconstraints f ON f.constrname = r.constraint_name JOIN informix.sysconstraints p ON"
			+ " p.constrname = r.unique_constraint_name WHERE r.constraint_schema = CURRENT_SCHEMA",
		// Procedures are H2's Java function aliases; paramtypes lists Informix type names.
		"CREATE VIEW informix.sysprocedures AS SELECT CAST(r.routine_name AS VARCHAR(128)) procname, CAST(COALESCE(o.owner, 'informix')"
			+ " AS CHAR(32)) owner, CAST(ROW_NUMBER() OVER (ORDER BY r.routine_name) AS INT) procid, CAST('O' AS CHAR(1)) mode, CAST(("
			+ "SELECT COUNT(*) FROM INFORMATION_SCHEMA.PARAMETERS p WHERE p.specific_schema = r.specific_schema AND p.specific_name ="
			+ " r.specific_name) AS INT) numargs, CAST(CASE r.routine_type WHEN 'PROCEDURE' THEN 't' ELSE 'f' END AS CHAR(1)) isproc,"
			+ " CAST((SELECT LISTAGG(CASE UPPER(p.data_type) WHEN 'CHARACTER' THEN 'char(' || p.character_maximum_length || ')' WHEN"
			+ " 'CHARACTER VARYING' THEN 'varchar(' || LEAST(p.character_maximum_length, 255) || ')' WHEN 'NUMERIC' THEN 'decimal(' ||"
			+ " p.numeric_precision || ',' || p.numeric_scale || ')' WHEN 'DOUBLE PRECISION' THEN 'float' WHEN 'REAL' THEN 'smallfloat'"
			+ " WHEN 'BIGINT' THEN 'int8' ELSE LOWER(p.data_type) END, ',') WITHIN GROUP (ORDER BY p.ordinal_position) FROM"
			+ " INFORMATION_SCHEMA.PARAMETERS p WHERE p.specific_schema = r.specific_schema AND p.specific_name = r.specific_name) AS"
			+ " VARCHAR(255)) paramtypes FROM INFORMATION_SCHEMA.ROUTINES r LEFT JOIN sysmaster.owners o ON o.dbname = r.routine_schema"
			+ " AND o.tabname = r.routine_name WHERE r.routine_schema = CURRENT_SCHEMA",
		// Owners hold every privilege, with grant option (upper case); the grants made add theirs.
		"CREATE VIEW informix.systabauth AS SELECT t.owner grantor, t.owner grantee, t.tabid, CAST('SU-IDXAR' AS CHAR(8)) tabauth"
			+ " FROM informix.systables t WHERE t.tabid >= 100 UNION ALL SELECT t.owner, CAST(p.grantee AS CHAR(32)), t.tabid, CAST(CASE"
			+ " p.privilege_type WHEN 'SELECT' THEN 's' WHEN 'UPDATE' THEN 'u' WHEN 'INSERT' THEN 'i' ELSE 'd' END AS CHAR(8)) FROM"
			+ " INFORMATION_SCHEMA.TABLE_PRIVILEGES p JOIN informix.systables t ON t.tabname = p.table_name WHERE p.table_schema ="
			+ " CURRENT_SCHEMA",
		// H2 grants no privilege on single columns.
		"CREATE TABLE informix.syscolauth (grantor CHAR(32), grantee CHAR(32), tabid INT, colno SMALLINT, colauth CHAR(3))",
		"CREATE VIEW informix.sysusers AS SELECT CAST(user_name AS CHAR(32)) username, CAST(CASE WHEN is_admin THEN 'D' ELSE 'C' END AS"
			+ " CHAR(1)) usertype FROM INFORMATION_SCHEMA.USERS",
		"CREATE VIEW sysmaster.sysdatabases AS SELECT CAST(schema_name AS VARCHAR(128)) name, CAST('informix' AS CHAR(32)) owner,"
			+ " CAST(NULL AS DATE) created, 1 is_logging, 0 is_ansi FROM INFORMATION_SCHEMA.SCHEMATA WHERE schema_name NOT IN"
			+ " ('information_schema', 'informix', 'sysmaster', 'public')",
	};

	private final Set<String> databases = new TreeSet<>();
	private final Map<String, String> users = new HashMap<>();
	// Prepared XA branches by name, with the H2 session that prepared them.
	final Map<String, Connection> branches = new ConcurrentHashMap<>();

	private InformixServer(int port, String... args) throws IOException, SQLException {
		super("informix", ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;NON_KEYWORDS=PRIMARY");
		try (Statement s = admin.createStatement()) {
			for (String sql : CATALOG) s.execute(sql);
			for (String name : args) {
				if (name.indexOf('=') > 0) {
					users.put(name.substring(0, name.indexOf('=')), name.substring(name.indexOf('=') + 1));
					continue;
				}
				if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("database name " + name);
				databases.add(name.toLowerCase());
				s.execute("CREATE SCHEMA \"" + name.toLowerCase() + "\"");
			}
		}
		// The locale row that the driver reads right after login (InformixSQLILoginRequest).
		try (PreparedStatement p = admin.prepareStatement("INSERT INTO sysmaster.locales VALUES (?, ?, 'en_US.819')")) {
			p.setString(1, " GL_COLLATE");
			p.setInt(2, 90);
			p.execute();
			p.setString(1, " GL_CTYPE");
			p.setInt(2, 91);
			p.execute();
		}
		if (users.isEmpty()) users.put("informix", "");
		listen(port);
	}

	private static String parts() {
		StringBuilder b = new StringBuilder();
		for (int n = 1; n <= 16; n++)
			b.append(", CAST(COALESCE(MAX(CASE k.ordinal_position WHEN ").append(n).append(" THEN c.ordinal_position * CASE")
				.append(" k.ordering_specification WHEN 'DESC' THEN -1 ELSE 1 END END), 0) AS SMALLINT) part").append(n);
		return b.toString();
	}

	/** Catalog function informix.colinfo: coltype (what 0), collength (1) or extended_id (2) of an H2 column type. */
	public static int colinfo(int what, String type, Long prec, Integer scale, String identity) {
		org.h2.value.DataType t = org.h2.value.DataType.getTypeByName(type.toUpperCase(), org.h2.engine.Mode.getRegular());
		SqliTypes.Col c = SqliTypes.column("x", t == null ? Types.OTHER : t.sqlType, type.toUpperCase(), prec == null ? 0
				: (int) Math.min(prec, Integer.MAX_VALUE), scale == null ? 0 : scale, "YES".equals(identity));
		return what == 0 ? c.type : what == 1 ? c.qual : c.extId;
	}

	/** Starts a server on port (0 = any free port) with the given users ("name=password") and databases. */
	public static InformixServer start(int port, String... args) throws IOException, SQLException {
		return new InformixServer(port, args);
	}

	protected Runnable session(Socket socket) throws IOException {
		return new SqliSession(this, socket);
	}

	/** A new H2 session of this server's database. */
	Connection connect() throws SQLException {
		return DriverManager.getConnection(url);
	}

	/** Whether user is known here with this password. */
	boolean login(String user, String password) {
		return password.equals(users.get(user));
	}

	boolean knows(String database) {
		return databases.contains(database.toLowerCase());
	}

	public static void main(String[] args) throws Exception {
		List<String> names = new ArrayList<>(Arrays.asList(args).subList(Math.min(1, args.length), args.length));
		if (names.stream().allMatch(n -> n.indexOf('=') > 0)) names.add("testdb");
		InformixServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, names.toArray(new String[0]));
		System.out.println("Informix stand-in on 127.0.0.1 port " + server.getPort() + ", databases " + server.databases
				+ ", users " + server.users.keySet());
		server.join();
	}
}
