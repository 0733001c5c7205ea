package com.solsario.datadirect.util;

/**
 * Read-ahead cache over another provider.
 */
public class UtilBufferedDataProvider implements UtilDataProvider
{
    private static String footprint = "$Revision:   1.0  $";

    private UtilDataProvider provider;
    private byte[] cache = new byte[32768];
    private int cachePos;
    private int cacheEnd;
    private boolean cacheAdditionalData = true;

    public UtilBufferedDataProvider(UtilDataProvider provider)
    {
        this.provider = provider;
    }

    /**
     * With false, a refill asks only for the bytes the current call still needs, so reading never
     * runs past what was asked for.
     */
    public void cacheAdditionalData(boolean cacheAdditionalData)
    {
        this.cacheAdditionalData = cacheAdditionalData;
    }

    public boolean isCacheEmpty()
    {
        return cachePos >= cacheEnd;
    }

    // Refills the empty cache; needed is what the current call still wants. False at the end of data.
    private boolean fill(int needed) throws UtilException
    {
        int n = provider.getArrayOfBytes(cache, 0, cacheAdditionalData ? cache.length : Math.min(needed, cache.length));
        cachePos = 0;
        cacheEnd = Math.max(n, 0);
        return n > 0;
    }

    /** Delivers all len bytes (the packet headers are read in one call); fewer only at the end of data. */
    public int getArrayOfBytes(byte[] dst, int off, int len) throws UtilException
    {
        int done = 0;
        while (done < len)
        {
            if (isCacheEmpty() && !fill(len - done))
            {
                if (done == 0)
                    throw new UtilException(UtilException.END_OF_DATA);
                break;
            }
            int n = Math.min(len - done, cacheEnd - cachePos);
            System.arraycopy(cache, cachePos, dst, off + done, n);
            cachePos += n;
            done += n;
        }
        return done;
    }

    public byte getByte() throws UtilException
    {
        if (isCacheEmpty() && !fill(1))
            throw new UtilException(UtilException.END_OF_DATA);
        return cache[cachePos++];
    }

    public void receive() throws UtilException
    {
        provider.receive();
    }

    /** Cached bytes stay: read-ahead may already hold the next message. */
    public void empty() throws UtilException
    {
        provider.empty();
    }
}
