/*
 * Shows a grid of intro templates in a RecyclerView with three row layouts, picked by the runtime
 * class of each entry in the items list. For the template rows, a tap first checks storage, camera
 * and microphone permissions, then decides between a paywall prompt and the free path. The free
 * path either opens EditNewActivity on a local video or downloads the clip into that file. The
 * adapter's Context must be an Activity, because permission requests and result-returning launches
 * cast it. A tap's outcome depends on state shared through LogoApplication, the iapvar.intro_v1
 * flag and the item's own "ada" flag.
 */
package com.priterix.newintromaker3.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.priterix.newintromaker3.EditNewActivity;
import com.priterix.newintromaker3.R;
import com.priterix.newintromaker3.SalesActivity;
import com.priterix.newintromaker3.application.LogoApplication;
import com.priterix.newintromaker3.holder.ViewHolder1;
import com.priterix.newintromaker3.holder.ViewHolder2;
import com.priterix.newintromaker3.holder.ViewHolder3;
import com.priterix.newintromaker3.iap.iapvar;
import com.priterix.newintromaker3.model.ImageItem;
import com.priterix.newintromaker3.model.ImageItem2;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.util.List;

/**
 * Decides what to show at each row from what is stored in items, not from a separate type list, so
 * the list content alone drives layout and click behaviour.
 */
