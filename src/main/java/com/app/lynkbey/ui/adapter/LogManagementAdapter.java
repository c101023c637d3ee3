/*
 * Shows cleaning log entries, each with a check icon chosen by its clean type, its end date, its
 * area and its working time. Tapping a row opens LogCleanMapDisplayActivity, with the entry
 * serialized into the intent extras under "cleanbean". The context is taken from the parent when a
 * holder is created, and it is later cast to BaseActivity for navigation.
 */
package com.app.lynkbey.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.CleanListResBean;
import com.app.lynkbey.ui.setting.LogCleanMapDisplayActivity;
import com.app.lynkbey.ui.viewholder.LogManagementViewHolder;
import com.app.lynkbey.util.AndroidClickCheckUtil;

import java.util.List;

public class LogManagementAdapter extends RecyclerView.Adapter {
    private List<CleanListResBean.DataBean.ContentBean> dataList;
    private Context mContext;


    public LogManagementAdapter(List<CleanListResBean.DataBean.ContentBean> list) {
        dataList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click handler casts this context to BaseActivity, so the list must be hosted in one.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_management_item_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new LogManagementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LogManagementViewHolder viewHolder = (LogManagementViewHolder) holder;
        final CleanListResBean.DataBean.ContentBean bean = dataList.get(position);
        // Clean type 0 gets the checked icon, and any other value gets the common one.
        if (bean.getCleantype() == 0) {
            viewHolder.checkedImage.setImageResource(R.mipmap.ic_gou_checked);
        } else {
            viewHolder.checkedImage.setImageResource(R.mipmap.ic_gou_common);
        }
        viewHolder.logTitleTv.setText(bean.getCleandateend());
        // Joins a label, the raw value and a unit string with no separators, so any spacing has to
        // come from the string resources.
        viewHolder.cleanAreaTv.setText(mContext.getString(R.string.log_manage_clean_qinsao) + bean.getCleanacreage() + mContext.getString(R.string.log_manage_area_unit));
        viewHolder.workingTimeTv.setText(mContext.getString(R.string.work) + bean.getCleandduration() + mContext.getString(R.string.log_manage_unit_minite));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes ahead only when isFastClick() returns true.
                if (AndroidClickCheckUtil.isFastClick()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LogCleanMapDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    // bean is final, so each row's listener sends the entry it was bound with.
                    bundle.putSerializable("cleanbean", bean);
                    intent.putExtras(bundle);
                    ((BaseActivity) mContext).jumpActivity(intent, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addDataList(List<CleanListResBean.DataBean.ContentBean> list) {
        // Replaces the whole list instead of appending to it, so a caller adding a page must pass
        // the combined list.
        dataList = list;
        notifyDataSetChanged();
    }
}
