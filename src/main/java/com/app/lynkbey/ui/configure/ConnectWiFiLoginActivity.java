/*
 * Collects a Wi-Fi network name and password for device configuration and remembers passwords per
 * network name. Each time the screen resumes, and on each connectivity-change broadcast, it fills
 * the name from the current Wi-Fi connection and looks up a saved password. Passwords live in an
 * ArrayMap from name to password, stored as JSON in shared preferences under "wifilist". It is
 * reloaded on each refresh and written back after Next and in onDestroy. The receiver is
 * registered in init and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.app.lynkbey.ui.configure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ConnectWiFiLoginActivity extends BaseActivity {
    /**
     * Read from the "connectType" extra, defaulting to 1. A value of 1 leads to the QR code screen
     * and any other value leads to the finished screen.
     */
    private int connectType;
    private TextView wifiNameEdt;
    private EditText wifiPswEdt;
    /**
     * False means the password is currently masked. The toggle flips it after each tap.
     */
    private boolean mbDisplayFlg = false;
    /**
     * In-memory copy of the saved name-to-password table. It is null until preferences hold a
     * non-empty list or saveMap creates it.
     */
    private ArrayMap<String, String> map;
    private int PERMISSION_REQUEST_CODE = 100;

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(R.string.title_bar_title);
        wifiNameEdt = (TextView) findViewById(R.id.wifi_name_edt);
        wifiPswEdt = (EditText) findViewById(R.id.wifi_psw_edt);

        if (getIntent() != null) {
            connectType = getIntent().getIntExtra("connectType", 1);
        }

        findViewById(R.id.change_other_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here and in the other click handlers, the action runs only when isFastClick
                // returns true.
                if (AndroidClickCheckUtil.isFastClick()) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            }
        });

        wifiNameEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidClickCheckUtil.isFastClick()) {
                    // Both fields are cleared before leaving for system Wi-Fi settings. On return,
                    // onResume refills them for whichever network is then connected.
                    wifiNameEdt.setText("");
                    wifiPswEdt.setText("");
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            }
        });

        findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidClickCheckUtil.isFastClick()) {
                    String ssid = wifiNameEdt.getText().toString().trim();
                    String psd = wifiPswEdt.getText().toString().trim();
                    // The name is checked before the password, so only one message is shown. An
                    // all-space entry counts as empty because of the trim.
                    if (TextUtils.isEmpty(ssid)) {
                        MToast.show(ConnectWiFiLoginActivity.this, R.string.please_enter_wifi_ssid);
                    } else if (TextUtils.isEmpty(psd)) {
                        MToast.show(ConnectWiFiLoginActivity.this, R.string.please_enter_wifi_psd);
                    } else {
                        // The chosen pair is stored under its own keys, separate from the
                        // remembered list, before navigating.
                        app.sharePreferenceTools.putString("wifiSsid", ssid);
                        app.sharePreferenceTools.putString("wifiPsd", psd);
                        if (connectType == 1) {
                            jumpActivity(ConnectQrcodeDisplayActivity.class, false);
                        } else {
                            jumpActivity(ConnectFinishedActivity.class, false);
                        }
                        // This records the pair in the remembered list, so reconnecting to the
                        // same network pre-fills its password.
                        saveMap();
                    }
                }
            }
        });

        //动态添加权限
        obtainPermission();
        registerBroadcast();

        //点击可隐藏或显示密码
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mbDisplayFlg) {
                    findViewById(R.id.text).setBackgroundResource(R.mipmap.open);
                    wifiPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    findViewById(R.id.text).setBackgroundResource(R.mipmap.close);
                    wifiPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mbDisplayFlg = !mbDisplayFlg;
                wifiPswEdt.postInvalidate();
                // The cursor goes to the trimmed length, which never exceeds the text length. For
                // example, "abc " puts the cursor at 3.
                wifiPswEdt.setSelection(wifiPswEdt.getText().toString().trim().length());
            }
        });
    }

    private void obtainPermission() {
        String[] strings = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CHANGE_WIFI_STATE"};
        for (int i = 0; i < strings.length; i++) {
            // Each permission not yet granted triggers a request for the whole array. The result
            // callback only delegates to the superclass.
            if (ContextCompat.checkSelfPermission(this,strings[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, strings, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWifiName();
    }

    /**
     * 判断wifi是否连接以及获取wifi名称
     */
    private void initWifiName() {
        String listWifi = app.sharePreferenceTools.getString("wifilist", "");
        if (!TextUtils.isEmpty(listWifi)) {
            Type type = new TypeToken<ArrayMap<String, String>>() {
            }.getType();
            // If the stored string is empty, the map keeps whatever it held before instead of
            // being reset.
            map = new Gson().fromJson(listWifi, type);
        }

        // The fields are filled only when the connection is Wi-Fi and the network is available.
        // Otherwise, or when no SSID is reported, both fields are cleared.
        if (TcpConstants.isWifi(this) && TcpConstants.isNetworkAvailable(this)) {
            if (TextUtils.isEmpty(TcpConstants.getWifiSsid())) {
                wifiNameEdt.setText("");
                wifiPswEdt.setText("");
            } else {
                wifiNameEdt.setText(TcpConstants.getWifiSsid());
                String psw = getWifiPsw(TcpConstants.getWifiSsid());
                // If no password is remembered for this name, the password field keeps its current
                // text rather than being cleared.
                if (!TextUtils.isEmpty(psw)) {
                    wifiPswEdt.setText(psw);
                    wifiPswEdt.setSelection(wifiPswEdt.getText().toString().trim().length());
                }
            }
        } else {
            wifiNameEdt.setText("");
            wifiPswEdt.setText("");
        }
    }

    /**
     * Scans the map for an exact, case-sensitive key match. Returns null when the map is null or
     * no key matches.
     */
    private String getWifiPsw(String wifiname) {
        String s = null;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (wifiname.equals(entry.getKey())) {
                    s = entry.getValue();
                    return s;
                }
            }
        }
        return s;
    }


    private void saveMap() {
        if (map == null) {
            map = new ArrayMap<String, String>();
        }
        String wifiname = wifiNameEdt.getText().toString().trim();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (wifiname.equals(entry.getKey())) {
                // The break stops iterating right after the map is changed. The put below then
                // adds the name with its current password.
                map.remove(entry.getKey());
                break;
            }
        }
        map.put(wifiname, wifiPswEdt.getText().toString().trim());
        // The whole map is serialized again each time, replacing the previous "wifilist" value.
        app.sharePreferenceTools.putString("wifilist", new Gson().toJson(map));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getId() {
        return R.layout.configure_wifi_login_settting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Saves whatever the two fields hold when the screen is destroyed, after the receiver is
        // removed.
        saveMap();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any connectivity change re-runs the same refresh as onResume. The fields then follow
            // the network while the screen is open.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                initWifiName();
            }
        }
    };

}
