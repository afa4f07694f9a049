/*
 * Loads the signed-in user's browser settings from the "Configs" database node, shows them in two
 * colour swatches, a homepage field and a search-engine spinner, and writes edited values back.
 * onCreate seeds conf with the stored user and password. A value listener then replaces conf and
 * repaints the widgets through setThis whenever the node changes. The swatch backgrounds are the
 * only place the colours live: the pickers paint them and save reads them back as "R G B" strings.
 * save also writes an Accounts record with changed set to true under "Accounts", and a failed load
 * or a save without a network goes to callError, whose dialog ends the app.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Configure extends AppCompatActivity {
    /**
     * col1 and col2 are the colour swatches; their ColorDrawable backgrounds are what save reads,
     * so anything that changes a colour must repaint the swatch.
     */
    ImageView col1, col2;
    /**
     * Starting colours handed to the two pickers; each changes only when its own picker's OK is
     * pressed, so setThis leaves them as they were.
     */
    int defColor, defColor2;
    Spinner searchEng;
    private SharedPreferences sharedPref;
    EditText homep;
    /**
     * Root references; every read and write below goes to the child named by the stored user.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference("Configs");
    DatabaseReference myRef2 = database.getReference("Accounts");
    boolean protect = true, secure = true;
    /**
     * Object that save writes; the Configs listener replaces it whole with the loaded copy.
     */
    Configs conf = new Configs();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        searchEng = findViewById(R.id.spinner2);
        homep = findViewById(R.id.homepage);
        col1=findViewById(R.id.color1);
        col2=findViewById(R.id.color2);
        // The cast needs col1's layout background to be a plain colour drawable; any other
        // drawable type throws ClassCastException here.
        defColor=((ColorDrawable)col1.getBackground()).getColor();
        defColor2=Color.BLACK;
        // Seeds conf so the user, password and status are set before any load arrives.
        conf.setUser(sharedPref.getString("user", ""));
        conf.setPass(sharedPref.getString("pass", ""));
        conf.setStatus("1");
            // A persistent listener: it fires once with the current node and again after every
            // remote change, each time overwriting whatever is on screen through setThis.
            myRef.child(sharedPref.getString("user", "")).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Configs loaded = dataSnapshot.getValue(Configs.class);
                    // A missing node gives null, leaving conf as seeded and the widgets at their
                    // layout defaults.
                    if (loaded != null) {
                        conf = loaded;
                        setThis();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    callError();
                }
            });
    }

    public void setThis(){
        // Colours are stored as three space-separated decimals, e.g. "255 128 0" becomes
        // Color.rgb(255, 128, 0); fewer than three parts or a non-number throws.
        String[] cols1 = conf.getColor().split(" ");
        col1.setBackgroundColor(Color.rgb(Integer.valueOf(cols1[0]), Integer.valueOf(cols1[1]), Integer.valueOf(cols1[2])));
        String[] cols2 = conf.getColor2().split(" ");
        col2.setBackgroundColor(Color.rgb(Integer.valueOf(cols2[0]), Integer.valueOf(cols2[1]), Integer.valueOf(cols2[2])));
        homep.setText(conf.getHomepage());
        // The search engine is kept as a spinner position, so it keeps its meaning only while the
        // entry order of spinner2 stays the same.
        searchEng.setSelection(conf.getIndex());
    }

    public void changeColor1(View view){
        openColorPicker1();
    }

    public void changeColor2(View view){
        openColorPicker2();
    }

    public void openColorPicker1() {
        // onCancel is empty, so cancelling leaves both the swatch and defColor unchanged.
        AmbilWarnaDialog colorPick = new AmbilWarnaDialog(this,defColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                defColor=color;
                col1.setBackgroundColor(defColor);
            }
        });
        colorPick.show();
    }

    public void openColorPicker2() {
        AmbilWarnaDialog colorPick = new AmbilWarnaDialog(this,defColor2, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
               defColor2 = color;
                col2.setBackgroundColor(defColor2);
            }
        });
        colorPick.show();
    }

    /**
     * Offline, nothing is written and callError is shown instead.
     */
    public void save(View v){
        if (isInternetAvailable()) {
            conf.setStatus("1");
            conf.setUser(sharedPref.getString("user", ""));
            conf.setPass(sharedPref.getString("pass", ""));
            // Alpha is dropped: a swatch of 0xFF3366CC is stored as "51 102 204", the format
            // setThis parses back.
            int color1 = ((ColorDrawable) col1.getBackground()).getColor();
            int red = Color.red(color1);
            int green = Color.green(color1);
            int blue = Color.blue(color1);
            conf.setColor(red + " " + green + " " + blue);
            int color2 = ((ColorDrawable) col2.getBackground()).getColor();
            red = Color.red(color2);
            green = Color.green(color2);
            blue = Color.blue(color2);
            conf.setColor2(red + " " + green + " " + blue);
            conf.setIndex(searchEng.getSelectedItemPosition());
            conf.setHomepage(homep.getText().toString());
            // setValue replaces the whole account child, so afterwards it holds only what this
            // object serializes, here the password and changed set to true.
            Accounts update = new Accounts();
            update.setPass(sharedPref.getString("pass",""));
            update.setChanged(true);
            myRef.child(sharedPref.getString("user", "")).setValue(conf);
            myRef2.child(sharedPref.getString("user", "")).setValue(update);
            // Shown as soon as the writes are issued; it does not wait for the database to confirm
            // them.
            msg("Configuration has been successfully updated!");
        } else {
        callError();
       }
    }

    public void advanced(View v){
        Intent i = new Intent(this, AdvancedSettings.class);
        startActivity(i);
    }

    public void passhelp1(View v){
        msg("Change the background color of Kids Portal Web Browser");
    }

    public void passhelp2(View v){
        msg("Change the navigation bar font color of Kids Portal Web Browser");
    }

    public void passhelp3(View v){
        msg("Change the homepage website of Kids Portal Web Browser");
    }

    public void passhelp4(View v){
        msg("Change the search engine of Kids Portal Web Browser");
    }

    public void goBack(View v){
        finish();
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

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Unlike msg, the Okay button here ends the activity and then the whole process with
     * System.exit(0); the dialog is cancelable, so dismissing it with back leaves the screen open.
     */
    public void msgError(String msg) {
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

    public void callError(){
        msgError("Kids Portal - Parent App"+
                '\n'+
                "1122 Error"+
                " - One of the following may be the error:"+
                '\n'+
                "- No internet connection"+
                '\n'+
                "- Slow connection"+
                '\n'+
                "- Kids Portal Server is down"+
                '\n'+
                "- Kids Portal Database is down"+
                '\n'+
                "- Internal or Android device error"+
                '\n'+
                "- Kids Portal is under maintenance"+
                '\n'+
                '\n'+
                " If this error persists, go to our website for instructions."
        );
    }

    /**
     * Stores the credentials that other screens key their database reads on, then replaces this
     * screen with Options.
     */
    public void login(String user, String pass){
        sharedPref.edit().putString("user", user).apply();
        sharedPref.edit().putString("pass", pass).apply();
        Intent i = new Intent(this, Options.class);
        startActivity(i);
        finish();
    }
}
