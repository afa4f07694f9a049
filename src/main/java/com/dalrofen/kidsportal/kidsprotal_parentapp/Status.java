/*
 * Wraps the one status string of a Status/<user> node, such as "online" or "logout" in the tests.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

public class Status {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Status(){
    }

    public Status(String status){
        this.status = status;
    }
}
