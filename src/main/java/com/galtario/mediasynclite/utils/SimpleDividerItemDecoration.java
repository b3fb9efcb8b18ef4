/*
 * Draws the line_divider drawable under each visible RecyclerView child, spanning the list's width
 * inside its left and right padding.
 */
package com.galtario.mediasynclite.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtario.mediasynclite.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context c) {
        mDivider = c.getResources().getDrawable(R.drawable.line_divider);
    }

    /**
     * Runs after the children are drawn, so the dividers sit on top of the item content.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Visits only the children currently attached, so rows off screen get no divider.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child ending at 200 with bottom margin 4 and a 1-pixel drawable gets
            // bounds top 204 and bottom 205.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
