/*
 * Lets a signed-in parent view and change two on/off settings for the child's browser and send
 * remote commands to the linked device through Firebase. The stored "user" preference keys every
 * node read or written under Configs, Accounts and Status. onCreate attaches a lasting listener on
 * the user's Configs entry, so every remote change reloads conf and re-checks the radio buttons
 * through setThis. save writes the buttons back, while disable, logout, shutdown and reset all go
 * through confirm, which asks the parent and then writes a command string to the user's Status
 * entry. Network or database failures end in callError, whose dialog closes the whole app.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AdvancedSettings extends AppCompatActivity {

    private SharedPreferences sharedPref;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef= database.getReference("Configs");
    DatabaseReference myRef2= database.getReference("Accounts");
    DatabaseReference myStatus= database.getReference("Status");

    RadioButton proEnableButton;
    RadioButton proDisableButton;

    RadioButton secEnableButton;
    RadioButton secDisableButton;

    /**
     * Last device status delivered by getCurrent; it starts as a no-argument Status and is
     * replaced only when a read finishes.
     */
    Status curStatus=new Status();
    /**
     * Latest Configs snapshot for this user; it stays null until the first read delivers data, so
     * setThis and save cannot act before then.
     */
    Configs conf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_settings);

        proEnableButton = findViewById(R.id.proEnable);
        proDisableButton= findViewById(R.id.proDisable);
        secEnableButton= findViewById(R.id.secEnable);
        secDisableButton= findViewById(R.id.secDisable);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // addValueEventListener keeps firing after the first delivery, so edits made elsewhere
        // also refresh the buttons while this screen is open.
        myRef.child(sharedPref.getString("user", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue yields null when the node holds no data, and setThis then returns
                // without touching the buttons.
                conf = dataSnapshot.getValue(Configs.class);
                setThis();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callError();
            }
        });
    }

    /**
     * Mirrors the two boolean flags of conf onto the radio pairs; for example, protect true and
     * secure false checks proEnable and secDisable.
     */
    public void setThis(){
        if (conf == null) return;
        if (conf.getProtect()){
            proEnableButton.setChecked(true);
        }
        else {
            proDisableButton.setChecked(true);

        }

        if (conf.getSecure()){
            secEnableButton.setChecked(true);
        }
        else {
            secDisableButton.setChecked(true);
        }
    }

    public void save(View v){
        // Both a live connection and a loaded conf are required; otherwise the error dialog
        // appears and the app exits once it is confirmed.
        if (isInternetAvailable() && conf != null){
            conf.setProtect(proEnableButton.isChecked());
            conf.setSecure(secEnableButton.isChecked());
            // The Accounts object carries the locally stored password plus changed set to true,
            // and setValue replaces the user's Accounts entry with it.
            final Accounts update = new Accounts();
            update.setPass(sharedPref.getString("pass", ""));
            update.setChanged(true);
            myRef.child(sharedPref.getString("user", "")).setValue(conf);
            myRef2.child(sharedPref.getString("user", "")).setValue(update);
            // The message appears as soon as the writes are queued, without waiting for the server
            // to confirm them.
            msg("Configuration has been successfully updated!");
        }
        else {
            callError();
        }
    }

    /**
     * The four handlers pass codes 0 to 3 into confirm, which uses the code to pick both the
     * dialog text and the command written to Status.
     */
    public void disable(View v){
        confirm(0);
    }

    public void logout(View v){
        confirm(1);
    }

    public void shutdown(View v){
        confirm(2);
    }

    public void reset(View v){
        confirm(3);
    }

    /**
     * Starts a one-time read of the user's Status entry and returns at once. When the callback
     * runs, an empty node falls back to new Status("") so the string checks in confirm have a
     * value to compare, and setThis re-applies conf to the buttons.
     */
    public void getCurrent(){
        myStatus.child(sharedPref.getString("user", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                curStatus=dataSnapshot.getValue(Status.class);
                if (curStatus == null) curStatus = new Status("");
                setThis();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callError();
            }
        });
    }

    public void confirm(final int option){
        // Started before the dialog is shown, so a fresh status can arrive while the parent is
        // reading it.
        getCurrent();
        String pos="Yes";
        String neg="No";
        String mes="";

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This read also completes later, so the checks below use whatever curStatus held
                // from the last read that had already finished.
                getCurrent();
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        switch (option){
                            case 0:
                                // The device counts as reachable only while its status is
                                // "online", "enable" or "disable"; any other value, including a
                                // command string such as "logout" written earlier, gets the
                                // offline message.
                                if (curStatus.getStatus().equals("online") || curStatus.getStatus().equals("enable") || curStatus.getStatus().equals("disable")){
                                    // Toggles the browser: "enable" becomes "disable", while
                                    // "online" or "disable" become "enable".
                                    if (curStatus.getStatus().equals("enable")){
                                        myStatus.child(sharedPref.getString("user", "")).setValue(new Status("disable"));
                                        msg("Kids Portal Web Browser will now be disabled.");
                                    }
                                    else {
                                        myStatus.child(sharedPref.getString("user", "")).setValue(new Status("enable"));
                                        msg("Kids Portal Web Browser will now be enabled.");
                                    }
                                }
                                else {
                                    msg("This device linked to your account(" + sharedPref.getString("user", "") + ") is offline.");
                                }
                                break;
                            case 1:
                                if (curStatus.getStatus().equals("online") || curStatus.getStatus().equals("enable") || curStatus.getStatus().equals("disable")){
                                    myStatus.child(sharedPref.getString("user", "")).setValue(new Status("logout"));
                                }
                                else {
                                    msg("This device linked to your account(" + sharedPref.getString("user", "") + ") is offline.");
                                }
                                break;
                            case 2:
                                if (curStatus.getStatus().equals("online") || curStatus.getStatus().equals("enable") || curStatus.getStatus().equals("disable")) {
                                    myStatus.child(sharedPref.getString("user", "")).setValue(new Status("shutdown"));
                                }
                                else {
                                    msg("This device linked to your account(" + sharedPref.getString("user", "") + ") is offline.");
                                }
                                break;
                            case 3:
                                // Master Reset restores the default Configs and then writes
                                // "hardReset" for the device.
                                if (curStatus.getStatus().equals("online") || curStatus.getStatus().equals("enable") || curStatus.getStatus().equals("disable")){
                                    reset();
                                    myStatus.child(sharedPref.getString("user", "")).setValue(new Status("hardReset"));
                                }
                                else {
                                    msg("This device linked to your account(" + sharedPref.getString("user", "") + ") is offline.");
                                }
                                break;
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        switch (option){
                            // For option 3 the negative button is Basic Reset, which restores the
                            // default Configs and writes "softReset" without checking whether the
                            // device is reachable; for options 0 to 2 the No button does nothing.
                            case 3:
                                reset();
                                myStatus.child(sharedPref.getString("user", "")).setValue(new Status("softReset"));
                                break;
                        }
                        break;
                }
            }
        };

        // Option 3 relabels the buttons, so the shared listener treats the positive button as
        // Master Reset and the negative one as Basic Reset.
        switch (option){
            case 0:
                mes = "This will enable or disable Kids Portal Web Browser if it's online.\n\nAre you sure?\n\nNote that improper use of this option may result in an error. If an error persists, please visit our website for instructions.";
                break;

            case 1:
                mes = "This will logout the device if it's online. If it's offline, it will be logged out in the next use.\n\nAre you sure?\n\nNote that improper use of this option may result in an error. If an error persists, please visit our website for instructions.";
                break;

            case 2:
                mes = "This will shutdown the device if it's online. If it's offline, it will be logged out in the next use.\n\nAre you sure?\n\nNote that improper use of this option may result in an error. If an error persists, please visit our website for instructions.";
                break;

            case 3:
                pos="Master Reset";
                neg="Basic Reset";
                mes = "This will reset the configurations of Kids Portal to default.\n\nMaster Reset - This will log you out from the Kids Portal Web Browser, reset the configurations and clear all stored data such as History, Reports, and Lockdown Timer schedules. Note that you will not be able to remotely configure the device if you are logged out.\n\nBasic Reset - This will only reset the configurations on Settings Panel.\n\nNote that improper use of this option may result in an error. If an error persists, please visit our website for instructions.";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mes).setTitle("Kids Portal").setPositiveButton(pos, dialogClickListener)
                .setNegativeButton(neg, dialogClickListener).show();
    }

    /**
     * Overwrites the user's Configs entry with fixed default values; the persistent listener from
     * onCreate then reloads conf and the buttons from them.
     */
    public void reset(){
        Configs defaults=new Configs("245 245 220", "0 0 0", "https://www.google.com/search?safe=active&q=", 0, "", true, true, "1", "");
        myRef.child(sharedPref.getString("user", "")).setValue(defaults);
    }

    public void protectHelp(View v){
        msg("Allows you to enable or disable the Protection functions of Kids Portal Web Browser.");
    }

    public void secureHelp(View v){
        msg("Allows you to enable or disable the Security functions of Kids Portal Web Browser.");
    }

    /**
     * True only when an active network exists and reports itself connected; having no active
     * network gives false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Every failure path shows this fixed message through msgError, so confirming it closes the
     * app.
     */
    public void callError(){
        msgError("Kids Portal - Parent App\n1122 Error - One of the following may be the error:\n- No internet connection\n- Slow connection\n- Kids Portal Server is down\n- Kids Portal Database is down\n- Internal or Android device error\n- Kids Portal is under maintenance\n\n If this error persists, go to our website for instructions.");
    }

    /**
     * Plain information dialog; its Okay button only dismisses it.
     */
    public void msg(String msg){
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

    public void goBack(View v){
        finish();
    }

    /**
     * Okay finishes the activity and then ends the whole process with System.exit(0), so the app
     * closes instead of returning to an earlier screen.
     */
    public void msgError(String msg){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(msg);
        builder1.setTitle("Kids Portal");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        System.exit(0);
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
