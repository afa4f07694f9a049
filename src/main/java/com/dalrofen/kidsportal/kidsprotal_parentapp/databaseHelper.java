/*
 * Keeps report entries, each a date, a title and a URL, in one SQLite table in reports.db, with
 * one row per website object. Each public method opens the database, runs a single statement or
 * query, and closes it again before returning. getAllWebsites rebuilds website objects by reading
 * columns in the order set by the create statement. A version change drops the table and creates
 * it empty.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class databaseHelper extends SQLiteOpenHelper{
    private static final int DATABASE_VERSION=1;
    private static final String DATABASE_NAME="reports.db";
    private static final String TABLE_NAME="reports";

    private static final String COLUMN_DATE="date";
    private static final String COLUMN_TITLE="title";
    private static final String COLUMN_URL="url";
    /**
     * Column order here fixes the indexes 0, 1 and 2 that getAllWebsites reads, so reordering
     * these columns would put values into the wrong website fields.
     */
    private static String TABLE_CREATE = "create table reports (date text not null,title text not null,url text not null);";
    SQLiteDatabase db;

    public databaseHelper(Context context)
    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
    public void addWebsite(website site)
    {
        db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(COLUMN_DATE,site.getDate());
        values.put(COLUMN_TITLE,site.getTitle());
        values.put(COLUMN_URL,site.getUrl());
        db.insert(TABLE_NAME,null,values);
        db.close();
    }
    public void deleteSite(website site) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A row is removed only when its date, title and URL all equal the site's, and every
        // duplicate row matching all three is removed; the values are passed as bound ? arguments.
        db.delete(TABLE_NAME, COLUMN_DATE + " = ? and " + COLUMN_TITLE + " = ? and " + COLUMN_URL + " = ?",
                new String[] { String.valueOf(site.getDate()), String.valueOf(site.getTitle()), String.valueOf(site.getUrl()) });
        db.close();
    }
    public void deleteDatabase(Context context)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table and its schema, so later inserts still work.
        String deleteQuery ="delete from "+TABLE_NAME;
        db.execSQL(deleteQuery);
        db.close();
    }
    public List<website> getAllWebsites() {
        List<website> siteList = new ArrayList<website>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                website site = new website();
                site.setDate(cursor.getString(0));
                site.setTitle(cursor.getString(1));
                site.setUrl(cursor.getString(2));
                // Adding website to list
                siteList.add(site);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return website list
        return siteList;
    }

    public int getWebsitesCount() {

        String selectQuery = "select date from reports";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dataCount = db.rawQuery(selectQuery, null);
        // Equals the total row count, because every row has a non-null date.
        int count = dataCount.getCount();
        dataCount.close();
        db.close();
        // return count
        return count;

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
        this.db = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int current_version)
    {
        // Any version change discards all stored rows before the table is recreated.
        String sqlQuery ="DROP TABLE IF EXISTS "+TABLE_NAME;
        db.execSQL(sqlQuery);
        onCreate(db);
    }
}
