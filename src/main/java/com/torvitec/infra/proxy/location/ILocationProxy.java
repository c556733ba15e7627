package com.torvitec.infra.proxy.location;

/**
 * Defines the REST API to manage location elements on the server side.
 */
public interface ILocationProxy {

    /**
     * Posts the coordinates and zoom and reports the parsed Location to the listener.
     */
    void getLocationPreview(double longitude, double latitude, int zoom, ILocationProxyListener aLocationProxyListener);
}
