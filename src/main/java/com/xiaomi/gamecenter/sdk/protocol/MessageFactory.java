package com.xiaomi.gamecenter.sdk.protocol;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.MilinkOpenIdIsBindMidReq;

import org.xiaomi.gamecenter.milink.msg.AccountProto;

public class MessageFactory {

    /**
     * Asks the backend whether the openId is bound to a platform account; null when no answer came.
     */
    public static AccountProto.OpenIdIsBindMidRsp checkOpenIdIsBindMid(Context context, long fuid, long openId, MiAppEntry entry) {
        // Blocks on the network for up to the request timeouts, so call it off the main thread.
        return (AccountProto.OpenIdIsBindMidRsp) new MilinkOpenIdIsBindMidReq(context, fuid, openId, entry).send();
    }
}
