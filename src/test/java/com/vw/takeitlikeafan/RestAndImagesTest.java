/*
 * Tests of the app's HTTP client and image loader against the local server. A contact form with
 * special characters must arrive unchanged, and a closed port must give a null answer. ImageLoader
 * must show the loader drawable at once and the downloaded bitmap after, while an empty address
 * keeps the loader.
 */
package com.vw.takeitlikeafan;

import android.widget.ImageView;

import com.vw.takeitlikeafan.imagefromurl.ImageLoader;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RestAndImagesTest extends AppTest {

    // form fields with &, =, +, %, spaces and non-ASCII reach the server intact
    @Test
    public void formFieldsReachTheServerIntact() throws Exception {
        // Characters that form encoding treats specially, plus multi-byte text and a newline, so
        // any lost or doubled encoding changes what the server stores.
        String name = "Zoë & Ünal = 100% +1", message = "a=b&c=d ?#/ 東京 €\nend", email = "z+1@example.com";
        String answer = RESTInteraction.getInstance().contactUs(Urls.CONTACT_US, name, message, email);
        assertEquals("1", new JSONObject(answer).getString("status"));
        Map<String, String> form = server.contacts.get(0);
        assertEquals(name + "|" + message + "|" + email, form.get("name") + "|" + form.get("message") + "|" + form.get("email"));
    }

    // a server that can't be reached gives null
    @Test
    public void unreachableServerGivesNull() throws Exception {
        // Binding port 0 takes a free port; closing it leaves a port where nothing listens, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Points api.server at that closed port before the call.
        System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort());
        assertNull(RESTInteraction.getInstance().login(Urls.LOGIN, "alice", "alice123"));
    }

    // ImageLoader shows the loader at once and the downloaded picture after; an empty address keeps the loader
    @Test
    public void loaderFirstThenThePicture() throws Exception {
        ImageView picture = new ImageView(RuntimeEnvironment.getApplication());
        ImageView empty = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        // The nanoTime query gives a new address on each run.
        loader.DisplayImage("https://shop.example/uploads/Item_Images/red.png?" + System.nanoTime(), R.drawable.loader, picture);
        loader.DisplayImage("", R.drawable.loader, empty);
        assertEquals(R.drawable.loader, shadowOf(picture.getDrawable()).getCreatedFromResId());
        waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loader);
        // After the swap the drawable must be a BitmapDrawable holding a bitmap.
        assertNotEquals(null, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap());
        // Runs any work still queued, so a late change to empty would show before the last check.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.loader, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }
}
