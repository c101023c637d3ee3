package com.app.lynkbey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.bean.LoginResBean;
import com.app.lynkbey.bean.RegisterBean;
import com.app.lynkbey.bean.UserBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.service.MymqttService;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
    private static Process broker;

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
        cloud.start(Integer.parseInt(System.getProperty("lynkbey.server").replaceAll(".*:(\\d+)/?$", "$1")));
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

    /** What Android does when an activity binds MymqttService: Paho's MqttService and the app's own get created. */
    public static void bindServices() {
        bind(MqttService.class, Robolectric.buildService(MqttService.class).create().get().onBind(new Intent()));
        bind(MymqttService.class, Robolectric.buildService(MymqttService.class).create().get().onBind(new Intent()));
    }

    private static void bind(Class<?> service, IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service), binder);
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
}
