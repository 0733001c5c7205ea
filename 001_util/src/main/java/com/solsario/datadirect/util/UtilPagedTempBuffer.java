/*
 * Stores written bytes in 32768-byte pages kept in a list, with size counting every byte written.
 * Writers append at size. Each reader has its own position and reads up to the size in effect at
 * that call. All streams share pages and size, and truncate() empties both for every stream.
 */
package com.solsario.datadirect.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A temporary byte store of fixed-size pages, grown as bytes are written, so that no large array
 * has to be copied.
 */
public class UtilPagedTempBuffer
{
    private static String footprint = "$Revision:   1.0  $";

    private static final int PAGE_SIZE = 32768;

    private ArrayList<byte[]> pages = new ArrayList<byte[]>();
    private long size;

    /** Appends to what was written before. */
    public OutputStream getOutputStream()
    {
        return new OutputStream()
        {
            public void write(int b)
            {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len)
            {
                while (len > 0)
                {
                    int inPage = (int) (size % PAGE_SIZE);
                    // A page is added only when writing starts on a page boundary just past the
                    // last page. For example, size 32768 gives inPage 0 and page index 1, which
                    // equals pages.size() 1, so a page is added. After truncate(), index 0 equals
                    // 0.
                    if (inPage == 0 && size / PAGE_SIZE == pages.size())
                        pages.add(new byte[PAGE_SIZE]);
                    // Bounded by the room left in the current page, so a write that spans pages is
                    // copied in pieces.
                    int n = Math.min(len, PAGE_SIZE - inPage);
                    System.arraycopy(b, off, pages.get((int) (size / PAGE_SIZE)), inPage, n);
                    size += n;
                    off += n;
                    len -= n;
                }
            }
        };
    }

    /** Reads everything written so far, from the start. */
    public InputStream getInputStream()
    {
        return new InputStream()
        {
            // Each stream from getInputStream() starts at 0 on its own.
            private long position;

            public int read()
            {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
            }

            public int read(byte[] b, int off, int len)
            {
                // The end is checked against the current size, so bytes written later become
                // readable by the same stream.
                if (position >= size)
                    return -1;
                int inPage = (int) (position % PAGE_SIZE);
                // At most the rest of one page per call. For example, position 32760 and len 100
                // return 8.
                int n = (int) Math.min(Math.min(len, PAGE_SIZE - inPage), size - position);
                System.arraycopy(pages.get((int) (position / PAGE_SIZE)), inPage, b, off, n);
                position += n;
                return n;
            }
        };
    }

    /** Discards all content. */
    public void truncate()
    {
        pages.clear();
        size = 0;
    }
}
