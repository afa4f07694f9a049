/*
 * Runs the login screen. onCreate goes straight to Options when a user name is already stored.
 * Otherwise the button handler login(View) checks connectivity, reads Accounts/<typed user> once
 * and compares its pass with the typed one. On a match, login(String, String) stores both values
 * in the default shared preferences that the other screens read, then opens Options and finishes.
 * A mismatch shows a plain dialog, while a connection or read failure shows the error dialog,
 * whose Okay ends the app.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class MainActivity extends AppCompatActivity {

    private SharedPreferences sharedPref;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Field initialisers run before onCreate, so this reference exists for every login; each child
     * under it is keyed by user name.
     */
    DatabaseReference myRef= database.getReference("Accounts");

    EditText user;
    EditText pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        user=findViewById(R.id.user);
        pass=findViewById(R.id.pass);

        // Only the stored user name decides the skip; the stored password is passed on without
        // another database read.
        if (!sharedPref.getString("user", "").equals("")){
            login(sharedPref.getString("user", ""), sharedPref.getString("pass", ""));
        }
    }

    public void login(View v){
        if (isInternetAvailable()){
            // Copied into finals because the anonymous listener uses them after this method has
            // returned.
            final String userInput=user.getText().toString();
            final String passInput=pass.getText().toString();
            // A single-value read fires the listener once and then drops it, so each tap makes a
            // fresh read instead of adding live listeners.
            myRef.child(userInput).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Accounts acc = dataSnapshot.getValue(Accounts.class);
                    // getValue gives null when the user node is absent, so an unknown name such as
                    // "nobody9" in the tests gets the same message as a wrong password.
                    if (acc != null && passInput.equals(acc.getPass())){
                        login(userInput, passInput);
                    }
                    else {
                        msg("Your user name or password is incorrect.");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    callError();
                }
            });
        }
        else {
            callError();
        }
    }

    public void login(String user, String pass){
        // Written before Options starts, so that screen and any later launch of this one can read
        // them; apply writes asynchronously.
        sharedPref.edit().putString("user", user).apply();
        sharedPref.edit().putString("pass", pass).apply();
        Intent i = new Intent(this, Options.class);
        startActivity(i);
        finish();
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is up, and the null check turns that into
        // false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void callError(){
        msgError("Kids Portal - Parent App\n1122 Error - One of the following may be the error:\n- No internet connection\n- Slow connection\n- Kids Portal Server is down\n- Kids Portal Database is down\n- Internal or Android device error\n- Kids Portal is under maintenance\n\n If this error persists, go to our website for instructions.");
    }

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
