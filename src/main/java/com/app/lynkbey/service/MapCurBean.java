package com.app.lynkbey.service;

//实时地图
public class MapCurBean {

    private MapCur mapCur;

    public MapCur getMapCur() {
        return mapCur;
    }

    public static class MapCur {
        private int x_min;
        private int y_min;
        private int x_max;
        private int y_max;
        private String map;

        public int getX_min() {
            return x_min;
        }

        public int getY_min() {
            return y_min;
        }

        public int getX_max() {
            return x_max;
        }

        public int getY_max() {
            return y_max;
        }

        public String getMap() {
            return map;
        }
    }
}
