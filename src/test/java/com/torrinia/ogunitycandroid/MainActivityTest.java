/*
 * Robolectric tests that pin down what the static helpers in MainActivity must answer: binding an
 * activity, memory figures, build and baseband strings, the emulator check, the signing key hash
 * and notch detection for each manufacturer. setUp builds a plain activity and passes it to Init
 * before every test, so each helper has an activity and its system services to read. Each test
 * sets the manufacturer, system properties or stub fields just before the call it checks. hasNotch
 * keeps its first answer in the static flag hasExecuteNotch, so notchOn clears that flag before
 * every query.
 */
package com.torrinia.ogunitycandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.util.FtFeature;

import com.huawei.android.util.HwNotchSizeUtil;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, and Init then binds it so
        // that later helper calls find an ActivityManager.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.Init(activity);
    }

    @Test
    public void initBindsTheMemoryHelpersAndTakesNull() {
        // Init is expected to return 1 for a live activity and, as the last line shows, for null
        // as well, so its return value does not reveal a missing activity.
        assertEquals(1, MainActivity.Init(activity));
        assertNotNull(MainActivity.getMemoryInfo());
        // A positive PSS needs the activity manager to answer for this process's own pid, which
        // the process memory shadow does from the Java heap in use.
        assertTrue(MainActivity.GetPSS() > 0);
        assertEquals(1, MainActivity.Init(null));
    }

    @Test
    public void memoryHelpersAnswerNothingWithoutActivityManager() {
        // Clearing the private static field that Init filled checks that both helpers answer 0 and
        // null rather than throwing.
        ReflectionHelpers.setStaticField(MainActivity.class, "activityManager", null);
        assertEquals(0, MainActivity.GetPSS());
        assertNull(MainActivity.getMemoryInfo());
    }

    @Test
    public void getMemoryInfoGivesTheDeviceFigures() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        memory.totalMem = 987654321L;
        memory.lowMemory = true;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ActivityManager.MemoryInfo info = MainActivity.getMemoryInfo();
        assertEquals(123456789L, info.availMem);
        assertEquals(987654321L, info.totalMem);
        assertTrue(info.lowMemory);
    }

    @Test
    public void getBasebandVerReadsTheProperty() {
        // With the baseband property unset, the helper is expected to fall back to the literal "no
        // message".
        assertEquals("no message", MainActivity.getBasebandVer());
        ShadowSystemProperties.override("gsm.version.baseband", "MPSS.HI.2.0.c3");
        assertEquals("MPSS.HI.2.0.c3", MainActivity.getBasebandVer());
    }

    @Test
    public void getBuildStrJoinsBoardAndBootloader() {
        ShadowBuild.setBoard("msmnile");
        ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "G9750ZHU1ASE5");
        // The expected form is the board, a '|' and then the bootloader, with nothing around them.
        assertEquals("msmnile|G9750ZHU1ASE5", MainActivity.getBuildStr());
    }

    @Test
    public void checkEmulatorFindsEachProperty() {
        assertEquals(0, MainActivity.CheckEmulator());
        // Each row is a property and a value that must be enough on its own for CheckEmulator to
        // answer 1; the qemu row uses the value "0" and still expects 1.
        String[][] emulators = {{"ro.hardware", "goldfish_x86"}, {"ro.kernel.qemu", "0"}, {"ro.product.model", "sdk"}};
        for (String[] property : emulators) {
            // Resetting before each override leaves exactly one property set, so no row passes on
            // the strength of an earlier one.
            ShadowSystemProperties.reset();
            ShadowSystemProperties.override(property[0], property[1]);
            assertEquals(property[0], 1, MainActivity.CheckEmulator());
        }
    }

    @Test
    public void getKeyHashHashesTheFirstSignature() throws Exception {
        // getKeyHash is expected to read the signatures of this package name.
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.syvitro.android");
        Signature first = new Signature("308201a2300d0609");
        app.signatures = new Signature[]{first, new Signature("3082")};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(first.toByteArray());
        // SHA-1 gives 20 bytes, which encode to 28 Base64 characters, and the expected answer adds
        // "\n" to make 29; the second signature must not change it.
        assertEquals(Base64.getEncoder().encodeToString(sha1) + "\n", MainActivity.getKeyHash());

        app.signatures = new Signature[0];
        // A package with no signatures must give the empty string, not an exception.
        assertEquals("", MainActivity.getKeyHash());
    }

    /** A Samsung phone whose framework gives a display cutout. */
    public static class SamsungPhone extends Activity {
        /**
         * While this is null the activity's own resources answer, so the same activity can be
         * asked once without a cutout and once with one.
         */
        Resources cutout;

        @Override
        public Resources getResources() {
            return cutout != null ? cutout : super.getResources();
        }
    }

    /**
     * Sets the brand and clears the cached answer, so hasNotch computes again along that brand's
     * path.
     */
    private static boolean notchOn(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        ReflectionHelpers.setStaticField(MainActivity.class, "hasExecuteNotch", false);
        return MainActivity.hasNotch();
    }

    @Test
    public void hasNotchAsksEachBrandItsOwnWay() {
        HwNotchSizeUtil.notch = true;
        assertTrue(notchOn("HUAWEI"));
        // HONOR is expected to follow the same Huawei path.
        assertTrue(notchOn("HONOR"));
        HwNotchSizeUtil.notch = false;
        assertFalse(notchOn("HUAWEI"));

        assertFalse(notchOn("Xiaomi"));
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // The Xiaomi path only answers true when ro.miui.notch is "1".
        assertTrue(notchOn("Xiaomi"));

        assertFalse(notchOn("OPPO"));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(notchOn("OPPO"));

        // 0x08 alone expects false and 0x28, which is 0x20 | 0x08, expects true, so 0x20 is the
        // bit that the vivo path asks FtFeature about.
        FtFeature.supported = 0x08;
        assertFalse(notchOn("vivo"));
        FtFeature.supported = 0x28;
        assertTrue(notchOn("vivo"));

        SamsungPhone samsung = Robolectric.buildActivity(SamsungPhone.class).setup().get();
        // Binding the Samsung activity makes hasNotch read its resources instead of those of the
        // plain activity.
        MainActivity.Init(samsung);
        assertFalse(notchOn("samsung"));
        Resources framework = samsung.getResources();
        // Every getString now returns a non-empty path, so a cutout string exists for whatever
        // resource id hasNotch looks up.
        samsung.cutout = new Resources(framework.getAssets(), framework.getDisplayMetrics(), framework.getConfiguration()) {
            @Override
            public String getString(int id) {
                return "M 0,0 H 120 V 80 H 0 Z";
            }
        };
        assertTrue(notchOn("samsung"));
    }

    @Test
    public void hasNotchForOtherBrandsAndKeepsItsFirstAnswer() {
        assertFalse(notchOn("Google"));
        MainActivity.Init(null);
        // With no activity bound, an unlisted brand must still give false and not throw.
        assertFalse(notchOn("Google"));

        MainActivity.Init(activity);
        HwNotchSizeUtil.notch = true;
        assertTrue(notchOn("HUAWEI"));
        HwNotchSizeUtil.notch = false;
        // The manufacturer changes but the flag is left set, so hasNotch must repeat its cached
        // true answer.
        ShadowBuild.setManufacturer("Google");
        assertTrue(MainActivity.hasNotch());
    }
}
