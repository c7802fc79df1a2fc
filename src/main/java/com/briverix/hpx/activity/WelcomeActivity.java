package com.briverix.hpx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briverix.hpx.R;
import com.briverix.hpx.activity.homepage.HomepageActivity;

/**
 * 欢迎页面: shown on the first start of a version; 进入 leads on to the home page.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // This is the only listener, so onClick does not need to check which view was tapped.
        findViewById(R.id.welcome_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, HomepageActivity.class));
        // Finished so that Back from the home page does not return to the welcome page.
        finish();
    }
}
