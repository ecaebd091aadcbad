/*
 * Checks DataBuffer's fixed capacity and BufferChain's growth: a full buffer refuses an append and
 * keeps its count, and a chain opens a new buffer when the tail cannot take the data.
 */
package com.syrovia.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class DataBufferTest
{
    @Test
    public void appendsUntilFullThenRefusesWithoutChange()
    {
        DataBuffer b = new DataBuffer(8);
        assertTrue(b.appendByte((byte) 0x10));
        assertTrue(b.append(new byte[]{ 1, 2, 3 }, 5));
        assertEquals(7, b.getCount());
        // Seven of eight bytes are used, so neither append fits in the one byte left and the count
        // stays 7.
        assertFalse(b.appendTwoBytes((byte) 0x11, (byte) 1));
        assertFalse(b.append(new byte[]{ 4, 5 }, 2));
        assertEquals(7, b.getCount());
        assertEquals("0x1F 0x10 0x00 0xEF 0x01 0x02 0x03", b.toString());
        assertTrue(b.append(new byte[]{ 9 }, 1));
        assertEquals(0, b.remaining());

        DataBuffer copy = new DataBuffer(new byte[]{ 1, 2 }, 5);
        assertEquals(2, copy.getCount());
        // The copy's array is 1000 long although 5 was asked for.
        assertEquals(1000, copy.getBuffer().length);
    }

    @Test
    public void chainStartsANewBufferWhenTheTailIsFull()
    {
        DataBuffer.BufferChain chain = new DataBuffer.BufferChain();
        assertTrue(chain.isEmpty());
        assertFalse(chain.append(new byte[0], 0));
        assertTrue(chain.append(new byte[900], 900));
        assertTrue(chain.appendByteArray((byte) 1, new byte[200]));
        assertEquals(2, chain.countBuffers());
        // appendByteArray added 205 bytes for 200 bytes of data, and they did not join the 900 in
        // the first buffer.
        assertEquals(900 + 205, chain.countBytes());
        assertTrue(chain.append(new byte[1500], 1500));
        assertEquals(3, chain.countBuffers());
        // The 1500-byte block gets a buffer sized to it.
        assertEquals(1500, chain.getHead().getNext().getNext().getBuffer().length);

        DataBuffer.BufferChain all = new DataBuffer.BufferChain();
        assertTrue(all.appendShort((byte) 2, (short) 300, true));
        assertTrue(all.appendChain(chain));
        assertFalse(all.appendChain(null));
        assertEquals(6 + chain.countBytes(), all.countBytes());
        assertFalse(all.isEmpty());
    }
}
