/*
 * Zoomable, draggable preview of one map, drawn by MapInfo.drawMap. With one finger, the move
 * since the last touch point is added to offsetX/offsetY and the view redraws. With two fingers,
 * the ratio of the current to the previous finger spread multiplies scale, which is kept at 1 or
 * above. onDraw applies half of scale to the canvas, so the default scale of 1 draws the map at
 * half size.
 */
package vip.cdj.game.gameapp;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import vip.cdj.game.fmj.lib.MapInfo;

class MapPreviewView extends View implements OnTouchListener {
    private float scale;
    private MapInfo mapInfo;
    private int offsetX;
    private int offsetY;
    private int lastX;
    private int lastY;
    private float lastDistance;

    public MapPreviewView(Context context, MapInfo mapInfo) {
        super(context);
        scale = 1.0F;
        offsetX = 0;
        offsetY = 0;
        lastDistance = 0.0F;
        this.mapInfo = mapInfo;
        setOnTouchListener(this);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private boolean handleSingleTouch(MotionEvent event) {
        boolean flag = true;
        // Adding 0.5 before the cast rounds positive coordinates to the nearest pixel, so 10.6
        // becomes 11.
        int x = (int) (event.getX() + 0.5F);
        int y = (int) (event.getY() + 0.5F);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Resets the pinch baseline: while it is 0, the next two-finger move only records
                // its spread and does not zoom.
                lastDistance = 0.0F;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                offsetX = offsetX + (x - lastX);
                // Same delta as for X: a finger moving from y 100 to y 130 adds 30 to offsetY.
                offsetY = (offsetY + y) - lastY;
                lastX = x;
                lastY = y;
                invalidate();
                break;
            }
            default: {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.scale(scale / 2.0F, scale / 2.0F);
        mapInfo.drawMap(canvas, offsetX, offsetY);
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getPointerCount()) {
            case 1:
                return handleSingleTouch(event);
            case 2:
                boolean flag = true;
                // two fingers: pinch to zoom
                float spread = distance(event.getX(), event.getY(), event.getX(1), event.getY(1));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastDistance = spread;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lastDistance = 0.0F;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Scales only once a baseline above 1 px exists: a spread going from 200
                        // to 220 multiplies scale by 1.1.
                        if (lastDistance > 1.0F) {
                            scale *= spread / lastDistance;
                            // The clamp at 1 skips invalidate, so shrinking past the minimum does
                            // not redraw.
                            if (scale < 1.0F) {
                                scale = 1.0F;
                            } else {
                                invalidate();
                            }
                        }
                        lastDistance = spread;
                        break;
                    }
                    default: {
                        flag = false;
                        break;
                    }
                }
                return flag;
        }
        return false;
    }
}
