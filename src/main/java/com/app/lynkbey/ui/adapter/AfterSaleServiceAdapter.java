/*
 * Lists stores in a RecyclerView with name, contact information, address and an image loaded with
 * Glide. The Context is captured weakly from the parent view in onCreateViewHolder and cast to
 * BaseActivity during binding. The adapter therefore has to be hosted by a BaseActivity, and
 * binding relies on a holder having been created first. setDataList swaps in a new list and
 * redraws all rows.
 */
package com.app.lynkbey.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.AfterSaleServiceResBean;
import com.app.lynkbey.ui.viewholder.AfterSaleServiceViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.List;

public class AfterSaleServiceAdapter extends RecyclerView.Adapter {
    private List<AfterSaleServiceResBean.DataBean.AlistBean.ContentBean> dataList;
    /**
     * Null until the first onCreateViewHolder call, then replaced on every later one.
     */
    private WeakReference<Context> mContext;

    public AfterSaleServiceAdapter(List<AfterSaleServiceResBean.DataBean.AlistBean.ContentBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = new WeakReference<Context>(parent.getContext());
        // With a null parent the XML root params are lost, so width and height are set explicitly
        // below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.after_sale_service_item_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new AfterSaleServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AfterSaleServiceViewHolder aafterSaleServiceViewHolder = (AfterSaleServiceViewHolder) holder;
        AfterSaleServiceResBean.DataBean.AlistBean.ContentBean bean = dataList.get(position);
        aafterSaleServiceViewHolder.storeNameTv.setText(bean.getStorename());
        aafterSaleServiceViewHolder.phoneTv.setText(bean.getContactinformation());
        aafterSaleServiceViewHolder.addressTv.setText(bean.getContactaddress());
        // The cast assumes the parent's context is a BaseActivity; once it is destroyed, only the
        // text fields are filled.
        if (!((BaseActivity) mContext.get()).isDestroyed()) {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.ic_robot_pic_default).fitCenter();
            Glide.with(((BaseActivity) mContext.get())).load(bean.getStoreurl()).apply(options).into(aafterSaleServiceViewHolder.locationImageView);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because neither the constructor nor setDataList checks it.
        return dataList.size();
    }

    /**
     * Only the reference is replaced; notifyDataSetChanged then rebinds every visible row.
     */
    public void setDataList(List<AfterSaleServiceResBean.DataBean.AlistBean.ContentBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
