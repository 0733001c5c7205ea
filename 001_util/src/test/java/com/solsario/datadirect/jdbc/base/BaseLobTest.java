/*
 * Runs BaseBlob and BaseClob over minimal driver LOBs that serve fixed data in small chunks. The
 * tests check that substring reads, pattern search and streams stitch the chunks together and stop
 * at the end of the data.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;

import org.junit.jupiter.api.Test;

class BaseLobTest {
	/**
	 * "ab" occurs at 1-based positions 1 and 4, which the position tests rely on.
	 */
	static final byte[] BYTES = {'a', 'b', 'c', 'a', 'b', 'd'};
	static final String TEXT = "h\u00e9llo w\u00f6rld";

	/** A driver's BLOB: copies exactly what is asked, at most 2 bytes a call. */
	static class ImplBlob extends BaseImplBlob {
		ImplBlob() { super(null); }
		public long getLength() { return BYTES.length; }
		/**
		 * A 2-byte chunk limit makes getBytes(2, 10) need several readData calls.
		 */
		public long getMaxChunkSize() { return 2; }
		public int readData(byte[] buffer, int offset, long position, int length) {
			assertTrue(length <= 2);
			// Positions are 1-based, so position 2 copies from index 1.
			System.arraycopy(BYTES, (int) position - 1, buffer, offset, length);
			return length;
		}
		public int writeData(long position, byte[] buffer, int offset, int length) { return -1; }
		public void truncate(long length) {}
		public void close() {}
	}

	/** A driver's CLOB, two bytes a character, at most 4 bytes a call. */
	static class ImplClob extends BaseImplClob {
		ImplClob() { super(null); }
		/**
		 * Encoding 2 means readData returns UTF-16BE, two bytes per character.
		 */
		public int getCharacterEncoding() { return 2; }
		public long getLength() { return TEXT.length(); }
		public long getMaxChunkSize() { return 4; }
		public int readData(byte[] buffer, int offset, long position, int length) {
			// Here position and length count characters, and the assert below checks that the base
			// never asks for more than the 4-byte chunk, that is two characters.
			byte[] bytes = TEXT.substring((int) position - 1, (int) position - 1 + length).getBytes(StandardCharsets.UTF_16BE);
			assertTrue(bytes.length <= 4);
			System.arraycopy(bytes, 0, buffer, offset, bytes.length);
			return bytes.length;
		}
		public int writeData(long position, byte[] buffer, int offset, int length) { return -1; }
		public void truncate(long length) {}
		public void close() {}
	}

	@Test
	void blobOverADriversLob() throws Exception {
		Blob blob = new BaseBlob(new ImplBlob(), null);
		// Asking for 10 bytes from position 2 of a 6-byte BLOB returns only the 5 that exist.
		assertArrayEquals("bcabd".getBytes(), blob.getBytes(2, 10));
		// Starting at 2 skips the match at 1 and finds the one at 4.
		assertEquals(4, blob.position("ab".getBytes(), 2));
		assertEquals(-1, blob.position("ac".getBytes(), 1));
		assertArrayEquals(BYTES, blob.getBinaryStream().readAllBytes());
	}

	@Test
	void clobOverADriversLob() throws Exception {
		Clob clob = new BaseClob(new ImplClob(), null);
		assertEquals("\u00e9llo", clob.getSubString(2, 4));
		// TEXT has 11 characters, so 10 from position 9 gives the last 3.
		assertEquals("rld", clob.getSubString(9, 10));
		assertEquals(7, clob.position("w\u00f6", 2));
		StringWriter all = new StringWriter();
		clob.getCharacterStream().transferTo(all);
		assertEquals(TEXT, all.toString());
	}
}
