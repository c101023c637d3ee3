package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void showsTheCompanyAndFindsTheAppIsTheLatest() {
        Stage.signIn();
        UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
        tap(centre.findViewById(R.id.about_us_layout));
        AboutUsActivity about = Stage.next(centre);
        tap(about.findViewById(R.id.company_introduction_layout));
        CompanyIntroductionActivity company = Stage.next(about);
        assertEquals(company.getString(R.string.company_introduction_title), text(company, R.id.title_textview));
        // With the cloud's usual version the app counts as up to date.
        tap(about.findViewById(R.id.check_app_upgade_btn));
        String latest = about.getString(R.string.the_latest_version);
        Stage.await(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next await can't pass on the toast just seen.
        ShadowToast.reset();
        // An older cloud version must also give the latest-version toast, not an offer.
        publish("0.9.0.40");
        try {
            tap(about.findViewById(R.id.check_app_upgade_btn));
            Stage.await(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even if the await fails, so the next test starts with the usual cloud
            // version.
            publish("1.0.0.34");
        }
    }

    @Test
    public void aNewerVersionInTheCloudOffersTheDownload() throws Exception {
        Stage.signIn();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        publish("1.1.0.0");
        try {
            tap(about.findViewById(R.id.check_app_upgade_btn));
            Stage.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            publish("1.0.0.34");
        }
        // Read after the finally block; the await has already proved a dialog exists.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.update), shadowOf(dialog).getMessage().toString());
        // In this dialog the negative button is the one that opens the download.
        Stage.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
    }

    private static void publish(String version) {
        // Sets the version the cloud reports to the upgrade check, passing "2" as its first
        // argument, as both tests do.
        Stage.cloud.publishAppVersion("2", version);
    }
}
