/*
 * Holds a result as a public numeric code and message.
 */
package com.xiaomi.gamecenter.sdk.bean;

public class MiResult {
    public int code;
    public String message;

    public MiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
