/*
 * Calls every static helper once, in the order the game would, against a Robolectric activity and
 * prints each answer; it asserts nothing, so it fails only if a call throws.
 */
package com.torrinia.ogunitycandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: the game's activity calls Init, then each static method in turn, and prints
 * what comes back. Run it with: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // What a phone has and Robolectric lacks: the app's signing certificate and memory figures.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes (4 GiB), availMem is 1 GiB and threshold is 256 MiB
        // (268,435,456 bytes); lowMemory is left false.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        memory.threshold = 256L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // Init has to run first, so that every later call has the activity and its services to
        // read.
        System.out.println("Init: " + MainActivity.Init(activity));
        System.out.println("GetPSS: " + MainActivity.GetPSS());
        ActivityManager.MemoryInfo info = MainActivity.getMemoryInfo();
        System.out.println("getMemoryInfo: availMem=" + info.availMem + " totalMem=" + info.totalMem
                + " threshold=" + info.threshold + " lowMemory=" + info.lowMemory);
        System.out.println("getBasebandVer: " + MainActivity.getBasebandVer());
        System.out.println("getBuildStr: " + MainActivity.getBuildStr());
        System.out.println("CheckEmulator: " + MainActivity.CheckEmulator());
        System.out.println("hasNotch: " + MainActivity.hasNotch());
        // trim drops the trailing newline that getKeyHash puts after the Base64 hash.
        System.out.println("getKeyHash: " + MainActivity.getKeyHash().trim());
    }
}
