/*
 * Lets the user edit an existing sports item. On creation it fetches the item's current values on
 * a background thread, and a main-thread Handler fills the text fields, spinners and a horizontal
 * image strip. On submit it validates the form, then builds JSON holding Base64 data for newly
 * added local images and the ids of deleted images, and posts the edit on a second background
 * thread whose Handler reads the server reply. Both workers write their response into the shared
 * apiData field before messaging their Handler. The images live in the shared
 * globalData.customGalleries list, which the adapter displays; new photos come from the camera
 * (after a camera permission check) or from a multi-pick activity.
 */
package com.vw.takeitlikeafan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.vw.takeitlikeafan.adapter.ChooseImageAdaptor;
import com.vw.takeitlikeafan.chooseimageclasses.CustomGallery;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditSportsItemActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    Button postItem;
    EditText title, description, enterYourOwn, authNumber, brand, price;
    Spinner category, itemType, thirdParty, signed;
    TextView choosePhoto;
    /**
     * Request code for the camera capture intent, checked in onActivityResult.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    private RecyclerView recyclerView;
    ChooseImageAdaptor adapter;
    String s = "";
    GlobalData globalData;
    RESTInteraction restInteraction;
    LinearLayout llRecyclicView;
    private ImageLoader imageLoader;
    ProgressBar progressBar;
    /**
     * Raw server response shared between each worker thread and its Handler. The worker assigns
     * it, or sets it to null on an exception, before sending the message.
     */
    private String apiData;
    /**
     * Spinner option arrays loaded from resources in the load Handler. The index of the entry that
     * matches a server value becomes that spinner's selection.
     */
    String[] mCategory, mItemType, mThirdParty, mSigned;
    /**
     * Item id taken from the launching intent's "id" extra and sent with both the load request and
     * the edit request.
     */
    String id;
    Preferences preferences;
    /**
     * JSON strings built by the post button's click handler and read by the worker thread in
     * AddSportsData.
     */
    String imageJson, imageDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sports_item);
        setupLayout();
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        // GlobalData comes from getInstance, so its lists can still hold entries from an earlier
        // screen. Both lists are cleared before the adapter is built and before the server images
        // are added.
        globalData = GlobalData.getInstance();
        preferences = new Preferences(this);
        restInteraction = RESTInteraction.getInstance();
        globalData.customGalleries.clear();
        globalData.deletedImages.clear();
        choosePhoto = (TextView) findViewById(R.id.choosePhoto);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        llRecyclicView = (LinearLayout) findViewById(R.id.llChooseImage);
        title = (EditText) findViewById(R.id.add_item_sports_title);
        description = (EditText) findViewById(R.id.add_item_sports_description);
        enterYourOwn = (EditText) findViewById(R.id.add_item_sports_enter_own);
        authNumber = (EditText) findViewById(R.id.add_item_sports_auth_num);
        brand = (EditText) findViewById(R.id.add_item_sports_brand);
        price = (EditText) findViewById(R.id.add_item_sports_price);
        category = (Spinner) findViewById(R.id.add_item_sports_category);
        itemType = (Spinner) findViewById(R.id.add_item_sports_type);
        thirdParty = (Spinner) findViewById(R.id.add_item_sports_third_party);
        signed = (Spinner) findViewById(R.id.add_item_sports_signed);
        postItem = (Button) findViewById(R.id.postItem);
        // The id has to be read before geteditSportsData starts its thread, because the worker
        // reads it.
        id = getIntent().getStringExtra("id");
        // The reply is delivered through a Handler on the main looper, so it cannot be handled
        // until onCreate returns. By then the adapter set up below exists and can be notified.
        geteditSportsData();
        // Creates a folder under external storage and resolves the app-owned cache directory that
        // backs the image loader's disk cache.
        String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
        new File(CACHE_DIR).mkdirs();
        File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), ".temp_tmp");
        // Images are cached on disk, scaled exactly to their target size and decoded as RGB_565,
        // which uses 2 bytes per pixel instead of 4.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext())
                .defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir));
        ImageLoaderConfiguration config = builder.build();
        // Initialises the process-wide ImageLoader instance with this configuration before the
        // adapter receives it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        recyclerView.setLayoutManager(new LinearLayoutManager(EditSportsItemActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds the same list object as globalData, so anything added to
        // customGalleries appears once notifyDataSetChanged is called.
        adapter = new ChooseImageAdaptor(EditSportsItemActivity.this, globalData.customGalleries, imageLoader);
        recyclerView.setAdapter(adapter);

        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        postItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: title, category, item type, authentication,
                // authentication number, signed, description, brand, price and images. The first
                // one that fails shows its toast and nothing is sent. Spinners count as unset
                // while they still show their placeholder text.
                if (!title.getText().toString().equals("")) {
                    if (!category.getSelectedItem().toString().equals("Select Sports Category")) {
                        if (!itemType.getSelectedItem().toString().equals("Select Item Type")) {
                            // Fails only when the spinner still shows its placeholder and the
                            // free-text field is empty. Either one alone is enough to continue.
                            if (thirdParty.getSelectedItem().toString().equals("Select 3rd Party Authentication") && enterYourOwn.getText().toString().equals("")) {
                                Util.showCenteredToast(EditSportsItemActivity.this, "Please Select 3rd Party Authentication OR Enter your own");
                            } else {
                                if (!authNumber.getText().toString().equals("")) {
                                    if (!signed.getSelectedItem().toString().equals("Select Signed")) {
                                        if (!description.getText().toString().equals("")) {
                                            if (!brand.getText().toString().equals("")) {
                                                if (!price.getText().toString().equals("")) {
                                                    // Remote images count here too. An item that keeps
                                                    // only its existing server images passes, and its
                                                    // "image" array is sent empty.
                                                    if (globalData.customGalleries.size() > 0) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject();
                                                            JSONObject newJsonObj = new JSONObject();
                                                            JSONArray jsonArrayID = new JSONArray();
                                                            JSONArray jsonArrayByteCode = new JSONArray();
                                                            // Separate counters keep each array dense. For the
                                                            // list [remote, local, local], x takes the values 0
                                                            // and 1 for the two local files, so no gaps are left
                                                            // where the remote entry was skipped.
                                                            int y = 0;
                                                            int x = 0;
                                                            // Deleted server image ids are copied in the order
                                                            // they were recorded in globalData.deletedImages.
                                                            for (int i = 0; i < globalData.deletedImages.size(); i++) {
                                                                jsonArrayID.put(y, globalData.deletedImages.get(i));
                                                                y++;
                                                            }
                                                            for (int i = 0; i < globalData.customGalleries.size(); i++) {
                                                                String path = globalData.customGalleries.get(i).sdcardPath;
                                                                // Only local images are uploaded; remote ones are already on the server
                                                                if (!(path.startsWith("http://") || path.startsWith("https://"))) {
                                                                    // The file at the local path is converted by
                                                                    // Util.imagePathToBase64 and stored as one array
                                                                    // element.
                                                                    jsonArrayByteCode.put(x, Util.imagePathToBase64(path));
                                                                    x++;
                                                                }
                                                            }
                                                            // The result is two separate payloads,
                                                            // {"image":[...]} and {"imageDel":[...]}, sent as
                                                            // strings in the edit request.
                                                            jsonObject.put("image", jsonArrayByteCode);
                                                            newJsonObj.put("imageDel", jsonArrayID);
                                                            imageJson = "";
                                                            imageDelete = "";
                                                            imageJson = jsonObject.toString();
                                                            imageDelete = newJsonObj.toString();
                                                            // Starts the upload only after both strings are
                                                            // built, because its worker thread reads them.
                                                            AddSportsData();
                                                        } catch (Exception e) {
                                                            Util.showCenteredToast(EditSportsItemActivity.this, "Something went wrong...Please try again later");
                                                        }
                                                    } else {
                                                        Util.showCenteredToast(EditSportsItemActivity.this, "Please choose image");
                                                    }
                                                } else {
                                                    Util.showCenteredToast(EditSportsItemActivity.this, "Please enter Item Price");
                                                }
                                            } else {
                                                Util.showCenteredToast(EditSportsItemActivity.this, "Please enter Brand");
                                            }
                                        } else {
                                            Util.showCenteredToast(EditSportsItemActivity.this, "Please enter Description");
                                        }
                                    } else {
                                        Util.showCenteredToast(EditSportsItemActivity.this, "Please Select Signed");
                                    }
                                } else {
                                    Util.showCenteredToast(EditSportsItemActivity.this, "Please enter Authentication Number");
                                }
                            }
                        } else {
                            Util.showCenteredToast(EditSportsItemActivity.this, "Please Select Item Type");
                        }
                    } else {
                        Util.showCenteredToast(EditSportsItemActivity.this, "Please Select Sports Category");
                    }
                } else {
                    Util.showCenteredToast(EditSportsItemActivity.this, "Please enter Item Title");
                }
            }
        });
    }

    /**
     * Shows a three-option dialog. The chosen option is found by comparing the clicked label with
     * the text in items.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {


                    try {
                        // The camera opens here only if the permission is already granted.
                        // Otherwise a request is made, and onRequestPermissionsResult opens the
                        // camera once the user grants it.
                        if (checkAndRequestPermissions()) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    // Starts a multi-pick activity by its custom action with request code 200. It
                    // is expected to return the chosen paths in the "all_path" string array.
                    Intent i = new Intent("vik.ACTION_MULTIPLE_PICK");
                    startActivityForResult(i, 200);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results are checked first and then pick results, so each request code is handled
        // by exactly one block.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            onCaptureImageResult(data);
        }
        // Each returned path is appended as a new CustomGallery. Paths that are not http(s) URLs
        // are uploaded as Base64 on the next post.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String[] all_path = data.getStringArrayExtra("all_path");
            for (String string : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = string;
                globalData.customGalleries.add(item);
            }
            // The strip is shown and refreshed when the list has entries and hidden when it is
            // empty.
            if (globalData.customGalleries.size() > 0) {
                llRecyclicView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                llRecyclicView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(this);

    }


    /**
     * Takes the "data" bitmap extra that a capture intent without an output URI returns,
     * compresses it as JPEG at quality 90 and writes it to the app's internal files directory as
     * <currentMillis>.jpg. That local path is then added to the image list.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String filePath = getFilesDir().getPath().toString() + "/" + System.currentTimeMillis() + ".jpg";
        File destination = new File(filePath);
        FileOutputStream fo;
        try {
            // The stream is closed in the finally block even if the write fails. An IOException
            // then skips the add below, so no entry points to a broken file.
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // The flag passed here is also passed for server images in the load Handler. Local and
            // remote entries are told apart only by the http(s) prefix of the path.
            globalData.customGalleries.add(new CustomGallery(filePath, true));
            if (globalData.customGalleries.size() > 0) {
                llRecyclicView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                llRecyclicView.setVisibility(View.GONE);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but show a toast when offline. Otherwise it shows the progress bar and runs the
     * edit request on a new thread, passing the validated fields, both image JSON strings, the
     * user id, the "sports" type and the item id.
     */
    public void AddSportsData() {
        if (Util.isDeviceOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // If the free-text field is empty, the spinner's value goes in the
                        // authentication slot. Otherwise the typed text replaces it, so the typed
                        // value wins even when a spinner option is also chosen.
                        if (enterYourOwn.getText().toString().equals("")) {
                            apiData = restInteraction.editSportsData(Urls.EDIT_ITEM, title.getText().toString(), category.getSelectedItem().toString(), itemType.getSelectedItem().toString(), thirdParty.getSelectedItem().toString(), authNumber.getText().toString(), signed.getSelectedItem().toString(), description.getText().toString(), brand.getText().toString(), price.getText().toString(), imageJson, preferences.getUserID(), "sports", id, imageDelete);
                        } else {
                            apiData = restInteraction.editSportsData(Urls.EDIT_ITEM, title.getText().toString(), category.getSelectedItem().toString(), itemType.getSelectedItem().toString(), enterYourOwn.getText().toString(), authNumber.getText().toString(), signed.getSelectedItem().toString(), description.getText().toString(), brand.getText().toString(), price.getText().toString(), imageJson, preferences.getUserID(), "sports", id, imageDelete);
                        }
                        // Hands control back to the main thread, where the Handler field of the
                        // same name parses apiData. Java keeps field and method names in separate
                        // namespaces.
                        AddSportsData.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Setting null makes the Handler's JSON parse fail, which leads to its
                        // generic error toast.
                        apiData = null;
                        AddSportsData.sendEmptyMessage(0);
                    }
                }
            });
            getInfoThread.start();
        } else {
            Util.showCenteredToast(EditSportsItemActivity.this, "Please connect to Internet");
        }
    }

    /**
     * Hides the progress bar and shows the server's "message". Only status "1" opens
     * ItemClickActivity with the returned "data" as its id and then closes this screen. Any other
     * status leaves the form open for another try.
     */
    private Handler AddSportsData = new Handler() {
        public void handleMessage(Message msg) {
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject object = new JSONObject(apiData);
                String msgs = object.getString("message");
                Util.showCenteredToast(EditSportsItemActivity.this, msgs);
                String status = object.getString("status");
                if (status.equals("1")) {
                    Intent intent = new Intent(EditSportsItemActivity.this, ItemClickActivity.class);
                    intent.putExtra("id", object.getString("data"));
                    startActivity(intent);
                    finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(EditSportsItemActivity.this, "Something went wrong...Please try again later");
            }
        }
    };

    /**
     * Mirrors AddSportsData: when online it shows progress and fetches the item's current data for
     * this user and id on a worker thread, then messages geteditSportsData.
     */
    public void geteditSportsData() {
        if (Util.isDeviceOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        apiData = restInteraction.getEditItemInfo(Urls.GET_EDIT_ITEM_INFO, preferences.getUserID(), id);
                        geteditSportsData.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiData = null;
                        geteditSportsData.sendEmptyMessage(0);
                    }
                }
            });
            getInfoThread.start();
        } else {
            Util.showCenteredToast(EditSportsItemActivity.this, "Please connect to Internet");
        }
    }

    /**
     * Fills the form from the "data" object. Each spinner is set to the index of the resource
     * entry equal to the server value. With no match the spinner keeps its placeholder; the loop
     * does not break, so a later duplicate entry would win.
     */
    private Handler geteditSportsData = new Handler() {
        public void handleMessage(Message msg) {
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject object = new JSONObject(apiData);
                JSONObject data = object.getJSONObject("data");
                mCategory = getResources().getStringArray(R.array.sport_category);
                for (int i = 0; i < mCategory.length; i++) {
                    if (data.getString("sport_category").equals(mCategory[i])) {
                        category.setSelection(i);
                    }
                }
                mItemType = getResources().getStringArray(R.array.sports_item_type);
                for (int i = 0; i < mItemType.length; i++) {
                    if (data.getString("item_type").equals(mItemType[i])) {
                        itemType.setSelection(i);
                    }
                }
                mThirdParty = getResources().getStringArray(R.array.sports_third_party);
                for (int i = 0; i < mThirdParty.length; i++) {
                    if (data.getString("3dparty").equals(mThirdParty[i])) {
                        thirdParty.setSelection(i);
                    }
                }
                mSigned = getResources().getStringArray(R.array.sports_signed);
                for (int i = 0; i < mSigned.length; i++) {
                    if (data.getString("signed").equals(mSigned[i])) {
                        signed.setSelection(i);
                    }
                }
                title.setText(data.getString("title"));
                authNumber.setText(data.getString("aun_num"));
                // The description is stored as HTML, so Html.fromHtml turns it into styled text
                // for editing.
                description.setText(Html.fromHtml(data.getString("description")));
                brand.setText(data.getString("brand"));
                price.setText(data.getString("price"));
                // Each server image becomes an entry with a full https URL and its server id. The
                // prefix keeps these from being uploaded again on post. If "images" is missing,
                // the exception skips this step, but the fields set above stay filled.
                JSONArray images = data.getJSONArray("images");
                for (int i = 0; i < images.length(); i++) {
                    JSONObject json_data = images.getJSONObject(i);
                    globalData.customGalleries.add(new CustomGallery("https://marketplace.example/uploads/Item_Images/" + json_data.getString("img_path"), true, json_data.getString("id")));
                }
                adapter.notifyDataSetChanged();


            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(EditSportsItemActivity.this, "Something went wrong...Please try again later");
            }
        }
    };

    /**
     * Returns true only when the camera permission is already granted. Otherwise it starts the
     * permission request and returns false, so the caller must not open the camera.
     */
    public boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            Log.d("", "Permission callback called-------");
            switch (requestCode) {
                case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                    // CAMERA starts out as granted and is overwritten by the actual results. If
                    // the result arrays do not include CAMERA, it is treated as granted.
                    Map<String, Integer> perms = new HashMap<>();
                    // Initialize the map with the camera permission
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);
                        // Check for the camera permission
                        if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            Log.d("", "sms & location services permission granted");

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);


                        } else {
                            Log.d("", "Some permissions are not granted ask again ");
                            // permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                            // shouldShowRequestPermissionRationale will return true
                            // show the dialog saying it is necessary and try again
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                showDialogOK("Permission is required for  app " +
                                                "Without Permission CAMERA will not work",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {

                                                    case Dialog.BUTTON_POSITIVE:
                                                        // OK requests the permission again through the same
                                                        // path. Cancel leaves the form open with the camera
                                                        // unused.
                                                        checkAndRequestPermissions();
                                                        break;
                                                    case Dialog.BUTTON_NEGATIVE:

                                                        break;
                                                }
                                            }
                                        });
                            } else {               //  permission is denied (and never ask again is  checked)  //shouldShowRequestPermissionRationale will return false
                                Toast.makeText(this, "Go to settings ->Apps -> Take It Like a Fan -> and enable permissions", Toast.LENGTH_LONG).show();
                                finish();

                            }
                        }
                    }
                }
            }
        } catch (Exception
                e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
