/*
 * Adds dp-based spacing around items, treating even adapter positions as a left column and odd
 * positions as a right column.
 */
package com.evlazo.conference.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.hubert.guide.util.ScreenUtils;

public class PolicyDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Positions 0 and 1 form the first row, so only they get the 6dp top gap.
        if (parent.getChildAdapterPosition(view) < 2) {
            outRect.top = ScreenUtils.dp2px(view.getContext(), 6);
        }

        // Even items get 6dp on the outer side and 3dp on the inner side, and odd items the
        // reverse. Each outer edge is 6dp and the inner halves add up to 6dp. For example,
        // position 5 gives 5 % 2 = 1, which means left 3dp and right 6dp.
        int i = parent.getChildAdapterPosition(view) % 2;
        if (i == 0) {
            outRect.left = ScreenUtils.dp2px(view.getContext(), 6);
            outRect.right = ScreenUtils.dp2px(view.getContext(), 3);

        } else {

            outRect.left = ScreenUtils.dp2px(view.getContext(), 3);
            outRect.right = ScreenUtils.dp2px(view.getContext(), 6);
        }

    }
}
