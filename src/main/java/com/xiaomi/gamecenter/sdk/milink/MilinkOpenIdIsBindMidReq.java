/*
 * Asks the account service whether an openId is already bound to a given user id for an app. The
 * constructor builds a protobuf request from the ids and device details. buildParams turns its
 * fields into JSON, AES-encrypts it with ProDefine.AES_KEY and sends it as the form parameter p. A
 * reply goes either through parseResult, which decrypts the text and maps its JSON onto an
 * OpenIdIsBindMidRsp, or through parseResponse when it is raw protobuf; both set the inherited
 * retCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;
import com.xiaomi.gamecenter.sdk.utils.ChannelPreference;
import com.xiaomi.gamecenter.sdk.utils.DeviceUtils;
import com.xiaomi.gamecenter.sdk.utils.UaUtils;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.AccountProto;

/**
 * openID是否绑定MID请求
 *
 */
public class MilinkOpenIdIsBindMidReq extends MilinkBaseRequest {
    /**
     * Builds the request protobuf once; buildParams later serialises its fields, so any
     * field not set here never reaches the server.
     */
    public MilinkOpenIdIsBindMidReq(Context context, long midUid, long openId, MiAppEntry appEntry) {
        super(context, "bsgsdk.account.isbindmid", appEntry);
        AccountProto.OpenIdIsBindMidReq.Builder builder = AccountProto.OpenIdIsBindMidReq.newBuilder();
        builder.setFuid(midUid);
        // The app id must be a decimal number that fits in a long, or Long.parseLong throws
        // NumberFormatException and no request is built.
        builder.setDevAppId(Long.parseLong(appEntry.getNewAppId()));
        builder.setOpenId(openId);
        builder.setSdkVersion("SDK_APP_3.1.1");
        String imei = DeviceUtils.imei;
        // A null imei is replaced by an empty string because protobuf string setters reject null.
        builder.setImei(TextUtils.isEmpty(imei) ? "" : imei);
        builder.setImeiMd5(DeviceUtils.imeiMd5);
        builder.setImsi(DeviceUtils.imsi);
        builder.setUa(UaUtils.getUa(context));
        builder.setChannel(DeviceUtils.getChannel(context));
        builder.setCurrentChannel(DeviceUtils.getChannel(context));
        builder.setImeiMd5(DeviceUtils.imeiMd5);
        builder.setFirstChannel(ChannelPreference.getFirstChannel(context, appEntry.getNewAppId()));
        requestMessage = builder.build();
    }

    @Override
    public final GeneratedMessageV3 parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        AccountProto.OpenIdIsBindMidRsp rsp = AccountProto.OpenIdIsBindMidRsp.parseFrom(bytes);
        if (rsp != null)
            retCode = rsp.getRetCode();
        return rsp;
    }

    @Override
    public final boolean isEncrypted() {
        // Returning false tells the base request the payload is not encrypted by the encipher; the
        // AES layer is handled in parseResult and buildParams instead.
        return false;
    }

    /**
     * 将返回数据AES解密并还原为Protobuf数据
     *
     * @param decrypted 要解析的数据
     */
    @Override
    public final GeneratedMessageV3 parseResult(byte[] decrypted) {
        try {
            // The body is read as UTF-8 text and AES-decrypted with the same key buildParams uses;
            // only then is it parsed as JSON.
            String receiveData = new String(decrypted, "UTF-8");
            String aesDecrypt = AESEncryption.decrypt(receiveData, ProDefine.AES_KEY);
            JSONObject jsonObject;
            try {
                // Text that is not JSON yields null and leaves retCode at its earlier value.
                jsonObject = new JSONObject(aesDecrypt);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The reply is read as an OpenIdIsBindMidRsp: retCode, alreadyBind and alreadyBindFuid.
            retCode = jsonObject.optInt("retCode");
            return AccountProto.OpenIdIsBindMidRsp.newBuilder().setRetCode(retCode)
                    .setAlreadyBind(jsonObject.optBoolean("alreadyBind")).setAlreadyBindFuid(jsonObject.optLong("alreadyBindFuid")).build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final String buildParams() {
        if (requestMessage == null) {
            return null;
        }
        try {
            // 请求字段转为字符串后AES加密，放在参数p中
            byte[] resultByte = MilinkMessageUtils.toJsonString(requestMessage.getAllFields()).getBytes();
            String encrypted = AESEncryption.encrypt(resultByte, ProDefine.AES_KEY);
            // The encrypted text is URL-encoded so it survives as a form value; any failure in
            // encoding or encryption returns null.
            return "p=" + URLEncoder.encode(encrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void initEncipher() {
        // The encipher is created on the first call and reused afterwards.
        if (encipher == null)
            encipher = new MilinkLoginEncipher();
    }

    @Override
    public final String getRequestPath() {
        return ProDefine.ACCOUNT_REQUEST_PATH;
    }


}
