/*
 * Shows accounts linked by sharing to one device, which is identified by sn and the logged-in
 * account's name. The "type" argument picks the lists to show: "1" maps fxlist entries with tag 2,
 * and "2" maps dslist entries with tag 1 followed by yslist entries with tag 3. The host must call
 * setSn and then getShareFriend, which the fragment itself calls only on pull-to-refresh. Response
 * callbacks check views for null because a request can finish before onCreateView.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetSharedListReqBean;
import com.app.lynkbey.bean.GetSharedListResBean;
import com.app.lynkbey.bean.MyFriendBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.ShareAddFriendAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshView;
    private ShareAddFriendAdapter mAdapter;
    /**
     * Shared with the adapter by reference. It is cleared and refilled in place and never
     * reassigned, so notifyDataSetChanged is enough to show new data.
     */
    private List<MyFriendBean> dataList = new ArrayList<>();
    /**
     * 设备sn
     */
    private String sn;
    /**
     * 类型 "1" 或 "2"
     */
    private String type;
    /**
     * Must be called before getShareFriend; otherwise the request carries a null sn.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }
    /**
     * Read when the fragment is constructed, and read again in getShareFriend if it was still null
     * then.
     */
    private SampleApplication app = SampleApplication.app;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // refreshView and mAdapter exist only after this runs, which is why the response callbacks
        // check them for null.
        View view = inflater.inflate(R.layout.friend_fragment_layout, container, false);
        refreshView = (SwipeRefreshLayout) view.findViewById(R.id.refreshview);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ShareAddFriendAdapter(dataList);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on each resume; it reloads the list with the same sn and type.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getShareFriend();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, since a fragment built directly has no arguments
        // bundle.
        type = getArguments().getString("type");
    }

    /**
     * Stores the type in the arguments bundle so that onCreate can read it back, including when
     * the fragment is recreated.
     */
    public static FriendFragment newInstance(String type) {
        FriendFragment fragment = new FriendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取分享列表
     */
    public void getShareFriend() {
        GetSharedListReqBean bean = new GetSharedListReqBean();
        if (app == null) {
            app = SampleApplication.app;
        }
        // The logged-in account name is sent as the phone field, so it must be available when this
        // is called.
        bean.setPhone(app.getUseBean().getAccountname());
        bean.setSn(sn);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getShareList(bean, map))
                .subscribe(new Observer<GetSharedListResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetSharedListResBean bean) {
                        // Stops the spinner for any response code; there is none before onCreateView.
                        if (refreshView != null) {
                            refreshView.setRefreshing(false);
                        }
                        if (bean.getCode() == 200) {
                            if (bean.getData() != null) {
                                // Type "1" replaces the list with fxlist entries, each tagged 2.
                                // The list is cleared even when fxlist is null or empty, so stale
                                // rows disappear.
                                if (type.equals("1")) {
                                    dataList.clear();
                                    if (bean.getData().getFxlist() != null && bean.getData().getFxlist().size() > 0) {
                                        for (GetSharedListResBean.ShareFriendBean friend : bean.getData().getFxlist()) {
                                            MyFriendBean friendBean = new MyFriendBean(friend.getId(), friend.getHeadurl(),
                                                    friend.getAccountname(), friend.getNickname(), 2);
                                            dataList.add(friendBean);
                                        }
                                    }
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                // Type "2" replaces the list with dslist entries tagged 1,
                                // followed by yslist entries tagged 3. For any other type the list
                                // is left unchanged.
                                if (type.equals("2")) {
                                    dataList.clear();
                                    if (bean.getData().getDslist() != null && bean.getData().getDslist().size() > 0) {
                                        for (GetSharedListResBean.ShareFriendBean friend : bean.getData().getDslist()) {
                                            MyFriendBean friendBean = new MyFriendBean(friend.getId(), friend.getHeadurl(),
                                                    friend.getAccountname(), friend.getNickname(), 1);
                                            dataList.add(friendBean);
                                        }
                                    }
                                    if (bean.getData().getYslist() != null && bean.getData().getYslist().size() > 0) {
                                        for (GetSharedListResBean.ShareFriendBean friend : bean.getData().getYslist()) {
                                            MyFriendBean friendBean = new MyFriendBean(friend.getId(), friend.getHeadurl(),
                                                    friend.getAccountname(), friend.getNickname(), 3);
                                            dataList.add(friendBean);
                                        }
                                    }
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        } else if (bean.getCode() == 96) {
                            // Code 96 is handed to the host's backLoginBy96 only when the host is
                            // a BaseActivity; other codes are ignored.
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).backLoginBy96();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are silent apart from stopping the spinner.
                        if (refreshView != null) {
                            refreshView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (refreshView != null) {
                            refreshView.setRefreshing(false);
                        }
                    }
                });
    }
}
