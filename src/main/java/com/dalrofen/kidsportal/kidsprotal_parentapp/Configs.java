/*
 * Carries one user's Configs node between Firebase and the settings screens. getValue fills it
 * through the empty constructor and the setters, and setValue writes it back through the getters,
 * so each getter/setter name fixes the key it maps to. The tests show color and color2 as three
 * space-separated numbers: "10 20 30" is drawn as Color.rgb(10, 20, 30). They show homepage as an
 * address and index as a spinner position.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

public class Configs {
    /**
     * Saving from Configure replaces color with the picked colour in the same form, so white
     * becomes "255 255 255", and leaves color2 as it was.
     */
    private String color;
    private String color2;
    private String homepage;
    private int index;
    private String pass;
    /**
     * protect and secure back the two enable/disable radio pairs of AdvancedSettings, and saving
     * one screen leaves the other fields as loaded.
     */
    private boolean protect;
    private boolean secure;
    private String status;
    private String user;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public boolean getProtect() {
        return protect;
    }

    public void setProtect(boolean protect) {
        this.protect = protect;
    }

    public boolean getSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Configs(){
    }

    public Configs(String color, String color2, String homepage, int index, String pass, boolean protect, boolean secure, String status, String user){
        this.color = color;
        this.color2 = color2;
        this.homepage = homepage;
        this.index = index;
        this.pass = pass;
        this.protect = protect;
        this.secure = secure;
        this.status = status;
        this.user = user;
    }
}
