/*
 * Caches the title view of one question row, looked up by id once so an adapter can set its text
 * on each bind.
 */
package com.app.lynkbey.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;

public class CommonQuestionsViewHolder extends RecyclerView.ViewHolder {
    public TextView questionTitle;

    public CommonQuestionsViewHolder(View itemView) {
        super(itemView);
        questionTitle = (TextView) itemView.findViewById(R.id.question_title);
    }
}
