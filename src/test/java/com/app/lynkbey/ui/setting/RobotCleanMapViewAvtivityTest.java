/*
 * Robolectric tests of the robot's live map and control screen, run against a simulated robot kept
 * in a Store. setUp binds a new robot and keeps its list entry. A test may change the robot
 * through robot, opens the screen with open, and waits in awaitReady until the robot has answered.
 * It then taps the start and charge buttons and polls two things: the screen's state, read as the
 * resource ids that images and backgrounds were created from, the pager page, shown dialogs and
 * map cells read by reflection, and the robot's own fields, read under its lock. tearDown destroys
 * the activity before the services are released.
 */
package com.app.lynkbey.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.ui.adapter.RobotControlAdapter;
import com.app.lynkbey.ui.main.MessageCenterListActivity;
import com.app.lynkbey.widget.MySurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class RobotCleanMapViewAvtivityTest {
    /**
     * Ids of the two buttons whose backgrounds show the cleaning and charging state.
     */
    private static final int START = R.id.start_pause_btn, CHARGE = R.id.charge_btn;
    /**
     * Null when a test never opens the screen, and tearDown checks for that.
     */
    private ActivityController<RobotCleanMapViewAvtivity> controller;
    private RobotCleanMapViewAvtivity screen;
    /**
     * The robot's entry in the bound list. Its serial number is the key for the robot in the
     * Store.
     */
    private BindRobotListBean.DataBean bound;

    @Before
    public void setUp() throws Exception {
        Stage.bindNewRobot("", r -> { });
        bound = Stage.listedRobot();
    }

    // what Android does when the screen closes: it unbinds, and the service, left without clients, ends
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Stage.releaseServices();
    }

    @Test
    public void openingShowsTheBatteryAndMopTheRobotReports() {
        robot(r -> {
            r.battery = 60;
            r.onOffRag = 1;
        });
        open();
        // A battery of 60 shows the medium-power icon, and onOffRag 1 shows the mop model name.
        Stage.await(() -> image(R.id.power_image) == R.mipmap.ic_medium_power);
        Stage.await(() -> text(R.id.model_name).equals(screen.getString(R.string.tuodi)));
    }

    @Test
    public void anOfflineRobotSendsTheUserBackToTheList() {
        robot(r -> r.online = false);
        open();
        Stage.await(screen::isFinishing);
    }

    @Test
    public void aRobotNoLongerBoundRefusesCommandsAndSendsTheUserBack() {
        open();
        // Waiting until the screen has loaded means the unbinding only shows up when the next
        // command is sent.
        awaitReady();
        robot(r -> r.bound = false);
        Stage.tap(screen, START);
        Stage.await(screen::isFinishing);
    }

    @Test
    public void aRobotGoingOfflineIsNoticedAtTheNextCheck() {
        open();
        awaitReady();
        robot(r -> r.online = false);
        // Sixteen seconds of idle time let one of the screen's periodic checks run and find the
        // robot offline.
        Stage.idleFor(16000);
        Stage.await(screen::isFinishing);
    }

    @Test
    public void autoCleaningStartsAndPausesOnTheRobotsReplies() {
        open();
        awaitReady();
        Stage.tap(screen, START);
        // The start button shows the pause icon while cleaning goes on.
        Stage.await(() -> background(START) == R.mipmap.ic_pause_clean);
        assertEquals(0, pager().getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clean_data_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(CHARGE).getVisibility());
        // A swipe during cleaning is refused with a toast, and the pager stays on page 0, the auto
        // mode.
        swipe();
        assertEquals(screen.getString(R.string.cclean_now_dont_checkmode), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager().getCurrentItem());
        Stage.tap(screen, START);
        // The second tap pauses the job, and the robot's mode becomes "suspend".
        Stage.await(() -> background(START) == R.mipmap.ic_start_clean && robotIs("suspend"));
        assertEquals(View.GONE, screen.findViewById(R.id.clean_data_layout).getVisibility());
    }

    @Test
    public void edgeAndSpotCleaningFollowThePager() {
        open();
        awaitReady();
        // Page 1 is edge cleaning, which is the robot mode "circle". While it runs, the page shows
        // the animation and the charge button is hidden. Stopping brings back the still image and
        // the charge button.
        pager().setCurrentItem(1);
        Stage.tap(screen, START);
        Stage.await(() -> background(START) == R.mipmap.ic_pause_clean && robotIs("circle"));
        assertEquals(R.mipmap.yanbian, gif(1));
        assertEquals(View.GONE, screen.findViewById(CHARGE).getVisibility());
        Stage.tap(screen, START);
        Stage.await(() -> background(START) == R.mipmap.ic_start_clean);
        assertEquals(R.mipmap.temp_border_clean_map, gif(1));
        assertEquals(View.VISIBLE, screen.findViewById(CHARGE).getVisibility());

        // Page 2 is spot cleaning, which ends by itself, so the test waits for the robot to reach
        // "stop".
        pager().setCurrentItem(2);
        Stage.tap(screen, START);
        Stage.await(() -> gif(2) == R.mipmap.dingdian);
        assertEquals(View.GONE, screen.findViewById(CHARGE).getVisibility());
        // a spot is cleaned in a few moves, and then the robot stops
        Stage.await(() -> robotIs("stop") && background(START) == R.mipmap.ic_start_clean);
        assertEquals(R.mipmap.temp_locate_clean_map, gif(2));
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void aHiddenCleanBackgroundStaysHiddenWhenItsPageIsRebuilt() {
        open();
        awaitReady();
        // The page is rebuilt with the animation after the background has been hidden, and the
        // hidden state must carry over to the new view.
        RobotControlAdapter pages = (RobotControlAdapter) pager().getAdapter();
        pages.showGifRes(R.mipmap.yanbian, 1);
        pages.hideBgClean(View.GONE);
        assertEquals(View.GONE, page(1).findViewById(R.id.bg_clean).getVisibility());
    }

    @Test
    public void chargingGoesAndStopsOnTheRobotsReplies() {
        // With battery at 40, the start is accepted, and the later full-battery icon shows that
        // charging raised it.
        robot(r -> r.battery = 40);
        open();
        awaitReady();
        Stage.tap(screen, START);
        // far enough out that it is still on its way home when the user stops it (six moves, 200 ms each)
        Stage.await(() -> robotIs("auto") && movesHome() >= 6);
        Stage.tap(screen, CHARGE);
        Stage.await(() -> background(CHARGE) == R.mipmap.close_hc);
        assertEquals(R.mipmap.huichong, gif(0));
        assertEquals(R.mipmap.ic_pause_clean, background(START));
        swipe();
        assertEquals(screen.getString(R.string.charing_now_dont_checkmode), ShadowToast.getTextOfLatestToast());
        Stage.tap(screen, CHARGE);
        // Tapping charge while the robot is going home stops it, and the start button returns to
        // its start icon.
        Stage.await(() -> background(CHARGE) == R.mipmap.ic_charge_common && robotIs("stop"));
        assertEquals(R.mipmap.ic_start_clean, background(START));
        // A third tap sends it home again: the robot is in "return" and the power icon shows
        // charging until it reads full.
        Stage.tap(screen, CHARGE);
        Stage.await(() -> image(R.id.power_image) == R.mipmap.chongdian);
        assertTrue(robotIs("return"));
        assertEquals(R.mipmap.close_hc, background(CHARGE));
        Stage.await(() -> image(R.id.power_image) == R.mipmap.battery_full);
    }

    @Test
    public void liveMapAreaTimeAndBatteryFollowTheCleaning() {
        // The Store entry is fetched once, and the await lambdas lock the same object.
        Store.Robot r = Stage.robot.store().robot(bound.getSn());
        robot(x -> x.battery = 72);
        open();
        awaitReady();
        Stage.tap(screen, START);
        // the whole map with its walls first, then each move of the robot
        Stage.await(() -> {
            // Cell values: 2 marks the start cell (x0, y0), 9 the robot's cell, and 1 each cleaned
            // cell. The area equals the cells marked 1 plus one. For example, area 3 needs two
            // cells of 1, so requiring area >= 3 waits for a few moves.
            int[][] m = map();
            synchronized (r) {
                return r.area >= 3 && m[r.x0][r.y0] == 2 && m[r.rx][r.ry] == 9 && count(m, 1) + 1 == r.area;
            }
        });
        // label builds the shown text, for example name + "：" + 3 + " " + unit.
        Stage.await(() -> text(R.id.clean_area_tv).equals(label(R.string.log_manage_map_display_clean_model, r.area, R.string.square_meter_unite)));
        Stage.await(() -> text(R.id.working_time_tv).equals(label(R.string.log_manage_map_display_working_time, r.time, R.string.minute_unite)));
        Stage.await(() -> image(R.id.power_image) == R.mipmap.ic_medium_power);

        // a new job (after a return to the dock) starts on a wiped map
        Stage.tap(screen, CHARGE);
        Stage.await(() -> background(CHARGE) == R.mipmap.close_hc);
        Stage.tap(screen, CHARGE);
        Stage.await(() -> robotIs("stop") && background(START) == R.mipmap.ic_start_clean);
        Stage.tap(screen, START);
        Stage.await(() -> {
            int[][] m = map();
            synchronized (r) {
                return r.workMode.equals("auto") && m[r.x0][r.y0] == 2 && m[r.rx][r.ry] == 9 && count(m, 1) + 1 == r.area;
            }
        });
    }

    @Test
    public void aRobotErrorOpensItsDialogWhoseButtonOpensTheMessages() {
        // A battery of 15 makes the start fail with the low-power error, and the start button
        // keeps its start icon.
        robot(r -> r.battery = 15);
        open();
        awaitReady();
        Stage.tap(screen, START);
        Stage.await(() -> errorDialogs().size() == 1);
        AlertDialog dialog = errorDialogs().get(0);
        assertEquals(screen.getString(R.string.power_too_low), message(dialog));
        // the app may not draw over other apps (the user has not allowed it): the dialog is the screen's own
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        assertEquals(R.mipmap.ic_start_clean, background(START));
        // The dialog's positive button opens the message centre.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stage.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageCenterListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void severalErrorCodesShowTogetherAndZeroShowsNothing() {
        open();
        awaitReady();
        // Code "0" raises no dialog. "102,105" gives a single dialog whose message joins the two
        // texts with a full-width comma.
        Stage.robot.raiseError(bound.getSn(), "0");
        Stage.robot.raiseError(bound.getSn(), "102,105");
        Stage.await(() -> !errorDialogs().isEmpty());
        assertEquals(1, errorDialogs().size());
        assertEquals(screen.getString(R.string.hang) + "，" + screen.getString(R.string.stuck), message(errorDialogs().get(0)));
    }

    @Test
    public void titleBarImageOpensTheSettingsOfTheSameRobot() {
        open();
        Stage.tap(screen, R.id.titlebar_right_image);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RobotSettingActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen receives the same robot, serialised under "robot".
        assertEquals(bound.getSn(), ((BindRobotListBean.DataBean) next.getSerializableExtra("robot")).getSn());
    }

    private void open() {
        controller = Stage.openMap(bound);
        screen = controller.get();
    }

    // the robot has answered the screen's first questions
    private void awaitReady() {
        // image returns 0 while the power icon has no drawable, which is the case until the
        // robot's first reply.
        Stage.await(() -> image(R.id.power_image) != 0);
    }

    /**
     * Changes run under the robot's lock, so they do not interleave with the simulated robot's own
     * updates.
     */
    private void robot(Consumer<Store.Robot> change) {
        Store.Robot r = Stage.robot.store().robot(bound.getSn());
        synchronized (r) {
            change.accept(r);
        }
    }

    /**
     * Manhattan distance from the robot to the dock. For example, robot (5, 3) and dock (1, 1)
     * give 4 + 2 = 6 moves.
     */
    private int movesHome() {
        Store.Robot r = Stage.robot.store().robot(bound.getSn());
        synchronized (r) {
            return Math.abs(r.rx - r.dockX) + Math.abs(r.ry - r.dockY);
        }
    }

    private boolean robotIs(String mode) {
        Store.Robot r = Stage.robot.store().robot(bound.getSn());
        synchronized (r) {
            return r.workMode.equals(mode);
        }
    }

    /**
     * A press at x 600 followed 10 ms later by a move to x 400 is a 200-pixel leftward drag,
     * enough for the pager to try to turn the page.
     */
    private void swipe() {
        pager().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 300, 0));
        pager().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 300, 0));
    }

    private ViewPager pager() {
        return screen.findViewById(R.id.viewPager);
    }

    /**
     * Pages are matched by a tag equal to their position rather than by child order. The method
     * throws an AssertionError if no child has that tag.
     */
    private View page(int position) {
        for (int i = 0; i < pager().getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager().getChildAt(i).getTag())) {
                return pager().getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * The resource id that the page's map image was created from, either an animation or a still
     * image.
     */
    private int gif(int position) {
        return shadowOf(((ImageView) page(position).findViewById(R.id.clean_map_image)).getDrawable()).getCreatedFromResId();
    }

    // the cells of the map on the page shown
    private int[][] map() {
        try {
            Field f = MySurfaceView.class.getDeclaredField("appMap");
            f.setAccessible(true);
            return (int[][]) f.get(page(pager().getCurrentItem()).findViewById(R.id.map_));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts the cells equal to value across all columns.
     */
    private static int count(int[][] map, int value) {
        int n = 0;
        for (int[] column : map) {
            for (int v : column) {
                n += v == value ? 1 : 0;
            }
        }
        return n;
    }

    private String label(int name, int value, int unit) {
        return screen.getString(name) + "：" + value + " " + screen.getString(unit);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        ImageView view = screen.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The resource id that the view's background was created from.
     */
    private int background(int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    // the alert dialogs shown with a message (the waiting dialog has none)
    private static List<AlertDialog> errorDialogs() {
        List<AlertDialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.findViewById(android.R.id.message) != null
                    && d.findViewById(android.R.id.message).getVisibility() == View.VISIBLE) {
                list.add((AlertDialog) d);
            }
        }
        return list;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
