/*
 * Puts the address selector in a title-less dialog pinned to the bottom edge, at full width and a
 * fixed height. Callers register their pick handler through setOnAddressSelectedListener, which
 * passes it straight to the selector.
 */
package com.evlazo.conference.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;

import com.evlazo.conference.bean.CustomAddressPvovider;

/**
 * A dialog at the bottom of the screen that holds the province / city / county selector, fed from
 * the local area database through CustomAddressPvovider.
 */
public class BottomDialog extends Dialog {
    private final AddressSelector selector;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        selector = new AddressSelector(context);
        selector.setAddressProvider(new CustomAddressPvovider(context));
        setContentView(selector.getView());

        // The window is styled after setContentView, on the dialog's own window, with a plain
        // white background.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 256 dp converted to pixels: on a screen of density 3.0 this is 768 px, and the cast
        // drops any fraction.
        params.height = (int) (256 * context.getResources().getDisplayMetrics().density);
        window.setAttributes(params);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }
}
