/*
 * Stand-in for the Baidu map SDK (not served): the map view. It renders no tiles; it keeps the
 * map's centre and zoom (BaiduMap), draws the markers and the own position as dots on a plain
 * ground, and pans the centre with a one-finger drag, as the map screens let the user do.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // the point that was under the finger follows it
            map.center = map.getProjection().fromScreenLocation(new Point(
                    Math.round(getWidth() / 2f - (event.getX() - lastX)),
                    Math.round(getHeight() / 2f - (event.getY() - lastY))));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        for (Marker marker : map.markers) {
            dot(canvas, marker.getPosition(), 12);
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            paint.setColor(Color.BLUE);
            dot(canvas, new LatLng(map.myLocationData.latitude, map.myLocationData.longitude), 8);
        }
    }

    private void dot(Canvas canvas, LatLng position, float radius) {
        Point p = map.getProjection().toScreenLocation(position);
        canvas.drawCircle(p.x, p.y, radius, paint);
    }
}
