package com.app.lynkbey.constant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.app.lynkbey.SampleApplication;
import com.google.gson.JsonObject;

public class TcpConstants {
    // Robot's address on its own access point (AP provisioning)
    public static final String AP_HOST = System.getProperty("lynkbey.robot.ap", "192.168.4.1");
    // Robot's port in AP mode and the app's QR-code server port
    public static final int PORT = 8266;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static WifiManager wifiManager() {
        return (WifiManager) SampleApplication.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getWifiSsid() {
        String ssid = wifiManager().getConnectionInfo().getSSID();
        if (ssid == null || ssid.equals("<unknown ssid>")) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String wifiIp() {
        int ip = wifiManager().getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    // Read by the robot from the QR code: the Wi-Fi to join and where this app's server listens
    public static String getQrCodeContent(String ssid, String psd, String ip, int port) {
        JsonObject json = new JsonObject();
        json.addProperty("Ssid", ssid);
        json.addProperty("Password", psd);
        json.addProperty("Ip", ip);
        json.addProperty("Port", port);
        return json.toString();
    }

    // Sent to the robot in AP mode; it answers {"WifiConf":..,"Info":sn}
    public static String getAPINSTRUCTIONS(String ssid, String psd) {
        JsonObject json = new JsonObject();
        json.addProperty("WifiConf", "set");
        json.addProperty("Ssid", ssid);
        json.addProperty("Password", psd);
        return json.toString();
    }

    // The app's answer once the robot has reported its sn
    public static String getAPCallBack() {
        JsonObject json = new JsonObject();
        json.addProperty("WifiConf", "received");
        return json.toString();
    }
}
