package com.galtario.mediasynclite.api.restManagers;

import com.galtario.mediasynclite.Constants;
import com.galtario.mediasynclite.api.callbacks.MD5SetCallback;
import com.galtario.mediasynclite.api.interfaces.ISyncInterface;

import retrofit.RestAdapter;

/**
 * Calls of the service's sync URL. The system property "mediasynclite.sync_url" overrides
 * Constants.Urls.SYNC_URL; uploads go to the same URL.
 */
public class SyncRestManager {

    private final String syncUrl;
    private final ISyncInterface syncInterface;

    public SyncRestManager() {
        syncUrl = System.getProperty("mediasynclite.sync_url", Constants.Urls.SYNC_URL);
        syncInterface = new RestAdapter.Builder().setEndpoint(syncUrl).build().create(ISyncInterface.class);
    }

    public String getSyncUrl() {
        return syncUrl;
    }

    public void getMD5Set(long userId, String token, MD5SetCallback callback) {
        syncInterface.getMD5Set(userId, token, callback);
    }
}
