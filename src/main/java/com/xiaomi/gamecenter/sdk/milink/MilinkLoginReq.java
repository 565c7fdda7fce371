/*
 * Platform-account sign-in request. The constructor fills a LoginReq with the numeric app id, the
 * device's IMEI MD5 and the user agent. send() posts it, and parseResult decrypts the answer body
 * with AES_KEY, reads it as JSON through MilinkLoginThirdAccountResult, records retCode and
 * converts the result to a protobuf message.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkBaseResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkLoginThirdAccountResult;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.utils.DeviceUtils;
import com.xiaomi.gamecenter.sdk.utils.UaUtils;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.AccountProto;

/**
 * 平台账号登录请求: signs the device's platform account in; the answer is a LoginRsp.
 */
public class MilinkLoginReq extends MilinkBaseRequest {

    public MilinkLoginReq(Context context, MiAppEntry appInfo) {
        super(context, ProDefine.LOGIN_METHOD, appInfo);
        AccountProto.LoginReq.Builder builder = AccountProto.LoginReq.newBuilder();
        // The id must be a decimal number within long range, as "1000000000000000001" is; any
        // other text throws NumberFormatException here, before a request exists.
        builder.setDevAppId(Long.parseLong(appInfo.getNewAppId()));
        builder.setImeiMd5(DeviceUtils.imeiMd5);
        builder.setUa(UaUtils.getUa(context));
        requestMessage = builder.build();
    }

    @Override
    public final GeneratedMessageV3 parseResponse(byte[] data) throws InvalidProtocolBufferException {
        AccountProto.LoginRsp response = AccountProto.LoginRsp.parseFrom(data);
        this.retCode = response.getRetCode();
        return response;
    }

    @Override
    public final GeneratedMessageV3 parseResult(byte[] data) {
        try {
            // The body is AES text; a failure in decryption or JSON parsing yields null and leaves
            // retCode unchanged.
            JSONObject jsonObject = new JSONObject(AESEncryption.decrypt(new String(data, "UTF-8"), ProDefine.AES_KEY));
            MilinkBaseResult result = MilinkLoginThirdAccountResult.fromJson(jsonObject);
            // retCode is recorded before conversion, so it is kept even if toProto throws.
            this.retCode = result.getRetCode();
            return result.toProto();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
