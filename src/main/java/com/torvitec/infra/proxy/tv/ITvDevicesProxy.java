/*
 * Declares the two asynchronous TV device calls, activation by code and fetching the full list,
 * each reporting through its own listener with either a parsed result or a
 * RainbowServiceException.
 */
package com.torvitec.infra.proxy.tv;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import java.util.List;

public interface ITvDevicesProxy {

  interface IActivateTVListener {
    void onSuccess(ActivateTvDeviceDataResponse tvDeviceResponse);
    void onFailure(RainbowServiceException exception);
  }

  interface IFetchAllTvDevicesListener {
    void onSuccess(List<TvDevice> listTvDevices);
    void onFailure(RainbowServiceException exception);
  }

  void activateTvDevice(String activationCode, IActivateTVListener activateTVListener);

  void fetchAllTvDevices(IFetchAllTvDevicesListener fetchAllTvDevicesListener);
}
