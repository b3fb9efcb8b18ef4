/*
 * Lists a set of file names as rows that each remove their file when tapped. The caller's set is
 * held by reference, not copied, and rows follow its iteration order. Binding walks the set's
 * iterator to the row position. A tap posts a RemoveFromUploadEvent carrying the row's name. After
 * layout, each row's horizontal scroller is moved to its right end, so the tail of a long name is
 * what shows.
 */
package com.galtario.mediasynclite.adapters;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.ui.RemoveFromUploadEvent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Set;

public class FileNamesAdapter extends RecyclerView.Adapter<FileNamesAdapter.ViewHolder> {

    /**
     * Row count and row contents both read this set, so they stay in step only while it is not
     * changed between a size check and a bind.
     */
    private final Set<String> fileNames;

    public FileNamesAdapter(Set<String> fileNames) {
        this.fileNames = fileNames;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_listing_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // walk the set up to the requested position
        Iterator<String> iterator = fileNames.iterator();
        String fileName = null;
        int index = 0;
        while (index <= position) {
            index++;
            fileName = iterator.next();
        }

        holder.textView.setText(fileName);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read from the text view when the tap happens, so a recycled holder
                // posts the name it shows now, not the one bound first.
                DebugLog.ui("Remove file from ui " + holder.textView.getText());
                EventBus.getDefault().post(new RemoveFromUploadEvent(holder.textView.getText().toString()));
            }
        });
        // Posted so it runs after layout. At bind time the scroller and its child may not be
        // measured yet, and their widths would read as 0.
        holder.view.post(new Runnable() {
            @Override
            public void run() {
                int width = holder.horizontalScrollView.getWidth();

                Rect r = new Rect();
                r.left = 0;
                r.right = width;

                if (holder.horizontalScrollView.getChildCount() > 0) {
                    // The child's right edge is the full content width, e.g. 900 for a 900-pixel
                    // name in a 300-pixel scroller.
                    r.right = holder.horizontalScrollView.getChildAt(0).getRight();
                    r.left = r.right - width;
                }

                // HorizontalScrollView clamps scrollTo to its scroll range, so passing the
                // content's right edge lands at the far right end (600 in the example above).
                holder.horizontalScrollView.scrollTo(r.right, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    /**
     * Caches the row's text and scroller views once per inflated row, so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView textView;
        public final HorizontalScrollView horizontalScrollView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            textView = this.view.findViewById(R.id.txt_song_path);
            horizontalScrollView = this.view.findViewById(R.id.list_item_listing_scroll);
        }
    }

}
