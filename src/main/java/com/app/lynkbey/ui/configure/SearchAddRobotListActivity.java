/*
 * Shows a searchable list of robot types for adding a robot, which is fetched from the server each
 * time the screen resumes. onResume starts the spinner and calls getRobotMenu. That method clears
 * dataList, refills it from the response and then calls search. search filters dataList by the
 * current searchName and hands the result to AddRobotAdapter. The search button, the keyboard
 * search action and a touch outside the fields all re-read the text box and re-filter the loaded
 * data locally, without a new request. Pull-to-refresh calls getRobotMenu again.
 */
package com.app.lynkbey.ui.configure;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.MenuFactorListReqBean;
import com.app.lynkbey.bean.MenuFactorListResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.AddRobotAdapter;
import com.app.lynkbey.ui.main.MessageCenterListActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.SizeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAddRobotListActivity extends BaseActivity {
    private RelativeLayout enter_set;
    private    Button search;
    private    EditText editText;
    private    TextView title;
    private    SwipeRefreshLayout search_swipe;
    /**
     * Full unfiltered result of the last request; the adapter gets either this same list or a
     * filtered copy of it.
     */
    private List<MenuFactorListResBean.DataBean> dataList = new ArrayList<>();
    private AddRobotAdapter mAdapter;
    /**
     * Last applied query, kept so a reload re-applies the same filter to the new data.
     */
    private String searchName = "";
    /**
     * Subscription of the latest list request, disposed in onDestroy.
     */
    private Disposable disposable;
    @Override
    protected void init(Bundle savedInstanceState) {

        initView();

    }

    private void initView() {

        // The right title-bar button is hidden, so its click listener below only fires if
        // something makes it visible again.
        findViewById(R.id.titlebar_right_btn).setVisibility(View.GONE);
        setBackImageButton();
        search_swipe=findViewById(R.id.search_swipe);
        editText = findViewById(R.id.search_edt);
        title=findViewById(R.id.title);
        enter_set = findViewById(R.id.enter_set);
        search = (Button) findViewById(R.id.search);
        findViewById(R.id.titlebar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message center only when AndroidClickCheckUtil.isFastClick returns
                // true.
                if(AndroidClickCheckUtil.isFastClick()){
                    jumpActivity(MessageCenterListActivity.class,false);
                }

            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchName = editText.getText().toString().trim();
                search(searchName);
            }
        });

        // Each focus change installs fresh layout params, replacing whatever the layout file set
        // on enter_set. With focus, the search button appears and enter_set has no position rule.
        // Without focus, the button is hidden and enter_set is centered.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (hasFocus) {
                search.setVisibility(View.VISIBLE);
            } else {
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                search.setVisibility(View.GONE);
            }
            enter_set.setLayoutParams(rlp);
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = editText.getText().toString().trim();
                    search(searchName);
                    return true;
                }
                return false;
            }
        });

        // A pull reloads from the server; getRobotMenu clears the list before the request.
        search_swipe.setOnRefreshListener(() -> getRobotMenu());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AddRobotAdapter(dataList, this);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
        // Only type 1 hides the title and is passed to the adapter; a missing extra reads as -1
        // and keeps the defaults.
        if ( getIntent() != null ) {
            if(( getIntent().getIntExtra("type", -1) == 1 )){
                title.setVisibility(View.GONE);
                mAdapter.setTypeId(getIntent().getIntExtra("type",-1));
            }
        }
    }

    /**
     * Filters dataList by substring. An empty or blank query shows the whole list.
     */
    private void search(String data) {


        List<MenuFactorListResBean.DataBean> list=new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            //搜索关键字为空
            mAdapter.setDataList(dataList);
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                // Null name or series fields are replaced with "" in the stored beans themselves,
                // so the contains checks below cannot throw.
                if (dataList.get(i).getName() == null) {
                    dataList.get(i).setName("");
                }
                if (dataList.get(i).getSeries() == null) {
                    dataList.get(i).setSeries("");
                }
                // The match is case-sensitive and checks both fields: the query "X1" matches a
                // name "X1 Pro" or a series "AX1", but not "x1".
                if (dataList.get(i).getName().contains(data) || dataList.get(i).getSeries().contains(data)) {
                    //这里的contains是查找子符串,可根据你们自己的需求是相等或者包含
                    list.add(dataList.get(i));
                }
            }

            mAdapter.setDataList(list);

        }

    }


    @Override
    protected int getId() {
        return R.layout.add_robot_list_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A list request still pending must not update the closed screen.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the spinner and reloads on every resume, not only the first.
        search_swipe.setRefreshing(true);
        getRobotMenu();
    }

    /**
     * 获取机器人类型列表
     */
    private void getRobotMenu() {
        // Clearing first makes each response replace the list rather than append to it; the filter
        // then runs on the new data.
        dataList.clear();
        MenuFactorListReqBean bean=new MenuFactorListReqBean();
        Map<String, String> map=new HashMap<>();
        // The login token and MymqttService.my2Topic (under the key "mac") are sent in a map,
        // while the request bean is left empty.
        map.put("token",app.getLoginToken());
        map.put("mac",MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getManufactorList(bean, map)).subscribe(new Observer<MenuFactorListResBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(MenuFactorListResBean resBaen) {
                search_swipe.setRefreshing(false);
                // Code 200 loads the data and re-applies the filter on the UI thread. Code 96
                // sends the user back to login. Any other code shows the emptied list and a
                // drop-line toast.
                if (resBaen.getCode() == 200) {
                    dataList.addAll(resBaen.getData());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            search(searchName);
                        }
                    });
                } else if (resBaen.getCode() == 96) {
                    backLoginBy96();
                } else {
                    search(searchName);
                    MToast.show(SearchAddRobotListActivity.this, getString(R.string.drop_line));
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner is stopped and the emptied list is shown.
                search_swipe.setRefreshing(false);
                search(searchName);
                MToast.show(SearchAddRobotListActivity.this, getString(R.string.drop_line));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 设置页面头部返回按钮
     */
    private void setBackImageButton() {
        ImageView backImage = (ImageView) findViewById(R.id.titlebar_left_btn);
        // Replaces the back icon's layout params with wrap width, full height and no left margin.
        // The 15dp padding on each side, converted to pixels, widens the tap area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        backImage.setLayoutParams(layoutParams);
        backImage.setPadding(SizeUtils.dp2px(this, 15), 0, SizeUtils.dp2px(this, 15), 0);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch that no child view consumed clears the box's focus, which also recenters
        // the input row, and re-applies the filter with the typed text.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editText.clearFocus();
            searchName = editText.getText().toString().trim();
            search(searchName);

        }
        return super.onTouchEvent(event);

    }


}
