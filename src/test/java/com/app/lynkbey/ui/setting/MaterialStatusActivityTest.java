/*
 * Tests of a robot's parts-status screen, reached from the map through settings. The robot stub's
 * partMinutes set how long each part has been worn. gauge() reads the text drawn by the
 * MyPancelView gauge from its private mainText field. Exhausted side brushes show the reminder and
 * dialog, and a reset through the robot brings the gauge to 100. Other tests cover a reset before
 * the first figures, an exhausted filter leading to service points, and the five-percent warning.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.mapOfNewRobot;
import static com.app.lynkbey.Stage.next;
import static com.app.lynkbey.Stage.boundRobot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.widget.MyPancelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MaterialStatusActivityTest {

    @Test
    public void anExhaustedSideBrushIsResetByTheRobot() throws Exception {
        // 150 * 60 = 9000 minutes on part 0, which the gauge shows as 0.
        MaterialStatusActivity m = open(150 * 60);
        View reminder = m.findViewById(R.id.change_material_reminder);
        Stage.await(() -> reminder.getVisibility() == View.VISIBLE);
        assertEquals("0", gauge(m));
        AlertDialog worn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.sidebrush_over), shadowOf(worn).getMessage().toString());
        // The dialog is dismissed first so the reset tap reaches the screen.
        worn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Reset is tapped through touch events rather than a click call.
        Stage.tapByTouch(m.findViewById(R.id.reset_tv));
        Stage.await(() -> reminder.getVisibility() == View.GONE);
        assertEquals("100", gauge(m));
        // Read under boundRobot's lock, since the stub's fields change outside the test thread.
        synchronized (boundRobot) {
            assertEquals(0, boundRobot.partMinutes[0]);
        }
    }

    @Test
    public void aResetBeforeTheFiguresCameShowsTheResetPart() throws Exception {
        Activity settings = next(mapOfNewRobot("m2-s1", r -> r.partMinutes[0] = 150 * 60), R.id.titlebar_right_image);
        // the cloud slow to answer: the screen's first fetch waits on it
        synchronized (Stage.cloud) {
            MaterialStatusActivity m = next(settings, R.id.status_layout);
            // The reset is tapped while the first fetch is still held back by the lock on
            // Stage.cloud.
            Stage.tapByTouch(m.findViewById(R.id.reset_tv));
            // The gauge must show the reset part's 100 even before the held-back figures arrive.
            Stage.await(() -> "100".equals(gauge(m)));
        }
    }

    @Test
    public void anExhaustedFilterOffersPurchaseAtTheRobotsServicePoints() throws Exception {
        // Only part 2 is worn out; the screen opens with no reminder and no dialog until the
        // filter is selected.
        MaterialStatusActivity m = open(0, 0, 150 * 60);
        Stage.await(() -> m.findViewById(R.id.change_material_reminder).getVisibility() == View.GONE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(m, R.id.filter_core_tv);
        AlertDialog worn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.filterelement_over), shadowOf(worn).getMessage().toString());
        // The negative button leads to the service points, where one is listed for this robot.
        Stage.pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        AfterSaleServicePointActivity points = Stage.next(m);
        RecyclerView list = points.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theSideBrushWarnsAtFivePercentTheRollingBrushOnlyBelow() throws Exception {
        // 150 * 60 * 95 / 100 = 8550 and 300 * 60 * 95 / 100 = 17100 minutes leave each brush 5%.
        // The side brush at 5% shows the reminder; the rolling brush shows "5" with the reminder
        // hidden.
        MaterialStatusActivity m = open(150 * 60 * 95 / 100, 300 * 60 * 95 / 100);
        View reminder = m.findViewById(R.id.change_material_reminder);
        Stage.await(() -> reminder.getVisibility() == View.VISIBLE);
        tap(m, R.id.roll_brush_tv);
        assertEquals("5", gauge(m));
        assertEquals(View.GONE, reminder.getVisibility());
    }

    private static String gauge(Activity a) {
        try {
            // The gauge's text is read from its private field, wrapping any reflection failure in
            // a RuntimeException.
            Field shown = MyPancelView.class.getDeclaredField("mainText");
            shown.setAccessible(true);
            return (String) shown.get(a.findViewById(R.id.pancel));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen as a user reaches it (map, settings, status), the robot's parts worn so many minutes. */
    private MaterialStatusActivity open(int... wornMinutes) throws Exception {
        // The given minutes fill the first slots of partMinutes in order; later slots keep the
        // stub's values.
        Activity map = mapOfNewRobot("m2-s1", r -> System.arraycopy(wornMinutes, 0, r.partMinutes, 0, wornMinutes.length));
        return next(next(map, R.id.titlebar_right_image), R.id.status_layout);
    }

    @After
    public void tearDown() {
        Stage.releaseServices();
    }
}
