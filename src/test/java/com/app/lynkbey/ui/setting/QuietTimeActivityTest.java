/*
 * Robolectric tests that open the quiet-time screen the way a user reaches it and check that times
 * picked in its dialog reach the bound robot and the screen. Each test goes through open, which
 * starts on a new robot's map, moves to its settings, switches quiet mode on and waits for the
 * robot to record it, then follows the quiet-time entry. The robot keeps its quiet hours as one
 * string of start and end joined by '#', and the tests read it under the robot's lock.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.mapOfNewRobot;
import static com.app.lynkbey.Stage.next;
import static com.app.lynkbey.Stage.setTimeInPicker;
import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.boundRobot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class QuietTimeActivityTest {

    @Test
    public void readsTheRobotsQuietHoursAndSetsNewOnes() throws Exception {
        QuietTimeActivity q = open();
        TextView start = q.findViewById(R.id.start_time_tv), end = q.findViewById(R.id.end_time_tv);
        // The times appear only after the robot answers, so the test waits for the end time before
        // it reads the start time.
        Stage.await(() -> end.getText().toString().equals("08:00"));
        assertEquals("22:00", start.getText().toString());
        // Loading the hours shows no toast, so the success toast awaited below can only come from
        // saving the new start time.
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(q, R.id.start_time_layout);
        setTimeInPicker(23, 15);
        // Waiting for the success toast before opening the end picker keeps the two saves in
        // order.
        Stage.await(() -> q.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
        tap(q, R.id.end_time_layout);
        setTimeInPicker(6, 30);
        // Both picks land in one string: start 23:15 and end 06:30 give "23:15#06:30".
        Stage.await(() -> quietHours().equals("23:15#06:30") && end.getText().toString().equals("06:30"));
        // After the user leaves through the title bar's left button, the preferences hold the
        // summary "start ~ end" under "wurao".
        tap(q, R.id.titlebar_left_btn);
        assertEquals("23:15 ~ 06:30", SampleApplication.app.sharePreferenceTools.getString("wurao"));
    }

    @Test
    public void aStartTimeIsSetWhileNoEndIs() throws Exception {
        // "#" is a start and an end that are both empty, so saving only a start gives "23:15#" and
        // leaves the end label blank.
        QuietTimeActivity q = open(r -> r.quietHours = "#");
        TextView start = q.findViewById(R.id.start_time_tv), end = q.findViewById(R.id.end_time_tv);
        tap(q, R.id.start_time_layout);
        setTimeInPicker(23, 15);
        Stage.await(() -> q.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("23:15#", quietHours());
        assertEquals("23:15", start.getText().toString());
        assertEquals("", end.getText().toString());
    }

    /**
     * The lock is the robot object itself, which is also changed while the test polls.
     */
    private String quietHours() {
        synchronized (boundRobot) {
            return boundRobot.quietHours;
        }
    }

    /** The screen as a user reaches it: map, settings, quiet mode switched on, quiet time. */
    private QuietTimeActivity open() throws Exception {
        return open(r -> { });
    }

    /**
     * The consumer changes the new robot before its map opens. Waiting for disturb to become 1
     * makes sure quiet mode is on before the quiet-time entry is tapped.
     */
    private QuietTimeActivity open(Consumer<Store.Robot> robot) throws Exception {
        Activity settings = next(mapOfNewRobot("", robot), R.id.titlebar_right_image);
        tap(settings, R.id.quiet_switch);
        Stage.await(() -> boundRobot.disturb == 1);
        return next(settings, R.id.quiet_time_layout);
    }

    @After
    public void tearDown() {
        Stage.releaseServices();
    }
}
