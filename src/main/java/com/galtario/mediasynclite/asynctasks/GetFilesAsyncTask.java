/*
 * Collects the paths of music files that Android's media store knows about and that lie under each
 * requested folder, working off the main thread. For each folder, getListFiles queries every music
 * row sorted by title and adds the matching paths to the shared deviceFileNames set. A path under
 * two overlapping folders is therefore kept once, in first-seen order. When the background work
 * ends, the whole set is posted as a sticky event, so a subscriber that registers later still
 * receives it.
 */
package com.galtario.mediasynclite.asynctasks;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.galtario.mediasynclite.Constants;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.ui.GetFilesAsyncTaskFinishedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;

public class GetFilesAsyncTask extends AsyncTask<String[], Void, LinkedHashSet<String>> {

	private Context context;
	/**
	 * Gathers matches across all folders of one run, and doInBackground resets it before the first
	 * folder.
	 */
	private LinkedHashSet<String> deviceFileNames = new LinkedHashSet<>();

	public GetFilesAsyncTask(Context context){
		this.context = context;
	}

	@Override
	protected LinkedHashSet<String> doInBackground(String[]... params) {
		deviceFileNames = new LinkedHashSet<>();
		// Only the first array argument is read and null paths inside it are skipped, so a null or
		// empty argument gives an empty set.
		if (params != null && params.length >= 1) {
			String[] paramArray = params[0];
			for (String path : paramArray) {
				if (path != null) {
					getListFiles(new File(path));
				}
			}
		}
		return deviceFileNames;
	}

	@Override
	protected void onPostExecute(LinkedHashSet<String> deviceFileNames) {
		// Runs on the main thread, and per AsyncTask it is not called when the task was cancelled.
		EventBus.getDefault().postSticky(new GetFilesAsyncTaskFinishedEvent(deviceFileNames));
	}

	private void getListFiles(File file) {
		String searchPath = file.getAbsolutePath();
		String folderPrefix = searchPath.endsWith(File.separator) ? searchPath : searchPath + File.separator;

		// Cancellation is checked only here, once per folder, so a query already under way runs to
		// its end.
		if (isCancelled()) {
			return;
		}

		{
			Cursor cursor = null;
			try {
				String[] projection = {
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.AudioColumns.DATA,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.DURATION
				};

				Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

				// Each folder repeats the same full query over all music rows on external storage,
				// and the folder filter is applied in Java below rather than in the selection.
				cursor = context.getContentResolver().query(uri, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");

				if (cursor != null) {
					// On an empty cursor moveToFirst leaves it after the last row, so the loop
					// body never runs.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String onePath = cursor.getString(2);

						// Only files under the folder match: "/sdcard/Music" does not take
						// "/sdcard/Music2/a.mp3". Paths under the iBroadcast folders are excluded.
						if (   onePath.startsWith(folderPrefix)
								&& !onePath.contains("Music/iBroadcast")
								&& !onePath.contains("iBroadcast.debug/files")
								&& !onePath.contains("iBroadcast/files"))
						{
							deviceFileNames.add(onePath);
						}
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				// Any failure, such as a row whose path column is null, ends the scan of this
				// folder but keeps the paths already added.
				DebugLog.error("getListFiles:Exception: " + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// Count the files found, treating files with the same name (not path) as duplicates
		LinkedHashSet<String> finalFileNames = new LinkedHashSet<>();

		// This serves only the log count. For example, /a/x.mp3 and /b/x.mp3 share the name x.mp3
		// and count once, while deviceFileNames still holds both. The count covers every folder
		// scanned so far, not just this one.
		for (String aFilePath : deviceFileNames) {
			File aFile = new File(aFilePath);

			boolean contained = false;

			for (String anotherFilePath : finalFileNames) {
				File anotherFile = new File(anotherFilePath);
				if (aFile.getName().equals(anotherFile.getName())) {
					contained = true;
					break;
				}
			}

			if (!contained) {
				finalFileNames.add(aFilePath);
			}
		}

		DebugLog.message("getListFiles found " + finalFileNames.size() + " files.");
	}

	private String getFileExtension(File file) {
		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');
		if ((dotIndex > 0) && (dotIndex < (name.length() - 1))) {
			return name.substring(dotIndex).toLowerCase();
		}
		return null;
	}

	private boolean isSuitableDirectory(String dirPath) {
		boolean lIBroadcastMusicFolder = dirPath.contains("/music/ibroadcast") || dirPath.contains("/android/data/com.galtario/files");
		boolean lSystemFolders = dirPath.contains("/alarms") || dirPath.contains("/notifications") || dirPath.contains("/ringtones");
		boolean lRecycledFiles = dirPath.contains("/recycle");
		boolean lVoiceMailFiles = dirPath.contains("/voice mail") || dirPath.contains("/voicemail");
		return lIBroadcastMusicFolder == false && lSystemFolders == false && lRecycledFiles == false && lVoiceMailFiles == false;
	}

	private long getSongDurationInSeconds(String p_audioFile) throws IOException {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		String durationStr = null;
		try {
			mediaMetadataRetriever.setDataSource(p_audioFile);
			durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (Exception e) {
			durationStr = null;
		} finally {
			mediaMetadataRetriever.release();
		}
		if(durationStr!= null && !durationStr.isEmpty()) {
			return Long.parseLong(durationStr) / Constants.MILLIS_IN_SECOND;
		}
		else {
			return 0;
		}
	}
}
