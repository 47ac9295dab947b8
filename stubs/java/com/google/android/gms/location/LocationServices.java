/*
 * Plain stand-in for Google Play services' location (which can't run here): the location API
 * token for GoogleApiClient and the fused location provider.
 */
package com.google.android.gms.location;

public final class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
