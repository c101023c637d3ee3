/*
 * Shows the robot models of the manufacturer id from the launch intent in a two-column grid, and
 * opens ConnectSettingChooseActivity with the model the user taps. Every onResume and every
 * pull-to-refresh calls initData, which requests the list with the login token and
 * MymqttService.my2Topic as extra params. A 200 reply rebuilds datas in place and notifies
 * MyRobotAdapter. Code 96 sends the user back to login, and other codes or errors show a toast.
 * The adapter reads the same datas list, so the list must be cleared and refilled rather than
 * replaced.
 */
package com.app.lynkbey.ui.configure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.GetModelListByManufactorIdReqBean;
import com.app.lynkbey.bean.GetModelListByManufactorIdResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.MyRobotAdapter;
import com.app.lynkbey.ui.main.MessageCenterListActivity;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.SizeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseRobotListActivity extends BaseActivity implements MyRobotAdapter.BindRobotListener {
    private SwipeRefreshLayout choose_swipe;
    /**
     * Shared by reference with mAdapter. Reassigning it would leave the adapter showing the old
     * list.
     */
    private List<BindRobotListBean.DataBean> datas = new ArrayList<>();
    private MyRobotAdapter mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        ((ImageButton) findViewById(R.id.titlebar_right_btn)).setVisibility(View.GONE);
        choose_swipe = findViewById(R.id.choose_swipe);
        setBackImageButton();
        findViewById(R.id.titlebar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(MessageCenterListActivity.class, false);
            }
        });
        choose_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        mAdapter = new MyRobotAdapter(datas, "2");

        recyclerView.setAdapter(mAdapter);
        // Registering this activity as the listener is what makes a tap on a grid item reach
        // chooseId with its position.
        mAdapter.setBindRobotListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, notifyDataSetChanged redraws the grid without change animations.
        recyclerView.setItemAnimator(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown before the request. It is turned off by initData when there is no
        // id, or by onNext or onError.
        choose_swipe.setRefreshing(true);
        initData();
    }

    private void initData() {
        // If the extra is missing, no request is made, the spinner stops and the grid keeps its
        // current contents.
        String manufactorid = getIntent().getStringExtra("manufactorid");
        if (manufactorid != null) {
            getIdMenu(manufactorid);
        } else {
            choose_swipe.setRefreshing(false);
        }
    }

    // Loads the robot models offered by the given manufacturer
    private void getIdMenu(String manufactorid) {
        GetModelListByManufactorIdReqBean byManufactorIdReqBean = new GetModelListByManufactorIdReqBean();
        byManufactorIdReqBean.setManufactorid(manufactorid);
        Map<String, String> params = new HashMap<>();
        // The token and the mac value travel as a separate parameter map alongside the request
        // body.
        params.put("token", app.getLoginToken());
        params.put("mac", MymqttService.my2Topic);
        Api service = RetrofitFactory.getService(Api.class);
        // The Disposable is not stored, so nothing here cancels the request if the activity goes
        // away.
        RetrofitFactory.apply(service.getManufactorListById(byManufactorIdReqBean, params)).subscribe(new Observer<GetModelListByManufactorIdResBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GetModelListByManufactorIdResBean modelListResBean) {
                System.out.println("jdoe biddd" + (modelListResBean.getData() != null ? modelListResBean.getData().size() : 0));
                choose_swipe.setRefreshing(false);
                if (modelListResBean.getCode() == 200) {
                    // A 200 reply with null data leaves the previous list untouched.
                    if (modelListResBean.getData() != null) {
                        datas.clear();
                        // Each model is copied into a BindRobotListBean.DataBean: its id becomes
                        // modeId, and its QR and AP image URLs become what ConnectGuideActivity
                        // later loads by connect type. For example, 3 models produce 3 grid items.
                        for (int i = 0; i < modelListResBean.getData().size(); i++) {
                            GetModelListByManufactorIdResBean.DataBean dataBean = modelListResBean.getData().get(i);
                            BindRobotListBean.DataBean data = new BindRobotListBean.DataBean();
                            data.setName(dataBean.getName());
                            data.setRobotimage(dataBean.getImgurl());
                            data.setModeId(dataBean.getId());
                            data.setQrcodeimgurl(dataBean.getQrcodeimgurl());
                            data.setApimgurl(dataBean.getApimgurl());
                            datas.add(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (modelListResBean.getCode() == 96) {
                    // Code 96 is handled by the base class's backLoginBy96. Every other non-200
                    // code shows the drop_line toast.
                    backLoginBy96();
                } else {
                    MToast.show(ChooseRobotListActivity.this, getString(R.string.drop_line));
                }
            }

            @Override
            public void onError(Throwable e) {
                choose_swipe.setRefreshing(false);
                MToast.show(ChooseRobotListActivity.this, R.string.drop_line);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    protected int getId() {
        return R.layout.choose_robot_list_activity;
    }

    private void setBackImageButton() {
        ImageView backBtn = findViewById(R.id.titlebar_left_btn);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        backBtn.setLayoutParams(layoutParams);
        backBtn.setPadding(SizeUtils.dp2px(this, 15f), 0, SizeUtils.dp2px(this, 15f), 0);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void chooseId(int pos) {
        Intent intent = new Intent(ChooseRobotListActivity.this, ConnectSettingChooseActivity.class);
        if (datas.size() == 0) {
            return;
        }
        modelId = datas.get(pos).getModeId();
        intent.putExtra("robotbody", datas.get(pos));
        jumpActivity(intent, false);
    }
}
