/*
 * Shows a robot's cleaning log as a paged list, 12 rows per page, with total area, time and clean
 * count drawn above it. init takes the robot serial from the launch intent, wires a
 * pull-to-refresh that reloads from page 1 and a scroll listener that asks for the next page when
 * the user stops at the bottom, then makes the first request. getCleanLogList shares num, isDaodi
 * and isXIALA with those listeners. num is the page to ask for, isDaodi stops further page loads
 * once the server marks the last page, and isXIALA picks whether a reply replaces or extends the
 * rows. Each successful reply also redraws the totals through initStatus.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.CleanListReqBean;
import com.app.lynkbey.bean.CleanListResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.LogManagementAdapter;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogManagementActivity extends BaseActivity {

    private LogManagementAdapter mAdapter;
    /**
     * Rows handed to the adapter when it is built; a refresh reply makes this field point at the
     * reply's own list.
     */
    private List<CleanListResBean.DataBean.ContentBean> dataList = new ArrayList<>();
    /**
     * Totals from the latest successful reply; only its first entry is drawn.
     */
    private List<CleanListResBean.DataBean.CountlistBean> countlistBeans = new ArrayList<>();
    private String sn , robotid  ;
    /**
     * One-based page the next request asks for; after the first load is issued it is already 2.
     */
    private int num = 1 ;
    private SwipeRefreshLayout swipe_view ;
    /**
     * isDaodi turns true once a reply flags the last page, and scroll loads are skipped while it
     * holds; isXIALA is true only for a pull-to-refresh request.
     */
    private boolean isDaodi = false ,isXIALA = false;
    /**
     * Rows per page, so with 12 the third page covers rows 25 to 36.
     */
    private int size = 12 ;

    @Override
    protected void init(Bundle savedInstanceState) {
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent() != null && getIntent().getExtras() != null) {
            // sn comes from the "robot" extra; without that extra sn stays null and is sent as
            // such.
            BindRobotListBean.DataBean robot = (BindRobotListBean.DataBean) getIntent().getExtras().getSerializable("robot");
            if (robot != null) {
                sn = robot.getSn() ;
                robotid = robot.getName();
            }
        }
        swipe_view = findViewById(R.id.swipe_view) ;
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 with the flag set makes the reply replace the rows rather
                // than append to them.
                isXIALA = true ;
                num = 1 ;
                getCleanLogList();
            }
        });
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.log_manage_title));

        RecyclerView recyclerView = findViewById(R.id.recycleview);
        mAdapter = new LogManagementAdapter(dataList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the latest scroll movement, kept by onScrolled and read when scrolling
            // stops.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemposition
                    int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    int itemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastItemPosition == (itemCount - 1) && isSlidingToLast) {
                        // Loads only when scrolling has stopped with the last row fully visible
                        // after a downward move, e.g. 24 rows loaded and row index 23 fully shown,
                        // and only while the last page has not been reached.
                        if(!isDaodi){
                            isXIALA = false ;
                            getCleanLogList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //dx大于0右滑，dx小于0左滑，dy大于0下滑，dy小于0上滑
                if (dy > 0) {
                    // Only a positive dy counts as downward; an upward or zero move clears the
                    // flag, so settling after scrolling up loads nothing.
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
        // The first load runs with num at 1 and isXIALA false.
        getCleanLogList();
    }

    @Override
    protected int getId() {
        titleColor = R.color.MainGreen;
        return R.layout.log_management_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getCleanLogList(){
        // The spinner shows for scroll loads as well as refreshes; onNext and onError both hide
        // it.
        swipe_view.setRefreshing(true);
        CleanListReqBean cleanListReqBean = new CleanListReqBean() ;
        cleanListReqBean.setSn(sn);
        cleanListReqBean.setPageNum(num);
        cleanListReqBean.setPageSize(size);
        Map<String, String> map = new HashMap<>();
        // The token and the MQTT topic travel as a header map beside the request body.
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        final boolean xiala = isXIALA ;
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getCleanLogList(cleanListReqBean,map)).subscribe(new Observer<CleanListResBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CleanListResBean resBean) {
                swipe_view.setRefreshing(false);
                // 200 means success and 96 sends the user back to login; any other code only hides
                // the spinner and leaves rows and page number as they are.
                if (resBean.getCode() == 200) {
                    isDaodi = resBean.getData().getCleanlist().isLast() ;
                    // isXIALA, as it was when this request was made, picks how the reply is
                    // merged: false appends the page to the current rows and true replaces them.
                    // The first load runs with it false, so it appends to the empty list.
                    if (!xiala) {
                        dataList.addAll(resBean.getData().getCleanlist().getContent());
                    } else {
                        dataList = resBean.getData().getCleanlist().getContent();
                    }
                    // Totals are replaced on every successful page, not only the first.
                    countlistBeans = resBean.getData().getCountlist();
                    mAdapter.addDataList(dataList);
                    initStatus(countlistBeans);
                } else if (resBean.getCode() == 96) {
                    backLoginBy96();
                }
            }

            @Override
            public void onError(Throwable e) {
                swipe_view.setRefreshing(false);
                MToast.show(LogManagementActivity.this, R.string.drop_line);
                // A failed next page is asked for again by the next load.
                if (!xiala) {
                    num-- ;
                }
            }

            @Override
            public void onComplete() {

            }
        });
        // The page number advances as soon as the request is issued, before any reply, and a
        // failed next page gives it back. After a refresh resets it to 1, the next scroll load
        // asks for page 2 whether or not page 1 has arrived.
        num++ ;
    }

    /**
     * Writes area, duration and count from the first totals entry; an empty list leaves the
     * previous figures on screen.
     */
    private void initStatus(List<CleanListResBean.DataBean.CountlistBean> countlistBeans){
        if(countlistBeans.size() == 0) return;
        CleanListResBean.DataBean.CountlistBean countlistBean = countlistBeans.get(0);
        ((TextView)findViewById(R.id.total_area_tv)).setText(String.valueOf(countlistBean.getAcreage()));
        ((TextView)findViewById(R.id.total_time_tv)).setText(String.valueOf(countlistBean.getDuration()));
        ((TextView)findViewById(R.id.total_clean_times_tv)).setText(String.valueOf(countlistBean.getCleancount()));
    }
}
