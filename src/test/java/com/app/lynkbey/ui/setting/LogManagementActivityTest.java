/*
 * Tests of a new robot's cleaning-log screen. open() makes the robot run the given number of
 * cleanings by sending "auto" and "goCharging" through the app's service. It waits until
 * Store.SHARED holds that many logs, then opens the logs from the map through settings. The tests
 * check the totals, twelve rows per page with the rest loaded on scroll, a refresh back to one
 * page, a page retried after an offline failure, and a log opening its saved map.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static com.app.lynkbey.Stage.mapOfNewRobot;
import static com.app.lynkbey.Stage.next;
import static com.app.lynkbey.Stage.boundSn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.base.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class LogManagementActivityTest {

    @Test
    public void totalsAndPagesOfTheRobotsCleanings() throws Exception {
        LogManagementActivity logs = open(13);
        RecyclerView list = logs.findViewById(R.id.recycleview);
        // The first page shows 12 of the 13 logs.
        Stage.await(() -> list.getAdapter().getItemCount() == 12);
        List<Store.CleanLog> all = Store.SHARED.logs(boundSn);
        int area = 0;
        // The area total is expected over every log, not just the 12 shown.
        for (Store.CleanLog l : all) area += l.area;
        assertEquals("13", text(logs, R.id.total_clean_times_tv));
        assertEquals(String.valueOf(area), text(logs, R.id.total_area_tv));
        // Scrolling past the end and idling 3000 ms lets the smooth scroll finish and ask for the
        // next page, which brings the 13th row.
        list.smoothScrollBy(0, 5000);
        Stage.idleFor(3000);
        Stage.await(() -> list.getAdapter().getItemCount() == 13);
        // A refresh drops back to the first page of 12.
        Stage.refresh(logs.findViewById(R.id.swipe_view));
        Stage.await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aPageThatFailedOfflineComesWithTheNextScroll() throws Exception {
        LogManagementActivity logs = open(13);
        RecyclerView list = logs.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 12);
        Stage.offline(() -> {
            // The page request fails offline with the offline toast, leaving 12 rows.
            list.smoothScrollBy(0, 5000);
            Stage.idleFor(3000);
            Stage.await(() -> logs.getString(R.string.drop_line).equals(ShadowToast.getTextOfLatestToast()));
        });
        // Scrolling up and down again crosses the end of the list once more, so the failed page is
        // requested again, now online.
        list.smoothScrollBy(0, -100);
        Stage.idleFor(3000);
        list.smoothScrollBy(0, 5000);
        Stage.idleFor(3000);
        Stage.await(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aLogOpensItsSavedMap() throws Exception {
        LogManagementActivity logs = open(1);
        RecyclerView list = logs.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 1);
        // Dialogs shown before the tap, so the await below can count the two the map screen adds.
        int shown = ShadowDialog.getShownDialogs().size();
        Stage.idleFor(100);
        tap(list.getChildAt(0));
        LogCleanMapDisplayActivity map = Stage.next(logs);
        // With one cleaning, the only log is the row just tapped.
        Store.CleanLog log = Store.SHARED.logs(boundSn).get(0);
        assertEquals(String.valueOf(log.area), text(map, R.id.total_area_tv));
        assertEquals(String.valueOf(log.minutes), text(map, R.id.total_time_tv));
        // the map request's dialog, then the map view's own wait (onWait) until it has drawn (onDrawOver)
        Stage.await(() -> ShadowDialog.getShownDialogs().size() == shown + 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen as a user reaches it (map, settings, logs), after cleanings the robot ends (started and sent home
     * over MQTT by the app's service). */
    private LogManagementActivity open(int cleanings) throws Exception {
        Activity map = mapOfNewRobot("", r -> { });
        // Each pass starts a clean and sends the robot home, which ends one cleaning.
        for (int i = 0; i < cleanings; i++) {
            BaseActivity.mService.sendToClient("auto");
            BaseActivity.mService.sendToClient("goCharging");
        }
        // The stub records logs asynchronously, so the screen opens only once all of them exist.
        Stage.await(() -> Store.SHARED.logs(boundSn).size() == cleanings);
        return next(next(map, R.id.titlebar_right_image), R.id.clean_log_layout);
    }

    @After
    public void tearDown() {
        Stage.releaseServices();
    }
}
