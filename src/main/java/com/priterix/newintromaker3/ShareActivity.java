/*
 * Takes a finished video's file path from the intent, registers the file with the media store, and
 * offers share buttons that send it through a FileProvider uri. A Firebase Remote Config fetch may
 * change the show field, which decides whether tapping the gallery button opens a two-step rating
 * prompt. When the bundle flag in iapvar is false, it also loads a banner ad and an interstitial
 * that is shown as soon as it loads.
 */
package com.priterix.newintromaker3;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.priterix.newintromaker3.iap.iapvar;

import java.io.File;

public class ShareActivity extends AppCompatActivity {
    LinearLayout llGallery = null;
    LinearLayout llFacebook = null;
    LinearLayout llInstagram = null;
    LinearLayout llWhatshapp = null;
    LinearLayout llYoutube = null;
    LinearLayout llVine = null;
    String newString;
    Uri uriVideo;

    /**
     * Builds a new interstitial on each call and shows it from onAdLoaded, so it appears as soon
     * as loading ends. A load failure is only logged and nothing is shown.
     */
    void StartIklan()
    {

        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interest_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("pesan","addss failed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("pesan","addss sucees");
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Review prompt switch. It starts at 1, so the prompt shows unless a successful remote fetch
     * says otherwise. It is set from a double cast to int, so a remote value of 0.9 gives 0 and
     * turns the prompt off, while 1.5 gives 1.
     */
    private int show = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);


        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);




        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        boolean developerModeEnabled = false;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(developerModeEnabled)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);


        // Values cached longer than five seconds are fetched again. Fetched values take effect
        // only after activateFetched, which runs only on success; otherwise show keeps 1.
        long cacheExpiration = 5; // seconds

        // the remote value decides whether the review prompt is shown
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                            show = (int)mFirebaseRemoteConfig.getDouble("ReviewPrompt_ShareScreen");
                        }
                    }
                });

        // The "uri" extra holds a file path, since it is wrapped in a File below.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                newString= null;
            } else {
                newString= extras.getString("uri");
            }
        } else {
            finish();
        }

        // A missing path closes the screen, but onCreate keeps running, so uriVideo stays null and
        // later steps test newString again.
        if(newString == null)
        {
            finish();
        }

        if(newString != null)
        {
            // The authority is the package name plus a fixed suffix, and it must match a
            // FileProvider declared for the app or getUriForFile throws IllegalArgumentException.
            // The path must also lie under a directory that provider exposes.
            uriVideo = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".com.priterix.newintromaker3.provider",new File(newString));
        }

        llGallery = (LinearLayout) findViewById(R.id.ll_gallery);
        llFacebook = (LinearLayout) findViewById(R.id.ll_facebook);
        llInstagram = (LinearLayout) findViewById(R.id.ll_instagram);
        llWhatshapp = (LinearLayout) findViewById(R.id.ll_whatshapp);
        llYoutube = (LinearLayout) findViewById(R.id.ll_youtube);
        llVine = (LinearLayout) findViewById(R.id.ll_vine);

        // The file was already registered in onCreate, so this button only confirms with a toast
        // and, when show is 1, opens the first rating prompt.
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ShareActivity.this, "Saved to Gallery", Toast.LENGTH_SHORT).show();
                if(show == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showpromt1();
                        }
                    });
                }

            }
        });

        // All five share buttons open the same generic chooser; none targets the app it is named
        // after.
        llFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo();

            }
        });

        llInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo();
            }
        });

        llWhatshapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo();
            }
        });

        llYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo();
            }
        });

        llVine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo();
            }
        });

        Log.d("pesan","Uri string ="+newString);

        // Ads load only when the bundle has not been bought; single-pack flags do not affect them.
        if(iapvar.allproduct_v1 == false) {
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_unit_id));
            AdView viewAdd = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            viewAdd.loadAd(adRequest);

            StartIklan();
        }

        if(newString != null && newString.length() > 0)
        {
            // The toast strips the external storage root and any file scheme. For example, with a
            // root of "/storage/emulated/0", the path "/storage/emulated/0/Intro/a.mp4" shows as
            // "Intro/a.mp4".
            Toast.makeText(ShareActivity.this, "Saved : "+newString.replace(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", "").replace("file://",""), Toast.LENGTH_LONG).show();
            addVideo(new File(newString));
        }

    }


    /**
     * Inserts a media store row that points at the file by absolute path, so gallery apps list it
     * as an MP4 video. It returns the new row's uri, or null if the insert fails; onCreate ignores
     * the result.
     */
    public Uri addVideo(File vid) {
        ContentValues content = new ContentValues(3);

        content.put(MediaStore.Video.VideoColumns.TITLE, "IntroMaker");
        content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        content.put("_data", vid.getAbsolutePath());

        return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
    }

    /**
     * First rating step. No opens an email chooser for feedback, and Yes moves on to showpromt2.
     * With no email app installed, the user gets a toast instead of a crash.
     */
    private void showpromt1()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(ShareActivity.this).create();
        alertDialog.setTitle("Intro Maker");
        alertDialog.setMessage("Do you like Intro Maker?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@introapp.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Intro Maker Android Feedback");
                i.putExtra(Intent.EXTRA_TEXT   , "");

                try {
                    startActivity(Intent.createChooser(i, "Intro Maker Android Feedback"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showpromt2();
            }
        });
        // Button colors are set in onShow because getButton returns the buttons only once the
        // dialog has been shown.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
        alertDialog.show();
    }

    /**
     * Second rating step. Yes opens the app's store page through the market scheme and falls back
     * to the web store page when no app handles that scheme; No only closes the dialog.
     */
    private void showpromt2()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(ShareActivity.this).create();
        alertDialog.setTitle("We are stoked that you loved our app");
        alertDialog.setMessage("Would you mind taking a moment to rate our app?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String appName = getPackageName();
                Log.d("pesan","test="+appName);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
            }
        });
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
        alertDialog.show();
    }

    /**
     * Shares uriVideo as a video stream through a chooser. If no path was given, uriVideo is null
     * and the intent carries no stream.
     */
    private void shareTo() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM,uriVideo);
        sendIntent.setType("video/*");
        // lets the receiving app read the FileProvider uri
        sendIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Share to"));

    }

}
