/*
 * Computes an HMAC-SHA1 of the data, keyed by the key's UTF-8 bytes, and returns the digest as
 * text through EncodeUtils. A new Mac is made on each call, so calls share no state.
 */
package com.xiaomi.gamecenter.sdk.protocol.encipher;

import cn.com.wali.basetool.utils.EncodeUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request data with the app key (HMAC-SHA1, Base64 text).
 */
public class MilinkLoginEncipher {

    public final String sign(byte[] data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return EncodeUtils.encode(mac.doFinal(data));
    }
}
