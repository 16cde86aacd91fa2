/*
 * Wraps static helpers for a native or script host: Init stores the activity and its
 * ActivityManager, and every later call reads those statics, so Init must run first. The other
 * methods report process and device memory, baseband and board strings, whether system properties
 * look like an emulator, the Base64 SHA hash of the app's first signing certificate, and whether
 * the screen has a cutout. The cutout check goes through a per-manufacturer reflective or resource
 * probe and caches its first answer for the life of the process.
 */
package com.torrinia.ogunitycandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class MainActivity {
    private static final int VIVO_NOTCH = 0x00000020;// 是否有刘海屏
    private static final int VIVO_FILLET = 0x00000008;// 是否有圆角
    /**
     * Set only by Init; a null activity leaves activityManager and myPidAry unset, so GetPSS
     * returns 0 and getMemoryInfo returns null.
     */
    private static Activity mainActivity;
    private static Context context;
    private static ActivityManager activityManager;
    private static int myPid;
    /**
     * A one-element array because getProcessMemoryInfo takes a list of pids; it is built once here
     * and reused on each GetPSS call.
     */
    private static int[] myPidAry;
    private static boolean hasExecuteNotch = false;// 是否已经执行
    private static boolean isNotch = false;// 是否有齐刘海

    /**
     * Returns 1 even when activity is null; 0 only if an exception is thrown while fetching the
     * service.
     */
    public static int Init(Activity activity) {
        try {
            mainActivity = activity;
            context = activity;
            if (activity != null) {
                activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                myPid = android.os.Process.myPid();
                myPidAry = new int[]{myPid};
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int GetPSS() {
        if (activityManager != null) {
            // The result array matches myPidAry, so index 0 is this process; getTotalPss is in
            // kilobytes.
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myPidAry);
            return memoryInfo[0].getTotalPss();
        } else {
            return 0;
        }
    }

    public static ActivityManager.MemoryInfo getMemoryInfo() {
        try {
            if (activityManager != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(info);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means Init never got a non-null activity, or the query threw.
        return null;
    }

    public static String getBasebandVer() {
        String strVer = "";
        try {
            // SystemProperties is a hidden class, so it is reached by reflection; the two-argument
            // get returns "no message" when the property is unset, while a reflection failure
            // leaves "".
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method m = cl.getMethod("get", String.class, String.class);
            strVer = (String) m.invoke(cl, "gsm.version.baseband", "no message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strVer;
    }

    public static String getBuildStr() {
        try {
            // Joins the two fields with a pipe, e.g. board "abc" and bootloader "def" give
            // "abc|def".
            return Build.BOARD
                    + "|" + Build.BOOTLOADER;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Despite the throws clause, every failure is caught here and yields "", so callers see an
     * empty string for both an unset property and a failed lookup.
     */
    private static String getSystemProperty(String propName) throws Exception {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            return (String) get.invoke(SystemProperties, propName);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 1 if any one of the three property tests matches, 0 if none do, and -1 only if an
     * exception escapes this method.
     */
    public static int CheckEmulator() {
        try {
            boolean result = false;
            boolean goldfish = getSystemProperty("ro.hardware").contains("goldfish");
            if (goldfish)
                result = true;

            // Any non-empty value counts, since an unset property reads as empty.
            boolean qemu = getSystemProperty("ro.kernel.qemu").length() > 0;
            if (qemu)
                result = true;

            boolean emu = getSystemProperty("ro.product.model").equals("sdk");
            if (emu)
                result = true;
            return result ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 是否有刘海（遮挡物） 屏幕，按手机厂商判断，结果只计算一次
     */
    public static boolean hasNotch() {
        // The first result is cached even if it was computed before the window was attached or
        // before Init, so a false from too early a call is never re-checked.
        if (hasExecuteNotch) {
            return isNotch;
        } else {
            isNotch = false;
        }
        Activity activity = mainActivity;
        // The lowercased manufacturer picks a probe; two case labels share one probe, and any name
        // not listed falls to the generic cutout check.
        String Manufacturer = Build.MANUFACTURER.toLowerCase();
        switch (Manufacturer) {
            case "huawei":
            case "honor":
                // 华为
                isNotch = hasNotchAtHuawei(activity);
                break;
            case "xiaomi":
                // 小米
                isNotch = hasNotchAtXiaoMi(activity);
                break;
            case "oppo":
                // oppo
                isNotch = hasNotchAtOPPO(activity);
                break;
            case "vivo":
                // vivo
                isNotch = hasNotchAtVivo(activity);
                break;
            case "samsung":
                isNotch = hasNotchSamsung(activity);
                break;
            default:
                isNotch = isOtherBrandHasNotch(activity);
                break;
        }
        hasExecuteNotch = true;
        return isNotch;
    }
    /**
     * 判断小米是否刘海屏
     */
    private static boolean hasNotchAtXiaoMi(Activity activity) {
        int result = 0;
        // Re-checks the manufacturer so a direct call on another device returns false without
        // reflection.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                Class[] partyps = new Class[2];
                partyps[0] = String.class;
                partyps[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", partyps);
                Object[] parameters = new Object[2];
                parameters[0] = "ro.miui.notch";
                parameters[1] = 0;
                // getInt falls back to 0 when the property is absent, so only an explicit value of
                // 1 reports a notch.
                result = (Integer) getInt.invoke(SystemProperties, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1 == result;
    }
    /**
     * 判断华为（荣耀）是否刘海屏
     */
    private static boolean hasNotchAtHuawei(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The vendor utility class is loaded from the app's class loader; if it is absent or
            // the call fails, the exception is logged and ret stays false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 判断oppo是否刘海屏
     */
    private static boolean hasNotchAtOPPO(Activity activity) {
        // Reports a notch purely from the presence of a vendor-declared system feature.
        return activity.getPackageManager().hasSystemFeature
                ("com.oppo.feature.screen.heteromorphism");
    }
    /**
     * 判断VIVO是否刘海屏
     */
    private static boolean hasNotchAtVivo(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // VIVO_NOTCH is passed as the feature id; a missing FtFeature class makes this false
            // rather than throwing.
            ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 判断三星是否有刘海屏
     */
    private static boolean hasNotchSamsung(Activity activity) {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            try {
                Resources res = activity.getResources();
                // getIdentifier returns 0 when the framework has no such string, which leaves spec
                // null and the result false.
                int resourceId = res.getIdentifier
                        ("config_mainBuiltInDisplayCutout", "string", "android");
                String spec = null;
                if (resourceId > 0) {
                    spec = res.getString(resourceId);
                }
                return !(spec == null || TextUtils.isEmpty(spec));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * 针对其它机型 通过系统 DisplayCutout 判断是否刘海屏（无尺寸值 单纯的判断）
     */
    private static boolean isOtherBrandHasNotch(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        // getRootWindowInsets needs API 23, and a cutout can only be read from API 28 below, so
        // anything from 23 to 27 still ends as false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        DisplayCutout displayCutout;
        // Null until the decor view is attached to a window, so calling this too early gives
        // false.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return false;
            } else {
                // Any non-empty list of bounding rectangles counts as a notch; their size and
                // position are not used.
                List<Rect> rectList = displayCutout.getBoundingRects();
                if (rectList != null && rectList.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static String getKeyHash() {
        try {
            // Uses the context stored by Init, so Init must have run with a non-null activity.
            String packName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                // "SHA" resolves to SHA-1, giving a 20-byte digest that Base64 turns into 28
                // characters; Base64.DEFAULT also appends a trailing newline.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                System.out.print("packName:" + packName + "   getKeyHash：" + keyHash);
                return keyHash;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached when there are no signatures, the package lookup fails or the digest algorithm
        // is missing.
        return "";
    }

}
