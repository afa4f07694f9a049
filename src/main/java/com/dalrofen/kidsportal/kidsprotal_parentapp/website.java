/*
 * Holds one report as stored under Reports/<user>/<list>/<key>: when it was accessed, the page
 * title and its address, all filled by Firebase through the setters.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

public class website {
    private String date;
    private String title;
    private String url;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
