/*
 * Reorders the system DNS answer so that every IPv4 address comes before any other address.
 */
package com.calsalio.basic.data.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * System DNS that prefers IPv4 addresses (some networks give IPv6 addresses that do not connect).
 */
public class CustomDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        List<InetAddress> v4 = new ArrayList<>();
        List<InetAddress> others = new ArrayList<>();
        for (InetAddress address : addresses) {
            // A 4-byte address is IPv4; IPv6 addresses have 16 bytes.
            if (address.getAddress().length == 4) {
                v4.add(address);
            } else {
                others.add(address);
            }
        }
        // The system order is kept within each group. For example, [v6a, v4a, v6b, v4b] becomes
        // [v4a, v4b, v6a, v6b].
        v4.addAll(others);
        return v4;
    }
}
