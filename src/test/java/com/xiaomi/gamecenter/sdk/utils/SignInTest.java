/*
 * Checks SDKAccountUtil sign-in in four parts: an app login whose account info must agree with the
 * stored tokens, failures mapped to their codes, a platform ("mi") login, and the login task with
 * the coupon login dialog. Results arrive as Messages in loginResults. The failure test clears
 * that list between cases so that each assertion sees only its own result.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.GameTestBase;
import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

public class SignInTest extends GameTestBase {

    @Test
    public void appLoginAnswersTheAccountAndKeepsItsTokens() throws Exception {
        // As asserted here, appLogin's Message carries what 200, the login code in arg1 and the
        // MiAccountInfo in obj.
        Message message = appLogin();
        assertEquals(200, message.what);
        assertEquals(MiCode.MI_LOGIN_SUCCESS, message.arg1);
        MiAccountInfo account = (MiAccountInfo) message.obj;
        // The account's uid must match the per-app ServiceToken. Its openId and session must match
        // the token from TokenUtils, and the app must be recorded as an app account.
        ServiceToken token = ServiceToken.getServiceToken(appInfo.getAppId());
        assertEquals(String.valueOf(account.getUid()), token.getUid());
        assertEquals(AccountType.AccountType_App, PackgeInfoHelper.getAccountType(appInfo.getAppId()));
        assertEquals(String.valueOf(account.getOpenId()), TokenUtils.getServiceToken().getOpenId());
        assertEquals(account.getSessionId(), TokenUtils.getServiceToken().getToken());
    }

    @Test
    public void loginFailuresAnswerTheirCodes() throws Exception {
        // An empty fourth argument is refused as an invalid parameter.
        SDKAccountUtil.startLogin(activity, 0, "app", "", entry());
        assertEquals(MiCode.MI_ERROR_LOGIN_INVALID_PARAMETER, firstCode(loginResults));
        loginResults.clear();

        backend.stop();
        // With the backend down, the login fails and no service token is kept.
        SDKAccountUtil.startLogin(activity, 0, "app", "abc", entry());
        assertEquals(MiCode.MI_ERROR_LOGIN_FAILURE, firstCode(loginResults));
        assertNull(TokenUtils.getServiceToken());
        loginResults.clear();

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The backend is still down, but with no active network the result is a network error, not
        // a login failure. So the network check must happen before any request is sent.
        shadowOf(manager).setActiveNetworkInfo(null);
        SDKAccountUtil.startLogin(activity, 0, "app", "abc", entry());
        assertEquals(MiCode.MI_ERROR_NETWORK_ERROR, firstCode(loginResults));
    }

    @Test
    public void platformLoginKeepsAPlatformToken() throws Exception {
        // Type "mi" with a null fourth argument gives a platform account: a positive uid and
        // AccountType_MI.
        SDKAccountUtil.startLogin(activity, 0, "mi", null, entry());
        assertEquals(MiCode.MI_LOGIN_SUCCESS, firstCode(loginResults));
        MiAccountInfo account = (MiAccountInfo) loginResults.get(0).obj;
        assertTrue(account.getUid() > 0);
        assertEquals(AccountType.AccountType_MI, PackgeInfoHelper.getAccountType(appInfo.getAppId()));
    }

    @Test
    public void loginTaskReachesItsListenerAndQuanLoginShowsTheCoupon() throws Exception {
        SDKAccountUtil.miAppEntry = entry();
        AtomicInteger code = new AtomicInteger();
        SDKSubscribeUtil.startLoginTask(activity, (c, account) -> code.set(c), "quan");
        // The listener is called asynchronously, so the test polls until the code leaves 0.
        await(() -> code.get() != 0);
        assertEquals(MiCode.MI_LOGIN_SUCCESS, code.get());

        // The quan login must end with a shown dialog that contains the coupon receive button.
        SDKAccountUtil.startQuanLogin(activity);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(com.xiaomi.gamecenter.sdk.oauth.R.id.mio_tv_receive));
    }
}
