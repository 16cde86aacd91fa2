package android.util;

/**
 * Device stand-in for the class that vivo phones carry: it answers whether the phone supports a
 * feature, from the bit mask of features that the example or a test sets on that phone.
 */
public class FtFeature {
    public static int supported;

    public static boolean isFeatureSupport(int feature) {
        return (supported & feature) != 0;
    }
}
