/*
 * Reads device identifiers and the current network class for the host library. getMac and getIMEI
 * cache their result in SpHelper under one preference name, so later calls return the stored value
 * without querying the system. getMac asks the Wi-Fi service first and falls back to scanning the
 * wlan0 interface when the service returns a fixed all-digit value. getIMSI and getAndroidId query
 * the system on every call, and getNetworkType maps the active connection to a short label. System
 * service lookups sit inside try blocks, so failures become empty or default results instead of
 * exceptions.
 */
package com.galdetix.host.library.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * @Description: [设备相关工具类]
 */
public class DeviceUtil {
	
	//各种设备固定参数
	private static final String SP_DEVICE_FIX_VALUES = "sp_device_fix_values_2345_patch";

	/**
	 * 获取设备MAC地址
	 * @param context
	 * @return
	 */
	public static String getMac(Context context) {
		//先从SharePreference读取
		String mac = SpHelper.get(SP_DEVICE_FIX_VALUES, "MAC", "");
		// Any non-empty cached value is returned as is, so the system is only queried until a
		// non-empty MAC has been stored.
		if (!TextUtils.isEmpty(mac)) {
			return mac;
		}
		
		// Any failure in the Wi-Fi lookup, including a missing service, leaves mac as "" instead
		// of propagating.
		try {
			WifiManager wifiManager = (WifiManager) 
					context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					mac = wifiInfo.getMacAddress();
				}
			}
			if (mac != null) {
				// Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", the same
				// separator-free form that getMacByNetworkInterface builds.
				mac = mac.replaceAll(":", "");
			} else {
				mac = "";
			}
		} catch (Exception e) {
			mac = "";
		}
		//去掉":"后为020000000000时，改为从网络接口读取mac地址
		if ("020000000000".equals(mac)) {
			// The fallback can return null, and the check that follows turns that into "".
			mac = getMacByNetworkInterface();
		}
		if (mac != null) {
			mac = mac.trim();
		} else {
			mac = "";
		}
		// Only a non-empty result is stored, so a failed lookup is retried on the next call.
		if (!TextUtils.isEmpty(mac)) {
			SpHelper.put(SP_DEVICE_FIX_VALUES, "MAC", mac);
		}
		return mac;
	}

	/**
	 * Returns wlan0's hardware address as lowercase hex with no separators. It returns null below
	 * API 21, when no wlan0 with an address is found, or on any error.
	 */
	private static String getMacByNetworkInterface() {
		if (Build.VERSION.SDK_INT < 21) {
			return null;
		}
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nwi = en.nextElement();
				if ("wlan0".equals(nwi.getName())) {
					byte[] macAddr = nwi.getHardwareAddress();
					if (macAddr == null || macAddr.length == 0) {
						// An empty address does not end the method; the scan goes on and falls
						// through to null if no other match exists.
						continue;
					}
					StringBuilder sb = new StringBuilder();
					for (byte b: macAddr) {
						// Each byte becomes two uppercase hex digits, so the byte -1 gives "FF";
						// the whole string is lowercased on return.
						sb.append(String.format("%02X", b));
					}
					return sb.toString().toLowerCase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取手机的IMEI
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		String imei = SpHelper.get(SP_DEVICE_FIX_VALUES, "IMEI", "");
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		try {
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					// A null or empty id is not cached and is returned unchanged to the caller.
					imei = telephonyManager.getDeviceId();
					if (!TextUtils.isEmpty(imei)) {
						SpHelper.put(SP_DEVICE_FIX_VALUES, "IMEI", imei);
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return imei;
	}
	
	/**
	 * 获取IMSI号
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		// Unlike IMEI, the IMSI is not cached. A null context, a null manager or an exception all
		// give "", while a null from getSubscriberId is passed through.
		String imsi = "";
		try {
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					imsi = telephonyManager.getSubscriberId();
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}
	
	/**
	 * 获取AndroidID
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		if (context == null) return androidId;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null from the settings provider is turned into "" so callers get a non-null
			// string.
			if (androidId == null) androidId = "";
		} catch (Exception e) {
			androidId = "";
			e.printStackTrace();
		}
		return androidId;
	}
	
    /**
     * Returns "wifi", "2g", "3g", "4g", the raw subtype name for unlisted mobile subtypes, or
     * "unknown" when there is no context, no connected active network, or a type that is neither
     * Wi-Fi nor mobile.
     */
    public static String getNetworkType(Context context) {
        // 默认是未知
        String networkTypeStr = "unknown";
        if (context == null) {
            return networkTypeStr;
        }
        NetworkInfo network = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                network = cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A network that exists but is not connected still reports "unknown".
        if (null != network && network.isConnected()) {
            // 获取网络连接类型，如果是wifi，而不获取wifi热点
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                networkTypeStr = "wifi";
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 连接的为移动网络，获取相应网络连接类型
                networkTypeStr = network.getSubtypeName();
                // The subtype number is checked first. The name read just before survives only in
                // the default branch: an unlisted subtype named "WCDMA" becomes "3g", and any
                // other unlisted name is returned unchanged.
                int networkType = network.getSubtype();
                switch (networkType) {
                    // 2g网络
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkTypeStr = "2g";// NETWORK_2G
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkTypeStr = "3g";// NETWORK_3G
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkTypeStr = "4g";
                        break;
                    default:
                        // 按子类型名称识别的3G网络
                        if (networkTypeStr.equalsIgnoreCase("TD-SCDMA")
                                || networkTypeStr.equalsIgnoreCase("WCDMA")
                                || networkTypeStr.equalsIgnoreCase("CDMA2000")) {
                            networkTypeStr = "3g";
                        }
                        break;
                }
            }
        }
        return networkTypeStr;
    }
    
}
