package com.solsario.datadirect.jdbc.oracle.sec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES work of the logon's password exchange (OracleImplConnection.encryptPassword): m derives the
 * user's 8-byte key from user name and password, j recovers the session key that the server sent
 * encrypted under it, and c encrypts the zero-padded password with that session key. All three use
 * DES in CBC mode with a zero IV and no padding, so the output is as long as the input.
 */
public class C1 {
	private static String footprint = "$Revision:   1.0  $";

	private static final byte[] INITIAL_KEY = {0x01, 0x23, 0x45, 0x67, (byte)0x89, (byte)0xAB, (byte)0xCD, (byte)0xEF};

	public C1() {
	}

	/**
	 * The key of user and password: the upper-case text of both, as UTF-16BE padded with zeros to
	 * a multiple of 8, is run through DES-CBC twice, first under a fixed key and then under the last
	 * block of the first pass; the last block of the second pass is the key.
	 */
	public byte[] m(String user, String password, boolean oddParity) {
		byte[] text = (user + password).toUpperCase().getBytes(StandardCharsets.UTF_16BE);
		byte[] padded = new byte[(text.length + 7) / 8 * 8];
		System.arraycopy(text, 0, padded, 0, text.length);
		byte[] key = lastBlock(des(Cipher.ENCRYPT_MODE, lastBlock(des(Cipher.ENCRYPT_MODE, INITIAL_KEY, padded)), padded));
		if (oddParity) {
			// The low bit of each byte makes its count of set bits odd.
			for (int i = 0; i < key.length; i++)
				key[i] = (byte)((key[i] & 0xFE) | (Integer.bitCount(key[i] & 0xFE) + 1) % 2);
		}
		return key;
	}

	/** Decrypts the server's session key with the user's key. */
	public byte[] j(byte[] userKey, byte[] serverKey) {
		return des(Cipher.DECRYPT_MODE, userKey, serverKey);
	}

	/** Encrypts the padded password with the session key. */
	public byte[] c(byte[] sessionKey, byte[] paddedPassword) {
		return des(Cipher.ENCRYPT_MODE, sessionKey, paddedPassword);
	}

	private static byte[] lastBlock(byte[] b) {
		byte[] last = new byte[8];
		System.arraycopy(b, b.length - 8, last, 0, 8);
		return last;
	}

	private static byte[] des(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(new byte[8]));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// DES is part of every JDK; a missing cipher leaves nothing that encryptPassword could send.
			throw new IllegalStateException(e);
		}
	}
}
