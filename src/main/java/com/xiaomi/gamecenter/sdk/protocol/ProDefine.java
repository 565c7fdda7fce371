package com.xiaomi.gamecenter.sdk.protocol;

/**
 * Method names, paths and keys of the backend exchange.
 */
public class ProDefine {
    /**
     * Each name is the last segment of a request URL, e.g. server + "/gamesdk.pay.order".
     */
    public static final String INIT_METHOD = "appunion.sdk.account.init";
    public static final String ANONYMOUS_LOGIN_METHOD = "gamesdk.account.anonymouslogin.v2";
    public static final String BIND_MID_METHOD = "bsgsdk.account.bindmid";
    public static final String LOGIN_METHOD = "gamesdk.account.login";
    public static final String ORDER_METHOD = "gamesdk.pay.order";
    public static final String PAY_METHOD = "gamesdk.pay.pay";

    /**
     * A path a request's getRequestPath can return, making the URL server + "/account/" + method.
     */
    public static final String ACCOUNT_REQUEST_PATH = "/account";

    // Requests and answers of the exchange are AES text under this key; the init request uses
    // INIT_AES_KEY.
    public static final String AES_KEY = "gsdk-milink-aes1";
    public static final String INIT_AES_KEY = "gsdk-init-aes-k1";
}
