/*
 * Finds which of the given files have an MD5 that is not in the set carried by an MD5SetEvent, and
 * replaces the local songs table with those files. doInBackground hashes each file and stores the
 * kept and skipped counts in shared preferences. It then deletes every row of the songs provider
 * and bulk-inserts the remaining paths with the optional playlist and tag. A sticky completion
 * event follows, posted from the background thread.
 */
package com.galtario.mediasynclite.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.galtario.mediasynclite.Constants;
import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.db.providers.SongsProvider;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.api.MD5SetEvent;
import com.galtario.mediasynclite.events.ui.InsertSongsCompletedEvent;
import com.galtario.mediasynclite.events.ui.ShowToastEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import timber.log.Timber;

public class InsertSongsAsyncTask extends AsyncTask<MD5SetEvent, Void, Void> {

	private final Set<String> fileNames;
	private final String playlist;
	private final String tag;
	private final Context context;


	public InsertSongsAsyncTask(Context context, Set<String> fileNames, @Nullable String playlist, @Nullable String tag) {
		this.context = context;
		this.fileNames = fileNames;
		this.playlist = playlist;
		this.tag = tag;
	}

	@Override
	protected Void doInBackground(MD5SetEvent... params) {
		List<String> notUploadedSongs = getNotUploadedSongs(params[0]);

		insertSongs(notUploadedSongs);

		EventBus.getDefault().postSticky(new InsertSongsCompletedEvent());
		return null;
	}

	private void insertSongs(List<String> fileNames) {
		DebugLog.message("Inserting " + fileNames.size() + " files");
		// Builds one ContentValues per path, in list order. Playlist and tag are put only when
		// non-null, so otherwise those columns receive no value.
		ContentValues[] songsToInsert = new ContentValues[fileNames.size()];

		for (int i = 0; i < fileNames.size(); i++) {
			ContentValues songValues = new ContentValues();
			songValues.put("song_path", fileNames.get(i));
			if (playlist != null) {
				songValues.put("playlist", playlist);
			}
			if (tag != null) {
				songValues.put("tag", tag);
			}
			songsToInsert[i] = songValues;
		}

		//Empty table songs
		context.getContentResolver().delete(SongsProvider.CONTENT_URI, null, null);

		// Because the delete runs first, the table ends up holding only this batch, and an empty
		// list leaves it empty.
		context.getContentResolver().bulkInsert(SongsProvider.CONTENT_URI, songsToInsert);
	}

	private List<String> getNotUploadedSongs(MD5SetEvent md5SetEvent) {
		Set<String> md5Set = md5SetEvent.getMD5ResponseDto().getMd5Set();
		List<String> filesNotUploaded = new ArrayList<>();
		try {
			// A single digest serves every file: digest() resets it after each hash, and the
			// failure path resets it explicitly.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] b = new byte[Constants.MessageDigest.BYTE_ARRAY_SIZE];
			String md5PathFile;
			int skipped = 0;

			for (String fileName : fileNames) {
				DigestInputStream dis = null;
				try {
					dis = new DigestInputStream(new FileInputStream(new File(fileName)), digest);
					while (dis.read(b) != -1) ;
					md5PathFile = new BigInteger(Constants.MessageDigest.BIG_INTEGER_SIGNUM, digest.digest())
							.toString(Constants.MessageDigest.BIG_INTEGER_BASE_RADIX);
					while (md5PathFile.length() < Constants.MessageDigest.HASH_LENGTH) md5PathFile = "0" + md5PathFile;
				} catch (IOException e){
					// A file that can't be opened or read is skipped, and the part of it already
					// read is dropped from the digest.
					DebugLog.message("getNotUploadedSongs." + e.getClass().getSimpleName() + " " + e.getMessage());
					Timber.d(e,e.getClass().getSimpleName());
					digest.reset();
					EventBus.getDefault().post(new ShowToastEvent(context.getString(R.string.err_unable_to_open_file) + fileName));
					continue;
				} finally {
					if (dis != null) {
						try {
							dis.close();
						} catch (IOException e) {
							Timber.d(e,e.getClass().getSimpleName());
						}
					}
				}

				// Unreadable files never reach this test, so they count neither as skipped nor as
				// not uploaded.
				if (md5Set.contains(md5PathFile)) {
					DebugLog.message("Skipping track: " + fileName + " " + md5PathFile);
					skipped++;
				}
				else {
					DebugLog.message("Marking track for upload: " + fileName + " " + md5PathFile);
					filesNotUploaded.add(fileName);
				}
			}

			MediaSyncLiteApplication.sharedPreferencesManager.setNotUploadedSongsCount(filesNotUploaded.size());
			MediaSyncLiteApplication.sharedPreferencesManager.setSkippedSongsCount(skipped);

			DebugLog.message("Skipped " + skipped + " files");

		} catch (NoSuchAlgorithmException e) {
			DebugLog.message("getNotUploadedSongs.NoSuchAlgorithmException " + e.getMessage());
			Timber.d(e,e.getClass().getSimpleName());
		}

		return filesNotUploaded;
	}
}
