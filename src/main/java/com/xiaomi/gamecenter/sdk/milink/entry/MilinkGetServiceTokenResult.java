/*
 * Reads retCode and serviceToken from a JSON reply and rebuilds them as a GetServiceTokenRsp.
 */
package com.xiaomi.gamecenter.sdk.milink.entry;

import com.google.protobuf.GeneratedMessageV3;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

/**
 * 获取服务serviceToken返回数据
 *
 */
public class MilinkGetServiceTokenResult extends MilinkBaseResult {
    private String serviceToken;

    public MilinkGetServiceTokenResult(JSONObject jo) {
        // A null object leaves retCode 0 and serviceToken null; a missing serviceToken key gives
        // an empty string.
        if (jo == null) return;
        retCode = jo.optInt("retCode");
        serviceToken = jo.optString("serviceToken");
    }

    public static MilinkGetServiceTokenResult fromJson(JSONObject json) {
        // Null input yields an empty result, not null.
        return new MilinkGetServiceTokenResult(json);
    }

    @Override
    public final GeneratedMessageV3 toProto() {
        LoginProto.GetServiceTokenRsp.Builder builder = LoginProto.GetServiceTokenRsp.newBuilder();
        builder.setRetCode(retCode);
        builder.setServiceToken(serviceToken);
        return builder.build();
    }
}
