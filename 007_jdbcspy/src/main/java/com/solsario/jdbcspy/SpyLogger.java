/*
 * Base for the spy's loggers: it holds option flags, formats values, and writes prefixed lines to
 * the PrintWriter that a subclass returns from getLog. Subclasses also supply readConfig, which
 * setOptions calls, and the backup and restore pair the wrappers call around each delegated call.
 * sqlException is the common failure path: it logs an exception chain and stack trace, rethrows
 * unchecked throwables and returns an SQLException for the caller to throw.
 */
package com.solsario.jdbcspy;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

public abstract class SpyLogger {
	/**
	 * Controls wrapping of streams and readers; logSingleRead also controls logging of single-byte
	 * reads in SpyInputStream.
	 */
	public boolean logIS;
	public boolean logSingleRead;

	public boolean logLobs;

	/**
	 * Maximum log line length, 0 meaning none; it also caps bytesToString output.
	 */
	protected int linelimit;

	protected boolean logTName;

	protected boolean shutup;

	/**
	 * Two hex digits per byte, masked so negatives give no sign bits: {0x1F, (byte)0xA0} gives
	 * "1FA0", and with linelimit 3 only min(2, 3/2)=1 byte is shown, giving "1F".
	 */
	final String bytesToString(byte[] b) {
		if (b == null) return "null";
		int len = b.length;
		// each byte takes two hex digits
		if (linelimit != 0) len = Math.min(len, linelimit / 2);
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			sb.append(Digits[(b[i] >> 4) & 0x0F]);
			sb.append(Digits[b[i] & 0x0F]);
		}
		return sb.toString();
	}

	abstract void backupAndClearLogWriter();

	final String intArrayToString(int[] ia) {
		if (ia == null) return "null";
		StringBuffer buf = new StringBuffer();
		buf.append('{');
		int iaLen = ia.length;
		int iaLenLess1 = iaLen -1;
		for (int i = 0; i < iaLen; i++) {
			buf.append(ia[i]);
			if (i < iaLenLess1)
				buf.append(',');
		}
		buf.append('}');
		return buf.toString();
	}

	/**
	 * Returns the argument wrapped in the matching spy class when its flag is set, otherwise
	 * unchanged; null and other types pass through.
	 */
	final Object loggedInputObject(Object it) {
		if (it instanceof InputStream) {
			if (logIS) {
				it = new SpyInputStream((InputStream) it, this);
			}
		} else if (it instanceof Reader) {
			if (logIS) {
				it = new SpyReader((Reader) it, this);
			}
		} else if (it instanceof Blob) {
			if (logLobs) {
				it = new SpyBlob((Blob) it, this);
			}
		} else if (it instanceof Clob) {
			if (logLobs) {
				it = new SpyClob((Clob) it, this);
			}
		}
		return it;
	}

	final Object loggedRetrievedObject(Object rt) {
		if (rt instanceof InputStream) {
			if (logIS) {
				rt = new SpyInputStream((InputStream) rt, this);
			}
		} else if (rt instanceof Reader) {
			if (logIS) {
				rt = new SpyReader((Reader) rt, this);
			}
		} else if (rt instanceof Blob) {
			if (logLobs) {
				rt = new SpyBlob((Blob) rt, this);
			}
		} else if (rt instanceof Clob) {
			if (logLobs) {
				rt = new SpyClob((Clob) rt, this);
			}
		}
		return rt;
	}

	protected abstract PrintWriter getLog();

	/**
	 * Follows the getNextException chain; a batch failure also shows its update counts, formatted
	 * like {1,0,-3}.
	 */
	final void printSqlException(SQLException exc) {
		while (exc != null) {
			if (exc instanceof BatchUpdateException) {
				println(""
						+ exc
						+ " getUpdateCounts()="
						+ intArrayToString(((BatchUpdateException) exc)
								.getUpdateCounts()) + " ErrorCode="
						+ exc.getErrorCode() + " SQLState=" + exc.getSQLState());
			} else {
				println("" + exc + " ErrorCode=" + exc.getErrorCode()
						+ " SQLState=" + exc.getSQLState());
			}
			exc = exc.getNextException();
		}
	}

	final void printSqlWarning(SQLWarning warn) {
		while (warn != null) {
			println(warn.toString());
			warn = warn.getNextWarning();
		}
	}

	final void printStackTraceOfException(Throwable err) {
		PrintWriter lg = getLog();
		if (lg != null) {
			err.printStackTrace(lg);
			lg.flush();
		}
	}

	/**
	 * Writes nothing if getLog returns null. A leading newline is moved ahead of the prefix, and
	 * the thread name is added when logTName is set. A line over linelimit keeps linelimit-1
	 * characters plus "..": with limit 10, "spy>> abcdefgh" becomes "spy>> abc..".
	 */
	public final void println(String msg) {
		PrintWriter lg = getLog();
		if (lg == null) return;
		String delimiter = "";
		if (logTName) {
			delimiter = "(" + Thread.currentThread().getName() + ")";
		}
		String prefix;
		if (msg.startsWith("\n")) {
			msg = msg.substring(1);
			prefix = "\nspy" + delimiter + ">> ";
		} else
			prefix = "spy" + delimiter + ">> ";
		String s = prefix + msg;
		if ((linelimit > 0) && (s.length() > linelimit)) {
			s = s.substring(0, linelimit - 1) + "..";
		}
		lg.println(s);
		lg.flush();
	}

	protected abstract void readConfig(SpyConfigInterface sci);

	abstract void restoreLogWriter();

	/**
	 * configclass names a SpyConfigInterface class created by reflection, otherwise SpyConfig is
	 * used; any exception, such as an unknown or mistyped class, is silently dropped.
	 */
	public void setOptions(Properties p) {
		String cls = p.getProperty("configclass");
		SpyConfigInterface sci = null;
		try {
			if (cls != null) {
				sci = (SpyConfigInterface) Class.forName(cls).newInstance();
			} else {
				sci = new SpyConfig();
			}
			sci.setProperties(p);
			readConfig(sci);
		} catch (Exception e) {
		}
	}

	/**
	 * A SQLException comes back as the same object. RuntimeException and Error are thrown from
	 * here, so a caller's throw is reached only for the other cases, where other throwables become
	 * a new SQLException carrying their toString.
	 */
	public final SQLException sqlException(Throwable t) {
		if (t instanceof SQLException) {
			printSqlException((SQLException) t);
			printStackTraceOfException(t);
			return (SQLException) t;
		}
		if (t instanceof RuntimeException) {
			println("***" + t.toString() + "***");
			printStackTraceOfException(t);
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			println("***" + t.toString() + "***");
			printStackTraceOfException(t);
			throw (Error) t;
		}
		SQLException sqle = new SQLException(t.toString());
		printSqlException(sqle);
		printStackTraceOfException(t);
		return sqle;
	}

	final void unsupportedJDBC30Method() throws SQLException {
		throw (new SQLException("Unsupported JDBC 3.0 method"));
	}

	private final char Digits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
