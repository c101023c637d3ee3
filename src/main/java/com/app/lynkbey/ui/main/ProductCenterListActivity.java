/*
 * Lists product-center entries twelve per page, fetched straight from the product-center API with
 * the login token and mac. `getMessage` sends page `num` and advances it. Its observer appends the
 * page for scroll loads or swaps in the page after a pull refresh, records whether it was the last
 * page, and steps `num` back when a scroll load fails. A pull refresh resets `num` to 1 and marks
 * the load as a refresh. Stopping on the last fully visible row after a downward scroll loads the
 * next page while `isDaodi` is false. The spinner is shown for each request and stopped in both
 * `onNext` and `onError`.
 */
package com.app.lynkbey.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetRobotProductCenterListReqBean;
import com.app.lynkbey.bean.GetRobotProductCenterListResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.ProductCenterAdapter;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCenterListActivity extends BaseActivity {

    private ProductCenterAdapter mAdapter;
    private List<GetRobotProductCenterListResBean.DataBean.ContentBean> dataList = new ArrayList<>();

    /**
     * Spinner shown by `getMessage` for every request, including scroll loads, and stopped in both
     * result callbacks.
     */
    private SwipeRefreshLayout refreshview;

    /**
     * Page number for the next request; starts at 1 and is incremented after each send.
     */
    private int num = 1;
    private int size = 12;
    /**
     * Set from the response's `isLast`; while true, scrolling to the end requests nothing.
     */
    private boolean isDaodi = false;
    /**
     * True while the current load is a pull refresh; it decides between replacing and appending
     * rows and whether failures step `num` back.
     */
    private boolean isXIALA = false;


    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.product_center_title));
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        refreshview = findViewById(R.id.refreshview);
        refreshview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marking the load as a refresh and restarting at page 1 makes the reply replace
                // every row.
                isXIALA = true;
                num = 1;
                getMessage();
            }
        });
        mAdapter = new ProductCenterAdapter(dataList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Persists across callbacks so the idle check knows whether the last movement had `dy
            // > 0`.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当滑动停止时，并且是最后一个可见的 item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Example: with 12 rows loaded, index 11 fully visible after a downward scroll
                    // and `isDaodi` false, page `num` (2 after the first load) is requested.
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast && !isDaodi) {
                        isXIALA = false;
                        getMessage();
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
        // First load sends page 1 and leaves `num` at 2.
        getMessage();
    }

    /**
     * 获取产品列表
     */
    private void getMessage() {
        refreshview.setRefreshing(true);
        GetRobotProductCenterListReqBean bean = new GetRobotProductCenterListReqBean();
        bean.setPageNum(num);
        bean.setPageSize(size);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getRobotProductCenterList(bean, map)).subscribe(new Observer<GetRobotProductCenterListResBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GetRobotProductCenterListResBean productListResBean) {

                refreshview.setRefreshing(false);
                // Only code 200 changes the rows; 96 goes to backLoginBy96, 408 shows the
                // drop_line message, and any other code just stops the spinner. A next page that
                // fails steps the page counter back.
                if (productListResBean.getCode() == 200) {
                    if (!isXIALA) {
                        // Scroll loads append the page's entries to the rows already shown.
                        dataList.addAll(productListResBean.getData().getContent());
                    } else {
                        // After a refresh the response's list becomes `dataList` outright, so the
                        // old rows are dropped and later pages append to the new list.
                        dataList = productListResBean.getData().getContent();
                    }
                    // Only a 200 reply updates this flag; other replies leave the previous value
                    // in place.
                    isDaodi = productListResBean.getData().isLast();
                    mAdapter.setDataList(dataList);
                } else if (productListResBean.getCode() == 96) {
                    backLoginBy96();
                } else if (productListResBean.getCode() == 408) {
                    MToast.show(ProductCenterListActivity.this, getString(R.string.drop_line));
                }
                // Example: a scroll load of page 3 leaves `num` at 4 once sent, and a non-200
                // reply brings it back to 3, so the next scroll asks for page 3 again. A refresh
                // keeps `num` at 2 whatever the reply.
                if (productListResBean.getCode() != 200 && !isXIALA) {
                    num = num - 1;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures follow the same rule as non-200 replies: the spinner stops
                // and only a scroll load gives back its page number.
                refreshview.setRefreshing(false);
                if (!isXIALA) {
                    num = num - 1;
                }
            }

            @Override
            public void onComplete() {
            }
        });

        // The page counter moves on when the request is sent; a failed page steps it back.
        num = num + 1;
    }


    @Override
    protected int getId() {
        return R.layout.product_center_list_activity;
    }

}
