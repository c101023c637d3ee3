/*
 * Lets the user look up an account by the text typed into the search box and share the robot named
 * by the "sn" extra with it. Pressing done or search calls getShareFriend. The single friend the
 * server returns replaces the contents of dataList, which backs ShareAddFriendAdapter. saveFriend
 * sends a chosen friend number with the robot serial and the logged-in account name. On success it
 * shows a toast and closes the screen; known failure messages get their own toasts.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetAllShareListReqBean;
import com.app.lynkbey.bean.GetAllShareListResBean;
import com.app.lynkbey.bean.MyFriendBean;
import com.app.lynkbey.bean.SaveFriendReqBean;
import com.app.lynkbey.bean.SaveFriendResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.ShareAddFriendAdapter;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享添加好友的列表
 */
public class AddFriendActivity extends BaseActivity {

    private ShareAddFriendAdapter mAdapter;
    private EditText searchEdt;
    /**
     * Handed to the adapter by reference, so results are changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MyFriendBean> dataList = new ArrayList<>();
    /**
     * Last trimmed search text, sent as the phone field of every search request, including the one
     * re-run after a successful share.
     */
    private String inputPhone = "";
    private String sn = "";
    /**
     * Set to true each time saveFriend runs and again when it succeeds.
     */
    private boolean sharedStatus = false;
    @Override
    protected void init(Bundle savedInstanceState) {

        initView();
    }

    private void initView() {

        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.add_friend_title));

        searchEdt = (EditText) findViewById(R.id.search_edt);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ShareAddFriendAdapter(dataList);
        // With no item animator, refreshed rows appear without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isActionSearch = false;
                // Only the done and search IME actions are handled and consumed; an empty query
                // shows a prompt instead of sending a request. Other actions return false, so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputPhone = searchEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(inputPhone)) {
                        MToast.show(AddFriendActivity.this, R.string.pealse_enter_friend_count);
                    } else {
                        getShareFriend();
                    }
                    isActionSearch = true;
                }
                return isActionSearch;
            }
        });

        // The serial stays an empty string when the extra is absent, and saveFriend then sends it
        // empty.
        if(getIntent() != null && getIntent().getStringExtra("sn") != null){
            sn = getIntent().getStringExtra("sn");
        }
    }

    /**
     * 获取搜索共享好友
     */
    private void getShareFriend(){

        GetAllShareListReqBean bean = new GetAllShareListReqBean();
        // isChina picks request type 1; otherwise type 2 is sent.
        if (isChina) {
            bean.setType("1");
        } else {
            bean.setType("2");
        }
        bean.setPhone(inputPhone);

        Map<String,String> map = new HashMap<>();
        map.put("token",app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);

        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getShareFriendList(bean,map))
                .subscribe(new Observer<GetAllShareListResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetAllShareListResBean bean) {
                        if (bean.getCode() == 200) {
                            // The server returns one friend object, not a list: the list is
                            // cleared and refilled with that single entry, built with 4 as its
                            // last constructor argument. Missing data or friend shows the
                            // search-failed toast and leaves the earlier result on screen.
                            if (bean.getData() != null && bean.getData().getFriendlist() != null) {
                                dataList.clear();

                                GetAllShareListResBean.ShareFriendBean friend = bean.getData().getFriendlist();
                                MyFriendBean friendBean = new MyFriendBean(friend.getId(),friend.getHeadurl(),friend.getAccountname(),friend.getNickname(),4);
                                dataList.add(friendBean);
                                if(mAdapter != null){
                                    mAdapter.notifyDataSetChanged();
                                }else if(dataList.size() == 0){
                                    MToast.show(AddFriendActivity.this,R.string.search_friend_fail);
                                }
                            } else {
                                MToast.show(AddFriendActivity.this,R.string.search_friend_fail);
                            }
                        } else if(bean.getCode() == 96){
                            backLoginBy96();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The search opens no progress dialog, so a failure only needs the toast.
                        MToast.show(AddFriendActivity.this,R.string.search_friend_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存分享的好友
     */
    public void saveFriend(String sharefriendno){
        sharedStatus = true;

        showDialog(this);

        SaveFriendReqBean bean = new SaveFriendReqBean();
        bean.sn = sn;
        bean.sharefriendno = sharefriendno;
        // The sharing side is the logged-in user's account name, and sharefriendno identifies the
        // friend chosen from the list.
        bean.shareaccountno = app.getUseBean().getAccountname();

        Map<String,String> map = new HashMap<>();
        map.put("token",app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);

        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).saveShareFriend(bean,map))
                .subscribe(new Observer<SaveFriendResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SaveFriendResBean bean) {
                        closeDialog();
                        // On 200 a success toast is shown, the search is re-run with the current
                        // inputPhone, and the activity finishes.
                        if (bean.getCode() == 200) {
                            MToast.show(AddFriendActivity.this,R.string.share_success);

                            sharedStatus = true;
                            getShareFriend();
                            finish();
                        } else if(bean.getCode() == 96){
                            backLoginBy96();
                        } else {
                            // Other codes map known server message phrases to localized toasts:
                            // the three-friend share limit, a repeated share, and sharing to
                            // oneself. An empty message gives the generic failure toast, and any
                            // other message shows nothing.
                            if (TextUtils.isEmpty(bean.getMessage())) {
                                MToast.show(AddFriendActivity.this, R.string.operate_fail);
                            } else if (bean.getMessage().contains("分享失败，只能分享给3位好友")) {
                                MToast.show(AddFriendActivity.this, R.string.already_share_max_peaple);
                            } else if (bean.getMessage().contains("不能重复分享")) {
                                MToast.show(AddFriendActivity.this, R.string.aleardy_shared);
                            } else if (bean.getMessage().contains("分享给自己")) {
                                MToast.show(AddFriendActivity.this, R.string.can_not_shared_yourself);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // A network or parsing error closes the dialog and shows the share-failed
                        // toast; sharedStatus stays true.
                        MToast.show(AddFriendActivity.this,R.string.share_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    protected int getId() {
        return R.layout.add_friend_list_activity;
    }
}
