/*
 * Holds the fields of an app login reply read from JSON and converts them into an
 * AnonymousLoginV2Rsp.
 */
package com.xiaomi.gamecenter.sdk.milink.entry;

import com.google.protobuf.GeneratedMessageV3;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

/**
 * 小米应用登录请求返回数据
 *
 */
public class MilinkAppLoginResult extends MilinkBaseResult {
    private String session;
    private long fuid;
    private long openId;
    private String unionId;

    public MilinkAppLoginResult(JSONObject jo) {
        // A null object leaves retCode and the ids at 0 and the strings null; missing keys give 0
        // or an empty string.
        if (jo == null) return;
        retCode = jo.optInt("retCode");
        openId = jo.optLong("openId");
        session = jo.optString("session");
        fuid = jo.optLong("fuid");
        unionId = jo.optString("unionId");
    }

    public static MilinkAppLoginResult fromJson(JSONObject json) {
        // Unlike the other result entries, null input returns null instead of an empty result.
        if (json == null) return null;
        return new MilinkAppLoginResult(json);
    }

    @Override
    public final GeneratedMessageV3 toProto() {
        LoginProto.AnonymousLoginV2Rsp.Builder builder = LoginProto.AnonymousLoginV2Rsp.newBuilder();
        builder.setRetCode(retCode);
        builder.setSession(session);
        builder.setFuid(fuid);
        builder.setOpenId(openId);
        builder.setUnionId(unionId);
        return builder.build();
    }
}
