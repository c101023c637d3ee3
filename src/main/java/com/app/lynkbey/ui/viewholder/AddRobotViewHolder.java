/*
 * Caches the image, series-name and type-name views of one robot row, found by id once when the
 * holder is built, so an adapter can fill them on each bind.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;

public class AddRobotViewHolder extends RecyclerView.ViewHolder {
    public ImageView robotImageView;
    public TextView robotSeriesNameView;
    public TextView robotTypeNameView;
    /**
     * Typed as a plain View, so any kind of view may carry the rootview id.
     */
    public View rootView;
    public AddRobotViewHolder(View itemView) {
        super(itemView);
        robotImageView = (ImageView) itemView.findViewById(R.id.robot_img);
        robotSeriesNameView = (TextView) itemView.findViewById(R.id.robot_name);
        robotTypeNameView = (TextView) itemView.findViewById(R.id.robot_type);
        rootView = itemView.findViewById(R.id.rootview);
    }
}
