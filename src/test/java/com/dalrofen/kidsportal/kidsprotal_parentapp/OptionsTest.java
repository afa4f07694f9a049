/*
 * Checks the Check online dialog against an Online node whose lastOnline was written a set time
 * ago, in the text forms the tests use. The default time zone is restored after each test, because
 * one test replaces it.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import static com.dalrofen.kidsportal.kidsprotal_parentapp.Ui.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Logs in, stores lastOnline, opens Options and returns the dialog text that Check online
     * shows.
     */
    private String checkOnline(String lastOnline) {
        logIn("dave1", "secret1");
        Online online = new Online();
        online.setLastOnline(lastOnline);
        db("Online/dave1").setValue(online);
        Options options = open(Options.class);
        click(options, "Check online");
        return dialog();
    }

    private static String ago(String pattern, long millis) {
        // Formats the wall time millis before now in the default zone, so a zone set by a test
        // also shapes the string.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void checkOnlineTellsAndroidFromPcAndStaleFromRecent() {
        assertTrue(checkOnline(ago("d/MM/yyyy hh:mm", 60000)).contains("Device(Android) is online!"));
        // The form without a colon between hour and minutes is the one reported as a PC.
        assertTrue(checkOnline(ago("d/MM/yyyy hhmm", 0)).contains("Device(PC) is online!"));
        assertTrue(checkOnline(ago("d/MM/yyyy hh:mm", 5 * 60000)).contains("Device is offline!"));
    }

    @Test
    public void checkOnlineWithNoRecordYetSaysOffline() {
        logIn("dave2", "secret1");
        click(open(Options.class), "Check online");
        assertTrue(dialog().contains("Device is offline!"));
    }

    @Test
    public void checkOnlineComparesTheDayAndCountsMinutesAcrossTheHour() {
        assertTrue(checkOnline(ago("d/MM/yyyy hh:mm", 24 * 3600000)).contains("Device is offline!"));

        // a zone in which it is now 10:00:30, so that one minute ago was 09:59
        TimeZone.setDefault(new SimpleTimeZone((int) (36030000 - System.currentTimeMillis() % 86400000), "ten"));
        assertTrue(checkOnline(ago("d/MM/yyyy hh:mm", 60000)).contains("Device(Android) is online!"));
    }
}
