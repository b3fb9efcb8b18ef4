/*
 * Stores login and upload state in the private preferences file iBroadcast, one CachedValue per
 * key. The constructor points CachedValue at that file through its static initialize before
 * creating any value, so every value reads and writes the same file. Getters load lazily on the
 * first call, and setters commit at once. The cachedValues set lets both clear methods reset the
 * in-memory copies together with the stored keys.
 */
package com.galtario.mediasynclite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtario.mediasynclite.Constants;
import com.galtario.mediasynclite.model.User;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Class is designed as a data wrapper and it should know nothing about UI.
 */
public class SharedPreferencesManager {

    private SharedPreferences sp;

    /**
     * Lists every CachedValue below, and both clear methods walk it. A value left out of it would
     * keep a stale in-memory copy after clearing.
     */
    private Set<CachedValue> cachedValues;

    private CachedValue<Long> userId;
    private CachedValue<String> userToken;
    private CachedValue<String> folderPath;
    private CachedValue<HashSet<String>> supportedTypes;
    private CachedValue<HashSet<String>> filePaths;

    private CachedValue<Integer> skippedSongsCount;
    private CachedValue<Integer> notUploadedSongsCount;
    private CachedValue<Integer> uploadedSongsCount;
    private CachedValue<Integer> uploadsCount;
    private CachedValue<Integer> errorCount;

    public SharedPreferencesManager(Context context) {

        sp = context.getSharedPreferences("iBroadcast", Context.MODE_PRIVATE);
        // Must run before the CachedValue constructors, which copy the static preferences when
        // they are built.
        CachedValue.initialize(sp);

        cachedValues = new HashSet<>();

        // The long literal boxes the default as Long, which the Long.class branch of load casts it
        // to.
        userId = new CachedValue<>("user_id", 0l, Long.class);
        cachedValues.add(userId);

        userToken = new CachedValue<>("token", "", String.class);
        cachedValues.add(userToken);

        folderPath = new CachedValue<>("folder_name", Constants.DEFAULT_FOLDER_PATH(), String.class);
        cachedValues.add(folderPath);

        // Passing Set.class as the type makes load use getStringSet, with a new empty set as the
        // default.
        supportedTypes = new CachedValue<>("supported_types", new HashSet<String>(), Set.class);
        cachedValues.add(supportedTypes);

        filePaths = new CachedValue<>("file_paths", new HashSet<String>(), Set.class);
        cachedValues.add(filePaths);

        skippedSongsCount = new CachedValue<>("skipped_songs_count", 0, Integer.class);
        cachedValues.add(skippedSongsCount);

        notUploadedSongsCount = new CachedValue<>("not_uploaded_songs_count", 0, Integer.class);
        cachedValues.add(notUploadedSongsCount);

        uploadedSongsCount = new CachedValue<>("uploaded_songs_count", 0, Integer.class);
        cachedValues.add(uploadedSongsCount);

        uploadsCount = new CachedValue<>("uploads_count", Constants.UploadRequest.DEFAULT_UPLOADS_COUNT, Integer.class);
        cachedValues.add(uploadsCount);

        errorCount = new CachedValue<>("error_count", 0, Integer.class);
        cachedValues.add(errorCount);
    }

    /**
     * Getter for current user.
     *
     * @return - user if logged in or null if not
     */
    @Nullable
    public final User getCurrentUser() {
        User user = null;
        String token = userToken.getValue();
        // A user exists only when the stored token is non-empty. Before setCurrentUser runs, the
        // default token is empty, so this returns null whatever userId holds.
        if (!TextUtils.isEmpty(token)) {
            user = new User(userId.getValue(), token);
        }
        return user;
    }

    /**
     * Setter for user's token and user ID.
     *
     * @param token  - user's token
     * @param userID - user's id
     */
    public final void setCurrentUser(String token, long userID) {
        // Each setValue commits on its own, so the token is saved before the id in two separate
        // commits.
        userToken.setValue(token);
        userId.setValue(userID);
    }

    public final String getFolderPath() {
        return folderPath.getValue();
    }

    public final void setFolderPath(String folderPath) {
        this.folderPath.setValue(folderPath);
    }

    public final HashSet<String> getSupportedTypes() {
        return supportedTypes.getValue();
    }

    public final void setSupportedTypes(HashSet<String> supportedTypes) {
        this.supportedTypes.setValue(supportedTypes);
    }

    public Set<String> getFilePaths() {
        return filePaths.getValue();
    }

    public void setFilePaths(HashSet<String> list) {
        filePaths.setValue(list);
    }

    /**
     * Unboxes the cached Integer, which is 0 when the key was never written.
     */
    public final int getSkippedSongsCount() {
        return skippedSongsCount.getValue();
    }

    public final void setSkippedSongsCount(int skippedSongsCount) {
        this.skippedSongsCount.setValue(skippedSongsCount);
    }

    public final int getNotUploadedSongsCount() {
        return notUploadedSongsCount.getValue();
    }

    public final void setNotUploadedSongsCount(int notUploadedSongsCount) {
        this.notUploadedSongsCount.setValue(notUploadedSongsCount);
    }

    public final int getUploadedSongsCount() {
        return uploadedSongsCount.getValue();
    }

    public final void setUploadedSongsCount(int uploadedSongsCount) {
        this.uploadedSongsCount.setValue(uploadedSongsCount);
    }

    public final int getUploadsCount() {
        return uploadsCount.getValue();
    }

    public final void setUploadsCount(int uploadsCount) {
        this.uploadsCount.setValue(uploadsCount);
    }

    /**
     * Returns the boxed Integer, unlike the other counter getters.
     */
    public Integer getErrorCount() {
        return errorCount.getValue();
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount.setValue(errorCount);
    }

    /**
     * During upload process we are saving all data, that should not be removed.
     */
    public final void clearUploadingProcess() {
        // Keeps user_id, token, folder_name and supported_types, and removes every other key from
        // memory and from the file, one commit per key. For example, the counters and file_paths
        // go back to their defaults on the next read.
        for (CachedValue value : cachedValues) {
            String name = value.getName();
            boolean userId = name.equals("user_id");
            boolean token = name.equals("token");
            boolean folderName = name.equals("folder_name");
            boolean supportedTypes = name.equals("supported_types");
            if (!userId && !token && !folderName && !supportedTypes) {
                value.clear();
                sp.edit().remove(name).commit();
            }
        }
    }

    /**
     * We should clear all the shared preferences, if user has logged out or cancelled uploading process.
     */
    public final void clearCurrentUser() {
        // Resets every in-memory copy, then wipes the whole file in one commit, including keys
        // this class does not track. Later getters return their defaults.
        for (CachedValue value : cachedValues) {
            value.clear();
        }
        sp.edit().clear().commit();
    }
}
