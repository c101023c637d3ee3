/*
 * Caches the location icon and the store name, phone and address text views of one list row, found
 * by id once at construction so an adapter can rebind them cheaply.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;

public class AfterSaleServiceViewHolder extends RecyclerView.ViewHolder {

    public ImageView locationImageView;
    public TextView addressTv;
    public TextView phoneTv;
    public TextView storeNameTv;

    /**
     * Each lookup returns null if the inflated row has no view with that id.
     */
    public AfterSaleServiceViewHolder(View itemView) {
        super(itemView);
        locationImageView = (ImageView) itemView.findViewById(R.id.location_img);
        storeNameTv = (TextView) itemView.findViewById(R.id.location_name_tv);
        phoneTv = (TextView) itemView.findViewById(R.id.phone_tv);
        addressTv = (TextView) itemView.findViewById(R.id.address_tv);
    }
}
