/*
 * Plain stand-in for Google Play services (which can't run here): why a connection failed. The
 * stand-in client always connects, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
