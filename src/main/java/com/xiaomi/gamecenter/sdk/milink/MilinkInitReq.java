/*
 * Builds and handles the SDK init request. The constructor fills an AppUnionSdkInitReq with the
 * host package name, developer app id and app key. buildParams encrypts the JSON form of that
 * message with a dedicated init key, then adds the app id and a signature made by the encipher
 * from the app key. Replies decode either as a protobuf or as AES-encrypted JSON through
 * MilinkInitResult; both set retCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.log.Logger;
import cn.com.wali.basetool.utils.AESEncryption;
import cn.com.wali.basetool.utils.EncodeUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkInitResult;
import com.xiaomi.gamecenter.sdk.protocol.MessageMethod;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.InitProto;

public class MilinkInitReq extends MilinkBaseRequest {
    public MilinkInitReq(Context ctx, MiAppEntry appEntry) {
        super(ctx, ProDefine.INIT_METHOD, appEntry);
        this.httpMethod = MessageMethod.POST;

        InitProto.AppUnionSdkInitReq.Builder builder = InitProto.AppUnionSdkInitReq.newBuilder();
        builder.setPackageName(ctx.getPackageName());
        // Unlike the login and bind requests, the app id is passed here as a string, not parsed to
        // long.
        builder.setDevAppId(appEntry.getNewAppId());
        builder.setAppKey(appEntry.getAppKey());
        requestMessage = builder.build();
    }

    @Override
    public final String getMethodName() {
        return ProDefine.INIT_METHOD;
    }

    @Override
    public final GeneratedMessageV3 parseResponse(byte[] responsePayload) throws InvalidProtocolBufferException {
        // Parses the protobuf reply and copies its return code into retCode.
        InitProto.AppUnionSdkInitRsp response = InitProto.AppUnionSdkInitRsp.parseFrom(responsePayload);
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
     * Decrypts with the shared AES key rather than the init key used for the request; a JSON parse
     * failure returns null at once, and any other exception also yields null.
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
            MilinkInitResult result = MilinkInitResult.fromJson(jsonObject);
            // Copies the server code before converting the parsed JSON to the init protobuf.
            this.retCode = result.getRetCode();
            return result.toInitProto();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces "p=<encrypted JSON>&devAppId=<id>&sign=<signature>". It returns null when there is
     * no message, when the JSON is empty, or when any step throws.
     */
    @Override
    public final String buildParams() {
        if (this.requestMessage == null) {
            return null;
        }

        try {
            StringBuffer params = new StringBuffer();
            String pValue = MilinkMessageUtils.toJsonString(requestMessage.getAllFields());

            // The unencrypted parameter JSON is logged only when debug logging is on.
            if (Logger.debugEnabled) {
                Logger.debug("Milink(" + methodName + ")-->Http params:" + pValue);
            }

            if (TextUtils.isEmpty(pValue)) {
                return null;
            }

            // Encrypts with the init-specific key and encodes the resulting bytes to text with
            // EncodeUtils.
            byte[] key = ProDefine.INIT_AES_KEY.getBytes();
            try {
                pValue = EncodeUtils.encode(AESEncryption.encryptToBytes(pValue, key));
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.append("p=" + URLEncoder.encode(pValue, "UTF-8"));
            params.append("&devAppId=" + entry.getNewAppId());
            // The signature covers the encrypted, not yet URL-encoded pValue, keyed with the app
            // key. encipher must already exist here, as set by initEncipher.
            params.append("&sign=" + URLEncoder.encode(encipher.sign(pValue.getBytes(), entry.getAppKey()), "UTF-8"));
            return params.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the login encipher only if none is set, so repeated calls reuse one instance.
     */
    @Override
    public final void initEncipher() {
        if (this.encipher == null) {
            this.encipher = new MilinkLoginEncipher();
        }
    }
}
