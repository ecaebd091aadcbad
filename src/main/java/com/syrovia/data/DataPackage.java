/*
 * Builds, serializes and parses framed packets, each a one-byte type plus a data array. toBytes
 * writes startByte, the type, a length of one byte below 0xC0 or two bytes flagged with 0xC0, the
 * data and a checksum; parsePackage reads the same layout from received bytes but checks the first
 * byte against startMarker. The header bytes and crcDisabled are static, so changing them through
 * resetHeaders, setLegacyHeaders or the field affects every later toBytes and parsePackage call.
 * Reader walks a package's data in order, and writeLength writes the same variable-length size
 * encoding into a caller's array.
 */
package com.syrovia.data;

import com.syrovia.common.DzArrays;
import com.syrovia.common.IntValue;
import com.syrovia.common.NumberTools;
import com.syrovia.common.StringUtils;

import java.io.InvalidObjectException;
import java.util.Arrays;

/**
 * 数据包<br>
 * 
 * 当type为0时，数据包只包含原始数据<br>
 * <br>
 * 当数据包中的数据少于0xC0个Byte时，数据包数据结构为：<br>
 * startByte + type + count + data + checksum<br>
 * <br>
 * 当数据包中的数据不少于0xC0个Byte时，数据包数据结构为：<br>
 * startByte + type + (0xC0 | (count >>> 8)) + (count & 0xFF) + data + checksum<br>
 * <br>
 * 关闭校验时，checksum固定为0x88
 */
public class DataPackage
{
    public final byte type;
    public final byte[] data;

    /**
     * Written as the first byte of every framed packet by toBytes.
     */
    public static byte startByte = 31;
    /**
     * Expected as the first byte by parsePackage; equal to startByte after resetHeaders and
     * different from it after setLegacyHeaders.
     */
    public static byte startMarker = 31;
    /**
     * When true, toBytes puts 0x88 in the checksum slot instead of a computed checksum.
     */
    public static boolean crcDisabled = false;

    /**
     * Shared zero-length array for packages that carry no data.
     */
    public static final byte[] emptyBytes = new byte[0];

    public static void resetHeaders()
    {
        startByte = 31;
        startMarker = 31;
    }

    public static void setLegacyHeaders()
    {
        startByte = -86;
        startMarker = -69;
    }

    /**
     * Looks only at startByte, not startMarker.
     */
    public static boolean isDefaultHeader()
    {
        return startByte == 31;
    }

