/*
 * Robolectric tests of the registration screen's phone-number checks. setUp launches the screen
 * the way RegisterActivity.Companion.start does, by taking the intent that call fires from a plain
 * host activity. Both tests then click the captcha or login button and read the tip text of the
 * most recent dialog. A warning is expected for an empty or malformed number, and a jump to
 * BaZiMainActivity only for an accepted one.
 */
package com.leo.litang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.leo.litang.R;
import com.leo.litang.TestSupport;
import com.leo.litang.main.BaZiMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The warning both buttons show for a number that fails the format check; the empty-number
     * text is asserted separately.
     */
    private static final String BAD = "手机号码不合法，请重新输入";

    private RegisterActivity activity;
    private EditText number;

    @Before
    public void setUp() {
        TestSupport.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterActivity.Companion.start(host);
        // The intent is taken from the host's shadow, so the screen under test gets exactly the
        // component and extras that start() sets.
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        number = activity.findViewById(R.id.etName);
    }

    @Test
    public void captchaWarnsOnEmptyAndBadNumbers() {
        click(R.id.tvCaptcha);
        assertWarning("手机号码不能为空");
        // Ten digits, one short of the eleven-digit numbers accepted below, so this click trips
        // the format warning rather than the empty one.
        number.setText("1381234567");
        click(R.id.tvCaptcha);
        assertWarning(BAD);

        // the warning goes away by itself; a good number raises none
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of main-looper time, the warning raised above must have been dismissed
        // by a delayed task.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        number.setText("13812345678");
        click(R.id.tvCaptcha);
        // getLatestDialog still returns the dismissed warning, so "not showing" here means the
        // eleven-digit number raised no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginOpensFormOnlyForMainlandMobileNumber() {
        // Rejected cases: empty, eleven digits with a 12 prefix, twelve digits, and a letter as
        // the last character; each must warn and start nothing.
        for (String bad : new String[]{"", "12812345678", "138123456789", "1381234567a"}) {
            number.setText(bad);
            click(R.id.tvLogin);
            assertWarning(BAD);
            // getNextStartedActivity removes what it returns, so null means this click started no
            // activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        number.setText("19912345678");
        click(R.id.tvLogin);
        assertEquals(BaZiMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Only the newest dialog is read, so this checks the warning raised by the latest click alone.
     */
    private static void assertWarning(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tvTip)).getText().toString());
    }
}
