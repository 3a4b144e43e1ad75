package com.vw.takeitlikeafan;

import android.Manifest;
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
import android.support.annotation.NonNull;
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

public class EditComicItemActivity extends BaseActivity
{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; only
     * the camera permission is ever requested under it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    Button postItem;
    LinearLayout llRecyclicView;
    Spinner certification, grade, signed;
    EditText certificationNumber, itemTitle, mainChar, year, issue, description, Publisher;
    private ImageLoader imageLoader;
    /**
     * REQUEST_CAMERA tags the capture intent so onActivityResult can route its thumbnail to
     * onCaptureImageResult; the library picker uses the literal code 200 instead.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private RecyclerView recyclerView;
    ChooseImageAdaptor adapter;
    TextView choosePhoto;
    Preferences preferences;
    ProgressBar progressBar;
    RESTInteraction restInteraction;
    String id;
    EditText itemPrice;
    String[] mCategory, mCertification, mGrade, mSigned;
    GlobalData globalData;
    /**
     * Raw reply text written by a worker thread and read by the Handler that thread signals. It is
     * set to null when a request throws, and the Handler's JSON parse then fails into its catch
     * block, which shows the failure toast.
     */
    private String apiData;
    /**
     * imageJson holds {"image":[...]} with one entry per local image, and imageDelete holds
     * {"imageDel":[...]} with the queued ids; both are built in the post click handler just before
     * AddItemComics reads them.
     */
    String imageJson,imageDelete;
    String s="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_comic_item);
        setupLayout();
        globalData=GlobalData.getInstance();
        // The gallery and deleted-id lists are shared across screens, so they are emptied before
        // this item's server images are appended. Otherwise images from a previously edited item
        // would be shown and posted with this one.
        globalData.customGalleries.clear();
        globalData.deletedImages.clear();
        preferences = new Preferences(this);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        restInteraction = RESTInteraction.getInstance();
        postItem = (Button) findViewById(R.id.postItem);
        itemTitle = (EditText) findViewById(R.id.add_item_comic_title);
        certificationNumber = (EditText) findViewById(R.id.add_item_comic_certification_number);
        Publisher = (EditText) findViewById(R.id.add_item_comic_publisher);
        mainChar = (EditText) findViewById(R.id.add_item_comic_maincharactor);
        year = (EditText) findViewById(R.id.add_item_comic_year);
        issue = (EditText) findViewById(R.id.add_item_comic_issue);
        description = (EditText) findViewById(R.id.add_item_comic_description);
        itemPrice = (EditText) findViewById(R.id.add_item_comic_item_price);
        certification = (Spinner) findViewById(R.id.add_item_comic_certification);
        grade = (Spinner) findViewById(R.id.add_item_comic_grade);
        signed = (Spinner) findViewById(R.id.add_item_comic_signed);
        choosePhoto = (TextView) findViewById(R.id.choosePhoto);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        llRecyclicView = (LinearLayout) findViewById(R.id.llChooseImage);
        // A hidden directory is made on external storage, and StorageUtils is asked for an
        // own-cache directory of the same name, which becomes the image loader's unlimited disk
        // cache.
        String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
        new File(CACHE_DIR).mkdirs();
        File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), ".temp_tmp");
        // Images are cached on disk, scaled to exactly the target view size, and decoded as
        // RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector may drop
        // them under memory pressure and they are reloaded from the disk cache.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir));

        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a library-wide singleton; the configured instance is the one handed to
        // the adapter below.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // The item id comes from the launching intent and is sent with both the fetch request and
        // the edit request.
        id = getIntent().getStringExtra("id");
        // The fetch thread reads id, so it must be set above. The reply is handled on the main
        // thread only after onCreate returns, so the adapter created below exists by the time
        // geteditComicsData appends server images and calls notifyDataSetChanged.
        geteditComicsData();
        // Thumbnails scroll in a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is backed by the shared list itself, so every add to customGalleries becomes
        // visible after notifyDataSetChanged.
        adapter = new ChooseImageAdaptor(this, globalData.customGalleries, imageLoader);
        recyclerView.setAdapter(adapter);
        choosePhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectImage();

            }
        });
        postItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in form order, and the first empty text field or spinner still on
                // its placeholder shows its own toast and stops the post. For example, with a
                // title entered but certification still on "Select Certification", only "Please
                // Select Certification" appears. Placeholders are detected by comparing the
                // selected item's literal text.
                if (!itemTitle.getText().toString().equals(""))
                {
                    if (!certification.getSelectedItem().toString().equals("Select Certification"))
                    {
                        if (!certificationNumber.getText().toString().equals(""))
                        {
                            if (!grade.getSelectedItem().toString().equals("Select Grade"))
                            {
                                if (!Publisher.getText().toString().equals(""))
                                {
                                    if (!mainChar.getText().toString().equals(""))
                                    {
                                        if (!issue.getText().toString().equals(""))
                                        {
                                            if (!year.getText().toString().equals(""))
                                            {
                                                if (!signed.getSelectedItem().toString().equals("Select Signed"))
                                                {
                                                    if (!description.getText().toString().equals(""))
                                                    {
                                                        if (!itemPrice.getText().toString().equals(""))
                                                        {
                                                            // At least one image, whether from the server or
                                                            // picked locally, must be present before anything is
                                                            // sent.
                                                            if (globalData.customGalleries.size()>0)
                                                            {

                                                                try 
                                                                {
                                                                    JSONObject jsonObjectimage = new JSONObject();
                                                                    JSONObject jsonObjectimagedele = new JSONObject();
                                                                    JSONArray jsonArrayID = new JSONArray();
                                                                    JSONArray jsonArray = new JSONArray();

                                                                    int j = 0;
                                                                    int k = 0;
                                                                    for (int i = 0; i < globalData.deletedImages.size(); i++)
                                                                    {
                                                                        // Queued deletions are copied in list order into the
                                                                        // imageDel array.
                                                                        jsonArrayID.put(j, globalData.deletedImages.get(i));
                                                                        j++;
                                                                    }

                                                                    // Only locally picked images are uploaded; server images are skipped
                                                                    for (int i = 0; i < globalData.customGalleries.size(); i++)
                                                                    {
                                                                        if (!globalData.customGalleries.get(i).sdcardPath.startsWith("http://")
                                                                                && !globalData.customGalleries.get(i).sdcardPath.startsWith("https://"))
                                                                        {
                                                                            // Each local path is passed to
                                                                            // Util.imagePathToBase64 and the returned string is
                                                                            // appended to the image array.
                                                                            jsonArray.put(k, Util.imagePathToBase64(globalData.customGalleries.get(i).sdcardPath));
                                                                            k++;
                                                                        }
                                                                    }
                                                                    jsonObjectimage.put("image", jsonArray);
                                                                    jsonObjectimagedele.put("imageDel", jsonArrayID);
                                                                    imageJson = "";
                                                                    imageDelete = "";
                                                                    imageJson = jsonObjectimage.toString();
                                                                    imageDelete = jsonObjectimagedele.toString();
                                                                    // Both JSON strings are assigned before
                                                                    // AddItemComics starts its thread, so the worker
                                                                    // reads the values built here.
                                                                    AddItemComics();
                                                                }catch (Exception e)
                                                                {
                                                                    // Any exception while building the JSON, including
                                                                    // one from converting an image, shows this toast and
                                                                    // nothing is posted.
                                                                    Util.showCenteredToast(EditComicItemActivity.this, "Something went wrong...Please try again later");
                                                                }

                                                            }else
                                                            {
                                                                Util.showCenteredToast(EditComicItemActivity.this, "Please choose image");

                                                            }

                                                        }
                                                        else
                                                        {
                                                                Util.showCenteredToast(EditComicItemActivity.this,"Please enter Item Price");
                                                        }
                                                    }else
                                                    {
                                                        Util.showCenteredToast(EditComicItemActivity.this,"Please enter Description ");

                                                    }
                                                }else
                                                {
                                                    Util.showCenteredToast(EditComicItemActivity.this,"Please Select Signed");

                                                }
                                            } else
                                            {
                                                Util.showCenteredToast(EditComicItemActivity.this,"Please enter Year");

                                            }
                                        } else
                                        {
                                            Util.showCenteredToast(EditComicItemActivity.this,"Please enter Issue");

                                        }
                                    } else
                                    {
                                        Util.showCenteredToast(EditComicItemActivity.this,"Please enter Main Character");

                                    }
                                } else
                                {
                                    Util.showCenteredToast(EditComicItemActivity.this,"Please Enter Publisher");

                                }
                            } else
                            {
                                Util.showCenteredToast(EditComicItemActivity.this,"Please Select Grade");

                            }
                        } else
                        {
                            Util.showCenteredToast(EditComicItemActivity.this,"Please enter Certification Number");

                        }
                    } else
                    {
                        Util.showCenteredToast(EditComicItemActivity.this,"Please Select Certification");

                    }
                } else
                {
                    Util.showCenteredToast(EditComicItemActivity.this, "Please enter Item Title");
                }

            }
        });
    }

    /**
     * Shows a three-option dialog, and the click listener branches on the chosen item's text.
     */
    private void selectImage()
    {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (items[item].equals("Take Photo"))
                {
                    try {
                        // When the camera permission is missing, the request is made and false
                        // comes back, so the capture is started later from
                        // onRequestPermissionsResult instead of here.
                        if (checkAndRequestPermissions())
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail
                            // Bitmap in the "data" extra, which is what onCaptureImageResult
                            // reads.
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else if (items[item].equals("Choose from Library"))
                {
                    // Custom action for picking several images; its result comes back under
                    // request code 200 with the chosen paths in the "all_path" string array.
                    Intent i = new Intent("vik.ACTION_MULTIPLE_PICK");
                    startActivityForResult(i, 200);
                }
                else if (items[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent, but their request codes differ, so at most one branch
        // runs per result.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK)
        {
            onCaptureImageResult(data);
        }
        if (requestCode == 200 && resultCode == RESULT_OK)
        {
            // Each returned path is wrapped in a CustomGallery with only sdcardPath set and
            // appended after any server or earlier images.
            String[] all_path = data.getStringArrayExtra("all_path");
            for (String string : all_path)
            {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = string;
                globalData.customGalleries.add(item);
            }
            // The strip is shown and refreshed when the list has entries, and hidden when it is
            // still empty, for instance when the picker returns no paths on a fresh list.
            if (globalData.customGalleries.size()>0)
            {
                llRecyclicView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }else
            {
                llRecyclicView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void setupLayout()
    {
        super.setupLayout();
        // Adds the sliding menu on top of the base layout setup.
        super.addSlidingMenu(this);
    }
    private void onCaptureImageResult(Intent data)
    {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The thumbnail is JPEG-compressed at quality 90 into memory before being written to a
        // file.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The file goes in the app's internal files directory, named after the current time in
        // milliseconds, so successive captures get distinct names.
        String filePath = getFilesDir().getPath().toString() + "/" + System.currentTimeMillis() + ".jpg";
        File destination = new File(filePath);
        try
        {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            try
            {
                fo.write(bytes.toByteArray());
            } finally
            {
                // The stream is closed even when the write fails; the IOException then reaches the
                // outer catch and the image is not added.
                fo.close();
            }
            // Local captures get no server id, unlike the server images added in
            // geteditComicsData, which carry theirs as a third argument.
            globalData.customGalleries.add(new CustomGallery(filePath, true));
            if (globalData.customGalleries.size()>0)
            {
                llRecyclicView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }else
            {
                llRecyclicView.setVisibility(View.GONE);
            }

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views. The server message is always toasted. Status "1" means success, and "data" then
     * holds the item id used to open ItemClickActivity. finish() removes this form so Back does
     * not return to it.
     */
    private Handler AddItemComics = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(apiData);
                String msgs = jsonObject.getString("message");
                Util.showCenteredToast(EditComicItemActivity.this, msgs);
                if (jsonObject.getString("status").equals("1"))
                {
                    Intent intent = new Intent(EditComicItemActivity.this, ItemClickActivity.class);
                    intent.putExtra("id", jsonObject.getString("data"));
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                Util.showCenteredToast(EditComicItemActivity.this, "Something went wrong...Please try again later");
            }
        }
    };

    /**
     * Sends every form value, the spinners' selected text, imageJson, the user id, the fixed
     * category "comics", the item id and imageDelete to Urls.EDIT_ITEM in one call. The reply is
     * handled by the AddItemComics Handler.
     */
    public void AddItemComics()
    {
        if (Util.isDeviceOnline(this))
        {
            progressBar.setVisibility(View.VISIBLE);

            Thread getInfoThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Spinner values are sent as their displayed text, the same form
                        // geteditComicsData compares against when it preselects them.
                        apiData = restInteraction.editComicsData(Urls.EDIT_ITEM, itemTitle.getText().toString(), certification.getSelectedItem().toString(), certificationNumber.getText().toString(), grade.getSelectedItem().toString(), Publisher.getText().toString(), mainChar.getText().toString(), issue.getText().toString(), year.getText().toString(), signed.getSelectedItem().toString(), description.getText().toString(), itemPrice.getText().toString(), imageJson, preferences.getUserID(), "comics", id,imageDelete);
                        // If the request throws, the handler is still sent a message with no
                        // reply, so the progress bar is hidden and the failure toast shows.
                        AddItemComics.sendEmptyMessage(0);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        apiData = null;
                        AddItemComics.sendEmptyMessage(0);
                    }
                }
            });
            getInfoThread.start();
        } else
        {
            // When offline, no thread starts and the progress bar stays hidden, so the user can
            // simply tap post again.
            Util.showCenteredToast(this, "Please connect to Internet");
        }

    }

    /**
     * Fetches the current item data for this user and id on a worker thread and signals the
     * geteditComicsData Handler whether the call succeeds or throws.
     */
    public void geteditComicsData()
    {
        if (Util.isDeviceOnline(this))
        {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The reply is stored only in apiData; the Handler reads it after the
                        // message arrives.
                        apiData = restInteraction.getEditItemInfo(Urls.GET_EDIT_ITEM_INFO, preferences.getUserID(), id);
                        geteditComicsData.sendEmptyMessage(0);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        apiData = null;
                        geteditComicsData.sendEmptyMessage(0);
                    }
                }
            });
            getInfoThread.start();
        } else
        {
            Util.showCenteredToast(this, "Please connect to Internet");
        }

    }

    /**
     * Fills the form from the reply's "data" object on the main thread and appends the item's
     * server images to the shared gallery list.
     */
    private Handler geteditComicsData = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(apiData);
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                // Each spinner is set by scanning its resource array for text equal to the server
                // value. If nothing matches, the spinner keeps its current selection. If the text
                // appears twice, the later index wins because the loop does not stop.
                mCertification = getResources().getStringArray(R.array.comic_certification);
                for (int i = 0; i < mCertification.length; i++)
                {
                    if (jsonObjectData.getString("certification").equals(mCertification[i]))
                    {
                        certification.setSelection(i);
                    }
                }
                mGrade = getResources().getStringArray(R.array.comic_grade);
                for (int i = 0; i < mGrade.length; i++)
                {
                    if (jsonObjectData.getString("grade").equals(mGrade[i]))
                    {
                        grade.setSelection(i);
                    }
                }
                mSigned = getResources().getStringArray(R.array.action_signed);
                for (int i = 0; i < mSigned.length; i++)
                {
                    if (jsonObjectData.getString("signed").equals(mSigned[i]))
                    {
                        signed.setSelection(i);
                    }
                }
                itemTitle.setText(jsonObjectData.getString("title"));
                certificationNumber.setText(jsonObjectData.getString("certification_num"));
                // The description arrives as HTML and is converted to styled text before being
                // shown.
                description.setText(Html.fromHtml(jsonObjectData.getString("description")));
                Publisher.setText(jsonObjectData.getString("publisher"));
                mainChar.setText(jsonObjectData.getString("maincharacter"));
                issue.setText(jsonObjectData.getString("issue"));
                year.setText(jsonObjectData.getString("year"));
                itemPrice.setText(jsonObjectData.getString("price"));
                // Each server image is added with a full URL built from the upload path and
                // "img_path", plus its server "id". The http/https prefix is what makes the post
                // handler skip it during upload.
                JSONArray jsonArrayImages = jsonObjectData.getJSONArray("images");
                for (int i = 0; i < jsonArrayImages.length(); i++)
                {
                    JSONObject jsonObjectimages = jsonArrayImages.getJSONObject(i);
                    globalData.customGalleries.add(new CustomGallery("https://shop.example/uploads/Item_Images/" + jsonObjectimages.getString("img_path"), true, jsonObjectimages.getString("id")));
                }
                // A single refresh after the loop shows all appended server images at once.
                adapter.notifyDataSetChanged();

            } catch (Exception e)
            {
                // A missing key or bad reply stops filling at that point; fields already set keep
                // their values.
                e.printStackTrace();
                Util.showCenteredToast(EditComicItemActivity.this, "Something went wrong...Please try again later");
            }
        }
    };
    /**
     * Returns true only if the camera permission is already granted. Otherwise it starts the
     * asynchronous request and returns false, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions()
    {
        int getAccounts = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (getAccounts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Handles the camera permission answer. A grant starts the capture at once, a plain denial
     * offers to ask again, and a permanent denial closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        try
        {
            Log.d("", "Permission callback called-------");
            switch (requestCode)
            {
                case REQUEST_ID_MULTIPLE_PERMISSIONS:
                {

                    // The map defaults camera to granted and is then overwritten with the real
                    // results. When grantResults is empty, as when the request is interrupted,
                    // nothing happens.
                    Map<String, Integer> perms = new HashMap<>();
                    // Initialize the map with the camera permission
                    perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    // Fill with actual results from user
                    if (grantResults.length > 0)
                    {
                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);
                        // Check the camera permission
                        if (perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        {
                            Log.d("", "sms & location services permission granted");
                            // Starting the capture here spares the user a second tap on "Take
                            // Photo" after granting.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else
                        {
                            Log.d("", "Some permissions are not granted ask again ");
                            // Permission denied without "never ask again": explain and ask again
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA))
                            {
                                showDialogOK("Permission is required for  app Without Permission CAMERA will not work",
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                switch (which)
                                                {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // OK asks for the permission again, which repeats
                                                        // this callback; Cancel just closes the dialog.
                                                        checkAndRequestPermissions();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        break;
                                                }
                                            }
                                        });
                            }
                            // Permission denied with "never ask again" checked
                            else
                            {
                                // When the system will no longer show the prompt, the user is told
                                // to enable the permission in settings. The activity is then
                                // closed, which discards any unsaved edits.
                                Toast.makeText(this, "Go to settings ->Apps -> Take It Like a Fan -> and enable permissions", Toast.LENGTH_LONG)
                                        .show();

                                finish();
                            }
                        }
                    }
                }
                break;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener)
    {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
