/*
 * Robolectric tests of the user-center screen: profile edits, avatar choice with crop and upload,
 * input checks, cache clearing and log-out. Each edit runs through saved, which clears toasts,
 * performs the action and waits for the upload-success toast, and open builds the screen and waits
 * until the profile has loaded. Stored values are then checked either by opening a new screen or
 * through cloudInfo, which asks the app's own UserApi for the signed-in account's record. Avatar
 * tests answer the screen's started intents with receiveResult, writing real JPEG files where the
 * album, camera and crop would.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.pressDialogButton;
import static com.app.lynkbey.Stage.signInInChinese;
import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.format.Formatter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.GetAccountInfoReqBean;
import com.app.lynkbey.bean.GetAccountInfoResBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stubs.CloudStub;

@RunWith(RobolectricTestRunner.class)
public class UsercenterActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
        // a new process: no storage folders known to the file provider yet
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // Granted so the screen's camera and storage permission checks pass in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void editsTheProfileAndTheCloudKeepsIt() throws Exception {
        String account = Stage.signIn();
        UsercenterActivity screen = open();
        assertEquals(account, text(screen, R.id.user_phone_tv));
        tap(screen.findViewById(R.id.user_name_tv));
        AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nick).getView()).setText("Ann");
        saved(() -> nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        EditText phone = screen.findViewById(R.id.mail_tv);
        // The field with id mail_tv takes a phone number here; it saves when the done action
        // fires.
        phone.setText("13800000000");
        saved(() -> phone.onEditorAction(EditorInfo.IME_ACTION_DONE));
        EditText address = screen.findViewById(R.id.address_tv);
        address.setText("1 Elm Street");
        saved(() -> address.onEditorAction(EditorInfo.IME_ACTION_DONE));
        tap(screen.findViewById(R.id.gender_layout));
        // Item 1 is expected to be the girl option checked below.
        saved(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        // Months are zero-based as in DatePicker: 2001, 4, 9 is shown as 2001.05.09.
        saved(() -> pickBirthday(screen, 2001, 4, 9));

        // A fresh screen loads from the cloud, so these checks prove each edit was stored.
        UsercenterActivity again = open();
        assertEquals("Ann", text(again, R.id.user_name_tv));
        assertEquals("13800000000", text(again, R.id.mail_tv));
        assertEquals("1 Elm Street", text(again, R.id.address_tv));
        assertEquals(again.getString(R.string.girl), text(again, R.id.gender_tv));
        assertEquals("2001.05.09", text(again, R.id.birthday_tv));
    }

    @Test
    public void takesTheAvatarFromTheAlbumOrTheCameraCroppedUploadedAndShown() throws Exception {
        Stage.signIn();
        UsercenterActivity screen = open();
        Intent album = choose(screen, R.id.album);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album answer points at a real JPEG so the crop step has a file.
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded(screen);

        Intent camera = choose(screen, R.id.camera);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under external storage at the name ending the output Uri, where the
        // screen expects the camera to leave it.
        picture(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()));
        // The camera returns no data; the crop must start from the screen's own output Uri, as the
        // next line checks.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(screen).peekNextStartedActivityForResult().intent.getData());
        uploaded(screen);

        // a crop the user cancels, with the last crop's file still there: no upload starts
        shadowOf(screen).receiveResult(choose(screen, R.id.album), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Reset so any dialog opened by the cancel would be the latest one; none is expected.
        ShadowDialog.reset();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectsABadEmailAndABirthdayAfterToday() throws Exception {
        String account = signInInChinese();
        UsercenterActivity screen = open();
        EditText mail = screen.findViewById(R.id.mail_tv);
        mail.setText("ann@@example");
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(screen.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        // The rejected address is not kept: the field goes back to its earlier value, the account
        // name for this account.
        assertEquals(account, mail.getText().toString());
        mail.setText("ann@example.com");
        saved(() -> mail.onEditorAction(EditorInfo.IME_ACTION_DONE));
        // January 1 of next year is after today whatever the current date.
        pickBirthday(screen, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals(screen.getString(R.string.do_not_exceed_max_date), ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", cloudInfo().getEmail());
        assertNull(cloudInfo().getBirthday());
    }

    @Test
    public void clearsTheCache() throws Exception {
        Stage.signIn();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/p1");
        cached.getParentFile().mkdirs();
        // 4096 zero bytes, so the size line shows Formatter's text for 4096 and then for 0.
        Files.write(cached.toPath(), new byte[4096]);
        UsercenterActivity screen = open();
        assertEquals(Formatter.formatFileSize(screen, 4096), text(screen, R.id.cache_size));
        tap(screen.findViewById(R.id.clear_cache_layout));
        // The negative button is the one expected to clear here.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Formatter.formatFileSize(screen, 0), text(screen, R.id.cache_size));
        assertFalse(cached.exists());
    }

    @Test
    public void logsOutToTheLoginScreenAndEndsTheSession() throws Exception {
        String account = Stage.signIn();
        UsercenterActivity screen = open();
        // after an edit the cloud accepted
        tap(screen.findViewById(R.id.gender_layout));
        saved(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        tap(screen.findViewById(R.id.log_out_btn));
        // Confirming starts the login screen, finishes this one and clears the login status.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(SampleApplication.app.getLoginStatus());
        // the cloud stand-in's record of logged-in accounts
        Map<?, ?> tokens = (Map<?, ?>) field(CloudStub.class, "tokens").get(Stage.cloud);
        // The log-out request may finish after the screen closes, so the test polls the token map
        // under the cloud's own lock.
        Stage.await(() -> {
            synchronized (Stage.cloud) {
                return !tokens.containsKey(account);
            }
        });
    }

    /**
     * Taps the avatar, then the album or camera entry in the dialog, and returns the intent the
     * screen started for a result.
     */
    private static Intent choose(UsercenterActivity screen, int source) {
        tap(screen.findViewById(R.id.user_avatar));
        tap(ShadowDialog.getLatestDialog().findViewById(source));
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    // the crop screen writes a 300 x 300 picture where it is told; that is uploaded and shown
    private static void uploaded(UsercenterActivity screen) throws Exception {
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped picture is written at the crop intent's output path, as the crop screen
        // would.
        File cropped = picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        saved(() -> shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent()));
        // The uploaded avatar is downloaded from the stored head URL and must match the cropped
        // file byte for byte.
        try (InputStream in = new URL(cloudInfo().getHeadurl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
        // The screen shows the avatar rounded once loaded, so the test waits for that drawable
        // type.
        Stage.await(() -> ((ImageView) screen.findViewById(R.id.user_avatar)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    private static void pickBirthday(UsercenterActivity screen, int year, int month, int day) {
        tap(screen.findViewById(R.id.brithday_layout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the date listener directly, as picking in the dialog would.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), year, month, day);
    }

    private static GetAccountInfoResBean.DataBean cloudInfo() {
        GetAccountInfoReqBean bean = new GetAccountInfoReqBean();
        bean.setAccountname(SampleApplication.app.getUseBean().getAccountname());
        // blockingFirst blocks until the first response arrives and returns it.
        return RetrofitFactory.getService(UserApi.class).getAccountInfo(bean, new HashMap<>()).blockingFirst().getData();
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 300 x 300 picture of one colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static UsercenterActivity open() {
        UsercenterActivity screen = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
        // Waits until the phone or mail field shows text: lengths 0 and 0 keep it waiting, any
        // loaded value ends it.
        Stage.await(() -> text(screen, R.id.user_phone_tv).length() + text(screen, R.id.mail_tv).length() > 0);
        return screen;
    }

    private static void saved(Runnable action) {
        // Cleared first so a success toast left by an earlier save cannot end the wait.
        ShadowToast.reset();
        action.run();
        String ok = RuntimeEnvironment.getApplication().getString(R.string.upLoadSuccess);
        Stage.await(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        // Needed to read the private static cache and the stub's token map.
        f.setAccessible(true);
        return f;
    }
}
