package com.priterix.newintromaker3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.priterix.newintromaker3.MediaCodec.ExtractMpegFramesTest;
import com.priterix.newintromaker3.MediaCodec.MyListener;
import com.priterix.newintromaker3.adapter.ColorAdapter;
import com.priterix.newintromaker3.adapter.EfectAdapter;
import com.priterix.newintromaker3.adapter.FilterAdapter;
import com.priterix.newintromaker3.adapter.FontAdapter;
import com.priterix.newintromaker3.iap.iapvar;
import com.priterix.newintromaker3.model.DataItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editor. It previews the video given in "uri", lets the user write a title and choose its font
 * and colour, a filter and an effect, and exports the result with FFmpeg to ShareActivity.
 * Premium items and the watermark open SalesActivity.
 */
public class EditNewActivity extends AppCompatActivity implements MyListener {
    // name shown, file under assets/font
    static final String[][] FONTS = {
            {"Sans", "DejaVuSans.ttf"}, {"Sans Bold", "DejaVuSans-Bold.ttf"},
            {"Sans Oblique", "DejaVuSans-Oblique.ttf"}, {"Sans Light", "DejaVuSans-ExtraLight.ttf"},
            {"Condensed", "DejaVuSansCondensed.ttf"}, {"Condensed Bold", "DejaVuSansCondensed-Bold.ttf"},
            {"Mono", "DejaVuSansMono.ttf"}, {"Mono Bold", "DejaVuSansMono-Bold.ttf"},
            {"Serif", "DejaVuSerif.ttf"}, {"Serif Bold", "DejaVuSerif-Bold.ttf"},
            {"Serif Italic", "DejaVuSerif-Italic.ttf"}, {"Serif Condensed", "DejaVuSerifCondensed.ttf"},
    };
    static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#FF9800", "#FFEB3B",
            "#4CAF50", "#00BCD4", "#2196F3", "#9C27B0", "#E91E63"};
    // name, ffmpeg filter expression ("" for none)
    static final String[][] FILTERS = {
            {"None", ""}, {"Mono", "hue=s=0"},
            {"Sepia", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"},
            {"Invert", "negate"}, {"Bright", "eq=brightness=0.15"}, {"Dark", "eq=brightness=-0.15"},
            {"Contrast", "eq=contrast=1.5"}, {"Vivid", "eq=saturation=2"}, {"Muted", "eq=saturation=0.5"},
            {"Hue 90", "hue=h=90"}, {"Hue 180", "hue=h=180"}, {"Hue 270", "hue=h=270"},
            {"Vignette", "vignette"}, {"Blur", "boxblur=2:1"}, {"Sharpen", "unsharp"},
            {"Glow", "eq=gamma=1.5"}, {"Shade", "eq=gamma=0.7"}, {"Warm", "colorbalance=rs=0.3"},
            {"Cool", "colorbalance=bs=0.3"}, {"Vintage", "curves=preset=vintage"},
            {"Lighter", "curves=preset=lighter"}, {"Cross", "curves=preset=cross_process"},
    };
    static final int EFFECT_COUNT = 9;
    static final int FONT = 0, COLOR = 1, FILTER = 2, EFFECT = 3;

    String newString;
    ImageView ivPreview, ivEffect;
    EditText etText;
    TextView tvWatermark, tvExport;
    ProgressDialog progressExport;
    ExtractMpegFramesTest extractor;
    List<DataItem> fontList = new ArrayList<>();
    List<DataItem> colorList = new ArrayList<>();
    List<DataItem> filterList = new ArrayList<>();
    List<DataItem> effectList = new ArrayList<>();
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    FilterAdapter filterAdapter;
    EfectAdapter efectAdapter;
    int selectedFont = 0;
    int selectedColor = 0;
    File effectFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_new);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        newString = extras == null ? null : extras.getString("uri");
        if (newString == null || !new File(newString).exists()) {
            finish();
            return;
        }

        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        ivEffect = (ImageView) findViewById(R.id.iv_effect);
        etText = (EditText) findViewById(R.id.et_text);
        tvWatermark = (TextView) findViewById(R.id.tv_watermark);
        tvExport = (TextView) findViewById(R.id.tv_export);

        for (String[] font : FONTS) {
            fontList.add(new DataItem(font[0], font[1], null));
        }
        for (String color : COLORS) {
            colorList.add(new DataItem(color, null, null));
        }
        for (int i = 0; i < FILTERS.length; i++) {
            filterList.add(new DataItem(FILTERS[i][0], FILTERS[i][1], "thumb/filter" + i + ".png"));
        }
        effectList.add(new DataItem("None", "", "thumb/effect0.png"));
        for (int i = 1; i < EFFECT_COUNT; i++) {
            effectList.add(new DataItem("Effect " + i, "effect/effect" + i + ".gif", "thumb/effect" + i + ".png"));
        }
        fontAdapter = new FontAdapter(this, fontList);
        colorAdapter = new ColorAdapter(this, colorList);
        filterAdapter = new FilterAdapter(this, filterList);
        efectAdapter = new EfectAdapter(this, effectList);
        setupList(R.id.rv_font, fontAdapter, FONT);
        setupList(R.id.rv_color, colorAdapter, COLOR);
        setupList(R.id.rv_filter, filterAdapter, FILTER);
        setupList(R.id.rv_effect, efectAdapter, EFFECT);

        tvWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSales(1);
            }
        });
        tvExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                export();
            }
        });
        updateWatermark();
    }

    /**
     * A horizontal list whose rows report their taps to onItemTap with the list's kind.
     */
    private void setupList(int id, RecyclerView.Adapter adapter, final int kind) {
        final RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemTap(kind, list.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Locked items (the ones the adapters show with a lock) open SalesActivity; the others are
     * chosen.
     */
    void onItemTap(int kind, int position) {
        if (position < 0) {
            return;
        }
        if (kind == FONT) {
            if (position > 10 && !iapvar.font_v1) {
                openSales(3);
                return;
            }
            selectedFont = position;
            etText.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fontList.get(position).getGenre()));
        } else if (kind == COLOR) {
            selectedColor = position;
            etText.setTextColor(Color.parseColor(colorList.get(position).getTitle()));
        } else if (kind == FILTER) {
            if (position > 20 && !iapvar.filter_v1) {
                openSales(4);
                return;
            }
            filterAdapter.selected = position;
            filterAdapter.notifyDataSetChanged();
        } else {
            if (position > 7 && !iapvar.overlay_v1) {
                openSales(2);
                return;
            }
            efectAdapter.selected = position;
            effectFile = null;
            ivEffect.setImageDrawable(null);
            if (position > 0) {
                // EfectAdapter looks for this file to tell a fetched effect.
                effectFile = MainActivity.createFileFromInputStream(this, effectList.get(position).getGenre(), "input" + position + ".gif");
                if (effectFile != null) {
                    Glide.with(this).load(effectFile).into(ivEffect);
                }
            }
            efectAdapter.notifyDataSetChanged();
        }
    }

    private void openSales(int kind) {
        Intent intent = new Intent(this, SalesActivity.class);
        intent.putExtra("INT_I_NEED", kind);
        startActivityForResult(intent, 10001);
    }

    private void updateWatermark() {
        tvWatermark.setVisibility(iapvar.watermark_v1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A purchase may have unlocked items or removed the watermark.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            fontAdapter.notifyDataSetChanged();
            colorAdapter.notifyDataSetChanged();
            filterAdapter.notifyDataSetChanged();
            efectAdapter.notifyDataSetChanged();
            updateWatermark();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    /**
     * Decodes the video in a loop on its own thread; each frame arrives in updateBitmap. Where
     * the codec or GL can't run, the failure is logged and the rest of the screen works.
     */
    private void startPreview() {
        final ExtractMpegFramesTest extract = new ExtractMpegFramesTest();
        extract.loop = true;
        extractor = extract;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(newString);
                    AssetFileDescriptor fd = new AssetFileDescriptor(
                            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
                    extract.testExtractMpegFrames(EditNewActivity.this, fd, EditNewActivity.this);
                } catch (Throwable t) {
                    Log.d("pesan", "preview failed=" + t);
                }
            }
        }).start();
    }

    private void stopPreview() {
        if (extractor != null) {
            extractor.loop = false;
            extractor.outputDone = true;
        }
    }

    @Override
    public void intialVidio(int width, int height) {
    }

    @Override
    public void updateBitmap(final Bitmap bitmap, long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPreview.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void finishVidio() {
    }

    @Override
    public void tamatVideo() {
    }

    /**
     * One FFmpeg run: the chosen filter, the chosen effect looped over the whole video, the title
     * in the chosen font and colour, and the watermark unless it is bought off. Audio is copied
     * when there is any.
     */
    private void export() {
        File output = MainActivity.getOutputMediaFile(MainActivity.MEDIA_TYPE_VIDEO);
        String font = fontList.get(selectedFont).getGenre();
        File fontFile = MainActivity.createFileFromInputStream(this, "font/" + font, font);
        if (output == null || fontFile == null) {
            Toast.makeText(this, "Export failed", Toast.LENGTH_SHORT).show();
            return;
        }
        final String outputPath = output.getAbsolutePath();
        List<String> cmd = new ArrayList<>(Arrays.asList("-y", "-i", newString));
        String filter = filterList.get(filterAdapter.selected).getGenre();
        String graph = "[0:v]" + (filter.length() > 0 ? filter : "null");
        if (effectFile != null) {
            cmd.addAll(Arrays.asList("-ignore_loop", "0", "-i", effectFile.getAbsolutePath()));
            graph += "[base];[base][1:v]overlay=(W-w)/2:(H-h)/2:shortest=1";
        }
        String text = etText.getText().toString();
        if (text.length() > 0) {
            // The title goes through a file, so no character of it needs escaping.
            File textFile = new File(fontFile.getParentFile(), "title.txt");
            try {
                FileOutputStream out = new FileOutputStream(textFile);
                out.write(text.getBytes("UTF-8"));
                out.close();
            } catch (IOException e) {
                Toast.makeText(this, "Export failed", Toast.LENGTH_SHORT).show();
                return;
            }
            graph += ",drawtext=fontfile=" + fontFile.getAbsolutePath() + ":textfile=" + textFile.getAbsolutePath()
                    + ":expansion=none:fontsize=48:fontcolor=" + colorList.get(selectedColor).getTitle().replace("#", "0x")
                    + ":x=(w-text_w)/2:y=(h-text_h)/2";
        }
        if (!iapvar.watermark_v1) {
            graph += ",drawtext=fontfile=" + fontFile.getAbsolutePath()
                    + ":text='Intro Maker':fontsize=20:fontcolor=white:borderw=1:bordercolor=black:x=w-text_w-10:y=h-text_h-10";
        }
        cmd.addAll(Arrays.asList("-filter_complex", graph + "[out]", "-map", "[out]", "-map", "0:a?",
                "-c:a", "copy", "-pix_fmt", "yuv420p", outputPath));
        Log.d("pesan", "export=" + cmd);

        progressExport = new ProgressDialog(this);
        progressExport.setMessage("Export...");
        progressExport.setCancelable(false);
        progressExport.setCanceledOnTouchOutside(false);
        progressExport.show();
        try {
            FFmpeg.getInstance(this).execute(cmd.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Intent intent = new Intent(EditNewActivity.this, ShareActivity.class);
                    intent.putExtra("uri", outputPath);
                    startActivity(intent);
                }

                @Override
                public void onFailure(String message) {
                    Log.d("pesan", "export failed=" + message);
                    Toast.makeText(EditNewActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    progressExport.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            progressExport.dismiss();
            Toast.makeText(this, "Export failed", Toast.LENGTH_SHORT).show();
        }
    }
}
