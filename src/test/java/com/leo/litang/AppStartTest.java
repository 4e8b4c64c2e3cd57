/*
 * Starts from the launcher activity the manifest names and waits until it finishes and has started
 * its successor. The test then checks that the successor is BaZiMainActivity and builds that
 * screen from the same intent. The ids and texts of its visible text views are collected and
 * printed, and the etName view must be among them.
 */
package com.leo.litang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.litang.main.BaZiMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher activity runs with the app's Application, goes on to the
 * screen it opens, and what that screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Clears the EventBus, DbHelper and user database singletons that earlier tests in the
        // same JVM may have left set.
        TestSupport.reset();
    }

    @Test
    public void launcherOpensTheForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application Robolectric created from the manifest must be the very instance the
        // app's static context holds.
        assertSame(app, CustomApplication.getAppContext());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the started intent back. Finishing is checked
        // first, so the next started activity is read only once the launcher has let go.
        TestSupport.waitFor(() -> welcome.isFinishing()
                && (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(BaZiMainActivity.class.getName(), next[0].getComponent().getClassName());

        Activity form = Robolectric.buildActivity(BaZiMainActivity.class, next[0]).setup().get();
        StringBuilder shown = new StringBuilder();
        print(form.getWindow().getDecorView(), shown);
        System.out.println("Screen " + form.getClass().getSimpleName() + " shows:\n" + shown);
        assertTrue(shown.toString().contains("etName"));
    }

    /**
     * Walks the view tree depth first, and a view that is not VISIBLE is skipped together with all
     * its children. Each TextView with an id adds one line: its id's resource entry name, then its
     * text, or its hint when the text is empty.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView text = (TextView) view;
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(": ").append(text.getText().length() > 0 ? text.getText() : text.getHint())
                    .append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
