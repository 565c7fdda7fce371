/*
 * Encrypts a byte array with an RSA private key given as Base64-encoded PKCS#8 text. Because one
 * RSA operation only takes a bounded input, the data is cut into chunks of at most
 * MAX_ENCRYPT_BLOCK bytes. Each chunk is encrypted separately, and the cipher outputs are joined
 * in order.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * RSA私钥加密
     */
    public static byte[] encryptWithPrivateKey(byte[] datas, String privateKey)
            throws Exception {
        // 解码私钥
        byte[] privateKeyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
                privateKeyBytes);
        // kf.getAlgorithm() later returns this same "RSA" name, so the Cipher uses that provider's
        // default transformation for RSA.
        KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey keyPrivate = kf.generatePrivate(pkcs8KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(kf.getAlgorithm());
        // Encrypting with the private key means the output can be reversed with the matching
        // public key.
        cipher.init(Cipher.ENCRYPT_MODE, keyPrivate);
        // 加密时超过117字节就报错。为此采用分段加密的办法来加密
        int i = 0, dataLen = datas.length;
        byte[] tempData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 每次加密117字节
        while (dataLen - i * MAX_ENCRYPT_BLOCK > 0) {
            if (dataLen - i * MAX_ENCRYPT_BLOCK > MAX_ENCRYPT_BLOCK) {
                tempData = cipher.doFinal(datas, i * MAX_ENCRYPT_BLOCK,
                        MAX_ENCRYPT_BLOCK);
            } else {
                tempData = cipher.doFinal(datas, i * MAX_ENCRYPT_BLOCK, dataLen
                        - i * MAX_ENCRYPT_BLOCK);
            }
            // Each chunk's ciphertext is appended in chunk order, so decryption must split the
            // result into blocks of the same cipher size.
            baos.write(tempData, 0, tempData.length);
            i++;
        }
        tempData = baos.toByteArray();
        baos.close();
        return tempData;
    }

    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";
    private static final int MAX_ENCRYPT_BLOCK = 117;
}
