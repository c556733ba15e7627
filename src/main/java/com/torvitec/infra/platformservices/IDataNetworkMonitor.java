/*
 * The two queries are answered on demand. Registered listeners get IDataNetworkChangedListener
 * callbacks on every change.
 */
package com.torvitec.infra.platformservices;

/**
 * The device's data network: whether there is one, whether it is Wi-Fi or mobile data, and who is told of changes.
 */
public interface IDataNetworkMonitor {
    boolean isDataNetworkAvailable();

    boolean hasWifiOr3G();

    void registerDataNetworkChangedListener(IDataNetworkChangedListener listener);
}
