/*
 * Holds the app's C2D_MESSAGE permission name as a string constant, nested under permission.
 */
package com.dalrofen.kidsportal.kidsprotal_parentapp;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalrofen.kidsportal.kidsprotal_parentapp.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
