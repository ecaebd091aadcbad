/*
 * Collects outgoing bytes, either raw or as DataPackage wire bytes, into fixed-size byte arrays. A
 * DataBuffer never grows: each append copies in after the first count bytes, or returns false and
 * writes nothing when the data would not fit. BufferChain links ChainedBuffer objects into a
 * singly linked list and adds a new buffer at the tail whenever the next piece does not fit the
 * current one, so one append always lands whole inside a single buffer. countBuffers, countBytes
 * and appendChain walk the list from head through next.
 */
package com.syrovia.data;

import com.syrovia.common.DzArrays;

public class DataBuffer
{
    /**
     * The array itself cannot be replaced, but its bytes are reachable through getBuffer; only
     * indices below count hold data.
     */
    public final byte[] buffer;

    /**
     * Number of filled bytes, which is also the index where the next append writes; it stays
     * within 0..buffer.length.
     */
    protected int count = 0;

    public DataBuffer()
    {
        this(1000);
    }

    public DataBuffer(int capacity)
    {
        buffer = new byte[capacity];
    }

    /**
     * Capacity is at least 1000 and is count when count is larger, taken before count is cut to
     * src.length. A null src or a count of zero or less leaves the buffer empty.
     */
    public DataBuffer(byte[] src, int count)
    {
        this(count > 1000 ? count : 1000);
        if (src != null && count > 0)
        {
            if (count > src.length)
            {
                count = src.length;
            }

            DzArrays.copy(buffer, 0, src, 0, count);
            this.count = count;
        }
    }

    public byte[] getBuffer()
    {
        return buffer;
    }

    public int getCount()
    {
        return count;
    }

    /**
     * Clamps count to 0..src.length, then copies all of it or nothing. Example: 990 of 1000 bytes
     * used and 20 to add gives newCount 1010, so it returns false with nothing copied; a count of
     * 0 returns true.
     */
    public boolean append(byte[] src, int count)
    {
        if (src != null)
        {
            count = Math.min(src.length, count);
            count = count < 0 ? 0 : count;
            int newCount = this.count + count;
            if (newCount <= buffer.length)
            {
                DzArrays.copy(buffer, this.count, src, 0, count);
                this.count = newCount;
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the bytes from toBytes, whose length equals totalLength, so the fit check measures
     * exactly what is copied.
     */
    public boolean appendPackage(DataPackage dataPackage)
    {
        if (dataPackage != null)
        {
            int count = dataPackage.totalLength();
            int newCount = this.count + count;
            if (newCount <= buffer.length)
            {
                DzArrays.copy(buffer, this.count, dataPackage.toBytes());
                this.count = newCount;
                return true;
            }
        }

        return false;
    }

    /**
     * Each of these helpers wraps its arguments in a DataPackage with cmd as the type and appends
     * that package's bytes.
     */
    public boolean appendByte(byte cmd)
    {
        return appendPackage(new DataPackage(cmd));
    }

    public boolean appendByteArray(byte cmd, byte[] param)
    {
        return appendPackage(new DataPackage(cmd, param));
    }

    public boolean appendTwoBytes(byte cmd, byte data)
    {
        return appendPackage(new DataPackage(cmd, data));
    }

    public boolean appendShort(byte cmd, short data, boolean isUnsigned)
    {
        return appendPackage(new DataPackage(cmd, data, isUnsigned));
    }

    /**
     * Same value as getCount.
     */
    public int getPosition()
    {
        return count;
    }

    public int remaining()
    {
        return buffer.length - count;
    }

    @Override
    public String toString()
    {
        // Only the filled bytes appear in the hex text.
        return DzArrays.toHexString(buffer, 0, count, DzArrays.HexSeperator.WithOx);
    }

    /**
     * A DataBuffer with a link to the following buffer of a BufferChain; next is set by the
     * constructor or by BufferChain.append.
     */
    public static class ChainedBuffer extends DataBuffer
    {
        protected ChainedBuffer next = null;

        public ChainedBuffer()
        {
            super();
        }

        public ChainedBuffer(byte[] src, int count, ChainedBuffer next)
        {
            super(src, count);
            this.next = next;
        }

        public ChainedBuffer(byte[] src, int count)
        {
            this(src, count, null);
        }

        public ChainedBuffer getNext()
        {
            return next;
        }
    }

    /**
     * head is the first buffer and tail the last, so appends reach the end without walking the
     * list; both are null until the first append creates a buffer.
     */
    public static class BufferChain
    {
        protected ChainedBuffer head;
        protected ChainedBuffer tail;

        public ChainedBuffer getHead()
        {
            return head;
        }

        public int countBuffers()
        {
            int count = 0;
            ChainedBuffer b = getHead();
            while (b != null)
            {
                ++count;
                b = b.getNext();
            }
            return count;
        }

        public int countBytes()
        {
            int count = 0;
            ChainedBuffer b = getHead();
            while (b != null)
            {
                count += b.getPosition();
                b = b.getNext();
            }
            return count;
        }

        /**
         * Checks only head: empty when there is no head or head holds no bytes.
         */
        public boolean isEmpty()
        {
            return head == null || head.count <= 0;
        }

        /**
         * A null or empty src is rejected. A new tail is made when there is none or count exceeds
         * its remaining space; it has capacity max(count, 1000), so the append into it fits.
         * Example: a tail with 950 of 1000 used and 100 bytes to add starts a new 1000-byte
         * buffer, leaving 50 bytes unused in the old one.
         */
        public boolean append(byte[] src, int count)
        {
            if (src == null || src.length <= 0)
            {
                return false;
            }
            else
            {
                if (count > src.length)
                {
                    count = src.length;
                }

                if (tail == null || count > tail.remaining())
                {
                    ChainedBuffer b = new ChainedBuffer(null, count);
                    if (tail == null)
                    {
                        tail = head = b;
                    }
                    else
                    {
                        tail.next = b;
                        tail = b;
                    }
                }

                return tail.append(src, count);
            }
        }

        public boolean appendPackage(DataPackage dataPackage)
        {
            if (dataPackage == null)
            {
                return false;
            }
            else
            {
                // The package's wire bytes, with header and checksum unless its type is 0.
                byte[] data = dataPackage.toBytes();
                return append(data, data.length);
            }
        }

        public boolean appendByteArray(byte cmd, byte[] param)
        {
            return appendPackage(new DataPackage(cmd, param));
        }

        public boolean appendTwoBytes(byte cmd, byte data)
        {
            return appendPackage(new DataPackage(cmd, data));
        }

        public boolean appendShort(byte cmd, short data, boolean isUnsigned)
        {
            return appendPackage(new DataPackage(cmd, data, isUnsigned));
        }

        /**
         * Adds only the filled part of src, getCount bytes, not its whole array.
         */
        public boolean appendBuffer(DataBuffer src)
        {
            return src == null ? false : append(src.getBuffer(), src.getCount());
        }

        /**
         * Appends each buffer of chain in order, each one as a single piece. On the first failed
         * append it returns false with the earlier buffers already added; a null chain returns
         * false.
         */
        public boolean appendChain(BufferChain chain)
        {
            if (chain != null)
            {
                ChainedBuffer p = chain.getHead();
                while (p != null)
                {
                    if (!appendBuffer(p))
                    {
                        return false;
                    }
                    p = p.getNext();
                }
                return true;
            }
            else
            {
                return false;
            }
        }
    }
}
