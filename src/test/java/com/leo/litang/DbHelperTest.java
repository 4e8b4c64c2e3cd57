/*
 * Follows the chart database through its life. The first lookup builds the database file, posts
 * one DbSuccess on the default EventBus and leaves no temporary file behind. Later lookups, and
 * lookups after the singletons are cleared as in a new process, use the file already there and
 * post nothing.
 */
package com.leo.litang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.leo.litang.db.DbAccessor;
import com.leo.litang.event.DbSuccess;
import com.leo.litang.model.BaziModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Subscriber that counts DbSuccess events, so the test can see how many times the database
     * build reports success.
     */
    public static class Counter {
        int posted;

        @Subscribe
        public void onEvent(DbSuccess success) {
            posted++;
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static BaziModel lookup(Application app) {
        BaziModel model = new BaziModel();
        model.setSolarYear("1981");
        model.setSolarMonth("6");
        model.setSolarDay("5");
        model.setHourEarthyBranches("卯");
        return new DbAccessor(app).getSolarBazi(model);
    }

    @Test
    public void firstLookupCreatesTheDatabaseOnceAndALaterStartOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        Counter counter = new Counter();
        EventBus.getDefault().register(counter);
        // Right after reset no database file exists yet, so the first lookup below has to build
        // it.
        assertFalse(DbHelper.checkdatabase());

        long start = System.nanoTime();
        assertNotNull(lookup(app));
        System.out.println("bazi database created in " + (System.nanoTime() - start) / 1_000_000 + " ms");
        assertEquals(1, counter.posted);
        assertTrue(DbHelper.checkdatabase());
        assertFalse(app.getDatabasePath("bazi.db.tmp").exists());
        lookup(app);
        assertEquals(1, counter.posted);

        // a new process: getInstance opens the file, so lookups that never open it answer
        TestSupport.reset();
        // Reset also drops the default EventBus, so the first counter stays on the old bus; a new
        // counter is registered on the new bus.
        counter = new Counter();
        EventBus.getDefault().register(counter);
        assertNotNull(new DbAccessor(app).getZangGan("子"));
        assertTrue(DbHelper.getInstance(app).myDataBase.isOpen());
        assertNotNull(lookup(app));
        assertEquals(0, counter.posted);
    }
}
