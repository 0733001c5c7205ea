package com.solsario.datadirect.jdbc.base;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * An application's Reader parameter with its declared length in characters. It delivers exactly
 * length characters, padding with '\0' when the Reader ends early, because the drivers have sent
 * the length to the server before reading.
 */
public class BaseCharacterStreamWrapper extends Reader {
	private static String footprint = "$Revision:   1.0  $";

	private Reader in;
	private long length, left;

	public BaseCharacterStreamWrapper(Reader in, long length) {
		this.in = in;
		this.length = left = length;
	}

	public long length() {
		return length;
	}

	public int read(char[] c, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (left <= 0)
			return -1;
		len = (int) Math.min(len, left);
		int n = in.read(c, off, len);
		if (n < 0) {
			Arrays.fill(c, off, off + len, '\0');
			n = len;
		}
		left -= n;
		return n;
	}

	public void close() throws IOException {
		in.close();
	}
}
