package com.app.lynkbey.ui.configure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.constant.TcpConstants;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectFinishedActivityTest {

    @Test
    public void aRobotSetUpOverItsOwnWifiIsBoundAndJoinsTheList() throws Exception {
        Stage.up();
        Stage.signIn();
        onWifi("Home");
        ActivityController<MyRobotsListActivity> home = Robolectric.buildActivity(MyRobotsListActivity.class).setup();
        tap(item(home.get(), 1, 0));
        SearchAddRobotListActivity search = Stage.next(home.get());
        item(search, 2, 0);
        ((EditText) search.findViewById(R.id.search_edt)).setText("Blue");
        search.findViewById(R.id.search).performClick();
        item(search, 1, 0).performClick();
        ChooseRobotListActivity models = Stage.next(search);
        item(models, 1, 0).performClick();
        ConnectSettingChooseActivity choose = Stage.next(models);
        choose.findViewById(R.id.common_network_setting).performClick();
        tap(choose.findViewById(R.id.next_step_btn));
        ConnectGuideActivity guide = Stage.next(choose);
        tap(guide.findViewById(R.id.next_step_btn));
        ConnectWiFiLoginActivity wifi = Stage.next(guide);
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.wifi_name_edt)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_psw_edt)).setText("secret99");
        tap(wifi.findViewById(R.id.next_step_btn));
        ActivityController<ConnectFinishedActivity> finished;
        Stage.robot.openAp(TcpConstants.PORT);
        try {
            finished = Robolectric.buildActivity(ConnectFinishedActivity.class, shadowOf(wifi).getNextStartedActivity()).setup();
            await(() -> finished.get().getString(R.string.robot_is_response).equals(dialogText()));
        } finally {
            Stage.robot.closeAp();
        }
        // the robot has left its own Wi-Fi; the user comes back from the Wi-Fi settings
        finished.pause().resume();
        await(() -> finished.get().getString(R.string.robot_bind_success).equals(dialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> finished.get().isFinishing());
        home.pause().resume();
        View robot = item(home.get(), 2, 0);
        assertEquals("BF-S1", ((TextView) robot.findViewById(R.id.robot_name)).getText().toString());
        assertEquals("Online", ((TextView) robot.findViewById(R.id.online_status)).getText().toString());
    }

    // the clock moves on as on a device, so a pending layout pass (which holds back posted answers) runs
    private static void await(BooleanSupplier condition) {
        Stage.await(() -> {
            Stage.idleFor(16);
            return condition.getAsBoolean();
        });
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    // the phone on a Wi-Fi network, as the device reports it
    private static void onWifi(String ssid) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(c.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    // the list's row once the screen has loaded the given number of rows
    private static View item(android.app.Activity screen, int rows, int pos) {
        RecyclerView rv = screen.findViewById(R.id.recycleview);
        await(() -> rv.getAdapter().getItemCount() == rows);
        Stage.idleFor(100);
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        return row.findViewById(R.id.cardview) != null ? row.findViewById(R.id.cardview) : row.findViewById(R.id.rootview);
    }

    private static long lastTap;

    // the app takes a second tap only 600 ms after the last one
    private static void tap(View v) {
        Stage.await(() -> System.currentTimeMillis() - lastTap >= 600);
        v.performClick();
        lastTap = System.currentTimeMillis();
    }
}
