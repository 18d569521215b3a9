/*
 * Asks the user to accept the terms before sign-in, in one of two layouts chosen by the same test:
 * KR publishment or LoginConfig.isEnableCRSignIn. The plain layout shows the agreement with agree
 * and disagree buttons. The KR layout shows agreement and policy text, each with a toggle that
 * records its choice in the static LoginConfig flags. Acceptance always goes through goIndex,
 * which opens GameSignInActivity, reports true to any SDK action handler and closes the screen;
 * close and disagree go through onPressCross, which reports false.
 */
package com.velvorix.platform.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.components.GameTracker;

public class GameCheckRulesActivity extends GameBaseActivity implements View.OnClickListener {

    private ImageButton ibCheckRulesClose;
    /**
     * Group of the plain layout's views; changeUI makes it visible only when neither KR
     * publishment nor CR sign-in is on.
     */
    private Group gCheckRules;

    private TextView tvCheckRulesAgreement;
    private Button btnCheckRulesDisagree;
    private Button btnCheckRulesAgree;

    /**
     * Group of the KR layout's views, shown instead of gCheckRules whenever KR publishment or CR
     * sign-in is on.
     */
    private Group gCheckRulesKR;
    private ImageButton ibCheckRulesAgreementKR;
    private TextView tvCheckRulesAgreementKR;
    private ImageButton ibCheckRulesPolicyKR;
    private TextView tvCheckRulesPolicyKR;
    private TextView tvCheckRulesFooterKR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleResultFromHelper(int state, int requestAction, int responseAction, String message) {
    }

