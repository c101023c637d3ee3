/*
 * Binds a list of MyFriendBean entries to rows showing account, nickname, a circular avatar and
 * one action button whose colour and label follow operateType 1 to 4. The context captured when
 * rows are created is reused while binding, both for strings and to route button clicks back to
 * the hosting activity. Type 4 calls saveFriend on an AddFriendActivity host, and the other types
 * go through unSharedRobot to a ShareFriendActivity or AcceptShareActivity host. A divider appears
 * only between a type 1 row and a following type 3 row.
 */
package com.app.lynkbey.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.MyFriendBean;
import com.app.lynkbey.ui.setting.AcceptShareActivity;
import com.app.lynkbey.ui.setting.AddFriendActivity;
import com.app.lynkbey.ui.setting.ShareFriendActivity;
import com.app.lynkbey.ui.viewholder.ShareAddFriendViewHolder;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class ShareAddFriendAdapter extends RecyclerView.Adapter {
    /**
     * Set in onCreateViewHolder from the parent and used by every bind. It is cast to BaseActivity
     * for Glide, so the host must be a BaseActivity or that cast throws.
     */
    private Context mContext;
    private List<MyFriendBean> dataList;

    /**
     * The caller's list is kept by reference, so any change the caller makes to it shows on the
     * next notify call.
     */
    public ShareAddFriendAdapter(List<MyFriendBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflated with a null root, so the item XML's root layout params are dropped and are set
        // explicitly just below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_friend_list_item, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new ShareAddFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareAddFriendViewHolder viewHolder = (ShareAddFriendViewHolder) holder;
        final MyFriendBean bean = dataList.get(position);
        // A missing account name leaves only the label prefix.
        viewHolder.accountTv.setText(mContext.getString(R.string.acount) + (!TextUtils.isEmpty(bean.accountName) ? bean.accountName : ""));
        // The literal text "null" is treated like an empty nickname, so only the label prefix is
        // shown.
        viewHolder.nicknameTv.setText(mContext.getString(R.string.nick_name) + (!TextUtils.isEmpty(bean.nickname) && !"null".equals(bean.nickname) ? bean.nickname : ""));
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_avatar_default);
        Glide.with(((BaseActivity) mContext))
                .asBitmap()
                .load(bean.avatarImg)
                .apply(mRequestOptions)
                .into(new BitmapImageViewTarget(viewHolder.avatarImg) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.avatarImg.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Any other operateType leaves the button's colour and text as they were last bound,
        // because row views are recycled.
        if (bean.operateType == 1) {
            viewHolder.operateTv.setBackgroundColor(mContext.getResources().getColor(R.color.MainGreen));
            viewHolder.operateTv.setText(mContext.getResources().getString(R.string.share_friend_pass_share));
        } else if (bean.operateType == 2) {
            viewHolder.operateTv.setBackgroundColor(mContext.getResources().getColor(R.color.MainRed));
            viewHolder.operateTv.setText(mContext.getResources().getString(R.string.share_friend_cancel_share));
        } else if (bean.operateType == 3) {
            viewHolder.operateTv.setBackgroundColor(mContext.getResources().getColor(R.color.MainBlue));
            viewHolder.operateTv.setText(mContext.getResources().getString(R.string.share_friend_pause_share));
        } else if (bean.operateType == 4) {
            viewHolder.operateTv.setBackgroundColor(mContext.getResources().getColor(R.color.MainGreen));
            viewHolder.operateTv.setText(mContext.getResources().getString(R.string.share_friend_share_device));
        }
        // The bounds check keeps the last row from reading past the end. For example, types [1, 3,
        // 4] show the divider on row 0 only.
        if (position < dataList.size() - 1) {
            if (bean.operateType == 1 && dataList.get(position + 1).operateType == 3) {
                viewHolder.deviderBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deviderBar.setVisibility(View.GONE);
            }
        } else {
            viewHolder.deviderBar.setVisibility(View.GONE);
        }
        viewHolder.operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isFastClick returns false, the tap is dropped and a toast is shown instead.
                if (!AndroidClickCheckUtil.isFastClick()) {
                    MToast.show(mContext, R.string.click_fast);
                    return;
                }
                // Type 4 does something only when the host is AddFriendActivity. Types 1 to 3 pass
                // the row's guid and type to unSharedRobot.
                if (bean.operateType == 4) {
                    if (mContext instanceof AddFriendActivity) {
                        ((AddFriendActivity) mContext).saveFriend(bean.accountName);
                    }
                } else {
                    unSharedRobot(bean.guid, bean.operateType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Forwards to whichever of the two host types is present and passes operateType so the host
     * can tell the actions apart. Any other host ignores the call.
     */
    private void unSharedRobot(String guid, int operateType) {
        if (mContext instanceof ShareFriendActivity) {
            ((ShareFriendActivity) mContext).unSharedRobot(guid, operateType);
        } else if (mContext instanceof AcceptShareActivity) {
            ((AcceptShareActivity) mContext).unSharedRobot(guid, operateType);
        }
    }
}
