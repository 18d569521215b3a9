/*
 * Shows GameSettings.policyText in a scrollable text view with a close button: initViews binds the
 * views and wires the button, changeUI fills in the text, and closing calls finish().
 */
package com.velvorix.platform.account;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.support.base.GameSettings;

public class GamePolicyActivity extends GameBaseActivity implements View.OnClickListener {
    private ImageButton ibPolicyClose;
    private TextView tvPolicyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleResultFromHelper(int state, int requestAction, int responseAction, String message) {

    }

    /**
     * The close button and any other call here end in finish(); the isPressSystemBack flag is
     * ignored.
     */
    @Override
    protected void onPressCross(boolean isPressSystemBack) {
        finish();
    }

    @Override
    protected void changeUI(View rootView) {
        tvPolicyContent.setText(GameSettings.policyText);
        // ScrollingMovementMethod lets the TextView scroll long policy text by itself.
        tvPolicyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_policy_layout);

        ibPolicyClose = findViewById(R.id.ib_policy_close);
        ibPolicyClose.setOnClickListener(this);
        tvPolicyContent = findViewById(R.id.tv_policy_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the bound close button is handled; other clicks are ignored.
        if (v.equals(ibPolicyClose)) {
            onPressCross(false);
        }
    }
}
