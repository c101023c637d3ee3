/*
 * Caches the views of one friend row for sharing, each found by id once when the holder is built:
 * avatar, nickname, account, an operate label and the devider bar image.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;

public class ShareAddFriendViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarImg;
    public TextView nicknameTv;
    public TextView accountTv;
    public ImageView  deviderBar;
    public TextView operateTv;
    public ShareAddFriendViewHolder(View itemView) {
        super(itemView);
        avatarImg = (ImageView) itemView.findViewById(R.id.avatar_img);
        accountTv = (TextView) itemView.findViewById(R.id.account_tv);
        nicknameTv = (TextView) itemView.findViewById(R.id.nickname_tv);
        // The operate_btn id is read as a TextView, so the view under that id must be a TextView
        // or a subclass such as Button.
        operateTv = (TextView) itemView.findViewById(R.id.operate_btn);
        deviderBar = (ImageView) itemView.findViewById(R.id.devider_bar);
    }
}
