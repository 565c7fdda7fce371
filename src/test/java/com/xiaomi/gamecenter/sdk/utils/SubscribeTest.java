/*
 * Runs SDKSubscribeUtil subscriptions and checks how the account type chooses the path. After an
 * app login, a subscription first shows the type-1 bind dialog. Confirming binds the account,
 * while declining or a failed bind is answered with its own code. A later sign-in finds the
 * account already bound and pays without any dialog. A platform login pays at once, and an order
 * without a product code is refused.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.GameTestBase;
import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.oauth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SubscribeTest extends GameTestBase {

    /**
     * A subscription order has a product code and no fee. The refusal test uses a fee-only order
     * instead.
     */
    private MiBuyInfo subscription() {
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId("cp-" + System.nanoTime());
        buyInfo.setProductCode("vip_month");
        return buyInfo;
    }

    /**
     * Waits for a shown dialog and checks its title before returning it, so the click that follows
     * goes to the expected dialog type.
     */
    private Dialog awaitTextDialog(String title) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.mio_tv_title)).getText().toString());
        return dialog;
    }

    @Test
    public void appAccountBindsOnceThenPays() throws Exception {
        appLogin();
        SDKSubscribeUtil.startSubscribe(activity, subscription(), appInfo);
        // Confirming the bind prompt binds the account. Billing is still unpaid, so the
        // subscription then fails.
        awaitTextDialog("为保障支付安全，请绑定小米账号").findViewById(R.id.mio_tv_positive).performClick();
        assertEquals(MiCode.MI_ERROR_SUB_FAILURE, firstCode(payResults));
        // The token uid after binding is kept to compare with the one after the next sign-in.
        String boundUid = TokenUtils.getServiceToken().getUid();
        payResults.clear();

        // Signed in anew, the app account is found bound, and its token is rewritten to the bound id.
        Dialog bindDialog = ShadowDialog.getLatestDialog();
        appLogin();
        backend.setBillingPaid(true);
        SDKSubscribeUtil.startSubscribe(activity, subscription(), appInfo);
        assertEquals(MiCode.MI_SUB_SUCCESS, firstCode(payResults));
        // No new dialog appeared, because the latest is still the bind dialog. An already bound
        // account therefore skips the prompt, and its token keeps the bound uid.
        assertSame(bindDialog, ShadowDialog.getLatestDialog());
        assertEquals(boundUid, TokenUtils.getServiceToken().getUid());
    }

    @Test
    public void declinedOrFailedBindingsAreAnswered() throws Exception {
        appLogin();
        SDKSubscribeUtil.startSubscribe(activity, subscription(), appInfo);
        // Declining the prompt is answered as a bind cancel.
        awaitTextDialog("为保障支付安全，请绑定小米账号").findViewById(R.id.mio_tv_negative).performClick();
        assertEquals(MiCode.MI_ERROR_BIND_CANCEL, firstCode(payResults));
        payResults.clear();

        SDKSubscribeUtil.startSubscribe(activity, subscription(), appInfo);
        Dialog dialog = awaitTextDialog("为保障支付安全，请绑定小米账号");
        // The backend stops while the prompt is showing, so confirming can't bind and a bind
        // failure is answered. The type-2 dialog then follows, and declining it adds a second
        // result, which the test waits for.
        backend.stop();
        dialog.findViewById(R.id.mio_tv_positive).performClick();
        assertEquals(MiCode.MI_ERROR_BIND_FAILURE, firstCode(payResults));
        awaitTextDialog("绑定失败，请切换账号重新绑定").findViewById(R.id.mio_tv_negative).performClick();
        await(() -> payResults.size() == 2);
        payResults.clear();

        // With the backend still stopped, the bind query gets no response. The failure's obj then
        // names the empty openIdIsBindMidRsp.
        SDKSubscribeUtil.startSubscribe(activity, subscription(), appInfo);
        assertEquals(MiCode.MI_ERROR_BIND_FAILURE, firstCode(payResults));
        assertEquals("openIdIsBindMidRsp信息为空", payResults.get(0).obj);
    }

    @Test
    public void ordersThatAreNoSubscriptionAreRefused() throws Exception {
        appLogin();
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId("cp-1");
        buyInfo.setFeeValue(100);
        // A fee-only order with no product code is refused as an invalid parameter.
        SDKSubscribeUtil.startSubscribe(activity, buyInfo, appInfo);
        assertEquals(MiCode.MI_ERROR_PAY_INVALID_PARAMETER, firstCode(payResults));
    }

    @Test
    public void platformAccountsPayStraightAway() throws Exception {
        SDKAccountUtil.startLogin(activity, 0, "mi", null, entry());
        assertEquals(MiCode.MI_LOGIN_SUCCESS, firstCode(loginResults));
        // A platform account gets no bind dialog, so the latest dialog stays unchanged. With
        // billing unpaid, the subscription fails.
        Dialog before = ShadowDialog.getLatestDialog();
        SDKSubscribeUtil.startSubscribe(activity, subscription(), appInfo);
        assertEquals(MiCode.MI_ERROR_SUB_FAILURE, firstCode(payResults));
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
