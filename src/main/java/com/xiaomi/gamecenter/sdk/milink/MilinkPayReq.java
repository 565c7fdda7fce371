/*
 * Order and payment requests, built only through the factories order() and pay(). Both go through
 * one constructor that adds the numeric app id and, when ServiceToken holds a token for that app,
 * the token text. parseResult decrypts the body with AES_KEY and copies retCode, orderId,
 * displayName and feeValue into a PayRsp. Callers such as CreateUniOrderTask and PaySDK treat
 * retCode 200 as success.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.PayProto;

/**
 * 订单与支付请求: creates an order, or pays one through a channel, with the app's service token.
 * The answer is a PayRsp; retCode 200 means created, or paid.
 */
public class MilinkPayReq extends MilinkBaseRequest {

    private MilinkPayReq(Context context, String method, PayProto.PayReq.Builder builder, MiAppEntry appInfo) {
        super(context, method, appInfo);
        builder.setDevAppId(Long.parseLong(appInfo.getNewAppId()));
        // Looked up by the app id string; when requestServiceToken never stored one, the request
        // goes out without a service token.
        ServiceToken token = ServiceToken.getServiceToken(appInfo.getNewAppId());
        if (token != null) {
            builder.setServiceToken(token.getToken());
        }
        requestMessage = builder.build();
    }

    public static MilinkPayReq order(Context context, MiAppEntry appInfo, MiBuyInfo buyInfo, boolean subscribe, String channel) {
        // Protobuf setters throw NullPointerException on null, so cpOrderId and channel must be
        // non-null. feeValue is copied even when a product code is set.
        PayProto.PayReq.Builder builder = PayProto.PayReq.newBuilder().setCpOrderId(buyInfo.getCpOrderId())
                .setFeeValue(buyInfo.getFeeValue()).setSubscribe(subscribe).setChannel(channel);
        // Guarded for the same reason: a null product code would throw, so it is set only when the
        // order has one.
        if (buyInfo.getProductCode() != null) {
            builder.setProductCode(buyInfo.getProductCode());
        }
        return new MilinkPayReq(context, ProDefine.ORDER_METHOD, builder, appInfo);
    }

    public static MilinkPayReq pay(Context context, MiAppEntry appInfo, String orderId, String channel) {
        // A payment request carries only the order id, the channel and the fields the constructor
        // adds.
        return new MilinkPayReq(context, ProDefine.PAY_METHOD, PayProto.PayReq.newBuilder().setOrderId(orderId).setChannel(channel), appInfo);
    }

    @Override
    public final GeneratedMessageV3 parseResponse(byte[] data) throws InvalidProtocolBufferException {
        PayProto.PayRsp response = PayProto.PayRsp.parseFrom(data);
        this.retCode = response.getRetCode();
        return response;
    }

    @Override
    public final GeneratedMessageV3 parseResult(byte[] data) {
        try {
            JSONObject o = new JSONObject(AESEncryption.decrypt(new String(data, "UTF-8"), ProDefine.AES_KEY));
            // optInt gives 0 for a missing retCode, so an answer without one counts as not 200;
            // optString gives "" for a missing text field.
            this.retCode = o.optInt("retCode");
            return PayProto.PayRsp.newBuilder().setRetCode(retCode).setOrderId(o.optString("orderId"))
                    .setDisplayName(o.optString("displayName")).setFeeValue(o.optInt("feeValue")).build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
