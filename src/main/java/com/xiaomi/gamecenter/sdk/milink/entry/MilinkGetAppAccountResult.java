/*
 * Reads an app account reply from JSON, including the session, nickname and last login time, and
 * converts it into a GetLoginAppAccountRsp.
 */
package com.xiaomi.gamecenter.sdk.milink.entry;

import com.google.protobuf.GeneratedMessageV3;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

/**
 * 获取应用账号信息返回数据
 *
 */
public class MilinkGetAppAccountResult extends MilinkBaseResult {
    private String session;
    private long appAccountId;
    private String nickName;
    private long lastLoginTime;
    private String unionId;

    public MilinkGetAppAccountResult(JSONObject jo) {
        // With a null object every field keeps its default, so retCode stays 0 and the strings
        // stay null; absent keys yield 0 or an empty string.
        if (jo == null) return;
        retCode = jo.optInt("retCode");
        appAccountId = jo.optLong("appAccountId");
        nickName = jo.optString("nickName");
        session = jo.optString("session");
        lastLoginTime = jo.optLong("lastLoginTime");
        unionId = jo.optString("unionId");
    }

    public static MilinkGetAppAccountResult fromJson(JSONObject json) {
        // A null argument is passed on, giving an empty result rather than null.
        return new MilinkGetAppAccountResult(json);
    }

    @Override
    public final GeneratedMessageV3 toProto() {
        LoginProto.GetLoginAppAccountRsp.Builder builder = LoginProto.GetLoginAppAccountRsp.newBuilder();
        builder.setRetCode(retCode);
        builder.setAppAccountId(appAccountId);
        builder.setNickName(nickName);
        builder.setSession(session);
        builder.setLastLoginTime(lastLoginTime);
        builder.setUnionId(unionId);
        return builder.build();
    }
}
