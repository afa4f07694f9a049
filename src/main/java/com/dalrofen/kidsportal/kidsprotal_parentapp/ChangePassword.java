/*
 * Changes the signed-in parent's password after checking the two input fields. A valid password is
 * written to the user's Accounts entry, then a single read of the user's Configs entry stores it
 * locally, clears the fields and copies it into the config before writing that back. Plain
 * messages go through msg, which the go flag limits to one open dialog at a time; failures go
 * through msgError, which closes the app.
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
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ChangePassword extends AppCompatActivity {

    private SharedPreferences sharedPref;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef= database.getReference("Accounts");
    DatabaseReference myRef2= database.getReference("Configs");

    EditText pass;
    EditText pass2;

    /**
     * True while no msg dialog is open; msg clears it after showing a dialog, and that dialog's
     * Okay or cancel sets it back.
     */
    boolean go=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        pass=findViewById(R.id.pass);
        pass2=findViewById(R.id.repPass);
    }

    public void changePassword(View v){
        if (isInternetAvailable()){
            final String passInput=pass.getText().toString();
            String pass2Input=pass2.getText().toString();
            // Checks run in order and stop at the first failure: at least six characters, both
            // fields equal, different from the stored password, and none of { } " ' : or a comma.
            // For example, "abc12" fails the length check before the two fields are compared.
            if (passInput.length()<=5){
                msg("Your password is too short!");
            }
            else if (!passInput.equals(pass2Input)){
                msg("Your password does not match!");
            }
            else if (passInput.equals(sharedPref.getString("pass", ""))){
                msg("This is your current password. Please choose a different password if you want to change it.");
            }
            else if (passInput.contains("{") || passInput.contains("}") || passInput.contains("\"") || passInput.contains("'") || passInput.contains(":") || passInput.contains(",")){
                msg("For security reasons, choose another password.");
            }
            else {
                try {
                    // The Accounts entry is replaced before the config is read, so the new
                    // password reaches Accounts even if the later read is cancelled.
                    Accounts acc = new Accounts(true, passInput);
                    myRef.child(sharedPref.getString("user", "")).setValue(acc);
                    // One-time read; the local password and the success message are updated only
                    // once it returns, whether or not a config exists.
                    myRef2.child(sharedPref.getString("user", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Configs conf = dataSnapshot.getValue(Configs.class);
                            sharedPref.edit().putString("pass", passInput).apply();
                            pass.setText("");
                            pass2.setText("");
                            msg("You have successfully changed your password.");
                            // When no config exists, only the Accounts entry and the local copy
                            // hold the new password.
                            if (conf != null) {
                                conf.setPass(passInput);
                                myRef2.child(sharedPref.getString("user", "")).setValue(conf);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            callError();
                        }
                    });
                }
                catch (Exception e){
                    callError();
                }
            }
        }
        else {
            callError();
        }
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void callError(){
        msgError("Kids Portal - Parent App\n1122 Error - One of the following may be the error:\n- No internet connection\n- Slow connection\n- Kids Portal Server is down\n- Kids Portal Database is down\n- Internal or Android device error\n- Kids Portal is under maintenance\n\n If this error persists, go to our website for instructions.");
    }

    public void changeHelp(View v){
        msg("This will change your account(" + sharedPref.getString("user", "") + ")'s password.");
    }

    public void goBack(View v){
        finish();
    }

    /**
     * While a dialog from this method is open, further messages are dropped rather than stacked.
     */
    public void msg(String msg){
        if (go) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage(msg);
            builder1.setTitle("Kids Portal");
            builder1.setCancelable(true);

            builder1.setPositiveButton(
                    "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            go = true;
                            dialog.cancel();
                        }
                    });

            // Back or an outside tap cancels the dialog without Okay, so the flag is reset here as
            // well.
            builder1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    go = true;
                }
            });

            AlertDialog alert11 = builder1.create();
            alert11.show();
            go = false;
        }
    }

    /**
     * Not gated by go, so an error dialog can open over a message dialog; its Okay finishes the
     * activity and exits the process.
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
