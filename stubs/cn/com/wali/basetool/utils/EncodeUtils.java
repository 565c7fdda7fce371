// Stand-in for the maker's encoding helper (not served by any registry): Base64 with java.util.
package cn.com.wali.basetool.utils;

import java.util.Base64;

public class EncodeUtils {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text.trim());
    }
}
