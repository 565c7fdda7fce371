// Stand-in for the maker's AES helper (not served by any registry): AES/ECB/PKCS5Padding with
// javax.crypto, ciphertext carried as Base64 text. The key text must be 16, 24 or 32 bytes long.
package cn.com.wali.basetool.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encryptToBytes(String data, byte[] key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encrypt(byte[] data, String key) throws Exception {
        return EncodeUtils.encode(cipher(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8)).doFinal(data));
    }

    public static String decrypt(String data, String key) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8)).doFinal(EncodeUtils.decode(data));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
