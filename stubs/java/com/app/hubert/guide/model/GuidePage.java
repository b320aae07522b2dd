/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide; not served by any reachable
 * registry): one page of a guide: a layout shown over the dimmed screen, with its highlighted
 * views cut out of the dimming.
 * Own code, written from the app's calls.
 */
package com.app.hubert.guide.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    private static final int DIM_COLOR = 0xb2000000;

    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int round) {
        highLights.add(new HighLight(view, shape, round));
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** The page's view: the dimmed screen with the highlights cut out, and the page layout on top. */
    public View createView(Context context) {
        FrameLayout page = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                Path dim = new Path();
                dim.setFillType(Path.FillType.EVEN_ODD);
                dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                for (HighLight highLight : highLights) {
                    RectF rect = highLight.rectIn(this);
                    float radius = Math.max(rect.width(), rect.height()) / 2;
                    dim.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
                }
                canvas.save();
                canvas.clipPath(dim);
                canvas.drawColor(DIM_COLOR);
                canvas.restore();
                super.dispatchDraw(canvas);
            }
        };
        page.setWillNotDraw(false);
        if (layoutRes != 0) {
            LayoutInflater.from(context).inflate(layoutRes, page, true);
        }
        return page;
    }
}
