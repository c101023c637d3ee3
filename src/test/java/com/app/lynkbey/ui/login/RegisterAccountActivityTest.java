/*
 * Robolectric tests of the page LoginActivity opens to register, reset a password or bind a
 * third-party sign-in, chosen by the pageType extra that open() puts in the intent. In each flow,
 * btn_submit is pressed through three steps: send a code to the typed account, check the code from
 * Stage.cloud.lastCode, then submit the password pair. The tests check the toast at each step and
 * the screen the page ends on.
 */
package com.app.lynkbey.ui.login;

import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.toastAfterTap;
import static com.app.lynkbey.Stage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.Stage;
import com.app.lynkbey.ui.configure.MyRobotsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
        SampleApplication.flag = 0; // the splash screen has run (FlashActivityTest)
    }

    @Test
    public void registerEndsLoggedInOnRobotList() {
        // A nanoTime suffix makes the address new on every run, so the send step cannot meet
        // account_is_regestered.
        RegisterAccountActivity page = open("1");
        String account = "new" + System.nanoTime() + "@test.example";
        type(page, R.id.input_phone_edt, account);
        assertEquals(page.getString(R.string.send_code_success), toastAfterTap(page, R.id.btn_submit));
        type(page, R.id.input_checkcode_edt, Stage.cloud.lastCode(account));
        assertEquals(page.getString(R.string.check_code_success), toastAfterTap(page, R.id.btn_submit));
        type(page, R.id.input_psw_edt, Stage.PASSWORD);
        type(page, R.id.confirm_psw_edt, Stage.PASSWORD);
        assertEquals(page.getString(R.string.register_success), toastAfterTap(page, R.id.btn_submit));
        assertEquals(MyRobotsListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SampleApplication.app.getLoginStatus());
        assertEquals(account, SampleApplication.app.getUseBean().getAccountname());
    }

    @Test
    public void registerChecksGiveTheirMessages() {
        RegisterAccountActivity page = open("1");
        // An account that Stage.signIn has just created must be refused at the first step.
        type(page, R.id.input_phone_edt, Stage.signIn());
        assertEquals(page.getString(R.string.account_is_regestered), toastAfterTap(page, R.id.btn_submit));
        String account = "new" + System.nanoTime() + "@test.example";
        type(page, R.id.input_phone_edt, account);
        toastAfterTap(page, R.id.btn_submit);
        String code = Stage.cloud.lastCode(account);
        // Whichever of "000000" and "111111" differs from the real code is typed, so the check
        // fails for any code.
        type(page, R.id.input_checkcode_edt, "000000".equals(code) ? "111111" : "000000");
        assertEquals(page.getString(R.string.check_code_error), toastAfterTap(page, R.id.btn_submit));
        type(page, R.id.input_checkcode_edt, code);
        toastAfterTap(page, R.id.btn_submit);
        // "abcdefgh" is refused with register_psw_rule_tip2, while Stage.PASSWORD, typed next,
        // passes that check.
        type(page, R.id.input_psw_edt, "abcdefgh");
        type(page, R.id.confirm_psw_edt, "abcdefgh");
        assertEquals(page.getString(R.string.register_psw_rule_tip2), toastAfterTap(page, R.id.btn_submit));
        type(page, R.id.input_psw_edt, Stage.PASSWORD);
        // With the confirmation differing by one extra character, the page gives confirm_error,
        // and nothing is started at the end.
        type(page, R.id.confirm_psw_edt, Stage.PASSWORD + "x");
        assertEquals(page.getString(R.string.confirm_error), toastAfterTap(page, R.id.btn_submit));
        assertTrue(shadowOf(page).getNextStartedActivity() == null);
    }

    @Test
    public void forgotPasswordSetsTheOneTheNextLoginTakes() {
        String account = Stage.signIn();
        RegisterAccountActivity page = open("2");
        type(page, R.id.input_phone_edt, account);
        // The first forgot-password submit is not checked by its toast; the code field turning
        // visible is what shows the code step has begun.
        tap(page, R.id.btn_submit);
        Stage.await(() -> page.findViewById(R.id.input_checkcode_edt).getVisibility() == View.VISIBLE);
        type(page, R.id.input_checkcode_edt, Stage.cloud.lastCode(account));
        assertEquals(page.getString(R.string.check_code_success), toastAfterTap(page, R.id.btn_submit));
        type(page, R.id.input_psw_edt, "newpass123");
        type(page, R.id.confirm_psw_edt, "newpass123");
        assertEquals(page.getString(R.string.psw_is_changed), toastAfterTap(page, R.id.btn_submit));

        // After psw_is_changed, Stage.next gives the login screen the page started, and the new
        // password must lead to the robot list.
        LoginActivity login = Stage.next(page);
        type(login, R.id.input_username_edt, account);
        type(login, R.id.input_psw_edt, "newpass123");
        tap(login, R.id.btn_login);
        Stage.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MyRobotsListActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindingChecksGiveTheirMessages() {
        String account = Stage.signIn();
        // The openid is set by hand because no third-party sign-in ran. The page in pageType "3"
        // works with it.
        SampleApplication.app.getUseBean().setOpenid("tw" + System.nanoTime()); // as a sign-in leaves it
        RegisterAccountActivity page = open("3");
        type(page, R.id.input_phone_edt, account);
        toastAfterTap(page, R.id.btn_submit);
        // An "x" prefix makes the code wrong whatever the cloud sent.
        type(page, R.id.input_checkcode_edt, "x" + Stage.cloud.lastCode(account));
        assertEquals(page.getString(R.string.check_code_error), toastAfterTap(page, R.id.btn_submit));
        type(page, R.id.input_checkcode_edt, Stage.cloud.lastCode(account));
        tap(page, R.id.btn_submit);
        type(page, R.id.input_psw_edt, "wrong123");
        type(page, R.id.confirm_psw_edt, "wrong123");
        // A wrong password for the existing account gives binding_failed, and nothing is started.
        assertEquals(page.getString(R.string.binding_failed), toastAfterTap(page, R.id.btn_submit));
        assertTrue(shadowOf(page).getNextStartedActivity() == null);
    }

    /** As LoginActivity opens it: "1" register, "2" forgot password, "3" bind a third-party sign-in (4: Twitter). */
    private static RegisterAccountActivity open(String pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterAccountActivity.class);
        intent.putExtra("pageType", pageType);
        // Other page types get no threebeantype extra.
        if (pageType.equals("3")) {
            intent.putExtra("threebeantype", 4);
        }
        return Robolectric.buildActivity(RegisterAccountActivity.class, intent).setup().get();
    }
}
