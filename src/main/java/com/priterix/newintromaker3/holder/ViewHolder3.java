package com.priterix.newintromaker3.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.newintromaker3.R;

public class ViewHolder3 extends RecyclerView.ViewHolder {
    public ImageView image, ivDownload, ivLock;
    public TextView tvProgress;

    public ViewHolder3(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.image);
        ivDownload = (ImageView) v.findViewById(R.id.iv_download);
        ivLock = (ImageView) v.findViewById(R.id.iv_lock);
        tvProgress = (TextView) v.findViewById(R.id.tv_progress);
    }
}
