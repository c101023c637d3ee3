/*
 * Shows product-center entries as full-width cards with a title, date, text and image, and opens
 * the detail screen for the tapped entry. The context is held weakly and set in
 * onCreateViewHolder, where the shared card width is also computed. Navigation goes through the
 * activity passed to the constructor, which is also held weakly.
 */
package com.app.lynkbey.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetRobotProductCenterListResBean;
import com.app.lynkbey.ui.main.ProductCenterDetailActivity;
import com.app.lynkbey.ui.main.ProductCenterListActivity;
import com.app.lynkbey.ui.viewholder.ProductCenterViewHolder;
import com.app.lynkbey.util.ScreenUtils;
import com.app.lynkbey.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProductCenterAdapter extends RecyclerView.Adapter {

    private List<GetRobotProductCenterListResBean.DataBean.ContentBean> dataList;
    private WeakReference<Context> mContext;
    private int width;
    private WeakReference<ProductCenterListActivity> activity;

    public ProductCenterAdapter(List<GetRobotProductCenterListResBean.DataBean.ContentBean> dataList, ProductCenterListActivity activity) {
        this.dataList = dataList;
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = new WeakReference<>(parent.getContext());
        // Width is the screen minus 32dp; on a 1080 px screen at 3 px per dp that is 984 px.
        width = ScreenUtils.getScreenWidth(mContext.get()) - SizeUtils.dp2px(mContext.get(), 32);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_center_list_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ProductCenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductCenterViewHolder viewHolder = (ProductCenterViewHolder) holder;
        final GetRobotProductCenterListResBean.DataBean.ContentBean bean = dataList.get(position);
        viewHolder.messageNameTv.setText(bean.getTitle());
        viewHolder.messageDateTv.setText(bean.getCreatedate());
        viewHolder.introductionTv.setText(bean.getContent());
        // Glide refuses loads for a destroyed activity, so the image is skipped in that case.
        if (!((BaseActivity) mContext.get()).isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_robot_pic_default)
                    .fitCenter();
            Glide.with((BaseActivity) mContext.get()).load(bean.getImageurl()).apply(options).into(viewHolder.productImage);
        }
        // Image height keeps a 388:166 ratio to the card width: 984 * 166 / 388 = 420 px after
        // integer division.
        viewHolder.productImage.getLayoutParams().height = width * 166 / 388;
        viewHolder.readMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read more passes the whole entry as the "detail" extra and navigates through the
                // constructor's activity, not mContext.
                Intent intent = new Intent(activity.get(), ProductCenterDetailActivity.class);
                intent.putExtra("detail", bean);
                activity.get().jumpActivity(intent, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void setDataList(List<GetRobotProductCenterListResBean.DataBean.ContentBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
