/*
 * Shows the agreement text from GameSettings in a scrollable view on a screen with a close button.
 * initViews inflates the layout, binds the views and wires the close button. initData reads the
 * "isHideRootBG" intent extra. changeUI uses the results of both, so it has to run after them. The
 * close button and onPressCross both end in finish().
 */
package com.velvorix.platform.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.support.base.GameSettings;

public class GameAgreementActivity extends GameBaseActivity implements View.OnClickListener {
    private ConstraintLayout clAgreementRoot;
    private ConstraintSet rootConstraintSet = new ConstraintSet();
    private ImageView ivAgreementFrame;
    private ImageButton ibAgreementClose;
    private TextView tvAgreementContent;
    /**
     * Defaults to false, so the layout's root background stays unless the starting intent passes
     * "isHideRootBG" as true.
     */
    private boolean isHideRootBg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleResultFromHelper(int state, int requestAction, int responseAction, String message) {

    }

    @Override
    protected void onPressCross(boolean isPressSystemBack) {
        finish();
    }

    @Override
    protected void changeUI(View rootView) {
        // Only the true case changes the background; when false the layout's own background is
        // left as it is.
        if (isHideRootBg) {
            clAgreementRoot.setBackgroundColor(Color.TRANSPARENT);
        }

        tvAgreementContent.setText(GameSettings.agreementText);
        // ScrollingMovementMethod lets the TextView scroll long agreement text by itself, without
        // a ScrollView around it.
        tvAgreementContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_agreement_layout);

        clAgreementRoot = findViewById(R.id.cl_agreement_root);
        ivAgreementFrame = findViewById(R.id.iv_agreement_frame);
        ibAgreementClose = findViewById(R.id.ib_agreement_close);
        ibAgreementClose.setOnClickListener(this);
        tvAgreementContent = findViewById(R.id.tv_agreement_content);
    }

    @Override
    protected void initData() {
        isHideRootBg = getIntent().getBooleanExtra("isHideRootBG", false);
    }

    @Override
    public void onClick(View v) {
        // Compares against the bound close button; clicks from any other view are ignored.
        if (v.equals(ibAgreementClose)) {
            onPressCross(false);
        }
    }
}
