package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.click;
import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.map;
import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.next;
import static com.app.lynkbey.ui.setting.RobotSettingActivityTest.robot;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolidDeviceManagementActivityTest {
    private Activity settings;

    @Test
    public void anUpgradeOnTheDockTakesTheNextVersion() throws Exception {
        SolidDeviceManagementActivity m = open(true);
        Stage.await(() -> text(m, R.id.latest_version_no).equals("1.0.1"));
        assertEquals("1.0.0", text(m, R.id.device_version_no));
        SolidDeviceUpgradeActivity u = upgrade(m);
        Stage.await(() -> text(u, R.id.tv_update).equals(u.getString(R.string.ota_update_status)));
        Stage.await(() -> text(u, R.id.tv_update_result).equals(u.getString(R.string.ota_upgrade_success)));
        assertEquals(u.getString(R.string.ota_upgrade_over), text(u, R.id.tv_update));
        click(settings, R.id.about_machine_layout);
        SolidDeviceManagementActivity again = Stage.next(settings);
        Stage.await(() -> text(again, R.id.device_version_no).equals("1.0.1"));
        assertEquals(View.GONE, again.findViewById(R.id.upgrade_btn).getVisibility());
    }

    @Test
    public void theRobotRefusesOffItsDockAndOnALowBattery() throws Exception {
        SolidDeviceManagementActivity m = open(false);
        Stage.await(() -> m.findViewById(R.id.upgrade_btn).getVisibility() == View.VISIBLE);
        SolidDeviceUpgradeActivity off = upgrade(m);
        Stage.await(() -> text(off, R.id.tv_update_result).equals(off.getString(R.string.ota_robot_be_not_in_Recharge_stand)));
        synchronized (robot) {
            robot.battery = 10;
        }
        SolidDeviceUpgradeActivity low = upgrade(m);
        Stage.await(() -> text(low, R.id.tv_update_result).equals(low.getString(R.string.ota_upgrade_power_too_low)));
        synchronized (robot) {
            assertEquals("1.0.0", robot.firmware);
        }
    }

    private static SolidDeviceUpgradeActivity upgrade(SolidDeviceManagementActivity m) {
        m.findViewById(R.id.upgrade_btn).performClick();
        return Stage.next(m);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen as a user reaches it: map (where the robot is sent to its dock or not), settings, about. */
    private SolidDeviceManagementActivity open(boolean dock) throws Exception {
        Activity map = map("", r -> { });
        if (dock) {
            click(map, R.id.charge_btn);
            Stage.await(() -> "return".equals(robot.workMode));
        }
        settings = next(map, R.id.titlebar_right_image);
        return next(settings, R.id.about_machine_layout);
    }

    @After
    public void tearDown() {
        RobotSettingActivityTest.unbind();
    }
}
