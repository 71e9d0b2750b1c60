// Stand-in for the support library's AppCompatDelegate, which no reachable registry serves. The
// platform loads vector drawables from resources itself, so there is nothing to enable.
package android.support.v7.app;

public class AppCompatDelegate {

    /**
     * Ignores the flag; the support library stores it for older platforms.
     */
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
