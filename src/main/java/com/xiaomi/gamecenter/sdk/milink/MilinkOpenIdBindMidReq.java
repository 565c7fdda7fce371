/*
 * Builds and handles the request that binds an app openId to another account. The constructor
 * fills an OpenIdBindMidReq protobuf with the current fuid, openId, the fuid to bind to and a bind
 * token, plus device, channel and user-agent details. buildParams sends that message as
 * AES-encrypted JSON in the form field p. Replies decode as a protobuf or as encrypted JSON, and
 * both set retCode. Unlike the login and init requests, this one reports needsSession as false.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkBaseResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkGetServiceTokenResult;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;
import com.xiaomi.gamecenter.sdk.utils.ChannelPreference;
import com.xiaomi.gamecenter.sdk.utils.DeviceUtils;
import com.xiaomi.gamecenter.sdk.utils.UaUtils;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.AccountProto;

public class MilinkOpenIdBindMidReq extends MilinkBaseRequest {
    /**
     * The app id is parsed to long, so a non-numeric id throws from the constructor.
     */
    public MilinkOpenIdBindMidReq(Context context, long fuid, long openId, long toBindFuid, String bindMidToken, MiAppEntry appInfo) {
        super(context, ProDefine.BIND_MID_METHOD, appInfo);
        AccountProto.OpenIdBindMidReq.Builder builder = AccountProto.OpenIdBindMidReq.newBuilder();
        builder.setFuid(fuid);
        builder.setDevAppId(Long.parseLong(appInfo.getNewAppId()));
        builder.setOpenId(openId);
        builder.setToBindFuid(toBindFuid);
        builder.setBindMidToke(bindMidToken);
        builder.setSdkVersion("SDK_APP_3.1.1");
        // An absent IMEI is sent as an empty string; imsi and imeiMd5 are taken from DeviceUtils
        // as they are.
        builder.setImei(TextUtils.isEmpty(DeviceUtils.imei) ? "" : DeviceUtils.imei);
        builder.setImeiMd5(DeviceUtils.imeiMd5);
        builder.setImsi(DeviceUtils.imsi);
        builder.setUa(UaUtils.getUa(context));
        builder.setChannel(DeviceUtils.getChannel(context));
        // Channel and current channel carry the same value; the first channel is read from stored
        // preferences for this app id.
        builder.setCurrentChannel(DeviceUtils.getChannel(context));
        builder.setImeiMd5(DeviceUtils.imeiMd5);
        builder.setFirstChannel(ChannelPreference.getFirstChannel(context, appInfo.getNewAppId()));
        requestMessage = builder.build();

    }

    @Override
    public final boolean needsSession() {
        return false;
    }

    @Override
    public final String getMethodName() {
        return ProDefine.BIND_MID_METHOD;
    }

    /**
     * Decodes the protobuf reply and records its return code in retCode.
     */
    @Override
    public final GeneratedMessageV3 parseResponse(byte[] data) throws InvalidProtocolBufferException {
        AccountProto.OpenIdBindMidRsp response = AccountProto.OpenIdBindMidRsp.parseFrom(data);
        if (response != null) {
            this.retCode = response.getRetCode();
        }
        return response;
    }

    /**
     * Decrypts the body with the shared AES key and parses it as JSON, which
     * MilinkGetServiceTokenResult turns into a protobuf message. A JSON failure or any other
     * exception returns null.
     */
    @Override
    public final GeneratedMessageV3 parseResult(byte[] data) {
        try {
            String dataStr = AESEncryption.decrypt(new String(data, "UTF-8"), ProDefine.AES_KEY);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            MilinkBaseResult result = MilinkGetServiceTokenResult.fromJson(jsonObject);
            this.retCode = result.getRetCode();
            return result.toProto();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serialises the set message fields to JSON, AES-encrypts them and URL-encodes the result as
     * "p=...". Returns null when no message exists or encoding fails.
     */
    @Override
    public final String buildParams() {
        if (this.requestMessage == null) {
            return null;
        }
        try {
            String data = MilinkMessageUtils.toJsonString(requestMessage.getAllFields());
            return "p=" + URLEncoder.encode(AESEncryption.encrypt(data.getBytes(), ProDefine.AES_KEY), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lazily creates the login encipher once per request object.
     */
    @Override
    public final void initEncipher() {
        if (this.encipher == null) {
            this.encipher = new MilinkLoginEncipher();
        }
    }
}
