package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh shop server stand-in for each test with api.server pointing at
 * it, fresh shared state, and the waiting and screen reading that a user's taps need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("api.server", server.url());
        GlobalData._instance = null;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.server");
    }

    /** While down, every request reaches a path the server doesn't know and fails. */
    protected void serverDown(boolean down) {
        System.setProperty("api.server", server.url() + (down ? "/down" : ""));
    }

    /** Signs in as a seed user the way LoginActivity leaves it. */
    protected void signIn(String userId, String username) {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setUserID(userId);
        preferences.setLogin("1");
        preferences.setUserName(username);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets background requests answer and the main thread handle them until the check holds. */
    protected void waitUntil(Callable<Boolean> check) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (check.call()) {
                return;
            }
        }
        fail("timed out waiting");
    }

    protected void waitForText(final Activity screen, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(screen).contains(text);
            }
        });
    }

    protected void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of the visible views of the screen, one per line. */
    protected static String screenText(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    protected static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps a side menu entry and returns the screen it starts. */
    protected static Intent menu(Activity screen, int entry) {
        shadowOf(((BaseActivity) screen).lvSlidingMenu).performItemClick(entry);
        return nextStarted(screen);
    }

    /** Lays a view out at the given size, as a screen would, so that lists bind their rows. */
    protected static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }
}
