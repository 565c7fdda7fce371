package com.xiaomi.gamecenter.sdk.protocol;

/**
 * HTTP methods a milink request can be sent with.
 */
public class MessageMethod {
    /**
     * Default httpMethod of every MilinkBaseRequest; the body is form data.
     */
    public static final String POST = "POST";
}
