package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.ui.setting.UsercenterActivityTest.at;
import static com.app.lynkbey.ui.setting.UsercenterActivityTest.tap;
import static com.app.lynkbey.ui.setting.UsercenterActivityTest.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.BindRobotBean;
import com.app.lynkbey.bean.SaveFriendReqBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareFriendActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void sharesTheRobotWithAFriendThenCancelsIt() {
        String friend = Stage.signIn();
        Stage.signIn();
        ActivityController<ShareFriendActivity> controller = open(bindRobot());
        ShareFriendActivity screen = controller.get();
        screen.findViewById(R.id.titlebar_right_image).performClick();
        AddFriendActivity add = Stage.next(screen);
        RecyclerView found = search(add, friend);
        Stage.await(() -> found.getAdapter().getItemCount() == 1);
        press(found);
        Stage.await(add::isFinishing);
        assertEquals(add.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        RecyclerView mine = rows(screen.fragment1);
        Stage.await(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals(screen.getString(R.string.acount) + friend, text(at(mine, 0).findViewById(R.id.account_tv)));
        assertEquals(screen.getString(R.string.share_friend_cancel_share), button(mine));
        press(mine);
        Stage.await(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals(screen.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSecondTabListsTheSharesOfThisRobotToMe() {
        String owner = Stage.signIn();
        String token = SampleApplication.app.getLoginToken();
        String sn = bindRobot();
        share(sn, owner, token, Stage.signIn());
        ShareFriendActivity screen = open(sn).get();
        screen.findViewById(R.id.my_accept_tab_layout).performClick();
        Stage.await(() -> screen.fragment2.isVisible() && rows(screen.fragment2).getAdapter().getItemCount() == 1);
        assertTrue(screen.fragment1.isHidden());
        assertEquals(screen.getString(R.string.share_friend_pass_share), button(rows(screen.fragment2)));
    }

    // as the robot's settings open it
    private static ActivityController<ShareFriendActivity> open(String sn) {
        return Robolectric.buildActivity(ShareFriendActivity.class,
                new Intent(SampleApplication.app, ShareFriendActivity.class).putExtra("sn", sn)).setup();
    }

    /** A robot online and bound to the logged-in account, as the app binds it after Wi-Fi setup. */
    static String bindRobot() {
        String sn = Stage.robot.addRobot();
        BindRobotBean bean = new BindRobotBean();
        bean.setPhone(SampleApplication.app.getUseBean().getAccountname());
        bean.setSn(sn);
        bean.setPhoneShare("");
        bean.setType(1);
        bean.setModelid("m1-100");
        assertEquals(200, RetrofitFactory.getService(Api.class).bindRobot(bean, headers(SampleApplication.app.getLoginToken())).blockingFirst().getCode());
        return sn;
    }

    /** The owner shares from the app on another phone, logged in there with the token. */
    static void share(String sn, String owner, String token, String friend) {
        SaveFriendReqBean bean = new SaveFriendReqBean();
        bean.sn = sn;
        bean.shareaccountno = owner;
        bean.sharefriendno = friend;
        assertEquals(200, RetrofitFactory.getService(Api.class).saveShareFriend(bean, headers(token)).blockingFirst().getCode());
    }

    private static Map<String, String> headers(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("mac", MymqttService.my2Topic);
        return map;
    }

    static RecyclerView search(AddFriendActivity add, String account) {
        EditText field = add.findViewById(R.id.search_edt);
        field.setText(account);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return add.findViewById(R.id.recycleview);
    }

    static RecyclerView rows(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycleview);
    }

    // the first row's button
    static String button(RecyclerView list) {
        return text(at(list, 0).findViewById(R.id.operate_btn));
    }

    static void press(RecyclerView list) {
        tap(at(list, 0).findViewById(R.id.operate_btn));
    }
}
