/*
 * Drives the settings screens against seeded Configs nodes. Configure loads and saves the colours,
 * homepage and spinner index. ChangePassword refuses bad passwords and writes good ones to
 * Accounts, Configs and the stored login. AdvancedSettings loads and saves its two radio pairs.
 * The tests also cover screens used before any Configs node exists, and device controls that write
 * a command into Status/<user> only when the status allows it.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import static com.dalrofen.kidsportal.kidsprotal_parentapp.Ui.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static Configs configs(String user) {
        // The seed differs from what the reset tests expect, colour "10 20 30" against "245 245
        // 220" and index 1 against 0, so a reset shows.
        return new Configs("10 20 30", "40 50 60", "https://kids.example", 1, "secret1", true, false, "1", user);
    }

    private static int color(Configure screen, int id) {
        // Reads the colour a swatch view was painted with; the view's background must be a
        // ColorDrawable or the cast fails.
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void configureLoadsPicksAColourAndSaves() {
        logIn("gina1", "secret1");
        db("Configs/gina1").setValue(configs("gina1"));
        Configure screen = open(Configure.class);
        assertEquals(Color.rgb(10, 20, 30), color(screen, R.id.color1));
        assertEquals(Color.rgb(40, 50, 60), color(screen, R.id.color2));
        assertEquals("https://kids.example", ((EditText) screen.findViewById(R.id.homepage)).getText().toString());
        // Index 1 from the seed selects the second spinner entry.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinner2)).getSelectedItemPosition());

        click(screen, "Change background color");
        // touch the top left corner of the saturation and value square: white
        android.view.View square = ShadowDialog.getLatestDialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        clickDialog("OK");
        // OK applies the picked white to the first swatch only; color2 keeps its seeded value.
        assertEquals(Color.WHITE, color(screen, R.id.color1));

        type(screen, R.id.homepage, "https://other.example");
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(2);
        click(screen, "Save");
        Configs saved = read("Configs/gina1", Configs.class);
        // The picked colour is stored in the same space-separated form, and fields not touched,
        // such as pass, keep their seeded values.
        assertEquals("255 255 255", saved.getColor());
        assertEquals("40 50 60", saved.getColor2());
        assertEquals("https://other.example", saved.getHomepage());
        assertEquals(2, saved.getIndex());
        assertEquals("secret1", saved.getPass());
        // Saving also marks the account as changed.
        assertTrue(read("Accounts/gina1", Accounts.class).getChanged());
    }

    @Test
    public void changePasswordKeepsItsRulesThenWritesEverywhere() {
        logIn("fred1", "secret1");
        db("Configs/fred1").setValue(configs("fred1"));
        ChangePassword screen = open(ChangePassword.class);
        // Each row holds a new password, its repetition and a phrase the refusal dialog must
        // contain. The rows cover five characters, a mismatch, the current password and a password
        // with a colon.
        String[][] refused = {
                {"abcde", "abcde", "too short"},
                {"abcdef", "abcdeg", "does not match"},
                {"secret1", "secret1", "current password"},
                {"new:pass", "new:pass", "choose another password"}};
        for (String[] attempt : refused) {
            type(screen, R.id.pass, attempt[0]);
            type(screen, R.id.repPass, attempt[1]);
            click(screen, "Change password");
            assertTrue(attempt[2], dialog().contains(attempt[2]));
            clickDialog("Okay");
        }
        // No refused attempt reached Accounts/fred1, and that node was never seeded, so it stays
        // null.
        assertNull(read("Accounts/fred1", Accounts.class));
        // a message put away with Back leaves the next ones showing
        click(screen, "Change password");
        // This dialog is closed with Back instead of Okay, before the valid attempt.
        ShadowDialog.getLatestDialog().onBackPressed();

        type(screen, R.id.pass, "secret2");
        type(screen, R.id.repPass, "secret2");
        click(screen, "Change password");
        assertTrue(dialog().contains("successfully changed"));
        // A successful change writes the new password to Accounts, Configs and the stored login
        // alike.
        assertEquals("secret2", read("Accounts/fred1", Accounts.class).getPass());
        assertEquals("secret2", read("Configs/fred1", Configs.class).getPass());
        assertEquals("secret2", prefs().getString("pass", ""));
    }

    @Test
    public void advancedSettingsLoadAndSaveProtectionAndSecurity() {
        logIn("hank1", "secret1");
        db("Configs/hank1").setValue(configs("hank1"));
        AdvancedSettings screen = open(AdvancedSettings.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.proEnable)).isChecked());
        // protect true and secure false in the seed select the enable and disable buttons.
        assertTrue(((RadioButton) screen.findViewById(R.id.secDisable)).isChecked());

        ((RadioButton) screen.findViewById(R.id.proDisable)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.secEnable)).setChecked(true);
        click(screen, "Save");
        Configs saved = read("Configs/hank1", Configs.class);
        assertFalse(saved.getProtect());
        assertTrue(saved.getSecure());
        // Saving the radio pairs leaves the other fields, such as homepage, as seeded.
        assertEquals("https://kids.example", saved.getHomepage());
        assertTrue(read("Accounts/hank1", Accounts.class).getChanged());
    }

    @Test
    public void screensWorkForAnAccountWithNoConfigurationYet() {
        // lena1 has no Configs node, so each screen here runs with a null configuration read.
        logIn("lena1", "secret1");
        ChangePassword password = open(ChangePassword.class);
        type(password, R.id.pass, "secret2");
        type(password, R.id.repPass, "secret2");
        click(password, "Change password");
        assertTrue(dialog().contains("successfully changed"));
        assertEquals("secret2", prefs().getString("pass", ""));

        AdvancedSettings settings = open(AdvancedSettings.class);
        click(settings, "Log out the device");
        clickDialog("Yes");
        // With no Status node the device counts as offline, and no command is sent.
        assertTrue(dialog().contains("is offline"));
        click(settings, "Save");
        // AdvancedSettings' Save ends in the error dialog and creates no Configs node, whereas
        // Configure's Save below creates one carrying the new password.
        assertTrue(dialog().contains("1122 Error"));
        assertNull(read("Configs/lena1", Configs.class));

        click(open(Configure.class), "Save");
        assertEquals("secret2", read("Configs/lena1", Configs.class).getPass());
    }

    /**
     * Seeds the status, taps a control, answers its dialog and returns the status left behind.
     */
    private static String control(AdvancedSettings screen, String status, String button, String answer) {
        db("Status/ivan1").setValue(new Status(status));
        click(screen, button);
        clickDialog(answer);
        return read("Status/ivan1", Status.class).getStatus();
    }

    @Test
    public void deviceControlsActWhenTheDeviceIsOn() {
        logIn("ivan1", "secret1");
        db("Configs/ivan1").setValue(configs("ivan1"));
        AdvancedSettings screen = open(AdvancedSettings.class);
        // From "enable" the toggle writes "disable", and from "online" it writes "enable".
        assertEquals("disable", control(screen, "enable", "Enable or disable the browser", "Yes"));
        assertEquals("enable", control(screen, "online", "Enable or disable the browser", "Yes"));
        // A status of "disable" still counts as on, so logout goes through.
        assertEquals("logout", control(screen, "disable", "Log out the device", "Yes"));
        assertEquals("shutdown", control(screen, "online", "Shut down the device", "Yes"));
        // Master Reset writes "hardReset" and also resets the Configs node, as the colour and
        // index below show.
        assertEquals("hardReset", control(screen, "online", "Reset", "Master Reset"));
        Configs reset = read("Configs/ivan1", Configs.class);
        assertEquals("245 245 220", reset.getColor());
        assertEquals(0, reset.getIndex());
    }

    @Test
    public void deviceControlsRefuseWhenTheDeviceIsOffButBasicReset() {
        logIn("ivan2", "secret1");
        db("Configs/ivan2").setValue(configs("ivan2"));
        AdvancedSettings screen = open(AdvancedSettings.class);
        db("Status/ivan2").setValue(new Status("logout"));
        // With status "logout", each of these controls shows the offline dialog and leaves the
        // status as it was.
        for (String button : new String[] {"Enable or disable the browser", "Log out the device", "Shut down the device"}) {
            click(screen, button);
            clickDialog("Yes");
            assertTrue(dialog().contains("is offline"));
            assertEquals("logout", read("Status/ivan2", Status.class).getStatus());
        }
        click(screen, "Reset");
        clickDialog("Master Reset");
        // Master Reset is refused too, while Basic Reset still writes "softReset" and resets the
        // Configs colour.
        assertEquals("logout", read("Status/ivan2", Status.class).getStatus());
        click(screen, "Reset");
        clickDialog("Basic Reset");
        assertEquals("softReset", read("Status/ivan2", Status.class).getStatus());
        assertEquals("245 245 220", read("Configs/ivan2", Configs.class).getColor());
    }
}
