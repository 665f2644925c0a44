// Stand-in for the Baidu map SDK's MapView: draws a plain map (a background, markers as dots, the
// info window's view) and reports a tap to the OnMapClickListener as the LatLng under it, from the
// map's centre and zoom (Web Mercator on 256-px tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF infoRect = new RectF();
    private float tapX = -1;
    private float tapY = -1;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * onPause and onResume do nothing in this stub; the SDK's MapView pauses and resumes its map
     * there.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.status.zoom);
    }

    /** World pixel {x, y} of a point. */
    private double[] world(LatLng p) {
        double size = worldSize();
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude)));
        return new double[]{(p.longitude + 180) / 360 * size,
                (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size};
    }

    private float[] toScreen(LatLng p) {
        double[] c = world(map.status.target);
        double[] w = world(p);
        return new float[]{(float) (w[0] - c[0] + getWidth() / 2.0), (float) (w[1] - c[1] + getHeight() / 2.0)};
    }

    /** The point under view pixel (x, y). */
    public LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double[] c = world(map.status.target);
        double wx = c[0] + x - getWidth() / 2.0;
        double wy = c[1] + y - getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, wx / size * 360 - 180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        for (Overlay o : map.overlays) {
            if (o instanceof Marker && ((Marker) o).getPosition() != null) {
                float[] p = toScreen(((Marker) o).getPosition());
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p[0], p[1], 12, paint);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p[0], p[1], 9, paint);
            }
        }
        InfoWindow w = map.infoWindow;
        View v = w == null ? null : w.getView();
        infoRect.setEmpty();
        if (v != null && w.position != null) {
            if (v.getWidth() == 0) {
                v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            float[] p = toScreen(w.position);
            float left = p[0] - v.getWidth() / 2f, top = p[1] + w.yOffset - v.getHeight();
            infoRect.set(left, top, left + v.getWidth(), top + v.getHeight());
            canvas.save();
            canvas.translate(infoRect.left, infoRect.top);
            v.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
            performClick();
        }
        return true;
    }

    /** A tap at the last ACTION_UP, or at the centre when called alone. */
    @Override
    public boolean performClick() {
        super.performClick();
        float x = tapX < 0 ? getWidth() / 2f : tapX;
        float y = tapY < 0 ? getHeight() / 2f : tapY;
        tapX = tapY = -1;
        InfoWindow w = map.infoWindow;
        if (w != null && w.listener != null && infoRect.contains(x, y)) {
            w.listener.onInfoWindowClick();
        } else {
            map.tap(fromScreen(x, y));
        }
        return true;
    }
}
