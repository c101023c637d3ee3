/*
 * Shows the messages for the account name held by `app` as a paged list of twelve rows per page,
 * and shows one message's detail in place of the list. `getMessageListDe` sends a page request
 * through the inherited `getMessageList` and then advances `num`. The overridden `messageList`
 * takes the list response and appends its rows, or replaces them after a pull refresh. Stopping on
 * the last row after a downward scroll asks for the next page while more pages remain. Tapping a
 * row fetches its detail and swaps the list for the detail panel, and `viewType` lets
 * `onBackPressed` close that panel before the screen itself.
 */
package com.app.lynkbey.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.MessageDetailReqBean;
import com.app.lynkbey.bean.MessageDetailResBean;
import com.app.lynkbey.bean.MessageListReqBean;
import com.app.lynkbey.bean.MessageListResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.MessageCenterAdapter;
import com.app.lynkbey.util.MToast;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MessageCenterAdapter mAdapter;
    private List<MessageListResBean.DataBean.MsglistBean.ContentBean> dataList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Detail panel that is shown in place of `swipeRefreshLayout` while one message is open; the
     * two views are always toggled together.
     */
    private RelativeLayout detail_message;
    /**
     * 0 while the list is shown and 1 while the detail panel is; `onBackPressed` branches on this
     * value.
     */
    private int viewType = 0;
    private TextView message_name, message_time, message_content;
    /**
     * Written nowhere in this class; its getters supply the texts that are set when the detail
     * panel closes.
     */
    private MessageListResBean.DataBean.MsglistBean.ContentBean bean = new MessageListResBean.DataBean.MsglistBean.ContentBean();
    /**
     * Page number for the next list request; starts at 1 and grows by one for each request sent.
     */
    private int num = 1;
    /**
     * Copied from the last response's `isLast` flag; while true, scrolling to the end loads
     * nothing more.
     */
    private boolean isDaodi = false;
    /**
     * True when the pending load is a pull refresh, so `messageList` replaces the rows instead of
     * appending them.
     */
    private boolean isXIALA = false;
    private int size = 12;
    private ArrayList<Integer> showPos;

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.message_center_title));
        recyclerView = findViewById(R.id.recycleview);
        detail_message = findViewById(R.id.detail_message);
        message_name = findViewById(R.id.message_name);
        message_time = findViewById(R.id.message_time);

        message_content = findViewById(R.id.tv_content);
        swipeRefreshLayout = findViewById(R.id.refreshview);
        mAdapter = new MessageCenterAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        // With no item animator, rows redrawn through `refreshItem` change without a change
        // animation.
        recyclerView.setItemAnimator(null);
        showPos = new ArrayList<>();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getFirstMessage();
            }
        });
        mAdapter.setListener(new MessageCenterAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Positions tapped before the detail response arrives pile up here, then are all
                // refreshed and cleared together in onNext, or dropped when the detail fails.
                showPos.add(position);
                getMessageListById(dataList.get(position).getId());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Kept across callbacks: `onScrolled` records whether the latest movement had `dy >
            // 0`, and the idle check below needs that value.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当滑动停止时，并且是最后一个可见的 item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Example: with 24 rows loaded, index 23 fully visible, the last movement
                    // downward and `isDaodi` false, the next page is requested as an append.
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast && !isDaodi) {
                        isXIALA = false;
                        getMessageListDe();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 判断是否向上滑动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
        // First load: sends page 1 and leaves `num` at 2.
        getMessageListDe();

    }

    /**
     * 下拉刷新
     */
    private void getFirstMessage() {
        isXIALA = true;
        num = 1;
        getMessageListDe();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getMessageListDe() {
        MessageListReqBean messageListReqBean = new MessageListReqBean();
        messageListReqBean.setPhone(app.getUseBean().getAccountname());
        messageListReqBean.setPageNum(num);
        messageListReqBean.setPageSize(size);
        getMessageList(messageListReqBean);
        // `num` advances as soon as the request is handed off, whatever the reply; a refresh sends
        // page 1 and leaves `num` at 2, so the next scroll load asks for page 2.
        num = num + 1;
    }

    public void getMessageListById(String id) {
        // The detail request carries the row id in its request bean, plus a map holding the login
        // token and `MymqttService.my2Topic` as mac.
        MessageDetailReqBean bean = new MessageDetailReqBean();
        bean.setId(id);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getMessageDetail(bean, map)).subscribe(new Observer<MessageDetailResBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MessageDetailResBean messageDetailResBean) {
                // Code 96 goes to backLoginBy96; a reply without data is an error; any other
                // reply is shown as a detail.
                if (messageDetailResBean.getCode() == 96) {
                    backLoginBy96();
                } else if (messageDetailResBean.getData() == null) {
                    showPos.clear();
                    MToast.show(MessageCenterListActivity.this, R.string.drop_line);
                } else {
                    // `viewType` 1 makes the next back press close this panel instead of the
                    // screen.
                    viewType = 1;
                    message_time.setText(messageDetailResBean.getData().getCreatedate());
                    message_content.setText(messageDetailResBean.getData().getContent());
                    detail_message.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    for (int i = 0; i < showPos.size(); i++) {
                        mAdapter.refreshItem(showPos.get(i));
                    }
                    showPos.clear();

                }


            }

            @Override
            public void onError(Throwable e) {
                // Given null, messageList only stops the refresh indicator. The tapped rows stay
                // unread, so they are not refreshed.
                messageList(null);
                showPos.clear();
                MToast.show(MessageCenterListActivity.this, R.string.drop_line);
            }


            @Override
            public void onComplete() {
            }

        });
    }

    @Override
    protected void messageList(MessageListResBean messageListResBean) {
        // Stopped first, so a null argument, which `onError` passes, still ends the spinner.
        swipeRefreshLayout.setRefreshing(false);
        if (messageListResBean != null && messageListResBean.getData() != null) {
            System.out.println("devuser new messageListResBean" + new Gson().toJson(messageListResBean));
            if (!isXIALA) {
                // Scroll loads append; a refresh clears the old rows and then takes the response's
                // own list as `dataList`, and later pages are appended to that list.
                dataList.addAll(messageListResBean.getData().getMsglist().getContent());
            } else {
                dataList.clear();
                dataList = messageListResBean.getData().getMsglist().getContent();
            }
            isDaodi = messageListResBean.getData().getMsglist().isLast();
            // The adapter gets the current reference because `dataList` may have been replaced
            // above; `onClick` reads `dataList`, so tap positions line up with the adapter's rows.
            mAdapter.setDataList(dataList);

        }
    }

    @Override
    protected int getId() {
        return R.layout.message_center_list_activity;
    }


    @Override
    public void onBack() {
        // `onBack` goes through `onBackPressed`, so it also closes an open detail before leaving
        // the screen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (viewType == 0) {
            super.onBackPressed();
            // Exits with no enter animation and `slide_out_down` as the exit animation.
            overridePendingTransition(0, R.anim.slide_out_down);
        } else if (viewType == 1) {
            // Back from the detail: texts are reset from `bean`, the list returns and `viewType`
            // goes back to 0 without leaving the screen.
            message_time.setText(bean.getCreatedate());
            message_content.setText(bean.getContent());
            detail_message.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            viewType = 0;
        }

    }


}
