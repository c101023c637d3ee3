/*
 * Orders CleanAppointBean objects by their clean time parsed as HH:mm, so a sort puts earlier
 * times of day first, for example "08:30" before "21:05".
 */
package com.app.lynkbey.util;

import android.util.Log;

import com.app.lynkbey.bean.CleanAppointBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ComparatorTime implements Comparator {
    public static final String TAG = "ComparatorTime";
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: an argument of any other type throws ClassCastException here.
        CleanAppointBean p1 = (CleanAppointBean) o1;
        CleanAppointBean p2 = (CleanAppointBean) o2;
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(p1.getCleanTime());
            date2 = format.parse(p2.getCleanTime());
        } catch (ParseException e) {
            // An unparsable time is logged and the pair is treated as equal, so the sort does not
            // fail.
            Log.e(TAG, "ComparatorDate--compare--SimpleDateFormat.parse--error");
            return 0;
        }
        // Equal times return 0.
        if (date1.after(date2)) {
            return 1;
        } else if (date1.before(date2)) {
            return -1;
        } else {
            return 0;
        }

    }

}
