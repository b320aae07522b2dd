/*
 * Adds a 15dp gap above the item at adapter position 0. Every other item gets no offset from this
 * decoration.
 */
package com.evlazo.conference.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.hubert.guide.util.ScreenUtils;

public class ProductDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top= ScreenUtils.dp2px(view.getContext(),15);
        }
    }
}
