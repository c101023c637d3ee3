/*
 * Robolectric tests of the Wi-Fi credentials screen, opened with connectType 2. One test walks the
 * empty-field toasts and checks that the current network's name fills the name field on resume.
 * The other checks that a password submitted for a network appears again when the screen is next
 * opened. Each test builds its own activity through open(), after Stage.up and Stage.signIn have
 * run.
 */
package com.app.lynkbey.ui.configure;

import static com.app.lynkbey.Stage.onWifi;
import static com.app.lynkbey.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectWiFiLoginActivityTest {
    /**
     * The application context builds the launch intent and resolves the expected toast strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stage.up();
        Stage.signIn();
    }

    @Test
    public void eachEmptyFieldGivesItsMessage() {
        ActivityController<ConnectWiFiLoginActivity> c = open();
        tap(c.get().findViewById(R.id.next_step_btn));
        assertEquals(app.getString(R.string.please_enter_wifi_ssid), ShadowToast.getTextOfLatestToast());
        onWifi("Home");
        // The pause and resume comes after onWifi, so the assertion below shows that the name
        // field is refilled from the current network on resume, not just when the activity is
        // created.
        c.pause().resume();
        assertEquals("Home", ((TextView) c.get().findViewById(R.id.wifi_name_edt)).getText().toString());
        tap(c.get().findViewById(R.id.next_step_btn));
        assertEquals(app.getString(R.string.please_enter_wifi_psd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworksPasswordIsOfferedAgainNextTime() {
        onWifi("Home");
        // The network is set before this screen is built, so its name field already holds "Home"
        // and the password is the one field typed.
        ConnectWiFiLoginActivity first = open().get();
        ((EditText) first.findViewById(R.id.wifi_psw_edt)).setText("secret99");
        tap(first.findViewById(R.id.next_step_btn));
        assertEquals(ConnectFinishedActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // A second, fresh activity for the same network must come back with the password field
        // filled with what the first one submitted.
        assertEquals("secret99", ((EditText) open().get().findViewById(R.id.wifi_psw_edt)).getText().toString());
    }

    // as ConnectGuideActivity forwards it after normal network setup
    private ActivityController<ConnectWiFiLoginActivity> open() {
        return Robolectric.buildActivity(ConnectWiFiLoginActivity.class,
                new Intent(app, ConnectWiFiLoginActivity.class).putExtra("connectType", 2)).setup();
    }
}
