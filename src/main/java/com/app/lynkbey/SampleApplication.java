package com.app.lynkbey;

import android.app.Activity;
import android.app.Application;

import com.app.lynkbey.bean.UserBean;
import com.app.lynkbey.constant.PublicConstants;
import com.app.lynkbey.util.SharePreferenceTools;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SampleApplication extends Application {

    public static SampleApplication app;
    public static boolean isChina;
    // Set once a 96 answer (logged in elsewhere) has sent the user back to login
    public static boolean is96;
    // -1 until FlashActivity has run in this process; BaseActivity restarts through it while -1
    public static int flag = -1;

    public SharePreferenceTools sharePreferenceTools;
    private UserBean userBean;
    private List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        sharePreferenceTools = new SharePreferenceTools(this);
        PublicConstants.headUrl = new File(getExternalCacheDir(), "crop_image.jpg").getPath();
        // LoginActivity hands Facebook's result to the CallbackManager for request code 10000
        FacebookSdk.sdkInitialize(getApplicationContext(), 10000);
    }

    public boolean getLoginStatus() {
        return sharePreferenceTools.getBoolean("isLogin");
    }

    public String getLoginToken() {
        return sharePreferenceTools.getString("token");
    }

    public void saveLoginToken(String token) {
        sharePreferenceTools.putString("token", token);
    }

    // The same object until another is saved, so changes made to it are seen by later readers
    public UserBean getUseBean() {
        if (userBean == null) {
            userBean = sharePreferenceTools.getModel("userBean", UserBean.class);
            if (userBean == null) {
                userBean = new UserBean();
            }
        }
        return userBean;
    }

    public void saveUseBean(UserBean bean) {
        userBean = bean;
        sharePreferenceTools.putModel("userBean", bean);
    }

    public void loginSuccessAndSave(boolean isLogin, int loginType, UserBean bean) {
        sharePreferenceTools.putBoolean("isLogin", isLogin);
        sharePreferenceTools.putInt("loginType", loginType);
        saveUseBean(bean);
    }

    // Logged out: the next start goes to the login screen
    public void backLogin() {
        sharePreferenceTools.putBoolean("isLogin", false);
    }

    // Closes every open screen but the one named, going back to it
    public void backToMain(String activitySimpleName) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getSimpleName().equals(activitySimpleName)) {
                activity.finish();
            }
        }
    }

    public void addActivity_(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity_(Activity activity) {
        activities.remove(activity);
    }

    public void removeALLActivity_() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
