/*
 * Shows the unlock prompt and reports the user's choice to the caller. Closing finishes with no
 * result set, while the two unlock buttons finish with result code 10 or 20.
 */
package com.brirerex.workout.fitradio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirerex.workout.fitradio.R;

public class UnlockTipActivity extends BaseActivity {

    /**
     * Copied from the launching Intent's action in onCreate and returned unchanged as the action
     * of the result Intent.
     */
    private String pendingAction;

    private void bindClickListeners() {

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.unlock_btn_trail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Result code 10 marks this button and 20 the ad button, so the caller tells them
                // apart by code.
                setResult(10, new Intent().setAction(pendingAction));
                finish();
            }
        });

        findViewById(R.id.unlock_btn_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(20, new Intent().setAction(pendingAction));
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);

        this.pendingAction = getIntent().getAction();
        bindClickListeners();
    }
}
