/*
 * Robolectric tests of the message centre, run with Stage reset before each test. In the first
 * test a signed-in user opens the list of three messages and taps the first unread one. The detail
 * panel then shows its text and time, and the row's status turns to the read string. Back closes
 * the panel but keeps the screen open, and a freshly opened screen still shows the first message
 * read and the second unread. The second test asks the screen for a detail the cloud fails on and
 * expects the offline toast with the panel hidden.
 */
package com.app.lynkbey.ui.main;

import static com.app.lynkbey.Stage.at;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterListActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void readingAMessageMarksItRead() {
        Stage.signIn();
        MessageCenterListActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // Both labels come from resources, so the status checks follow whatever strings the app
        // ships.
        String unread = screen.getString(R.string.message_status_red), read = screen.getString(R.string.message_status_green);
        assertEquals(unread, status(list, 0));
        assertEquals(View.VISIBLE, at(list, 0).findViewById(R.id.status_img).getVisibility());

        Stage.tap(at(list, 0));
        // The detail arrives asynchronously, so its fields are read only after the panel turns
        // visible.
        Stage.await(() -> screen.findViewById(R.id.detail_message).getVisibility() == View.VISIBLE);
        assertEquals("Add your robot from the robot list to start cleaning from your phone.", text(screen, R.id.tv_content));
        assertEquals("2019-10-01 09:00", text(screen, R.id.message_time));
        assertEquals(read, status(list, 0));
        // Back first hides the open detail panel; the screen itself must not finish.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.detail_message).getVisibility());

        // A new screen instance shows that the read state outlives the first screen, and row 1
        // staying unread shows only the tapped message changed.
        RecyclerView again = open().findViewById(R.id.recycleview);
        assertEquals(read, status(again, 0));
        assertEquals(unread, status(again, 1));
    }

    @Test
    public void aDetailTheCloudAnswersWithAnErrorIsReported() {
        Stage.signIn();
        MessageCenterListActivity screen = open();
        // The toast count is taken first, so the await needs a new toast rather than one shown
        // earlier.
        int shown = ShadowToast.shownToastCount();
        // a message the cloud no longer has: it answers 500 with no data
        screen.getMessageListById("gone");
        Stage.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(screen.getString(R.string.drop_line), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.detail_message).getVisibility());
    }

    // as the robot list opens it
    private static MessageCenterListActivity open() {
        // setup() runs the activity through create, start and resume, then the wait holds until
        // all three messages are in the adapter, which both tests rely on.
        MessageCenterListActivity screen = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 3);
        return screen;
    }

    private static String status(RecyclerView list, int position) {
        // Reads the status label of the row at that adapter position.
        return text(at(list, position).findViewById(R.id.status_tv));
    }
}
