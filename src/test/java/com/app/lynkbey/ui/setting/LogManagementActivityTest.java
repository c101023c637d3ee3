package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.click;
import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.map;
import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.next;
import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.sn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.base.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class LogManagementActivityTest {

    @Test
    public void totalsAndPagesOfTheRobotsCleanings() throws Exception {
        LogManagementActivity logs = open(13);
        RecyclerView list = logs.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 12);
        List<Store.CleanLog> all = Store.SHARED.logs(sn);
        int area = 0;
        for (Store.CleanLog l : all) area += l.area;
        assertEquals("13", text(logs, R.id.total_clean_times_tv));
        assertEquals(String.valueOf(area), text(logs, R.id.total_area_tv));
        list.smoothScrollBy(0, 5000);
        Stage.idleFor(3000);
        Stage.await(() -> list.getAdapter().getItemCount() == 13);
        // a pull down ends in the layout calling its refresh listener (after a spinner animation that needs frames)
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(logs.findViewById(R.id.swipe_view))).onRefresh();
        Stage.await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aLogOpensItsSavedMap() throws Exception {
        LogManagementActivity logs = open(1);
        RecyclerView list = logs.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 1);
        int shown = ShadowDialog.getShownDialogs().size();
        Stage.idleFor(100);
        click(list.getChildAt(0));
        LogCleanMapDisplayActivity map = Stage.next(logs);
        Store.CleanLog log = Store.SHARED.logs(sn).get(0);
        assertEquals(String.valueOf(log.area), text(map, R.id.total_area_tv));
        assertEquals(String.valueOf(log.minutes), text(map, R.id.total_time_tv));
        // the map request's dialog, then the map view's own wait (onWait) until it has drawn (onDrawOver)
        Stage.await(() -> ShadowDialog.getShownDialogs().size() == shown + 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen as a user reaches it (map, settings, logs), after cleanings the robot ends (started and sent home
     * over MQTT by the app's service). */
    private LogManagementActivity open(int cleanings) throws Exception {
        Activity map = map("", r -> { });
        for (int i = 0; i < cleanings; i++) {
            BaseActivity.mService.sendToClient("auto");
            BaseActivity.mService.sendToClient("goCharging");
        }
        Stage.await(() -> Store.SHARED.logs(sn).size() == cleanings);
        return next(next(map, R.id.titlebar_right_image), R.id.clean_log_layout);
    }

    @After
    public void tearDown() {
        RobotSettingActivityTest.unbind();
    }
}
