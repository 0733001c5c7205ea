/*
 * Converts between bytes and text: one-byte-per-char and big-endian two-byte decoding,
 * named-charset encoding and decoding, and hex rendering of bytes. The methods are static and keep
 * no mutable state; both charset methods resolve names through one helper.
 */
package com.solsario.datadirect.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class UtilDataConversions
{
    private static String footprint = "$Revision:   1.0  $";

    public static String ASCIIBytesToString(byte aBAin[], int InLen)
    {
/* TODO Must do conversions here because string may not be made up of ASCII!!! Translate ASCII chars using table */
        StringBuffer sbRetVal = new StringBuffer(InLen);

        for (int loop = 0 ; loop < InLen; loop++)
            sbRetVal.append((char) aBAin[loop]);

        return sbRetVal.toString();
    }

    public static String BytesToChars(String encoding, byte InBuffer[])
        throws java.io.UnsupportedEncodingException {
        // Malformed or unmappable input becomes '?', as the old converter's substitution mode did.
        try {
            // The decoder replaces malformed or unmappable input, and any remaining coding failure
            // is rethrown as UnsupportedEncodingException, so callers handle one checked type.
            return charsetFor(encoding).newDecoder()
                .onMalformedInput(java.nio.charset.CodingErrorAction.REPLACE)
                .onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPLACE)
                .replaceWith("?").decode(java.nio.ByteBuffer.wrap(InBuffer)).toString();
        }
        catch (java.nio.charset.CharacterCodingException e) {
            throw new java.io.UnsupportedEncodingException(encoding);
        }
    }

    public static byte[] CharsToBytes(String encoding, char InBuffer[]) throws java.io.UnsupportedEncodingException {
        // Unmappable chars become the charset's replacement (normally '?').
        return new String(InBuffer).getBytes(charsetFor(encoding));
    }

    private static java.nio.charset.Charset charsetFor(String encoding) throws java.io.UnsupportedEncodingException {
        try {
            // Both illegal and unsupported names throw subclasses of IllegalArgumentException, so
            // one catch maps them all.
            return java.nio.charset.Charset.forName(encoding);
        }
        catch (IllegalArgumentException e) {
            throw new java.io.UnsupportedEncodingException(encoding);
        }
    }

    public static String UCS2BytesToString(byte aBAin[], int InLen) {
        StringBuffer sbRetVal = new StringBuffer(InLen / 2);
        int loop;

        for (loop = 0; loop < InLen; loop += 2)
            sbRetVal.append((char)((aBAin[loop]&0xFF)<<8 | (aBAin[loop+1] & 0xFF)));

        return sbRetVal.toString();
    }

    final static public String byteToHex(byte b)	  {
        char hexDigit[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        // Masking after the shift drops the sign bits, so byte -1 gives "ff" in lowercase.
        char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f]};
        return new String(array);
    }

    public static String bytesToString(byte[] buffer, int length) {
        StringBuffer sb = new StringBuffer(length * 2);

        for (int i=0; i < length; i++) {
            // Uses the uppercase Digits table, so {0x1A, -1} gives "1AFF", unlike byteToHex.
            sb.append(Digits[(buffer[i] >> 4) & 0xF]);
            sb.append(Digits[buffer[i] & 0xF]);
        }

        return sb.toString();
    }


    public static final InputStream stringToASCIIInputStream(String inputString) {
        if (inputString == null)
            return null;

        char[] ca = inputString.toCharArray();
        byte[] b = new byte[ca.length];
        for (int i = 0; i < ca.length; i++)
            b[i] = (byte) ca[i];

        return new ByteArrayInputStream(b);
    }

    /**
     * Indexed by a nibble value from 0 to 15.
     */
    private static final char[] Digits =
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
    };
}
