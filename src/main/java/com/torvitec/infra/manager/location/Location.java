/*
 * Holds a mutable map point as longitude and latitude, with a zoom level and the id of a preview
 * file, all filled in through setters.
 */
package com.torvitec.infra.manager.location;

public class Location {
    /**
     * The defaults, 90 and 180, are the largest magnitudes latitude and longitude can take, but
     * this class never applies them.
     */
    public final static int LATITUDE_DEFAULT_VALUE = 90;
    public final static int LONGITUDE_DEFAULT_VALUE = 180;

    private String m_fileid; // for preview
    private double m_longitude;
    private double m_latitude;
    private int m_zoom;

    /**
     * Leaves both coordinates and zoom at 0 and the file id null.
     */
    public Location() {
    }

    public Location(double longitude, double latitude) {
        this.m_longitude = longitude;
        this.m_latitude = latitude;
    }

    public void setFileId(String fileId) {
        m_fileid = fileId;
    }

    public String getFileId() {
        return m_fileid;
    }

    public void setLongitude(double longitude) {
        m_longitude = longitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public void setLatitude(double latitude) {
        m_latitude = latitude;
    }

    public double getLatitude() {
        return m_latitude;
    }

    public void setZoom(int zoom) {
        m_zoom = zoom;
    }

    public int getZoom() {
        return m_zoom;
    }

}
