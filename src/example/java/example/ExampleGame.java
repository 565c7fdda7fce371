/*
 * Runs one full session of the SDK under Robolectric against a local backend, printing each
 * answer. It first writes migame.cfg into the activity's files directory with the backend's
 * address, because MilinkBaseRequest.send returns null when ConfigFileLoader has no server entry.
 * It then sends the app check synchronously and registers one main-looper handler for both sign-in
 * and payment results. Sign-in and payment are each started and then awaited through nextAnswer,
 * which drains answers in arrival order.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.milink.MilinkInitReq;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;
import com.xiaomi.gamecenter.sdk.utils.SDKPaymentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xiaomi.gamecenter.milink.msg.InitProto;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

/**
 * A game that uses the SDK: it checks the app, signs the player in and buys one item, printing
 * each answer. Robolectric plays the phone, and the stand-in backend plays the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Copies of the messages the handler receives, in arrival order; nextAnswer takes them from
     * the front.
     */
    private final List<Message> answers = new ArrayList<>();

    @Test
    public void play() throws Exception {
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("1000000000000000001");
        appInfo.setAppKey("example-app-key");
        // The backend gets the same app id and key that the SDK's requests will carry.
        StandInBackend backend = StandInBackend.start(appInfo.getAppId(), appInfo.getAppKey());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (FileWriter cfg = new FileWriter(new File(activity.getFilesDir(), "migame.cfg"))) {
            cfg.write("server=" + backend.url() + "\n");
        }
        SDKAccountUtil.initSdk(activity);

        InitProto.AppUnionSdkInitRsp check = (InitProto.AppUnionSdkInitRsp) new MilinkInitReq(activity, new MiAppEntry(appInfo)).send();
        System.out.println("app check: retCode=" + check.getRetCode() + " validateResult=" + check.getValidateResult());

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the delivered Message once
                // handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        };
        // The same handler takes both slots, so sign-in and payment results share one queue.
        MiCommplatform.getInstance().loginCallbackHandler = handler;
        MiCommplatform.getInstance().callbackHandler = handler;

        SDKAccountUtil.startLogin(activity, 0, "app", "player-device-1", new MiAppEntry(appInfo));
        Message login = nextAnswer();
        // obj holds the account, and it is null when sign-in failed, which the print below allows
        // for.
        MiAccountInfo account = (MiAccountInfo) login.obj;
        System.out.println("sign-in: what=" + login.what + " arg1=" + login.arg1
                + (account == null ? "" : " uid=" + account.getUid() + " openId=" + account.getOpenId()));

        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId("example-order-1");
        // No product code is set, so this is a plain purchase of 600 cents, and isValid accepts it
        // through the positive fee.
        buyInfo.setFeeValue(600);
        SDKPaymentUtil.startPayment(activity, buyInfo, appInfo);
        Message pay = nextAnswer();
        System.out.println("payment: what=" + pay.what + " arg1=" + pay.arg1);
        backend.stop();
    }

    /**
     * Polls up to 1000 times at 10 ms each, about 10 s in all, and idles the main looper each
     * round so that posted results reach the handler. If nothing arrives, remove(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private Message nextAnswer() throws InterruptedException {
        for (int i = 0; answers.isEmpty() && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.remove(0);
    }
}
