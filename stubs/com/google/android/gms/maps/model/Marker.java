// Stands in for Google Maps' Marker (com.google.android.gms.maps.model): a marker kept by the stand-in map, moved and turned by the app.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float rotation;
    private float anchorU = 0.5f, anchorV = 1f;
    private final String title;
    private final BitmapDescriptor icon;
    private final boolean flat;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        flat = options.isFlat();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { position = latLng; }
    public float getRotation() { return rotation; }
    public void setRotation(float degrees) { rotation = degrees; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public String getTitle() { return title; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isFlat() { return flat; }
}
