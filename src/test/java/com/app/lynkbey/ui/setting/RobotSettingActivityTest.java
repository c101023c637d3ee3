/*
 * Robolectric tests of a bound robot's settings screen, reached from its map through the title
 * bar's right image. Each change is checked at both ends: the simulated robot's fields on
 * boundRobot and the cloud configuration that config fetches through the API. robots reads the
 * account's bound list. Some tests remove the cached "ConfigRobotParas" preference so that the
 * screen has to load the settings itself. Services are released after each test.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.api;
import static com.app.lynkbey.Stage.bindNewRobot;
import static com.app.lynkbey.Stage.boundRobot;
import static com.app.lynkbey.Stage.boundSn;
import static com.app.lynkbey.Stage.headers;
import static com.app.lynkbey.Stage.mapOfNewRobot;
import static com.app.lynkbey.Stage.mapScreen;
import static com.app.lynkbey.Stage.next;
import static com.app.lynkbey.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.ConfigRobotParasGetBean;
import com.app.lynkbey.bean.ConfigRobotParasGetResBean;
import com.app.lynkbey.bean.GetBindRobotListBean;
import com.app.lynkbey.bean.GetSharedListReqBean;
import com.app.lynkbey.bean.SaveFriendReqBean;
import com.app.lynkbey.bean.ShareRobotStatusReqBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class RobotSettingActivityTest {
    @Test
    public void settingsReachTheRobotAndTheCloud() throws Exception {
        RobotSettingActivity s = settings();
        tap(s, R.id.suction_large_tv);
        // Large suction is fan speed 2 on the robot and suctionforce 2 in the cloud. High water is
        // 1 on both.
        Stage.await(() -> boundRobot.fanSpeed == 2 && config().getSuctionforce() == 2);
        tap(s, R.id.water_high_tv);
        Stage.await(() -> boundRobot.water == 1 && config().getWatervol() == 1);
        tap(s, R.id.mute_switch);
        // On a new robot, tapping mute makes mute 0, and a robot whose mute is 0 shows the switch
        // as checked.
        Stage.await(() -> boundRobot.mute == 0 && config().getMuteswitch() == 0);
        tap(s, R.id.quiet_switch);
        // Turning quiet mode on also sets breakpoint 0 on the robot and conscan 0 in the cloud,
        // and it shows the quiet-time entry.
        Stage.await(() -> boundRobot.disturb == 1 && boundRobot.breakpoint == 0 && config().getDonotswitch() == 1 && config().getConscan() == 0);
        assertEquals(View.VISIBLE, s.findViewById(R.id.quiet_time_layout).getVisibility());
        tap(s, R.id.wifi_switch);
        Stage.await(() -> config().getWifiauto() == 1);
    }

    @Test
    public void loadingWithWifiAutoOnKeepsTheOtherSettings() throws Exception {
        bindNewRobot("", r -> { });
        // Only wifiauto changes in the saved configuration, so the later checks show that loading
        // it leaves conscan at 1 and the breakpoint switch checked.
        ConfigRobotParasGetResBean.DataBean saved = config();
        saved.setWifiauto(1);
        api().configRobotParas(saved, headers()).blockingFirst();
        Activity map = mapScreen();
        SampleApplication.app.sharePreferenceTools.remove("ConfigRobotParas");
        RobotSettingActivity s = next(map, R.id.titlebar_right_image);
        tap(s, R.id.suction_large_tv);
        Stage.await(() -> boundRobot.fanSpeed == 2 && config().getSuctionforce() == 2);
        assertEquals(1, config().getConscan());
        assertTrue(((Switch) s.findViewById(R.id.breakpoint_switch)).isChecked());
    }

    @Test
    public void withNoSettingsCachedTheScreenLoadsThem() throws Exception {
        // A robot that starts with mute 0 has its mute switch checked once the screen's own load
        // has arrived.
        Activity map = mapOfNewRobot("", r -> r.mute = 0);
        // the map's own load has not come
        SampleApplication.app.sharePreferenceTools.remove("ConfigRobotParas");
        RobotSettingActivity s = next(map, R.id.titlebar_right_image);
        Stage.await(() -> ((Switch) s.findViewById(R.id.mute_switch)).isChecked());
        tap(s, R.id.suction_large_tv);
        Stage.await(() -> boundRobot.fanSpeed == 2 && config().getSuctionforce() == 2);
    }

    @Test
    public void theSecondRobotShowsItsOwnSettingsNotTheFirsts() throws Exception {
        mapOfNewRobot("", r -> { });
        // The first robot's services are released before the second robot is bound. After that,
        // boundSn names the second robot, and the list lookup uses it.
        Stage.releaseServices();
        bindNewRobot("", r -> r.mute = 0);
        BindRobotListBean.DataBean second = robots().getData().stream().filter(r -> r.getSn().equals(boundSn)).findFirst().get();
        // the second robot's map opened offline: the first robot's settings stay cached
        Activity[] map = new Activity[1];
        Stage.offline(() -> {
            map[0] = Stage.openMap(second).get();
            // The map is opened while offline, and the drop-line toast shows that it failed to
            // load anything new.
            Stage.await(() -> map[0].getString(R.string.drop_line).equals(ShadowToast.getTextOfLatestToast()));
        });
        RobotSettingActivity s = next(map[0], R.id.titlebar_right_image);
        Stage.await(() -> ((Switch) s.findViewById(R.id.mute_switch)).isChecked());
    }

    @Test
    public void findRobotCallsForTwoSeconds() throws Exception {
        RobotSettingActivity s = settings();
        tap(s, R.id.find_master_layout);
        assertEquals(View.VISIBLE, s.findViewById(R.id.find_master_gif).getVisibility());
        assertFalse(s.findViewById(R.id.find_master_layout).isClickable());
        // After two seconds the animation is hidden and the entry can be clicked again.
        Stage.idleFor(2000);
        assertEquals(View.INVISIBLE, s.findViewById(R.id.find_master_gif).getVisibility());
        assertTrue(s.findViewById(R.id.find_master_layout).isClickable());
    }

    @Test
    public void renameShowsTheNameFromTheList() throws Exception {
        RobotSettingActivity s = settings();
        tap(s, R.id.device_name_edt);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Kitty");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stage.await(() -> ((TextView) s.findViewById(R.id.device_name_edt)).getText().toString().equals("Kitty"));
        assertEquals("Kitty", robots().getData().get(0).getName());
        // The new name reaches the list in the cloud and the screen's own intent extra.
        assertEquals("Kitty", ((BindRobotListBean.DataBean) s.getIntent().getSerializableExtra("robot")).getName());
    }

    @Test
    public void ownerUnbindsAndGoesBackToTheRobotList() throws Exception {
        RobotSettingActivity s = settings();
        tap(s, R.id.cancel_bind_btn);
        // In this dialog the negative button is the one that confirms unbinding.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Stage.await(s::isFinishing);
        assertEquals(s.getString(R.string.robot_unbind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(robots().getData().isEmpty());
    }

    @Test
    public void aSharedRobotHasNoShareEntryAndCannotBeUnbound() throws Exception {
        // The owner signs in and binds the robot. The friend signs in next and becomes the current
        // user. The share is saved with the owner's token, and the friend accepts it with type
        // "A". The friend's settings screen then hides the share entry and refuses the unbind with
        // no_jurisdiction.
        Stage.up();
        String owner = Stage.signIn(), ownerToken = SampleApplication.app.getLoginToken();
        bindNewRobot("", r -> { });
        String friend = Stage.signIn();
        Map<String, String> h = headers();
        h.put("token", ownerToken);
        SaveFriendReqBean share = new SaveFriendReqBean();
        share.shareaccountno = owner;
        share.sn = boundSn;
        share.sharefriendno = friend;
        api().saveShareFriend(share, h).blockingFirst();
        GetSharedListReqBean shares = new GetSharedListReqBean();
        shares.setPhone(friend);
        ShareRobotStatusReqBean accept = new ShareRobotStatusReqBean();
        accept.id = api().getShareList(shares, headers()).blockingFirst().getData().getDslist().get(0).getId();
        accept.type = "A";
        api().unShareRobot(accept, headers()).blockingFirst();
        RobotSettingActivity s = next(mapScreen(), R.id.titlebar_right_image);
        assertEquals(View.GONE, s.findViewById(R.id.share_layout).getVisibility());
        tap(s, R.id.cancel_bind_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Stage.await(() -> s.getString(R.string.no_jurisdiction).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
    }

    @Test
    public void entriesOpenTheirScreensForTheSameRobot() throws Exception {
        RobotSettingActivity s = settings();
        tap(s, R.id.quiet_switch);
        // Quiet mode is switched on first, because its time entry is shown only while quiet mode
        // is on.
        Stage.await(() -> config().getDonotswitch() == 1);
        int[] entries = {R.id.share_layout, R.id.status_layout, R.id.clean_log_layout, R.id.appoint_layout,
                R.id.quiet_time_layout, R.id.about_machine_layout};
        Class<?>[] screens = {ShareFriendActivity.class, MaterialStatusActivity.class, LogManagementActivity.class,
                CleanAppointmentListActivity.class, QuietTimeActivity.class, SolidDeviceManagementActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(s, entries[i]);
            Intent next = shadowOf(s).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            BindRobotListBean.DataBean robot = (BindRobotListBean.DataBean) next.getSerializableExtra("robot");
            // Each screen gets the robot either as a serialised "robot" extra or as an "sn"
            // string, and the sn must match either way.
            assertEquals(boundSn, robot != null ? robot.getSn() : next.getStringExtra("sn"));
        }
    }

    private RobotSettingActivity settings() throws Exception {
        return next(mapOfNewRobot("", r -> { }), R.id.titlebar_right_image);
    }

    /**
     * Fetches the cloud configuration again on every call, so awaits see the latest save.
     */
    private ConfigRobotParasGetResBean.DataBean config() {
        ConfigRobotParasGetBean b = new ConfigRobotParasGetBean();
        b.setSn(boundSn);
        return api().getConfigRobotParas(b, headers()).blockingFirst().getData();
    }

    /**
     * Lists the robots bound to the signed-in user's account name.
     */
    private BindRobotListBean robots() {
        GetBindRobotListBean get = new GetBindRobotListBean();
        get.setPhone(SampleApplication.app.getUseBean().getAccountname());
        return api().getBindRobot(get, headers()).blockingFirst();
    }

    @After
    public void tearDown() {
        Stage.releaseServices();
    }
}
