package com.app.lynkbey.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.BindRobotBean;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.ConfigRobotParasGetBean;
import com.app.lynkbey.bean.ConfigRobotParasGetResBean;
import com.app.lynkbey.bean.GetBindRobotListBean;
import com.app.lynkbey.bean.GetSharedListReqBean;
import com.app.lynkbey.bean.SaveFriendReqBean;
import com.app.lynkbey.bean.ShareRobotStatusReqBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class RobotSettingActivityTest {
    // the robot and app service of the running test; the helpers below serve the other tests of this package too
    static String sn;
    static Store.Robot robot;
    private static MymqttService service;
    private static long clicked;

    @Test
    public void settingsReachTheRobotAndTheCloud() throws Exception {
        RobotSettingActivity s = settings();
        click(s, R.id.suction_large_tv);
        Stage.await(() -> robot.fanSpeed == 2 && config().getSuctionforce() == 2);
        click(s, R.id.water_high_tv);
        Stage.await(() -> robot.water == 1 && config().getWatervol() == 1);
        click(s, R.id.mute_switch);
        Stage.await(() -> robot.mute == 0 && config().getMuteswitch() == 0);
        click(s, R.id.quiet_switch);
        Stage.await(() -> robot.disturb == 1 && robot.breakpoint == 0 && config().getDonotswitch() == 1 && config().getConscan() == 0);
        assertEquals(View.VISIBLE, s.findViewById(R.id.quiet_time_layout).getVisibility());
        click(s, R.id.wifi_switch);
        Stage.await(() -> config().getWifiauto() == 1);
    }

    @Test
    public void findRobotCallsForTwoSeconds() throws Exception {
        RobotSettingActivity s = settings();
        click(s, R.id.find_master_layout);
        assertEquals(View.VISIBLE, s.findViewById(R.id.find_master_gif).getVisibility());
        assertFalse(s.findViewById(R.id.find_master_layout).isClickable());
        Stage.idleFor(2000);
        assertEquals(View.INVISIBLE, s.findViewById(R.id.find_master_gif).getVisibility());
        assertTrue(s.findViewById(R.id.find_master_layout).isClickable());
    }

    @Test
    public void renameShowsTheNameFromTheList() throws Exception {
        RobotSettingActivity s = settings();
        click(s, R.id.device_name_edt);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Kitty");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stage.await(() -> ((TextView) s.findViewById(R.id.device_name_edt)).getText().toString().equals("Kitty"));
        assertEquals("Kitty", robots().getData().get(0).getName());
        assertEquals("Kitty", ((BindRobotListBean.DataBean) s.getIntent().getSerializableExtra("robot")).getName());
    }

    @Test
    public void ownerUnbindsAndGoesBackToTheRobotList() throws Exception {
        RobotSettingActivity s = settings();
        click(s, R.id.cancel_bind_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Stage.await(s::isFinishing);
        assertEquals(s.getString(R.string.robot_unbind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(robots().getData().isEmpty());
    }

    @Test
    public void aSharedRobotHasNoShareEntryAndCannotBeUnbound() throws Exception {
        Stage.up();
        String owner = Stage.signIn(), ownerToken = SampleApplication.app.getLoginToken();
        bound("", r -> { });
        String friend = Stage.signIn();
        Map<String, String> h = headers();
        h.put("token", ownerToken);
        SaveFriendReqBean share = new SaveFriendReqBean();
        share.shareaccountno = owner;
        share.sn = sn;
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
        click(s, R.id.cancel_bind_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Stage.await(() -> s.getString(R.string.robot_unbind_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
    }

    @Test
    public void entriesOpenTheirScreensForTheSameRobot() throws Exception {
        RobotSettingActivity s = settings();
        click(s, R.id.quiet_switch);
        Stage.await(() -> config().getDonotswitch() == 1);
        int[] entries = {R.id.share_layout, R.id.status_layout, R.id.clean_log_layout, R.id.appoint_layout,
                R.id.quiet_time_layout, R.id.about_machine_layout};
        Class<?>[] screens = {ShareFriendActivity.class, MaterialStatusActivity.class, LogManagementActivity.class,
                CleanAppointmentListActivity.class, QuietTimeActivity.class, SolidDeviceManagementActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(s, entries[i]);
            Intent next = shadowOf(s).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            BindRobotListBean.DataBean robot = (BindRobotListBean.DataBean) next.getSerializableExtra("robot");
            assertEquals(sn, robot != null ? robot.getSn() : next.getStringExtra("sn"));
        }
    }

    private RobotSettingActivity settings() throws Exception {
        return next(map("", r -> { }), R.id.titlebar_right_image);
    }

    private ConfigRobotParasGetResBean.DataBean config() {
        ConfigRobotParasGetBean b = new ConfigRobotParasGetBean();
        b.setSn(sn);
        return api().getConfigRobotParas(b, headers()).blockingFirst().getData();
    }

    private BindRobotListBean robots() {
        GetBindRobotListBean get = new GetBindRobotListBean();
        get.setPhone(SampleApplication.app.getUseBean().getAccountname());
        return api().getBindRobot(get, headers()).blockingFirst();
    }

    /** A tap; the app drops taps less than 600 ms (its clock) after the last one. */
    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View view) {
        Stage.await(() -> System.currentTimeMillis() - clicked >= 600);
        clicked = System.currentTimeMillis();
        view.performClick();
    }

    static <T extends Activity> T next(Activity a, int id) {
        click(a, id);
        return Stage.next(a);
    }

    static Map<String, String> headers() {
        Map<String, String> h = new HashMap<>();
        h.put("token", SampleApplication.app.getLoginToken());
        h.put("mac", MymqttService.my2Topic);
        return h;
    }

    /** The map screen of a robot (of that model, in that state) bound to the account signed in (a new one if none). */
    static Activity map(String model, Consumer<Store.Robot> state) throws Exception {
        bound(model, state);
        return mapScreen();
    }

    static void bound(String model, Consumer<Store.Robot> state) throws Exception {
        Stage.up();
        if (SampleApplication.app.getLoginToken().isEmpty()) Stage.signIn();
        robot = Store.SHARED.robot(sn = Stage.robot.addRobot());
        synchronized (robot) {
            state.accept(robot);
        }
        BindRobotBean bind = new BindRobotBean();
        bind.setPhone(SampleApplication.app.getUseBean().getAccountname());
        bind.setSn(sn);
        bind.setType(1);
        bind.setModelid(model);
        api().bindRobot(bind, headers()).blockingFirst();
    }

    static Activity mapScreen() {
        GetBindRobotListBean get = new GetBindRobotListBean();
        get.setPhone(SampleApplication.app.getUseBean().getAccountname());
        Bundle extras = new Bundle();
        extras.putSerializable("robot", api().getBindRobot(get, headers()).blockingFirst().getData().get(0));
        bindServices();
        Activity map = Robolectric.buildActivity(RobotCleanMapViewAvtivity.class,
                new Intent(SampleApplication.app, RobotCleanMapViewAvtivity.class).putExtras(extras)).setup().get();
        Stage.await(() -> service.isAlreadyConnected()
                && SampleApplication.app.sharePreferenceTools.getString("ConfigRobotParas", null) != null);
        return map;
    }

    static Api api() {
        return RetrofitFactory.getService(Api.class);
    }

    /**
     * Stage.bindServices() in Android's order: the screen's connection (which names the robot) is handled before the
     * broker answers the connect that MymqttService.onCreate starts (ServiceController.create() would run the looper
     * first, and the service would subscribe for no robot). onUnbind after the test, as when the screens close:
     * all runs share one client id, and a service left connected would keep taking it back.
     */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.buildService(MqttService.class).create().get().onBind(new Intent()));
        service = Robolectric.buildService(MymqttService.class).get();
        service.onCreate();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MymqttService.class),
                service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        unbind();
    }

    static void unbind() {
        if (service != null) service.onUnbind(new Intent());
        service = null;
    }
}
