// Stand-in for the support library's Fragment, which no reachable registry serves. Only Glide's
// generated GlideApp names it; the app has no support fragments.
package android.support.v4.app;

public class Fragment {
}
