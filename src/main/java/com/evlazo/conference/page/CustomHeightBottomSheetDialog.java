/*
 * Keeps BottomSheetDialog's behaviour but, each time the dialog starts, fixes the sheet's height
 * to maxHeight and its collapsed height to peekHeight, both in pixels.
 */
package com.evlazo.conference.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;

import com.evlazo.conference.R;

/**
 * A bottom sheet dialog that opens at peekHeight and is at most maxHeight tall (pixels).
 */
public class CustomHeightBottomSheetDialog extends BottomSheetDialog {
    private final int peekHeight;
    private final int maxHeight;

    public CustomHeightBottomSheetDialog(@NonNull Context context, int theme, int peekHeight, int maxHeight) {
        super(context, theme);
        this.peekHeight = peekHeight;
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The support library's sheet container; it is looked up after super.onStart, when the
        // dialog's layout is in place.
        View sheet = getWindow().findViewById(R.id.design_bottom_sheet);
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        // A fixed height rather than wrap content, so taller content scrolls inside the sheet.
        params.height = maxHeight;
        sheet.setLayoutParams(params);
        // The height the sheet shows when collapsed, which is what it opens at.
        BottomSheetBehavior.from(sheet).setPeekHeight(peekHeight);
    }
}
