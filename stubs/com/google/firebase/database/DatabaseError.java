// Stand-in for the Firebase Realtime Database client's DatabaseError; the stand-in never reports one.
package com.google.firebase.database;

/**
 * Has no getCode or getMessage, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
