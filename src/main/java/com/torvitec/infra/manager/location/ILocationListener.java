package com.torvitec.infra.manager.location;

/**
 * Receives the outcome of a location preview request; exactly one of the two methods is called.
 */
public interface ILocationListener {
    /**
     * Location retrieved.
     *
     * @param location Location
     */
    void onLocationPreviewRetrievedSuccess(Location location);

    /**
     * Location retrieval failed.
     */
    void onLocationPreviewRetrievedFailed();
}
