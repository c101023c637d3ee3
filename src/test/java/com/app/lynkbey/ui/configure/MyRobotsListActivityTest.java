/*
 * Robolectric tests of the robot list screen against the cloud reached through Stage and api():
 * rows and their online text, the add tile, the shared and message dots, pull-to-refresh, app and
 * firmware update prompts, unbinding, a login elsewhere and opening a robot's map. The private
 * helpers bind robots and create shares through the API before the screen is opened. started()
 * then waits for the next activity the list launched. tearDown releases the services Stage bound.
 */
package com.app.lynkbey.ui.configure;

import static com.app.lynkbey.Stage.api;
import static com.app.lynkbey.Stage.awaitWhileTheClockRuns;
import static com.app.lynkbey.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.ConfigRobotParasGetResBean;
import com.app.lynkbey.bean.GetSharedListReqBean;
import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.bean.ShareRobotStatusReqBean;
import com.app.lynkbey.bean.SaveFriendReqBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.ui.adapter.MyRobotAdapter;
import com.app.lynkbey.ui.login.LoginActivity;
import com.app.lynkbey.ui.main.MessageCenterListActivity;
import com.app.lynkbey.ui.setting.RobotCleanMapViewAvtivity;
import com.app.lynkbey.ui.setting.SolidDeviceUpgradeActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class MyRobotsListActivityTest {
    /**
     * The two accounts Stage.signIn returned; me signs in last, and the lists the tests open show
     * the robots bound to me.
     */
    private String me, other;

    @Before
    public void setUp() throws Exception {
        Stage.up();
        other = Stage.signIn();
        me = Stage.signIn();
    }

    @After
    public void tearDown() {
        Stage.releaseServices();
    }

    @Test
    public void listShowsTheRobotsWithTheirStateTheAddTileAndTheDots() {
        // Three entries are expected: me's robot shown Online, a robot made in the shared store
        // with an "RSOFF" serial shown Offline, and the trailing add tile. The robot other shares
        // is not accepted, so it adds no row but must light the shared dot.
        bind(me, Stage.robot.addRobot());
        bind(me, Store.SHARED.addRobot("RSOFF" + System.nanoTime()).sn);
        share(other, me);
        MyRobotsListActivity list = open();
        RecyclerView rv = Stage.loadedList(list, 3);
        assertEquals("Online", status(rv, 0));
        assertEquals("Offline", status(rv, 1));
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_robot_img).getVisibility());
        // Both dots are set from asynchronous answers, so each is awaited while the clock runs
        // rather than asserted once.
        awaitWhileTheClockRuns(() -> list.findViewById(R.id.shared_red_dot).getVisibility() == View.VISIBLE);
        awaitWhileTheClockRuns(() -> list.findViewById(R.id.titlebar_red_dot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theMessageDotGoesOnceTheMessagesAreRead() throws Exception {
        // Built through a controller instead of open(), so the list can be paused while the
        // message centre is in front and resumed afterwards.
        ActivityController<MyRobotsListActivity> screen = Robolectric.buildActivity(MyRobotsListActivity.class).setup();
        MyRobotsListActivity list = screen.get();
        View dot = list.findViewById(R.id.titlebar_red_dot);
        awaitWhileTheClockRuns(() -> dot.getVisibility() == View.VISIBLE);
        screen.pause();
        // Stage.next is given the title bar's right button; the message centre it returns must
        // list three messages.
        MessageCenterListActivity centre = Stage.next(list, R.id.titlebar_right_btn);
        RecyclerView messages = Stage.loadedList(centre, 3);
        // Opening each of the three messages and going back marks them all as read, and the dot
        // must then be gone once the list resumes.
        for (int i = 0; i < 3; i++) {
            tap(Stage.at(messages, i));
            Stage.await(() -> centre.findViewById(R.id.detail_message).getVisibility() == View.VISIBLE);
            centre.onBackPressed();
        }
        screen.resume();
        awaitWhileTheClockRuns(() -> dot.getVisibility() == View.GONE);
        // a pull's two message answers both set the dot, in either order: neither may show it again
        Stage.refresh(list.findViewById(R.id.swipe_you_robot));
        // From here the main looper runs one task at a time for about a second, and the dot is
        // checked after every task. A late answer that briefly shows the dot is caught even if
        // another task hides it again.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The 5 ms sleep between passes leaves time for work posted later to land inside the
        // one-second window.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            while (!main.isIdle()) {
                main.runOneTask();
                assertEquals(View.GONE, dot.getVisibility());
            }
        }
    }

    @Test
    public void pullingDownReloadsTheList() throws Exception {
        MyRobotsListActivity list = open();
        RecyclerView rv = list.findViewById(R.id.recycleview);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_you_robot);
        // The first load's spinner must stop before the robot is bound; otherwise that load could
        // already include the new robot, and the pull would prove nothing.
        awaitWhileTheClockRuns(() -> !swipe.isRefreshing());
        bind(me, Stage.robot.addRobot());
        pull(swipe);
        // Two items after the pull: the newly bound robot and the add tile.
        awaitWhileTheClockRuns(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aNewerAppOnTheCloudPromptsAnUpdate() {
        Stage.cloud.publishAppVersion("2", "1.0.0.35");
        try {
            MyRobotsListActivity list = open();
            String update = list.getString(R.string.update);
            Stage.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && update.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            Stage.cloud.publishAppVersion("2", "1.0.0.34");
        }
    }

    @Test
    public void aLoginOnAnotherDeviceReturnsToLogin() {
        // A fresh login of me made directly through UserApi, outside the app, must make the list
        // send the user to LoginActivity with the acount_is_login toast.
        LoginPostBean login = new LoginPostBean();
        login.setAccount(me);
        login.setPassword(Stage.PASSWORD);
        login.setType(1);
        RetrofitFactory.getService(UserApi.class).login(login).blockingFirst();
        MyRobotsListActivity list = open();
        assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
        assertEquals(list.getString(R.string.acount_is_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerUnbindsARobotAfterConfirming() {
        bind(me, Stage.robot.addRobot());
        MyRobotsListActivity list = open();
        RecyclerView rv = Stage.loadedList(list, 2);
        // The first row's unbind button opens a confirmation dialog. Its negative button confirms
        // here, as the count dropping to one, the add tile alone, shows.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jiebang));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitWhileTheClockRuns(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(list.getString(R.string.robot_unbind_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRobotSharedToTheAccountCannotBeUnboundByIt() {
        // other shares a robot with me, and me takes it through unShareRobot with type "A". After
        // that, the list holds the shared robot and the add tile.
        share(other, me);
        GetSharedListReqBean q = new GetSharedListReqBean();
        q.setPhone(me);
        ShareRobotStatusReqBean accept = new ShareRobotStatusReqBean();
        accept.id = api().getShareList(q, new HashMap<>()).blockingFirst().getData().getDslist().get(0).getId();
        accept.type = "A";
        api().unShareRobot(accept, new HashMap<>()).blockingFirst();
        MyRobotsListActivity list = open();
        RecyclerView rv = Stage.loadedList(list, 2);
        // The row hides the unbind button, so unbind(0) is called on the activity directly. The
        // cloud must still refuse, with the no_jurisdiction toast, and both items must remain.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jiebang).getVisibility());
        list.unbind(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitWhileTheClockRuns(() -> list.getString(R.string.no_jurisdiction).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void anOfflineRobotDoesNotOpen() {
        bind(me, Store.SHARED.addRobot("RSOFF" + System.nanoTime()).sn);
        MyRobotsListActivity list = open();
        // Tapping the card of the Offline robot must show the robot_is_not_online dialog and start
        // nothing.
        tap(Stage.loadedList(list, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview));
        assertEquals(list.getString(R.string.robot_is_not_online), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void anOnlineRobotOpensItsMap() {
        String sn = bind(me, Stage.robot.addRobot());
        MyRobotsListActivity list = open();
        tap(Stage.loadedList(list, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview));
        Intent map = started(list);
        assertEquals(RobotCleanMapViewAvtivity.class.getName(), map.getComponent().getClassName());
        assertEquals(sn, ((BindRobotListBean.DataBean) map.getSerializableExtra("robot")).getSn());
        // The map intent carries the robot bean under "robot". Stage.bindServices runs before the
        // map activity is built from that intent, and the activity must not be finishing after
        // setup.
        Stage.bindServices();
        assertFalse(Robolectric.buildActivity(RobotCleanMapViewAvtivity.class, map).setup().get().isFinishing());
    }

    @Test
    public void newerFirmwareIsOfferedBeforeTheMap() {
        String sn = bind(me, Stage.robot.addRobot());
        // Setting wifiauto to 1 in the robot's cloud config comes before the tap that must bring
        // up the have_robot_new_version dialog.
        ConfigRobotParasGetResBean.DataBean config = new ConfigRobotParasGetResBean.DataBean();
        config.setSn(sn);
        config.setWifiauto(1);
        api().configRobotParas(config, new HashMap<>()).blockingFirst();
        MyRobotsListActivity list = open();
        View card = Stage.loadedList(list, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardview);
        tap(card);
        awaitWhileTheClockRuns(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && list.getString(R.string.have_robot_new_version).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The negative button declines and still opens the map. ShadowAlertDialog.reset clears the
        // latest dialog, so the wait below sees only the second tap's dialog. That dialog's
        // positive button opens the upgrade screen with the serial under "sn".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(RobotCleanMapViewAvtivity.class.getName(), started(list).getComponent().getClassName());
        ShadowAlertDialog.reset();
        tap(card);
        awaitWhileTheClockRuns(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent upgrade = started(list);
        assertEquals(SolidDeviceUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(sn, upgrade.getStringExtra("sn"));
    }

    @Test
    public void aFirmwareCheckTheCloudAnswersWithAnErrorStillOpensTheMap() {
        MyRobotsListActivity list = open();
        RecyclerView rv = Stage.loadedList(list, 1);
        Stage.at(rv, 0);
        // a robot the cloud has no firmware facts for: it answers 500
        BindRobotListBean.DataBean robot = new Gson().fromJson("{\"sn\":\"RSGONE" + System.nanoTime() + "\",\"status\":\"1\"}",
                BindRobotListBean.DataBean.class);
        ((MyRobotAdapter) rv.getAdapter()).getMessageList(robot);
        // getMessageList is called directly on the adapter with a robot parsed from JSON with
        // status "1". Although the cloud answers the firmware check with an error, the map must
        // still be started for that robot's serial.
        assertEquals(robot.getSn(), ((BindRobotListBean.DataBean) started(list).getSerializableExtra("robot")).getSn());
    }

    private static Intent started(MyRobotsListActivity list) {
        // peek leaves the intent queued, so the wait does not consume it; getNextStartedActivity
        // then removes it.
        awaitWhileTheClockRuns(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    // a user's pull starts the spinner; its end, an animation Robolectric does not end on the circle view, calls the listener
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // All events share one timestamp. The moves run from y 50 to 600 in 20-pixel steps, far
        // enough that the layout must be refreshing once the finger lifts.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        Stage.refresh(swipe);
    }

    private MyRobotsListActivity open() {
        return Robolectric.buildActivity(MyRobotsListActivity.class).setup().get();
    }

    private static String status(RecyclerView rv, int pos) {
        // The row at pos must already be laid out, or findViewHolderForAdapterPosition gives null.
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.online_status)).getText().toString();
    }

    // the owner shares one of its robots with the friend, not yet accepted
    private static void share(String owner, String friend) {
        String sn = bind(owner, Stage.robot.addRobot());
        SaveFriendReqBean s = new SaveFriendReqBean();
        s.shareaccountno = owner;
        s.sn = sn;
        s.sharefriendno = friend;
        // The share must be answered with code 200, so a failed share stops the test here rather
        // than later in the list.
        assertEquals(200, api().saveShareFriend(s, new HashMap<>()).blockingFirst().getCode());
    }

    private static String bind(String account, String sn) {
        // Every robot in these tests is bound with "m1-100"; the serial Stage.bindRobot gives back
        // is returned.
        return Stage.bindRobot(account, sn, "m1-100");
    }
}
