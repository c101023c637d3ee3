package com.app.lynkbey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.bean.BindRobotBean;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.GetBindRobotListBean;
import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.bean.LoginResBean;
import com.app.lynkbey.bean.RegisterBean;
import com.app.lynkbey.bean.SaveFriendReqBean;
import com.app.lynkbey.bean.UserBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.setting.AddFriendActivity;
import com.app.lynkbey.ui.setting.RobotCleanMapViewAvtivity;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.CloudStub;
import stubs.RobotStub;
import stubs.Store;

/**
 * Does the host's part for the runs: starts the broker (mosquitto), the cloud and robot stand-ins on loopback once,
 * points the app's settings at them, hands bound services their binders as Android would, and follows the screens.
 */
public class Stage {
    public static CloudStub cloud;
    public static RobotStub robot;
    public static final String PASSWORD = "abc12345";
    // the robot bindNewRobot bound last, and its state at the robot stand-in
    public static String boundSn;
    public static Store.Robot boundRobot;
    private static Process broker;
    private static MymqttService service;
    private static long lastTap;

    public static synchronized void up() throws Exception {
        if (cloud != null) {
            return;
        }
        String brokerUrl = System.getProperty("lynkbey.broker");
        String brokerPort = brokerUrl.substring(brokerUrl.lastIndexOf(':') + 1);
        String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(mosquitto, "-p", brokerPort).redirectErrorStream(true)
                .redirectOutput(new File("target/mosquitto.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        cloud = new CloudStub(Store.SHARED);
        cloud.start(cloudPort());
        robot = new RobotStub(Store.SHARED, 200);
        for (int i = 0; ; i++) {
            try {
                robot.start(brokerUrl, -1);
                break;
            } catch (Exception e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** The app offline for these steps: the cloud stand-in is down, then back on its port. */
    public static void offline(Runnable steps) throws IOException {
        cloud.stop();
        try {
            steps.run();
        } finally {
            cloud.start(cloudPort());
        }
    }

    private static int cloudPort() {
        return Integer.parseInt(System.getProperty("lynkbey.server").replaceAll(".*:(\\d+)/?$", "$1"));
    }

    /**
     * What Android does when an activity binds MymqttService: Paho's MqttService and the app's own get created. The
     * app's onCreate is called directly (ServiceController.create() would run the looper, and the broker's answer
     * could come before the screen names its robot). Tests that bind call releaseServices() after.
     */
    public static void bindServices() {
        bind(MqttService.class, Robolectric.buildService(MqttService.class).create().get().onBind(new Intent()));
        service = Robolectric.buildService(MymqttService.class).get();
        service.onCreate();
        bind(MymqttService.class, service.onBind(new Intent()));
    }

    private static void bind(Class<?> service, IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service), binder);
    }

    /** As Android does when the last client leaves; all services share one MQTT client id. */
    public static void releaseServices() {
        if (service != null) {
            service.onUnbind(new Intent());
            service.onDestroy();
        }
        service = null;
    }

    /** A new account, registered and logged in through the app's own UserApi, saved as a password login saves it. */
    public static String signIn() {
        String account = "user" + System.nanoTime() + "@test.example";
        UserApi api = RetrofitFactory.getService(UserApi.class);
        for (int step = 1; step <= 3; step++) {
            RegisterBean bean = new RegisterBean();
            bean.setAccountname(account);
            bean.setUsertype(2);
            bean.setRegstep(step);
            bean.setMobilesms(cloud.lastCode(account));
            bean.setPassword(PASSWORD);
            api.register(bean).blockingFirst();
        }
        LoginPostBean login = new LoginPostBean();
        login.setAccount(account);
        login.setPassword(PASSWORD);
        login.setType(1);
        login.setTypeDetail(1);
        login.setUsertype(2);
        LoginResBean res = api.login(login).blockingFirst();
        SampleApplication app = SampleApplication.app;
        UserBean user = app.getUseBean();
        user.setPhone(res.getData().getPhone());
        user.setAccountname(res.getData().getPhone());
        user.setPassword(PASSWORD);
        app.saveLoginToken(res.getData().getToken());
        app.loginSuccessAndSave(true, 1, user);
        app.sharePreferenceTools.putString("account", account);
        SampleApplication.flag = 0;
        return account;
    }

    /** Runs the main looper until the condition holds: answers from the servers arrive on other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the screen a tap on the view opens. */
    public static <T extends Activity> T next(Activity from, int id) {
        tap(from, id);
        return next(from);
    }

    /** A user's tap: the app drops a tap less than 600 ms (wall clock) after the last, so the user waits that long. */
    public static void tap(View view) {
        paced(view::performClick);
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** A tap as a touch, down then up, for views that act on their touches. */
    public static void tapByTouch(View view) {
        paced(() -> {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        });
    }

    private static void paced(Runnable tap) {
        await(() -> System.currentTimeMillis() - lastTap >= 600);
        tap.run();
        lastTap = System.currentTimeMillis();
    }

    /** await, with the clock moving on as on a device, so a pending layout pass (which holds back posted answers) runs. */
    public static void awaitWhileTheClockRuns(BooleanSupplier condition) {
        await(() -> {
            idleFor(16);
            return condition.getAsBoolean();
        });
    }

    public static Api api() {
        return RetrofitFactory.getService(Api.class);
    }

    public static Map<String, String> headers() {
        Map<String, String> h = new HashMap<>();
        h.put("token", SampleApplication.app.getLoginToken());
        h.put("mac", MymqttService.my2Topic);
        return h;
    }

    /** Binds the robot to the account as the app does after Wi-Fi setup; returns its sn. */
    public static String bindRobot(String account, String sn, String model) {
        BindRobotBean bind = new BindRobotBean();
        bind.setPhone(account);
        bind.setSn(sn);
        bind.setType(1);
        bind.setModelid(model);
        assertEquals(200, api().bindRobot(bind, headers()).blockingFirst().getCode());
        return sn;
    }

    /** A new online robot (of that model, in that state) bound to the account signed in (a new one if none). */
    public static String bindNewRobot(String model, Consumer<Store.Robot> state) throws Exception {
        up();
        if (SampleApplication.app.getLoginToken().isEmpty()) signIn();
        boundRobot = Store.SHARED.robot(boundSn = robot.addRobot());
        synchronized (boundRobot) {
            state.accept(boundRobot);
        }
        return bindRobot(SampleApplication.app.getUseBean().getAccountname(), boundSn, model);
    }

    /** The first robot of the signed-in account, as the robot list gets it from the cloud. */
    public static BindRobotListBean.DataBean listedRobot() {
        GetBindRobotListBean get = new GetBindRobotListBean();
        get.setPhone(SampleApplication.app.getUseBean().getAccountname());
        return api().getBindRobot(get, headers()).blockingFirst().getData().get(0);
    }

    /** Opens the robot's map screen as the robot list does. */
    public static ActivityController<RobotCleanMapViewAvtivity> openMap(BindRobotListBean.DataBean robot) {
        bindServices();
        Bundle extras = new Bundle();
        extras.putSerializable("robot", robot);
        return Robolectric.buildActivity(RobotCleanMapViewAvtivity.class,
                new Intent(SampleApplication.app, RobotCleanMapViewAvtivity.class).putExtras(extras)).setup();
    }

    /** The map screen of the account's first robot, once its service has connected and the robot's settings are saved. */
    public static Activity mapScreen() {
        Activity map = openMap(listedRobot()).get();
        await(() -> service.isAlreadyConnected()
                && SampleApplication.app.sharePreferenceTools.getString("ConfigRobotParas", null) != null);
        return map;
    }

    /** The map screen of a new robot (of that model, in that state) bound to the account signed in (a new one if none). */
    public static Activity mapOfNewRobot(String model, Consumer<Store.Robot> state) throws Exception {
        bindNewRobot(model, state);
        return mapScreen();
    }

    /** The owner shares from the app on another phone, logged in there with the token. */
    public static void shareRobot(String sn, String owner, String token, String friend) {
        SaveFriendReqBean bean = new SaveFriendReqBean();
        bean.sn = sn;
        bean.shareaccountno = owner;
        bean.sharefriendno = friend;
        Map<String, String> h = headers();
        h.put("token", token);
        assertEquals(200, api().saveShareFriend(bean, h).blockingFirst().getCode());
    }

    public static RecyclerView searchFriend(AddFriendActivity add, String account) {
        EditText field = add.findViewById(R.id.search_edt);
        field.setText(account);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return add.findViewById(R.id.recycleview);
    }

    public static RecyclerView listIn(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycleview);
    }

    public static String firstRowButton(RecyclerView list) {
        return text(at(list, 0).findViewById(R.id.operate_btn));
    }

    public static void pressFirstRowButton(RecyclerView list) {
        tap(at(list, 0).findViewById(R.id.operate_btn));
    }

    /** Signs in with the phone in Chinese as at the last start, so the language check keeps the login. */
    public static String signInInChinese() {
        RuntimeEnvironment.setQualifiers("zh-rCN");
        String account = signIn();
        SampleApplication.app.sharePreferenceTools.putBoolean("isChina", true);
        return account;
    }

    /** The phone on a Wi-Fi network, as the device reports it. */
    public static void onWifi(String ssid) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(c.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String toastAfterTap(Activity screen, int id) {
        int shown = ShadowToast.shownToastCount();
        tap(screen, id);
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog's message, if it has one. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** A dialog button's listener runs from the main looper. */
    public static void pressDialogButton(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setTimeInPicker(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    /** The screen's list once it holds that many rows, laid out. */
    public static RecyclerView loadedList(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recycleview);
        awaitWhileTheClockRuns(() -> list.getAdapter().getItemCount() == rows);
        idleFor(100);
        return list;
    }

    /** A row, the list laid out on a 1080 x 1920 screen. */
    public static View at(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The end of a pull: the layout calls its refresh listener (after a spinner animation that needs frames). */
    public static void refresh(SwipeRefreshLayout swipe) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The user pulls the list down and waits for the spinner to stop. */
    public static void pull(Activity screen, int id) {
        SwipeRefreshLayout swipe = screen.findViewById(id);
        swipe.setRefreshing(true);
        refresh(swipe);
        await(() -> !swipe.isRefreshing());
    }
}
