/*
 * Refuses a click that comes less than 600 ms after the previous call, using static timestamps
 * shared by all callers.
 */
package com.app.lynkbey.util;

/**
 * @describe 防Android 重复点击
 */
public class AndroidClickCheckUtil {

    private static final int MIN_CLICK_DELAY_TIME = 600;
    private static final int MAX_CLICK_DELAY_TIME = 2000;
    private static long lastClickTime;
    private static long lastMAXClickTime;


    /**
     * 两次点击间隔不能少于**ms
     */
   public static boolean isFastClick() {
       boolean flag = false;
       long curClickTime = System.currentTimeMillis();
           if ((curClickTime-lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
           }
        // This is updated on every call, even refused ones, so calls at 1000, 1400 and 2100 ms
        // return true, false, true, with the last gap measured from 1400.
        lastClickTime = curClickTime;
        return flag;
   }

}
