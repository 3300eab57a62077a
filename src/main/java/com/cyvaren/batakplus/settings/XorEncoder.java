/*
 * Turns a string into an opaque token in three steps: Base64-encode its UTF-8 bytes, XOR those
 * bytes with the key bytes repeated in a cycle, then URL-encode the result; GameStorage sets the
 * key before use.
 */
package com.cyvaren.batakplus.settings;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XorEncoder {
    /**
     * Public and assigned directly by GameStorage, which derives it from the package prefix plus a
     * stored id.
     */
    public String key = "";

    // Base64-encodes the value, XORs it with the key and URL-encodes the result
    public String encode(String value) {
        if (value == null) {
            return null;
        }

        try {
            value = Base64Coder.encodeLines(value.getBytes("UTF-8")).trim();

            // key.getBytes() uses the platform default charset, while the value is converted with
            // UTF-8.
            value = new String(crypt(key.getBytes(), value.getBytes("UTF-8")), "UTF-8");

            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Output byte i is input byte i XORed with key byte i mod key length; with a 3-byte key, bytes
     * 0, 3 and 6 all use key[0], and the output length equals the input length.
     */
    private byte[] crypt(byte[] key, byte[] str) {

        byte[] res = new byte[str.length];

        for (int i = 0; i < str.length; i++) {
            res[i] = (byte) (str[i] ^ key[i % key.length]);
        }

        return res;
    }
}
