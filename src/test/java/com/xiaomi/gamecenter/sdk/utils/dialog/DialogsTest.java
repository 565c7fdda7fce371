/*
 * Exercises the SDK dialogs under Robolectric: the DialogUtils text dialog in its three types, and
 * its single cached instance. It also covers how the text dialog reacts to a destroyed or
 * finishing activity, the new-user coupon dialog that leads to the receive dialog,
 * AlertTextDialog, and the alert listener. The shared callback records each button press in
 * answers, so one string compare checks the whole order of presses. setUp builds a fresh activity
 * and clears DialogUtils.textDialog before each test. That field is static and would otherwise
 * carry a dialog, with its activity, from one test into the next.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.bean.ActivityCouponInfo;
import com.xiaomi.gamecenter.sdk.bean.CouponInfo;
import com.xiaomi.gamecenter.sdk.oauth.R;
import com.xiaomi.gamecenter.sdk.utils.AlertDialogUtil;
import com.xiaomi.gamecenter.sdk.utils.DisplayUtils;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /**
     * Presses in the order they happen, as "confirm" or "cancel".
     */
    private final List<String> answers = new ArrayList<>();
    private final DialogCallback callback = new DialogCallback() {
        public void onConfirm() {
            answers.add("confirm");
        }

        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.clearTextDialog();
    }

    /**
     * Reads the text of the view with the given id, which must be a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void textDialogShowsEachTypeAndAnswersItsButtons() {
        // Titles of types 0, 1 and 2 in index order. Only type 2 hides its negative button, and
        // every dialog closes after a press.
        String[] titles = {"是否继续购买该商品?", "为保障支付安全，请绑定小米账号", "绑定失败，请切换账号重新绑定"};
        for (int type = 0; type < 3; type++) {
            DialogUtils.showTextDialog(activity, callback, null, type);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(titles[type], text(dialog, R.id.mio_tv_title));
            assertEquals(type == 2 ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.mio_tv_negative).getVisibility());
            // Type 0 is answered with its negative button and types 1 and 2 with the positive one,
            // which gives "[cancel, confirm, confirm]".
            dialog.findViewById(type == 0 ? R.id.mio_tv_negative : R.id.mio_tv_positive).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[cancel, confirm, confirm]", answers.toString());
    }

    @Test
    public void cachedTextDialogIsOnlyShownAgain() {
        DialogUtils.showTextDialog(activity, callback, null, 1);
        Dialog first = ShadowDialog.getLatestDialog();
        first.hide();
        // While a dialog is cached, another show with type 2 and a null callback only shows the
        // same hidden dialog again. It keeps type 1's title and the first callback, so the click
        // below still records confirm.
        DialogUtils.showTextDialog(activity, null, null, 2);
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(first.isShowing());
        assertEquals("为保障支付安全，请绑定小米账号", text(first, R.id.mio_tv_title));
        first.findViewById(R.id.mio_tv_positive).performClick();
        assertEquals("[confirm]", answers.toString());
    }

    @Test
    public void recreatedActivityGetsANewTextDialog() {
        ActivityController<Activity> destroyed = Robolectric.buildActivity(Activity.class).setup();
        // A dialog cached for an activity that is then destroyed isn't reused. The next show on a
        // live activity builds a new type-0 dialog with the new callback.
        DialogUtils.showTextDialog(destroyed.get(), null, null, 1);
        destroyed.pause().stop().destroy();
        DialogUtils.showTextDialog(activity, callback, null, 0);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("是否继续购买该商品?", text(second, R.id.mio_tv_title));
        second.findViewById(R.id.mio_tv_negative).performClick();
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void finishingActivityGetsACancelAndNoDialog() {
        // A finishing activity gets cancel at once, and nothing is cached.
        activity.finish();
        DialogUtils.showTextDialog(activity, callback, null, 0);
        assertEquals("[cancel]", answers.toString());
        assertNull(DialogUtils.textDialog);
    }

    @Test
    public void newUserCouponLeadsToTheReceiveDialog() throws Exception {
        ActivityCouponInfo couponInfo = new ActivityCouponInfo("new user", 0, 0, "", 7, 1);
        // A certAmount of 500 must be shown below as "5.00元", i.e. 500 / 100 with two decimals.
        couponInfo.coupon = new CouponInfo(1, new JSONObject("{\"certAmount\":500}"));
        SDKAccountUtil.activityCouponInfo = couponInfo;
        DialogUtils.showCouponNewUserDialog(activity);
        // DialogFragment transactions run on the main looper, so it is idled before the fragment
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        CouponNewUserDialogFragment newUser = (CouponNewUserDialogFragment) activity.getFragmentManager().findFragmentByTag("user_coupon");
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration change must set the coupon background height to 250 dp in
        // pixels.
        newUser.onConfigurationChanged(landscape);
        View background = newUser.getDialog().findViewById(R.id.mio_coupon_bg);
        assertEquals(DisplayUtils.dpToPx(activity, 250f), background.getLayoutParams().height);

        // Pressing receive must mark the new-user fragment as received and show the receive
        // fragment under the tag "receive_coupon".
        newUser.getDialog().findViewById(R.id.mio_tv_receive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newUser.received);
        CouponReceiveDialogFragment receive = (CouponReceiveDialogFragment) activity.getFragmentManager().findFragmentByTag("receive_coupon");
        assertEquals("5.00元", text(receive.getDialog(), R.id.mio_tv_coupon_value));
        // Closing sets received and removes the fragment, so after idling the tag lookup gives
        // null.
        receive.getDialog().findViewById(R.id.mio_tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receive.received);
        assertNull(activity.getFragmentManager().findFragmentByTag("receive_coupon"));
    }

    @Test
    public void alertTextDialogAnswersEachButtonOnce() {
        // The constructor shows the dialog itself. The positive button is pressed twice but
        // records only one confirm, and the dialog ends up closed.
        new AlertTextDialog(activity, callback, "title", "ok", "no");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("title", text(shown, R.id.mio_tv_title));
        assertEquals("ok", text(shown, R.id.mio_tv_positive));
        shown.findViewById(R.id.mio_tv_positive).performClick();
        shown.findViewById(R.id.mio_tv_positive).performClick();
        assertFalse(shown.isShowing());

        // A second dialog, answered with its negative button, adds exactly one cancel.
        new AlertTextDialog(activity, callback, "title", "ok", "no");
        ShadowDialog.getLatestDialog().findViewById(R.id.mio_tv_negative).performClick();
        assertEquals("[confirm, cancel]", answers.toString());
    }

    @Test
    public void alertsReachTheGamesListener() {
        // With no listener set, notifyAlert must not throw. Once a listener is set, it receives
        // the code, title and message joined, exactly once.
        MiCommplatform.getInstance().mOnAlertListener = null;
        AlertDialogUtil.notifyAlert(1, "t", "m");
        List<String> alerts = new ArrayList<>();
        MiCommplatform.getInstance().mOnAlertListener = (code, title, message) -> alerts.add(code + title + message);
        AlertDialogUtil.notifyAlert(1, "t", "m");
        assertEquals("[1tm]", alerts.toString());
    }
}
