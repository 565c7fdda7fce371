/*
 * Builds and handles the anonymous login request. The constructor fills an AnonymousLoginV2Req
 * protobuf with the app id, a device number and device, channel and user-agent details.
 * buildParams turns that message into JSON, AES-encrypts it and sends it as the single form field
 * p. The reply comes either as a protobuf (parseResponse) or as an AES-encrypted JSON body
 * (parseResult); both copy the server code into retCode. Parse and encryption failures are printed
 * and turned into a null return, not thrown.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkAppLoginResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkBaseResult;
import com.xiaomi.gamecenter.sdk.protocol.MessageMethod;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;
import com.xiaomi.gamecenter.sdk.utils.ChannelPreference;
import com.xiaomi.gamecenter.sdk.utils.DeviceUtils;
import com.xiaomi.gamecenter.sdk.utils.UaUtils;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

/**
 * 匿名登录请求
 */
public class MilinkAppLoginReq extends MilinkBaseRequest {

    public String anonymousId;

    public MilinkAppLoginReq(Context context, String anonymousId, MiAppEntry appEntry) {
        super(context, ProDefine.ANONYMOUS_LOGIN_METHOD, appEntry);
        this.httpMethod = MessageMethod.POST;
        this.anonymousId = anonymousId;
        LoginProto.AnonymousLoginV2Req.Builder builder = LoginProto.AnonymousLoginV2Req.newBuilder();
        // The app id must be numeric; otherwise parseLong throws from the constructor.
        builder.setDevAppId(Long.parseLong(appEntry.getNewAppId()));
        // Plain concatenation, for example app id "2882" and anonymous id "abc" give "2882abc".
        builder.setDeviceNo(appEntry.getNewAppId() + anonymousId);
        // The cached IMSI, otherwise one read from the device. Read failures are swallowed.
        String imsi = GeneralStatInfo.getImsi();
        try {
            if (TextUtils.isEmpty(imsi)) {
                imsi = ZSIMInfo.getIMSI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The IMSI field is set only when a non-empty value was found; otherwise the message
        // leaves it unset.
        if (!TextUtils.isEmpty(imsi)) {
            builder.setImsi(imsi);
        }
        builder.setSdkVersion("SDK_APP_3.1.1");
        // An absent IMEI is sent as an empty string, while imeiMd5 below is passed through as it
        // is.
        builder.setImei(TextUtils.isEmpty(DeviceUtils.imei) ? "" : DeviceUtils.imei);
        builder.setUa(UaUtils.getUa(context));
        // The same channel value is sent both as the channel and as the current channel; the first
        // channel comes from stored preferences for this app id.
        builder.setChannel(DeviceUtils.getChannel(context));
        builder.setCurrentChannel(DeviceUtils.getChannel(context));
        builder.setImeiMd5(DeviceUtils.imeiMd5);
        builder.setFirstChannel(ChannelPreference.getFirstChannel(context, appEntry.getNewAppId()));
        requestMessage = builder.build();
    }

    @Override
    public final String getMethodName() {
        return ProDefine.ANONYMOUS_LOGIN_METHOD;
    }

    /**
     * Decodes the protobuf reply and records its return code in retCode for the base request to
     * inspect.
     */
    @Override
    public final GeneratedMessageV3 parseResponse(byte[] data) throws InvalidProtocolBufferException {
        LoginProto.AnonymousLoginV2Rsp response = LoginProto.AnonymousLoginV2Rsp.parseFrom(data);
        if (response != null) {
            this.retCode = response.getRetCode();
        }
        return response;
    }

    @Override
    public final boolean needsSession() {
        return true;
    }

    /**
     * Decrypts the body with the shared AES key, parses it as JSON, and converts it through
     * MilinkAppLoginResult into a protobuf message. Returns null on a missing result or any
     * exception.
     */
    @Override
    public final GeneratedMessageV3 parseResult(byte[] data) {
        try {
            String dataStr = AESEncryption.decrypt(new String(data, "UTF-8"), ProDefine.AES_KEY);
            JSONObject root = null;
            try {
                root = new JSONObject(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MilinkBaseResult result = MilinkAppLoginResult.fromJson(root);
            if (result != null) {
                this.retCode = result.getRetCode();
                return result.toProto();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serialises only the fields set on the built message to JSON, AES-encrypts it and URL-encodes
     * it into "p=...". Returns null if no message was built or any step throws.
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
     * Lazily creates the login encipher once; later calls keep the existing instance.
     */
    @Override
    public final void initEncipher() {
        if (this.encipher == null) {
            this.encipher = new MilinkLoginEncipher();
        }
    }
}
