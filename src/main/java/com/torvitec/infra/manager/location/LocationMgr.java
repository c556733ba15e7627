/*
 * Fetches a map preview for GPS coordinates by passing them to an ILocationProxy with a fixed
 * zoom, then relays the outcome to the caller's ILocationListener. An anonymous adapter logs each
 * result and drops the RainbowServiceException, because the public listener's failure method takes
 * no argument.
 */
package com.torvitec.infra.manager.location;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.location.ILocationProxy;
import com.torvitec.infra.proxy.location.ILocationProxyListener;
import com.torvitec.rainbow.RBLog;

public class LocationMgr implements ILocationMgr {
    private final static String LOG_TAG = "LocationMgr";
    private ILocationProxy m_locationProxy;
    /**
     * Zoom level sent with every public preview request.
     */
    private static final int ROOM_VALUE = 17;

    public LocationMgr(ILocationProxy locationProxy) {
        m_locationProxy = locationProxy;
    }

    @Override
    public void getLocationPreview(double longitude, double latitude, final ILocationListener listener) {
        getLocationPreview(longitude, latitude, ROOM_VALUE, listener);
    }

    private void getLocationPreview(double longitude, double latitude, int zoom, final ILocationListener listener) {
        // With no proxy the request is dropped, and the listener hears neither success nor
        // failure.
        if (m_locationProxy != null) {

            m_locationProxy.getLocationPreview(longitude, latitude, zoom, new ILocationProxyListener() {
                @Override
                public void onLocationPreviewRetrievedSuccess(Location location) {
                    RBLog.info(LOG_TAG, "onLocationRetrievedSuccess");
                    // A null listener is allowed, and the result is then only logged.
                    if (listener != null) {
                        listener.onLocationPreviewRetrievedSuccess(location);
                    }
                }

                @Override
                public void onLocationPreviewRetrievedFailed(RainbowServiceException e) {
                    RBLog.info(LOG_TAG, "onLocationRetrievedFailed");
                    if (listener != null) {
                        listener.onLocationPreviewRetrievedFailed();
                    }
                }
            });
        }
    }
}