public class ComplexRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; USER and USER2 are template rows, IMAGE is a plain image row, and the
     * numeric values only need to stay distinct.
     */
    private final int USER = 0, USER2 = 2, IMAGE = 1;
    /**
     * Used for Glide, for inflating dialogs and for starting activities, and cast to Activity in
     * several handlers, so passing a non-Activity context would fail with ClassCastException on
     * those clicks.
     */
    private Context context;

    /**
     * Mixed list of ImageItem, ImageItem2 and String entries; the adapter reads it by position and
     * never changes its size, so changes to it are only seen after a notify call from the owner.
     */
    private List<Object> items;

    /**
     * Written to when the user accepts the prompt dialog, setting the int key for the prompt to 1.
     */
    SharedPreferences prefs ;

    /**
     * A single download queue for the whole adapter; every download click adds a request to it and
     * the manager reports back through the listener attached to that request.
     */
    private ThinDownloadManager downloadManager;

    private String UriFilevid =
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa0.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa1.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa10.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa11.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa12.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa13.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa14.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa15.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa16.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa17.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa18.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa19.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa20.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa21.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa22.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa23.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa24.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa25.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa26.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa3.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa4.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa5.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa6.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa7.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa8.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video%2Fa9.mp4?alt=media&token=DOWNLOAD_TOKEN";

    private String mol =
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb001.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb002.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb003.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb004.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb005.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb006.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb007.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb008.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb009.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb010.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-1.example/o/video3%2Fb011.mp4?alt=media&token=DOWNLOAD_TOKEN";

    private String UriFilevid2 =
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb001.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb002.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb003.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb004.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb005.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb006.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb007.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb008.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb009.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb010.mp4?alt=media&token=DOWNLOAD_TOKEN\n" +
            "https://firebasestorage.googleapis.com/v0/b/intro-bucket-2.example/o/intro_asset%2Fintro_video2%2Fb011.mp4?alt=media&token=DOWNLOAD_TOKEN";


    /**
     * Splits the remote list into one entry per line, 11 entries. This initializer must stay below
     * UriFilevid2, since Java runs field initializers in textual order and the string would still
     * be null here otherwise.
     */
    String[] separated = UriFilevid2.split("\n");

    /**
     * Request code passed with requestPermissions; the hosting activity receives the same value in
     * its permission result callback.
     */
    int PERMISSION_ALL = 1;

    /**
     * All three must be granted before any template click does more than ask for them, as checked
     * by hasPermissions.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Looks up the remote entry whose line contains the given name, for example "b003.mp4" gives
     * the third line of separated.
     */
    private String getUriVid(String nama){
        String u = "";
        // The loop does not stop at a match, so if several lines contain the name the last one
        // wins.
        for (int i =0 ; i < separated.length; i++){
            if(separated[i].contains(nama)){
                u = separated[i];
            }
        }
        // Returns an empty string when nothing matches; callers parse it into a Uri without
        // checking.
        return u;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list affect what is bound.
     */
    public ComplexRecyclerViewAdapter(Context context, List<Object> items,SharedPreferences prefs) {
        this.items = items;
        this.context = context;
        this.prefs = prefs;
        // Created once here so every download from this adapter shares one queue.
        downloadManager = new ThinDownloadManager();

        // Writes each split entry with its index to the log, which helps match a template title to
        // its remote line.
        for (int i =0 ; i < separated.length; i++){
            Log.d("pesan","i="+i+","+separated[i]);
        }
        // Logs the lookup result for one sample name; no state is changed.
        Log.d("pesan","=======" + getUriVid("a10.mp4"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps the class of the stored object to a view type. For example, an ImageItem2 at position 4
     * gives USER2 and therefore the ViewHolder3 layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof ImageItem) {
            return USER;
        } else if (items.get(position) instanceof ImageItem2) {
            return USER2;
        } else if (items.get(position) instanceof String) {
            return IMAGE;
        }
        // Any other object type yields -1, which onCreateViewHolder still inflates with the plain
        // image layout and onBindViewHolder leaves unbound.
        return -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("pesan", "position1=" + viewType);
        // Every branch of the switch assigns a holder, so the method never returns null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case USER:
                View v1 = inflater.inflate(R.layout.home_grid_item_layout, parent, false);
                viewHolder = new ViewHolder1(v1);
                break;
            case USER2:
                View v3 = inflater.inflate(R.layout.home_grid_item_layout2, parent, false);
                viewHolder = new ViewHolder3(v3);
                break;
            case IMAGE:
                View v2 = inflater.inflate(R.layout.layout_viewholder2, parent, false);
                viewHolder = new ViewHolder2(v2);
                break;
            // Fallback for -1 so that an unknown item type still gets a valid holder instead of
            // crashing the RecyclerView.
            default:
                View v = inflater.inflate(R.layout.layout_viewholder2, parent, false);
                viewHolder = new ViewHolder2(v);
                break;
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's own view type, which always matches what getItemViewType returned
     * for this position when the holder was created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case USER:
                ViewHolder1 vh1 = (ViewHolder1) holder;
                configureViewHolder1(vh1, position);
                break;
            case USER2:
                ViewHolder3 vh3 = (ViewHolder3) holder;
                configureViewHolder3(vh3, position);
                break;
            case IMAGE:
                ViewHolder2 vh2 = (ViewHolder2) holder;
                configureViewHolder2(vh2);
                break;
            // Rows of unknown type are left as inflated, with no image loaded.
            default:
                break;

        }
    }

    /**
     * Loads the template thumbnail and wires two click paths, image tap and download icon. It then
     * sets the icons from the item state and its position. The listeners capture position and
     * item2 at bind time, so they act on the item that was bound, not on whatever later occupies
     * the holder.
     */
    private void configureViewHolder3(final ViewHolder3 holder3, final int position) {
        final ImageItem2 item2 = (ImageItem2) items.get(position);
        if (item2 != null) {
            // Thumbnails are read from the app's assets folder through the asset file URI scheme
            // understood by Glide.
            final   String image="file:///android_asset/"+item2.getImage();
            Glide.with(context).load(image).into  (holder3.image);

            holder3.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("pesan", "clickedddd");


                    // Without every permission the click only triggers a permission request and
                    // does nothing else, so the user has to tap again after granting.
                    if (hasPermissions(context, PERMISSIONS)) {

//if need premium
                        if(position>3 && (position > 7 || ((LogoApplication)context.getApplicationContext()).getShowingPromt() != 0.00)&& !iapvar.intro_v1){
                            // Reached when the item is past position 3, not purchased, and either
                            // past 7 or the application prompt value is non-zero. Positions 4 to 7
                            // with a prompt value of exactly 1.0 get the dialog, while every other
                            // locked case opens SalesActivity. Example: position 5 with the prompt
                            // at 1.0 shows the dialog, and position 9 goes to the sales screen.
                            if (position <= 7 && ((LogoApplication) context.getApplicationContext()).getShowingPromt() == 1.00 ) {
                                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle(((LogoApplication) context.getApplicationContext()).getTitlePromt());
                                alertDialog.setMessage(((LogoApplication) context.getApplicationContext()).getDescriptionPromt());

                                // Cancel only closes the dialog, so the prompt value stays and the
                                // next tap shows it again.
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Tries the store app's details page first, and on
                                                // ActivityNotFoundException opens the same listing
                                                // through a web URL.
                                                final String appPackageName = context.getPackageName();
                                                try {
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                                                }

                                                // Saves the prompt flag to preferences and sets the
                                                // in-memory prompt value to 0.0. Together these make
                                                // positions 4 to 7 take the free path on later taps,
                                                // because the premium check then fails for them.
                                                prefs.edit().putInt("com.priterix.intro.prompt",1).apply();

                                                ((LogoApplication) context.getApplicationContext()).setShowingPromt(0.0);
                                            }
                                        });

                                // Button colours can only be changed once the dialog is shown,
                                // because getButton returns the buttons only after that.
                                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface arg0) {
                                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                    }
                                });

                                alertDialog.show();
                            }else {
                                // Extra value 6 and request code 10001 are what the sales screen
                                // and the hosting activity's result handler receive.
                                Intent intent = new Intent(context, SalesActivity.class);
                                intent.putExtra("INT_I_NEED", 6);
                                ((AppCompatActivity) context).startActivityForResult(intent, 10001);
                            }

                        }else {
                            // A tap on the image only opens the editor when the video is already
                            // on disk; otherwise nothing happens and the download icon is the way
                            // to fetch it.
                            if (item2.isAda()) {
                                Log.d("pesan", "Lanjut Ada");
                                // The editor receives the local file location stored in the item,
                                // not the remote URL.
                                Intent intent = new Intent(context, EditNewActivity.class);
                                intent.putExtra("uri", item2.getVideoFile());
                                context.startActivity(intent);
                            }
                        }

                    } else {
                        // Requests all permissions at once. The result goes to the hosting
                        // Activity, not back to this adapter.
                        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, PERMISSION_ALL);

                    }

                }
            });
            // Same permission and premium gate as the image tap; only the free branch differs,
            // starting a download instead of opening an existing file.
            holder3.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The premium condition below is identical to the image tap, so both click
                    // paths must be changed together to keep locked and free positions consistent.
                    if (hasPermissions(context, PERMISSIONS)) {
//if need premium
                        if(position>3 && (position > 7 || ((LogoApplication)context.getApplicationContext()).getShowingPromt() != 0.00)&& !iapvar.intro_v1){
                            if (position <= 7 && ((LogoApplication) context.getApplicationContext()).getShowingPromt() == 1.00 ) {
                                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle(((LogoApplication) context.getApplicationContext()).getTitlePromt());
                                alertDialog.setMessage(((LogoApplication) context.getApplicationContext()).getDescriptionPromt());

                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                final String appPackageName = context.getPackageName();
                                                try {
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                                                }

                                                prefs.edit().putInt("com.priterix.intro.prompt",1).apply();

                                                ((LogoApplication) context.getApplicationContext()).setShowingPromt(0.0);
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
                            }else {
                                // Same sales launch as the image tap, but here the context is cast
                                // to Activity rather than AppCompatActivity.
                                Intent intent = new Intent(context, SalesActivity.class);
                                intent.putExtra("INT_I_NEED", 6);
                                ((Activity) context).startActivityForResult(intent, 10001);
                            }

                        }else {



                                    int downloadId;
                                    // The icon is hidden at once so a second tap cannot queue the
                                    // same download twice while this one runs.
                                    holder3.ivDownload.setVisibility(View.INVISIBLE);
                                    holder3.tvProgress.setVisibility(View.VISIBLE);


                                    // The remote file is found by matching the item title plus
                                    // ".mp4" against separated. For example, title "b005" selects
                                    // the fifth line; a title with no match gives an empty Uri.
                                    Uri downloadUri = Uri.parse( getUriVid(item2.getTitle()+".mp4"));
                                    // The item's video file doubles as the download target, so
                                    // after completion the same value is what EditNewActivity
                                    // receives.
                                    Uri destinationUri = Uri.parse(item2.getVideoFile());
                                    Log.d("pesan", "d1=" + downloadUri.toString());
                                    Log.d("pesan", "d2=" + destinationUri.toString());

                                    // High priority and the default retry policy are applied
                                    // before the listener, and the request starts only once it is
                                    // added to the manager below.
                                    final DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                            .setRetryPolicy(new DefaultRetryPolicy())
                                            .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                                            .setStatusListener(new DownloadStatusListenerV1() {
                                                @Override
                                                public void onDownloadComplete(DownloadRequest downloadRequest) {
                                                    // Marks the item as present so later binds hide the
                                                    // download icon and an image tap opens the editor
                                                    // directly, then opens the editor for the new file.
                                                    Log.d("pesan", "complete");
                                                    holder3.tvProgress.setVisibility(View.INVISIBLE);
                                                    item2.setAda(true);

                                                    Intent intent = new Intent(context, EditNewActivity.class);
                                                    intent.putExtra("uri", item2.getVideoFile());
                                                    context.startActivity(intent);
                                                }

                                                @Override
                                                public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                                    // On failure, the icon comes back for another try and
                                                    // the progress text goes.
                                                    Log.d("pesan", "failed=" + errorMessage);
                                                    holder3.ivDownload.setVisibility(View.VISIBLE);
                                                    holder3.tvProgress.setVisibility(View.INVISIBLE);
                                                }

                                                // The progress value is written as a percentage
                                                // text, for example 42 becomes "42 %".
                                                @Override
                                                public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                                    Log.d("pesan", "progress=" + progress);
                                                    holder3.tvProgress.setText(progress + " %");
                                                }
                                            });

                                    // Adding the request returns an id that is only logged here,
                                    // so nothing later cancels or tracks this download through the
                                    // adapter.
                                    downloadId = downloadManager.add(downloadRequest);

                                    Log.d("pesan", "id=" + downloadId);



                        }

                    } else {
                        // Same permission request as the image tap, using the shared request code.
                        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, PERMISSION_ALL);

                    }



                }
            });
            // Sets the icon state on every bind because holders are reused; without this a
            // recycled row could keep another item's icon or progress text.
            if(item2.isAda()){
                holder3.ivDownload.setVisibility(View.INVISIBLE);
                holder3.tvProgress.setVisibility(View.INVISIBLE);
            }else{
                // Locked rows past position 7 hide the download icon, since they show the lock
                // instead.
                if(position>7 && !iapvar.intro_v1) {
                    holder3.ivDownload.setVisibility(View.INVISIBLE);
                    holder3.tvProgress.setVisibility(View.INVISIBLE);
                }else {
                    holder3.ivDownload.setVisibility(View.VISIBLE);
                    holder3.tvProgress.setVisibility(View.INVISIBLE);
                }
            }

            // The lock icon depends only on position and the purchase flag, not on the prompt
            // value. Positions 4 to 7 therefore never show a lock even when a tap leads to the
            // prompt or the sales screen.
            if(position>7 && !iapvar.intro_v1){
                holder3.ivLock.setVisibility(View.VISIBLE);
            }else {
                holder3.ivLock.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Returns false as soon as one permission is not granted.
     */
    public static boolean hasPermissions(@Nullable Context context, @Nullable String... permissions) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // A null context or null array skips the check entirely and falls through to true.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        // An empty permission array also reaches here and counts as granted.
        return true;
    }

    /**
     * Plain template row: only the asset thumbnail is loaded, with no click handling set here.
     */
    private void configureViewHolder1(ViewHolder1 vh1, int position) {
        ImageItem item = (ImageItem) items.get(position);
        if (item != null) {

            // Builds the same asset URI form as the template rows, from the item's image name.
            final   String image="file:///android_asset/"+item.getImage();
            Glide.with(context).load(image).into  (vh1.image);
        }
    }


    /**
     * String rows ignore the string's value and always show the same drawable.
     */
    private void configureViewHolder2(ViewHolder2 vh2) {
        Glide.with(context).load(R.drawable.imgpsh_fullsize).into(vh2.getImageView());

    }


}
