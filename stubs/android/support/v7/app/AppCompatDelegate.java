// Stand-in for the support library's AppCompatDelegate, which no reachable registry serves. The
// platform loads vector drawables from resources itself, so the flag is only kept.
package android.support.v7.app;

public class AppCompatDelegate {
    private static boolean compatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResourcesEnabled = enabled;
    }
}
