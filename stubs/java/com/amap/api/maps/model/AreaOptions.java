/*
 * Plain stand-in for the AMap SDK (its native map can't run here): the fill and outline that
 * polygons and circles share.
 */
package com.amap.api.maps.model;

abstract class AreaOptions<T extends AreaOptions<T>> {

    private int fillColor;
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 10;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T fillColor(int color) {
        fillColor = color;
        return self();
    }

    public T strokeColor(int color) {
        strokeColor = color;
        return self();
    }

    public T strokeWidth(float width) {
        strokeWidth = width;
        return self();
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
