/*
 * Reads a plugin APK's binary manifest through a reflectively built AssetManager and walks it as a
 * pull-parser stream, collecting each receiver and its intent filters into ComponentBean objects.
 * State carried across events (package, current receiver, current filter) rebuilds the nesting. A
 * filter is attached only when its end tag arrives while a receiver is open, and a receiver is
 * added at its own end tag. Any failure is logged and the receivers gathered so far are returned.
 * A separate helper renders filter lists as text for logs.
 */
package com.galdetix.host.library.parser;

import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.galdetix.host.library.common.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 解析插件包AndroidManifest.xml中的receiver及其intent-filter
 */
public class ManifestParser {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Returns an empty list for an empty path and never returns null.
     */
    public static List<ComponentBean> parse(String apkPath) {
        List<ComponentBean> receivers = new ArrayList<>();
        if (TextUtils.isEmpty(apkPath)) {
            return receivers;
        }
        XmlResourceParser parser = null;
        try {
            // addAssetPath is hidden API, so it is called reflectively; the returned cookie
            // identifies the added APK when opening its manifest.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assetManager, apkPath);
            parser = assetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");
            String packageName = "";
            ComponentBean receiver = null;
            IntentFilter filter = null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                if (type == XmlPullParser.START_TAG) {
                    if ("manifest".equals(tag)) {
                        packageName = parser.getAttributeValue(null, "package");
                    } else if ("receiver".equals(tag)) {
                        receiver = new ComponentBean();
                        receiver.name = className(packageName, parser.getAttributeValue(ANDROID_NS, "name"));
                    } else if (receiver != null && "intent-filter".equals(tag)) {
                        filter = new IntentFilter();
                        // A missing priority attribute defaults to 0.
                        filter.setPriority(parser.getAttributeIntValue(ANDROID_NS, "priority", 0));
                    } else if (filter != null && "action".equals(tag)) {
                        filter.addAction(parser.getAttributeValue(ANDROID_NS, "name"));
                    } else if (filter != null && "category".equals(tag)) {
                        filter.addCategory(parser.getAttributeValue(ANDROID_NS, "name"));
                    } else if (filter != null && "data".equals(tag)) {
                        // One data tag may add both a scheme and a MIME type, and empty attributes
                        // are skipped. A malformed MIME type throws from addDataType, which the
                        // catch below turns into an early return with the receivers collected so
                        // far.
                        String scheme = parser.getAttributeValue(ANDROID_NS, "scheme");
                        if (!TextUtils.isEmpty(scheme)) {
                            filter.addDataScheme(scheme);
                        }
                        String mimeType = parser.getAttributeValue(ANDROID_NS, "mimeType");
                        if (!TextUtils.isEmpty(mimeType)) {
                            filter.addDataType(mimeType);
                        }
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    if ("receiver".equals(tag) && receiver != null) {
                        receivers.add(receiver);
                        receiver = null;
                    } else if ("intent-filter".equals(tag) && receiver != null && filter != null) {
                        receiver.intentFilters.add(filter);
                        filter = null;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.e("解析插件Manifest失败：" + e.getMessage());
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return receivers;
    }

    /**
     * Expands a leading-dot name against the manifest package: package com.a with .Rcv gives
     * com.a.Rcv. Other names, including null, pass through unchanged.
     */
    private static String className(String packageName, String name) {
        if (name != null && name.startsWith(".")) {
            return packageName + name;
        }
        return name;
    }

    /**
     * Produces text such as [{actions=[a, b], categories=[], schemes=[], priority=0}], skipping
     * null entries; consecutive filters are concatenated with no separator, and a null list gives
     * [].
     */
    public static String intentFilterStr(List<IntentFilter> intentFilters) {
        StringBuilder builder = new StringBuilder("[");
        if (intentFilters != null) {
            for (IntentFilter filter : intentFilters) {
                if (filter == null) {
                    continue;
                }
                builder.append("{actions=");
                appendAll(builder, filter.actionsIterator());
                builder.append(", categories=");
                appendAll(builder, filter.categoriesIterator());
                builder.append(", schemes=");
                appendAll(builder, filter.schemesIterator());
                builder.append(", priority=").append(filter.getPriority()).append("}");
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Writes bracketed, comma-separated items. IntentFilter returns null iterators when it has no
     * categories or schemes, and the null check turns those into [].
     */
    private static void appendAll(StringBuilder builder, Iterator<String> iterator) {
        builder.append("[");
        while (iterator != null && iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
    }
}
