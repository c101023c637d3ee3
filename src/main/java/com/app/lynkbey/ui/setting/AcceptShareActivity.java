/*
 * Shows the shares the user has received for the robot serial taken from the "sn" intent extra,
 * inside one FriendFragment created with the argument "2". init puts that fragment in
 * container_layout, hands it the serial and has it load its list. unSharedRobot sends an unshare
 * request for an entry id with a lettered type and, on success, makes the same fragment reload.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.ShareRobotStatusReqBean;
import com.app.lynkbey.bean.ShareRobotStatusResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享接收列表
 */
public class AcceptShareActivity extends BaseActivity {

    /**
     * Holds only acceptedFragment, which showFragment(0) selects by index.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Stays an empty string when the intent has no "sn" extra.
     */
    private String sn = "";
    FriendFragment acceptedFragment = FriendFragment.newInstance("2");

    @Override
    protected void init(Bundle savedInstanceState) {
        if(getIntent() != null && getIntent().getStringExtra("sn") != null){
            sn = getIntent().getStringExtra("sn");
        }

        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.accept_share));

        mFragmentList.add(acceptedFragment);

        showFragment(0);

        // The fragment is given the serial and told to load only after it has been shown in the
        // container.
        acceptedFragment.setSn(sn);
        acceptedFragment.getShareFriend();
    }

    @Override
    protected int getId() {
        return R.layout.accept_share_activity;
    }

    private void showFragment(int position) {
        showFragment(mFragmentList, R.id.container_layout, position);
    }

    public void unSharedRobot(String id,int type){
        showDialog(this);

        ShareRobotStatusReqBean bean = new ShareRobotStatusReqBean();
        bean.sn = sn;
        bean.id = id;

        // Maps the numeric type to a letter: 1 to A, 2 to C, 3 to B. Any other value leaves
        // bean.type unset.
        if (type == 1) {
            bean.type = "A";
        } else if (type == 2) {
            bean.type = "C";
        } else if (type == 3) {
            bean.type = "B";
        }
        Map<String,String> map = new HashMap<>();
        map.put("token",app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);

        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).unShareRobot(bean,map))
                .subscribe(new Observer<ShareRobotStatusResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ShareRobotStatusResBean bean) {
                        // On 200 the fragment reloads with the same serial, and 96 calls
                        // backLoginBy96. Other codes show nothing, and the dialog is closed in
                        // onComplete or onError.
                        if (bean.getCode() == 200) {
                            acceptedFragment.setSn(sn);
                            acceptedFragment.getShareFriend();
                        } else if (bean.getCode() == 96) {
                            backLoginBy96();
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        MToast.show(AcceptShareActivity.this,R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {
                        closeDialog();
                    }
                });
    }
}
