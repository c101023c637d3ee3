package com.app.lynkbey.ui.configure;

import static com.app.lynkbey.Stage.awaitWhileTheClockRuns;
import static com.app.lynkbey.Stage.dialogText;
import static com.app.lynkbey.Stage.onWifi;
import static com.app.lynkbey.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.constant.TcpConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ConnectQrcodeDisplayActivityTest {

    @Test
    public void aRobotThatReadsTheQrCodeIsBound() throws Exception {
        Stage.up();
        Stage.signIn();
        onWifi("Home");
        // The manufactorid extra decides which models the screen lists; two are expected.
        Intent maker = new Intent(RuntimeEnvironment.getApplication(), ChooseRobotListActivity.class).putExtra("manufactorid", "m1");
        ChooseRobotListActivity models = Robolectric.buildActivity(ChooseRobotListActivity.class, maker).setup().get();
        RecyclerView rv = models.findViewById(R.id.recycleview);
        awaitWhileTheClockRuns(() -> rv.getAdapter().getItemCount() == 2);
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardview));
        ConnectSettingChooseActivity choose = Stage.next(models);
        // The code option sends the flow to ConnectQrcodeDisplayActivity instead of the access
        // point screen.
        tap(choose.findViewById(R.id.code_setting));
        tap(choose.findViewById(R.id.next_step_btn));
        ConnectGuideActivity guide = Stage.next(choose);
        tap(guide.findViewById(R.id.next_step_btn));
        ConnectWiFiLoginActivity wifi = Stage.next(guide);
        ((EditText) wifi.findViewById(R.id.wifi_psw_edt)).setText("secret99");
        tap(wifi.findViewById(R.id.next_step_btn));
        // Built from the intent the Wi-Fi screen started, so the SSID and password reach the QR
        // screen.
        ActivityController<ConnectQrcodeDisplayActivity> qr =
                Robolectric.buildActivity(ConnectQrcodeDisplayActivity.class, shadowOf(wifi).getNextStartedActivity()).setup();
        try {
            // The image field is read directly; its drawable must be a BitmapDrawable for the
            // cast.
            String text = read(((BitmapDrawable) qr.get().qr_code_img.getDrawable()).getBitmap());
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            assertEquals("Home", o.get("Ssid").getAsString());
            assertEquals("secret99", o.get("Password").getAsString());
            // The port in the code must match TcpConstants.PORT, where the app listens for the
            // robot.
            assertEquals(TcpConstants.PORT, o.get("Port").getAsInt());
            // A one-element array lets the lambda hand the robot's sn out.
            String[] sn = new String[1];
            // the robot tries until the app's server listens
            awaitWhileTheClockRuns(() -> {
                try {
                    // joinByQrCode throws IOException until the screen's server listens; returning
                    // false keeps the wait going with the clock moving.
                    sn[0] = Stage.robot.joinByQrCode(text);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            awaitWhileTheClockRuns(() -> qr.get().getString(R.string.robot_bind_success).equals(dialogText()));
            // The app saved the sn that the robot reported on joining.
            assertEquals(sn[0], SampleApplication.app.sharePreferenceTools.getString("sn", ""));
            // A second tap with that sn already bound ends in the robot_is_binded dialog.
            tap(qr.get().qr_code_img);
            awaitWhileTheClockRuns(() -> qr.get().getString(R.string.robot_is_binded).equals(dialogText()));
            // Replacing the saved sn with one that was never created makes the next tap end in the
            // wrong_type dialog.
            SampleApplication.app.sharePreferenceTools.putString("sn", "RS-NOT-MADE");
            tap(qr.get().qr_code_img);
            awaitWhileTheClockRuns(() -> qr.get().getString(R.string.wrong_type).equals(dialogText()));
        } finally {
            // In finally, so the screen is torn down even when an assertion fails.
            qr.pause().stop().destroy();
        }
    }

    // what the robot's camera reads
    private static String read(Bitmap b) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader, and decode throws
        // when no code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
