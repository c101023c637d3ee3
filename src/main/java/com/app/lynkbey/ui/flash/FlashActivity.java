/*
 * Splash screen that shows a colored layout and sets SampleApplication.flag to 0. While it stays
 * in the foreground for one second, it then opens the robot list if the user is logged in, or the
 * login screen otherwise. onPause removes every pending callback, so leaving earlier cancels the
 * jump, and returning starts a new one-second wait.
 */
package com.app.lynkbey.ui.flash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.ui.configure.MyRobotsListActivity;
import com.app.lynkbey.ui.login.LoginActivity;
import com.app.lynkbey.util.BarUtils;

public class FlashActivity extends AppCompatActivity {

    /**
     * Splash delay in milliseconds.
     */
    private final static long STARTWAITTIME = 1000L;
    private Handler handler = new Handler();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_fragment);
        BarUtils.setColor(this,getResources().getColor(R.color.green_robot3),100);
        SampleApplication.flag = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new delayed jump is posted on every resume, not only the first; onPause drops it.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        goHomeOrLogin();
                    }
                }
                ,
                STARTWAITTIME
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    private void goHomeOrLogin() {

        System.out.println("jdoe sss"+SampleApplication.app.getLoginStatus());
        // Both branches finish the splash, so pressing back from the next screen does not return
        // here.
        if (SampleApplication.app.getLoginStatus()) {
            startActivity(new Intent(this, MyRobotsListActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

    }
}
