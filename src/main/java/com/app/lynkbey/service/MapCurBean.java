package com.app.lynkbey.service;

//实时地图: the same bounds and cells as a whole map
public class MapCurBean {

    private MapTotalBean.MapTotal mapCur;

    public MapTotalBean.MapTotal getMapCur() {
        return mapCur;
    }
}
