/*
 * Checks the toasts AddFriendActivity gives for each refused search or share. Four friend accounts
 * sign in before the owner, and the owner shares one robot with the first three. A blank search
 * gives the enter-account toast, and an unknown account gives search-fail with no rows. The
 * owner's own account, an account already shared with, and a fourth account once three shares
 * exist are each found but refused with their own toast. The screen stays open throughout.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.pressFirstRowButton;
import static com.app.lynkbey.Stage.searchFriend;
import static com.app.lynkbey.Stage.shareRobot;
import static com.app.lynkbey.Stage.at;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void tellsWhyASearchOrAShareFails() throws Exception {
        // The owner signs in last, so the app's session and token belong to the owner.
        String[] friends = {Stage.signIn(), Stage.signIn(), Stage.signIn(), Stage.signIn()};
        String me = Stage.signIn();
        String sn = Stage.bindNewRobot("m1-100", r -> { });
        for (int i = 0; i < 3; i++) {
            // Three shares are made; friends[3] is left unshared to meet the share limit below.
            shareRobot(sn, me, SampleApplication.app.getLoginToken(), friends[i]);
        }
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                new Intent(SampleApplication.app, AddFriendActivity.class).putExtra("sn", sn)).setup().get();
        // A whitespace-only search counts as empty, and its toast is checked at once without
        // waiting.
        RecyclerView rows = searchFriend(add, "  ");
        assertEquals(add.getString(R.string.pealse_enter_friend_count), ShadowToast.getTextOfLatestToast());
        toast(add, R.string.search_friend_fail, () -> searchFriend(add, "nobody@test.example"));
        assertEquals(0, rows.getAdapter().getItemCount());

        refused(add, me, R.string.can_not_shared_yourself);
        refused(add, friends[0], R.string.aleardy_shared);
        // friends[3] holds no share yet, so only the limit reached by the three earlier shares can
        // refuse it.
        refused(add, friends[3], R.string.already_share_max_peaple);
        assertFalse(add.isFinishing());
    }

    private static void refused(AddFriendActivity add, String account, int message) {
        // Searches, then waits until the single row shows this account, so a row from the previous
        // search is never pressed; then it presses the row's button and expects the message.
        RecyclerView rows = searchFriend(add, account);
        String shown = add.getString(R.string.acount) + account;
        Stage.await(() -> rows.getAdapter().getItemCount() == 1 && shown.equals(text(at(rows, 0).findViewById(R.id.account_tv))));
        toast(add, message, () -> pressFirstRowButton(rows));
    }

    private static void toast(AddFriendActivity add, int message, Runnable action) {
        // Reset before the action so an earlier toast can't satisfy the wait; the expected text is
        // looked up only afterwards.
        ShadowToast.reset();
        action.run();
        String text = add.getString(message);
        Stage.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
