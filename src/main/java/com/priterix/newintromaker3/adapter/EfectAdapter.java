/*
 * RecyclerView adapter for the effect list, inflated from effect_list. Each row shows the item's
 * title, a preview that Glide loads from the asset path in the year field, and a highlight when it
 * is the selected position. lock2 marks positions above 7 while the overlay_v1 flag is off.
 * Otherwise lock3 marks rows other than position 0 whose GIF is not yet in IntroMaker/temp on
 * external storage. A change to selected shows only when rows are bound again.
 */
package com.priterix.newintromaker3.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.newintromaker3.R;
import com.priterix.newintromaker3.iap.iapvar;
import com.priterix.newintromaker3.model.DataItem;

import java.io.File;
import java.util.List;

public class EfectAdapter extends RecyclerView.Adapter<EfectAdapter.MyViewHolder> {
    /**
     * Position drawn with the highlight background; the first row starts highlighted.
     */
    public int selected=0;
    private List<DataItem> moviesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year, genre;
        public LinearLayout flUtama;
        public ImageView lock,lock2,lock3;



        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            lock=(ImageView) view.findViewById(R.id.iv_lock);
            flUtama=(LinearLayout)view.findViewById(R.id.fl_utama);
            lock2=(ImageView) view.findViewById(R.id.iv_lock2);
            lock3=(ImageView) view.findViewById(R.id.iv_lock3);

        }
    }


    public EfectAdapter(Context context,List<DataItem> moviesList) {
        this.moviesList = moviesList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_list, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Draws a squares-by-squares checkerboard on a square bitmap of boardSize pixels, light where
     * row and column parity match and dark elsewhere; with squares 4 and boardSize 100, cells are
     * 25 px and cell (1,1) spans 25 to 50 on both axes.
     */
    private Bitmap createCheckerBoard(float squares, float boardSize) {
        Bitmap bitmap = Bitmap.createBitmap((int)boardSize, (int)boardSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint evenPaint = new Paint();
        evenPaint.setColor(Color.parseColor("#f5f5f5"));

        Paint oddPaint = new Paint();
        oddPaint.setColor(Color.parseColor("#bdbdbd"));

        // fill the entire board with the "odd" color
        canvas.drawRect(0, 0, boardSize, boardSize, oddPaint);

        // now draw the "even" squares
        float squareSize = boardSize / squares;

        // The float bound lets a non-integer count draw a partial last row and column that is cut
        // off at the board edge.
        for (int row = 0; row < squares; row++) {
            for (int col = 0; col < squares; col++) {
                if ((row % 2 == 0) && (col % 2 == 0)) {
                    canvas.drawRect(row * squareSize, col * squareSize,
                            row * squareSize + squareSize, col * squareSize + squareSize, evenPaint);
                }
                if ((row % 2 == 1) && (col % 2 == 1)) {
                    canvas.drawRect(row * squareSize, col * squareSize,
                            row * squareSize + squareSize, col * squareSize + squareSize, evenPaint);
                }
            }
        }

        return bitmap;
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        DataItem movie = moviesList.get(position);

        holder.title.setText(movie.getTitle());




        // Rows are recycled, so both branches set the background; otherwise a reused row could
        // keep an old highlight.
        if(selected==position){
            holder.flUtama.setBackgroundColor(Color.parseColor("#33000000"));
        }else{
            holder.flUtama.setBackgroundColor(Color.parseColor("#071731"));
        }

            Glide.with(context)
                    .load( Uri.parse("file:///android_asset/"+movie.getYear()))
                    .into(holder.lock);



        // The file name depends on the position, e.g. position 3 looks for
        // IntroMaker/temp/input3.gif.
        String idend = "input"+position + ".gif";

        File fileOut = new File(Environment.getExternalStorageDirectory(), "IntroMaker/" + "temp" + "/" + idend);
        // A locked row shows only lock2, and the file check runs only when the row is not locked.
        if(position>7 && !iapvar.overlay_v1){
            holder.lock2.setVisibility(View.VISIBLE);
            holder.lock3.setVisibility(View.INVISIBLE);
        }else{

         // Position 0 never shows lock3, whether or not its file exists.
         if(!fileOut.exists()  && position!=0){
             holder.lock3.setVisibility(View.VISIBLE);
         }else{
             holder.lock3.setVisibility(View.INVISIBLE);
         }
            // Every branch sets both lock icons, so a recycled row keeps no visibility from its
            // previous item.
            holder.lock2.setVisibility(View.INVISIBLE);




        }
    }




    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
