package com.iflytek.udp.interfaces;

/**
 * State of the link to the game server: lost, and back again.
 */
public interface IUdpStatusListener {
    void onConnect();

    void onDisconnect();
}
