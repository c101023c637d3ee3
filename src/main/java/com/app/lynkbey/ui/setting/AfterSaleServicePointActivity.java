/*
 * Shows a paged list of after-sale service points loaded from the server, selected either by a
 * manufacturer id or by a device sn taken from the launching intent. init sets up the title bar,
 * pull-to-refresh and a scroll listener, then loads the first page. Every load goes through
 * getAfterSalesService. Its callback either replaces the list (after a pull-to-refresh) or appends
 * a page (after scrolling to the bottom). The listeners and the callback share three fields: num
 * is the page being asked for, isXIALA decides between replacing and appending, and isDaodi stops
 * paging once the server marks a page as the last.
 */
package com.app.lynkbey.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.AfterSaleServiceResBean;
import com.app.lynkbey.bean.GetMessageByTokenBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.AfterSaleServiceAdapter;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：服务点<br/>
 */
public class AfterSaleServicePointActivity extends BaseActivity{
    private SwipeRefreshLayout swipe_view;

    /**
     * The adapter gets this list when it is created. After a pull-to-refresh the field points at
     * the list from the reply, so later pages are appended to that list and passed on again
     * through setDataList.
     */
    private List<AfterSaleServiceResBean.DataBean.AlistBean.ContentBean> dataList = new ArrayList<>();
    private AfterSaleServiceAdapter mAdapter;

    /**
     * Controls back handling. With 0 the screen closes through the base class; with 1 the value is
     * reset to 0 and onResume is called instead.
     */
    private int viewType = 0;
    /**
     * Copied from the reply's isLast flag. While it is true, reaching the bottom requests no
     * further page.
     */
    private boolean isDaodi = false;
    /**
     * 1-based number of the page to request. It is reset to 1 on refresh, raised before a
     * next-page request and lowered again if that request fails.
     */
    private int num = 1;
    /**
     * True while the request in flight is a pull-to-refresh. The reply then replaces dataList, and
     * a failure leaves num unchanged.
     */
    private boolean isXIALA = false;
    /**
     * modeId is filled when the intent carries manufactorid; otherwise sn is read from the sn
     * extra. Both fields go into every request body.
     */
    private String modeId = "";
    private String sn = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.setting_service_after_service));
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        findViewById(R.id.titlebar_left_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        // A manufactorid extra switches the title bar to the white style and shows the second back
        // button. Without it the green title colour is used and the sn extra selects the points.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("manufactorid") != null){
                modeId = getIntent().getStringExtra("manufactorid");

                titleColor = R.color.white;
                ((TextView) findViewById(R.id.title_textview)).setTextColor(Color.BLACK);
                findViewById(R.id.titlebar_left_btn).setVisibility(View.GONE);
                findViewById(R.id.titlebar_left_btn2).setVisibility(View.VISIBLE);
                findViewById(R.id.title_layout).setBackgroundColor(Color.WHITE);
                findViewById(R.id.divider_green).setVisibility(View.VISIBLE);
            }else {
                titleColor = R.color.MainGreen;
                sn = getIntent().getStringExtra("sn");
            }
        }


        swipe_view = findViewById(R.id.swipe_view);
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and marks the coming reply as a replacement of the
                // whole list.
                isXIALA = true;
                num = 1;
                getAfterSalesService();
            }
        });


        RecyclerView recyclerView = findViewById(R.id.recycleview);
        mAdapter = new AfterSaleServiceAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Paging is checked only when scrolling stops, and only if the last completely
                // visible row is the last item and the latest scroll moved down. For example, with
                // 30 rows loaded, coming to rest on row index 29 after a downward scroll requests
                // page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (!isDaodi) {
                            num++;
                            isXIALA = false;
                            getAfterSalesService();
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
        getAfterSalesService();
    }

    @Override
    protected int getId() {
        return R.layout.after_sale_service_point_activity;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests page num with 30 rows per page. modeId and sn go in the body; the login token and
     * MymqttService.my2Topic (as mac) go in the header map.
     */
    private void getAfterSalesService() {
        GetMessageByTokenBean byTokenBean = new GetMessageByTokenBean();
        byTokenBean.setPageNum(num);
        byTokenBean.setPageSize(30);
        byTokenBean.setManufactorid(modeId);
        byTokenBean.setSn(sn);

        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);

        RetrofitFactory.apply(RetrofitFactory.getService(Api.class)
                .getAfterSalesService(byTokenBean, map))
                .subscribe(new Observer<AfterSaleServiceResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AfterSaleServiceResBean afterSaleServiceResBean) {
                        swipe_view.setRefreshing(false);
                        // Only a 200 reply that has data and alist changes the list. Code 96 sends
                        // the user back to login through backLoginBy96.
                        if (afterSaleServiceResBean.getCode() == 200) {
                            if (afterSaleServiceResBean.getData() != null) {
                                if (afterSaleServiceResBean.getData().getAlist() != null) {
                                    if (isXIALA) {
                                        dataList = afterSaleServiceResBean.getData().getAlist().getContent();
                                    } else {
                                        dataList.addAll(afterSaleServiceResBean.getData().getAlist().getContent());
                                    }
                                    isDaodi = afterSaleServiceResBean.getData().getAlist().isLast();
                                    mAdapter.setDataList(dataList);
                                }
                            }
                        } else if (afterSaleServiceResBean.getCode() == 96) {
                            backLoginBy96();
                        } else if (!isXIALA) {
                            // A next page that failed is asked for again on the next scroll.
                            num--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Example: num rose from 1 to 2 for this request, so on failure it drops
                        // back to 1 and the next bottom scroll raises it to 2 again. The spinner
                        // is then stopped and the drop_line message shown.
                        if (!isXIALA) {
                            num--;
                        }
                        swipe_view.setRefreshing(false);
                        MToast.show(AfterSaleServicePointActivity.this, R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    public void onBack() {
        // viewType 0 leaves through the base onBack; viewType 1 resets to 0 and calls onResume
        // instead of leaving. onBackPressed below applies the same rule to the system back key.
        if (viewType == 0) {
            super.onBack();
        } else if (viewType == 1) {
            viewType = 0;
            onResume();
        }
    }

    @Override
    public void onBackPressed() {
        if (viewType == 0) {
            super.onBackPressed();
        } else if (viewType == 1) {
            viewType = 0;
            onResume();
        }
    }
}
