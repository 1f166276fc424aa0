/*
 * Checks the usage log that KidslockAppservices keeps as JSON and that PrefsStore reads back as
 * LogChat rows. Each test seeds "MyPreferences" first and only then builds the service, so the
 * service sees the seeded values. poll() stands in for the service's poll task: it appends a
 * move-to-foreground usage event one second after the previous one and calls trackUsage once.
 * start() seeds a log under "logchatlist" and runs onStartCommand. The service's two executors are
 * package-visible fields, and stopExecutors() shuts them down after each test and around each
 * start() so no background task keeps running.
 */
package com.briletia.child.lock.kids.parental.control.free.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.briletia.child.lock.kids.parental.control.free.list.LogChat;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.billing.lock.PrefsStore;

/** The child-mode service's usage log ("logchatlist") that the report card shows. */
@RunWith(RobolectricTestRunner.class)
public class KidslockAppservicesTest {

    private static final String GAME = "com.example.game";
    private final Context context = RuntimeEnvironment.getApplication();
    private KidslockAppservices service;
    /**
     * Starts a minute in the past and grows by 1000 ms per poll, so event times strictly increase;
     * the first poll is stamped about 59 s ago and the second 58 s ago.
     */
    private long clock = System.currentTimeMillis() - 60_000;

    @After
    public void stopExecutors() {
        // The null checks let this run after a test that never built a service, and from start()
        // before its first build; shutdownNow also interrupts running tasks.
        if (service != null && service.pollExecutor != null) service.pollExecutor.shutdownNow();
        if (service != null && service.monitorExecutor != null) service.monitorExecutor.shutdownNow();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    private LogChat[] storedLog() {
        return new Gson().fromJson(new PrefsStore().getLogChatList(context), LogChat[].class);
    }

    /** The poll task's call: one trackUsage pass after the given app came to the front. */
    private void poll(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setClass(packageName + ".Main").setTimeStamp(clock += 1000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        service.trackUsage();
    }

    /**
     * A blocked app (not in "locked_app", the parent's list) opened twice on one day: the poll task
     * sends the child home each time and keeps one row for today whose open count grows to 2.
     */
    @Test
    public void sameAppSameDayAddsToTodaysRow() {
        // commit() writes synchronously, so the service built on the next line reads these values
        // when it is created.
        prefs().edit().putBoolean("timeron", true)
                .putString("instalall_app", new Gson().toJson(new String[]{GAME, "com.example.books"}))
                .putString("locked_app", new Gson().toJson(new String[]{"com.example.books"})).commit();
        service = Robolectric.buildService(KidslockAppservices.class).create().get();

        poll(GAME);
        // One poll with the blocked app in front is enough for the service to start an activity
        // carrying the home category.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .hasCategory(Intent.CATEGORY_HOME));
        // Moving to the launcher closes the GAME session; only then does the stored log hold one
        // row with openCount 1.
        poll("com.android.launcher");
        assertEquals(1, storedLog().length);
        assertEquals(1, storedLog()[0].openCount);

        poll(GAME);
        poll("com.android.launcher");
        LogChat[] log = storedLog();
        assertEquals(1, log.length);
        assertEquals(GAME, log[0].packageName);
        assertEquals(2, log[0].openCount);
        // The expected date uses Locale.US so the digits match a dd/MM/yyyy string built with
        // ASCII digits.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), log[0].date);
    }

    /** Going straight from one allowed app to another logs each under its own name. */
    @Test
    public void switchingStraightToAnotherAppLogsEachApp() {
        String books = "com.example.books";
        prefs().edit().putBoolean("timeron", true)
                .putString("instalall_app", new Gson().toJson(new String[]{GAME, books}))
                .putString("locked_app", new Gson().toJson(new String[]{GAME, books})).commit();
        service = Robolectric.buildService(KidslockAppservices.class).create().get();

        // No launcher poll comes between the two apps, so the switch itself must close GAME's row;
        // the rows come out in the order the apps were opened.
        poll(GAME);
        poll(books);
        poll("com.android.launcher");
        LogChat[] log = storedLog();
        assertEquals(2, log.length);
        assertEquals(GAME, log[0].packageName);
        assertEquals(books, log[1].packageName);
    }

    /** onStartCommand clears a log spanning more days than "noofdaysreport" or begun last month. */
    @Test
    public void startPurgesLogOlderThanReportDays() {
        // Log dates are dd/MM/yyyy, so "01/" + month is the 1st of the current month and lastMonth
        // is one calendar month back.
        String month = new SimpleDateFormat("MM/yyyy", Locale.US).format(new Date());
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("MM/yyyy", Locale.US).format(last.getTime());

        // The 1st and 28th are 27 days apart: with 7 report days the log is emptied, with 30 both
        // rows stay, and in the third case the log is emptied because its first row is dated last
        // month.
        assertEquals(0, start(7, "01/" + month, "28/" + month).length);
        // The service's in-memory chatLogs list is emptied as well, not just the stored JSON.
        assertEquals(0, service.chatLogs.size());
        assertEquals(2, start(30, "01/" + month, "28/" + month).length);
        assertEquals(0, start(30, "15/" + lastMonth, "15/" + month).length);
    }

    private LogChat[] start(int days, String firstDate, String lastDate) {
        LogChat[] rows = {new LogChat(GAME, 5000, 1, firstDate, false, "10:00"),
                new LogChat(GAME, 7000, 1, lastDate, false, "11:00")};
        // Without usage access the poll task stops itself; the countdown executor is stopped here.
        prefs().edit().putBoolean("allow_background", true).putBoolean("usageaccess", false)
                .putInt("noofdaysreport", days).putString("logchatlist", new Gson().toJson(rows)).commit();
        // Stops the executors of the service left by the previous start() call before the next
        // line replaces it.
        stopExecutors();
        service = Robolectric.buildService(KidslockAppservices.class).create().startCommand(0, 1).get();
        stopExecutors();
        String stored = new PrefsStore().getLogChatList(context);
        // An empty stored string counts as zero rows, because Gson would return null for it rather
        // than an array.
        return stored.isEmpty() ? new LogChat[0] : new Gson().fromJson(stored, LogChat[].class);
    }
}
