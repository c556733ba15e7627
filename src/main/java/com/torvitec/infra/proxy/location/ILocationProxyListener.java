/*
 * Callback pair for a location preview request: one delivers the parsed Location, the other the
 * failure.
 */
package com.torvitec.infra.proxy.location;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.location.Location;

public interface ILocationProxyListener {
    void onLocationPreviewRetrievedSuccess(Location location);
    void onLocationPreviewRetrievedFailed(RainbowServiceException e);
}
