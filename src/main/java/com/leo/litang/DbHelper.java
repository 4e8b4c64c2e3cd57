package com.leo.litang;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import com.leo.litang.event.DbSuccess;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 八字数据库：固定的表来自 assets/bazi.sql，1900 到 2100 年每天的四柱和农历在第一次打开时算出。
 * The file is built under a temporary name and renamed when complete, so checkdatabase() is true
 * only for a finished database.
 */
public class DbHelper {

    private static final String DB_NAME = "bazi.db";
    private static final String SQL_ASSET = "bazi.sql";
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;
    private static final long DAY_MILLIS = 86400000L;

    private static final String[] TIANGAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] DIZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    // 按五行关系（同我、我生、我克、克我、生我）和阴阳是否相同排列
    private static final String[][] SHISHEN = {
            {"比肩", "劫财"}, {"食神", "伤官"}, {"偏财", "正财"}, {"七杀", "正官"}, {"偏印", "正印"}};

    private static DbHelper instance;

    public volatile SQLiteDatabase myDataBase;

    private final Context mContext;

    private DbHelper(Context context) {
        mContext = context.getApplicationContext();
        if (mContext.getDatabasePath(DB_NAME).exists()) {
            opendatabase();
        }
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    public static boolean checkdatabase() {
        return CustomApplication.getAppContext().getDatabasePath(DB_NAME).exists();
    }

    public synchronized void opendatabase() {
        if (myDataBase != null) {
            return;
        }
        File file = mContext.getDatabasePath(DB_NAME);
        boolean create = !file.exists();
        if (create) {
            createdatabase(file);
        }
        myDataBase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        if (create) {
            EventBus.getDefault().post(new DbSuccess(true));
        }
    }

    private void createdatabase(File file) {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        SQLiteDatabase.deleteDatabase(tmp);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.beginTransaction();
            try {
                runScript(db);
                insertHours(db);
                insertDays(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
        tmp.renameTo(file);
        SQLiteDatabase.deleteDatabase(tmp);
    }

    /** 逐条执行 assets 里的 SQL，语句以行末的分号结束，以 -- 开头的行是注释。 */
    private void runScript(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(mContext.getAssets().open(SQL_ASSET), StandardCharsets.UTF_8))) {
            StringBuilder sql = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("--")) {
                    continue;
                }
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(sql.toString());
                    sql.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 五鼠遁：每个日干下十二个时辰的时干和时干十神。 */
    private void insertHours(SQLiteDatabase db) {
        SQLiteStatement insert = db.compileStatement(
                "INSERT INTO bazi_hour (DayHeavenlyStems, HourEarthyBranches, HourHeavenlyStems, HourShiShen, Is23Hour) VALUES (?, ?, ?, ?, ?)");
        for (int day = 0; day < 10; day++) {
            for (int hour = 0; hour < 12; hour++) {
                int stem = (day * 2 + hour) % 10;
                insert.bindString(1, TIANGAN[day]);
                insert.bindString(2, DIZHI[hour]);
                insert.bindString(3, TIANGAN[stem]);
                insert.bindString(4, shiShen(day, stem));
                // twelve rows, none of them a 23 o'clock 子 hour counted to the next day
                insert.bindString(5, "f");
                insert.executeInsert();
            }
        }
        insert.close();
    }

    /**
     * One row per day. The year pillar changes on 立春, the month pillar on each of the twelve 节
     * (the day the term falls on, China time, already belongs to the new month), the day pillar
     * counts sixty days from 1949-10-01 (甲子), and the lunar date comes from ChineseCalendar.
     */
    private void insertDays(SQLiteDatabase db) {
        // terms[y][k]: epoch day of the 节 starting month k (0 = 寅月) of the 八字 year
        // FIRST_YEAR - 1 + y; month k = 11 (丑月, 小寒) falls in January of the next year.
        int years = LAST_YEAR - FIRST_YEAR + 2;
        long[][] terms = new long[years][12];
        for (int y = 0; y < years; y++) {
            for (int k = 0; k < 12; k++) {
                int year = FIRST_YEAR - 1 + y + (k == 11 ? 1 : 0);
                terms[y][k] = termDay(year, (k + 1) % 12 + 1, (315 + 30 * k) % 360);
            }
        }

        SQLiteStatement insert = db.compileStatement("INSERT INTO bazi_day (SolarYear, SolarMonth, SolarDay, "
                + "LunarYear, LunarMonth, LunarDay, YearHeavenlyStems, MonthHeavenlyStems, DayHeavenlyStems, "
                + "YearEarthyBranches, MonthEarthyBranches, DayEarthyBranches, YearShiShen, MonthShiShen) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        GregorianCalendar solar = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        solar.clear();
        solar.set(FIRST_YEAR, Calendar.JANUARY, 1);
        long first = solar.getTimeInMillis() / DAY_MILLIS;
        solar.set(LAST_YEAR, Calendar.DECEMBER, 31);
        long last = solar.getTimeInMillis() / DAY_MILLIS;

        // lunar months last 29 or 30 days: 30 days after one begins is the 1st or 2nd of the next
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.getTimeZone("GMT+8"));
        int[] lunarMonth = new int[2];
        int[] nextLunarMonth = new int[2];
        long lunarStart = lunarMonthStart(lunar, first, lunarMonth);
        long nextLunarStart = lunarMonthStart(lunar, lunarStart + 30, nextLunarMonth);
        // 1900-01-01 lies in the 子月 that began with 大雪 1899
        int y = 0;
        int k = 10;
        for (long day = first; day <= last; day++) {
            while (k == 11 ? terms[y + 1][0] <= day : terms[y][k + 1] <= day) {
                if (k == 11) {
                    y++;
                    k = 0;
                } else {
                    k++;
                }
            }
            if (day == nextLunarStart) {
                int[] swap = lunarMonth;
                lunarMonth = nextLunarMonth;
                nextLunarMonth = swap;
                lunarStart = day;
                nextLunarStart = lunarMonthStart(lunar, lunarStart + 30, nextLunarMonth);
            }
            int baziYear = FIRST_YEAR - 1 + y;
            int yearStem = Math.floorMod(baziYear - 4, 10);
            int yearBranch = Math.floorMod(baziYear - 4, 12);
            int monthStem = (yearStem * 2 + 2 + k) % 10;
            int monthBranch = (k + 2) % 12;
            int daySexagenary = (int) Math.floorMod(day + 17, 60L);
            int dayStem = daySexagenary % 10;

            solar.setTimeInMillis(day * DAY_MILLIS);
            insert.bindLong(1, solar.get(Calendar.YEAR));
            insert.bindLong(2, solar.get(Calendar.MONTH) + 1);
            insert.bindLong(3, solar.get(Calendar.DAY_OF_MONTH));
            insert.bindLong(4, lunarMonth[0]);
            insert.bindLong(5, lunarMonth[1]);
            insert.bindLong(6, day - lunarStart + 1);
            insert.bindString(7, TIANGAN[yearStem]);
            insert.bindString(8, TIANGAN[monthStem]);
            insert.bindString(9, TIANGAN[dayStem]);
            insert.bindString(10, DIZHI[yearBranch]);
            insert.bindString(11, DIZHI[monthBranch]);
            insert.bindString(12, DIZHI[daySexagenary % 12]);
            insert.bindString(13, shiShen(dayStem, yearStem));
            insert.bindString(14, shiShen(dayStem, monthStem));
            insert.executeInsert();
        }
        insert.close();
    }

    /**
     * Epoch day on which the lunar month holding the given epoch day begins; yearMonth gets its
     * lunar year (the Gregorian year in which it begins) and month number (a leap month repeats
     * the number of the month before it).
     */
    private static long lunarMonthStart(ChineseCalendar lunar, long day, int[] yearMonth) {
        // noon China time of that day
        lunar.setTimeInMillis(day * DAY_MILLIS + 4 * 3600000L);
        yearMonth[0] = lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        yearMonth[1] = lunar.get(ChineseCalendar.MONTH) + 1;
        return day - lunar.get(ChineseCalendar.DAY_OF_MONTH) + 1;
    }

    /** 天干 stem 相对日干 dayStem 的十神。 */
    private static String shiShen(int dayStem, int stem) {
        int relation = Math.floorMod(stem / 2 - dayStem / 2, 5);
        return SHISHEN[relation][stem % 2 == dayStem % 2 ? 0 : 1];
    }

    /**
     * Epoch day (China time, UTC+8) on which the sun's apparent longitude reaches the given angle,
     * searched from the 5th of the given month (1-12) of the year.
     */
    private static long termDay(int year, int month, double angle) {
        GregorianCalendar guess = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        guess.clear();
        guess.set(year, month - 1, 5);
        double jd = guess.getTimeInMillis() / (double) DAY_MILLIS + 2440587.5;
        for (int i = 0; i < 6; i++) {
            double diff = angle - sunLongitude(jd);
            diff -= 360 * Math.floor((diff + 180) / 360);
            jd += diff * 365.2422 / 360;
        }
        return (long) Math.floor(jd - 2440587.5 + 8 / 24.0);
    }

    /** Sun's apparent longitude in degrees (Meeus, Astronomical Algorithms, chapter 25, low accuracy). */
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        return l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
    }
}
