package com.leo.litang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.leo.litang.db.UserDataBaseHelper;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: process-wide singletons outlive a Robolectric test, so each test clears
 * them, and work handed to background threads is awaited on the main looper, whose clock moves
 * on in step so that delayed posts come due.
 */
public final class TestSupport {

    private static File builtDatabase;

    private TestSupport() {
    }

    public static void reset() {
        clear(EventBus.class, "defaultInstance");
        clear(DbHelper.class, "instance");
        clear(UserDataBaseHelper.class, "sUserDataBaseHelper");
    }

    /**
     * A clean start whose data directory already holds the chart database: DbHelper builds it once
     * per run and each later test gets a copy.
     */
    public static void resetWithDatabase() throws IOException {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath("bazi.db");
        if (builtDatabase == null) {
            DbHelper.getInstance(app).opendatabase();
            builtDatabase = File.createTempFile("bazi", ".db");
            builtDatabase.deleteOnExit();
            Files.copy(db.toPath(), builtDatabase.toPath(), StandardCopyOption.REPLACE_EXISTING);
            DbHelper.getInstance(app).myDataBase.close();
            reset();
        } else {
            db.getParentFile().mkdirs();
            Files.copy(builtDatabase.toPath(), db.toPath());
        }
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 60 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
