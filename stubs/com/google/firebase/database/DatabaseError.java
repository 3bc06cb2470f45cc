/* Stand-in for Firebase's DatabaseError: why the database file could not be read. */
package com.google.firebase.database;

public final class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    public RuntimeException toException() {
        return new RuntimeException("Firebase Database error: " + cause.getMessage(), cause);
    }
}
