/*
 * Encodes a string map by turning it into JSON, XORing its bytes against a repeating key and
 * Base64-encoding the result; dataDecode undoes the Base64 and XOR steps. The one-argument
 * overloads use AUTH_KEY, which is computed once when the class loads.
 */
package com.galdetix.host.library.common;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class EncodeUtil {
	/**
	 * getMd5 returns 32 lowercase hex characters, so this key is 32 characters long.
	 */
	public static final String AUTH_KEY = MD5.getMd5("AUTH_KEY_PLACEHOLDER");
	
	public static String dataEncode(Map<String,String> paramMap) {
		return dataEncode(AUTH_KEY, paramMap);
	}
	
	public static String dataEncode(final String authKey, final Map<String, String> paramMap) {
		if (TextUtils.isEmpty(authKey) || null == paramMap) {
			return "";
		}
		JSONObject jsonObject = new JSONObject(paramMap);
		String paramJson = jsonObject.toString();
		if (TextUtils.isEmpty(paramJson)) {
			return "";
		}
		// Both this encoding and new String in dataDecode use the platform default charset, so
		// non-ASCII text only round-trips when both sides share that default.
		byte[] srcData = paramJson.getBytes();
		int keyLen = authKey.length();
		int dataLen = srcData.length;
		byte[] destData = new byte[srcData.length];
		for (int i = 0; i < dataLen; i++) {
			// Byte i is XORed with key character i mod keyLen; with a 32-character key, byte 32
			// wraps back to key index 0.
			int s = i % keyLen;
			destData[i] = (byte) (srcData[i] ^ authKey.charAt(s));
		}
		try {
			return new String(Base64.encode(destData, 
					Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String dataDecode(String srcData) {
		return dataDecode(srcData, AUTH_KEY);
	}
	
	public static String dataDecode(String srcData, final String authKey) {
		if (TextUtils.isEmpty(srcData)||TextUtils.isEmpty(authKey)) {
			return "";
		}
		// Malformed Base64 makes Base64.decode throw IllegalArgumentException, and nothing here
		// catches it.
		byte[] realData = Base64.decode(srcData, Base64.DEFAULT);
		int keyLen = authKey.length();
		int dataLen = realData.length;
		byte[] destData = new byte[realData.length];
		for (int i = 0; i < dataLen; i++) {
			int s = i % keyLen;
			destData[i] = (byte) (realData[i] ^ authKey.charAt(s));
		}
		// XOR with the same key is its own inverse, so this restores the original JSON text.
		return new String(destData);
	}
}
