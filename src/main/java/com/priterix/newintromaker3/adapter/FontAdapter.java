/*
 * RecyclerView adapter for choosing a font, inflated from font_list. Each row draws its title in a
 * typeface loaded from the assets font folder, named by the item's genre field. A lock layout
 * covers positions above 10 while the font_v1 purchase flag is off.
 */
package com.priterix.newintromaker3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.newintromaker3.R;
import com.priterix.newintromaker3.iap.iapvar;
import com.priterix.newintromaker3.model.DataItem;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {

    private List<DataItem> moviesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year, genre;
        public LinearLayout lock;


        public MyViewHolder(View view) {
            super(view);

            lock=(LinearLayout) view.findViewById(R.id.iv_lock);
            title = (TextView) view.findViewById(R.id.title);

        }
    }


    public FontAdapter(Context context,List<DataItem> moviesList) {
        this.moviesList = moviesList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItem movie = moviesList.get(position);

        // The asset path is font/ followed by the genre field, e.g. a genre of abc.ttf loads
        // font/abc.ttf; the typeface is built again on every bind.
        Typeface face=Typeface.createFromAsset(context.getAssets(),"font/"+movie.getGenre());
        holder.title.setTypeface(face);
        holder.title.setText(movie.getTitle());
        // Positions 11 and up are locked when font_v1 is false; both branches set visibility
        // because rows are recycled.
        if(position>10 && !iapvar.font_v1){
            holder.lock.setVisibility(View.VISIBLE);
        }else{
            holder.lock.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
