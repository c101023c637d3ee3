/*
 * Shows one of two FriendFragment lists for a robot, chosen by two tabs: "1" for robots this user
 * shared and "2" for robots shared with this user. The robot serial from the "sn" extra is handed
 * to a fragment just before it loads. The shared list reloads on every resume and after a
 * successful unshare; the accepted list reloads each time its tab is tapped. unSharedRobot maps a
 * numeric type to a letter and posts the request with the login token and the MQTT topic.
 */
package com.app.lynkbey.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.ShareRobotStatusReqBean;
import com.app.lynkbey.bean.ShareRobotStatusResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.SizeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFriendActivity extends BaseActivity {
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Empty unless the intent has an "sn" extra, so fragments and requests never receive a null
     * serial from this activity.
     */
    private String sn = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getStringExtra("sn") != null) {
            sn = getIntent().getStringExtra("sn");
        }
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.share_friend_title));
        setBackImageButton();
        findViewById(R.id.titlebar_right_btn).setVisibility(View.GONE);
        findViewById(R.id.titlebar_right_image).setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClass changes this activity's own intent and passes it on, so every extra,
                // including "sn", reaches AddFriendActivity.
                Intent intent = getIntent().setClass(ShareFriendActivity.this, AddFriendActivity.class);
                jumpActivity(intent, false);
            }
        });
        findViewById(R.id.my_shared_tab_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.my_shared_device_tv)).setTextColor(getResources().getColor(R.color.MainGreen));
                findViewById(R.id.my_share_device_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.my_receive_device_tv)).setTextColor(getResources().getColor(R.color.textColorPrimary));
                findViewById(R.id.my_accept_device_line).setVisibility(View.INVISIBLE);
                showFragment(0);
            }
        });
        findViewById(R.id.my_accept_tab_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.my_shared_device_tv)).setTextColor(getResources().getColor(R.color.textColorPrimary));
                findViewById(R.id.my_share_device_line).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.my_receive_device_tv)).setTextColor(getResources().getColor(R.color.MainGreen));
                findViewById(R.id.my_accept_device_line).setVisibility(View.VISIBLE);
                showFragment(1);
                // The serial is set on every tap, before the list is fetched.
                acceptedFragment.setSn(sn);
                acceptedFragment.getShareFriend();
            }
        });
        // sharedFragment already exists here because field initializers run while the activity is
        // constructed, before init is called.
        mFragmentList.add(sharedFragment);
        mFragmentList.add(acceptedFragment);
        // The shared tab is shown first; its data loads in onResume, which runs after init on
        // first start.
        showFragment(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from AddFriendActivity.
        if (sharedFragment != null) {
            sharedFragment.setSn(sn);
            sharedFragment.getShareFriend();
        }
    }

    @Override
    protected int getId() {
        return R.layout.share_friend_list_activity;
    }

    private void showFragment(int position) {
        showFragment(mFragmentList, R.id.container_layout, position);
    }

    /**
     * One instance of each list for the activity's life; tab switches reuse them rather than
     * recreating them.
     */
    FriendFragment sharedFragment = FriendFragment.newInstance("1");
    FriendFragment acceptedFragment = FriendFragment.newInstance("2");

    /**
     * Maps type 1 to "A", 2 to "C" and 3 to "B"; any other value leaves type as the request bean
     * sets it.
     */
    public void unSharedRobot(String id, int type) {
        showDialog(this);
        ShareRobotStatusReqBean bean = new ShareRobotStatusReqBean();
        bean.sn = sn;
        bean.id = id;
        if (type == 1) {
            bean.type = "A";
        } else if (type == 2) {
            bean.type = "C";
        } else if (type == 3) {
            bean.type = "B";
        }
        // Token and MQTT topic travel as a separate string map next to the request body.
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).unShareRobot(bean, map))
                .subscribe(new Observer<ShareRobotStatusResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ShareRobotStatusResBean bean) {
                        closeDialog();
                        // Code 96 hands off to the base class's login path. For other codes the
                        // message is matched against three server texts; an empty message shows
                        // the failure toast, and a non-empty message that matches none shows no
                        // toast.
                        if (bean.getCode() == 200) {
                            MToast.show(ShareFriendActivity.this, R.string.operate_success);
                            sharedFragment.setSn(sn);
                            sharedFragment.getShareFriend();
                        } else if (bean.getCode() == 96) {
                            backLoginBy96();
                        } else {
                            if (TextUtils.isEmpty(bean.getMessage())) {
                                MToast.show(ShareFriendActivity.this, R.string.operate_fail);
                            } else if (bean.getMessage().contains("分享失败，只能分享给3位好友")) {
                                MToast.show(ShareFriendActivity.this, R.string.already_share_max_peaple);
                            } else if (bean.getMessage().contains("不能重复分享")) {
                                MToast.show(ShareFriendActivity.this, R.string.aleardy_shared);
                            } else if (bean.getMessage().contains("分享给自己")) {
                                MToast.show(ShareFriendActivity.this, R.string.can_not_shared_yourself);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MToast.show(ShareFriendActivity.this, R.string.drop_line);
                        closeDialog();
                    }

                    @Override
                    public void onComplete() {
                        closeDialog();
                    }
                });
    }

    /**
     * Makes the back icon wrap its width, fill the bar's height, sit with no left margin and have
     * 15 dp padding on each side, which widens its tap area; a tap finishes the activity.
     */
    private void setBackImageButton() {
        ImageView backImage = (ImageView) findViewById(R.id.titlebar_left_btn);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        backImage.setLayoutParams(layoutParams);
        backImage.setPadding(SizeUtils.dp2px(this, 15.0F), 0, SizeUtils.dp2px(this, 15.0F), 0);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
