/*
 * Gson model of a whole map. The nested MapTotal holds integer bounds x_min to x_max and y_min to
 * y_max, plus the map cells as one string. Its snake_case field names match the JSON keys by
 * default naming. MapCurBean reuses MapTotal for the live map.
 */
package com.app.lynkbey.service;

//整张地图
public class MapTotalBean {

    private MapTotal mapTotal;

    public MapTotal getMapTotal() {
        return mapTotal;
    }

    public void setMapTotal(MapTotal mapTotal) {
        this.mapTotal = mapTotal;
    }

    public static class MapTotal {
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
