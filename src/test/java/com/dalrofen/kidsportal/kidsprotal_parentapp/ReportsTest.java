/*
 * Covers the reports path from start to end. ViewReports fills its list and the snaps count from
 * Reports/<user>, and its rows and per-row buttons are clicked. AppSerivce posts a warning
 * notification when a new list arrives. The databaseHelper store adds, counts, deletes and clears.
 * site builds a website with all three fields set.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import static com.dalrofen.kidsportal.kidsprotal_parentapp.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static website site(String date, String title, String url) {
        website site = new website();
        site.setDate(date);
        site.setTitle(title);
        site.setUrl(url);
        return site;
    }

    @Test
    public void reportsAreListedOpenedAndCounted() {
        logIn("kate1", "secret1");
        // Two lists, monday with two reports and tuesday with one, so the nested loop in
        // onDataChange counts 3.
        db("Reports/kate1/monday/a").setValue(site("1/12/2026 09:10", "Bad site", "https://bad.example/page"));
        db("Reports/kate1/monday/b").setValue(site("1/12/2026 09:20", "Web Browser Control", "https://bad.example/x"));
        db("Reports/kate1/tuesday/c").setValue(site("2/12/2026 10:00", "Broken", "not an address"));
        ViewReports screen = open(ViewReports.class);
        ListView list = screen.findViewById(R.id.list);
        // populateItems makes the ListView lay out its rows so getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        assertEquals(3, new databaseHelper(screen).getWebsitesCount());
        assertEquals(3, prefs().getLong("snaps", 0));

        list.getChildAt(0).performClick();
        assertTrue(dialog().contains("Time accessed: 1/12/2026 09:10"));
        assertTrue(dialog().contains("Website Address: https://bad.example/page"));

        // The first row's button with id delete opens that row's address in a browser through an
        // ACTION_VIEW intent.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bad.example/page", browser.getDataString());
        // The other two rows must only show the toast and start nothing.
        for (int row = 1; row < 3; row++) {
            list.getChildAt(row).findViewById(R.id.delete).performClick();
            assertEquals("This report cannot be viewed.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }

        click(screen, "Back");
        assertEquals(Options.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newReportListPostsTheWarningOnceSnapsIsRecorded() {
        logIn("liam1", "secret1");
        db("Reports/liam1/monday/a").setValue(site("1/12/2026 09:10", "Bad site", "https://bad.example/a"));
        // The service starts with one report in one list and no snaps value recorded, and it must
        // post no notification.
        Robolectric.buildService(AppSerivce.class).create();
        idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // commit stores snaps at once, before the next writes reach the service, so the new
        // two-report list is compared against 1.
        prefs().edit().putLong("snaps", 1).commit();
        db("Reports/liam1/tuesday/a").setValue(site("2/12/2026 09:10", "Bad site", "https://bad.example/b"));
        db("Reports/liam1/tuesday/b").setValue(site("2/12/2026 09:11", "Bad site", "https://bad.example/c"));
        idle();
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(notifications.getNotificationChannel("default"));
        Notification warning = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(ViewReports.class.getName(),
                shadowOf(warning.contentIntent).getSavedIntent().getComponent().getClassName());
        // After posting, the service records the new list's count, 2, as snaps.
        assertEquals(2, prefs().getLong("snaps", 0));
    }

    @Test
    public void localStoreAddsListsCountsDeletesOneAndClears() {
        databaseHelper store = new databaseHelper(RuntimeEnvironment.getApplication());
        store.addWebsite(site("1/12/2026", "One", "https://one.example"));
        store.addWebsite(site("1/12/2026", "Two", "https://two.example"));
        store.addWebsite(site("2/12/2026", "Three", "https://three.example"));
        assertEquals(3, store.getWebsitesCount());

        // Deleting with a new website that has equal fields removes the matching row, so rows are
        // matched by value, not by object.
        store.deleteSite(site("1/12/2026", "One", "https://one.example"));
        assertEquals(2, store.getWebsitesCount());
        // The remaining rows keep their insertion order.
        assertEquals("Two", store.getAllWebsites().get(0).getTitle());
        assertEquals("https://three.example", store.getAllWebsites().get(1).getUrl());

        // deleteDatabase empties the store, which ViewReports does before each refill.
        store.deleteDatabase(RuntimeEnvironment.getApplication());
        assertEquals(0, store.getWebsitesCount());
    }
}
