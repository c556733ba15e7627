/*
 * Sends the TV device REST requests through the injected async request helper and turns each reply
 * into a listener callback. Activation sends a PUT carrying the code and parses the credentials
 * reply. The fetch sends a GET for the full list, parses it, asks the contact cache to resolve any
 * contacts found missing, then hands the devices to the listener.
 */
package com.torvitec.infra.proxy.tv;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class TvDevicesProxy implements ITvDevicesProxy {

  private static final String LOG_TAG = "TvDevicesProxy";

  private IRESTAsyncRequest m_restAsyncRequest;

  public TvDevicesProxy(IRESTAsyncRequest restAsyncRequest) {
    m_restAsyncRequest = restAsyncRequest;
  }

  /**
   * An unset server url becomes an empty string, so the request path then starts with the api path
   * alone instead of the text null.
   */
  private String getUrl() {
    String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
    return url == null ? "" : url;
  }

  @Override
  public void activateTvDevice(String activationCode, IActivateTVListener activateTVListener) {
    RBLog.trace(LOG_TAG, "ActivateAndroidTV with : " + activationCode);
    String requestRessource = getUrl() + "/api/rainbow/tv/v1.0/tvs/activate";

    JSONObject requestParms = new JSONObject();
    try {
      requestParms.put("activationCode", activationCode);
    } catch (Exception e) {
      RBLog.error(LOG_TAG, "ActivateAndroidTV Error while filling JSON Object" + e );
      if (activateTVListener != null) {
        activateTVListener.onFailure(new RainbowServiceException(e));
      }
    }

    // The callback runs when the request completes; a transport error goes straight to onFailure,
    // and a reply body that cannot be parsed is also reported through onFailure, wrapped in
    // RainbowServiceException.
    m_restAsyncRequest.sendPutRequest(requestRessource, requestParms, result -> {
      if (result.exceptionRaised()) {
        RBLog.error(LOG_TAG, "ActivateAndroidTV failed.", result.getException());
        if (activateTVListener != null) {
          activateTVListener.onFailure(result.getException());
        }
      } else {
        RBLog.info(LOG_TAG, "ActivateAndroidTV success.");

        // Without a listener the reply is not parsed at all.
        if (activateTVListener != null) {
          try {
            activateTVListener.onSuccess(new ActivateTvDeviceDataResponse(result.getResult().getResponse()));
          } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to parse REST ActivateAndroidTV result ", e);
            if (activateTVListener != null) {
              activateTVListener.onFailure(new RainbowServiceException(e));
            }
          }
        }
      }
    });
  }

  @Override
  public void fetchAllTvDevices(IFetchAllTvDevicesListener fetchAllTvDevicesListener) {
    String requestRessource = getUrl() + "/api/rainbow/tv/v1.0/tvs?format=full";
    m_restAsyncRequest.sendGetRequest(requestRessource, result -> {
      if (result.exceptionRaised()) {
        RBLog.error(LOG_TAG, result.getException().getMessage(), result.getException());
        if (fetchAllTvDevicesListener != null) {
          fetchAllTvDevicesListener.onFailure(result.getException());
        }
      } else {
        RBLog.info(LOG_TAG, "success");

        if (fetchAllTvDevicesListener != null) {
          try {

            GetTvDevicesDataResponse tvDevices = new GetTvDevicesDataResponse(result.getResult().getResponse());
            // Resolution is requested before onSuccess, on the contacts the parser just created;
            // the devices already point at those same contact objects.
            RainbowContext.getInfrastructure().getContactCacheMgr().resolveDirectoryContacts(tvDevices.getUnresolvedContacts());

            fetchAllTvDevicesListener.onSuccess(tvDevices.getTvDevices());
          } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to parse REST GetTvDevicesDataResponse result ", e);
            fetchAllTvDevicesListener.onFailure(new RainbowServiceException(e));
          }
        }
      }
    });
  }

}
