/*
 * Shows a drive spinner and a folder browser so the user can pick a directory, then returns it to
 * the caller as a result extra. onCreate builds the drive list from an "Entire Device" entry, the
 * internal path and any SD-card paths. It preselects the entry whose path is a prefix of the saved
 * folder. Choosing a drive in the spinner sets the drive root, and refreshDirectoryList lists the
 * subfolders of currentSelectedPath. Tapping a folder goes down one level, the up button goes back
 * up, and each step refreshes the list. Select returns currentSelectedPath with RESULT_OK; cancel
 * returns RESULT_CANCELED.
 */
package com.galtario.mediasynclite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.utils.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DirectorySelectionActivity extends BaseActivity {

    /**
     * Extra key under which the chosen path is returned; ChooseFolderActivity reads the path with
     * this same constant.
     */
    public static String SELECTED_PATH_RESPONSE = "SELECTED_PATH";
    /**
     * Request code that callers pass to startActivityForResult and then check in their
     * onActivityResult.
     */
    public static int ACTIVITY_REQUEST_CODE = 8675309;
    ListView directoryListView;
    TextView textViewPath;
    Spinner driveList;
    View upButtonLayout;
    LinearLayout folderSelectionLayout;
    TextView upDirectoryTextView;
    /**
     * Names, not full paths, of the subfolders now listed; row positions in directoryListView
     * index into this list.
     */
    List<String> currentSubdirectories = new ArrayList<>();
    /**
     * Raw paths behind the spinner entries, kept at the same indexes as displayLabels. Index 0 is
     * "Entire Device", then the internal path if there is one, then the SD-card paths.
     */
    List<String> storageLabels;
    List<String> displayLabels;
    /**
     * Root of the drive chosen in the spinner. It stays null until the first selection callback,
     * which lets that first callback be told apart from later user choices.
     */
    String selectedDrivePath;
    /**
     * Path being browsed and the value returned on select; it starts as the saved folder path.
     */
    String currentSelectedPath;
    Button selectButton;
    Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_selection);

        int selectedIndex = 0;
        currentSelectedPath = MediaSyncLiteApplication.sharedPreferencesManager.getFolderPath();

        storageLabels = new ArrayList<>();
        storageLabels.add("Entire Device");

        String internalPath = FileUtil.getInternalPath();

        if (internalPath != null) {
            storageLabels.add(internalPath);
            // A prefix match picks the drive that holds the saved folder.
            if (currentSelectedPath.startsWith(internalPath)) {
                selectedIndex = 1;
            }
        }

        List<String> sdCardPaths = FileUtil.getSdCardPaths(getBaseContext(), false);
        if (sdCardPaths != null) {
            for (int i = 0; i < sdCardPaths.size(); i++) {
                storageLabels.add(sdCardPaths.get(i));
                if (currentSelectedPath.startsWith(sdCardPaths.get(i))) {
                    // The offset skips "Entire Device" and, when present, the internal entry. For
                    // example, with an internal path and two cards, a saved path under the second
                    // card gives 2 + 1 = 3. Later matches overwrite earlier ones, and a path that
                    // matches none leaves the index at 0.
                    selectedIndex = (internalPath != null ? 2 : 1) + i;
                }
            }
        }

        textViewPath = findViewById(R.id.directory_selection_selection_path);
        driveList = findViewById(R.id.directory_selection_drives);
        directoryListView = findViewById(R.id.directory_selection_directory_list);
        directoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes one level down by appending the tapped folder's name; for example,
                // /storage/X plus Music becomes /storage/X/Music.
                currentSelectedPath += "/" + currentSubdirectories.get(position);
                refreshDirectoryList();
            }
        });

        displayLabels = new ArrayList<>();
        for (int i = 0; i < storageLabels.size(); i++) {
            // These strings are for display only; the spinner shows them while storageLabels keeps
            // the real path at the same index.
            displayLabels.add(getCacheStorageLabel(storageLabels.get(i)));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.directory_list_item, displayLabels);
        driveList.setAdapter(adapter);
        driveList.setSelection(selectedIndex);
        driveList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (storageLabels != null && position < storageLabels.size()) {
                    if (selectedDrivePath != null) {
                        // The first callback, fired for the preselected entry, arrives with
                        // selectedDrivePath still null. The saved folder path is therefore kept
                        // instead of being reset to the drive root; later selections jump to the
                        // chosen root.
                        currentSelectedPath = storageLabels.get(position);
                    }
                    selectedDrivePath = storageLabels.get(position);
                    refreshDirectoryList();
                    // Entry 0 has no folder to browse, so the folder area is hidden and the label
                    // shows the entire-device text, overwriting the path that refreshDirectoryList
                    // just set. currentSelectedPath then holds "Entire Device", which is the value
                    // select returns.
                    if (position == 0) {
                        folderSelectionLayout.setVisibility(View.GONE);
                        textViewPath.setText(getResources().getString(R.string.txt_entire_device));
                    } else {
                        folderSelectionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        selectButton = findViewById(R.id.directory_selection_select_button);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("directory_selection_select_button");
                Intent i = new Intent();
                // Returns whatever path is being browsed, including the literal "Entire Device"
                // when entry 0 is chosen.
                i.putExtra(SELECTED_PATH_RESPONSE, currentSelectedPath);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        cancelButton = findViewById(R.id.directory_selection_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("directory_selection_cancel_button");
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });

        upDirectoryTextView = findViewById(R.id.directory_selection_up_button);
        upDirectoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("directory_selection_up_button");
                File f = new File(currentSelectedPath);
                // Moves to the parent directory; refreshDirectoryList hides the up row when the
                // browsed path is the drive root.
                currentSelectedPath = f.getParentFile().getPath();
                refreshDirectoryList();
            }
        });
        upButtonLayout = findViewById(R.id.directory_selection_up_layout);
        // Hidden until the first refreshDirectoryList decides whether the current path lies below
        // the drive root.
        upButtonLayout.setVisibility(View.GONE);
        folderSelectionLayout = findViewById(R.id.directory_selection_folder_layout);
    }


    private void refreshDirectoryList(){

        currentSubdirectories.clear();

        // This is an exact string comparison: the up row shows whenever the browsed path differs
        // from the drive root string.
        if(currentSelectedPath.equals(selectedDrivePath)){
            upButtonLayout.setVisibility(View.GONE);
        } else {
            upButtonLayout.setVisibility(View.VISIBLE);
        }

        File selectedDir = new File(currentSelectedPath);
        // listFiles returns null when the path is not a readable directory, and the list is then
        // simply left empty.
        File[] files = selectedDir.listFiles();
        if(files != null) {
            for (File inFile : files) {
                // Only directories are offered; plain files are skipped.
                if (inFile.isDirectory()) {
                    currentSubdirectories.add(inFile.getName());
                }
            }
        }
        // A new adapter over the refilled list is set on each refresh, so the view shows the
        // current names.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, currentSubdirectories);
        directoryListView.setAdapter(adapter);
        textViewPath.setText(currentSelectedPath);
    }

    private String getFileSpaceLabel(long fileSizeInBytes, boolean cleanFormat) {
        if (fileSizeInBytes <= 0) return "0 Bytes";

        String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};

        int digitGroups = (int) (Math.log10(fileSizeInBytes) / Math.log10(1024));
        if (cleanFormat) {
            DecimalFormat df = new DecimalFormat("#,##0");
            return df.format(fileSizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        } else {
            DecimalFormat df = new DecimalFormat("#,##0.#");
            return df.format(fileSizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
    }

    public boolean isPathAvailable(String path) {
        if (path == null)
            return false;
        File dir = new File(path);
        return dir.exists();
    }

    private String getCacheStorageLabel(File file) {
        return getCacheStorageLabel(file.getAbsolutePath());
    }

    private String getCacheStorageLabel(String directoryPath) {
        // Removes every "/storage/" and labels any path containing "emulated", in any letter case,
        // as Internal. For example, /storage/emulated/0 becomes Internal, /storage/ABCD-1234
        // becomes ABCD-1234, and "Entire Device" is unchanged.
        String displayLabel = directoryPath.replace("/storage/", "");
        return displayLabel.toUpperCase().contains("EMULATED") ? "Internal" : displayLabel; // Default local storage to Internal (regardless of path)
    }
}
