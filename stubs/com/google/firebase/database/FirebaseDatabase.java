/*
 * Stand-in for Firebase Realtime Database (not served here): reads the whole database from the
 * JSON file that the system property firebase.database names (default
 * stubs/firebase-database.json) and answers listeners from it.
 */
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    /**
     * Does nothing in this stub. Firebase closes its connection.
     */
    public void goOffline() {
    }
}
