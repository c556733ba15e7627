// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools), which no registry serves: only the members this app calls.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.subnet.Device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Sweeps the /24 of the local address: hosts that answer, with their MAC from the ARP table. */
public class SubnetDevices {

    public interface OnSubnetDeviceFound {
        void onDeviceFound(Device device);

        void onFinished(ArrayList<Device> devicesFound);
    }

    private final String prefix;
    private int timeOutMillis = 2500;

    private SubnetDevices(String prefix) {
        this.prefix = prefix;
    }

    public static SubnetDevices fromLocalAddress() {
        InetAddress local = IPTools.getLocalIPv4Address();
        if (local == null) throw new IllegalAccessError("Could not access local ip address");
        String ip = local.getHostAddress();
        return new SubnetDevices(ip.substring(0, ip.lastIndexOf('.') + 1));
    }

    public SubnetDevices setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public SubnetDevices findDevices(final OnSubnetDeviceFound listener) {
        new Thread(() -> {
            final ArrayList<Device> found = new ArrayList<>();
            ExecutorService pool = Executors.newFixedThreadPool(254);
            for (int i = 1; i < 255; i++) {
                final String ip = prefix + i;
                pool.execute(() -> {
                    try {
                        if (InetAddress.getByName(ip).isReachable(timeOutMillis)) {
                            Device d = new Device(ip, arpTable().get(ip));
                            synchronized (found) {
                                found.add(d);
                            }
                            listener.onDeviceFound(d);
                        }
                    } catch (IOException ignored) {
                    }
                });
            }
            pool.shutdown();
            try {
                // onFinished runs once every probe has ended or twice the timeout has passed,
                // whichever comes first, so probes that are still running may report after it. The
                // library's SubnetDevices waits for the whole sweep to end before it calls
                // onFinished.
                pool.awaitTermination(timeOutMillis * 2L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            listener.onFinished(found);
        }).start();
        return this;
    }

    private static Map<String, String> arpTable() {
        Map<String, String> table = new HashMap<>();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length >= 4 && f[3].matches("..:..:..:..:..:..")) table.put(f[0], f[3]);
            }
        } catch (IOException ignored) {
        }
        return table;
    }
}
