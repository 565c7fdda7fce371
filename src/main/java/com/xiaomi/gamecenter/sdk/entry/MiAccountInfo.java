/*
 * Immutable record of a signed-in account: uid, openId, session id and nickname, all set once in
 * the constructor. ExampleGame reads it from a sign-in message's obj field.
 */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * What a sign-in gives the game.
 */
public class MiAccountInfo {
    private final long uid;
    private final long openId;
    private final String sessionId;
    private final String nickName;

    public MiAccountInfo(long uid, long openId, String sessionId, String nickName) {
        this.uid = uid;
        this.openId = openId;
        this.sessionId = sessionId;
        this.nickName = nickName;
    }

    public long getUid() {
        return uid;
    }

    public long getOpenId() {
        return openId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNickName() {
        return nickName;
    }
}