    /**
     * 从字节数组中解析数据包
     * 
     * @param bytes 字节数组
     * @param start 起始位置
     * @param count 字节数组中要处理的数据的结束位置
     * @return 数据包，如果所有的字节都没法组成一个数据包，则返回null，否则返回的DataPackage.totalLength()即为解析为数据包的总字节数
     * @throws InvalidObjectException 指定了一个不正确的数据包
     */
    static public DataPackage parsePackage(byte[] bytes, int start, int count) throws InvalidObjectException
    {
        // Stays null when the bytes from start to count do not yet hold a whole packet, so the
        // caller can wait for more input.
        DataPackage ret = null;
        if (bytes[start] != startMarker)
        {
            throw new InvalidObjectException("Package should start with 0x" + NumberTools.toHex(startMarker));
        }

        // count is an end index, not a length: start 10 and count 16 give 6 bytes to examine.
        int len = count - start;
        // Four bytes is the smallest whole packet: marker, type, one length byte and checksum. In
        // both branches a packet is accepted when its checksum slot holds 0x88 or when checksum
        // over type through that slot inclusive gives 0; otherwise InvalidObjectException is
        // thrown.
        if (len >= 4)
        {
            // 至少是一个有效的数据包
            if (NumberTools.toUnsigned(bytes[start + 2]) >= 0xC0)
            {
                // 两字节模式
                if (len >= 5)
                {
                    // Rebuilds the length from the flagged high byte at start+2 and the low byte
                    // at start+3, as toBytes writes them: a 300-byte body arrives as C1 2C.
                    int length = NumberTools.combineUnsigned(bytes[start + 3], bytes[start + 2] & ~0xC0);

                    // 足够的数据
                    if (len >= length + 5)
                    {
                        // 验证校验码
                        if (bytes[start + length + 4] == (byte) 0x88 || checksum(bytes, start + 1, start + length + 5) == 0)
                        {
                            // A zero length gives a package sharing emptyBytes; otherwise the data
                            // is copied out of bytes.
                            if (length <= 0)
                            {
                                // 无数据的短包
                                ret = new DataPackage(bytes[start + 1]);
                            }
                            else
                            {
                                // 带数据的标准包
                                ret = new DataPackage(bytes[start + 1], Arrays.copyOfRange(bytes, start + 4, start + 4 + length));
                            }
                        }
                        else
                        {
                            // 校验失败
                            throw new InvalidObjectException("Package CRC error!");
                        }
                    }
                }
            }
            else
            {
                // 单字节模式
                int length = NumberTools.toUnsigned(bytes[start + 2]);

                // 足够的数据
                if (len >= length + 4)
                {
                    // 验证checksum
                    if (bytes[start + length + 3] == (byte) 0x88 || checksum(bytes, start + 1, start + length + 4) == 0)
                    {
                        // In single-byte mode the length byte is below 0xC0, so at most 191 data
                        // bytes, and data starts at start+3, one byte earlier than in two-byte
                        // mode.
                        if (length <= 0)
                        {
                            // 无数据的短包
                            ret = new DataPackage(bytes[start + 1]);
                        }
                        else
                        {
                            // 带数据的标准包
                            ret = new DataPackage(bytes[start + 1], Arrays.copyOfRange(bytes, start + 3, start + 3 + length));
                        }
                    }
                    else
                    {
                        // 校验失败
                        throw new InvalidObjectException("Package CRC error!");
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 构造一个数据包，数据包type为0，数据为字节数组
     * 
     * @param bytes 字节数组
     * @return 构造的数据包
     */
    static public DataPackage ofData(byte... bytes)
    {
        // Type 0 means toBytes emits the data alone, with no header or checksum.
        return new DataPackage((byte) 0, bytes);
    }

    /**
     * 构造一个type为0的数据包，数据为数组中的前length个字节
     * 
     * @param bytes 字节数组
     * @param length bytes数组的有效字节数
     * @return 构造的数据包
     */
    static public DataPackage fromArray(byte[] bytes, int length)
    {
        return fromRange(bytes, 0, length);
    }

    /**
     * 构造一个type为0的数据包，数据为数组中指定范围的字节
     * 
     * @param bytes 字节数组
     * @param start 数组中数据的起始位置
     * @param count 数组中数据的结束位置
     * @return 构造的数据包
     */
    static public DataPackage fromRange(byte[] bytes, int start, int count)
    {
        DataPackage ret;
        // The whole-array case keeps bytes itself; otherwise indices start..count-1 are copied, so
        // start 2 and count 5 give 3 data bytes.
        if (start == 0 && count == bytes.length)
        {
            ret = ofData(bytes);
        }
        else
        {
            byte[] data = new byte[count - start];
            DzArrays.copy(data, 0, bytes, start, count);
            ret = ofData(data);
        }

        return ret;
    }

    /**
     * 构造一个不含数据的数据包
     * 
     * @param type 数据包类型
     */
    public DataPackage(byte type)
    {
        this.type = type;
        this.data = emptyBytes;
    }

    /**
     * 构造一个单字节的数据
     * 
     * @param type 数据包类型
     * @param data 单字节数据
     */
    public DataPackage(byte type, byte data)
    {
        this.type = type;
        this.data = new byte[1];
        this.data[0] = data;
    }

    /**
     * 构造一个数据包
     * 
     * @param type 数据包类型
     * @param data 数据字节数组，允许为null
     */
    public DataPackage(byte type, byte[] data)
    {
        this.type = type;
        // A non-null array is kept as given, so later writes to it change this package.
        this.data = data == null ? emptyBytes : data;
    }

    /**
     * 构造一个数据包，数据由两个字节数组组成
     * 
     * @param type 数据包类型
     * @param data1 第一个字节数组
     * @param data1_start 第一个字节数组中数据的起始位置
     * @param data1_count 第一个字节数组中数据的结束位置
     * @param data2 第二个字节数组
     * @param data2_start 第二个字节数组中数据的起始位置
     * @param data2_count 第二个字节数组中数据的结束位置
     */
    public DataPackage(byte type, byte[] data1, int data1_start, int data1_count, byte[] data2, int data2_start, int data2_count)
    {
        this.type = type;

        // Both counts are end indices; each range gives count minus start bytes, and the second
        // range is placed right after the first.
        int len1 = data1_count - data1_start;
        int len2 = data2_count - data2_start;
        this.data = new byte[len1 + len2];
        DzArrays.copy(this.data, 0, data1, data1_start, data1_count);
        DzArrays.copy(this.data, len1, data2, data2_start, data2_count);
    }

    /**
     * 构造一个3字节数据包
     * 
     * @param type 数据包类型
     * @param data1 第一个字节
     * @param data2 第二个字节
     * @param data3 第三个字节
     */
    public DataPackage(byte type, byte data1, byte data2, byte data3)
    {
        this.type = type;
        this.data = new byte[3];
        this.data[0] = data1;
        this.data[1] = data2;
        this.data[2] = data3;
    }

    /**
     * 构造一个短整型数据包
     * 
     * @param type 数据包类型
     * @param data 短整型数据
     * @param isUnsigned 为true时按1或2字节的可变长度编码，否则固定按2字节编码
     */
    public DataPackage(byte type, short data, boolean isUnsigned)
    {
        // Unsigned encoding matches writeLength: 300 becomes C1 2C and 100 becomes the single byte
        // 64.
        this.type = type;
        if (isUnsigned)
        {
            if (data >= 0xC0)
            {
                this.data = new byte[2];
                this.data[0] = (byte) ((data >>> 8) | 0xC0);
                this.data[1] = (byte) (data & 0xFF);
            }
            else
            {
                this.data = new byte[1];
                this.data[0] = (byte) (data & 0xFF);
            }
        }
        else
        {
            // Fixed two-byte form with the high byte first: 300 gives 01 2C.
            this.data = new byte[2];
            this.data[0] = (byte) (data >>> 8);
            this.data[1] = (byte) (data & 0xFF);
        }
    }

    /**
     * 数据包内容的顺序读取器
     */
    public class Reader
    {
        /**
         * Index of the next unread byte of the enclosing package's data; each read advances it
         * only by the bytes it consumed.
         */
        protected int position = 0;

        /**
         * 获取未读走的字节数
         * 
         * @return 未读走的字节数
         */
        public int remaining()
        {
            return length() - position;
        }

        /**
         * 读取一个字节数据
         * 
         * @return 读取的字节
         */
        public byte readByte()
        {
            return readByteOr((byte) 0);
        }

        /**
         * Once every byte is read, returns defV and leaves position unchanged.
         */
        public byte readByteOr(byte defV)
        {
            if (position < length())
            {
                defV = data[position];
                ++position;
            }

            return defV;
        }

        /**
         * 读取一个短整型数据
         * 
         * @return 读取短整型数据
         */
        public short readShort()
        {
            return readShortOr((short) 0);
        }

        /**
         * Reads the two bytes at position and position+1 when both exist; with one byte left it
         * returns that byte as an unsigned value, and with none it returns defV.
         */
        public short readShortOr(short defV)
        {
            if (position + 2 <= length())
            {
                defV = NumberTools.combineToShort(data[position + 1], data[position]);
                position += 2;
            }
            else if (position < length())
            {
                defV = NumberTools.toUnsignedShort(data[position]);
                ++position;
            }

            return defV;
        }

        /**
         * 读取一个无符号的短整型数据
         * 
         * @return 读取无符号短整型数据
         */
        public short readUnsignedShort()
        {
            return readUnsignedShortOr((short) 0);
        }

        /**
         * Mirrors the unsigned short encoding: a first byte below 0xC0 is the value itself, while
         * 0xC0 or more followed by another byte combines both with the flag bits cleared, so C1 2C
         * reads as 300. A flagged first byte at the very end is returned as its plain unsigned
         * value.
         */
        public short readUnsignedShortOr(short defV)
        {
            if (position < length())
            {
                // 读取首字节，不小于0xC0时为两字节模式
                defV = NumberTools.toUnsignedShort(data[position]);
                if (defV >= 0xC0 && position + 2 <= length())
                {
                    defV = NumberTools.combineToShort(data[position + 1], defV & ~0xC0);
                    position += 2;
                }
                else
                {
                    ++position;
                }
            }

            return defV;
        }

        /**
         * 读取32位的整型数据
         * 
         * @return 读取整型数据
         */
        public int readInt()
        {
            return readIntOr(0);
        }

        /**
         * Needs four bytes; with fewer left it returns defV and reads nothing.
         */
        public int readIntOr(int defV)
        {
            if (position + 4 <= length())
            {
                defV = NumberTools.combineToInt(data[position + 3], data[position + 2], data[position + 1], data[position]);
                position += 4;
            }

            return defV;
        }

        /**
         * 读取字符串
         * 
         * @return 读取字符串
         */
        public String readString()
        {
            return readStringOr(null);
        }

        /**
         * With nothing left this returns an empty string, not defV. Otherwise
         * StringUtils.decodeString advances index, which becomes the new position, and a null
         * result is also turned into an empty string.
         */
        public String readStringOr(String defV)
        {
            String s;
            if (remaining() <= 0)
            {
                s = "";
            }
            else
            {
                IntValue index = new IntValue(position);
                s = StringUtils.decodeString(data, index, length(), defV);
                position = index.value;

                if (s == null)
                {
                    s = "";
                }
            }

            return s;
        }

        /**
         * 读取多个字节数据
         * 
         * @param count 字节数
         * @return 读取的字节数组
         */
        public byte[] readBytes(int count)
        {
            // Returns null without moving position when fewer than count bytes remain.
            if (count <= remaining())
            {
                byte[] ret = new byte[count];

                for (int i = 0; i < count; i++)
                {
                    ret[i] = data[position + i];
                }

                position += count;
                return ret;
            }

            return null;
        }

        /**
         * 读取多个无符号字节数据
         * 
         * @return 读取的字节数组
         */
        public int[] readInts()
        {
            // Reads every remaining byte, each as a value from 0 to 255.
            return readIntArray(remaining());
        }

        /**
         * 读取多个无符号字节数据
         * 
         * @param count 字节数
         * @return 读取的字节数组
         */
        public int[] readIntArray(int count)
        {
            if (count <= remaining())
            {
                int[] ret = new int[count];

                for (int i = 0; i < ret.length; i++)
                {
                    ret[i] = NumberTools.toUnsigned(data[position + i]);
                }

                position += ret.length;
                return ret;
            }

            return null;
        }
    }

    /**
     * Each call gives a new Reader at position 0; readers of one package do not share a position.
     */
    public Reader reader()
    {
        return new Reader();
    }

    /**
     * Adds the bytes in start..end-1 as 0..255 values and returns the inverted low byte. Example:
     * 10 01 05 sum to 0x16, giving E9; summing 10 01 05 E9 gives 0xFF, whose inverse is 0, the
     * value parsePackage checks for.
     */
    public static byte checksum(byte[] bytes, int start, int end)
    {
        int sum = 0;
        for (int i = start; i < end; i++)
        {
            sum += NumberTools.toUnsigned(bytes[i]);
        }

        return (byte) ~sum;
    }

    /**
     * 获取包含的数据的字节数
     * 
     * @return 包含的数据的字节数
     */
    public int length()
    {
        return data.length;
    }

    /**
     * 获取完整包的字节数
     * 
     * @return 完整包的字节数
     */
    public int totalLength()
    {
        // Type 0 packages carry no framing, so the total is the data length; otherwise 4 or 5
        // bytes of header and checksum are added, so 10 data bytes give 14 and 300 give 305.
        int len = length();
        if (type != 0)
        {
            if (len >= 0xC0)
            {
                // startByte + type + (0xC0 | (count >>> 8)) + (count & 0xFF) + data + checksum
                len += 5;
            }
            else
            {
                // startByte + type + count + data + checksum
                len += 4;
            }
        }

        return len;
    }

    /**
     * 将当前包转换成字节数组
     * 
     * @return 字节数组
     */
    public byte[] toBytes()
    {
        // For type 0 the data array itself is returned, so changing the result changes the
        // package.
        byte[] ret;
        if (type == 0)
        {
            // 快速通道
            ret = data;
        }
        else
        {
            // 标准处理
            ret = new byte[totalLength()];
            ret[0] = startByte;
            ret[1] = type;
            int len = length();
            if (len >= 0xC0)
            {
                // 两字节长度模式
                ret[2] = (byte) ((len >>> 8) | 0xC0);
                ret[3] = (byte) (len & 0xFF);
                DzArrays.copy(ret, 4, data, 0, len);
                // The checksum covers type, length bytes and data, from index 1 up to the checksum
                // slot.
                if (crcDisabled)
                {
                    ret[4 + len] = (byte) 0x88;
                }
                else
                {
                    ret[4 + len] = checksum(ret, 1, 4 + len);
                }
            }
            else
            {
                // 单字节长度模式
                ret[2] = (byte) len;
                DzArrays.copy(ret, 3, data, 0, len);
                if (crcDisabled)
                {
                    ret[3 + len] = (byte) 0x88;
                }
                else
                {
                    ret[3 + len] = checksum(ret, 1, 3 + len);
                }
            }
        }
        return ret;
    }

    /**
     * 获取当前包的十六进制字符串
     */
    @Override
    public String toString()
    {
        return DzArrays.toHexString(toBytes(), DzArrays.HexSeperator.WithOx);
    }

    /**
     * Uses the same one-or-two-byte scheme as the unsigned short constructor and returns the index
     * after the written bytes: pos 5 with len 300 writes C1 2C and returns 7.
     */
    public static int writeLength(byte[] buffer, int pos, short len)
    {
        if (len >= 0xC0)
        {
            buffer[pos + 0] = (byte) ((len >>> 8) | 0xC0);
            buffer[pos + 1] = (byte) (len & 0xFF);
            pos += 2;
        }
        else
        {
            buffer[pos + 0] = (byte) (len);
            pos += 1;
        }

        return pos;
    }

    /**
     * len is cast to short first, so only its low 16 bits are encoded.
     */
    public static int writeLengthInt(byte[] buffer, int pos, int len)
    {
        return writeLength(buffer, pos, (short) len);
    }
}
