/*
 * An owner binds a robot and shares it with a second account, which the test then uses. The user
 * centre must show the red dot, and the accepted-shares list must hold one row naming the owner
 * with an accept button. Pressing the button turns it into a pause button, and after the user
 * centre resumes, the dot is gone. Pressing the button again removes the share, emptying the list.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.firstRowButton;
import static com.app.lynkbey.Stage.pressFirstRowButton;
import static com.app.lynkbey.Stage.listIn;
import static com.app.lynkbey.Stage.shareRobot;
import static com.app.lynkbey.Stage.at;
import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AcceptShareActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void aNewShareShowsTheRedDotAndIsAcceptedThenPaused() throws Exception {
        String owner = Stage.signIn();
        // The owner's token is taken now, because the next signIn replaces the app's session with
        // the friend's.
        String token = SampleApplication.app.getLoginToken();
        String sn = Stage.bindNewRobot("m1-100", r -> { });
        // The friend signed in here is the session every step below runs as.
        shareRobot(sn, owner, token, Stage.signIn());

        ActivityController<UsercenterActivity> centre = Robolectric.buildActivity(UsercenterActivity.class).setup();
        View dot = centre.get().findViewById(R.id.shared_red_dot);
        Stage.await(() -> dot.getVisibility() == View.VISIBLE);
        tap(centre.get().findViewById(R.id.share_ds_layout));
        AcceptShareActivity screen = Stage.next(centre.get());
        // The fragment's view may not exist yet, so it is checked before listIn looks inside it.
        Stage.await(() -> screen.acceptedFragment.getView() != null && listIn(screen.acceptedFragment).getAdapter().getItemCount() == 1);
        RecyclerView list = listIn(screen.acceptedFragment);
        assertEquals(screen.getString(R.string.acount) + owner, text(at(list, 0).findViewById(R.id.account_tv)));
        assertEquals(screen.getString(R.string.share_friend_pass_share), firstRowButton(list));

        pressFirstRowButton(list);
        String pause = screen.getString(R.string.share_friend_pause_share);
        Stage.await(() -> pause.equals(firstRowButton(list)));
        // Pausing and resuming makes the user centre run its resume again, which is when the dot
        // must be hidden.
        centre.pause().resume();
        Stage.await(() -> dot.getVisibility() == View.GONE);
        // The same button, now labelled pause, ends the share.
        pressFirstRowButton(list);
        Stage.await(() -> list.getAdapter().getItemCount() == 0);
    }
}
