/*
 * Lists common questions from the server in pages of 30 for the manufacturer id passed in the
 * intent, and shows one question's text in place of the list when it is tapped. The page number,
 * the replace-or-append flag and the last-page flag are shared by the refresh listener, the scroll
 * listener, onResume and the list response callback. Each list request must set num and isXIALA
 * first, because the callback reads them when deciding how to merge. Back closes an open detail
 * before it finishes the screen.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetCommonReqBean;
import com.app.lynkbey.bean.GetCommonReqDetailBean;
import com.app.lynkbey.bean.GetCommonResBean;
import com.app.lynkbey.bean.GetCommonResDetailBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.CommonQuestionAdapter;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题界面
 */
public class CommonQuestionsListActivity extends BaseActivity {
    /**
     * 列表
     */
    private RecyclerView recyclerView;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout swipe_view;
    /**
     * Built over the first dataList; because a replacing response swaps in a different list
     * object, the adapter is handed the current list after every successful response.
     */
    private CommonQuestionAdapter mAdapter;
    /**
     * Items currently shown. Next-page responses are appended to it, and replacing responses
     * substitute the response's own list. Item clicks index into it by adapter position.
     */
    private List<GetCommonResBean.DataBean.QlistBean.ContentBean> dataList = new ArrayList<>();
    private TextView content;//详情
    /**
     * Copied from the server's isLast flag on each successful list response. While it is true,
     * reaching the bottom requests no further page; pull-to-refresh and resume still reload page
     * 1.
     */
    private boolean isDaodi = false;
    /**
     * Page number sent with the next list request, starting at 1. Pull-to-refresh and resume reset
     * it to 1, reaching the bottom increments it before the request, and a failed page undoes that.
     */
    private int num = 1;
    /**
     * True when the next list response replaces the shown list (pull-to-refresh, resume), false when it is
     * appended (next page).
     */
    private boolean isXIALA = false;
    /**
     * 是否显示详情
     */
    private boolean isDetail = false;
    /**
     * 厂商id
     */
    private String modeId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.setting_service_common_question));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so an open detail is closed rather than the screen
                // being finished.
                onBackPressed();
            }
        });
        swipe_view =  (SwipeRefreshLayout) findViewById(R.id.refreshview);
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 and replaces the list.
                isXIALA = true;
                num = 1;
                getCommonQuestions();
            }
        });
        // Without the extra, modeId stays empty and is still sent as the manufactorid of every
        // list request.
        if (getIntent() != null && getIntent().getStringExtra("manufactorid") != null) {
            modeId = getIntent().getStringExtra("manufactorid");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        content = (TextView) findViewById(R.id.content);
        mAdapter = new CommonQuestionAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the last scroll step moved content toward the end (dy > 0), so an
            // idle state reached by scrolling up does not load a page.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemposition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // For example, with 30 items loaded and index 29 fully visible after a
                    // downward scroll on a page that is not the last, num goes from 1 to 2 and
                    // page 2 is appended.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast && !isDaodi) {
                        //加载更多功能的代码
                        num++;
                        isXIALA = false;
                        getCommonQuestions();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 大于0表示正在向下滚动
                if (dy > 0) {
                    // Each onScrolled call overwrites the flag, so only the direction of the
                    // latest step counts.
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
        mAdapter.setOnClickListener(new CommonQuestionAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // The list is hidden and the detail view is shown before the request, and the text
                // is filled in only when the response arrives.
                showDetail();
                // The position indexes the same dataList field the adapter was last given, so it
                // matches the visible row.
                getCommonDetail(dataList.get(pos).getId());
            }
        });
    }

    @Override
    protected int getId() {
        titleColor = R.color.white;
        return R.layout.common_questions_list_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list on every resume, from the first page, replacing what is shown.
        isXIALA = true;
        num = 1;
        getCommonQuestions();
    }

    /**
     * 关闭详情
     */
    private void closeDetail() {
        // Re-enables pull-to-refresh, which showDetail turned off so that a pull could not reload
        // the hidden list.
        isDetail = false;
        swipe_view.setEnabled(true);
        content.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示详情
     */
    private void showDetail() {
        isDetail = true;
        swipe_view.setEnabled(false);
        content.setVisibility(View.VISIBLE);
        // Lets a long answer scroll inside the TextView itself.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 获取问题详情
     *
     * @param id 问题id
     */
    private void getCommonDetail(String id) {
        // The question id and login token go in the request body, and the token and
        // MymqttService.my2Topic go in the map passed alongside it.
        GetCommonReqDetailBean bean = new GetCommonReqDetailBean();
        bean.setQuestionid(id);
        bean.setToken((app.getLoginToken()));
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getCommonQuestionDetail(bean, map))
                .subscribe(new Observer<GetCommonResDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetCommonResDetailBean resBean) {
                        // Code 200 shows the content, or an empty string when it is null. Code 96
                        // hands off to backLoginBy96. Other codes leave the view unchanged.
                        if (resBean.getCode() == 200) {
                            content.setText(resBean.getData().getContent() != null ? resBean.getData().getContent() : "");
                        } else if (resBean.getCode() == 96) {
                            backLoginBy96();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast, and the detail view stays open.
                        MToast.show(CommonQuestionsListActivity.this, R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 获取问题列表
     */
    private void getCommonQuestions() {
        GetCommonReqBean bean = new GetCommonReqBean();
        // The page number comes from num, which the caller has already set or incremented.
        bean.setPageNum(num);
        bean.setPageSize(30);
        bean.setManufactorid(modeId);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getCommonQuestions(bean, map))
                .subscribe(new Observer<GetCommonResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetCommonResBean resBean) {
                        if (resBean.getCode() == 200) {
                            // Append for the next page, replace for a refresh or resume. After a
                            // replace, later pages are added to the response's own list object.
                            if (!isXIALA) {
                                dataList.addAll(resBean.getData().getQlist().getContent());
                            } else {
                                dataList = resBean.getData().getQlist().getContent();
                            }

                            // isLast from this page decides whether scrolling to the bottom may
                            // load another.
                            isDaodi = resBean.getData().getQlist().isLast();

                            // Needed on both branches, because a replace leaves the adapter
                            // holding the previous list object.
                            mAdapter.setDataList(dataList);
                        } else if (resBean.getCode() == 96) {
                            backLoginBy96();
                        } else if (!isXIALA) {
                            // A next page that failed is asked for again on the next scroll.
                            num--;
                        }
                        // The spinner stops for every response code, including 96 and other
                        // failures.
                        swipe_view.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment from the scroll listener, so the same page is
                        // requested again on the next scroll to the bottom. A failed refresh
                        // already has num at 1.
                        if (!isXIALA) {
                            num--;
                        }
                        swipe_view.setRefreshing(false);
                        MToast.show(CommonQuestionsListActivity.this, R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail and returns to the list; only a second back finishes
        // the screen.
        if (!isDetail) {
            finish();
        } else {
            closeDetail();
        }
    }
}
