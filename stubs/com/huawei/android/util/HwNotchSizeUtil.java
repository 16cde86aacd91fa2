package com.huawei.android.util;

/**
 * Device stand-in for the class that Huawei and Honor phones carry: it answers whether the screen
 * has a notch, as the example or a test sets that phone up.
 */
public class HwNotchSizeUtil {
    public static boolean notch;

    public static boolean hasNotchInScreen() {
        return notch;
    }
}
