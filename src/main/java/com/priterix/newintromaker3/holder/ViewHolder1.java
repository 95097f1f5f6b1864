package com.priterix.newintromaker3.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.priterix.newintromaker3.R;

public class ViewHolder1 extends RecyclerView.ViewHolder {
    public ImageView image;

    public ViewHolder1(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.image);
    }
}
