package com.app.lynkbey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.app.lynkbey.service.MymqttService;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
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
    private static Process broker;

    public static synchronized void up() throws Exception {
        if (cloud != null) {
            return;
        }
        int brokerPort = freePort();
        String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(mosquitto, "-p", String.valueOf(brokerPort)).redirectErrorStream(true)
                .redirectOutput(new File("target/mosquitto.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        String brokerUrl = "tcp://127.0.0.1:" + brokerPort;
        System.setProperty("lynkbey.broker", brokerUrl);
        System.setProperty("lynkbey.robot.ap", "127.0.0.1");
        cloud = new CloudStub(Store.SHARED);
        System.setProperty("lynkbey.server", "http://127.0.0.1:" + cloud.start(0) + "/");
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

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
