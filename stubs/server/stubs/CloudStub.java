// Stands in for the app's cloud server: the HTTP paths of http.Api and http.UserApi over in-memory accounts,
// bindings and shares, robot facts from Store, and content seeded from stubs/cloud-data.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudStub {
    private static final String[] INFO = {"nickname", "phone", "email", "sex", "birthday", "address", "headurl"};

    private final Store store;
    private final JsonObject data;
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService pool;
    private int nextId = 1;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();     // account -> last code
    private final Map<String, String> tokens = new HashMap<>();    // account -> current token
    private final Map<String, String> replaced = new HashMap<>();  // token -> account whose newer login replaced it
    private final Map<String, String> openids = new HashMap<>();   // openid -> account
    private final Map<String, String> macs = new HashMap<>();      // app's mac header -> last account seen with it
    private final Map<String, String> devices = new HashMap<>();   // account -> mac its current token was given to
    private final Map<String, Binding> bindings = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final Map<String, JsonObject> configs = new HashMap<>();
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private static class Account {
        String name, password;
        final JsonObject info = new JsonObject();
        final Map<String, String> openids = new HashMap<>();
    }

    private static class Binding {
        String sn, owner, modelid, name;
    }

    private static class Share {
        String id, sn, from, to;
        boolean accepted;
    }

    public CloudStub(Store store) {
        this.store = store;
        this.data = load();
    }

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
    }

    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    // a new release of the app of that type (2: Android), as the maker publishes one
    public synchronized void publishAppVersion(String type, String version) {
        data.getAsJsonObject("appVersion").addProperty(type, version);
    }

    private static JsonObject load() {
        Path p = Paths.get(System.getProperty("lynkbey.cloud.data", "stubs/cloud-data.json"));
        try {
            if (!Files.exists(p)) p = Paths.get(CloudStub.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .resolve("../../stubs/cloud-data.json").normalize();
            return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cloud stand-in: cannot read seed data " + p, e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod())) {
                serve(ex, path);
                return;
            }
            String name = path.startsWith("/api/") ? path.substring(5) : "";
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            JsonObject q = name.equals("upLoadFile") || body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject reply;
            synchronized (this) {
                reply = answer(name, q, ex.getRequestHeaders(), base, body);
            }
            if (reply == null) send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String name, JsonObject q, Headers h, String base, byte[] body) {
        String token = h.getFirst("token"), was = token == null ? null : replaced.get(token);
        String acc = name.equals("getShareFriendList") ? "" : first(str(q, "accountname"), str(q, "shareaccountno"), str(q, "phone"));
        if (was != null && (acc.isEmpty() || acc.equals(was))) return reply(96, "账号已在其他设备登录", null);
        String who = who(acc, h);
        switch (name) {
            case "getCode": {
                String phone = str(q, "phone");
                if (phone.isEmpty()) return fail("账号不能为空");
                JsonObject d = new JsonObject();
                d.addProperty("code", makeCode(phone));
                return ok(d);
            }
            case "register":
            case "forgetPassword":
            case "threeAuth":
                return steps(name, q);
            case "login":
                return login(q, h);
            case "getAccountInfo": {
                Account a = accounts.get(acc);
                return a == null ? fail("用户不存在") : ok(withUrls(a.info, base));
            }
            case "upDateAccountInfo": {
                Account a = accounts.get(acc);
                if (a == null) return fail("用户不存在");
                for (String k : INFO) if (q.has(k) && !q.get(k).isJsonNull()) a.info.add(k, q.get(k));
                return ok(null);
            }
            case "resetAccountPwd": {
                Account a = accounts.get(acc);
                if (a == null) return fail("用户不存在");
                if (!a.password.equals(str(q, "oldpwd"))) return fail("旧密码错误");
                if (str(q, "newpwd").isEmpty()) return fail("新密码不能为空");
                a.password = str(q, "newpwd");
                return ok(null);
            }
            case "quitLanding": {
                Account a = find(str(q, "account"));
                if (a == null) return fail("用户不存在");
                tokens.remove(a.name);
                return ok(null);
            }
            case "upLoadFile":
                return upload(h, body, base);
            case "bindRobot":
                return bind(q, acc);
            case "getBindRobot": {
                JsonArray list = new JsonArray();
                for (Binding b : bindings.values()) {
                    int right = b.owner.equals(acc) ? 1 : share(b.sn, acc, true) != null ? 0 : -1;
                    if (right >= 0) list.add(robotItem(b, right, base));
                }
                return ok(list);
            }
            case "getUpdateRobotName": {
                Binding b = bindings.get(str(q, "sn"));
                if (b == null) return fail("机器人未绑定");
                if (str(q, "name").isEmpty()) return fail("名称不能为空");
                b.name = str(q, "name");
                return ok(null);
            }
            case "unBindRobot": {
                Binding b = bindings.get(str(q, "sn"));
                if (b == null) return fail("机器人未绑定");
                if (!b.owner.equals(acc)) return fail("没有权限解绑");
                bindings.remove(b.sn);
                store.robot(b.sn).bound = false;
                configs.remove(b.sn);
                shares.removeIf(s -> s.sn.equals(b.sn));
                return ok(null);
            }
            case "getConfigRobotParas": {
                JsonObject c = config(str(q, "sn"));
                return c == null ? fail("机器人不存在") : ok(c.deepCopy());
            }
            case "configRobotParas": {
                JsonObject c = config(str(q, "sn"));
                if (c == null) return fail("机器人不存在");
                for (Map.Entry<String, JsonElement> e : q.entrySet()) if (!e.getValue().isJsonNull()) c.add(e.getKey(), e.getValue());
                return ok(null);
            }
            case "getCleanLogList":
                return cleanLogs(q);
            case "getCleanLogDetail": {
                Store.CleanLog log;
                try {
                    log = store.log(Long.parseLong(str(q, "id")));
                } catch (NumberFormatException e) {
                    log = null;
                }
                if (log == null) return fail("记录不存在");
                JsonObject d = new JsonObject();
                d.addProperty("allmap", log.map);
                return ok(d);
            }
            case "getOtaVersion":
            case "getRobotConsumablesList":
            case "getAppointmentCleaning":
                return robotFacts(name, str(q, "sn"));
            case "getAppVersion": {
                JsonElement v = data.getAsJsonObject("appVersion").get(String.valueOf(num(q, "type")));
                if (v == null) return fail("没有该类型的版本");
                JsonObject d = new JsonObject();
                d.add("version", v);
                return ok(d);
            }
            case "getManufactorList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("manufactors")) {
                    JsonObject m = withUrls(e.getAsJsonObject(), base);
                    m.remove("models");
                    if (str(m, "name").contains(str(q, "manufactorname"))) list.add(m);
                }
                return ok(list);
            }
            case "getManufactorListById": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("manufactors"))
                    if (str(e.getAsJsonObject(), "id").equals(str(q, "manufactorid")))
                        for (JsonElement m : e.getAsJsonObject().getAsJsonArray("models")) list.add(withUrls(m.getAsJsonObject(), base));
                return ok(list);
            }
            case "getRobotProductCenterList":
                return ok(page(items("products", null, null, base), q));
            case "getCommonQuestions": {
                List<JsonObject> list = items("questions", "manufactorid", str(q, "manufactorid"), base);
                for (JsonObject o : list) o.remove("content");
                return ok(wrap("qlist", page(list, q)));
            }
            case "getCommonQuestionDetail": {
                for (JsonObject o : items("questions", "id", str(q, "questionid"), base)) return ok(o);
                return fail("问题不存在");
            }
            case "getAfterSalesService": {
                String mid = str(q, "manufactorid");
                Binding b = bindings.get(str(q, "sn"));
                if (mid.isEmpty() && b != null && model(b.modelid) != null) mid = str(model(b.modelid), "manufactorid");
                return ok(wrap("alist", page(items("services", "manufactorid", mid, base), q)));
            }
            case "getMessageList": {
                List<JsonObject> list = items("messages", null, null, base);
                Set<String> seen = read.getOrDefault(who, new HashSet<>());
                for (JsonObject o : list) o.addProperty("readstatus", seen.contains(str(o, "id")) ? 1 : 0);
                return ok(wrap("msglist", page(list, q)));
            }
            case "getHasNewMessage": {
                Set<String> seen = read.getOrDefault(who, new HashSet<>());
                boolean unread = false;
                for (JsonObject o : items("messages", null, null, base)) unread |= !seen.contains(str(o, "id"));
                return reply(200, "成功", new JsonPrimitive(unread));
            }
            case "getMessageDetail": {
                for (JsonObject o : items("messages", "id", str(q, "id"), base)) {
                    if (who != null) read.computeIfAbsent(who, k -> new HashSet<>()).add(str(o, "id"));
                    return ok(o);
                }
                return fail("消息不存在");
            }
            case "getHasNewShareFriend":
                return reply(200, "成功", new JsonPrimitive(share(null, acc, false) != null));
            case "getShareFriendList": {
                Account a = find(str(q, "phone"));
                JsonObject d = new JsonObject();
                if (a != null) d.add("friendlist", person(String.valueOf(a.info.get("id").getAsInt()), a, base));
                return ok(d);
            }
            case "saveShareFriend":
                return saveShare(q, acc);
            case "getShareList": {
                String sn = str(q, "sn");
                JsonArray fx = new JsonArray(), ds = new JsonArray(), ys = new JsonArray();
                for (Share s : shares) {
                    if (!sn.isEmpty() && !s.sn.equals(sn)) continue;
                    if (s.from.equals(acc)) fx.add(person(s.id, accounts.get(s.to), base));
                    if (s.to.equals(acc)) (s.accepted ? ys : ds).add(person(s.id, accounts.get(s.from), base));
                }
                JsonObject d = new JsonObject();
                d.add("fxlist", fx);
                d.add("dslist", ds);
                d.add("yslist", ys);
                return ok(d);
            }
            case "unShareRobot": {
                Share s = null;
                for (Share x : shares) if (x.id.equals(str(q, "id"))) s = x;
                if (s == null || (!str(q, "sn").isEmpty() && !s.sn.equals(str(q, "sn")))) return fail("分享不存在");
                String type = str(q, "type");
                if (type.equals("A")) s.accepted = true;
                else if (type.equals("B") || type.equals("C")) shares.remove(s);
                else return fail("操作类型错误");
                return ok(null);
            }
            default:
                return null;
        }
    }

    // regstep 1 makes a code, 2 checks it, 3 sets the password (register: new account; forgetPassword: existing;
    // threeAuth: new or existing account, bound to the openid)
    private JsonObject steps(String name, JsonObject q) {
        String acc = str(q, "accountname");
        Account a = accounts.get(acc);
        int step = num(q, "regstep");
        if (acc.isEmpty()) return fail("账号不能为空");
        if (step == 1) {
            if (name.equals("register") && a != null) return fail("账号已存在");
            if (name.equals("forgetPassword") && a == null) return fail("用户不存在");
            makeCode(acc);
            return ok(null);
        }
        String code = str(q, "mobilesms");
        if (code.isEmpty() || !code.equals(codes.get(acc))) return fail("验证码错误");
        if (step == 2) return ok(null);
        String pwd = str(q, "password");
        if (step != 3 || pwd.isEmpty()) return fail("密码不能为空");
        if (name.equals("register")) {
            if (a != null) return fail("账号已存在");
            newAccount(acc, pwd, num(q, "usertype"));
        } else if (name.equals("forgetPassword")) {
            if (a == null) return fail("用户不存在");
            a.password = pwd;
        } else {
            String openid = str(q, "openid"), holder = openids.get(openid);
            if (openid.isEmpty()) return fail("openid不能为空");
            if (holder != null && !holder.equals(acc)) return fail("该第三方账号已存在绑定");
            if (a == null) a = newAccount(acc, pwd, num(q, "usertype"));
            else if (!a.password.equals(pwd)) return fail("密码错误");
            String old = a.openids.put(str(q, "threetype"), openid);
            if (old != null) openids.remove(old);
            openids.put(openid, acc);
        }
        codes.remove(acc);
        return ok(null);
    }

    // type 1 password, 2 code, 3 openid; a new login replaces the account's token. A password login from another
    // device than the one holding the account's token gets 97: that device must log in by code.
    private JsonObject login(JsonObject q, Headers h) {
        int type = num(q, "type");
        String acc = str(q, "account");
        Account a;
        if (type == 3) {
            String holder = openids.get(str(q, "openid"));
            if (holder == null) return reply(99, "该第三方账号未绑定", null);
            a = accounts.get(holder);
        } else {
            a = accounts.get(acc);
            if (a == null) return fail("用户不存在");
            if (type == 2) {
                if (str(q, "code").isEmpty() || !str(q, "code").equals(codes.get(acc))) return fail("验证码错误");
                codes.remove(acc);
            } else if (!a.password.equals(str(q, "password"))) return fail("密码错误");
            String device = devices.getOrDefault(acc, ""), mac = str(q, "mac");
            if (type == 1 && tokens.containsKey(acc) && !device.isEmpty() && !mac.isEmpty() && !device.equals(mac))
                return reply(97, "账号已在其他设备登录，请用验证码登录", null);
        }
        String t = UUID.randomUUID().toString().replace("-", ""), old = tokens.put(a.name, t);
        if (old != null) replaced.put(old, a.name);
        who(a.name, h);
        if (!str(q, "mac").isEmpty()) macs.put(str(q, "mac"), a.name);
        devices.put(a.name, str(q, "mac"));
        JsonObject d = new JsonObject();
        d.addProperty("phone", a.name);
        d.addProperty("token", t);
        return ok(d);
    }

    private JsonObject bind(JsonObject q, String acc) {
        String sn = str(q, "sn"), mid = str(q, "modelid");
        if (sn.isEmpty()) return fail("sn号不能为空");
        if (accounts.get(acc) == null) return fail("用户不存在");
        if (store.robot(sn) == null) return fail("该机器人不能被绑定");
        JsonObject model = model(mid);
        if (!mid.isEmpty() && model == null) return fail("型号不存在");
        Binding b = bindings.get(sn);
        if (b != null) return fail(b.owner.equals(acc) ? "机器人已绑定" : "机器人已被其他账号绑定");
        b = new Binding();
        b.sn = sn;
        b.owner = acc;
        b.modelid = mid;
        b.name = model != null ? str(model, "name") : sn;
        bindings.put(sn, b);
        store.robot(sn).bound = true;
        return ok(null);
    }

    private JsonObject saveShare(JsonObject q, String acc) {
        String sn = str(q, "sn"), to = str(q, "sharefriendno");
        Binding b = bindings.get(sn);
        if (b == null) return fail("机器人未绑定");
        if (!b.owner.equals(acc)) return fail("没有权限分享");
        Account friend = find(to);
        if (friend == null) return fail("用户不存在");
        if (friend.name.equals(acc)) return fail("不能分享给自己");
        int n = 0;
        for (Share s : shares) {
            if (!s.sn.equals(sn)) continue;
            if (s.to.equals(friend.name)) return fail("不能重复分享");
            n++;
        }
        if (n >= 3) return fail("分享失败，只能分享给3位好友");
        Share s = new Share();
        s.id = String.valueOf(nextId++);
        s.sn = sn;
        s.from = acc;
        s.to = friend.name;
        shares.add(s);
        return ok(null);
    }

    private JsonObject cleanLogs(JsonObject q) {
        List<Store.CleanLog> logs = store.logs(str(q, "sn"));
        List<JsonObject> list = new ArrayList<>();
        int area = 0, minutes = 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Store.CleanLog l : logs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(l.id));
            o.addProperty("cleantype", l.finished ? 0 : 1);
            o.addProperty("cleandateend", f.format(new Date(l.end)));
            o.addProperty("cleanacreage", l.area);
            o.addProperty("cleandduration", l.minutes);
            list.add(o);
            area += l.area;
            minutes += l.minutes;
        }
        JsonObject count = new JsonObject();
        count.addProperty("acreage", area);
        count.addProperty("duration", minutes);
        count.addProperty("cleancount", logs.size());
        JsonArray counts = new JsonArray();
        counts.add(count);
        JsonObject d = wrap("cleanlist", page(list, q));
        d.add("countlist", counts);
        return ok(d);
    }

    private JsonObject robotFacts(String name, String sn) {
        Store.Robot r = store.robot(sn);
        if (r == null) return fail("机器人不存在");
        JsonObject d = new JsonObject();
        synchronized (r) {
            if (name.equals("getOtaVersion")) {
                d.addProperty("curversion", r.firmware);
                d.addProperty("nextversion", store.latestFirmware);
            } else if (name.equals("getAppointmentCleaning")) {
                d.addProperty("appointmentcleaning", r.schedString());
            } else {
                String[] keys = {"sidebrush", "rollingbrush", "filterelement"};
                for (int i = 0; i < keys.length; i++) {
                    d.addProperty(keys[i], r.partLife(i));
                    d.addProperty(keys[i] + "hour", r.partHours(i));
                }
            }
        }
        return ok(d);
    }

    // the cloud's copy of a robot's settings: first taken from the robot, then what the app saves
    private JsonObject config(String sn) {
        JsonObject c = configs.get(sn);
        Store.Robot r = store.robot(sn);
        if (c != null || r == null) return c;
        c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId++));
        c.addProperty("sn", sn);
        c.addProperty("robotid", bindings.containsKey(sn) ? bindings.get(sn).name : sn);
        c.addProperty("status", 1);
        c.addProperty("deletestatus", 0);
        c.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.addProperty("wifiauto", 0);
        c.addProperty("findhost", 0);
        synchronized (r) {
            c.addProperty("suctionforce", r.fanSpeed);
            c.addProperty("watervol", r.water);
            c.addProperty("muteswitch", r.mute);
            c.addProperty("donotswitch", r.disturb);
            c.addProperty("conscan", r.breakpoint);
            c.addProperty("electricvol", r.battery);
        }
        configs.put(sn, c);
        return c;
    }

    private JsonObject robotItem(Binding b, int right, String base) {
        JsonObject model = model(b.modelid), o = new JsonObject();
        o.addProperty("sn", b.sn);
        o.addProperty("name", b.name);
        o.addProperty("status", store.isOnline(b.sn) ? "1" : "0");
        o.addProperty("shareright", right);
        o.addProperty("modeId", b.modelid);
        if (model != null) {
            model = withUrls(model, base);
            o.add("robotimage", model.get("imgurl"));
            o.add("qrcodeimgurl", model.get("qrcodeimgurl"));
            o.add("apimgurl", model.get("apimgurl"));
        }
        o.addProperty("add", false);
        return o;
    }

    private JsonObject upload(Headers h, byte[] body, String base) {
        String ct = h.getFirst("Content-Type"), s = new String(body, StandardCharsets.ISO_8859_1);
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return fail("没有文件");
        String boundary = "--" + ct.substring(bi + 9).replace("\"", "");
        int start = s.indexOf("name=\"file\""), head = start < 0 ? -1 : s.indexOf("\r\n\r\n", start);
        int end = head < 0 ? -1 : s.indexOf("\r\n" + boundary, head);
        if (end < 0) return fail("没有文件");
        Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(s.substring(start, head));
        String name = "f" + nextId++ + (m.find() && m.group(1) != null ? m.group(1) : ".jpg");
        files.put(name, Arrays.copyOfRange(body, head + 4, end));
        return reply(200, "成功", new JsonPrimitive(base + "files/" + name));
    }

    private void serve(HttpExchange ex, String path) throws IOException {
        byte[] b = null;
        if (path.startsWith("/files/")) {
            synchronized (this) {
                b = files.get(path.substring(7));
            }
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            b = picture(path);
        }
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, first(URLConnection.guessContentTypeFromName(path), "application/octet-stream"), b);
    }

    // a picture drawn from its name: a coloured card with a round robot on it
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(40, 40, 160, 160);
        g.setColor(Color.LIGHT_GRAY);
        g.fillOval(100, 60, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Account newAccount(String name, String pwd, int usertype) {
        Account a = new Account();
        a.name = name;
        a.password = pwd;
        a.info.addProperty("id", nextId++);
        a.info.addProperty("accountname", name);
        a.info.addProperty(usertype == 2 || name.contains("@") ? "email" : "phone", name);
        a.info.addProperty("sex", 0);
        accounts.put(name, a);
        return a;
    }

    private Account find(String s) {
        if (accounts.containsKey(s)) return accounts.get(s);
        for (Account a : accounts.values())
            if (!s.isEmpty() && (s.equals(str(a.info, "phone")) || s.equals(str(a.info, "email")))) return a;
        return null;
    }

    // the account a request is for: named in its body, else its token's, else the last one seen from its mac
    private String who(String acc, Headers h) {
        String mac = h.getFirst("mac");
        if (!acc.isEmpty()) {
            if (mac != null && !mac.isEmpty()) macs.put(mac, acc);
            return acc;
        }
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(h.getFirst("token"))) return e.getKey();
        return mac == null ? null : macs.get(mac);
    }

    private Share share(String sn, String to, boolean accepted) {
        for (Share s : shares)
            if (s.to.equals(to) && s.accepted == accepted && (sn == null || s.sn.equals(sn))) return s;
        return null;
    }

    private JsonObject person(String id, Account a, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        if (a == null) return o;
        o.add("headurl", a.info.get("headurl"));
        o.addProperty("accountname", a.name);
        o.add("nickname", a.info.get("nickname"));
        return withUrls(o, base);
    }

    private JsonObject model(String id) {
        for (JsonElement m : data.getAsJsonArray("manufactors"))
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("models"))
                if (!id.isEmpty() && str(e.getAsJsonObject(), "id").equals(id)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.add("manufactorid", m.getAsJsonObject().get("id"));
                    return o;
                }
        return null;
    }

    // copies of a seeded list, those whose key holds value (all when value is empty)
    private List<JsonObject> items(String list, String key, String value, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list))
            if (key == null || value.isEmpty() || str(e.getAsJsonObject(), key).equals(value)) out.add(withUrls(e.getAsJsonObject(), base));
        return out;
    }

    private static JsonObject page(List<JsonObject> all, JsonObject q) {
        int size = num(q, "pageSize") > 0 ? num(q, "pageSize") : Math.max(all.size(), 1), n = Math.max(num(q, "pageNum"), 1);
        int from = Math.min((n - 1) * size, all.size()), to = Math.min(from + size, all.size());
        JsonArray content = new JsonArray();
        for (JsonObject o : all.subList(from, to)) content.add(o);
        JsonObject p = new JsonObject();
        p.add("content", content);
        p.addProperty("last", to >= all.size());
        p.addProperty("number", n);
        p.addProperty("totalElements", all.size());
        p.addProperty("totalPages", (all.size() + size - 1) / size);
        return p;
    }

    // seeded URLs are relative to this server
    private static JsonObject withUrls(JsonObject o, String base) {
        JsonObject c = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().endsWith("url") && e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("img/"))
                c.addProperty(e.getKey(), base + e.getValue().getAsString());
        return c;
    }

    private String makeCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("cloud stand-in: code for " + account + " is " + code);
        return code;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return reply(200, "成功", data);
    }

    private static JsonObject fail(String message) {
        return reply(500, message, null);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("lynkbey.server.port", 8080);
        System.out.println("cloud stand-in on http://127.0.0.1:" + new CloudStub(Store.SHARED).start(port) + "/");
    }
}
