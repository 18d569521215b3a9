/*
 * Blocking wait indicator: a Dialog whose full-screen, transparent window holds a centred
 * ProgressBar. Back and outside touches cannot cancel it, so it stays until code dismisses it. The
 * constructor sets the window up without dimming. setSubmit turns a half-strength dim of the
 * screen behind on and off, and setRootBgColor tints the full-screen layout behind the spinner.
 */
package com.velvorix.support.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 等待画面: 全屏透明对话框中央显示转圈, 显示期间不可取消.
 */
public class GameProgress extends Dialog {

    private FrameLayout rootLayout;

    public GameProgress(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new FrameLayout(context);
        rootLayout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Guarded against a null window; in that case the dialog keeps its default window styling.
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 设置等待画面背景颜色
     *
     * @param colorId 颜色资源id
     */
    public void setRootBgColor(int colorId) {
        // colorId must be a color resource id, not an ARGB value; Resources.getColor with a theme
        // argument needs API 23.
        rootLayout.setBackgroundColor(getContext().getResources().getColor(colorId, getContext().getTheme()));
    }

    /**
     * 设置提交状态: 提交中时压暗背后的界面
     */
    public void setSubmit(boolean isSubmit) {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        if (isSubmit) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 0.5 darkens the screen behind to half. The false branch only clears the flag and
            // leaves the amount as it was.
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
