// Stand-in for the PDF SDK's codecs (com.zaltero.sdk.common.Codec): Base64 and Flate decoding.
package com.zaltero.sdk.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Codec {
    public static byte[] base64Decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    // Inflates zlib data; a damaged stream gives what could be inflated before the damage.
    public static byte[] flateDecompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = inflater.inflate(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException ignored) {
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
