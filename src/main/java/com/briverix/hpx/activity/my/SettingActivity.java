/*
 * Offers a back button and a logout button. Logout deletes the stored user entries from the app's
 * shared preferences, then closes the screen just as back does.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;

/**
 * 设置页面: back, and 退出登录, which removes the user's keys; MyFragment shows the logged-out
 * state in its onResume.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here can only be the back button, goes straight to finish.
        if (v.getId() == R.id.setting_logout) {
            SharedPreferences.Editor editor = CommonUtil.getSharedPreferences(this).edit();
            int[] keys = {R.string.sharedpre_user_id, R.string.sharedpre_user_tel, R.string.sharedpre_user_name,
                    R.string.sharedpre_user_child_name, R.string.sharedpre_user_child_age};
            for (int key : keys) {
                editor.remove(getString(key));
            }
            // commit writes the removals synchronously before finish, so the next screen to read
            // the preferences already sees them gone.
            editor.commit();
        }
        finish();
    }
}
