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

    public MapPreviewView(Context context, MapInfo mapinfo) {
        super(context);
        scale = 1.0F;
        offsetX = 0;
        offsetY = 0;
        lastDistance = 0.0F;
        mapInfo = mapinfo;
        setOnTouchListener(this);
    }

    private float distance(float f, float f1, float f2, float f3) {
        float f4 = f - f2;
        float f5 = f1 - f3;
        return (float) Math.sqrt(f4 * f4 + f5 * f5);
    }

    private boolean handleSingleTouch(MotionEvent motionevent) {
        boolean flag = true;
        int i = (int) (motionevent.getX() + 0.5F);
        int j = (int) (motionevent.getY() + 0.5F);
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = i;
                lastY = j;
                break;
            }
            case MotionEvent.ACTION_UP: {
                lastDistance = 0.0F;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                offsetX = offsetX + (i - lastX);
                offsetY = (offsetY + j) - lastY;
                lastX = i;
                lastY = j;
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

    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getPointerCount()) {
            case 1:
                return handleSingleTouch(motionevent);
            case 2:
                boolean flag = true;
                // two fingers: pinch to zoom
                float f = distance(motionevent.getX(), motionevent.getY(), motionevent.getX(1), motionevent.getY(1));
                switch (motionevent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastDistance = f;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        lastDistance = 0.0F;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (lastDistance > 1.0F) {
                            float f1 = scale;
                            float f2 = f / lastDistance;
                            float f4 = f1 * f2;
                            scale = f4;
                            if (f4 < 1.0F) {
                                scale = 1.0F;
                            } else {
                                invalidate();
                            }
                        }
                        lastDistance = f;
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
