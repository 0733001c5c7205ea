/*
 * Exercises the byte-level I/O layer: a byte-ordered writer and reader at each width in both byte
 * orders, and transliterators for single- and multi-byte character sets. It also covers a
 * packetizing consumer and depacketizing provider using a 4-byte header, a read-ahead buffered
 * provider, a paged temporary buffer, and two byte search strategies that must agree. Reading past
 * the data is checked through the UtilException reason code.
 */
package com.solsario.datadirect.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class UtilIOTest
{
    /** Collects what is sent. */
    static class Sink implements UtilDataConsumer
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int sends;

        public void putByte(byte b) { bytes.write(b); }
        public void putArrayOfBytes(byte[] b, int off, int len) { bytes.write(b, off, len); }
        /**
         * Only counts calls, so a test can see how many messages were flushed.
         */
        public void send() { sends++; }
    }

    /** 4-byte header: length (header included, big-endian), status (1 = last packet), 0. */
    static class Packetizer extends UtilPacketizingDataConsumer
    {
        int headerPos;

        /**
         * Packets of 8 bytes, of which the 4-byte header leaves 4 for data.
         */
        Packetizer(UtilBufferedDataConsumer next) { super(next, 8); }

        protected void signalStartOfPacket() throws UtilException
        {
            // Remembers where this header starts so signalEndOfPacket can go back and patch it.
            headerPos = ((UtilBufferedDataConsumer) dataConsumerObject).getPosition();
            // Placeholder length and status, overwritten once the packet's real size is known.
            writeInt16(packetSize);
            writeInt8(0);
            writeInt8(0);
            // The header counts toward the packet, so each packet carries packetSize - 4 data
            // bytes.
            numBytesInCurrentPacket += 4;
        }

        public void signalEndOfPacket(boolean last) throws UtilException
        {
            UtilBufferedDataConsumer buffer = (UtilBufferedDataConsumer) dataConsumerObject;
            // Seeks back to the header, writes the final length and last-packet status, then moves
            // to the end of the buffered data so later bytes follow this packet.
            buffer.setPosition(headerPos);
            writeInt16(numBytesInCurrentPacket);
            writeInt8(last ? 1 : 0);
            buffer.setPosition(Integer.MAX_VALUE);
        }
    }

    static class Depacketizer extends UtilDepacketizingDataProvider
    {
        byte[] header = new byte[4];

        Depacketizer(UtilDataProvider p) { super(p); }

        protected void signalStartOfPacket() throws UtilException
        {
            dataProvider.getArrayOfBytes(header, 0, 4);
            // Big-endian length from the first two header bytes: {0, 6} gives 6, so 2 data bytes
            // follow.
            setPacketSize(((header[0] & 0xFF) << 8) | (header[1] & 0xFF));
            // The 4 header bytes already read count toward the packet length.
            numBytesReadFromCurrentPacket = 4;
        }

        protected void signalEndOfPacket() throws UtilException
        {
            super.signalEndOfPacket();
            // A status byte of 1 marks the last packet of a message.
            noMoreDataToRead = header[2] == 1;
        }
    }

    /**
     * Runs e, expects a UtilException and returns its reason: 1001 for reading past the data, 1004
     * for an unknown character set in these tests.
     */
    static int reason(Executable e)
    {
        return assertThrows(UtilException.class, e::run).getReason();
    }

    interface Executable { void run() throws Exception; }

    @Test
    void readsAndWritesEachWidthInBothByteOrders() throws Exception
    {
        for (boolean little : new boolean[] {false, true})
        {
            Sink sink = new Sink();
            UtilByteOrderedDataWriter w = new UtilByteOrderedDataWriter(sink);
            if (little)
                w.setToLittleEndian();
            // -2 goes out as the single byte 0xFE.
            w.writeInt8(-2);
            w.writeInt16(0x8102);
            w.writeInt32(0x81020304);
            w.writeInt64(0x8102030405060708L);
            w.writeIEEE32BitFloat(1.5f);
            w.writeIEEE64BitDouble(-2.25);
            // A count of 0 writes nothing, so the expected length below leaves filler out.
            w.writeFillerBytes((byte) 7, 0);
            byte[] b = sink.bytes.toByteArray();
            assertEquals(1 + 2 + 4 + 8 + 4 + 8, b.length);
            // Bytes 3..6 hold the int32 that follows the int8 and int16, in the chosen order.
            assertArrayEquals(little ? new byte[] {4, 3, 2, (byte) 0x81} : new byte[] {(byte) 0x81, 2, 3, 4}, Arrays.copyOfRange(b, 3, 7));

            UtilByteOrderedDataReader r = new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(b));
            if (little)
                r.setToLittleEndian();
            // Reading 0xFE unsigned gives 254.
            assertEquals(254, r.readUnsignedInt8());
            // Read signed, 0x8102 compares equal only as a short.
            assertEquals((short) 0x8102, r.readInt16());
            assertEquals(0x81020304, r.readInt32());
            assertEquals(0x8102030405060708L, r.readInt64());
            assertEquals(1.5f, r.readIEEE32BitFloat());
            assertEquals(-2.25, r.readIEEE64BitDouble());
            // All 27 bytes are consumed, so one more byte fails.
            assertEquals(1001, reason(r::readInt8));

            r = new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(b));
            if (little)
                r.setToLittleEndian();
            assertEquals(-2, r.readInt8());
            // The same bytes read unsigned give the positive 33026.
            assertEquals(0x8102, r.readUnsignedInt16());
            assertEquals(0x81020304L, r.readUnsignedInt32());
        }
    }

    @Test
    void transliteratesSingleAndMultiByteCharacterSets() throws Exception
    {
        UtilTransliterator ebcdic = UtilTransliterator.GetNewTransliterator("37");
        // One byte per character: 'A', 'a' and ' ' map to C1, 81 and 40.
        assertArrayEquals(new byte[] {(byte) 0xC1, (byte) 0x81, 0x40}, ebcdic.encode("Aa "));
        // Decodes 3 bytes from offset 1, skipping the leading 0.
        assertEquals("Aa ", ebcdic.decode(new byte[] {0, (byte) 0xC1, (byte) 0x81, 0x40}, 1, 3));
        assertTrue(ebcdic.isFixedBytesPerChar());
        assertEquals("Aa", UtilDataConversions.BytesToChars("Cp037", new byte[] {(byte) 0xC1, (byte) 0x81}));

        UtilTransliterator utf8 = UtilTransliterator.GetNewTransliterator("ORA871");
        assertFalse(utf8.isFixedBytesPerChar());
        assertEquals(3, utf8.getMaxBytesPerChar());
        Sink sink = new Sink();
        UtilByteOrderedDataWriter w = new UtilByteOrderedDataWriter(sink);
        w.setTransliterator(utf8);
        assertEquals(6, w.writeStringWithLength16("a\u00e9\u20ac"));
        UtilByteOrderedDataReader r = new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(sink.bytes.toByteArray()), utf8);
        // The length prefix is read back explicitly before the string.
        assertEquals(6, r.readInt16());
        assertEquals("a\u00e9\u20ac", r.readString(6));

        // up to length chars, stopping quietly at the end of the reader
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        utf8.encode(new StringReader("\u00e9\u00e9"), 1, out);
        utf8.encode(new StringReader("x"), 9, out);
        assertArrayEquals("\u00e9x".getBytes("UTF-8"), out.toByteArray());
        InputStream ascii = utf8.decodeAsAsciiStream(new ByteArrayInputStream("\u00e9\u20ac".getBytes("UTF-8")));
        assertArrayEquals(new byte[] {(byte) 0xE9, '?'}, ascii.readAllBytes());

        // no transliterator: one byte per char
        assertEquals("\u00e9", new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(new byte[] {(byte) 0xE9})).readString(1));
        // An unknown character set name fails with reason 1004.
        assertEquals(1004, reason(() -> UtilTransliterator.GetNewTransliterator("no-such-charset")));
    }

    @Test
    void packetizesAndDepacketizesAcrossPacketBoundaries() throws Exception
    {
        Sink sink = new Sink();
        Packetizer packetizer = new Packetizer(new UtilBufferedDataConsumer(sink));
        // Full packets are held instead of sent, so only the two explicit sends reach the sink.
        packetizer.setSendPacketWhenFull(false);
        UtilByteOrderedDataWriter w = new UtilByteOrderedDataWriter(packetizer);
        // 10 bytes at 4 per packet make packets of 4, 4 and 2 data bytes; the last has length 6
        // and status 1.
        w.writeBytes(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        w.send();
        w.writeInt32(0x0B0C0D0E);   // exactly one full packet, still ended as the last one
        w.send();
        assertEquals(2, sink.sends);
        // Trace: [0,8,0,0,1..4], [0,8,0,0,5..8], [0,6,1,0,9,10], then the second message as one
        // packet [0,8,1,0,11..14].
        assertArrayEquals(new byte[] {0, 8, 0, 0, 1, 2, 3, 4, 0, 8, 0, 0, 5, 6, 7, 8, 0, 6, 1, 0, 9, 10,
                                      0, 8, 1, 0, 11, 12, 13, 14}, sink.bytes.toByteArray());

        UtilBufferedDataProvider buffered = new UtilBufferedDataProvider(new UtilByteArrayDataProvider(sink.bytes.toByteArray()));
        UtilByteOrderedDataReader r = new UtilByteOrderedDataReader(new Depacketizer(buffered));
        r.empty();   // nothing pending before the first message
        r.receive();
        byte[] b = new byte[7];
        assertEquals(7, r.readBytes(b, 0, 7));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7}, b);
        // The unread 8, 9 and 10 span the end of the second packet and the third, so the next
        // receive starts at the second message.
        r.empty();   // drops 8..10 across the packet boundary
        r.receive();
        assertEquals(0x0B0C0D0E, r.readInt32());
        // The second message is fully read, so one more byte fails.
        assertEquals(1001, reason(r::readInt8));

        // buffered reader: receive() reads the whole first message, and no more
        r = new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(new Depacketizer(new UtilByteArrayDataProvider(sink.bytes.toByteArray()))));
        // Wrapping the depacketizer in an array provider has receive() load the first message into
        // memory, so reading past its 10 bytes fails although a second message follows.
        r.receive();
        b = new byte[10];
        r.readBytes(b, 0, 10);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, b);
        assertEquals(1001, reason(r::readInt8));
    }

    @Test
    void bufferedProviderReadsAheadAndReportsEndOfData() throws Exception
    {
        final List<Integer> asked = new ArrayList<Integer>();
        final ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        UtilDataProvider source = new UtilDataProvider()
        {
            public void empty() {}
            public void receive() {}
            // Returns the next byte, or -1 cast to a byte at the end of the stream.
            public byte getByte() { return (byte) in.read(); }
            public int getArrayOfBytes(byte[] dst, int off, int len)
            {
                asked.add(len);
                // Records each requested length so the test can see whether the buffer read ahead.
                return in.read(dst, off, len);   // -1 at the end, as DB2's array provider
            }
        };
        UtilBufferedDataProvider buffered = new UtilBufferedDataProvider(source);
        // Caching off: the source is asked only for what each read needs.
        buffered.cacheAdditionalData(false);
        UtilByteOrderedDataReader r = new UtilByteOrderedDataReader(buffered);
        assertEquals(0x0102, r.readInt16());
        assertEquals(3, r.readBytes(new byte[3], 0, 3));
        // readInt16 fetched its two bytes one at a time, then readBytes asked for exactly 3.
        assertEquals(List.of(1, 1, 3), asked);
        // Nothing was read ahead, so the cache holds no bytes.
        assertTrue(buffered.isCacheEmpty());

        // Caching on: the next read asks the source for a large block, 32768 bytes, and keeps the
        // 7 and 8 it got beyond the byte needed.
        buffered.cacheAdditionalData(true);
        assertEquals(6, r.readInt8());
        assertEquals(32768, (int) asked.get(3));
        assertFalse(buffered.isCacheEmpty());
        // empty() leaves the read-ahead bytes in place, so 7 and 8 are still readable.
        r.empty();   // keeps what was read ahead
        assertEquals(0x0708, r.readInt16());
        // The source now returns -1, and both the single-byte and array reads fail with 1001.
        assertEquals(1001, reason(r::readInt8));
        assertEquals(1001, reason(() -> r.readBytes(new byte[1], 0, 1)));
    }

    @Test
    void pagedTempBufferKeepsBytesAcrossPages() throws Exception
    {
        UtilPagedTempBuffer buffer = new UtilPagedTempBuffer();
        // 70000 bytes written in three pieces (an array, a single byte, the rest), so both write
        // forms and several pages are used.
        byte[] data = new byte[70000];
        // A varying pattern, so bytes landing in the wrong place fail the comparison.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31);
        buffer.getOutputStream().write(data, 0, 40000);
        buffer.getOutputStream().write(data[40000]);
        buffer.getOutputStream().write(data, 40001, data.length - 40001);
        assertArrayEquals(data, buffer.getInputStream().readAllBytes());
        // After truncate the buffer reads as empty: the first read gives -1.
        buffer.truncate();
        assertEquals(-1, buffer.getInputStream().read());
    }

    @Test
    void bothSearchStrategiesFindTheSameMatches() throws Exception
    {
        byte[] text = "abcxabcdabcdab\u00ff\u00fe".getBytes("ISO-8859-1");
        for (UtilSearchStrategy s : new UtilSearchStrategy[] {new UtilBruteForceSearchStrategy(), new UtilBoyerMooreSearchStrategy()})
        {
            // "abcx" at 0 is a near miss, so the first match is at 4.
            assertEquals(4, s.find(text, "abcd".getBytes(), 0));
            // Starting at 5 passes over the match at 4 and finds the one at 8.
            assertEquals(8, s.find(text, "abcd".getBytes(), 5));
            // From 9 no full "abcd" remains.
            assertEquals(-1, s.find(text, "abcd".getBytes(), 9));
            // The match at 12 ends exactly at the end of the text.
            assertEquals(12, s.find(text, "ab\u00ff\u00fe".getBytes("ISO-8859-1"), 0));
            // "bd" never occurs, although both letters do.
            assertEquals(-1, s.find(text, "bd".getBytes(), 0));
        }
    }
}
