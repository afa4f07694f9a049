/*
 * Drives the app in tests through the in-process database stub, Robolectric's main looper and the
 * view tree. Every step that can queue work (a database read, opening a screen, a click) ends with
 * idle, which runs all tasks posted to the main thread. That way database callbacks and screen
 * updates have landed before the test checks anything. Clicks and dialog reads find views by
 * walking the tree from a window's decor view and matching text views by their exact text.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the tests do as a person and as the child's device would: the database, the screens, the dialogs. */
final class Ui {
    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * Nothing blocks here. The listener runs when idle drains the main looper, so the array holds
     * the value by the time it is cast. A path with no data, or a cancelled read, returns null.
     */
    static <T> T read(String path, final Class<T> type) {
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(type);
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return type.cast(value[0]);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void logIn(String user, String pass) {
        prefs().edit().putString("user", user).putString("pass", pass).commit();
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, String label) {
        click(activity.getWindow().getDecorView(), label);
    }

    /**
     * If no dialog has been shown, getLatestDialog gives null and this throws
     * NullPointerException.
     */
    static void clickDialog(String label) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /**
     * Only the first text view in depth-first order whose text equals the label is clicked.
     * Visibility is not checked, so a hidden view with the same text wins over a later visible
     * one.
     */
    static void click(View root, String label) {
        for (View view : views(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " on the screen");
    }

    /** The texts of the dialog on top, or "" when none shows. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // A dismissed dialog can still be the latest one, hence the isShowing check. Each text
        // view adds its text plus a newline, so a title and an OK button give both lines.
        for (View view : dialog == null || !dialog.isShowing() ? new ArrayList<View>() : views(dialog.getWindow().getDecorView())) {
            texts.append(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        }
        return texts.toString();
    }

    /** The view and all the views in it. */
    static List<View> views(View view) {
        List<View> all = new ArrayList<>(Collections.singletonList(view));
        // The order is parent before children. A layout holding a label and a button yields the
        // layout, then the label, then the button.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }
}
