package com.solsario.datadirect.jdbc.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * An application's stream parameter with its declared length. It delivers exactly length bytes,
 * padding with 0x00 when the stream ends early, because the drivers have sent the length to the
 * server before reading.
 */
public class BaseInputStreamWrapper extends InputStream {
	private static String footprint = "$Revision:   1.0  $";

	private InputStream in;
	private long length, left;

	public BaseInputStreamWrapper(InputStream in, long length) {
		this.in = in;
		this.length = left = length;
	}

	public long length() {
		return length;
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (left <= 0)
			return -1;
		len = (int) Math.min(len, left);
		int n = in.read(b, off, len);
		if (n < 0) {
			Arrays.fill(b, off, off + len, (byte) 0);
			n = len;
		}
		left -= n;
		return n;
	}

	public void close() throws IOException {
		in.close();
	}
}
