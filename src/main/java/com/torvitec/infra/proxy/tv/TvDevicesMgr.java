/*
 * Keeps the most recently fetched TV device list and forwards activation and fetch calls to the
 * proxy. A successful fetch replaces the stored list before the caller's listener runs; a failed
 * fetch leaves the stored list unchanged.
 */
package com.torvitec.infra.proxy.tv;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.list.IItemList;

import java.util.List;

public class TvDevicesMgr {

  private ArrayItemList<TvDevice> m_devices;
  private TvDevicesProxy m_tvDevicesProxy;

  public TvDevicesMgr(TvDevicesProxy tvDevicesProxy) {
    m_tvDevicesProxy = tvDevicesProxy;
    m_devices = new ArrayItemList<TvDevice>();
  }

  public void activateTvDevice(String activationCode, ITvDevicesProxy.IActivateTVListener activateTvListener) {
    m_tvDevicesProxy.activateTvDevice(activationCode, activateTvListener);
  }

  public void fetchAllTvDevices(ITvDevicesProxy.IFetchAllTvDevicesListener fetchAllTvDevicesListener) {
    m_tvDevicesProxy.fetchAllTvDevices(new ITvDevicesProxy.IFetchAllTvDevicesListener() {
      @Override
      public void onSuccess(List<TvDevice> listTvDevices) {
        // Because the list is replaced before notifying, the listener already sees the new devices
        // through getTvDevices.
        m_devices.replaceAll(listTvDevices);

        if (fetchAllTvDevicesListener != null)
          fetchAllTvDevicesListener.onSuccess(listTvDevices);
      }

      @Override
      public void onFailure(RainbowServiceException exception) {
        if (fetchAllTvDevicesListener != null)
          fetchAllTvDevicesListener.onFailure(exception);
      }
    });
  }

  public IItemList<TvDevice> getTvDevices() {
    return m_devices;
  }

  /**
   * Scans a copy of the stored list and returns the first device whose user id equals userId, or
   * null when none matches; devices without a user id are skipped.
   */
  public TvDevice getTvDeviceFromUserId(String userId) {
    for (TvDevice device : m_devices.getCopyOfDataList()) {
      if ((device.getUserId() != null) && (device.getUserId().equals(userId))){
        return device;
      }
    }
    return null;
  }
}
