package com.velvorix.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velvorix.support.base.GameSettings;

/**
 * Floating container that follows the finger while moving is enabled. Docking to an edge is left
 * to the subclass, which reads isOnLeft / isOnRight.
 */
public class FloateLayout extends FrameLayout {

    private final int touchSlop;

    private boolean enableMove = false;
    private boolean moving = false;

    // 按下时手指的屏幕坐标和本视图的位置
    private float downRawX, downRawY;
    private float downViewX, downViewY;

    public FloateLayout(Context context) {
        this(context, null);
    }

    public FloateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableMove(boolean enableMove) {
        this.enableMove = enableMove;
        if (!enableMove) {
            moving = false;
        }
    }

    /**
     * True from the point a drag passes the touch slop until the next press.
     */
    public boolean isMoving() {
        return moving;
    }

    /**
     * The view's centre lies in the left half of the display.
     */
    public boolean isOnLeft() {
        return this.getX() + this.getWidth() / 2f < GameSettings.deviceDisplayWidth / 2f;
    }

    /**
     * The view's centre lies in the right half of the display (the middle counts as right).
     */
    public boolean isOnRight() {
        return !isOnLeft();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == event) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = this.getX();
                downViewY = this.getY();
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (enableMove) {
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!moving && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        moving = true;
                    }
                    if (moving) {
                        this.setX(downViewX + dx);
                        this.setY(downViewY + dy);
                    }
                }
                break;
        }

        return true;
    }
}
