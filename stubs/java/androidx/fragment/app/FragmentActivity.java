// Stand-in for androidx.fragment (not served here): only what HostBaseActivity uses.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragmentManager = new FragmentManager();

    public void onAttachFragment(Fragment fragment) {
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragmentManager;
    }
}
