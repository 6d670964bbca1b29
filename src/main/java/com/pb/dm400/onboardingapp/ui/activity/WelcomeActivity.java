/*
 * Entry screen with a single continue button, bound by ButterKnife in onCreate after the layout is
 * set. A click starts CheckListActivity on top of this screen, which stays in the back stack
 * because it is not finished.
 */
package com.pb.dm400.onboardingapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pb.dm400.onboardingapp.R;

public class WelcomeActivity extends AppCompatActivity {

    @BindView(R.id.button_continue)
    Button buttonContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_welcome);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {
        startActivity(new Intent(this, CheckListActivity.class));
    }
}
