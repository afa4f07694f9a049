/*
 * Payload stored under "Messages"; a new instance starts with a fixed default text that Message
 * treats as no pending message.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

public class Messages {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Messages(){
        message = "jae35";
    }
}
