/*
 * Bound Android service that owns one Paho MQTT client, publishes JSON requests to the robot, and
 * passes replies and outcomes to the UI. onCreate calls init, which builds the client and its
 * options and then connects. A successful connect subscribes to three topics for the current robot
 * serial and sends three queries. Incoming payloads are sorted by keyword in mqttCallback and sent
 * on as Message codes to mHandler, to addErrorListener, or as raw text to msgCallback. The static
 * type field records the kind of the last request, so asynchronous success or failure callbacks
 * can be turned into codes. onUnbind tears down the client.
 */
package com.app.lynkbey.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.bean.ErrorCodeBean;
import com.app.lynkbey.bean.GetRobotStatusBean;
import com.app.lynkbey.bean.RobotBatteryStatusResBean;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.util.AndroidUtil;
import com.app.lynkbey.util.MToast;
import com.google.gson.Gson;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class MymqttService extends Service {


    public static final String TAG = MymqttService.class.getSimpleName();
    public static final String myTopic = "LynkbeyMqttMap";//查询
    /**
     * Every publish in this class goes to this one topic; the kind of request is carried only in
     * the JSON body.
     */
    public static final String myTopic2 = "LynkbeyMqttOther";//控制
    /**
     * Computed once, when the class loads, from SampleApplication.app, so that field must already
     * be set by then. It is the client-id prefix and the clientTopicApp value in every request.
     */
    public static final String my2Topic = AndroidUtil.getUniqueId(SampleApplication.app.getApplicationContext());
    /**
     * The subscription topics are these suffixes with robotSn appended at subscribe time. For
     * example, with sn "A1" the work-mode topic is my2Topic + "appworkmode" + "A1".
     */
    public static final String my1Topic = my2Topic + "lynkbeymqttmap";
    public static final String my3Topic = my2Topic + "appworkmode";
    public static final String my4Topic = my2Topic + "lynkbeymqttother";

    /**
     * Static and shared. 0 means connect, 1 a status query and 2 a command. On success it gives
     * code 4, 5 or 1; on failure 3, 6 or 2. Callbacks read it when they fire, so a later call can
     * change which code an earlier request reports.
     */
    public static int type = 0;


    /**
     * True from init until onUnbind; connectionLost reconnects only while it is true.
     */
    public boolean isBinding = false;
    public MqttAndroidClient client;
    private MqttConnectOptions conOpt;
    /**
     * Receives Messages with arg1 codes and/or obj. While it is null, every sendToActivity* call
     * drops its message.
     */
    private Handler mHandler;

    private String host = System.getProperty("lynkbey.broker", "tcp://203.0.113.10:1883");

    private String userName = "YOUR_MQTT_USERNAME";
    private String passWord = "YOUR_MQTT_PASSWORD";


    private IBinder binder = new LocalBinder();

    private AddErrorListener addErrorListener;

    /**
     * Used in the client id when init runs, in each subscribed topic, and as sn in every request.
     * A payload is accepted only if its topic contains this value.
     */
    private String robotSn = "77777777";
    /**
     * Created in init on the thread that calls it, and used only for the online-status countdown
     * runnable.
     */
    Handler robothandler;

    /**
     * Lets in-process clients that bind get this service instance directly.
     */
    public class LocalBinder extends Binder {
        public MymqttService getService() {
            return MymqttService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    public void setAddErrorListener(AddErrorListener addErrorListener) {
        this.addErrorListener = addErrorListener;
    }

    public interface AddErrorListener {
        void msg(int what, Object msg);
    }

    /**
     * Swaps in the new handler and then clears everything already queued on it, including messages
     * posted there by other code.
     */
    public void addActivityListener(Handler mHandler) {
        this.mHandler = mHandler;
        removeHandlerQueue();
    }

    public void removeHandlerQueue() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Affects only later requests and topic names. The client id and the topics already subscribed
     * stay unchanged until init or reconnect logic runs again.
     */
    public void setRobotSn(String sn) {
        this.robotSn = sn;
    }


    /***
     * 发送给Activity端的
     * **/
    private void sendToActivityByInt(int arg) {
        // Message.obtain resets fields, so obj is null here and the receiver reads arg1 alone.
        Message message = Message.obtain();
        message.arg1 = arg;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    private void sendToActivityByString(String arg) {
        // arg1 stays 0 here, so a work-mode string arrives as arg1 0 with the text in obj.
        Message message = Message.obtain();
        message.obj = arg;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    private void sendToActivityByIntAndBean(int what, Object obj) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }


    /**
     * Delivers only through addErrorListener, not through mHandler. With no listener set, the
     * event is lost.
     */
    public void sendToActivityByIntAndMainBean(int what, Object obj) {
        Message message = Message.obtain();
        message.arg1 = what;
        message.obj = obj;
        message.what = 0;
        if (addErrorListener != null) {
            addErrorListener.msg(what, obj);
        }
    }


    /**
     * 每个Topic可指定一个QoS:
     * 0：仅传递一次，且不需要客户端确认，即客户端不会对收到的消息进行确认回复，Broker也没有重传机制；没有重传概念，可以理解为理想状况下的网络传输，所以速度最快；
     * 1：传递至少一次，表示客户端或Broker接收到消息后需要进行确认，否则会进行重传，直到收到确认消息，或断开连接；所有不可避免会有重复消息；
     * 2：传递刚好一次，使用两次确认机制，确保消息肯定会被传递一次，且不会重复。
     */

    /**
     * 订阅
     * 订阅主题，参数主题
     ***/
    public void subscribe(final String topic, int qos) {
        // Any exception from subscribe is printed and swallowed, and the log line below is written
        // either way.
        if (client != null) {
            int[] Qos = {qos};
            String[] topics = {topic};
            try {
                client.subscribe(topics, Qos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "订阅topic : " + topic);
        }
    }

    public void unSubscribeAll() {
        // Unsubscribing is tried only on a live connection. The close that follows always runs
        // when a client exists.
        if (isAlreadyConnected()) {
            unSubscribe(my4Topic + robotSn, 0);
            unSubscribe(my1Topic + robotSn, 0);
            unSubscribe(my3Topic + robotSn, 0);
        }
        // A client not (yet) connected is let go too, so it connects no more.
        if (client != null) {
            client.unregisterResources();
            client.close();
            // Once client is null, isAlreadyConnected returns false and publish returns early, so
            // every request method becomes a no-op.
            client = null;
        }
    }

    public void unSubscribe(final String topic, int qos) {
        Log.d(TAG, "订阅topic : " + client);
        if (client != null) {
            String[] topics = {topic};
            try {
                client.unsubscribe(topics);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发布消息
     * 发布，参数主题
     *
     * @param topic  主题。
     * @param msg    消息内容
     * @param retain 是否为保留消息。如果为保留消息，订阅此Topic的客户端均能收一次
     * @param qos    消息的服务质量
     */
    public void publish(String topic, String msg, boolean retain, int qos) {
        // msg must not be null: getBytes on null throws NullPointerException, which these catch
        // blocks do not cover. The result arrives asynchronously through the listener, which maps
        // it by type.
        try {
            if (client == null) {
                return;
            }
            MqttMessage message = new MqttMessage(msg.getBytes());
            message.setQos(0);
            // With retain true, the broker keeps this message as the last one on the topic and
            // hands it to later subscribers; because every request shares myTopic2, only the most
            // recent request is kept.
            message.setRetained(retain);
            client.publish(topic, message, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    differentiateInstruction();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    differentiateInstructionFailed();
                }
            });
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void init() {
        // Order matters: the callback is attached before connecting so no event is missed, and
        // robothandler exists before any reply can start the countdown.
        type = 0;
        isBinding = true;
        client = new MqttAndroidClient(this, host, my2Topic + robotSn);
        client.setCallback(mqttCallback);
        conOpt = new MqttConnectOptions();
        // With a clean session the broker forgets subscriptions on disconnect, so the connect
        // success path subscribes again every time.
        conOpt.setCleanSession(true);
        // The connect timeout is 10 seconds and the keep-alive interval 20 seconds, both in
        // seconds as Paho defines them.
        conOpt.setConnectionTimeout(10);
        conOpt.setKeepAliveInterval(20);
        conOpt.setUserName(userName);
        conOpt.setPassword(passWord.toCharArray());
        robothandler = new Handler();
        doClientConnection();
    }


    public boolean isAlreadyConnected() {
        // Returns false when client is null or when isConnected throws.
        boolean isConnect = false;
        try {
            if (client != null) {
                if (client.isConnected()) {
                    isConnect = true;
                } else {
                    isConnect = false;
                }
            }
        } catch (Exception e) {
            isConnect = false;
            e.printStackTrace();
        }
        return isConnect;
    }


    /*
     * 连接MQTT服务器
     */
    private void doClientConnection() {
        // If client is null, connect throws a NullPointerException that is caught below, so no
        // further attempt is made after unSubscribeAll.
        if (!isAlreadyConnected()) {
            type = 0;
            try {
                client.connect(conOpt, null, new IMqttActionListener() { // 连接回调
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {

                        // Steps run in order: report code 4, subscribe to the three robot topics,
                        // then send the online, full-status and work-mode queries. The queries set
                        // type to 1 before their publish callbacks fire.
                        differentiateInstruction();
                        subscribe(my4Topic + robotSn, 0);
                        subscribe(my1Topic + robotSn, 0);
                        subscribe(my3Topic + robotSn, 0);
                        getOnlineRobot();
                        getStatusInfo();
                        getStatus();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        // The retry starts at once and resets type to 0, so the failure report
                        // right after it is code 3. Attempts repeat until one succeeds or the
                        // client is gone.
                        doClientConnection();
                        differentiateInstructionFailed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void differentiateInstructionFailed() {
        // Any type outside 0–2 reports nothing.
        if (type == 0) {
            sendToActivityByInt(3);
        } else if (type == 1) {
            sendToActivityByInt(6);
        } else if (type == 2) {
            sendToActivityByInt(2);
        }
    }

    private void differentiateInstruction() {
        if (type == 0) {
            sendToActivityByInt(4);
        } else if (type == 1) {
            sendToActivityByInt(5);
        } else if (type == 2) {
            sendToActivityByInt(1);
        }
    }


    /**
     * 实现mqtt回调
     */
    private int MAXTIMES = 15;
    /**
     * Countdown for the online-status poll. Each run either reposts itself one second later or, at
     * 0, queries again; the count is reset to MAXTIMES (15) by stopDelay.
     */
    private int TIMES = MAXTIMES;
    private MqttCallback mqttCallback = new MqttCallback() {
        // 断开连接
        @Override
        public void connectionLost(Throwable cause) {
            // A toast appears only when the device has no network. Code 22 is sent every time, and
            // a reconnect is started only while the service is bound.
            if (!TcpConstants.isNetworkAvailable(MymqttService.this)) {
                MToast.show(MymqttService.this, R.string.drop_line);
            }
            sendToActivityByInt(22);
            if (isBinding) {
                doClientConnection();
            }
            Log.i(TAG, "connectionLost:" + cause + "--" + isBinding);
        }

        // 消息到达后的回调接口，topic是哪一个Node，message返回的消息主体
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The bytes are decoded with the platform default charset. Topics that do not contain
            // robotSn are ignored entirely.
            final String payload = new String(message.getPayload());
            Log.i(TAG, "tester messageArrived:" + payload + " topic type = " + topic);
            // Keywords are checked in a fixed order and the first match wins. For example, a
            // payload holding both "workMode" and "errorCode" is handled only as a work mode.
            if (topic.contains(robotSn)) {
                if (payload.contains("mapCur")) {
                    MapCurBean mapCurBean = new Gson().fromJson(payload, MapCurBean.class);
                    sendToActivityByIntAndBean(7, mapCurBean);
                } else if (payload.contains("mapTotal")) {
                    MapTotalBean mapTotalBean = new Gson().fromJson(payload, MapTotalBean.class);
                    sendToActivityByIntAndBean(8, mapTotalBean);
                } else if (payload.contains("workMode")) {
                    //工作状态
                    ToClientResponseBean toClientResponseBean = new Gson().fromJson(payload, ToClientResponseBean.class);
                    sendToActivityByString(toClientResponseBean.getWorkMode());
                    // clearMap is 0 when the JSON omits it, so code 24 is sent only when the robot
                    // explicitly sends 1.
                    if (toClientResponseBean.getClearMap() == 1) {
                        sendToActivityByInt(24);
                    }
                } else if (payload.contains("batteryInfo") || payload.contains("chargeStatus")) {
                    //电量或充电状态
                    RobotBatteryStatusResBean robotBatteryStatusResBean = new Gson().fromJson(payload, RobotBatteryStatusResBean.class);
                    sendToActivityByIntAndBean(16, robotBatteryStatusResBean);
                } else if (payload.contains("errorCode")) {
                    //上报错误
                    ErrorCodeBean errorCodeBean = new Gson().fromJson(payload, ErrorCodeBean.class);
                    sendToActivityByIntAndMainBean(20, errorCodeBean);
                } else if (payload.contains("workArea")) {
                    //扫地面积
                    RobotBatteryStatusResBean robotBatteryStatusResBean = new Gson().fromJson(payload, RobotBatteryStatusResBean.class);
                    sendToActivityByIntAndBean(18, robotBatteryStatusResBean);
                } else if (payload.contains("workTime")) {
                    //扫地时间
                    RobotBatteryStatusResBean robotBatteryStatusResBean = new Gson().fromJson(payload, RobotBatteryStatusResBean.class);
                    sendToActivityByIntAndBean(23, robotBatteryStatusResBean);
                } else if (payload.contains("onOffRag")) {
                    RobotBatteryStatusResBean robotBatteryStatusResBean = new Gson().fromJson(payload, RobotBatteryStatusResBean.class);
                    sendToActivityByIntAndBean(19, robotBatteryStatusResBean);
                } else
                    //上报是否已经开机
                    if (payload.contains("getOnlineRobot")) {
                        RobotLifeResBean robotLifeResBean = new Gson().fromJson(payload, RobotLifeResBean.class);
                        // True restarts the 15-second countdown, which ends by asking again, so
                        // while the robot keeps answering true the query repeats about every 15
                        // seconds. False reports code 21 and stops polling.
                        if (robotLifeResBean.getOnlineRobot) {
                            startDelay();
                        } else {
                            sendToActivityByIntAndMainBean(21, null);
                            stopDelay();
                        }
                    } else if (payload.contains("prohibitOperation")) {
                        MToast.show(SampleApplication.app.getApplicationContext(), "prohibitOperation" + "   " + "getOnlineRobot");
                        sendToActivityByIntAndMainBean(21, null);
                    } else {
                        // Payloads matching none of the keywords go out raw. They are dropped if
                        // no callback is set.
                        if (msgCallback != null) {
                            msgCallback.msg(payload);
                        }
                    }
            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i(TAG, "deliveryComplete:" + token.toString());
        }

    };


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: TIMES starts at 15; runs 1–15 each repost after one second and decrement; run
            // 16 sees 0, about 15 seconds in, then queries and resets.
            if (TIMES <= 0) {
                getOnlineRobot();
                stopDelay();
            } else {
                robothandler.postDelayed(this, 1000);
                TIMES--;
            }
        }
    };


    private void startDelay() {
        // Resets the count and removes any pending run first, so calling this twice never leaves
        // two countdowns going.
        stopDelay();
        if (robothandler != null) {
            robothandler.post(runnable);
        }
    }

    private void stopDelay() {
        TIMES = MAXTIMES;
        if (robothandler != null) {
            robothandler.removeCallbacks(runnable);
            // This clears every pending item on robothandler; in this class that handler carries
            // only the countdown.
            robothandler.removeCallbacksAndMessages(null);
        }
    }

    /*
 * 判断是否有错误代码，有提示错误代码
 * 拼接错误信息
 */
    private void showErrorCode(String codes) {
        // codes must be non-null and hold comma-separated integers, e.g. "101,105" gives two
        // entries. A non-numeric item makes parseInt throw NumberFormatException.
        String[] errorCodes = codes.split(",");

        // Only a lone "0" counts as no error; "0,0" goes on into the loop.
        if ((errorCodes.length == 1) && (errorCodes[0].equals("0"))) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < errorCodes.length; i++) {
            // 最后一个错误，不加逗号
            if (i == (errorCodes.length - 1)) {
                sb.append(checkErrorCode(Integer.parseInt(errorCodes[i])));
                continue;
            }
            sb.append(checkErrorCode(Integer.parseInt(errorCodes[i])) + "，");
        }

        sendToActivityByInt(104857);
    }

    /*
     * 翻译错误代码
     */
    private String checkErrorCode(int code) {
        // Codes outside 101–117 return the empty string.
        String errorMessage = "";
        switch (code) {
            case 101:
                errorMessage = getString(R.string.power_too_low);
                break;
            case 102:
                errorMessage = getString(R.string.hang);
                break;
            case 103:
                errorMessage = getString(R.string.wheel_error);
                break;
            case 104:
                errorMessage = getString(R.string.down_sensor_abnormal);
                break;
            case 105:
                errorMessage = getString(R.string.stuck);
                break;
            case 106:
                errorMessage = getString(R.string.sidebrushexhausted);
                break;
            case 107:
                errorMessage = getString(R.string.bustcaseheapexhausted);
                break;
            case 108:
                errorMessage = getString(R.string.sideabnormal);
                break;
            case 109:
                errorMessage = getString(R.string.rollabnormal);
                break;
            case 110:
                errorMessage = getString(R.string.nodustbox);
                break;
            case 111:
                errorMessage = getString(R.string.bumpabnormal);
                break;
            case 112:
                errorMessage = getString(R.string.mainbrushexhausted);
                break;
            case 113:
                errorMessage = getString(R.string.dustcaseexhausted);
                break;
            case 114:
                errorMessage = getString(R.string.battery_error);
                break;
            case 115:
                errorMessage = getString(R.string.forwardlooking_error);
                break;
            case 116:
                errorMessage = getString(R.string.gyroscope_error);
                break;
            case 117:
                errorMessage = getString(R.string.fan_error);
                break;
        }
        return errorMessage;
    }

    /**
     * 发送到机器端
     */
    public void sendToClient(String instructions) {
        // type is set before the connection check, so it changes even when nothing is sent.
        type = 2;
        if (isAlreadyConnected()) {
            // Gson writes sn, clientTopicApp and rtCtl as JSON keys; by default it leaves out
            // fields that are null.
            ToClientBean toClientBean = new ToClientBean();
            toClientBean.setClientTopicApp(my2Topic);
            toClientBean.setSn(robotSn);
            toClientBean.setRtCtl(instructions);
            String gson = new Gson().toJson(toClientBean);
            System.out.println("tester 指令是 ------" + gson);
            publish(myTopic2, gson, true, 0);
        }
    }

    /***
     * 获取机器人是否出于开机状态
     */
    public void getOnlineRobot() {
        // Does not set type, so its publish outcome is reported under whatever type was last set.
        if (isAlreadyConnected()) {
            RobotLifeBean robotLifeBean = new RobotLifeBean();
            robotLifeBean.setClientTopicApp(my2Topic);
            robotLifeBean.setSn(robotSn);
            robotLifeBean.setGetOnlineRobot("getOnlineRobot");
            String gson = new Gson().toJson(robotLifeBean);
            System.out.println("tester 指令是 ------" + gson);
            publish(myTopic2, gson, true, 0);
        }
    }


    /***
     * 获取机器人状态
     */
    public void getStatus() {
        type = 1;
        if (isAlreadyConnected()) {
            GetRobotModeBean toClientBean = new GetRobotModeBean();
            // The fixed query word "WorkModel" goes in workClient; replies are expected on the
            // topics this service subscribes to.
            toClientBean.setWorkClient("WorkModel");
            toClientBean.setSn(robotSn);
            toClientBean.setClientTopicApp(my2Topic);
            String gson = new Gson().toJson(toClientBean);
            publish(myTopic2, gson, true, 0);
            System.out.println("tester 状态指令 ------" + gson);
        }
    }

    /***
     * 获取机器人部分状态
     */
    public void getStatusInfo() {
        type = 1;
        if (isAlreadyConnected()) {
            GetRobotStatusBean toClientBean = new GetRobotStatusBean();
            toClientBean.setGetRobotAllInfo("get");
            toClientBean.setSn(robotSn);
            toClientBean.setClientTopicApp(my2Topic);
            String gson = new Gson().toJson(toClientBean);
            publish(myTopic2, gson, true, 0);
            System.out.println("tester 状态指令 ------" + gson);
        }
    }


    public interface RobotMsgCallback {
        void msg(String msg);
    }


    public void setMsgCallback(RobotMsgCallback msgCallback) {
        this.msgCallback = msgCallback;
    }


    /**
     * Set by setMsgCallback or the two-argument sendMsgToRobot; it receives payloads that match no
     * known keyword.
     */
    private RobotMsgCallback msgCallback;

    public void sendMsgToRobot(String json, RobotMsgCallback msgCallback) {
        type = 2;
        // When offline this returns after the toast, leaving the earlier callback in place, though
        // type is already 2.
        if (!TcpConstants.isNetworkAvailable(MymqttService.this)) {
            MToast.show(MymqttService.this, R.string.drop_line);
            return;
        }
        if (isAlreadyConnected()) {
            if (!TextUtils.isEmpty(json)) {
                publish(myTopic2, json, true, 0);
            }
            // The callback is replaced whenever connected, even if json was empty and nothing was
            // published.
            this.msgCallback = msgCallback;
        }
    }

    public void sendMsgToRobot(String json) {
        // Unlike the overload above, this one skips the network check and keeps the current
        // msgCallback.
        type = 2;
        if (isAlreadyConnected()) {
            if (!TextUtils.isEmpty(json)) {
                publish(myTopic2, json, true, 0);
            }
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing isBinding first stops connectionLost from reconnecting while the client is
        // being closed. Removing the callback before unSubscribeAll stops any further message
        // handling. mHandler is left as it is.
        isBinding = false;
        stopDelay();
        addErrorListener = null;
        if (robothandler != null) {
            robothandler.removeCallbacksAndMessages(null);
        }
        if (client != null) {
            client.setCallback(null);
        }
        unSubscribeAll();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
