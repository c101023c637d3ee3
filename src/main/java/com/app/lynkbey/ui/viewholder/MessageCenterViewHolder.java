/*
 * Caches the views of one message row, each found by id once so an adapter can rebind them without
 * fresh lookups: status image and label, message image, name and time.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;

public class MessageCenterViewHolder  extends RecyclerView.ViewHolder{

    public ImageView statusImg;
    public ImageView messageImg;
    public TextView messageName;
    public TextView messageTime;
    public TextView statusTv;

    public MessageCenterViewHolder(View itemView) {
        // Each lookup returns null if the inflated row has no view with that id.
        super(itemView);
        statusImg = (ImageView) itemView.findViewById(R.id.status_img);
        messageImg = (ImageView) itemView.findViewById(R.id.message_img);
        messageName = (TextView) itemView.findViewById(R.id.message_name);
        messageTime = (TextView) itemView.findViewById(R.id.message_time);
        statusTv = (TextView) itemView.findViewById(R.id.status_tv);
    }
}
