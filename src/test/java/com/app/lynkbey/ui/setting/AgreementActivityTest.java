/*
 * Opens the user agreement twice: from the login screen's link after the splash, and from the user
 * centre after signing in with Chinese as the language. Each time shows() checks the title's
 * start, that the body has exactly eight bold spans, and the text of the first one.
 */
package com.app.lynkbey.ui.setting;

import static com.app.lynkbey.Stage.signInInChinese;
import static com.app.lynkbey.Stage.tap;
import static com.app.lynkbey.Stage.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.Stage;
import com.app.lynkbey.ui.flash.FlashActivity;
import com.app.lynkbey.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Before
    public void setUp() throws Exception {
        Stage.up();
    }

    @Test
    public void theLoginLinkAndTheUserCentreOpenItInThePhonesLanguage() {
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Advances the clock 1100 ms so the splash's delayed hand-over to the login screen runs.
        Stage.idleFor(1100);
        LoginActivity login = Stage.next(splash);
        TextView link = login.findViewById(R.id.tiaoyue);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        shows(Stage.next(login), "Example Company APP User Agreement", "I. Effectiveness of the Agreement");

        // From here the app runs in Chinese, so the agreement must load its Chinese text.
        signInInChinese();
        UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
        tap(centre.findViewById(R.id.agreement_layout));
        shows(Stage.next(centre), "《示例公司APP用户协议》", "一、协议生效");
    }

    // the title, and eight section headings set in bold, the first one as given
    private static void shows(Activity agreement, String title, String heading) {
        // Only the start is compared, so the title may carry more text after it.
        assertTrue(text(agreement, R.id.title).startsWith(title));
        Spanned body = (Spanned) ((TextView) agreement.findViewById(R.id.body)).getText();
        StyleSpan[] bold = body.getSpans(0, body.length(), StyleSpan.class);
        assertEquals(8, bold.length);
        // The text covered by the first returned bold span must equal the expected heading.
        assertEquals(heading, body.subSequence(body.getSpanStart(bold[0]), body.getSpanEnd(bold[0])).toString());
    }
}
