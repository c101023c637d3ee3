/*
 * Final screen of the common network setup. It scales the header image to the screen width and
 * opens the system Wi-Fi settings when the user taps next. On each resume it calls
 * clientServer(true) and, if isReadSuccess is set, bindPutong. Each showBindErrorDialog call
 * schedules bindPutong again after 3000 ms. On the 20th failure it shows a timeout dialog that
 * leads to MyRobotsListActivity and resets the retry state.
 */
package com.app.lynkbey.ui.configure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.util.ScreenUtils;

public class ConnectFinishedActivity extends BaseActivity {
    private Handler qrcodeHandler = new Handler();
    private int time = 0;
    private int MAX = 20;
    @Override
    protected void init(Bundle savedInstanceState) {
        int width = ScreenUtils.getScreenWidth(getApplicationContext());
        ((TextView)findViewById(R.id.title_textview)).setText(R.string.title_bar_title);
        ImageView imageView = findViewById(R.id.top_image);
        imageView.getLayoutParams().width = width;
        // Keeps a 750:526 aspect. For example, width 1080 gives 1080*526/750 = 757 with integer
        // division.
        imageView.getLayoutParams().height = width * 526 / 750;
        findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        clientServer(true);

        if(isReadSuccess){
            bindPutong();
        }
    }

     Runnable runnable = new Runnable() {
        @Override
        public void run() {
            bindPutong();
        }
    };

    private void  startDelay(){
        // The handler is recreated because stopDelay nulls it, so a later failure can start a new
        // retry sequence.
        if(qrcodeHandler == null){
            qrcodeHandler = new Handler();
        }
        qrcodeHandler.postDelayed(runnable, 3000);
    }

    private void stopDelay(){
        if(qrcodeHandler != null){
            // Removes the pending retry. Resetting time to 0 gives the next sequence 20 fresh
            // attempts.
            qrcodeHandler.removeCallbacksAndMessages(null);
            qrcodeHandler = null;
        }
        time = 0;
    }

    @Override
    protected void showBindErrorDialog() {
        // Failures 1 to 19 each schedule a retry 3 s later. The 20th shows the timeout dialog
        // instead, so retries last about 57 s at most.
        time++;
        if(time >= MAX){
            showErrorDialog(getString(R.string.bind_timeout_), MyRobotsListActivity.class, false, true);
            stopDelay();
        }else{
            startDelay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDialog();
        // Clearing the handler here keeps a queued bindPutong from running after the activity is
        // destroyed.
        stopDelay();
    }

    @Override
    protected int getId() {
        return R.layout.configure_common_connect_setting_finish_activity;
    }

}
