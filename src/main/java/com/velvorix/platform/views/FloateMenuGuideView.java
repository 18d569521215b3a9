/*
 * Builds a fixed horizontal row of image buttons that sits beside a floating menu icon, and passes
 * each tap to one registered callback as a fixed index. The constructor inflates the layout and
 * shows buttons according to the publishing and login flags. For each visible button it adds a
 * 50dp step to the width, so the owner can read getDisplayWidth and getDisplayHeight to place the
 * row. Taps arrive in onClick because this view is every wired button's listener. The callback can
 * be set at any time after construction, since onClick checks it for null on each tap.
 */
package com.velvorix.platform.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.velvorix.platform.R;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.views.AutoScaleMinSizeTextView;
import com.velvorix.support.views.FloateLayout;

public class FloateMenuGuideView extends FloateLayout implements View.OnClickListener {

    /**
     * Starts at zero and grows by one 50dp step for each button shown in the constructor; with the
     * agreement, op and logout buttons all on it ends at four steps, which is 200dp in pixels.
     */
    private int displayWidth = 0;
    private int displayHeight;
    /**
     * Root container of the inflated layout; setBackground changes its drawable rather than this
     * view's.
     */
    private ConstraintLayout guideLayout;
    private ImageButton userCenterButton;
    private ImageButton agreementButton;
    private ImageButton opButton;
    private ImageButton extraButton;
    private ImageButton logoutButton;
    private AutoScaleMinSizeTextView userCenterText;
    private AutoScaleMinSizeTextView agreementText;
    private AutoScaleMinSizeTextView opText;
    private AutoScaleMinSizeTextView logoutText;

    private OnFloatMenuClickCallback callback;

    public FloateMenuGuideView(Context context) {
        super(context);

        this.inflate(context, R.layout.velvorix_agp_floatemenu_guide_layout, this);

        guideLayout = this.findViewById(R.id.cl_floatemenu_guide);

        userCenterButton = this.findViewById(R.id.ib_floatemenu_guide_usercenter);
        userCenterButton.setOnClickListener(this);
        userCenterText = this.findViewById(R.id.asmstv_floatemenu_guide_usercenter);
        userCenterText.setVisibility(View.VISIBLE);

        // The user-center button is shown in every case, so its width step is added without a
        // condition.
        displayWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);

        // The agreement and op buttons are shown and wired only when one of these flags holds;
        // otherwise their fields stay null and onClick's equals checks against them never match.
        if (GameSupport.getInstance().isKRPublishment() || LoginConfig.isEnableCRSignIn) {
            agreementButton = this.findViewById(R.id.ib_floatemenu_guide_agreement);
            agreementButton.setVisibility(View.VISIBLE);
            agreementButton.setOnClickListener(this);
            agreementText = this.findViewById(R.id.asmstv_floatemenu_guide_agreement);
            agreementText.setVisibility(View.VISIBLE);

            displayWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);

            opButton = this.findViewById(R.id.ib_floatemenu_guide_op);
            opButton.setVisibility(View.VISIBLE);
            opButton.setOnClickListener(this);
            opText = this.findViewById(R.id.asmstv_floatemenu_guide_op);
            opText.setVisibility(View.VISIBLE);

            displayWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);
        }

        logoutText = this.findViewById(R.id.asmstv_floatemenu_guide_logout);
        logoutButton = this.findViewById(R.id.ib_floatemenu_guide_logout);
        if (LoginConfig.isEnableFloateMenuLogout) {
            logoutText.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            displayWidth += context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_50);
        } else {
            logoutText.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
        // The listener is attached even while the logout button is GONE; a gone view gets no taps,
        // so this only matters once the button is visible.
        logoutButton.setOnClickListener(this);

        // Height stays at 42dp no matter how many buttons are shown.
        displayHeight = context.getResources().getDimensionPixelSize(com.velvorix.support.R.dimen.egls_support_dp_42);

        this.setLayoutParams(this.getParams());

        // Turns off dragging in the FloateLayout base so the row stays where its owner puts it.
        this.setEnableMove(false);
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view to an index: 0 user center, 1 agreement, 2 op, 3 extra, 4 logout;
        // if no callback is set, the tap is dropped.
        if (v.equals(userCenterButton)) {
            if (null != callback) {
                callback.onItemClick(0);
            }
        } else if (v.equals(agreementButton)) {
            if (null != callback) {
                callback.onItemClick(1);
            }
        } else if (v.equals(opButton)) {
            if (null != callback) {
                callback.onItemClick(2);
            }
        } else if (v.equals(extraButton)) {
            if (null != callback) {
                callback.onItemClick(3);
            }
        } else if (v.equals(logoutButton)) {
            if (null != callback) {
                callback.onItemClick(4);
            }
        }
    }

    public void setOnFloatMenuClickCallback(OnFloatMenuClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling runs first; returning true consumes every event, so touches do not fall
        // through to the views beneath the row.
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

    /**
     * Takes a drawable resource id and applies it to the inner layout.
     */
    public void setBackground(int background) {
        guideLayout.setBackgroundResource(background);
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    private FrameLayout.LayoutParams getParams() {
        // Wrap-content size with top-start gravity, so position offsets count from the parent's
        // top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    /**
     * Receives the index 0 to 4 produced by onClick.
     */
    public interface OnFloatMenuClickCallback {
        void onItemClick(int index);
    }
}
