// Stand-in for androidx.fragment (not served here): only what HostBaseActivity uses.
package androidx.fragment.app;

public class Fragment {
}
