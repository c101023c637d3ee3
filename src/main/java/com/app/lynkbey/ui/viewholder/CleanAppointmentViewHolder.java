/*
 * Caches the views of one scheduled-cleaning row, found by id once when the holder is built: time
 * and weekday labels, an on/off switch, delete and edit buttons, and the content layout.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.app.lynkbey.R;

public class CleanAppointmentViewHolder extends RecyclerView.ViewHolder {
    public TextView timeTv;
    public TextView dayTv;
    public Switch cleanSwitch;
    public Button deleteBtn;
    public Button editBtn;
    public RelativeLayout contentLayout;

    /**
     * The casts need the row's views to be of these exact kinds; a mismatch throws
     * ClassCastException here.
     */
    public CleanAppointmentViewHolder(View itemView) {
        super(itemView);
        timeTv = (TextView) itemView.findViewById(R.id.time_tv);
        dayTv = (TextView) itemView.findViewById(R.id.week_day_tv);
        cleanSwitch = (Switch) itemView.findViewById(R.id.clean_switch);
        deleteBtn = (Button) itemView.findViewById(R.id.delete_btn);
        editBtn = (Button) itemView.findViewById(R.id.edit_btn);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
    }
}
