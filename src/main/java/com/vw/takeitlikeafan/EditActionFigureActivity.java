/*
 * Loads an existing action-figure listing from the server, fills the edit form with it, lets the
 * user add photos from the camera or a multi-picker, and posts the edited listing back. onCreate
 * binds the views, configures the image loader, empties the shared gallery and deleted-image lists
 * in GlobalData, then starts the fetch. The fetch and the save each run a REST call on a worker
 * thread, store the raw reply in apiData and signal a Handler that parses it on the main thread.
 * The shared gallery list mixes server images (full URLs) and local files (paths); on save, only
 * the local files are Base64-encoded, and the deleted-image entries go in a separate JSON list.
 */
package com.vw.takeitlikeafan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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

/**
 * Edit screen for one action-figure item, identified by the "id" extra of the launching intent.
 */
public class EditActionFigureActivity extends BaseActivity {
    TextView choosePhoto;
    Preferences preferences;
    Button postItem;
    ProgressBar progressBar;
    EditText  description,itemTitle,upc,Type,sizes,brand,year,price,charfamily,age,enteryourOwn;
    /**
     * Request code for the camera intent, checked in onActivityResult; the library picker uses the
     * literal 200 instead.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    RESTInteraction restInteraction;
    /**
     * Raw reply of the most recent REST call, written on a worker thread and read by the matching
     * Handler. The fetch and the save share it. Each catch block sets it to null, so that parsing
     * in the Handler throws and the generic error toast is shown.
     */
    private String apiData;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private RecyclerView recyclerView;
    private ImageLoader imageLoader;
    ChooseImageAdaptor adapter;
    LinearLayout llRecyclicView;
    GlobalData globalData;
    Spinner gender, Packaging, signed;
    String s = "";
    /**
     * JSON text of the form {"image":[base64,...]}, built in the post button handler just before
     * AddItemActionFigure reads it.
     */
    String imageJson;
    /**
     * Item id from the launching intent, sent with both the fetch and the edit request.
     */
    String id;
    /**
     * JSON text of the form {"imageDel":[...]}, copied from GlobalData.deletedImages at post time.
     */
    String imageDelete;