    @Override
    protected void onPressCross(boolean isPressSystemBack) {
        // In KR or CR mode acceptance needs both boxes, so a half-checked state is cleared to both
        // false; once both flags are true nothing is reset.
        if (GameSupport.getInstance().isKRPublishment() || LoginConfig.isEnableCRSignIn) {
            if (!LoginConfig.isCheckedAgreement || !LoginConfig.isCheckedPolicy) {
                LoginConfig.isCheckedAgreement = false;
                LoginConfig.isCheckedPolicy = false;
            }
        }

        // A system back press only does the reset above; the handler callback and finish() run
        // only on the close and disagree paths, which pass false.
        if (!isPressSystemBack) {
            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleAgreement(false);
            }
            finish();
        }
    }

    @Override
    protected void changeUI(View rootView) {
        ibCheckRulesClose.setOnClickListener(this);
        if (!GameSupport.getInstance().isKRPublishment() && !LoginConfig.isEnableCRSignIn) {
            gCheckRules.setVisibility(View.VISIBLE);
            tvCheckRulesAgreement.setText(GameSettings.agreementText);
            tvCheckRulesAgreement.setMovementMethod(ScrollingMovementMethod.getInstance());
            btnCheckRulesDisagree.setOnClickListener(this);
            btnCheckRulesAgree.setOnClickListener(this);
        } else {
            gCheckRulesKR.setVisibility(View.VISIBLE);
            ibCheckRulesAgreementKR.setOnClickListener(this);
            tvCheckRulesAgreementKR.setText(GameSettings.agreementText);
            tvCheckRulesAgreementKR.setMovementMethod(ScrollingMovementMethod.getInstance());
            ibCheckRulesPolicyKR.setOnClickListener(this);
            tvCheckRulesPolicyKR.setText(GameSettings.policyText);
            tvCheckRulesPolicyKR.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Either KR publishment or CR sign-in leads to this branch; the footer is hidden when
            // CR sign-in is on and shown otherwise.
            if (LoginConfig.isEnableCRSignIn) {
                tvCheckRulesFooterKR.setVisibility(View.GONE);
            } else {
                tvCheckRulesFooterKR.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_checkrules_layout);
        ibCheckRulesClose = findViewById(R.id.ib_checkrules_close);
        gCheckRules = findViewById(R.id.g_checkrules);
        tvCheckRulesAgreement = findViewById(R.id.tv_checkrules_agreement);
        btnCheckRulesDisagree = findViewById(R.id.btn_checkrules_disagree);
        btnCheckRulesAgree = findViewById(R.id.btn_checkrules_agree);

        gCheckRulesKR = findViewById(R.id.g_checkrules_kr);
        ibCheckRulesAgreementKR = findViewById(R.id.ib_checkrules_agreement_kr);
        tvCheckRulesAgreementKR = findViewById(R.id.tv_checkrules_agreement_kr);
        ibCheckRulesPolicyKR = findViewById(R.id.ib_checkrules_policy_kr);
        tvCheckRulesPolicyKR = findViewById(R.id.tv_checkrules_policy_kr);
        tvCheckRulesFooterKR = findViewById(R.id.tv_checkrules_footer_kr);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibCheckRulesClose)) {
            onPressCross(false);
        } else if (v.equals(btnCheckRulesAgree)) {
            LoginConfig.isCheckedAgreement = true;
            goIndex();
        } else if (v.equals(btnCheckRulesDisagree)) {
            LoginConfig.isCheckedAgreement = false;
            onPressCross(false);
        } else if (v.equals(ibCheckRulesAgreementKR)) {
            // Text longer than 100 characters makes the tap a toggle. For example, with 500
            // characters and the box unchecked, the flag becomes true, the icon switches to kr_40,
            // and goIndex runs if the policy is already checked. With 100 characters or fewer, the
            // tap calls requestAgreement instead and changes no state.
            if (GameSettings.agreementText.length() > 100) {
                if (LoginConfig.isCheckedAgreement) {
                    LoginConfig.isCheckedAgreement = false;
                    ibCheckRulesAgreementKR.setImageResource(R.drawable.kr_74);
                } else {
                    LoginConfig.isCheckedAgreement = true;
                    ibCheckRulesAgreementKR.setImageResource(R.drawable.kr_40);
                }

                if (LoginConfig.isCheckedAgreement && LoginConfig.isCheckedPolicy) {
                    goIndex();
                }
            } else {
                SdkPlatform.getInstance().requestAgreement();
            }
        } else if (v.equals(ibCheckRulesPolicyKR)) {
            // Same rule as the agreement toggle, applied to policyText, isCheckedPolicy and
            // requestPolicy.
            if (GameSettings.policyText.length() > 100) {
                if (LoginConfig.isCheckedPolicy) {
                    LoginConfig.isCheckedPolicy = false;
                    ibCheckRulesPolicyKR.setImageResource(R.drawable.kr_74);
                } else {
                    LoginConfig.isCheckedPolicy = true;
                    ibCheckRulesPolicyKR.setImageResource(R.drawable.kr_40);
                }

                if (LoginConfig.isCheckedAgreement && LoginConfig.isCheckedPolicy) {
                    goIndex();
                }
            } else {
                SdkPlatform.getInstance().requestPolicy();
            }
        }
    }

    /**
     * Puts the current GameSettings.policyText into the KR policy view. The null check lets this
     * be called before initViews has bound the view, and outside KR and CR mode it does nothing.
     */
    public void refreshOperationPolicy() {
        if ((GameSupport.getInstance().isKRPublishment() || LoginConfig.isEnableCRSignIn) && null != tvCheckRulesPolicyKR) {
            tvCheckRulesPolicyKR.setText(GameSettings.policyText);
        }
    }

    /**
     * Refreshes whichever agreement view the current mode shows, skipping a view that is not yet
     * bound.
     */
    public void refreshAgreement() {
        if (GameSupport.getInstance().isKRPublishment() || LoginConfig.isEnableCRSignIn) {
            if (null != tvCheckRulesAgreementKR) {
                tvCheckRulesAgreementKR.setText(GameSettings.agreementText);
            }
        } else {
            if (null != tvCheckRulesAgreement) {
                tvCheckRulesAgreement.setText(GameSettings.agreementText);
            }
        }
    }

    private void goIndex() {
        // Sign-in is launched before the tracking event, the handler callback and finish(), so
        // this screen closes only after the next one has been started.
        startActivity(new Intent(this, GameSignInActivity.class));
        GameTracker.getAppsFlyerHelper().trackEventTermsAgree();

        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleAgreement(true);
        }
        finish();
    }
}
