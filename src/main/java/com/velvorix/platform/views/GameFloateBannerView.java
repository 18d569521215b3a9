/*
 * Shows a 180dp by 40dp banner centered at the top of its parent. The banner holds a channel icon
 * for the saved account's login type, a message, a countdown and an optional switch button. Every
 * constructor calls initViews, which inflates the layout, binds the child views, sets the layout
 * params and turns off dragging. Callers fill the banner with setMessage, setCountDownTime and
 * updateChannelIcon. They show it with fadeIn and hide it with slideUp, and the banner consumes
 * all touches.
 */
package com.velvorix.platform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.support.views.FloateLayout;

/**
 * <h1>悬浮消息条控件</h1>
 */
public class GameFloateBannerView extends FloateLayout {

    // region 0000--- 全局变量

    private int bannerWidth;
    /**
     * Both dimensions are read in initViews before getParams uses them.
     */
    private int bannerHeight;

    private ImageView channelIcon;
    private TextView helloText;
    private TextView countDownText;
    private ImageButton switchButton;
    /**
     * Holds the listener last passed to setOnClickListener; that listener goes to the switch
     * button, not to this banner.
     */
    private OnClickListener clickListener;


    // endregion

    // region 1000--- 重载方法

    public GameFloateBannerView(Context context) {
        super(context);

        initViews(context);
    }

    public GameFloateBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public GameFloateBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch after base handling, so taps do not reach the views under the
        // banner.
        super.onTouchEvent(event);

        if (null == event) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoving()) {

                }

                break;
            case MotionEvent.ACTION_UP:

                break;
        }

        return true;
    }

    @Override
    protected void onMeasure(int viewWidthMeasureSpec, int viewHeightMeasureSpec) {
        super.onMeasure(viewWidthMeasureSpec, viewHeightMeasureSpec);
    }

    // endregion

    // region 2000~2999--- setter方法

    public void setSwitchButton(boolean show, OnClickListener clickListener) {
        // Hiding the button leaves its previous listener attached.
        if (null != switchButton) {
            if (show) {
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setOnClickListener(clickListener);
            } else {
                switchButton.setVisibility(View.GONE);
            }
        }
    }

    public void setCountDownTime(int time) {
        // For example, 5 is displayed as "(5)".
        countDownText.setText("(" + time + ")");
    }

    /**
     * 刷新渠道标识
     */
    public void updateChannelIcon() {
        // Login types are checked in a fixed order and the first match wins; if none match, the
        // icon keeps its previous image.
        if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeGuest()) {
            channelIcon.setImageResource(R.drawable.kr_76);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeAccount()) {
            channelIcon.setImageResource(R.drawable.kr_75);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeWeChat()) {
            channelIcon.setImageResource(R.drawable.kr_111);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeQQ()) {
            channelIcon.setImageResource(R.drawable.kr_102);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeGoogle()) {
            channelIcon.setImageResource(R.drawable.kr_77);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeFacebook()) {
            channelIcon.setImageResource(R.drawable.kr_69);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeCr()) {
            channelIcon.setImageResource(R.drawable.kr_136);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeLine()) {
            channelIcon.setImageResource(R.drawable.kr_137);
        } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeTicket()) {
            channelIcon.setImageResource(R.drawable.kr_138);
        }
    }

    // endregion

    /**
     * 设置展示的消息内容
     *
     * @param message
     */
    public void setMessage(String message) {
        if (null != helloText) {
            helloText.setText(message);
        }
    }

    /**
     * 向上滑动消失的动画
     */
    public void slideUp(Animation.AnimationListener listener) {
        // Stops any running fade or slide so the new animation starts fresh.
        this.clearAnimation();
        AnimationSet set = new AnimationSet(true);

        // Moves the banner from its current position up by its own full height (-1 relative to
        // itself) over 500ms.
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                -1f);
        translate.setDuration(500);
        // Fill-after is off, so the view returns to its resting place when the animation ends;
        // hiding it afterwards is left to the caller, through this listener.
        if (null != listener) {
            translate.setAnimationListener(listener);
        }
        set.setFillAfter(false);
        set.addAnimation(translate);

        this.startAnimation(set);
    }

    /**
     * 渐现动画
     */
    public void fadeIn() {
        this.clearAnimation();
        AnimationSet set = new AnimationSet(true);

        // Alpha goes from 0 to 1 over 500ms; the view must already be visible for the fade to
        // show.
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(500);
        set.setFillAfter(false);
        set.addAnimation(alpha);

        this.startAnimation(set);
    }

    /**
     * Overrides View's method: the listener goes on the switch button only, and taps on the rest
     * of the banner are still consumed by onTouchEvent.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
        switchButton.setOnClickListener(this.clickListener);
    }

    // region 9000~9999--- 私有方法

    /**
     * 初始化各个控件和数据
     */
    private void initViews(Context context) {
        this.inflate(context, R.layout.velvorix_agp_floatebanner_layout, this);

        this.channelIcon = this.findViewById(R.id.iv_floatebanner_channel);
        this.helloText = this.findViewById(R.id.tv_floatebanner_hello);
        this.countDownText = this.findViewById(R.id.tv_floatebanner_time);
        this.switchButton = this.findViewById(R.id.ib_floatebanner_switch);

        this.bannerWidth = getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_180);
        this.bannerHeight = getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_40);

        // The layout params use the dimensions just read, so this call must come after them.
        this.setLayoutParams(this.getParams());

        // With dragging off, the banner stays pinned at the top center.
        this.setEnableMove(false);
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        return params;
    }
    // endregion

}