    /**
     * Resource string arrays, loaded when the item data arrives, used to turn the server's text
     * values back into spinner positions.
     */
    String[] mGender;
    String[] mPackaging;
    String[] mSigned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_actionfigure_item);
        setupLayout();
        globalData = GlobalData.getInstance();
        preferences = new Preferences(this);
        // Both lists are cleared before the fetch starts, because its Handler appends the server
        // images to customGalleries and the save sends every deletedImages entry; leftovers would
        // be shown again or sent again.
        globalData.customGalleries.clear();
        globalData.deletedImages.clear();
        restInteraction = RESTInteraction.getInstance();
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);

        itemTitle = (EditText) findViewById(R.id.add_item_action_title);
        upc = (EditText) findViewById(R.id.add_item_action_upc);
        Type = (EditText) findViewById(R.id.add_item_action_type);
        sizes = (EditText) findViewById(R.id.add_item_action_size);
        year = (EditText) findViewById(R.id.add_item_action_year);
        brand = (EditText) findViewById(R.id.add_item_action_brand);
        charfamily = (EditText) findViewById(R.id.add_item_action_character_family);
        age = (EditText) findViewById(R.id.add_item_action_age_range);
        enteryourOwn = (EditText) findViewById(R.id.add_item_action_enter_your_own);
        price = (EditText) findViewById(R.id.add_item_action_item_price);
        description = (EditText) findViewById(R.id.add_item_action_description);
        postItem = (Button) findViewById(R.id.postItem);
        gender = (Spinner) findViewById(R.id.add_item_action_gender);
        Packaging = (Spinner) findViewById(R.id.add_item_action_packaging);
        signed = (Spinner) findViewById(R.id.add_item_action_signed);
        choosePhoto = (TextView) findViewById(R.id.choosePhoto);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        llRecyclicView = (LinearLayout) findViewById(R.id.llChooseImage);

        // Image cache directory on external storage
        String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";

        // Creates the hidden cache folder on external storage. The next line resolves a folder of
        // the same name through the library, which can fall back to the app cache when external
        // storage is not usable.
        new File(CACHE_DIR).mkdirs();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), ".temp_tmp");

        // Images are cached on disk, scaled exactly to the target view, and decoded as RGB_565 at
        // 2 bytes per pixel, half the memory of ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // A weak memory cache lets the garbage collector reclaim bitmaps, while the disk cache in
        // cacheDir has no size limit.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir));

        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);


        id=getIntent().getStringExtra("id");

        // The fetch starts before the adapter is created a few lines below. This works because its
        // Handler message is processed on the main thread only after onCreate has returned, so
        // adapter is set by the time notifyDataSetChanged runs.
        geteditActionFigureData();

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // The adapter holds the same customGalleries list, so items appended by the fetch, the
        // camera or the picker appear once notifyDataSetChanged is called.
        adapter = new ChooseImageAdaptor(this, globalData.customGalleries,imageLoader);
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
                // Fields are checked in a fixed order, and only the first failing one shows its
                // toast. Example: title filled and UPC empty gives "Please Enter UPC #", and no
                // request is sent. The test is an exact comparison with "", so whitespace-only
                // text passes.
                if (!itemTitle.getText().toString().equals("")) {
                    if (!upc.getText().toString().equals("")) {
                        if (!Type.getText().toString().equals("")) {
                            if (!sizes.getText().toString().equals("")) {
                                if (!year.getText().toString().equals("")) {
                                    if (!brand.getText().toString().equals("")) {
                                        if (!charfamily.getText().toString().equals("")) {
                                            if (!age.getText().toString().equals("")) {
                                                // Each spinner's placeholder is detected by its
                                                // exact display text, so these strings must match
                                                // the first entries of the spinner arrays.
                                                if (!gender.getSelectedItem().toString().equals("Select Gender")) {
                                                    // Packaging fails only when the spinner is on its
                                                    // placeholder and the custom text is also empty. If
                                                    // either one is set, the check passes, and
                                                    // AddItemActionFigure sends the custom text whenever
                                                    // it is non-empty.
                                                    if (Packaging.getSelectedItem().toString().equals("Select Packaging") && enteryourOwn.getText().toString().equals("")) {
                                                        Util.showCenteredToast(EditActionFigureActivity.this, "Please Select Packaging");
                                                    } else if (!signed.getSelectedItem().toString().equals("Select Signed")) {

                                                        if (!description.getText().toString().equals("")) {
                                                            if (!price.getText().toString().equals("")) {
                                                                // At least one image must be in the gallery; a
                                                                // server image already there counts.
                                                                if (globalData.customGalleries.size() > 0) {
                                                                    try {
                                                                        JSONObject jsonObject1 = new JSONObject();

                                                                        JSONObject jsonObject2 = new JSONObject();
                                                                        JSONArray jsonArrayID = new JSONArray();
                                                                        JSONArray jsonArrayByteCode = new JSONArray();

                                                                        // j and k are explicit insertion indexes for
                                                                        // JSONArray.put(index, value). Both start at 0 and
                                                                        // increase by one per put, so the arrays fill
                                                                        // densely from index 0.
                                                                        int j=0,k=0;
                                                                        for (int i = 0; i < globalData.deletedImages.size(); i++) {
                                                                            jsonArrayID.put(j++, globalData.deletedImages.get(i));
                                                                        }

                                                                        // Only newly picked local images are encoded; server images are skipped
                                                                        for (int i = 0; i < globalData.customGalleries.size(); i++) {
                                                                            String path = globalData.customGalleries.get(i).sdcardPath;
                                                                            if (!path.startsWith("http://") && !path.startsWith("https://"))
                                                                                jsonArrayByteCode.put(k++, Util.imagePathToBase64(path));
                                                                        }

                                                                        jsonObject1.put("image", jsonArrayByteCode);
                                                                        jsonObject2.put("imageDel", jsonArrayID);

                                                                        imageJson = "";
                                                                        imageDelete = "";

                                                                        imageJson = jsonObject1.toString();
                                                                        imageDelete = jsonObject2.toString();


                                                                        // The upload starts only after both JSON strings are
                                                                        // built. Any exception above, such as a file that
                                                                        // cannot be read for encoding, is caught below and
                                                                        // only shows the generic toast.
                                                                        AddItemActionFigure();
                                                                    } catch (Exception e) {
                                                                        Util.showCenteredToast(EditActionFigureActivity.this, "Something went wrong...Please try again later");
                                                                    }
                                                                } else {
                                                                    Util.showCenteredToast(EditActionFigureActivity.this, "Please choose image");
                                                                }
                                                            } else {
                                                                Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Item Price");
                                                            }
                                                        } else {
                                                            Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Description");
                                                        }
                                                    } else {
                                                        Util.showCenteredToast(EditActionFigureActivity.this, "Please Select  Signed");
                                                    }
                                                } else {
                                                    Util.showCenteredToast(EditActionFigureActivity.this, "Please Select Gender");
                                                }

                                            } else {
                                                Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Recommended Age Range");
                                            }

                                        } else {
                                            Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Character Family");
                                        }
                                    } else {
                                        Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Brand");
                                    }
                                } else {
                                    Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Year Manufactured");
                                }
                            } else {
                                Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Size in Inches");
                            }
                        } else {
                            Util.showCenteredToast(EditActionFigureActivity.this, "Please Enter Type");
                        }
                    } else {
                        Util.showCenteredToast(EditActionFigureActivity.this, "Please Enter UPC #");
                    }
                } else {
                    Util.showCenteredToast(EditActionFigureActivity.this, "Please enter Item Title");
                }

            }
        });

    }

    /**
     * Shows a three-option dialog. The options are matched by their label text in the listener, so
     * each label and its comparison must stay identical.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(EditActionFigureActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        // When the permission is missing, this only starts the request and returns
                        // false; the camera is then opened from onRequestPermissionsResult once
                        // the permission is granted.
                        if (checkAndRequestPermissions()) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    // Starts the multiple-pick action with request code 200. onActivityResult
                    // expects the result to carry an "all_path" string array extra of file paths.
                    Intent i = new Intent(
                            "vik.ACTION_MULTIPLE_PICK");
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

        // Camera results go to onCaptureImageResult; a cancelled capture has a result code other
        // than RESULT_OK and is ignored.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            onCaptureImageResult(data);
        }

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {

            String[] all_path = data.getStringArrayExtra("all_path");

            // Picked paths are appended without checking for duplicates, so picking the same file
            // twice adds it twice and encodes it twice on save.
            for (String string : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = string;

                globalData.customGalleries.add(item);
            }

            // The image strip is shown and refreshed whenever the list is non-empty after the
            // append, including when it only held server images before.
            if (globalData.customGalleries.size() > 0) {
                llRecyclicView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                llRecyclicView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Runs the base layout setup, then attaches the sliding menu to this activity. onCreate calls
     * it right after setContentView and before the views are looked up.
     */
    @Override
    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(this);
    }

    private void onCaptureImageResult(Intent data) {
        // With no output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap in the
        // "data" extra, and that thumbnail is what gets saved and later uploaded.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The thumbnail is compressed to JPEG at quality 90 and written to the app's private files
        // folder as <currentTimeMillis>.jpg. Because the path has no http prefix, the save step
        // Base64-encodes it.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String filePath = getFilesDir().getPath().toString()
                + "/" + System.currentTimeMillis() + ".jpg";
        File destination = new File(filePath);
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // The image is added only after the write succeeds; an IOException is logged and the
            // capture is dropped.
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
     * Sends the edit request when the device is online; offline, it only shows a toast. The
     * category is always "actionfigures", together with the stored user id and the item id.
     */
    public void AddItemActionFigure() {
        if (Util.isDeviceOnline(EditActionFigureActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Custom packaging text, when present, replaces the spinner value.
                        // Example: spinner on "Select Packaging" and "Blister card" typed sends
                        // "Blister card" as packaging; with the custom field empty, the spinner
                        // text is sent.
                        if (enteryourOwn.getText().toString().equals("")) {

                            apiData = restInteraction.editActionFigureData(
                                    Urls.EDIT_ITEM,
                                    itemTitle.getText().toString(),
                                    upc.getText().toString(),
                                    Type.getText().toString(),
                                    sizes.getText().toString(),//size
                                    year.getText().toString(),//mfg
                                    brand.getText().toString(),
                                    charfamily.getText().toString(),
                                    age.getText().toString(),
                                    gender.getSelectedItem().toString(),
                                    Packaging.getSelectedItem().toString(),
                                    signed.getSelectedItem().toString(),
                                    description.getText().toString(),
                                    price.getText().toString(),
                                    imageJson,
                                    preferences.getUserID(),
                                    "actionfigures",
                                    id,
                                    imageDelete
                            );

                        } else {
                            apiData = restInteraction.editActionFigureData(
                                    Urls.EDIT_ITEM,
                                    itemTitle.getText().toString(),
                                    upc.getText().toString(),
                                    Type.getText().toString(),
                                    sizes.getText().toString(), //size
                                    year.getText().toString(), //  mfg
                                    brand.getText().toString(),
                                    charfamily.getText().toString(),
                                    age.getText().toString(),
                                    gender.getSelectedItem().toString(),
                                    enteryourOwn.getText().toString(),
                                    signed.getSelectedItem().toString(),
                                    description.getText().toString(),
                                    price.getText().toString(),
                                    imageJson,
                                    preferences.getUserID(),
                                    "actionfigures",
                                    id,
                                    imageDelete
                            );

                        }
                        // Success and failure post the same empty message. The Handler tells them
                        // apart only by whether apiData parses, and it always hides the progress
                        // bar.
                        AddItemActionFigure.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiData = null;
                        AddItemActionFigure.sendEmptyMessage(0);
                    }
                }
            });

            getInfoThread.start();
        } else {
            Util.showCenteredToast(EditActionFigureActivity.this, "Please connect to Internet");
        }

    }

    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so handleMessage runs on the main thread and may touch views.
     */
    private Handler AddItemActionFigure = new Handler() {

        public void handleMessage(Message msg) {
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(apiData);
                // The server's "message" is shown whatever the status. Only status "1" opens
                // ItemClickActivity with the returned "data" as its id and finishes this screen,
                // so Back does not return to the editor; any other status leaves the form as it
                // was for another try.
                String msgs = jsonObject.getString("message");
                Util.showCenteredToast(EditActionFigureActivity.this, msgs);
                if (jsonObject.getString("status").equals("1")) {
                    Intent intent = new Intent(EditActionFigureActivity.this, ItemClickActivity.class);
                    intent.putExtra("id", jsonObject.getString("data"));
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(EditActionFigureActivity.this, "Something went wrong...Please try again later");
            }
        }
    };


    /**
     * Requests the item's current values with the stored user id and the item id; offline, the
     * form stays empty and only a toast is shown.
     */
    public void geteditActionFigureData() {
        if (Util.isDeviceOnline(EditActionFigureActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        apiData = restInteraction.getEditItemInfo(Urls.GET_EDIT_ITEM_INFO, preferences.getUserID(), id);
                        geteditActionFigureData.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiData = null;
                        geteditActionFigureData.sendEmptyMessage(0);
                    }
                }
            });

            getInfoThread.start();
        } else {
            Util.showCenteredToast(EditActionFigureActivity.this, "Please connect to Internet");
        }

    }

    /**
     * Parses the item reply on the main thread. Any missing key makes getString or getJSONObject
     * throw, which stops filling the form at that point and shows the generic toast.
     */
    private Handler geteditActionFigureData = new Handler() {

        public void handleMessage(Message msg) {
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(apiData);

                JSONObject data = jsonObject.getJSONObject("data");

                mGender = getResources().getStringArray(R.array.gender);
                // Each spinner is set to the array position whose text exactly equals the server
                // value. The loop does not break, so a repeated entry ends on its last match. With
                // no match, the spinner keeps its initial selection.
                for (int i = 0; i < mGender.length; i++) {
                    if (data.getString("gender").equals(mGender[i])) {
                        gender.setSelection(i);
                    }
                }

                mPackaging = getResources().getStringArray(R.array.action_figure_package);
                for (int i = 0; i < mPackaging.length; i++) {
                    if (data.getString("packaging").equals(mPackaging[i])) {
                        Packaging.setSelection(i);
                    }
                }

                mSigned = getResources().getStringArray(R.array.action_signed);
                for (int i = 0; i < mSigned.length; i++) {
                    if (data.getString("signed").equals(mSigned[i])) {
                        signed.setSelection(i);
                    }
                }

                itemTitle.setText(data.getString("title"));
                upc.setText(data.getString("upc"));
                // The description arrives as HTML and is shown as styled text. When posted,
                // getText().toString() returns only the plain text, without the markup.
                description.setText(Html.fromHtml(data.getString("description")));
                Type.setText(data.getString("item_type"));
                sizes.setText(data.getString("size"));
                brand.setText(data.getString("brand"));
                year.setText(data.getString("mfg"));
                charfamily.setText(data.getString("charfamily"));
                age.setText(data.getString("age"));
                price.setText(data.getString("price"));

                // Each server image gets the fixed https upload prefix and keeps its server id.
                // Because of that prefix, the save step skips re-encoding it.
                JSONArray images = data.getJSONArray("images");
                for (int i = 0; i < images.length(); i++) {
                    JSONObject datas = images.getJSONObject(i);
                    globalData.customGalleries.add(new CustomGallery("https://shop.example/uploads/Item_Images/" + datas.getString("img_path"), true, datas.getString("id")));
                }

                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(EditActionFigureActivity.this, "Something went wrong...Please try again later");
            }
        }
    };

    /*-------------------Check & Request Camera Permission ---------------------------*/

    public boolean checkAndRequestPermissions() {
        // Returns true only when the camera permission is already granted. Otherwise it requests
        // the missing permissions under REQUEST_ID_MULTIPLE_PERMISSIONS and returns false, and the
        // result arrives in onRequestPermissionsResult.
        int PermissionCAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (PermissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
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

                    // CAMERA is seeded as granted, then overwritten by the actual results. An
                    // empty grantResults, which happens when the request was interrupted, leaves
                    // the method doing nothing.
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);


                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);

                        if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            Log.d("", "sms & location services permission granted");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Once granted, the camera opens directly, so the user does not have
                            // to pick "Take Photo" again.
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Log.d("", "Some permissions are not granted ask again ");
                            //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                            // shouldShowRequestPermissionRationale will return true
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                showDialogOK("Permission is required for  app Without Permission CAMERA will not work",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The same listener serves both buttons. Only OK
                                                // asks for the permission again; Cancel just closes
                                                // the dialog.
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        checkAndRequestPermissions();
                                                        break;
                                                }
                                            }
                                        });
                            }
                            //permission is denied (and never ask again is  checked)
                            //shouldShowRequestPermissionRationale will return false
                            else {
                                Toast.makeText(this, "Go to settings ->Apps -> Take It Like a Fan -> and enable permissions", Toast.LENGTH_LONG)
                                        .show();
                                // When the user has refused with "never ask again", the screen
                                // closes, and any unsaved edits are lost.
                                finish();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons use the caller's listener, which tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(EditActionFigureActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
