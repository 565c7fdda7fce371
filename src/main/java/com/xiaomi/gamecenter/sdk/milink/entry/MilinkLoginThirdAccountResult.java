/*
 * Reads a third-party account login reply from JSON and converts it into an AccountProto.LoginRsp.
 */
package com.xiaomi.gamecenter.sdk.milink.entry;

import com.google.protobuf.GeneratedMessageV3;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.AccountProto;

public class MilinkLoginThirdAccountResult extends MilinkBaseResult {

    private long uuid;
    private String nickname;
    private String headimgurl;
    private String serviceToken;


    public MilinkLoginThirdAccountResult(JSONObject jo) {
        // A null object leaves retCode and uuid 0 and every string null; absent keys give 0 or an
        // empty string.
        if (jo == null)
            return;
        // This reply uses different keys from the other entries: the return code comes from code
        // and the service token from st.
        retCode = jo.optInt("code");
        uuid = jo.optLong("uuid");
        serviceToken = jo.optString("st");
        nickname = jo.optString("nickname");
        headimgurl = jo.optString("headimgurl");
    }

    public static MilinkLoginThirdAccountResult fromJson(JSONObject jo) {
        return new MilinkLoginThirdAccountResult(jo);
    }

    @Override
    public final GeneratedMessageV3 toProto() {
        AccountProto.LoginRsp.Builder builder = AccountProto.LoginRsp.newBuilder();
        builder.setRetCode(retCode);
        builder.setUuid(uuid);
        builder.setServiceToken(serviceToken);
        builder.setNickname(nickname);
        builder.setHeadimgurl(headimgurl);
        return builder.build();
    }
}
