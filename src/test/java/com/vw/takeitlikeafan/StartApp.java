/*
 * Starts the app as a launch would: runs the local shop server on a free port, points api.server
 * at it, builds the launcher activity from the manifest's launch intent, idles the main looper and
 * prints the screen's visible text views. print walks the view tree depth first and skips hidden
 * branches.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ShopServer;

/**
 * The host's part of a start (mvn -q test -Dtest=StartApp): the shop server stand-in on a free
 * port, api.server pointing at it, then the manifest's launcher activity, and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take a free port, which url() then includes.
        ShopServer server = ShopServer.start(0);
        System.setProperty("api.server", server.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the manifest's launch intent rather than a fixed name.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    static void print(View view) {
        // A view that is not VISIBLE hides its children too, so the whole branch is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets, e.g. "(Username)", and no hint gives
            // "(null)".
            System.out.println("  [" + view.getClass().getSimpleName() + "] "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
