package com.app.lynkbey.util;

import android.text.TextUtils;

import com.app.lynkbey.bean.GetOtaVersionResBean;

public class RobotUtil {

    /**
     * 比较版本号：当前版本各段之和不小于新版本各段之和时返回 true
     */

    public static boolean compareVersion(GetOtaVersionResBean getOtaVersionResBean) {
        // A null bean returns false.
        if(null==getOtaVersionResBean) return false;
            //比较版本号
            String oldVersion = getOtaVersionResBean.getData().getCurversion();
            String newVersion = getOtaVersionResBean.getData().getNextversion();
            return checkVersion(oldVersion,newVersion);
    }
    public static boolean checkVersion(String oldVersionStr,String newVersionStr){
        // Null or empty strings count as "0".
        if(TextUtils.isEmpty(oldVersionStr)) oldVersionStr = "0";
        if(TextUtils.isEmpty(newVersionStr)) newVersionStr = "0";
        String oldVersion[] = oldVersionStr.split("\\.");
        String newVersion[] = newVersionStr.split("\\.");
        int oldV = 0, newV = 0;
        // Compares sums of the dot-separated parts: "1.2.3" gives 6 and "2.0.0" gives 2, so 1.2.3
        // counts as current.
        for (int i = 0; i < oldVersion.length; i++) {
            // A non-numeric part throws NumberFormatException.
            oldV += Integer.parseInt(oldVersion[i]);
        }
        for (int i = 0; i < newVersion.length; i++) {
            newV += Integer.parseInt(newVersion[i]);
        }
        System.out.println("jdoe oldV" + oldV + " " + newV);
        return oldV >= newV;

    }
}
