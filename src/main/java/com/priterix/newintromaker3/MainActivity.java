/*
 * Home screen that lists intro templates built from the bundled "pic" assets, restores purchase
 * flags from the billing inventory, and imports a user video into EditNewActivity. An import
 * starts with the tv_import click, goes through a Gallery or Camera dialog to a multipicker, and
 * comes back in onActivityResult, which shows the progress dialog and hands the data to that
 * picker; the picker then answers in onVideosChosen. Videos that already carry audio open the
 * editor at once, while the rest are first muxed with a bundled audio asset by FFmpeg on a worker
 * thread. The static active flag, true between onStart and onStop, gates picker launches, picker
 * results and the inventory query. Remote config values go to the application object and the
 * inventory result goes to the static iapvar flags, after which the list adapter is redrawn.
 */
package com.priterix.newintromaker3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraVideoPicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.VideoPicker;
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.priterix.newintromaker3.adapter.ComplexRecyclerViewAdapter;
import com.priterix.newintromaker3.application.LogoApplication;
import com.priterix.newintromaker3.iap.iapvar;
import com.priterix.newintromaker3.model.ImageItem2;
import com.priterix.newintromaker3.util.IabHelper;
import com.priterix.newintromaker3.util.IabResult;
import com.priterix.newintromaker3.util.Inventory;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements VideoPickerCallback {
    TextView tvImport,ivBack;
    /**
     * One dialog instance is reused for every import: onActivityResult shows it before handing
     * data to a picker, and onVideosChosen or the FFmpeg onFinish callback dismisses it.
     */
    ProgressDialog progressExport;
    /**
     * The adapter receives this same list object, so getSampleArrayList can clear and refill it
     * and then only needs notifyDataSetChanged for the grid to follow.
     */
    private ArrayList<Object> customList = new ArrayList<>();
    private RecyclerView customRecyclerView;
    private ComplexRecyclerViewAdapter customAdapter;
    /**
     * Prompt flag loaded from preferences in onCreate; while it is 0 the remote config value
     * decides showingPromt, otherwise showingPromt keeps its initial 0.
     */
    private int show=0;
    SharedPreferences prefs;
    IabHelper mHelper;
    /**
     * Static, so every instance of this activity shares it; onStart sets it and onStop clears it,
     * and picker launches, chosen-video callbacks and the inventory query all return early while
     * it is false.
     */
    static boolean active = false;
    int showingPromt=0;
    String titlePromt ="";
    String descriptionPromt="";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request code passed to requestPermissions; all three entries of PERMISSIONS are asked for
     * together in one request.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Output path returned by CameraVideoPicker.pickVideo; it survives activity recreation through
     * the instance state bundle so onActivityResult can rebuild the camera picker around the same
     * file.
     */
    private String pickerPath = "";
    /**
     * Save Pickers instance state variable
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("picker_path", pickerPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restore Pickers instance state variables
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A bundle without the key leaves pickerPath at its field initializer.
        if (savedInstanceState.containsKey("picker_path")) {
            pickerPath = savedInstanceState.getString("picker_path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Returns true only when MediaMetadataRetriever reports the has-audio key as "yes"; a null
     * link, an absent key or any other value gives false. The retriever is released before the
     * comparison because only the extracted string is needed after that.
     */
    public boolean checkSound(String link){
        boolean result = false;
        if(link!=null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Uri uri = Uri.parse(link);
            retriever.setDataSource(this, uri);
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
            if (hasAudio != null && hasAudio.equals("yes")) {
                result = true;
            }
        }
        return result;
    }
    @Override
    public void onVideosChosen(List<ChosenVideo> videos) {
        if(!active){
            return;
        }
        for(ChosenVideo v:videos){
            if(checkSound(v.getOriginalPath())){
                Log.d("pesanp", "onFilesChosen: "+v.getOriginalPath());
                Intent myIntent = new Intent(MainActivity.this, EditNewActivity.class);
                myIntent.putExtra("uri", v.getOriginalPath()); //Optional parameters
                MainActivity.this.startActivity(myIntent);
                if(progressExport!=null){
                    progressExport.dismiss();
                }
                // Skips the FFmpeg path for a video that already has sound.
                continue;
            }

            // Video has no audio track: mux in a silent track before editing
            final File audioFileTmp = createFileFromInputStream(this, "soundkosong2.mp3","soundkosong2.mp3");
            File tempFolder = new File(Environment.getExternalStorageDirectory(), "IntroMaker/temp");
            if (!tempFolder.exists())
                tempFolder.mkdirs();

            // Every silent import writes to this same file name, and the -y flag added below lets
            // FFmpeg overwrite the previous result.
            final File outputFile = new File(tempFolder.getAbsolutePath() + "/vidsementara.mp4");

            // With no audio in the video, FFmpeg's default stream selection takes the picture from
            // the video and the sound from the asset. The -codec copy option avoids re-encoding,
            // and -shortest ends the output when the first input runs out.
            String cmd = "-i "+audioFileTmp+" -codec copy -shortest "+outputFile.getAbsolutePath();
            Log.d("pesano","cmd="+cmd);
            String[] cmd2 = cmd.split(" ");
            // The final argument array holds three leading entries plus the split tokens. Example:
            // the six tokens "-i", audio path, "-codec", "copy", "-shortest" and output path
            // become nine entries: "-y", "-i", video path, then those six. The video path goes in
            // as its own element and never passes through split.
            final String[] cmd3 = new String[cmd2.length + 3];
            cmd3[0] = "-y";
            cmd3[1] = "-i";
            cmd3[2] = v.getOriginalPath();
            for(int j=3;j<cmd2.length+3;j++){
                cmd3[j] = cmd2[j-3];
            }
            // The FFmpeg call is started from a new thread, and UI work from its callbacks is
            // posted back with runOnUiThread.
            new Thread(new Runnable() {
                @SuppressLint("LongLogTag")
                @Override
                public void run() {
                    FFmpeg ffmpeg = FFmpeg.getInstance(MainActivity.this);
                    try {
                        ffmpeg.execute(cmd3, new ExecuteBinaryResponseHandler() {
                            // Only onSuccess sets this. onFinish, which follows either success or
                            // failure, reads it to choose between the failure toast and opening
                            // the editor.
                            boolean muxed;

                            @Override
                            public void onStart() {}

                            @Override
                            public void onProgress(String message) {
                                Log.d("pesano","cmd ="+message);
                            }

                            @Override
                            public void onFailure(String message) {
                                Log.d("pesano","cmd ="+message);
                            }

                            @Override
                            public void onSuccess(String message) {
                                Log.d("pesano","cmd ="+message);
                                muxed = true;
                            }

                            @Override
                            public void onFinish() {
                                Log.d("pesano","finish ="+System.currentTimeMillis());
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dismissal comes first so the dialog closes on both
                                        // outcomes.
                                        progressExport.dismiss();
                                        if (!muxed) {
                                            Toast.makeText(MainActivity.this, "Import failed", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Intent myIntent = new Intent(MainActivity.this, EditNewActivity.class);
                                        myIntent.putExtra("uri", outputFile.getAbsolutePath()); //Optional parameters
                                        MainActivity.this.startActivity(myIntent);
                                    }
                                });
                            }
                        });
                    } catch (final FFmpegCommandAlreadyRunningException e) {
                    }
                }
            }).start();
        }
    }

    @Override
    public void onError(String message) {

    }


    /**
     * Builds, but does not create, a timestamped file path under the public Movies/IntroVideoMaker
     * folder, and creates that folder if needed. MEDIA_TYPE_VIDEO gives a name of the form
     * VID_yyyyMMdd_HHmmss.mp4, and MEDIA_TYPE_IMAGE gives IMG_ with .jpg. Any other type, or a
     * folder that cannot be made, returns null. Two calls within the same second yield the same
     * path.
     */
    static File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "IntroVideoMaker");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("IntroVideoMaker", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase is initialized before the analytics and remote config instances are obtained
        // below.
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_main);
        // The same preferences object is also handed to the list adapter.
        prefs = getSharedPreferences("com.priterix.intro", MODE_PRIVATE);
        show = prefs.getInt("com.priterix.intro.prompt", 0); //0 is the default value
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Values cached for longer than five seconds are fetched again, so practically every
        // launch goes to the server.
        long cacheExpiration = 5; //detik
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only a successful fetch updates the application object; after a failure
                        // its prompt settings stay as they were.
                        if (task.isSuccessful()) {

                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            // When the stored flag is 0, the remote double is truncated to an int,
                            // so 1.0 gives 1. Otherwise the field's current value is pushed
                            // unchanged; only this branch ever assigns that field.
                            if(show==0){
                                showingPromt = (int) (mFirebaseRemoteConfig.getDouble("is_reviewPrompt"));
                                if(getApplication() instanceof LogoApplication){
                                    ((LogoApplication) getApplication()).setShowingPromt(showingPromt);
                                }
                            }
                            else{
                                if(getApplication() instanceof LogoApplication){
                                    ((LogoApplication) getApplication()).setShowingPromt(showingPromt);
                                }
                            }
                            // The title and description strings are read after activation and
                            // stored on the application object alongside the prompt flag.
                            titlePromt =  mFirebaseRemoteConfig.getString("title_prompt_android");
                            descriptionPromt = mFirebaseRemoteConfig.getString("description_prompt_android");
                            ((LogoApplication) getApplication()).setTitlePromt(titlePromt);
                            ((LogoApplication) getApplication()).setDescriptionPromt(descriptionPromt);
                            Log.d("pesan","showing remote="+showingPromt+","+show);
                            Log.d("pesanb","title="+titlePromt);
                            Log.d("pesanb","dis="+descriptionPromt);
                        }
                    }
                });
        // Fullscreen is requested after the layout is set and applies to this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tvImport = (TextView) findViewById(R.id.tv_import);
        tvImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping import first re-requests any missing permission; the source dialog
                // appears only once all three permissions are granted.
                if(!hasPermissions(MainActivity.this, PERMISSIONS)){
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                }
                else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setMessage("Select video from?");
                    // The negative button opens the gallery picker and the positive one opens the
                    // camera; both dismiss the dialog before starting their picker.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pickVideoSingle();
                                }
                            });
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Camera", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    takeVideo();
                                }
                            });
                        }
                    });
                    // An AlertDialog's buttons exist only once it is shown, so their text color is
                    // set from the show listener.
                    alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#424242"));
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#424242"));
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        // Created here because onActivityResult and the FFmpeg callback both use it.
        progressExport = new ProgressDialog(this);
        ivBack = (TextView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("pesan","back=");
                // Sets the static intro_v1 flag for this process and redraws the list.
                iapvar.intro_v1=true;
                updateUi();
            }
        });
        customRecyclerView = (RecyclerView) findViewById(R.id.recycler_custom);
        // The adapter shares customList and prefs with this activity.
        customAdapter = new ComplexRecyclerViewAdapter(this,customList,prefs);
        customRecyclerView.setItemAnimator(new DefaultItemAnimator());
        customRecyclerView.setAdapter(customAdapter);
        // The layout manager and items are set up before billing starts, because callIap later
        // triggers updateUi, which needs customAdapter to exist.
        getSampleArrayList();
        callIap();
        // Permissions are also requested on launch, so the import tap normally finds them already
        // granted.
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }
    public static  boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the method returns true without
        // checking; a null context or a null permission array also yields true. Otherwise it
        // returns false at the first permission that is not granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }
    private void callIap(){
        // The public key is read from a string resource and given to IabHelper when it is
        // constructed.
        String base64EncodedPublicKey = getString(R.string.base64_encoded);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           // The setup result is only logged; the inventory query
                                           // below is attempted either way.
                                           if (!result.isSuccess()) {
                                               // Oh noes, there was a problem.
                                               Log.d("pesan", "In-app Billing setup failed "
                                                       );
                                           } else {
                                               Log.d("pesan", "In-app Billing is set up OK "
                                                       );
                                           }

                                           //update detail
                                           Log.d("pesan", "Setup successful. Querying inventory.");
                                           try {
                                               // Seven store SKUs are queried: six single products
                                               // and allproduct_v1, which unlocks all of them
                                               // below.
                                               final List<String> moreInfoSkus = new ArrayList<String>();
                                               moreInfoSkus.add("com.priterix.newintromaker3.sound_v1");
                                               moreInfoSkus.add("com.priterix.newintromaker3.filter_v1");
                                               moreInfoSkus.add("com.priterix.newintromaker3.watermark_v1");
                                               moreInfoSkus.add("com.priterix.newintromaker3.effect_v1");
                                               moreInfoSkus.add("com.priterix.newintromaker3.font_v1");
                                               moreInfoSkus.add("com.priterix.newintromaker3.intro_v2");
                                               moreInfoSkus.add("com.priterix.newintromaker3.allproduct_v1");
                                               // The query is skipped when the activity has already
                                               // stopped, which leaves the iapvar flags and the ad
                                               // view untouched for this launch.
                                               if(mHelper!=null && active) {
                                                   // Requests item details for the listed SKUs, with no
                                                   // subscription list.
                                                   mHelper.queryInventoryAsync(true, moreInfoSkus, null, new IabHelper.QueryInventoryFinishedListener() {
                                                       @Override
                                                       public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                                                           // Have we been disposed of in the meantime? If so, quit.
                                                           if (mHelper == null) return;

                                                           // Is it a failure?
                                                           if (result.isFailure()) {
                                                               return;
                                                           }
                                                           //update yang sudah dibeli
                                                           if (inventory.hasPurchase("com.priterix.newintromaker3.sound_v1")) {
                                                               Log.d("pesan", "bayar=com.priterix.newintromaker3.sound_v1");
                                                               iapvar.sound_v1 = true;
                                                           }
                                                           if (inventory.hasPurchase("com.priterix.newintromaker3.filter_v1")) {
                                                               Log.d("pesan", "bayar=com.priterix.newintromaker3.filter_v1");
                                                               iapvar.filter_v1 = true;
                                                           }
                                                           if (inventory.hasPurchase("com.priterix.newintromaker3.watermark_v1")) {
                                                               Log.d("pesan", "bayar=com.priterix.newintromaker3.watermark_v1");
                                                               iapvar.watermark_v1 = true;
                                                           }
                                                           if (inventory.hasPurchase("com.priterix.newintromaker3.effect_v1")) {
                                                               Log.d("pesan", "bayar=com.priterix.newintromaker3.effect_v1");
                                                               iapvar.overlay_v1 = true;
                                                           }
                                                           if (inventory.hasPurchase("com.priterix.newintromaker3.font_v1")) {
                                                               Log.d("pesan", "bayar=com.priterix.newintromaker3.font_v1");
                                                               iapvar.font_v1 = true;
                                                           }
                                                           if (inventory.hasPurchase("com.priterix.newintromaker3.intro_v2")) {
                                                               Log.d("pesan", "bayar=com.priterix.newintromaker3.intro_v2");
                                                               iapvar.intro_v1 = true;
                                                           }

                                                           // Owning allproduct_v1 sets every flag, whatever the
                                                           // single purchases were.
                                                           if (inventory.hasPurchase("com.priterix.newintromaker3.allproduct_v1")) {
                                                                iapvar.sound_v1 = true;
                                                                iapvar.filter_v1 = true;
                                                                iapvar.watermark_v1 = true;
                                                                iapvar.overlay_v1 = true;
                                                                iapvar.font_v1 = true;
                                                                iapvar.intro_v1 = true;
                                                                iapvar.allproduct_v1 = true;
                                                                Log.d("pesan", "bayar=com.priterix.newintromaker3.allproduct_v1");
                                                           }

                                                           // Ads load only when the all-products SKU is not
                                                           // owned; buying single products still shows the
                                                           // banner.
                                                           if(! iapvar.allproduct_v1) {
                                                               //Load ads

                                                               MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_unit_id));
                                                               AdView adView = (AdView) findViewById(R.id.adView);
                                                               AdRequest adRequest = new AdRequest.Builder().build();
                                                               adView.loadAd(adRequest);
                                                           }

                                                           Log.d("pesan", "sudah cek semua pur=" + inventory.getAllPurchases().size());
                                                           // Reads the inventory's SKU map field directly for
                                                           // the detail count.
                                                           Log.d("pesan", "sudah cek semua det=" + inventory.mSkuMap.size());

                                                           // Handler
                                                           new Handler().postDelayed(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   updateUi();
                                                               }
                                                           }, 500);
                                                       }
                                                   });
                                               }
                                           }
                                           catch (IabHelper.IabAsyncInProgressException e) { }
                                       }
                                   });
    }
    /**
     * Redraws every item; called after the inventory query, by the back button, and for request
     * 10001.
     */
    public void updateUi() {
        customAdapter.notifyDataSetChanged();
    }
    /**
     * Copies an asset to IntroMaker/temp/fileName in 1024-byte chunks, overwriting any earlier
     * copy, and returns that file. The loop stops once read returns 0 or -1, and any IOException
     * makes the method return null.
     */
    static File createFileFromInputStream(Context context, String assetPath, String fileName) {
        AssetManager assetManager = context.getAssets();

        try {
            InputStream inputStream = assetManager.open(assetPath);

            File tempFolder = new File(Environment.getExternalStorageDirectory(), "IntroMaker/temp");
            if (!tempFolder.exists())
                tempFolder.mkdirs();

            File file = new File(tempFolder.getAbsolutePath() + "/" + fileName);
            OutputStream outputStream = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int length = 0;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer,0,length);
            }

            outputStream.close();
            inputStream.close();

            return file;
        } catch (IOException ignored) {
        }

        return null;
    }

    /**
     * Sets up a two-column grid and rebuilds customList from the file names in the "pic" asset
     * folder.
     */
    private void getSampleArrayList() {
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(),
                2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // View types 1 and 2 each take one of the two columns, so those items sit two per
                // row.
                switch (customAdapter.getItemViewType(position)) {

                    case 1:
                        return 1;
                    case 2:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        customRecyclerView.setLayoutManager(manager);

        customList.clear();
        // If listing fails, files keeps this one-element array with a null entry; total is then 1,
        // so the loop is skipped. A folder that holds a single asset likewise yields no items.
        String[] files = new String[1];
        try {
            files = getAssets().list("pic");
        } catch (IOException e) {
        }

        int total = files.length;
        if(total>1) {
            for (int i = 0; i < files.length; i++) {
                String mAssetName = "pic/"+files[i] ;
                // Example: an asset "logo.png" gives the asset path "pic/logo.png", the name
                // "logo" and the video path IntroMaker/intro2/logo.mp4 on external storage. The
                // exists flag records whether that video is already there.
                String mName = files[i].replace(".png", "");
                // The folder is created on the first pass; later passes find it already present.
                File photo = new File(Environment.getExternalStorageDirectory(), "IntroMaker/intro2");
                if (!photo.exists()) {
                    photo.mkdirs();
                }
                File photo2 = new File(Environment.getExternalStorageDirectory(), "IntroMaker/intro2/"+mName+".mp4");
                boolean exists = photo2.exists();
                ImageItem2 mImageItem = new ImageItem2(mAssetName, mName, photo2.getAbsolutePath(),exists);
                customList.add(mImageItem);
                Log.d("pesan",i+", nama="+photo2.getAbsolutePath());
            }


        }


        customAdapter.notifyDataSetChanged();
    }
    /**
     * Resolves a content URI to a file path through the MediaStore DATA column of the first row,
     * and returns null when the query yields no cursor or no rows. The finally block closes the
     * cursor on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if(cursor == null){
                return null;
            }
            if(cursor.getCount()<=0){
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Builds a fresh gallery picker each time and keeps it in videoPicker so onActivityResult can
     * hand it the returned data; picked files are cached in the app's internal directory.
     */
    private void pickVideoSingle(){
        if(!active){
            return;
        }
            videoPicker = new VideoPicker(this);
            videoPicker.setVideoPickerCallback(this);
            videoPicker.setCacheLocation(CacheLocation.INTERNAL_APP_DIR);
            videoPicker.pickVideo();
    }
    private CameraVideoPicker cameraPicker;
    private void takeVideo(){
        if(!active){
            return;
        }
        cameraPicker = new CameraVideoPicker(this);
        cameraPicker.setCacheLocation(CacheLocation.INTERNAL_APP_DIR);
        cameraPicker.setVideoPickerCallback(this);
        // pickVideo returns the path the camera will record to; it is kept here so it can be saved
        // in the instance-state bundle.
        this.pickerPath = cameraPicker.pickVideo();
    }
    private VideoPicker videoPicker;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the pickers. If the activity was recreated while a picker
        // was open, the picker fields are null and get rebuilt: the gallery one with this activity
        // as callback, the camera one from the saved pickerPath.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==Picker.PICK_VIDEO_DEVICE){
                if(data!=null) {
                    if (videoPicker == null) {
                        videoPicker = new VideoPicker(this);
                        videoPicker.setVideoPickerCallback(this);
                    }
                    // The dialog is shown before submit so it stays up through the copy and FFmpeg
                    // work until onVideosChosen or onFinish dismisses it.
                    progressExport.setMessage("Import...");
                    progressExport.setCancelable(false);
                    progressExport.setCanceledOnTouchOutside(false);
                    progressExport.show();
                    videoPicker.submit(data);
                }
            }
            else if(requestCode==Picker.PICK_VIDEO_CAMERA){
                if (data != null) {
                    if (cameraPicker == null){
                        cameraPicker = new CameraVideoPicker(this, pickerPath);
                    }
                    progressExport.setMessage("Import......");
                    progressExport.setCancelable(false);
                    progressExport.setCanceledOnTouchOutside(false);
                    progressExport.show();
                    cameraPicker.submit(data);
                }
            }
        }
        // A successful result for request 10001 only refreshes the list.
        if (requestCode == 10001 && resultCode==Activity.RESULT_OK) {
            Log.d("pesan", "update complex coy");
            updateUi();
        }
        // Requests 123 and 100 are handled the same way: the returned URI is resolved to a file
        // path, and the editor opens only when a path is found.
        if (requestCode == 123 && resultCode == RESULT_OK && null != data && data.getData() != null) {

            String img = data.getData().toString();
            if(img.contains("DCIM/")){
                img.replace("DCIM/", "");
            }
            Intent myIntent = new Intent(MainActivity.this, EditNewActivity.class);
            String gambar = getRealPathFromURI(this,Uri.parse(img));
            if(gambar!=null){
                myIntent.putExtra("uri", gambar); //Optional parameters
                MainActivity.this.startActivity(myIntent);
                Log.d("pesan","isi1 ="+gambar);
            }

        }
        if (requestCode == 100 && resultCode == RESULT_OK && null != data && data.getData() != null) {

            String img = data.getData().toString();
            if(img.contains("DCIM/")){
                img.replace("DCIM/", "");
            }
            Intent myIntent = new Intent(MainActivity.this, EditNewActivity.class);
            String gambar = getRealPathFromURI(this,Uri.parse(img));
            if(gambar!=null){
                myIntent.putExtra("uri", gambar); //Optional parameters
                MainActivity.this.startActivity(myIntent);
                Log.d("pesan","isi2 ="+gambar);
            }

        }
    }
}
