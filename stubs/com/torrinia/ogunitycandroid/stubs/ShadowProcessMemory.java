package com.torrinia.ogunitycandroid.stubs;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Device stand-in: a phone's ActivityManager answers getProcessMemoryInfo, Robolectric's gives
 * null. This one reports this process's Java heap in use, in kB, as its dalvikPss; other pids get
 * an empty entry. getMemoryInfo and the rest stay with ShadowActivityManager.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            if (pids[i] == Process.myPid()) {
                Runtime runtime = Runtime.getRuntime();
                // Only dalvikPss is filled, and it comes from the JVM heap in use; on a phone the
                // native and other PSS fields are filled too.
                infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
            }
        }
        return infos;
    }
}
