/*
 * DataNetworkMonitor calls both of these on each default-network change, availability first.
 */
package com.torvitec.infra.platformservices;

/**
 * Told when the data network comes or goes, and when Wi-Fi or mobile data does.
 */
public interface IDataNetworkChangedListener {
    void wifiOr3GAvailabilityChanged(boolean isAvailable);

    void dataNetworkAvailabilityChanged(boolean isAvailable);
}
