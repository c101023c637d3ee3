/*
 * Caches the views of one log row, found by id once at construction for an adapter to fill: title,
 * clean-area and working-time labels, a checked marker image and the root layout.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lynkbey.R;

public class LogManagementViewHolder extends RecyclerView.ViewHolder {
    public TextView logTitleTv;
    public TextView cleanAreaTv;
    public TextView workingTimeTv;
    public RelativeLayout rootView;
    public ImageView checkedImage;
    public LogManagementViewHolder(View itemView) {
        super(itemView);
        // The row layout must give this id to a RelativeLayout, or this cast throws.
        rootView = (RelativeLayout) itemView.findViewById(R.id.rootview);
        checkedImage = (ImageView) itemView.findViewById(R.id.checked_img);
        logTitleTv = (TextView) itemView.findViewById(R.id.log_title);
        cleanAreaTv = (TextView) itemView.findViewById(R.id.log_clean_area_tv);
        workingTimeTv = (TextView) itemView.findViewById(R.id.log_working_time_tv);
    }
}
