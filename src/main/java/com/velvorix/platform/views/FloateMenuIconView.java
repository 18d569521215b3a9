/*
 * Shows a draggable floating icon that docks half off the left or right screen edge, turning half
 * transparent, when released near that edge. Touch handling tracks whether a gesture is a tap
 * (pressed) or a drag. Each ACTION_UP calls updateDocking, and a tap also fires the
 * IconClickListener. updateDocking combines the pressed, docked and openFloateMenuGuide flags with
 * GameSettings.deviceDisplayWidth and the base class's isOnLeft and isOnRight. savePosition writes
 * the position as "left" and "top" strings into GameSettings.gamePropData, and loadPosition reads
 * it back.
 */
package com.velvorix.platform.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvorix.platform.R;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.FileUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.views.FloateLayout;

public class FloateMenuIconView extends FloateLayout {

    private ImageView iconImage;
    private int iconWidth;
    private int iconHeight;
    /**
     * Half the icon width; it is both the docking threshold and the amount hidden off screen when
     * docked.
     */
    private int halfWidth;

    /**
     * While true, releasing a drag does not dock the icon, so it stays fully on screen while the
     * guide row is open.
     */
    private boolean openFloateMenuGuide = false;
    private boolean pressed = false;
    /**
     * True while the icon sits half off an edge; tapping a docked icon pulls it fully back on
     * screen.
     */
    private boolean docked = false;

    private IconClickListener clickListener;

    public FloateMenuIconView(Context context) {
        super(context);

        this.inflate(context, R.layout.velvorix_agp_floatemenu_icon_layout, this);

        iconImage = this.findViewById(R.id.iv_floatemenu_icon_img);

        iconWidth = context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_36);
        iconHeight = context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_42);
        halfWidth = iconWidth / 2;

        this.setLayoutParams(this.getParams());

        this.setEnableMove(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class moves the view, since dragging is enabled; this method adds tap detection
        // and docking on top and consumes every event.
        super.onTouchEvent(event);

        if (null == event) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down inside the icon's width-by-height box, in view-local coordinates, counts
                // as a possible tap.
                if (event.getX() <= iconWidth && event.getY() <= iconHeight) {
                    pressed = true;
                } else {
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the base class reports a drag, the gesture stops counting as a tap.
                if (isMoving()) {
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Docking runs before pressed is cleared, so updateDocking can still tell whether
                // this release was a tap.
                updateDocking();

                if (pressed) {
                    pressed = false;

                    if (null != clickListener) {
                        clickListener.onIconClick();
                    }
                }
                break;
        }

        return true;
    }

    @Override
    protected void onMeasure(int viewWidthMeasureSpec, int viewHeightMeasureSpec) {
        super.onMeasure(viewWidthMeasureSpec, viewHeightMeasureSpec);

    }

    public void setBackground(int background) {
        iconImage.setBackgroundResource(background);
    }

    public void hideBackground() {
        iconImage.setBackgroundColor(Color.TRANSPARENT);
    }

    public void reset() {
        // Clears the tap state, removes the background, turns dragging back on, and reruns docking
        // with pressed false; the icon then docks if it is near an edge and the guide flag is off.
        pressed = false;
        hideBackground();
        setEnableMove(true);
        updateDocking();
    }

    /**
     * 保存控制按钮所在位置
     */
    public void savePosition() {
        if (null != GameSettings.gamePropData) {
            // Negative coordinates, such as those of an icon docked half off the left edge, are
            // stored as 0.0; values are stored as strings such as "12.5".
            GameSettings.gamePropData.put("left", (this.getX() < 0 ? 0.0 : this.getX()) + "");
            GameSettings.gamePropData.put("top", (this.getY() < 0 ? 0.0 : this.getY()) + "");
            FileUtil.savePropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
        }
    }

    /**
     * 读取控制按钮所在位置
     */
    public void loadPosition() {
        // Reloads the prop file into the shared map first, so the saved position replaces whatever
        // is held in memory.
        FileUtil.loadPropFile(GameSettings.gamePropFile, GameSettings.gamePropData);

        if (null != GameSettings.gamePropData && GameSettings.gamePropData.size() > 0) {
            String leftStr = (String) GameSettings.gamePropData.get("left");
            String topStr = (String) GameSettings.gamePropData.get("top");

            // A missing key falls back to "0", which puts the icon at the top-left.
            if (FormatUtil.isEmpty(leftStr)) {
                leftStr = "0";
            }

            if (FormatUtil.isEmpty(topStr)) {
                topStr = "0";
            }

            // Float.parseFloat throws NumberFormatException if the stored string is not a number.
            float left = Float.parseFloat(leftStr);
            float top = Float.parseFloat(topStr);

            this.setX(left);
            this.setY(top);

            // Reapplies docking so that a position saved near an edge is docked again.
            updateDocking();
        }
    }

    public int getDisplayWidth() {
        return iconWidth;
    }

    public int getDisplayHeight() {
        return iconHeight;
    }

    public void setIconClickListener(IconClickListener listener) {
        this.clickListener = listener;
    }

    public void setOpenFloateMenuGuide(boolean open) {
        this.openFloateMenuGuide = open;
    }

    /**
     * 自动吸边
     */
    private void updateDocking() {
        // Example with a screen width of 1080 and an icon width of 90 (halfWidth 45): a release at
        // x=40 on the left docks at x=-45 with alpha 0.5. At x=950 on the right, 1080-950-90=40 is
        // at most 45, so it docks at x=1035. Tapping an icon that is already docked instead snaps
        // it to x=0 or x=990, fully opaque, and undocks it.
        if (pressed) {
            if (docked) {
                if (isOnLeft()) {
                    this.setX(0);
                    this.setAlpha(1f);
                } else if (isOnRight()) {
                    this.setX(GameSettings.deviceDisplayWidth - iconWidth);
                    this.setAlpha(1f);
                }
                docked = false;
            } else {
                if (isOnLeft()) {
                    if (this.getX() <= halfWidth) {
                        this.setX(-iconWidth / 2);
                        this.setAlpha(0.5f);
                        docked = true;
                    } else {
                        this.setAlpha(1f);
                        docked = false;
                    }
                } else if (isOnRight()) {
                    // Gap between the icon's right edge and the right edge of the screen.
                    if (GameSettings.deviceDisplayWidth - this.getX() - this.getDisplayWidth() <= halfWidth) {
                        this.setX(GameSettings.deviceDisplayWidth - iconWidth / 2);
                        this.setAlpha(0.5f);
                        docked = true;
                    } else {
                        this.setAlpha(1f);
                        docked = false;
                    }
                }
            }
        } else {
            // A released drag docks only when the guide row is not open.
            if (!openFloateMenuGuide) {
                if (isOnLeft()) {
                    if (this.getX() <= halfWidth) {
                        this.setX(-iconWidth / 2);
                        this.setAlpha(0.5f);
                        docked = true;
                    } else {
                        this.setAlpha(1f);
                        docked = false;
                    }
                } else if (isOnRight()) {
                    if (GameSettings.deviceDisplayWidth - this.getX() - this.getDisplayWidth() <= halfWidth) {
                        this.setX(GameSettings.deviceDisplayWidth - iconWidth / 2);
                        this.setAlpha(0.5f);
                        docked = true;
                    } else {
                        this.setAlpha(1f);
                        docked = false;
                    }
                }
            }
        }
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-start gravity makes setX and setY count from the parent's top-left corner, which
        // savePosition and the docking math rely on.
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    public interface IconClickListener {
        void onIconClick();
    }
}
