// Stand-in for the network-events library (not served by any registry): only what the app uses.
package com.github.pwittchen.networkevents.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;

/**
 * Posts the connection's state to the bus when registered, and again whenever it changes.
 */
public class NetworkEvents {

    private final Context context;
    private final BusWrapper busWrapper;
    private ConnectivityStatus lastStatus;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            postStatus();
        }
    };

    public NetworkEvents(Context context, BusWrapper busWrapper) {
        this.context = context;
        this.busWrapper = busWrapper;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        lastStatus = null;
        postStatus();
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    private void postStatus() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ConnectivityStatus status = info == null || !info.isConnected() ? ConnectivityStatus.OFFLINE
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? ConnectivityStatus.MOBILE_CONNECTED
                : ConnectivityStatus.WIFI_CONNECTED;
        if (status != lastStatus) {
            lastStatus = status;
            busWrapper.post(new ConnectivityChanged(status));
        }
    }
}
