/*
 * Robolectric tests of the service pages reached from the user centre: a maker's common questions
 * and its after-sale service points. service signs in, opens the maker list, picks the first maker
 * and taps the given entry. The tests then follow the started activity and check its lists against
 * the service data: three questions and two service points. setUp calls Stage.up before each test.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.at;
import static com.app.lynkbey.Stage.pull;
import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.ui.configure.SearchAddRobotListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingServiceActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void aMakersCommonQuestionsAndAnAnswer() throws Exception {
        CommonQuestionsListActivity questions = Stage.next(service(R.id.common_question_layout));
        RecyclerView list = questions.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 3);
        // Pulling to refresh must replace the list, not append to it, so the count stays at 3.
        pull(questions, R.id.refreshview);
        assertEquals(3, list.getAdapter().getItemCount());

        View title = at(list, 1).findViewById(R.id.question_title);
        assertEquals("The robot does not find its dock", text(title));
        // Tapping a title shows its answer on the same screen and hides the list. Back then brings
        // the list back without closing the screen.
        tap(title);
        TextView answer = questions.findViewById(R.id.content);
        Stage.await(() -> answer.getText().toString().startsWith("Leave 0.5 m free"));
        assertEquals(View.GONE, list.getVisibility());
        questions.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(questions.isFinishing());
    }

    @Test
    public void theQuestionsShowOnceWhenTheUserComesBack() throws Exception {
        // The screen is built from the intent that was started, so the controller can pause and
        // resume it.
        Intent opened = shadowOf(service(R.id.common_question_layout)).getNextStartedActivity();
        ActivityController<CommonQuestionsListActivity> screen = Robolectric.buildActivity(CommonQuestionsListActivity.class, opened).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 3);
        int[] answers = {0};
        // Counts full data changes. A reload after resume must fire at least one change and still
        // leave only three rows.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        screen.pause().resume();
        Stage.await(() -> answers[0] > 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aMakersServicePoints() throws Exception {
        AfterSaleServicePointActivity points = Stage.next(service(R.id.after_service_layout));
        RecyclerView list = points.findViewById(R.id.recycleview);
        Stage.await(() -> list.getAdapter().getItemCount() == 2);
        // The service-point page refreshes in the same way, and the count stays at 2.
        pull(points, R.id.swipe_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Northwind Service East", text(at(list, 0).findViewById(R.id.location_name_tv)));
        assertEquals("400-000-1002", text(at(list, 1).findViewById(R.id.phone_tv)));
    }

    // user centre, service, the first maker in the list, then the entry
    private static SettingServiceActivity service(int entry) {
        Stage.signIn();
        UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
        tap(centre.findViewById(R.id.service_layout));
        SearchAddRobotListActivity makers = Stage.next(centre);
        RecyclerView list = makers.findViewById(R.id.recycleview);
        // The maker list has two entries, and the first is the one opened.
        Stage.await(() -> list.getAdapter().getItemCount() == 2);
        tap(at(list, 0).findViewById(R.id.rootview));
        SettingServiceActivity service = Stage.next(makers);
        tap(service.findViewById(entry));
        return service;
    }
}
