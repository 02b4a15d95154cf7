// Stand-in for the statistics SDK's utilities (not served here): only what the shell reads.
package com.pelvivia.util;

import android.os.Build;

public class WlbUtilities {
    public static final boolean ATLEAST_API_29 = Build.VERSION.SDK_INT >= 29;
}
