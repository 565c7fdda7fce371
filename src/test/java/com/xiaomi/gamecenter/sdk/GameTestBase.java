/*
 * Each test gets a new Activity, a new app id and key, and its own backend, whose URL is written
 * into migame.cfg before the SDK is set up. The login and payment handlers of MiCommplatform are
 * swapped for recorders that copy each message into loginResults or payResults. await spins the
 * main looper until a test's condition holds, and the backend is stopped after every test.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;
import com.xiaomi.gamecenter.sdk.utils.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * A game's Activity with the SDK set up against a fresh stand-in backend serving a new app id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The nanoTime part varies the ids between runs, and each test takes the next one: with a
     * remainder of 123456 the first id is 1000000000000123456 and the next is ...457.
     */
    private static long nextAppId = 1000000000000000000L + System.nanoTime() % 1_000_000L;

    protected Activity activity;
    protected StandInBackend backend;
    protected MiAppInfo appInfo;
    protected final List<Message> loginResults = new CopyOnWriteArrayList<>();
    protected final List<Message> payResults = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appInfo = new MiAppInfo();
        appInfo.setAppId(String.valueOf(nextAppId++));
        appInfo.setAppKey("key-" + appInfo.getAppId());
        backend = StandInBackend.start(appInfo.getAppId(), appInfo.getAppKey());
        // The config is written before initSdk so the SDK finds the backend URL.
        writeConfig("server=" + backend.url());
        SDKAccountUtil.initSdk(activity);
        // TokenUtils keeps the token in a static field and in preferences, so it is cleared here
        // to keep one test's sign-in from reaching the next.
        TokenUtils.clearServiceToken(activity);
        MiCommplatform.getInstance().loginCallbackHandler = recorder(loginResults);
        MiCommplatform.getInstance().callbackHandler = recorder(payResults);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected void writeConfig(String text) throws Exception {
        try (FileWriter out = new FileWriter(new File(activity.getFilesDir(), "migame.cfg"))) {
            out.write(text);
        }
    }

    protected MiAppEntry entry() {
        return new MiAppEntry(appInfo);
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs what was posted to the main looper, where the recorders add the answers;
            // the sleep gives worker threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for the first answer in the list and returns its arg1.
     */
    protected static int firstCode(List<Message> results) throws InterruptedException {
        await(() -> !results.isEmpty());
        return results.get(0).arg1;
    }

    /**
     * Signs the app's own account in, as the game does.
     */
    protected Message appLogin() throws InterruptedException {
        SDKAccountUtil.startLogin(activity, 0, "app", "device-" + appInfo.getAppId(), entry());
        await(() -> !loginResults.isEmpty());
        // The answer is removed so that a later check of loginResults sees only the answers that
        // follow.
        return loginResults.remove(0);
    }

    private static Handler recorder(List<Message> into) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the Looper recycles it after handleMessage
                // returns.
                into.add(Message.obtain(msg));
            }
        };
    }
}
