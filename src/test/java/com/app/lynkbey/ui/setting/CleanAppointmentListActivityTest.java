/*
 * Tests of a newly bound robot's appointment list, reached from the map through settings. The
 * robot stub's scheds list serves as the cloud's record. Each appointment is a '#'-joined string
 * whose fields 1 to 4 are a time, a seven-character day mask, "o" or "r", and an on flag of 1 or
 * 0. Adding goes through a choice dialog, then a day dialog, then the time picker. Other tests
 * cover editing, switching off, deleting, the duplicate, no-day and seven-appointment checks, an
 * all-zero mask, and an offline pull. Services are released after each test.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.pressDialogButton;
import static com.app.lynkbey.Stage.setTimeInPicker;
import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.mapOfNewRobot;
import static com.app.lynkbey.Stage.next;
import static com.app.lynkbey.Stage.boundRobot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CleanAppointmentListActivityTest {

    @Test
    public void addsOnceAndRepeatingOnChosenDays() throws Exception {
        CleanAppointmentListActivity a = open();
        tap(a, R.id.add_new_layout);
        // Choice 0 then day 1 makes a once appointment with mask 0100000; once mode moves straight
        // on to the time picker without a positive press.
        choose(0);
        choose(1);
        setTimeInPicker(8, 30);
        Stage.await(() -> rows(a) == 1);
        tap(a, R.id.add_new_layout);
        // Choice 1 leads to a multi-choice day dialog closed by its positive button. With only day
        // 3 chosen, the mask below is 1001000, so day 0 is already checked, as
        // checksGiveTheirMessages also relies on.
        choose(1);
        choose(3);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        setTimeInPicker(21, 5);
        Stage.await(() -> rows(a) == 2);
        // Field 0 is skipped; only time, mask, mode and flag are compared.
        String[] once = scheds()[0].split("#"), repeating = scheds()[1].split("#");
        assertEquals(Arrays.asList("08:30", "0100000", "o", "1"), Arrays.asList(once).subList(1, 5));
        assertEquals(Arrays.asList("21:05", "1001000", "r", "1"), Arrays.asList(repeating).subList(1, 5));
        assertEquals("21:05", ((TextView) row(a, 1).findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void editsSwitchesOffAndDeletesOneFromTheCloudList() throws Exception {
        // The leading field "7" must survive the edit unchanged, as the await below shows.
        CleanAppointmentListActivity a = open("7#07:00#0000010#o#1");
        Stage.await(() -> rows(a) == 1);
        tap(row(a, 0).findViewById(R.id.content_layout));
        choose(0);
        choose(6);
        setTimeInPicker(9, 15);
        // The edit rewrites time and mask in place and keeps the on flag at 1.
        Stage.await(() -> scheds()[0].equals("7#09:15#0000001#o#1"));
        Stage.await(() -> ((TextView) row(a, 0).findViewById(R.id.time_tv)).getText().toString().equals("09:15"));
        Switch on = row(a, 0).findViewById(R.id.clean_switch);
        // The switch is put in the pressed state before the tap, as a finger leaves it; the
        // expected result is the flag becoming 0 in the cloud.
        on.setPressed(true);
        tap(on);
        Stage.await(() -> scheds()[0].equals("7#09:15#0000001#o#0"));
        Stage.await(() -> !((Switch) row(a, 0).findViewById(R.id.clean_switch)).isChecked());
        // The title bar's right button turns on delete mode, which reveals each row's delete
        // button.
        tap(a, R.id.titlebar_right_btn);
        View delete = row(a, 0).findViewById(R.id.delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(delete);
        Stage.await(() -> rows(a) == 0);
        assertEquals(0, scheds().length);
    }

    @Test
    public void checksGiveTheirMessages() throws Exception {
        // Six appointments; the first is a once entry on day 1 at 08:30, the one the next add
        // repeats.
        CleanAppointmentListActivity a = open("1#08:30#0100000#o#1", "2#10:00#1111111#r#1", "3#11:00#0000001#o#1",
                "4#12:00#0000010#o#1", "5#13:00#0000100#o#1", "6#14:00#0001000#o#1");
        Stage.await(() -> rows(a) == 6);
        tap(a, R.id.add_new_layout);
        choose(0);
        choose(1);
        setTimeInPicker(8, 30);
        // Same day, mode and time as appointment 1, so the add is refused at once with no cloud
        // round trip to wait for.
        assertEquals(a.getString(R.string.exist_time_tip), ShadowToast.getTextOfLatestToast());
        tap(a, R.id.add_new_layout);
        choose(1);
        // Choosing 0 unchecks the day that comes checked, leaving none, so the positive press is
        // refused.
        choose(0);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.no_choose_data), ShadowToast.getTextOfLatestToast());
        // After the refusal no time picker may open.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof TimePickerDialog);
        tap(a, R.id.add_new_layout);
        choose(0);
        // The same 08:30 on day 2 doesn't clash, so this becomes the seventh row.
        choose(2);
        setTimeInPicker(8, 30);
        Stage.await(() -> rows(a) == 7);
        tap(a, R.id.add_new_layout);
        // With seven appointments the add button refuses before any dialog, and the cloud keeps
        // seven.
        assertEquals(a.getString(R.string.setting_more_than_7_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(7, scheds().length);
    }

    @Test
    public void anAppointmentWithNoDaySetIsListedWithoutDays() throws Exception {
        // An all-zero mask with the switch off must list with an empty day text rather than
        // failing.
        CleanAppointmentListActivity a = open("1#08:30#0000000#o#0");
        Stage.await(() -> rows(a) == 1);
        assertEquals("", ((TextView) row(a, 0).findViewById(R.id.week_day_tv)).getText().toString());
        assertEquals("08:30", ((TextView) row(a, 0).findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void aPullWhileOfflineEndsWithTheOfflineMessage() throws Exception {
        CleanAppointmentListActivity a = open("1#08:30#0100000#o#1");
        Stage.await(() -> rows(a) == 1);
        // The pull runs with the cloud unreachable; the one row already loaded must stay.
        Stage.offline(() -> Stage.pull(a, R.id.swipe_));
        assertEquals(a.getString(R.string.drop_line), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(a));
    }

    private String[] scheds() {
        // Copied while holding boundRobot's monitor, so writers that lock it can't change the list
        // mid-copy.
        synchronized (boundRobot) {
            return boundRobot.scheds.toArray(new String[0]);
        }
    }

    private static void choose(int item) {
        // Clicks an item of the latest dialog, then runs the pending main-looper tasks so the next
        // dialog or picker is showing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Stage.idleFor(0);
    }

    /** The screen as a user reaches it (map, settings, appointments), the robot holding these appointments. */
    private CleanAppointmentListActivity open(String... appointments) throws Exception {
        // The appointments are added to the robot stub before any screen opens, so the list's
        // first fetch sees them; the two next() calls open settings, then the appointment list.
        return next(next(mapOfNewRobot("", r -> r.scheds.addAll(Arrays.asList(appointments))), R.id.titlebar_right_image), R.id.appoint_layout);
    }

    private static int rows(CleanAppointmentListActivity a) {
        // Counts adapter rows, whether or not they are laid out.
        return ((RecyclerView) a.findViewById(R.id.recycleview)).getAdapter().getItemCount();
    }

    private static View row(CleanAppointmentListActivity a, int i) {
        RecyclerView list = a.findViewById(R.id.recycleview);
        // Measures and lays the list out at 480 by 800 so its rows exist as children;
        // getChildAt(i) matches adapter position i only while all rows fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(i);
    }

    @After
    public void tearDown() {
        Stage.releaseServices();
    }
}
