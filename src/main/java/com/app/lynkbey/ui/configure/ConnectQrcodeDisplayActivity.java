/*
 * Shows a QR code that encodes the saved Wi-Fi SSID and password, the phone's Wi-Fi IP and
 * TcpConstants.PORT. A TCP Server runs on a background thread and is handed the inherited
 * myHandler. When readSuccess fires, bindPutong runs through qrcodeHandler, and tapping the code
 * calls bindPutong directly. Each showBindErrorDialog call retries after 3 s. The 20th failure
 * shows a timeout dialog leading to MyRobotsListActivity. onDestroy stops the server and clears
 * both handlers.
 */
package com.app.lynkbey.ui.configure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.tcp.Server.Server;
import com.app.lynkbey.util.SharePreferenceTools;
import com.app.lynkbey.util.ZxingQrCodeUtil;

public class ConnectQrcodeDisplayActivity extends BaseActivity {
    public ImageView qr_code_img;
    private Server server;
    private Thread serverThread;
    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)findViewById(R.id.title_textview)).setText(R.string.title_bar_title);
        qr_code_img = findViewById(R.id.qr_code_img);
        qr_code_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPutong();
            }
        });
        // Builds the QR code and starts the server as soon as the views exist.
        addressIsUsed(TcpConstants.PORT);
    }

    @Override
    protected int getId() {
        return R.layout.configure_connect_qr_code_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void openServer() {
        // The Server is created on the first open and reused afterwards. bind runs on the new
        // thread, not the UI thread.
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (server == null) {
                    server = new Server();
                }
                server.bind(myHandler);
            }
        });
        serverThread.start();
    }

    private Handler qrcodeHandler = new Handler();

    private int time = 0;
    private int MAX = 20;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            bindPutong();
        }
    };

    private void  startDelay(){
        // The handler is recreated after stopDelay nulls it, so retries can start again later.
        if(qrcodeHandler == null){
            qrcodeHandler = new Handler();
        }
        qrcodeHandler.postDelayed(runnable, 3000);
    }

    private void stopDelay(){
        if(qrcodeHandler != null){
            qrcodeHandler.removeCallbacksAndMessages(null);
            qrcodeHandler = null;
        }
        time = 0;
    }

    @Override
    protected void showBindErrorDialog() {
        time++;
        // Failures 1 to 19 each queue a retry 3000 ms later. The 20th shows the timeout dialog and
        // resets the counter to 0.
        if(time >= MAX){
            showErrorDialog(getString(R.string.bind_timeout_), MyRobotsListActivity.class, false, true);
            stopDelay();
        }else{
            startDelay();
        }
    }

    /**
     * Restarts the server and shows a QR code with the saved Wi-Fi credentials, local IP and port
     */
    protected void addressIsUsed(int port) {
        // closeServer and openServer each start their own thread, so nothing here orders the old
        // server's stop before the new bind.
        closeServer();
        SharePreferenceTools sharePreferenceTools = app.sharePreferenceTools;
            // SSID and password fall back to empty strings when nothing was saved under those
            // keys.
            String qrCodeContent = TcpConstants.getQrCodeContent(
                    sharePreferenceTools.getString("wifiSsid", ""),
                    sharePreferenceTools.getString("wifiPsd", ""),
                    TcpConstants.wifiIp(),
                    port
            );

            // Rendered as a 250 by 250 pixel bitmap.
            Bitmap bp = ZxingQrCodeUtil.createZxingqrCodeForBitmap(qrCodeContent, 250, 250);
            qr_code_img.setImageBitmap(bp);
            openServer();

    }

    /**
     * 关闭服务器
     */
    public void closeServer() {
        // The serverThread field is overwritten, so it only ever refers to the most recently
        // started thread.
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (server != null) {
                    server.stop();
                }
            }
        });
        serverThread.start();
    }

    @Override
    protected void readSuccess() {
        // After stopDelay the handler is null, so a read reported after the timeout or after
        // destroy triggers nothing.
        if(qrcodeHandler != null) {
            qrcodeHandler.post(runnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeServer();
        if(myHandler != null){
            // Clearing myHandler drops any messages the server has already queued, so none are
            // handled after destroy.
            myHandler.removeCallbacksAndMessages(null);
        }
        stopDelay();
    }

}
