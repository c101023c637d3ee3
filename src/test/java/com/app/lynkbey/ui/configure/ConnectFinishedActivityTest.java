package com.app.lynkbey.ui.configure;

import static com.app.lynkbey.Stage.awaitWhileTheClockRuns;
import static com.app.lynkbey.Stage.dialogText;
import static com.app.lynkbey.Stage.loadedList;
import static com.app.lynkbey.Stage.onWifi;
import static com.app.lynkbey.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.constant.TcpConstants;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class ConnectFinishedActivityTest {

    @Test
    public void aRobotSetUpOverItsOwnWifiIsBoundAndJoinsTheList() throws Exception {
        Stage.up();
        Stage.signIn();
        onWifi("Home");
        ActivityController<MyRobotsListActivity> home = Robolectric.buildActivity(MyRobotsListActivity.class).setup();
        // With no robot bound yet, the list holds one row, and tapping it opens the search screen.
        tap(item(home.get(), 1, 0));
        SearchAddRobotListActivity search = Stage.next(home.get());
        // Called only to wait until the search list has loaded its two rows before filtering; the
        // returned row is unused.
        item(search, 2, 0);
        ((EditText) search.findViewById(R.id.search_edt)).setText("Blue");
        tap(search.findViewById(R.id.search));
        // After the search, one row is left.
        tap(item(search, 1, 0));
        ChooseRobotListActivity models = Stage.next(search);
        tap(item(models, 1, 0));
        ConnectSettingChooseActivity choose = Stage.next(models);
        // The ordinary network option is chosen, so the following screens lead to
        // ConnectFinishedActivity rather than the QR code screen.
        tap(choose.findViewById(R.id.common_network_setting));
        tap(choose.findViewById(R.id.next_step_btn));
        ConnectGuideActivity guide = Stage.next(choose);
        tap(guide.findViewById(R.id.next_step_btn));
        ConnectWiFiLoginActivity wifi = Stage.next(guide);
        // The SSID is filled in from the device's Wi-Fi, which onWifi set to "Home".
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.wifi_name_edt)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_psw_edt)).setText("secret99");
        tap(wifi.findViewById(R.id.next_step_btn));
        ActivityController<ConnectFinishedActivity> finished;
        // The access point opens before the screen is built so that its connection finds the
        // robot; closeAp sits in finally so that a failed wait still frees the port.
        Stage.robot.openAp(TcpConstants.PORT);
        try {
            // Built from the intent the Wi-Fi login screen started, so the screen gets that
            // screen's extras.
            finished = Robolectric.buildActivity(ConnectFinishedActivity.class, shadowOf(wifi).getNextStartedActivity()).setup();
            awaitWhileTheClockRuns(() -> finished.get().getString(R.string.robot_is_response).equals(dialogText()));
        } finally {
            Stage.robot.closeAp();
        }
        // the robot has left its own Wi-Fi; the user comes back from the Wi-Fi settings
        finished.pause().resume();
        // After resuming, the screen binds the robot through the cloud; the wait lasts until the
        // success dialog appears.
        awaitWhileTheClockRuns(() -> finished.get().getString(R.string.robot_bind_success).equals(dialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitWhileTheClockRuns(() -> finished.get().isFinishing());
        // Pausing and resuming makes the list load again; it now has two rows, with the new robot
        // at position 0.
        home.pause().resume();
        View robot = item(home.get(), 2, 0);
        assertEquals("BF-S1", ((TextView) robot.findViewById(R.id.robot_name)).getText().toString());
        assertEquals("Online", ((TextView) robot.findViewById(R.id.online_status)).getText().toString());
    }

    @Test
    public void aRobotThatNeverAnswersIsSentTheWifiSettingsFourTimesOnly() throws Exception {
        // Without a login screen before it, the screen sends these saved credentials.
        SampleApplication.app.sharePreferenceTools.putString("wifiSsid", "Home");
        SampleApplication.app.sharePreferenceTools.putString("wifiPsd", "secret99");
        // a robot on its own Wi-Fi that reads the app's instructions and never answers
        try (ServerSocket ap = new ServerSocket(TcpConstants.PORT, 1, InetAddress.getByName(TcpConstants.AP_HOST))) {
            // Built with no extras; the screen connects to AP_HOST on PORT, where the socket with
            // a backlog of 1 listens.
            ActivityController<ConnectFinishedActivity> finished = Robolectric.buildActivity(ConnectFinishedActivity.class).setup();
            try (Socket robot = ap.accept()) {
                // This first read collects what arrives until a second of silence.
                String got = read(robot);
                // Eight idles of 3000 ms move the looper clock 24 s, so the screen's timed resends
                // come due without real waiting.
                for (int i = 0; i < 8; i++) {
                    Stage.idleFor(3000);
                }
                got += read(robot);
                // A split with limit -1 keeps trailing empty pieces, so the pieces minus one count
                // every "Ssid": for example, "aSsidbSsid" gives 3 pieces, which is 2 sends.
                assertEquals(4, got.split("Ssid", -1).length - 1);
            } finally {
                // Tearing the screen down in finally stops its timers even when the count is
                // wrong.
                finished.pause().stop().destroy();
            }
        }
    }

    // what the robot has been sent, once nothing more comes for a second
    private static String read(Socket robot) throws IOException {
        // The timeout ends the read loop by throwing SocketTimeoutException once no byte comes for
        // 1000 ms.
        robot.setSoTimeout(1000);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            // read returns -1 when the robot closes the socket, which also ends the loop.
            for (int n; (n = robot.getInputStream().read(b)) > 0; ) {
                got.write(b, 0, n);
            }
        } catch (SocketTimeoutException e) {
            // nothing more
        }
        return got.toString("UTF-8");
    }

    // the list's row once the screen has loaded the given number of rows
    private static View item(android.app.Activity screen, int rows, int pos) {
        // loadedList waits until the adapter holds exactly `rows` items and lays them out, so the
        // view holder exists.
        View row = loadedList(screen, rows).findViewHolderForAdapterPosition(pos).itemView;
        // Rows of the different lists use either cardview or rootview as their clickable part;
        // cardview is tried first.
        return row.findViewById(R.id.cardview) != null ? row.findViewById(R.id.cardview) : row.findViewById(R.id.rootview);
    }
}
