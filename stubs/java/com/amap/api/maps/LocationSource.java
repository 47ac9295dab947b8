/*
 * Plain stand-in for the AMap SDK (its native map can't run here): what feeds the map's
 * my-location layer. The map activates it when that layer is enabled and hands it a listener.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
