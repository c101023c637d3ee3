/*
 * Shows message entries with a read state, a thumbnail, a title and a creation date, and reports
 * taps by position. The context is held weakly, taken from the parent when a holder is created,
 * and used for strings, colors and Glide. refreshItem marks one entry read and rebinds only that
 * row, while setDataList replaces the whole list and redraws everything.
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
import com.app.lynkbey.bean.MessageListResBean;
import com.app.lynkbey.ui.viewholder.MessageCenterViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageCenterAdapter extends RecyclerView.Adapter {
    private List<MessageListResBean.DataBean.MsglistBean.ContentBean> dataList;
    /**
     * A weak reference, so the adapter doesn't keep the activity alive; binding reads it through
     * get().
     */
    private WeakReference<Context> mContext;
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public MessageCenterAdapter(List<MessageListResBean.DataBean.MsglistBean.ContentBean> list) {
        dataList = list;
    }

    public void setDataList(List<MessageListResBean.DataBean.MsglistBean.ContentBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Changes the held bean itself, then notifyItemChanged runs the bind again for that
        // position so the row switches to the read look.
        dataList.get(position).setReadstatus(1);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binding relies on this being set, which holds because a holder is always created before
        // it is bound.
        mContext = new WeakReference<>(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_center_list_item_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MessageCenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageCenterViewHolder viewHolder = (MessageCenterViewHolder) holder;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        MessageListResBean.DataBean.MsglistBean.ContentBean bean = dataList.get(position);
        // A read status of 0 means unread: the status image is shown and the text is red and
        // disabled. Any other value shows green, enabled text and hides the image.
        if (bean.getReadstatus() == 0) {
            viewHolder.statusImg.setVisibility(View.VISIBLE);
            viewHolder.statusTv.setText(mContext.get().getString(R.string.message_status_red));
            viewHolder.statusTv.setTextColor(mContext.get().getResources().getColor(R.color.MainRed));
            viewHolder.statusTv.setEnabled(false);
        } else {
            viewHolder.statusImg.setVisibility(View.GONE);
            viewHolder.statusTv.setText(mContext.get().getString(R.string.message_status_green));
            viewHolder.statusTv.setTextColor(mContext.get().getResources().getColor(R.color.MainGreen));
            viewHolder.statusTv.setEnabled(true);
        }
        // Glide.with rejects a destroyed activity, so the thumbnail is skipped in that case; the
        // cast also requires a BaseActivity context.
        if (!((BaseActivity) mContext.get()).isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_robot_pic_default)
                    .fitCenter();
            // The default robot picture is shown until the thumbnail loads.
            Glide.with((BaseActivity) mContext.get()).load(bean.getThumbnailurl()).apply(options).into(viewHolder.messageImg);
        }
        viewHolder.messageName.setText(bean.getTitle());
        viewHolder.messageTime.setText(bean.getCreatedate());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
