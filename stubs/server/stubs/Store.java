// Stands in for what the robot vendor's cloud knows of its robots: shared in-memory state of the robot and cloud stand-ins.
package stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final Store SHARED = new Store();
    public static final String[] PARTS = {"sideBrush", "rollingBrush", "hepa"};
    public static final int[] PART_HOURS = {150, 300, 150};

    // newest firmware the cloud offers; a robot that updates takes it
    public volatile String latestFirmware = "1.0.1";

    private final Map<String, Robot> robots = new LinkedHashMap<>();
    private final List<CleanLog> logs = new ArrayList<>();
    private long nextLogId = 1;

    // Fields change on the robot stand-in's thread under synchronized(robot); read them under the same lock.
    public static class Robot {
        public final String sn;
        public volatile boolean online;
        // set by the cloud while an account has the robot bound; an unbound robot takes no commands
        public volatile boolean bound;
        public String workMode = "stop", chargeStatus = "idle";
        public int battery = 100, area, time, onOffRag;
        public int x0, y0, x1, y1, rx, ry, dockX, dockY;
        public char[] grid = new char[0];
        public final int[] partMinutes = new int[PARTS.length];
        public String firmware = "1.0.0", quietHours = "22:00#08:00";
        public final List<String> scheds = new ArrayList<>();
        public int fanSpeed = 3, water = 2, mute = 1, disturb = 0, breakpoint = 1;

        public Robot(String sn) {
            this.sn = sn;
        }

        public int partLife(int i) {
            return Math.max(0, 100 - partMinutes[i] * 100 / (PART_HOURS[i] * 60));
        }

        public int partHours(int i) {
            return Math.max(0, (PART_HOURS[i] * 60 - partMinutes[i]) / 60);
        }

        public String schedString() {
            return String.join(",", scheds);
        }

        // {"x_min":..,"y_min":..,"x_max":..,"y_max":..,"map":"..."}: one digit a cell, rows of x for y from y_min
        public JsonObject map(boolean withRobot) {
            char[] cells = grid.clone();
            int i = (ry - y0) * (x1 - x0 + 1) + (rx - x0);
            if (withRobot && i >= 0 && i < cells.length) cells[i] = '9';
            JsonObject o = new JsonObject();
            o.addProperty("x_min", x0);
            o.addProperty("y_min", y0);
            o.addProperty("x_max", x1);
            o.addProperty("y_max", y1);
            o.addProperty("map", new String(cells));
            return o;
        }
    }

    public static class CleanLog {
        public final long id;
        public final String sn, map;
        public final long start, end;
        public final int area, minutes;
        public final boolean finished;

        CleanLog(long id, String sn, long start, long end, int area, int minutes, boolean finished, String map) {
            this.id = id;
            this.sn = sn;
            this.start = start;
            this.end = end;
            this.area = area;
            this.minutes = minutes;
            this.finished = finished;
            this.map = map;
        }
    }

    public synchronized Robot robot(String sn) {
        return sn == null ? null : robots.get(sn);
    }

    public synchronized Robot addRobot(String sn) {
        Robot r = robots.get(sn);
        if (r == null) robots.put(sn, r = new Robot(sn));
        return r;
    }

    public synchronized List<Robot> robots() {
        return new ArrayList<>(robots.values());
    }

    public synchronized boolean isOnline(String sn) {
        Robot r = robots.get(sn);
        return r != null && r.online;
    }

    public synchronized CleanLog addLog(String sn, long start, long end, int area, int minutes, boolean finished, String map) {
        CleanLog log = new CleanLog(nextLogId++, sn, start, end, area, minutes, finished, map);
        logs.add(log);
        return log;
    }

    // newest first
    public synchronized List<CleanLog> logs(String sn) {
        List<CleanLog> list = new ArrayList<>();
        for (CleanLog l : logs) if (l.sn.equals(sn)) list.add(l);
        Collections.reverse(list);
        return list;
    }

    public synchronized CleanLog log(long id) {
        for (CleanLog l : logs) if (l.id == id) return l;
        return null;
    }
}
