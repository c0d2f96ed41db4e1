/*
 * Callback type that takes one PacketBuffer per call.
 */
package com.meltezo.ikecin.udp.listener;

import com.meltezo.ikecin.udp.bean.PacketBuffer;

public interface PacketListener {
    void onPacket(PacketBuffer packet);
}
