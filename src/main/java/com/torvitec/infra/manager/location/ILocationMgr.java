package com.torvitec.infra.manager.location;

/**
 * Fetches a location preview. Longitude comes before latitude in the argument order.
 */
public interface ILocationMgr {

    /**
     * Gets location preview from given gps coordinates.
     *
     * @param longitude Longitude
     * @param latitude  Latitude
     * @param listener  Location listener
     */
    void getLocationPreview(double longitude, double latitude, ILocationListener listener);

}
