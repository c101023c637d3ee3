/*
 * Robolectric tests of the splash screen with nobody logged in. Advancing the main looper by 1100
 * ms must start LoginActivity. A pause and resume inside that delay must still start it just once.
 * Neither test calls Stage, so no account is signed in.
 */
package com.app.lynkbey.ui.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.lynkbey.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // idleFor moves the paused Robolectric clock forward and runs the tasks that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingAndComingBackWithinTheDelayOpensTheNextScreenOnce() {
        ActivityController<FlashActivity> splash = Robolectric.buildActivity(FlashActivity.class).setup();
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity returning null shows that the pause and resume cycle
        // queued no second launch.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
