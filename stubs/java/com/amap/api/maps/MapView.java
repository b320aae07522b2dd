// Stand-in for the AMap maps SDK's MapView (no registry serves the SDK; the real view renders vendor
// map tiles with OpenGL). It draws a plain placeholder: a solid background and one dot per marker,
// placed around the camera target with a Web Mercator projection at the camera zoom. Its lifecycle
// calls have nothing to keep.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {
    private static final int BACKGROUND = 0xFFEDEAE2;
    private static final int MARKER = 0xFFE5452E;

    private final AMap map = new AMap(this);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean laidOut;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(MARKER);
    }

    /**
     * These lifecycle calls do nothing here, unlike the SDK's MapView, which must receive them to
     * create, pause, resume, save and free its map rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    map.onLaidOut();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        if (map.markers.isEmpty()) {
            return;
        }
        LatLng center = map.cameraTarget != null ? map.cameraTarget : map.markers.get(0).getPosition();
        float density = getResources().getDisplayMetrics().density;
        double worldSize = 256 * density * Math.pow(2, map.cameraZoom);
        double centerX = mercatorX(center) * worldSize;
        double centerY = mercatorY(center) * worldSize;
        float radius = 6 * density;
        for (MarkerOptions marker : map.markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (getWidth() / 2.0 + mercatorX(p) * worldSize - centerX);
            float y = (float) (getHeight() / 2.0 + mercatorY(p) * worldSize - centerY);
            canvas.drawCircle(x, y, radius, markerPaint);
        }
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
