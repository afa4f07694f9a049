/*
 * Lets the parent send one text message to the child's browser by writing a Messages object under
 * "Messages/<user>". sendNow checks the length and the connection, then reads the stored message
 * once. If nothing is stored, or the stored text still equals the Messages constructor's default,
 * it sends at once; otherwise confirm asks before overwriting. The go flag is shared by all these
 * steps and blocks a second send while one is in progress. It is cleared when the read arrives and
 * set again when the result dialog's Okay is pressed or the overwrite is declined.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.app.AlertDialog;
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

public class Message extends AppCompatActivity {
    /**
     * True while no send is in progress; sendNow does nothing when it is false.
     */
    public boolean go = true;
    EditText input;
    String prevMsg="";
    private SharedPreferences sharedPref;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference("Messages");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        input = findViewById(R.id.editText);
    }

    public void sendNow(View view){
        final String msg = input.getText().toString();
        // Bounds are exclusive at 10 and inclusive at 280: a 10-character text is rejected, 11 and
        // 280 pass, and 281 is rejected, matching the 11-280 in the error text.
        if(msg.length()>10&&msg.length()<=280) {
            if (!isInternetAvailable()){
                callError();
            } else if (go) {
                try {
                    // A single-value read, so the pending-message check runs once per tap instead
                    // of staying attached.
                    myRef.child(sharedPref.getString("user", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Messages stored = dataSnapshot.getValue(Messages.class);
                            // Checked again here because two taps made before the first read
                            // returns each register a listener; only the first callback gets
                            // through.
                            if (go) {
                                go = false;
                                // A stored object whose text equals the constructor default counts
                                // the same as no stored message.
                                if (stored == null || stored.getMessage().equals("jae35")) {
                                    sendMessage(msg);
                                } else {
                                    confirm(msg);
                                }
                                // The field is cleared in both branches, before the user answers
                                // the confirm dialog.
                                input.setText("");
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            callError();
                        }
                    });
                } catch (Exception ex) {
                    callError();
                }
            }
        } else {
            msg("The message length should be 11-280 characters long.");
        }
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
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
     * The Okay button ends the activity and then the whole process with System.exit(0).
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

    /**
     * Shows the overwrite question only while go is false, the state onDataChange leaves it in.
     * Yes sends and keeps go false until the result dialog's Okay; No sets go back to true.
     */
    public void confirm(final String message){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        sendMessage(message);
                        break;
                    case  DialogInterface.BUTTON_NEGATIVE:
                        go = true;
                        break;
                }
            }
        };
        if(!go){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("There's still a message not read or received, do you still want to send this message?" +
                    "\n\nNote that this will delete or overwrite the previous message.").setTitle("Kids Portal")
                    .setPositiveButton("Yes",dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * setValue replaces the whole child with a fresh Messages object, and the success dialog
     * appears without waiting for the write to finish.
     */
    public void sendMessage(String text){
        Messages msg = new Messages();
        msg.setMessage(text);
        myRef.child(sharedPref.getString("user", "")).setValue(msg);
        msg("Your message has been successfully sent!");
    }

    public void sendHelp(View view){
        msg("Where you can send a message to your child through Kids Portal Web Browser."+"\n\n"+
                "If they are online, the message will be received within seconds. If not, it will be received after they open/start the Kids Portal Web Browser."+"\n\n"+
                "Note that a message that has not been received will be deleted or overwritten if you send another message.");
    }

    public void goBack(View view){
        finish();
    }

    /**
     * Its Okay button sets go back to true, which is what lets sendNow run again after a send; it
     * is also used for the length error, where go is already true.
     */
    public void msg(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(msg);
        builder1.setTitle("Kids Portal");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        go=true;
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
