/*
 * Decides from an OTA version response whether the current version already matches or passes the
 * next one, comparing the versions part by part as integers.
 */
package com.app.lynkbey.util;

import android.text.TextUtils;

import com.app.lynkbey.bean.GetOtaVersionResBean;

public class RobotUtil {

    /**
     * 比较版本号：按段依次比较，当前版本不低于新版本时返回 true
     */

    public static boolean compareVersion(GetOtaVersionResBean getOtaVersionResBean) {
        // A null response yields false, the same answer as an older current version.
        if(null==getOtaVersionResBean) return false;
            //比较版本号
            String oldVersion = getOtaVersionResBean.getData().getCurversion();
            String newVersion = getOtaVersionResBean.getData().getNextversion();
            return checkVersion(oldVersion,newVersion);
    }
    public static boolean checkVersion(String oldVersionStr,String newVersionStr){
        // An empty or null version counts as "0", so a missing current version against "1.0" gives
        // false and two missing versions give true.
        if(TextUtils.isEmpty(oldVersionStr)) oldVersionStr = "0";
        if(TextUtils.isEmpty(newVersionStr)) newVersionStr = "0";
        String oldVersion[] = oldVersionStr.split("\\.");
        String newVersion[] = newVersionStr.split("\\.");
        // Compares the dot-separated parts in order, a missing part counting as 0: "1.2.3" is older than "2.0.0".
        for (int i = 0; i < Math.max(oldVersion.length, newVersion.length); i++) {
            // A part that Integer.parseInt cannot read throws NumberFormatException out of this
            // method.
            int oldV = i < oldVersion.length ? Integer.parseInt(oldVersion[i]) : 0;
            int newV = i < newVersion.length ? Integer.parseInt(newVersion[i]) : 0;
            if (oldV != newV) return oldV > newV;
        }
        return true;

    }
}
