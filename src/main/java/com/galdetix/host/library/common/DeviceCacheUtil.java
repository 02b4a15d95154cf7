package com.galdetix.host.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Caches four device identifiers in one private preferences file. Each has a value key and a key
 * holding the time of the last lookup attempt.
 */
public class DeviceCacheUtil {

    private static final String TAG = "PLUGIN_DEVICE_CACHE";

    private static final String SP_NAME = "plugin_device_cache_2345";

    private static final String KEY_IMEI = "KEY_IMEI_SP_CACHE";
    private static final String KEY_IMEI_LAST_TIME = "KEY_IMEI_SP_LAST_TIME";

    private static final String KEY_IMSI = "KEY_IMSI_SP_CACHE";
    private static final String KEY_IMSI_LAST_TIME = "KEY_IMSI_SP_LAST_TIME";

    private static final String KEY_MAC = "KEY_MAC_SP_CACHE";
    private static final String KEY_MAC_LAST_TIME = "KEY_MAC_SP_LAST_TIME";

    private static final String KEY_ANDROID_ID = "KEY_ANDROID_ID_SP_CACHE";
    private static final String KEY_ANDROID_ID_LAST_TIME = "KEY_ANDROID_ID_SP_LAST_TIME";

    // 间隔24小时
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * An absent key yields "", which callers treat the same as "never cached".
     */
    private static String getStringValue( Context context, String key ) {
        SharedPreferences sp = context.getSharedPreferences( SP_NAME, Context.MODE_PRIVATE );
        String stringValue = "";
        if ( sp != null ) {
            stringValue = sp.getString( key, "" );
        }
        return stringValue;
    }

    private static void setStringValue( Context context, String key, String value ) {
        SharedPreferences sp = context.getSharedPreferences( SP_NAME, Context.MODE_PRIVATE );
        if ( sp != null ) {
            sp.edit().putString( key, value ).apply();
        }
    }

    private static long getLongValue( Context context, String key ) {
        SharedPreferences sp = context.getSharedPreferences( SP_NAME, Context.MODE_PRIVATE );
        long longValue = 0L;
        if ( sp != null ) {
            longValue = sp.getLong( key, 0L );
        }
        return longValue;
    }

    private static void setLongValue( Context context, String key, long value ) {
        SharedPreferences sp = context.getSharedPreferences( SP_NAME, Context.MODE_PRIVATE );
        if ( sp != null ) {
            sp.edit().putLong( key, value ).apply();
        }
    }


    /**
     * A non-empty cached value is returned without checking any time, so once stored it is never
     * looked up again. Never returns null.
     */
    public static String getIMEI( Context context ) {
        String imei = getStringValue( context, KEY_IMEI );
        if ( !TextUtils.isEmpty( imei ) ) {
            LogUtils.d( TAG, "从缓存中获取到IMEI：" + imei );
            return imei;
        }
        long lastTime = getLongValue( context, KEY_IMEI_LAST_TIME );
        long currentTime = System.currentTimeMillis();
        // On the first call lastTime is 0, so the difference always exceeds INTERVAL and a lookup
        // happens. The check is strict, so exactly 24 hours later still waits.
        if ( ( currentTime - lastTime ) > INTERVAL ) {
            // The attempt time is saved before the lookup, so an empty or failed result still
            // blocks another lookup for 24 hours.
            setLongValue( context, KEY_IMEI_LAST_TIME, currentTime );
            imei = DeviceUtil.getIMEI( context );
            LogUtils.d( TAG, "从缓存中没有获取到IMEI，距离上次获取已超过24小时，重新获取：" + imei );
            // Empty results are not cached, so the next attempt can only happen after the
            // interval.
            if ( !TextUtils.isEmpty( imei ) ) {
                setStringValue( context, KEY_IMEI, imei );
            }
        } else {
            LogUtils.d( TAG, "从缓存中没有获取到IMEI，距离上次获取未超过24小时，取消获取" );
        }
        return imei == null ? "" : imei;
    }

    /**
     * Same rules as getIMEI, using the IMSI keys.
     */
    public static String getIMSI( Context context ) {
        String imsi = getStringValue( context, KEY_IMSI );
        if ( !TextUtils.isEmpty( imsi ) ) {
            LogUtils.d( TAG, "从缓存中获取到IMSI：" + imsi );
            return imsi;
        }
        long lastTime = getLongValue( context, KEY_IMSI_LAST_TIME );
        long currentTime = System.currentTimeMillis();
        if ( ( currentTime - lastTime ) > INTERVAL ) {
            setLongValue( context, KEY_IMSI_LAST_TIME, currentTime );
            imsi = DeviceUtil.getIMSI( context );
            LogUtils.d( TAG, "从缓存中没有获取到IMSI，距离上次获取已超过24小时，重新获取：" + imsi );
            if ( !TextUtils.isEmpty( imsi ) ) {
                setStringValue( context, KEY_IMSI, imsi );
            }
        } else {
            LogUtils.d( TAG, "从缓存中没有获取到IMSI，距离上次获取未超过24小时，取消获取" );
        }
        return imsi == null ? "" : imsi;
    }

    /**
     * Same rules as getIMEI, using the MAC keys.
     */
    public static String getMac( Context context ) {
        String mac = getStringValue( context, KEY_MAC );
        if ( !TextUtils.isEmpty( mac ) ) {
            LogUtils.d( TAG, "从缓存中获取到MAC：" + mac );
            return mac;
        }
        long lastTime = getLongValue( context, KEY_MAC_LAST_TIME );
        long currentTime = System.currentTimeMillis();
        if ( ( currentTime - lastTime ) > INTERVAL ) {
            setLongValue( context, KEY_MAC_LAST_TIME, currentTime );
            mac = DeviceUtil.getMac( context );
            LogUtils.d( TAG, "从缓存中没有获取到MAC，距离上次获取已超过24小时，重新获取：" + mac );
            if ( !TextUtils.isEmpty( mac ) ) {
                setStringValue( context, KEY_MAC, mac );
            }
        } else {
            LogUtils.d( TAG, "从缓存中没有获取到MAC，距离上次获取未超过24小时，取消获取" );
        }
        return mac == null ? "" : mac;
    }

    /**
     * Same rules as getIMEI, using the Android ID keys.
     */
    public static String getAndroidId( Context context ) {
        String id = getStringValue( context, KEY_ANDROID_ID );
        if ( !TextUtils.isEmpty( id ) ) {
            LogUtils.d( TAG, "从缓存中获取到AndroidID：" + id );
            return id;
        }
        long lastTime = getLongValue( context, KEY_ANDROID_ID_LAST_TIME );
        long currentTime = System.currentTimeMillis();
        if ( ( currentTime - lastTime ) > INTERVAL ) {
            setLongValue( context, KEY_ANDROID_ID_LAST_TIME, currentTime );
            id = DeviceUtil.getAndroidId( context );
            LogUtils.d( TAG, "从缓存中没有获取到AndroidID，距离上次获取已超过24小时，重新获取：" + id );
            if ( !TextUtils.isEmpty( id ) ) {
                setStringValue( context, KEY_ANDROID_ID, id );
            }
        } else {
            LogUtils.d( TAG, "从缓存中没有获取到AndroidID，距离上次获取未超过24小时，取消获取" );
        }
        return id == null ? "" : id;
    }
}
