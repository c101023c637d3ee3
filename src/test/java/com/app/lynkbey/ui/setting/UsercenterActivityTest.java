package com.app.lynkbey.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.GetAccountInfoReqBean;
import com.app.lynkbey.bean.GetAccountInfoResBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.ui.login.LoginActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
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
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void editsTheProfileAndTheCloudKeepsIt() throws Exception {
        String account = Stage.signIn();
        UsercenterActivity screen = open();
        assertEquals(account, text(screen, R.id.user_phone_tv));

        tap(screen, R.id.user_name_tv);
        AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nick).getView()).setText("Ann");
        saved(() -> nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick());

        EditText phone = screen.findViewById(R.id.mail_tv);
        phone.setText("13800000000");
        saved(() -> phone.onEditorAction(EditorInfo.IME_ACTION_DONE));

        EditText address = screen.findViewById(R.id.address_tv);
        address.setText("1 Elm Street");
        saved(() -> address.onEditorAction(EditorInfo.IME_ACTION_DONE));

        tap(screen, R.id.gender_layout);
        saved(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));

        tap(screen, R.id.brithday_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        saved(() -> shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2001, 4, 9));

        UsercenterActivity again = open();
        assertEquals("Ann", text(again, R.id.user_name_tv));
        assertEquals("13800000000", text(again, R.id.mail_tv));
        assertEquals("1 Elm Street", text(again, R.id.address_tv));
        assertEquals(again.getString(R.string.girl), text(again, R.id.gender_tv));
        assertEquals("2001.05.09", text(again, R.id.birthday_tv));
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
        Stage.signIn();
        UsercenterActivity screen = open();
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));

        tap(screen, R.id.user_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        uploaded(screen, crop(screen));
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        Stage.signIn();
        UsercenterActivity screen = open();
        tap(screen, R.id.user_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(screen).peekNextStartedActivityForResult().intent.getData());
        uploaded(screen, crop(screen));
    }

    @Test
    public void rejectsABadEmailAndABirthdayAfterToday() throws Exception {
        RuntimeEnvironment.setQualifiers("zh-rCN");
        String account = Stage.signIn();
        // the phone was in Chinese at the last start already: the language check keeps the login
        SampleApplication.app.sharePreferenceTools.putBoolean("isChina", true);
        UsercenterActivity screen = open();
        EditText mail = screen.findViewById(R.id.mail_tv);
        mail.setText("ann@@example");
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(screen.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(account, mail.getText().toString());
        mail.setText("ann@example.com");
        saved(() -> mail.onEditorAction(EditorInfo.IME_ACTION_DONE));

        tap(screen, R.id.brithday_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), nextYear, 0, 1);
        assertEquals(screen.getString(R.string.do_not_exceed_max_date), ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", cloudInfo().getEmail());
        assertEquals(null, cloudInfo().getBirthday());
    }

    @Test
    public void clearsTheCache() throws Exception {
        Stage.signIn();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/p1");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        UsercenterActivity screen = open();
        assertEquals(Formatter.formatFileSize(screen, 4096), text(screen, R.id.cache_size));
        tap(screen, R.id.clear_cache_layout);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Formatter.formatFileSize(screen, 0), text(screen, R.id.cache_size));
        assertFalse(cached.exists());
    }

    @Test
    public void logsOutToTheLoginScreenAndEndsTheSession() throws Exception {
        String account = Stage.signIn();
        UsercenterActivity screen = open();
        tap(screen, R.id.log_out_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(SampleApplication.app.getLoginStatus());
        Stage.await(() -> !sessionOpen(account));
    }

    // the cloud stand-in's record of logged-in accounts
    private static boolean sessionOpen(String account) {
        try {
            Field tokens = CloudStub.class.getDeclaredField("tokens");
            tokens.setAccessible(true);
            synchronized (Stage.cloud) {
                return ((Map<?, ?>) tokens.get(Stage.cloud)).containsKey(account);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void uploaded(UsercenterActivity screen, File cropped) throws Exception {
        String ok = screen.getString(R.string.upLoadSuccess);
        Stage.await(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        String url = cloudInfo().getHeadurl();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), readAll(in));
        }
        Stage.await(() -> ((ImageView) screen.findViewById(R.id.user_avatar)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // the crop screen writes a 300 x 300 picture where it is told to
    private static File crop(UsercenterActivity screen) throws Exception {
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = picture(new File(out.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return cropped;
    }

    private static GetAccountInfoResBean.DataBean cloudInfo() {
        GetAccountInfoReqBean bean = new GetAccountInfoReqBean();
        bean.setAccountname(SampleApplication.app.getUseBean().getAccountname());
        return RetrofitFactory.getService(UserApi.class).getAccountInfo(bean, new HashMap<>()).blockingFirst().getData();
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static UsercenterActivity open() {
        UsercenterActivity screen = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
        Stage.await(() -> text(screen, R.id.user_phone_tv).length() + text(screen, R.id.mail_tv).length() > 0);
        return screen;
    }

    private static void saved(Runnable action) {
        ShadowToast.reset();
        action.run();
        String ok = RuntimeEnvironment.getApplication().getString(R.string.upLoadSuccess);
        Stage.await(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
    }

    // the screen takes a tap only 600 ms after the one before: the user waits that long
    private static void tap(Activity screen, int id) throws Exception {
        Field last = AndroidClickCheckUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - 600);
        screen.findViewById(id).performClick();
    }

    // a dialog button's listener runs from the main looper
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
