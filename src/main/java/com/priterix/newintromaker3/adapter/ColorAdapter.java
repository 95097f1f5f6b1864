/*
 * RecyclerView adapter showing one color swatch per DataItem, inflated from color_list. The item's
 * title holds a color string, which is painted into the background drawable of the row's image
 * layout.
 */
package com.priterix.newintromaker3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.newintromaker3.R;
import com.priterix.newintromaker3.model.DataItem;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

    private List<DataItem> moviesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year, genre;
        public LinearLayout image;


        public MyViewHolder(View view) {
            super(view);
            // Only image is looked up here; title, year and genre stay null.
            image= (LinearLayout)view.findViewById(R.id.image_preview);

        }
    }


    public ColorAdapter(Context context,List<DataItem> moviesList) {
        this.moviesList = moviesList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItem movie = moviesList.get(position);

        // the item title holds the color string
        final GradientDrawable shape = (GradientDrawable) holder.image.getBackground().mutate();
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
        shape.setColor(Color.parseColor(movie.getTitle()));
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
