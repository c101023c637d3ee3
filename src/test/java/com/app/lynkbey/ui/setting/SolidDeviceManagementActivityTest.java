/*
 * Robolectric tests of a robot's about screen and its firmware upgrade screen against Stage's
 * simulated robot, boundRobot. open reaches the about screen as a user does, optionally sending
 * the robot to its dock from the map first, and keeps the settings screen for the first test to
 * return to. Tests change or read boundRobot only inside synchronized blocks on it, then wait on
 * the screens' texts. restored builds the upgrade screen with no service bound to cover a restart,
 * and tearDown releases the services after each test.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static com.app.lynkbey.Stage.mapOfNewRobot;
import static com.app.lynkbey.Stage.next;
import static com.app.lynkbey.Stage.boundRobot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.base.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SolidDeviceManagementActivityTest {
    /**
     * Set by open; the first test taps its about entry again to get a fresh about screen.
     */
    private Activity settings;

    @Test
    public void anUpgradeOnTheDockTakesTheNextVersion() throws Exception {
        SolidDeviceManagementActivity m = open(true);
        Stage.await(() -> text(m, R.id.latest_version_no).equals("1.0.1"));
        assertEquals("1.0.0", text(m, R.id.device_version_no));
        SolidDeviceUpgradeActivity u = upgrade(m);
        // The status text first reads in progress, then the result reads success, after which the
        // status reads over.
        Stage.await(() -> text(u, R.id.tv_update).equals(u.getString(R.string.ota_update_status)));
        Stage.await(() -> text(u, R.id.tv_update_result).equals(u.getString(R.string.ota_upgrade_success)));
        assertEquals(u.getString(R.string.ota_upgrade_over), text(u, R.id.tv_update));
        tap(settings, R.id.about_machine_layout);
        SolidDeviceManagementActivity again = Stage.next(settings);
        // The reopened screen reads the new version from the robot and hides the upgrade button.
        Stage.await(() -> text(again, R.id.device_version_no).equals("1.0.1"));
        assertEquals(View.GONE, again.findViewById(R.id.upgrade_btn).getVisibility());
    }

    @Test
    public void aRobotTakenOffItsDockDuringTheDownloadFails() throws Exception {
        SolidDeviceUpgradeActivity u = upgrade(open(true));
        Stage.await(() -> text(u, R.id.tv_update).equals(u.getString(R.string.ota_update_status)));
        synchronized (boundRobot) {
            // Changing the work mode mid-download takes the robot off its dock; the download must
            // fail and the firmware stay at its old version.
            boundRobot.workMode = "stop";
        }
        Stage.await(() -> text(u, R.id.tv_update_result).equals(u.getString(R.string.ota_download_failed)));
        synchronized (boundRobot) {
            assertEquals("1.0.0", boundRobot.firmware);
        }
    }

    @Test
    public void theRobotRefusesOffItsDockAndOnALowBattery() throws Exception {
        SolidDeviceManagementActivity m = open(false);
        Stage.await(() -> m.findViewById(R.id.upgrade_btn).getVisibility() == View.VISIBLE);
        SolidDeviceUpgradeActivity off = upgrade(m);
        Stage.await(() -> text(off, R.id.tv_update_result).equals(off.getString(R.string.ota_robot_be_not_in_Recharge_stand)));
        synchronized (boundRobot) {
            boundRobot.battery = 10;
        }
        // The robot is still off its dock, yet the expected answer is now the low-battery one.
        SolidDeviceUpgradeActivity low = upgrade(m);
        Stage.await(() -> text(low, R.id.tv_update_result).equals(low.getString(R.string.ota_upgrade_power_too_low)));
        synchronized (boundRobot) {
            assertEquals("1.0.0", boundRobot.firmware);
        }
    }

    @Test
    public void anUpgradeScreenRestoredBeforeAnyServiceAsksOnceTheServiceConnects() throws Exception {
        SolidDeviceUpgradeActivity u = restored().setup().get();
        Stage.await(() -> text(u, R.id.tv_update_result).equals(u.getString(R.string.ota_robot_be_not_in_Recharge_stand)));
    }

    @Test
    public void anUpgradeScreenClosedBeforeTheServiceConnectsCloses() throws Exception {
        ActivityController<SolidDeviceUpgradeActivity> u = restored().create();
        // Create alone runs with no service bound; destroy must then complete without throwing.
        assertNull(BaseActivity.mService);
        u.destroy();
    }

    /** The app started again on the upgrade screen of a new robot, as Android restores it: no service bound yet. */
    private static ActivityController<SolidDeviceUpgradeActivity> restored() throws Exception {
        Stage.bindNewRobot("", r -> { });
        Stage.bindServices();
        // Cleared after binding, so the screen starts as in a process that has not connected to
        // the service yet.
        BaseActivity.mService = null;
        return Robolectric.buildActivity(SolidDeviceUpgradeActivity.class, new Intent(SampleApplication.app,
                SolidDeviceUpgradeActivity.class).putExtra("sn", Stage.boundSn).putExtra("jump", true));
    }

    private static SolidDeviceUpgradeActivity upgrade(SolidDeviceManagementActivity m) {
        return next(m, R.id.upgrade_btn);
    }

    /** The screen as a user reaches it: map (where the robot is sent to its dock or not), settings, about. */
    private SolidDeviceManagementActivity open(boolean dock) throws Exception {
        Activity map = mapOfNewRobot("", r -> { });
        if (dock) {
            tap(map, R.id.charge_btn);
            // Waits until the robot's work mode reads "return" before going on to settings.
            Stage.await(() -> "return".equals(boundRobot.workMode));
        }
        settings = next(map, R.id.titlebar_right_image);
        return next(settings, R.id.about_machine_layout);
    }

    @After
    public void tearDown() {
        Stage.releaseServices();
    }
}
