/*
 * Checks how DataPackage frames packets and parses them back from a byte array with a start and an
 * end index. parsePackage gives null when the bytes end before the packet does, and it throws
 * InvalidObjectException when they cannot be a valid packet. The header markers and crcDisabled
 * are static, so restoreDefaults restores them after every test.
 */
package com.syrovia.data;

import static org.junit.Assert.*;

import java.io.InvalidObjectException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class DataPackageTest
{
    @After
    public void restoreDefaults()
    {
        // Runs after each test even when it fails, so a changed marker or disabled check never
        // leaks into another test.
        DataPackage.resetHeaders();
        DataPackage.crcDisabled = false;
    }

    @Test
    public void framesAndParsesBackShortAndLongPackets() throws Exception
    {
        byte[] small = new DataPackage((byte) 0x10, (byte) 5).toBytes();
        // The five bytes are the start byte 31, the type, length 1, the data byte and a trailing
        // byte, the one that crcDisabled changes below.
        assertArrayEquals(new byte[]{ 31, 0x10, 1, 5, (byte) 0xE9 }, small);
        DataPackage p = DataPackage.parsePackage(small, 0, small.length);
        assertEquals(0x10, p.type);
        assertArrayEquals(new byte[]{ 5 }, p.data);
        assertEquals(small.length, p.totalLength());

        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) i;
        }
        byte[] large = new DataPackage((byte) 0x20, data).toBytes();
        // 305 is 1 start byte, 1 type byte, 2 length bytes, 300 data bytes and the trailing byte.
        assertEquals(305, large.length);
        // The length 300 takes two bytes, 0xC1 0x2C, the same pair that Reader.readUnsignedShort
        // reads back as 300 in the last test.
        assertEquals((byte) 0xC1, large[2]);
        assertEquals((byte) 0x2C, large[3]);
        assertArrayEquals(data, DataPackage.parsePackage(large, 0, large.length).data);

        // A packet inside a longer stream, with an empty one
        byte[] empty = new DataPackage((byte) 0x30).toBytes();
        byte[] stream = new byte[empty.length + 3];
        System.arraycopy(empty, 0, stream, 2, empty.length);
        stream[0] = 31;
        // The third argument is an end index, not a length, so the stray 31 before the packet and
        // the extra byte after it lie outside the range.
        DataPackage e = DataPackage.parsePackage(stream, 2, 2 + empty.length);
        assertEquals(0x30, e.type);
        assertEquals(0, e.length());

        // Type 0 is raw data without framing
        assertArrayEquals(new byte[]{ 1, 2 }, DataPackage.ofData((byte) 1, (byte) 2).toBytes());
        assertArrayEquals(new byte[]{ 2, 3 }, DataPackage.fromRange(new byte[]{ 1, 2, 3, 4 }, 1, 3).data);
        assertEquals("0x1F 0x10 0x01 0x05 0xE9", new DataPackage((byte) 0x10, (byte) 5).toString());
    }

    @Test
    public void checksumCanBeDisabled() throws Exception
    {
        DataPackage.crcDisabled = true;
        byte[] bytes = new DataPackage((byte) 0x10, new byte[]{ 1, 2 }).toBytes();
        // The trailing byte differs when the check is off, yet parsing with the check back on
        // still accepts the packet.
        assertEquals((byte) 0x88, bytes[bytes.length - 1]);
        DataPackage.crcDisabled = false;
        assertArrayEquals(new byte[]{ 1, 2 }, DataPackage.parsePackage(bytes, 0, bytes.length).data);
    }

    @Test
    public void incompleteAndBrokenPackets() throws Exception
    {
        byte[] bytes = new DataPackage((byte) 0x10, new byte[]{ 1, 2, 3 }).toBytes();
        // Null means more bytes are needed: the trailing byte is missing here, and with 3 bytes
        // part of the header is.
        assertNull(DataPackage.parsePackage(bytes, 0, bytes.length - 1));
        assertNull(DataPackage.parsePackage(bytes, 0, 3));

        byte[] longBytes = new DataPackage((byte) 0x10, new byte[200]).toBytes();
        assertNull(DataPackage.parsePackage(longBytes, 0, 4));
        assertNull(DataPackage.parsePackage(longBytes, 0, longBytes.length - 1));

        // Changing one bit of a complete packet, or starting with a byte other than 31, throws
        // instead of returning null.
        bytes[4] ^= 1;
        assertThrows(InvalidObjectException.class, () -> DataPackage.parsePackage(bytes, 0, bytes.length));
        longBytes[10] ^= 1;
        assertThrows(InvalidObjectException.class, () -> DataPackage.parsePackage(longBytes, 0, longBytes.length));
        assertThrows(InvalidObjectException.class, () -> DataPackage.parsePackage(new byte[]{ 1, 2, 0, 0 }, 0, 4));
    }

    @Test
    public void legacyHeadersWriteOneMarkerAndExpectAnother() throws Exception
    {
        DataPackage.setLegacyHeaders();
        assertFalse(DataPackage.isDefaultHeader());
        byte[] bytes = new DataPackage((byte) 0x10).toBytes();
        assertEquals((byte) 0xAA, bytes[0]);
        // In legacy mode packets are written starting with 0xAA but parsing expects 0xBB, so the
        // app's own output is refused until its first byte is swapped.
        assertThrows(InvalidObjectException.class, () -> DataPackage.parsePackage(bytes, 0, bytes.length));
        bytes[0] = (byte) 0xBB;
        assertEquals(0x10, DataPackage.parsePackage(bytes, 0, bytes.length).type);
        DataPackage.resetHeaders();
        assertTrue(DataPackage.isDefaultHeader());
    }

    @Test
    public void readerReadsEachKindAndStopsAtTheEnd()
    {
        byte[] text = "Ab".getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[]{ 7, 0x01, 0x02, (byte) 0xC1, 0x2C, 0x05, 0x12, 0x34, 0x56, 0x78, text[0], text[1], 0, (byte) 0xFF, 3 };
        DataPackage.Reader r = new DataPackage((byte) 1, data).reader();
        assertEquals(7, r.readByte());
        // Two-byte reads put the high byte first, so 0x01 0x02 is 0x0102.
        assertEquals(0x0102, r.readShort());
        assertEquals(300, r.readUnsignedShort());
        // The same call reads a lone 0x05 as 5, so this form takes one or two bytes.
        assertEquals(5, r.readUnsignedShort());
        assertEquals(0x12345678, r.readInt());
        // A string runs up to a zero byte, which is consumed; readInts then reads each remaining
        // byte as a value from 0 to 255.
        assertEquals("Ab", r.readString());
        assertArrayEquals(new int[]{ 255, 3 }, r.readInts());
        assertEquals(0, r.remaining());
        // Past the end, reads give an empty string, the given default or null instead of failing.
        assertEquals("", r.readString());
        assertEquals(-1, r.readIntOr(-1));
        assertNull(r.readBytes(1));

        DataPackage.Reader tail = new DataPackage((byte) 1, new byte[]{ (byte) 0xC8, 1, 2 }).reader();
        // readShort gives 0xC8 no special meaning, and with one byte left it returns that byte
        // alone.
        assertEquals((short) 0xC801, tail.readShort());
        assertEquals(2, tail.readShort());
        DataPackage.Reader flag = new DataPackage((byte) 1, new byte[]{ (byte) 0xC8 }).reader();
        assertEquals(0xC8, flag.readUnsignedShort());
        assertEquals(0, flag.remaining());
        assertArrayEquals(new byte[]{ 1 }, new DataPackage((byte) 1, new byte[]{ 1, 2 }).reader().readBytes(1));
    }
}
