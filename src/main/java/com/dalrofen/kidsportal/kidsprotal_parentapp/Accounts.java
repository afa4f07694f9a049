/*
 * Holds one account node as getValue reads it in MainActivity: pass is compared with the typed
 * password, and changed is set true after settings saves. Firebase builds it through the empty
 * constructor.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

public class Accounts {
    private boolean changed;
    private String pass;

    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public Accounts(){
    }

    public Accounts(boolean changed, String pass){
        this.changed = changed;
        this.pass = pass;
    }
}
