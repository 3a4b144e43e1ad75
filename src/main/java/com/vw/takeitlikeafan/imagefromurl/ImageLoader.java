/*
 * Displays a bitmap fetched from an address in an ImageView. A cached bitmap is set at once;
 * otherwise a placeholder resource is set and the download runs on a shared pool of three threads.
 * A finished download goes into a process-wide cache that nothing here ever empties. It is then
 * handed to the main thread, which sets it only if the view still waits for that same address.
 * DisplayImage touches the view directly, so it belongs on the main thread.
 */
package com.vw.takeitlikeafan.imagefromurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.vw.takeitlikeafan.Urls;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from web addresses: the loader picture at once, then the downloaded picture, which
 * a memory cache shared by all loaders keeps for later views.
 */
public class ImageLoader {

    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * The address each view waits for. A recycled row asks for another address, so a late answer
     * for the old one is dropped.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Results are posted through this handler to the main thread, where views may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, int loaderResId, final ImageView imageView) {
        // The address is recorded first, even on a cache hit, so a download still running for an
        // earlier address of this view is dropped when it ends.
        imageViews.put(imageView, url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(loaderResId);
        // A null or empty address keeps the placeholder and starts no download. A null address
        // still reaches the cache lookup above, which the backing HashMap allows.
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed or undecodable download keeps the placeholder and caches nothing, so
                // the next call for that address tries again.
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a view asks for A and then for B; A's late result fails
                        // this check, because the map now holds B for the view.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            // The address is passed through Urls.address before it is opened. If decodeStream
            // cannot decode the bytes it returns null, which is handled like a failed download.
            InputStream in = new URL(Urls.address(url)).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
