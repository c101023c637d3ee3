/*
 * Robolectric tests of the password-change screen, run against the account service. One test
 * changes the password and then proves through the login API that the new password works and the
 * old one fails. The other test walks through the screen's field checks one at a time and then
 * sends a wrong old password. setUp calls Stage.up before each test, and each test then signs in.
 * type fills the three fields and presses the reset button, and refused asserts the toast that
 * follows.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetAccountPswActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void changesThePasswordAndTheNewOneLogsIn() {
        String account = Stage.signIn();
        UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
        tap(centre.findViewById(R.id.reset_psw_layout));
        ResetAccountPswActivity screen = Stage.next(centre);
        type(screen, Stage.PASSWORD, "newpass99", "newpass99");
        String changed = screen.getString(R.string.pwd_reset_success);
        Stage.await(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        // The screen may start other activities before the login screen. The loop drains the
        // started intents until it finds LoginActivity or runs out, and running out leaves null
        // for the assert to fail on.
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        // The login service answers 200 for the new password and 500 for the old one.
        assertEquals(200, login(account, "newpass99"));
        assertEquals(500, login(account, Stage.PASSWORD));
    }

    @Test
    public void checksTheFieldsInOrderAndTheOldPassword() {
        Stage.signIn();
        ResetAccountPswActivity screen = Robolectric.buildActivity(ResetAccountPswActivity.class).setup().get();
        // Each row leaves one fault, so its toast names the first check that fails. A new password
        // of letters only fails the rule even while the confirmation is empty, and a confirmation
        // of "12345678" fails the rule before it is compared with the new password.
        refused(screen, R.string.reset_input_old_psw, "", "newpass99", "newpass99");
        refused(screen, R.string.reset_input_new_psw, Stage.PASSWORD, "", "newpass99");
        refused(screen, R.string.register_psw_rule_tip2, Stage.PASSWORD, "onlyletters", "");
        refused(screen, R.string.reset_confirm_psw, Stage.PASSWORD, "newpass99", "");
        refused(screen, R.string.register_psw_rule_tip2, Stage.PASSWORD, "newpass99", "12345678");
        refused(screen, R.string.two_psw_not, Stage.PASSWORD, "newpass99", "newpass98");
        // Clearing old toasts means the awaited old-password error cannot be left over from the
        // rows above.
        ShadowToast.reset();
        type(screen, "wrongpass1", "newpass99", "newpass99");
        String wrong = screen.getString(R.string.old_psw_error);
        Stage.await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password keeps the user on the screen, so no activity has started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * The assert runs right after the tap with no wait, so each of these checks must show its
     * toast before any request is made.
     */
    private static void refused(ResetAccountPswActivity screen, int message, String old, String neW, String confirm) {
        type(screen, old, neW, confirm);
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void type(ResetAccountPswActivity screen, String old, String neW, String confirm) {
        ((EditText) screen.findViewById(R.id.input_oldpsw_edt)).setText(old);
        ((EditText) screen.findViewById(R.id.input_new_edt)).setText(neW);
        ((EditText) screen.findViewById(R.id.confirm_new_edt)).setText(confirm);
        tap(screen.findViewById(R.id.reset_psw_btn));
    }

    /**
     * Sends the same login body the app builds and blocks for the first reply. It returns the
     * server's result code rather than throwing when the login is refused.
     */
    private static int login(String account, String password) {
        LoginPostBean bean = new LoginPostBean();
        bean.setAccount(account);
        bean.setPassword(password);
        bean.setType(1);
        bean.setTypeDetail(1);
        bean.setUsertype(2);
        return RetrofitFactory.getService(UserApi.class).login(bean).blockingFirst().getCode();
    }
}
