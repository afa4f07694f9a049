/*
 * Launches the app under Robolectric the way a home screen would. The manifest's launcher activity
 * is looked up through the package manager's launch intent, then built and taken through its setup
 * lifecycle. Ui.idle runs the tasks that setup posted to the main looper, and Ui.views walks the
 * window's whole view tree for the printout.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here (README): Robolectric, the app's host, launches the manifest's launcher
 * activity, and this prints what its screen shows. Not one of the tests: surefire runs it only when
 * named, with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the next statement
        // then fails on getComponent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Ui.idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (View view : Ui.views(activity.getWindow().getDecorView())) {
            if (view.isShown() && view instanceof TextView) {
                TextView text = (TextView) view;
                // A text view with empty text prints its hint in brackets, so an empty field
                // hinted Name prints (Name), and one with no hint prints (null).
                String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
    }
}
