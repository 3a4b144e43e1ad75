/*
 * Runs the screen for listing a music item. It collects a title, item type, authentication source,
 * number, signed status, description, brand, price and at least one photo, then posts them to the
 * server. Photos come from a camera capture or a multi-pick intent, and both are appended to the
 * shared globalData.customGalleries list shown in a horizontal RecyclerView. On post, the fields
 * are checked one by one, the images are Base64-encoded into the imageJson text, and AddItemMusic
 * runs the REST call on a worker thread. The Handler then reads apiData on the main thread and, on
 * status "1", opens ItemClickActivity.
 */
package com.vw.takeitlikeafan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class AddItemMusicActivity extends BaseActivity
{
  EditText itemTitle;
  EditText authNumber;
  EditText description;
  EditText brand;
  EditText price;
  EditText enterYourOwn;
  Spinner itemType;
  Spinner thirdParty;
  private RecyclerView recyclerView;
  GlobalData globalData;
  TextView choosePhoto;
  LinearLayout llRecyclicView;
  private ImageLoader imageLoader;
  Spinner signed;
  /**
   * Request code for the camera capture, matched again in onActivityResult and used when the
   * capture is relaunched from the permission callback.
   */
  int REQUEST_CAMERA = 0;
  int SELECT_FILE = 1;

  ProgressBar progressBar;

  RESTInteraction restInteraction;

  /**
   * JSON text of the form {"image":[...]} built on the post click and read later by the worker
   * thread in AddItemMusic.
   */
  String imageJson;
  String s = "";

  Preferences preferences;

  /**
   * Request code sent by checkAndRequestPermissions and matched in onRequestPermissionsResult; it
   * goes to a different callback than the activity-result codes.
   */
  public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

  Button postItem;
  /**
   * Raw server response written by the worker thread and read by the Handler; it is set to null
   * when the request throws.
   */
  private String apiData;
  private Handler AddItemMusic;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_item_music);
    setupLayout();
    globalData = GlobalData.getInstance();
    // customGalleries lives on the GlobalData singleton, so it is cleared here to start each form
    // with no images and not post photos chosen on an earlier screen.
    globalData.customGalleries.clear();
    preferences = new Preferences(this);
    restInteraction = RESTInteraction.getInstance();
    choosePhoto = (TextView) findViewById(R.id.choosePhoto);
    recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
    llRecyclicView = (LinearLayout) findViewById(R.id.llChooseImage);
    progressBar = (ProgressBar) findViewById(R.id.pBar);
    progressBar.setBackgroundResource(R.drawable.progress);
    itemTitle = (EditText) findViewById(R.id.add_item_music_title);
    enterYourOwn = (EditText) findViewById(R.id.add_item_music_enter_your_own);
    authNumber = (EditText) findViewById(R.id.add_item_music_auth_number);
    description = (EditText) findViewById(R.id.add_item_music_description);
    brand = (EditText) findViewById(R.id.add_item_music_brand);
    price = (EditText) findViewById(R.id.add_item_music_item_price);
    postItem = (Button) findViewById(R.id.postItem);
    itemType = (Spinner) findViewById(R.id.add_item_music_item_type);
    thirdParty = (Spinner) findViewById(R.id.add_item_music_third_party);
    signed = (Spinner) findViewById(R.id.add_item_music_signed);

    String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
    new File(CACHE_DIR).mkdirs();

    File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), ".temp_tmp");

    // Images are decoded at the exact target size in RGB_565 (2 bytes per pixel) and cached on
    // disk.
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext()).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir));

    ImageLoaderConfiguration config = builder.build();
    // ImageLoader is a process-wide singleton; it is configured here with a weak memory cache and
    // an unbounded disk cache in cacheDir, then handed to ChooseImageAdaptor for the thumbnails.
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(config);
    choosePhoto.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        selectImage();
      }

    });
    thirdParty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The free-text box shows only for "Not 3rd Party Authenticated". Any other choice hides
        // and empties it, which matters because AddItemMusic sends its text in place of the
        // spinner value whenever it is non-empty.
        if (thirdParty.getSelectedItem().toString().equals("Not 3rd Party Authenticated"))
        {
          enterYourOwn.setVisibility(View.VISIBLE);
        } else {
          enterYourOwn.setVisibility(View.GONE);
          enterYourOwn.setText("");
        }
      }

      public void onNothingSelected(AdapterView<?> parentView) {}
    });
    postItem.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Checks run in a fixed order, and the first one that fails shows its toast and stops the
        // post. Spinner placeholders starting with "Select" count as not chosen, and text is
        // compared to "" exactly, so whitespace alone passes.
        if (!itemTitle.getText().toString().equals("")) {
          if (!itemType.getSelectedItem().toString().equals("Select Item Type"))
          {
            // Selecting the placeholder also clears enterYourOwn through the listener above, so in
            // practice this toast appears whenever the placeholder is still selected.
            if ((thirdParty.getSelectedItem().toString().equals("Select 3rd Party Authentication")) && (enterYourOwn.getText().toString().equals("")))
            {
              Util.showCenteredToast(AddItemMusicActivity.this, "Please Select 3rd Party Authentication OR Enter your own");
            }
            else if (!authNumber.getText().toString().equals("")) {
              if (!signed.getSelectedItem().toString().equals("Select Signed"))
              {
                if (!description.getText().toString().equals("")) {
                  if (!brand.getText().toString().equals("")) {
                    if (!price.getText().toString().equals("")) {
                      if (globalData.customGalleries.size() > 0) {
                        try {
                          JSONObject jsonObject = new JSONObject();
                          JSONArray jsonArray = new JSONArray();

                          // Paths are encoded in list order at index i. For example, two images
                          // give {"image":["<b64 of first>","<b64 of second>"]}. Any exception
                          // while encoding or building the JSON stops the post with the generic
                          // toast.
                          for (int i = 0; i < globalData.customGalleries.size(); i++) {
                            jsonArray.put(i, imagePathToBase64(globalData.customGalleries.get(i).sdcardPath));
                          }

                          jsonObject.put("image", jsonArray);
                          imageJson = jsonObject.toString();

                          AddItemMusic();
                        }
                        catch (Exception e) {
                          Util.showCenteredToast(AddItemMusicActivity.this, "Something went wrong...Please try again later");
                        }

                      }
                      else {
                        Util.showCenteredToast(AddItemMusicActivity.this, "Please choose image");
                      }
                    }
                    else {
                      Util.showCenteredToast(AddItemMusicActivity.this, "Please enter Item Price");
                    }
                  }
                  else {
                    Util.showCenteredToast(AddItemMusicActivity.this, "Please enter Brand");
                  }
                }
                else {
                  Util.showCenteredToast(AddItemMusicActivity.this, "Please enter Description");
                }
              }
              else
              {
                Util.showCenteredToast(AddItemMusicActivity.this, "Please Select Signed");
              }
            }
            else {
              Util.showCenteredToast(AddItemMusicActivity.this, "Please enter Authentication Number");
            }
          }
          else
          {
            Util.showCenteredToast(AddItemMusicActivity.this, "Please Select Item Type");
          }
        }
        else {
          Util.showCenteredToast(AddItemMusicActivity.this, "Please enter Item Title");
        }

      }

    });
    // Handles the server response after posting the item
    AddItemMusic = new Handler()
    {
      // The Handler is created in onCreate on the main thread, so this runs there and may touch
      // views. A null apiData makes the JSONObject constructor throw, which lands in the catch.
      // Only status "1" moves on, passing the returned id as the "id" extra and finishing this
      // form.
      public void handleMessage(Message msg) {
        try {
          progressBar.setVisibility(View.GONE);

          JSONObject jsonObject = new JSONObject(apiData);
          String msgs = jsonObject.getString("message");
          Util.showCenteredToast(AddItemMusicActivity.this, msgs);

          if (jsonObject.getString("status").equals("1")) {
            Intent it = new Intent(AddItemMusicActivity.this, ItemClickActivity.class);
            it.putExtra("id", jsonObject.getString("id"));
            startActivity(it);
            finish();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Util.showCenteredToast(AddItemMusicActivity.this, "Something went wrong...Please try again later");
        }
      }
    };
  }

  private void selectImage()
  {
    // The chosen option is matched by its label text, so these strings must stay the same as the
    // ones compared in onClick.
    final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Add Photo!");

    builder.setItems(items, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int item)
      {
        if (items[item].equals("Take Photo"))
        {
          try {
            // When the permission is missing, only the request is sent and nothing launches here;
            // onRequestPermissionsResult starts the camera after a grant.
            if (checkAndRequestPermissions()) {
              Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              startActivityForResult(intent, REQUEST_CAMERA);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        else if (items[item].equals("Choose from Library"))
        {
          // The picker returns under request code 200 with the chosen paths in an "all_path"
          // string array extra.
          Intent i = new Intent("vik.ACTION_MULTIPLE_PICK");
          startActivityForResult(i, 200);
        }
        else if (items[item].equals("Cancel")) {
          dialog.dismiss();
        }

      }
    });
    builder.show();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled captures and picks are ignored.
    if ((requestCode == REQUEST_CAMERA) && (resultCode == RESULT_OK)) {
      onCaptureImageResult(data);
    }

    if ((requestCode == 200) && (resultCode == RESULT_OK)) {
      // Returned paths are appended to any images already chosen, so repeated picks and captures
      // build up in one list.
      String[] all_path = data.getStringArrayExtra("all_path");

      for (String string : all_path) {
        CustomGallery item = new CustomGallery();
        item.sdcardPath = string;

        globalData.customGalleries.add(item);
      }

      if (globalData.customGalleries.size() > 0) {
        llRecyclicView.setVisibility(View.VISIBLE);
        // A sideways thumbnail strip. A new adapter is set on each result.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the shared list itself and the configured imageLoader for the
        // thumbnails.
        ChooseImageAdaptor adapter = new ChooseImageAdaptor(this, globalData.customGalleries, imageLoader);

        recyclerView.setAdapter(adapter);
      } else {
        llRecyclicView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Called from onCreate right after setContentView and before any view lookup.
   */
  protected void setupLayout()
  {
    super.setupLayout();
    super.addSlidingMenu(this);
  }

  private void onCaptureImageResult(Intent data) {
    // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap in the
    // "data" extra, so that thumbnail is what gets saved.
    Bitmap thumbnail = (Bitmap)data.getExtras().get("data");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

    // File names come from the current time in milliseconds inside the app's internal files
    // folder, for example files/1500000000000.jpg.
    String filePath = getFilesDir().getPath().toString() + "/" + System.currentTimeMillis() + ".jpg";

    File destination = new File(filePath);

    try
    {
      destination.createNewFile();
      FileOutputStream fo = new FileOutputStream(destination);
      try {
        fo.write(bytes.toByteArray());
      } finally {
        fo.close();
      }

      // The entry is added only after the write succeeds; an IOException skips the add and the
      // strip update, leaving the list unchanged.
      globalData.customGalleries.add(new CustomGallery(filePath, true));

      if (globalData.customGalleries.size() > 0) {
        llRecyclicView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ChooseImageAdaptor adapter = new ChooseImageAdaptor(this, globalData.customGalleries, imageLoader);

        recyclerView.setAdapter(adapter);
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
   * Returns the picked image as Base64 text of a downscaled JPEG. The same string
   * is also kept in field s.
   */
  public String imagePathToBase64(String selectedImagePath)
  {
    s = Util.imagePathToBase64(selectedImagePath);
    return s;
  }

  public void AddItemMusic() {
    // When offline, a toast is shown and no thread or progress bar is started.
    if (Util.isDeviceOnline(this)) {
      // Shown here and hidden again in handleMessage, on both success and failure.
      progressBar.setVisibility(View.VISIBLE);
      Thread getInfoThread = new Thread(new Runnable()
      {
        public void run()
        {
          try
          {
            // The fourth argument is the third-party spinner text unless enterYourOwn holds text,
            // in which case that text is sent in its place; the other values are passed in the
            // same order in both calls.
            if (enterYourOwn.getText().toString().equals("")) {
              apiData = restInteraction.addMusicData(Urls.ADD_ITEM, itemTitle.getText().toString(), itemType.getSelectedItem().toString(), thirdParty.getSelectedItem().toString(), authNumber.getText().toString(), signed.getSelectedItem().toString(), description.getText().toString(), brand.getText().toString(), price.getText().toString(), imageJson, "music", preferences.getUserID());
            }
            else
            {
              apiData = restInteraction.addMusicData(Urls.ADD_ITEM, itemTitle.getText().toString(), itemType.getSelectedItem().toString(), enterYourOwn.getText().toString(), authNumber.getText().toString(), signed.getSelectedItem().toString(), description.getText().toString(), brand.getText().toString(), price.getText().toString(), imageJson, "music", preferences.getUserID());
            }

            // The Handler gets the same empty message on success and failure; on failure apiData
            // is nulled first so handleMessage takes its error path.
            AddItemMusic.sendEmptyMessage(0);
          }
          catch (Exception e) {
            e.printStackTrace();
            apiData = null;
            AddItemMusic.sendEmptyMessage(0);
          }

        }
      });

      getInfoThread.start();
    }
    else {
      Util.showCenteredToast(this, "Please connect to Internet");
    }
  }

  /**
   * Returns true only when CAMERA is already granted. Otherwise it fires the request and returns
   * false, and the answer comes later in onRequestPermissionsResult.
   */
  public boolean checkAndRequestPermissions()
  {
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

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    try
    {
      Log.d("", "Permission callback called-------");
      switch (requestCode) {
      case REQUEST_ID_MULTIPLE_PERMISSIONS:
        Map<String, Integer> perms = new HashMap<>();

        // CAMERA defaults to granted. If the result arrays omit it, the camera is still
        // launched.
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

        // Empty result arrays, as when the request is interrupted, do nothing.
        if (grantResults.length > 0) {
          for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
          }

          // A grant launches the capture at once, so the user does not have to tap "Take Photo"
          // again.
          if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.d("", "sms & location services permission granted");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
          }
          else
          {
            Log.d("", "Some permissions are not granted ask again ");

            // If a rationale should be shown, the user denied without blocking future prompts, so
            // OK asks again. Otherwise prompts are blocked, and the screen closes after pointing
            // to the system settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
              showDialogOK("Permission is required for  app Without Permission CAMERA will not work", new DialogInterface.OnClickListener()
              {
                public void onClick(DialogInterface dialog, int which)
                {
                  switch (which) {
                  // Cancel shares this listener and falls through without asking again.
                  case DialogInterface.BUTTON_POSITIVE:
                    checkAndRequestPermissions();
                    break;
                  }
                }
              });
            }
            else {
              Toast.makeText(this, "Go to settings ->Apps -> Take It Like a Fan -> and enable permissions", Toast.LENGTH_LONG).show();

              finish();
            }
          }
        }

        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
    // Both buttons report through okListener with which set to BUTTON_POSITIVE or BUTTON_NEGATIVE,
    // so one listener can tell them apart.
    new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener).create().show();
  }
}
