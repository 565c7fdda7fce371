/*
 * Drives the milink request classes against the test backend and checks that each answer is
 * computed from its request. The first test walks the account chain in order: app check, anonymous
 * app login, a bind query that finds nothing, platform login, binding the app openId to the
 * platform uuid, then the same query again. Later steps reuse ids and tokens from earlier answers,
 * so the order can't change. The other tests cover a failed app check and a stopped backend.
 */
package com.xiaomi.gamecenter.sdk.milink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.GameTestBase;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.protocol.MessageFactory;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;

import org.junit.Test;
import org.xiaomi.gamecenter.milink.msg.AccountProto;
import org.xiaomi.gamecenter.milink.msg.InitProto;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

public class BackendExchangeTest extends GameTestBase {

    @Test
    public void requestsGetAnswersComputedFromThem() {
        InitProto.AppUnionSdkInitRsp init = (InitProto.AppUnionSdkInitRsp) new MilinkInitReq(activity, entry()).send();
        assertEquals(200, init.getRetCode());
        assertTrue(init.getValidateResult());

        // Two logins with the same argument and one with another: the first pair must share a fuid
        // and the third must get a different one, so the fuid depends only on that argument.
        LoginProto.AnonymousLoginV2Rsp login = (LoginProto.AnonymousLoginV2Rsp) new MilinkAppLoginReq(activity, "abc", entry()).send();
        LoginProto.AnonymousLoginV2Rsp again = (LoginProto.AnonymousLoginV2Rsp) new MilinkAppLoginReq(activity, "abc", entry()).send();
        LoginProto.AnonymousLoginV2Rsp other = (LoginProto.AnonymousLoginV2Rsp) new MilinkAppLoginReq(activity, "xyz", entry()).send();
        assertEquals(200, login.getRetCode());
        assertEquals(login.getFuid(), again.getFuid());
        assertNotEquals(login.getFuid(), other.getFuid());
        // The session must begin with "appId:fuid:", e.g. "2882:1234567890:" for app id 2882 and
        // fuid 1234567890.
        assertTrue(login.getSession().startsWith(appInfo.getAppId() + ":" + login.getFuid() + ":"));

        AccountProto.OpenIdIsBindMidRsp before = MessageFactory.checkOpenIdIsBindMid(activity, login.getFuid(), login.getOpenId(), entry());
        assertEquals(200, before.getRetCode());
        assertFalse(before.getAlreadyBind());

        AccountProto.LoginRsp platform = (AccountProto.LoginRsp) new MilinkLoginReq(activity, entry()).send();
        LoginProto.GetServiceTokenRsp bound = (LoginProto.GetServiceTokenRsp) new MilinkOpenIdBindMidReq(activity, login.getFuid(),
                login.getOpenId(), platform.getUuid(), platform.getServiceToken(), entry()).send();
        assertEquals(200, bound.getRetCode());
        // The bound service token is split on ':' and its second field must be the platform uuid,
        // not the app fuid.
        assertEquals(String.valueOf(platform.getUuid()), bound.getServiceToken().split(":")[1]);

        AccountProto.OpenIdIsBindMidRsp after = MessageFactory.checkOpenIdIsBindMid(activity, login.getFuid(), login.getOpenId(), entry());
        assertTrue(after.getAlreadyBind());
        // Once bound, the query reports the platform uuid as the bound id for this openId.
        assertEquals(platform.getUuid(), after.getAlreadyBindFuid());
    }

    @Test
    public void appCheckFailsForAWrongKeyOrAnotherApp() {
        MiAppInfo wrongKey = new MiAppInfo();
        wrongKey.setAppId(appInfo.getAppId());
        wrongKey.setAppKey("not-the-key");
        // The app id matches but the key does not, so validation must fail.
        assertFalse(((InitProto.AppUnionSdkInitRsp) new MilinkInitReq(activity, new MiAppEntry(wrongKey)).send()).getValidateResult());

        MiAppInfo otherApp = new MiAppInfo();
        otherApp.setAppId("1234");
        otherApp.setAppKey(appInfo.getAppKey());
        assertFalse(((InitProto.AppUnionSdkInitRsp) new MilinkInitReq(activity, new MiAppEntry(otherApp)).send()).getValidateResult());
    }

    @Test
    public void withoutAReachableBackendTheSendGivesNull() throws Exception {
        backend.stop();
        assertNull(new MilinkInitReq(activity, entry()).send());
        // After the stop, writeConfig is called with an empty string and the SDK is initialised
        // again. The login request must then also give null rather than throw.
        writeConfig("");
        SDKAccountUtil.initSdk(activity);
        assertNull(new MilinkAppLoginReq(activity, "abc", entry()).send());
    }
}
