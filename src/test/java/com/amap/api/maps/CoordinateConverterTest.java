/*
 * Runs known GPS and BAIDU points through CoordinateConverter's from, coord and convert chain.
 * Each GCJ-02 result must match fixed expected values to within 1e-7 degrees, about a centimetre.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The stand-in's conversion to AMap's GCJ-02, against values of an independent implementation. */
public class CoordinateConverterTest {

    private static void converts(CoordinateConverter.CoordType from, double lat, double lng, double gcjLat, double gcjLng) {
        LatLng p = new CoordinateConverter(null).from(from).coord(new LatLng(lat, lng)).convert();
        assertEquals(gcjLat, p.latitude, 1e-7);
        assertEquals(gcjLng, p.longitude, 1e-7);
    }

    @Test
    public void gpsPointsShiftInsideChinaOnly() {
        converts(CoordinateConverter.CoordType.GPS, 30.247, 120.1535, 30.244671682214786, 120.15819679329626);
        converts(CoordinateConverter.CoordType.GPS, 39.908692, 116.397477, 39.91009549393981, 116.40372056710368);
        // A point far outside China is expected back exactly as given, so the shift applies only
        // inside China.
        converts(CoordinateConverter.CoordType.GPS, 51.5072, -0.1276, 51.5072, -0.1276);
    }

    @Test
    public void baiduPointsConvert() {
        converts(CoordinateConverter.CoordType.BAIDU, 30.252244, 120.15372, 30.246190151039755, 120.1472269328612);
        converts(CoordinateConverter.CoordType.BAIDU, 39.915, 116.404, 39.90865673957631, 116.39762729119315);
    }
}
