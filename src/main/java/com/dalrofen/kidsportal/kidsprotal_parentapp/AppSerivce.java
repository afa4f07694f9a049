/*
 * Runs in the background to notify the parent when a new report appears under the user's Reports
 * node. The constructor prepares a notification builder on the "default" channel. onCreate points
 * the builder's tap action at ViewReports, creates that channel on Android 8 and later, and
 * attaches a child listener for the stored user. Each added child whose own child count differs
 * from the stored "snaps" value updates "snaps" and posts the notification under the fixed id
 * mNotificationId.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AppSerivce extends Service {

    public NotificationCompat.Builder mBuilder;
    SharedPreferences sharedPref;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef= database.getReference("Reports");

    NotificationManager notificationManager;

    int reportCount=0;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and reattaches the listener.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate(){
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Intent resultIntent = new Intent(con, ViewReports.class);
        if (sharedPref.contains("reportCount")){
            reportCount=sharedPref.getInt("reportCount", 0);
        }
        PendingIntent resultPendingIntent = PendingIntent.getActivity(con, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older versions skip this step; the
        // channel id matches the "default" passed to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotifyMgr.createNotificationChannel(new NotificationChannel("default", "Reports", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Listening starts only for a stored user name longer than three characters that is not
        // "sampleuser".
        if (sharedPref.contains("user") && sharedPref.getString("user", "").length()>3 && !sharedPref.getString("user", "").equals("sampleuser")) {
            myRef.child(sharedPref.getString("user", "")).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                    // Firebase calls onChildAdded for every existing child when the listener
                    // attaches, as well as for later ones. A notification is posted only when
                    // "snaps" already exists and differs from this child's child count; for
                    // example, a stored 4 and a child with 5 entries notifies and stores 5.
                    if (sharedPref.contains("snaps") && sharedPref.getLong("snaps", 0) != dataSnapshot.getChildrenCount()) {
                        sharedPref.edit().putLong("snaps", dataSnapshot.getChildrenCount()).apply();
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        mBuilder.setSound(alarmSound);
                        mBuilder.setOnlyAlertOnce(true);
                        // Reusing the same id replaces any earlier notification instead of
                        // stacking a new one.
                        mNotifyMgr.notify(mNotificationId, mBuilder.build());
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    NotificationManager mNotifyMgr;
    Notification mNotification;
    PendingIntent mPendingIntent;

    /**
     * Field initializers run in order before the constructor body, so con already refers to this
     * service when the constructor builds the notification.
     */
    Context con = this;

    int mNotificationId = 1;

    public AppSerivce() {

        mBuilder = new NotificationCompat.Builder(con, "default")
                .setSmallIcon(R.mipmap.kidsportal)
                .setContentTitle("Kids Portal - Parent App")
                .setContentText("WARNING: Detected an inappropriate content!");
    }
}
