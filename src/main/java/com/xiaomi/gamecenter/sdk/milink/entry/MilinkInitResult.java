/*
 * Reads the app validation reply from JSON, retCode and validateResult, and converts it into an
 * AppUnionSdkInitRsp.
 */
package com.xiaomi.gamecenter.sdk.milink.entry;

import com.google.protobuf.GeneratedMessageV3;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.InitProto;

/**
 * 小米应用信息验证返回数据
 *
 */
public class MilinkInitResult extends MilinkBaseResult {
    private boolean validateResult;

    public MilinkInitResult(JSONObject jo) {
        // A null object leaves retCode 0 and validateResult false.
        if (jo == null) return;
        retCode = jo.optInt("retCode");
        validateResult = jo.optBoolean("validateResult");
    }

    public static MilinkInitResult fromJson(JSONObject json) {
        return new MilinkInitResult(json);
    }

    @Override
    public final GeneratedMessageV3 toProto() {
        return toInitProto();
    }

    /**
     * toProto delegates here, so callers that need the concrete AppUnionSdkInitRsp type can use
     * this directly without casting.
     */
    public final InitProto.AppUnionSdkInitRsp toInitProto() {
        InitProto.AppUnionSdkInitRsp.Builder builder = InitProto.AppUnionSdkInitRsp.newBuilder();
        builder.setRetCode(retCode);
        builder.setValidateResult(validateResult);
        return builder.build();
    }

}
