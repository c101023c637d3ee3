/*
 * Shows one product-center entry passed in the intent extra "detail": its title, date and text,
 * plus an image loaded by URL with Glide, with a default robot picture as placeholder. The image
 * is sized to the screen width less 15dp on each side, at a 388:166 width-to-height ratio. With no
 * extra, the views stay as the layout defines them.
 */
package com.app.lynkbey.ui.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetRobotProductCenterListResBean;
import com.app.lynkbey.util.ScreenUtils;
import com.app.lynkbey.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ProductCenterDetailActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        // Example: on a 1080 px wide screen where `dp2px` turns 30dp into 90 px, the image width
        // is 990 px.
        int width = ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 15 + 15);
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.product_center_detail));
        GetRobotProductCenterListResBean.DataBean.ContentBean bean = (GetRobotProductCenterListResBean.DataBean.ContentBean) getIntent().getSerializableExtra("detail");
        if (bean != null) {
            ((TextView) findViewById(R.id.message_name_tv)).setText(bean.getTitle());
            ((TextView) findViewById(R.id.message_date_tv)).setText(bean.getCreatedate());
            ((TextView) findViewById(R.id.introduction_text_tv)).setText(bean.getContent());
            ImageView productImage = findViewById(R.id.product_img);
            // `Glide.with(this)` is only called while the activity is not destroyed; the sizing
            // below runs either way.
            if (!isDestroyed()) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_robot_pic_default)
                        .fitCenter();
                Glide.with(this)
                        .load(bean.getImageurl())
                        .apply(options)
                        .into(productImage);
            }
            productImage.getLayoutParams().width = width;
            // Multiplying before dividing keeps the ratio in integer math: 990 * 166 / 388 = 423,
            // while 166 / 388 alone would be 0.
            productImage.getLayoutParams().height = width * 166 / 388;

        }

    }

    @Override
    protected int getId() {
        return R.layout.product_center_product_detail;
    }

}
