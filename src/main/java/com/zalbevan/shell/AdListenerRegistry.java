/*
 * Holds process-wide listener lists for interstitial, full-screen video and native-page loads. The
 * integrating app adds and removes listeners through the overloaded register/unregister pairs, and
 * ShellHostBridge hands the same live lists to the plugin, so later registrations are visible
 * without fetching again. CopyOnWriteArrayList lets the plugin iterate over a snapshot while the
 * app changes a list.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接入方注册的插屏、全屏视频、原生页广告监听器，插件通过宿主桥接取用
 */
public class AdListenerRegistry {
    /**
     * Static, so every ShellHostBridge instance sees the same lists.
     */
    private static final List<InterstitialLoadListener> sInterstitialListeners = new CopyOnWriteArrayList<>();
    private static final List<FullScreenVideoLoadListener> sFullScreenVideoListeners = new CopyOnWriteArrayList<>();
    private static final List<NativePageLoadListener> sNativePageListeners = new CopyOnWriteArrayList<>();

    public static void register(InterstitialLoadListener listener) {
        add(sInterstitialListeners, listener);
    }

    public static void unregister(InterstitialLoadListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        sInterstitialListeners.remove(listener);
    }

    public static void register(FullScreenVideoLoadListener listener) {
        add(sFullScreenVideoListeners, listener);
    }

    public static void unregister(FullScreenVideoLoadListener listener) {
        sFullScreenVideoListeners.remove(listener);
    }

    public static void register(NativePageLoadListener listener) {
        add(sNativePageListeners, listener);
    }

    public static void unregister(NativePageLoadListener listener) {
        sNativePageListeners.remove(listener);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect every other reader.
     */
    public static List<InterstitialLoadListener> getInterstitialListeners() {
        return sInterstitialListeners;
    }

    public static List<FullScreenVideoLoadListener> getFullScreenVideoListeners() {
        return sFullScreenVideoListeners;
    }

    public static List<NativePageLoadListener> getNativePageListeners() {
        return sNativePageListeners;
    }

    /**
     * Drops null and duplicates: registering the same listener twice keeps one entry, so a single
     * unregister removes it entirely.
     */
    private static <T> void add(List<T> listeners, T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
