// Stand-in for the network-events library (not served by any registry): only what the app uses.
package com.github.pwittchen.networkevents.library;

public enum ConnectivityStatus {
    WIFI_CONNECTED,
    MOBILE_CONNECTED,
    OFFLINE
}
