package com.microsoft.rightsmanagement.utils;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * This class is use for reading Unsigned Short from input stream or in a byte array.
 * The stream can be in either little or big endian in which case a switch between the way the data
 * is stored is allowed
 */
public class UnsignedShort
{
    private static final String TAG = "UnsignedShort";

    // length of the string for unsigned short
    private static int SHORT_LENGTH_BYTE = Short.SIZE / Byte.SIZE;
    // Masking for get the byte value
    private static final int ONE_BYTE_MASK = 0xFF;

    /**
     * This method read a UNSIGNED SHORT from a byte buffer
     *
     * @param inputBuffer - the buffer should contains a UNSIGNED SHORT string or more
     * @param isLittleEndian - the endian of the short string
     * @return The read short integer (int)
     * @throws ProtectionException
     */
    public static int readUnsignedShort(ByteBuffer inputBuffer, boolean isLittleEndian) throws ProtectionException
    {
        if (null == inputBuffer)
        {
            throw new ProtectionException(TAG, "Cannot read unsigned integer from null string");
        }

        // Two bytes, from Short.SIZE / Byte.SIZE = 16 / 8.
        byte[] uShortVal = new byte[SHORT_LENGTH_BYTE];

        try
        {
            // Advances the buffer position by two. With fewer than two bytes remaining it throws
            // BufferUnderflowException and leaves the position unchanged.
            if (inputBuffer.get(uShortVal) == null)
            {
                throw new ProtectionException(TAG, "Failed to read " + uShortVal.length + " Bytes of data");
            }
        }
        catch (BufferUnderflowException e)
        {
            throw new ProtectionException(TAG, "Failed to read " + uShortVal.length + " Bytes of data", e);
        }

        // The buffer's own ByteOrder is ignored; only isLittleEndian decides the byte order.
        return toIntChangeOrder(uShortVal, isLittleEndian);
    }

    /**
     * This method read a UNSIGNED SHORT from input stream
     *
     * @param inputStream - the buffer should contains a UNSIGNED SHORT string or more
     * @param isLittleEndian - the endian of the short string
     * @return The read short integer (int)
     * @throws ProtectionException
     */
    public static int readUnsignedShort(InputStream inputStream, boolean isLittleEndian) throws ProtectionException
    {
        if (null == inputStream)
        {
            throw new ProtectionException(TAG, "Cannot read unsigned integer from null string");
        }

        byte[] uShortVal = new byte[SHORT_LENGTH_BYTE];

        try
        {
            // A short read or end of stream throws. Partial reads are not retried.
            if (inputStream.read(uShortVal) != uShortVal.length)
            {
                throw new ProtectionException(TAG, "Failed to read " + uShortVal.length + " Bytes of data");
            }
        }
        catch (IOException e)
        {
            throw new ProtectionException(TAG, "Failed to read " + uShortVal.length + " Bytes of data", e);
        }

        return toIntChangeOrder(uShortVal, isLittleEndian);
    }

    /**
     * Convert byte array to int
     *
     * @param value - Array of bytes
     * @param isLittleEndian - the endian of the short string
     * @return int
     */
    public static int toIntChangeOrder(byte[] value, boolean isLittleEndian) throws ProtectionException
    {
        int shortResult;
        // Exactly two bytes are accepted; longer or shorter arrays are rejected.
        if (value.length != SHORT_LENGTH_BYTE)
        {
            throw new ProtectionException(TAG, "Byte array cannot be converted to USHORT");
        }

        // The result is always 0 to 65535. Example: {0x34, 0x12} gives 0x1234 = 4660 as little
        // endian and 0x3412 = 13364 as big endian.
        if (isLittleEndian)
        {
            shortResult = value[0] & ONE_BYTE_MASK;     // using masking here because I want only one byte.
            shortResult |= ((value[1] & ONE_BYTE_MASK)  << (1 * Byte.SIZE));
        }
        else
        {
            // The mask stops sign extension; without it byte 0xFF would shift in as -1 and set the
            // high bits.
            shortResult = ((value[0] & ONE_BYTE_MASK)  << (1 * Byte.SIZE));
            shortResult |= (value[1] & ONE_BYTE_MASK);
        }
        return shortResult;
    }

    /**
     * Write an integer as unsigned short to the given stream
     *
     * @param out - the stream to write to
     * @param value - Integer (as short) to be written to the stream
     * @throws IOException
     */
    public static void writeIntAsUnsignedShortToStream(OutputStream out, int value, boolean isLittleEndian) throws IOException
    {
        // Only the low 16 bits are written, so 70000 (0x11170) is written as 0x1170 = 4464. Little
        // endian writes the low byte first.
        if (isLittleEndian)
        {
            out.write((byte) (value & 0xFF));
            out.write((byte)((value & 0xFF00) >>> 8));
        }
        else
        {
            out.write((byte)((value & 0xFF00) >>> 8));
            out.write((byte) (value & 0xFF));
        }
    }
}
