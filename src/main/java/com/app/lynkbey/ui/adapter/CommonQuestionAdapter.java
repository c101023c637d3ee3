/*
 * Lists question titles from a list held by reference and reports which row's title was tapped,
 * through an optional listener, leaving it to the host to decide what to show. setDataList swaps
 * in a new list and redraws every row.
 */
package com.app.lynkbey.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.lynkbey.R;
import com.app.lynkbey.bean.GetCommonResBean;
import com.app.lynkbey.ui.viewholder.CommonQuestionsViewHolder;

import java.util.List;

public class CommonQuestionAdapter extends RecyclerView.Adapter {
    private List<GetCommonResBean.DataBean.QlistBean.ContentBean> dataList;
    private Context mContext;
    private OnClickListener onClickListener;

    public CommonQuestionAdapter(List<GetCommonResBean.DataBean.QlistBean.ContentBean> list) {
        dataList = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent when a holder is created, not from the constructor.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_questions_list_item_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CommonQuestionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CommonQuestionsViewHolder viewHolder = (CommonQuestionsViewHolder) holder;
        GetCommonResBean.DataBean.QlistBean.ContentBean bean = dataList.get(position);
        viewHolder.questionTitle.setText(bean.getTitle());
        viewHolder.questionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // Passes the position from when the row was bound; the host looks up the
                    // question in its own list.
                    onClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the reference without copying, then notifyDataSetChanged rebinds all rows.
     */
    public void setDataList(List<GetCommonResBean.DataBean.QlistBean.ContentBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        public void onClick(int position);
    }
}
