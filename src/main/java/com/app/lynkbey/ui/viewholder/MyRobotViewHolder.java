/*
 * Caches the views of one robot card, each found by id once when the holder is built: online
 * status, name, card, robot and add-robot images, root view and the jiebang label.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;

public class MyRobotViewHolder extends RecyclerView.ViewHolder{
    public TextView onlineStatusView;
    public TextView robotDetialName;
    public CardView cardView;
    public ImageView robotPic;
    public ImageView addRobotImage;
    /**
     * Typed as a plain View, so any kind of view may carry the rootview id.
     */
    public View rootView;
    public TextView jiebang;
    public MyRobotViewHolder(View itemView) {
        super(itemView);
        onlineStatusView = (TextView) itemView.findViewById(R.id.online_status);
        robotDetialName = (TextView) itemView.findViewById(R.id.robot_name);
        // Needs a CardView with this id in the row layout, or the cast throws.
        cardView = (CardView) itemView.findViewById(R.id.cardview);
        robotPic = (ImageView) itemView.findViewById(R.id.robot_pic);
        addRobotImage = (ImageView) itemView.findViewById(R.id.add_robot_img);
        rootView = itemView.findViewById(R.id.rootview);
        jiebang = (TextView)itemView.findViewById(R.id.jiebang);
    }
}
