package com.vw.takeitlikeafan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * Helpers shared by the screens: the network check, centred toasts and picture encoding.
 */
public class Util {

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showCenteredToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns the picked image as Base64 text of a downscaled JPEG.
     */
    public static String imagePathToBase64(String selectedImagePath) {
        BitmapFactory.Options o = new BitmapFactory.Options();

        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates no
        // pixels, so the real size is known before any memory is spent.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, o);

        int REQUIRED_SIZE = 200;

        // Double the sample size while the halved image stays at least REQUIRED_SIZE in both dimensions
        int scale = 1;
        while ((o.outWidth / scale / 2 >= REQUIRED_SIZE) && (o.outHeight / scale / 2 >= REQUIRED_SIZE)) {
          scale *= 2;
        }

        // The power of two picked above is the sample size. For example, a 1000x800 file gives scale 4
        // and decodes at about 250x200, with both sides still at least 200.
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        o2.inJustDecodeBounds = false;

        Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, o2);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The reduced bitmap is re-encoded at quality 100, so the file's own compression level does
        // not carry over.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        // Base64.DEFAULT inserts line breaks into long output. The server receives wrapped text
        // inside each JSON string.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}
