/*
 * Holds the lastOnline text read from the "Online" node for an account.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

public class Online {
    private String lastOnline;

    public String getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.lastOnline = lastOnline;
    }
}
