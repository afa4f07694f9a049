/*
 * Binds a list of website report entries to rows that each show a title. Each row has a button
 * that opens the entry's URL in an external browser, and tapping the row shows the access time and
 * address in a dialog. Rows are recycled through a ViewHolder kept in the view tag. The owning
 * ViewReports activity is the context for all UI work. The helper and list passed to the
 * constructor are kept in fields, while getView reads entries through getItem.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class ListViewAdapter extends ArrayAdapter<website> {
    private databaseHelper databaseHelper;
    private ViewReports activity;
    List<website> reportList;
    /**
     * Keeps the ViewReports activity as the context for inflating rows, showing toasts and
     * dialogs, and starting the browser.
     */
    public ListViewAdapter(ViewReports context, int resource, List<website> objects,
                            databaseHelper helper) {

        super(context,resource,objects);
        this.activity = context;
        databaseHelper = helper;
        reportList = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its ViewHolder stored in the tag only when
        // there is nothing to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getTitle());
        // Both click listeners are set again on every call, since a recycled row would otherwise
        // keep the handlers of the position it showed before.
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Titles containing this text are refused before the URL is even looked at.
               if(getItem(position).getTitle().contains("Web Browser Control")){
                   Toast.makeText(activity, "This report cannot be viewed.", Toast.LENGTH_SHORT).show();
               } else {
                   // The URL is only handed to the browser if urlValidator accepts it; a string
                   // with no scheme, for instance, fails there and gets the refusal toast.
                   if(urlValidator(getItem(position).getUrl())) {
                       Toast.makeText(activity, "Opening Website...", Toast.LENGTH_SHORT).show();
                       Uri uriUrl = Uri.parse(getItem(position).getUrl());
                       Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                       activity.startActivity(launchBrowser);
                   } else {
                       Toast.makeText(activity, "This report cannot be viewed.", Toast.LENGTH_SHORT).show();
                   }
               }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail dialog is built in code: a vertical layout holding the access time,
                // the address and an empty spacer line.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(getItem(position).getTitle());
                LinearLayout layout = new LinearLayout(activity);
                layout.setPadding(10, 10, 10, 10);
                layout.setOrientation(LinearLayout.VERTICAL);

                TextView time = new TextView(activity);
                layout.addView(time);
                TextView address = new TextView(activity);
                layout.addView(address);
                TextView blank = new TextView(activity);
                layout.addView(blank);
                time.setText("Time accessed: "+getItem(position).getDate());
                address.setText("Website Address: "+getItem(position).getUrl());

                alertDialog.setView(layout);

                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
        private View btnOpen;
        public ViewHolder(View v) {
            name = v.findViewById(R.id.item_name);
            btnOpen = v.findViewById(R.id.delete);
        }
    }

    /**
     * Accepts a string only if java.net.URL can parse it and toURI can convert the result; either
     * failure returns false rather than throwing.
     */
    public static boolean urlValidator(String url)
    {
        try
        {
            new URL(url).toURI();
            return true;
        }
        catch (URISyntaxException | MalformedURLException exception)
        {
            return false;
        }
    }
}
