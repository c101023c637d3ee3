/*
 * Shows items in a RecyclerView inside SearchAddRobotListActivity: name, series, and an image
 * loaded with Glide. Tapping a row starts either SettingServiceActivity or
 * ChooseRobotListActivity, depending on the type set through setTypeId. The intent carries the
 * item's id as "manufactorid" plus the extras of the activity's own intent. setDataList replaces
 * the whole list and redraws every row.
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
import com.app.lynkbey.bean.MenuFactorListResBean;
import com.app.lynkbey.ui.configure.ChooseRobotListActivity;
import com.app.lynkbey.ui.configure.SearchAddRobotListActivity;
import com.app.lynkbey.ui.setting.SettingServiceActivity;
import com.app.lynkbey.ui.viewholder.AddRobotViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddRobotAdapter extends RecyclerView.Adapter {
    private List<MenuFactorListResBean.DataBean> dataList;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() is used without a null
     * check, so the activity must outlive binding and clicks.
     */
    private WeakReference<SearchAddRobotListActivity> activity;
    private Context mContext;
    /**
     * Any value other than 1, including this default of -1, leads to ChooseRobotListActivity.
     */
    private int type = -1;

    public AddRobotAdapter(List<MenuFactorListResBean.DataBean> dataList, SearchAddRobotListActivity activity) {
        this.dataList = dataList;
        this.activity = new WeakReference<SearchAddRobotListActivity>(activity);
    }

    public void setDataList(List<MenuFactorListResBean.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflating with a null parent drops the layout root's XML params, so full width and
        // wrapped height are set explicitly below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_robot_list_item_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new AddRobotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddRobotViewHolder addRobotViewHolder = (AddRobotViewHolder) holder;
        final MenuFactorListResBean.DataBean robotBean = dataList.get(position);
        addRobotViewHolder.robotSeriesNameView.setText(robotBean.getName());
        addRobotViewHolder.robotTypeNameView.setText(robotBean.getSeries());
        // Image loading is skipped once the activity is destroyed, because Glide refuses to start
        // a request for a destroyed activity.
        if (!activity.get().isDestroyed()) {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.ic_robot_pic_default).fitCenter();
            Glide.with(activity.get()).load(robotBean.getModeldiagramurl()).apply(options).into(addRobotViewHolder.robotImageView);
        }
        // A new listener is created on every bind so that it captures this row's robotBean.
        addRobotViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // type 1 opens the service settings instead of the robot list
                if (type == 1) {
                    intent = new Intent(activity.get(), SettingServiceActivity.class);
                } else {
                    intent = new Intent(activity.get(), ChooseRobotListActivity.class);
                }
                intent.putExtra("manufactorid", robotBean.getId());
                // The incoming extras are copied after "manufactorid", so an incoming extra with
                // the same key replaces the item's id.
                intent.putExtras(activity.get().getIntent());
                activity.get().jumpActivity(intent, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * No rebind is needed; the value only matters when a row is tapped.
     */
    public void setTypeId(int type) {
        this.type = type;
    }
}
