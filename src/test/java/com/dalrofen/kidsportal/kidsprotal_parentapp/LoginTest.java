/*
 * Exercises login and navigation: a seeded account logs in, and bad credentials and no connection
 * are refused. A stored login skips the form, logout clears the stored values, and the Options and
 * Configure buttons start the expected screens.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import static com.dalrofen.kidsportal.kidsprotal_parentapp.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void seededAccountLogsInAndOpensOptions() {
        db("Accounts/carol1").setValue(new Accounts(false, "secret1"));
        MainActivity main = open(MainActivity.class);
        type(main, R.id.user, "carol1");
        type(main, R.id.pass, "secret1");
        click(main, "Log in");

        // getNextStartedActivity takes the first Intent the activity started, so this checks the
        // Options launch made by login(String, String).
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Options.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("carol1", prefs().getString("user", ""));
        assertEquals("secret1", prefs().getString("pass", ""));
    }

    @Test
    public void wrongPasswordUnknownUserAndNoConnectionAreRefused() {
        db("Accounts/carol2").setValue(new Accounts(false, "secret1"));
        MainActivity main = open(MainActivity.class);
        type(main, R.id.user, "carol2");
        type(main, R.id.pass, "secret2");
        click(main, "Log in");
        assertTrue(dialog().contains("incorrect"));
        clickDialog("Okay");

        // Only the user field changes; the wrong password typed before stays, and the missing node
        // still gives the same message.
        type(main, R.id.user, "nobody9");
        click(main, "Log in");
        assertTrue(dialog().contains("incorrect"));
        clickDialog("Okay");

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isInternetAvailable returns false and no read is made. Even
        // correct credentials then end in the error dialog, and nothing is stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(main, R.id.user, "carol2");
        type(main, R.id.pass, "secret1");
        click(main, "Log in");
        assertTrue(dialog().contains("1122 Error"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", prefs().getString("user", ""));
    }

    @Test
    public void savedLoginOpensOptionsAtOnce() {
        // With a login stored beforehand, opening the screen alone must start Options, without any
        // click.
        logIn("carol3", "secret1");
        MainActivity main = open(MainActivity.class);
        assertEquals(Options.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogIn() {
        logIn("carol4", "secret1");
        Options options = open(Options.class);
        click(options, "Log out");

        assertEquals(MainActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        assertTrue(options.isFinishing());
        // The "x" default makes these pass only if logout wrote empty strings; a removed key would
        // return "x".
        assertEquals("", prefs().getString("user", "x"));
        assertEquals("", prefs().getString("pass", "x"));
    }

    @Test
    public void optionsAndConfigureOpenTheirScreens() {
        logIn("carol5", "secret1");
        Options options = open(Options.class);
        String[][] buttons = {{"Configure", "Configure"}, {"Change password", "ChangePassword"},
                {"Send a message", "Message"}, {"View reports", "ViewReports"}};
        for (String[] button : buttons) {
            click(options, button[0]);
            // getShortClassName gives the name relative to the package with a leading dot, so
            // substring(1) turns ".Configure" into "Configure".
            assertEquals(button[1], shadowOf(options).getNextStartedActivity().getComponent().getShortClassName().substring(1));
        }
        // Options is finishing once these buttons have been tapped.
        assertTrue(options.isFinishing());

        db("Configs/carol5").setValue(new Configs("245 245 220", "0 0 0", "", 0, "secret1", true, true, "1", "carol5"));
        Configure configure = open(Configure.class);
        click(configure, "Advanced settings");
        assertEquals(AdvancedSettings.class.getName(), shadowOf(configure).getNextStartedActivity().getComponent().getClassName());
    }
}
