// Stand-in for the support library (not served here): Glide 3.8.0's signatures name this class.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
