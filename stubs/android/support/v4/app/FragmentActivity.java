// Stand-in for the support library's FragmentActivity, which no reachable registry serves. Glide
// checks for it by type; a plain Activity is all the app needs.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
