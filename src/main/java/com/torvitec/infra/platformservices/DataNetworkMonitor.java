/*
 * Reports data-network changes from the system's default-network callback, which the constructor
 * registers. Each onAvailable or onLost goes to every registered listener: first the availability
 * flag, then a Wi-Fi-or-cellular check queried at that moment. The two queries ask
 * ConnectivityManager on each call and keep no cached state.
 */
package com.torvitec.infra.platformservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IDataNetworkMonitor over ConnectivityManager's default network.
 */
public class DataNetworkMonitor implements IDataNetworkMonitor {
    private final ConnectivityManager m_connectivityManager;
    /**
     * Copy-on-write, so a listener can register from another thread while a callback is iterating,
     * with no ConcurrentModificationException.
     */
    private final List<IDataNetworkChangedListener> m_listeners = new CopyOnWriteArrayList<>();

    public DataNetworkMonitor(Context context) {
        m_connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        m_connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyListeners(true);
            }

            @Override
            public void onLost(Network network) {
                notifyListeners(false);
            }
        });
    }

    private void notifyListeners(boolean available) {
        for (IDataNetworkChangedListener listener : m_listeners) {
            listener.dataNetworkAvailabilityChanged(available);
            // Evaluated per listener, after that listener has had the availability flag, so
            // listeners can see different answers if the network changes mid-loop.
            listener.wifiOr3GAvailabilityChanged(hasWifiOr3G());
        }
    }

    @Override
    public boolean isDataNetworkAvailable() {
        return m_connectivityManager.getActiveNetwork() != null;
    }

    @Override
    public boolean hasWifiOr3G() {
        NetworkCapabilities capabilities = m_connectivityManager.getNetworkCapabilities(m_connectivityManager.getActiveNetwork());
        // True only when the active network has a Wi-Fi or cellular transport. Null capabilities
        // give false.
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    @Override
    public void registerDataNetworkChangedListener(IDataNetworkChangedListener listener) {
        // A listener registered twice is kept once, so it hears each change once.
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }
}
