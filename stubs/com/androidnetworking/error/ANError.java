/* Stand-in for Fast Android Networking's ANError. */
package com.androidnetworking.error;

public final class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
