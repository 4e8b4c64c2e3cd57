/*
 * Checks the launch screen across two starts in one test. The first start shows a loading overlay
 * reading 数据加载中 and finishes only later. The second start finishes during setup with the overlay
 * gone, relying on state the first start left behind. Each start ends by starting
 * BaZiMainActivity.
 */
package com.leo.litang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.leo.litang.R;
import com.leo.litang.TestSupport;
import com.leo.litang.main.BaZiMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void firstStartLoadsDataThenLaterStartGoesStraightToForm() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View loading = first.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("数据加载中", ((TextView) loading.findViewById(R.id.alert_content)).getText().toString());
        // The first start finishes only once loading completes, so the test polls isFinishing
        // instead of checking right after setup.
        TestSupport.waitFor(first::isFinishing);
        assertOpenedForm(first);

        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No wait here: a later start has already finished by the time setup returns.
        assertTrue(later.isFinishing());
        assertEquals(View.GONE, later.findViewById(R.id.loading).getVisibility());
        assertOpenedForm(later);
    }

    private static void assertOpenedForm(Activity activity) {
        assertEquals(BaZiMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
