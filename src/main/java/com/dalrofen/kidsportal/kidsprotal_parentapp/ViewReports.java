/*
 * Shows the logged-in user's reports. onCreate reads Reports/<user> once, empties the local
 * databaseHelper store and copies every report into it as a website. It then records the total
 * under snaps and hands the store's rows to a ListViewAdapter. Back, from the button or the system
 * key, goes to Options and closes this screen.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ViewReports extends AppCompatActivity {
    private SharedPreferences sharedPref;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef = database.getReference("Reports");
    databaseHelper helper;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reports);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        helper = new databaseHelper(this);
        list = findViewById(R.id.list);

        // Each child of Reports/<user> is a list, each child of a list one report
        myRef.child(sharedPref.getString("user", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes the local store mirror this snapshot instead of gaining
                // duplicates on each visit.
                helper.deleteDatabase(ViewReports.this);
                // Counts across all lists: two reports under monday and one under tuesday give 3.
                long count = 0;
                for (DataSnapshot reports : dataSnapshot.getChildren()) {
                    for (DataSnapshot report : reports.getChildren()) {
                        helper.addWebsite(report.getValue(website.class));
                        count++;
                    }
                }
                // AppSerivce notifies when a list's report count differs from this one
                sharedPref.edit().putLong("snaps", count).apply();
                list.setAdapter(new ListViewAdapter(ViewReports.this, R.layout.item_listview, helper.getAllWebsites(), helper));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void goBack(View view){
        Intent i = new Intent(this, Options.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routed through goBack so the system back key also reopens Options, instead of only
        // closing this activity.
        goBack(null);
    }
}
