/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide; not served by any reachable
 * registry): a view left bright on a guide page.
 * Own code, written from the app's calls.
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE
    }

    final View view;
    final Shape shape;
    /** Corner radius of a rounded shape; a circle has none. */
    final int round;

    HighLight(View view, Shape shape, int round) {
        this.view = view;
        this.shape = shape;
        this.round = round;
    }

    /** Where the view is, relative to the given view. */
    RectF rectIn(View parent) {
        int[] viewAt = new int[2];
        int[] parentAt = new int[2];
        view.getLocationInWindow(viewAt);
        parent.getLocationInWindow(parentAt);
        float left = viewAt[0] - parentAt[0];
        float top = viewAt[1] - parentAt[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
