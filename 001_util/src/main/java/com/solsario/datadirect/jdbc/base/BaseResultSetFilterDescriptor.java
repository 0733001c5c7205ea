package com.solsario.datadirect.jdbc.base;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * The arguments of a DatabaseMetaData catalog call, keyed by result-set column ordinal (arguments
 * without a column get ordinals after the last one). A driver's getResultSetSQL reads them and calls
 * removeAllRestrictions when its SQL applies them all; whatever is left the framework applies to
 * the rows (matches).
 */
public class BaseResultSetFilterDescriptor {
	private static String footprint = "$Revision:   1.0  $";

	private Object[] values;
	private boolean[] patterns;
	private int rowLength;

	public BaseResultSetFilterDescriptor(int[] columns, Object[] values, boolean[] isPattern) {
		int count = 0;
		for (int i = 0; i < columns.length; i++)
			count = Math.max(count, columns[i]);
		this.values = new Object[count + 1];
		patterns = new boolean[count + 1];
		for (int i = 0; i < columns.length; i++) {
			this.values[columns[i]] = values[i];
			patterns[columns[i]] = isPattern[i];
		}
	}

	public Object getRestriction(int column) {
		return column > 0 && column < values.length ? values[column] : null;
	}

	/**
	 * The highest ordinal given, whether its value is null or not, so that 1 to count can be read.
	 */
	public int getRestrictionCount() {
		return values.length - 1;
	}

	public boolean isPattern(int column) {
		return column > 0 && column < patterns.length && patterns[column];
	}

	public void setPattern(int column, boolean pattern) {
		patterns[column] = pattern;
	}

	/**
	 * Set by a driver whose SQL returns, after the JDBC columns, the values restricted at the
	 * ordinals past them (e.g. the table of getBestRowIdentifier at 9 to 11): the framework then
	 * reads rows that long, so that these restrictions apply as well.
	 */
	public void setRowLength(int length) {
		rowLength = length;
	}

	int getRowLength() {
		return rowLength;
	}

	public void removeAllRestrictions() {
		values = new Object[1];
		patterns = new boolean[1];
	}

	/**
	 * Whether a row passes the restrictions left on its columns first and up: a String equals the
	 * value (a pattern is matched as by LIKE with % and _ and the escape \), a String[] holds it.
	 * Other restrictions (Integer, Boolean, int[]) and a null one pass everything.
	 */
	boolean matches(Object[] row, int first) {
		for (int c = first; c <= row.length && c < values.length; c++) {
			Object r = values[c];
			String v = row[c - 1] == null ? "" : row[c - 1].toString();
			if (r instanceof String[] && !Arrays.asList((String[]) r).contains(v)
					|| r instanceof String && !(patterns[c] ? like(v, (String) r) : v.equals(r)))
				return false;
		}
		return true;
	}

	private static boolean like(String value, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '\\' && i + 1 < pattern.length())
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
	}
}
