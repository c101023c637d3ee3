/*
 * Robolectric tests of the login screen: password and verification-code logins with their error
 * toasts, a login refused because another device holds the account, and the Twitter, Facebook,
 * WeChat and Weibo sign-ins of an unknown user, each leading to RegisterAccountActivity. The
 * third-party SDKs are driven from the test. Facebook's activity result and Graph answer are built
 * by reflection. The WeChat and Weibo activities start LoginActivity, and the test hands that
 * intent to the open screen with newIntent. started() discards unrelated launches until one of the
 * wanted class appears.
 */
package com.app.lynkbey.ui.login;

import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.toastAfterTap;
import static com.app.lynkbey.Stage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.WBApi.WBAuthActivity;
import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.ui.configure.MyRobotsListActivity;
import com.app.lynkbey.wxapi.WXEntryActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
        SampleApplication.flag = 0; // the splash screen has run (FlashActivityTest)
    }

    @Test
    public void passwordLoginOpensRobotList() {
        // The token is read right after signIn, so the password login below can be shown to
        // replace it.
        String account = Stage.signIn(), token = SampleApplication.app.getLoginToken();
        LoginActivity login = open().get();
        type(login, R.id.input_username_edt, account);
        type(login, R.id.input_psw_edt, Stage.PASSWORD);
        assertEquals(login.getString(R.string.login_success), toastAfterTap(login, R.id.btn_login));
        started(login, MyRobotsListActivity.class);
        assertTrue(SampleApplication.app.getLoginStatus());
        assertNotEquals(token, SampleApplication.app.getLoginToken());
        assertEquals(account, SampleApplication.app.getUseBean().getAccountname());
    }

    @Test
    public void passwordLoginChecksGiveTheirMessages() {
        String account = Stage.signIn();
        LoginActivity login = open().get();
        type(login, R.id.input_username_edt, "");
        assertEquals(login.getString(R.string.register_enter_account), toastAfterTap(login, R.id.btn_login));
        // The checks run in order: empty account, malformed address, wrong password for a known
        // account, then an address made unique with nanoTime. Each has its own toast, and nothing
        // is started.
        type(login, R.id.input_username_edt, "not-an-email");
        assertEquals(login.getString(R.string.email_format_error), toastAfterTap(login, R.id.btn_login));
        type(login, R.id.input_username_edt, account);
        type(login, R.id.input_psw_edt, "wrong123");
        assertEquals(login.getString(R.string.psw_failed), toastAfterTap(login, R.id.btn_login));
        type(login, R.id.input_username_edt, "nobody" + System.nanoTime() + "@test.example");
        assertEquals(login.getString(R.string.user_not_existence), toastAfterTap(login, R.id.btn_login));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void passwordLoginWhileAnotherDeviceHoldsTheAccountSwitchesToCodeLogin() {
        String account = Stage.signIn();
        // A login of the same account made through UserApi with mac "other-device" comes first.
        // The app's own password login must then get acount_is_login and switch to the phone-code
        // layout.
        LoginPostBean other = new LoginPostBean();
        other.setAccount(account);
        other.setPassword(Stage.PASSWORD);
        other.setType(1);
        other.setMac("other-device");
        RetrofitFactory.getService(UserApi.class).login(other).blockingFirst();
        LoginActivity login = open().get();
        type(login, R.id.input_username_edt, account);
        type(login, R.id.input_psw_edt, Stage.PASSWORD);
        assertEquals(login.getString(R.string.acount_is_login), toastAfterTap(login, R.id.btn_login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_login_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.username_login_layout).getVisibility());
    }

    @Test
    public void codeLoginOpensRobotList() {
        String account = Stage.signIn();
        LoginActivity login = open().get();
        // The style toggle switches to the phone-code layout before the account is typed into the
        // phone field.
        tap(login, R.id.login_style_textview);
        type(login, R.id.input_phone_edt, account);
        assertEquals(login.getString(R.string.send_code_success), toastAfterTap(login, R.id.btn_get_checkcode));
        TextView getCode = login.findViewById(R.id.btn_get_checkcode);
        // Right after a successful send, the button shows "119s" of its countdown and is disabled.
        assertEquals("119s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // Stage.cloud.lastCode gives the code the cloud sent to this account.
        type(login, R.id.input_checkcode_edt, Stage.cloud.lastCode(account));
        assertEquals(login.getString(R.string.login_success), toastAfterTap(login, R.id.btn_login));
        started(login, MyRobotsListActivity.class);
    }

    @Test
    public void codeLoginChecksGiveTheirMessages() {
        String account = Stage.signIn();
        LoginActivity login = open().get();
        tap(login, R.id.login_style_textview);
        type(login, R.id.input_phone_edt, account);
        toastAfterTap(login, R.id.btn_get_checkcode);
        assertEquals(login.getString(R.string.register_please_input_code), toastAfterTap(login, R.id.btn_login));
        // Whichever of "000000" and "111111" differs from login.httpCode is typed, so the code is
        // wrong whatever httpCode holds.
        type(login, R.id.input_checkcode_edt, "000000".equals(login.httpCode) ? "111111" : "000000");
        assertEquals(login.getString(R.string.check_code_error), toastAfterTap(login, R.id.btn_login));
        Stage.idleFor(125000); // the 120 s countdown (each tick redraws, which Robolectric's clock stretches a little)
        assertTrue(login.findViewById(R.id.btn_get_checkcode).isEnabled());
        // Once the countdown has run out, typing httpCode itself must give code_timeout rather
        // than a login.
        type(login, R.id.input_checkcode_edt, login.httpCode);
        assertEquals(login.getString(R.string.code_timeout), toastAfterTap(login, R.id.btn_login));
    }

    @Test
    public void twitterSignInBindsAnUnknownUserThenLogsIn() {
        LoginActivity login = open().get();
        // In the default locale the WeChat button is hidden; the zh-rCN tests below check that the
        // Facebook block is hidden instead.
        assertEquals(View.GONE, login.findViewById(R.id.btn_wechat).getVisibility());
        // The first Twitter tap finds no account for the sign-in and toasts
        // do_not_binding_account. It leaves an openid in the user bean, which the later login must
        // match.
        assertEquals(login.getString(R.string.do_not_binding_account), toastAfterTap(login, R.id.btn_tuite));
        String openid = SampleApplication.app.getUseBean().getOpenid();
        // The binding page is built from the intent the login started and must be in pageType "3".
        // Code, check and password steps then follow as in registration.
        RegisterAccountActivity bind = Robolectric.buildActivity(RegisterAccountActivity.class,
                started(login, RegisterAccountActivity.class)).setup().get();
        assertEquals("3", bind.pageType);
        String account = "tw" + System.nanoTime() + "@test.example";
        type(bind, R.id.input_phone_edt, account);
        toastAfterTap(bind, R.id.btn_submit);
        type(bind, R.id.input_checkcode_edt, Stage.cloud.lastCode(account));
        tap(bind, R.id.btn_submit);
        type(bind, R.id.input_psw_edt, Stage.PASSWORD);
        type(bind, R.id.confirm_psw_edt, Stage.PASSWORD);
        assertEquals(bind.getString(R.string.register_success), toastAfterTap(bind, R.id.btn_submit));
        started(bind, MyRobotsListActivity.class);
        assertTrue(SampleApplication.app.getLoginStatus());

        // A fresh login screen's Twitter tap now logs in straight away, with the same openid.
        LoginActivity again = open().get();
        assertEquals(again.getString(R.string.login_success), toastAfterTap(again, R.id.btn_tuite));
        started(again, MyRobotsListActivity.class);
        assertEquals(openid, SampleApplication.app.getUseBean().getOpenid());
    }

    @Test
    public void facebookSignInOfAnUnknownUserOpensBinding() throws Exception {
        // The SDK's executor is replaced by tasks::add, so its Graph requests queue in tasks
        // instead of running. The finally block restores the old executor and logs out.
        List<Runnable> tasks = new ArrayList<>();
        Executor executor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(tasks::add);
        try {
            LoginActivity login = open().get();
            assertEquals(View.GONE, login.findViewById(R.id.btn_wechat).getVisibility());
            tap(login, R.id.btn_fb);
            // Facebook's part: FacebookActivity returns the signed-in user's token, then the Graph API answers "me"
            ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
            Parcelable request = asked.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            // A nanoTime user id makes a Facebook user the cloud has not seen before.
            String userId = String.valueOf(System.nanoTime());
            AccessToken token = new AccessToken("token" + userId, FacebookSdk.getApplicationId(), userId,
                    Collections.singleton("public_profile"), null, null, null, null, null);
            // createTokenResult is not public, so reflection builds the LoginClient result, which
            // is delivered as the RESULT_OK answer to the original intent.
            Method result = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            result.setAccessible(true);
            shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
            // The "me" answer carries just the id, which must become the openid checked below.
            answerGraph(tasks, new JSONObject().put("id", userId));
            Intent next = started(login, RegisterAccountActivity.class);
            // threebeantype is 3 for Facebook here, 2 for WeChat and 1 for Weibo below, and
            // RegisterAccountActivityTest uses 4 for Twitter.
            assertEquals("3", next.getStringExtra("pageType"));
            assertEquals(3, next.getIntExtra("threebeantype", -1));
            assertEquals(userId, SampleApplication.app.getUseBean().getOpenid());
        } finally {
            FacebookSdk.setExecutor(executor);
            LoginManager.getInstance().logOut(); // as LoginActivity.onDestroy does
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void weChatSignInOfAnUnknownUserOpensBinding() {
        ActivityController<LoginActivity> login = open();
        assertEquals(View.GONE, login.get().findViewById(R.id.fb_main).getVisibility());
        tap(login.get(), R.id.btn_wechat);
        // WeChat's part: its app answers at WXEntryActivity, whose SDK hands the answer to onResp
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.openId = "wx" + System.nanoTime();
        entry.onResp(resp);
        // The LoginActivity intent that WXEntryActivity started is handed to the open login
        // screen, which must then open binding.
        login.newIntent(started(entry, LoginActivity.class));
        Intent next = started(login.get(), RegisterAccountActivity.class);
        assertEquals(2, next.getIntExtra("threebeantype", -1));
        assertEquals(resp.openId, SampleApplication.app.getUseBean().getOpenid());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void weiboSignInOfAnUnknownUserOpensBinding() {
        ActivityController<LoginActivity> login = open();
        tap(login.get(), R.id.btn_xinlang_blog);
        // The WBAuthActivity launched by the tap is built from that intent; the LoginActivity
        // intent it starts is handed back through newIntent, as for WeChat.
        WBAuthActivity weibo = Robolectric.buildActivity(WBAuthActivity.class,
                started(login.get(), WBAuthActivity.class)).setup().get();
        login.newIntent(started(weibo, LoginActivity.class));
        Intent next = started(login.get(), RegisterAccountActivity.class);
        assertEquals(1, next.getIntExtra("threebeantype", -1));
    }

    private static ActivityController<LoginActivity> open() {
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    /** The next screen of that type the activity started (others it started on the way are skipped). */
    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] found = new Intent[1];
        Stage.await(() -> {
            // Each pass takes intents off the started queue, dropping those of other classes, and
            // stops at the first match. Dropped launches are gone for later calls.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent().getClassName().equals(screen.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Answers the Graph API requests that the SDK queued on its executor, as Facebook's server would. */
    private static void answerGraph(List<Runnable> tasks, JSONObject me) throws Exception {
        // At least one task must be queued before the loop can answer anything.
        Stage.await(() -> !tasks.isEmpty());
        Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
        requests.setAccessible(true);
        Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        response.setAccessible(true);
        // The list is copied first, so tasks that callbacks queue cannot disturb the loop.
        for (Runnable task : new ArrayList<>(tasks)) {
            // Only tasks declared inside AsyncTask are kept; their synthetic this$0 field leads to
            // the AsyncTask that queued them.
            if (task.getClass().getEnclosingClass() != AsyncTask.class) {
                continue;
            }
            Field outer = task.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Object owner = outer.get(task);
            // For a GraphRequestAsyncTask, the private getRequests gives its batch. Each "me"
            // request gets a GraphResponse built from the given JSON through the hidden
            // constructor, passed straight to its callback. The queued tasks themselves are never
            // run.
            if (owner instanceof GraphRequestAsyncTask) {
                for (GraphRequest request : (GraphRequestBatch) requests.invoke(owner)) {
                    if ("me".equals(request.getGraphPath())) {
                        request.getCallback().onCompleted(response.newInstance(request, null, me.toString(), me));
                    }
                }
            }
        }
    }
}
