/*
 * Robolectric tests of the robot-sharing screen, driven through the Stage helpers. The first test
 * shares a newly bound robot with another account from the add-friend screen, then checks the
 * shared list and cancels the share from it. The second has a robot's owner share it with a second
 * account and checks the accepted tab that account sees. Both tests open the screen the same way,
 * with the robot's sn as the "sn" extra.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.at;
import static com.app.lynkbey.Stage.firstRowButton;
import static com.app.lynkbey.Stage.listIn;
import static com.app.lynkbey.Stage.pressFirstRowButton;
import static com.app.lynkbey.Stage.searchFriend;
import static com.app.lynkbey.Stage.shareRobot;
import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareFriendActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void sharesTheRobotWithAFriendThenCancelsIt() throws Exception {
        // The first account's name is kept as the friend to search for; the screen is then used
        // under the second sign-in.
        String friend = Stage.signIn();
        Stage.signIn();
        ActivityController<ShareFriendActivity> controller = open(Stage.bindNewRobot("m1-100", r -> { }));
        ShareFriendActivity screen = controller.get();
        AddFriendActivity add = Stage.next(screen, R.id.titlebar_right_image);
        RecyclerView found = searchFriend(add, friend);
        // The search answers asynchronously, so the test waits for exactly one hit before pressing
        // its button.
        Stage.await(() -> found.getAdapter().getItemCount() == 1);
        pressFirstRowButton(found);
        // The add-friend screen finishing marks that the share went through, after which the
        // success toast is checked.
        Stage.await(add::isFinishing);
        assertEquals(add.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // The new share shows in the list only after the screen is paused and resumed.
        controller.pause().resume();
        RecyclerView mine = listIn(screen.sharedFragment);
        Stage.await(() -> mine.getAdapter().getItemCount() == 1);
        // A row reads the account label followed directly by the friend's account name.
        assertEquals(screen.getString(R.string.acount) + friend, text(at(mine, 0).findViewById(R.id.account_tv)));
        assertEquals(screen.getString(R.string.share_friend_cancel_share), firstRowButton(mine));
        pressFirstRowButton(mine);
        Stage.await(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals(screen.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSecondTabListsTheSharesOfThisRobotToMe() throws Exception {
        String owner = Stage.signIn();
        String token = SampleApplication.app.getLoginToken();
        String sn = Stage.bindNewRobot("m1-100", r -> { });
        shareRobot(sn, owner, token, Stage.signIn());
        ShareFriendActivity screen = open(sn).get();
        tap(screen, R.id.my_accept_tab_layout);
        Stage.await(() -> screen.acceptedFragment.isVisible() && listIn(screen.acceptedFragment).getAdapter().getItemCount() == 1);
        assertTrue(screen.sharedFragment.isHidden());
        assertEquals(screen.getString(R.string.share_friend_pass_share), firstRowButton(listIn(screen.acceptedFragment)));
    }

    // as the robot's settings open it
    private static ActivityController<ShareFriendActivity> open(String sn) {
        return Robolectric.buildActivity(ShareFriendActivity.class,
                new Intent(SampleApplication.app, ShareFriendActivity.class).putExtra("sn", sn)).setup();
    }
}
