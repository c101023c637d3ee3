// Stands in for the robot vacuum: its MQTT commands and replies, and its TCP Wi-Fi setup (AP and QR modes).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RobotStub {
    public static final String COMMAND_TOPIC = "LynkbeyMqttOther";
    static final String MAP = "lynkbeymqttmap", MODE = "appworkmode", OTHER = "lynkbeymqttother";
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final long tickMillis;
    private final Map<String, Run> runs = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> apps = new ConcurrentHashMap<>();
    private ScheduledExecutorService exec;
    private MqttClient mqtt;
    private ServerSocket ap;

    // what the robot is doing beyond the Store: its live cleaning, route and firmware update
    private static class Run {
        String job;
        long start;
        Deque<int[]> path = new ArrayDeque<>();
        int ota = -1;
    }

    public RobotStub() {
        this(Store.SHARED, 1000);
    }

    // one tick (tickMillis) is one minute of the robot's work
    public RobotStub(Store store, long tickMillis) {
        this.store = store;
        this.tickMillis = tickMillis;
    }

    public Store store() {
        return store;
    }

    // apPort < 0: no AP listener; 0: any free port. The listener's address is the app's setting lynkbey.robot.ap.
    public synchronized void start(String brokerUrl, int apPort) throws Exception {
        exec = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "robot-stub"));
        mqtt = new MqttClient(brokerUrl, "robotstub" + System.nanoTime(), new MemoryPersistence());
        mqtt.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                // a retained message is an old command, not one sent to the robot now
                if (!message.isRetained()) {
                    String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                    exec.execute(() -> handle(payload));
                }
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions opt = new MqttConnectOptions();
        opt.setCleanSession(true);
        opt.setAutomaticReconnect(true);
        mqtt.connect(opt);
        mqtt.subscribe(COMMAND_TOPIC, 0);
        exec.scheduleWithFixedDelay(this::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
        for (String sn : runs.keySet()) store.robot(sn).online = true;
        if (apPort >= 0) openAp(apPort);
    }

    // the robot's own Wi-Fi during setup: its AP listener opens and closes on the running robot
    public synchronized void openAp(int apPort) throws IOException {
        ap = new ServerSocket();
        ap.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("lynkbey.robot.ap", "127.0.0.1")), apPort));
        daemon(this::acceptAp, "robot-stub-ap").start();
    }

    public synchronized void closeAp() throws IOException {
        if (ap != null) ap.close();
        ap = null;
    }

    public synchronized void stop() {
        if (exec != null) exec.shutdownNow();
        try {
            if (ap != null) ap.close();
            if (mqtt != null && mqtt.isConnected()) mqtt.disconnect();
            if (mqtt != null) mqtt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String sn : runs.keySet()) store.robot(sn).online = false;
        ap = null;
        mqtt = null;
    }

    public int apPort() {
        return ap == null ? -1 : ap.getLocalPort();
    }

    // a robot that has joined the Wi-Fi already: online at once
    public String addRobot() {
        String sn = newSn();
        online(sn);
        return sn;
    }

    public void raiseError(String sn, String code) {
        exec.execute(() -> {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", code);
            broadcast(sn, OTHER, o);
        });
    }

    // QR mode: reads TcpConstants.getQrCodeContent's JSON, reports {"WifiConf":..,"Info":sn} to the app's server there, reads its answer
    public String joinByQrCode(String qrText) throws IOException {
        JsonObject qr = JsonParser.parseString(qrText).getAsJsonObject();
        String sn = newSn();
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(str(qr, "Ip"), qr.get("Port").getAsInt()), 5000);
            s.setSoTimeout(10000);
            JsonObject o = new JsonObject();
            o.addProperty("WifiConf", "ok");
            o.addProperty("Info", sn);
            OutputStream out = s.getOutputStream();
            out.write(o.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            JsonReader in = new JsonReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            in.setLenient(true);
            JsonParser.parseReader(in);
        }
        online(sn);
        return sn;
    }

    private void acceptAp() {
        ServerSocket server = ap;
        while (server != null && !server.isClosed()) {
            try {
                Socket s = server.accept();
                daemon(() -> apSession(s), "robot-stub-ap-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // AP mode: reads the app's Wi-Fi instruction(s), answers {"WifiConf":..,"Info":sn}; the app's acknowledgement ends it
    private void apSession(Socket s) {
        String sn = newSn();
        try (Socket socket = s) {
            socket.setSoTimeout(30000);
            JsonReader in = new JsonReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            in.setLenient(true);
            OutputStream out = socket.getOutputStream();
            while (true) {
                JsonObject m = JsonParser.parseReader(in).getAsJsonObject();
                if (!m.has("Ssid")) break;
                boolean ok = !isEmpty(str(m, "Ssid"));
                JsonObject o = new JsonObject();
                o.addProperty("WifiConf", ok ? "ok" : "fail");
                if (ok) o.addProperty("Info", sn);
                out.write(o.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (ok) online(sn);
            }
        } catch (Exception e) {
            // the app closed the connection
        }
    }

    private void online(String sn) {
        Store.Robot r = store.addRobot(sn);
        synchronized (r) {
            if (r.grid.length == 0) room(r);
            r.online = true;
        }
        runs.putIfAbsent(sn, new Run());
    }

    private String newSn() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
        String sn;
        do {
            StringBuilder b = new StringBuilder(String.format("RS%04d", COUNT.incrementAndGet() % 10000));
            for (int i = 0; i < 10; i++) b.append(abc.charAt(RANDOM.nextInt(abc.length())));
            sn = b.toString();
        } while (store.robot(sn) != null);
        return sn;
    }

    // a 8 x 6 room with walls, its dock in a corner; cells: 0 floor, 1 cleaned, 2 wall, 9 robot
    private static void room(Store.Robot r) {
        r.x0 = 396;
        r.y0 = 397;
        r.x1 = 405;
        r.y1 = 404;
        int w = r.x1 - r.x0 + 1, h = r.y1 - r.y0 + 1;
        r.grid = new char[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                r.grid[y * w + x] = x == 0 || y == 0 || x == w - 1 || y == h - 1 ? '2' : '0';
        r.rx = r.dockX = r.x0 + 1;
        r.ry = r.dockY = r.y0 + 1;
    }

    private void handle(String payload) {
        JsonObject m;
        try {
            m = JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String sn = str(m, "sn"), app = str(m, "clientTopicApp");
        Store.Robot r = store.robot(sn);
        Run run = sn == null ? null : runs.get(sn);
        if (app == null) return;
        if (m.has("getOnlineRobot")) {
            JsonObject o = new JsonObject();
            o.addProperty("getOnlineRobot", r != null && r.online);
            send(app, OTHER, sn, o);
            return;
        }
        if (r == null || run == null || !r.online) return;
        if (!r.bound) {
            JsonObject o = new JsonObject();
            o.addProperty("prohibitOperation", 1);
            send(app, OTHER, sn, o);
            return;
        }
        apps.computeIfAbsent(sn, k -> new CopyOnWriteArraySet<>()).add(app);
        synchronized (r) {
            command(r, run, m, app);
        }
    }

    private void command(Store.Robot r, Run run, JsonObject m, String app) {
        String sn = r.sn;
        JsonObject o = new JsonObject();
        if (m.has("rtCtl")) {
            rtCtl(r, run, str(m, "rtCtl"));
        } else if (m.has("workClient")) {
            send(app, MODE, sn, mode(r, 0));
            if (run.job != null) send(app, MAP, sn, wrap("mapTotal", r.map(true)));
        } else if (m.has("getRobotAllInfo")) {
            for (String k : new String[]{"chargeStatus", "batteryInfo", "workArea", "workTime", "onOffRag"})
                send(app, OTHER, sn, status(r, k));
        } else if (m.has("findMe")) {
            o.addProperty("findMe", 1);
            send(app, OTHER, sn, o);
        } else if (m.has("addSched") || m.has("modSched") || m.has("delSched")) {
            sched(r, m);
            o.addProperty("allSched", r.schedString());
            send(app, OTHER, sn, o);
        } else if (m.has("getTimeApp") || m.has("disturbTime")) {
            if (m.has("disturbTime")) {
                String[] now = r.quietHours.split("#", -1), want = (str(m, "disturbTime") + "#").split("#", -1);
                r.quietHours = (isEmpty(want[0]) ? now[0] : want[0]) + "#" + (isEmpty(want[1]) ? now[1] : want[1]);
            }
            o.addProperty("disturbTime", r.quietHours);
            send(app, OTHER, sn, o);
        } else if (m.has("resetLifeSpan")) {
            int i = Arrays.asList(Store.PARTS).indexOf(str(m, "resetLifeSpan"));
            if (i < 0) return;
            r.partMinutes[i] = 0;
            o.addProperty(Store.PARTS[i] + "Life", r.partLife(i) + "," + r.partHours(i));
            send(app, OTHER, sn, o);
        } else if ("startUpdate".equals(str(m, "ota"))) {
            startOta(r, run, app);
        } else {
            for (String k : new String[]{"fanSpeed", "spary", "mute", "disturbMode", "breakpoint"}) {
                if (!m.has(k)) continue;
                int v = m.get(k).getAsInt();
                if (k.equals("fanSpeed")) r.fanSpeed = v;
                else if (k.equals("spary")) r.water = v;
                else if (k.equals("mute")) r.mute = v;
                else if (k.equals("disturbMode")) r.disturb = v;
                else r.breakpoint = v;
                o.addProperty(k, v);
                send(app, OTHER, sn, o);
                return;
            }
        }
    }

    // entries "id#HH:mm#days#o|r#on"; modSched replaces and delSched removes the entry with that id
    private static void sched(Store.Robot r, JsonObject m) {
        String v = m.has("addSched") ? str(m, "addSched") : m.has("modSched") ? str(m, "modSched") : str(m, "delSched");
        if (v == null) return;
        String id = v.split("#")[0];
        int at = -1;
        for (int i = 0; i < r.scheds.size(); i++) if (r.scheds.get(i).split("#")[0].equals(id)) at = i;
        if (m.has("addSched") && at < 0) r.scheds.add(v);
        else if (m.has("modSched") && at >= 0) r.scheds.set(at, v);
        else if (m.has("delSched") && at >= 0) r.scheds.remove(at);
    }

    private void rtCtl(Store.Robot r, Run run, String cmd) {
        String mode = r.workMode;
        if ("auto".equals(cmd) || "edgeWays".equals(cmd) || "spot".equals(cmd)) {
            startCleaning(r, run, "edgeWays".equals(cmd) ? "circle" : cmd);
            return;
        } else if ("pause".equals(cmd)) {
            if (cleaning(mode)) r.workMode = "suspend";
            else if (mode.equals("returnNavigation")) r.workMode = "returnSuspend";
            else if (mode.equals("suspend")) {
                endCleaning(r, run, false);
                r.workMode = "stop";
            }
        } else if ("goCharging".equals(cmd)) {
            goDock(r, run);
            return;
        } else if ("stopGoCharging".equals(cmd) && mode.startsWith("return")) {
            run.path.clear();
            r.workMode = "stop";
            setCharge(r, "idle");
        }
        broadcast(r.sn, MODE, mode(r, 0));
    }

    private static boolean cleaning(String mode) {
        return mode.equals("auto") || mode.equals("circle") || mode.equals("spot");
    }

    private void startCleaning(Store.Robot r, Run run, String mode) {
        if (r.battery < 20) {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", "101");
            broadcast(r.sn, OTHER, o);
            return;
        }
        boolean resume = mode.equals(run.job) && r.workMode.equals("suspend");
        if (!resume) {
            endCleaning(r, run, false);
            run.job = mode;
            run.start = System.currentTimeMillis();
            for (int i = 0; i < r.grid.length; i++) if (r.grid[i] == '1') r.grid[i] = '0';
            r.area = 0;
            r.time = 0;
            clean(r);
            run.path = plan(r, mode);
        }
        setCharge(r, "idle");
        r.workMode = mode;
        broadcast(r.sn, MODE, mode(r, resume ? 0 : 1));
        // the app builds its map view anew on every start, a resumed one too
        broadcast(r.sn, MAP, wrap("mapTotal", r.map(true)));
    }

    // an ended cleaning becomes a clean log
    private void endCleaning(Store.Robot r, Run run, boolean finished) {
        if (run.job == null) return;
        store.addLog(r.sn, run.start, System.currentTimeMillis(), r.area, r.time, finished, r.map(false).toString());
        run.job = null;
    }

    private void goDock(Store.Robot r, Run run) {
        if (!r.workMode.equals("return")) {
            endCleaning(r, run, false);
            run.path = new ArrayDeque<>();
            go(run.path, new int[]{r.rx, r.ry}, r.dockX, r.dockY);
            if (run.path.isEmpty()) {
                docked(r);
                return;
            }
            r.workMode = "returnNavigation";
            setCharge(r, "going");
        }
        broadcast(r.sn, MODE, mode(r, 0));
    }

    private void docked(Store.Robot r) {
        r.workMode = "return";
        setCharge(r, "slotCharging");
        broadcast(r.sn, MODE, mode(r, 0));
    }

    private void setCharge(Store.Robot r, String status) {
        if (r.chargeStatus.equals(status)) return;
        r.chargeStatus = status;
        broadcast(r.sn, OTHER, status(r, "chargeStatus"));
    }

    private void startOta(Store.Robot r, Run run, String app) {
        JsonObject o = new JsonObject();
        if (run.ota >= 0) o.addProperty("otaStatus", run.ota < 5 ? "downloading" : "upgrading");
        else if (r.firmware.equals(store.latestFirmware)) o.addProperty("otaStatus", "idle");
        else if (r.battery < 20 || !r.workMode.equals("return")) {
            o.addProperty("otaStatus", "done");
            o.addProperty("otaResult", r.battery < 20 ? 10 : 11);
        } else {
            run.ota = 0;
            o.addProperty("otaStatus", "downloading");
            o.addProperty("progress", 0);
        }
        send(app, OTHER, r.sn, o);
    }

    private void tick() {
        for (Map.Entry<String, Run> e : runs.entrySet()) {
            Store.Robot r = store.robot(e.getKey());
            if (r == null || !r.online) continue;
            synchronized (r) {
                try {
                    step(r, e.getValue());
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void step(Store.Robot r, Run run) {
        if (run.ota >= 0) {
            run.ota++;
            JsonObject o = new JsonObject();
            if (!r.workMode.equals("return")) {
                // taken off its dock: the download (20) or the install (31) fails
                o.addProperty("otaStatus", "done");
                o.addProperty("otaResult", run.ota <= 5 ? 20 : 31);
                run.ota = -1;
            } else if (run.ota < 5) {
                o.addProperty("otaStatus", "downloading");
                o.addProperty("progress", run.ota * 25);
            } else if (run.ota < 7) {
                o.addProperty("otaStatus", "upgrading");
            } else {
                r.firmware = store.latestFirmware;
                run.ota = -1;
                o.addProperty("otaStatus", "done");
                o.addProperty("otaResult", 0);
            }
            broadcast(r.sn, OTHER, o);
        }
        String mode = r.workMode;
        if (cleaning(mode)) {
            if (run.path.isEmpty()) {
                endCleaning(r, run, true);
                if (mode.equals("spot")) {
                    r.workMode = "stop";
                    broadcast(r.sn, MODE, mode(r, 0));
                } else goDock(r, run);
                return;
            }
            move(r, run.path.poll());
            clean(r);
            r.time++;
            for (int i = 0; i < r.partMinutes.length; i++) r.partMinutes[i]++;
            drain(r);
            broadcast(r.sn, OTHER, status(r, "workArea"));
            broadcast(r.sn, OTHER, status(r, "workTime"));
            if (r.battery <= 15) goDock(r, run);
        } else if (mode.equals("returnNavigation")) {
            if (run.path.isEmpty()) docked(r);
            else {
                move(r, run.path.poll());
                drain(r);
            }
        } else if (mode.equals("return") && r.battery < 100) {
            r.battery = Math.min(100, r.battery + 5);
            broadcast(r.sn, OTHER, status(r, "batteryInfo"));
        }
    }

    private void drain(Store.Robot r) {
        r.battery = Math.max(0, r.battery - 1);
        broadcast(r.sn, OTHER, status(r, "batteryInfo"));
    }

    private void clean(Store.Robot r) {
        int i = (r.ry - r.y0) * (r.x1 - r.x0 + 1) + (r.rx - r.x0);
        if (r.grid[i] == '0') {
            r.grid[i] = '1';
            r.area++;
        }
    }

    // mapCur: records of 3 digits x, 3 digits y and the cell's value; the cell left and the robot's new one
    private void move(Store.Robot r, int[] to) {
        int px = r.rx, py = r.ry;
        r.rx = to[0];
        r.ry = to[1];
        JsonObject cur = r.map(false);
        char left = r.grid[(py - r.y0) * (r.x1 - r.x0 + 1) + (px - r.x0)];
        cur.addProperty("map", String.format("%03d%03d%c%03d%03d9", px, py, left, r.rx, r.ry));
        broadcast(r.sn, MAP, wrap("mapCur", cur));
    }

    // auto: rows to and fro; circle: along the walls; spot: the cells around where it stands
    private static Deque<int[]> plan(Store.Robot r, String mode) {
        int ax = r.x0 + 1, ay = r.y0 + 1, bx = r.x1 - 1, by = r.y1 - 1;
        List<int[]> targets = new ArrayList<>();
        if (mode.equals("auto")) {
            for (int y = ay; y <= by; y++)
                for (int i = 0; i <= bx - ax; i++) targets.add(new int[]{(y - ay) % 2 == 0 ? ax + i : bx - i, y});
        } else if (mode.equals("circle")) {
            for (int x = ax; x <= bx; x++) targets.add(new int[]{x, ay});
            for (int y = ay + 1; y <= by; y++) targets.add(new int[]{bx, y});
            for (int x = bx - 1; x >= ax; x--) targets.add(new int[]{x, by});
            for (int y = by - 1; y >= ay; y--) targets.add(new int[]{ax, y});
        } else {
            int[][] around = {{-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {0, 0}};
            for (int[] d : around) {
                int x = r.rx + d[0], y = r.ry + d[1];
                if (x >= ax && x <= bx && y >= ay && y <= by) targets.add(new int[]{x, y});
            }
        }
        Deque<int[]> path = new ArrayDeque<>();
        int[] at = {r.rx, r.ry};
        for (int[] t : targets) go(path, at, t[0], t[1]);
        return path;
    }

    private static void go(Deque<int[]> path, int[] at, int x, int y) {
        while (at[0] != x || at[1] != y) {
            if (at[0] != x) at[0] += Integer.signum(x - at[0]);
            else at[1] += Integer.signum(y - at[1]);
            path.add(new int[]{at[0], at[1]});
        }
    }

    private static JsonObject mode(Store.Robot r, int clearMap) {
        JsonObject o = new JsonObject();
        o.addProperty("workMode", r.workMode);
        o.addProperty("clearMap", clearMap);
        return o;
    }

    // one key a message: the app reads only the first key it recognises
    private static JsonObject status(Store.Robot r, String key) {
        JsonObject o = new JsonObject();
        if (key.equals("chargeStatus")) o.addProperty(key, r.chargeStatus);
        else if (key.equals("batteryInfo")) o.addProperty(key, r.battery);
        else o.addProperty(key, key.equals("workArea") ? r.area : key.equals("workTime") ? r.time : r.onOffRag);
        return o;
    }

    private static JsonObject wrap(String key, JsonObject value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private void broadcast(String sn, String sub, JsonObject o) {
        Set<String> set = apps.get(sn);
        if (set != null) for (String app : set) send(app, sub, sn, o);
    }

    // the app listens on clientTopicApp + sub + sn
    private void send(String app, String sub, String sn, JsonObject o) {
        JsonObject msg = o.deepCopy();
        msg.addProperty("sn", sn);
        try {
            MqttMessage m = new MqttMessage(msg.toString().getBytes(StandardCharsets.UTF_8));
            m.setQos(0);
            mqtt.publish(app + sub + sn, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String str(JsonObject m, String key) {
        JsonElement e = m.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public static void main(String[] args) throws Exception {
        String broker = args.length > 0 ? args[0] : System.getProperty("lynkbey.broker", "tcp://127.0.0.1:1883");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("lynkbey.robot.apPort", 8266);
        RobotStub stub = new RobotStub();
        stub.start(broker, port);
        System.out.println("robot stand-in: broker " + broker + ", Wi-Fi setup (AP) on port " + stub.apPort()
                + "; a line of QR code text joins a robot");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            try {
                System.out.println("robot online: " + stub.joinByQrCode(line.trim()));
            } catch (Exception e) {
                System.out.println("QR join failed: " + e);
            }
        }
        new CountDownLatch(1).await();
    }
}
