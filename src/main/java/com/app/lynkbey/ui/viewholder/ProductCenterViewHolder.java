/*
 * Caches the views of one product-news row, found by id once at construction so an adapter can
 * rebind them: name, date, image, introduction text and a read-more label.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;

public class ProductCenterViewHolder  extends RecyclerView.ViewHolder {

    public ImageView productImage;
    public TextView messageNameTv;
    public TextView messageDateTv;
    public TextView introductionTv;
    public TextView readMoreTv;

    public ProductCenterViewHolder(View itemView) {
        super(itemView);
        messageNameTv = (TextView) itemView.findViewById(R.id.message_name_tv);
        messageDateTv = (TextView) itemView.findViewById(R.id.message_date_tv);
        productImage = (ImageView) itemView.findViewById(R.id.product_img);
        introductionTv = (TextView) itemView.findViewById(R.id.introduction_text_tv);
        // read_more_tv is held as a TextView, so the cast fails if that id belongs to another kind
        // of view.
        readMoreTv = (TextView) itemView.findViewById(R.id.read_more_tv);
    }
}
