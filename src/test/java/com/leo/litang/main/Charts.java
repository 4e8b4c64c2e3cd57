package com.leo.litang.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.leo.litang.R;
import com.leo.litang.TestSupport;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

/** Opens chart and history screens the way the app does; the chart database comes from TestSupport.resetWithDatabase(). */
final class Charts {

    private Charts() {
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** MainActivity as the form starts it, for a birth at the given local time (minute 30). */
    static MainActivity open(String name, int year, int month, int day, int hour, int male) {
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.set(year, month - 1, day, hour, 30);
        Activity host = host();
        MainActivity.Companion.start(host, birth.getTimeInMillis(), name, male);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Waits until both the chart and the month reading of the background lookups are shown. */
    static MainActivity drawn(MainActivity chart) {
        TestSupport.waitFor(() -> !text(chart, R.id.tvDayTianGan).isEmpty() && !text(chart, R.id.tvYunshi).isEmpty());
        return chart;
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
