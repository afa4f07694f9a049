/*
 * Main menu shown after login. It starts AppSerivce, opens the other screens, logs out, and checks
 * whether the linked device reported in recently. The logged-in username comes from default shared
 * preferences and picks the child read under "Online". checkOnline reads the device's lastOnline
 * string once and passes its date and time parts to reportedWithin, which compares them with the
 * current minute and the two before it. Help buttons and results are all shown through msg.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Options extends AppCompatActivity {
    private SharedPreferences sharedPref;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef2 = database.getReference("Online");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate; if the service is already running, startService only delivers
        // another start request to it.
        Intent myIntent = new Intent(this, AppSerivce.class);
        this.startService(myIntent);
        setContentView(R.layout.activity_options);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Logout stores empty strings under user and pass rather than removing the keys.
     */
    public void logout(View view){
        Intent i = new Intent(this, MainActivity.class);
        sharedPref.edit().putString("user", "").apply();
        sharedPref.edit().putString("pass", "").apply();
        startActivity(i);
        finish();
    }

    public void ChangePass(View view){
        Intent i = new Intent(this, ChangePassword.class);
        startActivity(i);
    }

    public void Configure(View view){
        Intent i = new Intent(this, Configure.class);
        startActivity(i);
    }

    /**
     * Unlike the other screen buttons, this one also finishes the menu, so going back from the
     * reports does not return here.
     */
    public void ViewReports(View view){
        Intent i = new Intent(this, ViewReports.class);
        startActivity(i);
        finish();
    }

    public void Message(View view){
        Intent i = new Intent(this, Message.class);
        startActivity(i);
    }

    public void checkOnline(View view){
            // A single read; onCancelled is empty, so a failed read shows no dialog at all.
            myRef2.child(sharedPref.getString("user", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Online onl = dataSnapshot.getValue(Online.class);
                    // No entry for the user is reported as offline.
                    if (onl == null) {
                        msg("Device is offline!");
                        return;
                    }
                    // Expects a date and a time separated by one space; a value with no space
                    // throws ArrayIndexOutOfBoundsException at timeX[1].
                    String[] timeX = onl.getLastOnline().split(" ");
                        // A colon in the time part marks an Android device, otherwise a PC;
                        // the device counts as online if it reported within the last two minutes
                        if (timeX[1].contains(":")) {
                            if(reportedWithin(timeX, 2)){
                                msg("Device(Android) is online!");
                            } else {
                                msg("Device is offline!");
                            }
                        } else {
                            if(reportedWithin(timeX, 2)){
                                msg("Device(PC) is online!");
                            } else {
                                msg("Device is offline!");
                            }
                        }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
    }

    // True when the date and time in timeX (the time read without its colon) are those of now or of one of
    // the last `minutes` minutes, on the device's 12-hour clock
    static boolean reportedWithin(String[] timeX, int minutes) {
        // The hour is 12-hour and zero-padded with no AM/PM marker, so 3:07 in the afternoon
        // formats as "0307". Both sides go through parseInt, so the stored "3:07" becomes 307 and
        // still matches despite the missing leading zero. The date parts are compared as strings,
        // so the stored date must also have the day without a leading zero and the month with one.
        SimpleDateFormat sdf = new SimpleDateFormat("d/MM/yyyy hhmm");
        // k runs from 0 to minutes inclusive, so minutes = 2 tests three slots: now, one minute
        // back and two minutes back. The 60000L keeps the product in long.
        for (int k = 0; k <= minutes; k++) {
            String[] currentDateandTime = sdf.format(new Date(System.currentTimeMillis() - k * 60000L)).split(" ");
            // A time part with any character other than digits and colons makes parseInt throw
            // NumberFormatException.
            if (currentDateandTime[0].equals(timeX[0]) && Integer.parseInt(currentDateandTime[1]) == Integer.parseInt(timeX[1].replace(":", ""))) {
                return true;
            }
        }
        return false;
    }

    public void logoutHelp(View view){
        msg("If you do not logout, you will be automatically logged in when you use Kids Portal - Parent App again." +
                "\n" +
                "\n" +
                "For security reasons, we recommend that you logout after every use. Note that you will not get notifications if you logged out.");
    }

    public void reportHelp(View view){
        msg("Where you can view the Reports of Kids Portal Web Browser linked to your account: '"+sharedPref.getString("user", "")+"'.");
    }

    public void checkOnlineHelp(View view){
        msg("Checks if any device associated with this account("+sharedPref.getString("user", "")+") is online.");
    }

    public void configHelp(View view){
        msg("Where you can remotely configure the settings of Kids Portal Web Browser linked to your account: '"+sharedPref.getString("user", "")+"'.");
    }

    public void msgHelp(View view){
        msg("Where you can send a message to your child through the Kids Portal Web Browser linked to your account: '"+sharedPref.getString("user", "")+"'.");
    }

    public void changeHelp(View view){
        msg("Where you can change your password.");
    }

    public void msg(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(msg);
        builder1.setTitle("Kids Portal");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
