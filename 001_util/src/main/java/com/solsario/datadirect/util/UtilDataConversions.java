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
        String sRetStr = new String();

        int ConOutBufSize = 300; // bodgy lets hope its big enough
        char[] ConOutBuffer = new char[ConOutBufSize];

        int ConInBufSize = 300;
        byte ConInBuffer[] = new byte[ConInBufSize];
        int ConInOffSet = 0;

        sun.io.ByteToCharConverter conv = sun.io.ByteToCharConverter.getConverter(encoding);

        char subArray[] = {'?'};		// replacement char

        // With substitution on, unmappable input becomes '?' instead of raising
        // UnknownCharacterException.
        conv.setSubstitutionMode(true);
        conv.setSubstitutionChars(subArray);
        conv.reset();

        int InBuffLoop = 0;

        while (InBuffLoop < InBuffer.length) {
            int InBuffBodge = 0;
            // load up to ConInBufSize bytes
            while ((InBuffLoop < InBuffer.length) && (InBuffBodge < ConInBufSize)) {
                ConInBuffer[InBuffBodge] = InBuffer[InBuffLoop];
                InBuffBodge++;
                InBuffLoop++;
            }
            try {
                conv.convert(ConInBuffer, ConInOffSet, InBuffBodge, ConOutBuffer, 0, ConOutBufSize);
                ConInOffSet = 0;
            }
            catch (sun.io.MalformedInputException e) {
                System.out.println(e.getMessage());
                ConInOffSet = ConInOffSet + conv.getBadInputLength();
            }
            catch (sun.io.ConversionBufferFullException e) {
                System.out.println("Buffer full exx" + e.getMessage());
                ConInOffSet = conv.nextByteIndex();
            }
            catch (sun.io.UnknownCharacterException e) {
                System.out.println(e);
                ConOutBuffer[ConInOffSet] = '?';
                ConInOffSet = conv.getBadInputLength();
            }
            finally {
                // This runs even when convert throws, so any chars written before the exception
                // are still appended.
                sRetStr = sRetStr + new String(ConOutBuffer, 0, conv.nextCharIndex());
            }
        }
        return sRetStr;
    }

    public static byte[] CharsToBytes(String encoding, char InBuffer[]) throws java.io.UnsupportedEncodingException {
        byte[] bin = new byte[0]; // bodgy

        int ConOutBufSize = 900;
        byte[] ConOutBuffer = new byte[ConOutBufSize];

        int ConInBufSize = 300;
        char ConInBuffer[] = new char[ConInBufSize];
        int ConInOffSet = 0;

        boolean endOfFile = false;
        sun.io.CharToByteConverter conv = sun.io.CharToByteConverter.getConverter(encoding);
        conv.reset();

        int InBuffLoop = 0;
        // The loop ends on the first chunk shorter than 300 chars. Input of exactly 300 gets one
        // more pass with zero chars, and empty input gets a single pass and returns an empty
        // array.
        while (endOfFile == false) {
            if ((InBuffer.length - InBuffLoop) >= ConInBufSize) {
            }
            else {
                endOfFile = true;
            }
            int InBuffBodge = 0;
            while ((InBuffLoop < InBuffer.length) && (InBuffBodge < ConInBufSize)) {
                ConInBuffer[InBuffBodge] = InBuffer[InBuffLoop];
                InBuffBodge++;
                InBuffLoop++;
            }
            try {
                conv.convert(ConInBuffer, ConInOffSet, InBuffBodge, ConOutBuffer, 0, ConOutBufSize);
                ConInOffSet = 0;
            }
            catch (sun.io.MalformedInputException e) {
                System.out.println(e);
                ConInOffSet = ConInOffSet + conv.getBadInputLength();
            }
            catch (sun.io.ConversionBufferFullException e) {
                System.out.println(e);
                ConInOffSet = conv.nextCharIndex();
            }
            catch (sun.io.UnknownCharacterException e) {
                System.out.println(e);
                ConOutBuffer[ConInOffSet] = (byte) '?';
                ConInOffSet = conv.getBadInputLength();
            }
            finally {
                // This appends this chunk's nextByteIndex() output bytes after those collected so
                // far.
                byte[] tempbin = new byte[bin.length + conv.nextByteIndex()];
                System.arraycopy(bin, 0, tempbin, 0, bin.length);
                System.arraycopy(ConOutBuffer, 0, tempbin, bin.length, conv.nextByteIndex());
                bin = new byte[tempbin.length];
                System.arraycopy(tempbin, 0, bin, 0, tempbin.length);
            }
        }
        return bin;
    }

    public static String UCS2BytesToString(byte aBAin[], int InLen) {
        StringBuffer sbRetVal = new StringBuffer(InLen / 2);
        int loop;

        // Pairs are read big-endian, high byte first: 0x00 0x41 gives 'A'. InLen must be even and
        // no greater than aBAin.length, or loop+1 runs past the array.
        for (loop = 0; loop < InLen; loop += 2)
            sbRetVal.append((char)((aBAin[loop]&0xFF)<<8 | (aBAin[loop+1] & 0xFF)));

        return sbRetVal.toString();
    }

    final static public String byteToHex(byte b)	  {
        char hexDigit[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        // The & 0x0f is needed because >> sign-extends negative bytes: 0xAB (-85) >> 4 is -6, and
        // masking gives 10, so the result is "ab".
        char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f]};
        return new String(array);
    }

    public static String bytesToString(byte[] buffer, int length) {
        StringBuffer sb = new StringBuffer(length * 2);

        for (int i=0; i < length; i++) {
            // Each byte becomes two uppercase hex digits, high nibble first; the mask undoes sign
            // extension, so {0x0F, (byte) 0xA0} gives "0FA0".
            sb.append(Digits[(buffer[i] >> 4) & 0xF]);
            sb.append(Digits[buffer[i] & 0xF]);
        }

        return sb.toString();
    }


    public static final InputStream stringToASCIIInputStream(String inputString) {
        // A null string gives a null stream, not an empty one.
        if (inputString == null)
            return null;

        char[] ca = inputString.toCharArray();
        byte[] b = new byte[ca.length];
        for (int i = 0; i < ca.length; i++)
            b[i] = (byte) ca[i];

        return new ByteArrayInputStream(b);
    }

    private static final char[] Digits =
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
    };
}
