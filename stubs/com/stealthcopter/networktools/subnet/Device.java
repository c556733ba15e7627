// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools), which no registry serves: only the members this app calls.
package com.stealthcopter.networktools.subnet;

/** A host found on the local network: its IP address and, when the ARP table has it, its MAC. */
public class Device {
    public String ip;
    public String mac;

    public Device(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }
}
