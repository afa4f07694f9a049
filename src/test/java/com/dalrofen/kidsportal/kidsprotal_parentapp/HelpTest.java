/*
 * Walks five screens and taps every button whose label starts with "Help". Each tap must open a
 * new Kids Portal dialog that Okay closes, and every screen except Options must also finish on
 * Back.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import static com.dalrofen.kidsportal.kidsprotal_parentapp.Ui.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void everyHelpButtonExplainsAndBackCloses() {
        logIn("mona1", "secret1");
        // A Configs node is given first so screens that load the user's configuration have data to
        // show.
        db("Configs/mona1").setValue(new Configs("245 245 220", "0 0 0", "https://kids.example", 0, "secret1", true, true, "1", "mona1"));
        Class<?>[] screens = {Options.class, Configure.class, AdvancedSettings.class, ChangePassword.class, Message.class};
        int helps = 0;
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            for (View view : views(activity.getWindow().getDecorView())) {
                String label = view instanceof Button ? ((Button) view).getText().toString() : "";
                if (!label.startsWith("Help")) {
                    continue;
                }
                // Keeping the previous latest dialog proves the click created a new one instead of
                // matching an earlier dialog.
                Object before = ShadowDialog.getLatestDialog();
                click(activity, label);
                assertNotSame(label, before, ShadowDialog.getLatestDialog());
                assertTrue(label, dialog().contains("Kids Portal"));
                clickDialog("Okay");
                helps++;
            }
            if (screen != Options.class) {
                click(activity, "Back");
                assertTrue(activity.isFinishing());
            }
        }
        // The total across all screens pins the number of Help buttons, so adding or removing one
        // must change this count.
        assertEquals(14, helps);
    }
}
