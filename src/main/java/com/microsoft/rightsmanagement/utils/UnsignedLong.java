package com.microsoft.rightsmanagement.utils;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * This class is use for reading Unsigned Long from input stream.
 * The stream can be in either little or big endian in which case a switch between the way the data
 * is stored is allowed
 */
public class UnsignedLong
{
    static private String TAG = "UnsignedLong";

    // length of the string for unsigned long
    public static int LONG_LENGTH_BYTE = 8;

    /**
     * This method read a UNSIGNED LONG from input stream in little endian format
     *
     * @param inputStream - the buffer should contains a UNSIGNED LONG string or more
     * @return The read big integer (BigInteger)
     * @throws ProtectionException
     */
    public static BigInteger readUnsignedLong(InputStream inputStream) throws ProtectionException
    {
        // Defaults to little endian.
        return readUnsignedLong(inputStream, true);
    }

    /**
     * This method read a UNSIGNED LONG from input stream in the given endian format
     *
     * @param inputStream - the buffer should contains a UNSIGNED LONG string or more
     * @param isLittleEndian - the endian of the integer string
     *
     * @return The read big integer (BigInteger)
     * @throws ProtectionException
     */
    public static BigInteger readUnsignedLong(InputStream inputStream, boolean isLittleEndian) throws ProtectionException
    {
        if (null == inputStream)
        {
            throw new ProtectionException(TAG, "Cannot read unsigned integer from null string");
        }

        // The buffer size follows LONG_LENGTH_BYTE, which also bounds isZeros and changeOrder.
        byte[] uLongValue = new byte[LONG_LENGTH_BYTE];
        try
        {
            // One read call must return all eight bytes. A short read or end of stream (-1)
            // throws, with no retry.
            if (inputStream.read(uLongValue) != uLongValue.length)
            {
                throw new ProtectionException(TAG, "Failed to read " + uLongValue.length + " Bytes of data");
            }
        }
        catch (IOException e)
        {
            throw new ProtectionException(TAG, "Failed to read " + uLongValue.length + " Bytes of data", e);
        }

        // Little-endian input is reversed in place into the big-endian order BigInteger expects.
        // Example: 01 00 00 00 00 00 00 00 becomes 00 00 00 00 00 00 00 01, value 1.
        uLongValue = changeOrder(uLongValue, isLittleEndian);

        // Signum 1 treats the bytes as an unsigned magnitude, so eight 0xFF bytes read as 2^64 - 1
        // rather than -1. All-zero bytes use signum 0 and give zero.
        return new BigInteger(!isZeros(uLongValue) ? 1 : 0, uLongValue);
    }

    private static boolean isZeros(byte[] input)
    {
        for (int i = 0; i < LONG_LENGTH_BYTE; i++)
        {
            if (input[i] != 0)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Reverses data in place when the flag is true and returns the same array. When the flag is
     * false the array is left untouched.
     */
    private static byte[] changeOrder(byte[] data, boolean toLittleEndian)
    {
        if (toLittleEndian)
        {
            for (int i = 0; i < LONG_LENGTH_BYTE / 2; i++)
            {
                int firstIndex = i;
                int lastIndex = LONG_LENGTH_BYTE - i - 1;

                byte temp = data[firstIndex];
                data[firstIndex] = data[lastIndex];
                data[lastIndex] = temp;
            }
        }

        return data;
    }

}
